/*
 * Maps NUSERDEP rows. Each row links one user-name string to one department code and carries a
 * surrogate id from the NUSERDEP_SEQ sequence. The form edits both links through combo boxes
 * filled from Nuser, using its nuser property, and from Ndepartment, using its sifra property, so
 * the stored strings are those entities' keys. The grid shows the same two columns. The mapping
 * declares no uniqueness on the user and department pair.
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

import si.galsavo.common.annotations.FormProperties;
import si.galsavo.common.annotations.FormPropertiesSet;
import si.galsavo.common.annotations.FormPropertiesSets;
import si.galsavo.common.annotations.TableProperties;
import si.galsavo.common.annotations.TablePropertiesSet;
import si.galsavo.common.annotations.TablePropertiesSets;
import si.galsavo.common.enums.FieldType;

/**
 * Membership of a user in a department.
 */
@Entity
@Table(name = "NUSERDEP")
@TablePropertiesSets(tablePropertiesSets = {
	@TablePropertiesSet(id = "default", tableProperties = {
		@TableProperties(propertyId = Nuserdep.NUSER, captionKey = "USER_NS", position = 10),
		@TableProperties(propertyId = Nuserdep.NDEPARTMENT, captionKey = "DEPARTMENT_NS", position = 20)
	})
})
@FormPropertiesSets(formPropertiesSets = {
	@FormPropertiesSet(id = "default", formProperties = {
		@FormProperties(propertyId = Nuserdep.NUSER, captionKey = "USER_NS", fieldType = FieldType.COMBO_BOX, beanClass = Nuser.class, beanIdClass = String.class, beanPropertyId = "nuser"),
		@FormProperties(propertyId = Nuserdep.NDEPARTMENT, captionKey = "DEPARTMENT_NS", fieldType = FieldType.COMBO_BOX, beanClass = Ndepartment.class, beanIdClass = String.class, beanPropertyId = "sifra")
	})
})
public class Nuserdep implements Serializable {

	private static final long serialVersionUID = 1L;

	// These property names are used by both the grid and the form annotations. Each must match its
	// getter.
	public static final String NUSER = "nuser";
	public static final String NDEPARTMENT = "ndepartment";

	private Long id;
	private String nuser;
	private String ndepartment;

	// allocationSize = 1 draws one NUSERDEP_SEQ value per inserted row. The id is null until
	// persist.
	@Id
	@SequenceGenerator(name = "NUSERDEP_ID_GENERATOR", sequenceName = "NUSERDEP_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "NUSERDEP_ID_GENERATOR")
	@Column(name = "ID")
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	// A plain string column, not a JPA relation to Nuser. Loading a Nuserdep therefore does not
	// load the user, and only the combo box restricts which values get entered.
	@Column(name = "NUSER")
	public String getNuser() {
		return nuser;
	}

	public void setNuser(String nuser) {
		this.nuser = nuser;
	}

	@Column(name = "NDEPARTMENT")
	public String getNdepartment() {
		return ndepartment;
	}

	public void setNdepartment(String ndepartment) {
		this.ndepartment = ndepartment;
	}
}
