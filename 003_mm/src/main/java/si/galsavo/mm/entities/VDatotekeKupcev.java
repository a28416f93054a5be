/*
 * Maps the read-only view V_DATOTEKE_KUPCEV, one owner file per row, and carries unmapped fields
 * beside the columns. getFileData turns the stored bytes and the file name into a FileByteData
 * through FileUtils. The From/To pairs and locationCanBeEmpty live only in the object and are
 * never read from or written to the view.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.time.LocalDate;
import java.time.LocalDateTime;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.Table;
import javax.persistence.Transient;

import si.galsavo.common.data.FileByteData;
import si.galsavo.common.utils.FileUtils;

/**
 * Read-only view V_DATOTEKE_KUPCEV over DATOTEKE_KUPCEV, the files of the owners (KUPCI) with the
 * owner's name and the contract, work order, service or reservation a file belongs to.
 */
@Entity
@Table(name = "V_DATOTEKE_KUPCEV")
public class VDatotekeKupcev implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Every column is updatable = false, so the setters below change only the loaded object and a
	 * flush writes nothing back.
	 */
	@Id
	@Column(name = "ID_DATOTEKE_KUPCEV", updatable = false)
	private Long idDatotekeKupcev;
	@Column(name = "ID_KUPCA", updatable = false)
	private Long idKupca;
	@Column(name = "OWNER", updatable = false)
	private String owner;
	@Column(name = "NNLOCATION_ID", updatable = false)
	private Long nnlocationId;
	@Column(name = "ID_POGODBE", updatable = false)
	private Long idPogodbe;
	@Column(name = "ID_DN", updatable = false)
	private Long idDn;
	@Column(name = "ID_STORITVE", updatable = false)
	private Long idStoritve;
	@Column(name = "ID_REZERVAC", updatable = false)
	private Long idRezervac;
	@Column(name = "IME_DATOTEKE", updatable = false)
	private String imeDatoteke;
	@Column(name = "KONCNICA", updatable = false)
	private String koncnica;
	/**
	 * LAZY on a basic field is only a hint to the provider; where the provider honours it, the
	 * bytes are read on first access, which getFileData and getDatoteka both trigger.
	 */
	@Lob
	@Basic(fetch = FetchType.LAZY)
	@Column(name = "DATOTEKA", updatable = false)
	private byte[] datoteka;
	@Column(name = "VRSTA", updatable = false)
	private String vrsta;
	@Column(name = "KOMENTAR", updatable = false)
	private String komentar;
	/**
	 * status is a number while valid is a String flag; they are separate columns, and neither is
	 * derived from the other here.
	 */
	@Column(name = "STATUS", updatable = false)
	private Long status;
	@Column(name = "VALID", updatable = false)
	private String valid;
	/**
	 * Creation keeps a time of day, unlike the issue and expiry dates.
	 */
	@Column(name = "DATUM_KREIRANJA", updatable = false)
	private LocalDateTime datumKreiranja;
	@Column(name = "ISSUE_DATE", updatable = false)
	private LocalDate issueDate;
	@Column(name = "EXPIRY_DATE", updatable = false)
	private LocalDate expiryDate;
	@Transient
	private Boolean locationCanBeEmpty;
	@Transient
	private LocalDate dateCreatedFrom;
	@Transient
	private LocalDate dateCreatedTo;
	@Transient
	private LocalDate issueDateFrom;
	@Transient
	private LocalDate issueDateTo;
	@Transient
	private LocalDate expiryDateFrom;
	@Transient
	private LocalDate expiryDateTo;

	// Stored bytes may be zipped; the first entry of the archive is returned then.
	@Transient
	public FileByteData getFileData() {
		// Runs the FileUtils call anew each time, with nothing cached, so repeated calls repeat
		// the work; a null datoteka is passed to FileUtils as it is.
		return FileUtils.unzipByteDataAndReturnFirstFileOrUnzippedFileOnFail(imeDatoteke, datoteka);
	}

	public Long getIdDatotekeKupcev() {
		return idDatotekeKupcev;
	}

	public Long getIdKupca() {
		return idKupca;
	}

	public void setIdKupca(Long idKupca) {
		this.idKupca = idKupca;
	}

	public String getOwner() {
		return owner;
	}

	public Long getNnlocationId() {
		return nnlocationId;
	}

	public void setNnlocationId(Long nnlocationId) {
		this.nnlocationId = nnlocationId;
	}

	public Long getIdPogodbe() {
		return idPogodbe;
	}

	public void setIdPogodbe(Long idPogodbe) {
		this.idPogodbe = idPogodbe;
	}

	public Long getIdDn() {
		return idDn;
	}

	public Long getIdStoritve() {
		return idStoritve;
	}

	public Long getIdRezervac() {
		return idRezervac;
	}

	public String getImeDatoteke() {
		return imeDatoteke;
	}

	public String getKoncnica() {
		return koncnica;
	}

	/**
	 * Returns the entity's own array, not a copy, so writing into it changes the loaded entity.
	 */
	public byte[] getDatoteka() {
		return datoteka;
	}

	public String getVrsta() {
		return vrsta;
	}

	public void setVrsta(String vrsta) {
		this.vrsta = vrsta;
	}

	public String getKomentar() {
		return komentar;
	}

	public Long getStatus() {
		return status;
	}

	public String getValid() {
		return valid;
	}

	public void setValid(String valid) {
		this.valid = valid;
	}

	public LocalDateTime getDatumKreiranja() {
		return datumKreiranja;
	}

	public LocalDate getIssueDate() {
		return issueDate;
	}

	public LocalDate getExpiryDate() {
		return expiryDate;
	}

	public Boolean getLocationCanBeEmpty() {
		return locationCanBeEmpty;
	}

	public void setLocationCanBeEmpty(Boolean locationCanBeEmpty) {
		this.locationCanBeEmpty = locationCanBeEmpty;
	}

	/**
	 * Nothing here compares a From value with its To pair, so an inverted pair is kept exactly as
	 * given.
	 */
	public LocalDate getDateCreatedFrom() {
		return dateCreatedFrom;
	}

	public void setDateCreatedFrom(LocalDate dateCreatedFrom) {
		this.dateCreatedFrom = dateCreatedFrom;
	}

	public LocalDate getDateCreatedTo() {
		return dateCreatedTo;
	}

	public void setDateCreatedTo(LocalDate dateCreatedTo) {
		this.dateCreatedTo = dateCreatedTo;
	}

	public LocalDate getIssueDateFrom() {
		return issueDateFrom;
	}

	public void setIssueDateFrom(LocalDate issueDateFrom) {
		this.issueDateFrom = issueDateFrom;
	}

	public LocalDate getIssueDateTo() {
		return issueDateTo;
	}

	public void setIssueDateTo(LocalDate issueDateTo) {
		this.issueDateTo = issueDateTo;
	}

	public LocalDate getExpiryDateFrom() {
		return expiryDateFrom;
	}

	public void setExpiryDateFrom(LocalDate expiryDateFrom) {
		this.expiryDateFrom = expiryDateFrom;
	}

	public LocalDate getExpiryDateTo() {
		return expiryDateTo;
	}

	public void setExpiryDateTo(LocalDate expiryDateTo) {
		this.expiryDateTo = expiryDateTo;
	}
}
