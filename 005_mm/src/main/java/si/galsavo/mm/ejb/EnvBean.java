package si.galsavo.mm.ejb;

public class EnvBean {
    public static String version = "20.0.393";
    /**
     * Both fields are public static and not final, so any code may reassign them.
     */
    public static long database_version = 2278;
}
