/*
 * Local contract for scaling image bytes down to configured size limits.
 */
package si.galsavo.mm.ejb.util;

import javax.ejb.Local;

@Local
public interface ImageEJBLocal {

	byte[] resizeImageByteData(byte[] datoteka, String koncnica);
}
