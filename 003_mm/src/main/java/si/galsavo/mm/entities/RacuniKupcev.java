/*
 * Maps RACUNI_KUPCEV rows: the bank accounts of an owner, linked through the plain idLastnika
 * column, each with Y-flags for direct debit, its authorisation, preferred use and sublease. The
 * named queries find accounts by owner, account number or hash. They also count the owner's other
 * accounts that carry the preferred or sublease flag. The class adds two pieces of state that are
 * never stored: whether the object is still unsaved, derived from its id, and a transient flag
 * marking a direct-debit setup form.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Transient;


/**
 * A bank account of an owner, possibly used for direct debit, subleases or as the preferred one.
 */
@Entity
@Table(name = "RACUNI_KUPCEV")
@NamedQueries({
	// The two count queries count the owner's accounts other than idRacunaExclude that carry the
	// given flag; a result above zero means another account already has it. A null exclude id,
	// which an unsaved account has, makes the <> test unknown in SQL, so no row passes and both
	// counts come out zero. getAllByIdHash and getAllByIdLastnikaAndStRacuna return lists, because
	// nothing in the mapping makes these columns unique.
	@NamedQuery(name = "RacuniKupcev.countAllPreferredByIdLastnikaAndIdRacunaExclude", query = "SELECT COUNT(R) FROM RacuniKupcev R WHERE R.idLastnika = :idLastnika AND R.idRacuna <> :idRacunaExclude AND R.preferred = 'Y'"),
	@NamedQuery(name = "RacuniKupcev.countAllSubleaseByIdLastnikaAndIdRacunaExclude", query = "SELECT COUNT(R) FROM RacuniKupcev R WHERE R.idLastnika = :idLastnika AND R.idRacuna <> :idRacunaExclude AND R.sublease = 'Y'"),
	@NamedQuery(name = "RacuniKupcev.getAllByIdHash", query = "SELECT R FROM RacuniKupcev R WHERE R.idHash = :idHash"),
	@NamedQuery(name = "RacuniKupcev.getAllByIdLastnika", query = "SELECT R FROM RacuniKupcev R WHERE R.idLastnika = :idLastnika ORDER BY R.idRacuna"),
	@NamedQuery(name = "RacuniKupcev.getAllByIdLastnikaAndStRacuna", query = "SELECT R FROM RacuniKupcev R WHERE R.idLastnika = :idLastnika AND R.stRacuna = :stRacuna"),
	@NamedQuery(name = "RacuniKupcev.getAllByStRacuna", query = "SELECT R FROM RacuniKupcev R WHERE R.stRacuna = :stRacuna ORDER BY R.idRacuna"),
	@NamedQuery(name = "RacuniKupcev.getAllDirectDebitAuthorizedByIdLastnika", query = "SELECT R FROM RacuniKupcev R WHERE R.idLastnika = :idLastnika AND R.directDebit = 'Y' AND R.directDebitAuth = 'Y' ORDER BY R.idRacuna"),
	@NamedQuery(name = "RacuniKupcev.getAllDirectDebitByIdLastnika", query = "SELECT R FROM RacuniKupcev R WHERE R.idLastnika = :idLastnika AND R.directDebit = 'Y' ORDER BY R.idRacuna")
})
public class RacuniKupcev implements Serializable {

	private static final long serialVersionUID = 1L;

