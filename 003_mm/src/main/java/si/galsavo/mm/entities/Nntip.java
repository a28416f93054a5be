/*
 * Maps a type lookup row keyed by sifra, holding descriptions, per-language names, dimensions,
 * colour, SVG shapes, two formula ids and Y/N flags. Class-level annotation sets describe table
 * columns and an edit form, naming properties through the string constants declared here. A named
 * query selects rows by nntipType. Language getters and getDefaultTranslation serve Translatable,
 * while getValue, getName and getInternalDesc serve ValueNameRetrievable.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.function.Supplier;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Transient;

import si.galsavo.common.annotations.FormProperties;
import si.galsavo.common.annotations.FormPropertiesSet;
import si.galsavo.common.annotations.FormPropertiesSets;
import si.galsavo.common.annotations.TableProperties;
import si.galsavo.common.annotations.TablePropertiesSet;
import si.galsavo.common.annotations.TablePropertiesSets;
import si.galsavo.common.data.NameValueData;
import si.galsavo.common.enums.FieldType;
import si.galsavo.common.enums.UsageType;
import si.galsavo.common.interfaces.Translatable;
import si.galsavo.common.interfaces.ValueNameRetrievable;

/**
 * The single "default" form set edits the codes, descriptions and dimensions as text fields and
 * barva as a colour field. It shows the SVG shapes as text areas, the two formula ids as combo
 * boxes over MathFormula keyed by idMathFormula, and nntipType as a NameValueData combo keyed by
 * value. Three String check boxes map true to "Y" and false to "N". The "default" table set lists
 * sifra, opis, interniOpis, dolzina, sirina, visina and barva at positions 10 to 70.
 */
