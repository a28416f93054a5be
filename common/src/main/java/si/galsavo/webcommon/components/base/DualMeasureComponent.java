package si.galsavo.webcommon.components.base;

import com.vaadin.ui.Component;
import com.vaadin.ui.CustomComponent;
import com.vaadin.ui.HorizontalLayout;

/**
 * A measure entered in the marina's unit beside the same measure in the other unit (metres and
 * feet). The two components sit in one row, which this component wraps and captions.
 */
public class DualMeasureComponent extends CustomComponent {

	private static final long serialVersionUID = 1L;

	public DualMeasureComponent(String caption, Component primaryMeasureComponent, Component secondaryMeasureComponent) {
		HorizontalLayout layout = new HorizontalLayout(primaryMeasureComponent, secondaryMeasureComponent);
		layout.setSpacing(true);
		// the caption shows on this wrapper, not twice
		primaryMeasureComponent.setCaption(null);
		secondaryMeasureComponent.setCaption(null);
		setCaption(caption);
		setCompositionRoot(layout);
	}
}
