/*
 * Maps each row of V_S_INV_PROMET to an entity that puts an article's stock (zaloga) beside an
 * inventory amount and a difference (kolicina), along with text for group, article, barcode and
 * unit. The class-level annotations drive a generic grid and form. The table set picks the grid
 * columns and their order, and makes the inventory, difference and comment cells editable text
 * fields. The form set gives the fields for group, code, barcode and material. Every mapped column
 * except the id is non-updatable, and inventoryAmount has no column at all.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDateTime;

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

/**
 * Positions set the column order, so barcode at 25 falls between code at 20 and material at 30.
 * Only the three entries with formFieldReadOnly = false get a text field in the cell, and the
 * comment one is three times as wide (150 points against 50). The form shows the group as a combo
 * box of SGrupe keyed by its String idGrupa, which fills sGrupeIdGrupa, while the grid shows the
 * name in sGrupeNaziv.
 */
@Entity
@Table(name = "V_S_INV_PROMET")
@TablePropertiesSets(
		tablePropertiesSets = {
				@TablePropertiesSet(
						id = "default",
						tableProperties = {
								@TableProperties(propertyId = VSInvPromet.S_GRUPE_NAZIV,
										captionKey = "GROUP_NS",
										position = 10),
								@TableProperties(propertyId = VSInvPromet.S_ARTIKLI_NAZIV,
										captionKey = "CODE_NS",
										position = 20),
								@TableProperties(propertyId = VSInvPromet.S_ARTIKLI_BAR_KODA,
										captionKey = "BARCODE_NS",
										position = 25),
								@TableProperties(propertyId = VSInvPromet.S_ARTIKLI_NAZIV1,
										captionKey = "MATERIAL_NS",
										position = 30),
								@TableProperties(propertyId = VSInvPromet.S_ENOTE_NAZIV,
										captionKey = "UNIT_NS",
										position = 40),
								@TableProperties(propertyId = VSInvPromet.ZALOGA,
										captionKey = "STOCK_NS",
										position = 50),
								@TableProperties(propertyId = VSInvPromet.INVENTORY_AMOUNT,
										captionKey = "INVENTORY_NS",
										position = 60,
										formFieldType = FieldType.TEXT_FIELD,
										formFieldReadOnly = false,
										formFieldWidthPoints = 50),
								@TableProperties(propertyId = VSInvPromet.KOLICINA,
										captionKey = "INVENTORY_DIFFERENCE",
										position = 70,
										formFieldType = FieldType.TEXT_FIELD,
										formFieldReadOnly = false,
										formFieldWidthPoints = 50),
								@TableProperties(propertyId = VSInvPromet.USER_COMMENT,
										captionKey = "COMMENT_NS",
										position = 80,
										formFieldType = FieldType.TEXT_FIELD,
										formFieldReadOnly = false,
										formFieldWidthPoints = 150)
						}
				)
		}
)
@FormPropertiesSets(
		formPropertiesSets = {
				@FormPropertiesSet(
						id = "default",
						formProperties = {
								@FormProperties(propertyId = VSInvPromet.S_GRUPE_ID_GRUPA,
										captionKey = "GROUP_NS",
										fieldType = FieldType.COMBO_BOX,
										beanClass = SGrupe.class,
										beanIdClass = String.class,
										beanPropertyId = "idGrupa"),
								@FormProperties(propertyId = VSInvPromet.S_ARTIKLI_NAZIV,
										captionKey = "CODE_NS",
										fieldType = FieldType.TEXT_FIELD),
								@FormProperties(propertyId = VSInvPromet.S_ARTIKLI_BAR_KODA,
										captionKey = "BARCODE_NS",
										fieldType = FieldType.TEXT_FIELD),
								@FormProperties(propertyId = VSInvPromet.S_ARTIKLI_NAZIV1,
										captionKey = "MATERIAL_NS",
										fieldType = FieldType.TEXT_FIELD)
								}
						)
				}
		)
public class VSInvPromet implements Serializable {

	private static final long serialVersionUID = 1L;

	// Property-name keys used by the annotations above. Each one must equal the JavaBeans name
	// derived from its getter: getsArtikliNaziv yields sArtikliNaziv because the lowercase s after
	// get is kept as it is. Renaming a getter without its constant breaks that binding.
	public static final String ID_INV_PROMET = "idInvPromet";
	public static final String DT_VNOSA = "dtVnosa";
	public static final String ID_ARTIKEL = "idArtikel";
	public static final String ID_ENOTA = "idEnota";
	public static final String ID_INVENTURA = "idInventura";
	public static final String KOLICINA = "kolicina";
	public static final String S_ARTIKLI_NAZIV = "sArtikliNaziv";
	public static final String S_ARTIKLI_NAZIV1 = "sArtikliNaziv1";
	public static final String S_ENOTE_NAZIV = "sEnoteNaziv";
	public static final String S_GRUPE_NAZIV = "sGrupeNaziv";
	public static final String S_GRUPE_ID_GRUPA = "sGrupeIdGrupa";
	public static final String UPORABNIK = "uporabnik";
	public static final String ZALOGA = "zaloga";
	public static final String S_ARTIKLI_BAR_KODA = "sArtikliBarKoda";
	public static final String USER_COMMENT = "userComment";
	public static final String INVENTORY_AMOUNT = "inventoryAmount";