@Entity
@NamedQueries({
	// Returns all rows whose nntipType equals the :nntipType parameter, looked up by
	// QUERY_NAME_GET_ALL_BY_NNTIP_TYPE.
	@NamedQuery(name = Nntip.QUERY_NAME_GET_ALL_BY_NNTIP_TYPE, query = "SELECT N FROM Nntip N WHERE N.nntipType = :nntipType")
})
@TablePropertiesSets(
	tablePropertiesSets = {
		@TablePropertiesSet(
			id = "default",
			tableProperties = {
				@TableProperties(
					propertyId = Nntip.SIFRA,
					captionKey = "CODE_NS",
					position = 10
				),
				@TableProperties(
					propertyId = Nntip.OPIS,
					captionKey = "DESCRIPTION_NS",
					position = 20
				),
				@TableProperties(
					propertyId = Nntip.INTERNI_OPIS,
					captionKey = "INTERNAL_DESCRIPTION",
					position = 30
				),
				@TableProperties(
					propertyId = Nntip.DOLZINA,
					captionKey = "LENGTH_NS",
					position = 40
				),
				@TableProperties(
					propertyId = Nntip.SIRINA,
					captionKey = "WIDTH_NS",
					position = 50
				),
				@TableProperties(
					propertyId = Nntip.VISINA,
					captionKey = "HEIGHT_NS",
					position = 60
				),
				@TableProperties(
					propertyId = Nntip.BARVA,
					captionKey = "COLOR_NS",
					position = 70
				)
			}
		),
		@TablePropertiesSet(
			id = Nntip.TABLE_PROPERTY_SET_ID_QUICK_SELECTION,
			tableProperties = {
				@TableProperties(
					propertyId = Nntip.OPIS,
					captionKey = "DESCRIPTION_NS",
					position = 10
				)
			}
		),
		@TablePropertiesSet(
			id = Nntip.TABLE_PROPERTY_SET_ID_QUICK_MULTIPLE_SELECTION,
			tableProperties = {
				@TableProperties(
					propertyId = Nntip.SELECTED,
					position = 10,
					widthPoints = 25,
					formFieldType = FieldType.CHECK_BOX,
					formFieldReadOnly = false,
					formFieldWidthPoints = 50,
					formFieldCheckBoxMapClass = java.lang.Boolean.class
				),
				@TableProperties(
					propertyId = Nntip.OPIS,
					position = 20,
					captionKey = "VESSEL_TYPE",
					usageType = UsageType.NON_INTERNAL
				),
				@TableProperties(
					propertyId = Nntip.INTERNI_OPIS,
					position = 30,
					captionKey = "VESSEL_TYPE",
					usageType = UsageType.INTERNAL
				)
			}
		)
	}
)
@FormPropertiesSets(
	formPropertiesSets = {
		@FormPropertiesSet(
			id = "default",
			formProperties = {
				@FormProperties(
					propertyId = Nntip.SIFRA,
					captionKey = "CODE_NS",
					fieldType = FieldType.TEXT_FIELD
				),
				@FormProperties(
					propertyId = Nntip.OPIS,
					captionKey = "DESCRIPTION_NS",
					fieldType = FieldType.TEXT_FIELD
				),
				@FormProperties(
					propertyId = Nntip.INTERNI_OPIS,
					captionKey = "INTERNAL_DESCRIPTION",
					fieldType = FieldType.TEXT_FIELD
				),
				@FormProperties(
					propertyId = Nntip.DOLZINA,
					captionKey = "LENGTH_NS",
					fieldType = FieldType.TEXT_FIELD
				),
				@FormProperties(
					propertyId = Nntip.SIRINA,
					captionKey = "WIDTH_NS",
					fieldType = FieldType.TEXT_FIELD
				),
				@FormProperties(
					propertyId = Nntip.VISINA,
					captionKey = "HEIGHT_NS",
					fieldType = FieldType.TEXT_FIELD
				),
				@FormProperties(
					propertyId = Nntip.BARVA,
					captionKey = "COLOR_NS",
					fieldType = FieldType.COLOR_FIELD
				),
				@FormProperties(
					propertyId = Nntip.SVG_OBLIKA_TOP,
					captionKey = "TOP_SHAPE",
					fieldType = FieldType.TEXT_AREA
				),
				@FormProperties(
					propertyId = Nntip.SVG_OBLIKA_FRONT,
					captionKey = "FRONT_SHAPE",
					fieldType = FieldType.TEXT_AREA
				),
				@FormProperties(
					propertyId = Nntip.UNDERWATER_HULL_FORMULA,
					captionKey = "UNDERWATER_HULL_FORMULA",
					fieldType = FieldType.COMBO_BOX,
					beanClass = MathFormula.class,
					beanIdClass = Long.class,
					beanPropertyId = "idMathFormula"
				),
				@FormProperties(
					propertyId = Nntip.TOP_SIDES_FORMULA,
					captionKey = "TOP_SIDES_FORMULA",
					fieldType = FieldType.COMBO_BOX,
					beanClass = MathFormula.class,
					beanIdClass = Long.class,
					beanPropertyId = "idMathFormula"
				),
				@FormProperties(
					propertyId = Nntip.NNTIP_TYPE,
					captionKey = "TYPE_NS",
					fieldType = FieldType.COMBO_BOX,
					beanClass = NameValueData.class,
					beanIdClass = Object.class,
					beanPropertyId = "value"
				),
				@FormProperties(
					propertyId = Nntip.PORTAL,
					captionKey = "SHOW_IN_PORTAL",
					fieldType = FieldType.CHECK_BOX,
					checkBoxMapClass = java.lang.String.class,
					checkBoxTrueAndFalseValue = { "Y", "N" }
				),
				@FormProperties(
					propertyId = Nntip.BERTH_RESERVATION_DEFAULT,
					captionKey = "BERTH_RESERVATION_DEFAULT",
					fieldType = FieldType.CHECK_BOX,
					checkBoxMapClass = java.lang.String.class,
					checkBoxTrueAndFalseValue = { "Y", "N" }
				),
				@FormProperties(
					propertyId = Nntip.ROOM_RESERVATION_DEFAULT,
					captionKey = "ROOM_RESERVATION_DEFAULT",
					fieldType = FieldType.CHECK_BOX,
					checkBoxMapClass = java.lang.String.class,
					checkBoxTrueAndFalseValue = { "Y", "N" }
				),
			}
		)
	}
)
public class Nntip implements Serializable, ValueNameRetrievable, Translatable {

	private static final long serialVersionUID = 1L;
	
