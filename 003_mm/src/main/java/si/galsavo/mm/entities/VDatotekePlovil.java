/*
 * Maps the read-only view V_DATOTEKE_PLOVIL, one vessel file per row, and offers two ways out:
 * getFileData returns the stored content through FileUtils, and toApiData builds the FileApiData
 * shape without the bytes. Here datoteka is the file name and dokument holds the bytes, the
 * reverse of VDatotekeKupcev, where datoteka holds the bytes.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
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
import si.galsavo.mm.api.common.data.FileApiData;

/**
 * Read-only view V_DATOTEKE_PLOVIL over DATOTEKE_PLOVIL, the files of a vessel (ID is the vessel's
 * id, as in DATOTEKE_PLOVIL), with the type (NNTIPPRILOGE) and kind (NNDATOTEKE_KUPCEV_VRSTA) of
 * each file and the contract (MPOGODBE) it belongs to.
 */
@Entity
@Table(name = "V_DATOTEKE_PLOVIL")
public class VDatotekePlovil implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Every column is updatable = false, so the setters change only the loaded object and nothing
	 * is written back on flush.
	 */
	@Id
	@Column(name = "ID_DATOTEKE_PLOVIL", updatable = false)
	private Long idDatotekePlovil;
	@Column(name = "ID", updatable = false)
	private Long id;
	@Column(name = "DATOTEKA", updatable = false)
	private String datoteka;
	/**
	 * A lazy basic field is only a hint; where the provider honours it, the bytes load on first
	 * use by getFileData or getDokument, and toApiData never touches them.
	 */
	@Lob
	@Basic(fetch = FetchType.LAZY)
	@Column(name = "DOKUMENT", updatable = false)
	private byte[] dokument;
	@Column(name = "TIP", updatable = false)
	private String tip;
	@Column(name = "KOMENTAR", updatable = false)
	private String komentar;
	/**
	 * Kept with its time of day and passed unchanged to the API data as created.
	 */
	@Column(name = "DATUM_KREIRANJA", updatable = false)
	private LocalDateTime datumKreiranja;
	@Column(name = "NNLOCATION_ID", updatable = false)
	private Long nnlocationId;
	@Column(name = "ID_POGODBE", updatable = false)
	private Long idPogodbe;
	@Column(name = "VRSTA", updatable = false)
	private String vrsta;
	@Column(name = "VALID", updatable = false)
	private String valid;
	/**
	 * This value, not tip, is what toApiData reports as the file type.
	 */
	@Column(name = "NNTIPPRILOGE_TYPE", updatable = false)
	private String nntipprilogeType;
	@Column(name = "NNTIPPRILOGE_SHOW_IN_PORTAL", updatable = false)
	private String nntipprilogeShowInPortal;

	// Stored bytes may be zipped; the first entry of the archive is returned then.
	@Transient
	public FileByteData getFileData() {
		// Runs the FileUtils call anew on every call, with nothing cached; the name comes from
		// datoteka.
		return FileUtils.unzipByteDataAndReturnFirstFileOrUnzippedFileOnFail(datoteka, dokument);
	}

	/**
	 * Copies six values only, and id goes out as the boat id; tip, vrsta, valid, nnlocationId,
	 * idPogodbe and the show-in-portal flag are not copied.
	 */
	public FileApiData toApiData() {
		FileApiData data = new FileApiData();
		data.setFileId(idDatotekePlovil);
		data.setBoatId(id);
		data.setFileName(datoteka);
		data.setType(nntipprilogeType);
		data.setComment(komentar);
		data.setCreated(datumKreiranja);
		return data;
	}

	public Long getIdDatotekePlovil() {
		return idDatotekePlovil;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getDatoteka() {
		return datoteka;
	}

	/**
	 * Returns the entity's own array, not a copy.
	 */
	public byte[] getDokument() {
		return dokument;
	}

	public String getTip() {
		return tip;
	}

	public String getKomentar() {
		return komentar;
	}

	public LocalDateTime getDatumKreiranja() {
		return datumKreiranja;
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

	public String getVrsta() {
		return vrsta;
	}

	public void setVrsta(String vrsta) {
		this.vrsta = vrsta;
	}

	public String getValid() {
		return valid;
	}

	public void setValid(String valid) {
		this.valid = valid;
	}

	public String getNntipprilogeType() {
		return nntipprilogeType;
	}

	public void setNntipprilogeType(String nntipprilogeType) {
		this.nntipprilogeType = nntipprilogeType;
	}

	public String getNntipprilogeShowInPortal() {
		return nntipprilogeShowInPortal;
	}

	public void setNntipprilogeShowInPortal(String nntipprilogeShowInPortal) {
		this.nntipprilogeShowInPortal = nntipprilogeShowInPortal;
	}
}
