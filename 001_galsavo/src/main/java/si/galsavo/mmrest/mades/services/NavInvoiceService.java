/*
 * Moves billing data between local accounting records and an external ledger. Outbound, it fills
 * each invoice line with a tax code, ledger account, profit center and text taken from the service
 * or charge behind it, then wraps the record into a sales invoice and marks credit documents.
 * Inbound, it turns a payment transaction into a payment record, reusing a matching record or
 * inserting one, and keeps the linked exchange and money rows in step with the payment card's
 * flags. Reads go through the utils bean; writes go through it or the entity manager.
 */
package si.galsavo.mmrest.mades.services;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import si.galsavo.common.utils.DateUtils;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.mm.ejb.saldkont.ExchangeEJBLocal;
import si.galsavo.mm.ejb.saldkont.MoneyEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.Exchange;
import si.galsavo.mm.entities.ImportLinks;
import si.galsavo.mm.entities.Kupci;
import si.galsavo.mm.entities.MDeNa;
import si.galsavo.mm.entities.MNnstomar;
import si.galsavo.mm.entities.MStoritve;
import si.galsavo.mm.entities.Money;
import si.galsavo.mm.entities.Nknjizba;
import si.galsavo.mm.entities.Nncard;
import si.galsavo.mm.entities.Nnlocation;
import si.galsavo.mm.entities.Nnpc;
import si.galsavo.mm.entities.Nvezasg;
import si.galsavo.mm.entities.RacunData;
import si.galsavo.mm.entities.SArtikli;
import si.galsavo.mm.entities.SDavek;
import si.galsavo.mm.entities.SGrupe;
import si.galsavo.mm.entities.SObracun;
import si.galsavo.mm.entities.Saldkont;
import si.galsavo.mm.entities.Temgru;
import si.galsavo.mm.enums.SdkRnPlType;
import si.galsavo.mm.enums.SdkRnTipType;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mm.util.QueryUtils;
import si.galsavo.mmrest.mades.data.NavPaymentTransaction;
import si.galsavo.mmrest.mades.data.NavSalesInvoice;

/**
 * Stateless bean whose only fields are the container-injected entity manager and collaborator
 * beans.
 */
@Stateless
@LocalBean
public class NavInvoiceService {

	@PersistenceContext
	private EntityManager em;
	
	@EJB
	private UtilsEJBLocal utilsEJB;
	
	@EJB
	private ExchangeEJBLocal exchangeEJB;
	
	@EJB
	private MoneyEJBLocal moneyEJB;

	@EJB
	private NavImportLinksService importLinksService;
	
	@EJB
	private NavUtilsService utilsService;
		
