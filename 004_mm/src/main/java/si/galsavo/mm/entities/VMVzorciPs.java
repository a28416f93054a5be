/*
 * Maps one row of V_M_VZORCI_PS to a bean that also carries UI metadata and in-memory state for
 * filters and edits. Every mapped column is declared on its getter with updatable set to false, so
 * the persistence provider loads these values but leaves them out of any UPDATE it issues. The
 * class-level annotations link the property-name constants to a named query, to two table property
 * sets (a default list and an old/new edit grid) and to a default form. Each constant must
 * therefore keep matching its getter's property name. Transient members hold filter inputs, a
 * payment plan list and the "new" values typed into the edit grid, and a few derived getters
 * compute their results from the mapped columns.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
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
import si.galsavo.common.interfaces.IDRetrievable;
import si.galsavo.common.interfaces.ValueNameRetrievable;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.util.CommonUtils;

/**
 * All columns below are non-updatable, so calling setters on a loaded instance and merging it
 * writes none of those changes back to V_M_VZORCI_PS.
 */
@Entity
@Table(name = "V_M_VZORCI_PS")
@NamedQueries({ 
	// Keeps rows whose idPogodbe is in the bound idPogodbeList and whose storno is null or 'N'.
	// UPPER makes the P test case-insensitive, so settings such as "p" or "XPY" match. A null
	// nnstomarSettings never matches, because LIKE on null is not true. Rows come back with the
	// latest datumZacetka first. The storno test is written here in JPQL and does not go through
	// isReversed.
	@NamedQuery(name = VMVzorciPs.QUERY_NAME_GET_ALL_ACTIVE_BY_ID_POGODBE_LIST_FOR_CONTRACT_EXTENSION,
			query = "SELECT M FROM VMVzorciPs M WHERE"
					+ " M.idPogodbe IN :idPogodbeList"
					+ " AND (M.storno IS NULL OR M.storno = 'N')"
					+ " AND UPPER(M.nnstomarSettings) LIKE '%P%'"
					+ " ORDER BY M.datumZacetka DESC") 
})
@TablePropertiesSets(tablePropertiesSets = {@TablePropertiesSet(id="default", tableProperties = {
			 @TableProperties(propertyId = VMVzorciPs.ACTIVE, captionKey = "ACTIVE_A_1SM", booleanString = true, position = 5),
			 @TableProperties(propertyId = VMVzorciPs.PLOVILA_IME, captionKey = "VESSEL_NS", position = 10),
			 @TableProperties(propertyId = VMVzorciPs.OWNER, captionKey = "PAYER_NS", position = 20),
			 @TableProperties(propertyId = VMVzorciPs.NNSTOMAR_OPIS, captionKey = "DESCRIPTION_NS", usageType = UsageType.NON_INTERNAL, position = 30),
			 @TableProperties(propertyId = VMVzorciPs.NNSTOMAR_INTERNI_OPIS, captionKey = "DESCRIPTION_NS", usageType = UsageType.INTERNAL, position = 35),
			 @TableProperties(propertyId = VMVzorciPs.BRUTO_DOMACA_VREDNOST, captionKey = "PRICE_NS", position = 40, alignment = Alignment.RIGHT),
			 @TableProperties(propertyId = VMVzorciPs.NETO, captionKey = "PRICE_EXCL_GST", position = 50, alignment = Alignment.RIGHT),
			 @TableProperties(propertyId = VMVzorciPs.BRUTO_TUJA_VREDNOST, captionKey = "PRICE_FOREIGN", position = 50, alignment = Alignment.RIGHT),
			 @TableProperties(propertyId = VMVzorciPs.KOLICINA, captionKey = "QUANTITY_NS", position = 60),
			 @TableProperties(propertyId = VMVzorciPs.KOLICINA_INSTR, captionKey = "QUANTITY_BY_INSTRUCTION", position = 65),
			 @TableProperties(propertyId = VMVzorciPs.DATUM_ZACETKA, captionKey = "DATE_FROM", position = 70),
			 @TableProperties(propertyId = VMVzorciPs.DATUM_KONCA, captionKey = "DATE_TO", position = 80),
			 @TableProperties(propertyId = VMVzorciPs.NEXT_AUTO_DATE, captionKey = "NEXT_INVOICE_DATE", position = 90),
			 @TableProperties(propertyId = VMVzorciPs.KOMENTAR, captionKey = "COMMENT_NS", position = 100),
			 @TableProperties(propertyId = VMVzorciPs.USER_KREIRANJA, captionKey = "CREATED_BY", visible = false, position = 110),
			 @TableProperties(propertyId = VMVzorciPs.DATUM_KREIRANJA, captionKey = "CREATED_ON", timeVisible = true, visible = false, position = 120),
			 @TableProperties(propertyId = VMVzorciPs.USER_SPREMEMBE, captionKey = "CHANGED_BY", visible = false, position = 130),
			 @TableProperties(propertyId = VMVzorciPs.DATUM_SPREMEMBE, captionKey = "CHANGED_ON", timeVisible = true, visible = false, position = 140),
			 @TableProperties(propertyId = VMVzorciPs.DODATNA_STORITEV, captionKey = "ADDITIONAL_A_1PM", visible = false, position = 150)
	}),
	@TablePropertiesSet(id = VMVzorciPs.TABLE_PROPERTY_SET_ID_OLD_NEW_SAMPLE_EDIT, tableProperties = { 
		   @TableProperties(propertyId = VMVzorciPs.ACTIVE, captionKey = "ACTIVE_A_1SM", booleanString = true, position = 5),
		   @TableProperties(propertyId = VMVzorciPs.NNSTOMAR_OPIS, captionKey = "DESCRIPTION_NS", position = 10),
		   @TableProperties(propertyId = VMVzorciPs.PRIVEZ, captionKey = "BERTH_NS", position = 15),
		   @TableProperties(propertyId = VMVzorciPs.GROSS_PRICE, captionKey = "PRICE_NS", position = 20),
		   @TableProperties(propertyId = VMVzorciPs.BRUTO, captionKey = "FINAL_PRICE", position = 25),
		   @TableProperties(propertyId = VMVzorciPs.DATUM_ZACETKA, captionKey = "DATE_FROM", position = 30),
		   @TableProperties(propertyId = VMVzorciPs.DATUM_KONCA, captionKey = "DATE_TO", position = 40),
		   @TableProperties(propertyId = VMVzorciPs.PAYMENT_METHOD_DESCRIPTION, captionKey = "PAYMENT_METHOD", position = 50),
		   
		   @TableProperties(propertyId = VMVzorciPs.NEW_BERTH_ID,
				   captionKey = "NEW_A_1ST", captionKey1 = "BERTH_NS", 
				   formFieldType = FieldType.COMBO_BOX, formFieldBeanClass = Nnprivez.class, 
				   formFieldBeanIdClass = Long.class, formFieldBeanPropertyId = "idPrivez",
				   formFieldReadOnly = false, formFieldWidthPoints = 80, position = 55),
		   
		   @TableProperties(propertyId = VMVzorciPs.NEW_TIME_CATEGORY,
				   captionKey = "NEW_A_1ST", captionKey1 = "TIME_CATEGORY", 
				   formFieldType = FieldType.COMBO_BOX, formFieldBeanClass = MNnkateg.class, 
				   formFieldBeanIdClass = String.class, formFieldBeanPropertyId = "sifra",
				   formFieldReadOnly = false, formFieldWidthPoints = 100, position = 53),
		   
		   @TableProperties(propertyId = VMVzorciPs.NEW_GROSS_PRICE, 
		   			captionKey = "NEW_A_1ST", captionKey1 = "PRICE_NS", 
		   			formFieldType = FieldType.TEXT_FIELD, formFieldReadOnly = false, formFieldWidthPoints = 70, position = 60),
		   
		   @TableProperties(propertyId = VMVzorciPs.NEW_DATE_FROM, 
		   			captionKey = "NEW_A_1ST", captionKey1 = "DATE_FROM",
		   			formFieldType = FieldType.DATE_FIELD, formFieldReadOnly = false, formFieldWidthPoints = 75, position = 70),
		   
		   @TableProperties(propertyId = VMVzorciPs.NEW_DATE_TO, 
		   			captionKey = "NEW_A_1ST", captionKey1 = "DATE_TO",
		   			formFieldType = FieldType.DATE_FIELD, formFieldReadOnly = false, formFieldWidthPoints = 75, position = 80),
		   
		   @TableProperties(propertyId = VMVzorciPs.NEW_PAYMENT_METHOD, 
		   			captionKey = "NEW_A_1ST", captionKey1 = "PAYMENT_METHOD", 
		   			formFieldType = FieldType.COMBO_BOX, formFieldBeanClass = NameValueData.class, 
		   			formFieldBeanIdClass = String.class, formFieldBeanPropertyId = "value",
		   			formFieldReadOnly = false, formFieldWidthPoints = 100, position = 90),
		   
		   @TableProperties(propertyId = VMVzorciPs.NEW_USER_COMMENT,
				   captionKey = "NEW_A_1ST", captionKey1 = "COMMENT_NS",
				   formFieldType = FieldType.TEXT_FIELD, formFieldReadOnly = false, formFieldWidthPoints = 150, position = 100)
	 })
})
@FormPropertiesSets(formPropertiesSets = {@FormPropertiesSet(id = "default", formProperties = {
			@FormProperties(propertyId = VMVzorciPs.POGODBA_NNLOCATION_ID, captionKey = "MARINA_LOCATION", 
					fieldType = FieldType.COMBO_BOX, beanClass = Nnlocation.class, beanIdClass = Long.class, beanPropertyId = "id"),
			@FormProperties(propertyId = VMVzorciPs.PLOVILA_IME, captionKey = "VESSEL_NS", fieldType = FieldType.TEXT_FIELD),
			@FormProperties(propertyId = VMVzorciPs.OWNER, captionKey = "PAYER_NS", fieldType = FieldType.TEXT_FIELD),
			@FormProperties(propertyId = VMVzorciPs.KUPCI_VRSTA, captionKey = "OWNER_TYPE", fieldType = FieldType.COMBO_BOX, beanClass = Nnvrskup.class, beanIdClass = String.class, beanPropertyId = "sifra"),
			@FormProperties(propertyId = VMVzorciPs.CUSTOM_TEXT, captionKey = "CUSTOM_A_1ST", fieldType = FieldType.TEXT_FIELD),
			@FormProperties(propertyId = VMVzorciPs.DATE_FROM_FILTER, captionKey = "DATE_FROM", fieldType = FieldType.DATE_FIELD),
			@FormProperties(propertyId = VMVzorciPs.DATE_TO_FILTER, captionKey = "DATE_TO", fieldType = FieldType.DATE_FIELD),
			@FormProperties(propertyId = VMVzorciPs.SELECTED, captionKey = "SELECTABLE_FOR_USER", fieldType = FieldType.CHECK_BOX)
	}) 
})
public class VMVzorciPs implements Serializable, ValueNameRetrievable, IDRetrievable<Long> {

