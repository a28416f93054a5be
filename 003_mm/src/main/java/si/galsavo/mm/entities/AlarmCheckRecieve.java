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
@Table(name = "ALARM_CHECK_RECIEVE")
public class AlarmCheckRecieve implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long idAlarmCheckRecieve;
	private String codebookFields;

	@Id
	@SequenceGenerator(name = "ALARM_CHECK_RECIEVE_IDALARMCHECKRECIEVE_GENERATOR", sequenceName = "ALARM_CHECK_RECIEVE_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "ALARM_CHECK_RECIEVE_IDALARMCHECKRECIEVE_GENERATOR")
	@Column(name = "ID_ALARM_CHECK_RECIEVE")
	public Long getIdAlarmCheckRecieve() {
		return idAlarmCheckRecieve;
	}

	public void setIdAlarmCheckRecieve(Long idAlarmCheckRecieve) {
		this.idAlarmCheckRecieve = idAlarmCheckRecieve;
	}

	@Column(name = "CODEBOOK_FIELDS")
	public String getCodebookFields() {
		return codebookFields;
	}

	public void setCodebookFields(String codebookFields) {
		this.codebookFields = codebookFields;
	}
}
