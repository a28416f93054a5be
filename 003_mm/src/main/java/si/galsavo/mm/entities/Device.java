/*
 * Maps one row of DEVICE: terminal and device identifiers as strings, plus numeric ids for a
 * device code, lane and location and a TIP string, under a sequence-generated key.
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

@Entity
@Table(name = "DEVICE")
public class Device implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long idDevice;
	private String terminalId;
	private String deviceId;
	private Long deviceCodeId;
	private Long laneId;
	private String tip;
	private Long locationId;

	/**
	 * ID_DEVICE comes from DEVICE_SEQ, one value per insert; it is unrelated to the DEVICE_ID
	 * string column.
	 */
	@Id
	@SequenceGenerator(name = "DEVICE_IDDEVICE_GENERATOR", sequenceName = "DEVICE_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "DEVICE_IDDEVICE_GENERATOR")
	@Column(name = "ID_DEVICE")
	public Long getIdDevice() {
		return idDevice;
	}

	public void setIdDevice(Long idDevice) {
		this.idDevice = idDevice;
	}

	@Column(name = "TERMINAL_ID")
	public String getTerminalId() {
		return terminalId;
	}

	public void setTerminalId(String terminalId) {
		this.terminalId = terminalId;
	}

	/**
	 * String column, distinct from both the key and the numeric DEVICE_CODE_ID.
	 */
	@Column(name = "DEVICE_ID")
	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	@Column(name = "DEVICE_CODE_ID")
	public Long getDeviceCodeId() {
		return deviceCodeId;
	}

	public void setDeviceCodeId(Long deviceCodeId) {
		this.deviceCodeId = deviceCodeId;
	}

	/**
	 * laneId and locationId are bare Long columns, not relationships, so JPA neither checks nor
	 * loads what they refer to.
	 */
	@Column(name = "LANE_ID")
	public Long getLaneId() {
		return laneId;
	}

	public void setLaneId(Long laneId) {
		this.laneId = laneId;
	}

	/**
	 * Free string; no enum here limits its values.
	 */
	@Column(name = "TIP")
	public String getTip() {
		return tip;
	}

	public void setTip(String tip) {
		this.tip = tip;
	}

	@Column(name = "LOCATION_ID")
	public Long getLocationId() {
		return locationId;
	}

	public void setLocationId(Long locationId) {
		this.locationId = locationId;
	}
}
