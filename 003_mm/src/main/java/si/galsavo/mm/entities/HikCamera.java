/*
 * Entity for a HIK_CAMERA row with a description and an internal description. Through
 * ValueNameRetrievable, generic code can read the id as the value and the description as the
 * display name. The public constants hold the table name and the property names of the three
 * mapped columns.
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
@Table(name = "HIK_CAMERA")
public class HikCamera implements Serializable, ValueNameRetrievable {

	private static final long serialVersionUID = 1L;

	/**
	 * These property-name strings equal the names JPA derives from the getters below, so keep them
	 * in step when a getter is renamed.
	 */
	public static final String ENTITY_NAME = "HIK_CAMERA";
	public static final String ID_HIK_CAMERA = "idHikCamera";
	public static final String DESCRIPTION = "description";
	public static final String INTERNAL_DESCRIPTION = "internalDescription";

	private Long idHikCamera;
	private String description;
	private String internalDescription;

	@Transient
	public Object getValue() {
		return idHikCamera;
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
	@SequenceGenerator(name = "HIK_CAMERA_IDHIKCAMERA_GENERATOR", sequenceName = "HIK_CAMERA_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "HIK_CAMERA_IDHIKCAMERA_GENERATOR")
	@Column(name = "ID_HIK_CAMERA")
	public Long getIdHikCamera() {
		return idHikCamera;
	}

	public void setIdHikCamera(Long idHikCamera) {
		this.idHikCamera = idHikCamera;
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
