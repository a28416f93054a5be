/*
 * Declares a local EJB view whose single generic method returns a value typed by the class it is
 * given.
 */
package si.galsavo.mm.ejb.sifranti;

import javax.ejb.Local;

import si.galsavo.mm.entities.DuplicateCheck;

@Local
public interface DuplicateCheckEJBLocal {

	<T> T getObjectDuplicateByDuplicateCheck(DuplicateCheck duplicateCheck, Class<T> classValue, T object);
}
