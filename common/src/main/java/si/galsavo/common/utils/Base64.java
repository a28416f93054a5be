package si.galsavo.common.utils;

public class Base64 {
}
