/*
 * Local view of the card bean, covering cards and card types with insert, update, a checked
 * insert-or-update, a filter count with its matching paged and sorted list, and lookups by serial
 * number, service code and service import type. Card deactivation is offered after a deposit
 * closure and for invoice overdues.
 */
package si.galsavo.mm.ejb.sifranti;

import java.util.LinkedHashMap;
import java.util.List;

import javax.ejb.Local;

import si.galsavo.mm.entities.Ncard;
import si.galsavo.mm.entities.NcardType;
import si.galsavo.mm.entities.ServiceImportType;
import si.galsavo.mm.entities.VNcard;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mm.utils.data.MarinaProxy;

@Local
public interface CardEJBLocal {

	Long insertNcard(MarinaProxy marinaProxy, Ncard card);

	void setDefaultNcardValues(MarinaProxy marinaProxy, Ncard ncard);

	/**
	 * Card updates and the checked card save may throw IrmException, while the checked card type
	 * save below throws CheckException instead.
	 */
	void updateNcard(MarinaProxy marinaProxy, Ncard card) throws IrmException;

	Long getNcardFilterResultsCount(MarinaProxy marinaProxy, VNcard cardFilterData);

	/**
	 * Pairs with the count method above: the same filter object, plus a start index, a row count
	 * and sort states mapping property names to ascending or descending.
	 */
	List<VNcard> getNcardFilterResultList(MarinaProxy marinaProxy, int startIndex, int count, VNcard cardFilterData, LinkedHashMap<String, Boolean> propSortStates);

	void checkAndInsertOrUpdateNcard(MarinaProxy marinaProxy, Ncard card) throws IrmException;

	String getServiceCodeFromNCard(Long ncardId);

	Ncard getActiveCardBySerialNumber(String serialNumber);

	void deactivateCardAfterDepositClosure(MarinaProxy marinaProxy, Long ncardId) throws IrmException;

	void deactivateCardsForInvoiceOverdues(MarinaProxy marinaProxy);

	Long insertNcardType(MarinaProxy marinaProxy, NcardType ncardType);

	void updateNcardType(MarinaProxy marinaProxy, NcardType ncardType);

	void markNcardTypeAsDeleted(MarinaProxy marinaProxy, Long id);

	Long getNcardTypeFilterResultsCount(MarinaProxy marinaProxy, NcardType cardTypeFilterData);

	List<NcardType> getNcardTypeFilterResultList(MarinaProxy marinaProxy, int startIndex, int count, NcardType cardTypeFilterData, LinkedHashMap<String, Boolean> propSortStates);

	void checkAndInsertOrUpdateNcardType(MarinaProxy marinaProxy, NcardType ncardType) throws CheckException;

	List<NcardType> getNcardTypesByServiceImportType(ServiceImportType.Type serviceImportType);

	List<NcardType> getNcardTypesByServiceCode(String serviceCode);
}
