/*
 * Declares the local contract for owner bank accounts (RacuniKupcev): creating, updating and
 * deleting them, finding them by owner, account number or hash, picking company and preferred
 * owner accounts, and preparing and authorizing direct debit. Some lookups return the RacuniKupcev
 * entity and others the VRacuniKupcev view type. A count method and a page method share the same
 * view filter.
 */
package si.galsavo.mm.ejb.kupci;

import java.util.LinkedHashMap;
import java.util.List;

import javax.ejb.Local;

import si.galsavo.mm.entities.Kupci;
import si.galsavo.mm.entities.RacuniKupcev;
import si.galsavo.mm.entities.VRacuniKupcev;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.utils.data.MarinaProxy;

@Local
public interface OwnerAccountEJBLocal {

	/**
	 * Returns a Long for the inserted record, while update and delete return nothing and delete
	 * takes only the record id.
	 */
	Long insertRacuniKupcev(MarinaProxy marinaProxy, RacuniKupcev neting);

	void setDefaultRacuniKupcevValues(MarinaProxy marinaProxy, RacuniKupcev racunKupca);

	void updateRacuniKupcev(MarinaProxy marinaProxy, RacuniKupcev racunKupca);

	void deleteRacuniKupcev(MarinaProxy marinaProxy, Long selectedRecordId);

	RacuniKupcev getRacuniKupcevByIdLastnikaAndStRacuna(Long lastnikId, String accountNumber);

	RacuniKupcev getAccountForOwnerByIdHash(String idHash);

	RacuniKupcev getAccountByAccountNumber(String accountNumber);

	List<RacuniKupcev> getCompanyBankAccounts(MarinaProxy marinaProxy);

	Long getAccountIdForCompany(MarinaProxy marinaProxy, String accountNumber);

	List<RacuniKupcev> getAllAccountsForOwner(Long idLastnika);

	Long getAccountIdForOwner(Long idLastnika, String accountNumber);

	List<RacuniKupcev> getDirectDebitAccountsForOwner(Long idLastnika);

	List<RacuniKupcev> getAuthorizedDirectDebitAccountsForOwner(Long idLastnika);

	List<VRacuniKupcev> getAccountsForOwner(MarinaProxy marinaProxy, Long idLastnika, String itemToExclude, LinkedHashMap<String, Boolean> mapCurrentSort);

	VRacuniKupcev getCompanyDefaultBankAccount(MarinaProxy marinaProxy);

	/**
	 * Same lookup as the overload above, but it also receives an owner Kupci.
	 */
	VRacuniKupcev getCompanyDefaultBankAccount(MarinaProxy marinaProxy, Kupci lastnik);

	VRacuniKupcev getFirstPreferredAccountForOwner(MarinaProxy marinaProxy, Long idLastnika);

	VRacuniKupcev getFirstPrefferedAuthorizedDirectDebitAccountForOwner(MarinaProxy marinaProxy, Long idLastnika);

	VRacuniKupcev getPayToRefundAccountForOwner(MarinaProxy marinaProxy, Long ownerId);

	/**
	 * Takes an account id in addition to the owner and returns the count as a Long.
	 */
	Long countPreferredAccountsForOwner(MarinaProxy marinaProxy, Long idLastnika, Long accountId);

	Long getRacuniKupcevFilterResultsCount(MarinaProxy marinaProxy, VRacuniKupcev filterEntity);

	/**
	 * startPosition and maxResult page the same filtered rows that the count method above counts;
	 * sortFields keeps its keys in insertion order.
	 */
	List<VRacuniKupcev> getRacuniKupcevFilterResultList(MarinaProxy marinaProxy, int startPosition, int maxResult, VRacuniKupcev filterEntity,
			LinkedHashMap<String, Boolean> sortFields);

	/**
	 * Declares CheckException, as does the direct debit pre-check below, so both report failed
	 * checks as checked exceptions rather than return values.
	 */
	void checkAndInsertOrUpdateRacuniKupcev(MarinaProxy marinaProxy, RacuniKupcev racuniKupcev) throws CheckException;

	void performChecksBeforeDirectDebitSetupForOwner(MarinaProxy marinaProxy, Kupci ownerData) throws CheckException;

	void authorizeOwnerAccountForDirectDebit(MarinaProxy marinaProxy, Long selectedRecordId);

}
