/*
 * Produces report output by reading a report file's metadata through a remote printing service,
 * adding selection formulas, user filters and computed formula values, and sending the result back
 * to that service for the bytes. It also creates the translation rows that back a report's LNG_
 * formulas. Every report-file path passes through getReportDataFromRptFile and then
 * runCrystalReport, which fills each FORMULA object through getReportFormula just before
 * generation. The print-module, batch-print and report-record entry points all lead there, except
 * .rptxml files and reports with a PDF-direct type, which go to the PDF-direct bean instead.
 * Output may then be cropped, written to a path, stored as a document or print record, or logged
 * as a table action.
 */
package si.galsavo.mm.ejb.report;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import javax.ejb.Asynchronous;
import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.apache.commons.io.FilenameUtils;

import si.galsavo.common.data.FileByteData;
import si.galsavo.common.data.NameValueData;
import si.galsavo.common.enums.BaseLocaleID;
import si.galsavo.common.enums.YesNoKey;
import si.galsavo.common.utils.DateUtils;
import si.galsavo.common.utils.FileUtils;
import si.galsavo.common.utils.Logger;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.client.PrinterServerReportEJBRemote;
import si.galsavo.mm.ejb.ActEJBLocal;
import si.galsavo.mm.ejb.CurrencyTransitionEJBLocal;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.file.DocumentFileEJBLocal;
import si.galsavo.mm.ejb.file.PrintDokFileEJBLocal;
import si.galsavo.mm.ejb.query.QueryDBEJBLocal;
import si.galsavo.mm.ejb.saldkont.InvoiceBarcodeHelperEJBLocal;
import si.galsavo.mm.ejb.sifranti.PrintDeviceEJBLocal;
import si.galsavo.mm.ejb.sifranti.SifrantiEJBLocal;
import si.galsavo.mm.ejb.tecaj.TecajEJBLocal;
import si.galsavo.mm.ejb.util.ShareFilesEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.BatchPrint;
import si.galsavo.mm.entities.DocumentFile;
import si.galsavo.mm.entities.Nnfirma;
import si.galsavo.mm.entities.Nnlocation;
import si.galsavo.mm.entities.Nnpattern;
import si.galsavo.mm.entities.Nuser;
import si.galsavo.mm.entities.Porocila;
import si.galsavo.mm.entities.PorocilaPar;
import si.galsavo.mm.entities.PrevodData;
import si.galsavo.mm.entities.PrevodForme;
import si.galsavo.mm.entities.PrevodJeziki;
import si.galsavo.mm.entities.PrevodOrg;
import si.galsavo.mm.entities.PrintModuli;
import si.galsavo.mm.entities.PrintPrevod;
import si.galsavo.mm.entities.QueryDB;
import si.galsavo.mm.entities.Saldkont;
import si.galsavo.mm.entities.ShareFiles;
import si.galsavo.mm.entities.Tecaj;
import si.galsavo.mm.entities.VPrintPrevod;
import si.galsavo.mm.entities.VSaldkontAdditionalTax;
import si.galsavo.mm.entities.VSaldkontPrepayment;
import si.galsavo.mm.enums.ActSfact;
import si.galsavo.mm.enums.CrystalDataType;
import si.galsavo.mm.enums.CrystalObjectType;
import si.galsavo.mm.enums.NtecajType;
import si.galsavo.mm.enums.PdfDirectReportType;
import si.galsavo.mm.enums.ReportIdType;
import si.galsavo.mm.enums.SNastavitveNaziv;
import si.galsavo.mm.exceptions.InternalException;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mm.util.CommonUtils;
import si.galsavo.mm.util.QueryUtils;
import si.galsavo.mm.utils.data.CrystalObjectData;
import si.galsavo.mm.utils.data.MarinaProxy;
import si.galsavo.mm.utils.data.ReportInfoData;

/**
 * Stateless local bean; apart from the injected references it keeps nothing between calls, so each
 * method gets everything it needs from its arguments and the database.
 */
@Stateless
@LocalBean
public class CrystalReportsEJB implements CrystalReportsEJBLocal {
	
	/**
	 * Used directly for the translation-table named queries, the fallback Nnfirma lookup, the
	 * flushes after translation inserts and the merge of a finished BatchPrint.
	 */
	@PersistenceContext
	private EntityManager em;
	
	@EJB
	private UtilsEJBLocal utilsEJB;
	
	@EJB 
	private SettingsEJBLocal settingsEJB;
	
	@EJB
	private TecajEJBLocal tecajEJB;
	
	@EJB
	private CurrencyTransitionEJBLocal transitionEJB;
	
	/**
	 * Helper bean that formats Java values as formula literals and supplies the report path,
	 * file-name resolution, DB connection, filter building and prepayment, tax and payment values.
	 */
	@EJB
	private CrystalToolsEJBLocal crToolsEJB;
	
	@EJB
	private PrintDokFileEJBLocal printDokFileEJB;
	
	@EJB
	private PrintEJBLocal printEJB;
	
	@EJB
	private DocumentFileEJBLocal documentFileEJB;
	
	@EJB
	private ReportEJBLocal reportEJB;
	
	@EJB
	private PrintDeviceEJBLocal printDeviceEJB;
	
	/**
	 * Receives the reports that bypass the .rpt pipeline, meaning an explicit PdfDirectReportType
	 * or a file name ending in .rptxml.
	 */
	@EJB
	private PdfDirectReportsEJBLocal pdfDirectReportsEJB;
	
	@EJB
	private InvoiceBarcodeHelperEJBLocal invoiceBarcodeHelperEJB;
	
	@EJB
	private ActEJBLocal actEJB;
	
	@EJB
	private SifrantiEJBLocal sifrantiEJB;
	
	@EJB
	private QueryDBEJBLocal queryEJB;
	
	@EJB
	private ShareFilesEJBLocal shareFilesEJB;
	
	/**
	 * Remote bean found by JNDI name; reading .rpt metadata and generating output both go through
	 * it, so neither can work when it cannot be reached.
	 */
	@EJB(lookup = "java:jboss/exported/PrinterServerReportEJB")
	private PrinterServerReportEJBRemote printerEJB;
	
