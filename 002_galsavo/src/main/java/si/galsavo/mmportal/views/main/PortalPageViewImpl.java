/*
 * Renders a link page as a form: the caption label on top, then sections, fields, HTML labels and
 * the confirm button in the order the presenter adds them. Fields are kept by id in insertion
 * order, so getFieldValues can return each id's value, turning dates into LocalDate and blank text
 * into null. The confirm button posts a ButtonConfirmClickedEvent on the page's bus, and warnings
 * and infos go to the window manager with the same bus.
 */
package si.galsavo.mmportal.views.main;

import com.google.common.eventbus.EventBus;
import com.vaadin.shared.ui.label.ContentMode;
import com.vaadin.ui.AbstractField;
import com.vaadin.ui.Button;
import com.vaadin.ui.CustomComponent;
import com.vaadin.ui.DateField;
import com.vaadin.ui.FormLayout;
import com.vaadin.ui.Label;
import com.vaadin.ui.TextField;
import com.vaadin.ui.themes.ValoTheme;

import java.time.LocalDate;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import si.galsavo.common.utils.DateUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.mmweb.data.ProxyViewData;
import si.galsavo.webcommon.events.base.ButtonConfirmClickedEvent;

/** The portal page as a plain form: a caption, the fields in the order given and the confirm below them. */
public class PortalPageViewImpl extends CustomComponent implements PortalPageView {

	private static final long serialVersionUID = 1L;

	/**
	 * Package-visible so that FirstViewImpl can hand this page's bus to the presenter it builds.
	 */
	final EventBus presenterEventBus;
	private final ProxyViewData proxy;
	private final Label captionLabel = new Label();
	private final FormLayout layout = new FormLayout(captionLabel);
	/**
	 * Insertion order keeps getFieldValues in the order the fields were added. A second field
	 * under the same id replaces the first in this map, while both stay on screen.
	 */
	private final Map<String, AbstractField<?>> fields = new LinkedHashMap<>();
	private Button confirmButton;

	public PortalPageViewImpl(EventBus presenterEventBus, ProxyViewData proxy) {
		this.presenterEventBus = presenterEventBus;
		this.proxy = proxy;
		captionLabel.addStyleName(ValoTheme.LABEL_H2);
		layout.setMargin(true);
		setCompositionRoot(layout);
	}

	@Override
	public void setViewCaption(String caption) {
		captionLabel.setValue(caption);
	}

	@Override
	public void addSectionCaption(String caption) {
		Label label = new Label(caption);
		label.addStyleName(ValoTheme.LABEL_H3);
		layout.addComponent(label);
	}

	@Override
	public void addTextField(String id, String caption, String value) {
		// A null value starts the field empty.
		TextField field = new TextField(caption, StringUtils.emptyIfNull(value));
		field.setWidth(100, Unit.PERCENTAGE);
		add(id, field);
	}

	@Override
	public void addDateField(String id, String caption, LocalDate value) {
		// The stored java.util.Date comes back as a LocalDate through getFieldValues.
		DateField field = new DateField(caption, DateUtils.convertLocalDateToDate(value));
		field.setDateFormat("dd.MM.yyyy");
		add(id, field);
	}

	private void add(String id, AbstractField<?> field) {
		fields.put(id, field);
		layout.addComponent(field);
	}

	@Override
	public void addHtmlContent(String html) {
		layout.addComponent(new Label(html, ContentMode.HTML));
	}

	@Override
	public void addConfirmButton(String caption) {
		confirmButton = new Button(caption, event -> presenterEventBus.post(new ButtonConfirmClickedEvent()));
		confirmButton.addStyleName(ValoTheme.BUTTON_PRIMARY);
		layout.addComponent(confirmButton);
	}

	@Override
	public void setConfirmButtonVisible(boolean visible) {
		// Does nothing until addConfirmButton has run.
		if (Objects.nonNull(confirmButton)) {
			confirmButton.setVisible(visible);
		}
	}

	@Override
	public Map<String, Object> getFieldValues() {
		Map<String, Object> values = new LinkedHashMap<>();
		fields.forEach((id, field) -> {
			Object value = field.getValue();
			// A date becomes a LocalDate, and blank text such as "  " becomes null. Text like
			// "abc" stays "abc", and any other value passes unchanged.
			values.put(id, value instanceof java.util.Date ? DateUtils.convertDateToLocalDate((java.util.Date) value)
					: value instanceof String && StringUtils.isBlank((String) value) ? null : value);
		});
		return values;
	}

	@Override
	public void showWarning(String warning) {
		proxy.getWindowManager().showWarning(presenterEventBus, warning);
	}

	@Override
	public void showInfo(String info) {
		proxy.getWindowManager().showInfo(presenterEventBus, info);
	}
}
