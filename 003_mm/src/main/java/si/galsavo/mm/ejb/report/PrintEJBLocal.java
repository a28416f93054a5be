/*
 * Declares the local view of the print translation lookups: a full filtered list, the default
 * report file name for a module and filter type, a paged and sorted list, and its count. In
 * PrintEJB, a negative start or size in the paged list turns paging off.
 */
package si.galsavo.mm.ejb.report;

import java.util.LinkedHashMap;
import java.util.List;

import javax.ejb.Local;

import si.galsavo.mm.entities.PrintModuli;
import si.galsavo.mm.entities.PrintPrevod;
import si.galsavo.mm.entities.VPrintPrevod;
import si.galsavo.mm.utils.data.MarinaProxy;

@Local
public interface PrintEJBLocal {

	List<VPrintPrevod> getAllPrintPrevodFilterResultList(MarinaProxy marinaProxy, VPrintPrevod printPrevodFilterData);

	String getDefaultReportFileNameByModuleIdAndFilterType(MarinaProxy marinaProxy, PrintModuli.PrintModuleId moduleId, PrintPrevod.FilterType filterType);

	List<VPrintPrevod> getPrintPrevodFilterResultList(MarinaProxy marinaProxy, int startPosition, int maxResult, VPrintPrevod filterData, LinkedHashMap<String, Boolean> sortFields);

	Long getPrintPrevodFilterResultsCount(MarinaProxy marinaProxy, VPrintPrevod printPrevodFilterData);
}
