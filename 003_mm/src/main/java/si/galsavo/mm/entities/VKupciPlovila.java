package si.galsavo.mm.entities;

import java.io.Serializable;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * Read-only view V_KUPCI_PLOVILA over KUPCI and PLOVILA, each owner with each of their vessels;
 * the key joins both ids.
 */
@Entity
@Table(name = "V_KUPCI_PLOVILA")
public class VKupciPlovila implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "ID", updatable = false)
	private String id;
	@Column(name = "ID_LASTNIKA", updatable = false)
	private Long idLastnika;
	@Column(name = "ID_PLOVILA", updatable = false)
	private Long idPlovila;
	@Transient
	private List<Long> idLastnikaList;
	@Transient
	private List<Long> idPlovilaList;

	public String getId() {
		return id;
	}

	public Long getIdLastnika() {
		return idLastnika;
	}

	public Long getIdPlovila() {
		return idPlovila;
	}

	/* The vessel id under the name the waitlist screen reads. */
	public Long getPlovilaId() {
		return idPlovila;
	}

	public List<Long> getIdLastnikaList() {
		return idLastnikaList;
	}

	public void setIdLastnikaList(List<Long> idLastnikaList) {
		this.idLastnikaList = idLastnikaList;
	}

	public List<Long> getIdPlovilaList() {
		return idPlovilaList;
	}

	public void setIdPlovilaList(List<Long> idPlovilaList) {
		this.idPlovilaList = idPlovilaList;
	}
}
