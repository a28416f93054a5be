package si.galsavo.common.interfaces;

public interface TimeFromSettable {
}
