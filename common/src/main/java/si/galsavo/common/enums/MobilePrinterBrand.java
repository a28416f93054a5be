package si.galsavo.common.enums;

public enum MobilePrinterBrand {
}