	/**
	 * Returns null when saldkont is null. Tax code, account, text and profit center are set on the
	 * line objects themselves, which are then handed to the invoice.
	 */
	public NavSalesInvoice getAndPrepareInvoiceForSending(Saldkont saldkont, List<RacunData> lines) {
		NavSalesInvoice invoice = null;
		String profitniCenter = null;
		if(Objects.nonNull(saldkont)) {
			// With no lines passed, every line stored for this record is loaded.
			if(Objects.isNull(lines)) {
				lines = em.createNamedQuery("RacunData.getAllByIdSaldkont", RacunData.class)
						.setParameter("idSaldkont", saldkont.getIdSaldkont())
						.getResultList();
			}
			for(RacunData line : lines) {
				// profitCenter belongs to one line and is reset here; profitniCenter spans the
				// loop, keeps the first work-order profit center found on any line, and later
				// becomes the invoice department.
				String profitCenter = null;
				if(Objects.nonNull(line.getIdDavek())) {
					SDavek davek = (SDavek) utilsEJB.findEntity(SDavek.class, line.getIdDavek());
					line.setTaxCode(davek.getExtId());
				}
				String invoiceText = line.getRnTekst();
				// Fallback account kept when a line has neither a service nor a charge, or when no
				// mapping replaces it.
				String glAccount = "40100";
				if(Objects.nonNull(line.getIdStoritve())) {
					MStoritve service = (MStoritve) utilsEJB.findEntity(MStoritve.class, line.getIdStoritve());
					if(Objects.nonNull(service)) {
						profitCenter = service.getProfitCenter();
						profitniCenter = getProfitCenterFromWorkOrder(service.getIdDn(), profitniCenter);
						// Text precedence: the service comment, replaced by the catalogue
						// description when one exists, which gets the comment appended when both
						// exist; e.g. description "Crane" and comment "lift" give "Crane lift".
						invoiceText = StringUtils.emptyIfNull(service.getKomentar());
						MNnstomar stomar = (MNnstomar) utilsEJB.findEntity(MNnstomar.class, service.getStoritev());
						if (Objects.nonNull(stomar)) {
							invoiceText = stomar.getOpis();
						}
						if(Objects.nonNull(stomar) && Objects.nonNull(service.getKomentar())) {
							invoiceText = stomar.getOpis() + " " + service.getKomentar();
						}
					}
					// Maps the service code to its group's account; 40100 stays when no mapping is
					// found.
					glAccount = getKontoFromTemgru(service.getStoritev(), glAccount);
				} else if(Objects.nonNull(line.getIdObracun())) {
					String kontoArtikel = null;
					SObracun obracun = (SObracun) utilsEJB.findEntity(SObracun.class, line.getIdObracun());
					if(Objects.nonNull(obracun)) {
						// Unlike the service branch, the charge's work order also sets this line's
						// own profit center.
						profitCenter = getProfitCenterFromWorkOrder(obracun.getDelNalog(), profitCenter);
						profitniCenter = getProfitCenterFromWorkOrder(obracun.getDelNalog(), profitniCenter);
						invoiceText = obracun.getOpis();
						SArtikli artikel = (SArtikli) utilsEJB.findEntity(SArtikli.class, obracun.getIdArtikel());
						if(Objects.nonNull(artikel)) {
							kontoArtikel = artikel.getKonto();
						}
						// Account resolution for charges: the article's account, else its group's
						// account, else the account mapped to the fixed 0MAT code, else 40100.
						if(Objects.isNull(kontoArtikel) && Objects.nonNull(artikel) && Objects.nonNull(artikel.getIdGrupa())) {
							SGrupe grupa = (SGrupe) utilsEJB.findEntity(SGrupe.class, artikel.getIdGrupa());
							kontoArtikel = grupa.getKonto();
						}
					}
					if(Objects.isNull(kontoArtikel)) {
						kontoArtikel = getKontoFromTemgru("0MAT", glAccount);
					}
					glAccount = kontoArtikel;
				}
				// Trimming drops outer spaces, e.g. the trailing one left when a description is
				// joined with an empty comment.
				line.setInvoiceText(invoiceText.trim());
				line.setGlCode(glAccount);
				line.setProfitCenter(profitCenter);
			}
			Nnlocation location = (Nnlocation) utilsEJB.findEntity(Nnlocation.class, saldkont.getNnlocationId());
			// Department is the first work-order profit center from the lines, else the location's
			// profit center, else an empty string when the location is missing.
			String department = profitniCenter;
			if(Objects.isNull(department)) {
				department = Objects.isNull(location) ? "" : location.getProfitCenter();
			}
			Kupci kupec = (Kupci) utilsEJB.findEntity(Kupci.class, saldkont.getIdKupca());
			invoice = new NavSalesInvoice(saldkont, lines, department, kupec.getIntCode());
			// credit notes and negative cancellations are sent as credit documents
			if(saldkont.getVrstaRacuna().equals(Nknjizba.NknjizbaType.RECORD_CREDIT.getCode()) ||
					(NumberUtils.isNegative(saldkont.getZaPlacilo()) && Objects.nonNull(saldkont.getStornonr()))) {
				invoice.setDocumentType(NavSalesInvoice.NavInvoiceType.CREDIT.getCode());
				// A credit document points back at the cancelled invoice by its number, set only
				// when the stornonr record exists.
				Saldkont storno = (Saldkont) utilsEJB.findEntity(Saldkont.class, saldkont.getStornonr());
				if(Objects.nonNull(storno)) {
					invoice.setApplyToInvoiceNo(storno.getNRacuna());
				}
			}
		}
		return invoice;
	}
	
