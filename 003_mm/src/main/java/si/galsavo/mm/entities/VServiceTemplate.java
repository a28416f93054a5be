/*
 * Maps V_SERVICE_TEMPLATE rows, linking a template to its group by ID_SERVICE_GROUP_TEMPLATE, with
 * a group type String and a BigDecimal quantity; the class has getters only.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Read-only view V_SERVICE_TEMPLATE over SERVICE_TEMPLATE, each service template with the group
 * type of its SERVICE_GROUP_TEMPLATE.
 */
@Entity
@Table(name = "V_SERVICE_TEMPLATE")
public class VServiceTemplate implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "ID", updatable = false)
	private Long id;
	/**
	 * Several templates may share one idServiceGroupTemplate.
	 */
	@Column(name = "ID_SERVICE_GROUP_TEMPLATE", updatable = false)
	private Long idServiceGroupTemplate;
	@Column(name = "GROUP_TYPE", updatable = false)
	private String groupType;
	/**
	 * BigDecimal keeps the exact decimal value. Compare with compareTo, since equals also compares
	 * scale.
	 */
	@Column(name = "QUANTITY", updatable = false)
	private BigDecimal quantity;

	public Long getId() {
		return id;
	}

	public Long getIdServiceGroupTemplate() {
		return idServiceGroupTemplate;
	}

	public String getGroupType() {
		return groupType;
	}

	public BigDecimal getQuantity() {
		return quantity;
	}
}
