/*
 * JPA entity for ACCESS_GROUP rows, holding a sequence-generated id and two texts. Through
 * ValueNameRetrievable it exposes the id as the value, description as the name and
 * internalDescription as the internal description.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Transient;

import si.galsavo.common.interfaces.ValueNameRetrievable;

@Entity
@Table(name = "ACCESS_GROUP")
public class AccessGroup implements Serializable, ValueNameRetrievable {

	private static final long serialVersionUID = 1L;

	/**
	 * Property names as strings, equal to the field names, so callers can refer to attributes
	 * without literals.
	 */
	public static final String ENTITY_NAME = "ACCESS_GROUP";
	public static final String ID_ACCESS_GROUP = "idAccessGroup";
	public static final String DESCRIPTION = "description";
	public static final String INTERNAL_DESCRIPTION = "internalDescription";

	private Long idAccessGroup;
	private String description;
	private String internalDescription;

	@Transient
	public Object getValue() {
		return idAccessGroup;
	}

	@Transient
	public String getName() {
		return description;
	}

	@Transient
	public String getInternalDesc() {
		return internalDescription;
	}

	/**
	 * allocationSize 1 takes one sequence value per insert instead of preallocating a block.
	 */
	@Id
	@SequenceGenerator(name = "ACCESS_GROUP_IDACCESSGROUP_GENERATOR", sequenceName = "ACCESS_GROUP_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "ACCESS_GROUP_IDACCESSGROUP_GENERATOR")
	@Column(name = "ID_ACCESS_GROUP")
	public Long getIdAccessGroup() {
		return idAccessGroup;
	}

	public void setIdAccessGroup(Long idAccessGroup) {
		this.idAccessGroup = idAccessGroup;
	}

	@Column(name = "DESCRIPTION")
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	@Column(name = "INTERNAL_DESCRIPTION")
	public String getInternalDescription() {
		return internalDescription;
	}

	public void setInternalDescription(String internalDescription) {
		this.internalDescription = internalDescription;
	}
}
