/*
 * Maps each row of the V_S_ARTIKLI view to a JPA entity and, through annotations built from its
 * own property-name constants, describes how those rows appear in list tables and in an edit form.
 * The mapping uses property access: column annotations sit on the getters, and every getter
 * without a column is marked @Transient so JPA skips it. Most columns are marked not updatable, so
 * only ALLOW_PRICE_CHANGE, COLOR, ID_LOKACIJA, SUPPLIER_NAME, FIXED_MARGIN and REORDER_QUANTITY
 * can reach an UPDATE. Transient properties hold values the view does not supply, such as stock
 * and row selection, and a few getters derive values from mapped fields on each call.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import si.galsavo.common.annotations.FormProperties;
import si.galsavo.common.annotations.FormPropertiesSet;
import si.galsavo.common.annotations.FormPropertiesSets;
import si.galsavo.common.annotations.TableProperties;
import si.galsavo.common.annotations.TablePropertiesSet;
import si.galsavo.common.annotations.TablePropertiesSets;
import si.galsavo.common.enums.FieldType;
import si.galsavo.common.interfaces.ActiveStatusRetrievable;
import si.galsavo.common.interfaces.ValueNameRetrievable;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.mm.util.CommonUtils;

/**
 * Three table layouts are declared: the default list, a minimum-stock layout whose first column is
 * an editable check box bound to the selected property, and a quick-selection layout that shows
 * only naziv1. Every propertyId refers to one of the string constants below, so renaming a
 * property means changing its constant. formFieldCheckBoxMapClass = Boolean.class pairs with the
 * Boolean type of selected. The one form layout maps Y/N strings to check boxes and binds
 * nnlocationId, idGrupa and idFbViewGroup to combo boxes of Nnlocation, SGrupe and FbViewGroup,
 * each matched by the named id property and id class.
 */
