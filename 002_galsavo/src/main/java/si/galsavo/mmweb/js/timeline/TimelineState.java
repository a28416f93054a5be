package si.galsavo.mmweb.js.timeline;

import com.vaadin.shared.ui.JavaScriptComponentState;

import java.util.List;

/** What the browser's timeline draws; a change to it redraws the timeline. */
public class TimelineState extends JavaScriptComponentState {

	private static final long serialVersionUID = 1L;

	private SchedulerConfig schedulerConfig;
	private TimelineConfig timelineConfig;
	private List<YAxisValueJSON> yAxisValueJSONList;
	private List<EventJSON> eventJSONList;
	private List<MarkedTimespan> markedTimespanList;
	private boolean initListeners = true;

	public SchedulerConfig getSchedulerConfig() {
		return schedulerConfig;
	}

	public void setSchedulerConfig(SchedulerConfig schedulerConfig) {
		this.schedulerConfig = schedulerConfig;
	}

	public TimelineConfig getTimelineConfig() {
		return timelineConfig;
	}

	public void setTimelineConfig(TimelineConfig timelineConfig) {
		this.timelineConfig = timelineConfig;
	}

	public List<YAxisValueJSON> getyAxisValueJSONList() {
		return yAxisValueJSONList;
	}

	public void setyAxisValueJSONList(List<YAxisValueJSON> yAxisValueJSONList) {
		this.yAxisValueJSONList = yAxisValueJSONList;
	}

	public List<EventJSON> getEventJSONList() {
		return eventJSONList;
	}

	public void setEventJSONList(List<EventJSON> eventJSONList) {
		this.eventJSONList = eventJSONList;
	}

	public List<MarkedTimespan> getMarkedTimespanList() {
		return markedTimespanList;
	}

	public void setMarkedTimespanList(List<MarkedTimespan> markedTimespanList) {
		this.markedTimespanList = markedTimespanList;
	}

	/** Asks for the mouse listeners on the next build; the browser attaches them once per element anyway, so a rebuild never doubles them. */
	public boolean isInitListeners() {
		return initListeners;
	}

	public void setInitListeners(boolean initListeners) {
		this.initListeners = initListeners;
	}
}
