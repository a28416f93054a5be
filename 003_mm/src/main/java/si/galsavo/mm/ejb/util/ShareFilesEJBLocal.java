/*
 * Local contract for making one file present and current both on this server and in the shared
 * folder.
 */
package si.galsavo.mm.ejb.util;

import javax.ejb.Local;

import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mm.utils.data.MarinaProxy;

@Local
public interface ShareFilesEJBLocal {

	void checkShareFilesCopy(MarinaProxy marinaProxy, String fileShareType, String fileName, String targetName) throws IrmException;
}
