// Stand-in for TouchKit's VerticalComponentGroup (TouchKit is not served): a plain Vaadin 7 vertical layout.
package com.vaadin.addon.touchkit.ui;

import com.vaadin.ui.VerticalLayout;

public class VerticalComponentGroup extends VerticalLayout {

	private static final long serialVersionUID = 1L;

	public VerticalComponentGroup() {
		setSpacing(true);
	}
}
