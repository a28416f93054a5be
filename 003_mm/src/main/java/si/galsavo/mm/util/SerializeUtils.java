package si.galsavo.mm.util;

public class SerializeUtils {
}
