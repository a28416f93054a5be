/*
 * Maps table S_INVENTURA, one stock count per row with warehouse id, status code, date, creation
 * time and user. The named queries return a warehouse's counts newest first, optionally filtered
 * by status, so the first row of the result is the latest. InventoryStatus pairs each status with
 * its stored code and a translation key. isNewEntry separates unsaved counts from stored ones.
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

/**
 * A stock count of a warehouse; it is open until closed by issuing the differences.
 */
@Entity
@Table(name = "S_INVENTURA")
@NamedQueries({
	// Rows with equal datum are ordered by idInventura descending, so the highest id comes first.
	// Both queries return an empty list when the warehouse has no matching count.
	@NamedQuery(name = "SInventura.getLastByIdLokacija", query = "SELECT S FROM SInventura S WHERE S.idLokacija = :idLokacija ORDER BY S.datum DESC, S.idInventura DESC"),
	@NamedQuery(name = "SInventura.getLastByIdLokacijaAndStatus", query = "SELECT S FROM SInventura S WHERE S.idLokacija = :idLokacija AND S.status = :status ORDER BY S.datum DESC, S.idInventura DESC")
})
public class SInventura implements Serializable {

	private static final long serialVersionUID = 1L;

	// Filled from S_INVENTURA_SEQ on persist.
	@Id
	@SequenceGenerator(name = "S_INVENTURA_IDINVENTURA_GENERATOR", sequenceName = "S_INVENTURA_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "S_INVENTURA_IDINVENTURA_GENERATOR")
	@Column(name = "ID_INVENTURA")
	private Long idInventura;
	@Column(name = "ID_LOKACIJA")
	private String idLokacija;
	@Column(name = "STATUS")
	private String status;
	// Both named queries sort by this field, and neither uses dtKreiranja.
	@Column(name = "DATUM")
	private LocalDateTime datum;
	@Column(name = "DT_KREIRANJA")
	private LocalDateTime dtKreiranja;
	@Column(name = "UPORABNIK")
	private String uporabnik;

	// "O" is OPEN and "Z" is CLOSED, the same codes as SDokument.Status. The translation key is
	// kept apart from the stored code.
	public enum InventoryStatus {
		OPEN("O", "OPEN_NS"), CLOSED("Z", "CLOSED_NS");

		private final String code;
		private final String transKey;

		InventoryStatus(String code, String transKey) {
			this.code = code;
			this.transKey = transKey;
		}

		public String getCode() {
			return code;
		}

		public String getTransKey() {
			return transKey;
		}
	}

	// True until persist fills idInventura from the sequence.
	public boolean isNewEntry() {
		return Objects.isNull(idInventura);
	}

	public Long getIdInventura() {
		return idInventura;
	}

	public void setIdInventura(Long idInventura) {
		this.idInventura = idInventura;
	}

	public String getIdLokacija() {
		return idLokacija;
	}

	public void setIdLokacija(String idLokacija) {
		this.idLokacija = idLokacija;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public LocalDateTime getDatum() {
		return datum;
	}

	public void setDatum(LocalDateTime datum) {
		this.datum = datum;
	}

	public LocalDateTime getDtKreiranja() {
		return dtKreiranja;
	}

	public void setDtKreiranja(LocalDateTime dtKreiranja) {
		this.dtKreiranja = dtKreiranja;
	}

	public String getUporabnik() {
		return uporabnik;
	}

	public void setUporabnik(String uporabnik) {
		this.uporabnik = uporabnik;
	}
}
