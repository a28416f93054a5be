/*
 * Maps one location record to its table as a JPA entity and adds the metadata that the shared
 * table and form components read to show it. Named queries select locations by code, description,
 * company, group, profit center or merchant UUID. The property-name constants tie those queries,
 * the column, caption and position annotations, and the getters together. Persistent columns are
 * reached through the getters, because @Id sits on getId. Transient getters carry screen state,
 * filter criteria and derived secondary measures. The ValueNameRetrievable and ApiDataConvertible
 * methods let the entity act as a combo-box item and turn it into the API's Location object.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Locale;
import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.SequenceGenerator;
import javax.persistence.Transient;

import si.galsavo.common.annotations.FormProperties;
import si.galsavo.common.annotations.FormPropertiesSet;
import si.galsavo.common.annotations.FormPropertiesSets;
import si.galsavo.common.annotations.TableProperties;
import si.galsavo.common.annotations.TablePropertiesSet;
import si.galsavo.common.annotations.TablePropertiesSets;
import si.galsavo.common.data.NameValueData;
import si.galsavo.common.enums.BaseLocaleID;
import si.galsavo.common.enums.FieldType;
import si.galsavo.common.interfaces.ApiDataConvertible;
import si.galsavo.common.interfaces.ValueNameRetrievable;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.mm.api.common.data.Location;
import si.galsavo.mm.ejb.SettingsEJB;

/**
 * Every named query except QUERY_NAME_GET_ALL_FOR_MERCHANT_UUID keeps only rows whose akt is
 * exactly 'Y'. That UUID query also returns inactive rows. Only the company and group lookups sort
 * by id ascending. The launch query keeps active locations whose id appears as nnlocationId on an
 * Nndvigal row with onlineBooking 'Y'. The table sets list columns in position order, 10 before
 * 20. The quick multiple selection set puts an editable Boolean check box for SELECTED in front of
 * the description. The form set binds each combo box to its bean class through beanPropertyId.
 * Each Y/N check box writes the string "Y" or "N", never a Boolean.
 */