	// Fixed serial version; changing it stops previously serialized instances from deserializing
	// into this class.
	private static final long serialVersionUID = 1L;
	
	// Id of the second table property set, the old/new grid. There the current values sit beside
	// editable combo boxes, text fields and date fields bound to the transient NEW_* properties.
	public static final String TABLE_PROPERTY_SET_ID_OLD_NEW_SAMPLE_EDIT = "tablePropertySetIdOldNewSampleEdit";
	
	// Registration name of the named query above; both the annotation and callers refer to the
	// query through this one string.
	public static final String QUERY_NAME_GET_ALL_ACTIVE_BY_ID_POGODBE_LIST_FOR_CONTRACT_EXTENSION = "VMVzorciPs.getAllActiveByIdPogodbeListForContractExtension";

	// Property-ID constants used by the table, form and query annotations. Each value is the bean
	// property name of a getter, for example "idVps" for getIdVps, so a mismatch leaves the
	// annotation pointing at no property.
	public static final String ID_VPS = "idVps";
	public static final String ACTIVE = "active";
	public static final String AMOUNT_DAY = "amountDay";
	public static final String AMOUNT_MONTH = "amountMonth";
	public static final String AUTO = "auto";
	public static final String AUTO_CREATE_DAY = "autoCreateDay";
	public static final String AUTO_CREATE_METHOD = "autoCreateMethod";
	public static final String DATUM_KONCA = "datumKonca";
	public static final String DATUM_KREIRANJA = "datumKreiranja";
	public static final String DATUM_OBRACUNA = "datumObracuna";
	public static final String DATUM_PONUDBE = "datumPonudbe";
	public static final String DATUM_SPREMEMBE = "datumSpremembe";
	public static final String DATUM_ZACETKA = "datumZacetka";
	public static final String DAVEK = "davek";
	public static final String DODATNA_STORITEV = "dodatnaStoritev";
	public static final String DOMACA_VALUTA = "domacaValuta";
	public static final String ID_POGODBE = "idPogodbe";
	public static final String ID_PRIVEZ = "idPrivez";
	public static final String ID1 = "id1";
	public static final String KAT = "kat";
	public static final String KOLICINA = "kolicina";
	public static final String KOLICINA_INSTR = "kolicinaInstr";
	public static final String KOMENTAR = "komentar";
	public static final String LETO = "leto";
	public static final String NAMENP = "namenp";
	public static final String NAMENP1 = "namenp1";
	public static final String NAMENP2 = "namenp2";
	public static final String NEXT_AUTO_DATE = "nextAutoDate";
	public static final String NNSTOMAR_DAVEK = "nnstomarDavek";
	public static final String NNSTOMAR_ENOTA = "nnstomarEnota";
	public static final String NNSTOMAR_FILTER = "nnstomarFilter";
	public static final String NNSTOMAR_INTERNI_OPIS = "nnstomarInterniOpis";
	public static final String NNSTOMAR_KAT = "nnstomarKat";
	public static final String NNSTOMAR_OPIS = "nnstomarOpis";
	public static final String NNSTOMAR_TIMEKAT = "nnstomarTimekat";
	public static final String NNSTOMAR_SETTINGS = "nnstomarSettings";
	public static final String OBRACUNANO = "obracunano";
	public static final String POPUST = "popust";
	public static final String POPUST1 = "popust1";
	public static final String POPUST2 = "popust2";
	public static final String PROCKAT = "prockat";
	public static final String PROVIZIJA = "provizija";
	public static final String SKUPAJ = "skupaj";
	public static final String STORITEV = "storitev";
	public static final String STORNO = "storno";
	public static final String TECAJ = "tecaj";
	public static final String TIMEKAT = "timekat";
	public static final String USER_KREIRANJA = "userKreiranja";
	public static final String USER_SPREMEMBE = "userSpremembe";
	public static final String ZAPOREDJE = "zaporedje";
	public static final String ID_DAVEK = "idDavek";
	public static final String USER_COMMENT = "userComment";
	public static final String SERVICE_COMMENT = "serviceComment";
	public static final String FULL_AMOUNT = "fullAmount";
	public static final String SORT = "sort";
	public static final String VALUTA = "valuta";
	public static final String POGODBA_DATUM_ZACETKA = "pogodbaDatumZacetka";
	public static final String POGODBA_DATUM_KONCA = "pogodbaDatumKonca";
	// The constant name is spelled differently from its value, but the value
	// "pogodbaDatumPrekinitve" is the one that matches getPogodbaDatumPrekinitve, so keep the
	// value unchanged.
	public static final String POGODBA_DATUM_PREKINITIVE = "pogodbaDatumPrekinitve";
	public static final String POGODBA_STATUS = "pogodbaStatus";
	public static final String POGODBA_NNLOCATION_ID = "pogodbaNnlocationId";
	public static final String POGODBA_ID_PLOVILA = "pogodbaIdPlovila";
	public static final String POGODBA_ID_LASTNIKA = "pogodbaIdLastnika";
	public static final String KUPCI_IME = "kupciIme";
	public static final String KUPCI_PRIIMEK = "kupciPriimek";
	public static final String KUPCI_VRSTA = "kupciVrsta";
	public static final String OWNER = "owner";
	public static final String PLOVILA_IME = "plovilaIme";
	public static final String CUSTOM_TEXT = "customText";
	public static final String NETO = "neto";
	public static final String BRUTO = "bruto";
	public static final String ID_SERVICE_TEMPLATE = "idServiceTemplate";
	public static final String PRIVEZ = "privez";
	// Names a derived property: getGrossPrice recomputes it on every read, so a column bound to it
	// always reflects the current skupaj and davek.
	public static final String GROSS_PRICE = "grossPrice";
	public static final String BRUTO_DOMACA_VREDNOST = "brutoDomacaVrednost";
	public static final String BRUTO_TUJA_VREDNOST = "brutoTujaVrednost";
	public static final String PAYMENT_METHOD_DESCRIPTION = "paymentMethodDescription";
	public static final String NEXT_AUTO_DATE_TO = "nextAutoDateTo";
	public static final String DATE_FROM_FILTER = "dateFromFilter";
	public static final String DATE_TO_FILTER = "dateToFilter";
	public static final String SELECTED = "selected";
	// The NEW_* constants name transient properties that the old/new grid edits; this entity never
	// stores them.
	public static final String NEW_TIME_CATEGORY = "newTimeCategory";
	public static final String NEW_DATE_FROM = "newDateFrom";
	public static final String NEW_DATE_TO = "newDateTo";
	public static final String NEW_GROSS_PRICE = "newGrossPrice";
	public static final String NEW_PAYMENT_METHOD = "newPaymentMethod";
	public static final String NEW_BERTH_ID = "newBerthId";
	public static final String NEW_USER_COMMENT = "newUserComment";

