/*
 * Maps SERVICE_TEMPLATE_DISCOUNT rows, each with a value range, a discount and an amount. A row
 * refers to its ServiceTemplateBuild only through the plain id column idServiceTemplateBuild, not
 * through a mapped relation. The single named query loads the rows of one build that apply to a
 * given owner type, ordered by toValue.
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

/**
 * A discount tier of a service template build: up to toValue reserved days, for an owner type or all.
 */
@Entity
@Table(name = "SERVICE_TEMPLATE_DISCOUNT")
@NamedQueries({
	// A row with a null ownerType matches every owner type, so general and type-specific rows come
	// back together, sorted by toValue ascending. For example, a general row with toValue 30 and a
	// row of type A with toValue 10 return 10 then 30 for :ownerType A. A null :ownerType returns
	// only the general rows, because an equality test with null is never true in JPQL.
	@NamedQuery(name = "ServiceTemplateDiscount.getAllByTypeAndVrstaKupca", query = "SELECT S FROM ServiceTemplateDiscount S WHERE S.idServiceTemplateBuild = :idBuild AND (S.ownerType IS NULL OR S.ownerType = :ownerType) ORDER BY S.toValue")
})
public class ServiceTemplateDiscount implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@SequenceGenerator(name = "SERVICE_TEMPLATE_DISCOUNT_ID_GENERATOR", sequenceName = "SERVICE_TEMPLATE_DISCOUNT_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "SERVICE_TEMPLATE_DISCOUNT_ID_GENERATOR")
	@Column(name = "ID")
	private Long id;
	// Only the id is stored and no join is mapped, so loading a discount never loads its build.
	@Column(name = "ID_SERVICE_TEMPLATE_BUILD")
	private Long idServiceTemplateBuild;
	@Column(name = "OWNER_TYPE")
	private String ownerType;
	// The range bounds are BigDecimal. Of the two, only toValue is used for ordering in the named
	// query.
	@Column(name = "FROM_VALUE")
	private BigDecimal fromValue;
	@Column(name = "TO_VALUE")
	private BigDecimal toValue;
	// Each row stores both a discount and an amount, and the entity applies neither of them.
	@Column(name = "DISCOUNT")
	private BigDecimal discount;
	@Column(name = "AMOUNT")
	private BigDecimal amount;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getIdServiceTemplateBuild() {
		return idServiceTemplateBuild;
	}

	public void setIdServiceTemplateBuild(Long idServiceTemplateBuild) {
		this.idServiceTemplateBuild = idServiceTemplateBuild;
	}

	public String getOwnerType() {
		return ownerType;
	}

	public void setOwnerType(String ownerType) {
		this.ownerType = ownerType;
	}

	public BigDecimal getFromValue() {
		return fromValue;
	}

	public void setFromValue(BigDecimal fromValue) {
		this.fromValue = fromValue;
	}

	public BigDecimal getToValue() {
		return toValue;
	}

	public void setToValue(BigDecimal toValue) {
		this.toValue = toValue;
	}

	public BigDecimal getDiscount() {
		return discount;
	}

	public void setDiscount(BigDecimal discount) {
		this.discount = discount;
	}

	public BigDecimal getAmount() {
		return amount;
	}

	public void setAmount(BigDecimal amount) {
		this.amount = amount;
	}
}
