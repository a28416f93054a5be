package si.galsavo.mmrest.mades.services;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;

import si.galsavo.mm.ejb.nav.ImportLinksEJBLocal;
import si.galsavo.mm.entities.ImportLinks;

/**
 * The links between the records sent to or taken from NAV and their NAV keys, as ImportLinksEJB
 * keeps them.
 */
@Stateless
@LocalBean
public class NavImportLinksService {

	@EJB
	private ImportLinksEJBLocal importLinksEJB;

	public ImportLinks getByTableNameAndId(String tableName, Long id) {
		return importLinksEJB.getByTableNameAndId(tableName, id);
	}
}
