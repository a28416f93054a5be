/*
 * Maps read-only contract rows of V_POGODBE, joined with boat, customer, berth, area, price and
 * approval columns, and also serves as a search and option bean through many transient fields. Its
 * annotations feed three consumers: named JPQL queries that reuse shared status-and-date condition
 * strings, a default table layout, and a default form layout. All three refer to properties by the
 * String constants, whose values must equal the field names. Helper methods turn the raw status
 * code, idMaster and mode into booleans. isSelectable lets only master rows be chosen, and
 * toApiData copies a subset of the row into an API Contract.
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
import si.galsavo.common.enums.Alignment;
import si.galsavo.common.enums.FieldType;
import si.galsavo.common.enums.UsageType;
import si.galsavo.common.interfaces.ApiDataConvertible;
import si.galsavo.common.interfaces.Selectable;
import si.galsavo.common.interfaces.ValueNameRetrievable;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.mm.api.common.data.Contract;
import si.galsavo.mm.enums.NnstatpogType;

@Entity
@Table(name = "V_POGODBE")

@NamedQueries({
	// The query names come from the class constants, so the annotations and callers share one
	// spelling. The non-cancelled query uses NOT IN ('R', 'S'), and under SQL null rules a row
	// with a null status is excluded too. Every query that appends STATUS_AND_DATE_RANGE_CONDITION
	// needs :dateFrom and :dateTo bound, in addition to its own parameters such as :idPrivez or
	// :idPlovila. The storage-berth queries keep only rows where nnobjektStorage is 'Y' and
	// idPlovila is null.
	@NamedQuery(name = VPogodbe.QUERY_NAME_GET_ALL_BY_ID_POGODBE_LIST, query = "SELECT P FROM VPogodbe P WHERE P.idPogodbe IN :idPogodbeList"),
	@NamedQuery(name = VPogodbe.QUERY_NAME_GET_ALL_NON_CANCELLED_BY_ID_MASTER_LIST, query = "SELECT P FROM VPogodbe P "
			+ "WHERE P.status NOT IN ('R', 'S') AND P.idMaster IN :idMasterList"),
	@NamedQuery(name = VPogodbe.QUERY_NAME_GET_ALL_BY_DATE_RANGE_WITH_FILLED_TYPE_AND_COLOR, query = "SELECT P FROM VPogodbe P "
			+ "WHERE P.tipPogodbe IS NOT NULL AND P.contractTypeColor IS NOT NULL "
			+ "AND " + VPogodbe.STATUS_AND_DATE_RANGE_CONDITION),
	@NamedQuery(name = VPogodbe.QUERY_NAME_GET_ALL_FOR_OWNER_ON_STORAGE_BERTH_BY_DATE_RANGE, query = "SELECT P FROM VPogodbe P "
			+ "WHERE P.nnobjektStorage = 'Y' AND P.idPlovila IS NULL "
			+ "AND " + VPogodbe.STATUS_AND_DATE_RANGE_CONDITION),
	@NamedQuery(name = VPogodbe.QUERY_NAME_GET_ALL_FOR_OWNER_ON_STORAGE_BERTH_BY_BERTH_AND_DATE_RANGE, query = "SELECT P FROM VPogodbe P "
			+ "WHERE P.nnobjektStorage = 'Y' AND P.idPlovila IS NULL AND P.idPrivez =:idPrivez "
			+ "AND " + VPogodbe.STATUS_AND_DATE_RANGE_CONDITION),
	@NamedQuery(name = VPogodbe.QUERY_NAME_COUNT_ALL_FOR_BOAT_BY_DATE_RANGE, query = "SELECT COUNT(P) FROM VPogodbe P "
			+ "WHERE P.idPlovila = :idPlovila "
			+ "AND " + VPogodbe.STATUS_AND_DATE_RANGE_CONDITION)
})

@TablePropertiesSets(tablePropertiesSets = {
	@TablePropertiesSet(id = "default", tableProperties = {
		@TableProperties(propertyId = VPogodbe.N_POGODBE,
				captionKey = "CONTRACT_NS", position = 10),
		@TableProperties(propertyId = VPogodbe.PLOVILA_IME,
				captionKey = "BOAT_NAME", position = 20),
		@TableProperties(propertyId = VPogodbe.PLOVILA_DOLZINA,
				captionKey = "LENGTH_NS", position = 25, visible = false),
		@TableProperties(propertyId = VPogodbe.OWNER,
				captionKey = "OWNER_NS", position = 30),
		@TableProperties(propertyId = VPogodbe.NNPRIVEZ_PRIVEZ,
				captionKey = "BERTH_NS", position = 40),
		@TableProperties(propertyId = VPogodbe.NNOBJEKT_OPIS,
				captionKey = "AREA_NS", position = 50, usageType = UsageType.NON_INTERNAL),
		@TableProperties(propertyId = VPogodbe.NNOBJEKT_INTERNI_OPIS,
				captionKey = "AREA_NS", position = 60, usageType = UsageType.INTERNAL),
		@TableProperties(propertyId = VPogodbe.NNPRIVEZ_DOLZINA,
				captionKey = "LENGTH_NS", position = 70, visible = false),
		@TableProperties(propertyId = VPogodbe.DATUM_PREKINITVE,
				captionKey = "TERMINATION_NS", position = 80),
		@TableProperties(propertyId = VPogodbe.DATUM_SKLENITVE,
				captionKey = "CREATED_ON", position = 85),
		@TableProperties(propertyId = VPogodbe.DATUM_ZACETKA,
				captionKey = "START_NS", position = 90),
		@TableProperties(propertyId = VPogodbe.PREDVIDENI_DATUM_KONCA,
				captionKey = "END_NS", position = 100),
		@TableProperties(propertyId = VPogodbe.STATUS_OPIS,
				captionKey = "STATUS_NS", usageType = UsageType.NON_INTERNAL, position = 120),
		@TableProperties(propertyId = VPogodbe.STATUS_INTERNI_OPIS,
				captionKey = "STATUS_NS", usageType = UsageType.INTERNAL, position = 130),
		@TableProperties(propertyId = VPogodbe.PRICE,
				captionKey = "PRICE_NS", position = 132, alignment = Alignment.RIGHT),
		@TableProperties(propertyId = VPogodbe.NETO_PRICE,
				captionKey = "PRICE_EXCL_GST", position = 134, alignment = Alignment.RIGHT),
		@TableProperties(propertyId = VPogodbe.PRICE_ACTIVE,
				captionKey = "PRICE_ACTIVE_NS", position = 135, visible = false,
				alignment = Alignment.RIGHT),
		@TableProperties(propertyId = VPogodbe.NETO_PRICE_ACTIVE,
				captionKey = "PRICE_EXCL_GST_ACTIVE", position = 136, visible = false,
				alignment = Alignment.RIGHT),
		@TableProperties(propertyId = VPogodbe.PREVIOUS_PRICE,
				captionKey = "PREVIOUS_PRICE_NS", position = 137, alignment = Alignment.RIGHT),
		@TableProperties(propertyId = VPogodbe.NETO_PREVIOUS_PRICE,
				captionKey = "PREVIOUS_PRICE_EXCL_GST_NS", position = 138, alignment = Alignment.RIGHT),
		@TableProperties(propertyId = VPogodbe.KUPCI_INT_CODE,
				captionKey = "HRI_CODE", position = 140),
		@TableProperties(propertyId = VPogodbe.CONTRACT_TYPE_DESCRIPTION,
				captionKey = "TYPE_NS", position = 145),
		@TableProperties(propertyId = VPogodbe.CANCEL_COMMENT,
				captionKey = "CANCELLATION_COMMENT", visible = false, position = 147),
		@TableProperties(propertyId = VPogodbe.ID_POGODBE,
				captionKey = "ID_NS", position = 150, visible = false),
		@TableProperties(propertyId = VPogodbe.APPROVED_BY,
				captionKey = "APPROVED_BY", visible = false, position = 160),
		@TableProperties(propertyId = VPogodbe.APPROVED_ON,
				captionKey = "APPROVED_ON", timeVisible = true, visible = false, position = 170),
		@TableProperties(propertyId = VPogodbe.USER_KREIRANJA,
				captionKey = "CREATED_BY", position = 180, visible = false),
		@TableProperties(propertyId = VPogodbe.DATUM_KREIRANJA,
				captionKey = "CREATED_ON", timeVisible = true, position = 190,
				visible = false),
		@TableProperties(propertyId = VPogodbe.USER_SPREMEMBE,
				captionKey = "CHANGED_BY", position = 200, visible = false),
		@TableProperties(propertyId = VPogodbe.DATUM_SPREMEMBE,
				captionKey = "CHANGED_ON", timeVisible = true, position = 210,
				visible = false)
	})
})

@FormPropertiesSets(formPropertiesSets = {
	@FormPropertiesSet(id = "default", formProperties = {
		@FormProperties(propertyId = VPogodbe.N_POGODBE,
				captionKey = "NUMBER_NS", fieldType = FieldType.TEXT_FIELD),
		@FormProperties(propertyId = VPogodbe.DATUM_ZACETKA,
				captionKey = "DATE_FROM", fieldType = FieldType.DATE_FIELD),
		@FormProperties(propertyId = VPogodbe.DATUM_KONCA,
				captionKey = "DATE_TO", fieldType = FieldType.DATE_FIELD),
		@FormProperties(propertyId = VPogodbe.STATUS,
				captionKey = "STATUS_NS", fieldType = FieldType.COMBO_BOX,
				beanClass = Nnstatpog.class, beanIdClass = String.class, beanPropertyId = "sifra"),
		@FormProperties(propertyId = VPogodbe.TIP_POGODBE,
				captionKey = "TYPE_NS", fieldType = FieldType.COMBO_BOX,
				beanClass = ContractType.class, beanIdClass = String.class, beanPropertyId = "code"),
		@FormProperties(propertyId = VPogodbe.PLOVILA_IME,
				captionKey = "BOAT_NAME", fieldType = FieldType.TEXT_FIELD),
		@FormProperties(propertyId = VPogodbe.PLOVILA_PURPOSE_OF_USE,
				captionKey = "PURPOSE_OF_USE", fieldType = FieldType.COMBO_BOX,
				beanClass = PurposeOfUse.class, beanIdClass = String.class, beanPropertyId = "code"),
		@FormProperties(propertyId = VPogodbe.ID_PRIVEZ,
				captionKey = "BERTH_NS", fieldType = FieldType.COMBO_BOX,
				beanClass = Nnprivez.class, beanIdClass = Long.class, beanPropertyId = "idPrivez"),
		@FormProperties(propertyId = VPogodbe.NNPRIVEZ_PRIVEZ,
				captionKey = "BERTH_NS", fieldType = FieldType.TEXT_FIELD),
		@FormProperties(propertyId = VPogodbe.NNPRIVEZ_OBJEKT,
				captionKey = "AREA_NS", fieldType = FieldType.COMBO_BOX,
				beanClass = Nnobjekt.class, beanIdClass = String.class, beanPropertyId = "sifra"),
		@FormProperties(propertyId = VPogodbe.NNLOCATION_ID,
				captionKey = "MARINA_LOCATION", fieldType = FieldType.COMBO_BOX,
				beanClass = Nnlocation.class, beanIdClass = Long.class, beanPropertyId = "id"),
		@FormProperties(propertyId = VPogodbe.NNPRIVEZ_KATEGORIJA,
				captionKey = "PIER_NS", fieldType = FieldType.COMBO_BOX,
				beanClass = Nnpomol.class, beanIdClass = String.class, beanPropertyId = "sifra"),
		@FormProperties(propertyId = VPogodbe.KUPCI_VRSTA,
				captionKey = "OWNER_TYPE", fieldType = FieldType.COMBO_BOX,
				beanClass = Nnvrskup.class, beanIdClass = String.class, beanPropertyId = "sifra"),
		@FormProperties(propertyId = VPogodbe.KUPCI_KODA_JEZIKA,
				captionKey = "LANGUAGE_NS", fieldType = FieldType.COMBO_BOX,
				beanClass = PrevodJeziki.class, beanIdClass = String.class, beanPropertyId = "kodaJezika"),
		@FormProperties(propertyId = VPogodbe.KUPCI_LOYALTY,
				captionKey = "LOYALTY_NS", fieldType = FieldType.CHECK_BOX,
				checkBoxMapClass = String.class, checkBoxTrueAndFalseValue = {"Y","N"}),
		@FormProperties(propertyId = VPogodbe.KUPCI_LOYALTY_CODE,
				captionKey = "LOYALTY_TYPE_NS", fieldType = FieldType.COMBO_BOX,
				beanClass = Nnvrskup.class, beanIdClass = String.class, beanPropertyId = "sifra"),
		@FormProperties(propertyId = VPogodbe.DATUM_ZACETKA_OD,
				captionKey = "START_DATE_FROM", fieldType = FieldType.DATE_FIELD),
		@FormProperties(propertyId = VPogodbe.DATUM_ZACETKA_DO,
				captionKey = "START_DATE_TO", fieldType = FieldType.DATE_FIELD),
		@FormProperties(propertyId = VPogodbe.DATUM_KONCA_OD,
				captionKey = "END_DATE_FROM", fieldType = FieldType.DATE_FIELD),
		@FormProperties(propertyId = VPogodbe.DATUM_KONCA_DO,
				captionKey = "END_DATE_TO", fieldType = FieldType.DATE_FIELD),
		@FormProperties(propertyId = VPogodbe.PREDVIDENI_DATUM_KONCA_OD,
				captionKey = "END_DATE_FROM", fieldType = FieldType.DATE_FIELD),
		@FormProperties(propertyId = VPogodbe.PREDVIDENI_DATUM_KONCA_DO,
				captionKey = "END_DATE_TO", fieldType = FieldType.DATE_FIELD),
		@FormProperties(propertyId = VPogodbe.DATUM_PREKINITVE_OD,
				captionKey = "CANCELLATION_DATE_FROM", fieldType = FieldType.DATE_FIELD),
		@FormProperties(propertyId = VPogodbe.DATUM_PREKINITVE_DO,
				captionKey = "CANCELLATION_DATE_TO", fieldType = FieldType.DATE_FIELD),
		@FormProperties(propertyId = VPogodbe.DATUM_KOPIJA_OD,
				captionKey = "DATE_FROM", fieldType = FieldType.DATE_FIELD),
		@FormProperties(propertyId = VPogodbe.DATUM_KOPIJA_DO,
				captionKey = "DATE_TO", fieldType = FieldType.DATE_FIELD),
		@FormProperties(propertyId = VPogodbe.LASTNIK_FILTER,
				captionKey = "OWNER_NS", fieldType = FieldType.TEXT_FIELD),
		@FormProperties(propertyId = VPogodbe.EXTENDED,
				captionKey = "RENEWED_A_1PF", fieldType = FieldType.COMBO_BOX,
				beanClass = NameValueData.class, beanIdClass = Object.class, beanPropertyId = "value"),
		@FormProperties(propertyId = VPogodbe.LIST_ONLY_UNAPPROVED,
				captionKey = "SHOW_ONLY_UNAPPROVED",
				fieldType = FieldType.CHECK_BOX, checkBoxMapClass = Boolean.class),
		@FormProperties(propertyId = VPogodbe.LIST_ONLY_UNAPPROVED_BY_USER,
				captionKey = "SHOW_ONLY_UNAPPROVED_BY_ME",
				fieldType = FieldType.CHECK_BOX, checkBoxMapClass = Boolean.class),
		@FormProperties(propertyId = VPogodbe.LIST_ONLY_APPROVED,
				captionKey = "SHOW_ONLY_APPROVED",
				fieldType = FieldType.CHECK_BOX, checkBoxMapClass = Boolean.class),
		@FormProperties(propertyId = VPogodbe.LIST_ONLY_APPROVED_BY_USER,
				captionKey = "SHOW_ONLY_APPROVED_BY_ME",
				fieldType = FieldType.CHECK_BOX, checkBoxMapClass = Boolean.class),
		@FormProperties(propertyId = VPogodbe.LIST_CHILDS_AFTER_MASTER,
				captionKey = "SHOW_SUBCONTRACTS",
				fieldType = FieldType.CHECK_BOX, checkBoxMapClass = Boolean.class),
		@FormProperties(propertyId = VPogodbe.SAMPLE_SERVICE_CODE,
				captionKey = "SAMPLE_NS", fieldType = FieldType.COMBO_BOX,
				beanClass = MNnstomar.class, beanIdClass = String.class, beanPropertyId = "sifra"),
		@FormProperties(propertyId = VPogodbe.SAMPLE_TIME_CATEGORY,
				captionKey = "TIME_CATEGORY", fieldType = FieldType.COMBO_BOX,
				beanClass = MNnkateg.class, beanIdClass = String.class, beanPropertyId = "sifra"),
		@FormProperties(propertyId = VPogodbe.SAMPLE_PRICE_COMPARISON,
				captionKey = "PRICE_COMPARED_TO_PRICE_LIST", fieldType = FieldType.COMBO_BOX,
				beanClass = NameValueData.class, beanIdClass = Object.class, beanPropertyId = "value"),
		@FormProperties(propertyId = VPogodbe.CREATE_NEW_CONTRACT,
				captionKey = "CREATE_NEW_CONTRACT",
				fieldType = FieldType.CHECK_BOX, checkBoxMapClass = Boolean.class),
		@FormProperties(propertyId = VPogodbe.CREATE_ONLY_QUOTE,
				captionKey = "CREATE_ONLY_QUOTE",
				fieldType = FieldType.CHECK_BOX, checkBoxMapClass = Boolean.class),
		@FormProperties(propertyId = VPogodbe.COPY_SAMPLES_NOT_MATCHING_RULES,
				captionKey = "COPY_SAMPLES_THAT_DO_NOT_MATCH_WITH_RULES",
				fieldType = FieldType.CHECK_BOX, checkBoxMapClass = Boolean.class),
		@FormProperties(propertyId = VPogodbe.KEEP_MANUAL_PRICES,
				captionKey = "KEEP_MANUAL_PRICES_FROM_OLD_CONTRACT",
				fieldType = FieldType.CHECK_BOX, checkBoxMapClass = Boolean.class),
		@FormProperties(propertyId = VPogodbe.SAMPLE_START_DATE_FROM_NEW_CONTRACT,
				captionKey = "NEW_CONTRACT_START_DATE_IS_START_DATE_ON_SAMPLES",
				fieldType = FieldType.CHECK_BOX, checkBoxMapClass = Boolean.class),
		@FormProperties(propertyId = VPogodbe.SAMPLE_END_DATE_FROM_NEW_CONTRACT,
				captionKey = "NEW_CONTRACT_END_DATE_IS_END_DATE_ON_SAMPLES",
				fieldType = FieldType.CHECK_BOX, checkBoxMapClass = Boolean.class),
		@FormProperties(propertyId = VPogodbe.NEW_CONTRACT_START_DATE_IS_SAME_AS_OLD_END_DATE,
				captionKey = "NEW_CONTRACT_START_DATE_IS_SAME_AS_OLD_END_DATE",
				fieldType = FieldType.CHECK_BOX, checkBoxMapClass = Boolean.class)
	})
})

public class VPogodbe implements Serializable, ValueNameRetrievable, Selectable, ApiDataConvertible<Contract> {

	// Fixed at 1, so serialized instances count as compatible until someone changes this value.
	private static final long serialVersionUID = 1L;
	
	//conditions
	public static final String ACTIVE_DATE_RANGE_CONDITION = "((P.datumZacetka <= :dateTo AND P.datumKonca >= :dateFrom)"
			+ " OR (P.datumZacetka <= :dateTo AND P.datumKonca IS NULL))";
	// Matches when datumZacetka is on or before :dateTo and datumPrekinitve is strictly after
	// :dateFrom; datumKonca plays no part. With :dateFrom on day 5, a row whose datumPrekinitve is
	// day 5 fails, while a row whose datumPrekinitve is day 6 passes. A null datumPrekinitve never
	// matches, because comparing with null is unknown in SQL.
	public static final String CANCELLED_DATE_RANGE_CONDITION = "(P.datumZacetka <= :dateTo AND P.datumPrekinitve > :dateFrom)";
	// Routes each row by its status code: 'O', 'A' and 'P' go through the overlap test in
	// ACTIVE_DATE_RANGE_CONDITION, and 'R' and 'S' go through the cancellation test. Any other
	// code, or null, never matches. Example of the overlap test with a window of day 5 to day 15:
	// a row from day 10 to day 20 passes (10 <= 15 and 20 >= 5). A row from day 1 to day 4 fails
	// (4 < 5). A row from day 12 with a null datumKonca passes through the second branch. These
	// strings must stay compile-time constants, because annotation attributes concatenate them.
	public static final String STATUS_AND_DATE_RANGE_CONDITION = "((P.status IN ('O', 'A', 'P') AND " + ACTIVE_DATE_RANGE_CONDITION
			+ ") OR (P.status IN ('R', 'S') AND " +  CANCELLED_DATE_RANGE_CONDITION + "))";
	
	//query names
	public static final String QUERY_NAME_GET_ALL_BY_ID_POGODBE_LIST = "VPogodbe.getAllByIdPogodbeList";
	// Every query name carries the "VPogodbe." prefix because named query names must be unique
	// across the whole persistence unit, not just within one entity.
	public static final String QUERY_NAME_GET_ALL_NON_CANCELLED_BY_ID_MASTER_LIST = "VPogodbe.getAllNonCancelledByIdMasterList";
	public static final String QUERY_NAME_GET_ALL_BY_DATE_RANGE_WITH_FILLED_TYPE_AND_COLOR = "VPogodbe.getAllByDateRangeWithFilledTypeAndColor";
	public static final String QUERY_NAME_GET_ALL_FOR_OWNER_ON_STORAGE_BERTH_BY_DATE_RANGE = "VPogodbe.getAllForOwnerOnStorageBerthByDateRange";
	public static final String QUERY_NAME_GET_ALL_FOR_OWNER_ON_STORAGE_BERTH_BY_BERTH_AND_DATE_RANGE = "VPogodbe.getAllForOwnerOnStorageBerthByBerthAndDateRange";
	// This name belongs to the COUNT query, so callers read a single Long result rather than
	// VPogodbe rows.
	public static final String QUERY_NAME_COUNT_ALL_FOR_BOAT_BY_DATE_RANGE = "VPogodbe.countAllForBoatByDateRange";
	
	//table fields
	public static final String V_POGODBE_ID = "vPogodbeId";
	// Each constant in this group equals the name of a mapped field exactly. The table and form
	// annotations find properties through these strings. If a field is renamed without its
	// constant, the compiler does not catch it; the link only breaks at runtime.
	public static final String ID_POGODBE = "idPogodbe";
	public static final String ID_LASTNIKA = "idLastnika";
	public static final String ID_PLOVILA = "idPlovila";
	public static final String ID_MASTER = "idMaster";
	public static final String DATUM_KONCA = "datumKonca";
	public static final String PREDVIDENI_DATUM_KONCA = "predvideniDatumKonca";
	public static final String DATUM_KREIRANJA = "datumKreiranja";
	public static final String DATUM_PREKINITVE = "datumPrekinitve";
	public static final String DATUM_SKLENITVE = "datumSklenitve";
	public static final String DATUM_SPREMEMBE = "datumSpremembe";
	public static final String DATUM_ZACETKA = "datumZacetka";
	public static final String KOMENTAR = "komentar";
	// The lowercase "n" matches the property name that JavaBeans introspection derives from
	// getnPogodbe. The same holds for N_PRIVEZA and V_POGODBE_ID.
	public static final String N_POGODBE = "nPogodbe";
	public static final String N_PRIVEZA = "nPriveza";
	public static final String OBJEKT = "objekt";
	public static final String STATUS = "status";
	public static final String STATUS_INTERNI_OPIS = "statusInterniOpis";
	public static final String STATUS_OPIS = "statusOpis";
	public static final String TIP_POGODBE = "tipPogodbe";
	public static final String USER_KREIRANJA = "userKreiranja";
	public static final String USER_SPREMEMBE = "userSpremembe";
	public static final String PLOVILA_IME = "plovilaIme";
	public static final String PLOVILA_DOLZINA = "plovilaDolzina";
	public static final String PLOVILA_PODALJSA = "plovilaPodaljsa";
	public static final String PLOVILA_PURPOSE_OF_USE = "plovilaPurposeOfUse";
	public static final String KUPCI_IME = "kupciIme";
	public static final String KUPCI_PRIIMEK = "kupciPriimek";
	public static final String KUPCI_INT_CODE = "kupciIntCode";
	public static final String KUPCI_KODA_JEZIKA = "kupciKodaJezika";
	public static final String KUPCI_LOYALTY = "kupciLoyalty";
	public static final String KUPCI_LOYALTY_CODE = "kupciLoyaltyCode";
	public static final String NNPRIVEZ_OBJEKT = "nnprivezObjekt";
	public static final String NNPRIVEZ_PRIVEZ = "nnprivezPrivez";
	public static final String NNPRIVEZ_DOLZINA = "nnprivezDolzina";
	// The storage-berth queries compare this column with the literal 'Y'. Any other value,
	// including null, keeps a row out of them.
	public static final String NNOBJEKT_STORAGE = "nnobjektStorage";
	public static final String NNLOCATION_ID = "nnlocationId";
	public static final String EXTENSION_SEQUENCE_NUMBER = "extensionSequenceNumber";
	public static final String EXTENSION_DATE = "extensionDate";
	public static final String NNPRIVEZ_KATEGORIJA = "nnprivezKategorija";
	public static final String OWNER = "owner";
	// Used both as a filter combo box bound to Nnprivez.idPrivez and as the :idPrivez match in the
	// berth-specific storage query.
	public static final String ID_PRIVEZ = "idPrivez";
	public static final String KUPCI_VRSTA = "kupciVrsta";
	public static final String NNOBJEKT_OPIS = "nnobjektOpis";
	public static final String NNOBJEKT_INTERNI_OPIS = "nnobjektInterniOpis";
	public static final String BLOCK_OUT = "blockOut";
	public static final String APPROVED_BY = "approvedBy";
	public static final String APPROVED_ON = "approvedOn";
	public static final String PREVIOUS_PRICE = "previousPrice";
	public static final String PRICE = "price";
	public static final String ID_OWNER_SIGNATURE = "idOwnerSignature";
	public static final String NETO_PRICE = "netoPrice";
	public static final String NETO_PREVIOUS_PRICE = "netoPreviousPrice";
	// The active-price columns and their neto variants are in the default table but hidden at
	// first, right after the plain price and neto price.
	public static final String PRICE_ACTIVE = "priceActive";
	public static final String NETO_PRICE_ACTIVE = "netoPriceActive";
	public static final String CONTRACT_TYPE_DESCRIPTION = "contractTypeDescription";
	public static final String CANCEL_COMMENT = "cancelComment";
	
	//filter/search fields
	public static final String DATUM_ZACETKA_OD = "datumZacetkaOd";
	// The filter constants name @Transient fields that have no column. JPQL cannot reference them
	// as attributes; they only carry range bounds entered in the form.
	public static final String DATUM_ZACETKA_DO = "datumZacetkaDo";
	public static final String DATUM_KONCA_OD = "datumKoncaOd";
	public static final String DATUM_KONCA_DO = "datumKoncaDo";
	public static final String PREDVIDENI_DATUM_KONCA_OD = "predvideniDatumKoncaOd";
	public static final String PREDVIDENI_DATUM_KONCA_DO = "predvideniDatumKoncaDo";
	public static final String DATUM_PREKINITVE_OD = "datumPrekinitveOd";
	public static final String DATUM_PREKINITVE_DO = "datumPrekinitveDo";
	public static final String DATUM_KOPIJA_OD = "datumKopijaOd";
	public static final String DATUM_KOPIJA_DO = "datumKopijaDo";
	public static final String LASTNIK_FILTER = "lastnikFilter";
	// Bound through a combo box to MNnstomar.sifra. The next constant is bound to MNnkateg.sifra,
	// and both are stored as Strings.
	public static final String SAMPLE_SERVICE_CODE = "sampleServiceCode";
	public static final String SAMPLE_TIME_CATEGORY = "sampleTimeCategory";
	// Bound to NameValueData.value, which has beanIdClass Object. The value that reaches the
	// String field therefore depends on what the option list supplies.
	public static final String SAMPLE_PRICE_COMPARISON = "samplePriceComparison";
	
	//list/form/action only fields
	public static final String LIST_WILL_EXTEND_CONTRACT = "listWillExtendContract";
	// LIST_WILL_EXTEND_CONTRACT, LIST_OPEN_CONTRACTS, TREAT_OFFER_AS_OPEN_CONTRACT and MODE have
	// no entry in the default form set, so that set produces no field for them. Callers set them
	// directly.
	public static final String LIST_OPEN_CONTRACTS = "listOpenContracts";
	public static final String LIST_ONLY_UNAPPROVED = "listOnlyUnapproved";
	public static final String LIST_ONLY_UNAPPROVED_BY_USER = "listOnlyUnapprovedByUser";
	public static final String LIST_ONLY_APPROVED = "listOnlyApproved";
	public static final String LIST_ONLY_APPROVED_BY_USER = "listOnlyApprovedByUser";
	public static final String TREAT_OFFER_AS_OPEN_CONTRACT = "treatOfferAsOpenContract";
	public static final String CREATE_NEW_CONTRACT = "createNewContract";
	public static final String CREATE_ONLY_QUOTE = "createOnlyQuote";
	public static final String COPY_SAMPLES_NOT_MATCHING_RULES = "copySamplesNotMatchingRules";
	public static final String KEEP_MANUAL_PRICES = "keepManualPrices";
	public static final String SAMPLE_START_DATE_FROM_NEW_CONTRACT = "sampleStartDateFromNewContract";
	public static final String SAMPLE_END_DATE_FROM_NEW_CONTRACT = "sampleEndDateFromNewContract";
	public static final String NEW_CONTRACT_START_DATE_IS_SAME_AS_OLD_END_DATE = "newContractStartDateIsSameAsOldEndDate";
	public static final String LIST_CHILDS_AFTER_MASTER = "listChildsAfterMaster";
	// isContractExtend and isSearch read the field this constant names.
	public static final String MODE = "mode"; //param
	// Like SAMPLE_PRICE_COMPARISON, this constant is bound through NameValueData.value, but it is
	// held in the String field extended.
	public static final String EXTENDED = "extended";
	
	// The persistence context tracks identity by this column, not by idPogodbe. getValue and the
	// id-list query work with idPogodbe instead.
	@Id
	@Column(name = "V_POGODBE_ID", updatable = false)
	private Long vPogodbeId;
	
	@Column(name = "ID_POGODBE", updatable = false)
	private Long idPogodbe;
	
	@Column(name = "ID_LASTNIKA", updatable = false)
	private Long idLastnika;
	
	@Column(name = "ID_PLOVILA", updatable = false)
	private Long idPlovila;
	
	// A null here marks a master row and a non-null value marks a child row. This single field
	// drives isMaster, isChild and isSelectable.
	@Column(name = "ID_MASTER", updatable = false)
	private Long idMaster;
	
	// A null value means the row has no end. The active date condition handles that case through
	// its own "IS NULL" branch.
	@Column(name = "DATUM_KONCA", updatable = false)
	private LocalDate datumKonca;
	
	@Column(name = "PREDVIDENI_DATUM_KONCA", updatable = false)
	private LocalDate predvideniDatumKonca;
	
	// This field holds a date and time. toApiData keeps only the date part when it fills
	// dateCreated.
	@Column(name = "DATUM_KREIRANJA", updatable = false)
	private LocalDateTime datumKreiranja;
	
	// The cancellation date condition reads this field, and the table shows it at position 80.
	@Column(name = "DATUM_PREKINITVE", updatable = false)
	private LocalDate datumPrekinitve;
	
	@Column(name = "DATUM_SKLENITVE", updatable = false)
	private LocalDate datumSklenitve;
	
	@Column(name = "DATUM_SPREMEMBE", updatable = false)
	private LocalDateTime datumSpremembe;
	
	@Column(name = "DATUM_ZACETKA", updatable = false)
	private LocalDate datumZacetka;
	
	@Column(name = "KOMENTAR", updatable = false)
	private String komentar;
	
	@Column(name = "N_POGODBE", updatable = false)
	private String nPogodbe;
	
	@Column(name = "N_PRIVEZA", updatable = false)
	private String nPriveza;
	
	@Column(name = "OBJEKT", updatable = false)
	private String objekt;
	
	// Holds the raw status code. The named queries compare it with literal codes, while
	// getContractStatusType converts it through NnstatpogType.fromCode.
	@Column(name = "STATUS", updatable = false)
	private String status;
	
	// The table shows statusOpis for NON_INTERNAL usage and this field for INTERNAL usage, under
	// the same caption. toApiData uses only statusOpis.
	@Column(name = "STATUS_INTERNI_OPIS", updatable = false)
	private String statusInterniOpis;
	
	@Column(name = "STATUS_OPIS", updatable = false)
	private String statusOpis;
	
	@Column(name = "TIP_POGODBE", updatable = false)
	private String tipPogodbe;
	
	@Column(name = "USER_KREIRANJA", updatable = false)
	private String userKreiranja;
	
	@Column(name = "USER_SPREMEMBE", updatable = false)
	private String userSpremembe;
	
	@Column(name = "PLOVILA_IME", updatable = false)
	private String plovilaIme;
	
	@Column(name = "PLOVILA_PODALJSA", updatable = false)
	private String plovilaPodaljsa;

	@Column(name = "PLOVILA_DOLZINA", updatable = false)
	private BigDecimal plovilaDolzina;
	
	@Column(name = "PLOVILA_PURPOSE_OF_USE", updatable = false)
	private String plovilaPurposeOfUse;
	
	@Column(name = "KUPCI_IME", updatable = false)
	private String kupciIme;
	
	@Column(name = "KUPCI_PRIIMEK", updatable = false)
	private String kupciPriimek;
	
	@Column(name = "KUPCI_INT_CODE", updatable = false)
	private String kupciIntCode;
	
	@Column(name = "KUPCI_KODA_JEZIKA", updatable = false)
	private String kupciKodaJezika;
	
	// The form check box maps this column to the Strings "Y" and "N", not to a Boolean like the
	// flag fields.
	@Column(name = "KUPCI_LOYALTY", updatable = false)
	private String kupciLoyalty;
	
	@Column(name = "KUPCI_LOYALTY_CODE", updatable = false)
	private String kupciLoyaltyCode;
	
	@Column(name = "NNPRIVEZ_OBJEKT", updatable = false)
	private String nnprivezObjekt;
	
	@Column(name = "NNPRIVEZ_PRIVEZ", updatable = false)
	private String nnprivezPrivez;
	
	@Column(name = "NNPRIVEZ_DOLZINA", updatable = false)
	private BigDecimal nnprivezDolzina;
	
	@Column(name = "NNOBJEKT_STORAGE", updatable = false)
	private String nnobjektStorage;
	
	// The form combo box binds this field to Nnlocation.id, stored as a Long.
	@Column(name = "NNLOCATION_ID", updatable = false)
	private Long nnlocationId;
	
	@Column(name = "EXTENSION_SEQUENCE_NUMBER", updatable = false)
	private Long extensionSequenceNumber;
	
	@Column(name = "EXTENSION_DATE", updatable = false)
	private LocalDate extensionDate;
	
	@Column(name = "NNPRIVEZ_KATEGORIJA", updatable = false)
	private String nnprivezKategorija;
	
	@Column(name = "OWNER", updatable = false)
	private String owner;
	
	@Column(name = "ID_PRIVEZ", updatable = false)
	private Long idPrivez;
	
	@Column(name = "KUPCI_VRSTA", updatable = false)
	private String kupciVrsta;
	
	@Column(name = "NNOBJEKT_OPIS", updatable = false)
	private String nnobjektOpis;
	
	@Column(name = "NNOBJEKT_INTERNI_OPIS", updatable = false)
	private String nnobjektInterniOpis;
	
	@Column(name = "BLOCK_OUT", updatable = false)
	private String blockOut;
	
	// blockOutFrom and blockOutTo have no property constant and no table or form entry, so they
	// are reachable only through their getters and setters.
	@Column(name = "BLOCK_OUT_FROM", updatable = false)
	private LocalDate blockOutFrom;
	
	@Column(name = "BLOCK_OUT_TO", updatable = false)
	private LocalDate blockOutTo;
	
	@Column(name = "APPROVED_BY", updatable = false)
	private String approvedBy;
	
	@Column(name = "APPROVED_ON", updatable = false)
	private LocalDateTime approvedOn;
	
	@Column(name = "PREVIOUS_PRICE", updatable = false)
	private BigDecimal previousPrice;
	
	@Column(name = "PRICE", updatable = false)
	private BigDecimal price;
	
	// isOwnerSignatureKnown reads only whether this is null, never its value.
	@Column(name = "ID_OWNER_SIGNATURE", updatable = false)
	private Long idOwnerSignature;
	
	@Column(name = "FULLY_CHARGED", updatable = false)
	private String fullyCharged;
	
	@Column(name = "NETO_PRICE", updatable = false)
	private BigDecimal netoPrice;
	
	@Column(name = "NETO_PREVIOUS_PRICE", updatable = false)
	private BigDecimal netoPreviousPrice;
	
	@Column(name = "PRICE_ACTIVE", updatable = false)
	private BigDecimal priceActive;
	
	@Column(name = "NETO_PRICE_ACTIVE", updatable = false)
	private BigDecimal netoPriceActive;
	
	@Column(name = "WEB_PAGE_TEMPLATE_NAME", updatable = false)
	private String webPageTemplateName;
	
	@Column(name = "CONTRACT_TYPE_DESCRIPTION", updatable = false)
	private String contractTypeDescription;
	
	// The type-and-color query keeps only rows where both this field and tipPogodbe are non-null.
	@Column(name = "CONTRACT_TYPE_COLOR", updatable = false)
	private String contractTypeColor;
	
	@Column(name = "CANCEL_COMMENT", updatable = false)
	private String cancelComment;
	
	// The fields from here on are JPA @Transient, so they have no column. An instance freshly
	// loaded by a query has them null, false or empty. @Transient affects only JPA, so Java
	// serialization of this Serializable class still includes them.
	@Transient
	private LocalDate datumZacetkaOd;
	
	@Transient
	private LocalDate datumZacetkaDo;

	@Transient
	private LocalDate datumKoncaOd;
	
	@Transient
	private LocalDate datumKoncaDo;
	
	@Transient
	private LocalDate predvideniDatumKoncaOd;
	
	@Transient
	private LocalDate predvideniDatumKoncaDo;
	
	@Transient
	private LocalDate datumPrekinitveOd;
	
	@Transient
	private LocalDate datumPrekinitveDo;
	
	@Transient
	private LocalDate datumKopijaOd;
	
	@Transient
	private LocalDate datumKopijaDo;
	
	@Transient
	private String lastnikFilter;
	
	@Transient
	private String sampleServiceCode;
	
	@Transient
	private String sampleTimeCategory;
	
	@Transient
	private String samplePriceComparison;
	
	// The flags are Boolean wrappers and can be in three states. null is not the same as false, so
	// callers that unbox them must check for null first.
	@Transient
	private Boolean listWillExtendContract;
	
	@Transient
	private Boolean listOpenContracts;
	
	@Transient
	private Boolean listOnlyUnapproved;
	
	@Transient
	private Boolean listOnlyUnapprovedByUser;
	
	@Transient
	private Boolean listOnlyApproved;
	
	@Transient
	private Boolean listOnlyApprovedByUser;
	
	@Transient
	private Boolean treatOfferAsOpenContract;
	
	@Transient
	private Boolean createNewContract;
	
	@Transient
	private Boolean createOnlyQuote;
	
	@Transient
	private Boolean showSelectionOptions;
	
	@Transient
	private Boolean showBackNavigationOption;
	
	@Transient
	private Boolean copySamplesNotMatchingRules;
	
	@Transient
	private Boolean keepManualPrices;
	
	@Transient
	private Boolean sampleStartDateFromNewContract;
	
	@Transient
	private Boolean sampleEndDateFromNewContract;
	
	@Transient
	private Boolean newContractStartDateIsSameAsOldEndDate;
	
	// Holds whatever Class the caller stores. Nothing in this class reads it.
	@Transient
	private Class<?> callerClass;
	
	@Transient
	private Long idWebCall;
	
	// The setter keeps the caller's list reference rather than a copy, so later changes to that
	// list show through here.
	@Transient
	private List<String> statusExcludeList;
	
	@Transient
	private List<String> tipPogodbeExcludeList;
	
	@Transient
	private Boolean listChildsAfterMaster;
	
	@Transient
	private Boolean filterByUserLocations;
	
	@Transient
	private String mode;
	
	@Transient
	private String extended;
	
	// This is a primitive, so it starts as false rather than null, unlike the Boolean flags above.
	@Transient
	private boolean sentByEmail;
	
	// This is not filled by any query on this entity. It holds only what setSamples stores, as the
	// caller's own reference.
	@Transient
	private List<VMVzorciPs> samples;
	
	// JPA needs a no-argument constructor to create instances when loading query results.
	public VPogodbe() {
		//Default constructor
	}

	// The lowercase letter after "get" makes JavaBeans derive the property name "vPogodbeId",
	// which matches V_POGODBE_ID. Renaming the getter to getVPogodbeId would yield "VPogodbeId",
	// and the match would break.
	public Long getvPogodbeId() {
		return vPogodbeId;
	}

	public void setvPogodbeId(Long vPogodbeId) {
		this.vPogodbeId = vPogodbeId;
	}

	public Long getIdPogodbe() {
		return idPogodbe;
	}

	public void setIdPogodbe(Long idPogodbe) {
		this.idPogodbe = idPogodbe;
	}

	public Long getIdLastnika() {
		return idLastnika;
	}

	public void setIdLastnika(Long idLastnika) {
		this.idLastnika = idLastnika;
	}

	public Long getIdPlovila() {
		return idPlovila;
	}

	public void setIdPlovila(Long idPlovila) {
		this.idPlovila = idPlovila;
	}

	public Long getIdMaster() {
		return idMaster;
	}

	public void setIdMaster(Long idMaster) {
		this.idMaster = idMaster;
	}

	public LocalDate getDatumKonca() {
		return datumKonca;
	}

	public void setDatumKonca(LocalDate datumKonca) {
		this.datumKonca = datumKonca;
	}
	
	public LocalDate getPredvideniDatumKonca() {
		return predvideniDatumKonca;
	}

	public void setPredvideniDatumKonca(LocalDate predvideniDatumKonca) {
		this.predvideniDatumKonca = predvideniDatumKonca;
	}

	public LocalDateTime getDatumKreiranja() {
		return datumKreiranja;
	}

	public void setDatumKreiranja(LocalDateTime datumKreiranja) {
		this.datumKreiranja = datumKreiranja;
	}

	public LocalDate getDatumPrekinitve() {
		return datumPrekinitve;
	}

	public void setDatumPrekinitve(LocalDate datumPrekinitve) {
		this.datumPrekinitve = datumPrekinitve;
	}

	public LocalDate getDatumSklenitve() {
		return datumSklenitve;
	}

	public void setDatumSklenitve(LocalDate datumSklenitve) {
		this.datumSklenitve = datumSklenitve;
	}

	public LocalDateTime getDatumSpremembe() {
		return datumSpremembe;
	}

	public void setDatumSpremembe(LocalDateTime datumSpremembe) {
		this.datumSpremembe = datumSpremembe;
	}

	public LocalDate getDatumZacetka() {
		return datumZacetka;
	}

	public void setDatumZacetka(LocalDate datumZacetka) {
		this.datumZacetka = datumZacetka;
	}

	public String getKomentar() {
		return komentar;
	}

	public void setKomentar(String komentar) {
		this.komentar = komentar;
	}

	// The same naming rule as getvPogodbeId applies here: the derived property name is "nPogodbe",
	// which equals N_POGODBE, as the table and form entries need.
	public String getnPogodbe() {
		return nPogodbe;
	}

	public void setnPogodbe(String nPogodbe) {
		this.nPogodbe = nPogodbe;
	}

	// The lowercase "n" keeps the derived property name equal to N_PRIVEZA.
	public String getnPriveza() {
		return nPriveza;
	}

	public void setnPriveza(String nPriveza) {
		this.nPriveza = nPriveza;
	}

	public String getObjekt() {
		return objekt;
	}

	public void setObjekt(String objekt) {
		this.objekt = objekt;
	}

	// The status codes returned here are the ones the named query conditions test, such as 'R' and
	// 'S'.
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStatusInterniOpis() {
		return statusInterniOpis;
	}

	public void setStatusInterniOpis(String statusInterniOpis) {
		this.statusInterniOpis = statusInterniOpis;
	}

	public String getStatusOpis() {
		return statusOpis;
	}

	public void setStatusOpis(String statusOpis) {
		this.statusOpis = statusOpis;
	}

	public String getTipPogodbe() {
		return tipPogodbe;
	}

	public void setTipPogodbe(String tipPogodbe) {
		this.tipPogodbe = tipPogodbe;
	}

	public String getUserKreiranja() {
		return userKreiranja;
	}

	public void setUserKreiranja(String userKreiranja) {
		this.userKreiranja = userKreiranja;
	}

	public String getUserSpremembe() {
		return userSpremembe;
	}

	public void setUserSpremembe(String userSpremembe) {
		this.userSpremembe = userSpremembe;
	}

	public String getPlovilaIme() {
		return plovilaIme;
	}

	public void setPlovilaIme(String plovilaIme) {
		this.plovilaIme = plovilaIme;
	}

	public String getPlovilaPodaljsa() {
		return plovilaPodaljsa;
	}

	public void setPlovilaPodaljsa(String plovilaPodaljsa) {
		this.plovilaPodaljsa = plovilaPodaljsa;
	}

	public BigDecimal getPlovilaDolzina() {
		return plovilaDolzina;
	}

	public void setPlovilaDolzina(BigDecimal plovilaDolzina) {
		this.plovilaDolzina = plovilaDolzina;
	}

	public String getPlovilaPurposeOfUse() {
		return plovilaPurposeOfUse;
	}
	
	public void setPlovilaPurposeOfUse(String plovilaPurposeOfUse) {
		this.plovilaPurposeOfUse = plovilaPurposeOfUse;
	}

	public String getKupciIme() {
		return kupciIme;
	}

	public void setKupciIme(String kupciIme) {
		this.kupciIme = kupciIme;
	}
	
	public String getKupciPriimek() {
		return kupciPriimek;
	}

	public void setKupciPriimek(String kupciPriimek) {
		this.kupciPriimek = kupciPriimek;
	}

	public String getKupciIntCode() {
		return kupciIntCode;
	}

	public void setKupciIntCode(String kupciIntCode) {
		this.kupciIntCode = kupciIntCode;
	}
	
	public String getKupciKodaJezika() {
		return kupciKodaJezika;
	}

	public void setKupciKodaJezika(String kupciKodaJezika) {
		this.kupciKodaJezika = kupciKodaJezika;
	}
	
	public String getKupciLoyalty() {
		return kupciLoyalty;
	}

	public void setKupciLoyalty(String kupciLoyalty) {
		this.kupciLoyalty = kupciLoyalty;
	}
	
	public String getKupciLoyaltyCode() {
		return kupciLoyaltyCode;
	}

	public void setKupciLoyaltyCode(String kupciLoyaltyCode) {
		this.kupciLoyaltyCode = kupciLoyaltyCode;
	}

	public String getNnprivezObjekt() {
		return nnprivezObjekt;
	}

	public void setNnprivezObjekt(String nnprivezObjekt) {
		this.nnprivezObjekt = nnprivezObjekt;
	}

	public String getNnprivezPrivez() {
		return nnprivezPrivez;
	}

	public void setNnprivezPrivez(String nnprivezPrivez) {
		this.nnprivezPrivez = nnprivezPrivez;
	}

	public BigDecimal getNnprivezDolzina() {
		return nnprivezDolzina;
	}

	public void setNnprivezDolzina(BigDecimal nnprivezDolzina) {
		this.nnprivezDolzina = nnprivezDolzina;
	}
	
	public String getNnobjektStorage() {
		return nnobjektStorage;
	}

	public void setNnobjektStorage(String nnobjektStorage) {
		this.nnobjektStorage = nnobjektStorage;
	}

	public Long getNnlocationId() {
		return nnlocationId;
	}

	public void setNnlocationId(Long nnlocationId) {
		this.nnlocationId = nnlocationId;
	}
	
	public Long getExtensionSequenceNumber() {
		return extensionSequenceNumber;
	}

	public void setExtensionSequenceNumber(Long extensionSequenceNumber) {
		this.extensionSequenceNumber = extensionSequenceNumber;
	}

	public LocalDate getExtensionDate() {
		return extensionDate;
	}

	public void setExtensionDate(LocalDate extensionDate) {
		this.extensionDate = extensionDate;
	}

	public String getNnprivezKategorija() {
		return nnprivezKategorija;
	}

	public void setNnprivezKategorija(String nnprivezKategorija) {
		this.nnprivezKategorija = nnprivezKategorija;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}
	
	public Long getIdPrivez() {
		return idPrivez;
	}

	public void setIdPrivez(Long idPrivez) {
		this.idPrivez = idPrivez;
	}
	
	public String getKupciVrsta() {
		return kupciVrsta;
	}

	public void setKupciVrsta(String kupciVrsta) {
		this.kupciVrsta = kupciVrsta;
	}
	
	public String getNnobjektOpis() {
		return nnobjektOpis;
	}

	public void setNnobjektOpis(String nnobjektOpis) {
		this.nnobjektOpis = nnobjektOpis;
	}
	
	public String getNnobjektInterniOpis() {
		return nnobjektInterniOpis;
	}

	public void setNnobjektInterniOpis(String nnobjektInterniOpis) {
		this.nnobjektInterniOpis = nnobjektInterniOpis;
	}
	
	public String getBlockOut() {
		return blockOut;
	}

	public void setBlockOut(String blockOut) {
		this.blockOut = blockOut;
	}
	
	// This field is not listed in the table or form sets, so these accessors are its only route in
	// or out.
	public LocalDate getBlockOutFrom() {
		return blockOutFrom;
	}
	
	public void setBlockOutFrom(LocalDate blockOutFrom) {
		this.blockOutFrom = blockOutFrom;
	}
	
	public LocalDate getBlockOutTo() {
		return blockOutTo;
	}
	
	public void setBlockOutTo(LocalDate blockOutTo) {
		this.blockOutTo = blockOutTo;
	}
	
	public String getApprovedBy() {
		return approvedBy;
	}
	
	public void setApprovedBy(String approvedBy) {
		this.approvedBy = approvedBy;
	}
	
	public LocalDateTime getApprovedOn() {
		return approvedOn;
	}
	
	public void setApprovedOn(LocalDateTime approvedOn) {
		this.approvedOn = approvedOn;
	}

	public BigDecimal getPreviousPrice() {
		return previousPrice;
	}

	public void setPreviousPrice(BigDecimal previousPrice) {
		this.previousPrice = previousPrice;
	}

	public BigDecimal getPrice() {
		return price;
	}

	public void setPrice(BigDecimal price) {
		this.price = price;
	}
	
	public Long getIdOwnerSignature() {
		return idOwnerSignature;
	}

	public void setIdOwnerSignature(Long idOwnerSignature) {
		this.idOwnerSignature = idOwnerSignature;
	}
	
	public String getFullyCharged() {
		return fullyCharged;
	}

	public void setFullyCharged(String fullyCharged) {
		this.fullyCharged = fullyCharged;
	}

	public BigDecimal getNetoPrice() {
		return netoPrice;
	}

	public void setNetoPrice(BigDecimal netoPrice) {
		this.netoPrice = netoPrice;
	}

	public BigDecimal getPriceActive() {
		return priceActive;
	}

	public void setPriceActive(BigDecimal priceActive) {
		this.priceActive = priceActive;
	}

	public BigDecimal getNetoPriceActive() {
		return netoPriceActive;
	}

	public void setNetoPriceActive(BigDecimal netoPriceActive) {
		this.netoPriceActive = netoPriceActive;
	}

	public BigDecimal getNetoPreviousPrice() {
		return netoPreviousPrice;
	}

	public void setNetoPreviousPrice(BigDecimal netoPreviousPrice) {
		this.netoPreviousPrice = netoPreviousPrice;
	}
	
	public String getWebPageTemplateName() {
		return webPageTemplateName;
	}

	public void setWebPageTemplateName(String webPageTemplateName) {
		this.webPageTemplateName = webPageTemplateName;
	}

	public String getContractTypeDescription() {
		return contractTypeDescription;
	}

	public void setContractTypeDescription(String contractTypeDescription) {
		this.contractTypeDescription = contractTypeDescription;
	}

	// The type-and-color named query requires this value to be non-null.
	public String getContractTypeColor() {
		return contractTypeColor;
	}

	public void setContractTypeColor(String contractTypeColor) {
		this.contractTypeColor = contractTypeColor;
	}

	public String getCancelComment() {
		return cancelComment;
	}

	public void setCancelComment(String cancelComment) {
		this.cancelComment = cancelComment;
	}

	// Returns idPogodbe, not the @Id column vPogodbeId, so option lists built from this value
	// identify rows by idPogodbe. A blank instance returns null.
	@Override
	@Transient
	public Object getValue() {
		return idPogodbe;
	}

	// getName and getInternalDesc both return nPogodbe, so the internal and the external display
	// text are always the same.
	@Override
	@Transient
	public String getName() {
		return nPogodbe;
	}

	@Override
	@Transient
	public String getInternalDesc() {
		return nPogodbe;
	}

	// Always returns null; callers get no property id from this class.
	@Transient
	public String getSelectPropertyId() {
		return null;
	}

	// Only master rows, where idMaster is null, can be selected; every child row returns false.
	@Transient
	public boolean isSelectable() {
		return isMaster();
	}
	
	// Under field access, JPA takes the mapping from field annotations. @Transient on these
	// getters therefore neither adds nor removes columns.
	@Transient
	public LocalDate getDatumZacetkaOd() {
		return datumZacetkaOd;
	}

	public void setDatumZacetkaOd(LocalDate datumZacetkaOd) {
		this.datumZacetkaOd = datumZacetkaOd;
	}

	@Transient
	public LocalDate getDatumZacetkaDo() {
		return datumZacetkaDo;
	}

	public void setDatumZacetkaDo(LocalDate datumZacetkaDo) {
		this.datumZacetkaDo = datumZacetkaDo;
	}

	@Transient
	public LocalDate getDatumKoncaOd() {
		return datumKoncaOd;
	}

	public void setDatumKoncaOd(LocalDate datumKoncaOd) {
		this.datumKoncaOd = datumKoncaOd;
	}

	@Transient
	public LocalDate getDatumKoncaDo() {
		return datumKoncaDo;
	}

	public void setDatumKoncaDo(LocalDate datumKoncaDo) {
		this.datumKoncaDo = datumKoncaDo;
	}
	
	@Transient
	public LocalDate getPredvideniDatumKoncaOd() {
		return predvideniDatumKoncaOd;
	}

	public void setPredvideniDatumKoncaOd(LocalDate predvideniDatumKoncaOd) {
		this.predvideniDatumKoncaOd = predvideniDatumKoncaOd;
	}

	@Transient
	public LocalDate getPredvideniDatumKoncaDo() {
		return predvideniDatumKoncaDo;
	}

	public void setPredvideniDatumKoncaDo(LocalDate predvideniDatumKoncaDo) {
		this.predvideniDatumKoncaDo = predvideniDatumKoncaDo;
	}
	
	@Transient
	public LocalDate getDatumPrekinitveOd() {
		return datumPrekinitveOd;
	}

	public void setDatumPrekinitveOd(LocalDate datumPrekinitveOd) {
		this.datumPrekinitveOd = datumPrekinitveOd;
	}

	@Transient
	public LocalDate getDatumPrekinitveDo() {
		return datumPrekinitveDo;
	}

	public void setDatumPrekinitveDo(LocalDate datumPrekinitveDo) {
		this.datumPrekinitveDo = datumPrekinitveDo;
	}
	
	@Transient
	public LocalDate getDatumKopijaOd() {
		return datumKopijaOd;
	}

	public void setDatumKopijaOd(LocalDate datumKopijaOd) {
		this.datumKopijaOd = datumKopijaOd;
	}

	@Transient
	public LocalDate getDatumKopijaDo() {
		return datumKopijaDo;
	}

	public void setDatumKopijaDo(LocalDate datumKopijaDo) {
		this.datumKopijaDo = datumKopijaDo;
	}
	
	@Transient
	public String getLastnikFilter() {
		return lastnikFilter;
	}

	public void setLastnikFilter(String lastnikFilter) {
		this.lastnikFilter = lastnikFilter;
	}
	
	@Transient
	public String getSampleServiceCode() {
		return sampleServiceCode;
	}

	public void setSampleServiceCode(String sampleServiceCode) {
		this.sampleServiceCode = sampleServiceCode;
	}
	
	@Transient
	public String getSampleTimeCategory() {
		return sampleTimeCategory;
	}

	public void setSampleTimeCategory(String sampleTimeCategory) {
		this.sampleTimeCategory = sampleTimeCategory;
	}
	
	@Transient
	public String getSamplePriceComparison() {
		return samplePriceComparison;
	}

	public void setSamplePriceComparison(String samplePriceComparison) {
		this.samplePriceComparison = samplePriceComparison;
	}
	
	// Returns the stored wrapper, which may be null when no caller has set it.
	@Transient
	public Boolean getListWillExtendContract() {
		return listWillExtendContract;
	}

	public void setListWillExtendContract(Boolean listWillExtendContract) {
		this.listWillExtendContract = listWillExtendContract;
	}
	
	@Transient
	public Boolean getListOpenContracts() {
		return listOpenContracts;
	}

	public void setListOpenContracts(Boolean listOpenContracts) {
		this.listOpenContracts = listOpenContracts;
	}
	
	@Transient
	public Boolean getListOnlyUnapproved() {
		return listOnlyUnapproved;
	}

	public void setListOnlyUnapproved(Boolean listOnlyUnapproved) {
		this.listOnlyUnapproved = listOnlyUnapproved;
	}
	
	@Transient
	public Boolean getListOnlyUnapprovedByUser() {
		return listOnlyUnapprovedByUser;
	}

	public void setListOnlyUnapprovedByUser(Boolean listOnlyUnapprovedByUser) {
		this.listOnlyUnapprovedByUser = listOnlyUnapprovedByUser;
	}
	
	@Transient
	public Boolean getListOnlyApproved() {
		return listOnlyApproved;
	}

	public void setListOnlyApproved(Boolean listOnlyApproved) {
		this.listOnlyApproved = listOnlyApproved;
	}
	
	@Transient
	public Boolean getListOnlyApprovedByUser() {
		return listOnlyApprovedByUser;
	}

	public void setListOnlyApprovedByUser(Boolean listOnlyApprovedByUser) {
		this.listOnlyApprovedByUser = listOnlyApprovedByUser;
	}
	
	@Transient
	public Boolean getTreatOfferAsOpenContract() {
		return treatOfferAsOpenContract;
	}

	public void setTreatOfferAsOpenContract(Boolean treatOfferAsOpenContract) {
		this.treatOfferAsOpenContract = treatOfferAsOpenContract;
	}
	
	@Transient
	public Boolean getCreateNewContract() {
		return createNewContract;
	}

	public void setCreateNewContract(Boolean createNewContract) {
		this.createNewContract = createNewContract;
	}

	@Transient
	public Boolean getCreateOnlyQuote() {
		return createOnlyQuote;
	}

	public void setCreateOnlyQuote(Boolean createOnlyQuote) {
		this.createOnlyQuote = createOnlyQuote;
	}
	
	@Transient
	public Boolean getShowSelectionOptions() {
		return showSelectionOptions;
	}

	public void setShowSelectionOptions(Boolean showSelectionOptions) {
		this.showSelectionOptions = showSelectionOptions;
	}

	@Transient
	public Boolean getShowBackNavigationOption() {
		return showBackNavigationOption;
	}

	public void setShowBackNavigationOption(Boolean showBackNavigationOption) {
		this.showBackNavigationOption = showBackNavigationOption;
	}
	
	@Transient
	public Boolean getCopySamplesNotMatchingRules() {
		return copySamplesNotMatchingRules;
	}

	public void setCopySamplesNotMatchingRules(Boolean copySamplesNotMatchingRules) {
		this.copySamplesNotMatchingRules = copySamplesNotMatchingRules;
	}
	
	@Transient
	public Boolean getKeepManualPrices() {
		return keepManualPrices;
	}

	public void setKeepManualPrices(Boolean keepManualPrices) {
		this.keepManualPrices = keepManualPrices;
	}

	@Transient
	public Boolean getSampleStartDateFromNewContract() {
		return sampleStartDateFromNewContract;
	}

	public void setSampleStartDateFromNewContract(Boolean sampleStartDateFromNewContract) {
		this.sampleStartDateFromNewContract = sampleStartDateFromNewContract;
	}
	
	@Transient
	public Boolean getSampleEndDateFromNewContract() {
		return sampleEndDateFromNewContract;
	}

	public void setSampleEndDateFromNewContract(Boolean sampleEndDateFromNewContract) {
		this.sampleEndDateFromNewContract = sampleEndDateFromNewContract;
	}
	
	@Transient
	public Boolean getNewContractStartDateIsSameAsOldEndDate() {
		return newContractStartDateIsSameAsOldEndDate;
	}

	public void setNewContractStartDateIsSameAsOldEndDate(Boolean newContractStartDateIsSameAsOldEndDate) {
		this.newContractStartDateIsSameAsOldEndDate = newContractStartDateIsSameAsOldEndDate;
	}

	// Returned exactly as stored; this class never sets it itself.
	@Transient
	public Class<?> getCallerClass() {
		return callerClass;
	}

	public void setCallerClass(Class<?> callerClass) {
		this.callerClass = callerClass;
	}

	@Transient
	public Long getIdWebCall() {
		return idWebCall;
	}

	public void setIdWebCall(Long idWebCall) {
		this.idWebCall = idWebCall;
	}

	// Returns the same list reference that was passed to the setter, or null if none was set.
	@Transient
	public List<String> getStatusExcludeList() {
		return statusExcludeList;
	}

	public void setStatusExcludeList(List<String> statusExcludeList) {
		this.statusExcludeList = statusExcludeList;
	}

	@Transient
	public List<String> getTipPogodbeExcludeList() {
		return tipPogodbeExcludeList;
	}

	public void setTipPogodbeExcludeList(List<String> tipPogodbeExcludeList) {
		this.tipPogodbeExcludeList = tipPogodbeExcludeList;
	}
	
	@Transient
	public Boolean getListChildsAfterMaster() {
		return listChildsAfterMaster;
	}

	public void setListChildsAfterMaster(Boolean listChildsAfterMaster) {
		this.listChildsAfterMaster = listChildsAfterMaster;
	}
	
	@Transient
	public Boolean getFilterByUserLocations() {
		return filterByUserLocations;
	}

	public void setFilterByUserLocations(Boolean filterByUserLocations) {
		this.filterByUserLocations = filterByUserLocations;
	}

	@Transient
	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	@Transient
	public String getExtended() {
		return extended;
	}

	public void setExtended(String extended) {
		this.extended = extended;
	}

	@Transient
	public boolean isSentByEmail() {
		return sentByEmail;
	}

	public void setSentByEmail(boolean sentByEmail) {
		this.sentByEmail = sentByEmail;
	}

	// Returns the list stored by setSamples, or null; it is never loaded automatically.
	@Transient
	public List<VMVzorciPs> getSamples() {
		return samples;
	}

	public void setSamples(List<VMVzorciPs> samples) {
		this.samples = samples;
	}

	// True whenever idPlovila is set. The storage-berth queries return only rows for which this
	// would be false.
	@Transient
	public boolean isVesselKnown() {
		return Objects.nonNull(idPlovila);
	}

	// Reads only whether idLastnika is null.
	@Transient
	public boolean isOwnerKnown() {
		return Objects.nonNull(idLastnika);
	}

	// Converts the code each time it is called, with no caching. What it yields for a null or
	// unknown code is up to NnstatpogType.fromCode. The predicates below compare the result by
	// identity with enum constants, so any result other than the tested constant gives false.
	@Transient
	public NnstatpogType getContractStatusType() {
		return NnstatpogType.fromCode(status);
	}

	@Transient
	public boolean isOpen() {
		// True only when the converted type is exactly NnstatpogType.OPEN.
		if (getContractStatusType() == NnstatpogType.OPEN) {
			return true;
		} else {
			return false;
		}
	}

	@Transient
	public boolean isActive() {
		// True only when the converted type is exactly NnstatpogType.ACTIVE.
		if (getContractStatusType() == NnstatpogType.ACTIVE) {
			return true;
		} else {
			return false;
		}
	}

	@Transient
	public boolean isOpenOrActive() {
		// Returns false only when both checks fail, so this calls getContractStatusType twice. For
		// a status that converts to ACTIVE, isOpen is false and isActive is true, so the result is
		// true.
		if (!isOpen() && !isActive()) {
			return false;
		} else {
			return true;
		}
	}

	@Transient
	public boolean isExpired() {
		// True only when the converted type is exactly NnstatpogType.EXPIRED.
		if (getContractStatusType() == NnstatpogType.EXPIRED) {
			return true;
		} else {
			return false;
		}
	}

	@Transient
	public boolean isCancelled() {
		// Both CANCELLED and CANCELLATION count as cancelled; any other type, including null,
		// returns false.
		NnstatpogType type = getContractStatusType();
		if (type != NnstatpogType.CANCELLED && type != NnstatpogType.CANCELLATION) {
			return false;
		} else {
			return true;
		}
	}

	@Transient
	public boolean isMaster() {
		// isChild is its exact complement, so every instance is either a master or a child, never
		// both.
		return Objects.isNull(idMaster);
	}

	@Transient
	public boolean isChild() {
		return Objects.nonNull(idMaster);
	}

	@Transient
	public boolean isContractExtend() {
		// Returns true for a null mode through the first test, and true for exactly "E" through
		// the second. Any other value returns false, for example "S" or "". A freshly built
		// instance therefore counts as an extend, not a search.
		if (Objects.isNull(mode) || StringUtils.emptyIfNull(mode).equals("E")) {
			return true;
		} else {
			return false;
		}
	}

	@Transient
	public boolean isSearch() {
		// Only an exact, case-sensitive "S" gives true. This and isContractExtend's "E" test
		// cannot both pass for the same non-null mode.
		return StringUtils.emptyIfNull(mode).equals("S");
	}

	@Transient
	public boolean isOwnerSignatureKnown() {
		// True as soon as idOwnerSignature is set, whatever its value.
		return Objects.nonNull(idOwnerSignature);
	}

	@Override
	@Transient
	public Contract toApiData() {
		// Builds a new Contract on every call, so changes to the result never flow back into this
		// entity.
		Contract data = new Contract();
		data.setContractId(getIdPogodbe());
		data.setCustomerId(getIdLastnika());
		data.setBoatId(getIdPlovila());
		data.setNumber(getnPogodbe());
		data.setDateFrom(getDatumZacetka());
		data.setDateTo(getDatumKonca());
		// Guards against a null creation timestamp. A value with any time of day becomes just its
		// calendar day.
		data.setDateCreated(getDatumKreiranja() != null ? getDatumKreiranja().toLocalDate() : null);
		data.setCancellationDate(getDatumPrekinitve());
		// The readable statusOpis goes to status and the raw code goes to statusCode, so API users
		// get both forms.
		data.setStatus(getStatusOpis());
		data.setStatusCode(getStatus());
		data.setBoatName(getPlovilaIme());
		// Only the fields set above are filled. The prices, berth and approval data stay at
		// whatever Contract's own defaults are.
		return data;
	}

}
