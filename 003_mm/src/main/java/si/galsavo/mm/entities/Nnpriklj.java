/*
 * Maps each row of table NNPRIKLJ to a JPA entity and holds, in one place, the persistence
 * mapping, the named JPQL queries, and the metadata the UI layer reads to build tables and edit
 * forms. JPA reads state through the getters, so every getter without @Transient is a database
 * column, and the @Transient ones carry values that only exist on the Java object. Callers run the
 * queries through the QUERY_NAME_* constants and bind the named parameters each query declares.
 * The property-name constants tie the annotations, the queries and the bean getters together.
 * NnprikljStatusType interprets the status column, and isOn, isOff, getName, getValue and
 * getInternalDesc are derived from the stored fields.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Transient;

import si.galsavo.common.annotations.FormProperties;
import si.galsavo.common.annotations.FormPropertiesSet;
import si.galsavo.common.annotations.FormPropertiesSets;
import si.galsavo.common.annotations.TableProperties;
import si.galsavo.common.annotations.TablePropertiesSet;
import si.galsavo.common.annotations.TablePropertiesSets;
import si.galsavo.common.data.NameValueData;
import si.galsavo.common.enums.FieldType;
import si.galsavo.common.interfaces.ValueNameRetrievable;
import si.galsavo.common.utils.StringUtils;

@Entity
@NamedQueries({ 
	// Queries returning whole rows mostly order by nnprikljId so results stay stable between
	// calls. The active filter compares with the literal 'Y', the same value the ACTIVE check box
	// stores when ticked.
	@NamedQuery(name = Nnpriklj.QUERY_NAME_GET_ALL, query = "SELECT N FROM Nnpriklj N ORDER BY N.nnprikljId ASC"),
	@NamedQuery(name = Nnpriklj.QUERY_NAME_GET_ALL_ACTIVE, query = "SELECT N FROM Nnpriklj N WHERE N.active = 'Y' ORDER BY N.nnprikljId ASC"),
	@NamedQuery(name = Nnpriklj.QUERY_NAME_GET_ALL_BY_ID_PRIVEZ_LIST, query = "SELECT N FROM Nnpriklj N "
			+ "WHERE N.idPrivez IN :idPrivezList ORDER BY N.nnprikljId ASC"),
	@NamedQuery(name = Nnpriklj.QUERY_NAME_GET_ALL_ACTIVE_BY_ID_PRIVEZ_LIST, query = "SELECT N FROM Nnpriklj N "
			+ "WHERE N.idPrivez IN :idPrivezList AND N.active = 'Y' ORDER BY N.sort ASC, N.nnprikljId ASC"),
	@NamedQuery(name = Nnpriklj.QUERY_NAME_GET_ALL_CONNECTED_WITH_BERTH, query = "SELECT N FROM Nnpriklj N WHERE N.idPrivez IS NOT NULL"),
	@NamedQuery(name = Nnpriklj.QUERY_NAME_GET_ALL_CONNECTED_WITH_BERTH_ON_LOCATION, query = "SELECT N FROM Nnpriklj N, Nnprivez NPR, Nnpomol NPO "
			+ "WHERE NPR.idPrivez = N.idPrivez AND NPR.kategorija = NPO.sifra AND N.idPrivez IS NOT NULL AND NPO.nnlocationId = :nnlocationId"),
	@NamedQuery(name = Nnpriklj.QUERY_NAME_GET_ALL_NOT_CONNECTED_WITH_BERTH, query = "SELECT N FROM Nnpriklj N WHERE N.idPrivez IS NULL "
			+ "ORDER BY N.nnprikljId ASC"),
	@NamedQuery(name = Nnpriklj.QUERY_NAME_GET_ALL_BY_DATUM_SPREMEMBE, query = "SELECT N FROM Nnpriklj N "
			+ "WHERE TRUNC(N.datumSpremembe) = :datumSpremembe ORDER BY N.sort ASC"),
	@NamedQuery(name = Nnpriklj.QUERY_NAME_GET_ALL_BY_MAX_DATUM_SPREMEMBE_ON_SAME_DAY, query = "SELECT N FROM Nnpriklj N "
			+ "WHERE TRUNC(N.datumSpremembe) = :datumSpremembe AND N.datumSpremembe < :maxDatumSpremembe ORDER BY N.sort ASC"),
	@NamedQuery(name = Nnpriklj.QUERY_NAME_GET_ALL_BY_MIN_DATUM_SPREMEMBE_ON_SAME_DAY, query = "SELECT N FROM Nnpriklj N "
			+ "WHERE TRUNC(N.datumSpremembe) = :datumSpremembe AND N.datumSpremembe >= :minDatumSpremembe ORDER BY N.sort ASC"),
	@NamedQuery(name = Nnpriklj.QUERY_NAME_GET_ALL_BY_OZNAKA_AND_PRIKLJ, query = "SELECT n FROM Nnpriklj n "
			+ "WHERE n.oznaka = :oznaka and n.priklj = :priklj"),
	@NamedQuery(name = Nnpriklj.QUERY_NAME_GET_ALL_BY_NNPRIKLJ_ID_LIST, query = "SELECT N FROM Nnpriklj N "
			+ "WHERE N.nnprikljId IN :nnprikljIdList"),
	@NamedQuery(name = Nnpriklj.QUERY_NAME_GET_ALL_DISTINCT_EXT_IDS, query = "SELECT DISTINCT(N.extId) FROM Nnpriklj N "
			+ "WHERE N.extId IS NOT NULL"),
	@NamedQuery(name = Nnpriklj.QUERY_NAME_GET_BY_EXT_ID, query = "SELECT N FROM Nnpriklj N "
			+ "WHERE N.extId = :extId"),
	@NamedQuery(name = Nnpriklj.QUERY_NAME_COUNT_BY_OZNAKA_AND_PRIKLJ_EXCLUDE_NNPRIKLJ_ID, query = "SELECT COUNT(N) FROM Nnpriklj N "
			+ "WHERE N.oznaka = :oznaka AND N.priklj = :priklj AND N.nnprikljId <> :nnprikljIdExclude"),
	@NamedQuery(name = Nnpriklj.QUERY_NAME_COUNT_BY_OZNAKA_AND_EXT_ID_EXCLUDE_NNPRIKLJ_ID, query = "SELECT COUNT(N) FROM Nnpriklj N "
			+ "WHERE N.oznaka = :oznaka AND N.extId = :extId AND N.nnprikljId <> :nnprikljIdExclude"),
	@NamedQuery(name = Nnpriklj.QUERY_NAME_COUNT_BY_OZNAKA_AND_PRIKLJ_AND_LOCATION_EXCLUDE_NNPRIKLJ_ID, query = "SELECT COUNT(N) FROM Nnpriklj N "
			+ "WHERE N.oznaka = :oznaka AND N.priklj = :priklj AND N.nnlocationId = :locationId AND N.nnprikljId <> :nnprikljIdExclude"),
	@NamedQuery(name = Nnpriklj.QUERY_NAME_COUNT_BY_OZNAKA_AND_EXT_ID_AND_LOCATION_EXCLUDE_NNPRIKLJ_ID, query = "SELECT COUNT(N) FROM Nnpriklj N "
			+ "WHERE N.oznaka = :oznaka AND N.extId = :extId AND N.nnlocationId = :locationId AND N.nnprikljId <> :nnprikljIdExclude"),
	@NamedQuery(name = Nnpriklj.QUERY_NAME_GET_BY_ID_PEDESTAL, query = "SELECT N FROM Nnpriklj N "
			+ "WHERE N.idPedestal = :idPedestal"),
	@NamedQuery(name = Nnpriklj.QUERY_NAME_GET_BY_ID_PRIVEZ, query = "SELECT N FROM Nnpriklj N, NnprikljBerth B"
			+ " WHERE N.nnprikljId=B.nnprikljId AND B.idPrivez = :idPrivez")
})
@Table(name = "NNPRIKLJ")
@TablePropertiesSets(tablePropertiesSets = {
	@TablePropertiesSet(id = Nnpriklj.TABLE_PROPERTY_SET_ID_ONLINE_STATE,
		tableProperties = {
			@TableProperties(propertyId = Nnpriklj.CODE, captionKey = "CODE_NS",
				position = 10),
			@TableProperties(propertyId = Nnpriklj.SOCKET, captionKey = "SOCKET_NS",
			position = 20),
			@TableProperties(propertyId = Nnpriklj.PIER, captionKey = "PIER_NS",
			position = 30),
			@TableProperties(propertyId = Nnpriklj.OPIS, captionKey = "DESCRIPTION_NS",
			position = 40),
			@TableProperties(propertyId = Nnpriklj.EXT_ID, captionKey = "EXTERNAL_CODE",
			position = 50),
			@TableProperties(propertyId = Nnpriklj.ACTIVE, captionKey = "ACTIVE_A_1SM",
			position = 60),
			@TableProperties(propertyId = Nnpriklj.SORT, captionKey = "SORT_NS",
			position = 70)
		}),
	@TablePropertiesSet(id = Nnpriklj.TABLE_PROPERTY_SET_NNPRIKLJ_SELECT,
			tableProperties = {
				@TableProperties(propertyId = Nnpriklj.OPIS, captionKey = "DESCRIPTION_NS",
					position = 10),
				@TableProperties(propertyId = Nnpriklj.OZNAKA, captionKey = "TYPE_NS",
				position = 20),
				@TableProperties(propertyId = Nnpriklj.PRIKLJ, captionKey = "ATTACHMENT_METER",
				position = 30),
				@TableProperties(propertyId = Nnpriklj.EXT_ID, captionKey = "EXTERNAL_CODE",
				position = 40)
			})
	
}) 
@FormPropertiesSets(formPropertiesSets = {
	@FormPropertiesSet(id = "default",
			formProperties = {
				@FormProperties(propertyId = Nnpriklj.OZNAKA, captionKey = "TYPE_NS",
						fieldType = FieldType.COMBO_BOX, beanClass = Npriklj.class, beanIdClass = String.class, beanPropertyId = "sifra"),
				@FormProperties(propertyId = Nnpriklj.OPIS, captionKey = "DESCRIPTION_NS",
						fieldType = FieldType.TEXT_FIELD),
				@FormProperties(propertyId = Nnpriklj.INTERNI_OPIS, captionKey = "INTERNAL_DESCRIPTION",
						fieldType = FieldType.TEXT_FIELD),
				@FormProperties(propertyId = Nnpriklj.PRIKLJ, captionKey = "ATTACHMENT_METER",
						fieldType = FieldType.TEXT_FIELD),
				@FormProperties(propertyId = Nnpriklj.EXT_ID, captionKey = "EXTERNAL_CODE",
						fieldType = FieldType.TEXT_FIELD),
				@FormProperties(propertyId = Nnpriklj.EXT_DATE, captionKey = "DATE_NS",
						fieldType = FieldType.DATE_FIELD),
				@FormProperties(propertyId = Nnpriklj.EXT_PONTOON, captionKey = "EXT_PONTOON",
						fieldType = FieldType.TEXT_FIELD),
				@FormProperties(propertyId = Nnpriklj.EXT_SOCKET, captionKey = "EXT_SOCKET",
						fieldType = FieldType.TEXT_FIELD),
				@FormProperties(propertyId = Nnpriklj.STATUS, captionKey = "STATUS_NS",
				fieldType = FieldType.TEXT_FIELD),
				@FormProperties(propertyId = Nnpriklj.SORT, captionKey = "SORT_NS",
				fieldType = FieldType.TEXT_FIELD),
				@FormProperties(propertyId = Nnpriklj.ZACETNO_STANJE, captionKey = "INITIAL_STATE",
				fieldType = FieldType.TEXT_FIELD, formatPrecisely = true),
				@FormProperties(propertyId = Nnpriklj.KONCNO_STANJE, captionKey = "ATTACHMENT_STATE",
				fieldType = FieldType.TEXT_FIELD, formatPrecisely = true),
				@FormProperties(propertyId = Nnpriklj.METER_HW_VALUE, captionKey = "HARDWARE_STATE",
				fieldType = FieldType.TEXT_FIELD, formatPrecisely = true),
				@FormProperties(propertyId = Nnpriklj.ID_PRIVEZ, captionKey = "BERTH_NS",
				fieldType = FieldType.COMBO_BOX, beanClass = Nnprivez.class, beanIdClass = Long.class, beanPropertyId = "idPrivez"),
				@FormProperties(propertyId = Nnpriklj.VOLTAGE, captionKey = "VOLTAGE_NS",
				fieldType = FieldType.COMBO_BOX, beanClass = NnVoltage.class, beanIdClass = String.class, beanPropertyId = "id"),
				@FormProperties(propertyId = Nnpriklj.AMPERAGE, captionKey = "AMPERAGE_NS",
				fieldType = FieldType.COMBO_BOX, beanClass = NnAmperage.class, beanIdClass = Long.class, beanPropertyId = "id"),
				@FormProperties(propertyId = Nnpriklj.EUUS, captionKey = "PLUG_TYPE",
				fieldType = FieldType.COMBO_BOX, beanClass = NnEuus.class, beanIdClass = String.class, beanPropertyId = "id"),
				@FormProperties(propertyId = Nnpriklj.ZASEDEN, captionKey = "OCCUPIED_A_1SM",
						fieldType = FieldType.CHECK_BOX, checkBoxMapClass = String.class, checkBoxTrueAndFalseValue = { "Y", "N" }),
				@FormProperties(propertyId = Nnpriklj.SYSTEM_TYPE, captionKey = "SYSTEM_TYPE",
						fieldType = FieldType.COMBO_BOX, beanClass = NameValueData.class, beanIdClass = String.class, beanPropertyId = "value"),
				@FormProperties(propertyId = Nnpriklj.ACTIVE, captionKey = "ACTIVE_A_1SM",
						fieldType = FieldType.CHECK_BOX, checkBoxMapClass = String.class, checkBoxTrueAndFalseValue = { "Y", "N" }),
				@FormProperties(propertyId = Nnpriklj.ID_PEDESTAL, captionKey = "PEDESTAL_NS",
				fieldType = FieldType.COMBO_BOX, beanClass = Nnpedestal.class, beanIdClass = Long.class, beanPropertyId = "idPedestal"),
				@FormProperties(propertyId = Nnpriklj.ID_AMPERAGE_TYPE, captionKey = "POWER_REQUIREMENT_NS",
				fieldType = FieldType.COMBO_BOX, beanClass = NnAmperageType.class, beanIdClass = Long.class, beanPropertyId = "idAmperageType"),
				@FormProperties(propertyId = Nnpriklj.ID_SERVICE_GROUP_TEMPLATE, captionKey = "SERVICE_GROUP_TEMPLATE",
						fieldType = FieldType.COMBO_BOX, beanClass = VServiceGroupTemplate.class, beanIdClass = Long.class, beanPropertyId = "id"),
				@FormProperties(propertyId = Nnpriklj.OCCUPY_NEW_ATTACHMENT, captionKey = "EXTEND_USE_OF_ATTACHMENT",
						fieldType = FieldType.CHECK_BOX, checkBoxMapClass = String.class, checkBoxTrueAndFalseValue = { "Y", "N" }),
				@FormProperties(propertyId = Nnpriklj.CODE, captionKey = "CODE_NS",
						fieldType = FieldType.TEXT_FIELD),
				@FormProperties(propertyId = Nnpriklj.SOCKET, captionKey = "SOCKET_NS",
						fieldType = FieldType.TEXT_FIELD),
				@FormProperties(propertyId = Nnpriklj.PIER, captionKey = "PIER_NS",
						fieldType = FieldType.TEXT_FIELD),
				@FormProperties(propertyId = Nnpriklj.ID_PRIVEZ_SELECT, captionKey = "BERTH_NS",
						fieldType = FieldType.COMBO_BOX, beanClass = Nnprivez.class, beanIdClass = Long.class, beanPropertyId = "idPrivez")
			})
})
public class Nnpriklj implements Serializable, ValueNameRetrievable {
	private static final long serialVersionUID = 1L;
	public static final String QUERY_NAME_GET_ALL = "Nnpriklj.getAll";
	// Only rows whose active column is exactly 'Y' match; rows with 'N', null or any other value
	// are left out.
	public static final String QUERY_NAME_GET_ALL_ACTIVE = "Nnpriklj.getAllActive";
	public static final String QUERY_NAME_GET_ALL_BY_ID_PRIVEZ_LIST = "Nnpriklj.getAllByIdPrivezList";
	// Orders by sort first and then by nnprikljId, so rows sharing a sort value, or both lacking
	// one, still come back in a fixed order.
	public static final String QUERY_NAME_GET_ALL_ACTIVE_BY_ID_PRIVEZ_LIST = "Nnpriklj.getAllActiveByIdPrivezList";
	// Returns every row with a non-null idPrivez; rows without one are returned by the
	// NOT_CONNECTED query. Together the two queries cover each row exactly once.
	public static final String QUERY_NAME_GET_ALL_CONNECTED_WITH_BERTH = "Nnpriklj.getAllConnectedWithBerth";
	// The location is taken from the joined Nnpomol, reached through Nnprivez.kategorija =
	// Nnpomol.sifra, not from the row's own nnlocationId. A row whose Nnprivez has no matching
	// Nnpomol is therefore left out.
	public static final String QUERY_NAME_GET_ALL_CONNECTED_WITH_BERTH_ON_LOCATION = "Nnpriklj.getAllConnectedWithBerthOnLocation";
	public static final String QUERY_NAME_GET_ALL_NOT_CONNECTED_WITH_BERTH = "Nnpriklj.getAllNotConnectedWithBerth";
	// TRUNC cuts the stored time to its day, so the bound datumSpremembe should be a midnight
	// value for the comparison to match.
	public static final String QUERY_NAME_GET_ALL_BY_DATUM_SPREMEMBE = "Nnpriklj.getAllByDatumSpremembe";
	// Together with the MIN query this splits one day at a timestamp. With a split at 10:00 on day
	// D, this query returns changes from 00:00 up to but not including 10:00, and the MIN query
	// returns 10:00 onward. The two results have no overlap.
	public static final String QUERY_NAME_GET_ALL_BY_MAX_DATUM_SPREMEMBE_ON_SAME_DAY = "Nnpriklj.getAllByMaxDatumSpremembeOnSameDay";
	public static final String QUERY_NAME_GET_ALL_BY_MIN_DATUM_SPREMEMBE_ON_SAME_DAY = "Nnpriklj.getAllByMinDatumSpremembeOnSameDay";
	// Nothing here makes the (oznaka, priklj) pair unique, so callers can get several rows back;
	// the COUNT queries below are what detect duplicates.
	public static final String QUERY_NAME_GET_ALL_BY_OZNAKA_AND_PRIKLJ = "Nnpriklj.getByOznakaAndPriklj";
	public static final String QUERY_NAME_GET_ALL_BY_NNPRIKLJ_ID_LIST = "Nnpriklj.getAllByNnprikljIdList";
	// Rows with a null extId are filtered out, and DISTINCT returns each extId value once, even
	// when several rows share it.
	public static final String QUERY_NAME_GET_ALL_DISTINCT_EXT_IDS = "Nnpriklj.getAllDistinctExtIds";
	public static final String QUERY_NAME_GET_BY_EXT_ID = "Nnpriklj.getByExtId";
	// Counts other rows with the same oznaka and priklj, leaving out the row being edited through
	// nnprikljIdExclude. For example, editing row 7 with oznaka X and priklj 3 counts rows 1-6, 8
	// and so on having X and 3, and a result of 0 means no other row already holds that pair.
	public static final String QUERY_NAME_COUNT_BY_OZNAKA_AND_PRIKLJ_EXCLUDE_NNPRIKLJ_ID = "Nnpriklj.countByOznakaAndPrikljExcludeNnprikljId";
	public static final String QUERY_NAME_COUNT_BY_OZNAKA_AND_EXT_ID_EXCLUDE_NNPRIKLJ_ID = "Nnpriklj.countByOznakaAndExtIdExcludeNnprikljId";
	// These variants narrow the duplicate check to the row's own nnlocationId column, so the same
	// pair may exist once per location.
	public static final String QUERY_NAME_COUNT_BY_OZNAKA_AND_PRIKLJ_AND_LOCATION_EXCLUDE_NNPRIKLJ_ID = "Nnpriklj.countByOznakaAndPrikljAndLocationExcludeNnprikljId";
	public static final String QUERY_NAME_COUNT_BY_OZNAKA_AND_EXT_ID_AND_LOCATION_EXCLUDE_NNPRIKLJ_ID = "Nnpriklj.countByOznakaAndExtIdAndLocationExcludeNnprikljId";
	public static final String QUERY_NAME_GET_BY_ID_PEDESTAL = "Nnpriklj.getByIdPedestal";
	// Looks up rows through the NnprikljBerth link entity instead of the idPrivez column, so the
	// result can differ from the idPrivez-based queries above.
	public static final String QUERY_NAME_GET_BY_ID_PRIVEZ = "Nnpriklj.getByIdPrivez";

	// Ids of the @TablePropertiesSet entries above; the UI layer picks a column layout by one of
	// these ids.
	public static final String TABLE_PROPERTY_SET_ID_ONLINE_STATE = "tablePropertySetIdOnlineState";
	public static final String TABLE_PROPERTY_SET_NNPRIKLJ_SELECT = "tablePropertySetNnprikljSelect";
	
	// Property-name constants used as propertyId in the table and form annotations. Each must
	// equal the bean property name of its getter, and several also appear by name in the JPQL, so
	// renaming a getter means updating its constant too.
	public static final String NNPRIKLJ_ID = "nnprikljId";
	public static final String ID_PRIVEZ = "idPrivez";
	public static final String PRIKLJ = "priklj";
	public static final String OZNAKA = "oznaka";
	public static final String ZASEDEN = "zaseden";
	public static final String INTERNI_OPIS = "interniOpis";
	public static final String OPIS = "opis";
	public static final String EXT_ID = "extId";
	public static final String DATOTEKA = "datoteka";
	public static final String TIP = "tip";
	public static final String USER_KREIRANJA = "userKreiranja";
	public static final String ACTION = "action";
	public static final String EXT_PONTOON = "extPontoon";
	public static final String EXT_SOCKET = "extSocket";
	public static final String ZACETNO_STANJE = "zacetnoStanje";
	public static final String KONCNO_STANJE = "koncnoStanje";
	public static final String EXT_DATE = "extDate";
	public static final String DATUM_KREIRANJA = "datumKreiranja";
	public static final String DOKUMENT = "dokument";
	public static final String USER_SPREMEMBE = "userSpremembe";
	public static final String DATUM_SPREMEMBE = "datumSpremembe";
	public static final String VOLTAGE = "voltage";
	public static final String AMPERAGE = "amperage";
	public static final String EUUS = "euus";
	public static final String METER_HW_VALUE = "meterHwValue";
	public static final String NNLOCATION_ID = "nnlocationId";
	public static final String STATUS = "status";
	public static final String SYSTEM_TYPE = "systemType";
	public static final String ACTIVE = "active";
	public static final String ID_PEDESTAL = "idPedestal";
	public static final String SORT = "sort";
	public static final String ID_AMPERAGE_TYPE = "idAmperageType";
	public static final String ID_SERVICE_GROUP_TEMPLATE = "idServiceGroupTemplate";
	public static final String OCCUPY_NEW_ATTACHMENT = "occupyNewAttachment";
	public static final String CODE = "code";
	public static final String SOCKET = "socket";
	public static final String PIER = "pier";
	public static final String ID_PRIVEZ_SELECT = "idPrivezSelect";

	// Null until the row is persisted; after that it holds the value drawn from NNPRIKLJ_SEQ.
	private Long nnprikljId;
	// A null value marks the row as not connected in the CONNECTED and NOT_CONNECTED queries. The
	// form edits it through a combo of Nnprivez beans keyed by idPrivez.
	private Long idPrivez;
	private Integer priklj;
	private String oznaka;
	// Holds "Y" or "N" as written by the form check box; any other value shows as unticked.
	private String zaseden;
	private String interniOpis;
	private String opis;
	private String extId;
	private String datoteka;
	private String tip;
	private String userKreiranja;
	private String action;
	private String extPontoon;
	private String extSocket;
	// The two meter readings and meterHwValue are BigDecimal, and their form fields set
	// formatPrecisely, so the scale is kept when they are shown.
	private BigDecimal zacetnoStanje;
	private BigDecimal koncnoStanje;
	private LocalDateTime extDate;
	private LocalDateTime datumKreiranja;
	// Stored as a large object through @Lob on its getter; dokument_path is a separate,
	// unpersisted field.
	private byte[] dokument;
	private String userSpremembe;
	private LocalDateTime datumSpremembe;
	private String voltage;
	private Long amperage;
	private String euus;
	private BigDecimal meterHwValue;
	private Long nnlocationId;
	// Raw status text; isOn and isOff interpret it, and NnprikljStatusType lists the codes they
	// compare against.
	private String status;
	private String systemType;
	// Checked against 'Y' by the active queries and written as "Y" or "N" by the form check box.
	private String active;
	private Long idPedestal;
	// May be null; the queries that order by sort then order by nnprikljId, so such rows still get
	// a fixed position.
	private Integer sort;
	private Long idAmperageType;
	private Long idServiceGroupTemplate;
	// From here on every field except those already mapped above has a @Transient getter, so its
	// value lives only on this object and is lost on reload.
	private String dokument_path;
	private String occupyNewAttachment;
	private String invoiceAttachment;
	private Long idLastnika;
	private Long idPlovila;
	private String code;
	private String socket;
	private String pier;
	private Boolean berthConnections;
	private Boolean fromCounterInventory;
	// Second, unpersisted berth choice with its own form combo, kept apart from the mapped
	// idPrivez.
	private Long idPrivezSelect;
	// Not loaded by JPA; stays null unless a caller sets the list.
	private List<Nnprivez> berths;

	// Maps raw status text to a fixed set of constants; codes "on" and "off" are lower case, while
	// UNKNOWN uses its own name as code.
	public enum NnprikljStatusType {
		UNKNOWN("UNKNOWN"),
		ON("on"),
		OFF("off");
		private final String code;

		private NnprikljStatusType(String code) {
			this.code = code;
		}

		public String getCode() {
			return code;
		}
		
		/**
		 * Compares the given code with each constant's code through StringUtils.areTrimmedStrEql
		 * and returns the first match. Any text that matches none, for example "standby", gives
		 * UNKNOWN, so callers never get null back.
		 */
		public static NnprikljStatusType fromCode(String code){
			for(NnprikljStatusType type : NnprikljStatusType.values()){
				if (StringUtils.areTrimmedStrEql(code, type.getCode())) {
					return type;
				}
			}
			return NnprikljStatusType.UNKNOWN;
		}
		
		/**
		 * Offers only ON and OFF; UNKNOWN is left out so it cannot be picked as a choice. Each
		 * entry is built from a constant's name and its code.
		 */
		public static List<NameValueData> getAvailableTypes(Locale locale) {
			List<NameValueData> availableTypes = new ArrayList<>();
			availableTypes.add(new NameValueData(NnprikljStatusType.ON.name(), NnprikljStatusType.ON.code));
			availableTypes.add(new NameValueData(NnprikljStatusType.OFF.name(), NnprikljStatusType.OFF.code));
			return availableTypes;
		}
	}
	
	// Ids are drawn from NNPRIKLJ_SEQ one value per insert because allocationSize is 1, so the
	// database sequence must step by 1 to match.
	@Id
	@SequenceGenerator(name = "NNPRIKLJ_NNPRIKLJID_GENERATOR", sequenceName = "NNPRIKLJ_SEQ", allocationSize = 1) 
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "NNPRIKLJ_NNPRIKLJID_GENERATOR")
	@Column(name = "NNPRIKLJ_ID")
	public Long getNnprikljId() {
		return nnprikljId;
	}

	public void setNnprikljId(Long nnprikljId) {
		this.nnprikljId = nnprikljId;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getDatoteka() {
		return datoteka;
	}

	public void setDatoteka(String datoteka) {
		this.datoteka = datoteka;
	}

	@Column(name = "DATUM_KREIRANJA")
	public LocalDateTime getDatumKreiranja() {
		return datumKreiranja;
	}

	public void setDatumKreiranja(LocalDateTime datumKreiranja) {
		this.datumKreiranja = datumKreiranja;
	}

	// @Lob makes the provider store the byte array as a large object column instead of a plain
	// binary column.
	@Lob
	public byte[] getDokument() {
		return dokument;
	}

	public void setDokument(byte[] dokument) {
		this.dokument = dokument;
	}

	@Column(name = "EXT_DATE")
	public LocalDateTime getExtDate() {
		return extDate;
	}

	public void setExtDate(LocalDateTime extDate) {
		this.extDate = extDate;
	}

	@Column(name = "EXT_ID")
	public String getExtId() {
		return extId;
	}

	public void setExtId(String extId) {
		this.extId = extId;
	}

	@Column(name = "EXT_PONTOON")
	public String getExtPontoon() {
		return extPontoon;
	}

	public void setExtPontoon(String extPontoon) {
		this.extPontoon = extPontoon;
	}

	@Column(name = "EXT_SOCKET")
	public String getExtSocket() {
		return extSocket;
	}

	public void setExtSocket(String extSocket) {
		this.extSocket = extSocket;
	}

	@Column(name = "ID_PRIVEZ")
	public Long getIdPrivez() {
		return idPrivez;
	}

	public void setIdPrivez(Long idPrivez) {
		this.idPrivez = idPrivez;
	}

	@Column(name = "INTERNI_OPIS")
	public String getInterniOpis() {
		return interniOpis;
	}

	public void setInterniOpis(String interniOpis) {
		this.interniOpis = interniOpis;
	}

	@Column(name = "KONCNO_STANJE")
	public BigDecimal getKoncnoStanje() {
		return koncnoStanje;
	}

	public void setKoncnoStanje(BigDecimal koncnoStanje) {
		this.koncnoStanje = koncnoStanje;
	}

	// Getters with no @Column, such as this one and getOznaka, getPriklj, getTip, getAction and
	// getDatoteka, are still mapped, using the provider's default column name for the property.
	public String getOpis() {
		return opis;
	}

	public void setOpis(String opis) {
		this.opis = opis;
	}

	public String getOznaka() {
		return oznaka;
	}

	public void setOznaka(String oznaka) {
		this.oznaka = oznaka;
	}

	public Integer getPriklj() {
		return priklj;
	}

	public void setPriklj(Integer priklj) {
		this.priklj = priklj;
	}

	public String getTip() {
		return tip;
	}

	public void setTip(String tip) {
		this.tip = tip;
	}

	@Column(name = "USER_KREIRANJA")
	public String getUserKreiranja() {
		return userKreiranja;
	}

	public void setUserKreiranja(String userKreiranja) {
		this.userKreiranja = userKreiranja;
	}

	@Column(name = "ZACETNO_STANJE")
	public BigDecimal getZacetnoStanje() {
		return zacetnoStanje;
	}

	public void setZacetnoStanje(BigDecimal zacetnoStanje) {
		this.zacetnoStanje = zacetnoStanje;
	}

	@Column(name = "ZASEDEN")
	public String getZaseden() {
		return zaseden;
	}

	public void setZaseden(String zaseden) {
		this.zaseden = zaseden;
	}

	@Column(name = "USER_SPREMEMBE")
	public String getUserSpremembe() {
		return userSpremembe;
	}

	public void setUserSpremembe(String userSpremembe) {
		this.userSpremembe = userSpremembe;
	}

	@Column(name = "DATUM_SPREMEMBE")
	public LocalDateTime getDatumSpremembe() {
		return datumSpremembe;
	}

	public void setDatumSpremembe(LocalDateTime datumSpremembe) {
		this.datumSpremembe = datumSpremembe;
	}

	@Column(name = "VOLTAGE")
	public String getVoltage() {
		return voltage;
	}

	public void setVoltage(String voltage) {
		this.voltage = voltage;
	}

	@Column(name = "AMPERAGE")
	public Long getAmperage() {
		return amperage;
	}

	public void setAmperage(Long amperage) {
		this.amperage = amperage;
	}

	@Column(name = "EUUS")
	public String getEuus() {
		return euus;
	}

	public void setEuus(String euus) {
		this.euus = euus;
	}

	@Column(name = "METER_HW_VALUE")
	public BigDecimal getMeterHwValue() {
		return meterHwValue;
	}

	public void setMeterHwValue(BigDecimal meterHwValue) {
		this.meterHwValue = meterHwValue;
	}

	@Column(name = "NNLOCATION_ID")
	public Long getNnlocationId() {
		return nnlocationId;
	}

	public void setNnlocationId(Long nnlocationId) {
		this.nnlocationId = nnlocationId;
	}

	@Column(name = "STATUS")
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	@Column(name = "SYSTEM_TYPE")
	public String getSystemType() {
		return systemType;
	}

	public void setSystemType(String systemType) {
		this.systemType = systemType;
	}

	public String getActive() {
		return active;
	}

	public void setActive(String active) {
		this.active = active;
	}

	@Column(name = "ID_PEDESTAL")
	public Long getIdPedestal() {
		return idPedestal;
	}

	public void setIdPedestal(Long idPedestal) {
		this.idPedestal = idPedestal;
	}

	public Integer getSort() {
		return sort;
	}

	public void setSort(Integer sort) {
		this.sort = sort;
	}

	@Column(name = "ID_AMPERAGE_TYPE")
	public Long getIdAmperageType() {
		return idAmperageType;
	}

	public void setIdAmperageType(Long idAmperageType) {
		this.idAmperageType = idAmperageType;
	}

	@Column(name = "ID_SERVICE_GROUP_TEMPLATE")
	public Long getIdServiceGroupTemplate() {
		return idServiceGroupTemplate;
	}

	public void setIdServiceGroupTemplate(Long idServiceGroupTemplate) {
		this.idServiceGroupTemplate = idServiceGroupTemplate;
	}
	
	// Marked @Transient, so the path is never written to the table; only the byte content in
	// dokument is persisted.
	@Transient
	public String getDokument_path() {
		return dokument_path;
	}

	public void setDokument_path(String dokument_path) {
		this.dokument_path = dokument_path;
	}

	@Transient
	public String getOccupyNewAttachment() {
		return occupyNewAttachment;
	}

	public void setOccupyNewAttachment(String occupyNewAttachment) {
		this.occupyNewAttachment = occupyNewAttachment;
	}
	
	@Transient
	public String getInvoiceAttachment() {
		return invoiceAttachment;
	}

	public void setInvoiceAttachment(String invoiceAttachment) {
		this.invoiceAttachment = invoiceAttachment;
	}
	
	@Transient
	public Long getIdLastnika() {
		return idLastnika;
	}

	public void setIdLastnika(Long idLastnika) {
		this.idLastnika = idLastnika;
	}
	
	@Transient
	public Long getIdPlovila() {
		return idPlovila;
	}

	public void setIdPlovila(Long idPlovila) {
		this.idPlovila = idPlovila;
	}
	
	@Transient
	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
	
	@Transient
	public String getSocket() {
		return socket;
	}

	public void setSocket(String socket) {
		this.socket = socket;
	}
	
	@Transient
	public String getPier() {
		return pier;
	}

	public void setPier(String pier) {
		this.pier = pier;
	}
	
	// With property access, leaving @Transient off a getter such as this one would make JPA expect
	// a BERTH_CONNECTIONS column.
	@Transient
	public Boolean getBerthConnections() {
		return berthConnections;
	}

	@Transient
	public Boolean getFromCounterInventory() {
		return fromCounterInventory;
	}

	public void setFromCounterInventory(Boolean fromCounterInventory) {
		this.fromCounterInventory = fromCounterInventory;
	}

	public void setBerthConnections(Boolean berthConnections) {
		this.berthConnections = berthConnections;
	}
	
	@Transient
	public Long getIdPrivezSelect() {
		return idPrivezSelect;
	}

	public void setIdPrivezSelect(Long idPrivezSelect) {
		this.idPrivezSelect = idPrivezSelect;
	}

	// Filled only by callers; the NnprikljBerth-based query returns Nnpriklj rows and does not
	// populate this list.
	@Transient
	public List<Nnprivez> getBerths() {
		return berths;
	}

	public void setBerths(List<Nnprivez> berths) {
		this.berths = berths;
	}
	
	// Derives the type from oznaka on every call, so it always follows the current oznaka value
	// and never needs to be stored separately.
	@Transient
	public Npriklj.NprikljType getNprikljType(){
		return Npriklj.NprikljType.fromCode(this.oznaka);
	}
	
	// True only when status is non-null and, lower-cased, equals "on"; "ON" and "On" count as on.
	// Text with surrounding spaces such as " on" does not match, so that row is neither on nor
	// off.
	@Transient
	public boolean isOn() {
		if ((Objects.nonNull(this.status) && NnprikljStatusType.ON.getCode().equals(this.status.toLowerCase()))) {
			return true;
		}
		return false;
	}
	
	// Unlike isOn, a null status counts as off. A status like "UNKNOWN" makes both isOn and isOff
	// return false, so callers must not treat !isOn() as isOff().
	@Transient
	public boolean isOff() {
		if ((Objects.isNull(this.status) || NnprikljStatusType.OFF.getCode().equals(this.status.toLowerCase()))) {
			return true;
		}
		return false;
	}
	
	// Returns the primary key, so an unsaved row gives null as its value.
	@Override
	@Transient
	public Object getValue() {
		return this.nnprikljId;
	}

	// Joins oznaka, priklj and opis with single spaces, with null parts replaced through
	// StringUtils.emptyIfNull, then trims only the ends. For example, "A", 5, null gives "A 5",
	// while "A", null, "B" gives "A  B" with a double space in the middle.
	@Override
	@Transient
	public String getName() {
		return new StringBuilder().append(StringUtils.emptyIfNull(this.oznaka)).append(" ")
				.append(StringUtils.emptyIfNull(this.priklj != null ? this.priklj.toString() : null)).append(" ")
				.append(StringUtils.emptyIfNull(this.opis)).toString().trim();
	}

	// Built the same way as getName but ends with interniOpis instead of opis. For example, oznaka
	// "A", priklj 5, interniOpis "x" gives "A 5 x", and all three null gives an empty string.
	@Override
	@Transient
	public String getInternalDesc() {
		return new StringBuilder().append(StringUtils.emptyIfNull(this.oznaka)).append(" ")
				.append(StringUtils.emptyIfNull(this.priklj != null ? this.priklj.toString() : null)).append(" ")
				.append(StringUtils.emptyIfNull(this.interniOpis)).toString().trim();
	}
}