	// Primary key from ID_VPS; getValue and getId both return it.
	private Long idVps;
	private String active;
	private BigDecimal amountDay;
	private BigDecimal amountMonth;
	private String auto;
	private Integer autoCreateDay;
	private String autoCreateMethod;
	private LocalDate datumKonca;
	private LocalDateTime datumKreiranja;
	private LocalDate datumObracuna;
	private LocalDate datumPonudbe;
	private LocalDateTime datumSpremembe;
	private LocalDate datumZacetka;
	// Second input to getGrossPrice, together with skupaj.
	private BigDecimal davek;
	private String dodatnaStoritev;
	private String domacaValuta;
	// Matched against idPogodbeList by the named query.
	private Long idPogodbe;
	private Long idPrivez;
	private Long id1;
	private String kat;
	private BigDecimal kolicina;
	private BigDecimal kolicinaInstr;
	private String komentar;
	private BigDecimal leto;
	private Long namenp;
	private Long namenp1;
	private Long namenp2;
	// Stored next date; getCalculatedNextAutoDate replaces it with datumZacetka when it is missing
	// or earlier.
	private LocalDate nextAutoDate;
	private BigDecimal nnstomarDavek;
	private String nnstomarEnota;
	private BigDecimal nnstomarFilter;
	private String nnstomarInterniOpis;
	private String nnstomarKat;
	private String nnstomarOpis;
	private String nnstomarTimekat;
	// Scanned by the named query for the letter P, case-insensitively.
	private String nnstomarSettings;
	private BigDecimal obracunano;
	private BigDecimal popust;
	private BigDecimal popust1;
	private BigDecimal popust2;
	private String prockat;
	private BigDecimal provizija;
	// First input to getGrossPrice.
	private BigDecimal skupaj;
	private String storitev;
	// Read by isReversed, and tested directly by the named query, which treats null and 'N' as
	// kept.
	private String storno;
	private BigDecimal tecaj;
	private String timekat;
	private String userKreiranja;
	private String userSpremembe;
	private Long zaporedje;
	private Long idDavek;
	private String userComment;
	private String serviceComment;
	private BigDecimal fullAmount;
	private Integer sort;
	private String valuta;
	// The pogodba*, kupci*, owner and plovilaIme values are plain columns of the same row, not
	// relationships, so reading them needs no join or lazy loading.
	private LocalDate pogodbaDatumZacetka;
	private LocalDate pogodbaDatumKonca;
	private LocalDate pogodbaDatumPrekinitve;
	private String pogodbaStatus;
	private Long pogodbaNnlocationId;
	private Long pogodbaIdPlovila;
	private Long pogodbaIdLastnika;
	private String kupciIme;
	private String kupciPriimek;
	private String kupciVrsta;
	private String owner;
	private String plovilaIme;
	private String customText;
	private BigDecimal neto;
	private BigDecimal bruto;
	private Long idServiceTemplate;
	private String privez;
	// From here on, fields back @Transient getters. They are never loaded or stored and live only
	// as long as the instance.
	private Boolean calculatePrices;
	private Boolean unreversed;
	private Boolean filterForInvoiceGenerator;
	private Boolean excludeZeroAmount;
	// Overwritten by getGrossPrice on every read, so a value given to setGrossPrice lasts only
	// until the next get.
	private BigDecimal grossPrice;
	private BigDecimal brutoDomacaVrednost;
	private BigDecimal brutoTujaVrednost;
	private String paymentMethodDescription;
	private LocalDate nextAutoDateTo;
	private LocalDate dateFromFilter;
	private LocalDate dateToFilter;
	// The list fields keep the exact reference passed to their setters, and the getters hand that
	// same reference back.
	private List<String> contractStatuses;
	private List<String> storitevList;
	private List<Long> idVpsExcludeList;
	private Boolean selected;
	// Starts null; addPaymentPlan creates the list on first use.
	private List<MVzorciInvoice> paymentPlan;
	// Edit values for the old/new grid, typed to match the id class of each combo box. newBerthId
	// is a Long, matching Nnprivez by idPrivez. newTimeCategory is a String, matching MNnkateg by
	// sifra. newPaymentMethod is a String, matching NameValueData by value.
	private String newTimeCategory;
	private LocalDate newDateFrom;
	private LocalDate newDateTo;
	private BigDecimal newGrossPrice;
	private String newPaymentMethod;
	private Long newBerthId;
	private String newUserComment;
	

