package si.galsavo.mm.ejb.saldkont;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;
import si.galsavo.common.enums.RoundType;
import si.galsavo.common.enums.YesNoKey;
import si.galsavo.common.utils.DateUtils;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.bookkeeping.KnjizbaEJBLocal;
import si.galsavo.mm.ejb.sifranti.CurrencyEJBLocal;
import si.galsavo.mm.ejb.util.PlusMarineTagReaderEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.ejb.warehouse.WarehouseDocumentEJBLocal;
import si.galsavo.mm.entities.Exchange;
import si.galsavo.mm.entities.Kupci;
import si.galsavo.mm.entities.MStoritve;
import si.galsavo.mm.entities.Money;
import si.galsavo.mm.entities.Nknjizba;
import si.galsavo.mm.entities.Nndrzave;
import si.galsavo.mm.entities.Nntitle;
import si.galsavo.mm.entities.RacunData;
import si.galsavo.mm.entities.RacunKlavz;
import si.galsavo.mm.entities.SObracun;
import si.galsavo.mm.entities.Saldkont;
import si.galsavo.mm.entities.SaldkontEdit;
import si.galsavo.mm.entities.SaldkontKupec;
import si.galsavo.mm.entities.SaldkontZap;
import si.galsavo.mm.entities.VSaldkontZap;
import si.galsavo.mm.enums.NnvrsracType;
import si.galsavo.mm.enums.SNastavitveNaziv;
import si.galsavo.mm.util.QueryUtils;
import si.galsavo.mm.utils.data.MarinaProxy;
import si.galsavo.mm.utils.data.PaymentData;
import si.galsavo.mm.utils.data.SKljuciCounter;

@Stateless
@LocalBean
public class SaldkontEJB implements SaldkontEJBLocal {
	
	@PersistenceContext
	private EntityManager em;
	@EJB
	private UtilsEJBLocal utilsEJB;
	@EJB
	private KnjizbaEJBLocal knjizbaEJB;
	@EJB
	private SettingsEJBLocal settingsEJB;
	@EJB
	private WarehouseDocumentEJBLocal warehouseDocumentEJB;
	@EJB
	private CurrencyEJBLocal currencyEJB;
	@EJB
	private PlusMarineTagReaderEJBLocal plusMarineTagReaderEJB;	
	
	@Override
	public Saldkont createAndInsertSaldkontFromPaymentData(MarinaProxy marinaProxy, PaymentData paymentData) {
		Saldkont saldkont = createSaldkontFromPaymentData(marinaProxy, paymentData);
		// The edit path runs when an edit record id is set or editPayment is true. This test must
		// stay identical to the one inside createSaldkontFromPaymentData, because that method
		// loads an existing row on exactly this condition and builds a new one otherwise.
		if(Objects.nonNull(paymentData.getIdSaldkontEdit()) || (Objects.nonNull(paymentData.getEditPayment()) && paymentData.getEditPayment())) {
			updateSaldkont(marinaProxy, saldkont);
		} else {
			insertSaldkont(marinaProxy, saldkont);
		}
		return saldkont;
	}

