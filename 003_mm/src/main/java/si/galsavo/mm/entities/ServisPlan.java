package si.galsavo.mm.entities;

import java.io.Serializable;
import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

/**
 * An entry of the service (work order) plan, changed by hand through the API: the service of a
 * work order and the time it is planned for, which the plan then keeps.
 */
@Entity
@Table(name = "SERVIS_PLAN")
public class ServisPlan implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@SequenceGenerator(name = "SERVIS_PLAN_ID_GENERATOR", sequenceName = "SERVIS_PLAN_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "SERVIS_PLAN_ID_GENERATOR")
	@Column(name = "ID")
	private Long id;
	@Column(name = "ID_DN")
	private Long idDn;
	@Column(name = "ID_STORITVE")
	private Long idStoritve;
	@Column(name = "DATUM_OD")
	private LocalDateTime datumOd;
	@Column(name = "DATUM_DO")
	private LocalDateTime datumDo;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getIdDn() {
		return idDn;
	}

	public void setIdDn(Long idDn) {
		this.idDn = idDn;
	}

	public Long getIdStoritve() {
		return idStoritve;
	}

	public void setIdStoritve(Long idStoritve) {
		this.idStoritve = idStoritve;
	}

	public LocalDateTime getDatumOd() {
		return datumOd;
	}

	public void setDatumOd(LocalDateTime datumOd) {
		this.datumOd = datumOd;
	}

	public LocalDateTime getDatumDo() {
		return datumDo;
	}

	public void setDatumDo(LocalDateTime datumDo) {
		this.datumDo = datumDo;
	}
}
