package si.galsavo.webmobilecommon.uiutils.common;

public class CommonButtonsLayoutMobile {
}
