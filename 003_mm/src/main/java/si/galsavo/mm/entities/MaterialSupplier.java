/*
 * Maps a MATERIAL_SUPPLIER row that ties a material id and an owner id to a tax id and to net and
 * gross purchase prices, plus three transient display names that JPA never loads. The class-level
 * annotations declare the default edit form for these properties and a named query that returns
 * the rows for one material and owner. The String constants give the property names that those
 * annotations and callers refer to, so they must stay in step with the accessor names.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.math.BigDecimal;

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
import si.galsavo.common.enums.FieldType;

/**
 * The default form edits the two transient names, the tax and the two prices, and neither id field
 * is on it; the tax combo box lists SDavek beans and writes their idDavek into idTax.
 */
@Entity
@Table(name = MaterialSupplier.ENTITY_NAME)
@FormPropertiesSets(formPropertiesSets = { @FormPropertiesSet(id = "default",
		formProperties = {
				@FormProperties(propertyId = MaterialSupplier.MATERIAL_NAME, captionKey = "MATERIAL_NS", fieldType = FieldType.TEXT_FIELD),
				@FormProperties(propertyId = MaterialSupplier.SUPPLIER_NAME, captionKey = "SUPPLIER_NS", fieldType = FieldType.TEXT_FIELD),
				@FormProperties(propertyId = MaterialSupplier.ID_TAX, captionKey = "TAX_NS", fieldType = FieldType.COMBO_BOX, beanClass = SDavek.class, beanIdClass = Long.class, beanPropertyId = "idDavek"),
				@FormProperties(propertyId = MaterialSupplier.PURCHASE_PRICE_NETO, captionKey = "PURCHASE_PRICE_EXCL_GST", fieldType = FieldType.TEXT_FIELD),
				@FormProperties(propertyId = MaterialSupplier.PURCHASE_PRICE_BRUTO, captionKey = "PURCHASE_PRICE_INCL_GST", fieldType = FieldType.TEXT_FIELD)
				}) })
@NamedQueries({
		// Parameters are named :idmaterial and :idowner in lower case, not after the ID_MATERIAL
		// and ID_OWNER constants, and the result is a list because nothing here makes a material
		// and owner pair unique.
		@NamedQuery(name = MaterialSupplier.QUERY_NAME_GET_ALL_BY_ID_MATERIAL_AND_ID_OWNER, query = "SELECT m FROM MaterialSupplier m "
				+ "WHERE m.idMaterial = :idmaterial AND m.idOwner = :idowner")
})
public class MaterialSupplier implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final String ENTITY_NAME = "MATERIAL_SUPPLIER";
	public static final String QUERY_NAME_GET_ALL_BY_ID_MATERIAL_AND_ID_OWNER = "MaterialSupplier.getAllByIdMaterialAndIdOwner";

	public static final String ID_MATERIAL_SUPPLIER = "idMaterialSupplier";
	public static final String ID_MATERIAL = "idMaterial";
	public static final String ID_OWNER = "idOwner";
	public static final String ID_TAX = "idTax";
	public static final String PURCHASE_PRICE_NETO = "purchasePriceNeto";
	public static final String PURCHASE_PRICE_BRUTO = "purchasePriceBruto";
	public static final String MATERIAL_NAME = "materialName";
	public static final String SUPPLIER_NAME = "supplierName";
	public static final String TAX_DESCRIPTION = "taxDescription";

	private Long idMaterialSupplier;
	private Long idMaterial;
	private Long idOwner;
	private Long idTax;
	private BigDecimal purchasePriceBruto;
	private BigDecimal purchasePriceNeto;
	
	private String materialName;
	private String supplierName;
	private String taxDescription;

	public MaterialSupplier() {
		super();
	}

	// Each insert takes its key from MATERIAL_SUPPLIER_SEQ through the generator
	// MATERIAL_SUPPLIER_IDMATERIALSUPPLIER_GENERATOR; with allocationSize 1, every new row fetches
	// a fresh sequence value instead of reserving a block. Because the mapping sits on the
	// getters, JPA uses property access.
	@Id
	@SequenceGenerator(name = ENTITY_NAME + "_IDMATERIALSUPPLIER_GENERATOR",
			sequenceName = ENTITY_NAME + "_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = ENTITY_NAME + "_IDMATERIALSUPPLIER_GENERATOR")
	@Column(name = "ID_MATERIAL_SUPPLIER")
	public Long getIdMaterialSupplier() {
		return idMaterialSupplier;
	}

	public void setIdMaterialSupplier(Long idMaterialSupplier) {
		this.idMaterialSupplier = idMaterialSupplier;
	}

	@Column(name = "ID_MATERIAL")
	public Long getIdMaterial() {
		return idMaterial;
	}

	public void setIdMaterial(Long idMaterial) {
		this.idMaterial = idMaterial;
	}

	@Column(name = "ID_OWNER")
	public Long getIdOwner() {
		return idOwner;
	}

	public void setIdOwner(Long idOwner) {
		this.idOwner = idOwner;
	}

	@Column(name = "ID_TAX")
	public Long getIdTax() {
		return idTax;
	}

	public void setIdTax(Long idTax) {
		this.idTax = idTax;
	}

	// Gross and net prices are separate columns, and nothing in this class derives one from the
	// other or from idTax, so setting one leaves the other unchanged.
	@Column(name = "PURCHASE_PRICE_BRUTO")
	public BigDecimal getPurchasePriceBruto() {
		return purchasePriceBruto;
	}

	public void setPurchasePriceBruto(BigDecimal purchasePriceBruto) {
		this.purchasePriceBruto = purchasePriceBruto;
	}

	@Column(name = "PURCHASE_PRICE_NETO")
	public BigDecimal getPurchasePriceNeto() {
		return purchasePriceNeto;
	}

	public void setPurchasePriceNeto(BigDecimal purchasePriceNeto) {
		this.purchasePriceNeto = purchasePriceNeto;
	}

	// @Transient keeps the three name fields out of SQL. After a find or a query they are null
	// until the caller fills them, and values typed into their form fields are not written back by
	// JPA.
	@Transient
	public String getMaterialName() {
		return materialName;
	}

	public void setMaterialName(String materialName) {
		this.materialName = materialName;
	}

	@Transient
	public String getSupplierName() {
		return supplierName;
	}

	public void setSupplierName(String supplierName) {
		this.supplierName = supplierName;
	}

	@Transient
	public String getTaxDescription() {
		return taxDescription;
	}

	public void setTaxDescription(String taxDescription) {
		this.taxDescription = taxDescription;
	}
}
