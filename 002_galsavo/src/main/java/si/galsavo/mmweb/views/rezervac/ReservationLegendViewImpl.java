/*
 * Shows the timeline legend as a window of columns, one per section, each headed by its caption in
 * bold. Each addContentFor method makes a section's column and files it in an EnumMap by type.
 * addCustomField and addLabel look up the column of the given section there and add one label to
 * it.
 */
package si.galsavo.mmweb.views.rezervac;

import com.google.common.eventbus.EventBus;
import com.vaadin.shared.ui.label.ContentMode;
import com.vaadin.ui.Label;
import com.vaadin.ui.VerticalLayout;

import java.util.EnumMap;
import java.util.Map;
import java.util.Objects;

import si.galsavo.mmweb.data.ProxyViewData;
import si.galsavo.mmweb.views.base.BaseViewWindowImpl;
import si.galsavo.mmweb.views.rezervac.ReservationLegendPresenter.LegendSectionType;
import si.galsavo.webcommon.enums.CommonStyleType;

/** The legend window: a column per section, each entry a label in the colours it stands for. */
public class ReservationLegendViewImpl extends BaseViewWindowImpl implements ReservationLegendView {

	private static final long serialVersionUID = 1L;

	/**
	 * Filled by addSection. Adding the same section type twice replaces the map entry but leaves
	 * the earlier column in the window, and later entries go to the new column.
	 */
	private final Map<LegendSectionType, VerticalLayout> sections = new EnumMap<>(LegendSectionType.class);

	public ReservationLegendViewImpl(EventBus presenterEventBus, ProxyViewData proxy) {
		super(presenterEventBus, proxy, false);
	}

	@Override
	public void setViewCaption(String caption) {
		setCaption(caption);
	}

	@Override
	public void addContentForReservationData(String caption) {
		addSection(LegendSectionType.RESERVATION, caption);
	}

	@Override
	public void addContentForBerthData(String caption) {
		addSection(LegendSectionType.BERTH, caption);
	}

	@Override
	public void addContentForFinancialData(String caption) {
		addSection(LegendSectionType.FINANCIAL, caption);
	}

	private void addSection(LegendSectionType section, String caption) {
		// The caption is rendered as HTML inside bold tags.
		VerticalLayout sectionLayout = new VerticalLayout(new Label("<b>" + caption + "</b>", ContentMode.HTML));
		sectionLayout.setSpacing(true);
		sections.put(section, sectionLayout);
		getLayout().addComponent(sectionLayout);
	}

	@Override
	public void addCustomField(LegendSectionType section, String value, String foregroundColorHex, String backgroundColorHex) {
		Label label = new Label(value);
		label.setWidth(300, Unit.PIXELS);
		// CSS built from the two colours, leaving out each part that is null and always adding the
		// padding. For example, foreground "#000" with a null background gives "color:
		// #000;padding: 2px 6px;".
		String css = (Objects.isNull(foregroundColorHex) ? "" : "color: " + foregroundColorHex + ";")
				+ (Objects.isNull(backgroundColorHex) ? "" : "background-color: " + backgroundColorHex + ";") + "padding: 2px 6px;";
		// The style name is the CSS's hash in hex, so entries with the same colours get the same
		// name.
		getProxy().getStyleGenerator().addStyle("legend-" + Integer.toHexString(css.hashCode()), css, label);
		sections.get(section).addComponent(label);
	}

	@Override
	public void addLabel(LegendSectionType section, String value, CommonStyleType style) {
		Label label = new Label(value);
		getProxy().getStyleGenerator().addStyle(style, label);
		sections.get(section).addComponent(label);
	}
}
