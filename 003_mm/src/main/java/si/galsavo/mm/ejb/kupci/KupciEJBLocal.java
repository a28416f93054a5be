/*
 * Declares the local business contract for owner records (Kupci) and their view types. It covers
 * insert and update, validation, filtered paging, lookups by many different keys, joining owners,
 * and per-owner derived values such as phone numbers, reference numbers and currency rate data.
 * Many calls take a MarinaProxy first, while plain lookups such as those by user name, email, code
 * or hash take only the key. Filtered lists come as pairs of a count method and a page method over
 * the same filter entity, so a caller can size a pager from the count and then fetch pages with
 * that filter.
 */
package si.galsavo.mm.ejb.kupci;

import java.time.LocalDate;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.ejb.Local;

import si.galsavo.common.data.CurrencyRateData;
import si.galsavo.common.data.ListDataSource;
import si.galsavo.common.data.UserDecisions;
import si.galsavo.mm.entities.FormFieldProperty;
import si.galsavo.mm.entities.Kupci;
import si.galsavo.mm.entities.Nmape;
import si.galsavo.mm.entities.Saldkont;
import si.galsavo.mm.entities.VKupci;
import si.galsavo.mm.entities.VKupciPlovila;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mm.utils.data.MarinaProxy;
import si.galsavo.mm.utils.data.SortCriteria;

@Local
public interface KupciEJBLocal {

	Long insertKupci(MarinaProxy marinaProxy, Kupci kupci);

	String createOwnerHriCode(MarinaProxy marinaProxy, Kupci kupec, Date date);

	/**
	 * Unlike insertKupci, which returns a Long, this also takes a boat id and hands back a Kupci,
	 * so the caller gets an entity rather than an id.
	 */
	Kupci insertOwnerWithDuplicateCheck(MarinaProxy marinaProxy, Long boatId, Kupci kupci);

	/**
	 * Returns nothing, so any defaults reach the caller only through the Kupci passed in, which
	 * the local view shares by reference.
	 */
	void setDefaultOwnerValues(Kupci kupec);

	void updateKupci(MarinaProxy marinaProxy, Kupci kupci);

	void updateKupciWithTransaction(MarinaProxy marinaProxy, Kupci kupci);

	/**
	 * Takes the edited owner and the previous owner side by side, with an isInsert flag, the
	 * user's earlier answers in UserDecisions and the form's field properties; problems surface as
	 * an IrmException, not as a return value.
	 */
	void doCheckKupci(MarinaProxy marinaProxy, Kupci kupci, Kupci oldKupec, UserDecisions userDecisions, boolean isInsert, List<FormFieldProperty> formFieldProperties) throws IrmException;

	void checkKupciOriginatedFromExternalSource(MarinaProxy marinaProxy, Kupci kupci) throws CheckException;

	Long getKupciFilterResultsCount(MarinaProxy marinaProxy, Kupci kupci);

	/**
	 * startPosition and maxResult page the rows. sortFields maps a field name to a Boolean, and
	 * because it is a LinkedHashMap the keys keep the order in which they were put.
	 */
	List<Kupci> getKupciFilterResultList(MarinaProxy marinaProxy, int startPosition, int maxResult, Kupci kupciFilter, LinkedHashMap<String, Boolean> sortFields);

	Long getKupciPlovilaFilterResultsCount(MarinaProxy marinaProxy, VKupciPlovila filterKupciPlovila);

	List<VKupciPlovila> getKupciPlovilaFilterResultList(MarinaProxy marinaProxy, int startPosition, int maxResult, VKupciPlovila filterKupciPlovila, LinkedHashMap<String, Boolean> sortFields);

	VKupciPlovila getKupciPlovilaByIdLastnikaAndPlovilaId(Long idlastnika, Long plovilaID);

	Long getVKupciFilterResultsCount(MarinaProxy marinaProxy, VKupci filterVKupci);

	List<VKupci> getVKupciFilterResultList(MarinaProxy marinaProxy, int startPosition, int maxResult, VKupci filterVKupci, LinkedHashMap<String, Boolean> sortFields);

	/**
	 * Turns a name-to-Boolean sort map plus a caller-given table alias into a SortCriteria object;
	 * it returns criteria, not rows.
	 */
	SortCriteria getVKupciSortCriteria(MarinaProxy marinaProxy, String tableAlias, LinkedHashMap<String, Boolean> sortFields);

	Kupci getByUporabniskoIme(String uporabniskoIme);
	
	Kupci getByUporabniskoImeCS(String uporabniskoIme);
	
	Kupci getByUporabniskoImeAndSettings(String uporabniskoIme);

	Nmape getNmapeByIdLastnikaAndIdPlovila(Long idLastnika, Long idPlovila);

	/**
	 * Unlike the other single-key lookups, this one declares CheckException, so callers of a token
	 * lookup must handle a checked error.
	 */
	Kupci getByToken(MarinaProxy marinaProxy, String token) throws CheckException;

	Kupci getByEmail(String email);

	Kupci getByIntCode(String code);

	Kupci getByMeterExtId(String meterExtId);

	Kupci getByPartialVehicleRegistrationNum(MarinaProxy marinaProxy, String partialRegistrationNumber);

	Kupci getByIdHash(String hash);

	Kupci getCompany(MarinaProxy marinaProxy);

	Long getCompanyId(MarinaProxy marinaProxy);

	Kupci getPosCustomer(MarinaProxy marinaProxy);

	Long getPosCustomerId(MarinaProxy marinaProxy);