@Entity
@NamedQueries(value = {
		@NamedQuery(name = Nnlocation.QUERY_NAME_GET_ALL_ACTIVE_BY_ID,
				query = "SELECT L FROM Nnlocation L WHERE L.id = :id AND L.akt = 'Y'"),
		@NamedQuery(name = Nnlocation.QUERY_NAME_GET_ALL_ACTIVE_BY_SIFRA,
				query = "SELECT L FROM Nnlocation L WHERE L.sifra = :sifra AND L.akt = 'Y'"),
		@NamedQuery(name = Nnlocation.QUERY_NAME_GET_ALL_ACTIVE_BY_OPIS,
				query = "SELECT L FROM Nnlocation L WHERE L.opis = :opis AND L.akt = 'Y'"),
		@NamedQuery(name = Nnlocation.QUERY_NAME_GET_ALL_ACTIVE_WITH_NON_NULL_STEVILKA,
				query = "SELECT L FROM Nnlocation L WHERE L.akt = 'Y' AND L.stevilka IS NOT NULL"),
		@NamedQuery(name = Nnlocation.QUERY_NAME_GET_ALL_ACTIVE_BY_NNFIRMA_ID, 
				query = "SELECT L FROM Nnlocation L WHERE L.nnfirmaId = :nnfirmaId AND L.akt = 'Y' ORDER BY L.id ASC"),
		@NamedQuery(name = Nnlocation.QUERY_NAME_GET_ALL_ACTIVE_BY_ID_GROUP,
				query = "SELECT L FROM Nnlocation L WHERE L.idGroup = :idGroup AND L.akt = 'Y' ORDER BY L.id ASC"),
		@NamedQuery(name = Nnlocation.QUERY_NAME_GET_ALL_ACTIVE, 
				query = "SELECT L FROM Nnlocation L WHERE L.akt = 'Y'"),
		@NamedQuery(name = Nnlocation.QUERY_NAME_GET_ALL_ACTIVE_BY_PROFIT_CENTER, 
			query = "SELECT L FROM Nnlocation L WHERE L.akt = 'Y' AND L.profitCenter = :profitCenter"),
		@NamedQuery(name = Nnlocation.QUERY_NAME_GET_ALL_ACTIVE_FOR_LAUNCH_MY_BOAT, 
			query = "SELECT L FROM Nnlocation L WHERE L.akt = 'Y' AND L.id IN (select N.nnlocationId from Nndvigal N where N.onlineBooking='Y')"),
		@NamedQuery(name = Nnlocation.QUERY_NAME_GET_ALL_ACTIVE_FOR_MERCHANT_UUID,
			query = "SELECT L FROM Nnlocation L WHERE L.merchantUuid = :merchantUuid AND L.akt = 'Y'"),
		@NamedQuery(name = Nnlocation.QUERY_NAME_GET_ALL_FOR_MERCHANT_UUID,
			query = "SELECT L FROM Nnlocation L WHERE L.merchantUuid = :merchantUuid")
})
@TablePropertiesSets(tablePropertiesSets = {
		@TablePropertiesSet(id = "default", tableProperties = {
				@TableProperties(propertyId = Nnlocation.OPIS, captionKey = "DESCRIPTION_NS", position = 10),
				@TableProperties(propertyId = Nnlocation.SIFRA, captionKey = "CODE_NS", position = 20),
				@TableProperties(propertyId = Nnlocation.SITE_CODE, captionKey = "SITE_CODE_NS", position = 30),
				@TableProperties(propertyId = Nnlocation.STEVILKA, captionKey = "NUMBER_NS", position = 40),
				@TableProperties(propertyId = Nnlocation.DOLZINA, captionKey = "LENGTH_NS", position = 50),
				@TableProperties(propertyId = Nnlocation.DOLZINA_SECONDARY, captionKey = "SECONDARY_LENGTH", position = 55),
				@TableProperties(propertyId = Nnlocation.SIRINA, captionKey = "WIDTH_NS", position = 60),
				@TableProperties(propertyId = Nnlocation.SIRINA_SECONDARY, captionKey = "SECONDARY_WIDTH", position = 65),
				@TableProperties(propertyId = Nnlocation.BARVA, captionKey = "COLOR_NS", position = 70)}),
		@TablePropertiesSet(id = Nnlocation.TABLE_PROPERTY_QUICK_SELECTION, tableProperties = {
				@TableProperties(propertyId = Nnlocation.OPIS, captionKey = "MARINA_LOCATION", position = 10)
		}),
		@TablePropertiesSet(id = Nnlocation.TABLE_PROPERTY_QUICK_MULTIPLE_SELECTION, tableProperties = {
				@TableProperties(propertyId = Nnlocation.SELECTED, widthPoints = 25, position = 10,
				formFieldReadOnly = false, formFieldType = FieldType.CHECK_BOX, formFieldWidthPoints = 50, formFieldCheckBoxMapClass = Boolean.class),
				@TableProperties(propertyId = Nnlocation.OPIS, captionKey = "MARINA_LOCATION", position = 20)
		})
})
@FormPropertiesSets(formPropertiesSets = {
		@FormPropertiesSet(id = "default", formProperties = {
				@FormProperties(propertyId = Nnlocation.ID, captionKey = "MARINA_LOCATION",
					fieldType = FieldType.COMBO_BOX, beanClass = Nnlocation.class, beanIdClass = Long.class, beanPropertyId = "id"),
				@FormProperties(propertyId = Nnlocation.STEVILKA, captionKey = "NUMBER_NS", fieldType = FieldType.TEXT_FIELD),
				@FormProperties(propertyId = Nnlocation.SIFRA, captionKey = "CODE_NS", fieldType = FieldType.TEXT_FIELD),
				@FormProperties(propertyId = Nnlocation.OPIS, captionKey = "DESCRIPTION_NS", fieldType = FieldType.TEXT_FIELD),
				@FormProperties(propertyId = Nnlocation.INTERNI_OPIS, captionKey = "INTERNAL_DESCRIPTION", fieldType = FieldType.TEXT_FIELD),
				@FormProperties(propertyId = Nnlocation.DOLZINA, captionKey = "LENGTH_NS", fieldType = FieldType.TEXT_FIELD),
				@FormProperties(propertyId = Nnlocation.SIRINA, captionKey = "WIDTH_NS", fieldType = FieldType.TEXT_FIELD),
				@FormProperties(propertyId = Nnlocation.BARVA, captionKey = "COLOR_NS", fieldType = FieldType.TEXT_FIELD),
				@FormProperties(propertyId = Nnlocation.SVG, captionKey = "SVG", fieldType = FieldType.TEXT_FIELD),
				@FormProperties(propertyId = Nnlocation.SVG_OBLIKA_TOP, captionKey = "TOP_SHAPE", fieldType = FieldType.TEXT_AREA),
				@FormProperties(propertyId = Nnlocation.PICTURE_UNIT_METER_RATIO, captionKey = "PICTURE_UNIT_METER_RATIO", fieldType = FieldType.TEXT_FIELD),
				@FormProperties(propertyId = Nnlocation.PICTURE_UNIT_METER_RATIO_SHELF, captionKey = "PICTURE_UNIT_METER_RATIO", fieldType = FieldType.TEXT_FIELD),
				@FormProperties(propertyId = Nnlocation.STORE_ID, captionKey = "STORE_ID", fieldType = FieldType.TEXT_FIELD),
				@FormProperties(propertyId = Nnlocation.TERMINAL_ID, captionKey = "TERMINAL_ID", fieldType = FieldType.TEXT_FIELD),
				@FormProperties(propertyId = Nnlocation.MERCHANT_UUID, captionKey = "MERCHANT_UUID", fieldType = FieldType.TEXT_FIELD),
				@FormProperties(propertyId = Nnlocation.API_KEY, captionKey = "API_KEY", fieldType = FieldType.TEXT_FIELD),
				@FormProperties(propertyId = Nnlocation.API_PASSPHRASE, captionKey = "API_PASSPHRASE", fieldType = FieldType.PASSWORD_FIELD),
				@FormProperties(propertyId = Nnlocation.CREDIT_CARD_COMMISSION, captionKey = "CREDIT_CARD_COMMISSION", fieldType = FieldType.TEXT_FIELD),
				@FormProperties(propertyId = Nnlocation.SITE_CODE, captionKey = "SITE_CODE_NS", fieldType = FieldType.TEXT_FIELD),
				@FormProperties(propertyId = Nnlocation.WEBSITE_URL, captionKey = "WEBSITE_NS", fieldType = FieldType.TEXT_FIELD),
				@FormProperties(propertyId = Nnlocation.DOCK_WALK_RESET_TIME, captionKey = "DOCKWALK_STATE_RESET_TIME", fieldType = FieldType.TEXT_FIELD),
				@FormProperties(propertyId = Nnlocation.NNFIRMA_ID, captionKey = "COMPANY_NS",
					fieldType = FieldType.COMBO_BOX, beanClass = Nnfirma.class, beanIdClass = Long.class, beanPropertyId = "id"),
				@FormProperties(propertyId = Nnlocation.DEFAULT_BERTH_LOCATION, captionKey = "DEFAULT_BERTH_LOCATION",
					fieldType = FieldType.COMBO_BOX, beanClass = Nnobjekt.class, beanIdClass = String.class, beanPropertyId = "sifra"),
				@FormProperties(propertyId = Nnlocation.PROFIT_CENTER, captionKey = "DEFAULT_PROFIT_CENTER",
					fieldType = FieldType.COMBO_BOX, beanClass = Nnpc.class, beanIdClass = String.class, beanPropertyId = "sifra"),
				@FormProperties(propertyId = Nnlocation.PROFIT_CENTER_INTERNAL, captionKey = "DEFAULT_INTERNAL_PROFIT_CENTER",
					fieldType = FieldType.COMBO_BOX, beanClass = Nnpc.class, beanIdClass = String.class, beanPropertyId = "sifra"),
				@FormProperties(propertyId = Nnlocation.DOCUMENT_NUMBERING_CODE, captionKey = "DOCUMENT_NUMBERING_CODE", fieldType = FieldType.TEXT_FIELD),
				@FormProperties(propertyId = Nnlocation.SUBLEASE_OWNER_PAYMENT_SHARE, captionKey = "PAYMENT_SHARE_FOR_SUBLEASE_OWNER", fieldType = FieldType.TEXT_FIELD),
				@FormProperties(propertyId = Nnlocation.SUBLEASE_CALCULATION_TYPE, captionKey = "SUBLEASE_CALCULATION",
					fieldType = FieldType.COMBO_BOX, beanClass = BerthSubleaseCalcType.class, beanIdClass = Long.class, beanPropertyId = "id"),
				@FormProperties(propertyId = Nnlocation.SUBLEASE_INVOICE_DATE, captionKey = "SUBLEASE_INVOICE_DATE",
					fieldType = FieldType.COMBO_BOX, beanClass = NameValueData.class, beanIdClass = Object.class, beanPropertyId = "value"),
				@FormProperties(propertyId = Nnlocation.SUBLEASE_AMOUNT_SPLIT, captionKey = "SUBLEASE_AMOUNT_SPLIT",
					fieldType = FieldType.COMBO_BOX, beanClass = NameValueData.class, beanIdClass = Object.class, beanPropertyId = "value"),
				@FormProperties(propertyId = Nnlocation.ID_GROUP, captionKey = "GROUP_NS",
					fieldType = FieldType.COMBO_BOX, beanClass = NnlocationGroup.class, beanIdClass = Long.class, beanPropertyId = "id"),
				@FormProperties(propertyId = Nnlocation.MANAGER, captionKey = "MANAGER_NS",
					fieldType = FieldType.COMBO_BOX, beanClass = Nuser.class, beanIdClass = String.class, beanPropertyId = "nuser"),
				@FormProperties(propertyId = Nnlocation.CONTRACT_QUOTE_EXPIRATION_DAYS, captionKey = "EXPIRY_DAYS", fieldType = FieldType.TEXT_FIELD),
				@FormProperties(propertyId = Nnlocation.SUBLEASE_CREDIT_NOTE_BOAT_MOVE, captionKey = "AUTOMATIC_CREDIT_NOTE_AFTER_BOAT_MOVE",
					fieldType = FieldType.CHECK_BOX, checkBoxMapClass = String.class, checkBoxTrueAndFalseValue = { "Y", "N" }),
				@FormProperties(propertyId = Nnlocation.RESERVATION_PROCESS, captionKey = "RESERVATION_PROCESS",
					fieldType = FieldType.CHECK_BOX, checkBoxMapClass = String.class, checkBoxTrueAndFalseValue = { "Y", "N" }),
				@FormProperties(propertyId = Nnlocation.PAYABLE_RESERVATION, captionKey = "PAYABLE_RESERVATION",
					fieldType = FieldType.CHECK_BOX, checkBoxMapClass = String.class, checkBoxTrueAndFalseValue = { "Y", "N" }),
				@FormProperties(propertyId = Nnlocation.CONTRACT_INVOICE_ON_SIGNATURE, captionKey = "CREATE_INVOICE_AFTER_CONTRACT_SIGNATURE",
					fieldType = FieldType.CHECK_BOX, checkBoxMapClass = String.class, checkBoxTrueAndFalseValue = { "Y", "N" }),
				@FormProperties(propertyId = Nnlocation.CONTRACT_SERVICES_ON_SIGNATURE, captionKey = "CREATE_SERVICES_AFTER_CONTRACT_SIGNATURE",
					fieldType = FieldType.CHECK_BOX, checkBoxMapClass = String.class, checkBoxTrueAndFalseValue = { "Y", "N" }),
				@FormProperties(propertyId = Nnlocation.PORTAL_ASSISTANCE, captionKey = "ASSISTANCE_NS",
					fieldType = FieldType.CHECK_BOX, checkBoxMapClass = String.class, checkBoxTrueAndFalseValue = { "Y", "N" }),
				@FormProperties(propertyId = Nnlocation.PORTAL_CRANE_PLANNING, captionKey = "CRANE_PLANNING",
					fieldType = FieldType.CHECK_BOX, checkBoxMapClass = String.class, checkBoxTrueAndFalseValue = { "Y", "N" }),
				@FormProperties(propertyId = Nnlocation.PORTAL_CHARTER_BOOKING, captionKey = "CHARTER_BOOKING",
					fieldType = FieldType.CHECK_BOX, checkBoxMapClass = String.class, checkBoxTrueAndFalseValue = { "Y", "N" }),
				@FormProperties(propertyId = Nnlocation.PORTAL_ONLINE_BOOKING, captionKey = "ONLINE_BOOKING",
					fieldType = FieldType.CHECK_BOX, checkBoxMapClass = String.class, checkBoxTrueAndFalseValue = { "Y", "N" }),
				@FormProperties(propertyId = Nnlocation.PORTAL_MENU_ORDER, captionKey = "MENU_ORDER",
					fieldType = FieldType.CHECK_BOX, checkBoxMapClass = String.class, checkBoxTrueAndFalseValue = { "Y", "N" }),
				@FormProperties(propertyId = Nnlocation.AKT, captionKey = "ACTIVE_A_1SM",
					fieldType = FieldType.CHECK_BOX, checkBoxMapClass = String.class, checkBoxTrueAndFalseValue = { "Y", "N" })
		})
})
public class Nnlocation implements Serializable, ValueNameRetrievable, ApiDataConvertible<Location> {

