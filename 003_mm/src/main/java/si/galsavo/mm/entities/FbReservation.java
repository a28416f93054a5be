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
@Table(name = "FB_RESERVATION")
public class FbReservation implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long idFbReservation;

	@Id
	@SequenceGenerator(name = "FB_RESERVATION_IDFBRESERVATION_GENERATOR", sequenceName = "FB_RESERVATION_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "FB_RESERVATION_IDFBRESERVATION_GENERATOR")
	@Column(name = "ID_FB_RESERVATION")
	public Long getIdFbReservation() {
		return idFbReservation;
	}

	public void setIdFbReservation(Long idFbReservation) {
		this.idFbReservation = idFbReservation;
	}
}
