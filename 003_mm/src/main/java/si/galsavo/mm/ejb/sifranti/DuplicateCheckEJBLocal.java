package si.galsavo.mm.ejb.sifranti;

import javax.ejb.Local;

import si.galsavo.mm.entities.DuplicateCheck;
import si.galsavo.mm.entities.Plovila;

@Local
public interface DuplicateCheckEJBLocal {

	Plovila getObjectDuplicateByDuplicateCheck(DuplicateCheck duplicateCheck, Class<Plovila> classValue, Plovila boat);
}
