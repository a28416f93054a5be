package si.galsavo.mmweb.views.base;

import com.google.common.eventbus.EventBus;
import com.vaadin.ui.UI;
import com.vaadin.ui.VerticalLayout;
import com.vaadin.ui.Window;

import java.util.Objects;

import si.galsavo.mmweb.data.ProxyViewData;
import si.galsavo.webcommon.events.base.ContextClickEvents;
import si.galsavo.webcommon.events.base.WindowResizedEvent;

/**
 * A back-office screen in its own window. The window opens on the current UI as soon as it is
 * built; the presenter built next fills it in the same request.
 */
public abstract class BaseViewWindowImpl extends Window implements BaseView {

	private static final long serialVersionUID = 1L;

	private final EventBus presenterEventBus;
	private final ProxyViewData proxy;
	private final VerticalLayout layout = new VerticalLayout();

	public BaseViewWindowImpl(EventBus presenterEventBus, ProxyViewData proxy, boolean modal) {
		this(presenterEventBus, proxy, modal, -1);
	}

	/** A width below one leaves the window as wide as its content. */
	public BaseViewWindowImpl(EventBus presenterEventBus, ProxyViewData proxy, boolean modal, int width) {
		this.presenterEventBus = presenterEventBus;
		this.proxy = proxy;
		layout.setMargin(true);
		layout.setSpacing(true);
		setContent(layout);
		setModal(modal);
		if (width > 0) {
			setWidth(width, Unit.PIXELS);
		} else {
			setWidthUndefined();
		}
		addResizeListener(event -> presenterEventBus.post(new WindowResizedEvent()));
		if (Objects.nonNull(UI.getCurrent())) {
			UI.getCurrent().addWindow(this);
			center();
		}
	}

	/** A right click anywhere on the window goes to the presenter, which offers the view's options. */
	public void addContextClickListener() {
		addContextClickListener(event -> presenterEventBus.post(new ContextClickEvents.ComponentContextClickEvent()));
	}

	public EventBus getPresenterEventBus() {
		return presenterEventBus;
	}

	public ProxyViewData getProxy() {
		return proxy;
	}

	public VerticalLayout getLayout() {
		return layout;
	}
}
