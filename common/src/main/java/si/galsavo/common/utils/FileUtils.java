package si.galsavo.common.utils;

public class FileUtils {
}
