/*
 * Reads the company, its default bank account, the payment description setting and the database's
 * current time once, then walks the payment list and appends one CdtTrfTxInf per usable
 * transaction while counting them and summing their amounts. The group header and the PmtInf block
 * are written only after the loop, because their NbOfTxs and CtrlSum must equal what the loop
 * produced. One timestamp-based id serves as both MsgId and PmtInfId. Every free value passes
 * through iban or text before it enters the XML.
 */
package si.galsavo.mm.ejb.xml;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Objects;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;

import si.galsavo.common.utils.StringUtils;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.kupci.OwnerAccountEJBLocal;
import si.galsavo.mm.ejb.sifranti.CompanyEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.Kupci;
import si.galsavo.mm.entities.Nnfirma;
import si.galsavo.mm.entities.Saldkont;
import si.galsavo.mm.entities.VRacuniKupcev;
import si.galsavo.mm.enums.SNastavitveNaziv;
import si.galsavo.mm.utils.data.MarinaProxy;
import si.galsavo.mm.utils.data.SaldkontPaymentData;

/**
 * A SEPA credit transfer order (ISO 20022 pain.001.001.03) paying the given transactions from the
 * marina's default bank account to each partner's account, for the bank's file exchange. An
 * amount not given is the transaction's outstanding amount; a transaction whose partner has no
 * account is left out.
 */
@Stateless
@LocalBean
public class PaymentsExportXmlEJB implements PaymentsExportXmlEJBLocal {

	/**
	 * Only injected beans are held here, so each call reads the company, the account and the
	 * settings afresh.
	 */
	@EJB
	private UtilsEJBLocal utilsEJB;
	@EJB
	private SettingsEJBLocal settingsEJB;
	@EJB
	private OwnerAccountEJBLocal ownerAccountEJB;
	@EJB
	private CompanyEJBLocal companyEJB;

