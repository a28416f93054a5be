/*
 * Declares the local EJB contract for the bookkeeping service, whose implementation is supplied by
 * the container. Callers use it to store and query Nknjizba and SaldkontKnjizbe rows, list
 * record-type strings, build Knjizbe records, and log and export them. Several filtered lists come
 * as a pair: a count call and a paged call taking the same filter, so a table can size its pager
 * before fetching one page. Date checks come in two forms: check methods that throw CheckException
 * and is methods that return a boolean.
 */
package si.galsavo.mm.ejb.bookkeeping;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import javax.ejb.Local;

import si.galsavo.mm.entities.BookkeepingRules;
import si.galsavo.mm.entities.Knjizbe;
import si.galsavo.mm.entities.Knjizbe.StranType;
import si.galsavo.mm.entities.Knjizbe.TipKnjType;
import si.galsavo.mm.entities.Knjizbe.VrstaKnjType;
import si.galsavo.mm.entities.Nknjizba;
import si.galsavo.mm.entities.Saldkont;
import si.galsavo.mm.entities.SaldkontKnjizbe;
import si.galsavo.mm.entities.VKnjizbe;
import si.galsavo.mm.entities.VKnjizbeLog;
import si.galsavo.mm.entities.VMoney;
import si.galsavo.mm.entities.VRacunData;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.utils.data.MarinaProxy;
import si.galsavo.mm.utils.data.PaymentData;

/**
 * Because this is a local interface, only components in the same application can reach it, and
 * arguments are passed by reference rather than serialized.
 */
@Local
public interface KnjizbaEJBLocal {

