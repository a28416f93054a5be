/*
 * Exports accounting records and their bookkeeping entries from the local database to a remote
 * ledger REST API, and pushes customers to it as partners. Batch and asynchronous entry points
 * pick Saldkont records and pass each one to sendSaldkont. That method also sends the prepayment
 * closings tied to an invoice. sendSaldkontInternal turns Knjizbe rows into ledger entries, checks
 * that debit equals credit, posts them, then records the outcome in an ImportLinks row and in
 * export numbers. The ImportLinks status decides resends: a row with a blank or ERROR status is
 * sent again, and any other status is skipped. Each call through sendDataToApi first logs in to
 * get a fresh bearer token.
 */
package si.galsavo.mm.ejb.api.main;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.ejb.Asynchronous;
import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import si.galsavo.common.data.BasicResponse;
import si.galsavo.common.enums.Const;
import si.galsavo.common.utils.DateUtils;
import si.galsavo.common.utils.FileUtils;
import si.galsavo.common.utils.Logger;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.RestUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.api.vasco.data.VascoDdv;
import si.galsavo.mm.api.vasco.data.VascoDdvData;
import si.galsavo.mm.api.vasco.data.VascoKnjizba;
import si.galsavo.mm.api.vasco.data.VascoKnjizbaResponse;
import si.galsavo.mm.api.vasco.data.VascoLogin;
import si.galsavo.mm.api.vasco.data.VascoPartner;
import si.galsavo.mm.api.vasco.data.VascoToken;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.bookkeeping.KnjizbaEJBLocal;
import si.galsavo.mm.ejb.kupci.KupciEJBLocal;
import si.galsavo.mm.ejb.nav.ImportLinksEJBLocal;
import si.galsavo.mm.ejb.saldkont.InvoiceDataEJBLocal;
import si.galsavo.mm.ejb.saldkont.SaldkontEJBLocal;
import si.galsavo.mm.ejb.saldkont.fiscalization.FiscalizationEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.ImportLinks;
import si.galsavo.mm.entities.Knjizbe;
import si.galsavo.mm.entities.Kupci;
import si.galsavo.mm.entities.Nknjizba;
import si.galsavo.mm.entities.Nndrzave;
import si.galsavo.mm.entities.Nnpc;
import si.galsavo.mm.entities.RacunData;
import si.galsavo.mm.entities.SDavek;
import si.galsavo.mm.entities.Saldkont;
import si.galsavo.mm.entities.SaldkontZap;
import si.galsavo.mm.entities.Sifkont;
import si.galsavo.mm.entities.VKupci;
import si.galsavo.mm.enums.SNastavitveNaziv;
import si.galsavo.mm.enums.SdkRnPlType;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.exceptions.InternalNRException;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mm.util.ConfigUtils;
import si.galsavo.mm.utils.data.MarinaProxy;

/**
 * Stateless bean whose fields are only injected collaborators, so no state is shared between calls
 * and methods may be called in any order.
 */
@Stateless
@LocalBean
public class VascoApiEJB implements VascoApiEJBLocal {

	/**
	 * Runs the named queries that select records, prepayment closings and bookkeeping entries.
	 */
	@PersistenceContext
	private EntityManager em;
	
	@EJB
	private SettingsEJBLocal settingsEJB;
	@EJB
	private UtilsEJBLocal utilsEJB; 
	@EJB
	private SaldkontEJBLocal saldkontEJB; 
	@EJB
	private InvoiceDataEJBLocal invoiceDataEJB;
	@EJB
	private FiscalizationEJBLocal fiscalizationEJB;
	@EJB
	private KnjizbaEJBLocal knjizbaEJB;
	/**
	 * Owns the ImportLinks rows that hold each outbound record's status, request and response
	 * text, and external key.
	 */
	@EJB
	private ImportLinksEJBLocal importLinksEJB;
	@EJB
	private KupciEJBLocal kupciEJB;
	@EJB
	private ApiEJBLocal apiEJB;

