/*
 * Maps one row of the CARPARK_CALC table to a JPA entity holding a sequence-generated id, a Long
 * reference in ID_STORITVE and a string flag in COMPLETE. Because the mapping annotations sit on
 * the getters, the provider reads and writes the state through these getter and setter pairs.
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

@Entity
@Table(name = "CARPARK_CALC")
public class CarparkCalc implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long idCarparkCalc;
	private Long idStoritve;
	private String complete;

	/**
	 * With allocationSize 1 the provider takes each new id straight from CARPARK_CALC_SEQ instead
	 * of reserving a block. This class never sets the id itself; the provider fills it in when the
	 * entity is persisted.
	 */
	@Id
	@SequenceGenerator(name = "CARPARK_CALC_IDCARPARKCALC_GENERATOR", sequenceName = "CARPARK_CALC_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "CARPARK_CALC_IDCARPARKCALC_GENERATOR")
	@Column(name = "ID_CARPARK_CALC")
	public Long getIdCarparkCalc() {
		return idCarparkCalc;
	}

	public void setIdCarparkCalc(Long idCarparkCalc) {
		this.idCarparkCalc = idCarparkCalc;
	}

	// The service the parking is charged by.
	@Column(name = "ID_STORITVE")
	public Long getIdStoritve() {
		return idStoritve;
	}

	public void setIdStoritve(Long idStoritve) {
		this.idStoritve = idStoritve;
	}

	// Y once its service is invoiced.
	@Column(name = "COMPLETE")
	public String getComplete() {
		return complete;
	}

	public void setComplete(String complete) {
		this.complete = complete;
	}
}
