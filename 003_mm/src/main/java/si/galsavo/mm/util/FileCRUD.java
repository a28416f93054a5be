package si.galsavo.mm.util;

public class FileCRUD {
}