	// Property access: because the JPA annotations sit on getters, the provider reads and writes
	// state through these accessors. A new column needs an annotated getter, and a mapped getter
	// must not add logic that would run during loading.
	@Id
	@Column(name = "ID_VPS", updatable = false)
	public Long getIdVps() {
		return idVps;
	}
	// ID_VPS is non-updatable like every other column, so setting a new id on a loaded row does
	// not change the stored key.
	public void setIdVps(Long idVps) {
		this.idVps = idVps;
	}
	
	@Column(name = "ACTIVE", updatable = false)
	public String getActive() {
		return active;
	}
	public void setActive(String active) {
		this.active = active;
	}
	
	@Column(name = "AMOUNT_DAY", updatable = false)
	public BigDecimal getAmountDay() {
		return amountDay;
	}
	public void setAmountDay(BigDecimal amountDay) {
		this.amountDay = amountDay;
	}
	
	@Column(name = "AMOUNT_MONTH", updatable = false)
	public BigDecimal getAmountMonth() {
		return amountMonth;
	}
	public void setAmountMonth(BigDecimal amountMonth) {
		this.amountMonth = amountMonth;
	}
	
	@Column(name = "AUTO", updatable = false)
	public String getAuto() {
		return auto;
	}
	public void setAuto(String auto) {
		this.auto = auto;
	}
	
	@Column(name = "AUTO_CREATE_DAY", updatable = false)
	public Integer getAutoCreateDay() {
		return autoCreateDay;
	}
	public void setAutoCreateDay(Integer autoCreateDay) {
		this.autoCreateDay = autoCreateDay;
	}
	
	@Column(name = "AUTO_CREATE_METHOD", updatable = false)
	public String getAutoCreateMethod() {
		return autoCreateMethod;
	}
	public void setAutoCreateMethod(String autoCreateMethod) {
		this.autoCreateMethod = autoCreateMethod;
	}
	
	// Shown as DATE_TO in both table property sets.
	@Column(name = "DATUM_KONCA", updatable = false)
	public LocalDate getDatumKonca() {
		return datumKonca;
	}
	public void setDatumKonca(LocalDate datumKonca) {
		this.datumKonca = datumKonca;
	}
	
	// Creation timestamp; the default set keeps this column hidden, with timeVisible set so the
	// time part is included when it is shown.
	@Column(name = "DATUM_KREIRANJA", updatable = false)
	public LocalDateTime getDatumKreiranja() {
		return datumKreiranja;
	}
	public void setDatumKreiranja(LocalDateTime datumKreiranja) {
		this.datumKreiranja = datumKreiranja;
	}
	
	@Column(name = "DATUM_OBRACUNA", updatable = false)
	public LocalDate getDatumObracuna() {
		return datumObracuna;
	}
	public void setDatumObracuna(LocalDate datumObracuna) {
		this.datumObracuna = datumObracuna;
	}
	