	// The id comes from RACUNI_KUPCEV_SEQ only when the object is persisted; until then it stays
	// null, and isNewEntry relies on that.
	@Id
	@SequenceGenerator(name = "RACUNI_KUPCEV_IDRACUNA_GENERATOR", sequenceName = "RACUNI_KUPCEV_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "RACUNI_KUPCEV_IDRACUNA_GENERATOR")
	@Column(name = "ID_RACUNA")
	private Long idRacuna;
	@Column(name = "ID_HASH")
	private String idHash;
	@Column(name = "ID_LASTNIKA")
	private Long idLastnika;
	@Column(name = "NNLOCATION_ID")
	private Long nnlocationId;
	@Column(name = "ST_RACUNA")
	private String stRacuna;
	@Column(name = "BANKA")
	private String banka;
	@Column(name = "OPIS")
	private String opis;
	@Column(name = "ACCOUNT")
	private String account;
	@Column(name = "ID_CARDS")
	private String idCards;
	// The queries treat only the exact string 'Y' as set for these flags; null or any other value
	// means not set. The authorised query requires both DIRECT_DEBIT and DIRECT_DEBIT_AUTH to be
	// 'Y'.
	@Column(name = "DIRECT_DEBIT")
	private String directDebit;
	@Column(name = "DIRECT_DEBIT_AUTH")
	private String directDebitAuth;
	@Column(name = "PREFERRED")
	private String preferred;
	@Column(name = "SUBLEASE")
	private String sublease;
	// Nothing in this class fills the created and changed audit fields, so the code that saves the
	// account must set them.
	@Column(name = "DATE_CREATED")
	private LocalDateTime dateCreated;
	@Column(name = "USER_CREATED")
	private String userCreated;
	@Column(name = "DATE_CHANGED")
	private LocalDateTime dateChanged;
	@Column(name = "USER_CHANGED")
	private String userChanged;
	/** The form is the owner's direct-debit setup from the portal's link, not the saved DIRECT_DEBIT column. */
	@Transient
	private boolean directDebitSetup;

	// Returns true until a persist gives the entity a sequence id. An account loaded from the
	// database always returns false.
	public boolean isNewEntry() {
		return Objects.isNull(idRacuna);
	}

	public boolean isDirectDebitSetup() {
		return directDebitSetup;
	}

	public void setDirectDebitSetup(boolean directDebitSetup) {
		this.directDebitSetup = directDebitSetup;
	}

	public Long getIdRacuna() {
		return idRacuna;
	}

	public void setIdRacuna(Long idRacuna) {
		this.idRacuna = idRacuna;
	}

	public String getIdHash() {
		return idHash;
	}

	public void setIdHash(String idHash) {
		this.idHash = idHash;
	}

	public Long getIdLastnika() {
		return idLastnika;
	}

	public void setIdLastnika(Long idLastnika) {
		this.idLastnika = idLastnika;
	}

	public Long getNnlocationId() {
		return nnlocationId;
	}

	public void setNnlocationId(Long nnlocationId) {
		this.nnlocationId = nnlocationId;
	}

	public String getStRacuna() {
		return stRacuna;
	}

	public void setStRacuna(String stRacuna) {
		this.stRacuna = stRacuna;
	}

	public String getBanka() {
		return banka;
	}

	public void setBanka(String banka) {
		this.banka = banka;
	}

	public String getOpis() {
		return opis;
	}

	public void setOpis(String opis) {
		this.opis = opis;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getIdCards() {
		return idCards;
	}

	public void setIdCards(String idCards) {
		this.idCards = idCards;
	}

	public String getDirectDebit() {
		return directDebit;
	}

	public void setDirectDebit(String directDebit) {
		this.directDebit = directDebit;
	}

	public String getDirectDebitAuth() {
		return directDebitAuth;
	}

	public void setDirectDebitAuth(String directDebitAuth) {
		this.directDebitAuth = directDebitAuth;
	}

	public String getPreferred() {
		return preferred;
	}

	public void setPreferred(String preferred) {
		this.preferred = preferred;
	}

	public String getSublease() {
		return sublease;
	}

	public void setSublease(String sublease) {
		this.sublease = sublease;
	}

	public LocalDateTime getDateCreated() {
		return dateCreated;
	}

	public void setDateCreated(LocalDateTime dateCreated) {
		this.dateCreated = dateCreated;
	}

	public String getUserCreated() {
		return userCreated;
	}

	public void setUserCreated(String userCreated) {
		this.userCreated = userCreated;
	}

	public LocalDateTime getDateChanged() {
		return dateChanged;
	}

	public void setDateChanged(LocalDateTime dateChanged) {
		this.dateChanged = dateChanged;
	}

	public String getUserChanged() {
		return userChanged;
	}

	public void setUserChanged(String userChanged) {
		this.userChanged = userChanged;
	}
}
