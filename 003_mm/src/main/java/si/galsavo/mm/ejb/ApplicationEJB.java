/*
 * Tells whether the installation runs as a yacht club, by mapping the program-type setting to
 * VrstaVerzije.
 */
package si.galsavo.mm.ejb;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;

import si.galsavo.mm.enums.VrstaVerzije;

@Stateless
@LocalBean
public class ApplicationEJB implements ApplicationEJBLocal {

	@EJB
	private SettingsEJBLocal settingsEJB;

	@Override
	public boolean isProgramTypeYachtClub() {
		// With reload false the value comes from the settings last loaded, once loaded.
		return VrstaVerzije.fromCode(settingsEJB.getProgramType(false)) == VrstaVerzije.YACHTCLUB;
	}
}