@Entity
@Table(name = "V_S_ARTIKLI")
@TablePropertiesSets(tablePropertiesSets = {
		@TablePropertiesSet(id = "default", tableProperties = {
				@TableProperties(propertyId = VSArtikli.NAZIV, captionKey = "CODE_NS", position = 10),
				@TableProperties(propertyId = VSArtikli.NAZIV1, captionKey = "TITLE_NS", position = 20),
				@TableProperties(propertyId = VSArtikli.S_GRUPE_NAZIV, captionKey = "GROUP_NS", position = 25),
				@TableProperties(propertyId = VSArtikli.FB_GROUPS, captionKey = "FB_GROUP_NP", position = 27,
						visible = false),
				@TableProperties(propertyId = VSArtikli.STOCK, captionKey = "STOCK_NS", position = 30),
				@TableProperties(propertyId = VSArtikli.ID_ENOTA, captionKey = "UNIT_NS", position = 40),
				@TableProperties(propertyId = VSArtikli.S_DAVEK_OPIS, captionKey = "TAX_NS", position = 45),
				@TableProperties(propertyId = VSArtikli.CENAZDDV, captionKey = "PRICE_INCL_GST_POS",
						formatPrecisely = true, position = 50),
				@TableProperties(propertyId = VSArtikli.CENA_MP, captionKey = "PRICE_EXCL_GST_WORK_ORDER",
						formatPrecisely = true, position = 70),
				@TableProperties(propertyId = VSArtikli.CENA_SKL, captionKey = "PURCHASE_PRICE",
						formatPrecisely = true, position = 80),
				@TableProperties(propertyId = VSArtikli.LOKACIJA, captionKey = "LOCATION_NS", position = 90),
				@TableProperties(propertyId = VSArtikli.BAR_KODA, captionKey = "BARCODE_NS", position = 100),
				@TableProperties(propertyId = VSArtikli.SUPPLIER_NAME, captionKey = "SUPPLIER_NS", position = 110),
				@TableProperties(propertyId = VSArtikli.MIN_ZALOGA, captionKey = "MINIMUM_STOCK", position = 120),
				}),
		@TablePropertiesSet(id = VSArtikli.TABLE_PROPERTY_SET_MINIMUM_STOCK, tableProperties = {
				@TableProperties(propertyId = VSArtikli.SELECTED, position = 10, widthPoints = 20,
					formFieldReadOnly = false, formFieldType = FieldType.CHECK_BOX, formFieldWidthPoints = 50, formFieldCheckBoxMapClass = Boolean.class),
				@TableProperties(propertyId = VSArtikli.NAZIV, captionKey = "CODE_NS", position = 20),
				@TableProperties(propertyId = VSArtikli.NAZIV1, captionKey = "TITLE_NS", position = 30),
				@TableProperties(propertyId = VSArtikli.S_GRUPE_NAZIV, captionKey = "GROUP_NS", position = 40),
				@TableProperties(propertyId = VSArtikli.BAR_KODA, captionKey = "BARCODE_NS", position = 45),
				@TableProperties(propertyId = VSArtikli.SUPPLIER_NAME, captionKey = "SUPPLIER_NS", position = 50),
				@TableProperties(propertyId = VSArtikli.CENA_SKL, captionKey = "PURCHASE_PRICE", position = 55),
				@TableProperties(propertyId = VSArtikli.STOCK, captionKey = "STOCK_NS", position = 60),
				@TableProperties(propertyId = VSArtikli.MIN_ZALOGA, captionKey = "MINIMUM_STOCK", position = 70),
				@TableProperties(propertyId = VSArtikli.MIN_STOCK_DIFFERENCE, captionKey = "DIFFERENCE_NS",
					position = 80),
				@TableProperties(propertyId = VSArtikli.REORDER_QUANTITY, captionKey = "REORDER_QUANTITY",
					position = 90),
				@TableProperties(propertyId = VSArtikli.ID_ENOTA, captionKey = "UNIT_NS", position = 100),
				}),
		@TablePropertiesSet(id = VSArtikli.TABLE_PROPERTY_SET_ID_QUICK_SELECTION, tableProperties = {
				@TableProperties(propertyId = VSArtikli.NAZIV1, captionKey = "TITLE_NS", position = 10),
				}),
})
@FormPropertiesSets(formPropertiesSets = {
		@FormPropertiesSet(id = "default", formProperties = {
				@FormProperties(propertyId = VSArtikli.NNLOCATION_ID, captionKey = "MARINA_LOCATION",
					fieldType = FieldType.COMBO_BOX, beanClass = Nnlocation.class, beanIdClass = Long.class, beanPropertyId = "id"),
				@FormProperties(propertyId = VSArtikli.ID_GRUPA, captionKey = "GROUP_NS",
					fieldType = FieldType.COMBO_BOX, beanClass = SGrupe.class, beanIdClass = String.class, beanPropertyId = "idGrupa"),
				@FormProperties(propertyId = VSArtikli.ID_ARTIKEL, captionKey = "ID_NS", fieldType = FieldType.TEXT_FIELD),
				@FormProperties(propertyId = VSArtikli.NAZIV, captionKey = "CODE_NS", fieldType = FieldType.TEXT_FIELD),
				@FormProperties(propertyId = VSArtikli.BAR_KODA, captionKey = "BARCODE_NS", fieldType = FieldType.TEXT_FIELD),
				@FormProperties(propertyId = VSArtikli.NAZIV1, captionKey = "TITLE_NS", fieldType = FieldType.TEXT_FIELD),
				@FormProperties(propertyId = VSArtikli.FB, captionKey = "FOOD_AND_BEVERAGE", fieldType = FieldType.CHECK_BOX,
					checkBoxMapClass = String.class, checkBoxTrueAndFalseValue = { "Y", "N" }),
				@FormProperties(propertyId = VSArtikli.SUPPLIER_NAME, captionKey = "SUPPLIER_NS", fieldType = FieldType.TEXT_FIELD),
				@FormProperties(propertyId = VSArtikli.RECIPE, captionKey = "RECIPE_NS", fieldType = FieldType.CHECK_BOX,
					checkBoxMapClass = String.class, checkBoxTrueAndFalseValue = { "Y", "N" }),
				@FormProperties(propertyId = VSArtikli.SALE, captionKey = "ALLOW_SALES", fieldType = FieldType.CHECK_BOX,
					checkBoxMapClass = String.class, checkBoxTrueAndFalseValue = { "Y", "N" }),
				@FormProperties(propertyId = VSArtikli.STOCKS, captionKey = "MANAGE_STOCKS", fieldType = FieldType.CHECK_BOX,
					checkBoxMapClass = String.class, checkBoxTrueAndFalseValue = { "Y", "N" }),
				@FormProperties(propertyId = VSArtikli.V_UPORABI, captionKey = "ACTIVE_A_1SM", fieldType = FieldType.CHECK_BOX,
					checkBoxMapClass = String.class, checkBoxTrueAndFalseValue = { "Y", "N" }),
				@FormProperties(propertyId = VSArtikli.ID_FB_VIEW_GROUP, captionKey = "FB_GROUP_NS",
					fieldType = FieldType.COMBO_BOX, beanClass = FbViewGroup.class, beanIdClass = Long.class,
					beanPropertyId = "idFbViewGroup"),
				@FormProperties(propertyId = VSArtikli.PRODUCT_NAME, captionKey = "TITLE_NS", fieldType = FieldType.TEXT_FIELD),
				}),
})
public class VSArtikli implements Serializable, ActiveStatusRetrievable, ValueNameRetrievable {

