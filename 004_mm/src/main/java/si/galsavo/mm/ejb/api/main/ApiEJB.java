/*
 * Routes accounting records (invoices held as Saldkont, their payment rows, exchanges, documents
 * and events) to the external bookkeeping system chosen by the export-customer setting, and
 * decides when send actions are shown or allowed. Most methods read that setting through
 * settingsEJB, turn it into an ExportCustomerType, and dispatch to the matching sender bean. The
 * NAV and SAP invoice routes go through CDI events instead. Import-link rows pair a local table
 * name with an id; several methods resolve such a row back to its source entity to find a date,
 * customer id or idPlovila. Asynchronous and alarm methods run in new transactions and print or
 * log failures instead of rethrowing them.
 */
package si.galsavo.mm.ejb.api.main;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import javax.annotation.Resource;
import javax.ejb.Asynchronous;
import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.SessionContext;
import javax.ejb.Stateless;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;
import javax.enterprise.event.Event;
import javax.inject.Inject;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import si.galsavo.common.utils.DateUtils;
import si.galsavo.common.utils.Logger;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.mm.ejb.AlarmEJBLocal;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.api.saop.main.SaopDataSenderEJBLocal;
import si.galsavo.mm.ejb.api.sap.SapDataSenderEJBLocal;
import si.galsavo.mm.ejb.bookkeeping.KnjizbaExportEJBLocal;
import si.galsavo.mm.ejb.events.SapInvoiceSendEvent;
import si.galsavo.mm.ejb.nav.ImportLinksEJBLocal;
import si.galsavo.mm.ejb.nav.data.NavInvoiceEvent;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.AlarmCheck;
import si.galsavo.mm.entities.AlarmData;
import si.galsavo.mm.entities.Dogodki;
import si.galsavo.mm.entities.Exchange;
import si.galsavo.mm.entities.ImportLinks;
import si.galsavo.mm.entities.ImportLinks.LinkStatusType;
import si.galsavo.mm.entities.ImportLinks.LinkTableType;
import si.galsavo.mm.entities.Nnalarm;
import si.galsavo.mm.entities.Nnalarmmodule;
import si.galsavo.mm.entities.Nntopic;
import si.galsavo.mm.entities.RacunData;
import si.galsavo.mm.entities.SDokument;
import si.galsavo.mm.entities.Saldkont;
import si.galsavo.mm.entities.SaldkontZap;
import si.galsavo.mm.entities.VDogodki;
import si.galsavo.mm.entities.VImportLinks;
import si.galsavo.mm.entities.VSaldkont;
import si.galsavo.mm.enums.AlarmPriority;
import si.galsavo.mm.enums.ExportCustomerType;
import si.galsavo.mm.enums.SNastavitveNaziv;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.exceptions.InternalNRException;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mm.utils.data.MarinaProxy;

@Stateless
@LocalBean
public class ApiEJB implements ApiEJBLocal {
	
	/**
	 * Used only for the named query that loads invoice lines for the NAV event.
	 */
	@PersistenceContext
	private EntityManager em;
	@Resource
	private SessionContext context;
	
	@EJB
	private UtilsEJBLocal utilsEJB;
	@EJB
	private SettingsEJBLocal settingsEJB;
	@EJB
	private ImportLinksEJBLocal importLinksEJB;
	@EJB
	private KnjizbaExportEJBLocal knjizbaExportEJB;
	@EJB
	private AlarmEJBLocal alarmEJB;
	@EJB
	private NetsuteApiEJBLocal netsuiteEJB;
	@EJB
	private SaopDataSenderEJBLocal saopDataSenderEJB;
	@EJB
	private XeroApiEJBLocal xeroApiEJB;
	@EJB
	private D365ApiEJBLocal d365ApiEJB;
	@EJB
	private SapDataSenderEJBLocal sapDataSenderEJB;
	@EJB
	private VascoApiEJBLocal vascoApiEJB;
	
	/**
	 * Fired by sendSaldkontToApi when NAV exchange is on; the invoice is handed to whatever
	 * observes this event rather than sent directly.
	 */
	@Inject
	private Event<NavInvoiceEvent> invoiceInsertEvent;
	@Inject
	private Event<SapInvoiceSendEvent> invoiceSendToSapEvent;
	