	/**
	 * Returns an already found value unchanged, so the first work order that yields a profit
	 * center wins; otherwise follows the work order to its profit-center record and returns its
	 * code, handing back the input when any link is missing.
	 */
	private String getProfitCenterFromWorkOrder(Long idDn, String profitniCenter) {
		if(Objects.nonNull(profitniCenter)) {
			return profitniCenter;
		}
		if(Objects.isNull(idDn)) {
			return profitniCenter;
		}
		MDeNa dena = (MDeNa) utilsEJB.findEntity(MDeNa.class, idDn);
		if(Objects.isNull(dena)) {
			return profitniCenter;
		}
		if(Objects.isNull(dena.getProfitniCenter())) {
			return profitniCenter;
		}
		Nnpc pc = (Nnpc) utilsEJB.findEntity(Nnpc.class, dena.getProfitniCenter());
		if(Objects.isNull(pc)) {
			return profitniCenter;
		}
		return pc.getProfitniCenter();
	}
	
	/**
	 * Follows the service code to its group link, then to the group's account; a found group
	 * replaces the default with its account value even when that value is null.
	 */
	private String getKontoFromTemgru(String serviceCode, String defaultKonto) {
		String konto = defaultKonto;
		Nvezasg veza = QueryUtils.getFirstResultOrNull(em.createNamedQuery("Nvezasg.getBySifraStor", Nvezasg.class)
					.setParameter("sifStor", serviceCode));
		if(Objects.nonNull(veza)) {
			Temgru temgru = (Temgru) utilsEJB.findEntity(Temgru.class, veza.getId().getSifGrupe());
			if(Objects.nonNull(temgru)) {
				konto = temgru.getKontoSit();
			}
		}
		return konto;
	}
	
	/**
	 * REQUIRES_NEW runs this in its own transaction, so record and exchange changes commit or roll
	 * back apart from the caller's transaction. A passed saldkont is updated directly; otherwise a
	 * payment with the same customer, posting date, entry number and record kind is reused, so a
	 * repeated import updates rather than duplicates.
	 */
	@TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
	public Saldkont genSaldkontFromNavPaymentTransaction(Saldkont saldkont, NavPaymentTransaction payment) throws IrmException {
		Nncard nncard = getNCardsFromNavPaymentType(payment);
		Kupci kupec = utilsService.getKupecFromNavCustomerCode(payment.getAccountNo());
		if(Objects.isNull(saldkont)) {
			saldkont = QueryUtils.getFirstResultOrNull(em.createNamedQuery("Saldoknt.getPaymentByNKnjizbeAndKupecAndVrsta", Saldkont.class)
					.setParameter("idKupca", kupec.getId())
					.setParameter("datum", DateUtils.convertLocalDateToDate(payment.getPostingDate()))
					.setParameter("nKnjizbe", payment.getEntryNo())
					.setParameter("vrstaRacuna", getVrstaRacunaFromNncard(nncard)));
		}
		if(Objects.isNull(saldkont)) {
			saldkont = createSaldkontFromNavPaymentTransaction(payment, kupec, nncard);
		} else {
			saldkont = updateSaldkontFromNavPaymentTransaction(payment, saldkont, kupec, nncard);
		}
		return saldkont;
	}
	
