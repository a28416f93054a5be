/*
 * Maps one row of the EMAILS table, whose entity name is the class name Email, so JPQL queries say
 * Email, not EMAILS. It holds POSILJATELJ, PREJEMNIK with its CC and BCC variants, ZADEVA and
 * TEKST, the KUPCI_ columns, a reference to another row by id and table name, a template id, a
 * location id, BOAT and STATUS. All columns are read and written through the getters; only index
 * is transient and stays on the object.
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
import javax.persistence.Transient;

@Entity
@Table(name = "EMAILS")
public class Email implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long idEmail;
	private Long kupciId;
	private String kupciIdMember;
	private String kupciPriimek;
	private String kupciIme;
	/**
	 * referenceId and referenceTable are plain columns, not a JPA relationship, so the pair is
	 * only as consistent as the code that sets both.
	 */
	private Long referenceId;
	private Long idEmailTemplate;
	private Long nnlocationId;
	private String referenceTable;
	private String posiljatelj;
	private String prejemnik;
	private String prejemnikCc;
	private String prejemnikBcc;
	private String zadeva;
	private String tekst;
	private String returnReceipt;
	private String confidential;
	private long index;
	private String boat;
	private Long status;
	private String avtomatskoKreiranje;

	@Id
	@SequenceGenerator(name = "EMAILS_IDEMAIL_GENERATOR", sequenceName = "EMAILS_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "EMAILS_IDEMAIL_GENERATOR")
	@Column(name = "ID_EMAIL")
	public Long getIdEmail() {
		return idEmail;
	}

	public void setIdEmail(Long idEmail) {
		this.idEmail = idEmail;
	}

	/**
	 * The KUPCI_ columns are stored on the row itself as plain values; no join to another entity
	 * is mapped.
	 */
	@Column(name = "KUPCI_ID")
	public Long getKupciId() {
		return kupciId;
	}

	public void setKupciId(Long kupciId) {
		this.kupciId = kupciId;
	}

	@Column(name = "KUPCI_ID_MEMBER")
	public String getKupciIdMember() {
		return kupciIdMember;
	}

	public void setKupciIdMember(String kupciIdMember) {
		this.kupciIdMember = kupciIdMember;
	}

	@Column(name = "KUPCI_PRIIMEK")
	public String getKupciPriimek() {
		return kupciPriimek;
	}

	public void setKupciPriimek(String kupciPriimek) {
		this.kupciPriimek = kupciPriimek;
	}

	@Column(name = "KUPCI_IME")
	public String getKupciIme() {
		return kupciIme;
	}

	public void setKupciIme(String kupciIme) {
		this.kupciIme = kupciIme;
	}

	@Column(name = "REFERENCE_ID")
	public Long getReferenceId() {
		return referenceId;
	}

	public void setReferenceId(Long referenceId) {
		this.referenceId = referenceId;
	}

	/**
	 * Plain Long id column, not a relationship to a template entity.
	 */
	@Column(name = "ID_EMAIL_TEMPLATE")
	public Long getIdEmailTemplate() {
		return idEmailTemplate;
	}

	public void setIdEmailTemplate(Long idEmailTemplate) {
		this.idEmailTemplate = idEmailTemplate;
	}

	@Column(name = "NNLOCATION_ID")
	public Long getNnlocationId() {
		return nnlocationId;
	}

	public void setNnlocationId(Long nnlocationId) {
		this.nnlocationId = nnlocationId;
	}

	@Column(name = "REFERENCE_TABLE")
	public String getReferenceTable() {
		return referenceTable;
	}

	public void setReferenceTable(String referenceTable) {
		this.referenceTable = referenceTable;
	}

	@Column(name = "POSILJATELJ")
	public String getPosiljatelj() {
		return posiljatelj;
	}

	public void setPosiljatelj(String posiljatelj) {
		this.posiljatelj = posiljatelj;
	}

	@Column(name = "PREJEMNIK")
	public String getPrejemnik() {
		return prejemnik;
	}

	public void setPrejemnik(String prejemnik) {
		this.prejemnik = prejemnik;
	}

	/**
	 * CC and BCC are separate string columns; nothing here splits or checks their contents.
	 */
	@Column(name = "PREJEMNIK_CC")
	public String getPrejemnikCc() {
		return prejemnikCc;
	}

	public void setPrejemnikCc(String prejemnikCc) {
		this.prejemnikCc = prejemnikCc;
	}

	@Column(name = "PREJEMNIK_BCC")
	public String getPrejemnikBcc() {
		return prejemnikBcc;
	}

	public void setPrejemnikBcc(String prejemnikBcc) {
		this.prejemnikBcc = prejemnikBcc;
	}

	@Column(name = "ZADEVA")
	public String getZadeva() {
		return zadeva;
	}

	public void setZadeva(String zadeva) {
		this.zadeva = zadeva;
	}

	@Column(name = "TEKST")
	public String getTekst() {
		return tekst;
	}

	public void setTekst(String tekst) {
		this.tekst = tekst;
	}

	/**
	 * Like CONFIDENTIAL and AVTOMATSKO_KREIRANJE this is a String column, so callers compare text
	 * values rather than test a boolean.
	 */
	@Column(name = "RETURN_RECEIPT")
	public String getReturnReceipt() {
		return returnReceipt;
	}

	public void setReturnReceipt(String returnReceipt) {
		this.returnReceipt = returnReceipt;
	}

	@Column(name = "CONFIDENTIAL")
	public String getConfidential() {
		return confidential;
	}

	public void setConfidential(String confidential) {
		this.confidential = confidential;
	}

	@Transient
	public long getIndex() {
		return index;
	}

	public void setIndex(long index) {
		this.index = index;
	}

	@Column(name = "BOAT")
	public String getBoat() {
		return boat;
	}

	public void setBoat(String boat) {
		this.boat = boat;
	}

	/**
	 * Boxed Long, so a row without STATUS yields null, and unboxing that into a long would throw
	 * NullPointerException.
	 */
	@Column(name = "STATUS")
	public Long getStatus() {
		return status;
	}

	public void setStatus(Long status) {
		this.status = status;
	}

	@Column(name = "AVTOMATSKO_KREIRANJE")
	public String getAvtomatskoKreiranje() {
		return avtomatskoKreiranje;
	}

	public void setAvtomatskoKreiranje(String avtomatskoKreiranje) {
		this.avtomatskoKreiranje = avtomatskoKreiranje;
	}
}
