package si.galsavo.mmweb.uiutils.common;

import com.vaadin.server.Page;
import com.vaadin.ui.Component;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import si.galsavo.webcommon.enums.CommonStyleType;

/** Puts a style's CSS rule on the page the first time a component of the UI takes the style. */
public class StyleGenerator implements Serializable {

	private static final long serialVersionUID = 1L;

	private final Set<String> stylesOnPage = new HashSet<>();

	public void addStyle(String styleName, String css, Component component) {
		if (Objects.nonNull(Page.getCurrent()) && stylesOnPage.add(styleName)) {
			Page.getCurrent().getStyles().add("." + styleName + " {" + css + "}");
		}
		component.addStyleName(styleName);
	}

	public void addStyle(CommonStyleType style, Component component) {
		addStyle(style.getStyleName(), style.getCss(), component);
	}

	public void addStyle(Component component, CommonStyleType... styles) {
		for (CommonStyleType style : styles) {
			addStyle(style, component);
		}
	}

	/** Drops the styles the component had before. */
	public void setStyle(Component component, CommonStyleType style) {
		component.setStyleName(null);
		addStyle(style, component);
	}
}
