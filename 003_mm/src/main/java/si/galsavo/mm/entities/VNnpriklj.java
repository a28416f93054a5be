/*
 * Represents one row of the V_NNPRIKLJ mapping as a JPA entity. Every mapped column is declared
 * updatable=false, and transient fields alongside them serve as editable grid cells and search
 * filters. Class-level annotations describe two table layouts and one form layout by property id,
 * and the String constants supply those ids, so each constant must equal the bean property name of
 * its getter. Rows come from the named query, loadFrom copies the column-backed values from
 * another instance, and recalculateConsumptionForNewState turns an entered newState into
 * consumption and its price. isAlarmState and getZasedenBool are derived from other fields on each
 * call instead of being stored.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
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
import si.galsavo.common.enums.OrientationType;
import si.galsavo.common.interfaces.IDRetrievable;
import si.galsavo.common.interfaces.ValueNameRetrievable;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.StringUtils;

/**
 * Default table layout: status, system type, sort and active are listed with visible = false. The
 * occupied column is zasedenBool, derived from zaseden, rather than the raw String. In the form
 * layout, ACTIVE is a String check box writing Y or N. The TYPE_NS, MARINA_LOCATION, PIER_NS and
 * AMPERAGE_NS combo boxes take their items from Npriklj, Nnlocation, Nnpomol and NnAmperage, keyed
 * by sifra or id. POWER_REQUIREMENT_NS takes its items from NnAmperageType, keyed by
 * idAmperageType.
 */