	// Required by Serializable; changing it makes instances serialized under the old value fail to
	// deserialize.
	private static final long serialVersionUID = 1L;

	// Ids of the two non-default table property sets; the annotation block above refers to them,
	// and they are public so other code can name the same layouts, while the default set uses the
	// literal id "default".
	public static final String TABLE_PROPERTY_SET_MINIMUM_STOCK = "tablePropertySetIdMinimumStock";
	public static final String TABLE_PROPERTY_SET_ID_QUICK_SELECTION = "tablePropertySetIdQuickSelection";

	// Property-name constants that the table and form annotations above use as propertyId, binding
	// columns and fields to the getter and setter pairs of this class.
	public static final String ID_ARTIKEL = "idArtikel";
	public static final String DOBAVITELJ = "dobavitelj";
	public static final String ID_DAVEK = "idDavek";
	public static final String NNLOCATION_ID = "nnlocationId";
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
	public static final String INTERNI_OPIS = "interniOpis";
	public static final String BAR_KODA = "barKoda";
	public static final String KONTO = "konto";
	public static final String LOKACIJA = "lokacija";
	public static final String LOKACIJA1 = "lokacija1";
	public static final String LOKACIJA2 = "lokacija2";
	public static final String NAZIV = "naziv";
	public static final String NAZIV1 = "naziv1";
	public static final String PROIZVAJALEC = "proizvajalec";
	// Kept with two leading capitals, as SGrupeNaziv and VUporabi are: the JavaBeans rule leaves a
	// name unchanged when its first two letters are capitals, so getSDavekOpis yields the property
	// SDavekOpis.
	public static final String S_DAVEK_OPIS = "SDavekOpis";
	public static final String S_ENOTE_NAZIV = "sEnoteNaziv";
	public static final String S_ENOTE_OSN_ENOTA = "sEnoteOsnEnota";
	public static final String S_GRUPE_NAZIV = "SGrupeNaziv";
	public static final String S_GRUPE_SERVICE = "sGrupeService";
	public static final String S_GRUPE_COMMISSION_PERCENTAGE = "sGrupeCommissionPercentage";
	public static final String S_GRUPE_ROUNDING = "sGrupeRounding";
	public static final String UPOR_SPREM = "uporSprem";
	public static final String UPOR_VPIS = "uporVpis";
	public static final String V_UPORABI = "VUporabi";
	public static final String VRSTA = "vrsta";
	public static final String DT_SPREMEMBE = "dtSpremembe";
	public static final String DT_VPISA = "dtVpisa";
	public static final String SALE = "sale";
	public static final String STOCKS = "stocks";
	public static final String RECIPE = "recipe";
	public static final String FB = "fb";
	public static final String PORTAL = "portal";
	public static final String DESCRIPTION = "description";
	public static final String AUTO_NOTE = "autoNote";

	// Constants for the later-mapped columns and for transient properties; STOCK,
	// MIN_STOCK_DIFFERENCE, ID_FB_VIEW_GROUP, PRODUCT_NAME and FB_GROUPS name properties that JPA
	// does not load from the view.
	public static final String SUPPLIER_NAME = "supplierName";
	public static final String FIXED_MARGIN = "fixedMargin";
	public static final String REORDER_QUANTITY = "reorderQuantity";
	public static final String ID_LOKACIJA = "idLokacija";
	public static final String STOCK = "stock";
	public static final String MIN_STOCK_DIFFERENCE = "minStockDifference";
	public static final String ID_FB_VIEW_GROUP = "idFbViewGroup";
	public static final String PRODUCT_NAME = "productName";
	public static final String FB_GROUPS = "fbGroups";

	// Names the transient selected flag that the minimum-stock table edits through its check-box
	// column.
	public static final String SELECTED = "selected";

