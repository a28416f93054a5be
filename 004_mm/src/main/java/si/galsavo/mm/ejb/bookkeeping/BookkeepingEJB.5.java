package si.galsavo.mm.ejb.bookkeeping;

import java.math.BigDecimal;
import java.util.List;
import java.util.Objects;
import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import si.galsavo.common.utils.DateUtils;
import si.galsavo.common.utils.Logger;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.ejb.ActEJBLocal;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.saldkont.InvoiceDataEJBLocal;
import si.galsavo.mm.ejb.sifranti.CurrencyEJBLocal;
import si.galsavo.mm.entities.Knjizbe;
import si.galsavo.mm.entities.KnjizbeLog;
import si.galsavo.mm.entities.Nknjizba;
import si.galsavo.mm.entities.Saldkont;
import si.galsavo.mm.entities.SaldkontKnjizbe;
import si.galsavo.mm.entities.SaldkontZap;
import si.galsavo.mm.entities.VRacunData;
import si.galsavo.mm.enums.AccountType;
import si.galsavo.mm.enums.ActSfact;
import si.galsavo.mm.enums.SNastavitveNaziv;
import si.galsavo.mm.enums.SdkRnPlType;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.utils.data.MarinaProxy;

@Stateless
@LocalBean
public class BookkeepingEJB implements BookkeepingEJBLocal {

	@EJB
	private InvoiceDataEJBLocal invoiceDataEJB;
	@EJB
	private SettingsEJBLocal settingsEJB;

	@EJB
	private KnjizbaEJBLocal knjizbaEJB;
	@EJB
	private BookkeepingRulesEJBLocal bookRulesEJB;
	@EJB
	private CurrencyEJBLocal currencyEJB;
	@EJB
	private ActEJBLocal actEJB;
	/**
	 * Every account lookup below passes this id as the location.
	 */
	private Long nnlocationId;
	
	private void recordAdvancePaymentClosing(MarinaProxy marinaProxy, Saldkont payment, SaldkontZap saldkontZap, Saldkont saldkont) throws CheckException {
		
		Logger.log(new StringBuilder("recordAdvancePaymentClosing ").append(payment.getNRacuna()).append(";").append(payment.getIdSaldkont()).toString());
		
		Saldkont saldkontRecord = new Saldkont(payment);
		// When this setting is on, the entries carry the closed invoice's number instead of the
		// payment's own number.
		if(settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.PREPAYMENT_CLOSING_INVOICE_NUMBER)) {
			saldkontRecord.setNRacuna(saldkont.getNRacuna()); 
		} 
		// The entry date is the closing's change date at midnight, not the payment date.
		saldkontRecord.setDatum(DateUtils.convertLocalDateTimeToDate(saldkontZap.getDatumSpremembe().atStartOfDay()));
		saldkontRecord.setIdSaldkont(payment.getIdSaldkont());
		
