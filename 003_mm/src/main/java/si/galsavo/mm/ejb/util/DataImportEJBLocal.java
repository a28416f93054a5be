/*
 * Local business interface through which a marina's text lines, given as a list, are imported.
 */
package si.galsavo.mm.ejb.util;

import java.util.List;

import javax.ejb.Local;

import si.galsavo.mm.utils.data.MarinaProxy;

@Local
public interface DataImportEJBLocal {

	void importDataFromAsciiFile(MarinaProxy marinaProxy, List<String> lines, String param2);
}
