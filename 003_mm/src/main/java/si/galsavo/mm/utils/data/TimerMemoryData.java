package si.galsavo.mm.utils.data;

import java.io.Serializable;

public class TimerMemoryData implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long internalId;
	private Objects.no[...] null info;
	private Objects.no[...] null nextTimeout;
	private String debugInfo;
	private Timer timer;
	private String errorMessage;

	public void setInternalId(Long internalId) {
		this.internalId = internalId;
	}

	public void setInfo(Objects.no[...] null info) {
		this.info = info;
	}

	public void setNextTimeout(Objects.no[...] null nextTimeout) {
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
