/*
 * Maps VS_INVENTURA rows with their location, status code and date. getInventoryStatus resolves
 * the status code to an SInventura.InventoryStatus constant, and statusTranslation holds text a
 * caller sets.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.Arrays;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * Read-only view V_S_INVENTURA over S_INVENTURA, the stock takes of a warehouse (S_LOKACIJE).
 */
@Entity
@Table(name = "VS_INVENTURA")
public class VSInventura implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "ID_INVENTURA", updatable = false)
	private Long idInventura;
	@Column(name = "ID_LOKACIJA", updatable = false)
	private String idLokacija;
	@Column(name = "STATUS", updatable = false)
	private String status;
	@Column(name = "DATUM", updatable = false)
	private LocalDateTime datum;
	/**
	 * No column backs this, so it is null on each loaded instance until set.
	 */
	@Transient
	private String statusTranslation;

	/**
	 * Scans the InventoryStatus constants for one whose getCode equals status and returns the
	 * first match. It returns null when none matches, so callers must handle null.
	 */
	@Transient
	public SInventura.InventoryStatus getInventoryStatus() {
		return Arrays.stream(SInventura.InventoryStatus.values()).filter(s -> s.getCode().equals(status)).findFirst().orElse(null);
	}

	public Long getIdInventura() {
		return idInventura;
	}

	public String getIdLokacija() {
		return idLokacija;
	}

	public String getStatus() {
		return status;
	}

	public LocalDateTime getDatum() {
		return datum;
	}

	public String getStatusTranslation() {
		return statusTranslation;
	}

	public void setStatusTranslation(String statusTranslation) {
		this.statusTranslation = statusTranslation;
	}
}
