package si.galsavo.webcommon.enums;

public enum ThemeResourceType {
}
