/*
 * Checks how MarinaProxy reports the caller and application from its constructors and setters, and
 * which rights it grants, without a container.
 */
package si.galsavo.mm.utils.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.Locale;

import org.junit.jupiter.api.Test;

import si.galsavo.mm.entities.Kupci;
import si.galsavo.mm.entities.Nnaplication;
import si.galsavo.mm.entities.Nuser;
import si.galsavo.mm.enums.ActSfapp;
import si.galsavo.mm.enums.RightsPravica;

class MarinaProxyTest {

	@Test
	void knowsItsCallerPerApplication() {
		MarinaProxy portal = new MarinaProxy(null, Locale.ENGLISH, ActSfapp.MARINA_MASTER_PORTAL);
		portal.setNuser(new Nuser());
		// On the portal, an Nuser alone leaves the user unknown.
		assertTrue(portal.isUserUnknown());
		portal.setKupci(new Kupci());
		// Setting a Kupci is what makes the portal user known.
		assertFalse(portal.isUserUnknown());
		MarinaProxy office = new MarinaProxy("ANA", Locale.ENGLISH);
		// The two-argument constructor starts with no user and no location and runs in the
		// foreground.
		assertTrue(office.isUserUnknown() && office.isLocationUnknown() && office.isForeground());
		office.setLocationId(3L);
		// The copy keeps the location id and, as the next line shows, belongs to the Marina Master
		// application with English.
		MarinaProxy copy = new MarinaProxy(office);
		assertTrue(copy.isLocationKnown() && copy.isMarinaMaster() && copy.isEnglishLanguage());
		// A proxy of the SYSTEM application is not in the foreground.
		assertFalse(new MarinaProxy("TIMER", Locale.ENGLISH, ActSfapp.SYSTEM).isForeground());
		assertEquals(Nnaplication.NnaplicationType.MARINA_MASTER_PORTAL, portal.getApplicationType());
	}

	@Test
	void grantsOnlyLoadedRights() {
		MarinaProxy proxy = new MarinaProxy("ANA", Locale.ENGLISH);
		// No right is granted before a set of codes is loaded.
		assertFalse(proxy.doesUserHaveRight(RightsPravica.STORNO));
		proxy.setRightsSetForUser(Collections.singleton(RightsPravica.STORNO.getCode()));
		assertTrue(proxy.doesUserHaveRight(RightsPravica.STORNO));
		// Only codes in the loaded set count, so FINANCE is still refused.
		assertFalse(proxy.doesUserHaveRight(RightsPravica.FINANCE));
	}

}
