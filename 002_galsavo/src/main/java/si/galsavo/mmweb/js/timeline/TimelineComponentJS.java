package si.galsavo.mmweb.js.timeline;

import com.google.common.eventbus.EventBus;
import com.google.gson.Gson;
import com.vaadin.annotations.JavaScript;
import com.vaadin.ui.AbstractJavaScriptComponent;

import elemental.json.JsonArray;

/**
 * The reservation timeline: berths as rows, days or hours as columns, reservations as bars. The
 * browser draws it from the state (timeline_connector.js) and reports what the user does there as
 * events on the presenter bus.
 */
@JavaScript("timeline_connector.js")
public class TimelineComponentJS extends AbstractJavaScriptComponent {

	private static final long serialVersionUID = 1L;

	public TimelineComponentJS(EventBus presenterEventBus) {
		setWidth(100, Unit.PERCENTAGE);
		addFunction("onYScaleClick", arguments -> presenterEventBus.post(new TimelineYScaleClickEvent((int) arguments.getNumber(0))));
		addFunction("onCellDoubleClick", arguments -> presenterEventBus.post(
				new TimelineCellDoubleClickEvent((int) arguments.getNumber(0), arguments.getNumber(1))));
		addFunction("onEventClick", arguments -> presenterEventBus.post(new TimelineEventClickedEvent(toEventJSON(arguments))));
		addFunction("onEventRightClick", arguments -> presenterEventBus.post(new TimelineEventRightClickedEvent(toEventJSON(arguments))));
		addFunction("onEventMouseHold", arguments -> presenterEventBus.post(new TimelineEventMouseHoldEvent(toEventJSON(arguments))));
		addFunction("onEventAdded", arguments -> presenterEventBus.post(new TimelineEventAddedEvent(toEventJSON(arguments))));
		addFunction("onEventChanged", arguments -> presenterEventBus.post(new TimelineEventChangedEvent(toEventJSON(arguments))));
		addFunction("onButtonBackClick", arguments -> presenterEventBus.post(new TimelineButtonBackClickEvent()));
		addFunction("onButtonForwardClick", arguments -> presenterEventBus.post(new TimelineButtonForwardClickEvent()));
	}

	private static EventJSON toEventJSON(JsonArray arguments) {
		return new Gson().fromJson(arguments.getObject(0).toJson(), EventJSON.class);
	}

	@Override
	public TimelineState getState() {
		return (TimelineState) super.getState();
	}

	/** Redraws the timeline from the state as it is now. */
	public void updateTimeline() {
		callFunction("updateTimeline");
	}

	/** Builds the timeline anew, as when the view is shown again. */
	public void initTimeline() {
		callFunction("initTimeline");
	}

	/** Prints the timeline to a PDF; the settings are an ExportConfig as JSON. */
	public void exportToPDF(String exportConfig) {
		callFunction("exportToPDF", exportConfig);
	}
}