	@Column(name = "DATUM_PONUDBE", updatable = false)
	public LocalDate getDatumPonudbe() {
		return datumPonudbe;
	}
	public void setDatumPonudbe(LocalDate datumPonudbe) {
		this.datumPonudbe = datumPonudbe;
	}
	
	@Column(name = "DATUM_SPREMEMBE", updatable = false)
	public LocalDateTime getDatumSpremembe() {
		return datumSpremembe;
	}
	public void setDatumSpremembe(LocalDateTime datumSpremembe) {
		this.datumSpremembe = datumSpremembe;
	}
	
	// Sort key of the named query, newest first, and the fallback value of
	// getCalculatedNextAutoDate.
	@Column(name = "DATUM_ZACETKA", updatable = false)
	public LocalDate getDatumZacetka() {
		return datumZacetka;
	}
	public void setDatumZacetka(LocalDate datumZacetka) {
		this.datumZacetka = datumZacetka;
	}
	
	@Column(name = "DAVEK", updatable = false)
	public BigDecimal getDavek() {
		return davek;
	}
	public void setDavek(BigDecimal davek) {
		this.davek = davek;
	}
	
	@Column(name = "DODATNA_STORITEV", updatable = false)
	public String getDodatnaStoritev() {
		return dodatnaStoritev;
	}
	public void setDodatnaStoritev(String dodatnaStoritev) {
		this.dodatnaStoritev = dodatnaStoritev;
	}
	
	@Column(name = "DOMACA_VALUTA", updatable = false)
	public String getDomacaValuta() {
		return domacaValuta;
	}
	public void setDomacaValuta(String domacaValuta) {
		this.domacaValuta = domacaValuta;
	}
	
	// Compared with the idPogodbeList parameter of the named query.
	@Column(name = "ID_POGODBE", updatable = false)
	public Long getIdPogodbe() {
		return idPogodbe;
	}
	public void setIdPogodbe(Long idPogodbe) {
		this.idPogodbe = idPogodbe;
	}
	
	@Column(name = "ID_PRIVEZ", updatable = false)
	public Long getIdPrivez() {
		return idPrivez;
	}
	public void setIdPrivez(Long idPrivez) {
		this.idPrivez = idPrivez;
	}
	
	@Column(name = "ID1", updatable = false)
	public Long getId1() {
		return id1;
	}
	public void setId1(Long id1) {
		this.id1 = id1;
	}
	
	@Column(name = "KAT", updatable = false)
	public String getKat() {
		return kat;
	}
	public void setKat(String kat) {
		this.kat = kat;
	}
	
	@Column(name = "KOLICINA", updatable = false)
	public BigDecimal getKolicina() {
		return kolicina;
	}
	public void setKolicina(BigDecimal kolicina) {
		this.kolicina = kolicina;
	}
	
	@Column(name = "KOLICINA_INSTR", updatable = false)
	public BigDecimal getKolicinaInstr() {
		return kolicinaInstr;
	}
	public void setKolicinaInstr(BigDecimal kolicinaInstr) {
		this.kolicinaInstr = kolicinaInstr;
	}
	
	@Column(name = "KOMENTAR", updatable = false)
	public String getKomentar() {
		return komentar;
	}
	public void setKomentar(String komentar) {
		this.komentar = komentar;
	}
	
	@Column(name = "LETO", updatable = false)
	public BigDecimal getLeto() {
		return leto;
	}
	public void setLeto(BigDecimal leto) {
		this.leto = leto;
	}
	
	@Column(name = "NAMENP", updatable = false)
	public Long getNamenp() {
		return namenp;
	}
	public void setNamenp(Long namenp) {
		this.namenp = namenp;
	}
	
	@Column(name = "NAMENP1", updatable = false)
	public Long getNamenp1() {
		return namenp1;
	}
	public void setNamenp1(Long namenp1) {
		this.namenp1 = namenp1;
	}
	
	@Column(name = "NAMENP2", updatable = false)
	public Long getNamenp2() {
		return namenp2;
	}
	public void setNamenp2(Long namenp2) {
		this.namenp2 = namenp2;
	}
	
	// Returns the stored column as it is; use getCalculatedNextAutoDate where a missing or too
	// early value should fall back to datumZacetka.
	@Column(name = "NEXT_AUTO_DATE", updatable = false)
	public LocalDate getNextAutoDate() {
		return nextAutoDate;
	}
	public void setNextAutoDate(LocalDate nextAutoDate) {
		this.nextAutoDate = nextAutoDate;
	}
	
	@Column(name = "NNSTOMAR_DAVEK", updatable = false)
	public BigDecimal getNnstomarDavek() {
		return nnstomarDavek;
	}
	public void setNnstomarDavek(BigDecimal nnstomarDavek) {
		this.nnstomarDavek = nnstomarDavek;
	}
	
	@Column(name = "NNSTOMAR_ENOTA", updatable = false)
	public String getNnstomarEnota() {
		return nnstomarEnota;
	}
	public void setNnstomarEnota(String nnstomarEnota) {
		this.nnstomarEnota = nnstomarEnota;
	}
	
	@Column(name = "NNSTOMAR_FILTER", updatable = false)
	public BigDecimal getNnstomarFilter() {
		return nnstomarFilter;
	}
	public void setNnstomarFilter(BigDecimal nnstomarFilter) {
		this.nnstomarFilter = nnstomarFilter;
	}
	
	// Listed in the default set for INTERNAL usage, while nnstomarOpis is listed for NON_INTERNAL
	// usage. Both share the DESCRIPTION_NS caption, and getInternalDesc and getName expose the
	// same pair.
	@Column(name = "NNSTOMAR_INTERNI_OPIS", updatable = false)
	public String getNnstomarInterniOpis() {
		return nnstomarInterniOpis;
	}
	public void setNnstomarInterniOpis(String nnstomarInterniOpis) {
		this.nnstomarInterniOpis = nnstomarInterniOpis;
	}
	
	@Column(name = "NNSTOMAR_KAT", updatable = false)
	public String getNnstomarKat() {
		return nnstomarKat;
	}
	public void setNnstomarKat(String nnstomarKat) {
		this.nnstomarKat = nnstomarKat;
	}
	
	@Column(name = "NNSTOMAR_OPIS", updatable = false)
	public String getNnstomarOpis() {
		return nnstomarOpis;
	}
	public void setNnstomarOpis(String nnstomarOpis) {
		this.nnstomarOpis = nnstomarOpis;
	}
	