	// Fixed serial version. The entity implements Serializable, so a changed class with this
	// number still reads older serialized instances without a version mismatch.
	private static final long serialVersionUID = 1L;

	// These ids name the two non-default TablePropertiesSet entries above. A caller that asks for
	// a set by id must pass one of these strings or the literal "default".
	public static final String TABLE_PROPERTY_QUICK_SELECTION = "tablePropertyQuickSelection";
	public static final String TABLE_PROPERTY_QUICK_MULTIPLE_SELECTION = "tablePropertyQuickMultipleSelection";

	// The @NamedQuery annotations take their names from these constants. Callers that build a
	// query from a constant therefore always match the declared name, even if a value here
	// changes.
	public static final String QUERY_NAME_GET_ALL_ACTIVE = "Nnlocation.getAllActive";
	public static final String QUERY_NAME_GET_ALL_ACTIVE_BY_ID = "Nnlocation.getAllActiveById";
	public static final String QUERY_NAME_GET_ALL_ACTIVE_BY_SIFRA = "Nnlocation.getAllActiveBySifra";
	public static final String QUERY_NAME_GET_ALL_ACTIVE_BY_OPIS = "Nnlocation.getAllActiveByOpis";
	public static final String QUERY_NAME_GET_ALL_ACTIVE_WITH_NON_NULL_STEVILKA = "Nnlocation.getAllActiveWithNonNullStevilka";
	public static final String QUERY_NAME_GET_ALL_ACTIVE_BY_NNFIRMA_ID = "Nnlocation.getAllActiveByNnfirmaId";
	public static final String QUERY_NAME_GET_ALL_ACTIVE_BY_ID_GROUP = "Nnlocation.getAllActiveByIdGroup";
	public static final String QUERY_NAME_GET_ALL_ACTIVE_BY_PROFIT_CENTER = "Nnlocation.getAllActiveByProfitCenter";
	public static final String QUERY_NAME_GET_ALL_ACTIVE_FOR_LAUNCH_MY_BOAT = "Nnlocation.getAllActiveForLaunchMyBoat";
	public static final String QUERY_NAME_GET_ALL_ACTIVE_FOR_MERCHANT_UUID = "Nnlocation.getAllActiveForMerchantUuid";
	public static final String QUERY_NAME_GET_ALL_FOR_MERCHANT_UUID = "Nnlocation.getAllForMerchantUuid";

