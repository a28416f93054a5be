/*
 * Records the state of one scheduled javax.ejb.Timer: an internal id, its info text, the next
 * timeout as LocalDateTime, debug text and an error message. Of these, only nextTimeout can be
 * read back here; the rest are written through setters.
 */
package si.galsavo.mm.utils.data;

import java.io.Serializable;
import java.time.LocalDateTime;
import javax.ejb.Timer;

public class TimerMemoryData implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long internalId;
	private String info;
	private LocalDateTime nextTimeout;
	private String debugInfo;
	private Timer timer;
	private String errorMessage;

	public void setInternalId(Long internalId) {
		this.internalId = internalId;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public LocalDateTime getNextTimeout() {
		return nextTimeout;
	}

	public void setNextTimeout(LocalDateTime nextTimeout) {
		this.nextTimeout = nextTimeout;
	}

	public void setDebugInfo(String debugInfo) {
		this.debugInfo = debugInfo;
	}

	public void setTimer(Timer timer) {
		this.timer = timer;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
}