	private Saldkont createSaldkontFromPaymentData(MarinaProxy marinaProxy, PaymentData paymentData) {
		Nknjizba nknjizba = knjizbaEJB.getNknjizbaFromPaymentData(paymentData);
		String invoiceRoundingSetting = settingsEJB.getMarinaMarinaStringSetting(SNastavitveNaziv.INVOICE_ROUNDING, false);
		SKljuciCounter counter = null;
		String sklic = null;
		
		if (Objects.isNull(paymentData.getIdSaldkontEdit()) && !paymentData.isUseFixedDocumentNumberInsteadOfCounter()) {
			counter = getCounterBasedOnCustomerTitleIfNeeded(marinaProxy, paymentData.getDate(), nknjizba.getSaldkont(),
					paymentData.getCounterId(), paymentData.getIdLastnika(), true);
			if(Objects.isNull(counter)) {
				counter = getInvoiceCounterByType(marinaProxy, nknjizba.getSaldkont(), paymentData.getDate(), paymentData.getCounterId());
			}
			sklic = getSklicForInvoice(counter, paymentData.getIdLastnika());
		}
		
		// A supplied reference overrides the counter-derived one only for non-invoice booking
		// types. Invoices always keep the reference built from the counter.
		if (Objects.nonNull(paymentData.getSklic()) && !Nknjizba.NknjizbaType.fromCode(nknjizba.getSaldkont()).isInvoice()) {
			sklic = paymentData.getSklic();
		}
		
		Date datumOrg = Objects.nonNull(paymentData.getOriginalDate()) ? paymentData.getOriginalDate() : paymentData.getDate();
		String status = nknjizba.isDirectDebitOrAccountRefund() ? Saldkont.Status.PENDING.getCode() : null;
		BigDecimal znesek = nknjizba.isInvoiceByPostOrRegisterInvoiceOrIncomeTransferOrDepositInvoice() ?
				paymentData.getTotalPrice() : paymentData.getAmount();
		BigDecimal znesekOrg = znesek;

		if (Objects.nonNull(invoiceRoundingSetting) && paymentData.isInvoiceByPost()) {
			RoundType roundType = RoundType.fromCode(invoiceRoundingSetting);
			znesek = NumberUtils.roundByRoundType(roundType, znesek);
		}
		
		// By default the home-currency value is the amount itself, rounded for the home currency.
		// It is replaced only when a different invoice currency and a rate are both given, e.g.
		// 100 at rate 1.1 gives 110.
		BigDecimal protivrednost = Objects.nonNull(znesek) ? currencyEJB.roundAmountForHomeCurrency(znesek) : null;
		if (StringUtils.isNotBlank(paymentData.getInvoiceCurrency()) && Objects.nonNull(paymentData.getCurrencyRate())
				&& !StringUtils.areTrimmedUpperStrEql(settingsEJB.getHomeCurrency(false), paymentData.getInvoiceCurrency())) {
			protivrednost = currencyEJB.roundAmountForHomeCurrency(NumberUtils.multiply(znesek, paymentData.getCurrencyRate()));
		}
		// For payment in kind, the whole amount counts as consumed from the start.
		BigDecimal porabljeno = nknjizba.isPlacaUNaravi() ? znesek : BigDecimal.ZERO;
		
		PaymentData firstPaymentDataDetail = paymentData.getFirstPaymentDataDetail();
		
		Saldkont saldkont = null;
		
		if (Objects.nonNull(paymentData.getIdSaldkontEdit()) || (Objects.nonNull(paymentData.getEditPayment()) && paymentData.getEditPayment())) {
			if(Objects.nonNull(paymentData.getIdSaldkontEdit())) {
				SaldkontEdit saldkontEdit = utilsEJB.findEntity(SaldkontEdit.class, paymentData.getIdSaldkontEdit());
				saldkont = utilsEJB.findEntity(Saldkont.class, saldkontEdit.getIdSaldkont());
				// Setting the edit record inactive means it cannot drive another update.
				saldkontEdit.setAct(YesNoKey.NO.engVal());
				utilsEJB.updateEntity(marinaProxy, saldkontEdit);
			} else if(Objects.nonNull(paymentData.getEditPayment()) && paymentData.getEditPayment()) {
				saldkont = utilsEJB.findEntity(Saldkont.class, paymentData.getIdSaldkont());
				saldkont.setVrstaRacuna(nknjizba.getSaldkont());
				// The exchange link is cleared because deleteOldEditInvoiceData removes this
				// document's exchange rows.
				saldkont.setIdExchange(null);
			}
			deleteOldEditInvoiceData(marinaProxy, saldkont, paymentData);
		} else {
			saldkont = new Saldkont();
			saldkont.setIdPlovila(paymentData.getIdPlovila());
			saldkont.setIdKupca(paymentData.getIdLastnika());
			saldkont.setIdSaldkontGen(paymentData.getIdSaldkontOrg());
			saldkont.setIdPogodbe(paymentData.getIdPogodbe());
			saldkont.setIdDn(paymentData.getIdDn());
			saldkont.setIdRacuna(Objects.nonNull(firstPaymentDataDetail) ? firstPaymentDataDetail.getIdRacuna() : paymentData.getIdRacuna());
			saldkont.setIdFbOrder(paymentData.getIdFbOrder());
			saldkont.setIdRezervac(paymentData.getIdRezervac());
			saldkont.setIdRezervacije(paymentData.getIdRezervacije());
			saldkont.setIdBatch(paymentData.getIdBatch());
			saldkont.setNcard(paymentData.getNcard());
			if(Objects.nonNull(paymentData.getNcard()) && plusMarineTagReaderEJB.isPlusMarineFobKeySystemAvailable()) {
				// A card document is flagged as not yet sent only when the fob key system is
				// available.
				saldkont.setSend(YesNoKey.NO.engVal());
			}
			saldkont.setNRacuna(paymentData.isUseFixedDocumentNumberInsteadOfCounter() ? paymentData.getDocumentNumber() : counter.getCounterFormattedValue());
			saldkont.setNKnjizbe(paymentData.isUseFixedDocumentNumberInsteadOfCounter() ? null : counter.getCounterValue());
			saldkont.setCounter(paymentData.isUseFixedDocumentNumberInsteadOfCounter() ? null : counter.getCounter());
			saldkont.setSklic(paymentData.isUseFixedDocumentNumberInsteadOfCounter() ? paymentData.getSklic() : sklic);
			saldkont.setnListine(paymentData.getReferenceNumber());
			saldkont.setVrstaRacuna(nknjizba.getSaldkont());
			saldkont.setStornonr(paymentData.getReversalNumber());
			saldkont.setStorno(paymentData.getReversalCode());
			saldkont.setSdkRnTip(nknjizba.getSdkRnTip());
			saldkont.setSdkRnPl(nknjizba.getSdkRnPl());
			saldkont.setBlagajna(paymentData.getRegister());
			saldkont.setLokac(paymentData.getLocation());
			saldkont.setNnFirmaId(paymentData.getCompanyId());
			saldkont.setNnlocationId(paymentData.getLocationId());
			saldkont.setSubtype(paymentData.getSubtypeCode());
			saldkont.setOptions(paymentData.getOptions());
			saldkont.setPurchaseOrderNumber(paymentData.getPurchaseOrderNumber());
		}
		
		saldkont.setDatum(Utils.truncDate(paymentData.getDate()));
		saldkont.setDatumOrg(Utils.truncDate(datumOrg));
		saldkont.setIdCards(paymentData.getIdCards());
		saldkont.setDatumPlacila(Utils.truncDate(paymentData.getPaymentDate()));
		saldkont.setDatumValutacije(Utils.truncDate(paymentData.getMaturityDate()));
		saldkont.setValutaRn(paymentData.getInvoiceCurrency());
		saldkont.setValutaPl(StringUtils.isNotBlank(paymentData.getPaymentCurrency()) ? 
				paymentData.getPaymentCurrency() : paymentData.getInvoiceCurrency());
		saldkont.setTecajValute(paymentData.getCurrencyRate());
		saldkont.setTecajPl(paymentData.getPaymentRate());
		saldkont.setTecajPreracun(Objects.nonNull(paymentData.getRecalculationRate()) ? 
				paymentData.getRecalculationRate() : paymentData.getCurrencyRate());
		// The document is stored as closed only when the payment data says closed and it is a
		// register invoice transaction. Every other case starts open.
		saldkont.setZaprto((paymentData.isClosed() && saldkont.isRegisterInvoiceTransaction()) ? Saldkont.ZaprtoType.CLOSED.getCode() :
				Saldkont.ZaprtoType.OPEN.getCode());
		saldkont.setStatus(status);
		saldkont.setZnesek(znesek);
		saldkont.setZaPlacilo(currencyEJB.roundAmountForCurrency(paymentData.getInvoiceCurrency(), znesek));
		saldkont.setProtivrednost(protivrednost);
		saldkont.setPorabljeno(porabljeno);
		saldkont.setDavekNaStoritve(paymentData.getServiceTaxAmount());
		saldkont.setDavekNaMaterial(paymentData.getMaterialTaxAmount());
		saldkont.setDavekAkont((paymentData.isAdvancePaymentOrTransfer()) ? paymentData.getTaxAmount() : null);
		saldkont.setBrezDavka(Objects.nonNull(paymentData.getNoTax()) ?
				StringUtils.getStringFromBoolean(paymentData.getNoTax(), false) : null);
		saldkont.setPaymentTax(StringUtils.getStringFromBoolean(paymentData.getPaymentTax()));
		saldkont.setStoak(paymentData.getPurposeId());
		saldkont.setKomentar(paymentData.getComment());
		saldkont.setParagonSt(paymentData.getParagonSt());
		saldkont.setClauses(paymentData.getClauses());
		saldkont.setProfitCenter(paymentData.getProfitCenterCode());
		
		if(paymentData.isRegisterInvoiceOrIncomeTransfer()) {
			// This overwrites the consumed amount set above with the negated rounding sum of the
			// details, e.g. a rounding of 0.02 gives -0.02.
			saldkont.setRounding(paymentData.getRoundingValueSumForPaymentDataDetails());
			saldkont.setPorabljeno(saldkont.getRounding().negate());
		}

		// This runs after the register-invoice branch, so for invoices by post it sets the final
		// rounding value.
		if (Objects.nonNull(invoiceRoundingSetting) && paymentData.isInvoiceByPost()) {
			saldkont.setRounding(NumberUtils.subtract(znesekOrg, znesek));
		}
		
		// This runs on the fully populated entity, before it is inserted or updated.
		generateSubtypeIncoiceAffairs(marinaProxy, saldkont, paymentData);
		
		return saldkont;
	}	
	