@Entity
@Table(name = "V_NNPRIKLJ")
@NamedQueries({
	// Both parameters are compared with =, so binding null to :idPrivez or :nprikljType matches no
	// row under SQL null comparison. Callers look the query up through
	// QUERY_NAME_GET_ALL_BY_ID_PRIVEZ_AND_NPRIKLJ_TYPE, and the two parameters refer to the
	// idPrivez and nprikljType properties.
	@NamedQuery(name = VNnpriklj.QUERY_NAME_GET_ALL_BY_ID_PRIVEZ_AND_NPRIKLJ_TYPE, query = "SELECT V FROM VNnpriklj V WHERE V.idPrivez = :idPrivez AND V.nprikljType = :nprikljType")
})
@TablePropertiesSets(tablePropertiesSets = {
		@TablePropertiesSet(id = "default", tableProperties = {
				@TableProperties(propertyId = VNnpriklj.OPIS, captionKey = "DESCRIPTION_NS", position = 10),
				@TableProperties(propertyId = VNnpriklj.INTERNI_OPIS, captionKey = "INTERNAL_DESCRIPTION", position = 20),
				@TableProperties(propertyId = VNnpriklj.PRIKLJ, captionKey = "ATTACHMENT_METER", position = 30),
				@TableProperties(propertyId = VNnpriklj.NNPRIVEZ_N_PRIVEZA, captionKey = "BERTH_NS", position = 40),
				@TableProperties(propertyId = VNnpriklj.NNPRIKLJ_EXT_DATE, captionKey = "READ_DATE", position = 45, timeVisible = true),
				@TableProperties(propertyId = VNnpriklj.ZACETNO_STANJE, captionKey = "INITIAL_STATE", formatPrecisely = true, position = 50),
				@TableProperties(propertyId = VNnpriklj.KONCNO_STANJE, captionKey = "FINAL_STATE", formatPrecisely = true, position = 60),
				@TableProperties(propertyId = VNnpriklj.METER_HW_VALUE, captionKey = "HARDWARE_STATE", formatPrecisely = true, position = 70),
				@TableProperties(propertyId = VNnpriklj.EXT_ID, captionKey = "EXTERNAL_CODE", position = 80),
				@TableProperties(propertyId = VNnpriklj.ZASEDEN_BOOL, captionKey = "OCCUPIED_A_1SM", position = 90),
				@TableProperties(propertyId = VNnpriklj.VOLTAGE_OPIS, captionKey = "VOLTAGE_NS", position = 100),
				@TableProperties(propertyId = VNnpriklj.AMPERAGE_OPIS, captionKey = "AMPERAGE_NS", position = 110),
				@TableProperties(propertyId = VNnpriklj.EUUS_OPIS, captionKey = "PLUG_TYPE", position = 120),
				@TableProperties(propertyId = VNnpriklj.STATUS, captionKey = "STATUS_NS", position = 130, visible = false),
				@TableProperties(propertyId = VNnpriklj.SYSTEM_TYPE, captionKey = "SYSTEM_TYPE", position = 140, visible = false),
				@TableProperties(propertyId = VNnpriklj.PLOVILA_IME, captionKey = "VESSEL_NS", position = 150),
				@TableProperties(propertyId = VNnpriklj.SORT, captionKey = "SORT_NS", position = 155, visible = false),
				@TableProperties(propertyId = VNnpriklj.ACTIVE, captionKey = "ACTIVE_A_1SM", position = 160, visible = false),
		}),
		@TablePropertiesSet(id = VNnpriklj.TABLE_PROPERTY_UPDATE_ATTACHMENT_STATE, tableProperties = {
				@TableProperties(propertyId = VNnpriklj.SELECTED, widthPoints = 20, position = 10, formFieldReadOnly = false,
						formFieldType = FieldType.CHECK_BOX, formFieldWidthPoints = 50, formFieldCheckBoxMapClass = Boolean.class),
				@TableProperties(propertyId = VNnpriklj.NNPRIVEZ_N_PRIVEZA, captionKey = "BERTH_NS", position = 20),
				@TableProperties(propertyId = VNnpriklj.OPIS, captionKey = "DESCRIPTION_NS", position = 30),
				@TableProperties(propertyId = VNnpriklj.PRIKLJ, captionKey = "ATTACHMENT_METER", position = 35),
				@TableProperties(propertyId = VNnpriklj.NNPRIKLJ_EXT_DATE, captionKey = "READ_DATE", position = 40),
				@TableProperties(propertyId = VNnpriklj.PRIKLJ_DATUM_ZACETKA, captionKey = "INVOICE_DATE", position = 45),
				@TableProperties(propertyId = VNnpriklj.PREVIOUS_STATE, captionKey = "INITIAL_STATE", position = 50),
				@TableProperties(propertyId = VNnpriklj.KONCNO_STANJE, captionKey = "CURRENT_STATE", position = 60),
				@TableProperties(propertyId = VNnpriklj.CONSUMPTION, captionKey = "CONSUMPTION_NS", position = 65),
				@TableProperties(propertyId = VNnpriklj.CONSUMPTION_PRICE, captionKey = "AMOUNT_NS", position = 67),
				@TableProperties(propertyId = VNnpriklj.NEW_STATE, captionKey = "NEW_STATE", position = 70, formFieldType = FieldType.TEXT_FIELD,
						formFieldReadOnly = false, formFieldWidthPoints = 50),
				@TableProperties(propertyId = VNnpriklj.READ_DATE, captionKey = "DATE_NS", position = 80, formFieldType = FieldType.DATE_FIELD,
						formFieldReadOnly = false, formFieldWidthPoints = 80),
				@TableProperties(propertyId = VNnpriklj.INVOICE, captionKey = "INVOICE_V", position = 90, formFieldType = FieldType.CHECK_BOX,
						formFieldReadOnly = false, formFieldWidthPoints = 50, formFieldCheckBoxMapClass = Boolean.class),
				@TableProperties(propertyId = VNnpriklj.OCCUPY, captionKey = "OCCUPY_V", position = 100, formFieldType = FieldType.CHECK_BOX,
						formFieldReadOnly = false, formFieldWidthPoints = 50, formFieldCheckBoxMapClass = Boolean.class),
				@TableProperties(propertyId = VNnpriklj.KUPCI_PRIIMEK, captionKey = "OWNER_NS", position = 110),
				@TableProperties(propertyId = VNnpriklj.PLOVILA_IME, captionKey = "VESSEL_NS", position = 120),
				@TableProperties(propertyId = VNnpriklj.SORT, captionKey = "SORT_NS", position = 130, visible = false),
		})
})
@FormPropertiesSets(formPropertiesSets = {
		@FormPropertiesSet(id = "default", formProperties = {
				@FormProperties(propertyId = VNnpriklj.OZNAKA, captionKey = "TYPE_NS", fieldType = FieldType.COMBO_BOX,
						beanClass = Npriklj.class, beanIdClass = String.class, beanPropertyId = "sifra"),
				@FormProperties(propertyId = VNnpriklj.NNLOCATION_ID, captionKey = "MARINA_LOCATION", fieldType = FieldType.COMBO_BOX,
						beanClass = Nnlocation.class, beanIdClass = Long.class, beanPropertyId = "id"),
				@FormProperties(propertyId = VNnpriklj.NNPRIVEZ_KATEGORIJA, captionKey = "PIER_NS", fieldType = FieldType.COMBO_BOX,
						beanClass = Nnpomol.class, beanIdClass = String.class, beanPropertyId = "sifra"),
				@FormProperties(propertyId = VNnpriklj.NNPRIVEZ_N_PRIVEZA, captionKey = "BERTH_NS", fieldType = FieldType.TEXT_FIELD),
				@FormProperties(propertyId = VNnpriklj.OPIS, captionKey = "DESCRIPTION_NS", fieldType = FieldType.TEXT_FIELD),
				@FormProperties(propertyId = VNnpriklj.EXT_ID, captionKey = "EXTERNAL_CODE", fieldType = FieldType.TEXT_FIELD),
				@FormProperties(propertyId = VNnpriklj.AMPERAGE, captionKey = "AMPERAGE_NS", fieldType = FieldType.COMBO_BOX,
						beanClass = NnAmperage.class, beanIdClass = Long.class, beanPropertyId = "id"),
				@FormProperties(propertyId = VNnpriklj.ID_AMPERAGE_TYPE, captionKey = "POWER_REQUIREMENT_NS", fieldType = FieldType.COMBO_BOX,
						beanClass = NnAmperageType.class, beanIdClass = Long.class, beanPropertyId = "idAmperageType"),
				@FormProperties(propertyId = VNnpriklj.ACTIVE, captionKey = "ACTIVE_A_1SM", fieldType = FieldType.CHECK_BOX,
						checkBoxMapClass = String.class, checkBoxTrueAndFalseValue = { "Y", "N" }),
				@FormProperties(propertyId = VNnpriklj.HARDWARE_STATE, captionKey = "HARDWARE_STATE", fieldType = FieldType.CHECK_BOX),
				@FormProperties(propertyId = VNnpriklj.OCCUPIED, captionKey = "SHOW_ONLY_OCCUPIED", fieldType = FieldType.CHECK_BOX),
				@FormProperties(propertyId = VNnpriklj.FREE, captionKey = "SHOW_ONLY_FREE", fieldType = FieldType.CHECK_BOX),
				@FormProperties(propertyId = VNnpriklj.FILTER_CONTRACT_BOATS, captionKey = "SHOW_ONLY_CONTRACT_BOATS", fieldType = FieldType.CHECK_BOX),
				@FormProperties(propertyId = VNnpriklj.BERTH_CONNECTIONS, captionKey = "BERTH_CONNECTIONS", fieldType = FieldType.CHECK_BOX),
				@FormProperties(propertyId = VNnpriklj.DOCK_CONNECTIONS, captionKey = "DOCK_CONNECTIONS", fieldType = FieldType.CHECK_BOX),
				@FormProperties(propertyId = VNnpriklj.OZNAKA_FILTER, captionKey = "TYPE_NS", fieldType = FieldType.OPTION_GROUP,
						beanClass = NameValueData.class, beanIdClass = Object.class, beanPropertyId = "value", orientationType = OrientationType.HORIZONTAL),
				@FormProperties(propertyId = VNnpriklj.DOCK_CODE, captionKey = "PIER_NS", fieldType = FieldType.COMBO_BOX,
						beanClass = Nnpomol.class, beanIdClass = String.class, beanPropertyId = "sifra"),
				@FormProperties(propertyId = VNnpriklj.FILTER_ALARM_STATES, captionKey = "SHOW_ONLY_ALARM_STATES", fieldType = FieldType.CHECK_BOX,
						checkBoxMapClass = String.class, checkBoxTrueAndFalseValue = { "Y", "N" }),
		})
})
public class VNnpriklj implements Serializable, ValueNameRetrievable, IDRetrievable<Long> {

