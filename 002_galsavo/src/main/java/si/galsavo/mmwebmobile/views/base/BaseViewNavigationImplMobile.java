package si.galsavo.mmwebmobile.views.base;

import com.google.common.eventbus.EventBus;
import com.vaadin.ui.Button;
import com.vaadin.ui.Component;
import com.vaadin.ui.CustomComponent;
import com.vaadin.ui.HorizontalLayout;
import com.vaadin.ui.Label;
import com.vaadin.ui.VerticalLayout;

import java.util.Objects;

import si.galsavo.mmweb.data.ProxyMobileViewData;
import si.galsavo.mmweb.views.base.BaseView;

/**
 * A mobile screen as a page: a bar with back, the caption and a slot on the right for the page's
 * buttons, above the content. The page opens over the current one as soon as it is built.
 */
public abstract class BaseViewNavigationImplMobile extends CustomComponent implements BaseView {

	private static final long serialVersionUID = 1L;

	private final EventBus presenterEventBus;
	private final ProxyMobileViewData proxy;
	private final Label captionLabel = new Label();
	private final HorizontalLayout navigationBar;
	private final VerticalLayout layout = new VerticalLayout();
	private final VerticalLayout page;
	private Component rightComponent;
	private Component content = layout;

	public BaseViewNavigationImplMobile(EventBus presenterEventBus, ProxyMobileViewData proxy) {
		this.presenterEventBus = presenterEventBus;
		this.proxy = proxy;
		Button backButton = new Button("<", event -> proxy.getNavigationViewManager().navigateBack());
		navigationBar = new HorizontalLayout(backButton, captionLabel);
		navigationBar.setWidth(100, Unit.PERCENTAGE);
		navigationBar.setSpacing(true);
		navigationBar.setExpandRatio(captionLabel, 1);
		layout.setMargin(true);
		layout.setSpacing(true);
		page = new VerticalLayout(navigationBar, layout);
		page.setWidth(100, Unit.PERCENTAGE);
		setCompositionRoot(page);
		setWidth(100, Unit.PERCENTAGE);
		if (Objects.nonNull(proxy.getNavigationViewManager())) {
			proxy.getNavigationViewManager().navigateTo(this);
		}
	}

	public EventBus getPresenterEventBus() {
		return presenterEventBus;
	}

	public ProxyMobileViewData getProxy() {
		return proxy;
	}

	public VerticalLayout getLayout() {
		return layout;
	}

	@Override
	public void setCaption(String caption) {
		captionLabel.setValue(caption);
	}

	public void setRightComponent(Component component) {
		if (Objects.nonNull(rightComponent)) {
			navigationBar.removeComponent(rightComponent);
		}
		rightComponent = component;
		navigationBar.addComponent(component);
		// A full-width slot of its own keeps the page's buttons inside the bar, beside the caption.
		navigationBar.setExpandRatio(component, 1);
	}

	/** Puts the given content in place of the page's layout. */
	public void setContent(Component newContent) {
		page.replaceComponent(content, newContent);
		content = newContent;
	}
}