	public static final String QUERY_NAME_GET_ALL_BY_NNTIP_TYPE = "Nntip.getAllByNntipType";
	
	// Ids of the two extra table sets. The quick-selection set shows only opis. The quick
	// multiple-selection set puts an editable check box, bound to selected with Boolean mapping,
	// before opis for NON_INTERNAL usage and interniOpis for INTERNAL usage, both captioned
	// VESSEL_TYPE.
	public static final String TABLE_PROPERTY_SET_ID_QUICK_SELECTION = "TABLE_PROPERTY_SET_ID_QUICK_SELECTION";
	public static final String TABLE_PROPERTY_SET_ID_QUICK_MULTIPLE_SELECTION = "TABLE_PROPERTY_SET_ID_QUICK_MULTIPLE_SELECTION";
	
	// The annotation sets refer to properties only through these strings, so each must equal the
	// property name derived from its getter; renaming a getter without updating its constant
	// breaks the matching table or form entry.
	public static final String SIFRA = "sifra";
	public static final String CRO = "cro";
	public static final String D = "d";
	public static final String F = "f";
	public static final String GB = "gb";
	public static final String I = "i";
	public static final String INTERNI_OPIS = "interniOpis";
	public static final String OPIS = "opis";
	public static final String SLO = "slo";
	public static final String NNTIP_TYPE = "nntipType";
	public static final String BARVA = "barva";
	public static final String SVG_OBLIKA_TOP = "svgOblikaTop";
	public static final String SVG_OBLIKA_FRONT = "svgOblikaFront";
	public static final String DOLZINA = "dolzina";
	public static final String SIRINA = "sirina";
	public static final String VISINA = "visina";
	public static final String PORTAL = "portal";
	public static final String UNDERWATER_HULL_FORMULA = "underwaterHullFormula";
	public static final String TOP_SIDES_FORMULA = "topSidesFormula";
	
	public static final String BERTH_RESERVATION_DEFAULT = "berthReservationDefault";
	public static final String ROOM_RESERVATION_DEFAULT = "roomReservationDefault";
	
	// Used only by the quick multiple-selection table set, for its check-box column.
	public static final String SELECTED = "selected";
	
	private String sifra;
	private String cro;
	private String d;
	private String f;
	private String gb;
	private String i;
	private String interniOpis;
	private String opis;
	private String slo;
	// Stored as a plain String column. The form fills it from a NameValueData combo keyed on
	// value, and the named query filters on it.
	private String nntipType;
	private String barva;
	private String svgOblikaTop;
	private String svgOblikaFront;
	private BigDecimal dolzina;
	private BigDecimal sirina;
	private BigDecimal visina;
	// The form's check-box mapping writes "Y" when checked and "N" when not;
	// berthReservationDefault and roomReservationDefault use the same pair.
	private String portal;
	// Hold MathFormula ids, matched through idMathFormula in the form combos, as plain Long
	// columns rather than entity relationships.
	private Long underwaterHullFormula;
	private Long topSidesFormula;
	private String berthReservationDefault;
	private String roomReservationDefault;

	// Not persisted, because its getter is @Transient; it holds the per-row check-box state for
	// the multiple-selection table.
	private Boolean selected;
	
	// Excluded from persistence by its @Transient getter; getName and getDefaultTranslation read
	// opis directly, not this supplier.
	private Supplier<String> nameSupplier;
	
	// The primary key is the assigned String sifra with no generator, so it must be set before
	// persisting. The class has no @Table, so JPA derives the table name from the entity name.
	// Getters without @Column, such as getCro or getOpis, map to columns named after their
	// property.
	@Id
	public String getSifra() {
		return sifra;
	}
	
