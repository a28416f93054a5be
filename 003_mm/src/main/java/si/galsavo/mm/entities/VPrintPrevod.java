/*
 * Holds one V_PRINT_PREVOD row per instance, with every column marked updatable = false. Setters
 * exist for moduleId, nnlocationId, filters and active, while crFile and the key can only be read.
 * An instance built in memory can therefore hold only those four mapped values, plus the unmapped
 * locationCanBeEmpty.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * Read-only view V_PRINT_PREVOD over PRINT_PREVOD, the report files that replace the default file
 * of a print module (PRINT_MODULI), by location and filter.
 */
@Entity
@Table(name = "V_PRINT_PREVOD")
public class VPrintPrevod implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * With no generator and no setter, the key is only read from the view.
	 */
	@Id
	@Column(name = "ID_PRINTPREVOD", updatable = false)
	private Long idPrintprevod;
	@Column(name = "MODULE_ID", updatable = false)
	private String moduleId;
	@Column(name = "NNLOCATION_ID", updatable = false)
	private Long nnlocationId;
	@Column(name = "FILTERS", updatable = false)
	private String filters;
	@Column(name = "ACTIVE", updatable = false)
	private String active;
	@Column(name = "CR_FILE", updatable = false)
	private String crFile;
	/**
	 * As a primitive boolean it is false on every loaded row and on a new instance until set; the
	 * provider neither reads nor writes it.
	 */
	@Transient
	private boolean locationCanBeEmpty;

	public Long getIdPrintprevod() {
		return idPrintprevod;
	}

	public String getModuleId() {
		return moduleId;
	}

	public void setModuleId(String moduleId) {
		this.moduleId = moduleId;
	}

	public Long getNnlocationId() {
		return nnlocationId;
	}

	public void setNnlocationId(Long nnlocationId) {
		this.nnlocationId = nnlocationId;
	}

	public String getFilters() {
		return filters;
	}

	public void setFilters(String filters) {
		this.filters = filters;
	}

	public String getActive() {
		return active;
	}

	public void setActive(String active) {
		this.active = active;
	}

	public String getCrFile() {
		return crFile;
	}

	public boolean isLocationCanBeEmpty() {
		return locationCanBeEmpty;
	}

	public void setLocationCanBeEmpty(boolean locationCanBeEmpty) {
		this.locationCanBeEmpty = locationCanBeEmpty;
	}
}