	// Fields backing the mapped columns; JPA fills them through the setters because the mapping
	// annotations are on the getters.
	private Long idArtikel;
	private Long dobavitelj;
	private Long idDavek;
	private Long nnlocationId;
	private BigDecimal cenaDem;
	// Shown in the default table under PRICE_EXCL_GST_WORK_ORDER and the base of
	// getWorkOrderPriceInclGst.
	private BigDecimal cenaMp;
	// Shown as PURCHASE_PRICE in both the default and the minimum-stock tables, and the base of
	// getPurchasePriceInclGst.
	private BigDecimal cenaSkl;
	private BigDecimal cenaVp;
	private BigDecimal cenazddv;
	// Passed as the second argument to both gross-price getters, whether or not it is null.
	private BigDecimal davStopnja;
	private BigDecimal minIzdaja;
	// Shown as MINIMUM_STOCK in two layouts and the first operand of getMinStockDifference.
	private BigDecimal minZaloga;
	private BigDecimal prenos;
	private String idEnota;
	private String idGrupa;
	private String interniOpis;
	private String barKoda;
	private String konto;
	private String lokacija;
	private String lokacija1;
	private String lokacija2;
	private String naziv;
	// Returned by both getName and getInternalDesc, and the only column of the quick-selection
	// table.
	private String naziv1;
	private String proizvajalec;
	private String sDavekOpis;
	private String sEnoteNaziv;
	private String sEnoteOsnEnota;
	private String sGrupeNaziv;
	private String sGrupeService;
	private BigDecimal sGrupeCommissionPercentage;
	private String sGrupeOwnerType;
	private String sGrupeRounding;
	private String sifraDob;
	private String uporSprem;
	private String uporVpis;
	// Holds the Y or N string that the form's ACTIVE_A_1SM check box writes; isActiveStatus reads
	// it.
	private String vUporabi;
	private String vrsta;
	private LocalDateTime dtSpremembe;
	private LocalDateTime dtVpisa;
	private String sale;
	private String stocks;
	private String recipe;
	// Holds the Y or N string of the FOOD_AND_BEVERAGE check box; isFoodAndBeverage reads it.
	private String fb;
	private String portal;
	private String description;
	private String autoNote;
	// Fields from here to reorderQuantity map columns declared without updatable=false, so changes
	// made to them on a managed instance can be written back.
	private String allowPriceChange;
	// Source string for getStyleNameFromColor.
	private String color;
	private String idLokacija;
	private String supplierName;
	private String fixedMargin;
	private BigDecimal reorderQuantity;
	// Transient because the view provides no STOCK column, so stock stays null until a caller sets
	// it.
	private BigDecimal stock;
	// Holds the last value computed by getMinStockDifference; the getter overwrites it on every
	// call.
	private BigDecimal minStockDifference;
	// Transient settings that the code shown only stores and returns; the primitive booleans
	// default to false and the wrapper types to null, except calculateStock, which starts as true.
	private Boolean locationCanBeEmpty;
	private Boolean returnSelection;
	private Integer maxNumOfRecords;
	private Boolean filterGroupsByUserDepartments;
	private boolean filterByWarehouse;
	private boolean store;
	private boolean multipleSelection;
	private boolean quickSelection;
	private boolean calculateStock = true;
	private boolean touchMode;
	// Transient even though the form binds it to an FbViewGroup combo box, so a value chosen there
	// lives only on this instance and JPA neither loads nor writes it.
	private Long idFbViewGroup;
	// Transient, yet the form lists it as a text field under the same TITLE_NS caption as naziv1;
	// the two values are held separately.
	private String productName;
	// Transient; the default table declares its column but with visible=false.
	private String fbGroups;

	// Row-selection and fill flags, null until set, so callers that test them must allow for null
	// as well as true and false.
	private Boolean selected;
	private Boolean minStockFilled;
	private Boolean supplierFilled;

	public VSArtikli() {
		//for entity instance creation
	}

	// Placing @Id on a getter makes JPA use property access for the whole entity, which is why
	// every computed getter below needs @Transient; updatable=false keeps the key out of UPDATE
	// statements.
	@Id
	@Column(name = "ID_ARTIKEL", updatable = false)
	public Long getIdArtikel() {
		return idArtikel;
	}

	public void setIdArtikel(Long idArtikel) {
		this.idArtikel = idArtikel;
	}

