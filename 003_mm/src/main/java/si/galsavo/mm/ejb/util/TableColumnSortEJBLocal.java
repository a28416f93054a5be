package si.galsavo.mm.ejb.util;

import javax.ejb.Local;

import si.galsavo.mm.entities.Nnprivez;
import si.galsavo.mm.utils.data.MarinaProxy;

@Local
public interface TableColumnSortEJBLocal {

	String getOrderByClauseForTable(MarinaProxy marinaProxy, String value, String entityPrefix, String value2, Class<Nnprivez> classValue);
}