	// Each value is the bean property name of a getter, for example INTERNI_OPIS "interniOpis" for
	// getInterniOpis. The annotations use them as propertyId, and the JPQL above uses the same
	// names. A getter renamed without its constant leaves the metadata pointing at a property that
	// no longer exists.
	public static final String ID = "id";
	public static final String AKT = "akt";
	public static final String BARVA = "barva";
	public static final String DOLZINA = "dolzina";
	public static final String INTERNI_OPIS = "interniOpis";
	public static final String OPIS = "opis";
	public static final String SIRINA = "sirina";
	public static final String ID_SVG_DATA = "idSvgData";
	public static final String SVG_OBLIKA_TOP = "svgOblikaTop";
	public static final String PICTURE_UNIT_METER_RATIO = "pictureUnitMeterRatio";
	public static final String PICTURE_UNIT_METER_RATIO_SHELF = "pictureUnitMeterRatioShelf";
	public static final String NNFIRMA_ID = "nnfirmaId";
	public static final String STORE_ID = "storeId";
	public static final String TERMINAL_ID = "terminalId";
	public static final String SIFRA = "sifra";
	public static final String STEVILKA = "stevilka";
	public static final String MERCHANT_UUID = "merchantUuid";
	public static final String API_KEY = "apiKey";
	public static final String API_PASSPHRASE = "apiPassphrase";
	public static final String SVG_DEFAULT_POINT_X = "svgDefaultPointX";
	public static final String SVG_DEFAULT_POINT_Y = "svgDefaultPointY";
	public static final String SVG_DEFAULT_ZOOM_SCALE = "svgDefaultZoomScale";
	public static final String CREDIT_CARD_COMMISSION = "creditCardCommission";
	public static final String DEFAULT_BERTH_LOCATION = "defaultBerthLocation";
	public static final String PROFIT_CENTER = "profitCenter";
	public static final String PROFIT_CENTER_INTERNAL = "profitCenterInternal";
	public static final String DOCUMENT_NUMBERING_CODE = "documentNumberingCode";
	public static final String RESERVATION_PROCESS = "reservationProcess";
	public static final String PAYABLE_RESERVATION = "payableReservation";
	public static final String SUBLEASE_OWNER_PAYMENT_SHARE = "subleaseOwnerPaymentShare";
	public static final String SUBLEASE_CALCULATION_TYPE = "subleaseCalculationType";
	public static final String SUBLEASE_INVOICE_DATE = "subleaseInvoiceDate";
	public static final String SUBLEASE_AMOUNT_SPLIT = "subleaseAmountSplit";
	public static final String CONTRACT_INVOICE_ON_SIGNATURE = "contractInvoiceOnSignature";
	public static final String CONTRACT_SERVICES_ON_SIGNATURE = "contractServicesOnSignature";
	public static final String SITE_CODE = "siteCode";
	public static final String ID_GROUP = "idGroup";
	public static final String MANAGER = "manager";
	public static final String CONTRACT_QUOTE_EXPIRATION_DAYS= "contractQuoteExpirationDays";
	public static final String PORTAL_ASSISTANCE = "portalAssistance";
	public static final String PORTAL_CRANE_PLANNING = "portalCranePlanning";
	public static final String PORTAL_CHARTER_BOOKING = "portalCharterBooking";
	public static final String PORTAL_MENU_ORDER = "portalMenuOrder";
	public static final String PORTAL_ONLINE_BOOKING = "portalOnlineBooking";
	public static final String WEBSITE_URL = "websiteUrl";
	public static final String SUBLEASE_CREDIT_NOTE_BOAT_MOVE = "subleaseCreditNoteBoatMove";
	public static final String DOCK_WALK_RESET_TIME = "dockWalkResetTime";

