package si.galsavo.webcommon.uiutils.common;

public class BasicCheckBox {
}
