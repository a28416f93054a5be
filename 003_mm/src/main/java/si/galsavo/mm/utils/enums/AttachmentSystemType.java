package si.galsavo.mm.utils.enums;

public enum AttachmentSystemType {
	;
}
