package si.galsavo.webcommon.utils.base;

public class TableExtraColumn {
}
