/*
 * Maps rows of the database view V_MATERIAL_SUPPLIER to a read-only JPA entity. Each row joins a
 * material, an owner and a tax with the owner's names, the material name, the tax description and
 * two purchase prices. Two named queries select the rows for one material, or count them. One
 * table column set defines how the rows are listed.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

import si.galsavo.common.annotations.TableProperties;
import si.galsavo.common.annotations.TablePropertiesSet;
import si.galsavo.common.annotations.TablePropertiesSets;

/**
 * Both named queries take the parameter "idmaterial" in lower case, so callers must bind that
 * exact name. The count query returns the row count for the same filter the list query uses.
 */
@Entity
@Table(name = "V_MATERIAL_SUPPLIER")
@NamedQueries({
		@NamedQuery(name = VMaterialSupplier.QUERY_NAME_GET_ALL_BY_ID_MATERIAL, 
				query = "SELECT m FROM VMaterialSupplier m WHERE m.idMaterial = :idmaterial"),
		@NamedQuery(name = VMaterialSupplier.QUERY_NAME_GET_COUNT_BY_ID_MATERIAL, 
				query = "SELECT COUNT(m) FROM VMaterialSupplier m" + 
						" WHERE m.idMaterial = :idmaterial")
})
@TablePropertiesSets(tablePropertiesSets = {
		@TablePropertiesSet(id = "default", tableProperties = {
				@TableProperties(propertyId = VMaterialSupplier.S_ARTIKLI_NAZIV1, captionKey = "MATERIAL_NS", position = 10),
				@TableProperties(propertyId = VMaterialSupplier.KUPCI_PRIIMEK, captionKey = "NAME_NS", position = 20),
				@TableProperties(propertyId = VMaterialSupplier.KUPCI_IME, captionKey = "FIRST_NAME", position = 30),
				@TableProperties(propertyId = VMaterialSupplier.S_DAVEK_OPIS, captionKey = "TAX_NS", position = 40),
				@TableProperties(propertyId = VMaterialSupplier.PURCHASE_PRICE_NETO, captionKey = "PURCHASE_PRICE_EXCL_GST", position = 50),
				@TableProperties(propertyId = VMaterialSupplier.PURCHASE_PRICE_BRUTO, captionKey = "PURCHASE_PRICE_INCL_GST", position = 60),
		})
})
public class VMaterialSupplier implements Serializable {

	private static final long serialVersionUID = 1L;
	
	// These names are used inside @NamedQuery above. Each constant must stay identical to its
	// query's name for lookup by name to find it.
	public static final String QUERY_NAME_GET_ALL_BY_ID_MATERIAL = "VMaterialSupplier.getAllByIdMaterial";
	public static final String QUERY_NAME_GET_COUNT_BY_ID_MATERIAL = "VMaterialSupplier.getCountByIdMaterial";
	
	// Property ids for the table set. The four id constants are declared here, but the table set
	// shows none of them.
	public static final String ID_MATERIAL_SUPPLIER = "idMaterialSupplier";
	public static final String ID_MATERIAL = "idMaterial";
	public static final String ID_OWNER = "idOwner";
	public static final String ID_TAX = "idTax";
	public static final String PURCHASE_PRICE_NETO = "purchasePriceNeto";
	public static final String PURCHASE_PRICE_BRUTO = "purchasePriceBruto";
	public static final String KUPCI_PRIIMEK = "kupciPriimek";
	public static final String KUPCI_IME = "kupciIme";
	public static final String S_ARTIKLI_NAZIV1 = "sArtikliNaziv1";
	public static final String S_DAVEK_OPIS = "sDavekOpis";

	
	// The only field both named queries filter on, through the idmaterial parameter.
	private Long idMaterial;
	private Long idMaterialSupplier;
	private Long idOwner;
	private Long idTax;
	private String kupciIme;
	private String kupciPriimek;
	// Kept as BigDecimal so amounts read from the view keep their exact decimal scale. The table
	// captions label bruto as including GST and neto as excluding it.
	private BigDecimal purchasePriceBruto;
	private BigDecimal purchasePriceNeto;
	private String sArtikliNaziv1;
	private String sDavekOpis;
	
	public VMaterialSupplier() {
	}

	// idMaterialSupplier is the identity. Every column is insertable=false and updatable=false, so
	// the provider never writes this entity back to the view.
	@Id
	@Column(name = "ID_MATERIAL_SUPPLIER", insertable = false, updatable = false)
	public Long getIdMaterialSupplier() {
		return idMaterialSupplier;
	}

	public void setIdMaterialSupplier(Long idMaterialSupplier) {
		this.idMaterialSupplier = idMaterialSupplier;
	}

	@Column(name = "ID_MATERIAL", insertable = false, updatable = false)
	public Long getIdMaterial() {
		return idMaterial;
	}

	public void setIdMaterial(Long idMaterial) {
		this.idMaterial = idMaterial;
	}

	@Column(name = "ID_OWNER", insertable = false, updatable = false)
	public Long getIdOwner() {
		return idOwner;
	}

	public void setIdOwner(Long idOwner) {
		this.idOwner = idOwner;
	}

	@Column(name = "ID_TAX", insertable = false, updatable = false)
	public Long getIdTax() {
		return idTax;
	}

	public void setIdTax(Long idTax) {
		this.idTax = idTax;
	}

	@Column(name = "KUPCI_IME", insertable = false, updatable = false)
	public String getKupciIme() {
		return kupciIme;
	}

	public void setKupciIme(String kupciIme) {
		this.kupciIme = kupciIme;
	}

	@Column(name = "KUPCI_PRIIMEK", insertable = false, updatable = false)
	public String getKupciPriimek() {
		return kupciPriimek;
	}

	public void setKupciPriimek(String kupciPriimek) {
		this.kupciPriimek = kupciPriimek;
	}

	@Column(name = "PURCHASE_PRICE_BRUTO", insertable = false, updatable = false)
	public BigDecimal getPurchasePriceBruto() {
		return purchasePriceBruto;
	}

	public void setPurchasePriceBruto(BigDecimal purchasePriceBruto) {
		this.purchasePriceBruto = purchasePriceBruto;
	}

	@Column(name = "PURCHASE_PRICE_NETO", insertable = false, updatable = false)
	public BigDecimal getPurchasePriceNeto() {
		return purchasePriceNeto;
	}

	public void setPurchasePriceNeto(BigDecimal purchasePriceNeto) {
		this.purchasePriceNeto = purchasePriceNeto;
	}

	@Column(name = "S_ARTIKLI_NAZIV1", insertable = false, updatable = false)
	public String getSArtikliNaziv1() {
		return sArtikliNaziv1;
	}

	public void setSArtikliNaziv1(String sArtikliNaziv1) {
		this.sArtikliNaziv1 = sArtikliNaziv1;
	}

	// The getter is spelled "gets..." with a lower-case s. Under JavaBeans naming this gives the
	// property name sDavekOpis, which is the value of S_DAVEK_OPIS.
	@Column(name = "S_DAVEK_OPIS", insertable = false, updatable = false)
	public String getsDavekOpis() {
		return sDavekOpis;
	}

	public void setsDavekOpis(String sDavekOpis) {
		this.sDavekOpis = sDavekOpis;
	}

}
