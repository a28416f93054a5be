package si.galsavo.mm.entities;

import java.io.Serializable;
import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

/**
 * One row of the action log ACT: the action (ActSfact) and the application (ActSfapp) by their
 * codes, the user, and the table and key of the row acted on with that row's content at the time.
 * V_ACT shows ACT_TABLE as TABLE_NAME and ACT_ID as TABLE_KEY.
 */
@Entity
@Table(name = "ACT")
public class Act implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long idAct;
	private String sfact;
	private String sfapp;
	private String nuser;
	private String actTable;
	private String actId;
	private String actCnt;
	private LocalDateTime actDate;

	@Id
	@SequenceGenerator(name = "ACT_IDACT_GENERATOR", sequenceName = "ACT_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "ACT_IDACT_GENERATOR")
	@Column(name = "ID_ACT")
	public Long getIdAct() {
		return idAct;
	}

	public void setIdAct(Long idAct) {
		this.idAct = idAct;
	}

	@Column(name = "SFACT")
	public String getSfact() {
		return sfact;
	}

	public void setSfact(String sfact) {
		this.sfact = sfact;
	}

	@Column(name = "SFAPP")
	public String getSfapp() {
		return sfapp;
	}

	public void setSfapp(String sfapp) {
		this.sfapp = sfapp;
	}

	@Column(name = "NUSER")
	public String getNuser() {
		return nuser;
	}

	public void setNuser(String nuser) {
		this.nuser = nuser;
	}

	@Column(name = "ACT_TABLE")
	public String getActTable() {
		return actTable;
	}

	public void setActTable(String actTable) {
		this.actTable = actTable;
	}

	@Column(name = "ACT_ID")
	public String getActId() {
		return actId;
	}

	public void setActId(String actId) {
		this.actId = actId;
	}

	/* The whole row as text, which outgrows a VARCHAR. */
	@Lob
	@Column(name = "ACT_CNT")
	public String getActCnt() {
		return actCnt;
	}

	public void setActCnt(String actCnt) {
		this.actCnt = actCnt;
	}

	@Column(name = "ACT_DATE")
	public LocalDateTime getActDate() {
		return actDate;
	}

	public void setActDate(LocalDateTime actDate) {
		this.actDate = actDate;
	}
}