    /**
     * Most writes take a MarinaProxy as first argument, while the plain lookups further down, such
     * as getNknjizbaBySaldkont, take none.
     */
    Long insertNknjizba(MarinaProxy marinaProxy, Nknjizba nknjizba);
    void updateNknjizba(MarinaProxy marinaProxy, Nknjizba nknjizba);
    void checkAndInsertOrUpdateNknjizba(MarinaProxy marinaProxy, Nknjizba nknjizba);
    List<VKnjizbe> getAllKnjizbeFilterResultList(MarinaProxy proxy, VKnjizbe filter);
    Long getKnjizbeFilterResultsCount(MarinaProxy marinaProxy, VKnjizbe filter);
    /**
     * The LinkedHashMap keeps the order in which sort keys were put, so it can carry key priority;
     * each key's Boolean is passed through as given.
     */
    List<VKnjizbe> getKnjizbeFilterResultList(MarinaProxy marinaProxy, int firstResult, int maxResults,
			VKnjizbe filter, LinkedHashMap<String, Boolean> order);
    Nknjizba getNknjizbaBySaldkont(String sdkRnPl);
    Nknjizba getNknjizbaFromPaymentData(PaymentData paymentData);
    Long getNknjizbaIdBySaldkont(String sdkRnPl);
    /**
     * Unlike getNknjizbaBySaldkont and getNknjizbaIdBySaldkont, this returns every match for the
     * same sdkRnPl.
     */
    List<Nknjizba> getNknjizbaListBySaldkont(String sdkRnPl);
	List<Nknjizba> getAllNknjizbeBySdkRnTipAndSdkRnPl(String sdkRnTip,String sdkRnPl);
	List<Nknjizba> getAllNknjizbeBySdkRnTipAndSdkRnPlForRocniVnos(String sdkRnTip,String sdkRnPl);
	List<Nknjizba> getAllNknjizbeBySdkRnTipAndSdkRnPlAndSaldkontList(String sdkRnTip,String sdkRnPl, List<String> saldkontList);
    List<Nknjizba> getAllNknjizbeForDeposits();
    List<Nknjizba> getAllNknjizbeForRefunds();
    List<Nknjizba> getAllNknjizbeForDepositsWithoutAdvancePayment();
    List<Nknjizba> getAllGeneratePaymentsRecordTypes();
    List<String> getAllRecordTypeStringsForInvoices();
    List<String> getAllRecordTypeStringsForPaymentDetails();
    List<String> getAllRecordTypeStringsForCreditNotes();
    List<String> getAllRecordTypeStringsForDeposits();
    List<String> getAllRecordTypeStringsForDepositRefunds();
    List<String> getAllRecordTypeStringsForRefunds();
    List<String> getAllRecordTypeStringsForAdvancePayments();
    List<String> getAllRecordTypes();
    /**
     * This overload takes the list of invoice type strings from the caller instead of working
     * without one.
     */
    List<String> getAllRecordTypes(List<String> invoiceTypes);
    List<String> getAllExportRecordTypes();
    /**
     * The date-range queries take java.util.Date, whereas getBookeepingDate and
     * getBookeepingConclusionDate return LocalDate, so callers must convert between the two.
     */
    List<VKnjizbe> getKnjizbeByDateRange(Date filterDateFrom, Date filterDateTo);
    List<VKnjizbe> getKnjizbeByDateRangeAndSaldkontVrstaRacunaList(Date filterDateFrom, Date filterDateTo, List<String> vrstaRacunaList);
    List<VKnjizbe> getKnjizbeByInvoiceDateRangeAndDeferral(Date filterDateFrom, Date filterDateTo);
    void insertSaldkontKnjizbeFromBookkeepingDetails(MarinaProxy marinaProxy, List<PaymentData> invoicesToPrint);
    Long insertSaldkontKnjizba(MarinaProxy marinaProxy, SaldkontKnjizbe saldkontKnjizba);
    void updateSaldkontKnjizba(MarinaProxy marinaProxy, SaldkontKnjizbe saldkontKnjizba);
    void deleteSaldkontKnjizba(MarinaProxy marinaProxy, SaldkontKnjizbe saldkontKnjizba);
    void deleteSaldkontKnjizbeByIdSaldkont(MarinaProxy marinaProxy, Long idSaldKont);
    /**
     * Both databaseName and instance are passed explicitly here, next to the MarinaProxy.
     */
    Long insertSaldkontKnjizbaForInvoice(MarinaProxy marinaProxy, Long idSaldkont, String databaseName, String instance);
	void cancelSaldkontKnjizbe(MarinaProxy marinaProxy, Long idSaldKnz, Long idSaldkont);
    /**
     * These check methods signal a concluded period by throwing the checked CheckException; the
     * matching is methods answer the same kind of question with a boolean.
     */
    void checkBooksYearFinish(MarinaProxy marinaProxy, Date dateTo) throws CheckException;
    void checkTaxPeriodConclusion(MarinaProxy marinaProxy, Date dateTo) throws CheckException;
    boolean isTaxPeriodConcludedOnDate(Date date);
    void checkBookeepingPeriodConclusion(MarinaProxy marinaProxy, Date date) throws CheckException;
    boolean isBookeepingPeriodConcludedOnDate(Date date);
    LocalDate getBookeepingConclusionDate();
    LocalDate getBookeepingDate();
    void checkTaxPeriodAndBookeepingPeriodConclusion(MarinaProxy marinaProxy, Date dateTo) throws CheckException;
    /**
     * Unlike isTaxPeriodConcludedOnDate and isBookeepingPeriodConcludedOnDate, this combined test
     * also takes a MarinaProxy.
     */
    boolean isBookeepingOrTaxPeriodConcludedOnDate(MarinaProxy marinaProxy, Date date);
    List<SaldkontKnjizbe> getSaldkontKnjizbaListFromSaldkont (Long idSaldkont);
    /**
     * Takes the list that getSaldkontKnjizbaListFromSaldkont returns, so the two calls can be
     * chained from a Saldkont id to PaymentData.
     */
    List<PaymentData> getPaymentDataBookeepingDetailsFromSaldkontKnjizbeList(List<SaldkontKnjizbe> saldkontKnjizbaList);
	Long getNknjizbaFilterResultsCount(MarinaProxy marinaProxy,Nknjizba filter);
	List<Nknjizba> getNknjizbaFilterResultList(MarinaProxy marinaProxy, int firstResult, int maxResults, Nknjizba filter,
			LinkedHashMap<String, Boolean> order);
	/**
	 * A Knjizbe returned by any createRecord overload has the type that this method accepts.
	 */
	void checkAndInsertOrUpdateRecord(MarinaProxy marinaProxy, Knjizbe knjizba);
	/**
	 * Every createRecord overload returns a Knjizbe built for a Saldkont and a type, kind and
	 * side; the overloads differ in which extras they take, such as VRacunData, VMoney, idVez and
	 * konto, or a posting date with exchange rate.
	 */
	Knjizbe createRecord(MarinaProxy marinaProxy, Saldkont saldkont, TipKnjType tipKnjType, VrstaKnjType vrstaKnjizbe, StranType stranKnjizbe, 
			String opis, BigDecimal amount);
	Knjizbe createRecord(MarinaProxy marinaProxy, Saldkont saldkont, TipKnjType tipKnjType, VrstaKnjType vrstaKnjizbe, 
			StranType stranKnjizbe, String opis, BigDecimal amount, VRacunData vRacunData);
	Knjizbe createRecord(MarinaProxy marinaProxy, Saldkont saldkont, TipKnjType tipKnjType, VrstaKnjType vrstaKnjizbe, 
			StranType stranKnjizbe, String opis, BigDecimal amount, VMoney money);
	Knjizbe createRecord(MarinaProxy marinaProxy, Saldkont saldkont, Long idVez, Long konto, TipKnjType tipKnjType, VrstaKnjType vrstaKnjizbe, 
			StranType stranKnjizbe, String opis, BigDecimal amount);
	Knjizbe createRecord(MarinaProxy marinaProxy, Saldkont saldkont, Date proknDat, TipKnjType tipKnjType, VrstaKnjType vrstaKnjizbe, 
			StranType stranKnjizbe, boolean valutaDatum, String opis, BigDecimal amount, BigDecimal tecaj, VRacunData racunData);
	/**
	 * Identical to the overload above, except that it takes an extra opisVr string before opis.
	 */
	Knjizbe createRecord(MarinaProxy marinaProxy, Saldkont saldkont, Date proknDat, TipKnjType tipKnjType, VrstaKnjType vrstaKnjizbe, 
			StranType stranKnjizbe, boolean valutaDatum, String opisVr, String opis, BigDecimal amount, BigDecimal tecaj, VRacunData racunData);
	Knjizbe createRecord(MarinaProxy marinaProxy, Saldkont saldkont, TipKnjType tipKnjType, VrstaKnjType vrstaKnjizbe, 
			StranType stranKnjizbe, Long idZK, BigDecimal amount);
	/**
	 * The only overload that starts from an existing Knjizbe rather than a Saldkont; it takes
	 * opisVr and an exchange rate but no separate opis.
	 */
	Knjizbe createRecord(MarinaProxy marinaProxy, Knjizbe knjizbe, TipKnjType tipKnjType, VrstaKnjType vrstaKnjizbe, 
			StranType stranKnjizbe, String opisVr, BigDecimal amount, BigDecimal tecaj);
    /**
     * The posting date here is a LocalDate, while the dated createRecord overloads take
     * java.util.Date.
     */
    void addToKnjizbeLog(MarinaProxy marinaProxy,String opr,Long idKnjizbe, LocalDate proknDat, String staroKonto, String novoKonto, String opombe);
	String getKnjizbeLog(String databaseName,Long idKnjizbe);
	/**
	 * Besides this form, the log can be read by database name plus id.
	 */
	String getKnjizbeLog(VKnjizbe knjizba);
	
    Long getBookkeepingRulesFilterResultsCount(MarinaProxy marinaProxy, BookkeepingRules filter);
	List<BookkeepingRules> getBookkeepingRulesFilterResultList(MarinaProxy marinaProxy, int firstResult, int maxResults, BookkeepingRules filter,
			LinkedHashMap<String, Boolean> order);
	boolean isWebBookkeeping();
	boolean isOnlineWebBookkeeping();
	Long getKnjizbeLogFilterResultsCount(MarinaProxy marinaProxy, VKnjizbeLog log);
	List<VKnjizbeLog> getKnjizbeLogFilterResultList(MarinaProxy marinaProxy, int firstResult, int maxResults, VKnjizbeLog log,	LinkedHashMap<String, Boolean> order);
	void updateKnjizbaExportNr(MarinaProxy marinaProxy, Long idKnjizba, Long exportNr);
	/**
	 * A single exportNr is passed for the whole list; the call above does the same for one record
	 * id.
	 */
	void updateKnjizbeExportNr(MarinaProxy marinaProxy, List<Knjizbe> knjizbaList, Long exportNr);
}