	/**
	 * Maps one formula, matched by its upper-cased name, to the literal text put into the report.
	 * A null result tells retrieveReportDataForExecution to keep the value already defined in the
	 * report. Branches are tested in order and the first match wins, so an exact name listed
	 * earlier takes precedence over a prefix branch further down. For example, F_TECAJ_PRERACUN
	 * and F_TECAJ_VALUTA1 are handled before the F_TECAJ_ prefix and never reach
	 * getTecajFromInvoice.
	 */
	private String getReportFormula(MarinaProxy marinaProxy, ReportInfoData reportInfoData, CrystalObjectData formulaField, 
			Porocila reportParamData, String reportFilterValues) {
		// Both lists start as null on each call and are handed to the tools bean together with the
		// reference id, so nothing loaded for one formula carries over to the next.
		List<VSaldkontPrepayment> prepayments = null;
		List<VSaldkontAdditionalTax> taxes = null;
		
		// Company block made of three quoted parts joined by +Chr(13)+, built in
		// getCompanyForCrystalFormula.
		if(formulaField.getName().toUpperCase().equals("PODJETJE")){
			return getCompanyForCrystalFormula(marinaProxy);
		}else if(formulaField.getName().toUpperCase().equals("FILTER")){
			// The user-filter description is returned as is, not wrapped as a string literal, and
			// becomes an empty string when there is none.
			return StringUtils.emptyIfNull(reportFilterValues);
		}else if(formulaField.getName().toUpperCase().equals("F_STRING")){
			return crToolsEJB.crystalString("Test string");
		}else if(formulaField.getName().toUpperCase().equals("F_PARAMETERS")){
			return crToolsEJB.crystalString(reportParamData.getParameters());
		}else if(formulaField.getName().toUpperCase().equals("F_DATE")){
			return crToolsEJB.crystalDate(LocalDate.now());
		}else if(formulaField.getName().toUpperCase().equals("F_BIGDECIMAL")){			
			return crToolsEJB.crystalBigDecimal(new BigDecimal("1111.11"));
		}else if(formulaField.getName().toUpperCase().equals("F_BOOLEAN")){			
			return crToolsEJB.crystalBoolean(true);
		}else if(formulaField.getName().toUpperCase().equals("F_LONG")){			
			return new Long(11L).toString();
		}else if(formulaField.getName().toUpperCase().equals("F_REPORT")){	
			// Report id as a string literal; without an id the report keeps its own formula value.
			return Objects.nonNull(reportParamData.getIdPorocila()) ? crToolsEJB.crystalString(reportParamData.getIdPorocila().toString()) : null;
		}else if(formulaField.getName().toUpperCase().equals("FUPORABNIK")){
			// Looks up the Nuser row for the proxy's user and returns its getUser value; UPORABNIK
			// below returns the proxy's user without a lookup.
			Nuser nuser = utilsEJB.findEntity(Nuser.class, marinaProxy.getUser());
			return Objects.nonNull(nuser) ? crToolsEJB.crystalString(nuser.getUser()) : null;
		}else if(formulaField.getName().toUpperCase().equals("UPORABNIK")){
			return crToolsEJB.crystalString(marinaProxy.getUser());
		}else if(formulaField.getName().toUpperCase().equals("F_LANGUAGE")){
			return crToolsEJB.crystalString(getLanguageFromReportParamData(marinaProxy, reportParamData));
		}else if(formulaField.getName().toUpperCase().startsWith("F_FIRMA_")){
			// The whole formula name goes to the tools bean, which picks the field from it,
			// together with the STATEMENT_OF_ACCOUNT reference id.
			return crToolsEJB.crystalString(crToolsEJB.getSaldkontKupecFieldValueFromFormulaName(marinaProxy, 
					reportParamData.getReferenceIdByType(ReportIdType.STATEMENT_OF_ACCOUNT), formulaField.getName())); 
		}else if(formulaField.getName().toUpperCase().startsWith("F_SET_")){
			// Matching uses the upper-cased name, but substring(6) is taken from the original, so
			// f_set_MyKey reads the setting named MyKey with its case kept.
			return crToolsEJB.crystalString(settingsEJB.getMarinaNastavitev(formulaField.getName().substring(6)));
		}else if(formulaField.getName().toUpperCase().startsWith("F_CSET_")){
			// Same as F_SET_, but reads a custom setting; the proxy's user is passed as both of
			// the first two arguments.
			return crToolsEJB.crystalString(settingsEJB.getCustomNastavitev(marinaProxy.getUser(), marinaProxy.getUser(),
					formulaField.getName().substring(7)));
		}else if(formulaField.getName().toUpperCase().startsWith("F_SETN_")){
			// Text after F_SETN_ names the setting, and its value is parsed as a BigDecimal; a
			// non-numeric value throws here, and runCrystalReport turns that into an
			// InternalException.
			return crToolsEJB.crystalBigDecimal(new BigDecimal(settingsEJB.getMarinaNastavitev(formulaField.getName().substring(7))));
		}else if(formulaField.getName().toUpperCase().startsWith("F_CSET_N")){
			return crToolsEJB.crystalBigDecimal(new BigDecimal(settingsEJB.getCustomNastavitev(
					marinaProxy.getUser(), marinaProxy.getUser(), formulaField.getName().substring(8))));
		}else if(formulaField.getName().toUpperCase().equals("F_BANKA_NAZIV")) {
			return crToolsEJB.crystalString(settingsEJB.getMarinaNastavitevDefault("TecajnicaBankaImport", "BANKA_KOPER"));
		}else if(formulaField.getName().toUpperCase().equals("F_REVERSE_NAME")){
			return crToolsEJB.crystalBoolean(settingsEJB.getMarinaNastavitevBoolean("ChangeFirstLastName", false));
		}else if(formulaField.getName().toUpperCase().equals("TECAJPRERACUN") || 
				formulaField.getName().toUpperCase().equals("TECAJSREDNJI")){
			// currency formulas keep the value defined in the report
			return null;
		}else if(formulaField.getName().toUpperCase().equals("STORNODOCUMENT")) {
			// Loads the Saldkont for the statement reference, then the Saldkont its getStornonr
			// points at, and returns that one's getNRacuna. If the first is missing, control drops
			// to the final return null.
			Saldkont sald = utilsEJB.findEntity(Saldkont.class, reportParamData.getReferenceIdByType(ReportIdType.STATEMENT_OF_ACCOUNT));
			if(Objects.nonNull(sald)){
				sald = utilsEJB.findEntity(Saldkont.class, sald.getStornonr());
				return Objects.nonNull(sald) ? crToolsEJB.crystalString(sald.getNRacuna()) : null;
			}	
		}else if(formulaField.getName().toUpperCase().equals("CH_ROKAKONTACIJA")){
			// These two return plain number text without a formula wrapper.
			return settingsEJB.getMarinaNastavitevLong("CharterRokAkontPon", 7L).toString();
		}else if(formulaField.getName().toUpperCase().equals("CH_ROKOSTANEK")){
			return settingsEJB.getMarinaNastavitevLong("CharterRokOstanekPon", 30L).toString();
		}else if(formulaField.getName().toUpperCase().equals("F_CASHIER")){
			return crToolsEJB.crystalString(marinaProxy.getCashRegisterNumberInString());
		}else if(formulaField.getName().toUpperCase().equals("F_CASHIER_NR")){
			// Cashier closure values come from ReportInfoData's own value map, keyed by the
			// ReportFormulaValueType codes, so the caller must have stored them before the run.
			return crToolsEJB.crystalString(reportInfoData.getReportValue(ReportInfoData.ReportFormulaValueType.CLOSURE_NR.getCode()));
		}else if(formulaField.getName().toUpperCase().equals("F_EXCHANGE_NR")){
			return crToolsEJB.crystalString(reportInfoData.getReportValue(ReportInfoData.ReportFormulaValueType.EXCHANGE_NR.getCode()));
		}else if(formulaField.getName().toUpperCase().equals("F_CARDS_NR")){
			return crToolsEJB.crystalString(reportInfoData.getReportValue(ReportInfoData.ReportFormulaValueType.CARDS_NR.getCode()));
		}else if(formulaField.getName().toUpperCase().equals("F_CLOSE_DATE")){
			return crToolsEJB.crystalString(reportInfoData.getReportValue(ReportInfoData.ReportFormulaValueType.CLOSE_DATE.getCode()));
		} else if(formulaField.getName().toUpperCase().equals("F_JE_PREHOD")){
			// Compares the database's current date, not the report date, with the currency
			// transition.
			return crToolsEJB.crystalBoolean(transitionEJB.isAfterTransition(utilsEJB.getCurrentDBLocalDate()));
		} else if(formulaField.getName().toUpperCase().equals("F_DATUMPREHOD")){
			return crToolsEJB.crystalDate(transitionEJB.getTransitionDate());
		} else if(formulaField.getName().toUpperCase().equals("F_DATUMPRIKAZOD")){
			return crToolsEJB.crystalDate(transitionEJB.getTwoCurrencyPeriodFrom());
		} else if(formulaField.getName().toUpperCase().equals("F_DATUMPRIKAZDO")){
			return crToolsEJB.crystalDate(transitionEJB.getTwoCurrencyPeriodTo());
		} else if(formulaField.getName().toUpperCase().equals("F_KOPIJA")){
			return crToolsEJB.crystalBoolean(reportInfoData.isReportCopy());
		} else if(formulaField.getName().toUpperCase().equals("F_KOPIJA_STEVILKA")){
			// An absent copy number is sent as 0, so the formula never stays at its report
			// default.
			return Objects.nonNull(reportInfoData.getReportCopyNumber()) ? 
					crToolsEJB.crystalLong(reportInfoData.getReportCopyNumber()) : crToolsEJB.crystalLong(0L);
		} else if(formulaField.getName().toUpperCase().equals("F_VALUTA")) {
			// Currency names are taken for the report date; the home and foreign currency settings
			// are what the transition bean receives as base values.
			return crToolsEJB.crystalString(transitionEJB.getCurrencyOnDate(reportInfoData.getReportDate(), settingsEJB.getHomeCurrency(false)));
		} else if(formulaField.getName().toUpperCase().equals("F_VALUTA1")) {
			return crToolsEJB.crystalString(transitionEJB.getSecondaryCurrencyOnDate(reportInfoData.getReportDate(), settingsEJB.getForeignCurrency(false)));
		} else if(formulaField.getName().toUpperCase().equals("F_DVAVALUTE")) {
			return crToolsEJB.crystalBoolean(settingsEJB.isTwoCurrencySystem(false));
		} else if(formulaField.getName().toUpperCase().equals("F_EVIDENCNAVALUTA")) {
			// True only when the database date is both after the transition and past the
			// two-currency period.
			return crToolsEJB.crystalBoolean(transitionEJB.isAfterTransition(utilsEJB.getCurrentDBLocalDate()) &&
					transitionEJB.isTwoCurrencyPeriodOver(utilsEJB.getCurrentDBLocalDate()));
		} else if(formulaField.getName().toUpperCase().equals("F_TECAJPREHOD")) {
			return crToolsEJB.crystalBigDecimal(transitionEJB.getTransitionRate());
		} else if(formulaField.getName().toUpperCase().equals("F_TECAJ_PRERACUN")) {
			return crToolsEJB.crystalBigDecimal(transitionEJB.getCalculationRate());
		} else if(formulaField.getName().toUpperCase().equals("F_TECAJ_VALUTA1")) {
			return crToolsEJB.crystalBigDecimal(transitionEJB.getSecundaryCurrencyRate(reportInfoData.getReportDate()));
		} else if(formulaField.getName().toUpperCase().equals("F_PRIKAZ_DVOVALUTNOST")) {
			// The F_PRIKAZ_ and F_ZNESEK_ values are returned unwrapped, so whatever text the
			// transition bean builds goes into the formula unchanged.
			return transitionEJB.getFPrikazDvovalutnost();
		} else if(formulaField.getName().toUpperCase().equals("F_PRIKAZ_DVOVALUTNOST_DOM")) {
			return transitionEJB.getFPrikazDvovalutnostDom();
		} else if(formulaField.getName().toUpperCase().equals("F_PRIKAZ_DVOVALUTNOST_TUJINA")) {
			return transitionEJB.getFPrikazDvovalutnostTujina();
		} else if(formulaField.getName().toUpperCase().equals("F_PRIKAZ_DVOVALUTNOST_PREDRACUN")) {
			return transitionEJB.getFPrikazDvovalutnostPredracun();
		} else if(formulaField.getName().toUpperCase().equals("F_PRIKAZ_DVOVALUTNOST_PREDRACUN_TUJINA")) {
			return transitionEJB.getFPrikazDvovalutnostPredracunTujina();
		} else if(formulaField.getName().toUpperCase().equals("F_PRIKAZ_DVOVALUTNOST_PROFORMA")) {
			return transitionEJB.getFPrikazDvovalutnostProforma();
		} else if(formulaField.getName().toUpperCase().equals("F_ZNESEK_DVOVALUTNOST")) {
			return transitionEJB.getFZnesekDvovalutnost();
		} else if(formulaField.getName().toUpperCase().equals("F_ZNESEK_DVOVALUTNOST_PREDRACUN")) {
			return transitionEJB.getFZnesekDvovalutnostPredracun();
		} else if(formulaField.getName().toUpperCase().equals("PAYMENT_DESC")) {
			// Payment values are keyed by the statement-of-account reference id and are returned
			// in the form the tools bean gives, without further wrapping.
			return crToolsEJB.getPaymentsDescription(reportParamData.getReferenceIdByType(ReportIdType.STATEMENT_OF_ACCOUNT));
		} else if(formulaField.getName().toUpperCase().equals("PAYMENT_CARD_NR")) {
			return crToolsEJB.getPaymentsCardNumber(reportParamData.getReferenceIdByType(ReportIdType.STATEMENT_OF_ACCOUNT));
		} else if(formulaField.getName().toUpperCase().equals("PAYMENT_AMOUNT")) {
			return crToolsEJB.getPaymentsAmount(marinaProxy, reportParamData.getReferenceIdByType(ReportIdType.STATEMENT_OF_ACCOUNT));
		} else if(formulaField.getName().toUpperCase().equals("PAYMENT_CUR")) {
			return crToolsEJB.getPaymentsCurrency(reportParamData.getReferenceIdByType(ReportIdType.STATEMENT_OF_ACCOUNT));
		} else if(formulaField.getName().toUpperCase().equals("AVANS_DESC")) {
			// Prepayment formulas use getReferenceId rather than the typed reference; the quoted
			// column name picks which field of the prepayment rows the tools bean renders.
			prepayments = crToolsEJB.getPrepayments(reportParamData.getReferenceId(), prepayments);
			return crToolsEJB.getPrepaymentFieldFromList(marinaProxy, prepayments, "N_RACUNA");
		} else if(formulaField.getName().toUpperCase().equals("AVANS_DESCRIPTION")) {
			prepayments = crToolsEJB.getPrepayments(reportParamData.getReferenceId(), prepayments);
			return crToolsEJB.getPrepaymentFieldFromList(marinaProxy, prepayments, "OPIS");
		} else if(formulaField.getName().toUpperCase().equals("AVANS_INTERNAL_DESCRIPTION")) {
			prepayments = crToolsEJB.getPrepayments(reportParamData.getReferenceId(), prepayments);
			return crToolsEJB.getPrepaymentFieldFromList(marinaProxy, prepayments, "INTERNI_OPIS");
		} else if(formulaField.getName().toUpperCase().equals("AVANS_DESC")) {
			prepayments = crToolsEJB.getPrepayments(reportParamData.getReferenceId(), prepayments);
			return crToolsEJB.getPrepaymentFieldFromList(marinaProxy, prepayments, "N_RACUNA");
		} else if(formulaField.getName().toUpperCase().equals("AVANS_DATE")) {
			prepayments = crToolsEJB.getPrepayments(reportParamData.getReferenceId(), prepayments);
			return crToolsEJB.getPrepaymentFieldFromList(marinaProxy, prepayments, "DATUM");
		} else if(formulaField.getName().toUpperCase().equals("AVANS_DESC_FISC")) {
			prepayments = crToolsEJB.getPrepayments(reportParamData.getReferenceId(), prepayments);
			return crToolsEJB.getPrepaymentFieldFromList(marinaProxy, prepayments, "STEVILKA");
		} else if(formulaField.getName().toUpperCase().equals("AVANS_AMOUNT")) {
			prepayments = crToolsEJB.getPrepayments(reportParamData.getReferenceId(), prepayments);
			return crToolsEJB.getPrepaymentFieldFromList(marinaProxy, prepayments, "ZNESEK");
		} else if(formulaField.getName().toUpperCase().equals("AVANS_NETO")) {
			prepayments = crToolsEJB.getPrepayments(reportParamData.getReferenceId(), prepayments);
			return crToolsEJB.getPrepaymentFieldFromList(marinaProxy, prepayments, "NETO");
		} else if(formulaField.getName().toUpperCase().equals("AVANS_CUR")) {
			prepayments = crToolsEJB.getPrepayments(reportParamData.getReferenceId(), prepayments);
			return crToolsEJB.getPrepaymentFieldFromList(marinaProxy, prepayments, "VALUTA_RN");
		} else if(formulaField.getName().toUpperCase().equals("AVANS_ACCOUNT")) {
			prepayments = crToolsEJB.getPrepayments(reportParamData.getReferenceId(), prepayments);
			return crToolsEJB.getPrepaymentFieldFromList(marinaProxy, prepayments, "RACUN_KUPCA");
		} else if(formulaField.getName().toUpperCase().equals("AVANS_SUM")) {
			prepayments = crToolsEJB.getPrepayments(reportParamData.getReferenceId(), prepayments);
			// Sum formulas add one column across all prepayment rows and return the total as a
			// decimal literal, unlike the per-row field formulas.
			return crToolsEJB.crystalBigDecimal(crToolsEJB.getPrepaymentSumFromList(prepayments, "ZNESEK"));
		} else if(formulaField.getName().toUpperCase().equals("AVANS_TAX")) {
			prepayments = crToolsEJB.getPrepayments(reportParamData.getReferenceId(), prepayments);
			return crToolsEJB.crystalBigDecimal(crToolsEJB.getPrepaymentSumFromList(prepayments, "ZNESEK_DAVKA"));
		} else if(formulaField.getName().toUpperCase().equals("AVANS_PERCENT")) {
			prepayments = crToolsEJB.getPrepayments(reportParamData.getReferenceId(), prepayments);
			return crToolsEJB.getPrepaymentFieldFromList(marinaProxy, prepayments, "DAV_STOPNJA");
		} else if(formulaField.getName().toUpperCase().equals("AVANS_SUM_LOK")) {
			prepayments = crToolsEJB.getPrepayments(reportParamData.getReferenceId(), prepayments);
			return crToolsEJB.crystalBigDecimal(crToolsEJB.getPrepaymentSumFromList(prepayments, "ZNESEK_LOK"));
		} else if(formulaField.getName().toUpperCase().equals("F_ADDTAX1_RATE")) {
			// Additional-tax formulas follow the prepayment pattern, with rate, base and tax
			// columns and one summed total.
			taxes = crToolsEJB.getAditionalTax(reportParamData.getReferenceId(), taxes);
			return crToolsEJB.getAddTaxFromList(marinaProxy, taxes, "STOPNJA");
		} else if(formulaField.getName().toUpperCase().equals("F_ADDTAX1_NETO")) {
			taxes = crToolsEJB.getAditionalTax(reportParamData.getReferenceId(), taxes);
			return crToolsEJB.getAddTaxFromList(marinaProxy, taxes, "ZNESEK_OSNOVE");
		} else if(formulaField.getName().toUpperCase().equals("F_ADDTAX1_AMOUNT")) {
			taxes = crToolsEJB.getAditionalTax(reportParamData.getReferenceId(), taxes);
			return crToolsEJB.getAddTaxFromList(marinaProxy, taxes, "ZNESEK_DAVKA");
		} else if(formulaField.getName().toUpperCase().equals("F_ADDTAX1_SUM")) {
			taxes = crToolsEJB.getAditionalTax(reportParamData.getReferenceId(), taxes);
			return crToolsEJB.crystalBigDecimal(crToolsEJB.getAddTaxSumFromList(taxes, "ZNESEK_DAVKA"));
		} else if(formulaField.getName().length() >= 8 && formulaField.getName().toUpperCase().startsWith("F_TECAJ_")) {
			return crToolsEJB.crystalBigDecimal(getTecajFromInvoice(reportParamData.getReferenceId(), formulaField.getName().substring(8)));
		} else if(formulaField.getName().length() >= 9 && formulaField.getName().toUpperCase().startsWith("KLAVZULE_")) {
			// The suffix after KLAVZULE_ is passed as is; for example, KLAVZULE_CRO passes CRO
			// with the reference id.
			return crToolsEJB.getKlavzuleForInvoice(reportParamData.getReferenceId(), formulaField.getName().substring(9, formulaField.getName().length()));
		} else if(formulaField.getName().length() >= 4 && formulaField.getName().toUpperCase().startsWith("LNG_")) {
			// Translation formulas stay at their report-defined text unless the
			// PREVAJANJE_REPORTOV marina setting is on.
			if(!settingsEJB.getMarinaMarinaBooleanSetting(marinaProxy, SNastavitveNaziv.PREVAJANJE_REPORTOV, false)){
				return null;
			}
			String translation = null;
			// The report module, such as REPORT_ followed by a print module id set from a batch
			// print, is used only when it has text in the requested language. This check is needed
			// because getReportTranslation falls back to English, which would otherwise shadow a
			// file-level translation in the right language.
			if(Objects.nonNull(reportParamData.getReportModule()) &&
					existsReportTranslation(marinaProxy, reportParamData.getReportModule(), formulaField.getName(), getLanguageFromReportParamData(marinaProxy, reportParamData))){
				translation = getReportTranslation(marinaProxy, reportParamData.getReportModule(), formulaField.getName(), getLanguageFromReportParamData(marinaProxy, reportParamData));
			}else{
				translation = getReportTranslation(marinaProxy, reportInfoData.getReportFileName(), formulaField.getName(), getLanguageFromReportParamData(marinaProxy, reportParamData));
			}
			return Objects.nonNull(translation) ? crToolsEJB.crystalString(translation) : null;
		}
		return null;
	}
	