	// Serialization version id. It stays constant while fields change, so default serialization
	// still matches older streams field by field: unknown fields are skipped and absent ones
	// default.
	private static final long serialVersionUID = 1L;

	// Registered query name, prefixed with the entity name because named query names share one
	// namespace across the persistence unit.
	public static final String QUERY_NAME_GET_ALL_BY_ID_PRIVEZ_AND_NPRIKLJ_TYPE = "VNnpriklj.getAllByIdPrivezAndNprikljType";

	// Id of the second table layout. Its editable cells are SELECTED, NEW_STATE, READ_DATE,
	// INVOICE and OCCUPY (formFieldReadOnly = false), and the three check boxes map to Boolean.
	// PREVIOUS_STATE is captioned INITIAL_STATE and KONCNO_STANJE is captioned CURRENT_STATE, and
	// CONSUMPTION and CONSUMPTION_PRICE are shown before the NEW_STATE cell.
	public static final String TABLE_PROPERTY_UPDATE_ATTACHMENT_STATE = "tablePropertyUpdateAttachmentState";

	// Property ids for the mapped getters. Each value must equal the JavaBean property name of its
	// getter (nnprikljId for getNnprikljId), because the table and form annotations refer to
	// properties only through these strings.
	public static final String NNPRIKLJ_ID = "nnprikljId";
	public static final String ID_PRIVEZ = "idPrivez";
	public static final String EXT_PONTOON = "extPontoon";
	public static final String EXT_SOCKET = "extSocket";
	public static final String INTERNI_OPIS = "interniOpis";
	public static final String KONCNO_STANJE = "koncnoStanje";
	public static final String KUPCI_IME = "kupciIme";
	public static final String KUPCI_PRIIMEK = "kupciPriimek";
	public static final String NNPRIKLJ_EXT_DATE = "nnprikljExtDate";
	public static final String NNPRIVEZ_N_PRIVEZA = "nnprivezNPriveza";
	public static final String NNPRIVEZ_OBJEKT = "nnprivezObjekt";
	public static final String NNPRIVEZ_KATEGORIJA = "nnprivezKategorija";
	public static final String NNPRIVEZ_SORT_PRIKAZ = "nnprivezSortPrikaz";
	public static final String NNPOMOL_SORT = "nnpomolSort";
	public static final String NNPRIKLJ_OPIS = "nprikljOpis";
	public static final String NPRIKLJ_INTERNI_OPIS = "nprikljInterniOpis";
	public static final String NPRIKLJ_STORITEV = "nprikljStoritev";
	public static final String NPRIKLJ_TYPE = "nprikljType";
	public static final String NPRIKLJ_STATE_CHECK = "nprikljStateCheck";
	public static final String OPIS = "opis";
	public static final String OZNAKA = "oznaka";
	public static final String PLOVILA_IME = "plovilaIme";
	public static final String PRIKLJ = "priklj";
	public static final String PRIKLJ_DATUM_KONCA = "prikljDatumKonca";
	public static final String PRIKLJ_DATUM_ZACETKA = "prikljDatumZacetka";
	public static final String PRIKLJ_ID = "prikljId";
	public static final String PRIKLJ_ID_LASTNIKA = "prikljIdLastnika";
	public static final String PRIKLJ_ID_PLOVILA = "prikljIdPlovila";
	public static final String PRIKLJ_ID_PRIKLJ = "prikljIdPriklj";
	public static final String PRIKLJ_ID_STORITVE = "prikljIdStoritve";
	public static final String PRIKLJ_KONCNO_STANJE = "prikljKoncnoStanje";
	public static final String PRIKLJ_OBRACUNAN = "prikljObracunan";
	public static final String PRIKLJ_OZNAKA = "prikljOznaka";
	public static final String PRIKLJ_PRIKLJUCEK = "prikljPrikljucek";
	public static final String PRIKLJ_STEVEC_HW_STANJE = "prikljStevecHwStanje";
	public static final String PRIKLJ_ZACETNO_STANJE = "prikljZacetnoStanje";
	public static final String PRIKLJ_ZASEDEN = "prikljZaseden";
	public static final String ZACETNO_STANJE = "zacetnoStanje";
	public static final String ZASEDEN = "zaseden";
	public static final String VOLTAGE = "voltage";
	public static final String VOLTAGE_OPIS = "voltageOpis";
	public static final String AMPERAGE = "amperage";
	public static final String AMPERAGE_OPIS = "amperageOpis";
	public static final String EUUS = "euus";
	public static final String EUUS_OPIS = "euusOpis";
	public static final String NNLOCATION_ID = "nnlocationId";
	public static final String METER_HW_VALUE = "meterHwValue";
	public static final String EXT_ID = "extId";
	public static final String PREVIOUS_STATE = "previousState";
	public static final String CONSUMPTION = "consumption";
	public static final String CONSUMPTION_PRICE = "consumptionPrice";
	public static final String PRICE_PER_UNIT = "pricePerUnit";
	public static final String STATUS = "status";
	public static final String SYSTEM_TYPE = "systemType";
	public static final String ACTIVE = "active";
	public static final String SORT = "sort";
	public static final String ID_AMPERAGE_TYPE = "idAmperageType";

