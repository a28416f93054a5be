/*
 * Builds a payment QR code for one Saldkont record and saves its PNG bytes on the record. The
 * new-transaction entry point only wraps the plain method, so that write commits or rolls back
 * apart from the caller's transaction. The plain method reads the record, the IBAN setting and the
 * fiscalization type. It works out what is left to pay, joins the EPC text lines and renders them
 * with ZXing.
 */
package si.galsavo.mm.ejb.saldkont;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Map;
import java.util.Objects;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.qrcode.QRCodeWriter;

import si.galsavo.common.utils.Logger;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.sifranti.CompanyEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.Nnfirma;
import si.galsavo.mm.entities.Saldkont;
import si.galsavo.mm.enums.FiscalizationType;
import si.galsavo.mm.utils.data.MarinaProxy;

/**
 * The payment barcode printed on an invoice: a SEPA credit transfer QR code (EPC format) for the
 * outstanding amount, to the account in the setting PAYMENT_BARCODE_IBAN. It is kept in the
 * invoice's picture, which only fiscalization uses otherwise, so it is made only without
 * fiscalization.
 */
@Stateless
@LocalBean
public class InvoiceBarcodeHelperEJB implements InvoiceBarcodeHelperEJBLocal {

	@EJB
	private UtilsEJBLocal utilsEJB;
	@EJB
	private SettingsEJBLocal settingsEJB;
	@EJB
	private CompanyEJBLocal companyEJB;

	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
	public void genAndSavePaymentBarcodeInNewTransaction(MarinaProxy marinaProxy, Long idSaldkont) {
		// The call goes straight to this instance's method, so it runs inside the new transaction
		// started for this entry point.
		genAndSavePaymentBarcode(marinaProxy, idSaldkont);
	}

	@Override
	public void genAndSavePaymentBarcode(MarinaProxy marinaProxy, Long idSaldkont) {
		Saldkont saldkont = Objects.isNull(idSaldkont) ? null : utilsEJB.findEntity(Saldkont.class, idSaldkont);
		String iban = settingsEJB.getMarinaNastavitev("PAYMENT_BARCODE_IBAN");
		// Any configured fiscalization type other than NONE stops generation, as does a missing
		// record or a blank IBAN setting.
		if (Objects.isNull(saldkont) || StringUtils.isBlank(iban)
				|| FiscalizationType.fromString(settingsEJB.getFiscalizationType(false)) != FiscalizationType.NONE) {
			return;
		}
		// The amount left is zaPlacilo minus porabljeno, with nulls as zero. For example, 150.00
		// with 50.00 used gives 100.00, and a result of zero or less makes no code.
		BigDecimal amount = NumberUtils.subtract(NumberUtils.zeroIfNull(saldkont.getZaPlacilo()), NumberUtils.zeroIfNull(saldkont.getPorabljeno()));
		if (!NumberUtils.isBiggerThanZero(amount)) {
			return;
		}
		// The beneficiary name is the firm of the company at the record's location; with no
		// company the name is empty.
		Nnfirma company = companyEJB.getCompany(saldkont.getNnlocationId());
		// The payment reference sklic wins, and the invoice number is used otherwise. In the
		// payload, IBAN spaces are removed and the name and reference are cut to 70 and 140
		// characters. The amount line is the upper-cased invoice currency followed by the amount
		// at two decimals, rounded half up, so "eur" with 99.995 gives "EUR100.00".
		String reference = StringUtils.isNotBlank(saldkont.getSklic()) ? saldkont.getSklic() : saldkont.getNRacuna();
		// EPC069-12: service tag, version, UTF-8, transfer, BIC, name, IBAN, amount, purpose, reference, text.
		String payload = String.join("\n", "BCD", "002", "1", "SCT", StringUtils.emptyIfNull(settingsEJB.getMarinaNastavitev("PAYMENT_BARCODE_BIC")),
				StringUtils.getMaxLengthString(Objects.isNull(company) ? "" : StringUtils.emptyIfNull(company.getFirma()), 70),
				iban.replace(" ", ""), StringUtils.emptyIfNull(saldkont.getValutaRn()).trim().toUpperCase() + amount.setScale(2, RoundingMode.HALF_UP).toPlainString(),
				"", "", StringUtils.getMaxLengthString(StringUtils.emptyIfNull(reference), 140));
		try {
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			// Encodes the text as UTF-8 into a 200 by 200 QR matrix and writes it as PNG into
			// memory.
			MatrixToImageWriter.writeToStream(new QRCodeWriter().encode(payload, BarcodeFormat.QR_CODE, 200, 200,
					Map.of(EncodeHintType.CHARACTER_SET, "UTF-8")), "PNG", stream);
			// The PNG replaces whatever the picture field held. A failure while encoding or
			// updating is only logged, so the caller goes on.
			saldkont.setGovermentPicture(stream.toByteArray());
			utilsEJB.updateEntity(marinaProxy, saldkont);
		} catch (Exception e) {
			Logger.log(e);
		}
	}
}