	/**
	 * Builds a payment-type issued record dated at the posting date and stamped now, carrying the
	 * payment amount, entry and document numbers, and the current user, currency, location and
	 * firm; the exchange is created only after the insert so it can use the record's id.
	 */
	private Saldkont createSaldkontFromNavPaymentTransaction(NavPaymentTransaction payment, Kupci kupec, Nncard nncard) throws IrmException {
		Saldkont saldkont = new Saldkont(null, null, null, null, null, 
				kupec.getId(), null, null, null, 
				DateUtils.convertLocalDateToDate(payment.getPostingDate()), new Date(), DateUtils.convertLocalDateToDate(payment.getPostingDate()), 
				DateUtils.convertLocalDateToDate(payment.getPostingDate()), new Date(), 
				null, null, null, null, null, 
				null, null, null, BigDecimal.ZERO, payment.getEntryNo(), BigDecimal.ZERO, payment.getPaymentAmount(), 
				null, null, null, BigDecimal.ONE, BigDecimal.ONE, BigDecimal.ONE, null, 
				payment.getPaymentAmount(), payment.getPaymentAmount(), null, null, "N", 
				null, null, null, null, payment.getDocumentNo(), 
				null, null, null, null, null, 
				SdkRnPlType.PAYMENT.getCode(), SdkRnTipType.ISSUED.getCode(), null, null, 
				utilsService.getUsername(), utilsService.getUsername(), utilsService.getCurrency(), 
				utilsService.getCurrency(), getVrstaRacunaFromNncard(nncard), "0", 
				null, null, null, payment.getDocumentNo(), null, 
				null, null, null, null, utilsService.getLocation(), 
				utilsService.getFirma(utilsService.getLocation()), null, null, null, null, 
				null, null, null, null, null, 
				null, null, null, null, null, 
				null, null, null);
		utilsEJB.insertEntity(utilsService.getNavMarinaProxy(), saldkont);
		if(isCreateExchangeRecord(nncard)) {
			createExchangeFromNavPaymentTransaction(payment, saldkont, nncard);
		}
		return saldkont;
	}
	
	/**
	 * Overwrites customer, amounts, dates, document number and kind, then reconciles the exchange:
	 * a register-applicable card creates or refreshes it, and any other card removes an existing
	 * one.
	 */
	private Saldkont updateSaldkontFromNavPaymentTransaction(NavPaymentTransaction payment, Saldkont saldkont, Kupci kupec, Nncard nncard) throws IrmException {
		saldkont.setIdKupca(kupec.getId());
		saldkont.setZnesek(payment.getPaymentAmount());
		saldkont.setZaPlacilo(payment.getPaymentAmount());
		saldkont.setDatum(DateUtils.convertLocalDateToDate(payment.getPostingDate()));
		saldkont.setDatumPlacila(DateUtils.convertLocalDateToDate(payment.getPostingDate()));
		saldkont.setNRacuna(payment.getDocumentNo());
		saldkont.setVrstaRacuna(getVrstaRacunaFromNncard(nncard));
		em.merge(saldkont);
		if(isCreateExchangeRecord(nncard)) {
			Exchange exchange = exchangeEJB.getFirstExchangeByIdSaldkont(saldkont.getIdSaldkont());
			if(Objects.isNull(exchange)) {
				exchange = createExchangeFromNavPaymentTransaction(payment, saldkont, nncard);
			} else {
				updateExchangeFromNavPaymentTransaction(payment, saldkont, nncard, exchange);
			}
		} else {
			Exchange exchange = exchangeEJB.getFirstExchangeByIdSaldkont(saldkont.getIdSaldkont());
			if(Objects.nonNull(exchange)) {
				// The money row is found through the exchange id, so it is deleted before the
				// exchange it refers to.
				Money money = moneyEJB.getFirstMoneyByIdMenjave(exchange.getId());
				if(Objects.nonNull(money)) {
					utilsEJB.deleteEntity(utilsService.getNavMarinaProxy(), money);
				}
				utilsEJB.deleteEntity(utilsService.getNavMarinaProxy(), exchange);
			}
		}
		return saldkont;
	}
	
	/**
	 * Inserts an exchange mirroring the record and one domestic money row holding the payment
	 * amount, links the record to the exchange, and flushes so these writes reach the database
	 * within the current transaction before returning.
	 */
	private Exchange createExchangeFromNavPaymentTransaction(NavPaymentTransaction payment, Saldkont saldkont, Nncard nncard) {
		Exchange exchange = exchangeEJB.insertExchange(utilsService.getNavMarinaProxy(), saldkont.getIdSaldkont(), saldkont.getIdKupca(), saldkont.getDatum(), saldkont.getNRacuna(), saldkont.getZaPlacilo());
		moneyEJB.insertMoney(utilsService.getNavMarinaProxy(), exchange.getId(), 1L, nncard.getVrstaDenarja(), nncard.getIdCards(), null, utilsService.getCurrency(), 
						Money.CashRegisterType.DOMESTIC.getCode(), BigDecimal.ONE, payment.getPaymentAmount(), payment.getPaymentAmount(), payment.getPaymentAmount(), payment.getPaymentAmount(), BigDecimal.ZERO, BigDecimal.ZERO, null);
		saldkont.setIdExchange(exchange.getId());
		em.merge(saldkont);
		em.flush();
		return exchange;
	}
	
