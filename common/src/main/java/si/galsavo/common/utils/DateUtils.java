package si.galsavo.common.utils;

public class DateUtils {
}
