package si.galsavo.common.interfaces;

public interface DateTimeFromSettable {
}
