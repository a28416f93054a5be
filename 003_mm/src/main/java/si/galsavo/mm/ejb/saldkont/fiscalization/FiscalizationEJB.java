/*
 * Creates and looks up the fiscal record (SaldkontFisc) for an invoice, or for the link between an
 * invoice and an advance payment, and stamps it with a number and an amount due. It writes
 * Fiscallog entries, sends records to the country's fiscalization web service, builds Greek POS
 * payment requests and Greek invoice type codes, and builds the Slovenian print code and its QR
 * image. It also filters and pages fiscal records and exports invoices as XML, either one at a
 * time or zipped. The fiscalization type is read from settings on every call, so each public
 * method follows the current setting. The usual order is getOrCreateSaldkontFisc, which creates
 * and logs the record in its own transaction, then callFiscalizationServer, which sends only the
 * record id.
 */
package si.galsavo.mm.ejb.saldkont.fiscalization;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

import javax.annotation.Resource;
import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.SessionContext;
import javax.ejb.Stateless;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;
import javax.xml.rpc.ServiceException;

import si.galsavo.common.data.FileByteData;
import si.galsavo.common.utils.ConfigUtils;
import si.galsavo.common.utils.DateUtils;
import si.galsavo.common.utils.FileUtils;
import si.galsavo.common.utils.FormatUtils;
import si.galsavo.common.utils.Logger;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.RestUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.fiscclient.data.TransactionSource;
import si.galsavo.fiscclient.hr.main.FiscalizationHr;
import si.galsavo.fiscclient.hr.main.FiscalizationHrService;
import si.galsavo.fiscclient.main.FiscalizationSILocal;
import si.galsavo.fiscclient.main.FiscalizationSILocator;
import si.galsavo.mm.ejb.SKljuciEJBLocal;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.saldkont.InvoiceDataEJBLocal;
import si.galsavo.mm.ejb.saldkont.SaldkontEJB;
import si.galsavo.mm.ejb.saldkont.SaldkontEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.Fiscallog;
import si.galsavo.mm.entities.Kupci;
import si.galsavo.mm.entities.Money;
import si.galsavo.mm.entities.Nknjizba;
import si.galsavo.mm.entities.Nndrzave;
import si.galsavo.mm.entities.Nnfirma;
import si.galsavo.mm.entities.Nuser;
import si.galsavo.mm.entities.SKljuci;
import si.galsavo.mm.entities.Saldkont;
import si.galsavo.mm.entities.SaldkontFisc;
import si.galsavo.mm.entities.SaldkontKupec;
import si.galsavo.mm.entities.SaldkontZap;
import si.galsavo.mm.entities.VSaldkontFisc;
import si.galsavo.mm.enums.ExportCustomerType;
import si.galsavo.mm.enums.FiscalizationType;
import si.galsavo.mm.enums.SKljuciIdkljuc;
import si.galsavo.mm.enums.SNastavitveNaziv;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.exceptions.InternalException;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mm.greece.data.GreekPayment;
import si.galsavo.mm.greece.data.GreekPosResponse;
import si.galsavo.mm.util.CommonUtils;
import si.galsavo.mm.util.QueryUtils;
import si.galsavo.mm.utils.data.MarinaProxy;
import si.galsavo.mm.utils.data.SKljuciCounter;

/**
 * Stateless local bean, so it keeps nothing between calls apart from the container-injected
 * references below.
 */
@Stateless
@LocalBean
public class FiscalizationEJB implements FiscalizationEJBLocal {

	/**
	 * Used for direct JPQL and named queries and for persist, merge and flush, while lookups,
	 * inserts and updates of whole entities go through utilsEJB.
	 */
	@PersistenceContext
	private EntityManager em;
	/**
	 * Lets callFiscalizationServer call this bean through its own container proxy, so that
	 * REQUIRES_NEW on generateSaldkontInvoiceTypeField is applied, which a plain call on this
	 * instance would bypass.
	 */
	@Resource
	private SessionContext context;
	@EJB
	private UtilsEJBLocal utilsEJB;
	@EJB
	private SettingsEJBLocal settingsEJB;
	/**
	 * No-interface view of the invoice bean, used for advance-payment links and their sums, while
	 * saldkontEJB below only loads invoice lists.
	 */
	@EJB
	private SaldkontEJB invoiceEJB;
	@EJB
	private InvoiceDataEJBLocal invoiceDataEJB;
	@EJB
	private SKljuciEJBLocal sKljuciEJB;
	@EJB
	private SaldkontEJBLocal saldkontEJB;
	/**
	 * Produces the XML when the fiscalization type is Italy.
	 */
	@EJB
	private FiscalizationItaliaEJBLocal fiscalizationItaliaEJB;
	/**
	 * Produces the XML when the export-customers setting is PORTONOVI and the type is not Italy.
	 */
	@EJB
	private FiscalizationMneEJBLocal fiscMneEJB;
	
	
	
	/**
	 * Fills in the creator (from the proxy, or the default user) and the database time, inserts
	 * the record, and returns the id read back from the entity after insertEntity.
	 */
	@Override
	public Long insertSaldkontFisc(MarinaProxy marinaProxy, SaldkontFisc saldkontFisc) {
		saldkontFisc.setUserKreiranja(CommonUtils.getUserFromProxyOrDefault(marinaProxy));
		saldkontFisc.setDatumKreiranja(utilsEJB.getCurrentDBLocalDateTime());
		utilsEJB.insertEntity(marinaProxy, saldkontFisc);
		return saldkontFisc.getIdSaldkontFisc();
	}
	
	/**
	 * Invoice-level lookup; if the named query matches several rows, only the first is used, and
	 * null means no fiscal record exists yet.
	 */
	@Override
	public SaldkontFisc getSaldkontFiscByIdSaldkont(Long idSaldkont) {
		TypedQuery<SaldkontFisc> query = em.createNamedQuery("SaldkontFisc.getByIdSaldkont", SaldkontFisc.class);
		query.setParameter("idSaldkont", idSaldkont);
		return QueryUtils.getFirstResultOrNull(query);
	}
	
	/**
	 * Same lookup as above, keyed by the invoice/advance-payment link id instead of the invoice
	 * id.
	 */
	@Override
	public SaldkontFisc getSaldkontFiscByIdSaldkontZap(Long idSaldkontZap) {
		TypedQuery<SaldkontFisc> query = em.createNamedQuery("SaldkontFisc.getByIdSaldkontZap", SaldkontFisc.class);
		query.setParameter("idSaldkontZap", idSaldkontZap);
		return QueryUtils.getFirstResultOrNull(query);
	}
	
