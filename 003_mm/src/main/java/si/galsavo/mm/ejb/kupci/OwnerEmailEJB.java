/*
 * Reads the e-mails sent to and received from owners (the VKupciEmail view).
 */
package si.galsavo.mm.ejb.kupci;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;

import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.VKupciEmail;

@Stateless
@LocalBean
public class OwnerEmailEJB implements OwnerEmailEJBLocal {

	@EJB
	private UtilsEJBLocal utilsEJB;

	@Override
	public List<VKupciEmail> getVKupciEmailFilterResultList(Locale locale, int number, int number2, VKupciEmail kupciEmailFilterData,
			LinkedHashMap<String, Boolean> propSortStates) {
		// number and number2 go to the shared filter helper as its first two arguments, which the
		// interface names startPosition and maxResult. The field name id, typed Long, is passed
		// with the filter data and the sort map.
		return utilsEJB.getCommonFilterResultList(number, number2, VKupciEmail.class, kupciEmailFilterData, "id", Long.class, propSortStates);
	}
}