	//other attributes
	public static final String SELECTED = "selected";
	// Ids for the transient properties. They name the @Transient getters further down, which are
	// used either as editable cells in the update attachment state table or as form fields.
	public static final String NEW_STATE = "newState";
	public static final String READ_DATE = "readDate";
	public static final String INVOICE = "invoice";
	public static final String OCCUPY = "occupy";
	// OCCUPIED and FREE are separate form check boxes captioned SHOW_ONLY_OCCUPIED and
	// SHOW_ONLY_FREE; nothing in this class stops both from being true at once.
	public static final String OCCUPIED = "occupied";
	public static final String FREE = "free";
	public static final String ZASEDEN_BOOL = "zasedenBool";
	public static final String BERTH_CONNECTIONS = "berthConnections";
	public static final String DOCK_CONNECTIONS = "dockConnections";
	public static final String CONFIRM_SELECTION = "confirmSelection";
	// Bound in the form to a horizontal option group whose items are NameValueData; the selected
	// item's value property is what ends up in oznakaFilter.
	public static final String OZNAKA_FILTER = "oznakaFilter";
	public static final String HARDWARE_STATE = "hardwareState";
	public static final String DOCK_CODE = "dockCode";
	public static final String FILTER_CONTRACT_BOATS = "filterContractBoats";
	public static final String FILTER_ALARM_STATES = "filterAlarmStates";

	// Primary key. getValue and getId also return it, so the list value and the entity id are the
	// same number.
	private Long nnprikljId;
	// One of the two filter properties of the named query, the other being nprikljType.
	private Long idPrivez;
	private String extPontoon;
	private String extSocket;
	private String interniOpis;
	// Shown as CURRENT_STATE in the update attachment state table, next to the newState cell.
	private BigDecimal koncnoStanje;
	private String kupciIme;
	private String kupciPriimek;
	// Shown under READ_DATE. isAlarmState treats null here as never read.
	private LocalDateTime nnprikljExtDate;
	private String nnprivezNPriveza;
	private String nnprivezObjekt;
	private String nnprivezKategorija;
	private Integer nnprivezSortPrikaz;
	private Integer nnpomolSort;
	private String nprikljOpis;
	private String nprikljInterniOpis;
	private String nprikljStoritev;
	private String nprikljType;
	private String nprikljStateCheck;
	private String opis;
	private String oznaka;
	private String plovilaIme;
	private Long priklj;
	private LocalDateTime prikljDatumKonca;
	private LocalDateTime prikljDatumZacetka;
	private Long prikljId;
	private Long prikljIdLastnika;
	// A non-null value is the precondition for isAlarmState to return true; a row without it is
	// never in alarm state.
	private Long prikljIdPlovila;
	private Long prikljIdPriklj;
	private Long prikljIdStoritve;
	private BigDecimal prikljKoncnoStanje;
	private String prikljObracunan;
	private String prikljOznaka;
	private Long prikljPrikljucek;
	private BigDecimal prikljStevecHwStanje;
	// Preferred start value in getStartState; zacetnoStanje is used only when this is null.
	private BigDecimal prikljZacetnoStanje;
	private String prikljZaseden;
	private BigDecimal zacetnoStanje;
	// String source of getZasedenBool; a blank value yields a null Boolean there.
	private String zaseden;
	private String voltage;
	private String voltageOpis;
	private Long amperage;
	private String amperageOpis;
	private String euus;
	private String euusOpis;
	private Long nnlocationId;
	private BigDecimal meterHwValue;
	private String extId;
	private BigDecimal previousState;
	// Loaded from the CONSUMPTION column but replaced in memory by
	// recalculateConsumptionForNewState. Because the column is updatable=false, JPA does not write
	// the recalculated value back on update.
	private BigDecimal consumption;
	private BigDecimal consumptionPrice;
	// Multiplier for consumption in recalculateConsumptionForNewState; it appears in no table or
	// form layout.
	private BigDecimal pricePerUnit;
	private String status;
	private String systemType;
	// When edited through the form check box it holds Y or N, per the checkBoxTrueAndFalseValue
	// mapping.
	private String active;
	private Integer sort;
	private Long idAmperageType;

	//other attributes
	private Boolean selected;
	// Value typed into the NEW_STATE cell; it is the minuend in recalculateConsumptionForNewState.
	private BigDecimal newState;
	// Editable date cell of the update attachment state table, separate from nnprikljExtDate,
	// which comes from the column.
	private LocalDateTime readDate;
	private Boolean invoice;
	private Boolean occupy;
	private Boolean occupied;
	private Boolean free;
	// Backing field for getZasedenBool, overwritten from zaseden on every read. A value passed to
	// setZasedenBool is therefore gone at the next get.
	private Boolean zasedenBool;
	private Boolean berthConnections;
	// Starts true, so the DOCK_CONNECTIONS check box is ticked on a new instance. loadFrom does
	// not copy it, so a copy keeps this default rather than the source's value.
	private Boolean dockConnections = true;
	private Boolean confirmSelection;
	// List of idPrivez values with no table or form entry. The setter stores the given list
	// itself, so later changes to that list show through here.
	private List<Long> idPrivezList;
	private String oznakaFilter;
	private Boolean hardwareState;
	private String dockCode;
	private Boolean filterContractBoats;
	private Boolean filterAlarmStates;

	// No-argument constructor, which JPA needs to instantiate rows.
	public VNnpriklj() {}

	// Copy constructor that takes only the column-backed values of source through loadFrom.
	// Transient fields keep their initial values: dockConnections is true and the rest are null. A
	// null source throws NullPointerException at the first getter call.
	public VNnpriklj(VNnpriklj source) {
		loadFrom(source);
	}

