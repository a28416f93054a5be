package si.galsavo.webcommon.components.base;

public class DualMeasureComponent {
}
