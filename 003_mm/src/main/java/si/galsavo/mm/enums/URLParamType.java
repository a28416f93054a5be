package si.galsavo.mm.enums;

public enum URLParamType {
	CONTRACT, SERVICE, WORK_ORDER;
}