	/**
	 * Uses the company of the proxy's location, or else the first Nnfirma from the ordered named
	 * query. It returns null when there is no company at all, so the report's own PODJETJE formula
	 * stays in place.
	 */
	private String getCompanyForCrystalFormula(MarinaProxy marinaProxy){
		Nnfirma firma = null;
		Nnlocation location = utilsEJB.findEntity(Nnlocation.class, marinaProxy.getLocationId());
		if(Objects.nonNull(location)){
			firma = utilsEJB.findEntity(Nnfirma.class, location.getNnfirmaId());
		}
		if(Objects.isNull(firma)){
			firma = QueryUtils.getFirstResultOrNull(em.createNamedQuery("Nnfirma.getAllOrdered", Nnfirma.class));
		}
		if(Objects.nonNull(firma)){
			return new StringBuilder(String.valueOf(crToolsEJB.crystalString(firma.getFirma()))).
					append("+Chr(13)+").append(crToolsEJB.crystalString(firma.getNaslov())).
					append("+Chr(13)+").append(crToolsEJB.crystalString(firma.getMesto())).toString();
		}
		return null;
	}
	
	/**
	 * An explicit language on the report data wins; otherwise the old-style language code of the
	 * proxy's locale, or of the default locale, is used.
	 */
	private String getLanguageFromReportParamData(MarinaProxy marinaProxy, Porocila reportParamData)  {
		if(StringUtils.isNotBlank(reportParamData.getLanguage())){
			return reportParamData.getLanguage();
		}
		return BaseLocaleID.getBaseLocaleIDFromLocale(CommonUtils.getLocaleFromProxyOrDefault(marinaProxy)).getOldLanguageCode();
	}
	
