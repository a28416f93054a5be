/*
 * Local EJB contract for the rules that map bookkeeping cases to accounts. PravilaKnjizenja are
 * looked up by pogoj conditions and a location. BookkeepingRules are keyed by AccountType,
 * nnlocationId, data and one or two conditions. PravilaRazmejitve are found by saldkont, by
 * service or temgru for a year and month, or for everything else. Account lookups return the
 * account code as a String, while the Rule lookups return the whole BookkeepingRules. Many methods
 * are overloads whose shorter forms leave out condition2, data or a boolean flag (isContraAccount,
 * returnWithoutData, strict).
 */
package si.galsavo.mm.ejb.bookkeeping;

import java.util.List;

import javax.ejb.Local;

import si.galsavo.mm.entities.BookkeepingRules;
import si.galsavo.mm.entities.PravilaKnjizenja;
import si.galsavo.mm.entities.PravilaRazmejitve;
import si.galsavo.mm.entities.Saldkont;
import si.galsavo.mm.enums.AccountType;
import si.galsavo.mm.utils.data.GeneralAccountsData;
import si.galsavo.mm.utils.data.MarinaProxy;

@Local
public interface BookkeepingRulesEJBLocal {

	void insertOrUpdatePravilaKnjizenja(MarinaProxy marinaProxy, PravilaKnjizenja pravilaKnjizenja);

	PravilaKnjizenja getPravilaKnjizenja(MarinaProxy marinaProxy, String pogoj, String pogoj1, Long locationId);

	PravilaKnjizenja getPravilaKnjizenja(MarinaProxy marinaProxy, String pogoj, String pogoj1, String pogoj2, Long locationId);

	void insertOrUpdateBookkeepingRules(MarinaProxy marinaProxy, BookkeepingRules bookkeepingRules);

	/**
	 * Two overloads take the rule fields one by one, with one or two conditions and a
	 * contraAccount; a third takes a ready BookkeepingRules object.
	 */
	void checkAndInsertOrUpdateBookkeepingRules(MarinaProxy marinaProxy, AccountType type, Long nnlocationId, String account, String accountForeign, String description, String data, String condition, String contraAccount);

	void checkAndInsertOrUpdateBookkeepingRules(MarinaProxy marinaProxy, AccountType type, Long nnlocationId, String account, String accountForeign, String description, String data, String condition1, String condition2, String contraAccount);

	void checkAndInsertOrUpdateBookkeepingRules(MarinaProxy marinaProxy, BookkeepingRules bookkeepingRules);

	void deleteBookkeepingRules(MarinaProxy marinaProxy, Long idBookkeepingRules);

	/**
	 * Takes every lookup key at once; the getAccountByType and getAccountByTypeAndData overloads
	 * below take subsets of the same keys and flag.
	 */
	String getAccountFromAllConditions(Long nnlocationId, AccountType type, String data, String condition1, String condition2, boolean isContraAccount);

	String getAccountByType(Long nnlocationId, AccountType type, String condition1);

	String getAccountByType(Long nnlocationId, AccountType type, String condition1, String condition2);

	String getContraAccountByType(Long nnlocationId, AccountType type, String condition1);

	BookkeepingRules getRuleByType(Long nnlocationId, AccountType type, String condition1, String condition2);

	String getAccountByTypeAndData(Long nnlocationId, AccountType type, String data, String condition1);

	String getAccountByTypeAndData(Long nnlocationId, AccountType type, String data, String condition1, String condition2);

	String getContraAccountByTypeAndData(Long nnlocationId, AccountType type, String data, String condition1);

	String getAccountByTypeAndData(Long nnlocationId, AccountType type, String data, String condition1, String condition2, boolean isContraAccount);

	BookkeepingRules getRuleByTypeAndData(Long nnlocationId, AccountType type, String data, String condition1);

	BookkeepingRules getRuleByTypeAndData(Long nnlocationId, AccountType type, String data, String condition1, boolean returnWithoutData);

	BookkeepingRules getRuleByTypeAndData(Long nnlocationId, AccountType type, String data, String condition1, String condition2, boolean returnWithoutData);

	BookkeepingRules getRuleByTypeAndLocation(Long nnlocationId, AccountType type, String condition1, String condition2);

	/**
	 * Only these two location lookups take a strict flag; getRuleByTypeAndLocation above has none.
	 */
	BookkeepingRules getRuleByTypeAndDataAndLocation(Long nnlocationId, AccountType type, String data, String condition1, boolean strict);

	BookkeepingRules getRuleByTypeAndDataAndLocation(Long nnlocationId, AccountType type, String data, String condition1, String condition2, boolean strict);

	void checkSaldkontProfitCenter(Saldkont saldkont, Long nnlocationId, AccountType type, String data, String condition1);

	/**
	 * The razmejitev calls key on saldkont as a String, not on a Saldkont entity, unlike
	 * checkSaldkontProfitCenter just above.
	 */
	String getAccountFromPravilaRazmejitveBySaldkont(String saldkont);

	boolean existsPravilaRazmejitveBySaldkont(String saldkont);

	List<PravilaRazmejitve> getPravilaRazmejitveForSaldkont(String saldkont);

	/**
	 * The service, temgru and other lookups take year and month as ints, so a rule is picked for
	 * one calendar month.
	 */
	PravilaRazmejitve getPravilaRazmejitveForService(String serviceCode, int year, int month);

	PravilaRazmejitve getPravilaRazmejitveForTemgru(String temgru, int year, int month);

	PravilaRazmejitve getPravilaRazmejitveForOther(int year, int month);

	void updateOrInsertPravilaRazmejitveForService(MarinaProxy marinaProxy, String serviceCode, String account);

	String getTemgruForService(String storitev);

	/**
	 * Customer, record and contra accounts can be read straight from a Saldkont record;
	 * getRecordAccount also has a form keyed by location and vrstaRacuna.
	 */
	String getCustomersAccount(MarinaProxy marinaProxy, Saldkont record);

	String getPaymentAccount(MarinaProxy marinaProxy, Long nnlocationId, String idCards);

	String getRecordAccount(MarinaProxy marinaProxy, Long nnlocationId, String vrstaRacuna);

	String getRecordAccount(MarinaProxy marinaProxy, Saldkont record);

	String getRecordContraAccount(MarinaProxy marinaProxy, Saldkont record);

	String getIncomeAccount(MarinaProxy marinaProxy, Long nnlocationId, String serviceCode, Long idArtikel);

	/**
	 * Write and read halves for GeneralAccountsData: the save goes into bookkeeping rules with the
	 * proxy, the read needs only a location id.
	 */
	void saveGeneralAccountsDataToBookkeepingRules(MarinaProxy marinaProxy, GeneralAccountsData generalAccountData);

	GeneralAccountsData getGeneralAccountsData(Long locationId);
}
