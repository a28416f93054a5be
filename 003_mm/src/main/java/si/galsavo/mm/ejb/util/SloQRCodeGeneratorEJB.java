/*
 * Builds a Slovenian UPN QR payment code as PNG bytes for a contract. The marina's IBAN comes from
 * settings, the payer from the contract owner or the contract's customer name, and the payee from
 * the location's company. These are written as a fixed list of fields, one per line, each cut to
 * its maximum length, followed by a length count. ZXing encodes the text as a 400 by 400 image. A
 * missing IBAN, a price that is not positive, or an encoding failure gives null.
 */
package si.galsavo.mm.ejb.util;

import java.io.ByteArrayOutputStream;
import java.math.RoundingMode;
import java.nio.charset.Charset;
import java.time.format.DateTimeFormatter;
import java.util.EnumMap;
import java.util.Map;
import java.util.Objects;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import si.galsavo.common.utils.Logger;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.sifranti.CompanyEJBLocal;
import si.galsavo.mm.entities.Kupci;
import si.galsavo.mm.entities.Nnfirma;
import si.galsavo.mm.entities.VPogodbe;
import si.galsavo.mm.utils.data.MarinaProxy;

@Stateless
@LocalBean
public class SloQRCodeGeneratorEJB implements SloQRCodeGeneratorEJBLocal {

	static final String SETTING_IBAN = "UpnQrIban";
	/**
	 * ISO-8859-2 covers the letters č, š and ž, so names that contain them survive encoding.
	 */
	private static final String CHARSET = "ISO-8859-2";
	private static final int SIZE = 400;
	private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd.MM.yyyy");

	@EJB
	private SettingsEJBLocal settingsEJB;
	@EJB
	private UtilsEJBLocal utilsEJB;
	@EJB
	private CompanyEJBLocal companyEJB;

	/**
	 * The Slovenian UPN QR payment order for the contract's price, payable to the marina's account
	 * within the quote's expiration days. Without the account or a price there is nothing to pay,
	 * so no code is made.
	 */
	@Override
	public byte[] genForContract(MarinaProxy marinaProxy, VPogodbe vContract, Integer expirationDays) {
		// Whitespace inside the stored IBAN is removed before the IBAN is checked and written.
		String iban = StringUtils.emptyIfNull(settingsEJB.getMarinaNastavitevDefault(SETTING_IBAN, null)).replaceAll("\\s", "");
		if (Objects.isNull(vContract) || iban.isEmpty() || Objects.isNull(vContract.getPrice()) || vContract.getPrice().signum() <= 0) {
			return null;
		}
		Kupci owner = Objects.nonNull(vContract.getIdLastnika()) ? utilsEJB.findEntity(Kupci.class, vContract.getIdLastnika()) : null;
		Nnfirma company = companyEJB.getCompany(vContract.getNnlocationId());
		// Only letters, digits and hyphens stay in the contract number, so "P 15/7" becomes
		// "P157"; the result feeds both the purpose text and the reference.
		String contractNumber = StringUtils.emptyIfNull(vContract.getnPogodbe()).replaceAll("[^0-9A-Za-z-]", "");
		StringBuilder sb = new StringBuilder();
		field(sb, "UPNQR", 5);
		// The four empty fields after the tag keep the later fields at their fixed positions.
		for (int i = 0; i < 4; i++) {
			field(sb, "", 0);
		}
		field(sb, Objects.nonNull(owner) ? owner.getName() : vContract.getKupciIme(), 33);
		field(sb, Objects.nonNull(owner) ? owner.getNaslov() : null, 33);
		field(sb, Objects.nonNull(owner) ? StringUtils.emptyIfNull(owner.getPosta()) + " " + StringUtils.emptyIfNull(owner.getMesto()) : null, 33);
		// The amount is written in cents, padded to 11 digits: a price of 125.5 becomes 125.50,
		// then 12550, then 00000012550.
		field(sb, String.format("%011d", vContract.getPrice().setScale(2, RoundingMode.HALF_UP).movePointRight(2).longValue()), 11);
		field(sb, "", 0);
		field(sb, "", 0);
		field(sb, "OTHR", 4);
		field(sb, marinaProxy.getTranslation("CONTRACT_NS") + " " + contractNumber, 42);
		// The due date is today's database date plus the expiration days, or today when no days
		// are given.
		field(sb, utilsEJB.getCurrentDBLocalDate().plusDays(Objects.nonNull(expirationDays) ? expirationDays : 0).format(DATE), 10);
		field(sb, iban, 34);
		// The reference is SI00 followed by the cleaned contract number, cut to 26 characters.
		field(sb, "SI00" + contractNumber, 26);
		field(sb, Objects.nonNull(company) ? company.getFirma() : null, 33);
		field(sb, Objects.nonNull(company) ? company.getNaslov() : null, 33);
		field(sb, Objects.nonNull(company) ? company.getMesto() : null, 33);
		// The last field is the length of everything before it, separators included.
		sb.append(String.format("%03d", sb.length())).append('\n');
		try {
			Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
			hints.put(EncodeHintType.CHARACTER_SET, Charset.forName(CHARSET).name());
			hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.M);
			// A fixed QR version 15 gives every payment code the same symbol size, whatever the
			// length of the text.
			hints.put(EncodeHintType.QR_VERSION, 15);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			MatrixToImageWriter.writeToStream(new QRCodeWriter().encode(sb.toString(), BarcodeFormat.QR_CODE, SIZE, SIZE, hints), "PNG", out);
			return out.toByteArray();
		} catch (Exception e) {
			Logger.log(e);
			// Encoding errors, such as text too long for version 15, are logged and give null, the
			// same result as a missing IBAN.
			return null;
		}
	}

	/**
	 * Each value becomes one line: null becomes empty, inner newlines become spaces so they cannot
	 * shift later fields, and longer text is cut, so 40 characters with a limit of 33 keep the
	 * first 33.
	 */
	private void field(StringBuilder sb, String value, int maxLength) {
		String text = StringUtils.emptyIfNull(value).replace('\n', ' ').trim();
		sb.append(text.length() > maxLength ? text.substring(0, maxLength) : text).append('\n');
	}
}
