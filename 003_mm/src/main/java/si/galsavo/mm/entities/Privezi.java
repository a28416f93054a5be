/*
 * Links a vessel (idPlovila) to a berth (idPrivez), either under a contract (idPogodbe set) or
 * temporarily (idPogodbe null), with flags for the whole berth or one of its two parts. The named
 * queries separate the two kinds by the null test on idPogodbe. They also prune contract rows
 * whose contract is no longer open or active per MPogodbe, and find vessels on a temporary berth.
 * The entity has no behaviour beyond accessors.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

/**
 * A vessel on a berth: a contract berth when idPogodbe is set, a temporary one otherwise. A berth
 * may be taken whole or by one of its two parts.
 */
@Entity
@Table(name = "PRIVEZI")
@NamedQueries({
	// The two delete queries keep only contract rows whose idPogodbe is among the MPogodbe rows
	// meeting M_POGODBE_OPEN_OR_ACTIVE_CONDITION, and never touch temporary rows (idPogodbe null);
	// the ForVessel variant limits this to one idPlovila. The list queries order by idPrivezi for
	// a stable order. getPlovilaIdListByIdPrivezTemporaryOnOneBerth returns vessels whose only
	// temporary rows are on the given berth: a vessel temporary on berths 3 and 5 is left out for
	// idPrivez 3, while one temporary only on 3 is returned.
	@NamedQuery(name = "Privezi.deleteInactiveContractsForAll", query = "DELETE FROM Privezi P WHERE P.idPogodbe IS NOT NULL AND P.idPogodbe NOT IN (SELECT M.idPogodbe FROM MPogodbe M WHERE " + MPogodbe.M_POGODBE_OPEN_OR_ACTIVE_CONDITION + ")"),
	@NamedQuery(name = "Privezi.deleteInactiveContractsForVessel", query = "DELETE FROM Privezi P WHERE P.idPlovila = :idPlovila AND P.idPogodbe IS NOT NULL AND P.idPogodbe NOT IN (SELECT M.idPogodbe FROM MPogodbe M WHERE " + MPogodbe.M_POGODBE_OPEN_OR_ACTIVE_CONDITION + ")"),
	@NamedQuery(name = "Privezi.getAllByIdPlovilaContract", query = "SELECT P FROM Privezi P WHERE P.idPlovila = :idPlovila AND P.idPogodbe IS NOT NULL ORDER BY P.idPrivezi"),
	@NamedQuery(name = "Privezi.getAllByIdPlovilaTemporary", query = "SELECT P FROM Privezi P WHERE P.idPlovila = :idPlovila AND P.idPogodbe IS NULL ORDER BY P.idPrivezi"),
	@NamedQuery(name = "Privezi.getAllByIdPogodbeAndNullIdPlovil", query = "SELECT P FROM Privezi P WHERE P.idPogodbe = :idPogodbe AND P.idPlovila IS NULL"),
	@NamedQuery(name = "Privezi.getAllByIdPogodbeAndNullIdPlovila", query = "SELECT P FROM Privezi P WHERE P.idPogodbe = :idPogodbe AND P.idPlovila IS NULL"),
	@NamedQuery(name = "Privezi.getAllPlovilaByIdPrivezTemporary", query = "SELECT B FROM Plovila B WHERE B.id IN (SELECT P.idPlovila FROM Privezi P WHERE P.idPrivez = :idPrivez AND P.idPogodbe IS NULL)"),
	@NamedQuery(name = "Privezi.getPlovilaIdListByIdPrivezTemporaryOnOneBerth", query = "SELECT P.idPlovila FROM Privezi P WHERE P.idPrivez = :idPrivez AND P.idPogodbe IS NULL AND P.idPlovila NOT IN (SELECT P2.idPlovila FROM Privezi P2 WHERE P2.idPogodbe IS NULL AND P2.idPrivez <> :idPrivez)")
})
public class Privezi implements Serializable {

	private static final long serialVersionUID = 1L;

	// Sequence PRIVEZI_SEQ with allocationSize 1 gives each row its own fetched id.
	@Id
	@SequenceGenerator(name = "PRIVEZI_IDPRIVEZI_GENERATOR", sequenceName = "PRIVEZI_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "PRIVEZI_IDPRIVEZI_GENERATOR")
	@Column(name = "ID_PRIVEZI")
	private Long idPrivezi;
	@Column(name = "ID_PRIVEZ")
	private Long idPrivez;
	@Column(name = "ID_PLOVILA")
	private Long idPlovila;
	@Column(name = "ID_POGODBE")
	private Long idPogodbe;
	// celPrivez, del1 and del2 are nullable Booleans, and nothing in this class keeps them
	// consistent with each other, for example one whole berth versus its parts.
	@Column(name = "CEL_PRIVEZ")
	private Boolean celPrivez;
	@Column(name = "DEL1")
	private Boolean del1;
	@Column(name = "DEL2")
	private Boolean del2;

	public Long getIdPrivezi() {
		return idPrivezi;
	}

	public void setIdPrivezi(Long idPrivezi) {
		this.idPrivezi = idPrivezi;
	}

	public Long getIdPrivez() {
		return idPrivez;
	}

	public void setIdPrivez(Long idPrivez) {
		this.idPrivez = idPrivez;
	}

	public Long getIdPlovila() {
		return idPlovila;
	}

	public void setIdPlovila(Long idPlovila) {
		this.idPlovila = idPlovila;
	}

	public Long getIdPogodbe() {
		return idPogodbe;
	}

	public void setIdPogodbe(Long idPogodbe) {
		this.idPogodbe = idPogodbe;
	}

	public Boolean getCelPrivez() {
		return celPrivez;
	}

	public void setCelPrivez(Boolean celPrivez) {
		this.celPrivez = celPrivez;
	}

	public Boolean getDel1() {
		return del1;
	}

	public void setDel1(Boolean del1) {
		this.del1 = del1;
	}

	public Boolean getDel2() {
		return del2;
	}

	public void setDel2(Boolean del2) {
		this.del2 = del2;
	}
}
