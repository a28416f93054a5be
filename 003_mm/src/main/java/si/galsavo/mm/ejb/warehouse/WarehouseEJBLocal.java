/*
 * Local contract for warehouse stock closure: recalculating stock for all warehouses or for one,
 * refusing document dates before the start date, and finding the default warehouse and its start
 * date.
 */
package si.galsavo.mm.ejb.warehouse;

import java.time.LocalDate;
import java.util.List;

import javax.ejb.Local;

import si.galsavo.mm.utils.data.MarinaProxy;

@Local
public interface WarehouseEJBLocal {

	void calculateWarehouseAutoClosure(MarinaProxy marinaProxy);

	void calculateWarehouseClosureInPeriod(MarinaProxy marinaProxy, LocalDate dateFrom, String idLokacija, Long idArtikel, LocalDate dateTo);

	void checkWarehouseClosureOnDateForIssuesAndReceiptsByMaterialList(MarinaProxy marinaProxy, LocalDate date, List<Long> idArtikelList);

	String getDefaultWarehouseId();

	LocalDate getWarehouseStartDate(MarinaProxy marinaProxy, String idLokacija);
}