	/**
	 * Middle rate per single unit on the invoice date, computed as tecaj divided by enota. For
	 * example, a record of 25.5 for 100 units gives 0.255, subject to the scale CommonUtils.divide
	 * applies. The result stays zero when the id is null, the Saldkont is missing or no rate
	 * exists for that date.
	 */
	private BigDecimal getTecajFromInvoice(Long idSaldkont, String valuta){
		BigDecimal tecaj = BigDecimal.ZERO;
		if(Objects.nonNull(idSaldkont)) {
			Saldkont saldkont = utilsEJB.findEntity(Saldkont.class, idSaldkont);
			if(Objects.nonNull(saldkont)) {
				Tecaj tecajRecord = tecajEJB.getTecaj(NtecajType.SREDNJI, valuta, DateUtils.convertDateToLocalDate(saldkont.getDatum()));
				if(Objects.nonNull(tecajRecord)) {
					tecaj = CommonUtils.divide(tecajRecord.getTecaj(), tecajRecord.getEnota());
				}
			}
		}
		return tecaj;
	}
	
	/**
	 * Walks three tables for program MARINA: the form by report name, then the entry by formula
	 * name, then the text by language. When the requested language has no row, it retries with the
	 * en_GB code. Returned text has its line breaks removed and is trimmed, and a missing level
	 * gives null.
	 */
	private String getReportTranslation(MarinaProxy marinaProxy, String reportName, String name, String language){
		if(StringUtils.emptyIfNull(name).toLowerCase().equals("@lng_reversalofdocno")){
			Logger.log(name);
		}
		PrevodForme prevodForme = QueryUtils.getSingleResultOrNull(em.createNamedQuery("PrevodForme.getAllByProgramnameAndFormname", PrevodForme.class)
				.setParameter("programname", "MARINA")
				.setParameter("formname", reportName));
		if(Objects.isNull(prevodForme)){
			return null;
		}
		PrevodOrg prevodOrg = QueryUtils.getSingleResultOrNull(em.createNamedQuery("PrevodOrg.getByIdPrevodaAndName", PrevodOrg.class)
				.setParameter("idPrevoda", prevodForme.getIdPrevoda())
				.setParameter("name", name));
		if(Objects.isNull(prevodOrg)){
			return null;
		}
		PrevodData prevodData = QueryUtils.getSingleResultOrNull(em.createNamedQuery("PrevodData.getPrevodByIdOrgAndLanguage", PrevodData.class)
				.setParameter("idPrevodOrg", prevodOrg.getIdPrevodOrg())
				.setParameter("kodaJezika", language));
		if(Objects.nonNull(prevodData)){
			return StringUtils.emptyIfNullWithNoLineBreaks(prevodData.getTransltext()).trim();
		}
		PrevodData prevodDataEng = QueryUtils.getSingleResultOrNull(em.createNamedQuery("PrevodData.getPrevodByIdOrgAndLanguage", PrevodData.class)
				.setParameter("idPrevodOrg", prevodOrg.getIdPrevodOrg())
				.setParameter("kodaJezika", BaseLocaleID.en_GB.getOldLanguageCode()));
		if(Objects.nonNull(prevodDataEng)){
			return StringUtils.emptyIfNullWithNoLineBreaks(prevodDataEng.getTransltext()).trim();
		}
		return null;
	}
	
	/**
	 * Same lookup chain as getReportTranslation but with no English fallback. It is true only when
	 * a row in the requested language exists and its text is not null.
	 */
	private boolean existsReportTranslation(MarinaProxy marinaProxy, String reportName, String name, String language){
		PrevodForme prevodForme = QueryUtils.getSingleResultOrNull(em.createNamedQuery("PrevodForme.getAllByProgramnameAndFormname", PrevodForme.class)
				.setParameter("programname", "MARINA")
				.setParameter("formname", reportName));
		if(Objects.isNull(prevodForme)){
			return false;
		}
		PrevodOrg prevodOrg = QueryUtils.getSingleResultOrNull(em.createNamedQuery("PrevodOrg.getByIdPrevodaAndName", PrevodOrg.class)
				.setParameter("idPrevoda", prevodForme.getIdPrevoda())
				.setParameter("name", name));
		if(Objects.isNull(prevodOrg)){
			return false;
		}
		PrevodData prevodData = QueryUtils.getSingleResultOrNull(em.createNamedQuery("PrevodData.getPrevodByIdOrgAndLanguage", PrevodData.class)
				.setParameter("idPrevodOrg", prevodOrg.getIdPrevodOrg())
				.setParameter("kodaJezika", language));
		if(Objects.nonNull(prevodData)){
			return Objects.nonNull(prevodData.getTransltext());
		}
		return false;
	}
	
	/**
	 * Registers translation rows for every LNG_ formula of a .rpt file; blank names and other
	 * extensions return at once. Rows that already exist are left unchanged, so calling this again
	 * only adds missing languages or formulas. Read failures reach here as InternalException from
	 * getReportDataFromRptFile and are printed and swallowed, so the caller does not see them.
	 */
	@Override
	public void createReportTranslationsIfNeeded(MarinaProxy marinaProxy, String reportFileName){
		if(StringUtils.isBlank(reportFileName)){
			return;
		}
		if(!FilenameUtils.getExtension(reportFileName).equalsIgnoreCase("rpt")){
			return;
		}
		ReportInfoData reportData;
		try {
			reportData = getReportDataFromRptFile(marinaProxy, null, reportFileName, null);
			PrevodForme prevodForme = createOrGetPrevodForme(marinaProxy, reportFileName);
			if(Objects.isNull(prevodForme)){
				return;
			}
			List<PrevodJeziki> languages = sifrantiEJB.getAllEntries(PrevodJeziki.class);
			for (CrystalObjectData object : reportData.getReportObjects()) {
				if(object.getObjectType().equals(CrystalObjectType.FORMULA)){
					String formulaName = object.getName();
					if(StringUtils.isNotBlank(formulaName) && formulaName.length() >= 4 &&
							formulaName.toUpperCase().substring(0, 4).equals("LNG_")){
						Logger.log(new StringBuilder("Handle Formula ").append(object.getName()).toString());
						// The formula's report value is used as the source text with single quotes
						// stripped, so 'Invoice' is stored as Invoice.
						String orgText = (String)object.getObjectValue();
						orgText = Objects.isNull(orgText) ? null : orgText.replaceAll("'", "");
						PrevodOrg prevodOrg = createOrGetPrevodOrg(marinaProxy, prevodForme.getIdPrevoda(), formulaName, orgText);
						if(Objects.nonNull(prevodOrg)){
							// One PrevodData row per known language, each seeded with the source
							// text and marked as not translated.
							for (PrevodJeziki language : languages) {
								createOrGetPrevodData(marinaProxy, prevodForme.getIdPrevoda(), prevodOrg.getIdPrevodOrg(),
										formulaName, language.getKodaJezika(), orgText);
							}
						}
					}
				}
			}
		} catch (InternalException e1) {
			e1.printStackTrace();
		}
	}
	
