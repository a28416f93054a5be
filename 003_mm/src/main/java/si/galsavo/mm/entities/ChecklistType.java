/*
 * Maps the CHECKLIST_TYPE table, each row a type with a sequence-generated id, a description and
 * an internal description. It implements ValueNameRetrievable by returning the id as the value,
 * the description as the name and the internal description as the internal description. The public
 * constants name the entity and spell out its property names as strings.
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
@Table(name = "CHECKLIST_TYPE")
public class ChecklistType implements Serializable, ValueNameRetrievable {

	private static final long serialVersionUID = 1L;

	public static final String ENTITY_NAME = "CHECKLIST_TYPE";
	public static final String ID_CHECKLIST_TYPE = "idChecklistType";
	public static final String DESCRIPTION = "description";
	public static final String INTERNAL_DESCRIPTION = "internalDescription";

	private Long idChecklistType;
	private String description;
	private String internalDescription;

	@Transient
	public Object getValue() {
		return idChecklistType;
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
	@SequenceGenerator(name = "CHECKLIST_TYPE_IDCHECKLISTTYPE_GENERATOR", sequenceName = "CHECKLIST_TYPE_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "CHECKLIST_TYPE_IDCHECKLISTTYPE_GENERATOR")
	@Column(name = "ID_CHECKLIST_TYPE")
	public Long getIdChecklistType() {
		return idChecklistType;
	}

	public void setIdChecklistType(Long idChecklistType) {
		this.idChecklistType = idChecklistType;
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