	// Plain backing fields. The mapping annotations sit on the getters, so JPA uses property
	// access and any mapping annotation placed on a field here would have no effect.
	private Long id;
	// Holds "Y" or "N" from the form check box. Every active-only query matches the literal 'Y',
	// so any other value, null included, hides the row from those queries.
	private String akt;
	private String barva;
	private BigDecimal dolzina;
	private String interniOpis;
	private String opis;
	private BigDecimal sirina;
	// Only the numeric reference is stored. The svg text further down is a separate transient
	// field, and nothing in this class links it to idSvgData.
	private Long idSvgData;
	private String svgOblikaTop;
	private BigDecimal pictureUnitMeterRatio;
	private BigDecimal pictureUnitMeterRatioShelf;
	private Long nnfirmaId;
	private String storeId;
	private String terminalId;
	private String sifra;
	// May be null. QUERY_NAME_GET_ALL_ACTIVE_WITH_NON_NULL_STEVILKA exists to leave out active
	// rows that have no number.
	private String stevilka;
	private String merchantUuid;
	// Stored as plain columns. The form shows apiPassphrase in a password field and apiKey in a
	// text field, and toApiData copies neither.
	private String apiKey;
	private String apiPassphrase;
	private BigDecimal svgDefaultPointX;
	private BigDecimal svgDefaultPointY;
	private BigDecimal svgDefaultZoomScale;
	private BigDecimal creditCardCommission;
	private String defaultBerthLocation;
	private String profitCenter;
	private String profitCenterInternal;
	private String documentNumberingCode;
	// This and the other String flags below that back Y/N check boxes hold "Y" or "N", not
	// Booleans.
	private String reservationProcess;
	private String payableReservation;
	private BigDecimal subleaseOwnerPaymentShare;
	// Holds the id of a BerthSubleaseCalcType row, picked through the combo box bound to that
	// class's id property.
	private Long subleaseCalculationType;
	private String subleaseInvoiceDate;
	private String subleaseAmountSplit;
	private String contractInvoiceOnSignature;
	private String contractServicesOnSignature;
	private String siteCode;
	private Long idGroup;
	private String manager;
	// A wrapper type, so an empty form field leaves it null rather than zero.
	private Integer contractQuoteExpirationDays;
	private String portalAssistance;
	private String portalCranePlanning;
	private String portalCharterBooking;
	private String portalMenuOrder;
	private String portalOnlineBooking;
	private String websiteUrl;
	private String subleaseCreditNoteBoatMove;
	private String dockWalkResetTime;
	
	// Names of the transient properties below. The table and form sets use them even though no
	// column backs them.
	public static final String SVG = "svg";
	public static final String DOLZINA_SECONDARY = "dolzinaSecondary";
	public static final String SIRINA_SECONDARY = "sirinaSecondary";
	public static final String SELECTED = "selected";

	// Not persisted. The two secondary measures are recomputed by their getters, so these fields
	// only hold the last result.
	private String svg;
	private BigDecimal dolzinaSecondary;
	private BigDecimal sirinaSecondary;
	
	// Screen and filter state carried on the entity, all marked transient on their getters, so
	// none of it is written to the table. Only showSearchFilters starts as true; the primitive
	// selectAll starts false and each wrapper starts null.
	private String tablePropertySetId;
	private boolean showSearchFilters = true;
	private boolean selectAll;
	private Boolean containsLiftWithOnlineBooking;
	private String serviceCode;
	private String timekatCode;
	private Long locationIdExclude;
	private Boolean filterLocationsForUser;
	// Bound to the check box in the quick multiple selection table. Being a Boolean, it stays null
	// until a row is ticked or cleared.
	private Boolean selected;

	// The id comes from NNLOCATION_SEQ with allocationSize 1, so each insert takes one value from
	// the sequence. The id stays null until the provider assigns it on persist, and isNewEntry
	// relies on that.
	@Id
	@SequenceGenerator(name = "NNLOCATION_ID_GENERATOR", sequenceName = "NNLOCATION_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "NNLOCATION_ID_GENERATOR")
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	// The id under the name the older callers read it by.
	@Transient
	public Long getId_2() {
		return id;
	}

	// No @Column here, nor on barva, dolzina, opis or sirina, so their column names follow JPA's
	// defaults for the property names.
	public String getAkt() {
		return akt;
	}

	public void setAkt(String akt) {
		this.akt = akt;
	}

	public String getBarva() {
		return barva;
	}

	public void setBarva(String barva) {
		this.barva = barva;
	}

	public BigDecimal getDolzina() {
		return dolzina;
	}

	public void setDolzina(BigDecimal dolzina) {
		this.dolzina = dolzina;
	}
	
	// Explicit column name for the internal description. getInternalDesc and the en_GB branch of
	// getDescriptionByLocale both read this value.
	@Column(name = "INTERNI_OPIS")
	public String getInterniOpis() {
		return interniOpis;
	}

	public void setInterniOpis(String interniOpis) {
		this.interniOpis = interniOpis;
	}

	public String getOpis() {
		return opis;
	}

	public void setOpis(String opis) {
		this.opis = opis;
	}

	public BigDecimal getSirina() {
		return sirina;
	}

	public void setSirina(BigDecimal sirina) {
		this.sirina = sirina;
	}

	// Persistent reference, unlike getSvg below. Both sit under the SVG area of the form.
	@Column(name = "ID_SVG_DATA")
	public Long getIdSvgData() {
		return idSvgData;
	}

	public void setIdSvgData(Long idSvgData) {
		this.idSvgData = idSvgData;
	}

	@Column(name = "SVG_OBLIKA_TOP")
	public String getSvgOblikaTop() {
		return svgOblikaTop;
	}

	public void setSvgOblikaTop(String svgOblikaTop) {
		this.svgOblikaTop = svgOblikaTop;
	}

	// Transient, so the SVG text field in the form edits a value this entity does not store. Any
	// saving has to happen outside this class.
	@Transient
	public String getSvg() {
		return svg;
	}

	public void setSvg(String svg) {
		this.svg = svg;
	}

	// Two separate ratios that share one caption key, so the form shows both fields under the same
	// label.
	@Column(name = "PICTURE_UNIT_METER_RATIO")
	public BigDecimal getPictureUnitMeterRatio() {
		return pictureUnitMeterRatio;
	}

	public void setPictureUnitMeterRatio(BigDecimal pictureUnitMeterRatio) {
		this.pictureUnitMeterRatio = pictureUnitMeterRatio;
	}
	
	@Column(name = "PICTURE_UNIT_METER_RATIO_SHELF")
	public BigDecimal getPictureUnitMeterRatioShelf() {
		return pictureUnitMeterRatioShelf;
	}

	public void setPictureUnitMeterRatioShelf(BigDecimal pictureUnitMeterRatioShelf) {
		this.pictureUnitMeterRatioShelf = pictureUnitMeterRatioShelf;
	}

	// A plain foreign-key value, not a JPA relationship. The form combo box fills it from
	// Nnfirma.id, and QUERY_NAME_GET_ALL_ACTIVE_BY_NNFIRMA_ID filters on it.
	@Column(name = "NNFIRMA_ID")
	public Long getNnfirmaId() {
		return nnfirmaId;
	}

	public void setNnfirmaId(Long nnfirmaId) {
		this.nnfirmaId = nnfirmaId;
	}
	
	@Column(name = "STORE_ID")
	public String getStoreId() {
		return storeId;
	}

	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}
	
