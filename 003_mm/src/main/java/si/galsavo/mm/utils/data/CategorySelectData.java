/*
 * Carries the context of a category selection: a vessel, an owner, a berth and a reservation as
 * ids, some of them also as loaded entities, plus a date range, a chosen value and a service code
 * with its assembly type. The service code and assembly type can only be given through the
 * two-argument constructor. Every other field starts null and is filled by setters.
 */
package si.galsavo.mm.utils.data;

import java.io.Serializable;
import java.util.Date;

import si.galsavo.mm.entities.Kupci;
import si.galsavo.mm.entities.MNnvrstesklopov.VrstaSklopaType;
import si.galsavo.mm.entities.Nnprivez;
import si.galsavo.mm.entities.Plovila;

public class CategorySelectData implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The id and the entity for the vessel and for the berth are separate fields, so setting one
	 * leaves the other as it was; nothing here keeps them in step.
	 */
	private Long idPlovila;
	private Long idLastnika;
	private Long idPriveza;
	/**
	 * The range is stored as given, with no check that it is ordered or complete. The getters hand
	 * out the same mutable Date instance that was set.
	 */
	private Date dateFrom;
	private Date dateTo;
	private String selectedValue;
	private Long idRezervacije;
	private Plovila plovila;
	private Kupci kupci;
	private Nnprivez nnprivez;
	private String rezervac;
	private String storitev;
	private VrstaSklopaType vrstaSklopa;

	public CategorySelectData() {
	}

	/**
	 * All fields other than these two stay null until set.
	 */
	public CategorySelectData(String storitev, VrstaSklopaType vrstaSklopa) {
		this.storitev = storitev;
		this.vrstaSklopa = vrstaSklopa;
	}

	public void setIdPlovila(Long idPlovila) {
		this.idPlovila = idPlovila;
	}

	public void setIdLastnika(Long idLastnika) {
		this.idLastnika = idLastnika;
	}

	public void setIdPriveza(Long idPriveza) {
		this.idPriveza = idPriveza;
	}

	public void setDateFrom(Date dateFrom) {
		this.dateFrom = dateFrom;
	}

	public void setDateTo(Date dateTo) {
		this.dateTo = dateTo;
	}

	public void setSelectedValue(String selectedValue) {
		this.selectedValue = selectedValue;
	}

	public void setIdRezervacije(Long idRezervacije) {
		this.idRezervacije = idRezervacije;
	}

	public void setPlovila(Plovila plovila) {
		this.plovila = plovila;
	}

	public void setKupci(Kupci kupci) {
		this.kupci = kupci;
	}

	public void setNnprivez(Nnprivez nnprivez) {
		this.nnprivez = nnprivez;
	}

	public void setRezervac(String rezervac) {
		this.rezervac = rezervac;
	}

	public String getStoritev() {
		return storitev;
	}

	public VrstaSklopaType getVrstaSklopa() {
		return vrstaSklopa;
	}

	public Plovila getPlovila() {
		return plovila;
	}

	public Long getIdPlovila() {
		return idPlovila;
	}

	public Nnprivez getNnprivez() {
		return nnprivez;
	}

	public Long getIdPriveza() {
		return idPriveza;
	}

	public Date getDateFrom() {
		return dateFrom;
	}

	public Date getDateTo() {
		return dateTo;
	}
}