	// Copies every column-backed property through its setter and none of the transient fields such
	// as selected, newState or the filters. References are shared, but String, Long, Integer,
	// BigDecimal and LocalDateTime are immutable, so the two instances cannot affect each other
	// through them. A newly mapped property needs its own line here, or loadFrom will not carry
	// it.
	public void loadFrom(VNnpriklj source) {
		// The order of these calls does not matter, since each setter only assigns its own field.
		this.setNnprikljId(source.getNnprikljId());
		this.setIdPrivez(source.getIdPrivez());
		this.setExtPontoon(source.getExtPontoon());
		this.setExtSocket(source.getExtSocket());
		this.setInterniOpis(source.getInterniOpis());
		this.setKoncnoStanje(source.getKoncnoStanje());
		this.setKupciIme(source.getKupciIme());
		this.setKupciPriimek(source.getKupciPriimek());
		this.setNnprikljExtDate(source.getNnprikljExtDate());
		this.setNnprivezNPriveza(source.getNnprivezNPriveza());
		this.setNnprivezObjekt(source.getNnprivezObjekt());
		this.setNnprivezKategorija(source.getNnprivezKategorija());
		this.setNnprivezSortPrikaz(source.getNnprivezSortPrikaz());
		this.setNnpomolSort(source.getNnpomolSort());
		this.setNprikljOpis(source.getNprikljOpis());
		this.setNprikljInterniOpis(source.getNprikljInterniOpis());
		this.setNprikljStoritev(source.getNprikljStoritev());
		this.setNprikljType(source.getNprikljType());
		this.setNprikljStateCheck(source.getNprikljStateCheck());
		this.setOpis(source.getOpis());
		this.setOznaka(source.getOznaka());
		this.setPlovilaIme(source.getPlovilaIme());
		this.setPriklj(source.getPriklj());
		this.setPrikljDatumKonca(source.getPrikljDatumKonca());
		this.setPrikljDatumZacetka(source.getPrikljDatumZacetka());
		this.setPrikljId(source.getPrikljId());
		this.setPrikljIdLastnika(source.getPrikljIdLastnika());
		this.setPrikljIdPlovila(source.getPrikljIdPlovila());
		this.setPrikljIdPriklj(source.getPrikljIdPriklj());
		this.setPrikljIdStoritve(source.getPrikljIdStoritve());
		this.setPrikljKoncnoStanje(source.getPrikljKoncnoStanje());
		this.setPrikljObracunan(source.getPrikljObracunan());
		this.setPrikljOznaka(source.getPrikljOznaka());
		this.setPrikljPrikljucek(source.getPrikljPrikljucek());
		this.setPrikljStevecHwStanje(source.getPrikljStevecHwStanje());
		this.setPrikljZacetnoStanje(source.getPrikljZacetnoStanje());
		this.setPrikljZaseden(source.getPrikljZaseden());
		this.setZacetnoStanje(source.getZacetnoStanje());
		this.setZaseden(source.getZaseden());
		this.setVoltage(source.getVoltage());
		this.setVoltageOpis(source.getVoltageOpis());
		this.setAmperage(source.getAmperage());
		this.setAmperageOpis(source.getAmperageOpis());
		this.setEuus(source.getEuus());
		this.setEuusOpis(source.getEuusOpis());
		this.setNnlocationId(source.getNnlocationId());
		this.setMeterHwValue(source.getMeterHwValue());
		this.setExtId(source.getExtId());
		this.setPreviousState(source.getPreviousState());
		this.setConsumption(source.getConsumption());
		this.setConsumptionPrice(source.getConsumptionPrice());
		this.setPricePerUnit(source.getPricePerUnit());
		this.setStatus(source.getStatus());
		this.setSystemType(source.getSystemType());
		this.setActive(source.getActive());
		this.setSort(source.getSort());
		this.setIdAmperageType(source.getIdAmperageType());
	}

	// @Id on a getter puts the whole entity in property access. Every getter without @Transient is
	// mapped as a column, which is why each derived or UI-only getter below carries @Transient.
	@Id
	@Column(name = "NNPRIKLJ_ID", updatable = false)
	public Long getNnprikljId() {
		return nnprikljId;
	}

	public void setNnprikljId(Long nnprikljId) {
		this.nnprikljId = nnprikljId;
	}

	@Column(name = "ID_PRIVEZ", updatable = false)
	public Long getIdPrivez() {
		return idPrivez;
	}

	public void setIdPrivez(Long idPrivez) {
		this.idPrivez = idPrivez;
	}

	@Column(name = "EXT_PONTOON", updatable = false)
	public String getExtPontoon() {
		return extPontoon;
	}

	public void setExtPontoon(String extPontoon) {
		this.extPontoon = extPontoon;
	}

	@Column(name = "EXT_SOCKET", updatable = false)
	public String getExtSocket() {
		return extSocket;
	}

	public void setExtSocket(String extSocket) {
		this.extSocket = extSocket;
	}

	@Column(name = "INTERNI_OPIS", updatable = false)
	public String getInterniOpis() {
		return interniOpis;
	}

	public void setInterniOpis(String interniOpis) {
		this.interniOpis = interniOpis;
	}

	@Column(name = "KONCNO_STANJE", updatable = false)
	public BigDecimal getKoncnoStanje() {
		return koncnoStanje;
	}

	public void setKoncnoStanje(BigDecimal koncnoStanje) {
		this.koncnoStanje = koncnoStanje;
	}

	@Column(name = "KUPCI_IME", updatable = false)
	public String getKupciIme() {
		return kupciIme;
	}

	public void setKupciIme(String kupciIme) {
		this.kupciIme = kupciIme;
	}

	@Column(name = "KUPCI_PRIIMEK", updatable = false)
	public String getKupciPriimek() {
		return kupciPriimek;
	}

	public void setKupciPriimek(String kupciPriimek) {
		this.kupciPriimek = kupciPriimek;
	}

	@Column(name = "NNPRIKLJ_EXT_DATE", updatable = false)
	public LocalDateTime getNnprikljExtDate() {
		return nnprikljExtDate;
	}

	public void setNnprikljExtDate(LocalDateTime nnprikljExtDate) {
		this.nnprikljExtDate = nnprikljExtDate;
	}

	@Column(name = "NNPRIVEZ_N_PRIVEZA", updatable = false)
	public String getNnprivezNPriveza() {
		return nnprivezNPriveza;
	}

	public void setNnprivezNPriveza(String nnprivezNPriveza) {
		this.nnprivezNPriveza = nnprivezNPriveza;
	}

	@Column(name = "NNPRIVEZ_OBJEKT", updatable = false)
	public String getNnprivezObjekt() {
		return nnprivezObjekt;
	}