	// This column and every one up to AUTO_NOTE is updatable=false, so JPA leaves it out of UPDATE
	// statements, and a setter change on a managed instance is not written back.
	@Column(name = "DOBAVITELJ", updatable = false)
	public Long getDobavitelj() {
		return dobavitelj;
	}

	public void setDobavitelj(Long dobavitelj) {
		this.dobavitelj = dobavitelj;
	}

	@Column(name = "ID_DAVEK", updatable = false)
	public Long getIdDavek() {
		return idDavek;
	}

	public void setIdDavek(Long idDavek) {
		this.idDavek = idDavek;
	}

	@Column(name = "NNLOCATION_ID", updatable = false)
	public Long getNnlocationId() {
		return nnlocationId;
	}

	public void setNnlocationId(Long nnlocationId) {
		this.nnlocationId = nnlocationId;
	}

	@Column(name = "CENA_DEM", updatable = false)
	public BigDecimal getCenaDem() {
		return cenaDem;
	}

	public void setCenaDem(BigDecimal cenaDem) {
		this.cenaDem = cenaDem;
	}

	@Column(name = "CENA_MP", updatable = false)
	public BigDecimal getCenaMp() {
		return cenaMp;
	}

	public void setCenaMp(BigDecimal cenaMp) {
		this.cenaMp = cenaMp;
	}

	@Column(name = "CENA_SKL", updatable = false)
	public BigDecimal getCenaSkl() {
		return cenaSkl;
	}

	public void setCenaSkl(BigDecimal cenaSkl) {
		this.cenaSkl = cenaSkl;
	}

	@Column(name = "CENA_VP", updatable = false)
	public BigDecimal getCenaVp() {
		return cenaVp;
	}

	public void setCenaVp(BigDecimal cenaVp) {
		this.cenaVp = cenaVp;
	}

	@Column(name = "CENAZDDV", updatable = false)
	public BigDecimal getCenazddv() {
		return cenazddv;
	}

	public void setCenazddv(BigDecimal cenazddv) {
		this.cenazddv = cenazddv;
	}

	@Column(name = "DAV_STOPNJA", updatable = false)
	public BigDecimal getDavStopnja() {
		return davStopnja;
	}

	public void setDavStopnja(BigDecimal davStopnja) {
		this.davStopnja = davStopnja;
	}

	@Column(name = "MIN_IZDAJA", updatable = false)
	public BigDecimal getMinIzdaja() {
		return minIzdaja;
	}

	public void setMinIzdaja(BigDecimal minIzdaja) {
		this.minIzdaja = minIzdaja;
	}

	// Feeds the minimum-stock columns and is the first operand of getMinStockDifference.
	@Column(name = "MIN_ZALOGA", updatable = false)
	public BigDecimal getMinZaloga() {
		return minZaloga;
	}

	public void setMinZaloga(BigDecimal minZaloga) {
		this.minZaloga = minZaloga;
	}

	@Column(name = "PRENOS", updatable = false)
	public BigDecimal getPrenos() {
		return prenos;
	}

	public void setPrenos(BigDecimal prenos) {
		this.prenos = prenos;
	}

	@Column(name = "ID_ENOTA", updatable = false)
	public String getIdEnota() {
		return idEnota;
	}

	public void setIdEnota(String idEnota) {
		this.idEnota = idEnota;
	}

	@Column(name = "ID_GRUPA", updatable = false)
	public String getIdGrupa() {
		return idGrupa;
	}

	public void setIdGrupa(String idGrupa) {
		this.idGrupa = idGrupa;
	}

	@Column(name = "INTERNI_OPIS", updatable = false)
	public String getInterniOpis() {
		return interniOpis;
	}

	public void setInterniOpis(String interniOpis) {
		this.interniOpis = interniOpis;
	}

	@Column(name = "BAR_KODA", updatable = false)
	public String getBarKoda() {
		return barKoda;
	}

	public void setBarKoda(String barKoda) {
		this.barKoda = barKoda;
	}

	@Column(name = "KONTO", updatable = false)
	public String getKonto() {
		return konto;
	}

	public void setKonto(String konto) {
		this.konto = konto;
	}

	@Column(name = "LOKACIJA", updatable = false)
	public String getLokacija() {
		return lokacija;
	}

	public void setLokacija(String lokacija) {
		this.lokacija = lokacija;
	}

	@Column(name = "LOKACIJA1", updatable = false)
	public String getLokacija1() {
		return lokacija1;
	}

