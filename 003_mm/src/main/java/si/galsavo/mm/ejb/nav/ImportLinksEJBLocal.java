/*
 * Declares the local EJB contract for ImportLinks records, which tie an internal Long key, an
 * external String key, a table name and optionally a record GUID. It also covers paged
 * VImportLinks listing, sending invoices and e-invoices, and confirming imports. The getOrInsert
 * calls, sending and import status updates declare IrmException.
 */
package si.galsavo.mm.ejb.nav;

import java.util.LinkedHashMap;
import java.util.List;

import javax.ejb.Local;

import si.galsavo.mm.entities.ImportLinks;
import si.galsavo.mm.entities.VImportLinks;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mm.utils.data.MarinaProxy;

@Local
public interface ImportLinksEJBLocal {
	
	boolean isOnlineDataExchange();
	
	/**
	 * Overloads differ only by key type: a String argument picks this one and a Long picks the
	 * next. A bare null literal matches both and fails to compile without a cast.
	 */
	ImportLinks getByTableNameAndId(String tableName, String extKey);
	
	ImportLinks getByTableNameAndId(String tableName, Long intKey);
	
	ImportLinks getByTableNameAndExtId(String tableName, String extKey);
	
	ImportLinks getByRecordGuid(String recordGuid);
	
	ImportLinks getOrInsertImportLinksRecord(String description, String role, Long intKey, String extKey,
			String extLink, String tableName) throws IrmException;
	
	/**
	 * Same as the previous overload plus recordGuid; the ByExtKey variant below omits intKey
	 * entirely.
	 */
	ImportLinks getOrInsertImportLinksRecord(String description, String role, Long intKey, String extKey,
			String extLink, String tableName, String recordGuid) throws IrmException;
	
	ImportLinks getOrInsertImportLinksRecordByExtKey(String description, String role, String extKey,
			String extLink, String tableName) throws IrmException;

	void updateImportLinksDescription(Long idLinks, String importDescription, String extRole, String extTableName);

	void updateImportLinksData(Long idLinks, String intImportText);
	
	void updateImportLinksIntKey(Long idLinks, String number, Long idKey, String extLink, String tableName);

	void updateImportLinksExtKey(Long idLinks, String extKey, String extRole, String intRole);
	
	void updateImportLinksExtKeyAndCreateDate(Long id, String extLink, String intRole, String intTable);

	
	void resetImportLinksCount(Long idLinks);
	
	/**
	 * Count and list take the same VImportLinks filter so the pager total matches the page.
	 */
	Long getImportLinksFilterResultsCount(MarinaProxy marinaProxy, VImportLinks filterVImportLinks);

	List<VImportLinks> getImportLinksFilterResultList(MarinaProxy marinaProxy, int first, int pageSize,
			VImportLinks filterVImportLinks, LinkedHashMap<String, Boolean> sortFieldAndOrderMap);
	
	// PRODAJA
	
	Long getNavReceipt() throws IrmException;
	
	/**
	 * sendInvoice also takes partId and idUser, while sendEInvoice needs only invoiceId.
	 */
	void sendInvoice(MarinaProxy marinaProxy, Long partId, Long invoiceId, Long idUser) throws IrmException;

	void sendEInvoice(MarinaProxy marinaProxy, Long invoiceId) throws IrmException;
	
	
	// UVOZ PODATKOV
	
	void confirmImportLinks(VImportLinks vImportLinks) throws IrmException;
	
	/**
	 * Takes no arguments and declares no checked exception.
	 */
	void createFirstLevelTimerForNavImport();
	
	void updateImportLinksToOk(VImportLinks vImportLinks) throws IrmException;
	
	/**
	 * Unlike updateImportLinksToOk, the error variant also takes a MarinaProxy.
	 */
	void updateImportLinksToError(MarinaProxy marinaProxy, VImportLinks vImportLinks) throws IrmException;
}