	public void setNnprivezObjekt(String nnprivezObjekt) {
		this.nnprivezObjekt = nnprivezObjekt;
	}

	@Column(name = "NNPRIVEZ_KATEGORIJA", updatable = false)
	public String getNnprivezKategorija() {
		return nnprivezKategorija;
	}

	public void setNnprivezKategorija(String nnprivezKategorija) {
		this.nnprivezKategorija = nnprivezKategorija;
	}

	@Column(name = "NNPRIVEZ_SORT_PRIKAZ", updatable = false)
	public Integer getNnprivezSortPrikaz() {
		return nnprivezSortPrikaz;
	}

	public void setNnprivezSortPrikaz(Integer nnprivezSortPrikaz) {
		this.nnprivezSortPrikaz = nnprivezSortPrikaz;
	}

	@Column(name = "NNPOMOL_SORT", updatable = false)
	public Integer getNnpomolSort() {
		return nnpomolSort;
	}

	public void setNnpomolSort(Integer nnpomolSort) {
		this.nnpomolSort = nnpomolSort;
	}

	@Column(name = "NPRIKLJ_OPIS", updatable = false)
	public String getNprikljOpis() {
		return nprikljOpis;
	}

	public void setNprikljOpis(String nprikljOpis) {
		this.nprikljOpis = nprikljOpis;
	}

	@Column(name = "NPRIKLJ_INTERNI_OPIS", updatable = false)
	public String getNprikljInterniOpis() {
		return nprikljInterniOpis;
	}

	public void setNprikljInterniOpis(String nprikljInterniOpis) {
		this.nprikljInterniOpis = nprikljInterniOpis;
	}

	@Column(name = "NPRIKLJ_STORITEV", updatable = false)
	public String getNprikljStoritev() {
		return nprikljStoritev;
	}

	public void setNprikljStoritev(String nprikljStoritev) {
		this.nprikljStoritev = nprikljStoritev;
	}

	@Column(name = "NPRIKLJ_TYPE", updatable = false)
	public String getNprikljType() {
		return nprikljType;
	}

	public void setNprikljType(String nprikljType) {
		this.nprikljType = nprikljType;
	}

	@Column(name = "NPRIKLJ_STATE_CHECK", updatable = false)
	public String getNprikljStateCheck() {
		return nprikljStateCheck;
	}

	public void setNprikljStateCheck(String nprikljStateCheck) {
		this.nprikljStateCheck = nprikljStateCheck;
	}

	@Column(name = "OPIS", updatable = false)
	public String getOpis() {
		return opis;
	}

	public void setOpis(String opis) {
		this.opis = opis;
	}

	@Column(name = "OZNAKA", updatable = false)
	public String getOznaka() {
		return oznaka;
	}

	public void setOznaka(String oznaka) {
		this.oznaka = oznaka;
	}

	@Column(name = "PLOVILA_IME", updatable = false)
	public String getPlovilaIme() {
		return plovilaIme;
	}

	public void setPlovilaIme(String plovilaIme) {
		this.plovilaIme = plovilaIme;
	}

	@Column(name = "PRIKLJ", updatable = false)
	public Long getPriklj() {
		return priklj;
	}

	public void setPriklj(Long priklj) {
		this.priklj = priklj;
	}

	@Column(name = "PRIKLJ_DATUM_KONCA", updatable = false)
	public LocalDateTime getPrikljDatumKonca() {
		return prikljDatumKonca;
	}

	public void setPrikljDatumKonca(LocalDateTime prikljDatumKonca) {
		this.prikljDatumKonca = prikljDatumKonca;
	}

	@Column(name = "PRIKLJ_DATUM_ZACETKA", updatable = false)
	public LocalDateTime getPrikljDatumZacetka() {
		return prikljDatumZacetka;
	}

	public void setPrikljDatumZacetka(LocalDateTime prikljDatumZacetka) {
		this.prikljDatumZacetka = prikljDatumZacetka;
	}

	@Column(name = "PRIKLJ_ID", updatable = false)
	public Long getPrikljId() {
		return prikljId;
	}

	public void setPrikljId(Long prikljId) {
		this.prikljId = prikljId;
	}

	@Column(name = "PRIKLJ_ID_LASTNIKA", updatable = false)
	public Long getPrikljIdLastnika() {
		return prikljIdLastnika;
	}

	public void setPrikljIdLastnika(Long prikljIdLastnika) {
		this.prikljIdLastnika = prikljIdLastnika;
	}

	@Column(name = "PRIKLJ_ID_PLOVILA", updatable = false)
	public Long getPrikljIdPlovila() {
		return prikljIdPlovila;
	}

	public void setPrikljIdPlovila(Long prikljIdPlovila) {
		this.prikljIdPlovila = prikljIdPlovila;
	}

	@Column(name = "PRIKLJ_ID_PRIKLJ", updatable = false)
	public Long getPrikljIdPriklj() {
		return prikljIdPriklj;
	}

	public void setPrikljIdPriklj(Long prikljIdPriklj) {
		this.prikljIdPriklj = prikljIdPriklj;
	}

	@Column(name = "PRIKLJ_ID_STORITVE", updatable = false)
	public Long getPrikljIdStoritve() {
		return prikljIdStoritve;
	}

	public void setPrikljIdStoritve(Long prikljIdStoritve) {
		this.prikljIdStoritve = prikljIdStoritve;
	}

	@Column(name = "PRIKLJ_KONCNO_STANJE", updatable = false)
	public BigDecimal getPrikljKoncnoStanje() {
		return prikljKoncnoStanje;
	}

	public void setPrikljKoncnoStanje(BigDecimal prikljKoncnoStanje) {
		this.prikljKoncnoStanje = prikljKoncnoStanje;
	}

	@Column(name = "PRIKLJ_OBRACUNAN", updatable = false)
	public String getPrikljObracunan() {
		return prikljObracunan;
	}

	public void setPrikljObracunan(String prikljObracunan) {
		this.prikljObracunan = prikljObracunan;
	}