	/**
	 * Uses the settings overload without an explicit default, unlike the other boolean setting
	 * reads here, which pass false.
	 */
	@Override
	public boolean isOnlineDataExchangeSetting() {
		return settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.ONLINE_DATA_EXCHANGE);
	}
	
	@Override
	public boolean isOnlineDataExchangeButtonVisible() {
		// NAV exchange wins outright. Otherwise the button shows only when import links report
		// online exchange and the export type is XERO_API or D365_API. For example, online
		// exchange with SAOP returns false.
		if (settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.NAV_DATA_EXCHANGE, false)) {
			return true;
		} else if (importLinksEJB.isOnlineDataExchange()) {
			ExportCustomerType exportCustomerType = ExportCustomerType.fromCode(settingsEJB.getExportCustomers(true));
			switch (exportCustomerType) {
				case XERO_API:
					return true;
				case D365_API:
					return true;
				default:
					return false;
			}
		} else {
			return false;
		}
	}
	
	/**
	 * Only these four link tables count as sendable; S_DOKUMENT, E_INVOICE, KUPCI and unknown
	 * codes give false.
	 */
	@Override
	public boolean isTableNameSendable(String tableName) {
		LinkTableType linkTable = LinkTableType.fromCode(tableName);
		if (linkTable == LinkTableType.SALDKONT ||
				linkTable == LinkTableType.SALDKONT_ZAP ||
				linkTable == LinkTableType.EXCHANGE ||
				linkTable == LinkTableType.DOGODKI) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Runs in its own transaction, so a stored alarm commits independently of the caller's
	 * transaction. It does nothing unless CREATE_API_ALARM is on. Any failure is printed and
	 * swallowed, so callers never see an exception from here.
	 */
	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
	public void createApiAlarm(MarinaProxy marinaProxy, ImportLinks importLinks, Long idImportLinks) {
		if (settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.CREATE_API_ALARM)) {
			try {
				// The entity may be passed in directly or looked up by id. If neither yields a
				// row, the method returns without an alarm.
				if (Objects.isNull(importLinks)) {
					importLinks = utilsEJB.findEntity(ImportLinks.class, idImportLinks);
				}
				if (Objects.isNull(importLinks)) {
					return;
				}
				// At most one alarm is raised per import-link id. A second failure on the same
				// link adds nothing while an alarm for it exists.
				if (!alarmEJB.checkIfAlarmExistsByTableAndId(marinaProxy, "IMPORT_LINKS", 
						importLinks.getIdImportLinks())) {
					AlarmData alarmData = getAlarmDataForApi(marinaProxy, AlarmCheck.AlarmCheckType.API_ERROR, Nntopic.TopicType.API_ERROR, importLinks);
					alarmEJB.insertAlarmFromAlarmCheckReceive(marinaProxy, AlarmCheck.AlarmCheckType.API_ERROR, alarmData);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Fills an immediate, priority-3 data-update alarm that points back at the IMPORT_LINKS row by
	 * id. The alarmCheckType parameter is not read here.
	 */
	private AlarmData getAlarmDataForApi(MarinaProxy marinaProxy, AlarmCheck.AlarmCheckType alarmCheckType, Nntopic.TopicType topicType, ImportLinks importLinks) {
		AlarmData alarmData = new AlarmData();
		
		alarmData.setSfmodule(Nnalarmmodule.AlarmModuleType.MARINA_MASTER.getCode());
		alarmData.setSfalarm(Nnalarm.AlarmType.DATA_UPDATE.getCode());
		alarmData.setSftrigger(AlarmData.AlarmTrigger.IMMEDIATE.getCode());
		alarmData.setAsociatedTable("IMPORT_LINKS");
		alarmData.setAsociatedId(importLinks.getIdImportLinks());
		alarmData.setAsociatedData(String.valueOf(importLinks.getIdImportLinks()));
		String message;
		// The message is the description alone when there is no document number, otherwise
		// "number: description". For example, number R-12 with description timeout gives "R-12:
		// timeout".
		if (Objects.isNull(importLinks.getDocumentNumber())) {
			message = importLinks.getDescription();
		} else {
			message = StringUtils.emptyIfNull(importLinks.getDocumentNumber()) + ": " + importLinks.getDescription();
		}
		alarmData.setUserMessage(message);
		alarmData.setPriority(AlarmPriority.PRIORITY3.getCode());
		alarmData.setTopicType(topicType);
		
		return alarmData;
	}
	
	/**
	 * Reads the setting on every call, so a changed export type takes effect without a restart.
	 */
	private ExportCustomerType getExportType() {
		ExportCustomerType exportType = ExportCustomerType.fromCode(settingsEJB.getExportCustomers(true));
		return exportType;
	}
	
	private boolean isOnlineExchangeExportType() {
		return getExportType().isDataExchange();
	}
	
	@Override
	public boolean getSaldkontSendToApiVisible(VSaldkont vsaldkont) {
		// All four conditions must hold: online exchange by export type or by setting, export type
		// other than SAP, NAV exchange off, and the invoice type listed for the current exporter.
		// For example, XERO_API with the type in Xero's list gives true, but the same case with
		// NAV on gives false.
		if ((isOnlineExchangeExportType() || (isOnlineDataExchangeSetting())) && getExportType() != ExportCustomerType.SAP &&
				!settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.NAV_DATA_EXCHANGE, false) && getExportRecordsList().contains(vsaldkont.getSaldkontVrstaRacuna())) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * The NAV, SAP and per-exporter blocks are independent checks rather than alternatives, so one
	 * call can fire the NAV event, the SAP event and an API send together. The NAV and SAP blocks
	 * ignore the export type. A null saldkont is reloaded from idSaldkont first.
	 */
	@Override
	public void sendSaldkontToApi(MarinaProxy marinaProxy, Long idSaldkont, Saldkont saldkont) throws InternalNRException {
		ExportCustomerType exportType = ExportCustomerType.fromCode(settingsEJB.getExportCustomers(true));
		if (Objects.isNull(saldkont)) {
			saldkont = utilsEJB.findEntity(Saldkont.class, idSaldkont);
		}
		if (settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.NAV_DATA_EXCHANGE, false)) {
			// Invoice lines are loaded before the transaction-type test, and the event carries the
			// invoice together with its lines.
			List<RacunData> lines = em.createNamedQuery("RacunData.getAllByIdSaldkont", RacunData.class)
					.setParameter("idSaldkont", saldkont.getIdSaldkont())
					.getResultList();
			if (saldkont.isInvoiceByPostOrRegisterInvoiceOrCreditNoteTransaction()) {
				invoiceInsertEvent.fire(new NavInvoiceEvent(saldkont, lines));
			}
		}
		
		if (settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.ONLINE_SAP_DATA_EXCHANGE, false)) {
			// The SAP event fires only for invoice types in SAP's record list, whatever the export
			// type is.
			if (sapDataSenderEJB.getSapRecordsList().contains(saldkont.getVrstaRacuna())) {
				invoiceSendToSapEvent.fire(new SapInvoiceSendEvent(marinaProxy, saldkont));
			}
		}
		
		// Each exporter branch below needs both its export type and ONLINE_DATA_EXCHANGE. Since
		// the export type has one value, at most one of these four sends runs.
		if (exportType.isNestuite()) {
			if (settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.ONLINE_DATA_EXCHANGE, false)) {
				netsuiteEJB.sendDataToNetsuite(marinaProxy, saldkont.getIdSaldkont());
			}
		}
		
		if (exportType.isXeroApi()) {
			if (settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.ONLINE_DATA_EXCHANGE, false)) {
				xeroApiEJB.sendDataToXeroOnline(marinaProxy, saldkont.getIdSaldkont(), saldkont.getVrstaRacuna());
			}
		}
		
		if (exportType.isD365Api()) {
			if (settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.ONLINE_DATA_EXCHANGE, false)) {
				d365ApiEJB.sendDataToD365Online(marinaProxy, saldkont.getIdSaldkont(), saldkont.getVrstaRacuna());
			}
		}
		
		if (exportType.isVascoApi()) {
			if (settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.ONLINE_DATA_EXCHANGE, false)) {
				vascoApiEJB.sendSaldkont(marinaProxy, saldkont.getIdSaldkont());
			}
		}
	}
	
	@Override
	public void performChecksBeforeSaldkontCancellation(MarinaProxy marinaProxy, Long idSaldkont, Date date, String vrstaRacuna, 
			boolean dobropis) throws CheckException {
		// Applies only with SAP export and when dobropis is false; every other combination passes
		// without checks.
		if (ExportCustomerType.fromCode(settingsEJB.getExportCustomers(true)) == ExportCustomerType.SAP 
				&& !dobropis) {
			List<String> recordTypes = sapDataSenderEJB.getSapRecordsList();
			// For a listed invoice type, reversal is refused once the SALDKONT import link exists
			// with status OK. If there is no link or the status is anything else, the check
			// passes.
			for (String recordType : recordTypes) {
				if (vrstaRacuna.equals(recordType)) {
					ImportLinks importLinks = importLinksEJB.getByTableNameAndId(LinkTableType.SALDKONT.getCode(), idSaldkont);
					if (importLinks != null && LinkStatusType.fromString(importLinks.getStatus()) == LinkStatusType.OK) {
						// The message combines the translated key with a fixed English suffix.
						throw new CheckException(marinaProxy.getTranslation("REVERSAL_IS_NOT_ALLOWED") 
								+ " (Record is sent to SAP.)");
					}
				}
			}
		}
	}
	
	@Override
	public List<String> getExportRecordsList() {
		ExportCustomerType exportCustomerType = ExportCustomerType.fromCode(settingsEJB.getExportCustomers(true));
		// Returns the record types the active exporter accepts. NETSUITE and any other type get a
		// new empty list, which makes getSaldkontSendToApiVisible false for them.
		switch (exportCustomerType) {
			case XERO_API:
				return xeroApiEJB.getExchangeRecordsList();
			case SAP:
				return sapDataSenderEJB.getSapRecordsList();
			case SAOP:
				return saopDataSenderEJB.getExportRecordTypesList();
			case D365_API:
				return d365ApiEJB.getExchangeRecordsList();
			case VASCO_API:
				return vascoApiEJB.getExportRecordTypesList();
			default:
				return new ArrayList<>();
		}
	}
	
	@Override
	@Asynchronous
	@TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
	public void sendDataToExternalSystem(MarinaProxy marinaProxy, Saldkont saldkont, Long idSaldkontZap, Long idExchange) {
		// Takes a new MarinaProxy built from the caller's, so the asynchronous run does not work
		// on the caller's instance. A null proxy stays null.
		marinaProxy = Objects.isNull(marinaProxy) ? null : new MarinaProxy(marinaProxy);
		// saldkont is dereferenced before the try, so it must be non-null. The date is used only
		// by SAP, as both start and end, giving a one-day period.
		LocalDate date = DateUtils.convertDateToLocalDate(saldkont.getDatum());
		ExportCustomerType exportCustomerType = ExportCustomerType.fromCode(settingsEJB.getExportCustomers(true));
		try {
			switch (exportCustomerType) {
				case XERO_API:
					xeroApiEJB.sendDataToXeroOnline(marinaProxy, saldkont.getIdSaldkont(), saldkont.getVrstaRacuna());
					break;
				case SAP:
					sapDataSenderEJB.sendDataToSapInPeriod(marinaProxy, date, date, false, saldkont, false);
					break;
				case SAOP:
					// For SAOP and VASCO_API a payment-row id selects the row-level send, and
					// without it the whole invoice is sent.
					if (Objects.nonNull(idSaldkontZap)) {
						saopDataSenderEJB.sendSaldkont(marinaProxy, saldkont, idSaldkontZap);
					} else {
						saopDataSenderEJB.sendSaldkont(marinaProxy, saldkont.getIdSaldkont());
					}
					break;
				case NETSUITE:
					netsuiteEJB.sendDataToNetsuite(marinaProxy, saldkont.getIdSaldkont());
					break;
				case D365_API:
					// For D365_API an exchange id switches from the invoice send to the payment
					// send.
					if (Objects.nonNull(idExchange)) {
						d365ApiEJB.sendPaymentToD365Online(marinaProxy, saldkont.getIdSaldkont(), saldkont.getVrstaRacuna());
					} else {
						d365ApiEJB.sendDataToD365Online(marinaProxy, saldkont.getIdSaldkont(), saldkont.getVrstaRacuna());
					}
					break;
				case VASCO_API:
					if (Objects.nonNull(idSaldkontZap)) {
						vascoApiEJB.sendSaldkont(marinaProxy, saldkont, idSaldkontZap);
					} else {
						vascoApiEJB.sendSaldkont(marinaProxy, saldkont.getIdSaldkont());
					}
					break;
				default:
					break;
			}
		} catch (InternalNRException e) {
			e.printStackTrace();
		} catch (IrmException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
	public String exchangeDataWithExternalSystem(MarinaProxy marinaProxy) {
		try {
			// With NAV exchange on, only the NAV receipt runs and its count is reported. No
			// payment fetch follows.
			if (settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.NAV_DATA_EXCHANGE, false)) {
				Long zapisov = importLinksEJB.getNavReceipt();
				return "NAV outbox processed succesfully, " + zapisov.toString() + " transfered.";
			}
			// A null return means there was no online exchange to run, which is distinct from the
			// success and error strings.
			if (!importLinksEJB.isOnlineDataExchange()) {
				return null;
			}
			
			ExportCustomerType exportCustomerType = ExportCustomerType.fromCode(settingsEJB.getExportCustomers(true));
			try {
				switch (exportCustomerType) {
					case XERO_API:
						xeroApiEJB.getPaymentsFromXero(marinaProxy);
						break;
					// D365_API only breaks so that execution reaches the D365 payment fetch after
					// the switch. Types other than XERO_API and D365_API return success at once
					// without fetching anything.
					case D365_API:
						break;
					default:
						return "Payments processed succesfully.";
				}
				d365ApiEJB.getPaymentsFromD365(marinaProxy);
				return "Payments processed succesfully.";
			} catch (Exception e) {
				e.printStackTrace();
				return "Error: " + e.getMessage();
			}
		} catch (Exception e) {
			Logger.log(e);
			return e.getCause() != null ? "Error: " + e.getCause().getMessage() : "Error: " + e.getMessage();
		}
	}
	
	@Override
	@Asynchronous
	@TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
	public void sendDogodkiToExternalSystem(MarinaProxy marinaProxy, Long idDogodka, Long idPlovila) {
		// Wait until the event can be found
		VDogodki dogodki = utilsEJB.findEntity(VDogodki.class, idDogodka);
		// Polls once a second until the event row is visible to this new transaction. There is no
		// retry limit, and an interrupt only cuts the current sleep short.
		while (Objects.isNull(dogodki)) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {}
			dogodki = utilsEJB.findEntity(VDogodki.class, idDogodka);
		}
		ExportCustomerType exportCustomerType = ExportCustomerType.fromCode(settingsEJB.getExportCustomers(true));
		try {
			// Only D365_API exports events; every other export type finishes without sending.
			switch (exportCustomerType) {
				case D365_API:
					if (Objects.nonNull(idDogodka)) {
						d365ApiEJB.sendMovementOnline(marinaProxy, idDogodka, idPlovila);
					}
					break;
				default:
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Asynchronous but without an explicit transaction attribute, unlike the other sends. It
	 * resolves the link to its source entity and then picks one of four routes.
	 */
	@Override
	@Asynchronous
	public void sendImportLinksToExternalSystem(MarinaProxy marinaProxy, Long idImportLinks) {
		VImportLinks importLinksSelected = utilsEJB.findEntity(VImportLinks.class, idImportLinks);
		LinkTableType linkTable = LinkTableType.fromCode(importLinksSelected.getTableName());
		try {
			LocalDate date = null;
			Saldkont saldkont = null;
			SaldkontZap saldkontZap = null;
			VDogodki dogodki = null;
			Long idSaldkontZap = null;
			Long idExchange = null;
			switch (linkTable) {
				case SALDKONT:
					saldkont = utilsEJB.findEntity(Saldkont.class, importLinksSelected.getIntId());
					if (Objects.nonNull(saldkont)) {
						date = DateUtils.convertDateToLocalDate(saldkont.getDatum());
					}
					break;
				case SALDKONT_ZAP:
					saldkontZap = utilsEJB.findEntity(SaldkontZap.class, importLinksSelected.getIntId());
					// Payment rows send their parent invoice (found through getIdPlSaldkont) plus
					// the row id, so downstream senders can choose the row-level path.
					idSaldkontZap = saldkontZap.getIdSaldkontZap();
					saldkont = utilsEJB.findEntity(Saldkont.class, saldkontZap.getIdPlSaldkont());
					if (Objects.nonNull(saldkont)) {
						date = DateUtils.convertDateToLocalDate(saldkont.getDatum());
					}
					break;
				case S_DOKUMENT:
					SDokument dokument = utilsEJB.findEntity(SDokument.class, importLinksSelected.getIntId());
					if (Objects.nonNull(dokument)) {
						date = dokument.getDatum();
					}
					break;
				case EXCHANGE:
					Exchange exchange = utilsEJB.findEntity(Exchange.class, importLinksSelected.getIntId());
					if (Objects.nonNull(exchange)) {
						// An exchange contributes its own id along with its parent invoice; that
						// id later selects the D365 payment path.
						idExchange = exchange.getId();
						saldkont = utilsEJB.findEntity(Saldkont.class, exchange.getIdSaldkont());
						if (Objects.nonNull(saldkont)) {
							date = DateUtils.convertDateToLocalDate(saldkont.getDatum());
						}
					}
					break;
				case E_INVOICE:
					saldkont = utilsEJB.findEntity(Saldkont.class, importLinksSelected.getIntId());
					if (Objects.nonNull(saldkont)) {
						date = DateUtils.convertDateToLocalDate(saldkont.getDatum());
					}
					break;
				case DOGODKI:
					dogodki = utilsEJB.findEntity(VDogodki.class, importLinksSelected.getIntId());
					if (Objects.nonNull(dogodki)) {
						date = dogodki.getDatumZacetka().toLocalDate();
					}
					break;
				default:
					date = null;
					break;
			}
			// SAP takes precedence for every link type, and date or saldkont may be null here, for
			// example for KUPCI links.
			if (ExportCustomerType.fromCode(settingsEJB.getExportCustomers(true)) == ExportCustomerType.SAP) {
				sapDataSenderEJB.sendDataToSapInPeriod(marinaProxy, date, date, false, saldkont, false);
			} else if (Objects.nonNull(saldkont) && linkTable != LinkTableType.E_INVOICE) {
				if (Objects.nonNull(saldkont) && linkTable != LinkTableType.E_INVOICE) {
					importLinksEJB.sendInvoice(marinaProxy, saldkont.getIdSaldkont(), idSaldkontZap, idExchange);
				} 
				if (Objects.nonNull(saldkont) && linkTable == LinkTableType.E_INVOICE) {
					importLinksEJB.sendEInvoice(marinaProxy, saldkont.getIdSaldkont());
				}
			} else if (Objects.nonNull(dogodki) && linkTable == LinkTableType.DOGODKI) {
				// This is a direct call on this bean, not through the container proxy, so
				// @Asynchronous and REQUIRES_NEW do not apply. It runs synchronously in the
				// current thread, including its wait loop.
				sendDogodkiToExternalSystem(marinaProxy, dogodki.getId(), dogodki.getIdPlovila());
			} else {
				knjizbaExportEJB.sendDataToExternalSystem(marinaProxy, saldkont, idSaldkontZap, idExchange);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public Long getIdKupcaFromImportLinks(MarinaProxy marinaProxy, Long idImportLinks) throws IrmException {
		VImportLinks importLinksSelected = utilsEJB.findEntity(VImportLinks.class, idImportLinks);
		LinkTableType linkTable = LinkTableType.fromCode(importLinksSelected.getTableName());
		Long idKupca = null;
		switch (linkTable) {
			// Unknown table codes are the only case that throws. Missing entities and unhandled
			// types return null.
			case UNKNOWN:
				throw new IrmException("Internal error: link table not found " + importLinksSelected.getTableDescription() + "!");
			case SALDKONT:
			case E_INVOICE:
				Saldkont saldkont = utilsEJB.findEntity(Saldkont.class, importLinksSelected.getIntId());
				if (Objects.nonNull(saldkont)) {
					idKupca = saldkont.getIdKupca();
				}
				break;
			case SALDKONT_ZAP:
				SaldkontZap saldkontZap = utilsEJB.findEntity(SaldkontZap.class, importLinksSelected.getIntId());
				if (Objects.nonNull(saldkontZap)) {
					// Uses getIdSaldkont, while sendImportLinksToExternalSystem resolves payment
					// rows through getIdPlSaldkont.
					Saldkont saldkontAko = utilsEJB.findEntity(Saldkont.class, saldkontZap.getIdSaldkont());
					if (Objects.nonNull(saldkontAko)) {
						idKupca = saldkontAko.getIdKupca();
					}
				}
				break;
			case S_DOKUMENT:
				SDokument dokument = utilsEJB.findEntity(SDokument.class, importLinksSelected.getIntId());
				if (Objects.nonNull(dokument)) {
					idKupca = dokument.getIdLastnika();
				}
				break;
			case KUPCI:
				idKupca = importLinksSelected.getIntId();
				break;
			case EXCHANGE:
				Exchange exchange = utilsEJB.findEntity(Exchange.class, importLinksSelected.getIntId());
				if (Objects.nonNull(exchange)) {
					Saldkont esaldkont = utilsEJB.findEntity(Saldkont.class, exchange.getIdSaldkont());
					if (Objects.nonNull(esaldkont)) {
						idKupca = esaldkont.getIdKupca();
					}
				}
				break;
			case DOGODKI:
				Dogodki dogodek = utilsEJB.findEntity(Dogodki.class, importLinksSelected.getIntId());
				if (Objects.nonNull(dogodek)) {
					idKupca = dogodek.getIdLastnika();
				}
				break;
			default:
				break;
		}
		return idKupca;
	}
	
	@Override
	public Long getIdPlovilaFromImportLinks(MarinaProxy marinaProxy, Long idImportLinks) throws IrmException {
		VImportLinks importLinksSelected = utilsEJB.findEntity(VImportLinks.class, idImportLinks);
		LinkTableType linkTable = LinkTableType.fromCode(importLinksSelected.getTableName());
		Long idPlovila = null;
		switch (linkTable) {
			case UNKNOWN:
				throw new IrmException("Internal error: link table not found " + importLinksSelected.getTableDescription() + "!");
			case SALDKONT:
			case E_INVOICE:
				Saldkont saldkont = utilsEJB.findEntity(Saldkont.class, importLinksSelected.getIntId());
				if (Objects.nonNull(saldkont)) {
					idPlovila = saldkont.getIdPlovila();
				}
				break;
			case SALDKONT_ZAP:
				SaldkontZap saldkontZap = utilsEJB.findEntity(SaldkontZap.class, importLinksSelected.getIntId());
				if (Objects.nonNull(saldkontZap)) {
					Saldkont saldkontAko = utilsEJB.findEntity(Saldkont.class, saldkontZap.getIdSaldkont());
					if (Objects.nonNull(saldkontAko)) {
						idPlovila = saldkontAko.getIdPlovila();
					}
				}
				break;
			case EXCHANGE:
				Exchange exchange = utilsEJB.findEntity(Exchange.class, importLinksSelected.getIntId());
				if (Objects.nonNull(exchange)) {
					Saldkont esaldkont = utilsEJB.findEntity(Saldkont.class, exchange.getIdSaldkont());
					if (Objects.nonNull(esaldkont)) {
						idPlovila = esaldkont.getIdPlovila();
					}
				}
				break;
			case DOGODKI:
				// Reads the Dogodki entity, while sendImportLinksToExternalSystem loads the
				// VDogodki view for the same link type.
				Dogodki dogodek = utilsEJB.findEntity(Dogodki.class, importLinksSelected.getIntId());
				if (Objects.nonNull(dogodek)) {
					idPlovila = dogodek.getIdPlovila();
				}
				break;
			default:
				break;
		}
		return idPlovila;
	}
}