	public void setLokacija1(String lokacija1) {
		this.lokacija1 = lokacija1;
	}

	@Column(name = "LOKACIJA2", updatable = false)
	public String getLokacija2() {
		return lokacija2;
	}

	public void setLokacija2(String lokacija2) {
		this.lokacija2 = lokacija2;
	}

	@Column(name = "NAZIV", updatable = false)
	public String getNaziv() {
		return naziv;
	}

	public void setNaziv(String naziv) {
		this.naziv = naziv;
	}

	@Column(name = "NAZIV1", updatable = false)
	public String getNaziv1() {
		return naziv1;
	}

	public void setNaziv1(String naziv1) {
		this.naziv1 = naziv1;
	}

	@Column(name = "PROIZVAJALEC", updatable = false)
	public String getProizvajalec() {
		return proizvajalec;
	}

	public void setProizvajalec(String proizvajalec) {
		this.proizvajalec = proizvajalec;
	}

	@Column(name = "S_DAVEK_OPIS", updatable = false)
	public String getSDavekOpis() {
		return sDavekOpis;
	}

	public void setSDavekOpis(String sDavekOpis) {
		this.sDavekOpis = sDavekOpis;
	}

	@Column(name = "S_ENOTE_NAZIV", updatable = false)
	public String getSEnoteNaziv() {
		return sEnoteNaziv;
	}

	public void setSEnoteNaziv(String sEnoteNaziv) {
		this.sEnoteNaziv = sEnoteNaziv;
	}

	@Column(name = "S_ENOTE_OSN_ENOTA", updatable = false)
	public String getSEnoteOsnEnota() {
		return sEnoteOsnEnota;
	}

	public void setSEnoteOsnEnota(String sEnoteOsnEnota) {
		this.sEnoteOsnEnota = sEnoteOsnEnota;
	}

	@Column(name = "S_GRUPE_NAZIV", updatable = false)
	public String getSGrupeNaziv() {
		return sGrupeNaziv;
	}

	public void setSGrupeNaziv(String sGrupeNaziv) {
		this.sGrupeNaziv = sGrupeNaziv;
	}

	@Column(name = "S_GRUPE_SERVICE", updatable = false)
	public String getSGrupeService() {
		return sGrupeService;
	}

	public void setSGrupeService(String sGrupeService) {
		this.sGrupeService = sGrupeService;
	}

	@Column(name = "S_GRUPE_COMMISSION_PERCENTAGE", updatable = false)
	public BigDecimal getSGrupeCommissionPercentage() {
		return sGrupeCommissionPercentage;
	}

	public void setSGrupeCommissionPercentage(BigDecimal sGrupeCommissionPercentage) {
		this.sGrupeCommissionPercentage = sGrupeCommissionPercentage;
	}

	@Column(name = "S_GRUPE_OWNER_TYPE", updatable = false)
	public String getSGrupeOwnerType() {
		return sGrupeOwnerType;
	}

	public void setSGrupeOwnerType(String sGrupeOwnerType) {
		this.sGrupeOwnerType = sGrupeOwnerType;
	}

	@Column(name = "S_GRUPE_ROUNDING", updatable = false)
	public String getSGrupeRounding() {
		return sGrupeRounding;
	}

	public void setSGrupeRounding(String sGrupeRounding) {
		this.sGrupeRounding = sGrupeRounding;
	}

	@Column(name = "SIFRA_DOB", updatable = false)
	public String getSifraDob() {
		return sifraDob;
	}

	public void setSifraDob(String sifraDob) {
		this.sifraDob = sifraDob;
	}

	@Column(name = "UPOR_SPREM", updatable = false)
	public String getUporSprem() {
		return uporSprem;
	}

	public void setUporSprem(String uporSprem) {
		this.uporSprem = uporSprem;
	}

	@Column(name = "UPOR_VPIS", updatable = false)
	public String getUporVpis() {
		return uporVpis;
	}

	public void setUporVpis(String uporVpis) {
		this.uporVpis = uporVpis;
	}

	@Column(name = "V_UPORABI", updatable = false)
	public String getVUporabi() {
		return vUporabi;
	}

	public void setVUporabi(String vUporabi) {
		this.vUporabi = vUporabi;
	}

	@Column(name = "VRSTA", updatable = false)
	public String getVrsta() {
		return vrsta;
	}

	public void setVrsta(String vrsta) {
		this.vrsta = vrsta;
	}