	@Column(name = "NNSTOMAR_TIMEKAT", updatable = false)
	public String getNnstomarTimekat() {
		return nnstomarTimekat;
	}
	public void setNnstomarTimekat(String nnstomarTimekat) {
		this.nnstomarTimekat = nnstomarTimekat;
	}
	
	// The named query upper-cases this value and requires it to contain P.
	@Column(name = "NNSTOMAR_SETTINGS", updatable = false)
	public String getNnstomarSettings() {
		return nnstomarSettings;
	}
	public void setNnstomarSettings(String nnstomarSettings) {
		this.nnstomarSettings = nnstomarSettings;
	}
	
	@Column(name = "OBRACUNANO", updatable = false)
	public BigDecimal getObracunano() {
		return obracunano;
	}
	public void setObracunano(BigDecimal obracunano) {
		this.obracunano = obracunano;
	}
	
	@Column(name = "POPUST", updatable = false)
	public BigDecimal getPopust() {
		return popust;
	}
	public void setPopust(BigDecimal popust) {
		this.popust = popust;
	}
	
	@Column(name = "POPUST1", updatable = false)
	public BigDecimal getPopust1() {
		return popust1;
	}
	public void setPopust1(BigDecimal popust1) {
		this.popust1 = popust1;
	}
	
	@Column(name = "POPUST2", updatable = false)
	public BigDecimal getPopust2() {
		return popust2;
	}
	public void setPopust2(BigDecimal popust2) {
		this.popust2 = popust2;
	}
	
	@Column(name = "PROCKAT", updatable = false)
	public String getProckat() {
		return prockat;
	}
	public void setProckat(String prockat) {
		this.prockat = prockat;
	}
	
	@Column(name = "PROVIZIJA", updatable = false)
	public BigDecimal getProvizija() {
		return provizija;
	}
	public void setProvizija(BigDecimal provizija) {
		this.provizija = provizija;
	}
	
	// Read by getGrossPrice on every call, so a setter change here shows up in the next gross
	// price even though it is never written to the database.
	@Column(name = "SKUPAJ", updatable = false)
	public BigDecimal getSkupaj() {
		return skupaj;
	}
	public void setSkupaj(BigDecimal skupaj) {
		this.skupaj = skupaj;
	}
	
	@Column(name = "STORITEV", updatable = false)
	public String getStoritev() {
		return storitev;
	}
	public void setStoritev(String storitev) {
		this.storitev = storitev;
	}
	
	// isReversed derives its answer from this string through StringUtils.getBoolFromSloStr.
	@Column(name = "STORNO", updatable = false)
	public String getStorno() {
		return storno;
	}
	public void setStorno(String storno) {
		this.storno = storno;
	}
	
	@Column(name = "TECAJ", updatable = false)
	public BigDecimal getTecaj() {
		return tecaj;
	}
	public void setTecaj(BigDecimal tecaj) {
		this.tecaj = tecaj;
	}
	
	@Column(name = "TIMEKAT", updatable = false)
	public String getTimekat() {
		return timekat;
	}
	public void setTimekat(String timekat) {
		this.timekat = timekat;
	}
	
	@Column(name = "USER_KREIRANJA", updatable = false)
	public String getUserKreiranja() {
		return userKreiranja;
	}
	public void setUserKreiranja(String userKreiranja) {
		this.userKreiranja = userKreiranja;
	}
	
	@Column(name = "USER_SPREMEMBE", updatable = false)
	public String getUserSpremembe() {
		return userSpremembe;
	}
	public void setUserSpremembe(String userSpremembe) {
		this.userSpremembe = userSpremembe;
	}
	
	@Column(name = "ZAPOREDJE", updatable = false)
	public Long getZaporedje() {
		return zaporedje;
	}
	public void setZaporedje(Long zaporedje) {
		this.zaporedje = zaporedje;
	}
	
	@Column(name = "ID_DAVEK", updatable = false)
	public Long getIdDavek() {
		return idDavek;
	}
	public void setIdDavek(Long idDavek) {
		this.idDavek = idDavek;
	}
	
	@Column(name = "USER_COMMENT", updatable = false)
	public String getUserComment() {
		return userComment;
	}
	public void setUserComment(String userComment) {
		this.userComment = userComment;
	}
	
	@Column(name = "SERVICE_COMMENT", updatable = false)
	public String getServiceComment() {
		return serviceComment;
	}
	public void setServiceComment(String serviceComment) {
		this.serviceComment = serviceComment;
	}
	
	@Column(name = "FULL_AMOUNT", updatable = false)
	public BigDecimal getFullAmount() {
		return fullAmount;
	}
	public void setFullAmount(BigDecimal fullAmount) {
		this.fullAmount = fullAmount;
	}
	
	@Column(name = "SORT", updatable = false)
	public Integer getSort() {
		return sort;
	}
	public void setSort(Integer sort) {
		this.sort = sort;
	}
	
	@Column(name = "VALUTA", updatable = false)
	public String getValuta() {
		return valuta;
	}
	public void setValuta(String valuta) {
		this.valuta = valuta;
	}
	
	@Column(name = "POGODBA_DATUM_ZACETKA", updatable = false)
	public LocalDate getPogodbaDatumZacetka() {
		return pogodbaDatumZacetka;
	}
	public void setPogodbaDatumZacetka(LocalDate pogodbaDatumZacetka) {
		this.pogodbaDatumZacetka = pogodbaDatumZacetka;
	}
	
	@Column(name = "POGODBA_DATUM_KONCA", updatable = false)
	public LocalDate getPogodbaDatumKonca() {
		return pogodbaDatumKonca;
	}
	public void setPogodbaDatumKonca(LocalDate pogodbaDatumKonca) {
		this.pogodbaDatumKonca = pogodbaDatumKonca;
	}
	
	@Column(name = "POGODBA_DATUM_PREKINITVE", updatable = false)
	public LocalDate getPogodbaDatumPrekinitve() {
		return pogodbaDatumPrekinitve;
	}
	public void setPogodbaDatumPrekinitve(LocalDate pogodbaDatumPrekinitve) {
		this.pogodbaDatumPrekinitve = pogodbaDatumPrekinitve;
	}
	
	@Column(name = "POGODBA_STATUS", updatable = false)
	public String getPogodbaStatus() {
		return pogodbaStatus;
	}
	public void setPogodbaStatus(String pogodbaStatus) {
		this.pogodbaStatus = pogodbaStatus;
	}
	
