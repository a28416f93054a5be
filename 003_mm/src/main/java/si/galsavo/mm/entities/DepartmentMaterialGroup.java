/*
 * Maps rows of DEPARTMENT_MATERIAL_GROUP, tying an ID_GRUPA string and a department code to a
 * description, and exposes each row through ValueNameRetrievable with the id as value and
 * description as name. The constants name the table and three properties so callers can refer to
 * them without literals.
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
@Table(name = "DEPARTMENT_MATERIAL_GROUP")
public class DepartmentMaterialGroup implements Serializable, ValueNameRetrievable {

	private static final long serialVersionUID = 1L;

	/**
	 * They must match the table and the getter-derived property names; idGrupa and departmentCode
	 * have no constant.
	 */
	public static final String ENTITY_NAME = "DEPARTMENT_MATERIAL_GROUP";
	public static final String ID_DEPARTMENT_MATERIAL_GROUP = "idDepartmentMaterialGroup";
	public static final String DESCRIPTION = "description";
	public static final String INTERNAL_DESCRIPTION = "internalDescription";

	private Long idDepartmentMaterialGroup;
	private String description;
	private String internalDescription;
	private String idGrupa;
	private String departmentCode;

	@Transient
	public Object getValue() {
		return idDepartmentMaterialGroup;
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
	 * Ids come from DEPARTMENT_MATERIAL_GROUP_SEQ, one per insert, and stay null before persist.
	 */
	@Id
	@SequenceGenerator(name = "DEPARTMENT_MATERIAL_GROUP_IDDEPARTMENTMATERIALGROUP_GENERATOR", sequenceName = "DEPARTMENT_MATERIAL_GROUP_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "DEPARTMENT_MATERIAL_GROUP_IDDEPARTMENTMATERIALGROUP_GENERATOR")
	@Column(name = "ID_DEPARTMENT_MATERIAL_GROUP")
	public Long getIdDepartmentMaterialGroup() {
		return idDepartmentMaterialGroup;
	}

	public void setIdDepartmentMaterialGroup(Long idDepartmentMaterialGroup) {
		this.idDepartmentMaterialGroup = idDepartmentMaterialGroup;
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

	/**
	 * Despite the id in its name this is a String column, not a numeric key or a relationship.
	 */
	@Column(name = "ID_GRUPA")
	public String getIdGrupa() {
		return idGrupa;
	}

	public void setIdGrupa(String idGrupa) {
		this.idGrupa = idGrupa;
	}

	/**
	 * Plain string column; nothing here checks it against any other table.
	 */
	@Column(name = "DEPARTMENT_CODE")
	public String getDepartmentCode() {
		return departmentCode;
	}

	public void setDepartmentCode(String departmentCode) {
		this.departmentCode = departmentCode;
	}
}
