/*
 * Maps REZERVAC_PERIOD rows, each linked to a reservation through the plain idRezervac column. The
 * id comes from REZERVAC_PERIOD_SEQ on insert.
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

/**
 * The repeating period of a reservation.
 */
@Entity
@Table(name = "REZERVAC_PERIOD")
public class RezervacPeriod implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@SequenceGenerator(name = "REZERVAC_PERIOD_IDREZERVACPERIOD_GENERATOR", sequenceName = "REZERVAC_PERIOD_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "REZERVAC_PERIOD_IDREZERVACPERIOD_GENERATOR")
	@Column(name = "ID_REZERVAC_PERIOD")
	private Long idRezervacPeriod;
	/**
	 * Nothing in the mapping makes this column unique, so several period rows may point to the
	 * same reservation.
	 */
	@Column(name = "ID_REZERVAC")
	private Long idRezervac;

	public Long getIdRezervacPeriod() {
		return idRezervacPeriod;
	}

	public void setIdRezervacPeriod(Long idRezervacPeriod) {
		this.idRezervacPeriod = idRezervacPeriod;
	}

	public Long getIdRezervac() {
		return idRezervac;
	}

	public void setIdRezervac(Long idRezervac) {
		this.idRezervac = idRezervac;
	}
}
