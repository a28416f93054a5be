/*
 * Maps one file row of DATOTEKE_PRIVEZOV, holding bytes in DATOTEKA together with FILE_REFERENCE,
 * IME_DATOTEKE, KONCNICA, STATUS, VALID, two date and two user columns, tied to another row by the
 * ID_PRIVEZ column. Two transient extras, a java.io.File and the useBerthAsFileName flag, ride
 * along on the object but are never stored. The named queries count the rows for one idPrivez and
 * list every row whose byte column is filled. The nested enum holds two Long codes, 0 and 1, of
 * the same type as the status column.
 */
package si.galsavo.mm.entities;

import java.io.File;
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

@Entity
@Table(name = "DATOTEKE_PRIVEZOV")
@NamedQueries({
	// JPQL COUNT yields a Long, so read the single result as a Long; an idPrivez with no rows
	// gives 0, not null. The second query returns whole entities, byte arrays included.
	@NamedQuery(name = "DatotekePrivezov.countAllByIdPrivez", query = "SELECT COUNT(D) FROM DatotekePrivezov D WHERE D.idPrivez = :idPrivez"),
	@NamedQuery(name = "DatotekePrivezov.getAllByNonNullDatoteka", query = "SELECT D FROM DatotekePrivezov D WHERE D.datoteka IS NOT NULL")
})
public class DatotekePrivezov implements Serializable {

	private static final long serialVersionUID = 1L;

	// Not mapped (its getter is @Transient), so it is false on every freshly loaded row.
	private boolean useBerthAsFileName;

	private Long idDatotekePrivezov;
	private byte[] datoteka;
	private String fileReference;
	private String imeDatoteke;
	private String koncnica;
	private Long status;
	private String valid;
	// Transient like useBerthAsFileName; lets a java.io.File travel with the entity without being
	// stored.
	private File datotekaFile;
	private Long idPrivez;
	private LocalDateTime datumKreiranja;
	private LocalDateTime datumSpremembe;
	private String userKreiranja;
	private String userSpremembe;

	// status is a plain Long, so compare it with these codes through equals, for example
	// DELETED.getCode().equals(status) for 0, rather than with ==, which compares Long objects.
	public enum DatotekePrivezovStatusType {
		DELETED(0L),
		CREATED(1L);

		private final Long code;

		DatotekePrivezovStatusType(Long code) {
			this.code = code;
		}

		public Long getCode() {
			return code;
		}
	}

	// A row without an id has not been stored yet.
	@Transient
	public boolean isNewEntry() {
		return Objects.isNull(idDatotekePrivezov);
	}

	@Transient
	public boolean isUseBerthAsFileName() {
		return useBerthAsFileName;
	}

	public void setUseBerthAsFileName(boolean useBerthAsFileName) {
		this.useBerthAsFileName = useBerthAsFileName;
	}

	// Key filled from DATOTEKE_PRIVEZOV_SEQ at persist, which is the moment isNewEntry turns
	// false.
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

	// A byte array without @Lob, mapped by the provider's default for byte[]; the second named
	// query tests this column for null.
	@Column(name = "DATOTEKA")
	public byte[] getDatoteka() {
		return datoteka;
	}

	public void setDatoteka(byte[] datoteka) {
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

	@Transient
	public File getDatotekaFile() {
		return datotekaFile;
	}

	public void setDatotekaFile(File datotekaFile) {
		this.datotekaFile = datotekaFile;
	}

	// Plain Long column, not a relationship; the count query filters on it.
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
