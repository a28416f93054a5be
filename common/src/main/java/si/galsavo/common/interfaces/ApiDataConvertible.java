package si.galsavo.common.interfaces;

public interface ApiDataConvertible<T> {
}