	/**
	 * Copies the record's customer, date, document number and amount onto the exchange, then
	 * refreshes its money row or inserts one when none exists, matching what creation produces.
	 */
	private void updateExchangeFromNavPaymentTransaction(NavPaymentTransaction payment, Saldkont saldkont, Nncard nncard, Exchange exchange) {
		exchange.setIdKupca(saldkont.getIdKupca());
		exchange.setDatum(saldkont.getDatum());
		exchange.setNRacuna(saldkont.getNRacuna());
		exchange.setZaPlacilo(saldkont.getZaPlacilo());
		exchangeEJB.updateExchange(utilsService.getNavMarinaProxy(), exchange);
		Money money = moneyEJB.getFirstMoneyByIdMenjave(exchange.getId());
		if(Objects.isNull(money)) {
			moneyEJB.insertMoney(utilsService.getNavMarinaProxy(), exchange.getId(), 1L, nncard.getVrstaDenarja(), nncard.getIdCards(), null, utilsService.getCurrency(), 
							Money.CashRegisterType.DOMESTIC.getCode(), BigDecimal.ONE, payment.getPaymentAmount(), payment.getPaymentAmount(), payment.getPaymentAmount(), payment.getPaymentAmount(), BigDecimal.ZERO, BigDecimal.ZERO, null);
		} else {
			money.setIdCards(nncard.getIdCards());
			money.setIdTipTrans(nncard.getVrstaDenarja());
			money.setNvaluta(utilsService.getCurrency());
			money.setZnesek(payment.getPaymentAmount());
			money.setZnesekSit(payment.getPaymentAmount());
			money.setStanje(payment.getPaymentAmount());
			money.setStanjeVal(payment.getPaymentAmount());
			moneyEJB.updateMoney(utilsService.getNavMarinaProxy(), money);
		}
	}

	
	/**
	 * With no payment method there is no card; otherwise the first card whose external description
	 * equals the method, or null.
	 */
	private Nncard getNCardsFromNavPaymentType(NavPaymentTransaction payment) {
		if(Objects.isNull(payment.getPaymentMethod())) {
			return null;
		}
		Nncard nncard = QueryUtils.getFirstResultOrNull(em.createNamedQuery("Nncard.getAllByExternalDescription", Nncard.class)
				.setParameter("extDescription", payment.getPaymentMethod()));
		return nncard;
	}
	
	/**
	 * A missing card never gets an exchange.
	 */
	private boolean isCreateExchangeRecord(Nncard nncard) {
		if(Objects.nonNull(nncard)) {
			return nncard.isApplicableForRegister();
		}
		return false;
	}
	
	/**
	 * Order matters: a record-generating card supplies its own kind even if it is also a transfer
	 * or register card; a card that is both transfer and register yields TRANSFER; a null or
	 * unflagged card yields TRANSFER.
	 */
	private String getVrstaRacunaFromNncard(Nncard nncard) {
		if(Objects.nonNull(nncard)) {
			if(nncard.isGenerateRecord()) {
				return nncard.getSaldkont();
			} else if(nncard.isAccountTransfer()) {
				return Nknjizba.NknjizbaType.TRANSFER.getCode();
			} else if(nncard.isApplicableForRegister()) {
				return Nknjizba.NknjizbaType.PAYMENT.getCode();
			} else {
				return Nknjizba.NknjizbaType.TRANSFER.getCode();
			}
		}
		return Nknjizba.NknjizbaType.TRANSFER.getCode();
	}

	/**
	 * Returns the link the import links service finds for the invoice's document id under the
	 * saldkont table type.
	 */
	public ImportLinks insertInvoiceToImportLinks(NavSalesInvoice invoice) {
		ImportLinks importLinks = importLinksService.getByTableNameAndId(ImportLinks.LinkTableType.SALDKONT.getCode(), invoice.getDocumentId());
		return importLinks;
	}


}
