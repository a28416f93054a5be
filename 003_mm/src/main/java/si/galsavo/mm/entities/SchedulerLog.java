/*
 * Maps SCHEDULER_LOG rows, each recording a job name, server name, start and end times, a batch
 * duration and a completion flag. Ids come from a sequence one per insert. Nothing here computes
 * any value, and every field is set by callers.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

/**
 * A run of a scheduled job on a server, with its duration.
 */
@Entity
@Table(name = "SCHEDULER_LOG")
public class SchedulerLog implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Each run gets its own row, since the id comes from SCHEDULER_LOG_SEQ and not from the job
	 * name.
	 */
	@Id
	@SequenceGenerator(name = "SCHEDULER_LOG_ID_GENERATOR", sequenceName = "SCHEDULER_LOG_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "SCHEDULER_LOG_ID_GENERATOR")
	@Column(name = "ID")
	private Long id;
	@Column(name = "SCHEDULER_NAME")
	private String schedulerName;
	@Column(name = "SERVER_NAME")
	private String serverName;
	/**
	 * Both times are LocalDateTime with no zone, so runs on servers in different zones are stored
	 * as each server's local time.
	 */
	@Column(name = "START_TIME")
	private LocalDateTime startTime;
	@Column(name = "END_TIME")
	private LocalDateTime endTime;
	/**
	 * Typed as LocalDateTime rather than a Duration, so callers must encode the elapsed time as a
	 * date-time value; it is not derived from startTime and endTime here.
	 */
	@Column(name = "BATCH_DURATION")
	private LocalDateTime batchDuration;
	/**
	 * A string flag with no checked values; a row can be saved before the run ends, with endTime
	 * still null.
	 */
	@Column(name = "COMPLETE")
	private String complete;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getSchedulerName() {
		return schedulerName;
	}

	public void setSchedulerName(String schedulerName) {
		this.schedulerName = schedulerName;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public LocalDateTime getStartTime() {
		return startTime;
	}

	public void setStartTime(LocalDateTime startTime) {
		this.startTime = startTime;
	}

	public LocalDateTime getEndTime() {
		return endTime;
	}

	public void setEndTime(LocalDateTime endTime) {
		this.endTime = endTime;
	}

	public LocalDateTime getBatchDuration() {
		return batchDuration;
	}

	public void setBatchDuration(LocalDateTime batchDuration) {
		this.batchDuration = batchDuration;
	}

	public String getComplete() {
		return complete;
	}

	public void setComplete(String complete) {
		this.complete = complete;
	}
}
