package si.galsavo.mm.entities;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

/**
 * Reminders sent to an owner; the portal lists those the owner has not confirmed yet.
 */
@Entity
@Table(name = "OPOMINI")
@NamedQueries({
	@NamedQuery(name = "Opomini.getUnconfirmedByIdKupca", query = "SELECT O FROM Opomini O WHERE O.idKupca = :idKupca AND (O.potrjeno IS NULL OR O.potrjeno <> 'Y') ORDER BY O.idOpomini DESC")
})
public class Opomini implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "ID_OPOMINI")
	private Long idOpomini;
	@Column(name = "ID_KUPCA")
	private Long idKupca;
	@Column(name = "POTRJENO")
	private String potrjeno;

	public Long getIdOpomini() {
		return idOpomini;
	}

	public void setIdOpomini(Long idOpomini) {
		this.idOpomini = idOpomini;
	}

	public Long getIdKupca() {
		return idKupca;
	}

	public void setIdKupca(Long idKupca) {
		this.idKupca = idKupca;
	}

	public String getPotrjeno() {
		return potrjeno;
	}

	public void setPotrjeno(String potrjeno) {
		this.potrjeno = potrjeno;
	}
}
