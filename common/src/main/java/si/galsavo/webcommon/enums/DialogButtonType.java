package si.galsavo.webcommon.enums;

public enum DialogButtonType {
}