	/**
	 * Batch export. The mode flags choose the record set: no record and no export types gives an
	 * empty set; timer mode queries by date and type; a given record is sent alone; otherwise a
	 * period query runs. Each record's failure is printed and skipped, so one bad record does not
	 * stop the rest.
	 */
	@Override
	public void sendDataToVascoInPeriod(MarinaProxy marinaProxy, LocalDate dateFrom, LocalDate dateTo, 
							boolean markExported, Saldkont saldkont, boolean timer) throws InternalNRException {
		// Used only for the log line; 0 stands for "no single record given".
		Long idSaldkont = Objects.nonNull(saldkont) ? saldkont.getIdSaldkont().longValue() : 0L;
		Logger.log("sendDataToVascoInPeriod: " + idSaldkont);
		List<Saldkont> records = null;
		try {
			if(Objects.isNull(saldkont) && getExportRecordTypesList().isEmpty()){ // no record type to export
				records = new ArrayList<>();
			}else if(timer){ // used in timer
				// The upper bound is dateTo plus one day. For a period from day D to day E the
				// query gets E+1, while the manual branch below passes E unchanged to a different
				// named query.
				records = em.createNamedQuery("Saldkont.getAllByDateAndRecordTypesWithStorno", Saldkont.class)
						.setParameter("datumOd", DateUtils.convertLocalDateToDate(dateFrom))
						.setParameter("datumDo", DateUtils.convertLocalDateToDate(dateTo.plusDays(1L)))
						.setParameter("vrstaRacunaList", getExportRecordTypesList())
						.getResultList();
			}else if(Objects.nonNull(saldkont)){ // process one specified record
				records = new ArrayList<>();
				records.add(saldkont);
			}else{ // process all records in the given period
				records = em.createNamedQuery("Saldkont.getAllByDateOrgAndRecordTypesWithStorno", Saldkont.class)
						.setParameter("datumOd", DateUtils.convertLocalDateToDate(dateFrom))
						.setParameter("datumDo", DateUtils.convertLocalDateToDate(dateTo))
						.setParameter("vrstaRacunaList", getExportRecordTypesList())
						.getResultList();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Logger.log("sendDataToVascoInPeriod start");
		for(Saldkont record : records){
			try {
				// The id-based overload reloads the record and also sends its prepayment closings,
				// so closings can be reached both here and in the pass below.
				sendSaldkont(marinaProxy, record.getIdSaldkont());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Second pass over prepayment closings dated within the period, independent of the records
		// above. When a single record is given outside timer mode, closings stays null and this
		// pass is skipped.
		List<SaldkontZap> closings = null;
		try {
			if(timer){
				closings = em.createNamedQuery("SaldkontZap.getPrepaymentClosingsByDate", SaldkontZap.class)
						.setParameter("dateFrom", dateFrom)
						.setParameter("dateTo", dateTo.plusDays(1L))
						.getResultList();
			}else if(Objects.isNull(saldkont)){
				closings = em.createNamedQuery("SaldkontZap.getPrepaymentClosingsByDate", SaldkontZap.class)
						.setParameter("dateFrom", dateFrom)
						.setParameter("dateTo", dateTo)
						.getResultList();
			}
			if(Objects.nonNull(closings)){
				for(SaldkontZap closing : closings){
					// only closings that were not exported yet
					if(Objects.isNull(closing.getrExportNr())){
						Saldkont saldkontInv = utilsEJB.findEntity(Saldkont.class, closing.getIdSaldkont());
						// A closing is sent only when its invoice is a post or register invoice
						// transaction. The record sent is the paying record (getIdPlSaldkont),
						// together with the closing id so that the closing's own entries are used.
						if(saldkontInv.isInvoiceByPostOrRegisterInvoiceTransaction()){
							sendSaldkont(marinaProxy, utilsEJB.findEntity(Saldkont.class, closing.getIdPlSaldkont()), closing.getIdSaldkontZap());
						}
					}
				}
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sends one record by id and, for post or register invoices, every prepayment closing linked
	 * to it. Errors from each part are collected and thrown once at the end, so a failing invoice
	 * does not block its closings. Example: the invoice fails with "A" and one closing fails with
	 * "B", giving InternalNRException("A; B; ").
	 */
	@Override
	public void sendSaldkont(MarinaProxy marinaProxy, Long idSaldkont) throws InternalNRException {
		Saldkont saldkont = utilsEJB.findEntity(Saldkont.class, idSaldkont);
		// A missing record is the only case that throws before anything is sent.
		if(Objects.isNull(saldkont)){
			throw new InternalNRException("Internal error: saldkont " + idSaldkont + " not found!");
		}
		String error = "";
		try {
			sendSaldkontInternal(marinaProxy, saldkont, null);
		} catch (Exception e) {
			e.printStackTrace();
			error += e.getMessage() + "; ";
		}
		if(saldkont.isInvoiceByPostOrRegisterInvoiceTransaction()){
			// when we send invoice also send prepayment closing for that invoice
			List<SaldkontZap> prepaymentClosings = getPrepaymentClosingsForInvoice(idSaldkont);
			for(SaldkontZap zap : prepaymentClosings){
				// lookup Saldkont record for that prepayment
				Saldkont prepayment = utilsEJB.findEntity(Saldkont.class, zap.getIdPlSaldkont());
				try {
					sendSaldkontInternal(marinaProxy, prepayment, zap.getIdSaldkontZap());
				} catch (Exception e) {
					e.printStackTrace();
					error += e.getMessage() + "; ";
				}
			}
		}
		if(StringUtils.isNotBlank(error)){
			throw new InternalNRException(error);
		}
	}
	
	/**
	 * Closings whose invoice side is idSaldkont; the caller uses each one's paying record.
	 */
	private List<SaldkontZap> getPrepaymentClosingsForInvoice(Long idSaldkont){
		return em.createNamedQuery("SaldkontZap.getPrepaymentClosingsByIdSaldkont", SaldkontZap.class)
				.setParameter("idSaldkont", idSaldkont)
				.getResultList();		
	}

	/**
	 * Sends one record, or one closing when idSaldkontZap is set. A checked IrmException is
	 * rethrown as InternalNRException with the same message.
	 */
	@Override
	public void sendSaldkont(MarinaProxy marinaProxy, Saldkont saldkont, Long idSaldkontZap) throws InternalNRException {
		try {
			sendSaldkontInternal(marinaProxy, saldkont, idSaldkontZap);
		} catch (IrmException e) {
			e.printStackTrace();
			throw new InternalNRException(e.getMessage());
		}
	}
	
	/**
	 * Asynchronous single-record export: the caller does not wait, and nothing is thrown back to
	 * it, so failures appear only in printed traces or ImportLinks rows. A record is sent only if
	 * its type is exported, its date passes the API_DATE cutoff, its type code is "I" and its pay
	 * code is "R".
	 */
	@Override
	@Asynchronous
	public void sendDataToVascoOnline(MarinaProxy marinaProxy, Long idSaldkont, String vrstaRacuna) {
		// A null id is only logged and execution goes on.
		if(Objects.isNull(idSaldkont)){
			Logger.error(VascoApiEJB.class.getName(), "Internal error: sendDataToVascoOnline error idSaldkont is null");
		}
		// insert ImportLinks records on async error
		ImportLinks importLinks = null;
		try {
			Saldkont saldkont = utilsEJB.findEntity(Saldkont.class, idSaldkont);
			// A missing record of an exported type still gets an ERROR link row, keyed by its id
			// with "Record not found!", so it can be seen and retried.
			if(Objects.isNull(saldkont) && getExportRecordTypesList().contains(vrstaRacuna)){
				importLinks = importLinksEJB.getOrInsertImportLinksRecord("SALDKONT", idSaldkont.toString(), 
						idSaldkont, null, ImportLinks.LinkDirectionType.OUTBOUND.getCode(), null);
				importLinksEJB.updateImportLinksExtKey(importLinks.getIdImportLinks(), idSaldkont.toString(), ImportLinks.LinkStatusType.ERROR.getCode(), "Record not found!");
				return;
			}
			if(!getExportRecordTypesList().contains(saldkont.getVrstaRacuna())){
				return;
			}
			if(!isTransactionDateValid(DateUtils.convertDateToLocalDate(saldkont.getDatum()))){
				return;
			}
			if(!saldkont.getSdkRnTip().equals("I")){
				// send only invoices
				return;
			}
			// Only pay code "R" reaches sendSaldkont; other invoice codes return without any
			// trace.
			if(saldkont.getSdkRnPl().equals("R")){
				sendSaldkont(marinaProxy, idSaldkont);
			}
		} catch (IrmException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Core send. Guards run in this order: the record filter, the API_DATE cutoff, the closing
	 * lookup and its date, and the already-exported check. Then come customer sync, partner build,
	 * the link row and the validation checks. Entries are loaded, mapped, sorted, balance-checked
	 * and posted. On success the link row becomes OK and export number 1 is written for the record
	 * or the closing and for its entries.
	 */
	private void sendSaldkontInternal(MarinaProxy marinaProxy, Saldkont saldkont, Long idSaldkontZap) throws IrmException{
		Long idSaldkont = saldkont.getIdSaldkont();
		// check if this Saldkont record should be sent into Vasco
		if(!isSaldkontSupposedToBeSentIntoVasco(saldkont)){
			return;
		}
		// check if transaction date is valid
		if(Objects.isNull(idSaldkontZap) && !isTransactionDateValid(DateUtils.convertDateToLocalDate(saldkont.getDatum()))){
			return;			
		}
		// if idSaldkontZap send (prepayment),
		// also lookup if that SALDKONT_ZAP record exists (should)
		SaldkontZap saldkontZap = 
				Objects.nonNull(idSaldkontZap) ? 
						utilsEJB.findEntity(SaldkontZap.class, idSaldkontZap) : null;
		// and check transaction date for that Saldkont_Zap record
		if(Objects.nonNull(idSaldkontZap) 
						&& ( Objects.isNull(saldkontZap) 
									|| !isTransactionDateValid(saldkontZap.getDatumSpremembe()))){
			return;			
		}
		// do not send the record again if it was already exported
		if(Objects.isNull(idSaldkontZap) && Objects.nonNull(saldkont.getrExportNr())){
			return;			
		}
		// try to lookup ImportLinks record for that Saldkont or Saldkont_Zap record
		ImportLinks importLinks = null;
		if(Objects.isNull(idSaldkontZap)){
			importLinks = importLinksEJB.getOrInsertImportLinksRecord("SALDKONT", idSaldkont.toString(), 
							saldkont.getIdSaldkont(), null, ImportLinks.LinkDirectionType.OUTBOUND.getCode(), saldkont.getNRacuna());
		}
		Long idKupca = saldkont.getIdKupca();
		// When the vasco.blag.racuni flag is on, register invoices use the configured default
		// customer instead of the record's own.
		if(blagRacuniNaDefaultKupec() && saldkont.getRecordType().isRegisterInvoice()) {
			idKupca = blagRacuniKupecId();
		}
		Kupci kupci = utilsEJB.findEntity(Kupci.class, idKupca);
		// may happen that Kupci record doesn't exist
		if(Objects.isNull(kupci)){
			Logger.error(getClass().getName(), "Internal error: " + idKupca.toString() + " doesn't exists in CUSTOMERS table!");
		}
		try {
			// A failure while syncing the customer is logged and does not stop the record's
			// export.
			sendCustomer(marinaProxy, saldkont.getIdKupca(), kupci);
		} catch (Exception e) {
			Logger.error(getClass().getName(), "Error: " + idKupca.toString() + " error sending Customer! Message: " + e.getMessage());
		}
		// send only customers with internal code (INTCODE)
		if(Objects.isNull(kupci) || StringUtils.isBlank(kupci.getIntCode())){
			return;			
		}
		VascoPartner partner = null;
		if(Objects.nonNull(kupci)) {
			try {
				// The internal code is parsed as a Long. A non-numeric code throws here, is
				// printed, and leaves partner null, so the entries are then sent without partner
				// data.
				Long sifraPartnerja = 
						Objects.nonNull(kupci.getIntCode()) ? new Long(kupci.getIntCode()): null;
				// The tax number goes in as identifier only for tax payers.
				String ident = kupci.isTaxPayer() ? kupci.getDavcnaStevilka() : null;
				partner = new VascoPartner(false, sifraPartnerja, null, 
												null,
												kupci.getPriimekAndIme(), 
												null,
												kupci.getNaslov(), 
												kupci.getPosta(),
												kupci.getDavcnaStevilkaBrezZnakov(), ident, 
												null, null, null, null, null, null, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The link row is keyed by the closing id for closings and by the record id otherwise,
		// with the matching table code from getImportLinksTable. Its document number is the
		// record's invoice number.
		importLinks = importLinksEJB.getOrInsertImportLinksRecord(
								getImportLinksTable(idSaldkontZap), 
								getLinksId(idSaldkont, idSaldkontZap).toString(), 
								getLinksId(idSaldkont, idSaldkontZap), null, ImportLinks.LinkDirectionType.OUTBOUND.getCode(), 
								getStevilkaDokumenta(idSaldkont, saldkont)
						);
		if(Objects.isNull(saldkont)){
			importLinksEJB.updateImportLinksExtKey(importLinks.getIdImportLinks(), getLinksId(idSaldkont, idSaldkontZap).toString(), 
				ImportLinks.LinkStatusType.ERROR.getCode(), "Internal error: " + getImportLinksTable(idSaldkontZap) + " (" 
						+ getLinksId(idSaldkont, idSaldkontZap).toString() + ") not found!");
			throw new IrmException("Internal error: " + getImportLinksTable(idSaldkontZap) + " (" 
					+ getLinksId(idSaldkont, idSaldkontZap).toString() + ") not found!");			
		}else if(Objects.nonNull(idSaldkontZap)){
			if(Objects.isNull(saldkontZap)){
				throw new IrmException("Internal error: " + getImportLinksTable(idSaldkontZap) + " (" 
						+ getLinksId(idSaldkont, idSaldkontZap).toString() + ") not found!");			
			}else if(saldkont.getZaPlacilo().equals(BigDecimal.ZERO)){
				throw new IrmException("Internal error: " + getImportLinksTable(idSaldkontZap) + " (" 
						+ getLinksId(idSaldkont, idSaldkontZap).toString() + ") prepayment is zero!");			
			}
		}
		// if import links record for this saldkont or prepayment not found or import status ERROR call API
		if(Objects.isNull(importLinks) || StringUtils.isBlank(importLinks.getStatus()) 
								|| importLinks.getStatus().equals(ImportLinks.LinkStatusType.ERROR.getCode())){
			String jsonRequest = null;
			try {
				// posiljamo array of Knjizba na /api/v1/GK/knjizba?tipAkcije=3 end point
				List<Knjizbe> knjizbe = getKnjizbe(saldkont, idSaldkontZap);
				List<VascoKnjizba> vascoKnjizbe = genVascoKnjizbaListForInvoice(saldkont, idSaldkontZap, partner, knjizbe);
				// sortiraj knjizbe po kontu (mamo array)
				vascoKnjizbe = vascoKnjizbe.stream().sorted(Comparator.comparing(VascoKnjizba::getKonto)).collect(Collectors.toList());
				jsonRequest = RestUtils.getJsonFromObject(vascoKnjizbe);
				// The last request is kept in one file in the deployments folder, and each send
				// overwrites it.
				FileUtils.writeStringToFile(RestUtils.getPrettyJsonFromJson(jsonRequest), "VascoApiRequest.json", ConfigUtils.getDeploymentsPath());
				// An unbalanced set throws before the request is stored or posted, and ends in the
				// outer catch below.
				checkTemeljnicaUravnotezena(vascoKnjizbe); // temeljnica mora biti uravnotezena
				importLinksEJB.updateImportLinksData(importLinks.getIdImportLinks(), jsonRequest);
				try {
					// The posting uses the action parameter tipAkcije=3 and always uses POST.
					// sendData also writes the request and response into the link row.
					BasicResponse response = sendData(marinaProxy, vascoKnjizbe, importLinks, "api/v1/GK/knjizba?tipAkcije=3", jsonRequest, false);
					if(Objects.nonNull(response) && response.isOk()){
						// On success the external key is set to the local id (closing or record)
						// and the document number to the invoice number.
						importLinksEJB.updateImportLinksExtKey(importLinks.getIdImportLinks(), getLinksId(idSaldkont, idSaldkontZap).toString(), 
								ImportLinks.LinkStatusType.OK.getCode(), saldkont.getNRacuna());
						// update exportNr :
						if(Objects.isNull(idSaldkontZap)){
							saldkontEJB.updateSaldkontExportNr(marinaProxy, saldkont.getIdSaldkont(), 1L);
						}
						if(Objects.nonNull(idSaldkontZap)){
							saldkontEJB.updateSaldkontZapExportNr(marinaProxy, saldkont.getIdSaldkont(), 1L);
						}
						if(Utils.isNotNullOrEmpty(knjizbe)){
							knjizbaEJB.updateKnjizbeExportNr(marinaProxy, knjizbe, 1L);
						}
					}else{
						// A failed or missing response stores its payload, or "Unknown error!",
						// and raises an API alarm for the link row.
						String message = Objects.nonNull(response) ? response.getPayload() : "Unknown error!";
						importLinksEJB.updateImportLinksExtKey(importLinks.getIdImportLinks(), getLinksId(idSaldkont, idSaldkontZap).toString(), 
													ImportLinks.LinkStatusType.ERROR.getCode(), message);
						apiEJB.createApiAlarm(marinaProxy, importLinks, importLinks.getIdImportLinks());
					}
				}catch(Exception re) {
					Logger.log("Error response");
					String message = re.getMessage();
					importLinksEJB.updateImportLinksExtKey(importLinks.getIdImportLinks(), getLinksId(idSaldkont, idSaldkontZap).toString(), 
							ImportLinks.LinkStatusType.ERROR.getCode(), message);
					apiEJB.createApiAlarm(marinaProxy, importLinks, importLinks.getIdImportLinks());
				}	
			} catch (Exception e) {
				e.printStackTrace();
				importLinksEJB.updateImportLinksData(importLinks.getIdImportLinks(), jsonRequest + e.getMessage());
				importLinksEJB.updateImportLinksExtKey(importLinks.getIdImportLinks(), getLinksId(idSaldkont, idSaldkontZap).toString(), 
						ImportLinks.LinkStatusType.ERROR.getCode(), e.getMessage());
				throw new IrmException(e.getMessage());
			}
		}
	}
	
	/**
	 * Polls for the entries up to ten times, one second apart, and returns as soon as a non-empty
	 * list appears. After ten empty tries it returns the last result, which may be empty or null.
	 * An interrupted sleep is printed and the loop moves on to the next try.
	 */
	private List<Knjizbe> getKnjizbe(Saldkont saldkont, Long idSaldkontZap){
		// get bookkeeping entries
		List<Knjizbe> knjizbe = null;
		// retry with a small delay until entries are found
		for(int i = 0; i < 10; ++i) {
			try {
				Logger.log("VascoApiEJB getKnjizbe try " + i);
				// Plain records load the entries whose master is the record itself (the same id is
				// passed twice). Closings load the entries whose master is the closing id and
				// whose type is prepayment closing.
				knjizbe = Objects.isNull(idSaldkontZap) ? 
						em.createNamedQuery("Knjizbe.getKnjizbeForIdmaster", Knjizbe.class)
								.setParameter("idsaldkont", saldkont.getIdSaldkont())
								.setParameter("idmaster", saldkont.getIdSaldkont())
								.getResultList() :
						em.createNamedQuery("Knjizbe.getKnjizbeForIdmasterAntTipknj", Knjizbe.class)
								.setParameter("idmaster", idSaldkontZap)
								.setParameter("tipknj", Knjizbe.TipKnjType.PREPAYMENT_CLOSING.getCode())
								.getResultList();
				// leave loop
				if(!Utils.isNullOrEmpty(knjizbe)) {
					return knjizbe;
				}
				Thread.sleep(1000); // sleep one second before we search again
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		return knjizbe;
	}
	
	/**
	 * Maps each bookkeeping row to one ledger entry and keeps their order; the caller sorts them
	 * afterwards.
	 */
	private List<VascoKnjizba> genVascoKnjizbaListForInvoice(Saldkont saldkont, Long idSaldkontZap, VascoPartner partner, List<Knjizbe> knjizbe) throws IrmException{
		List<VascoKnjizba> vascoKnjizbe = new ArrayList<VascoKnjizba>();
		for(Knjizbe knjizba : knjizbe){
			VascoKnjizba vascoKnjizba = genVascoKnjizba(saldkont, knjizba, partner);
			vascoKnjizbe.add(vascoKnjizba);
		}
		return vascoKnjizbe;
	}
	
	/**
	 * Builds one ledger entry from a bookkeeping row. The account label comes from Sifkont, month
	 * and year come from the value date, and both home and foreign debit and credit amounts are
	 * copied. The VAT block is attached only where getVascoDdv produces one.
	 */
	private VascoKnjizba genVascoKnjizba(Saldkont saldkont, Knjizbe knjizba, VascoPartner partner) throws IrmException {
		Integer simbol = 1;
		Sifkont sifkont = utilsEJB.findEntity(Sifkont.class, knjizba.getKonto());
		Nknjizba nknjizba = knjizbaEJB.getNknjizbaBySaldkont(saldkont.getVrstaRacuna());
		String pcSifra = knjizba.getProfitCenter();
		// With no profit center code on the row, the oe value is used as text instead.
		if(Objects.isNull(pcSifra) && Objects.nonNull(knjizba.getOe())){
			pcSifra = knjizba.getOe().toString();
		}
		Nnpc pc = StringUtils.isNotBlank(pcSifra) ? utilsEJB.findEntity(Nnpc.class, pcSifra) : null;
		Integer sm = Objects.nonNull(pc) ? new Integer(pc.getProfitniCenter()) : null;
		String konto = Objects.nonNull(sifkont) ? sifkont.getOznaka() : "";
		// Partner data is attached only on receivable or payable accounts; other accounts carry
		// none.
		VascoPartner partner1 = jeKontoSaldakonto(konto) ? partner : null;
		// A row whose account has no Sifkont match gets an empty label and fails here, and the
		// error names the row's ctrl value.
		if(StringUtils.isBlank(konto)){
			throw new IrmException("Internal error: genVascoKnjizba account is blank (" + knjizba.getCtrl().toString() + ")!");
		}
		VascoKnjizba vascoKnjizba = new VascoKnjizba(simbol, 
						saldkont.getNRacuna(),
						DateUtils.convertDateToLocalDateTime(knjizba.getDatumk()), 
						DateUtils.convertDateToLocalDate(knjizba.getDatumv()).getMonthValue(), 
						DateUtils.convertDateToLocalDate(knjizba.getDatumv()).getYear(), 
						DateUtils.convertDateToLocalDateTime(knjizba.getDatumv()), 
						nknjizba.getSlo(), 
						konto, 
						partner1, 
						sm, null, null, 
						getSklic(saldkont, konto), // za RP zaglavje uporabljaj sklic predhodnega računa
						DateUtils.convertDateToLocalDateTime(saldkont.getDatumValutacije()), 
						knjizba.getBzneseksit(), knjizba.getDzneseksit(),  
						getValuta(knjizba.getValuta()),
						knjizba.getBznesek(), knjizba.getDznesek(),
						getVascoDdv(saldkont, knjizba),
						null, null, false, 
						null, null, null, null,
						null, null, null, null, null);
		return vascoKnjizba;
	}
	
	/**
	 * True when the account's first two characters are 12, 22 or 23. Example: "1200" gives "12",
	 * so true; "2" is shorter than two characters and is compared whole, so false.
	 */
	private boolean jeKontoSaldakonto(String konto){
		String kontoRazred = konto.length() >= 2 ? konto.substring(0, 2) : konto;
		if(kontoRazred.equals("12")
				|| kontoRazred.equals("22")
				|| kontoRazred.equals("23")){
			return true;
		}
		return false;
	}
	
	/**
	 * Uses the record's own reference, except for payment-side records on receivable or payable
	 * accounts. For those, the reference of the invoice in the first closing where this record
	 * pays replaces it. With no closing, or a missing invoice, the record's own reference stays.
	 */
	private String getSklic(Saldkont saldkont, String konto) {
		String sklic = saldkont.getSklic();
		// za RP zaglavje uporabljaj sklic predhodnega računa
		if(jeKontoSaldakonto(konto) && jePayment(saldkont)) {
			List<SaldkontZap> closings = em.createNamedQuery("SaldkontZap.getByIdPlSaldkont", SaldkontZap.class)
				.setParameter("idPlSaldkont", saldkont.getIdSaldkont())
				.getResultList();
			if(Utils.isNotNullOrEmpty(closings)) {
				SaldkontZap zap = closings.get(0);
				Saldkont rac = utilsEJB.findEntity(Saldkont.class, zap.getIdSaldkont());
				if(Objects.nonNull(rac)) {
					sklic = rac.getSklic();
				}
			}
		}
		return sklic;
	}
	
	/**
	 * Payment side means a payment code with a positive amount to pay, or an invoice code with a
	 * negative one. Example: an invoice code with -50 gives true, and a payment code with -50
	 * gives false.
	 */
	private boolean jePayment(Saldkont saldkont) {
		if((SdkRnPlType.fromCode(saldkont.getSdkRnPl()).isPayment() && NumberUtils.isBiggerThanZero(saldkont.getZaPlacilo()))
			|| (SdkRnPlType.fromCode(saldkont.getSdkRnPl()).isInvoice() && NumberUtils.isSmallerThanZero(saldkont.getZaPlacilo()))) {
			return true;
		}
		return false;
	}
	
	private VascoDdv getVascoDdv(Saldkont saldkont, Knjizbe knjizba) {
		VascoDdv vascoDdv = null;
		// vascoDdv we generate only for invoice entries of customers on the debit side
		Knjizbe.TipKnjType type = Knjizbe.TipKnjType.fromCode(knjizba.getTipknj());
		Knjizbe.VrstaKnjType vrsta = Knjizbe.VrstaKnjType.fromCode(knjizba.getVrstaKnj());
		boolean isDebet = NumberUtils.isNotEmptyOrZero(knjizba.getBznesek());
		if(type.isInvoice() && vrsta.isCustomer() && isDebet){
			// datum za ddv je datum originalne fakture, ce obstaja, sicer datum racuna
			LocalDateTime datumZaDDV = Objects.isNull(saldkont.getDatumOrg()) ?
					DateUtils.convertDateToLocalDateTime(saldkont.getDatum()) : 
					DateUtils.convertDateToLocalDateTime(saldkont.getDatumOrg()) ;
			Long sifraPartnerjaDDV = 0L;
			vascoDdv = new VascoDdv(null, datumZaDDV, BigDecimal.ZERO, 
					null, null, sifraPartnerjaDDV, null, null);
			List<RacunData> items = invoiceDataEJB.getRacunDataByIdSaldkont(saldkont.getIdSaldkont());
			// izloci vse ddvje za to temeljnico ...
			List<Long> idDavekList = items.stream()
								.filter(g -> Objects.nonNull(g.getIdDavek()))
								.map(g -> g.getIdDavek())
								.distinct()
								.collect(Collectors.toList());
			// za vsak ddv (id davcne stopnje) tvori DDV data
			List<VascoDdvData> ddvDataList = new ArrayList<>();
			for(Long idDavek : idDavekList) {
				// The tax code is taken from SDavek's ext id parsed as an Integer. It stays 1 when
				// the SDavek row is missing or the id is not numeric.
				Integer sifraDdv = 1;
				// IZRACUNAJ DDV		
				BigDecimal neto = items.stream()
						.filter(p -> p.getIdDavek().equals(idDavek))
						.map(RacunData::getNeto) 
						.reduce(BigDecimal.ZERO, BigDecimal::add);
				BigDecimal davek = items.stream()
						.filter(p -> p.getIdDavek().equals(idDavek))
						.map(RacunData::getZnDavka) 
						.reduce(BigDecimal.ZERO, BigDecimal::add);
				// lookup SDavek record:
				SDavek sdavek = utilsEJB.findEntity(SDavek.class, idDavek);
				if(Objects.nonNull(sdavek)){
					try {
						sifraDdv = new Integer(sdavek.getExtId());
					}catch(Exception e) {
						sifraDdv = 1;
					}
				}
				VascoDdvData ddvData = new VascoDdvData(1, sifraDdv,  
						neto, davek,
						DateUtils.convertDateToLocalDateTime(saldkont.getDatum()),
						0L,
						null, null);
				ddvDataList.add(ddvData);
			}
			vascoDdv.setDdv(ddvDataList);
			return vascoDdv;
		}		
		return vascoDdv;
	}
	
	/**
	 * Every currency maps to code 1.
	 */
	private Integer getValuta(String valuta) {
		StringUtils.emptyIfNull(valuta).equals("EUR");
		return 1;
	}
	
	/**
	 * Totals the nonzero debits and credits, rounds each total half-up to two decimals and
	 * compares them. Example: debit 100.004 against credit 100.00 both round to 100.00 and pass,
	 * while 100.005 rounds to 100.01 and throws.
	 */
	private void checkTemeljnicaUravnotezena(List<VascoKnjizba> knjizbe) throws CheckException {
		BigDecimal breme = BigDecimal.ZERO;
		BigDecimal dobro = BigDecimal.ZERO;
		for(VascoKnjizba entry : knjizbe){
			if(NumberUtils.isNotEmptyOrZero(entry.getDebet())){
				breme = NumberUtils.sum(breme, entry.getDebet());
			}
			if(NumberUtils.isNotEmptyOrZero(entry.getKredit())){
				dobro = NumberUtils.sum(dobro, entry.getKredit());
			}
		}
		if(!NumberUtils.isEqualTo(breme.setScale(2, BigDecimal.ROUND_HALF_UP), dobro.setScale(2, BigDecimal.ROUND_HALF_UP))){
			throw new CheckException("Napaka, temeljnica ni uravnotežena.");
		}
	}
	
	/**
	 * Asynchronous customer push. A customer without an internal code is first given a new one,
	 * which is saved before sendCustomer runs.
	 */
	@Override
	@Asynchronous
	public void sendCustomerOnline(MarinaProxy marinaProxy, Long idKupca) {
		Kupci kupci = utilsEJB.findEntity(Kupci.class, idKupca);
		if(StringUtils.isBlank(kupci.getIntCode())){
			kupci.setIntCode(kupciEJB.createOwnerHriCode(marinaProxy, kupci, utilsEJB.getCurrentDBDate()));
			utilsEJB.updateEntity(marinaProxy, kupci);
		}
		sendCustomer(marinaProxy, idKupca, kupci);
	}
	
	/**
	 * Pushes a customer as a partner, but only when its internal code is null. A missing VKupci
	 * row records an ERROR link with "Record not found!". The link row is keyed by customer id and
	 * carries id_2 as its document number. The send uses PUT when a partner number is known and
	 * POST otherwise. On success, the partner code returned by the service becomes the external
	 * key and is written back to the customer.
	 */
	private void sendCustomer(MarinaProxy marinaProxy, Long idKupca, Kupci kupci) {
		if(Objects.isNull(idKupca) || Objects.isNull(kupci)){
			return;
		}
		// send kupci only if INTCODE is empty
		if(Objects.nonNull(kupci.getIntCode())){
			return;
		}
		ImportLinks importLinks = null;
		try {
			// lookup VKupci (ID_2 field)
			VKupci kupec = utilsEJB.findEntity(VKupci.class, idKupca);
			if(Objects.isNull(kupec)){
				importLinks = importLinksEJB.getOrInsertImportLinksRecord("KUPCI", idKupca.toString(), 
						idKupca, null, ImportLinks.LinkDirectionType.OUTBOUND.getCode(), null);
				importLinksEJB.updateImportLinksExtKey(importLinks.getIdImportLinks(), null, ImportLinks.LinkStatusType.ERROR.getCode(), "Record not found!");
				return;
			}
			importLinks = importLinksEJB.getOrInsertImportLinksRecord("KUPCI", idKupca.toString(), 
															idKupca, null, ImportLinks.LinkDirectionType.OUTBOUND.getCode(), kupec.getId_2().toString());
			// send only if not yet sent or previous send ended with ERROR
			if(Objects.isNull(importLinks) || StringUtils.isBlank(importLinks.getStatus()) 
										   || importLinks.getStatus().equals(ImportLinks.LinkStatusType.ERROR.getCode())){
				try {
					String apiUrl = "api/v1/SkupniSifranti/partner";
					VascoPartner partner = null;
					if(Objects.nonNull(kupci)) {
						try {
							Long sifraPartnerja = 
									Objects.nonNull(kupci.getIntCode()) ? new Long(kupci.getIntCode()): null;
							// if we send Sifra we must not send tuje sifre
							String tujeSifre = Objects.isNull(sifraPartnerja) ? kupci.getId_2().toString() : null;
							String ident = kupci.isTaxPayer() ? kupci.getDavcnaStevilka() : null;
							partner = new VascoPartner(null, sifraPartnerja, tujeSifre, 
															kupci.getPriimekAndIme(), null, null,
															kupci.getNaslov(), 
															kupci.getPosta(), 
															kupci.getDavcnaStevilkaBrezZnakov(), ident, 
															getDavcniZavezanec(kupci), 
															kupci.getTelefon1(), 
															kupci.getTelefax(), 
															kupci.getTelex(), 
															kupci.getEmail(), 1, null);
							partner.setTip(getTipKupca(kupci));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					if(Objects.nonNull(partner)){
						String jsonRequest = RestUtils.getJsonFromObject(partner);			
						// The last flag selects PUT for an existing partner number and POST for a
						// new partner.
						BasicResponse response = sendData(marinaProxy, partner, importLinks, apiUrl, jsonRequest, Objects.nonNull(partner.getSifra()));	
						if(Objects.nonNull(response) && response.isOk()){
							// A response with no partner code throws here and is caught below,
							// which marks the link ERROR.
							VascoPartner contact = (VascoPartner) RestUtils.getObjectFromJson(response.getPayload(), VascoPartner.class);
							importLinks.setExtKey(contact.getSifra().toString()); // partner code returned by Vasco
							importLinksEJB.updateImportLinksExtKey(importLinks.getIdImportLinks(), importLinks.getExtKey(), ImportLinks.LinkStatusType.OK.getCode(), importLinks.getDocumentNumber());	
							// update Kupec INTCODE field
							if(StringUtils.isNotBlank(importLinks.getExtKey()) && StringUtils.isBlank(kupci.getIntCode())){
								// The reloaded entity gets the external id and is saved, and the
								// flush writes it at once. The passed-in object is also updated so
								// callers see the new code.
								Kupci kupci1 = utilsEJB.findEntity(Kupci.class, idKupca);
								kupci1.setIdExternal(importLinks.getExtKey());
								kupci.setIdExternal(importLinks.getExtKey());
								kupci.setIntCode(importLinks.getExtKey());
								utilsEJB.updateEntity(marinaProxy, kupci1);
								em.flush();
							}
						}else{
							String message = Objects.nonNull(response) ? response.getPayload() : "Unknown error!";
							importLinksEJB.updateImportLinksExtKey(importLinks.getIdImportLinks(), idKupca.toString(), 
														ImportLinks.LinkStatusType.ERROR.getCode(), message);
							apiEJB.createApiAlarm(marinaProxy, null, importLinks.getIdImportLinks());
						}
					}else{
						// partner data not created, mark error in import links
						importLinksEJB.updateImportLinksExtKey(importLinks.getIdImportLinks(), idKupca.toString(), 
								ImportLinks.LinkStatusType.ERROR.getCode(), "Internal error: VascoPartner data not created!");
						apiEJB.createApiAlarm(marinaProxy, importLinks, importLinks.getIdImportLinks());	
					}
				} catch (Exception e) {
					e.printStackTrace();
					importLinksEJB.updateImportLinksExtKey(importLinks.getIdImportLinks(), idKupca.toString(), 
							ImportLinks.LinkStatusType.ERROR.getCode(), e.getMessage());
					apiEJB.createApiAlarm(marinaProxy, null, importLinks.getIdImportLinks());							
				}
			}
		} catch (IrmException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Tax payer flag mapping: "D" gives 1, "N" gives 2, "M" gives 4, and null or anything else
	 * gives 0.
	 */
	private Integer getDavcniZavezanec(Kupci kupci) {
		if(StringUtils.emptyIfNull(kupci.getDavcniZavezanec()).equals("D")) {
			return 1;
		}else if(StringUtils.emptyIfNull(kupci.getDavcniZavezanec()).equals("N")) {
			return 2;
		}else if(StringUtils.emptyIfNull(kupci.getDavcniZavezanec()).equals("M")) {
			return 4;
		}
		return 0;
	}
	
	/**
	 * Customer type from the country kind: "EU" gives 2 and "TUJI" gives 3, ignoring case. Any
	 * other kind, or a missing country, gives 1.
	 */
	private Integer getTipKupca(Kupci kupci) {
		if(Objects.nonNull(kupci.getNdrzava())) {
			Nndrzave drzava = utilsEJB.findEntity(Nndrzave.class, kupci.getNdrzava());
			if(Objects.nonNull(drzava)) {
				String vrstaDrzave = StringUtils.emptyIfNull(drzava.getVrstadrzave());
				if(vrstaDrzave.toUpperCase().equals("EU")) {
					return 2;
				}else if(vrstaDrzave.toUpperCase().equals("TUJI")) {
					return 3;
				}
				return 1; // domače
			}
		}
		return 1; // domače
	}
	
	/**
	 * Closings are linked in the SALDKONT_ZAP table and plain records in the SALDKONT table,
	 * matching getLinksId.
	 */
	private String getImportLinksTable(Long idSaldkontZap){
		return Objects.isNull(idSaldkontZap) 
				? ImportLinks.LinkTableType.SALDKONT.getCode() 
				: ImportLinks.LinkTableType.SALDKONT_ZAP.getCode();
	}
	
	/**
	 * The closing id wins when present, so a record and each of its closings have separate link
	 * rows.
	 */
	private Long getLinksId(Long idSaldkont, Long idSaldkontZap){
		return Objects.isNull(idSaldkontZap) ? idSaldkont : idSaldkontZap;
	}
	
	private boolean isSaldkontSupposedToBeSentIntoVasco(Saldkont saldkont){
		// currently every Saldkont record is sent
		return true;
	}
	
	/**
	 * Reloads the record by id only when none is passed in.
	 */
	private String getStevilkaDokumenta(Long idSaldkont, Saldkont saldkont){
		if(Objects.isNull(saldkont)){
			saldkont = utilsEJB.findEntity(Saldkont.class, idSaldkont);
		}
		return saldkont.getNRacuna();
	}
	
	/**
	 * Read from knjizbaEJB on each call; the batch and async paths call this several times per
	 * run.
	 */
	@Override
	public List<String> getExportRecordTypesList() {
		// record types that must be exported
		List<String> recordList = knjizbaEJB.getAllExportRecordTypes(); 
		return recordList;
	}
	
	/**
	 * A date passes when it is on or after the API_DATE setting. Example: with the setting on day
	 * X, day X passes and day X-1 fails. With no setting, every date passes.
	 */
	private boolean isTransactionDateValid(LocalDate date){
		Date apiDate = settingsEJB.getMarinaMarinaDateSetting(SNastavitveNaziv.API_DATE);
		if(Objects.nonNull(apiDate)){
			return !DateUtils.convertDateToLocalDate(apiDate).isAfter(date);
		}
		return true;
	}
	
	/**
	 * Serializes the data again; sentJson is used only in error text. The request is stored in the
	 * link row and a file before sending, and request plus response after. Success needs an OK
	 * response whose payload parses with a non-null id; the link row then becomes OK. Otherwise
	 * the row is marked ERROR with the response and the sent JSON. A thrown error marks ERROR and
	 * returns null, which callers report as "Unknown error!".
	 */
	private BasicResponse sendData(MarinaProxy marinaProxy, Object data, ImportLinks importLinks, String apiUrl, String sentJson, boolean putJson) throws Exception {
		String jsonRequest = RestUtils.getJsonFromObject(data);
		// update sent json
		importLinksEJB.updateImportLinksData(importLinks.getIdImportLinks(), jsonRequest);
		FileUtils.writeStringToFile(RestUtils.getPrettyJsonFromJson(jsonRequest), "VascoApiRequest.json", ConfigUtils.getDeploymentsPath());
		Logger.log(RestUtils.getPrettyJsonFromJson(jsonRequest));
		try{
			BasicResponse jsonResponse = sendDataToApi(marinaProxy, jsonRequest, apiUrl, putJson);
			Logger.log(jsonResponse.getPayload());
			FileUtils.writeStringToFile(RestUtils.getPrettyJsonFromJson(jsonResponse.getPayload()), "VascoApiResponse.json", ConfigUtils.getDeploymentsPath());
			// update response json
			importLinksEJB.updateImportLinksData(importLinks.getIdImportLinks(), jsonRequest+Const.LINE_SEPARATOR+jsonResponse);
			if(Objects.nonNull(jsonResponse) && jsonResponse.isOk()){
				VascoKnjizbaResponse response = (VascoKnjizbaResponse) RestUtils.getObjectFromJson(jsonResponse.getPayload(), VascoKnjizbaResponse.class);
				// Partner responses are parsed with this same response type, so they too need an
				// id to count as OK here.
				if(Objects.nonNull(response) && Objects.nonNull(response.getId())){
					importLinksEJB.updateImportLinksExtKey(importLinks.getIdImportLinks(), importLinks.getIntKey(), ImportLinks.LinkStatusType.OK.getCode(), importLinks.getDocumentNumber());
					return jsonResponse;
				}else{
					// response without id, mark error
					if(Objects.nonNull(sentJson)){
						jsonRequest = sentJson;
					}
					importLinksEJB.updateImportLinksExtKey(importLinks.getIdImportLinks(), importLinks.getIntKey(), ImportLinks.LinkStatusType.ERROR.getCode(), jsonResponse+Const.LINE_SEPARATOR+jsonRequest);
				}
			}else{
				if(Objects.nonNull(sentJson)){
					jsonRequest = sentJson;
				}
				importLinksEJB.updateImportLinksExtKey(importLinks.getIdImportLinks(), importLinks.getIntKey(), ImportLinks.LinkStatusType.ERROR.getCode(), jsonResponse+Const.LINE_SEPARATOR+jsonRequest);
			}
			return jsonResponse;
		}catch(Exception e){
			e.printStackTrace();
			importLinksEJB.updateImportLinksExtKey(importLinks.getIdImportLinks(), importLinks.getIntKey(), ImportLinks.LinkStatusType.ERROR.getCode(), e.getMessage());
		}
		return null;
	}
	
	/**
	 * Builds the URL as server plus "/" plus apiUrl and logs in for a fresh token on every call. A
	 * blank server URL returns a 500 response without any network call. Any exception, including a
	 * missing token, becomes a 500 response carrying the message, so callers get a failed response
	 * rather than an exception.
	 */
	private BasicResponse sendDataToApi(MarinaProxy marinaProxy, String json, String apiUrl, boolean putJson) throws Exception {
		Logger.log("sendDataToApi");
		String jsonRequest = json;
		Logger.log(jsonRequest);
		if (StringUtils.isBlank(getServerUrl())) {
			return new BasicResponse(500, "Error: Vasco server url is missing!");
		}
		String url = getServerUrl() + "/" + apiUrl;
		try {
			FileUtils.writeStringToFile(RestUtils.getPrettyJsonFromJson(jsonRequest), "VascoApiRequest.json", ConfigUtils.getDeploymentsPath());
			String token = getAccessToken();
			if(Objects.isNull(token)) {
				throw new IrmException("Error: access token not found!");
			}
			// PUT or POST with the bearer token, as putJson chooses.
			BasicResponse jsonResponse = putJson ? 
					RestUtils.putJsonToUrlWithBearerSecurityWithResponse(url, token, jsonRequest, false) : 
					RestUtils.postJsonToUrlWithBearerSecurityWithResponse(url, token, jsonRequest, false);
			Logger.log(jsonResponse.getPayload());
			FileUtils.writeStringToFile(RestUtils.getPrettyJsonFromJson(jsonResponse.getPayload()), "VascoApiResponse.json", ConfigUtils.getDeploymentsPath());
			return jsonResponse;			
		}catch(Exception e) {
			Logger.log(e.getMessage());
			e.printStackTrace();
			return new BasicResponse(500, "Error: " + e.getMessage());
		}
	}
	
	/**
	 * Posts the username, password and tax number, with no authorization, to server plus API path
	 * plus "/Avtentikacija", and returns the apiKey from the reply. Any failure becomes an
	 * IrmException.
	 */
	private String getAccessToken() throws IrmException {
		String token = null;
		String url = getServerUrl() + getApi() + "/Avtentikacija";
		try {
			VascoLogin login = new VascoLogin(getUsername(), getPassword(), getTaxNumber());
			String jsonRequest = RestUtils.getJsonFromObject(login);
			String response = RestUtils.postJsonToUrlWithNoSecurity(url, jsonRequest);
			VascoToken tokenObject = (VascoToken) RestUtils.getObjectFromJson(response, VascoToken.class);
			token = tokenObject.getApiKey();
			return token;
		}catch(Exception e) {
			e.printStackTrace();
			throw new IrmException(e.getMessage());
		}
	}
	
	/**
	 * Each connection getter reads one configuration property and falls back to a built-in default
	 * when it is not set.
	 */
	private String getServerUrl() {
		return ConfigUtils.getProperty("vasco.server.url", "http://203.0.113.10:8101");
	}
	
	private String getApi() {
		return ConfigUtils.getProperty("vasco.app", "/api/v1");
	}
	
	private String getUsername() {
		return ConfigUtils.getProperty("vasco.username", "vasco-user");
	}
	
	private String getPassword() {
		return ConfigUtils.getProperty("vasco.password", "<password>");
	}
	
	private String getTaxNumber() {
		return ConfigUtils.getProperty("vasco.taxnumber", "11111111");
	}
	
	/**
	 * Parsed as a Long, so a non-numeric setting throws NumberFormatException.
	 */
	private Long blagRacuniKupecId() {
		return new Long(ConfigUtils.getProperty("vasco.kupec", "10010100"));
	}
	
	/**
	 * The flag is on only for the exact text "true"; the comparison is case-sensitive, so "TRUE"
	 * counts as off.
	 */
	private Boolean blagRacuniNaDefaultKupec() {
		return ConfigUtils.getProperty("vasco.blag.racuni", "false").equals("true");
	}

}