	/**
	 * Finds or inserts the PrevodForme row for program MARINA and this report file name. The flush
	 * writes the new row at once, so child rows created in the same transaction can refer to
	 * getIdPrevoda.
	 */
	private PrevodForme createOrGetPrevodForme(MarinaProxy marinaProxy, String reportFileName){
		PrevodForme prevodForme = QueryUtils.getSingleResultOrNull(em.createNamedQuery("PrevodForme.getAllByProgramnameAndFormname", PrevodForme.class)
				.setParameter("programname", "MARINA")
				.setParameter("formname", reportFileName));
		if(Objects.isNull(prevodForme)){
			prevodForme = new PrevodForme();
			prevodForme.setProgramname("MARINA");
			prevodForme.setFormname(reportFileName);
			prevodForme.setDtChange(utilsEJB.getCurrentDBLocalDateTime());
			utilsEJB.insertEntity(marinaProxy, prevodForme);
			em.flush();
		}
		return prevodForme;
	}
	
	/**
	 * Finds the entry by form id and formula name, or inserts it with the source text; it is
	 * flushed for the same reason as the form row.
	 */
	private PrevodOrg createOrGetPrevodOrg(MarinaProxy marinaProxy, Long idPrevoda, String name, String orgText){
		PrevodOrg prevodOrg = QueryUtils.getSingleResultOrNull(em.createNamedQuery("PrevodOrg.getByIdPrevodaAndName", PrevodOrg.class)
					.setParameter("idPrevoda", idPrevoda)
					.setParameter("name", name));
		if(Objects.isNull(prevodOrg)){
			prevodOrg = new PrevodOrg();
			prevodOrg.setIdPrevoda(idPrevoda);
			prevodOrg.setName(name);
			prevodOrg.setOrgtext(orgText);
			utilsEJB.insertEntity(marinaProxy, prevodOrg);
			em.flush();
		}
		return prevodOrg;
	}
	
	/**
	 * Inserts a language row only when none exists for that entry and language; it returns nothing
	 * and does not change an existing translation.
	 */
	private void createOrGetPrevodData(MarinaProxy marinaProxy, Long idPrevoda, Long idPrevodOrg, String name, String language, String defaultText){
		PrevodData prevodData = QueryUtils.getSingleResultOrNull(em.createNamedQuery("PrevodData.getPrevodByIdOrgAndLanguage", PrevodData.class)
				.setParameter("idPrevodOrg", idPrevodOrg)
				.setParameter("kodaJezika", language));
		if(Objects.isNull(prevodData)){
			prevodData = new PrevodData();
			prevodData.setIdPrevoda(idPrevoda);
			prevodData.setIdPrevodOrg(idPrevodOrg);
			prevodData.setName(name);
			prevodData.setTransltext(defaultText);
			prevodData.setTranslated(YesNoKey.NO.engVal());
			prevodData.setKodaJezika(language);
			utilsEJB.insertEntity(marinaProxy, prevodData);
			em.flush();
		}
	}
	
	/**
	 * Checks that the report and SQL files are present, picks a date format, resolves the report
	 * file name without regard to case in the report path, and asks the remote bean for the
	 * metadata. A failure to read SQL parameters is only logged, and the metadata is returned
	 * without them. Any other failure, including a null result from the remote bean, is rethrown
	 * as an InternalException that carries only the message.
	 */
	@Override
	public ReportInfoData getReportDataFromRptFile(MarinaProxy marinaProxy, String reportName, String reportFilename, String reportSqlFilename) 
			throws InternalException{
		Logger.log(new StringBuilder("CrystalReportsEJB getReportDataFromRptFile START ").append(reportFilename).toString());
		ReportInfoData reportInfoData = null;
		try {
			if(Objects.nonNull(reportFilename)){
				checkReportFile(marinaProxy, reportFilename, null);
			}
			if(Objects.nonNull(reportSqlFilename)){
				checkReportFile(marinaProxy, reportSqlFilename, null);
			}
			// A user-specific date pattern wins over the locale's short date pattern; see
			// getDefaultDateFormat.
			String dateFormat = getDefaultDateFormat(marinaProxy.getUser(), marinaProxy.getLocale());
		    reportInfoData = printerEJB.getReportInfoDataFromCrystalReportsFile(crToolsEJB.getDbConnection(), 
		    		reportName, crToolsEJB.getExistingCaseInsensitiveFileName(crToolsEJB.getReportPath(), reportFilename), dateFormat);
		    if(Objects.nonNull(reportSqlFilename)) {
		    	try {
		    		reportInfoData.setSqlParameters(crToolsEJB.getUserQueryParametersFromSqlScriptFile(reportSqlFilename));	
		    	} catch(Exception e){
		    		Logger.error(getClass().getName(), e.getMessage());
		    	}
		    }
		    reportInfoData.setLocale(marinaProxy.getLocale());
		    Logger.log(new StringBuilder("CrystalReportsEJB getReportDataFromRptFile END ").append(reportFilename).toString());
		} catch (Exception e) {
		    e.printStackTrace();
		    throw new InternalException(e.getMessage());
		}
		return reportInfoData;
	}
	
	/**
	 * Lists choosable names of one parameter type, each used as both name and value. For COLUMN,
	 * every field is qualified by its table, so table INVOICE with field ID gives INVOICE.ID. A
	 * null ReportInfoData and any type other than the three listed give an empty list.
	 */
	@Override
	public List<NameValueData> getFieldsListByType(String type, ReportInfoData reportInfoData){
		PorocilaPar.TipPar tipPar = PorocilaPar.TipPar.fromCode(type);
		List<NameValueData> fields = new ArrayList<>();
		if(Objects.isNull(reportInfoData)) {
			return fields;
		}
		switch (tipPar) {
		case COLUMN:
			Map<String, List<String>> tables = reportInfoData.getReportTables();
			if(Objects.nonNull(tables) && Objects.nonNull(tables.keySet()) && tables.keySet().size() > 0) {
				for(String table : tables.keySet()) {
					for(String field : tables.get(table)) {
						String fieldName = new StringBuilder(String.valueOf(table)).append(".").append(field).toString();
						fields.add(new NameValueData(fieldName, fieldName));
					}		
				}
			}
			break;
		case REGULAR_PARAMETER:
			for(String parameter : reportInfoData.getReportParameters()) {
				fields.add(new NameValueData(parameter, parameter));
			}
			break;
		case SQL_PARAMETER:
			for(String parameter : reportInfoData.getSqlParameters()) {
				fields.add(new NameValueData(parameter, parameter));
			}
			break;
		default:
			//do nothing
		}
		return fields;
	}
	
	/**
	 * Formats a chosen name as a formula reference: COLUMN INVOICE.ID becomes {INVOICE.ID},
	 * SQL_PARAMETER NAME becomes {?NAME}, and any other type is returned unchanged.
	 */
	@Override
	public String getParameterValueByType(String type, String value){
		PorocilaPar.TipPar tipPar = PorocilaPar.TipPar.fromCode(type);
		String convertedValue = value;
		switch (tipPar) {
		case COLUMN:
			convertedValue = new StringBuilder("{").append(value).append("}").toString();
			break;
		case SQL_PARAMETER:
			convertedValue = new StringBuilder("{?").append(value).append("}").toString();
			break;
		default:
			convertedValue = value;
		}
		return convertedValue;
	}
	
	private String getDefaultDateFormat(String username, Locale locale) {
		String dateFormat = getDateFormatFromUser(username);
		if(Objects.isNull(dateFormat)) {
			dateFormat = getDateFormatFromLocale(locale);
		}
		return dateFormat;
	}
	
	/**
	 * Reads the Nnpattern row the user's getDateFormat points to; a missing user, pattern or blank
	 * pattern text gives null.
	 */
	private String getDateFormatFromUser(String username) {
		Nuser user = utilsEJB.findEntity(Nuser.class, username);
		if(Objects.nonNull(user) && Objects.nonNull(user.getDateFormat())) {
			Nnpattern pattern = utilsEJB.findEntity(Nnpattern.class, user.getDateFormat());
			if(Objects.nonNull(pattern) && StringUtils.isNotBlank(pattern.getPattern())) {
				return pattern.getPattern();
			}
		}
		return null;
	}
	
	/**
	 * Short date pattern of the given locale, or of the JVM default when the locale is null; the
	 * cast relies on the JDK returning a SimpleDateFormat for standard locales.
	 */
	private String getDateFormatFromLocale(Locale locale) {
		DateFormat formatter = DateFormat.getDateInstance(DateFormat.SHORT, Objects.nonNull(locale) ? locale : Locale.getDefault());
		return ((SimpleDateFormat)formatter).toPattern();
	}
	
