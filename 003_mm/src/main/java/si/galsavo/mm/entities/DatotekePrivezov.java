package si.galsavo.mm.entities;

import java.io.File;
import java.io.Serializable;
import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(name = "DATOTEKE_PRIVEZOV")
public class DatotekePrivezov implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long idDatotekePrivezov;
	private String datoteka;
	private String fileReference;
	private String imeDatoteke;
	private String koncnica;
	private Long status;
	private String valid;
	private Boolean newEntry;
	private File datotekaFile;
	private Boolean useBerthAsFileName;
	private Long idPrivez;
	private LocalDateTime datumKreiranja;
	private LocalDateTime datumSpremembe;

	@Id
	@SequenceGenerator(name = "DATOTEKE_PRIVEZOV_IDDATOTEKEPRIVEZOV_GENERATOR", sequenceName = "DATOTEKE_PRIVEZOV_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "DATOTEKE_PRIVEZOV_IDDATOTEKEPRIVEZOV_GENERATOR")
	@Column(name = "ID_DATOTEKE_PRIVEZOV")
	public Long getIdDatotekePrivezov() {
		return idDatotekePrivezov;
	}

	public void setIdDatotekePrivezov(Long idDatotekePrivezov) {
		this.idDatotekePrivezov = idDatotekePrivezov;
	}

	@Column(name = "DATOTEKA")
	public String getDatoteka() {
		return datoteka;
	}

	public void setDatoteka(String datoteka) {
		this.datoteka = datoteka;
	}

	@Column(name = "FILE_REFERENCE")
	public String getFileReference() {
		return fileReference;
	}

	public void setFileReference(String fileReference) {
		this.fileReference = fileReference;
	}

	@Column(name = "IME_DATOTEKE")
	public String getImeDatoteke() {
		return imeDatoteke;
	}

	public void setImeDatoteke(String imeDatoteke) {
		this.imeDatoteke = imeDatoteke;
	}

	@Column(name = "KONCNICA")
	public String getKoncnica() {
		return koncnica;
	}

	public void setKoncnica(String koncnica) {
		this.koncnica = koncnica;
	}

	@Column(name = "STATUS")
	public Long getStatus() {
		return status;
	}

	public void setStatus(Long status) {
		this.status = status;
	}

	@Column(name = "VALID")
	public String getValid() {
		return valid;
	}

	public void setValid(String valid) {
		this.valid = valid;
	}

	@Column(name = "NEW_ENTRY")
	public Boolean getNewEntry() {
		return newEntry;
	}

	public void setNewEntry(Boolean newEntry) {
		this.newEntry = newEntry;
	}

	@Transient
	public File getDatotekaFile() {
		return datotekaFile;
	}

	public void setDatotekaFile(File datotekaFile) {
		this.datotekaFile = datotekaFile;
	}

	@Column(name = "USE_BERTH_AS_FILE_NAME")
	public Boolean getUseBerthAsFileName() {
		return useBerthAsFileName;
	}

	public void setUseBerthAsFileName(Boolean useBerthAsFileName) {
		this.useBerthAsFileName = useBerthAsFileName;
	}

	@Column(name = "ID_PRIVEZ")
	public Long getIdPrivez() {
		return idPrivez;
	}

	public void setIdPrivez(Long idPrivez) {
		this.idPrivez = idPrivez;
	}

	@Column(name = "DATUM_KREIRANJA")
	public LocalDateTime getDatumKreiranja() {
		return datumKreiranja;
	}

	public void setDatumKreiranja(LocalDateTime datumKreiranja) {
		this.datumKreiranja = datumKreiranja;
	}

	@Column(name = "DATUM_SPREMEMBE")
	public LocalDateTime getDatumSpremembe() {
		return datumSpremembe;
	}

	public void setDatumSpremembe(LocalDateTime datumSpremembe) {
		this.datumSpremembe = datumSpremembe;
	}
}
