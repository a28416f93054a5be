package si.galsavo.webcommon.uiutils.button;

public class ControlButton {
}