	/**
	 * Runs the full generation for prepared ReportInfoData. It checks the files, resolves the file
	 * name, adds the COMPUTER parameter, prepares data from the SQL script, fills formulas, then
	 * generates. Formulas are filled last so they see everything prepared before them. Cropping
	 * and saving to a path act on the generated bytes afterwards. All failures come back as
	 * InternalException.
	 */
	@Override
	public byte[] runCrystalReport(MarinaProxy marinaProxy, String reportFilename, String reportSqlFilename, 
			Porocila reportParamData, String reportFilterValues, ReportInfoData reportData) throws InternalException {
		Logger.log(new StringBuilder("CrystalReportsEJB runCrystalReport START ").append(reportFilename).toString());
		// File copies are checked under the names stored on the report data, before the file name
		// is resolved against the report path.
		checkReportFiles(marinaProxy, reportParamData);
		reportFilename = crToolsEJB.getExistingCaseInsensitiveFileName(crToolsEJB.getReportPath(), reportFilename);
		try {
			// ReportInfoData is changed in place; the COMPUTER parameter is added on each run, so
			// the same instance is meant for a single run.
			insertFixedReportParameters(marinaProxy, reportData);
			crToolsEJB.prepareReportDataFromSqlScriptFile(reportSqlFilename, reportData);
			retrieveReportDataForExecution(marinaProxy, reportData, reportParamData, reportFilterValues);
			Logger.log(new StringBuilder("PDF_REPORT from report ").append(reportFilename).append(", Selection formula: ").
					append(StringUtils.emptyIfNull(reportData.getSelectionFormula())).append(" Filters:").append(StringUtils.emptyIfNull(reportFilterValues)).toString());	
			byte[] reportByteData = printerEJB.generateFileFromCrystalReport(crToolsEJB.getDbConnection(), reportFilename, reportData);
			// Cropping happens only when both page width and page height are set.
			if(Objects.nonNull(reportParamData.getPageWidth()) && Objects.nonNull(reportParamData.getPageHeight())){
				reportByteData = crToolsEJB.cropGeneratedReport(reportByteData, reportParamData.getPageWidth(), reportParamData.getPageHeight());
			}
			if(Objects.nonNull(reportParamData) && StringUtils.isNotBlank(reportParamData.getGeneratedDocumentFilePath())){
				// The saved file takes the name produced by the configured query, or else the
				// resolved report file name; the extension comes from the export settings.
				String generatedFileName = getFinalGeneratedReportFileName(reportFilename, reportParamData);
				crToolsEJB.saveGeneratedReportToPath(reportByteData,
						reportParamData.getGeneratedDocumentFilePath(), generatedFileName, reportData.getExportFileExtension());
			}
			Logger.log(new StringBuilder("PDF_OK from report ").append(reportFilename).append(", Selection formula: ").
					append(StringUtils.emptyIfNull(reportData.getSelectionFormula())).append(" Filters:").append(StringUtils.emptyIfNull(reportFilterValues)).toString());	
			Logger.log(new StringBuilder("CrystalReportsEJB runCrystalReport END ").append(reportFilename).toString());
			return reportByteData;
		} catch (Exception e) {
			e.printStackTrace();
			throw new InternalException(e.getMessage());
		}
	}
	
	/**
	 * Adds a STRING SQL parameter named COMPUTER, carrying the proxy's computer value, so reports
	 * can filter on it.
	 */
	private void insertFixedReportParameters(MarinaProxy marinaProxy, ReportInfoData reportData){
		reportData.addReportObjects(new CrystalObjectData(
				"COMPUTER", CrystalObjectType.SQL_PARAMETER, crToolsEJB.getComputer(marinaProxy),
				CrystalDataType.STRING.getCode()));
	}
	
	/**
	 * Computes every FORMULA object through getReportFormula and overwrites its value only when a
	 * non-null value comes back, so unknown names and null results keep the report's own formula.
	 */
	private void retrieveReportDataForExecution(MarinaProxy marinaProxy, ReportInfoData data, 
			Porocila reportParamData, String reportFilterValues){
		Logger.log("CrystalReportsEJB retrieveReportDataForExecution START prebere vse formule");
		for (CrystalObjectData object : data.getReportObjects()) {
			if(object.getObjectType().equals(CrystalObjectType.FORMULA)){
				if(object.getName().equals("KLAVZULE_CRO")){
					Logger.log("breakpoint");
				}
				String value = getReportFormula(marinaProxy, data, object, reportParamData, reportFilterValues);
				if(Objects.nonNull(value)){
					object.setObjectValue(value);
				}
			}
		}
		Logger.log("CrystalReportsEJB retrieveReportDataForExecution END");
	}
	
	/**
	 * Runs the stored QueryDB SQL as a native query and uses the text of its first result as the
	 * file name; a null result, or no query id, keeps the report file name.
	 */
	private String getFinalGeneratedReportFileName(String reportFilename, Porocila reportParamData){
		if(Objects.nonNull(reportParamData.getIdQueryGeneratedFileName())){
			QueryDB query = utilsEJB.findEntity(QueryDB.class, reportParamData.getIdQueryGeneratedFileName());
			Object result = queryEJB.getFirstResultFromNativeQuery(query.getSql());
			if(Objects.nonNull(result)){
				return result.toString();
			}
		}
		return reportFilename;
	}
	
	/**
	 * Generates a module's report for one record and stores it as a REPORT document under the
	 * module's table name, record id and module code. It returns without doing anything when the
	 * module row is missing or the module id has no table name. With a filter type, the default
	 * report for that type is used, otherwise the module's default file; if no report is produced,
	 * nothing is saved.
	 */
	@Override
	public void generateAndSaveReportForPrintModuleById(MarinaProxy marinaProxy, PrintModuli.PrintModuleId moduleId, 
			PrintPrevod.FilterType filterType, Long id, LocalDate reportDate, String actTableName) throws InternalException {
		
		PrintModuli printModule = utilsEJB.findEntity(PrintModuli.class, moduleId.getCode());
		if (printModule == null || StringUtils.isBlank(moduleId.getTableName())) {
			return;
		}
		FileByteData report = null;
		if (filterType != null) {
			report = generateReportForPrintModuleByFilterTypeAndId(marinaProxy, moduleId, filterType, id, reportDate, actTableName);
		} else {
			report = generateReportForPrintModuleWithDefaultReportFileName(marinaProxy, printModule, id, reportDate, actTableName);
		}
		if (report != null) {
			documentFileEJB.insertDocumentFileAndSaveItToFileSystem(marinaProxy, moduleId.getTableName(), id,
					moduleId.getCode(), DocumentFile.Type.REPORT, report);
		}
	}

	/**
	 * Asks for print-translation rows of this module at the proxy's location, also accepting rows
	 * without a location, and takes the file of the first row. The order of that list comes from
	 * printEJB. With no rows it falls back to the module's own file.
	 */
	private FileByteData generateReportForPrintModuleWithDefaultReportFileName(MarinaProxy marinaProxy, PrintModuli printModule, Long id, LocalDate reportDate, String actTableName)
			throws InternalException {
		VPrintPrevod printPrevodFilterData = new VPrintPrevod();
		printPrevodFilterData.setModuleId(printModule.getModuleId());
		printPrevodFilterData.setNnlocationId(marinaProxy.getLocationId());
		printPrevodFilterData.setLocationCanBeEmpty(true);
		List<VPrintPrevod> printTranslations = printEJB.getAllPrintPrevodFilterResultList(marinaProxy, printPrevodFilterData);
		VPrintPrevod printTranslation = Utils.isNotNullOrEmpty(printTranslations) ? printTranslations.get(0) : null;
		String reportFileName = Objects.nonNull(printTranslation) ? printTranslation.getCrFile() : printModule.getCrFile();
		return generateReportForPrintModule(marinaProxy, printModule, reportFileName, id, reportDate, actTableName);
	}
	
	/**
	 * Core print-module path. The selection formula is the module's final filter with the id
	 * appended, so a filter ending in {T.ID}= and id 42 gives {T.ID}=42. The reference type comes
	 * from the module's final table name. A PRINT action is written only when actTableName is
	 * given, and the output takes the module's PDF file name.
	 */
	private FileByteData generateReportForPrintModule(MarinaProxy marinaProxy, PrintModuli printModule, String reportFileName, Long id, LocalDate reportDate, String actTableName)
			throws InternalException {
		ReportInfoData reportData = getReportDataFromRptFile(marinaProxy, null, reportFileName, null);
		reportData.setReportName(printModule.getOpis());
		reportData.addUserSelectionFormula(new StringBuilder(String.valueOf(printModule.getFinalFilter())).append(id).toString());
		Porocila porocilaParamData = new Porocila();
		porocilaParamData.setReferenceIdType(ReportIdType.fromCode(printModule.getFinalTableName()));
		porocilaParamData.setReferenceId(id);
		reportData.setReportDate(reportDate);
		byte[] pdfFileData = runCrystalReport(marinaProxy, reportFileName, null, porocilaParamData, null, reportData);
		if(Objects.nonNull(actTableName)){
			actEJB.writeTableAction(marinaProxy, ActSfact.PRINT, id, actTableName,
					new StringBuilder(String.valueOf(marinaProxy.getTranslation("PRINT_V"))).append(": ").append(reportFileName).toString());
		}
		FileByteData fileByteData = new FileByteData(printModule.getPdfReportFilename(), pdfFileData);
		return fileByteData;		
	}

	/**
	 * Delegates using the enum's code.
	 */
	@Override
	public FileByteData generateReportForPrintModuleById(MarinaProxy marinaProxy, PrintModuli.PrintModuleId moduleId, 
			Long id, LocalDate reportDate, String actTableName) throws InternalException {
		return generateReportForPrintModuleById(marinaProxy, moduleId.getCode(), id, reportDate, actTableName);
	}
	