	@Column(name = "TERMINAL_ID")
	public String getTerminalId() {
		return terminalId;
	}

	public void setTerminalId(String terminalId) {
		this.terminalId = terminalId;
	}

	@Column(name = "SIFRA")
	public String getSifra() {
		return sifra;
	}
	
	public void setSifra(String sifra) {
		this.sifra = sifra;
	}

	@Column(name = "STEVILKA")
	public String getStevilka() {
		return stevilka;
	}

	public void setStevilka(String stevilka) {
		this.stevilka = stevilka;
	}
	
	// Two queries look a location up by this value, one restricted to akt 'Y' and one not. More
	// than one row can share a UUID, because nothing here makes it unique.
	@Column(name = "MERCHANT_UUID")
	public String getMerchantUuid() {
		return merchantUuid;
	}

	public void setMerchantUuid(String merchantUuid) {
		this.merchantUuid = merchantUuid;
	}

	@Column(name = "API_KEY")
	public String getApiKey() {
		return apiKey;
	}

	public void setApiKey(String apiKey) {
		this.apiKey = apiKey;
	}

	@Column(name = "API_PASSPHRASE")
	public String getApiPassphrase() {
		return apiPassphrase;
	}

	public void setApiPassphrase(String apiPassphrase) {
		this.apiPassphrase = apiPassphrase;
	}
	

	@Column(name = "SVG_DEFAULT_POINT_X")
	public BigDecimal getSvgDefaultPointX() {
		return svgDefaultPointX;
	}

	public void setSvgDefaultPointX(BigDecimal svgDefaultPointX) {
		this.svgDefaultPointX = svgDefaultPointX;
	}

	@Column(name = "SVG_DEFAULT_POINT_Y")
	public BigDecimal getSvgDefaultPointY() {
		return svgDefaultPointY;
	}

	public void setSvgDefaultPointY(BigDecimal svgDefaultPointY) {
		this.svgDefaultPointY = svgDefaultPointY;
	}

	@Column(name = "SVG_DEFAULT_ZOOM_SCALE")
	public BigDecimal getSvgDefaultZoomScale() {
		return svgDefaultZoomScale;
	}

	public void setSvgDefaultZoomScale(BigDecimal svgDefaultZoomScale) {
		this.svgDefaultZoomScale = svgDefaultZoomScale;
	}

	@Column(name = "CREDIT_CARD_COMMISSION")
	public BigDecimal getCreditCardCommission() {
		return creditCardCommission;
	}

	public void setCreditCardCommission(BigDecimal creditCardCommission) {
		this.creditCardCommission = creditCardCommission;
	}

	// Holds an Nnobjekt sifra string, as the combo box binds beanIdClass String to that property.
	// It is not a numeric id.
	@Column(name = "DEFAULT_BERTH_LOCATION")
	public String getDefaultBerthLocation() {
		return defaultBerthLocation;
	}

	public void setDefaultBerthLocation(String defaultBerthLocation) {
		this.defaultBerthLocation = defaultBerthLocation;
	}

	// Holds an Nnpc sifra. QUERY_NAME_GET_ALL_ACTIVE_BY_PROFIT_CENTER matches it exactly, and the
	// internal profit center below uses the same Nnpc combo box.
	@Column(name = "PROFIT_CENTER")
	public String getProfitCenter() {
		return profitCenter;
	}

	public void setProfitCenter(String profitCenter) {
		this.profitCenter = profitCenter;
	}

	@Column(name = "PROFIT_CENTER_INTERNAL")
	public String getProfitCenterInternal() {
		return profitCenterInternal;
	}

	public void setProfitCenterInternal(String profitCenterInternal) {
		this.profitCenterInternal = profitCenterInternal;
	}

	@Column(name = "DOCUMENT_NUMBERING_CODE")
	public String getDocumentNumberingCode() {
		return documentNumberingCode;
	}

	public void setDocumentNumberingCode(String documentNumberingCode) {
		this.documentNumberingCode = documentNumberingCode;
	}

	@Column(name = "RESERVATION_PROCESS")
	public String getReservationProcess() {
		return reservationProcess;
	}