	/**
	 * REQUIRES_NEW makes the record and its LOGGED entry commit on return, apart from the caller's
	 * transaction. NONE yields null and an unsupported type throws. Only Slovenia, Croatia,
	 * Montenegro and Greece get a log row, and they get it on every call, so fetching an existing
	 * record again adds another LOGGED row.
	 */
	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
	public SaldkontFisc getOrCreateSaldkontFisc(MarinaProxy marinaProxy, Long idSaldkont, Long idSaldkontAko, BigDecimal znesekPlacila) throws IrmException {
		FiscalizationType fiscalizationType = getFiscalizationType();
		if (fiscalizationType == FiscalizationType.NONE) {
			return null;
		} else if (!fiscalizationType.isSupported()) {
			throw new CheckException(marinaProxy.getTranslation("FUNCTIONALITY_NOT_SUPPORTED_YET") + " - " + marinaProxy.getTranslation("FISCALIZATION"));
		}
		
		SaldkontFisc saldkontFisc = getSaldkontFisc(marinaProxy, fiscalizationType, idSaldkont, idSaldkontAko, znesekPlacila);
		if (fiscalizationType.isSlovenia() || fiscalizationType.isCroatia() || fiscalizationType.isMonteNegro()
			|| fiscalizationType.isGreece()) {
			addToFiscalLog(saldkontFisc, Fiscallog.FiscalLogStatusType.LOGGED, null, null, null);
		}
		return saldkontFisc;
	}
	
	@Override
	public FiscalizationType getFiscalizationType() {
		// The setting string is read and mapped on each call, with no caching, so a change takes
		// effect on the next call.
		return FiscalizationType.fromString(settingsEJB.getFiscalizationType(false));
	}
	
	/**
	 * With idSaldkontAko the record is looked up through the link between the invoice and that
	 * advance payment. If no such link exists, saldkontZap stays null, so a new record is created
	 * at invoice level ("S") instead. A missing user gives a null device, which the Slovenia check
	 * rejects.
	 */
	private SaldkontFisc getSaldkontFisc(MarinaProxy marinaProxy, FiscalizationType fiscalizationType, Long idSaldkont, Long idSaldkontAko, BigDecimal znesekPlacila) throws CheckException {
		Nuser nuser = utilsEJB.findEntity(Nuser.class, marinaProxy.getUser());
		
		Saldkont saldkont = utilsEJB.findEntity(Saldkont.class, idSaldkont);
		SaldkontFisc saldkontFisc = null;
		SaldkontZap saldkontZap = null;
		
		if (idSaldkontAko != null) {
			saldkontZap = invoiceEJB.getSaldkontZapByIdSaldkontAndIdPlSaldkont(idSaldkont, idSaldkontAko);
			saldkontFisc = saldkontZap == null ? null : getSaldkontFiscByIdSaldkontZap(saldkontZap.getIdSaldkontZap());
		} else {
			saldkontFisc = getSaldkontFiscByIdSaldkont(idSaldkont);
		}
		
		// Only a newly created record copies its fiscal number into the invoice's nListine; an
		// existing record leaves the invoice untouched. A null invoice never reaches the setter,
		// because the create checks throw first.
		if (Objects.isNull(saldkontFisc)) {
			saldkontFisc = createSaldkontFisc(marinaProxy, fiscalizationType, saldkont, saldkontZap,
					znesekPlacila, nuser == null ? null : nuser.getElectronicDevice());
			saldkont.setnListine(saldkontFisc.getStevilka());
		}
		return saldkontFisc;
	}
	
	private SaldkontFisc createSaldkontFisc(MarinaProxy marinaProxy, FiscalizationType fiscalizationType, Saldkont saldkont, SaldkontZap saldkontZap,
			BigDecimal znesekPlacila, String elDevice) throws CheckException {
		// Runs before any value is read, so a missing invoice or a wrong record type throws
		// CheckException before anything is inserted.
		doChecksBeforeSaldkontFiscCreate(marinaProxy, fiscalizationType, saldkont, saldkontZap, elDevice);
		
		SaldkontFisc saldkontFisc = new SaldkontFisc();
		// Without automatic numbering the fiscal numbers are copied from the invoice's booking
		// number and invoice number; otherwise they come from the fiscalization counter.
		if (!fiscalizationType.isAutoSaldkontFiscNumbering()) {
			saldkontFisc.setNstevilka(saldkont.getNKnjizbe());
			saldkontFisc.setStevilka(saldkont.getNRacuna());
		} else {
			fillSaldkontFiscDataFromCounter(marinaProxy, saldkontFisc, saldkont, elDevice);
		}
		
		saldkontFisc.setParagonSt(saldkont.getParagonSt());
		saldkontFisc.setLokac(saldkont.getLokac());
		saldkontFisc.setBlagajna(elDevice);
		if (saldkontZap == null) {
			fillSaldkontFiscDataSpecificToSaldkont(fiscalizationType, saldkontFisc, saldkont);
		} else {
			fillSaldkontFiscDataSpecificToSaldkontZap(fiscalizationType, saldkontFisc, saldkontZap);
		}
		
		// The paid amount defaults to the computed amount due, which the branch above must already
		// have set.
		if (znesekPlacila != null) {
			saldkontFisc.setZnesekPlacila(znesekPlacila);
		} else {
			saldkontFisc.setZnesekPlacila(saldkontFisc.getZaPlacilo());
		}
		insertSaldkontFisc(marinaProxy, saldkontFisc);
		return saldkontFisc;
	}
	
