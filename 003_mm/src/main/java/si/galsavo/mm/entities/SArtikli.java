/*
 * Holds one sales item row of the S_ARTIKLI table as a JPA entity, together with the metadata a
 * generic form needs to edit it: field captions, widget types, combo-box sources and Y/N check-box
 * mappings. Persisted columns sit alongside transient working values such as gross prices,
 * margins, supplier name and a list of SDavek taxes, which the form and service code fill in
 * before they run the calculate methods. The calculate methods convert between purchase (cenaSkl),
 * work-order (cenaMp) and POS (cenazddv) prices, with and without tax, and derive margins. Tax
 * always comes from getTaxRate and getTaxAmount, so set complexTaxes or davStopnja before
 * converting. The nested Vrsta enum maps the stored item-type code to a constant and supplies the
 * combo-box choices.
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
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Transient;

import si.galsavo.common.annotations.FormProperties;
import si.galsavo.common.annotations.FormPropertiesSet;
import si.galsavo.common.annotations.FormPropertiesSets;
import si.galsavo.common.data.NameValueData;
import si.galsavo.common.enums.Const;
import si.galsavo.common.enums.FieldType;
import si.galsavo.common.interfaces.IDRetrievable;
import si.galsavo.common.messages.Translations;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.util.CommonUtils;
import si.galsavo.mm.utils.data.ItemTranslationData;

@Entity
@Table(name = "S_ARTIKLI")
@NamedQueries({
	// Each parameter is named after its property constant, so callers must bind ":sifraDob" and
	// ":proizvajalec" here, ":idArtikelList" (a collection) for the IN query, and ":naziv" for the
	// name lookup. Renaming a constant changes both the JPQL path and the parameter name.
	@NamedQuery(name = SArtikli.QUERY_NAME_GET_BY_SIFRA_DOB_AND_PROIZVAJALEC,	
			query = "SELECT M FROM SArtikli M WHERE M.sifraDob = :" + SArtikli.SIFRA_DOB + " and M." + SArtikli.PROIZVAJALEC + " = :" + SArtikli.PROIZVAJALEC),
	@NamedQuery(name = SArtikli.QUERY_NAME_GET_ALL_BY_ID_ARTIKEL_LIST,	
			query = "SELECT M FROM SArtikli M WHERE M." + SArtikli.ID_ARTIKEL + " IN :idArtikelList"),
	@NamedQuery(name = SArtikli.QUERY_NAME_GET_BY_NAZIV,
			query = "SELECT M FROM SArtikli M WHERE M." + SArtikli.NAZIV + " = :" + SArtikli.NAZIV)
})
@FormPropertiesSets(
formPropertiesSets = {
	@FormPropertiesSet(
		id = "default", 
		formProperties = {
			@FormProperties(
				propertyId = SArtikli.ID_ARTIKEL,
				captionKey = "ID_NS",
				fieldType = FieldType.TEXT_FIELD
			),
			@FormProperties(
				propertyId = SArtikli.NAZIV,
				captionKey = "CODE_NS",
				fieldType = FieldType.TEXT_FIELD
			),
			@FormProperties(
				propertyId = SArtikli.NAZIV1,
				captionKey = "TITLE_NS",
				fieldType = FieldType.TEXT_FIELD
			),
			@FormProperties(
				propertyId = SArtikli.INTERNI_OPIS,
				captionKey = "INTERNAL_DESCRIPTION",
				fieldType = FieldType.TEXT_FIELD
			),
			@FormProperties(
				propertyId = SArtikli.DESCRIPTION,
				captionKey = "DESCRIPTION_NS",
				fieldType = FieldType.TEXT_FIELD
			),
			@FormProperties(
				propertyId = SArtikli.BAR_KODA,
				captionKey = "BARCODE_NS",
				fieldType = FieldType.TEXT_FIELD
			),			
			@FormProperties(
				propertyId = SArtikli.MIN_ZALOGA,
				captionKey = "MINIMUM_STOCK",
				fieldType = FieldType.TEXT_FIELD
			),
			@FormProperties(
				propertyId = SArtikli.MIN_IZDAJA,
				captionKey = "MINIMUM_ISSUE",
				fieldType = FieldType.TEXT_FIELD
			),
			@FormProperties(
				propertyId = SArtikli.REORDER_QUANTITY,
				captionKey = "REORDER_QUANTITY",
				fieldType = FieldType.TEXT_FIELD
			),
			@FormProperties(
				propertyId = SArtikli.SIFRA_DOB,
				captionKey = "SUPPLIER_CODE",
				fieldType = FieldType.TEXT_FIELD
			),
			@FormProperties(
				propertyId = SArtikli.CENA_SKL,
				captionKey = "PURCHASE_PRICE_EXCL_GST",
				fieldType = FieldType.TEXT_FIELD,
				formatPrecisely = true
			),
			@FormProperties(
				propertyId = SArtikli.CENA_MP,
				captionKey = "PRICE_EXCL_GST_WORK_ORDER",
				fieldType = FieldType.TEXT_FIELD,
				formatPrecisely = true
			),
			@FormProperties(
				propertyId = SArtikli.CENAZDDV,
				captionKey = "PRICE_INCL_GST_POS",
				fieldType = FieldType.TEXT_FIELD,
				formatPrecisely = true
			),
			@FormProperties(
				propertyId = SArtikli.KONTO,
				captionKey = "ACCOUNT_NS",
				fieldType = FieldType.TEXT_FIELD
			),
			@FormProperties(
				propertyId = SArtikli.KONTO_T,
				captionKey = "ACCOUNT_NS",
				fieldType = FieldType.TEXT_FIELD
			),
			@FormProperties(
				propertyId = SArtikli.KONTO_POPUST,
				captionKey = "ACCOUNT_DISCOUNT",
				fieldType = FieldType.TEXT_FIELD
			),
			@FormProperties(
				propertyId = SArtikli.KONTO_POPUST_T,
				captionKey = "ACCOUNT_DISCOUNT",
				fieldType = FieldType.TEXT_FIELD
			),
			@FormProperties(
				propertyId = SArtikli.ACC_CODE,
				captionKey = "CODE_NS",
				fieldType = FieldType.TEXT_FIELD
			),
			@FormProperties(
				propertyId = SArtikli.VRSTA,
				captionKey = "TYPE_NS",
				fieldType = FieldType.COMBO_BOX,
				beanClass = NameValueData.class,
				beanIdClass = Object.class,
				beanPropertyId = "value"
			),
			@FormProperties(
				propertyId = SArtikli.ID_ENOTA,
				captionKey = "UNIT_NS",
				fieldType = FieldType.COMBO_BOX,
				beanClass = SEnote.class,
				beanIdClass = String.class,
				beanPropertyId = "idEnota"
			),
			@FormProperties(
				propertyId = SArtikli.ID_DAVEK,
				captionKey = "TAX_NS",
				fieldType = FieldType.COMBO_BOX,
				beanClass = SDavek.class,
				beanIdClass = Long.class,
				beanPropertyId = "idDavek"
			),
			@FormProperties(
				propertyId = SArtikli.ID_GRUPA,
				captionKey = "GROUP_NS",
				fieldType = FieldType.COMBO_BOX,
				beanClass = SGrupe.class,
				beanIdClass = String.class,
				beanPropertyId = "idGrupa"
			),
			@FormProperties(
				propertyId = SArtikli.LOKACIJA,
				captionKey = "LOCATION_NS",
				fieldType = FieldType.COMBO_BOX,
				beanClass = Nnlokaci.class,
				beanIdClass = String.class,
				beanPropertyId = "sifra"
			),	
			@FormProperties(
				propertyId = SArtikli.LOKACIJA1,
				captionKey = "LOCATION_NS",
				fieldType = FieldType.COMBO_BOX,
				beanClass = Nnlokaci.class,
				beanIdClass = String.class,
				beanPropertyId = "sifra"
			),
			@FormProperties(
				propertyId = SArtikli.LOKACIJA2,
				captionKey = "LOCATION_NS",
				fieldType = FieldType.COMBO_BOX,
				beanClass = Nnlokaci.class,
				beanIdClass = String.class,
				beanPropertyId = "sifra"
			),
			@FormProperties(
				propertyId = SArtikli.ID_LOKACIJA,
				captionKey = "WAREHOUSE_NS",
				fieldType = FieldType.COMBO_BOX,
				beanClass = SLokacije.class,
				beanIdClass = String.class,
				beanPropertyId = "idLokacija"
			),
			@FormProperties(
				propertyId = SArtikli.ID_VOUCHER_TYPE,
				captionKey = "GIFT_CARD_NS",
				fieldType = FieldType.COMBO_BOX,
				beanClass = VoucherType.class,
				beanIdClass = Long.class,
				beanPropertyId = "idVoucherType"
			),
			@FormProperties(
				propertyId = SArtikli.ID_BUDGET_GROUP,
				captionKey = "BUDGET_GROUP_NP",
				fieldType = FieldType.COMBO_BOX,
				beanClass = BudgetGroup.class,
				beanIdClass = Long.class,
				beanPropertyId = "idBudgetGroup"
			),
			@FormProperties(
				propertyId = SArtikli.NNLOCATION_ID,
				captionKey = "MARINA_LOCATION",
				fieldType = FieldType.COMBO_BOX,
				beanClass = Nnlocation.class,
				beanIdClass = Long.class,
				beanPropertyId = "id"
			),
			@FormProperties(
				propertyId = SArtikli.COLOR,
				captionKey = "COLOR_NS",
				fieldType = FieldType.COLOR_FIELD
			),
			@FormProperties(
				propertyId = SArtikli.SALE,
				captionKey = "ALLOW_SALES",
				fieldType = FieldType.CHECK_BOX,
				checkBoxMapClass = String.class,
				checkBoxTrueAndFalseValue = {"Y", "N"}
			),
			@FormProperties(
				propertyId = SArtikli.RECIPE,
				captionKey = "RECIPE_NS",
				fieldType = FieldType.CHECK_BOX,
				checkBoxMapClass = String.class,
				checkBoxTrueAndFalseValue = {"Y", "N"}
			),
			@FormProperties(
				propertyId = SArtikli.STOCKS,
				captionKey = "MANAGE_STOCKS",
				fieldType = FieldType.CHECK_BOX,
				checkBoxMapClass = String.class,
				checkBoxTrueAndFalseValue = {"Y", "N"}
			),
			@FormProperties(
				propertyId = SArtikli.FB,
				captionKey = "FOOD_AND_BEVERAGE",
				fieldType = FieldType.CHECK_BOX,
				checkBoxMapClass = String.class,
				checkBoxTrueAndFalseValue = {"Y", "N"}
			),
			@FormProperties(
				propertyId = SArtikli.PORTAL,
				captionKey = "SHOW_IN_PORTAL",
				fieldType = FieldType.CHECK_BOX,
				checkBoxMapClass = String.class,
				checkBoxTrueAndFalseValue = {"Y", "N"}
			),
			@FormProperties(
				propertyId = SArtikli.V_UPORABI,
				captionKey = "ACTIVE_A_1SM",
				fieldType = FieldType.CHECK_BOX,
				checkBoxMapClass = String.class,
				checkBoxTrueAndFalseValue = {"Y", "N"}
			),
			@FormProperties(
				propertyId = SArtikli.AUTO_NOTE,
				captionKey = "AUTOMATIC_NOTE_NP",
				fieldType = FieldType.CHECK_BOX,
				checkBoxMapClass = String.class,
				checkBoxTrueAndFalseValue = {"Y", "N"}
			),
			@FormProperties(
				propertyId = SArtikli.ALLOW_PRICE_CHANGE,
				captionKey = "ALLOW_PRICE_CHANGE_IN_POS",
				fieldType = FieldType.CHECK_BOX,
				checkBoxMapClass = String.class,
				checkBoxTrueAndFalseValue = {"Y", "N"}
			),
			@FormProperties(
				propertyId = SArtikli.FIXED_MARGIN,
				captionKey = "FIXED_MARGIN",
				fieldType = FieldType.CHECK_BOX,
				checkBoxMapClass = String.class,
				checkBoxTrueAndFalseValue = {"Y", "N"}
			),
			@FormProperties(
				propertyId = SArtikli.CENA_SKL_INCL_GST,
				captionKey = "PURCHASE_PRICE_INCL_GST",
				fieldType = FieldType.TEXT_FIELD,
				formatPrecisely = true
			),
			@FormProperties(
				propertyId = SArtikli.CENA_MP_INCL_GST,
				captionKey = "PRICE_INCL_GST_WORK_ORDER",
				fieldType = FieldType.TEXT_FIELD,
				formatPrecisely = true
			),
			@FormProperties(
				propertyId = SArtikli.CENAZDDV_EXCL_GST,
				captionKey = "PRICE_EXCL_GST_POS",
				fieldType = FieldType.TEXT_FIELD,
				formatPrecisely = true
			),
			@FormProperties(
				propertyId = SArtikli.MARGIN,
				captionKey = "MARGIN_WORK_ORDER",
				fieldType = FieldType.TEXT_FIELD
			),
			@FormProperties(
				propertyId = SArtikli.MARGIN_POS,
				captionKey = "MARGIN_POS",
				fieldType = FieldType.TEXT_FIELD
			),
			@FormProperties(
				propertyId = SArtikli.SUPPLIER_NAME,
				captionKey = "SUPPLIER_NS",
				fieldType = FieldType.TEXT_FIELD
			),
			@FormProperties(
				propertyId = SArtikli.ID_FB_VIEW_GROUP,
				captionKey = "FB_GROUP_NS",
				fieldType = FieldType.COMBO_BOX,
				beanClass = FbViewGroup.class,
				beanIdClass = Long.class,
				beanPropertyId = "idFbViewGroup"
			),
			@FormProperties(
					propertyId = SArtikli.SELECTED_MATERIAL,
					captionKey = "MERGE_V",
					captionKey1 = "MATERIAL_NS",
					fieldType = FieldType.TEXT_FIELD
			)
		}
	)
})
public class SArtikli implements Serializable, IDRetrievable<Long> {

	private static final long serialVersionUID = 1L;

	// Pass these names to createNamedQuery. They must match the name attributes in the
	// @NamedQueries block above, which reuse these same constants.
	public static final String QUERY_NAME_GET_BY_SIFRA_DOB_AND_PROIZVAJALEC = "SArtikli.getBySifraDobAndProizvajalec";
	public static final String QUERY_NAME_GET_ALL_BY_ID_ARTIKEL_LIST = "SArtikli.getAllByIdArtikelList";
	public static final String QUERY_NAME_GET_BY_NAZIV = "SArtikli.getByNaziv"; 

	// Property-name constants shared by the JPQL strings and the @FormProperties propertyId
	// values. Each must equal the bean property name derived from its getter, or the form binding
	// and the queries will not find the property.
	public static final String ID_ARTIKEL = "idArtikel";
	public static final String DOBAVITELJ = "dobavitelj";
	public static final String ID_DAVEK = "idDavek";
	public static final String CENA_DEM = "cenaDem";
	public static final String CENA_MP = "cenaMp";
	public static final String CENA_SKL = "cenaSkl";
	public static final String CENA_VP = "cenaVp";
	public static final String CENAZDDV = "cenazddv";
	public static final String DAV_STOPNJA = "davStopnja";
	public static final String MIN_IZDAJA = "minIzdaja";
	public static final String MIN_ZALOGA = "minZaloga";
	public static final String PRENOS = "prenos";
	public static final String ID_ENOTA = "idEnota";
	public static final String ID_GRUPA = "idGrupa";
	public static final String SIFRA_DOB = "sifraDob";
	public static final String INTERNI_OPIS = "interniOpis";
	public static final String BAR_KODA = "barKoda";
	public static final String KONTO = "konto";
	public static final String LOKACIJA = "lokacija";
	public static final String LOKACIJA1 = "lokacija1";
	public static final String LOKACIJA2 = "lokacija2";
	public static final String UPOR_SPREM = "uporSprem";
	public static final String UPOR_VPIS = "uporVpis";
	// Keeps the capital V because getVUporabi has two leading capitals: under the JavaBeans
	// decapitalization rule, a name whose first two letters are uppercase stays as it is, so the
	// property is "VUporabi" and not "vUporabi".
	public static final String V_UPORABI = "VUporabi";
	public static final String NAZIV = "naziv";
	public static final String NAZIV1 = "naziv1";
	public static final String VRSTA = "vrsta";
	public static final String CRO = "cro";
	public static final String D = "d";
	public static final String F = "f";
	public static final String GB = "gb";
	public static final String I = "i";
	public static final String SLO = "slo";
	public static final String DT_SPREMEMBE = "dtSpremembe";
	public static final String DT_VPISA = "dtVpisa";
	public static final String KONTO_T = "kontoT";
	public static final String ACC_CODE = "accCode";
	public static final String PROIZVAJALEC = "proizvajalec";
	public static final String STOCKS = "stocks";
	public static final String NNLOCATION_ID = "nnlocationId";
	public static final String KONTO_POPUST = "kontoPopust";
	public static final String KONTO_POPUST_T = "kontoPopustT";
	public static final String ID_LOKACIJA = "idLokacija";
	public static final String RECIPE = "recipe";
	public static final String SALE = "sale";
	public static final String FB = "fb";
	public static final String PORTAL = "portal";
	public static final String DESCRIPTION = "description";
	public static final String ID_VOUCHER_TYPE = "idVoucherType";
	public static final String AUTO_NOTE = "autoNote";
	public static final String ALLOW_PRICE_CHANGE = "allowPriceChange";
	public static final String ID_BUDGET_GROUP = "idBudgetGroup";
	public static final String COLOR = "color";
	public static final String EXT_ID = "extId";
	public static final String FIXED_MARGIN = "fixedMargin";
	public static final String REORDER_QUANTITY = "reorderQuantity";
	public static final String CENA_SKL_INCL_GST = "cenaSklInclGst";
	public static final String CENA_MP_INCL_GST = "cenaMpInclGst";
	public static final String CENAZDDV_EXCL_GST = "cenazddvExclGst";
	public static final String MARGIN = "margin";
	public static final String MARGIN_POS = "marginPos";
	public static final String ID_FB_VIEW_GROUP = "idFbViewGroup";
	public static final String SUPPLIER_NAME = "supplierName";
	public static final String SELECTED_MATERIAL = "selectedMaterial";
	// Backing fields only. Mapping and form binding go through the getters and setters below, so
	// renaming a field alone changes nothing that is persisted.
	private Long idArtikel;
	private Long dobavitelj;
	private Long idDavek;
	private BigDecimal cenaDem;
	private BigDecimal cenaMp;
	private BigDecimal cenaSkl;
	private BigDecimal cenaVp;
	private BigDecimal cenazddv;
	private BigDecimal davStopnja;
	private BigDecimal minIzdaja;
	private BigDecimal minZaloga;
	private BigDecimal prenos;
	private String idEnota;
	private String idGrupa;
	private String sifraDob;
	private String interniOpis;
	private String barKoda;
	private String konto;
	private String lokacija;
	private String lokacija1;
	private String lokacija2;
	private String uporSprem;
	private String uporVpis;
	// The field name differs from the bean property name "VUporabi", which comes from getVUporabi
	// and setVUporabi.
	private String vUporabi;
	private String naziv;
	private String naziv1;
	private String vrsta;
	private String cro;
	private String d;
	private String f;
	private String gb;
	private String i;
	private String slo;
	private LocalDateTime dtSpremembe;
	private LocalDateTime dtVpisa;
	private String kontoT;
	private String accCode;
	private String proizvajalec;
	private String stocks;
	private Long nnlocationId;
	private String kontoPopust;
	private String kontoPopustT;
	private String idLokacija;
	private String recipe;
	private String sale;
	private String fb;
	private String portal;
	private String description;
	private Long idVoucherType;
	private String autoNote;
	private String allowPriceChange;
	private Long idBudgetGroup;
	private String color;
	private String extId;
	private String fixedMargin;
	private BigDecimal reorderQuantity;
	private BigDecimal cenaSklInclGst;
	private BigDecimal cenaMpInclGst;
	private BigDecimal cenazddvExclGst;
	private BigDecimal margin;
	private BigDecimal marginPos;
	private Long idFbViewGroup;
	private String supplierName;
	private String selectedMaterial;
	// In-memory flag carried with the entity. Its getter is @Transient, so it is never stored and
	// resets to false when the row is loaded again.
	private boolean updateRecipePrices;
	// Optional list of taxes on the item. When it is non-empty, getTaxRate and getTaxAmount read
	// it and ignore davStopnja. When it is null or empty, only davStopnja counts as the rate and
	// the fixed amount is zero.
	private List<SDavek> complexTaxes;
	// Transient list of location ids. Nothing in this class reads it, so its meaning rests with
	// the callers that set it.
	private List<Long> locationIds;

	// The id stays null until persist, when it is drawn from S_ARTIKLI_SEQ. With allocationSize 1
	// the provider asks the sequence once per inserted row and does not hand out a preallocated
	// block. isNewEntry relies on that null.
	@Id
	@SequenceGenerator(name = "S_ARTIKLI_ID_ARTIKEL_GENERATOR", sequenceName = "S_ARTIKLI_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "S_ARTIKLI_ID_ARTIKEL_GENERATOR")
	@Column(name = "ID_ARTIKEL")
	public Long getIdArtikel() {
		return idArtikel;
	}

	public void setIdArtikel(Long idArtikel) {
		this.idArtikel = idArtikel;
	}

	@Column(name = "BAR_KODA")
	public String getBarKoda() {
		return barKoda;
	}

	public void setBarKoda(String barKoda) {
		this.barKoda = barKoda;
	}

	@Column(name = "CENA_DEM")
	public BigDecimal getCenaDem() {
		return cenaDem;
	}

	public void setCenaDem(BigDecimal cenaDem) {
		this.cenaDem = cenaDem;
	}

	@Column(name = "CENA_MP")
	public BigDecimal getCenaMp() {
		return cenaMp;
	}

	public void setCenaMp(BigDecimal cenaMp) {
		this.cenaMp = cenaMp;
	}

	@Column(name = "CENA_SKL")
	public BigDecimal getCenaSkl() {
		return cenaSkl;
	}

	public void setCenaSkl(BigDecimal cenaSkl) {
		this.cenaSkl = cenaSkl;
	}

	@Column(name = "CENA_VP")
	public BigDecimal getCenaVp() {
		return cenaVp;
	}

	public void setCenaVp(BigDecimal cenaVp) {
		this.cenaVp = cenaVp;
	}

	// No @Column, so the column name comes from default naming of the property "cenazddv". The
	// form shows this value as the POS price including tax.
	public BigDecimal getCenazddv() {
		return cenazddv;
	}

	public void setCenazddv(BigDecimal cenazddv) {
		this.cenazddv = cenazddv;
	}

	public String getCro() {
		return cro;
	}

	public void setCro(String cro) {
		this.cro = cro;
	}

	public String getD() {
		return d;
	}

	public void setD(String d) {
		this.d = d;
	}

	@Column(name = "DAV_STOPNJA")
	public BigDecimal getDavStopnja() {
		return davStopnja;
	}

	public void setDavStopnja(BigDecimal davStopnja) {
		this.davStopnja = davStopnja;
	}

	public Long getDobavitelj() {
		return dobavitelj;
	}

	public void setDobavitelj(Long dobavitelj) {
		this.dobavitelj = dobavitelj;
	}

	@Column(name = "DT_SPREMEMBE")
	public LocalDateTime getDtSpremembe() {
		return dtSpremembe;
	}

	public void setDtSpremembe(LocalDateTime dtSpremembe) {
		this.dtSpremembe = dtSpremembe;
	}

	@Column(name = "DT_VPISA")
	public LocalDateTime getDtVpisa() {
		return dtVpisa;
	}

	public void setDtVpisa(LocalDateTime dtVpisa) {
		this.dtVpisa = dtVpisa;
	}

	public String getF() {
		return f;
	}

	public void setF(String f) {
		this.f = f;
	}

	public String getGb() {
		return gb;
	}

	public void setGb(String gb) {
		this.gb = gb;
	}

	public String getI() {
		return i;
	}

	public void setI(String i) {
		this.i = i;
	}

	@Column(name = "ID_DAVEK")
	public Long getIdDavek() {
		return idDavek;
	}

	public void setIdDavek(Long idDavek) {
		this.idDavek = idDavek;
	}

	@Column(name = "ID_ENOTA")
	public String getIdEnota() {
		return idEnota;
	}

	public void setIdEnota(String idEnota) {
		this.idEnota = idEnota;
	}

	@Column(name = "ID_GRUPA")
	public String getIdGrupa() {
		return idGrupa;
	}

	public void setIdGrupa(String idGrupa) {
		this.idGrupa = idGrupa;
	}

	@Column(name = "INTERNI_OPIS")
	public String getInterniOpis() {
		return interniOpis;
	}

	public void setInterniOpis(String interniOpis) {
		this.interniOpis = interniOpis;
	}

	public String getKonto() {
		return konto;
	}

	public void setKonto(String konto) {
		this.konto = konto;
	}

	public String getLokacija() {
		return lokacija;
	}

	public void setLokacija(String lokacija) {
		this.lokacija = lokacija;
	}

	public String getLokacija1() {
		return lokacija1;
	}

	public void setLokacija1(String lokacija1) {
		this.lokacija1 = lokacija1;
	}

	public String getLokacija2() {
		return lokacija2;
	}

	public void setLokacija2(String lokacija2) {
		this.lokacija2 = lokacija2;
	}

	@Column(name = "MIN_IZDAJA")
	public BigDecimal getMinIzdaja() {
		return minIzdaja;
	}

	public void setMinIzdaja(BigDecimal minIzdaja) {
		this.minIzdaja = minIzdaja;
	}

	@Column(name = "MIN_ZALOGA")
	public BigDecimal getMinZaloga() {
		return minZaloga;
	}

	public void setMinZaloga(BigDecimal minZaloga) {
		this.minZaloga = minZaloga;
	}

	public String getNaziv() {
		return naziv;
	}

	public void setNaziv(String naziv) {
		this.naziv = naziv;
	}

	public String getNaziv1() {
		return naziv1;
	}

	public void setNaziv1(String naziv1) {
		this.naziv1 = naziv1;
	}

	public BigDecimal getPrenos() {
		return prenos;
	}

	public void setPrenos(BigDecimal prenos) {
		this.prenos = prenos;
	}

	@Column(name = "SIFRA_DOB")
	public String getSifraDob() {
		return sifraDob;
	}

	public void setSifraDob(String sifraDob) {
		this.sifraDob = sifraDob;
	}

	public String getSlo() {
		return slo;
	}

	public void setSlo(String slo) {
		this.slo = slo;
	}

	@Column(name = "UPOR_SPREM")
	public String getUporSprem() {
		return uporSprem;
	}

	public void setUporSprem(String uporSprem) {
		this.uporSprem = uporSprem;
	}

	@Column(name = "UPOR_VPIS")
	public String getUporVpis() {
		return uporVpis;
	}

	public void setUporVpis(String uporVpis) {
		this.uporVpis = uporVpis;
	}

	@Column(name = "V_UPORABI")
	public String getVUporabi() {
		return vUporabi;
	}

	public void setVUporabi(String vUporabi) {
		this.vUporabi = vUporabi;
	}

	public String getVrsta() {
		return vrsta;
	}

	public void setVrsta(String vrsta) {
		this.vrsta = vrsta;
	}

	@Column(name = "KONTO_T")
	public String getKontoT() {
		return kontoT;
	}

	public void setKontoT(String kontoT) {
		this.kontoT = kontoT;
	}

	@Column(name = "ACC_CODE")
	public String getAccCode() {
		return accCode;
	}

	public void setAccCode(String accCode) {
		this.accCode = accCode;
	}

	public String getProizvajalec() {
		return proizvajalec;
	}

	public void setProizvajalec(String proizvajalec) {
		this.proizvajalec = proizvajalec;
	}

	public String getStocks() {
		return stocks;
	}

	public void setStocks(String stocks) {
		this.stocks = stocks;
	}

	@Column(name = "NNLOCATION_ID")
	public Long getNnlocationId() {
		return nnlocationId;
	}

	public void setNnlocationId(Long nnlocationId) {
		this.nnlocationId = nnlocationId;
	}

	@Column(name = "KONTO_POPUST")
	public String getKontoPopust() {
		return kontoPopust;
	}

	public void setKontoPopust(String kontoPopust) {
		this.kontoPopust = kontoPopust;
	}

	@Column(name = "KONTO_POPUST_T")
	public String getKontoPopustT() {
		return kontoPopustT;
	}

	public void setKontoPopustT(String kontoPopustT) {
		this.kontoPopustT = kontoPopustT;
	}

	@Column(name = "ID_LOKACIJA")
	public String getIdLokacija() {
		return idLokacija;
	}

	public void setIdLokacija(String idLokacija) {
		this.idLokacija = idLokacija;
	}

	@Column(name = "RECIPE")
	public String getRecipe() {
		return recipe;
	}

	public void setRecipe(String recipe) {
		this.recipe = recipe;
	}

	@Column(name = "SALE")
	public String getSale() {
		return sale;
	}

	public void setSale(String sale) {
		this.sale = sale;
	}

	@Column(name = "FB")
	public String getFb() {
		return fb;
	}

	public void setFb(String fb) {
		this.fb = fb;
	}

	@Column(name = "PORTAL")
	public String getPortal() {
		return portal;
	}

	public void setPortal(String portal) {
		this.portal = portal;
	}

	@Column(name = "DESCRIPTION")
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	@Column(name = "ID_VOUCHER_TYPE")
	public Long getIdVoucherType() {
		return idVoucherType;
	}

	public void setIdVoucherType(Long idVoucherType) {
		this.idVoucherType = idVoucherType;
	}
	
	@Column(name = "AUTO_NOTE")
	public String getAutoNote() {
		return autoNote;
	}

	public void setAutoNote(String autoNote) {
		this.autoNote = autoNote;
	}

	@Column(name = "ALLOW_PRICE_CHANGE")
	public String getAllowPriceChange() {
		return allowPriceChange;
	}

	public void setAllowPriceChange(String allowPriceChange) {
		this.allowPriceChange = allowPriceChange;
	}

	@Column(name = "ID_BUDGET_GROUP")
	public Long getIdBudgetGroup() {
		return idBudgetGroup;
	}

	public void setIdBudgetGroup(Long idBudgetGroup) {
		this.idBudgetGroup = idBudgetGroup;
	}
	
	@Column(name = "COLOR")
	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	@Column(name = "EXT_ID")
	public String getExtId() {
		return extId;
	}

	public void setExtId(String extId) {
		this.extId = extId;
	}

	@Column(name = "FIXED_MARGIN")
	public String getFixedMargin() {
		return fixedMargin;
	}

	public void setFixedMargin(String fixedMargin) {
		this.fixedMargin = fixedMargin;
	}

	@Column(name = "REORDER_QUANTITY")
	public BigDecimal getReorderQuantity() {
		return reorderQuantity;
	}

	public void setReorderQuantity(BigDecimal reorderQuantity) {
		this.reorderQuantity = reorderQuantity;
	}

	// The transient price, margin and display properties that follow exist only for the edit form.
	// They are empty after a load until callers fill them, for example from the calculate methods,
	// and they are never written to the table.
	@Transient
	public BigDecimal getCenaSklInclGst() {
		return cenaSklInclGst;
	}

	public void setCenaSklInclGst(BigDecimal cenaSklInclGst) {
		this.cenaSklInclGst = cenaSklInclGst;
	}

	@Transient
	public BigDecimal getCenaMpInclGst() {
		return cenaMpInclGst;
	}

	public void setCenaMpInclGst(BigDecimal cenaMpInclGst) {
		this.cenaMpInclGst = cenaMpInclGst;
	}

	@Transient
	public BigDecimal getCenazddvExclGst() {
		return cenazddvExclGst;
	}

	public void setCenazddvExclGst(BigDecimal cenazddvExclGst) {
		this.cenazddvExclGst = cenazddvExclGst;
	}

	// Work-order margin as a percentage on the purchase price. calculateCenaMpFromCenaSklAndMargin
	// reads it. calculateMarginFromCenaSklAndCenaMp produces a value in the same form but does not
	// store it here.
	@Transient
	public BigDecimal getMargin() {
		return margin;
	}

	public void setMargin(BigDecimal margin) {
		this.margin = margin;
	}

	// POS margin as a percentage, read by calculateCenazddvExclGstFromCenaSklAndMarginPos.
	@Transient
	public BigDecimal getMarginPos() {
		return marginPos;
	}

	public void setMarginPos(BigDecimal marginPos) {
		this.marginPos = marginPos;
	}

	@Transient
	public Long getIdFbViewGroup() {
		return idFbViewGroup;
	}

	public void setIdFbViewGroup(Long idFbViewGroup) {
		this.idFbViewGroup = idFbViewGroup;
	}

	@Transient
	public String getSupplierName() {
		return supplierName;
	}

	public void setSupplierName(String supplierName) {
		this.supplierName = supplierName;
	}

	@Transient
	public String getSelectedMaterial() {
		return selectedMaterial;
	}

	public void setSelectedMaterial(String selectedMaterial) {
		this.selectedMaterial = selectedMaterial;
	}
	
	// @Transient is required here because a boolean isX getter also counts as a persistent
	// property under property access.
	@Transient
	public boolean isUpdateRecipePrices() {
		return updateRecipePrices;
	}

	public void setUpdateRecipePrices(boolean updateRecipePrices) {
		this.updateRecipePrices = updateRecipePrices;
	}

	// @Transient keeps the provider from trying to map the list as a relation or column. The list
	// is set by callers and drives every tax conversion in this class.
	@Transient
	public List<SDavek> getComplexTaxes() {
		return complexTaxes;
	}

	public void setComplexTaxes(List<SDavek> complexTaxes) {
		this.complexTaxes = complexTaxes;
	}

	@Transient
	public List<Long> getLocationIds() {
		return locationIds;
	}

	public void setLocationIds(List<Long> locationIds) {
		this.locationIds = locationIds;
	}

	// Passes davStopnja straight to CommonUtils and does not go through getTaxRate. Entries in
	// complexTaxes and fixed tax amounts therefore do not affect this result, unlike
	// calculateCenaMpInclGstFromCenaMpAndTax.
	@Transient
	public BigDecimal calculatePriceWithGstFromRetailPriceAndGst() {
		return CommonUtils.getIncreasedValueByPercentage(cenaMp, davStopnja);
	}
	
	// Work-order margin as a percentage of the purchase price, computed as (cenaMp*100 -
	// cenaSkl*100) / cenaSkl. Example: cenaSkl 80 and cenaMp 100 give (10000 - 8000) / 80 = 25.
	// When either price is null the method returns zero instead of computing.
	@Transient
	public BigDecimal calculateMarginFromCenaSklAndCenaMp() {
		if(Objects.isNull(cenaMp) || Objects.isNull(cenaSkl)) {
			return BigDecimal.ZERO;
		}
		// Both prices are scaled by 100 before the subtraction, so the difference is already in
		// percent units when it is divided by cenaSkl.
		BigDecimal difference = NumberUtils.subtract(
				NumberUtils.multiply(cenaMp, Const.ONE_HUNDRED), 
				NumberUtils.multiply(cenaSkl, Const.ONE_HUNDRED));
		return NumberUtils.divide(difference, cenaSkl);
	}
	
	// Same formula as calculateMarginFromCenaSklAndCenaMp, but it uses the transient net POS price
	// cenazddvExclGst. It returns zero while that price is unset, for example right after a load.
	@Transient
	public BigDecimal calculateMarginPosFromCenaSklAndCenazddvExclGst() {
		if(Objects.isNull(cenazddvExclGst) || Objects.isNull(cenaSkl)) {
			return BigDecimal.ZERO;
		}
		BigDecimal difference = NumberUtils.subtract(
				NumberUtils.multiply(cenazddvExclGst, Const.ONE_HUNDRED), 
				NumberUtils.multiply(cenaSkl, Const.ONE_HUNDRED));
		return NumberUtils.divide(difference, cenaSkl);
	}
	
	// Persisted-data version of the POS margin. It derives the net POS price from the stored gross
	// cenazddv with the current taxes, so complexTaxes or davStopnja must be set first. A
	// different tax setup gives a different margin for the same stored price.
	@Transient
	public BigDecimal calculateMarginPosFromCenaSklAndCenazddv() {
		if(Objects.isNull(cenazddv) || Objects.isNull(cenaSkl)) {
			return BigDecimal.ZERO;
		}
		// The net price comes from calculateCenazddvExclGstFromCenazddvAndTax and does not read
		// the cenazddvExclGst field, so a stale transient value cannot affect this margin.
		BigDecimal cenazddvNeto = calculateCenazddvExclGstFromCenazddvAndTax();
		BigDecimal difference = NumberUtils.subtract(
				NumberUtils.multiply(cenazddvNeto, Const.ONE_HUNDRED), 
				NumberUtils.multiply(cenaSkl, Const.ONE_HUNDRED));
		return NumberUtils.divide(difference, cenaSkl);
	}
	
	// Combined percentage rate. With no complex taxes it falls back to davStopnja, or zero when
	// that is null. Otherwise it sums getStopnja only over taxes whose type is not an amount, and
	// davStopnja is ignored. Example: taxes of 5 %, 10 % and a fixed 2 give a rate of 15, while
	// getTaxAmount returns the 2.
	@Transient
	public BigDecimal getTaxRate() {
		if(Utils.isNullOrEmpty(complexTaxes)) {
			return NumberUtils.zeroIfNull(davStopnja);
		}
		BigDecimal taxRate = BigDecimal.ZERO;
		// Each tax must have a non-null tax type, because isAmount is called on it without a
		// check.
		for(SDavek tax : complexTaxes) {
			if(!tax.getTaxType().isAmount()) {
				taxRate = NumberUtils.sum(taxRate, tax.getStopnja());
			}
		}
		return taxRate;
	}
	
	// Mirror of getTaxRate. It sums getStopnja only over taxes whose type is an amount, so the
	// same stopnja field means a fixed sum here and a percentage there. It returns zero when there
	// are no complex taxes, because davStopnja is always a rate.
	@Transient
	public BigDecimal getTaxAmount() {
		if(Utils.isNullOrEmpty(complexTaxes)) {
			return BigDecimal.ZERO;
		}
		BigDecimal taxAmount = BigDecimal.ZERO;
		for(SDavek tax : complexTaxes) {
			if(tax.getTaxType().isAmount()) {
				taxAmount = NumberUtils.sum(taxAmount, tax.getStopnja());
			}
		}
		return taxAmount;
	}
	
	// Inverse of the margin calculation: the purchase price raised by the transient margin
	// percentage through CommonUtils. Both inputs are passed as they are, without null defaults.
	@Transient
	public BigDecimal calculateCenaMpFromCenaSklAndMargin() {
		return CommonUtils.getIncreasedValueByPercentage(cenaSkl, margin);
	}
	
	// POS counterpart of calculateCenaMpFromCenaSklAndMargin, using marginPos and giving the net
	// POS price.
	@Transient
	public BigDecimal calculateCenazddvExclGstFromCenaSklAndMarginPos() {
		return CommonUtils.getIncreasedValueByPercentage(cenaSkl, marginPos);
	}
	
	// The three-argument CommonUtils overload receives the fixed amount directly. The cenaMp and
	// cenazddv conversions below add or subtract that amount themselves, so the purchase-price
	// pair and the selling-price pairs handle the amount in different code paths.
	@Transient
	public BigDecimal calculateCenaSklInclGstFromCenaSklAndTax() {
		return CommonUtils.getGrossPriceFromNetPrice(NumberUtils.zeroIfNull(cenaSkl), getTaxRate(), getTaxAmount());
	}
	
	// Reverse of calculateCenaSklInclGstFromCenaSklAndTax. It uses the matching three-argument
	// overload so that a round trip sees the same rate and amount. A null gross price counts as
	// zero.
	@Transient
	public BigDecimal calculateCenaSklFromCenaSklInclGstAndTax() {
		return CommonUtils.getNetPriceFromGrossPrice(NumberUtils.zeroIfNull(cenaSklInclGst), getTaxRate(), getTaxAmount());
	}
	
	// Grosses up the net work-order price by the percentage rate first and then adds the fixed
	// amount, so the amount is never itself taxed by the rate. Example with a 22 % rate and an
	// amount of 2: whatever the helper returns for 100 at 22 % comes out 2 higher.
	@Transient
	public BigDecimal calculateCenaMpInclGstFromCenaMpAndTax() {
		return CommonUtils.getGrossPriceFromNetPrice(NumberUtils.zeroIfNull(cenaMp), getTaxRate())
				.add(getTaxAmount());
	}
	
	// Exact reverse of the step above, in reverse order: the fixed amount is subtracted from the
	// gross price before the rate is removed. Removing the rate first would also scale the amount
	// and break the round trip.
	@Transient
	public BigDecimal calculateCenaMpFromCenaMpInclGstAndTax() {
		return CommonUtils.getNetPriceFromGrossPrice(
				NumberUtils.zeroIfNull(cenaMpInclGst).subtract(getTaxAmount()),
				getTaxRate());
	}
	
	// Same order as the work-order conversion: gross up the net POS price by the rate, then add
	// the fixed amount.
	@Transient
	public BigDecimal calculateCenazddvFromCenazddvExclGstAndTax() {
		return CommonUtils.getGrossPriceFromNetPrice(NumberUtils.zeroIfNull(cenazddvExclGst), getTaxRate())
				.add(getTaxAmount());
	}
	
	// Reverse of calculateCenazddvFromCenazddvExclGstAndTax. It subtracts the amount before
	// removing the rate. calculateMarginPosFromCenaSklAndCenazddv also uses it to get the net POS
	// price from the stored column.
	@Transient
	public BigDecimal calculateCenazddvExclGstFromCenazddvAndTax() {
		return CommonUtils.getNetPriceFromGrossPrice(
				NumberUtils.zeroIfNull(cenazddv).subtract(getTaxAmount()),
				getTaxRate());
	}
	
	// True until the provider assigns an id from the sequence, so it separates unsaved items from
	// loaded ones. @Transient keeps the isX getter out of the mapping.
	@Transient
	public boolean isNewEntry() {
		return Objects.isNull(idArtikel);
	}

	// Converts the stored fb flag, which the form writes as Y or N, through
	// StringUtils.getBoolFromEngStr.
	@Transient
	public boolean isFoodAndBeverage() {
		return StringUtils.getBoolFromEngStr(fb);
	}

	// Builds a new ItemTranslationData on every call, pairing gb with EnGb, slo with SlSi, cro
	// with HrHr, i with ItIt, f with FrFr and d with DeDe. Edits to the returned object reach this
	// entity only through setTranslationsFromData.
	@Transient
	public ItemTranslationData getItemTranslationData() {
		ItemTranslationData itemTranslationData = new ItemTranslationData();
		itemTranslationData.setEnGb(gb);
		itemTranslationData.setSlSi(slo);
		itemTranslationData.setHrHr(cro);
		itemTranslationData.setItIt(i);
		itemTranslationData.setFrFr(f);
		itemTranslationData.setDeDe(d);
		return itemTranslationData;
	}
	
	// Inverse of getItemTranslationData with the same six pairings, so a get followed by a set
	// leaves the fields unchanged. The argument must not be null. Every field is overwritten,
	// including with nulls from the data object.
	@Transient
	public void setTranslationsFromData(ItemTranslationData itemTranslationData) {
		setGb(itemTranslationData.getEnGb());
		setSlo(itemTranslationData.getSlSi());
		setCro(itemTranslationData.getHrHr());
		setI(itemTranslationData.getItIt());
		setF(itemTranslationData.getFrFr());
		setD(itemTranslationData.getDeDe());
	}

	// Satisfies IDRetrievable by returning the same value as getIdArtikel. @Transient prevents a
	// second mapping of the id under the property name "id".
	@Override
	@Transient
	public Long getId() {
		return idArtikel;
	}
	
	// Item-type codes stored in the vrsta column. UNKNOWN is only a fallback for unrecognized
	// codes and is never offered as a choice.
	public enum Vrsta {
		UNKNOWN("UNKNOWN"),
		SERVICE("S"),
		STORE("T"),
		SERVICE_AND_STORE("A");
		
		private final String code;
		
		private Vrsta(String code) {
			this.code = code;
		}

		public String getCode() {
			return code;
		}
		
		/**
		 * Linear scan over all constants. A null, blank or unmatched code yields UNKNOWN instead
		 * of null, so callers can switch on the result without a null check.
		 */
		public static Vrsta fromCode(String code) {
			for (Vrsta type : Vrsta.values()) {
				// Comparison goes through areTrimmedStrEql, so codes stored with padding such as
				// "S " still match SERVICE.
				if(StringUtils.areTrimmedStrEql(code, type.getCode())) {
					return type;
				}
			}
			return UNKNOWN;
		}

		/**
		 * Builds the choices for the VRSTA combo box, whose form entry uses NameValueData with
		 * beanPropertyId "value": a translated caption for the locale paired with the stored code.
		 * The order is service, store, then service-and-store, and UNKNOWN is left out. A new list
		 * is built on every call.
		 */
		public static List<NameValueData> getAvailableTypes(Locale locale) {
			List<NameValueData> availableTypes = new ArrayList<>();
			availableTypes.add(new NameValueData(Translations.get(locale, "SERVICE_NS"), SERVICE.code)); 
			availableTypes.add(new NameValueData(Translations.get(locale, "STORE_NS"), STORE.code)); 
			availableTypes.add(new NameValueData(Translations.get(locale, "SERVICE_AND_STORE"), SERVICE_AND_STORE.code)); 
			return availableTypes;
		}
	}
	
}
