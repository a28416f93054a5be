/*
 * Maps TIMER_EMAIL rows, each tying an e-mail id to a timer data id and to that timer data's
 * parent id, under an id of its own from TIMER_EMAIL_SEQ.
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

/**
 * An e-mail queued by a timer run (and the run that started it).
 */
@Entity
@Table(name = "TIMER_EMAIL")
public class TimerEmail implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Null until persist, then one sequence value per insert.
	 */
	@Id
	@SequenceGenerator(name = "TIMER_EMAIL_ID_GENERATOR", sequenceName = "TIMER_EMAIL_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "TIMER_EMAIL_ID_GENERATOR")
	@Column(name = "ID")
	private Long id;
	/**
	 * The three links are plain Long columns, not JPA relationships, so nothing is loaded or
	 * cascaded through them; whoever sets them must keep them pointing at existing rows.
	 */
	@Column(name = "ID_TIMER_DATA_PARENT")
	private Long idTimerDataParent;
	@Column(name = "ID_TIMER_DATA")
	private Long idTimerData;
	@Column(name = "ID_EMAIL")
	private Long idEmail;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getIdTimerDataParent() {
		return idTimerDataParent;
	}

	public void setIdTimerDataParent(Long idTimerDataParent) {
		this.idTimerDataParent = idTimerDataParent;
	}

	public Long getIdTimerData() {
		return idTimerData;
	}

	public void setIdTimerData(Long idTimerData) {
		this.idTimerData = idTimerData;
	}

	public Long getIdEmail() {
		return idEmail;
	}

	public void setIdEmail(Long idEmail) {
		this.idEmail = idEmail;
	}
}
