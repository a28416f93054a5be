/*
 * Maps one DOCK_WALK row, recording a location id, the user who started it and its start and end
 * times, with the start day stored separately as a date.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.time.LocalDate;
import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

@Entity
@Table(name = "DOCK_WALK")
public class DockWalk implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long idDockWalk;
	private Long nnlocationId;
	private LocalDateTime dateEnded;
	private LocalDateTime dateStarted;
	/**
	 * Nothing here derives this from dateStarted, so code that sets a start time of 14:30 on some
	 * day must also set that same day here, or the two columns disagree.
	 */
	private LocalDate dateStartedTrunc;
	private String userStarted;

	/**
	 * Key drawn from DOCK_WALK_SEQ at persist, one value per row.
	 */
	@Id
	@SequenceGenerator(name = "DOCK_WALK_IDDOCKWALK_GENERATOR", sequenceName = "DOCK_WALK_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "DOCK_WALK_IDDOCKWALK_GENERATOR")
	@Column(name = "ID_DOCK_WALK")
	public Long getIdDockWalk() {
		return idDockWalk;
	}

	public void setIdDockWalk(Long idDockWalk) {
		this.idDockWalk = idDockWalk;
	}

	@Column(name = "NNLOCATION_ID")
	public Long getNnlocationId() {
		return nnlocationId;
	}

	public void setNnlocationId(Long nnlocationId) {
		this.nnlocationId = nnlocationId;
	}

	/**
	 * No rule here ties it to dateStarted, so this class does not reject an end before the start.
	 */
	@Column(name = "DATE_ENDED")
	public LocalDateTime getDateEnded() {
		return dateEnded;
	}

	public void setDateEnded(LocalDateTime dateEnded) {
		this.dateEnded = dateEnded;
	}

	@Column(name = "DATE_STARTED")
	public LocalDateTime getDateStarted() {
		return dateStarted;
	}

	public void setDateStarted(LocalDateTime dateStarted) {
		this.dateStarted = dateStarted;
	}

	@Column(name = "DATE_STARTED_TRUNC")
	public LocalDate getDateStartedTrunc() {
		return dateStartedTrunc;
	}

	public void setDateStartedTrunc(LocalDate dateStartedTrunc) {
		this.dateStartedTrunc = dateStartedTrunc;
	}

	@Column(name = "USER_STARTED")
	public String getUserStarted() {
		return userStarted;
	}

	public void setUserStarted(String userStarted) {
		this.userStarted = userStarted;
	}
}