	/**
	 * Returns null when no module has this code; otherwise it uses the module's default report
	 * file.
	 */
	@Override
	public FileByteData generateReportForPrintModuleById(MarinaProxy marinaProxy, String moduleId, 
			Long id, LocalDate reportDate, String actTableName) throws InternalException {
		PrintModuli printModule = utilsEJB.findEntity(PrintModuli.class, moduleId);
		if(printModule == null){
			return null;
		}
		return generateReportForPrintModuleWithDefaultReportFileName(marinaProxy, printModule, id, reportDate, actTableName);
	}
	
	/**
	 * Uses the module and report file of one print-translation row, then renames the output to
	 * that row's PDF file name. It returns null when the row is missing or has no module id.
	 */
	@Override
	public FileByteData generateReportForPrintModuleByIdPrintPrevod(MarinaProxy marinaProxy, Long idPrintPrevod, 
			Long id, LocalDate reportDate, String actTableName) throws InternalException {
		PrintPrevod printPrevod = utilsEJB.findEntity(PrintPrevod.class, idPrintPrevod);
		if (printPrevod == null || StringUtils.isBlank(printPrevod.getModuleId())) {
			return null;
		}
		PrintModuli printModule = utilsEJB.findEntity(PrintModuli.class, printPrevod.getModuleId());
		FileByteData fileData = generateReportForPrintModule(marinaProxy, printModule, printPrevod.getCrFile(), id, reportDate, actTableName);
		fileData.setFilename(printPrevod.getPdfReportFilename());
		return fileData;
	}
	
	/**
	 * The print-translation row's file is preferred, and the module's file is used only when that
	 * row is missing; null is returned only when both are missing.
	 */
	@Override
	public FileByteData generateReportForPrintModuleByIdPrintPrevodAndId(MarinaProxy marinaProxy, PrintModuli.PrintModuleId moduleId, 
			Long idPrintPrevod, Long id, LocalDate reportDate, String actTableName) throws InternalException {
		PrintPrevod printPrevod = utilsEJB.findEntity(PrintPrevod.class, idPrintPrevod);
		PrintModuli printModule = utilsEJB.findEntity(PrintModuli.class, moduleId.getCode());
		if (Objects.isNull(printPrevod) && Objects.isNull(printModule)) {
			return null;
		}
		String reportFileName = Objects.nonNull(printPrevod) ? printPrevod.getCrFile() : printModule.getCrFile();
		return generateReportForPrintModule(marinaProxy, printModule, reportFileName, id, reportDate, actTableName);
	}

	/**
	 * Returns null when printEJB has no default report file for this module and filter type.
	 */
	@Override
	public FileByteData generateReportForPrintModuleByFilterTypeAndId(MarinaProxy marinaProxy, PrintModuli.PrintModuleId moduleId,
			PrintPrevod.FilterType filterType, Long id, LocalDate reportDate, String actTableName) throws InternalException {
		String reportName = printEJB.getDefaultReportFileNameByModuleIdAndFilterType(marinaProxy, moduleId, filterType);
		if (StringUtils.isNotBlank(reportName)) {
			return generateReportForPrintModuleByReportFileNameAndId(marinaProxy, moduleId, reportName, id, reportDate, actTableName);
		}
		return null;
	}

	@Override
	public FileByteData generateReportForPrintModuleByReportFileNameAndId(MarinaProxy marinaProxy, PrintModuli.PrintModuleId moduleId,
			String reportFileName, Long id, LocalDate reportDate, String actTableName) throws InternalException {
		return generateReportForPrintModuleByReportFileNameAndCode(marinaProxy, moduleId.getCode(), reportFileName, id, reportDate, actTableName);
	}

	/**
	 * Returns null when the module code is unknown.
	 */
	@Override
	public FileByteData generateReportForPrintModuleByReportFileNameAndCode(MarinaProxy marinaProxy, String printModuleCode,
			String reportFileName, Long id, LocalDate reportDate, String actTableName) throws InternalException {
		PrintModuli printModule = utilsEJB.findEntity(PrintModuli.class, printModuleCode);
		if (Objects.isNull(printModule)) {
			return null;
		}
		return generateReportForPrintModule(marinaProxy, printModule, reportFileName, id, reportDate, actTableName);
	}
	
	/**
	 * Stores the zipped report on the BatchPrint, marks it complete and merges it, but returns the
	 * unzipped data. A generation failure throws before anything is marked.
	 */
	@Override
	public FileByteData generateAndSaveZippedReportForBatchPrint(MarinaProxy marinaProxy, BatchPrint batchPrint) throws InternalException {
		FileByteData reportFileByteData = generateReportFromBatchPrint(marinaProxy, batchPrint);
		byte[] reportByteDataZipped = FileUtils.zipFileByteData(reportFileByteData);
		batchPrint.setReportPdf(reportByteDataZipped);
		batchPrint.setComplete(YesNoKey.YES.engVal());
		em.merge(batchPrint);
		return reportFileByteData;
	}
	
	/**
	 * Builds the output for one BatchPrint. A .rptxml file goes to the PDF-direct ENTITY_REPORT
	 * generator with a single parameter. Any other file is read as .rpt metadata and given the
	 * stored report's name and filter, the batch filter, and filter values built from the batch
	 * id. The Porocila built here only carries values into the generators. The output may then be
	 * saved to the database and a PRINT action written.
	 */
	@Override
	public FileByteData generateReportFromBatchPrint(MarinaProxy marinaProxy, BatchPrint batchPrint) throws InternalException {
		boolean entityPdfReport = isEntityPdfReport(batchPrint.getReportFilename());
		ReportInfoData reportData = null;
		String reportFilterValues = null;
		if(!entityPdfReport){
			reportData = getReportDataFromRptFile(marinaProxy, null, batchPrint.getReportFilename(), batchPrint.getSqlFilename());
			fillReportInfoDataFromReportIfExists(marinaProxy, reportData, batchPrint.getIdPorocila());
			reportData.addUserSelectionFormula(batchPrint.getReportFilter());
			if(Objects.nonNull(batchPrint.getIdBatchPrint())){
				reportFilterValues = crToolsEJB.createCrystalUserReportFilterValuesFromBatchPrint(marinaProxy,
						batchPrint.getIdBatchPrint());
				reportData.addUserFilters(reportFilterValues);
			}
			reportData.setReportDate(batchPrint.getReportDate());
		}
		Porocila porocilaParamData = new Porocila();
		porocilaParamData.setIdPorocila(batchPrint.getIdPorocila());
		porocilaParamData.setReferenceIdType(batchPrint.getReportIdType());
		porocilaParamData.setReferenceId(batchPrint.getId());
		porocilaParamData.setLanguage(batchPrint.getLanguage());
		porocilaParamData.setPageWidth(batchPrint.getPageWidth());
		porocilaParamData.setPageHeight(batchPrint.getPageHeight());
		porocilaParamData.setParameters(batchPrint.getParameters());
		if(Objects.nonNull(batchPrint.getPrintModuleId())){
			// This module name is what LNG_ formulas try first when looking up translations.
			porocilaParamData.setReportModule(new StringBuilder("REPORT_").append(batchPrint.getPrintModuleId()).toString());
		}
		byte[] pdfFileData;
		if(entityPdfReport){
			List<PorocilaPar> reportParameters = new ArrayList<>();
			PorocilaPar reportParameter = new PorocilaPar();
			// The parameter field is the text before the first = in the batch filter, and its
			// value is the batch's record id.
			reportParameter.setPolje(getParamField(Optional.ofNullable(batchPrint.getReportFilter()).orElse("")));
			reportParameter.setParameterValue(batchPrint.getId());
			reportParameters.add(reportParameter);
			porocilaParamData.setDatotekaPor(batchPrint.getReportFilename());
			pdfFileData = pdfDirectReportsEJB.generateReport(marinaProxy, porocilaParamData, reportParameters, PdfDirectReportType.ENTITY_REPORT);
		} else {
			// Runs before generation so a report that is stored afterwards can include a freshly
			// made payment barcode.
			regenerateInvoiceBarcodeIfNeeded(marinaProxy, batchPrint);
			pdfFileData = runCrystalReport(marinaProxy, batchPrint.getReportFilename(), batchPrint.getSqlFilename(), porocilaParamData, reportFilterValues, reportData);
		}
		FileByteData fileByteData = new FileByteData(batchPrint.getPdfReportFilename(), pdfFileData);
		saveReportDataFromBatchPrintToDatabaseIfNeeded(marinaProxy, batchPrint, fileByteData);
		// A PRINT action is written only for a print module type that is known, under that type's
		// table name.
		if(batchPrint.getPrintModuleIdType().isKnown()){
			actEJB.writeTableAction(marinaProxy, ActSfact.PRINT, 
					batchPrint.getId(), batchPrint.getPrintModuleIdType().getTableName(),
					new StringBuilder(String.valueOf(marinaProxy.getTranslation("PRINT_V"))).append(": ").append(StringUtils.emptyIfNull(batchPrint.getReportFilename())).toString());
		}
		return fileByteData;		
	}

