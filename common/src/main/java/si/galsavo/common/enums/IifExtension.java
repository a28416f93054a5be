package si.galsavo.common.enums;

public enum IifExtension {
}
