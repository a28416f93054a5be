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
@Table(name = "FB_RESERVATION_STATUS")
public class FbReservationStatus implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long idFbReservationStatus;

	@Id
	@SequenceGenerator(name = "FB_RESERVATION_STATUS_IDFBRESERVATIONSTATUS_GENERATOR", sequenceName = "FB_RESERVATION_STATUS_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "FB_RESERVATION_STATUS_IDFBRESERVATIONSTATUS_GENERATOR")
	@Column(name = "ID_FB_RESERVATION_STATUS")
	public Long getIdFbReservationStatus() {
		return idFbReservationStatus;
	}

	public void setIdFbReservationStatus(Long idFbReservationStatus) {
		this.idFbReservationStatus = idFbReservationStatus;
	}
}