	@Column(name = "PRIKLJ_OZNAKA", updatable = false)
	public String getPrikljOznaka() {
		return prikljOznaka;
	}

	public void setPrikljOznaka(String prikljOznaka) {
		this.prikljOznaka = prikljOznaka;
	}

	@Column(name = "PRIKLJ_PRIKLJUCEK", updatable = false)
	public Long getPrikljPrikljucek() {
		return prikljPrikljucek;
	}

	public void setPrikljPrikljucek(Long prikljPrikljucek) {
		this.prikljPrikljucek = prikljPrikljucek;
	}

	@Column(name = "PRIKLJ_STEVEC_HW_STANJE", updatable = false)
	public BigDecimal getPrikljStevecHwStanje() {
		return prikljStevecHwStanje;
	}

	public void setPrikljStevecHwStanje(BigDecimal prikljStevecHwStanje) {
		this.prikljStevecHwStanje = prikljStevecHwStanje;
	}

	@Column(name = "PRIKLJ_ZACETNO_STANJE", updatable = false)
	public BigDecimal getPrikljZacetnoStanje() {
		return prikljZacetnoStanje;
	}

	public void setPrikljZacetnoStanje(BigDecimal prikljZacetnoStanje) {
		this.prikljZacetnoStanje = prikljZacetnoStanje;
	}

	@Column(name = "PRIKLJ_ZASEDEN", updatable = false)
	public String getPrikljZaseden() {
		return prikljZaseden;
	}

	public void setPrikljZaseden(String prikljZaseden) {
		this.prikljZaseden = prikljZaseden;
	}

	@Column(name = "ZACETNO_STANJE", updatable = false)
	public BigDecimal getZacetnoStanje() {
		return zacetnoStanje;
	}

	public void setZacetnoStanje(BigDecimal zacetnoStanje) {
		this.zacetnoStanje = zacetnoStanje;
	}

	@Column(name = "ZASEDEN", updatable = false)
	public String getZaseden() {
		return zaseden;
	}

	public void setZaseden(String zaseden) {
		this.zaseden = zaseden;
	}

	@Column(name = "VOLTAGE", updatable = false)
	public String getVoltage() {
		return voltage;
	}

	public void setVoltage(String voltage) {
		this.voltage = voltage;
	}

	@Column(name = "VOLTAGE_OPIS", updatable = false)
	public String getVoltageOpis() {
		return voltageOpis;
	}

	public void setVoltageOpis(String voltageOpis) {
		this.voltageOpis = voltageOpis;
	}

	@Column(name = "AMPERAGE", updatable = false)
	public Long getAmperage() {
		return amperage;
	}

	public void setAmperage(Long amperage) {
		this.amperage = amperage;
	}

	@Column(name = "AMPERAGE_OPIS", updatable = false)
	public String getAmperageOpis() {
		return amperageOpis;
	}

	public void setAmperageOpis(String amperageOpis) {
		this.amperageOpis = amperageOpis;
	}

	@Column(name = "EUUS", updatable = false)
	public String getEuus() {
		return euus;
	}

	public void setEuus(String euus) {
		this.euus = euus;
	}

	@Column(name = "EUUS_OPIS", updatable = false)
	public String getEuusOpis() {
		return euusOpis;
	}

	public void setEuusOpis(String euusOpis) {
		this.euusOpis = euusOpis;
	}

	@Column(name = "NNLOCATION_ID", updatable = false)
	public Long getNnlocationId() {
		return nnlocationId;
	}

	public void setNnlocationId(Long nnlocationId) {
		this.nnlocationId = nnlocationId;
	}

	@Column(name = "METER_HW_VALUE", updatable = false)
	public BigDecimal getMeterHwValue() {
		return meterHwValue;
	}

	public void setMeterHwValue(BigDecimal meterHwValue) {
		this.meterHwValue = meterHwValue;
	}

	@Column(name = "EXT_ID", updatable = false)
	public String getExtId() {
		return extId;
	}

	public void setExtId(String extId) {
		this.extId = extId;
	}

	@Column(name = "PREVIOUS_STATE", updatable = false)
	public BigDecimal getPreviousState() {
		return previousState;
	}

	public void setPreviousState(BigDecimal previousState) {
		this.previousState = previousState;
	}

	@Column(name = "CONSUMPTION", updatable = false)
	public BigDecimal getConsumption() {
		return consumption;
	}

	public void setConsumption(BigDecimal consumption) {
		this.consumption = consumption;
	}

	@Column(name = "CONSUMPTION_PRICE", updatable = false)
	public BigDecimal getConsumptionPrice() {
		return consumptionPrice;
	}

	public void setConsumptionPrice(BigDecimal consumptionPrice) {
		this.consumptionPrice = consumptionPrice;
	}

	// The price per unit is read from its own column, so the price calculation needs no lookup
	// elsewhere in this class.
	@Column(name = "PRICE_PER_UNIT", updatable = false)
	public BigDecimal getPricePerUnit() {
		return pricePerUnit;
	}

	public void setPricePerUnit(BigDecimal pricePerUnit) {
		this.pricePerUnit = pricePerUnit;
	}

	@Column(name = "STATUS", updatable = false)
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	@Column(name = "SYSTEM_TYPE", updatable = false)
	public String getSystemType() {
		return systemType;
	}

	public void setSystemType(String systemType) {
		this.systemType = systemType;
	}

	@Column(name = "ACTIVE", updatable = false)
	public String getActive() {
		return active;
	}

	public void setActive(String active) {
		this.active = active;
	}

	@Column(name = "SORT", updatable = false)
	public Integer getSort() {
		return sort;
	}

	public void setSort(Integer sort) {
		this.sort = sort;
	}

	@Column(name = "ID_AMPERAGE_TYPE", updatable = false)
	public Long getIdAmperageType() {
		return idAmperageType;
	}

	public void setIdAmperageType(Long idAmperageType) {
		this.idAmperageType = idAmperageType;
	}

