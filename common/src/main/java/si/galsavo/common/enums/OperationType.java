package si.galsavo.common.enums;

public enum OperationType {
}
