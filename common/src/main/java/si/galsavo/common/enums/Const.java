package si.galsavo.common.enums;

public class Const {
}
