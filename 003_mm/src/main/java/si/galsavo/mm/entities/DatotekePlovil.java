/*
 * Maps one stored file of DATOTEKE_PLOVIL: the bytes in the DOKUMENT lob, with DATOTEKA, TIP,
 * KOMENTAR, ZAPOREDNA, PORTAL, VALID and FILE_ID columns and two date and two user columns.
 * Readers get the content through getFileData, which for a stored row unzips dokument on each
 * call. A new row carries only the FileByteData handed to setFileData, and this class never writes
 * that into dokument. The named query picks a vessel's files by the ID column, not by the primary
 * key, and keeps only rows whose PORTAL is 'Y'.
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
import javax.persistence.Lob;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Transient;

import si.galsavo.common.data.FileByteData;
import si.galsavo.common.utils.FileUtils;

@Entity
@Table(name = "DATOTEKE_PLOVIL")
@NamedQueries({
	// :vesselId binds to the ID column (property id), which is separate from the key
	// ID_DATOTEKE_PLOVIL; the portal test is the literal 'Y', so rows with any other value or null
	// are left out.
	@NamedQuery(name = "DatotekePlovil.getAllByIdPlovilaAndActiveForPortal", query = "SELECT D FROM DatotekePlovil D WHERE D.id = :vesselId AND D.portal = 'Y'")
})
public class DatotekePlovil implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long idDatotekePlovil;
	// Not mapped; only getFileData and setFileData touch it.
	private FileByteData fileData;
	private byte[] dokument;
	private String datoteka;
	private String tip;
	private String komentar;
	private LocalDateTime datumKreiranja;
	private Long id;
	private LocalDateTime datumSpremembe;
	private String documenttype;
	private Long idPogodbe;
	private boolean assignDefaultLocation;
	private Integer zaporedna;
	private String portal;
	private String valid;
	private String fileId;
	private String userKreiranja;
	private String userSpremembe;

	// Key filled from DATOTEKE_PLOVIL_SEQ at persist; getFileData uses its being non-null to tell
	// a stored row from a new one.
	@Id
	@SequenceGenerator(name = "DATOTEKE_PLOVIL_IDDATOTEKEPLOVIL_GENERATOR", sequenceName = "DATOTEKE_PLOVIL_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "DATOTEKE_PLOVIL_IDDATOTEKEPLOVIL_GENERATOR")
	@Column(name = "ID_DATOTEKE_PLOVIL")
	public Long getIdDatotekePlovil() {
		return idDatotekePlovil;
	}

	public void setIdDatotekePlovil(Long idDatotekePlovil) {
		this.idDatotekePlovil = idDatotekePlovil;
	}

	// A stored row gives its dokument (unzipped, when zipped); a new one the file it was handed.
	@Transient
	public FileByteData getFileData() {
		// Nothing is cached, so each call unzips dokument again; a fileData set on a stored row
		// wins over dokument, and a new row with no fileData gives null.
		return Objects.isNull(fileData) && Objects.nonNull(idDatotekePlovil) ? FileUtils.unzipByteDataAndReturnFirstFileOrUnzippedFileOnFail(datoteka, dokument) : fileData;
	}

	public void setFileData(FileByteData fileData) {
		this.fileData = fileData;
	}

	// Large object column; datoteka is passed alongside it to the unzip helper in getFileData.
	@Lob
	@Column(name = "DOKUMENT")
	public byte[] getDokument() {
		return dokument;
	}

	public void setDokument(byte[] dokument) {
		this.dokument = dokument;
	}

	@Column(name = "DATOTEKA")
	public String getDatoteka() {
		return datoteka;
	}

	public void setDatoteka(String datoteka) {
		this.datoteka = datoteka;
	}

	@Column(name = "TIP")
	public String getTip() {
		return tip;
	}

	public void setTip(String tip) {
		this.tip = tip;
	}

	@Column(name = "KOMENTAR")
	public String getKomentar() {
		return komentar;
	}

	public void setKomentar(String komentar) {
		this.komentar = komentar;
	}

	@Column(name = "DATUM_KREIRANJA")
	public LocalDateTime getDatumKreiranja() {
		return datumKreiranja;
	}

	public void setDatumKreiranja(LocalDateTime datumKreiranja) {
		this.datumKreiranja = datumKreiranja;
	}

	// Named id but not the key: it is the column the named query compares with :vesselId.
	@Column(name = "ID")
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	@Column(name = "DATUM_SPREMEMBE")
	public LocalDateTime getDatumSpremembe() {
		return datumSpremembe;
	}

	public void setDatumSpremembe(LocalDateTime datumSpremembe) {
		this.datumSpremembe = datumSpremembe;
	}

	@Column(name = "DOCUMENTTYPE")
	public String getDocumenttype() {
		return documenttype;
	}

	public void setDocumenttype(String documenttype) {
		this.documenttype = documenttype;
	}

	@Column(name = "ID_POGODBE")
	public Long getIdPogodbe() {
		return idPogodbe;
	}

	public void setIdPogodbe(Long idPogodbe) {
		this.idPogodbe = idPogodbe;
	}

	// Transient, so the flag lives only on this object, starts as false and is false again after a
	// reload.
	@Transient
	public boolean getAssignDefaultLocation() {
		return assignDefaultLocation;
	}

	public void setAssignDefaultLocation(boolean assignDefaultLocation) {
		this.assignDefaultLocation = assignDefaultLocation;
	}

	// Boxed Integer, so an unset value is null rather than 0.
	@Column(name = "ZAPOREDNA")
	public Integer getZaporedna() {
		return zaporedna;
	}

	public void setZaporedna(Integer zaporedna) {
		this.zaporedna = zaporedna;
	}

	@Column(name = "PORTAL")
	public String getPortal() {
		return portal;
	}

	public void setPortal(String portal) {
		this.portal = portal;
	}

	@Column(name = "VALID")
	public String getValid() {
		return valid;
	}

	public void setValid(String valid) {
		this.valid = valid;
	}

	@Column(name = "FILE_ID")
	public String getFileId() {
		return fileId;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	@Column(name = "USER_KREIRANJA")
	public String getUserKreiranja() {
		return userKreiranja;
	}

	public void setUserKreiranja(String userKreiranja) {
		this.userKreiranja = userKreiranja;
	}

	@Column(name = "USER_SPREMEMBE")
	public String getUserSpremembe() {
		return userSpremembe;
	}

	public void setUserSpremembe(String userSpremembe) {
		this.userSpremembe = userSpremembe;
	}
}
