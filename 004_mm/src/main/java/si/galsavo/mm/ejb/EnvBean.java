/*
 * Exposes two static application-wide values: a version text and a database number.
 */
package si.galsavo.mm.ejb;

/**
 * Application level parameters.
 * 
 */
public class EnvBean {

	public static String version = "20.0.425";
	
	public static long database_version = 2295L;

}
