/*
 * Maps one row of the SIFKONT table to a JPA entity and describes how that row appears in generic
 * table and form views. JPA reads and writes the mapped state through the getters, because the id
 * annotations sit on getCtrl. The table and form annotations refer to properties by the string
 * constants declared below. Several extra getters are marked transient and are never stored: the
 * display text for ValueNameRetrievable, a Boolean view of the koncen flag, and some helper values
 * that callers fill in. Callers find rows through the three named queries, using the query-name
 * constants.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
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
import si.galsavo.common.annotations.TableProperties;
import si.galsavo.common.annotations.TablePropertiesSet;
import si.galsavo.common.annotations.TablePropertiesSets;
import si.galsavo.common.data.NameValueData;
import si.galsavo.common.enums.FieldType;
import si.galsavo.common.interfaces.ValueNameRetrievable;
import si.galsavo.common.utils.StringUtils;

@Entity
@Table(name = "SIFKONT")
@NamedQueries({
		// Rows are fetched all at once, by exact oznaka, or by a list of ctrl ids. The first and
		// third queries use DISTINCT, and the oznaka query may return more than one row.
		@NamedQuery(name = Sifkont.QUERY_NAME_GET_ALL, query = "SELECT DISTINCT s FROM Sifkont s"),
		@NamedQuery(name = Sifkont.QUERY_NAME_GET_ALL_BY_OZNAKA, query = "SELECT S FROM Sifkont S WHERE S.oznaka = :oznaka"),
		@NamedQuery(name = Sifkont.QUERY_NAME_GET_ALL_BY_CTRL_LIST, query = "SELECT DISTINCT S FROM Sifkont S WHERE S.ctrl IN :ctrlList")})
@TablePropertiesSets(tablePropertiesSets =
		@TablePropertiesSet(id = "default", tableProperties =  {
				@TableProperties(propertyId = Sifkont.OZNAKA, captionKey = "ACCOUNT_NS", position = 10),
				@TableProperties(propertyId = Sifkont.NAZIV, captionKey = "DESCRIPTION_NS", position = 20),
				@TableProperties(propertyId = Sifkont.INTERNI_OPIS, captionKey = "INTERNAL_DESCRIPTION", position = 30),
				@TableProperties(propertyId = Sifkont.STRAN_OPIS, captionKey = "CREDIT_DEBIT", position = 40),
				@TableProperties(propertyId = Sifkont.DELOVNA_GRUPA, captionKey = "GROUP_NS", position = 50),
				@TableProperties(propertyId = Sifkont.KONCEN_BOOL, captionKey = "FINAL_A_1SM", position = 60),
				@TableProperties(propertyId = Sifkont.PROFIT_CENTER, captionKey = "PROFIT_CENTER", visible = false, position = 70)
				}))
@FormPropertiesSets(formPropertiesSets =
		@FormPropertiesSet(id = "default", formProperties = {
				@FormProperties(propertyId = Sifkont.OZNAKA, captionKey = "ACCOUNT_NS", fieldType = FieldType.TEXT_FIELD),
				@FormProperties(propertyId = Sifkont.NAZIV, captionKey = "DESCRIPTION_NS", fieldType = FieldType.TEXT_FIELD),
				@FormProperties(propertyId = Sifkont.INTERNI_OPIS, captionKey = "INTERNAL_DESCRIPTION", fieldType = FieldType.TEXT_FIELD),
				@FormProperties(propertyId = Sifkont.DELOVNA_GRUPA, captionKey = "GROUP_NS", fieldType = FieldType.TEXT_FIELD),
				@FormProperties(propertyId = Sifkont.VENDOR, captionKey = "VENDOR_NS", fieldType = FieldType.TEXT_FIELD),
				@FormProperties(propertyId = Sifkont.STRAN, captionKey = "CREDIT_DEBIT", fieldType = FieldType.COMBO_BOX,
						beanClass = NameValueData.class, beanIdClass = Object.class, beanPropertyId = "value"),
				@FormProperties(propertyId = Sifkont.KONCEN, captionKey = "FINAL_A_1SM", fieldType = FieldType.CHECK_BOX,
						checkBoxMapClass = String.class, checkBoxTrueAndFalseValue = {"D", "N"}),
				@FormProperties(propertyId = Sifkont.AKTIVEN, captionKey = "ACTIVE_A_1SM", fieldType = FieldType.CHECK_BOX,
						checkBoxMapClass = String.class, checkBoxTrueAndFalseValue = {"D", "N"}),
				@FormProperties(propertyId = Sifkont.SALDKONTEN, captionKey = "STATEMENTS_OF_ACCOUNTS", fieldType = FieldType.CHECK_BOX,
						checkBoxMapClass = String.class, checkBoxTrueAndFalseValue = {"D", "N"}),
				@FormProperties(propertyId = Sifkont.PROFIT_CENTER, captionKey = "PROFIT_CENTER", fieldType = FieldType.COMBO_BOX,
						beanClass = Nnpc.class, beanIdClass = String.class, beanPropertyId = "sifra")
				}))
public class Sifkont implements Serializable, ValueNameRetrievable{
	private static final long serialVersionUID = 1L;
	
	// Each constant must match the name attribute of its @NamedQuery exactly, because callers look
	// queries up by these strings.
	public static final String QUERY_NAME_GET_ALL = "Sifkont.findAll";
	public static final String QUERY_NAME_GET_ALL_BY_OZNAKA = "Sifkont.getAllByOznaka";
	public static final String QUERY_NAME_GET_ALL_BY_CTRL_LIST = "Sifkont.getAllByCtrlList";

	// These strings must match the bean property names that come from the getters (for example
	// "saldakonten" from getSaldakonten). The table and form annotations bind columns and fields
	// by them, so renaming a getter without changing its constant breaks those bindings.
	public static final String CTRL = "ctrl";
	public static final String AKTIVEN = "aktiven";
	public static final String DEVIZEN = "devizen";
	public static final String IDNAD = "idnad";
	public static final String INTERNI_OPIS = "interniOpis";
	public static final String KONCEN = "koncen";
	public static final String NAZIV = "naziv";
	public static final String OTVORITEV = "otvoritev";
	public static final String OZNAKA = "oznaka";
	public static final String SALDKONTEN = "saldakonten";
	public static final String STATUS = "status"; 
	public static final String STRAN = "stran";
	public static final String ZIRO = "ziro";
	public static final String DELOVNA_GRUPA = "delovnaGrupa";
	public static final String VENDOR = "vendor";
	public static final String PROFIT_CENTER = "profitCenter";
	public static final String KONCEN_BOOL = "koncenBool";
	public static final String STRAN_OPIS = "stranOpis";
	
	// Persisted state: properties without @Column map to columns by default naming. koncen,
	// aktiven and saldakonten are edited as checkboxes that write "D" or "N".
	private Long ctrl;
	private String aktiven;
	private String devizen;
	private Long idnad;
	private String interniOpis;
	private String koncen;
	private String naziv;
	private String otvoritev;
	private String oznaka;
	private String saldakonten;
	private String status; 
	private String stran;
	private String ziro;
	private String delovnaGrupa;
	private String vendor;
	private String profitCenter;
	// Not stored, since their getters are @Transient. koncenBool is recomputed from koncen on
	// every read, while stranOpis is only ever set by callers.
	private Boolean koncenBool;
	private String stranOpis;
	
	// These are helper values that the application sets and reads. They are not mapped, and
	// nothing in this class derives them.
	private String nazivCalculated;
	private Boolean selectMode;
	
	public Sifkont() {
		super();
	}
	
	// The id comes from SIFKONT_SEQ when the row is inserted. An allocationSize of 1 takes one
	// sequence value per insert, so ctrl stays null on a new instance until it is persisted.
	@Id
	@SequenceGenerator(name = "SIFKONT_CTRL_GENERATOR", sequenceName = "SIFKONT_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "SIFKONT_CTRL_GENERATOR")
	public Long getCtrl() {
		return ctrl;
	}
	public void setCtrl(Long ctrl) {
		this.ctrl = ctrl;
	}

	public String getAktiven() {
		return aktiven;
	}
	public void setAktiven(String aktiven) {
		this.aktiven = aktiven;
	}
	public String getDevizen() {
		return devizen;
	}
	public void setDevizen(String devizen) {
		this.devizen = devizen;
	}
	public Long getIdnad() {
		return idnad;
	}
	public void setIdnad(Long idnad) {
		this.idnad = idnad;
	}
	@Column(name = "INTERNI_OPIS")
	public String getInterniOpis() {
		return interniOpis;
	}
	public void setInterniOpis(String interniOpis) {
		this.interniOpis = interniOpis;
	}
	public String getKoncen() {
		return koncen;
	}
	public void setKoncen(String koncen) {
		this.koncen = koncen;
	}
	public String getNaziv() {
		return naziv;
	}
	public void setNaziv(String naziv) {
		this.naziv = naziv;
	}
	public String getOtvoritev() {
		return otvoritev;
	}
	public void setOtvoritev(String otvoritev) {
		this.otvoritev = otvoritev;
	}
	public String getOznaka() {
		return oznaka;
	}
	public void setOznaka(String oznaka) {
		this.oznaka = oznaka;
	}
	public String getSaldakonten() {
		return saldakonten;
	}
	public void setSaldakonten(String saldakonten) {
		this.saldakonten = saldakonten;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getStran() {
		return stran;
	}
	public void setStran(String stran) {
		this.stran = stran;
	}
	public String getZiro() {
		return ziro;
	}
	public void setZiro(String ziro) {
		this.ziro = ziro;
	}
	
	@Column(name = "DELOVNA_GRUPA")
	public String getDelovnaGrupa() {
		return delovnaGrupa;
	}
	public void setDelovnaGrupa(String delovnaGrupa) {
		this.delovnaGrupa = delovnaGrupa;
	}
	
	@Column(name = "VENDOR")
	public String getVendor() {
		return vendor;
	}
	public void setVendor(String vendor) {
		this.vendor = vendor;
	}
	
	@Column(name = "PROFIT_CENTER")
	public String getProfitCenter() {
		return profitCenter;
	}
	public void setProfitCenter(String profitCenter) {
		this.profitCenter = profitCenter;
	}

	// The identity used by ValueNameRetrievable is the primary key ctrl, which is null for an
	// entry that has not been saved.
	@Transient
	@Override
	public Object getValue() {
		return ctrl;
	}

	@Transient
	@Override
	public String getName() {
		return getMarkAndDescription();
	}

	@Transient
	@Override
	public String getInternalDesc() {
		return getMarkAndDescription();
	}
	
	// Builds the text shared by getName and getInternalDesc. A null part becomes empty and the
	// single space always stays, so oznaka "1200" with a null naziv gives "1200 ", and both fields
	// null give " ".
	@Transient
	private String getMarkAndDescription(){
		return StringUtils.emptyIfNull(oznaka) + " " + StringUtils.emptyIfNull(naziv);
	}
	
	// The cached field is overwritten on every call, so a value stored through setKoncenBool is
	// lost at the next read. A null koncen gives null, and otherwise StringUtils.getBoolFromSloStr
	// converts the stored string.
	@Transient
	public Boolean getKoncenBool() {
		koncenBool = koncen == null ? null : StringUtils.getBoolFromSloStr(koncen);
		return koncenBool;
	}

	// Does not change koncen, so the persisted flag cannot be set through this property.
	public void setKoncenBool(Boolean koncenBool) {
		this.koncenBool = koncenBool;
	}

	// The table view shows this text under the CREDIT_DEBIT column, but it is whatever a caller
	// last set. It is not derived from stran here.
	@Transient
	public String getStranOpis() {
		return stranOpis;
	}

	public void setStranOpis(String stranOpis) {
		this.stranOpis = stranOpis;
	}

	@Transient
	public String getNazivCalculated() {
		return nazivCalculated;
	}

	public void setNazivCalculated(String nazivCalculated) {
		this.nazivCalculated = nazivCalculated;
	}

	@Transient
	public Boolean getSelectMode() {
		return selectMode;
	}

	public void setSelectMode(Boolean selectMode) {
		this.selectMode = selectMode;
	}

	// True only while ctrl is null, which means until the sequence has assigned an id on persist.
	@Transient
	public boolean isNewEntry() {
		return Objects.isNull(ctrl);
	}
}
