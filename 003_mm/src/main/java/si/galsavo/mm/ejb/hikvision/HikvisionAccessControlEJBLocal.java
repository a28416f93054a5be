/*
 * Declares the local view of HikvisionAccessControlEJB's two checks.
 */
package si.galsavo.mm.ejb.hikvision;

import javax.ejb.Local;

@Local
public interface HikvisionAccessControlEJBLocal {

	boolean hasCardChildData(Long ncard);

	boolean hasHikvisionAccessControl();
}
