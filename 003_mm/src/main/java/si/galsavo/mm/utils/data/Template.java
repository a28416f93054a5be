package si.galsavo.mm.utils.data;

public interface Template {
}