	/**
	 * Entries with a null id, or whose Saldkont no longer exists, are skipped, and so are zero
	 * amounts. An empty or fully skipped list still gives a document, with NbOfTxs 0 and CtrlSum
	 * 0.
	 */
	@Override
	public String generateXmlStringForSepaPaymentsFromSaldkontList(MarinaProxy marinaProxy, List<SaldkontPaymentData> spdList) {
		Nnfirma company = companyEJB.getCompany(marinaProxy.getLocationId());
		VRacuniKupcev companyAccount = ownerAccountEJB.getCompanyDefaultBankAccount(marinaProxy);
		// When the setting is unset this is empty, and after the trim below the remittance text is
		// then just the invoice number.
		String description = StringUtils.emptyIfNull(settingsEJB.getMarinaMarinaStringSetting(SNastavitveNaziv.SEPA_INVOICE_PAYMENT_DESCRIPTION));
		// The database clock, not the JVM one, feeds MsgId, CreDtTm and ReqdExctnDt, so all three
		// agree.
		LocalDateTime now = utilsEJB.getCurrentDBLocalDateTime();
		StringBuilder transactions = new StringBuilder();
		int count = 0;
		BigDecimal sum = BigDecimal.ZERO;
		for (SaldkontPaymentData spd : spdList) {
			Saldkont saldkont = Objects.isNull(spd.getId()) ? null : utilsEJB.findEntity(Saldkont.class, spd.getId());
			if (Objects.isNull(saldkont)) {
				continue;
			}
			// The sign is dropped and the amount is rounded to cents before anything else uses it;
			// for example -125.455 becomes 125.455 and then 125.46.
			BigDecimal amount = (Objects.nonNull(spd.getAmount()) ? spd.getAmount() : saldkont.getOutstandingAmount()).abs().setScale(2, RoundingMode.HALF_UP);
			VRacuniKupcev account = ownerAccountEJB.getPayToRefundAccountForOwner(marinaProxy, saldkont.getIdKupca());
			Kupci partner = utilsEJB.findEntity(Kupci.class, saldkont.getIdKupca());
			// The zero test runs after rounding, so an outstanding 0.004 becomes 0.00 and is
			// skipped.
			if (Objects.isNull(account) || StringUtils.isBlank(account.getStRacuna()) || amount.signum() == 0) {
				continue;
			}
			// Count and sum change only past the filter, so they match the transactions actually
			// appended.
			count++;
			sum = sum.add(amount);
			// EndToEndId falls back to NOTPROVIDED and is cut to 35 characters; the currency falls
			// back to EUR when null or empty; the name and the remittance text are cut to 70 and
			// 140 characters.
			transactions.append("<CdtTrfTxInf><PmtId><EndToEndId>").append(text(StringUtils.defaultValueIfNull(saldkont.getNRacuna(), "NOTPROVIDED"), 35))
					.append("</EndToEndId></PmtId><Amt><InstdAmt Ccy=\"").append(text(StringUtils.defaultValueIfNull(StringUtils.nullIfEmpty(saldkont.getValutaRn()), "EUR"), 3))
					.append("\">").append(amount.toPlainString()).append("</InstdAmt></Amt><Cdtr><Nm>").append(text(Objects.isNull(partner) ? "" : partner.getPriimekAndIme(), 70))
					.append("</Nm></Cdtr><CdtrAcct><Id><IBAN>").append(iban(account.getStRacuna())).append("</IBAN></Id></CdtrAcct><RmtInf><Ustrd>")
					.append(text((description + " " + StringUtils.emptyIfNull(saldkont.getNRacuna())).trim(), 140)).append("</Ustrd></RmtInf></CdtTrfTxInf>\n");
		}
		// The same name is written as the initiating party and as the debtor.
		String companyName = text(Objects.isNull(company) ? "" : company.getFirma(), 70);
		// MM followed by 14 digits of the time, to the second, gives a 16-character id.
		String id = "MM" + now.format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss"));
		// ReqdExctnDt is the database's current date. The debtor agent is given as NOTPROVIDED
		// rather than a BIC. The debtor IBAN is empty when the company has no default account.
		return new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Document xmlns=\"urn:iso:std:iso:20022:tech:xsd:pain.001.001.03\">")
				.append("<CstmrCdtTrfInitn><GrpHdr><MsgId>").append(id).append("</MsgId><CreDtTm>").append(now.withNano(0)).append("</CreDtTm><NbOfTxs>")
				.append(count).append("</NbOfTxs><CtrlSum>").append(sum.toPlainString()).append("</CtrlSum><InitgPty><Nm>").append(companyName)
				.append("</Nm></InitgPty></GrpHdr>\n<PmtInf><PmtInfId>").append(id).append("</PmtInfId><PmtMtd>TRF</PmtMtd><NbOfTxs>").append(count)
				.append("</NbOfTxs><CtrlSum>").append(sum.toPlainString()).append("</CtrlSum><PmtTpInf><SvcLvl><Cd>SEPA</Cd></SvcLvl></PmtTpInf><ReqdExctnDt>")
				.append(now.toLocalDate()).append("</ReqdExctnDt><Dbtr><Nm>").append(companyName).append("</Nm></Dbtr><DbtrAcct><Id><IBAN>")
				.append(Objects.isNull(companyAccount) ? "" : iban(companyAccount.getStRacuna())).append("</IBAN></Id></DbtrAcct>")
				.append("<DbtrAgt><FinInstnId><Othr><Id>NOTPROVIDED</Id></Othr></FinInstnId></DbtrAgt><ChrgBr>SLEV</ChrgBr>\n")
				.append(transactions).append("</PmtInf></CstmrCdtTrfInitn></Document>\n").toString();
	}

	/**
	 * Drops every character that is not a letter or digit and uppercases the rest, so "ab 12-34"
	 * becomes "AB1234"; null gives "".
	 */
	private static String iban(String account) {
		return StringUtils.emptyIfNull(account).replaceAll("[^A-Za-z0-9]", "").toUpperCase();
	}

	/**
	 * The text is cut before it is escaped, so the limit counts raw characters; one "&" becomes
	 * five characters after escaping.
	 */
	private static String text(String value, int maxLength) {
		return StringUtils.getMaxLengthString(StringUtils.emptyIfNullWithNoLineBreaks(value), maxLength).replace("&", "&amp;").replace("<", "&lt;")
				.replace(">", "&gt;");
	}
}
