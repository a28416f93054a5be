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
@Table(name = "HIK_CAMERA")
public class HikCamera implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long idHikCamera;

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
}