	/**
	 * Checks run in this order: the invoice exists, Slovenia has a device, the record type is
	 * allowed, and for a link the paid invoice exists with a zaPlacilo, because that value is
	 * later the divisor in getZaPlaciloValueForSaldkontZap.
	 */
	private void doChecksBeforeSaldkontFiscCreate(MarinaProxy marinaProxy, FiscalizationType fiscalizationType, Saldkont saldkont, SaldkontZap saldkontZap, String nBlagajne) throws CheckException {
		if (saldkont == null) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("INVOICE_NS")));
		}
		if (nBlagajne == null && fiscalizationType.isSlovenia()) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("REGISTER_NS")));
		}
		
		if (!isInvoiceOKForFiscalization(saldkont)) {
			throw new CheckException(marinaProxy.getTranslation("WRONG_INVOICE_TYPE", saldkont.getVrstaRacuna()));
		}
		
		if (saldkontZap != null) {
			Saldkont saldkontZ = utilsEJB.findEntity(Saldkont.class, saldkontZap.getIdPlSaldkont());
			if (saldkontZ == null || saldkontZ.getZaPlacilo() == null) {
				throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", "ProtiVrednostAkontacije"));
			}
		}
	}
	
	/**
	 * Delegates to the public check below, which reads the fiscalization type again.
	 */
	private boolean isInvoiceOKForFiscalization(Saldkont saldkont) {
		return isRecordTypeApplicableForFiscalization(saldkont.getVrstaRacuna());
	}
	
	/**
	 * Each type allows its own list of record-type codes, matched by
	 * StringUtils.doStringsContainString. Croatia allows only register and advance payment. Greece
	 * leaves out advance payment and transfer, and Slovenia leaves out advance transfer.
	 * Montenegro and Italy share the widest list, and any other type, NONE included, gets false.
	 */
	@Override
	public boolean isRecordTypeApplicableForFiscalization(String recordType) {
		FiscalizationType fiscalizationType = getFiscalizationType();
		if (fiscalizationType == FiscalizationType.CROATIA) {
			return StringUtils.doStringsContainString(recordType, Nknjizba.NknjizbaType.REGISTER.getCode(),
					Nknjizba.NknjizbaType.ADVANCE_PAYMENT.getCode());
		} else if (fiscalizationType == FiscalizationType.MONTE_NEGRO) {
			return StringUtils.doStringsContainString(recordType, Nknjizba.NknjizbaType.REGISTER.getCode(),
					Nknjizba.NknjizbaType.ADVANCE_PAYMENT.getCode(), Nknjizba.NknjizbaType.BY_POST.getCode(),
					Nknjizba.NknjizbaType.RECORD_CREDIT.getCode(), Nknjizba.NknjizbaType.RECORD_CREDIT_CATERING.getCode(),
					Nknjizba.NknjizbaType.INVOICE_CREDIT_CARDS.getCode(), Nknjizba.NknjizbaType.INVOICE_FB.getCode(),
					Nknjizba.NknjizbaType.ADVANCE_TRANSFER.getCode());
		} else if (fiscalizationType == FiscalizationType.SLOVENIA) {
			return StringUtils.doStringsContainString(recordType, Nknjizba.NknjizbaType.REGISTER.getCode(),
					Nknjizba.NknjizbaType.ADVANCE_PAYMENT.getCode(), Nknjizba.NknjizbaType.BY_POST.getCode(),
					Nknjizba.NknjizbaType.RECORD_CREDIT.getCode(), Nknjizba.NknjizbaType.RECORD_CREDIT_CATERING.getCode(),
					Nknjizba.NknjizbaType.INVOICE_CREDIT_CARDS.getCode(), Nknjizba.NknjizbaType.INVOICE_FB.getCode());
		} else if (fiscalizationType == FiscalizationType.ITALY) {
			return StringUtils.doStringsContainString(recordType, 
					Nknjizba.NknjizbaType.REGISTER.getCode(),
					Nknjizba.NknjizbaType.ADVANCE_PAYMENT.getCode(),
					Nknjizba.NknjizbaType.BY_POST.getCode(),
					Nknjizba.NknjizbaType.RECORD_CREDIT.getCode(),
					Nknjizba.NknjizbaType.RECORD_CREDIT_CATERING.getCode(),
					Nknjizba.NknjizbaType.INVOICE_CREDIT_CARDS.getCode(), 
					Nknjizba.NknjizbaType.INVOICE_FB.getCode(),
					Nknjizba.NknjizbaType.ADVANCE_TRANSFER.getCode());
		} else if (fiscalizationType == FiscalizationType.GREECE) {
			return StringUtils.doStringsContainString(recordType, 
					Nknjizba.NknjizbaType.REGISTER.getCode(),
					Nknjizba.NknjizbaType.BY_POST.getCode(),
					Nknjizba.NknjizbaType.RECORD_CREDIT.getCode(),
					Nknjizba.NknjizbaType.RECORD_CREDIT_CATERING.getCode(),
					Nknjizba.NknjizbaType.INVOICE_CREDIT_CARDS.getCode(), 
					Nknjizba.NknjizbaType.INVOICE_FB.getCode());
		}
		return false;
	}
	
	/**
	 * Draws the counter for the invoice date with the format "%LOCATION%%CASHIERNR%". The
	 * placeholders in the formatted value are then replaced by the invoice location and the
	 * device. Stevilka holds the text and Nstevilka the raw counter value.
	 */
	private void fillSaldkontFiscDataFromCounter(MarinaProxy marinaProxy, SaldkontFisc saldkontFisc, Saldkont saldkont, String nBlagajne) {
		SKljuciCounter fiscCounter = sKljuciEJB.getCounterOnDate(marinaProxy, SKljuciIdkljuc.FISCALIZATION.getCode(), saldkont.getDatum(),
				true, null, "%LOCATION%%CASHIERNR%", null);
		String stevilka = fiscCounter.getCounterFormattedValue().replaceAll("%LOCATION%", saldkont.getLokac());
		stevilka = stevilka.replaceAll("%CASHIERNR%", nBlagajne);

		saldkontFisc.setStevilka(stevilka);
		saldkontFisc.setNstevilka(fiscCounter.getCounterValue());
	}
	
	/**
	 * Vrsta "S" marks an invoice-level record and "Z" (set below) a link-level one; the filter
	 * query can select on this value.
	 */
	private void fillSaldkontFiscDataSpecificToSaldkont(FiscalizationType fiscalizationType, SaldkontFisc saldkontFisc, Saldkont saldkont) {
		saldkontFisc.setIdSaldkont(saldkont.getIdSaldkont());
		saldkontFisc.setVrsta("S");
		saldkontFisc.setZaPlacilo(getZaPlaciloValueForSaldkont(fiscalizationType, saldkont));
	}
	
	/**
	 * Adds up the invoice line amounts, treating null as 0. For Slovenia only, the sum of the
	 * invoice's advance-payment links is subtracted: lines of 1000 with advances of 300 give 700.
	 * Other types keep the full sum.
	 */
	private BigDecimal getZaPlaciloValueForSaldkont(FiscalizationType fiscalizationType, Saldkont saldkont) {
		BigDecimal sumZnesek = NumberUtils.zeroIfNull(invoiceDataEJB.getSumZnesekIdSaldkont(saldkont.getIdSaldkont()));
		if (fiscalizationType == FiscalizationType.SLOVENIA) {
			BigDecimal akoValue = invoiceEJB.getSumZnesekFromSaldkontZapBySaldkontAndPlSaldkontVrstaRacuna(saldkont.getIdSaldkont(),
					Nknjizba.NknjizbaType.ADVANCE_PAYMENT.getCode());
			sumZnesek = sumZnesek.subtract(NumberUtils.zeroIfNull(akoValue));
		}
		return sumZnesek;
	}
	
	private void fillSaldkontFiscDataSpecificToSaldkontZap(FiscalizationType fiscalizationType, SaldkontFisc saldkontFisc, SaldkontZap saldkontZap) {
		saldkontFisc.setIdSaldkontZap(saldkontZap.getIdSaldkontZap());
		saldkontFisc.setVrsta("Z");
		saldkontFisc.setZaPlacilo(getZaPlaciloValueForSaldkontZap(fiscalizationType, saldkontZap));
	}
	
	/**
	 * Scales the link amount by the paid invoice's protivrednost over its zaPlacilo and negates
	 * the result: protivrednost 500, link amount 100 and zaPlacilo 200 give 500·100/200 = 250,
	 * stored as -250.
	 */
	private BigDecimal getZaPlaciloValueForSaldkontZap(FiscalizationType fiscalizationType, SaldkontZap saldkontZap) {
		Saldkont saldkont = utilsEJB.findEntity(Saldkont.class, saldkontZap.getIdPlSaldkont());
		BigDecimal vrednostZnesekMul = NumberUtils.multiply(saldkont.getProtivrednost(), saldkontZap.getZnesek());
		return NumberUtils.multiply(CommonUtils.divide(vrednostZnesekMul, saldkont.getZaPlacilo()), BigDecimal.ONE.negate());
	}
	
	/**
	 * Persists through em, so the row joins the caller's transaction; in getOrCreateSaldkontFisc
	 * that is the new one.
	 */
	@Override
	public void addToFiscalLog(SaldkontFisc saldFisc, Fiscallog.FiscalLogStatusType status, String message, String errorMessage, String xml) {
		Logger.log("Insert to fiscallog " + saldFisc.getIdSaldkontFisc() + ";" + saldFisc.getIdSaldkont() + ";" + status.toString());
		Fiscallog fLog = new Fiscallog();
		fLog.setIdSaldkontFisc(saldFisc.getIdSaldkontFisc());
		fLog.setIdRacun(saldFisc.getIdSaldkont());
		fLog.setStatus(status.getCode());
		
		// Null or empty texts leave the column unset. The message is cut to 36 characters and the
		// error text to 500, so a 40-character message keeps its first 36.
		if (Objects.nonNull(message) && message.length() > 0) {
			if (message.length() > 36) {
				message = message.substring(0, 36);
			}
			fLog.setIdporuke(StringUtils.emptyIfNull(message));
		}
		if (Objects.nonNull(errorMessage) && errorMessage.length() > 0) {
			if (errorMessage.length() > 500) {
				errorMessage = StringUtils.emptyIfNull(errorMessage).substring(0, 500);
			}
			fLog.setErrormsg(errorMessage);
		}
		fLog.setXml(xml);
		
		fLog.setTs(utilsEJB.getCurrentDBLocalDateTime());
		em.persist(fLog);
	}

	/**
	 * Only a record with no government code is sent, so a record that has one is not sent again.
	 * Slovenia and Montenegro use the Slovenian client. Greece uses it too, after making sure the
	 * invoice type is set. Other supported types, such as Italy, fall to default and send nothing.
	 */
	@Override
	public void callFiscalizationServer(MarinaProxy marinaProxy, SaldkontFisc saldkontFisc) throws IrmException {
		FiscalizationType fiscalizationType = getFiscalizationType();
		if (fiscalizationType == FiscalizationType.NONE) {
			return;
		} else if (!fiscalizationType.isSupported()) {
			throw new CheckException(marinaProxy.getTranslation("FUNCTIONALITY_NOT_SUPPORTED_YET") + " - " + marinaProxy.getTranslation("FISCALIZATION"));
		}
		
		if (!shouldFiscalizationServerBeCalled(fiscalizationType, saldkontFisc)) {
			return;
		}
		
		switch(fiscalizationType) {
			case SLOVENIA:
			case MONTE_NEGRO:
				callFiscalizationServerForSlovenia(marinaProxy, saldkontFisc);
				break;
			case CROATIA:
				callFiscalizationServerForCroatia(marinaProxy, saldkontFisc);
				break;
			case GREECE:
				//set saldkont off tye greece values here (set invoiceType)
				Saldkont saldkont = utilsEJB.findEntity(Saldkont.class, saldkontFisc.getIdSaldkont());
				// Goes through the container proxy so REQUIRES_NEW applies, and flush true writes
				// the type before the call below, which passes the server only the record id.
				if (StringUtils.isBlank(saldkont.getInvoiceType())) {
					((FiscalizationEJBLocal) context.getBusinessObject(FiscalizationEJBLocal.class)).
						generateSaldkontInvoiceTypeField(marinaProxy, saldkont, true);
				}

				callFiscalizationServerForSlovenia(marinaProxy, saldkontFisc);
				break;
			default:
				break;
		}
	}
	
	/**
	 * True only for an existing record whose government code is blank; a null record is skipped
	 * without error.
	 */
	private boolean shouldFiscalizationServerBeCalled(FiscalizationType fiscalizationType, SaldkontFisc saldkontFisc) {
		if (Objects.nonNull(saldkontFisc) && StringUtils.isBlank(saldkontFisc.getGovernmentCode())) {
			return true;
		}
		return false;
	}
	
	/**
	 * V tej metodi se ne ustvarja SaldkontFisc in DNevnik.
	 * @param marinaProxy
	 * @param saldkontFisc
	 * @throws IrmException 
	 */
	private void callFiscalizationServerForSlovenia(MarinaProxy marinaProxy, SaldkontFisc saldkontFisc) throws IrmException {
		// The endpoint comes from settings and replaces the locator's default address before the
		// port is created.
		String wsdlUrlAddress = settingsEJB.getFiscalizationWsdlAddress(true);
		FiscalizationSILocator locator = new FiscalizationSILocator();
		locator.setFiscalizationSIPortEndpointAddress(wsdlUrlAddress);
		
		String response = null;
		try {
			FiscalizationSILocal fiscalization = locator.getFiscalizationSIPort();
			// Only the record id is sent, narrowed by intValue, so it arrives unchanged only up to
			// Integer.MAX_VALUE.
			response = fiscalization.sendInvoice(saldkontFisc.getIdSaldkontFisc().intValue(), TransactionSource.MarinaMaster);
		} catch (ServiceException e) {
			e.printStackTrace();
			throw new InternalException( "Internal error (Web service): " + e.getMessage());
		} catch (RemoteException e) {
			e.printStackTrace();
			throw new InternalException( "Remote exception: " + e.getMessage());
		}
		
		// Success is a reply that areTrimmedUpperStrEql finds equal to "OK"; any other reply is
		// thrown as the exception message, so the caller sees the server's text.
		if (!StringUtils.areTrimmedUpperStrEql(response, "OK")) {
			throw new InternalException(response);
		}
	}
	
	/**
	 * The Croatian client is built from the WSDL URL in settings. A malformed URL and any other
	 * failure produce two different generic messages, and the original cause is only printed.
	 */
	private void callFiscalizationServerForCroatia(MarinaProxy marinaProxy, SaldkontFisc saldkontFisc) throws IrmException {
		String wsdlUrlAddress = settingsEJB.getFiscalizationWsdlAddress(true);
		
		String response = null;
		try {
			FiscalizationHrService service = new FiscalizationHrService(new URL(wsdlUrlAddress));
			FiscalizationHr fiscalization = service.getFiscalizationHr();
			response = fiscalization.sendToTaxAdministration(saldkontFisc.getIdSaldkontFisc().intValue(), si.galsavo.fiscclient.hr.data.TransactionSource.MARINA_MASTER);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			throw new InternalException("Internal error: Web service");
		} catch (Exception e) {
			e.printStackTrace();
			throw new InternalException("Internal error: Remote service");
		}
		
		// Failure is detected only by "ERROR" appearing in the upper-cased reply; a null reply
		// becomes "" and so counts as success.
		if (StringUtils.emptyIfNull(response).toUpperCase().contains("ERROR")) {
			throw new InternalException(response);
		}
	}
	
	/**
	 * Returns null unless the type is Greece. The invoice type is filled in when it is null (an
	 * empty string is kept). The payment is serialized to JSON, sent, and the reply parsed. Any
	 * exception, including a parse failure, becomes InternalException, and a reply without both
	 * input and signature is thrown as raw text.
	 */
	@Override
	public GreekPosResponse callGetPosSignatureFromSloveniaFiscalization(MarinaProxy marinaProxy, Saldkont invoice, String terminalId, BigDecimal paymentAmount, boolean refund) throws IrmException {
		if (!getFiscalizationType().isGreece()) {
			return null;
		}
		
		String wsdlUrlAddress = settingsEJB.getFiscalizationWsdlAddress(true);
		if (Objects.isNull(invoice.getInvoiceType())) {
			// Called on this instance, not through the proxy, so it runs in the current
			// transaction rather than a new one.
			generateSaldkontInvoiceTypeField(marinaProxy, invoice, true);
		}
		
		GreekPayment greekPayment = getGreekPaymentFromSaldkont(invoice, terminalId, paymentAmount, refund);
		String jsonRequest = RestUtils.getJsonFromObject(greekPayment);
		FiscalizationSILocator locator = new FiscalizationSILocator();
		locator.setFiscalizationSIPortEndpointAddress(wsdlUrlAddress);

		String response = null;
		GreekPosResponse posResponse;
		try {
			FiscalizationSILocal fiscalization = locator.getFiscalizationSIPort();
			response = fiscalization.getGreecePosPayment(jsonRequest);
			posResponse = RestUtils.getObjectFromJson(response, GreekPosResponse.class);
		} catch (ServiceException e) {
			e.printStackTrace();
			throw new InternalException( "Internal error (Web service): " + e.getMessage());
		} catch (RemoteException e) {
			e.printStackTrace();
			throw new InternalException( "Remote exception: " + e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			throw new InternalException( "Exception: " + e.getMessage());
		}

		if (Objects.isNull(posResponse) || StringUtils.isBlank(posResponse.getInput()) || 
			StringUtils.isBlank(posResponse.getSignature())) {
			throw new InternalException(response);
		}
		return posResponse;
	}

	/**
	 * Company id 1 is used when the invoice has none. The series comes from the invoice's counter
	 * row, the identifier is the invoice id, and the issue date is datumSpremembe. All totals are
	 * absolute values, so a credit note sends positive amounts.
	 */
	private GreekPayment getGreekPaymentFromSaldkont(Saldkont invoice, String terminalId, BigDecimal paymentAmount, boolean refund) throws InternalException {
		Long nnFirmaId = Objects.isNull(invoice.getNnFirmaId()) ? 1L : invoice.getNnFirmaId().longValue();
		Nnfirma firma = utilsEJB.findEntity(Nnfirma.class, nnFirmaId);
		SKljuci skljuci = utilsEJB.findEntity(SKljuci.class, invoice.getCounter());

		GreekPayment greekPayment = new GreekPayment();
		greekPayment.setIssuerTin(firma.getDavcnaStevilka());
		greekPayment.setBranchCode(getBranchCode(invoice));
		greekPayment.setIssueDate(DateUtils.convertDateToLocalDateTime(invoice.getDatumSpremembe()));
		greekPayment.setSeries(skljuci.getSeries());
		greekPayment.setIdentifier(invoice.getIdSaldkont().toString());
		greekPayment.setPaymentAmount(paymentAmount);
		greekPayment.setTotalAmount(NumberUtils.absoluteValue(invoice.getZaPlacilo()));
		greekPayment.setTotalNetAmount(NumberUtils.absoluteValue(invoiceDataEJB.getSumNetoByIdSaldkont(invoice.getIdSaldkont())));
		greekPayment.setTotalVatAmount(NumberUtils.absoluteValue(invoiceDataEJB.getSumVatByIdSaldkont(invoice.getIdSaldkont())));
		
		//if refund and is by post invoice the typecode must be 11.4
		greekPayment.setInvoiceTypeCode((refund && invoice.isInvoiceByPostTransaction()) ? "11.4" : invoice.getInvoiceType());
		greekPayment.setTerminalId(terminalId);
		return greekPayment;
	}
	
	//preberemo branchCode iz lokacije. Ce lokacija ni stevilka, uzamemo vrednost iz nastavitev ali 0
	private Long getBranchCode(Saldkont saldkont) throws InternalException {
		Long branchCode = null;
		try {
			branchCode = new Long(saldkont.getLokac());
		} catch (Exception e) {
			Logger.error(getClass().getName(), e.getMessage());
		}
		
		if (Objects.isNull(branchCode)) {
			String branch = ConfigUtils.getProperty("greek.branch.code", "0");
			if (StringUtils.isBlank(branch)) {
				throw new InternalException("Internal exception: BranchCode not found!");
			}
			branchCode = new Long(branch);
		}
		
		return branchCode;
	}
	
	/**
	 * Wraps the internal method in its own transaction, which the container applies only when the
	 * call comes through the bean proxy, as callFiscalizationServer does.
	 */
	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
	public void generateSaldkontInvoiceTypeField(MarinaProxy marinaProxy, Saldkont saldkont, boolean flush) {
		generateSaldkontInvoiceTypeFieldInternal(marinaProxy, saldkont, flush);
	}
	
	/**
	 * Does nothing unless the type is Greece and the record type is applicable. Subtype PROD gives
	 * 1.1 and RENT gives 8.1. Any other non-empty subtype leaves invoiceType unchanged. Customers
	 * with title CO get a country-based code, everyone else 11.2, and cancellations get 5.2, or
	 * 11.4 in the last branch. With flush false, the value is only set on the entity.
	 */
	@Override
	public void generateSaldkontInvoiceTypeFieldInternal(MarinaProxy marinaProxy, Saldkont saldkont, boolean flush) {
		if (!(getFiscalizationType().isGreece() && isRecordTypeApplicableForFiscalization(saldkont.getVrstaRacuna()))) {
			return;
		}
		
		Kupci kupec = utilsEJB.findEntity(Kupci.class, saldkont.getIdKupca());
		if (!Objects.isNull(saldkont) && !Objects.isNull(saldkont.getSubtype()) && !saldkont.getSubtype().equals("")) {
			if (saldkont.getSubtype().equals("PROD")) {
				if (saldkont.isCancellation()) {
					saldkont.setInvoiceType("5.2");
				} else {
					saldkont.setInvoiceType("1.1");
				}
			} else if (saldkont.getSubtype().equals("RENT")) {
				if (saldkont.isCancellation()) {
					saldkont.setInvoiceType("5.2");
				} else {
					saldkont.setInvoiceType("8.1");
				}
			}
		} else if (Objects.nonNull(kupec) && Objects.nonNull(kupec.getNtitle()) && kupec.getNtitle().equals("CO")) {
			if (saldkont.isCancellation()) {
				saldkont.setInvoiceType("5.2");
			} else {
				saldkont.setInvoiceType(getInvoiceTypeFromCustomersCountry(kupec));
			}
		} else {
			if (saldkont.isCancellation()) {
				saldkont.setInvoiceType("11.4");
			} else {
				saldkont.setInvoiceType("11.2");
			}
		}

		// Updating and flushing at once makes the new type reach the database within this
		// transaction instead of at commit.
		if (flush) {
			utilsEJB.updateEntity(marinaProxy, saldkont);
			em.flush();
		}
	}
	
	/**
	 * A null country or code "300" gives 2.1. A known country whose vrstadrzave is "EU" gives 2.2,
	 * any other known country 2.3, and a code with no Nndrzave row 2.1.
	 */
	private String getInvoiceTypeFromCustomersCountry(Kupci kupec) {
		if (Objects.isNull(kupec.getNdrzava()) || kupec.getNdrzava().equals("300")) {
			return "2.1";
		} else {
			Nndrzave drzava = utilsEJB.findEntity(Nndrzave.class, kupec.getNdrzava());
			if (Objects.nonNull(drzava)) {
				if (Objects.nonNull(drzava.getVrstadrzave()) && drzava.getVrstadrzave().equals("EU")) {
					return "2.2";
				}
				return "2.3";
			} else {
				return "2.1";
			}
		}
	}
	
	/**
	 * Concatenates the 39-digit decimal form of the government code, the customer tax number, the
	 * creation time as yyMMddHHmmss (12 digits) and one check digit. The total must be 60, so the
	 * tax number has to be 8 characters (39+8+12+1); any other length throws. NONE returns null.
	 */
	@Override
	public String getPrintCodeForSaldkont(Long idSaldkont) throws IrmException {
		FiscalizationType fiscalizationType = getFiscalizationType();
		if (fiscalizationType == FiscalizationType.NONE) {
			return null;
		}
		
		SaldkontFisc saldkontFisc = getSaldkontFiscByIdSaldkont(idSaldkont);
		if (saldkontFisc == null) {
			throw new InternalException("Internal error: SaldkontFisc not found.");
		}
		
		// SaldkontKupec is looked up by the invoice id taken from the fiscal record, so a
		// link-level record without an invoice id cannot be printed.
		SaldkontKupec saldkontKupec = utilsEJB.findEntity(SaldkontKupec.class, saldkontFisc.getIdSaldkont());
		if (saldkontKupec == null) {
			throw new InternalException("Internal error: SaldkontKupec not found.");
		}
		
		StringBuilder codeBuilder = new StringBuilder();
		codeBuilder.append(createDecimalCodeFromHexCode(saldkontFisc.getGovernment()));
		codeBuilder.append(saldkontKupec.getFDavcnaStevilka());
		codeBuilder.append(FormatUtils.formatLocalDateTimeByPattern(saldkontFisc.getDatumKreiranja(), "yyMMddHHmmss"));
		codeBuilder.append(getCheckCharacterMod10(codeBuilder.toString()));
		if (codeBuilder.toString().length() != 60) {
			throw new InternalException("Internal error: Print code length mismatch.");
		}
		
		return codeBuilder.toString();
	}
	
	/**
	 * Builds deployments/pdf under jboss.server.base.dir and creates it when missing. A creation
	 * failure is only printed, and the path is returned anyway with a trailing separator.
	 */
	private String getQrCodeSavePath() {
        File homePath = new File(System.getProperty("jboss.server.base.dir"));
        File deploymentsPath = new File(homePath, "deployments");
        File reportPath = new File(deploymentsPath, "pdf");
        Path path = Paths.get(reportPath.getPath());
        try {
            if (Files.notExists(path)) {
                path = Files.createDirectories(path);
            }
        } catch (Exception e) {
            System.out.println(e);
        }
        return reportPath.getPath() + File.separator;
    }
	
	/**
	 * Encodes the data as a width×height QR matrix and writes it twice as JPG: into memory for the
	 * return value, and to the fixed file QRCode.jpg. Each call overwrites that file.
	 */
	private byte[] generateQrCodeForSloveniaFiscalization(String data, int width, int height) throws WriterException, IOException {
	    final String QR_CODE_LOCATION = getQrCodeSavePath() + "QRCode.jpg";
	    Path path = FileSystems.getDefault().getPath(QR_CODE_LOCATION);
	    QRCodeWriter writer = new QRCodeWriter();
	    BitMatrix matrix = writer.encode(data, BarcodeFormat.QR_CODE, width, height);
	    ByteArrayOutputStream stream = new ByteArrayOutputStream();
	    MatrixToImageWriter.writeToStream(matrix, "JPG", stream);
	    MatrixToImageWriter.writeToPath(matrix, "JPG", path);
	    byte[] qrCode = stream.toByteArray();   
	    return qrCode;
	}

	/**
	 * Only for Slovenia, and only when the invoice already has a picture. That picture is replaced
	 * by a 100×100 QR of the print code. Print-code errors propagate, but a QR or write failure is
	 * swallowed and leaves the old picture. Other types return without doing anything.
	 */
	@Override
	public void checkAndCreateQrCodeForSaldkont(Long idSaldkont) throws IrmException{
		FiscalizationType fiscalizationType = getFiscalizationType();
        if (fiscalizationType == FiscalizationType.NONE) {
            return;
        } else if (fiscalizationType == FiscalizationType.SLOVENIA) {
        	Saldkont saldkont = utilsEJB.findEntity(Saldkont.class, idSaldkont);
			if (Objects.nonNull(saldkont.getGovermentPicture())) {
				String printCode = getPrintCodeForSaldkont(idSaldkont);
				try {
					byte[] qrCode = generateQrCodeForSloveniaFiscalization(printCode, 100, 100);
					saldkont.setGovermentPicture(qrCode);
					em.merge(saldkont);
				} catch (Exception e) {
					//do nothing
				}
        	}
			return;
        }
	}
	
	/**
	 * Converts the hex code to decimal and left-pads it with zeros to 39 digits: "FF" becomes 36
	 * zeros followed by "255". A longer result is not shortened, and the length check in
	 * getPrintCodeForSaldkont then fails.
	 */
	private String createDecimalCodeFromHexCode(String goverment) {
		String decimalCode = NumberUtils.getDecimalFromHexString(goverment).toString();
		if (decimalCode.length() < 39) {
			int zeroesToAdd = 39 - decimalCode.length();
			decimalCode = StringUtils.addLeadingCharactersToString(decimalCode, '0', zeroesToAdd);
		}
		return decimalCode;
	}
	
	/**
	 * Check digit is the digit sum modulo 10: "12345" sums to 15 and gives "5", while "1234" sums
	 * to 10 and gives "0".
	 */
	private String getCheckCharacterMod10(String numberInString) {
		int sum = 0;
		for (int i = 0; i < numberInString.length(); i++) {
			sum = sum + StringUtils.getIntegerFromStr(String.valueOf(numberInString.charAt(i)));
		}
		
		int result = sum % 10;
		return Integer.toString(result);
	}
	
	/**
	 * Uses the same filter text and parameters as the list query, without sorting, so the count
	 * matches the number of ids the list can page through.
	 */
	@Override
	public Long getSaldkontFiscFilterResultsCount(MarinaProxy marinaProxy, VSaldkontFisc saldkontFiscFilterData) {
		String queryStr = createQueryStringWithoutSortCondition(marinaProxy, saldkontFiscFilterData, true);
		TypedQuery<Long> query = setParametersAndReturnQuery(marinaProxy, Long.class, saldkontFiscFilterData, queryStr);
		return QueryUtils.getSingleResultOrNull(query);
	}

	/**
	 * Pages in two steps. The sorted id query applies the first-result and max-results limits, and
	 * the entities are then loaded by id with the same sort, because IN returns rows in no set
	 * order. Passing -1 for both startIndex and count returns all ids. An empty id page returns
	 * early, so no query is run with an empty IN list.
	 */
	@Override
	public List<VSaldkontFisc> getSaldkontFiscFilterResultList(MarinaProxy marinaProxy, int startIndex, int count,
			VSaldkontFisc saldkontFiscFilterData, LinkedHashMap<String, Boolean> propSortStates) {
		// Prefix "S" must match the alias used in both queries.
		String sortCriteria = getSaldkontFiscSortCriteria(marinaProxy, "S", propSortStates);
		String queryIdStr = createQueryStringWithoutSortCondition(marinaProxy, saldkontFiscFilterData, false)
				.concat(sortCriteria);
		
		TypedQuery<Long> queryId = setParametersAndReturnQuery(marinaProxy, Long.class, saldkontFiscFilterData, queryIdStr);
		List<Long> idList;
		if (startIndex == -1 && count == -1) {
			idList = queryId.getResultList();
		} else {
			idList = queryId.setFirstResult(startIndex)
					.setMaxResults(count)
					.getResultList();
		}
		if (idList.isEmpty()) {
			return Collections.emptyList();
		}
		
		String queryObjectStr = " SELECT S FROM VSaldkontFisc S WHERE S.idSaldkontFisc IN :idList "
				.concat(sortCriteria);
		TypedQuery<VSaldkontFisc> queryObject = em.createQuery(queryObjectStr, VSaldkontFisc.class);
		queryObject.setParameter("idList", idList);
		
		return queryObject.getResultList();
	}
	
	/**
	 * "IS NOT NULL" gives a fixed WHERE, so each optional filter can start with AND. Every
	 * condition added here must be bound under the same test in setParametersAndReturnQuery, or
	 * the query fails on a missing or unknown parameter.
	 */
	private String createQueryStringWithoutSortCondition(MarinaProxy marinaProxy, VSaldkontFisc saldkontFiscFilterData, boolean count) {
		StringBuilder queryBuilder = new StringBuilder();
		if (count) {
			queryBuilder.append("SELECT COUNT(S) FROM VSaldkontFisc S ");
		} else {
			queryBuilder.append("SELECT S.idSaldkontFisc FROM VSaldkontFisc S ");
		}
		queryBuilder.append("WHERE S.idSaldkontFisc IS NOT NULL ");

		if (!StringUtils.isBlank(saldkontFiscFilterData.getVrsta())) {
			queryBuilder.append("AND S.vrsta = :vrsta ");
		}
		if (saldkontFiscFilterData.getDatumKreiranjaOd() != null) {
			queryBuilder.append("AND S.datumKreiranja >= :datumKreiranjaOd ");
		}
		if (saldkontFiscFilterData.getDatumKreiranjaDo() != null) {
			queryBuilder.append("AND S.datumKreiranja <= :datumKreiranjaDo ");
		}
		if (!Utils.isNullOrEmpty(saldkontFiscFilterData.getSaldkontPayVrsteRacuna())) {
			queryBuilder.append("AND S.saldkontPayVrstaRacuna IN :saldkontPayVrsteRacuna ");
		}
		
		return queryBuilder.toString();
	}
	
	/**
	 * Binds only the parameters whose conditions were added, using the same tests. Both dates are
	 * bound at the start of their day, so a record created at 10:00 on the "to" day falls outside
	 * datumKreiranjaDo.
	 */
	private <T> TypedQuery<T> setParametersAndReturnQuery(MarinaProxy marinaProxy, Class<T> targetClass,
			VSaldkontFisc saldkontFiscFilterData, String queryStr) {
		TypedQuery<T> query = em.createQuery(queryStr, targetClass);
		if (!StringUtils.isBlank(saldkontFiscFilterData.getVrsta())) {
			query.setParameter("vrsta", saldkontFiscFilterData.getVrsta());
		}
		if (saldkontFiscFilterData.getDatumKreiranjaOd() != null) {
			query.setParameter("datumKreiranjaOd", saldkontFiscFilterData.getDatumKreiranjaOd().atStartOfDay());
		}
		if (saldkontFiscFilterData.getDatumKreiranjaDo() != null) {
			query.setParameter("datumKreiranjaDo", saldkontFiscFilterData.getDatumKreiranjaDo().atStartOfDay());
		}
		if (!Utils.isNullOrEmpty(saldkontFiscFilterData.getSaldkontPayVrsteRacuna())) {
			query.setParameter("saldkontPayVrsteRacuna", saldkontFiscFilterData.getSaldkontPayVrsteRacuna());
		}
		
		return query;
	}
	
	/**
	 * When no sort states are given, sorting falls back to stevilka with flag true; idSaldkontFisc
	 * is passed to createSortCriteria in both cases.
	 */
	private String getSaldkontFiscSortCriteria(MarinaProxy marinaProxy, String entityPrefix, LinkedHashMap<String, Boolean> propertiesSortStates) {
		if (Utils.isNullOrEmpty(propertiesSortStates)) {
			LinkedHashMap<String, Boolean> defaultPropSortStates = new LinkedHashMap<>();
			defaultPropSortStates.put("stevilka", true);
			return QueryUtils.createSortCriteria(entityPrefix, "idSaldkontFisc", defaultPropSortStates);
		}
		
		return QueryUtils.createSortCriteria(entityPrefix, "idSaldkontFisc", propertiesSortStates);
	}

	@Override
	public boolean isFiscalizationEnabled() {
		if (getFiscalizationType() != FiscalizationType.NONE) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isFiscalizationEnabledAndSupportedOnWeb() {
		if (isFiscalizationEnabled() && getFiscalizationType().isSupported()) {
			return true;
		}
		return false;
	}

	/**
	 * XML is possible when the type supports XML generation or when the export-customers setting
	 * is PORTONOVI, whatever the type.
	 */
	@Override
	public boolean isFiscalizationXMLGenerationPossible() {
		if (!getFiscalizationType().isXmlGeneration() && !isExportTypePortonovi()) {
			return false;
		}
		return true;
	}

	/**
	 * For Croatia a payment can be cancelled only when the named query finds no non-card money
	 * rows for the exchange; for every other type it is always possible.
	 */
	@Override
	public boolean isPaymentCancellationPossible(Long idExchange) {
		boolean isPossible = true;
		if (getFiscalizationType().isCroatia()) {
			List<Money> moneyRecords = em.createNamedQuery("Money.getNonCardsByIdExchange", Money.class)
					.setParameter("idExchange", idExchange)
					.getResultList();
			return Utils.isNullOrEmpty(moneyRecords);
		}
		return isPossible;
	}

	/**
	 * Greece is the only type whose cancellations are not sent; instead,
	 * shouldCancellRecordsBeRemovedFromFiscalization below tells callers to remove them.
	 */
	@Override
	public boolean shouldRecordCancellationBeSentToFiscalServer() {
		if (getFiscalizationType().isGreece()) {
			return false;
		}
		return true;
	}

	@Override
	public boolean shouldCancellRecordsBeRemovedFromFiscalization() {
		if (getFiscalizationType().isGreece()) {
			return true;
		}
		return false;
	}
	
	/**
	 * Under Greece a record that already has a government code cannot be cancelled; for other
	 * types this check always allows it.
	 */
	@Override
	public boolean isRecordCancellationPossible(Long idSaldkont) {
		boolean isPossible = true;
		if (getFiscalizationType().isGreece()) {
			return !hasRecordBeenFiscalized(idSaldkont);
		}
		return isPossible;
	}

	/**
	 * Fiscalized means an applicable record type whose fiscal record has a non-null government
	 * code. An empty code counts here, while shouldFiscalizationServerBeCalled treats it as blank
	 * and would send again.
	 */
	@Override
	public boolean hasRecordBeenFiscalized(Long idSaldkont) {
		Saldkont saldkont = utilsEJB.findEntity(Saldkont.class, idSaldkont);
		if (Objects.nonNull(saldkont) && isRecordTypeApplicableForFiscalization(saldkont.getVrstaRacuna())) {
			SaldkontFisc saldkontFisc = getSaldkontFiscByIdSaldkont(idSaldkont);
			if (Objects.nonNull(saldkontFisc) && Objects.nonNull(saldkontFisc.getGovernmentCode())) {
				return true;
			}
			return false;
		}
		return false;
	}

	/**
	 * Deletes only the Fiscallog rows of the invoice's fiscal record; the SaldkontFisc itself
	 * stays. Returns true even when there is no record, and false only for a null id.
	 */
	@Override
	public boolean removeRecordFromFiscalization(MarinaProxy marinaProxy, Long idSaldkont) {
		if (Objects.isNull(idSaldkont)) {
			return false;
		}
		
		SaldkontFisc saldkontFisc = getSaldkontFiscByIdSaldkont(idSaldkont);
		if (Objects.nonNull(saldkontFisc)) {
			em.createNamedQuery("Fiscallog.deleteAllBySaldkontFisc")
				.setParameter("id", saldkontFisc.getIdSaldkontFisc())
				.executeUpdate();
		}
		
		return true;
	}

	/**
	 * Loads the invoices, keeps those passing isSaldkontApplicableForXmlGeneration, and generates
	 * and saves one XML each. The results are zipped as export.zip. Returns null for an empty id
	 * list or when nothing was generated.
	 */
	@Override
	public FileByteData generateAndSaveXmlForSaldkonts(MarinaProxy marinaProxy, List<Long> idSaldkontList) throws IrmException {
		if (Utils.isNullOrEmpty(idSaldkontList)) {
			return null;
		}
		
		List<Saldkont> saldkontList = saldkontEJB.getSaldkontListByIdSaldkontList(idSaldkontList);
		List<FileByteData> xmlDataList = new ArrayList<>(saldkontList.size());
		for (Saldkont saldkont : saldkontList) {
			if (isSaldkontApplicableForXmlGeneration(saldkont)) {
				FileByteData xmlData = generateAndSaveXmlForSaldkont(marinaProxy, saldkont);
				xmlDataList.add(xmlData);	
			}
		}
		
		if (Utils.isNullOrEmpty(xmlDataList)) {
			return null;
		}
		
		byte[] xmlZipData = FileUtils.zipFileByteDataList(xmlDataList);
		return new FileByteData("export.zip", xmlZipData);
	}
	
	/**
	 * Accepts by-post, register, credit-note, advance-payment and transfer records; under Italy
	 * the invoice must also be enabled for XML.
	 */
	private boolean isSaldkontApplicableForXmlGeneration(Saldkont saldkont) {
		Predicate<Saldkont> transactionPredicate = s -> (s.isInvoiceByPostOrRegisterInvoiceOrCreditNoteTransaction() || s.isAdvancePaymentOrTransferTransaction());
		if (FiscalizationType.fromString(settingsEJB.getFiscalizationType(false)).isItaly()) {
			transactionPredicate = transactionPredicate.and(s -> s.isInvoiceEnabledForXml());
		}
		return transactionPredicate.test(saldkont);
	}

	@Override
	public FileByteData generateAndSaveXmlForSaldkont(MarinaProxy marinaProxy, Long idSaldkont) throws IrmException {
		Saldkont saldkont = utilsEJB.findEntity(Saldkont.class, idSaldkont);
		return generateAndSaveXmlForSaldkont(marinaProxy, saldkont);
	}
	
	/**
	 * A missing invoice throws, and a blank XML returns null without writing a file. Otherwise the
	 * file is named from nRacuna with every non-alphanumeric character replaced by "_", so
	 * "R-15/2" becomes export_R_15_2.xml, written to disk and returned.
	 */
	private FileByteData generateAndSaveXmlForSaldkont(MarinaProxy marinaProxy, Saldkont saldkont) throws IrmException {
		if (Objects.isNull(saldkont)) {
			throw new InternalException(marinaProxy.getTranslation("OBJECT_NOT_FOUND", marinaProxy.getTranslation("INVOICE_NS")));
		}
		
		String xmlString = generateXmlStringForSaldkont(marinaProxy, saldkont.getIdSaldkont());
		if (StringUtils.isBlank(xmlString)) {
			return null;
		}
		
		String documentNameConverted = StringUtils.emptyIfNull(saldkont.getNRacuna()).replaceAll("[^a-zA-Z0-9]", "_");
		FileByteData xmlData = new FileByteData("export_" + documentNameConverted + ".xml", xmlString.getBytes(StandardCharsets.UTF_8));
		tryToSaveXmlToFile(xmlData);
		return xmlData;
	}
	
	private boolean isExportTypePortonovi() {
		if (ExportCustomerType.fromCode(settingsEJB.getExportCustomers(true)) == ExportCustomerType.PORTONOVI) {
			return true;
		}
		return false;
	}

	/**
	 * Italy is checked first, so it yields FatturaPA XML even when the PORTONOVI export is also
	 * set. The Montenegrin generator runs only for PORTONOVI, and null means no XML applies.
	 */
	@Override
	public String generateXmlStringForSaldkont(MarinaProxy marinaProxy, Long idSaldkont) throws IrmException {
		if (!isFiscalizationXMLGenerationPossible()) {
			return null;
		}
		
		FiscalizationType fiscalizationType = FiscalizationType.fromString(settingsEJB.getFiscalizationType(false));
		if (fiscalizationType.isItaly()) {
			return fiscalizationItaliaEJB.getFatturaPaXml(marinaProxy, idSaldkont);
		} else if (isExportTypePortonovi()) {
			return fiscMneEJB.getInvoiceXml(marinaProxy, idSaldkont);
		}
		
		return null;
	}
	
	/**
	 * Write failures are logged and rethrown, so one unwritable file stops the whole batch in
	 * generateAndSaveXmlForSaldkonts.
	 */
	private void tryToSaveXmlToFile(FileByteData xmlData) throws InternalException {
		try {
			FileUtils.writeFileByteDataToFile(xmlData, getPathToFiscalizationDirectory());
		} catch (IOException e) {
			Logger.log(e);
			throw new InternalException(e.getMessage());
		}
	}
	
	/**
	 * A non-blank FISCALIZATION_FOLDER_PATH setting wins; otherwise files go to the downloads
	 * folder under the server path.
	 */
	private String getPathToFiscalizationDirectory() {
		String pathFromSettings = settingsEJB.getMarinaMarinaStringSetting(SNastavitveNaziv.FISCALIZATION_FOLDER_PATH, false);
		if (StringUtils.isNotBlank(pathFromSettings)) {
			return pathFromSettings;
		}
		//privzeta mapa na serverju
		return Utils.getServerPath() + File.separator + "downloads";
	}

}