	@Column(name = "DT_SPREMEMBE", updatable = false)
	public LocalDateTime getDtSpremembe() {
		return dtSpremembe;
	}

	public void setDtSpremembe(LocalDateTime dtSpremembe) {
		this.dtSpremembe = dtSpremembe;
	}

	@Column(name = "DT_VPISA", updatable = false)
	public LocalDateTime getDtVpisa() {
		return dtVpisa;
	}

	public void setDtVpisa(LocalDateTime dtVpisa) {
		this.dtVpisa = dtVpisa;
	}

	@Column(name = "SALE", updatable = false)
	public String getSale() {
		return sale;
	}

	public void setSale(String sale) {
		this.sale = sale;
	}

	@Column(name = "STOCKS", updatable = false)
	public String getStocks() {
		return stocks;
	}

	public void setStocks(String stocks) {
		this.stocks = stocks;
	}

	@Column(name = "RECIPE", updatable = false)
	public String getRecipe() {
		return recipe;
	}

	public void setRecipe(String recipe) {
		this.recipe = recipe;
	}

	@Column(name = "FB", updatable = false)
	public String getFb() {
		return fb;
	}

	public void setFb(String fb) {
		this.fb = fb;
	}

	@Column(name = "PORTAL", updatable = false)
	public String getPortal() {
		return portal;
	}

	public void setPortal(String portal) {
		this.portal = portal;
	}

	@Column(name = "DESCRIPTION", updatable = false)
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	@Column(name = "AUTO_NOTE", updatable = false)
	public String getAutoNote() {
		return autoNote;
	}

	public void setAutoNote(String autoNote) {
		this.autoNote = autoNote;
	}

	// First of the six columns without updatable=false; JPA includes these in UPDATE statements
	// for a managed instance.
	@Column(name = "ALLOW_PRICE_CHANGE")
	public String getAllowPriceChange() {
		return allowPriceChange;
	}

	public void setAllowPriceChange(String allowPriceChange) {
		this.allowPriceChange = allowPriceChange;
	}

	@Column(name = "COLOR")
	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	@Column(name = "ID_LOKACIJA")
	public String getIdLokacija() {
		return idLokacija;
	}

	public void setIdLokacija(String idLokacija) {
		this.idLokacija = idLokacija;
	}

	@Column(name = "SUPPLIER_NAME")
	public String getSupplierName() {
		return supplierName;
	}