    /**
     * Regenerates the payment barcode in its own transaction, but only for INVOICE batches that
     * will also be stored by saveReportDataFromBatchPrintToDatabaseIfNeeded without a prompt.
     */
    private void regenerateInvoiceBarcodeIfNeeded(MarinaProxy marinaProxy, BatchPrint batchPrint) {
		if(Utils.getPrimitiveFromBoolean(batchPrint.getSaveReportToDatabase()) && 
				Objects.nonNull(batchPrint.getId()) && StringUtils.isNotBlank(batchPrint.getPrintModuleId()) && 
				!batchPrint.isPromptBeforeReportSave() && BatchPrint.BatchPrintType.INVOICE.equals(batchPrint.getBatchPrintType())){
			invoiceBarcodeHelperEJB.genAndSavePaymentBarcodeInNewTransaction(marinaProxy, batchPrint.getId());
		}
	}
	
	/**
	 * Takes the text before the first = and trims it, so ID_SALDKONT = 5 gives ID_SALDKONT. A
	 * filter with no = is returned whole, and an empty filter gives an empty string.
	 */
	private String getParamField(String filter){
		int idx = filter.indexOf("=");
		if(idx >= 0){
			return filter.substring(0, idx).trim();
		}
		return filter;
	}
	
	/**
	 * True only for a non-empty name ending in .rptxml in any letter case.
	 */
	private boolean isEntityPdfReport(String reportFilename){
		if(reportFilename != null && !"".equals(reportFilename) &&
				reportFilename.toLowerCase().endsWith(".rptxml".toLowerCase())){
			return true;
		}
		return false;
	}
	
	/**
	 * Runs on a container thread after the caller has returned, so it works on its own MarinaProxy
	 * built from the caller's. Exceptions from this void asynchronous method are not delivered to
	 * the caller. Nothing is printed when generation returns null.
	 */
	@Asynchronous
	@Override
	public void generateReportFromBatchPrintAndPrintItOnPrintDevice(MarinaProxy marinaProxy, BatchPrint batchPrint) throws InternalException, IrmException {
		marinaProxy = Objects.isNull(marinaProxy) ? null : new MarinaProxy(marinaProxy);
		FileByteData fileByteData = generateReportFromBatchPrint(marinaProxy, batchPrint);
		if(Objects.nonNull(fileByteData)){
			printDeviceEJB.printFileOnPrintDevice(marinaProxy, batchPrint.getIdPrintDevice(), fileByteData);
		}
	}
	
	/**
	 * Copies the stored report's title and, when it has a filter, its selection formula with tags
	 * replaced by values. When no report is found, the data is left unchanged.
	 */
	private void fillReportInfoDataFromReportIfExists(MarinaProxy marinaProxy, ReportInfoData reportInfoData, Long idPorocila){
		Porocila report = utilsEJB.findEntity(Porocila.class, idPorocila);
		if(Objects.isNull(report)){
			return;
		}
		reportInfoData.setReportName(report.getNaslovPor());
		if(StringUtils.isNotBlank(report.getFilterPorocila())){
			String reportSelectionFormula = crToolsEJB.replaceCrystalReportFilterTagsWithValues(
					marinaProxy, report, report.getFilterPorocila());
			reportInfoData.addReportSelectionFormula(reportSelectionFormula);
		}
	}
	
	/**
	 * Stores the output only when saving is requested, the batch has a record id and a print
	 * module, and no prompt is required. Statement-of-account output becomes a print document for
	 * that Saldkont. Other output goes to document files only when the target table id is blank or
	 * DOCUMENT_FILES, and nothing is stored for any other table id.
	 */
	private void saveReportDataFromBatchPrintToDatabaseIfNeeded(MarinaProxy marinaProxy, BatchPrint batchPrint, FileByteData fileByteData) throws InternalException {
		if(Utils.getPrimitiveFromBoolean(batchPrint.getSaveReportToDatabase()) && 
				Objects.nonNull(batchPrint.getId()) && StringUtils.isNotBlank(batchPrint.getPrintModuleId()) && 
				!batchPrint.isPromptBeforeReportSave()) {
			
			if(batchPrint.getReportIdType().isStatementOfAccount()) {
				printDokFileEJB.insertPrintDokForSaldkontWithFileData(marinaProxy, batchPrint.getId(), batchPrint.getIdPrintPrevod(), fileByteData);
			} else if(StringUtils.isBlank(batchPrint.getReportSaveTableId()) || 
					StringUtils.areTrimmedStrEql(batchPrint.getReportSaveTableId(), "DOCUMENT_FILES")) {
				documentFileEJB.insertDocumentFileForReportAndSaveItToFileSystemWithExistanceCheck(marinaProxy, 
						batchPrint.getPrintModuleIdType().getTableName(), batchPrint.getId(),
						batchPrint.getPrintModuleId(), fileByteData);
			}
		}
	}
	
	/**
	 * Same as generateReportFromReportData, but every parameter carries its default value.
	 */
	@Override
	public FileByteData generateReportFromReportDataWithDefaultParameterValues(MarinaProxy marinaProxy, Porocila report,
			boolean addAutoFilter) throws InternalException {
		List<PorocilaPar> reportParameters = reportEJB.getAllReportParametersFilledWithDefaultValues(marinaProxy, report);
		return generateReportFromReportData(marinaProxy, report, reportParameters, addAutoFilter);
	}
	
	/**
	 * Picks the generator in this order: an explicit PDF-direct type, then a .rptxml file, then
	 * the .rpt pipeline. With addAutoFilter, a filter field of {T.ID} and reference id 42 add
	 * {T.ID}=42. The first user filter becomes the text of the FILTER formula. The report's
	 * getOpisPorocila is passed as the SQL script file name.
	 */
	@Override
	public FileByteData generateReportFromReportData(MarinaProxy marinaProxy, Porocila report, 
			List<PorocilaPar> reportParameters, boolean addAutoFilter) throws InternalException {
		PdfDirectReportType pdfDirectReportType = PdfDirectReportType.fromCode(report.getPdfDirectRptType());
		byte[] reportFileData;
		if(pdfDirectReportType != null){
			reportFileData = pdfDirectReportsEJB.generateReport(marinaProxy, report, reportParameters, pdfDirectReportType);
		} else if(isEntityPdfReport(report.getDatotekaPor())) {
			reportFileData = pdfDirectReportsEJB.generateReport(marinaProxy, report, reportParameters, PdfDirectReportType.ENTITY_REPORT);
		} else {
			ReportInfoData reportData = createReportInfoDataFromReportAndParameters(marinaProxy, report, reportParameters);
			if(addAutoFilter && Objects.nonNull(report.getReportFilterField()) && Objects.nonNull(report.getReferenceId())) {
				reportData.addUserSelectionFormula(new StringBuilder(String.valueOf(report.getReportFilterField())).append("=").append(report.getReferenceId()).toString());
			}
			reportFileData = runCrystalReport(marinaProxy, report.getDatotekaPor(), report.getOpisPorocila(), report, 
					Utils.isNotNullOrEmpty(reportData.getUserFilters()) ? reportData.getUserFilters().get(0) : null, reportData);
		}
		return new FileByteData(report.getGeneratedReportFilename(), reportFileData);
	}
	
	/**
	 * Reads the metadata, then applies the export type, parameter values, the stored selection
	 * formula, the user filter built from the parameters and the filter description, in that
	 * order.
	 */
	private ReportInfoData createReportInfoDataFromReportAndParameters(MarinaProxy marinaProxy, Porocila report, 
			List<PorocilaPar> reportParameters) throws InternalException {
		checkReportFiles(marinaProxy, report);
		ReportInfoData reportData = getReportDataFromRptFile(marinaProxy, report.getNaslovPor(), report.getDatotekaPor(), report.getOpisPorocila());
		reportData.setExportType(report.getExportType());
		crToolsEJB.fillReportInfoParametersFromReportParameters(marinaProxy, reportData, reportParameters);
		String reportSelectionFormula = crToolsEJB.replaceCrystalReportFilterTagsWithValues(marinaProxy, report, report.getFilterPorocila());
		reportData.addReportSelectionFormula(reportSelectionFormula);
		String reportFilter = crToolsEJB.createCrystalUserReportFilterFromReportData(marinaProxy, report, reportParameters);
		reportData.addUserSelectionFormula(reportFilter);
		String reportFilterValues = crToolsEJB.createCrystalUserReportFilterValuesFromReportParameters(marinaProxy, report, reportParameters);
		reportData.addUserFilters(reportFilterValues);
		return reportData;
	}
	
	/**
	 * Checks the main report file, its details file as named by the tools bean, and the SQL script
	 * file when there is one.
	 */
	private void checkReportFiles(MarinaProxy marinaProxy, Porocila report) {
		checkReportFile(marinaProxy, report.getDatotekaPor(), report.getIdPorocila());
		checkReportFile(marinaProxy, crToolsEJB.getReportDetailsFileName(report.getDatotekaPor()), report.getIdPorocila());
		if(Objects.nonNull(report.getOpisPorocila())){
			checkReportFile(marinaProxy, report.getOpisPorocila(), report.getIdPorocila());
		}
	}
	
	/**
	 * Failures are logged and swallowed, so a file that cannot be copied does not stop generation
	 * at this point.
	 */
	private void checkReportFile(MarinaProxy marinaProxy, String filename, Long idPorocila) {
		try {
			shareFilesEJB.checkShareFilesCopy(marinaProxy, ShareFiles.FileShareType.REPORT.getCode(), filename, null);
		} catch (IrmException e) {
			Logger.error(getClass().getName(), e.getMessage());
		}
	}
	
}
