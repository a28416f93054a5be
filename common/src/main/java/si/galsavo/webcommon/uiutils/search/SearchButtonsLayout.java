package si.galsavo.webcommon.uiutils.search;

public class SearchButtonsLayout {
}
