// Stand-in for TouchKit's TabBarView (TouchKit is not served): a plain Vaadin 7 tab sheet.
package com.vaadin.addon.touchkit.ui;

import com.vaadin.ui.TabSheet;

public class TabBarView extends TabSheet {

	private static final long serialVersionUID = 1L;
}