	/**
	 * The customer title's counter is used only when the setting is on, the type is a cash,
	 * by-post or credit-note invoice, and no counter is forced. A forced counter is ignored for
	 * record credits. If the title gives no counter, the forced counter or the default for the
	 * type is used.
	 */
	@Override
	public SKljuciCounter getCounterBasedOnCustomerTitleIfNeeded(MarinaProxy marinaProxy, Date date, String vrstaRacuna, 
			String forceCounter, Long idKupca, boolean incrementCounter) {
		SKljuciCounter counter = null;
		NnvrsracType nnvrstaRacunaType = NnvrsracType.fromCode(vrstaRacuna);
		
		if (settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.INVOICE_COUNTER_BY_CUSTOMER_TITLE) 
				&& nnvrstaRacunaType.isAnyInvoiceOrCreditNote() 
				&& (Objects.isNull(forceCounter) || vrstaRacuna.equals(Nknjizba.NknjizbaType.RECORD_CREDIT.getCode()))
				&& (nnvrstaRacunaType == NnvrsracType.BLAGAJNA || nnvrstaRacunaType == NnvrsracType.PO_POSTI
				|| nnvrstaRacunaType == NnvrsracType.DOBROPIS)) {
				// When the title counter applies, idKupca must point to an existing customer,
				// since its title is read directly.
				Kupci customer = utilsEJB.findEntity(Kupci.class, idKupca);
			if (Objects.nonNull(customer.getNtitle())) {
				Nntitle title = utilsEJB.findEntity(Nntitle.class, customer.getNtitle());
				if(Objects.nonNull(title.getCounter())) {
					if(nnvrstaRacunaType == NnvrsracType.DOBROPIS || nnvrstaRacunaType == NnvrsracType.DOBROPIS_STORITVE
							|| nnvrstaRacunaType == NnvrsracType.DOBROPIS_FB) {
						// Credit notes try the title's credit counter first and fall back to the
						// country-based counter.
						counter = getInvoiceCounterByType(marinaProxy, vrstaRacuna, date, title.getCounterCredit(), incrementCounter);
					} 
					if(Objects.isNull(counter)) {
						counter = getInvoiceCounterByType(marinaProxy, vrstaRacuna, date, getCounterByCountry(customer, title), incrementCounter);
					}
				}
			}
		}
		if(Objects.isNull(counter)) {
			counter = getInvoiceCounterByType(marinaProxy, vrstaRacuna, date, forceCounter, incrementCounter);
		}
		return counter;
	}
	
	/**
	 * Customers with no country or the default country get the title's base counter. EU countries
	 * get counterEu and other foreign countries get counterForeign, each falling back to the base
	 * counter when unset.
	 */
	private String getCounterByCountry(Kupci customer, Nntitle title) {
		String counter = title.getCounter();
		if(Objects.nonNull(customer) && Objects.nonNull(customer.getNdrzava()) 
				&& !customer.getNdrzava().equals(settingsEJB.getDefaultCountryCode(false))) {
			Nndrzave country = utilsEJB.findEntity(Nndrzave.class, customer.getNdrzava());
			if(Objects.nonNull(country)) {
				if(Objects.nonNull(country.getVrstadrzave()) && country.getVrstadrzave().equals("EU")) {
					counter = Objects.nonNull(title.getCounterEu()) ? title.getCounterEu() : title.getCounter();
				} else {
					counter = Objects.nonNull(title.getCounterForeign()) ? title.getCounterForeign() : title.getCounter();
				}
			}
		}
		return counter;
	}
	
	/**
	 * Only datum is truncated here; the other dates are stored as given. A null consumed amount
	 * becomes zero, rounded for the invoice currency.
	 */
	private Saldkont insertSaldkont(MarinaProxy marinaProxy, Long idPlovila, Long idKupca, Long idCard, Date datum, Date datumOrg,
			String blagajna, String lokac, String nRacuna, Long nKnjizbe, String nListine, String idCards, 
			String sklic, Date datumValutacije, Date datumPlacila, String valutaRn, String valutaPl, 
			BigDecimal tecajValute, BigDecimal davekNaMaterial, BigDecimal davekNaStoritve, 
			String vrstaRacuna, String zaprto, String sdkRnTip, String sdkRnPl, BigDecimal tecajPreracun, 
			BigDecimal znesek, BigDecimal zaPlacilo, BigDecimal porabljeno, BigDecimal protivrednost, 
			String komentar, String counter, Long idFbOrder, String profitCenter) {
		Saldkont saldkont = new Saldkont();
		saldkont.setIdPlovila(idPlovila);
		saldkont.setIdKupca(idKupca);
		saldkont.setNcard(idCard);
		saldkont.setDatum(Utils.truncDate(datum));
		saldkont.setDatumOrg(datumOrg);
		saldkont.setBlagajna(blagajna);
		saldkont.setLokac(lokac);
		saldkont.setNRacuna(nRacuna);
		saldkont.setNKnjizbe(nKnjizbe);
		saldkont.setnListine(nListine);
		saldkont.setIdCards(idCards);
		saldkont.setSklic(sklic);
		saldkont.setDatumValutacije(datumValutacije);
		saldkont.setDatumPlacila(datumPlacila);
		saldkont.setValutaRn(valutaRn);
		saldkont.setValutaPl(valutaPl);
		saldkont.setTecajValute(tecajValute);
		saldkont.setDavekNaMaterial(davekNaMaterial);
		saldkont.setDavekNaStoritve(davekNaStoritve);
		saldkont.setVrstaRacuna(vrstaRacuna);
		saldkont.setZaprto(zaprto);
		saldkont.setSdkRnTip(sdkRnTip);
		saldkont.setSdkRnPl(sdkRnPl);
		saldkont.setTecajPreracun(tecajPreracun);
		saldkont.setZnesek(znesek);
		saldkont.setZaPlacilo(zaPlacilo);
		saldkont.setPorabljeno(currencyEJB.roundAmountForCurrency(saldkont.getValutaRn(), NumberUtils.zeroIfNull(porabljeno)));
		saldkont.setProtivrednost(protivrednost);
		saldkont.setKomentar(komentar);
		saldkont.setCounter(counter);
		saldkont.setIdFbOrder(idFbOrder);
		saldkont.setProfitCenter(profitCenter);
		insertSaldkont(marinaProxy, saldkont);
	    return saldkont;
	}
	
	/**
	 * Invoice lines are removed first so their services and accounts are reopened. Customers,
	 * clauses and exchanges follow, and allocations are removed last, reopening the documents on
	 * the other side.
	 */
	private void deleteOldEditInvoiceData(MarinaProxy marinaProxy, Saldkont saldkont, PaymentData paymentData) {
		deleteEditInvoiceRacunData(marinaProxy, saldkont, paymentData);
		deleteEditInvoiceSaldkontKupec(saldkont);
		deleteEditInvoiceRacunKlavz(saldkont);
		deleteEditInvoiceExchange(saldkont);
		deleteEditInvoiceSaldkontZap(marinaProxy, saldkont);
	}
	
	private void deleteEditInvoiceRacunData(MarinaProxy marinaProxy, Saldkont saldkont, PaymentData paymentData) {
		List<RacunData> racunData = em.createNamedQuery("RacunData.getAllByIdSaldkont", RacunData.class)
				.setParameter("idSaldkont", saldkont.getIdSaldkont()).getResultList();
		for (RacunData data : racunData) {
			// A service line frees its service: the invoice number is cleared and the service is
			// marked not closed.
			if (Objects.nonNull(data.getIdStoritve())) {
				MStoritve mstoritev = utilsEJB.findEntity(MStoritve.class, data.getIdStoritve());
				if (Objects.nonNull(mstoritev)) {
					mstoritev.setNRacuna(null);
					mstoritev.setZakljucen(BigDecimal.ZERO);
					em.merge(mstoritev);
					em.flush();
				}
			} else if (Objects.nonNull(data.getIdObracun())) {
				SObracun sobracun = utilsEJB.findEntity(SObracun.class, data.getIdObracun());
				// A POS sale line with no work order is cancelled on the invoice date. Other
				// account lines are just marked not closed.
				if(StringUtils.getBoolFromEngStr(data.getPosSales()) && NumberUtils.isEmptyOrZero(sobracun.getDelNalog())) {
					warehouseDocumentEJB.cancelPosSale(marinaProxy, data.getIdObracun(), DateUtils.convertDateToLocalDate(saldkont.getDatum()));
				} else if (Objects.nonNull(sobracun)) {
					sobracun.setZakljucen("0");
					em.merge(sobracun);
					em.flush();
				}
			}
			em.remove(data);
			em.flush();
		}
	}
	
	private void deleteEditInvoiceSaldkontKupec(Saldkont saldkont) {
		List<SaldkontKupec> saldkontKupec = em.createNamedQuery("SaldkontKupec.getByIdSaldkont", SaldkontKupec.class)
				.setParameter("idSaldkont", saldkont.getIdSaldkont()).getResultList();
		for (SaldkontKupec data : saldkontKupec) {
			em.remove(data);
			em.flush();
		}
	}
	
	private void deleteEditInvoiceRacunKlavz(Saldkont saldkont) {
		List<RacunKlavz> racunKlavz = em.createNamedQuery("RacunKlavz.GetByIdSaldkont", RacunKlavz.class)
				.setParameter("idSaldkont", saldkont.getIdSaldkont()).getResultList();
		for (RacunKlavz data : racunKlavz) {
			em.remove(data);
			em.flush();
		}
	}
	
	private void deleteEditInvoiceExchange(Saldkont saldkont) {
		List<Exchange> exchange = em.createNamedQuery("Exchange.getAllByIdSaldkont", Exchange.class)
				.setParameter("idSaldkont", saldkont.getIdSaldkont()).getResultList();
		for (Exchange data : exchange) {
			// Money rows refer to their exchange, so they are removed before it.
			List<Money> money = em.createNamedQuery("Money.getAllByIdMenjave", Money.class)
					.setParameter("idMenjave", data.getId()).getResultList();
			for (Money dataMoney : money) {
				em.remove(dataMoney);
				em.flush();
			}
			em.remove(data);
			em.flush();
		}
	}
	
	private void deleteEditInvoiceSaldkontZap(MarinaProxy marinaProxy, Saldkont saldkont) {
		String querySaldkontZapName = "SaldkontZap.getByIdSaldkont";
		String parameterName = "idSaldkont";
		// A negative amount to pay means this document is the payment side. Its allocations are
		// found by payment id and the invoices they covered are reopened. Otherwise the payments
		// allocated to this invoice are reopened.
		if(NumberUtils.isSmallerThanZero(saldkont.getZaPlacilo())) {
			querySaldkontZapName = "SaldkontZap.getByIdPlSaldkont";
			parameterName = "idPlSaldkont";
		}
		List<SaldkontZap> saldkontZap = em.createNamedQuery(querySaldkontZapName, SaldkontZap.class)
				.setParameter(parameterName, saldkont.getIdSaldkont()).getResultList();
		for (SaldkontZap data : saldkontZap) {
			if(NumberUtils.isSmallerThanZero(saldkont.getZaPlacilo())) {
				openInvoice(marinaProxy, data.getIdSaldkont());
			} else if (Objects.nonNull(data.getIdPlSaldkont())) {
				openPayment(marinaProxy, data.getIdPlSaldkont());
			}
			em.remove(data);
			em.flush();
		}
	}

	@Override
	public Long getSaldkontZapFilterResultsCount(MarinaProxy marinaProxy, VSaldkontZap saldkontZapFilterData) {
		// The count uses the query without sorting. A null result is returned as zero.
		String queryStr = createQueryStringWithoutSortConditionForSaldkontZap(marinaProxy, saldkontZapFilterData, true);
		TypedQuery<Long> query = setParametersAndReturnQueryForSaldkontZap(marinaProxy, Long.class, saldkontZapFilterData, queryStr);
		return NumberUtils.zeroIfNull(QueryUtils.getSingleResultOrNull(query));
	}
}
