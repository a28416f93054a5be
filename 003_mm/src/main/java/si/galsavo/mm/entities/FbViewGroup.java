/*
 * Maps FB_VIEW_GROUP rows as a JPA entity with property access and presents each row as a value
 * and name pair. getValue returns the key, getName the description and getInternalDesc the
 * internal description. Those getters are @Transient so only the three real columns are mapped.
 * The key is drawn from FB_VIEW_GROUP_SEQ one value per insert.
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
@Table(name = "FB_VIEW_GROUP")
public class FbViewGroup implements Serializable, ValueNameRetrievable {

	private static final long serialVersionUID = 1L;

	public static final String ENTITY_NAME = "FB_VIEW_GROUP";
	/**
	 * Property names matching the getters, e.g. idFbViewGroup, while the columns are upper-case
	 * with underscores.
	 */
	public static final String ID_FB_VIEW_GROUP = "idFbViewGroup";
	public static final String DESCRIPTION = "description";
	public static final String INTERNAL_DESCRIPTION = "internalDescription";

	private Long idFbViewGroup;
	private String description;
	private String internalDescription;

	@Transient
	public Object getValue() {
		return idFbViewGroup;
	}

	@Transient
	public String getName() {
		return description;
	}

	@Transient
	public String getInternalDesc() {
		return internalDescription;
	}

	@Id
	@SequenceGenerator(name = "FB_VIEW_GROUP_IDFBVIEWGROUP_GENERATOR", sequenceName = "FB_VIEW_GROUP_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "FB_VIEW_GROUP_IDFBVIEWGROUP_GENERATOR")
	@Column(name = "ID_FB_VIEW_GROUP")
	public Long getIdFbViewGroup() {
		return idFbViewGroup;
	}

	public void setIdFbViewGroup(Long idFbViewGroup) {
		this.idFbViewGroup = idFbViewGroup;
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