	@Column(name = "POGODBA_NNLOCATION_ID", updatable = false)
	public Long getPogodbaNnlocationId() {
		return pogodbaNnlocationId;
	}
	public void setPogodbaNnlocationId(Long pogodbaNnlocationId) {
		this.pogodbaNnlocationId = pogodbaNnlocationId;
	}
	
	@Column(name = "POGODBA_ID_PLOVILA", updatable = false)
	public Long getPogodbaIdPlovila() {
		return pogodbaIdPlovila;
	}
	public void setPogodbaIdPlovila(Long pogodbaIdPlovila) {
		this.pogodbaIdPlovila = pogodbaIdPlovila;
	}
	
	@Column(name = "POGODBA_ID_LASTNIKA", updatable = false)
	public Long getPogodbaIdLastnika() {
		return pogodbaIdLastnika;
	}
	public void setPogodbaIdLastnika(Long pogodbaIdLastnika) {
		this.pogodbaIdLastnika = pogodbaIdLastnika;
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
	
	@Column(name = "KUPCI_VRSTA", updatable = false)
	public String getKupciVrsta() {
		return kupciVrsta;
	}
	public void setKupciVrsta(String kupciVrsta) {
		this.kupciVrsta = kupciVrsta;
	}
	
	// Captioned PAYER_NS both in the default set and as a text field in the default form.
	@Column(name = "OWNER", updatable = false)
	public String getOwner() {
		return owner;
	}
	public void setOwner(String owner) {
		this.owner = owner;
	}
	
	@Column(name = "PLOVILA_IME", updatable = false)
	public String getPlovilaIme() {
		return plovilaIme;
	}
	public void setPlovilaIme(String plovilaIme) {
		this.plovilaIme = plovilaIme;
	}
	
	@Column(name = "CUSTOM_TEXT", updatable = false)
	public String getCustomText() {
		return customText;
	}
	public void setCustomText(String customText) {
		this.customText = customText;
	}
	
	@Column(name = "NETO", updatable = false)
	public BigDecimal getNeto() {
		return neto;
	}
	public void setNeto(BigDecimal neto) {
		this.neto = neto;
	}
	
	@Column(name = "BRUTO", updatable = false)
	public BigDecimal getBruto() {
		return bruto;
	}
	public void setBruto(BigDecimal bruto) {
		this.bruto = bruto;
	}
	
	@Column(name = "ID_SERVICE_TEMPLATE", updatable = false)
	public Long getIdServiceTemplate() {
		return idServiceTemplate;
	}
	public void setIdServiceTemplate(Long idServiceTemplate) {
		this.idServiceTemplate = idServiceTemplate;
	}
	
	// Current berth text, shown as BERTH_NS in the old/new grid next to the editable NEW_BERTH_ID
	// combo box.
	@Column(name = "PRIVEZ", updatable = false)
	public String getPrivez() {
		return privez;
	}
	public void setPrivez(String privez) {
		this.privez = privez;
	}
	
	
	// No method in this class reads this flag, nor unreversed, filterForInvoiceGenerator or
	// excludeZeroAmount below; their effect lies entirely with the code that sets and reads them.
	@Transient
	public Boolean getCalculatePrices() {
		return calculatePrices;
	}
	public void setCalculatePrices(Boolean calculatePrices) {
		this.calculatePrices = calculatePrices;
	}
	
	@Transient
	public Boolean getUnreversed() {
		return unreversed;
	}
	public void setUnreversed(Boolean unreversed) {
		this.unreversed = unreversed;
	}
	
	@Transient
	public Boolean getFilterForInvoiceGenerator() {
		return filterForInvoiceGenerator;
	}
	public void setFilterForInvoiceGenerator(Boolean filterForInvoiceGenerator) {
		this.filterForInvoiceGenerator = filterForInvoiceGenerator;
	}
	
	@Transient
	public Boolean getExcludeZeroAmount() {
		return excludeZeroAmount;
	}
	public void setExcludeZeroAmount(Boolean excludeZeroAmount) {
		this.excludeZeroAmount = excludeZeroAmount;
	}
	
	// Each call passes skupaj and davek to CommonUtils.getGrossPriceFromNetPrice and stores the
	// result in grossPrice before returning it, so the getter has a side effect. Because of
	// @Transient the provider never calls it while mapping.
	@Transient
	public BigDecimal getGrossPrice() {
		grossPrice = CommonUtils.getGrossPriceFromNetPrice(skupaj, davek);
		return grossPrice;
	}
	// The value set here is replaced at the next getGrossPrice call; to change the gross price
	// that is returned, change skupaj or davek instead.
	public void setGrossPrice(BigDecimal grossPrice) {
		this.grossPrice = grossPrice;
	}
	
	// Only ever set from outside; the default set shows it as PRICE_NS and brutoTujaVrednost as
	// PRICE_FOREIGN.
	@Transient
	public BigDecimal getBrutoDomacaVrednost() {
		return brutoDomacaVrednost;
	}
	public void setBrutoDomacaVrednost(BigDecimal brutoDomacaVrednost) {
		this.brutoDomacaVrednost = brutoDomacaVrednost;
	}
	
	@Transient
	public BigDecimal getBrutoTujaVrednost() {
		return brutoTujaVrednost;
	}
	public void setBrutoTujaVrednost(BigDecimal brutoTujaVrednost) {
		this.brutoTujaVrednost = brutoTujaVrednost;
	}
	
	@Transient
	public String getPaymentMethodDescription() {
		return paymentMethodDescription;
	}
	public void setPaymentMethodDescription(String paymentMethodDescription) {
		this.paymentMethodDescription = paymentMethodDescription;
	}

	// Not mapped and not read anywhere in this class.
	@Transient
	public LocalDate getNextAutoDateTo() {
		return nextAutoDateTo;
	}
	public void setNextAutoDateTo(LocalDate nextAutoDateTo) {
		this.nextAutoDateTo = nextAutoDateTo;
	}

	// Edited through the DATE_FROM_FILTER date field of the default form; no query in this class
	// reads it, and the same holds for dateToFilter.
	@Transient
	public LocalDate getDateFromFilter() {
		return dateFromFilter;
	}
	public void setDateFromFilter(LocalDate dateFromFilter) {
		this.dateFromFilter = dateFromFilter;
	}
	
	@Transient
	public LocalDate getDateToFilter() {
		return dateToFilter;
	}
	public void setDateToFilter(LocalDate dateToFilter) {
		this.dateToFilter = dateToFilter;
	}
	
	// Stored by reference, so later changes to the caller's list are visible through this getter.
	@Transient
	public List<String> getContractStatuses() {
		return contractStatuses;
	}
	public void setContractStatuses(List<String> contractStatuses) {
		this.contractStatuses = contractStatuses;
	}
	
	@Transient
	public List<String> getStoritevList() {
		return storitevList;
	}
	public void setStoritevList(List<String> storitevList) {
		this.storitevList = storitevList;
	}
	
	@Transient
	public List<Long> getIdVpsExcludeList() {
		return idVpsExcludeList;
	}
	public void setIdVpsExcludeList(List<Long> idVpsExcludeList) {
		this.idVpsExcludeList = idVpsExcludeList;
	}
	
	// Bound to the SELECTED check box of the default form; null until something sets it.
	@Transient
	public Boolean getSelected() {
		return selected;
	}
	public void setSelected(Boolean selected) {
		this.selected = selected;
	}
	
	// Null until setPaymentPlan or the first addPaymentPlan call.
	@Transient
	public List<MVzorciInvoice> getPaymentPlan() {
		return paymentPlan;
	}
	// Keeps the caller's list. A later addPaymentPlan appends to it when it already has elements,
	// but swaps an empty one for a new ArrayList.
	public void setPaymentPlan(List<MVzorciInvoice> paymentPlan) {
		this.paymentPlan = paymentPlan;
	}
	
	// Edited as a combo box of MNnkateg beans whose String sifra becomes this value.
	@Transient
	public String getNewTimeCategory() {
		return newTimeCategory;
	}
	public void setNewTimeCategory(String newTimeCategory) {
		this.newTimeCategory = newTimeCategory;
	}
	
	@Transient
	public LocalDate getNewDateFrom() {
		return newDateFrom;
	}
	public void setNewDateFrom(LocalDate newDateFrom) {
		this.newDateFrom = newDateFrom;
	}

	@Transient
	public LocalDate getNewDateTo() {
		return newDateTo;
	}
	public void setNewDateTo(LocalDate newDateTo) {
		this.newDateTo = newDateTo;
	}

	// Separate from grossPrice and never touched by getGrossPrice; it holds only what the edit
	// grid's text field puts in.
	@Transient
	public BigDecimal getNewGrossPrice() {
		return newGrossPrice;
	}
	public void setNewGrossPrice(BigDecimal newGrossPrice) {
		this.newGrossPrice = newGrossPrice;
	}

	@Transient
	public String getNewPaymentMethod() {
		return newPaymentMethod;
	}
	public void setNewPaymentMethod(String newPaymentMethod) {
		this.newPaymentMethod = newPaymentMethod;
	}
	 
	// Edited as a combo box of Nnprivez beans whose Long idPrivez becomes this value.
	@Transient
	public Long getNewBerthId() {
		return newBerthId;
	}
	public void setNewBerthId(Long newBerthId) {
		this.newBerthId = newBerthId;
	}
	
	@Transient
	public String getNewUserComment() {
		return newUserComment;
	}
	public void setNewUserComment(String newUserComment) {
		this.newUserComment = newUserComment;
	}
	
	// Appends one invoice to the payment plan; a null argument returns at once and leaves the list
	// unchanged. The @Transient here has no mapping effect because the method is not a getter.
	@Transient
	public void addPaymentPlan(MVzorciInvoice mVzorciInvoice) {
		if(Objects.isNull(mVzorciInvoice)) {
			return;
		}
		// A null list is created here, and an empty one is also replaced. Example:
		// setPaymentPlan(emptyList) followed by addPaymentPlan(x) leaves the caller's list empty,
		// while the bean's new ArrayList holds x.
		if(Utils.isNullOrEmpty(paymentPlan)) {
			paymentPlan = new ArrayList<MVzorciInvoice>();
		}
		// Duplicates are not checked: adding the same invoice twice stores it twice.
		paymentPlan.add(mVzorciInvoice);
	}
	
	// Recomputed from storno on each call through StringUtils.getBoolFromSloStr; nothing is
	// cached, so setStorno takes effect at once.
	@Transient
	public boolean isReversed() {
		return StringUtils.getBoolFromSloStr(storno);
	}
	
	// The exact negation of isReversed.
	@Transient
	public boolean isNotReversed() {
		return !isReversed();
	}
	
	// Converts the stored code with MVzorciPs.AutoCreateMethodType.fromCode on every call, so
	// setAutoCreateMethod shows up immediately.
	@Transient
	public MVzorciPs.AutoCreateMethodType getAutoCreateMethodType() {
		return MVzorciPs.AutoCreateMethodType.fromCode(autoCreateMethod);
	}
	
	// The value used by ValueNameRetrievable is the primary key, the same one getId returns.
	@Transient
	@Override
	public Object getValue() {
		return idVps;
	}
	
	// Returns the same text the NNSTOMAR_OPIS column shows for non-internal usage.
	@Transient
	@Override
	public String getName() {
		return nnstomarOpis;
	}
	
	// Returns the internal description, which the default set shows for internal usage.
	@Transient
	@Override
	public String getInternalDesc() {
		return nnstomarInterniOpis;
	}
	
	// Returns the idVps field, so an instance whose id was never set gives null.
	@Transient
	@Override
	public Long getId() {
		return idVps;
	}
	
	// Returns nextAutoDate unless it is null or earlier than datumZacetka, in which case it
	// returns datumZacetka. Example: a start on day 10 with a next date on day 5 of the same month
	// gives day 10. A next date on day 12 stays day 12. A next date equal to the start is kept,
	// because isBefore is false for equal dates. If both are null the result is null.
	@Transient
	public LocalDate getCalculatedNextAutoDate() {
		// The nonNull check on datumZacetka must come before isBefore, which throws
		// NullPointerException for a null argument. With a null start, any non-null nextAutoDate
		// is returned unchanged.
		if(Objects.isNull(nextAutoDate) || (Objects.nonNull(datumZacetka) && nextAutoDate.isBefore(datumZacetka))) {
			return datumZacetka;
		}
		return nextAutoDate;
	}       
	
}