	private Long idInvPromet;
	private LocalDateTime dtVnosa;
	private Long idArtikel;
	private String idEnota;
	private Long idInventura;
	private BigDecimal kolicina;
	private String sArtikliNaziv;
	private String sArtikliNaziv1;
	private String sEnoteNaziv;
	private String sGrupeNaziv;
	private String sGrupeIdGrupa;
	private String uporabnik;
	private BigDecimal zaloga;
	private String sArtikliBarKoda;
	// Has no name constant and no grid or form entry, so it is reached only through its own
	// accessors.
	private String updated;
	private String userComment;
	private BigDecimal inventoryAmount;

	// Putting @Id on the getter puts the entity in property access, so JPA reads and writes state
	// through these accessors and not through the fields. This is the only column without
	// updatable = false.
	@Id
	@Column(name = "ID_INV_PROMET")
	public Long getIdInvPromet() {
		return idInvPromet;
	}
	public void setIdInvPromet(Long idInvPromet) {
		this.idInvPromet = idInvPromet;
	}

	// From here on every column is updatable = false. JPA leaves these columns out of any UPDATE
	// it issues, so changing one on a managed instance is not written back by a flush.
	@Column(name = "DT_VNOSA", updatable = false)
	public LocalDateTime getDtVnosa() {
		return dtVnosa;
	}
	public void setDtVnosa(LocalDateTime dtVnosa) {
		this.dtVnosa = dtVnosa;
	}

	@Column(name = "ID_ARTIKEL", updatable = false)
	public Long getIdArtikel() {
		return idArtikel;
	}
	public void setIdArtikel(Long idArtikel) {
		this.idArtikel = idArtikel;
	}

	@Column(name = "ID_ENOTA", updatable = false)
	public String getIdEnota() {
		return idEnota;
	}
	public void setIdEnota(String idEnota) {
		this.idEnota = idEnota;
	}

	@Column(name = "ID_INVENTURA", updatable = false)
	public Long getIdInventura() {
		return idInventura;
	}
	public void setIdInventura(Long idInventura) {
		this.idInventura = idInventura;
	}

	// Shown in the grid under the INVENTORY_DIFFERENCE caption as an editable cell, and mapped
	// like the other columns here.
	@Column(name = "KOLICINA", updatable = false)
	public BigDecimal getKolicina() {
		return kolicina;
	}
	public void setKolicina(BigDecimal kolicina) {
		this.kolicina = kolicina;
	}

	@Column(name = "S_ARTIKLI_NAZIV", updatable = false)
	public String getsArtikliNaziv() {
		return sArtikliNaziv;
	}
	public void setsArtikliNaziv(String sArtikliNaziv) {
		this.sArtikliNaziv = sArtikliNaziv;
	}

	@Column(name = "S_ARTIKLI_NAZIV1", updatable = false)
	public String getsArtikliNaziv1() {
		return sArtikliNaziv1;
	}
	public void setsArtikliNaziv1(String sArtikliNaziv1) {
		this.sArtikliNaziv1 = sArtikliNaziv1;
	}

	@Column(name = "S_ENOTE_NAZIV", updatable = false)
	public String getsEnoteNaziv() {
		return sEnoteNaziv;
	}
	public void setsEnoteNaziv(String sEnoteNaziv) {
		this.sEnoteNaziv = sEnoteNaziv;
	}

	@Column(name = "S_GRUPE_NAZIV", updatable = false)
	public String getsGrupeNaziv() {
		return sGrupeNaziv;
	}
	public void setsGrupeNaziv(String sGrupeNaziv) {
		this.sGrupeNaziv = sGrupeNaziv;
	}

	// Receives the idGrupa of the SGrupe entry picked in the form's combo box, which is a String
	// key, not the group's display name.
	@Column(name = "S_GRUPE_ID_GRUPA", updatable = false)
	public String getsGrupeIdGrupa() {
		return sGrupeIdGrupa;
	}
	public void setsGrupeIdGrupa(String sGrupeIdGrupa) {
		this.sGrupeIdGrupa = sGrupeIdGrupa;
	}

	@Column(name = "UPORABNIK", updatable = false)
	public String getUporabnik() {
		return uporabnik;
	}
	public void setUporabnik(String uporabnik) {
		this.uporabnik = uporabnik;
	}

	// Shown in the grid under the stock caption, next to the editable inventory amount.
	@Column(name = "ZALOGA", updatable = false)
	public BigDecimal getZaloga() {
		return zaloga;
	}
	public void setZaloga(BigDecimal zaloga) {
		this.zaloga = zaloga;
	}

	@Column(name = "S_ARTIKLI_BAR_KODA", updatable = false)
	public String getsArtikliBarKoda() {
		return sArtikliBarKoda;
	}
	public void setsArtikliBarKoda(String sArtikliBarKoda) {
		this.sArtikliBarKoda = sArtikliBarKoda;
	}
	
	@Column(name = "UPDATED", updatable = false)
	public String getUpdated() {
		return updated;
	}
	public void setUpdated(String updated) {
		this.updated = updated;
	}

	@Column(name = "USER_COMMENT", updatable = false)
	public String getUserComment() {
		return userComment;
	}
	public void setUserComment(String userComment) {
		this.userComment = userComment;
	}

	// @Transient keeps this value out of every select and update. It is null on each loaded
	// instance until a caller sets it, and what is typed into its grid cell stays on the in-memory
	// object only.
	@Transient
	public BigDecimal getInventoryAmount() {
		return inventoryAmount;
	}
	public void setInventoryAmount(BigDecimal inventoryAmount) {
		this.inventoryAmount = inventoryAmount;
	}
}