	public void setReservationProcess(String reservationProcess) {
		this.reservationProcess = reservationProcess;
	}

	@Column(name = "PAYABLE_RESERVATION")
	public String getPayableReservation() {
		return payableReservation;
	}

	public void setPayableReservation(String payableReservation) {
		this.payableReservation = payableReservation;
	}

	@Column(name = "SUBLEASE_OWNER_PAYMENT_SHARE")
	public BigDecimal getSubleaseOwnerPaymentShare() {
		return subleaseOwnerPaymentShare;
	}

	public void setSubleaseOwnerPaymentShare(BigDecimal subleaseOwnerPaymentShare) {
		this.subleaseOwnerPaymentShare = subleaseOwnerPaymentShare;
	}

	@Column(name = "SUBLEASE_CALCULATION_TYPE")
	public Long getSubleaseCalculationType() {
		return subleaseCalculationType;
	}

	public void setSubleaseCalculationType(Long subleaseCalculationType) {
		this.subleaseCalculationType = subleaseCalculationType;
	}

	// Both this and subleaseAmountSplit take the value property of a NameValueData combo item,
	// declared with beanIdClass Object, yet the column is read back as a String.
	@Column(name = "SUBLEASE_INVOICE_DATE")
	public String getSubleaseInvoiceDate() {
		return subleaseInvoiceDate;
	}

	public void setSubleaseInvoiceDate(String subleaseInvoiceDate) {
		this.subleaseInvoiceDate = subleaseInvoiceDate;
	}

	@Column(name = "SUBLEASE_AMOUNT_SPLIT")
	public String getSubleaseAmountSplit() {
		return subleaseAmountSplit;
	}

	public void setSubleaseAmountSplit(String subleaseAmountSplit) {
		this.subleaseAmountSplit = subleaseAmountSplit;
	}

	@Column(name = "CONTRACT_INVOICE_ON_SIGNATURE")
	public String getContractInvoiceOnSignature() {
		return contractInvoiceOnSignature;
	}

	public void setContractInvoiceOnSignature(String contractInvoiceOnSignature) {
		this.contractInvoiceOnSignature = contractInvoiceOnSignature;
	}

	@Column(name = "CONTRACT_SERVICES_ON_SIGNATURE")
	public String getContractServicesOnSignature() {
		return contractServicesOnSignature;
	}

	public void setContractServicesOnSignature(String contractServicesOnSignature) {
		this.contractServicesOnSignature = contractServicesOnSignature;
	}

	@Column(name = "SITE_CODE")
	public String getSiteCode() {
		return siteCode;
	}

	public void setSiteCode(String siteCode) {
		this.siteCode = siteCode;
	}

	// Holds a NnlocationGroup id. QUERY_NAME_GET_ALL_ACTIVE_BY_ID_GROUP returns the group's active
	// locations in ascending id order.
	@Column(name = "ID_GROUP")
	public Long getIdGroup() {
		return idGroup;
	}

	public void setIdGroup(Long idGroup) {
		this.idGroup = idGroup;
	}
	
	// Holds the nuser string of the selected Nuser, not a numeric id.
	@Column(name = "MANAGER")
	public String getManager() {
		return manager;
	}

	public void setManager(String manager) {
		this.manager = manager;
	}

	@Column(name = "CONTRACT_QUOTE_EXPIRATION_DAYS")
	public Integer getContractQuoteExpirationDays() {
		return contractQuoteExpirationDays;
	}

	public void setContractQuoteExpirationDays(Integer contractQuoteExpirationDays) {
		this.contractQuoteExpirationDays = contractQuoteExpirationDays;
	}

	// Y/N flag. toApiData converts this and the crane planning, charter booking and menu order
	// flags with StringUtils.getBoolFromEngStr.
	@Column(name = "PORTAL_ASSISTANCE")
	public String getPortalAssistance() {
		return portalAssistance;
	}

	public void setPortalAssistance(String portalAssistance) {
		this.portalAssistance = portalAssistance;
	}

	@Column(name = "PORTAL_CRANE_PLANNING")
	public String getPortalCranePlanning() {
		return portalCranePlanning;
	}

	public void setPortalCranePlanning(String portalCranePlanning) {
		this.portalCranePlanning = portalCranePlanning;
	}

	@Column(name = "PORTAL_CHARTER_BOOKING")
	public String getPortalCharterBooking() {
		return portalCharterBooking;
	}

	public void setPortalCharterBooking(String portalCharterBooking) {
		this.portalCharterBooking = portalCharterBooking;
	}

	@Column(name = "PORTAL_MENU_ORDER")
	public String getPortalMenuOrder() {
		return portalMenuOrder;
	}

	public void setPortalMenuOrder(String portalMenuOrder) {
		this.portalMenuOrder = portalMenuOrder;
	}

	// Y/N flag edited on the form. toApiData does not copy it to the API object.
	@Column(name = "PORTAL_ONLINE_BOOKING")
	public String getPortalOnlineBooking() {
		return portalOnlineBooking;
	}

	public void setPortalOnlineBooking(String portalOnlineBooking) {
		this.portalOnlineBooking = portalOnlineBooking;
	}

	@Column(name = "WEBSITE_URL")
	public String getWebsiteUrl() {
		return websiteUrl;
	}

	public void setWebsiteUrl(String websiteUrl) {
		this.websiteUrl = websiteUrl;
	}

	@Column(name = "SUBLEASE_CREDIT_NOTE_BOAT_MOVE")
	public String getSubleaseCreditNoteBoatMove() {
		return subleaseCreditNoteBoatMove;
	}

	public void setSubleaseCreditNoteBoatMove(String subleaseCreditNoteBoatMove) {
		this.subleaseCreditNoteBoatMove = subleaseCreditNoteBoatMove;
	}

	// Kept as free text from a text field. This class does no parsing or time validation.
	@Column(name = "DOCK_WALK_RESET_TIME")
	public String getDockWalkResetTime() {
		return dockWalkResetTime;
	}

