package si.galsavo.webcommon.utils.base;

public class TablePropertyParams {
}