	String getCSVRGBColorForOwner(Kupci kupec);

	Long getDefaultLocationIdForOwner(MarinaProxy marinaProxy, Kupci kupec);

	String getIso6392LanguageCodeForOwner(Long idLastnika);

	void activateOwners(MarinaProxy marinaProxy, List<Long> selectedOwnerIds);

	void checkInOut(MarinaProxy marinaProxy, Kupci kupecForCheckInOut, Long lockerId, String action);

	void copyBasicDataFromOneOwnerToAnother(Long fromOwnerId, Kupci toOwner);

	boolean isKupecInKupciVrsta(Long idLastnika, String kupciVrstaSifra);

	boolean doesAnyOtherOwnerWithSameSurnameExists(MarinaProxy marinaProxy, Long excludeId, String surname);

	boolean doesAnyOtherOwnerWithSameSurnameAndNameExists(MarinaProxy marinaProxy, Long excludeId, String surname, String name);

	boolean doesAnyOtherOwnerWithSameYachtClubIdExist(Long excludeId, String yachtClubId);

	boolean doesOwnerHaveAnyAlarmSituationForColoring(MarinaProxy marinaProxy, Long idLastnika, Boolean expiredInvoices, Boolean expiredFiscalInsuranceValidity);

	List<VKupci> getAllVKupciByIdList(List<Long> customerIds);

	List<Kupci> getAllKupciByIdList(List<Long> customerIds, LinkedHashMap<String, Boolean> sortFields);

	/**
	 * Takes VKupci view rows the caller already holds and returns Kupci entities, using the same
	 * kind of sort map as getAllKupciByIdList.
	 */
	List<Kupci> getKupciFromVKupciList(List<VKupci> kupciVKupciList, LinkedHashMap<String, Boolean> sortFields);

	List<Kupci> getAllByIdMemberOrdered(String idMember, String orderBy, int maxResults);

	List<Kupci> getAllOwnersByBirthdayDateFilled();

	List<Kupci> getAllOwnersForPortalPublish();

	String generateOwnerNameFromInstruction(MarinaProxy marinaProxy, VKupci vKupci, String nameInstruction);

	String getGsmNumberForOwner(Kupci lastnik);

	String getPrimaryTelephoneNumberForOwner(Kupci lastnik);

	String getSecondaryTelephoneNumberForOwner(Kupci lastnik);

	String getAllGsmNumbersInOneStringForOwners(List<Long> selectedOwnerIds);

	/**
	 * Three CRN forms: this one returns void, so it can only store its result on the passed Kupci;
	 * the next returns the String; the third computes it for a given Saldkont id.
	 */
	void calculateAndFillCRNForOwner(MarinaProxy marinaProxy, Kupci kupec);

	String calculateCRNForOwner(MarinaProxy marinaProxy, Kupci kupec);

	String calculateCRNForOwnerAndIdSaldkont(MarinaProxy marinaProxy, Kupci kupec, Long idSaldkont);

	void calculateAndFillCRNsForAllOwners(MarinaProxy marinaProxy);

	boolean addEnquirySubjectForOwnerByHash(MarinaProxy marinaProxy, String hash, String enquirySubject);

	void setListDataSourceValuesForOwner(MarinaProxy marinaProxy, Kupci owner, Map<String, ListDataSource<?>> listDataSources, boolean isInsert, List<FormFieldProperty> formFieldProperties);

	/**
	 * Takes a map from a Long id to a list of ids. joinTwoOwnersIntoOne below names the id to join
	 * into first and the id being joined second, and both declare CheckException.
	 */
	void joinMultipleOwners(MarinaProxy marinaProxy, Map<Long, List<Long>> ownerIdsToJoin) throws CheckException;

	void joinTwoOwnersIntoOne(MarinaProxy marinaProxy, Long ownerIdToJoinInto, Long ownerIdToJoin) throws CheckException;

	Map<VKupci, List<VKupci>> getDuplicatedOwnersForOwners(MarinaProxy marinaProxy, List<Long> idLastnikList);

	/**
	 * Three overloads: by owner id alone, by owner id and LocalDate, or by a loaded Kupci and
	 * LocalDate.
	 */
	CurrencyRateData getOwnerCurrencyRateData(Long idKupca);

	CurrencyRateData getOwnerCurrencyRateData(Long idKupca, LocalDate date);

	CurrencyRateData getOwnerCurrencyRateData(Kupci kupec, LocalDate date);

	/**
	 * Each of these checks comes in two overloads, one taking a Saldkont and one taking the Kupci
	 * directly.
	 */
	boolean JeTujiKupec(Saldkont saldkont);

	boolean JeTujiKupec(Kupci lastnik);

	boolean JeTujiEuKupec(Saldkont saldkont);

	boolean JeTujiEuKupec(Kupci lastnik);

	void createAllPlusCloudUser(MarinaProxy marinaProxy);

	/**
	 * Takes both the customer id and a payer id, while the guarantor lookup below needs only the
	 * customer id.
	 */
	Kupci getPayerForIdKupca(Long idKupca, Long idPlacnika);

	Kupci getGuarantorForIdKupca(Long idKupca);

	String getPreferredIdCardsFromCreditCardsForIdKupcaIfExists(Long idKupca);

	void saveKupciRegistrationDateIfNeeded(MarinaProxy marinaProxy, Long idKupca);

	Kupci getByIdSaldkont(Long idSaldkont);
	
	boolean isInvoiceByBerth(Long idKupca);
	
	boolean isAutocloseEnabled(Long idKupca);

}
