package si.galsavo.webmobilecommon.uiutils.common;

import si.galsavo.webcommon.uiutils.common.BasicCheckBox;

/** The on/off switch of the mobile forms; a check box stands in for the touch switch. */
public class BasicSwitch extends BasicCheckBox {

	private static final long serialVersionUID = 1L;

	public BasicSwitch(String caption, Class<?> modelClass, Object trueValue, Object falseValue) {
		super(caption, modelClass, trueValue, falseValue);
		addStyleName("switch");
	}
}