	public void setSifra(String sifra) {
		this.sifra = sifra;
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
	
	public String getSlo() {
		return slo;
	}
	
	public void setSlo(String slo) {
		this.slo = slo;
	}

	// ValueNameRetrievable sees the code as the value and opis as the name; @Transient keeps both
	// getters out of the column mapping.
	@Override
	@Transient
	public Object getValue() {
		return sifra;
	}
	
	@Override
	@Transient
	public String getName() {
		return opis;
	}
	
	@Column(name = "NNTIP_TYPE")
	public String getNntipType() {
		return nntipType;
	}

	public void setNntipType(String nntipType) {
		this.nntipType = nntipType;
	}
	
	@Column(name = "BARVA")
	public String getBarva() {
		return barva;
	}
	
	public void setBarva(String barva) {
		this.barva = barva;
	}
	
	@Column(name = "SVG_OBLIKA_TOP")
	public String getSvgOblikaTop() {
		return svgOblikaTop;
	}
	
	public void setSvgOblikaTop(String svgOblikaTop) {
		this.svgOblikaTop = svgOblikaTop;
	}
	
	@Column(name = "SVG_OBLIKA_FRONT")
	public String getSvgOblikaFront() {
		return svgOblikaFront;
	}
	
	public void setSvgOblikaFront(String svgOblikaFront) {
		this.svgOblikaFront = svgOblikaFront;
	}
	
	// The dimensions are BigDecimal values entered through text fields in the default form and
	// listed in the default table.
	@Column(name = "DOLZINA")
	public BigDecimal getDolzina() {
		return dolzina;
	}

	public void setDolzina(BigDecimal dolzina) {
		this.dolzina = dolzina;
	}
	
	@Column(name = "SIRINA")
	public BigDecimal getSirina() {
		return sirina;
	}
	
	public void setSirina(BigDecimal sirina) {
		this.sirina = sirina;
	}
	
	@Column(name = "VISINA")
	public BigDecimal getVisina() {
		return visina;
	}
	
	public void setVisina(BigDecimal visina) {
		this.visina = visina;
	}
	
	@Column(name = "PORTAL")
	public String getPortal() {
		return portal;
	}
	
	public void setPortal(String portal) {
		this.portal = portal;
	}
	
	@Column(name = "UNDERWATER_HULL_FORMULA")
	public Long getUnderwaterHullFormula() {
		return underwaterHullFormula;
	}
	
	public void setUnderwaterHullFormula(Long underwaterHullFormula) {
		this.underwaterHullFormula = underwaterHullFormula;
	}
	
	@Column(name = "TOP_SIDES_FORMULA")
	public Long getTopSidesFormula() {
		return topSidesFormula;
	}

	public void setTopSidesFormula(Long topSidesFormula) {
		this.topSidesFormula = topSidesFormula;
	}
	
	@Column(name = "BERTH_RESERVATION_DEFAULT")
	public String getBerthReservationDefault() {
		return berthReservationDefault;
	}
	
	public void setBerthReservationDefault(String berthReservationDefault) {
		this.berthReservationDefault = berthReservationDefault;
	}

	@Column(name = "ROOM_RESERVATION_DEFAULT")
	public String getRoomReservationDefault() {
		return roomReservationDefault;
	}

	public void setRoomReservationDefault(String roomReservationDefault) {
		this.roomReservationDefault = roomReservationDefault;
	}
	
	// Marking the getter @Transient is what excludes selected from the mapping under property
	// access.
	@Transient
	public Boolean getSelected() {
		return selected;
	}
	
	public void setSelected(Boolean selected) {
		this.selected = selected;
	}
	
	@Transient
	public Supplier<String> getNameSupplier() {
		return nameSupplier;
	}

	@Transient
	public void setNameSupplier(Supplier<String> nameSupplier) {
		this.nameSupplier = nameSupplier;
	}
	
	@Override
	@Transient
	public String getInternalDesc() {
		return interniOpis;
	}
	
	// The Translatable language getters each return one column with no fallback: English gives gb,
	// Slovene slo, Croatian cro, German d, Italian i and French f. An unset column yields null.
	@Transient
	public String getEnglish() {
		return gb;
	}
	
	@Transient
	public String getSlovene() {
		return slo;
	}
	
	@Transient
	public String getCroatian() {
		return cro;
	}
	
	@Transient
	public String getGerman() {
		return d;
	}
	
	@Transient
	public String getItalian() {
		return i;
	}
	
	@Transient
	public String getFrench() {
		return f;
	}
	
	// Delegates to getName, so the default translation is the opis description rather than any
	// language column.
	@Transient
	public String getDefaultTranslation() {
		return getName();
	}

}
