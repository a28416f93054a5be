package si.galsavo.mm.entities;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

@Entity
@Table(name = "DEPARTMENT_MATERIAL_GROUP")
public class DepartmentMaterialGroup implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long idDepartmentMaterialGroup;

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
}