	// Occupied connection that has not been read since the start of today
	@Transient
	public boolean isAlarmState() {
		// Worked cases: if prikljIdPlovila is set and the last read was yesterday at 23:50, the
		// result is true, because that is before today's 00:00. A read today at 00:10 gives false,
		// a null date gives true, and a null prikljIdPlovila gives false whatever the date.
		// Today's start comes from LocalDate.now() in the system default time zone. The null check
		// has to stay before isBefore to avoid a NullPointerException.
		if (Objects.nonNull(prikljIdPlovila) && (Objects.isNull(nnprikljExtDate) || nnprikljExtDate.isBefore(LocalDate.now().atStartOfDay()))) {
			return true;
		}
		// Reached when no prikljIdPlovila is set, or when the reading time is equal to or after
		// today's 00:00.
		return false;
	}

	@Override
	@Transient
	public Object getValue() {
		// Value side of ValueNameRetrievable, paired with oznaka as the name; it is null until
		// nnprikljId is set.
		return nnprikljId;
	}

	@Override
	@Transient
	public String getName() {
		return oznaka;
	}

	@Override
	@Transient
	public String getInternalDesc() {
		// Returns the same oznaka text as getName.
		return oznaka;
	}

	@Override
	@Transient
	public Long getId() {
		// IDRetrievable id; the same field as getValue, typed as Long.
		return nnprikljId;
	}

	@Transient
	public Boolean getSelected() {
		// Row selection check box in the update attachment state table; it starts null, not false.
		return selected;
	}

	public void setSelected(Boolean selected) {
		this.selected = selected;
	}

	@Transient
	public BigDecimal getNewState() {
		return newState;
	}

	public void setNewState(BigDecimal newState) {
		this.newState = newState;
	}

	@Transient
	public LocalDateTime getReadDate() {
		return readDate;
	}

	public void setReadDate(LocalDateTime readDate) {
		this.readDate = readDate;
	}

	@Transient
	public Boolean getInvoice() {
		return invoice;
	}

	public void setInvoice(Boolean invoice) {
		this.invoice = invoice;
	}

	@Transient
	public Boolean getOccupy() {
		return occupy;
	}

	public void setOccupy(Boolean occupy) {
		this.occupy = occupy;
	}

	@Transient
	public Boolean getOccupied() {
		return occupied;
	}

	public void setOccupied(Boolean occupied) {
		this.occupied = occupied;
	}

	@Transient
	public Boolean getFree() {
		return free;
	}

	public void setFree(Boolean free) {
		this.free = free;
	}

	@Transient
	public Boolean getZasedenBool() {
		// Recomputed from zaseden and stored back on every call, so the table column always
		// follows zaseden. A value that StringUtils.isBlank accepts gives null; any other string
		// goes through StringUtils.getBoolFromEngStr.
		zasedenBool = StringUtils.isBlank(zaseden) ? null : StringUtils.getBoolFromEngStr(zaseden);
		return zasedenBool;
	}

	public void setZasedenBool(Boolean zasedenBool) {
		this.zasedenBool = zasedenBool;
	}

	@Transient
	public Boolean getBerthConnections() {
		return berthConnections;
	}

	public void setBerthConnections(Boolean berthConnections) {
		this.berthConnections = berthConnections;
	}

	@Transient
	public Boolean getDockConnections() {
		return dockConnections;
	}

	public void setDockConnections(Boolean dockConnections) {
		this.dockConnections = dockConnections;
	}

	@Transient
	public Boolean getConfirmSelection() {
		return confirmSelection;
	}

	public void setConfirmSelection(Boolean confirmSelection) {
		this.confirmSelection = confirmSelection;
	}

	@Transient
	public List<Long> getIdPrivezList() {
		return idPrivezList;
	}

	public void setIdPrivezList(List<Long> idPrivezList) {
		this.idPrivezList = idPrivezList;
	}

	@Transient
	public String getOznakaFilter() {
		return oznakaFilter;
	}

	public void setOznakaFilter(String oznakaFilter) {
		this.oznakaFilter = oznakaFilter;
	}

	@Transient
	public Boolean getHardwareState() {
		// Form check box captioned HARDWARE_STATE; it is a separate field from the meterHwValue
		// column.
		return hardwareState;
	}

	public void setHardwareState(Boolean hardwareState) {
		this.hardwareState = hardwareState;
	}

	@Transient
	public String getDockCode() {
		// Form combo box filled from Nnpomol keyed by sifra, the same source as the
		// NNPRIVEZ_KATEGORIJA combo box.
		return dockCode;
	}

	public void setDockCode(String dockCode) {
		this.dockCode = dockCode;
	}

	@Transient
	public Boolean getFilterContractBoats() {
		return filterContractBoats;
	}

	public void setFilterContractBoats(Boolean filterContractBoats) {
		this.filterContractBoats = filterContractBoats;
	}

	@Transient
	public Boolean getFilterAlarmStates() {
		return filterAlarmStates;
	}

	public void setFilterAlarmStates(Boolean filterAlarmStates) {
		this.filterAlarmStates = filterAlarmStates;
	}

	// Call this after newState is set. The results go into consumption and consumptionPrice, which
	// the update attachment state table shows as CONSUMPTION_NS and AMOUNT_NS. Neither setNewState
	// nor setPricePerUnit triggers it.
	@Transient
	public void recalculateConsumptionForNewState() {
		// consumption = newState minus getStartState(). For example, a start of 120.5 and a
		// newState of 130.0 give 9.5. This must run before the next line, which reads the
		// consumption field just set here.
		this.setConsumption(NumberUtils.subtract(newState, getStartState()));
		// consumptionPrice = consumption times pricePerUnit; with 9.5 and 0.30 the result is 2.85.
		this.setConsumptionPrice(NumberUtils.multiply(consumption, pricePerUnit));
	}

	// @Transient keeps JPA from mapping startState as a column under property access.
	@Transient
	public BigDecimal getStartState() {
		// Worked cases: 120.5 and 100 give 120.5, null and 100 give 100, and both null give null.
		return Objects.nonNull(prikljZacetnoStanje) ? prikljZacetnoStanje : zacetnoStanje;
	}

}
