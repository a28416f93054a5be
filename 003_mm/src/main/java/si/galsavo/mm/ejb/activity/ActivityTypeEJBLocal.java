/*
 * Local interface for looking up one activity type by its sifra.
 */
package si.galsavo.mm.ejb.activity;

import javax.ejb.Local;

import si.galsavo.mm.entities.NnactivityType;

@Local
public interface ActivityTypeEJBLocal {

	NnactivityType getActivityTypeBySifra(String sifra);
}
