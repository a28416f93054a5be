/*
 * Maps SYSTEM_STATUS rows keyed by a system type string, each holding two timestamps, lastUp and
 * lastCheckpoint. The nested enum supplies the key strings.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * When an outside system (RFID readers, meters) last came up and last reported.
 */
@Entity
@Table(name = "SYSTEM_STATUS")
public class SystemStatus implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * No generator is declared, so the caller sets the key, which allows one row per system type,
	 * e.g. "RFID".
	 */
	@Id
	@Column(name = "SYSTEM_TYPE")
	private String systemType;
	@Column(name = "LAST_UP")
	private LocalDateTime lastUp;
	@Column(name = "LAST_CHECKPOINT")
	private LocalDateTime lastCheckpoint;

	public enum SystemStatusType {
		RFID, METERING;

		/**
		 * The code is the constant's name, so renaming a constant changes its key, and rows stored
		 * under the old name no longer match it.
		 */
		public String getCode() {
			return name();
		}
	}

	public String getSystemType() {
		return systemType;
	}

	public void setSystemType(String systemType) {
		this.systemType = systemType;
	}

	public LocalDateTime getLastUp() {
		return lastUp;
	}

	public void setLastUp(LocalDateTime lastUp) {
		this.lastUp = lastUp;
	}

	public LocalDateTime getLastCheckpoint() {
		return lastCheckpoint;
	}

	public void setLastCheckpoint(LocalDateTime lastCheckpoint) {
		this.lastCheckpoint = lastCheckpoint;
	}
}
