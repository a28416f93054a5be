/*
 * Local contract that prepares an unsaved UserShortcut for a view, named by the caller and owned
 * by them.
 */
package si.galsavo.mm.ejb.user;

import javax.ejb.Local;

import si.galsavo.mm.entities.UserShortcut;
import si.galsavo.mm.enums.MarinaViewType;
import si.galsavo.mm.utils.data.MarinaProxy;

@Local
public interface UserShortcutEJBLocal {
	UserShortcut createUserShortcutWithParametersForMarinaView(MarinaProxy marinaProxy, MarinaViewType marinaViewType, String name);
}