		// Only a closing where neither the payment nor the invoice is a storno, and the payment is
		// not itself an invoice, gets booked. In every other case nothing is posted and nothing is
		// logged.
		if(!StringUtils.isNotBlank(payment.getStorno())
				&& !StringUtils.isNotBlank(saldkont.getStorno()) 
				&& !payment.isInvoice()) {
			try {
				checkDateCanBeRecorded(marinaProxy, DateUtils.convertLocalDateToDate(saldkontZap.getDatumSpremembe()));
				
				// Existing PREPAYMENT_CLOSING entries for this closing are deleted before new ones
				// are written, so rerunning the booking replaces them. Without this step a rerun
				// would post every entry twice.
				deleteRecords(saldkontZap.getIdSaldkontZap(), Knjizbe.TipKnjType.PREPAYMENT_CLOSING.getCode());
				actEJB.writeTableAction(marinaProxy, ActSfact.BOOKKEEPING, saldkontZap.getIdSaldkontZap(), "SALDKONT_ZAP", 
						marinaProxy.getTranslation("RUN_BOOKKEEPING"));
				
				// Both branches post the same value to the buyer account with opposite
				// conventions. With this setting on, 100 is posted as a DEBIT of -100; with it
				// off, as a CREDIT of 100.
				if(settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.PREPAYMENTS_ON_CUSTOMERS_ACCOUNT)) {
					knjizbaEJB.createRecord(marinaProxy, saldkontRecord, saldkontZap.getIdSaldkontZap(), null, Knjizbe.TipKnjType.PREPAYMENT_CLOSING, Knjizbe.VrstaKnjType.CUSTOMER, 
							Knjizbe.StranType.DEBIT, getAccountByType(nnlocationId, AccountType.BUYER), saldkontZap.getZnesek().negate());
				} else {
					knjizbaEJB.createRecord(marinaProxy, saldkontRecord, saldkontZap.getIdSaldkontZap(), null, Knjizbe.TipKnjType.PREPAYMENT_CLOSING, Knjizbe.VrstaKnjType.CUSTOMER, 
							Knjizbe.StranType.CREDIT, getAccountByType(nnlocationId, AccountType.BUYER), saldkontZap.getZnesek());
				}
	
				String prepaymentAccount = null;
				if(payment.getRecordType().isAdvancePayment()) {
					prepaymentAccount = bookRulesEJB.getContraAccountByTypeAndData(nnlocationId, AccountType.RECORD, Nknjizba.NknjizbaType.ADVANCE_PAYMENT.getCode(), getForeignCondition());
				} else {
					prepaymentAccount = bookRulesEJB.getContraAccountByTypeAndData(nnlocationId, AccountType.RECORD, Nknjizba.NknjizbaType.ADVANCE_TRANSFER.getCode(), getForeignCondition());
				}
				BigDecimal davek;
				// osnova stays zero unless a prepayment account is configured, and the transfer
				// debit below also uses this value.
				BigDecimal osnova = BigDecimal.ZERO;
				if(StringUtils.isNotBlank(prepaymentAccount)) {
					davek = NumberUtils.zeroIfNull(saldkontZap.getZnesekDavka());
					// A non-zero exchange rate turns the tax into the payment's currency by
					// division, for example tax 22 at rate 2 gives 11. A null or zero rate leaves
					// the tax unchanged, which also avoids dividing by zero.
					if(!NumberUtils.isEmptyOrZero(payment.getTecajValute())) {
						davek = NumberUtils.divide(davek, payment.getTecajValute());
					}
					// With PREPAYMENT_RECORD_BRUTO the full amount is posted. Otherwise the tax is
					// taken off first, so an amount of 122 with tax 22 gives 100.
					osnova = settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.PREPAYMENT_RECORD_BRUTO) 
							? NumberUtils.zeroIfNull(saldkontZap.getZnesek()) 
							: NumberUtils.zeroIfNull(saldkontZap.getZnesek()).subtract(davek);
					knjizbaEJB.createRecord(marinaProxy, saldkontRecord, saldkontZap.getIdSaldkontZap(), null, Knjizbe.TipKnjType.PREPAYMENT_CLOSING, Knjizbe.VrstaKnjType.NETO, 
							Knjizbe.StranType.DEBIT, prepaymentAccount, osnova);
				}
				if(settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.PREPAYMENT_CLOSURE_GEN_ACCOUNT_RECORD)) {
					// The transfer account gets a CREDIT of the full closing amount and a DEBIT of
					// osnova, which is either gross or net depending on PREPAYMENT_RECORD_BRUTO.
					knjizbaEJB.createRecord(marinaProxy, saldkontRecord, saldkontZap.getIdSaldkontZap(), null, Knjizbe.TipKnjType.PREPAYMENT_CLOSING, Knjizbe.VrstaKnjType.PAYMENT, 
							Knjizbe.StranType.CREDIT, bookRulesEJB.getAccountByTypeAndData(nnlocationId, AccountType.RECORD, Nknjizba.NknjizbaType.TRANSFER.getCode(), getForeignCondition()), saldkontZap.getZnesek());
					knjizbaEJB.createRecord(marinaProxy, saldkontRecord, saldkontZap.getIdSaldkontZap(), null, Knjizbe.TipKnjType.PREPAYMENT_CLOSING, Knjizbe.VrstaKnjType.PAYMENT, 
							Knjizbe.StranType.DEBIT, bookRulesEJB.getAccountByTypeAndData(nnlocationId, AccountType.RECORD, Nknjizba.NknjizbaType.TRANSFER.getCode(), getForeignCondition()), osnova);
				}
				List<VRacunData> details = invoiceDataEJB.getVRacunDataByIdSaldkont(payment.getIdSaldkont());
				for(VRacunData detail : details) {
					String transitTaxAccount = bookRulesEJB.getAccountByType(nnlocationId, AccountType.TAX_TRANSIT, null);
					davek = NumberUtils.zeroIfNull(saldkontZap.getZnesekDavka());
					if(!NumberUtils.isEmptyOrZero(payment.getTecajValute())) {
						davek = NumberUtils.divide(davek, payment.getTecajValute());
					}
					String idDavek = getTaxId(detail.getIdDavek(), detail.getDavStopnja());
					// A detail that yields no tax id produces no tax entries.
					if(Objects.nonNull(idDavek)) {
						// An advance-tax account is preferred, and the ordinary tax account is
						// used only when none is found.
						String taxAccount = bookRulesEJB.getAccountByTypeAndData(nnlocationId, AccountType.TAX_ADV, idDavek, getForeignCondition());
						if(Objects.isNull(taxAccount)) {
							taxAccount = bookRulesEJB.getAccountByTypeAndData(nnlocationId, AccountType.TAX, idDavek, getForeignCondition());
						}
						// With a transit account the tax goes out in two CREDIT lines, the
						// positive amount on the transit account and the negated amount on the tax
						// account.
						if(Objects.nonNull(transitTaxAccount)) {
							knjizbaEJB.createRecord(marinaProxy, saldkontRecord, saldkontZap.getIdSaldkontZap(), detail.getIdRacunData(), Knjizbe.TipKnjType.PREPAYMENT_CLOSING, Knjizbe.VrstaKnjType.TAX, 
									Knjizbe.StranType.CREDIT, transitTaxAccount, davek);
							knjizbaEJB.createRecord(marinaProxy, saldkontRecord, saldkontZap.getIdSaldkontZap(), detail.getIdRacunData(), Knjizbe.TipKnjType.PREPAYMENT_CLOSING, Knjizbe.VrstaKnjType.TAX, 
									Knjizbe.StranType.CREDIT, taxAccount, davek.negate());
						} else {
							// without a transit tax account the tax goes directly to the tax account
							if(Objects.nonNull(taxAccount)) {
								knjizbaEJB.createRecord(marinaProxy, saldkontRecord, saldkontZap.getIdSaldkontZap(), detail.getIdRacunData(), Knjizbe.TipKnjType.PREPAYMENT_CLOSING, Knjizbe.VrstaKnjType.TAX, 
										Knjizbe.StranType.DEBIT, taxAccount, davek);
							}
						}
					}
				}
				
				// Every PREPAYMENT_CLOSING entry written above for this closing is validated
				// together, so the check must come after all of them are created.
				checkCreatedRecords(marinaProxy, getRecords(saldkontZap.getIdSaldkontZap(), Knjizbe.TipKnjType.PREPAYMENT_CLOSING.getCode()), 
						null, null, saldkontZap.getIdSaldkontZap(), null);
				knjizbaEJB.addToKnjizbeLog(marinaProxy, "SALDKONT_ZAP", saldkontZap.getIdSaldkontZap(), DateUtils.convertDateToLocalDate(saldkont.getDatum()), saldkont.getNRacuna(), "ok", KnjizbeLog.KnjizbeLogStatusType.OK.getCode());
			} catch (Exception e) {
				knjizbaEJB.addToKnjizbeLog(marinaProxy, "SALDKONT_ZAP", saldkontZap.getIdSaldkontZap(), DateUtils.convertDateToLocalDate(saldkont.getDatum()), saldkont.getNRacuna(), e.getMessage(), KnjizbeLog.KnjizbeLogStatusType.ERROR.getCode());
			}
		}
	}

	private void recordLeveling(MarinaProxy marinaProxy, Saldkont saldkont) {
		
		Logger.log(new StringBuilder("recordLeveling ").append(saldkont.getNRacuna()).append(";").append(saldkont.getIdSaldkont()).toString());
		
		// Leveling entries are made only for BALANCE_CREDIT and BALANCE_DEBIT, and the two cases
		// post to the same accounts with their sides swapped.
		if(saldkont.getRecordType() == Nknjizba.NknjizbaType.BALANCE_CREDIT) {
			knjizbaEJB.createRecord(marinaProxy, saldkont, Knjizbe.TipKnjType.LEVELING, Knjizbe.VrstaKnjType.CUSTOMER, 
					Knjizbe.StranType.DEBIT, getAccountByType(nnlocationId, AccountType.BUYER), saldkont.getZaPlacilo());
			
			knjizbaEJB.createRecord(marinaProxy, saldkont, Knjizbe.TipKnjType.LEVELING, Knjizbe.VrstaKnjType.LEVELING, 
					Knjizbe.StranType.CREDIT, bookRulesEJB.getAccountByTypeAndData(nnlocationId, AccountType.RECORD, saldkont.getVrstaRacuna(), null), saldkont.getZaPlacilo());
		}
		
		if(saldkont.getRecordType() == Nknjizba.NknjizbaType.BALANCE_DEBIT) {
			knjizbaEJB.createRecord(marinaProxy, saldkont, Knjizbe.TipKnjType.LEVELING, Knjizbe.VrstaKnjType.CUSTOMER, 
					Knjizbe.StranType.CREDIT, getAccountByType(nnlocationId, AccountType.BUYER), saldkont.getZaPlacilo());
			
			knjizbaEJB.createRecord(marinaProxy, saldkont, Knjizbe.TipKnjType.LEVELING, Knjizbe.VrstaKnjType.LEVELING, 
					Knjizbe.StranType.DEBIT, bookRulesEJB.getAccountByTypeAndData(nnlocationId, AccountType.RECORD, saldkont.getVrstaRacuna(), null), saldkont.getZaPlacilo());
		}
		
	}

	private void recordOpening(MarinaProxy marinaProxy, Saldkont saldkont) {
		
		Logger.log(new StringBuilder("recordOpening ").append(saldkont.getNRacuna()).append(";").append(saldkont.getIdSaldkont()).toString());
		
		// A null or zero opening amount produces no entries.
		if(NumberUtils.isEqualToZero(NumberUtils.zeroIfNull(saldkont.getOtvoritev()))) {
			return;
		}
		
		// Only the four record types checked below produce opening entries, and any other type is
		// silently skipped.
		if(saldkont.getSdkRnPl().equals(SdkRnPlType.INVOICE.getCode())) {
			if(saldkont.getRecordType() == Nknjizba.NknjizbaType.OPEN_RECORD_DEBIT) {
				knjizbaEJB.createRecord(marinaProxy, saldkont, Knjizbe.TipKnjType.OPENING, Knjizbe.VrstaKnjType.CUSTOMER, 
						Knjizbe.StranType.DEBIT, getAccountByType(nnlocationId, AccountType.BUYER), saldkont.getOtvoritev());
			}
			
			if(saldkont.getRecordType() == Nknjizba.NknjizbaType.DISPUTABLE_DEBIT) {
				knjizbaEJB.createRecord(marinaProxy, saldkont, Knjizbe.TipKnjType.OPENING, Knjizbe.VrstaKnjType.RECORD, 
						Knjizbe.StranType.DEBIT, bookRulesEJB.getAccountByTypeAndData(nnlocationId, AccountType.RECORD, saldkont.getVrstaRacuna(), getForeignCondition()), saldkont.getOtvoritev());
			}
		}
		
		if(saldkont.getSdkRnPl().equals(SdkRnPlType.PAYMENT.getCode())) {
			if(saldkont.getRecordType() == Nknjizba.NknjizbaType.OPEN_RECORD_CREDIT) {
				knjizbaEJB.createRecord(marinaProxy, saldkont, Knjizbe.TipKnjType.OPENING, Knjizbe.VrstaKnjType.CUSTOMER, 
						Knjizbe.StranType.CREDIT, getAccountByType(nnlocationId, AccountType.BUYER), saldkont.getOtvoritev());
			}
			
			if(saldkont.getRecordType() == Nknjizba.NknjizbaType.DISPUTABLE_CREDIT) {
				knjizbaEJB.createRecord(marinaProxy, saldkont, Knjizbe.TipKnjType.OPENING, Knjizbe.VrstaKnjType.RECORD, 
						Knjizbe.StranType.CREDIT, bookRulesEJB.getAccountByTypeAndData(nnlocationId, AccountType.RECORD, saldkont.getVrstaRacuna(), getForeignCondition()), saldkont.getOtvoritev());
			}
		}
		
	}

	private void recordWriteoff(MarinaProxy marinaProxy, Saldkont saldkont) {
		
		Logger.log(new StringBuilder("recordWriteoff ").append(saldkont.getNRacuna()).append(";").append(saldkont.getIdSaldkont()).toString());
		
		// A write-off debits the buyer account and credits the write-off account, both for the
		// full amount due.
		knjizbaEJB.createRecord(marinaProxy, saldkont, Knjizbe.TipKnjType.WRITE_OFF, Knjizbe.VrstaKnjType.CUSTOMER, 
				Knjizbe.StranType.DEBIT, getAccountByType(nnlocationId, AccountType.BUYER), saldkont.getZaPlacilo());

		knjizbaEJB.createRecord(marinaProxy, saldkont, Knjizbe.TipKnjType.WRITE_OFF, Knjizbe.VrstaKnjType.WRITE_OFF, 
				Knjizbe.StranType.CREDIT, bookRulesEJB.getAccountByTypeAndData(nnlocationId, AccountType.RECORD, saldkont.getVrstaRacuna(), getForeignCondition()), saldkont.getZaPlacilo());
	}

	private void recordReceivedInvoice(MarinaProxy marinaProxy, Saldkont saldkont) {
		
		Logger.log(new StringBuilder("recordReceivedInvoice ").append(saldkont.getNRacuna()).append(";").append(saldkont.getIdSaldkont()).toString());
			
		knjizbaEJB.createRecord(marinaProxy, saldkont, Knjizbe.TipKnjType.RECEIVED_INVOICE, Knjizbe.VrstaKnjType.SUPPLIER, 
				Knjizbe.StranType.CREDIT, bookRulesEJB.getAccountByTypeAndData(nnlocationId, AccountType.RECORD, saldkont.getVrstaRacuna(), getForeignCondition()), saldkont.getZaPlacilo());

		BigDecimal recordsAmount = BigDecimal.ZERO;
		
		List<SaldkontKnjizbe> knjizbeList = getKnjizbeList(saldkont.getIdSaldkont());
		
		if(Utils.isNotNullOrEmpty(knjizbeList)) {
			for (SaldkontKnjizbe knjizba : knjizbeList) {
				knjizbaEJB.createRecord(marinaProxy, saldkont, Knjizbe.TipKnjType.RECEIVED_INVOICE, Knjizbe.VrstaKnjType.EXPENCES, 
						Knjizbe.StranType.DEBIT, knjizba.getKonto(), knjizba.getZnesek());
				recordsAmount = NumberUtils.sum(recordsAmount, knjizba.getZnesek());
			}
		}
		
		List<VRacunData> details = getRacunDataList(saldkont.getIdSaldkont());
		if(Utils.isNotNullOrEmpty(details)) {
			for (VRacunData detail : details) {
				if(!NumberUtils.isEmptyOrZero(detail.getZnDavka())) {
					// Here the tax account is looked up by the record's sdkRnTip rather than by
					// the foreign condition.
					knjizbaEJB.createRecord(marinaProxy, saldkont, Knjizbe.TipKnjType.RECEIVED_INVOICE, Knjizbe.VrstaKnjType.TAX, 
						Knjizbe.StranType.DEBIT, bookRulesEJB.getAccountByTypeAndData(nnlocationId, AccountType.TAX, getTaxId(detail.getIdDavek(), detail.getDavStopnja()), saldkont.getSdkRnTip()), detail.getZnDavka());
					recordsAmount = NumberUtils.sum(recordsAmount, detail.getZnDavka());
				} 
			}
		}
	
		// Whatever part of the amount due is not covered by expense and tax lines is posted as one
		// more expense on the contra account. For example, 122 due with expenses 90 and tax 22
		// leaves 10. The difference is checked again after rounding to the home currency, so
		// remainders that round to zero are dropped.
		if(!NumberUtils.checkZeroAmountWithRounding(NumberUtils.subtract(saldkont.getZaPlacilo(), recordsAmount))) {
			BigDecimal amount = currencyEJB.roundAmountForHomeCurrency(NumberUtils.subtract(saldkont.getZaPlacilo(), recordsAmount));
			if(!NumberUtils.checkZeroAmountWithRounding(amount)) {
				knjizbaEJB.createRecord(marinaProxy, saldkont, Knjizbe.TipKnjType.RECEIVED_INVOICE, Knjizbe.VrstaKnjType.EXPENCES, 
						Knjizbe.StranType.DEBIT, bookRulesEJB.getContraAccountByTypeAndData(nnlocationId, AccountType.RECORD, saldkont.getVrstaRacuna(), getForeignCondition()), amount);
			}
		}
	}

	private void recordSublease(MarinaProxy marinaProxy, Saldkont saldkont) {
		
		Logger.log(new StringBuilder("recordSublease ").append(saldkont.getNRacuna()).append(";").append(saldkont.getIdSaldkont()).toString());
		
		// When this setting is off nothing is booked for a sublease, including the management fee.
		if(!settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.RECORD_DSU_DEFERRALS)) {
			return;
		}
		if (StringUtils.emptyIfNull(settingsEJB.getMarinaMarinaStringSetting(SNastavitveNaziv.SUBLEASE_AMOUNT_SPLIT)).equals("DNS")) {
			recordSubleaseDns(marinaProxy, saldkont);
		} else {	
			knjizbaEJB.createRecord(marinaProxy, saldkont, Knjizbe.TipKnjType.SUBLEASE, Knjizbe.VrstaKnjType.SUPPLIER, 
					Knjizbe.StranType.CREDIT, bookRulesEJB.getAccountByTypeAndData(nnlocationId, AccountType.RECORD, saldkont.getVrstaRacuna(), getForeignCondition()), saldkont.getZaPlacilo());
					
			List<VRacunData> details = getRacunDataList(saldkont.getIdSaldkont());
			if(Utils.isNotNullOrEmpty(details)) {
				for (VRacunData detail : details) {
					if(!NumberUtils.isEmptyOrZero(detail.getZnDavka())) {
						knjizbaEJB.createRecord(marinaProxy, saldkont, Knjizbe.TipKnjType.SUBLEASE, Knjizbe.VrstaKnjType.TAX, 
							Knjizbe.StranType.DEBIT, bookRulesEJB.getAccountByTypeAndData(nnlocationId, AccountType.TAX, getTaxId(detail.getIdDavek(), detail.getDavStopnja()), saldkont.getSdkRnTip()), detail.getZnDavka());
					} 
					
					// For each detail the net amount is debited and then credited on the deferral
					// account, and also debited on the contra account. The deferral lines
					// therefore net to zero.
					knjizbaEJB.createRecord(marinaProxy, saldkont, Knjizbe.TipKnjType.SUBLEASE, Knjizbe.VrstaKnjType.NETO, 
							Knjizbe.StranType.DEBIT, bookRulesEJB.getAccountFromPravilaRazmejitveBySaldkont(saldkont.getVrstaRacuna()), detail.getNeto());
					
					knjizbaEJB.createRecord(marinaProxy, saldkont, Knjizbe.TipKnjType.SUBLEASE, Knjizbe.VrstaKnjType.NETO, 
							Knjizbe.StranType.DEBIT, bookRulesEJB.getContraAccountByTypeAndData(nnlocationId, AccountType.RECORD, saldkont.getVrstaRacuna(), getForeignCondition()), detail.getNeto());

					knjizbaEJB.createRecord(marinaProxy, saldkont, Knjizbe.TipKnjType.SUBLEASE, Knjizbe.VrstaKnjType.NETO, 
							Knjizbe.StranType.CREDIT, bookRulesEJB.getAccountFromPravilaRazmejitveBySaldkont(saldkont.getVrstaRacuna()), detail.getNeto());
				}
			}
		}
		// The management fee is booked after either split method.
		recordSubleaseManagementFee(marinaProxy, saldkont);
	}
	
}
