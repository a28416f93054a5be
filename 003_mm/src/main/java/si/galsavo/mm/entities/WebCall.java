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
 * A call from an outside web page that opens a screen with the values it passes (WebCallParam).
 */
@Entity
@Table(name = "WEB_CALL")
public class WebCall implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@SequenceGenerator(name = "WEB_CALL_IDWEBCALL_GENERATOR", sequenceName = "WEB_CALL_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "WEB_CALL_IDWEBCALL_GENERATOR")
	@Column(name = "ID_WEB_CALL")
	private Long idWebCall;
	@Column(name = "COMPLETED")
	private String completed;

	// Which record a parameter's number names; the code is the parameter's stringValue2.
	public enum WebCallIdGroupType {
		ID, OWNER, BOAT, BERTH;

		public String getCode() {
			return name();
		}
	}

	public Long getIdWebCall() {
		return idWebCall;
	}

	public void setIdWebCall(Long idWebCall) {
		this.idWebCall = idWebCall;
	}

	public String getCompleted() {
		return completed;
	}

	public void setCompleted(String completed) {
		this.completed = completed;
	}
}