	public void setSupplierName(String supplierName) {
		this.supplierName = supplierName;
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

	// Converts the same Y/N string that the VUporabi form check box writes, using
	// StringUtils.getBoolFromEngStr; @Transient stops JPA from looking for an activeStatus column
	// under property access.
	@Transient
	@Override
	public boolean isActiveStatus() {
		return StringUtils.getBoolFromEngStr(vUporabi);
	}

	// Reads fb the same way as isActiveStatus reads vUporabi; @Transient keeps foodAndBeverage
	// from being mapped as a column.
	@Transient
	public boolean isFoodAndBeverage() {
		return StringUtils.getBoolFromEngStr(fb);
	}

	// Returns only what a caller stored with setStock, because no column backs it; both table
	// layouts show it, and getMinStockDifference uses it.
	@Transient
	public BigDecimal getStock() {
		return stock;
	}

	public void setStock(BigDecimal stock) {
		this.stock = stock;
	}

	// Recomputes the value on every call by passing minZaloga and stock, in that order, to
	// NumberUtils.subtract, then stores the result in the field and returns it. A value given to
	// setMinStockDifference therefore lasts only until the next get. The minimum-stock table reads
	// this property for its DIFFERENCE_NS column.
	@Transient
	public BigDecimal getMinStockDifference() {
		minStockDifference = NumberUtils.subtract(minZaloga, stock);
		return minStockDifference;
	}

	// Whatever is set here is replaced on the next getMinStockDifference call.
	public void setMinStockDifference(BigDecimal minStockDifference) {
		this.minStockDifference = minStockDifference;
	}

	@Transient
	public Boolean getLocationCanBeEmpty() {
		return locationCanBeEmpty;
	}

	public void setLocationCanBeEmpty(Boolean locationCanBeEmpty) {
		this.locationCanBeEmpty = locationCanBeEmpty;
	}

	@Transient
	public Boolean getReturnSelection() {
		return returnSelection;
	}

	public void setReturnSelection(Boolean returnSelection) {
		this.returnSelection = returnSelection;
	}

	@Transient
	public Integer getMaxNumOfRecords() {
		return maxNumOfRecords;
	}

	public void setMaxNumOfRecords(Integer maxNumOfRecords) {
		this.maxNumOfRecords = maxNumOfRecords;
	}

	@Transient
	public Boolean getFilterGroupsByUserDepartments() {
		return filterGroupsByUserDepartments;
	}

	public void setFilterGroupsByUserDepartments(Boolean filterGroupsByUserDepartments) {
		this.filterGroupsByUserDepartments = filterGroupsByUserDepartments;
	}

	@Transient
	public boolean isFilterByWarehouse() {
		return filterByWarehouse;
	}

	public void setFilterByWarehouse(boolean filterByWarehouse) {
		this.filterByWarehouse = filterByWarehouse;
	}

	@Transient
	public boolean isStore() {
		return store;
	}

	public void setStore(boolean store) {
		this.store = store;
	}

	@Transient
	public boolean isMultipleSelection() {
		return multipleSelection;
	}

	public void setMultipleSelection(boolean multipleSelection) {
		this.multipleSelection = multipleSelection;
	}

	@Transient
	public boolean isQuickSelection() {
		return quickSelection;
	}

	public void setQuickSelection(boolean quickSelection) {
		this.quickSelection = quickSelection;
	}

	@Transient
	public boolean isCalculateStock() {
		return calculateStock;
	}

	public void setCalculateStock(boolean calculateStock) {
		this.calculateStock = calculateStock;
	}

	@Transient
	public boolean isTouchMode() {
		return touchMode;
	}

	public void setTouchMode(boolean touchMode) {
		this.touchMode = touchMode;
	}

	@Transient
	public Long getIdFbViewGroup() {
		return idFbViewGroup;
	}

	public void setIdFbViewGroup(Long idFbViewGroup) {
		this.idFbViewGroup = idFbViewGroup;
	}

	@Transient
	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	@Transient
	public String getFbGroups() {
		return fbGroups;
	}

	public void setFbGroups(String fbGroups) {
		this.fbGroups = fbGroups;
	}

	// Read and written by the editable check-box column of the minimum-stock table, which maps the
	// box to Boolean.
	@Transient
	public Boolean getSelected() {
		return selected;
	}

	public void setSelected(Boolean selected) {
		this.selected = selected;
	}

	@Transient
	public Boolean getMinStockFilled() {
		return minStockFilled;
	}

	public void setMinStockFilled(Boolean minStockFilled) {
		this.minStockFilled = minStockFilled;
	}

	@Transient
	public Boolean getSupplierFilled() {
		return supplierFilled;
	}

	public void setSupplierFilled(Boolean supplierFilled) {
		this.supplierFilled = supplierFilled;
	}

	// Implements ValueNameRetrievable with the key idArtikel as the value, while getName and
	// getInternalDesc both return naziv1; @Transient keeps JPA from treating value, name and
	// internalDesc as columns.
	@Transient
	@Override
	public Object getValue() {
		return idArtikel;
	}

	@Transient
	@Override
	public String getName() {
		return naziv1;
	}

	@Transient
	@Override
	public String getInternalDesc() {
		return naziv1;
	}

	// Builds a style name by removing every space and replacing every comma with a hyphen, so
	// "255, 0, 0" becomes "255,0,0" and then "255-0-0". Values that StringUtils.isBlank reports as
	// blank are returned unchanged, without the replacements.
	@Transient
	public String getStyleNameFromColor() {
		if(StringUtils.isBlank(color)) {
			return color;
		}

		return color.replaceAll(" ", "").replaceAll(",", "-");
	}

	// Returns null when cenaMp is null; otherwise hands cenaMp and davStopnja to
	// CommonUtils.getGrossPriceFromNetPrice, leaving a null davStopnja for that method to handle.
	@Transient
	public BigDecimal getWorkOrderPriceInclGst() {
		return Objects.nonNull(cenaMp) ? CommonUtils.getGrossPriceFromNetPrice(cenaMp, davStopnja) : null;
	}

	// Same rule as getWorkOrderPriceInclGst, applied to cenaSkl: null when cenaSkl is null,
	// otherwise the CommonUtils gross price from cenaSkl and davStopnja.
	@Transient
	public BigDecimal getPurchasePriceInclGst() {
		return Objects.nonNull(cenaSkl) ? CommonUtils.getGrossPriceFromNetPrice(cenaSkl, davStopnja) : null;
	}

}
