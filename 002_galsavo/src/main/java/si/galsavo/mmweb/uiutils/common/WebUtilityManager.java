package si.galsavo.mmweb.uiutils.common;

import com.google.common.eventbus.EventBus;
import com.vaadin.data.fieldgroup.BeanFieldGroup;
import com.vaadin.server.Page;
import com.vaadin.server.VaadinRequest;
import com.vaadin.shared.ui.label.ContentMode;
import com.vaadin.ui.AbstractField;
import com.vaadin.ui.Alignment;
import com.vaadin.ui.Button;
import com.vaadin.ui.Component;
import com.vaadin.ui.GridLayout;
import com.vaadin.ui.JavaScript;
import com.vaadin.ui.Label;
import com.vaadin.ui.VerticalLayout;
import com.vaadin.ui.themes.ValoTheme;

import elemental.json.Json;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

import si.galsavo.webcommon.uiutils.button.DeleteButton;
import si.galsavo.webcommon.uiutils.button.SearchButton;

/** Layout helpers the views share, and what a UI does to the browser page itself. */
public class WebUtilityManager implements Serializable {

	private static final long serialVersionUID = 1L;

	/** The form writes each change straight to the bean, so the presenter reads the bean as the user left it. */
	public <T> BeanFieldGroup<T> createFormForBean(Class<T> beanClass, T bean) {
		BeanFieldGroup<T> form = new BeanFieldGroup<>(beanClass);
		form.setBuffered(false);
		form.setItemDataSource(bean);
		return form;
	}

	public GridLayout createGridLayoutWithBorder(int columns, int rows, StyleGenerator styleGenerator) {
		GridLayout gridLayout = new GridLayout(columns, rows);
		gridLayout.setSpacing(true);
		gridLayout.setMargin(true);
		styleGenerator.addStyle("layout-with-border", "border: 1px solid #d4d4d4; border-radius: 4px;", gridLayout);
		return gridLayout;
	}

	public Component getFullSizedWrapperAndAlignWithin(Component component, Alignment alignment, boolean withBorder, StyleGenerator styleGenerator) {
		VerticalLayout wrapper = new VerticalLayout(component);
		wrapper.setWidth(100, Component.Unit.PERCENTAGE);
		wrapper.setComponentAlignment(component, alignment);
		if (withBorder) {
			styleGenerator.addStyle("layout-with-border", "border: 1px solid #d4d4d4; border-radius: 4px;", wrapper);
		}
		return wrapper;
	}

	public void alignButtonIconAndCaptionLeft(Button button, StyleGenerator styleGenerator) {
		styleGenerator.addStyle("button-align-left", "text-align: left;", button);
	}

	public SearchButton createSearchButtonLink(EventBus eventBus, Object event) {
		SearchButton button = new SearchButton(eventBus, (String) null, event, false);
		button.addStyleName(ValoTheme.BUTTON_LINK);
		return button;
	}

	public DeleteButton createDeleteButtonLink(EventBus eventBus, Object event) {
		DeleteButton button = new DeleteButton(eventBus, null, event);
		button.addStyleName(ValoTheme.BUTTON_LINK);
		return button;
	}

	public Label createHorizontalRuleLabel() {
		Label label = new Label("<hr/>", ContentMode.HTML);
		label.setWidth(100, Component.Unit.PERCENTAGE);
		return label;
	}

	public Label createHorizontalSpacer(int widthInPixels) {
		Label spacer = new Label();
		spacer.setWidth(widthInPixels, Component.Unit.PIXELS);
		return spacer;
	}

	public Label createVerticalSpacer(int heightInPixels) {
		Label spacer = new Label();
		spacer.setHeight(heightInPixels, Component.Unit.PIXELS);
		return spacer;
	}

	public void markInputRequiredForComponent(Component component) {
		if (component instanceof AbstractField) {
			((AbstractField<?>) component).setRequired(true);
		}
	}

	public void setWidthToComponents(int widthInPercent, Component... components) {
		for (Component component : components) {
			component.setWidth(widthInPercent, Component.Unit.PERCENTAGE);
		}
	}

	/** The request's own parameters, without the ones Vaadin adds (v-...); of a repeated one the first value. */
	public Map<String, String> getAllCustomURLParameters(VaadinRequest request) {
		Map<String, String> parameters = new LinkedHashMap<>();
		request.getParameterMap().forEach((name, values) -> {
			if (!name.startsWith("v-") && values.length > 0) {
				parameters.put(name, values[0]);
			}
		});
		return parameters;
	}

	public void showPage(String url) {
		Page.getCurrent().open(url, "_blank");
	}

	public void redirectToUrl(String url) {
		Page.getCurrent().setLocation(url);
	}

	/**
	 * The page is written by the browser window itself once the client has handled this response:
	 * run from the client's own frame during the first request, document.open removes that frame
	 * and the write never happens.
	 */
	public void replaceCurrentPageWithNewHtmlContent(String htmlContent) {
		String write = "document.open(); document.write(" + Json.create(htmlContent).toJson() + "); document.close();";
		JavaScript.getCurrent().execute("window.top.setTimeout(" + Json.create(write).toJson() + ", 0);");
	}

	public void closeWindow() {
		JavaScript.getCurrent().execute("window.close();");
	}
}
