package si.galsavo.mm.ejb.user;

import java.util.Objects;

import javax.ejb.LocalBean;
import javax.ejb.Stateless;

import si.galsavo.mm.entities.UserShortcut;
import si.galsavo.mm.enums.MarinaViewType;
import si.galsavo.mm.utils.data.MarinaProxy;

@Stateless
@LocalBean
public class UserShortcutEJB implements UserShortcutEJBLocal {

	// The shortcut is only prepared here: the view adds its filters and the user saves it on the form.
	@Override
	public UserShortcut createUserShortcutWithParametersForMarinaView(MarinaProxy marinaProxy, MarinaViewType marinaViewType, String name) {
		UserShortcut userShortcut = new UserShortcut();
		userShortcut.setUsername(marinaProxy.getUser());
		userShortcut.setName(name);
		userShortcut.setMarinaViewType(Objects.nonNull(marinaViewType) ? String.valueOf(marinaViewType.getCode()) : null);
		return userShortcut;
	}
}