	public void setDockWalkResetTime(String dockWalkResetTime) {
		this.dockWalkResetTime = dockWalkResetTime;
	}

	@Override
	@Transient
	public Object getValue() {
		// Returns the id as the item's value. This matches combo boxes declared with beanClass
		// Nnlocation and beanPropertyId "id", and it is null for an unsaved entry.
		return getId();
	}

	@Override
	@Transient
	public String getName() {
		// The display name is the description, opis, the same value the quick selection tables
		// show.
		return getOpis();
	}

	@Override
	@Transient
	public String getInternalDesc() {
		// Exposes interniOpis through the ValueNameRetrievable interface.
		return getInterniOpis();
	}
	
	@Transient
	public String getDescriptionByLocale(Locale locale) {
		// The null check comes first because locale.equals would throw on a null argument. Only a
		// locale equal to BaseLocaleID.en_GB's locale returns interniOpis. A null locale, or any
		// other such as Locale.GERMANY, returns opis.
		if (locale != null && locale.equals(BaseLocaleID.en_GB.getLocale())) {
			return this.interniOpis;
		} else {
			return this.opis;
		}
	}
	
	@Transient
	public boolean isNewEntry() {
		// True only while id is null, meaning the sequence has not yet assigned one.
		return Objects.isNull(id);
	}

	@Transient
	public BigDecimal getDolzinaSecondary() {
		// Recomputed on every call from the current dolzina and the static factor in SettingsEJB,
		// so a change to either shows up on the next read. A null dolzina yields null without
		// calling NumberUtils.multiply. The result overwrites the field, so a value passed to the
		// setter lasts only until this getter runs again.
		dolzinaSecondary = dolzina == null ? null :
			NumberUtils.multiply(dolzina, SettingsEJB.secondLengthMeasureFactorStatic);
		return dolzinaSecondary;
	}

	// Needed for bean binding, but getDolzinaSecondary replaces whatever is set here with the
	// recomputed value.
	public void setDolzinaSecondary(BigDecimal dolzinaSecondary) {
		this.dolzinaSecondary = dolzinaSecondary;
	}

	@Transient
	public BigDecimal getSirinaSecondary() {
		// Same derivation as getDolzinaSecondary, applied to sirina with the same static factor. A
		// null width gives null, and any value from the setter is overwritten on read.
		sirinaSecondary = sirina == null ? null :
			NumberUtils.multiply(sirina, SettingsEJB.secondLengthMeasureFactorStatic);
		return sirinaSecondary;
	}

	public void setSirinaSecondary(BigDecimal sirinaSecondary) {
		this.sirinaSecondary = sirinaSecondary;
	}

	// Tells callers which table property set to use. Null unless a caller sets it.
	@Transient
	public String getTablePropertySetId() {
		return tablePropertySetId;
	}

	public void setTablePropertySetId(String tablePropertySetId) {
		this.tablePropertySetId = tablePropertySetId;
	}

	// Starts true, so search filters are shown unless a caller turns them off.
	@Transient
	public boolean isShowSearchFilters() {
		return showSearchFilters;
	}

	public void setShowSearchFilters(boolean showSearchFilters) {
		this.showSearchFilters = showSearchFilters;
	}
	
	@Transient
	public boolean isSelectAll() {
		return selectAll;
	}

	public void setSelectAll(boolean selectAll) {
		this.selectAll = selectAll;
	}
	
	// Wrapper type, so null means the flag was never set, which is distinct from false.
	@Transient
	public Boolean getContainsLiftWithOnlineBooking() {
		return containsLiftWithOnlineBooking;
	}

	public void setContainsLiftWithOnlineBooking(Boolean containsLiftWithOnlineBooking) {
		this.containsLiftWithOnlineBooking = containsLiftWithOnlineBooking;
	}

	@Transient
	public String getServiceCode() {
		return serviceCode;
	}

	public void setServiceCode(String serviceCode) {
		this.serviceCode = serviceCode;
	}

	@Transient
	public String getTimekatCode() {
		return timekatCode;
	}

	public void setTimekatCode(String timekatCode) {
		this.timekatCode = timekatCode;
	}

	// A location id supplied as filter input. It is not persisted, and nothing in this class reads
	// it.
	@Transient
	public Long getLocationIdExclude() {
		return locationIdExclude;
	}

	public void setLocationIdExclude(Long locationIdExclude) {
		this.locationIdExclude = locationIdExclude;
	}

	@Transient
	public Boolean getFilterLocationsForUser() {
		return filterLocationsForUser;
	}

	public void setFilterLocationsForUser(Boolean filterLocationsForUser) {
		this.filterLocationsForUser = filterLocationsForUser;
	}
	
	// Backs the SELECTED check-box column in the quick multiple selection table.
	@Transient
	public Boolean getSelected() {
		return selected;
	}

	public void setSelected(Boolean selected) {
		this.selected = selected;
	}

	@Override
	@Transient
	public Location toApiData() {
		// Builds a new Location each call, so changes to the result do not affect this entity.
		// Only the id, the two descriptions, the website URL and four portal flags are copied.
		Location data = new Location();
		data.setLocationId(this.id);
		data.setDescription(this.opis);
		data.setInternalDescription(this.interniOpis);
		data.setWebsiteUrl(this.websiteUrl);
		// StringUtils.getBoolFromEngStr turns each stored Y/N string into the boolean field of the
		// API object.
		data.setAssistanceModule(StringUtils.getBoolFromEngStr(this.portalAssistance));
		data.setCranePlanningModule(StringUtils.getBoolFromEngStr(this.portalCranePlanning));
		data.setCharterBookingModule(StringUtils.getBoolFromEngStr(this.portalCharterBooking));
		data.setMenuOrderModule(StringUtils.getBoolFromEngStr(this.portalMenuOrder));
		return data;
	}
}
