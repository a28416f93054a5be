/*
 * Parses a camt.053 statement or an account report with DOM and flattens it into SepaPaymentData
 * records. importPayments finds the statements, reads each one's account and sequence number, and
 * passes every Ntry to getPaymentsFromEntry. That method returns one record for an entry without
 * transaction details, or one record per TxDtls. All navigation goes through children, child and
 * text, which match local names only and yield null for any missing step, so absent optional
 * elements leave fields null.
 */
package si.galsavo.mm.ejb.xml;

import java.io.StringReader;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import si.galsavo.common.utils.StringUtils;
import si.galsavo.mm.utils.data.SepaPaymentData;

/**
 * Import of payments from the bank's SEPA account statement (ISO 20022 camt.053): one entry per
 * booked statement line, with the statement's account and number, so the caller can tell a
 * statement that was imported before.
 */
@Stateless
@LocalBean
public class PaymentsImportXmlEJB implements PaymentsImportXmlEJBLocal {

	/**
	 * An unparseable document or one with a DOCTYPE makes this throw. Amount or date text that
	 * does not parse also throws. A root holding neither statement type gives an empty list.
	 */
	@Override
	public List<SepaPaymentData> importPayments(String xmlContent) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Namespace awareness is needed because children matches on getLocalName. Without it that
		// method returns null and nothing would match.
		factory.setNamespaceAware(true);
		// Any DOCTYPE declaration makes parse throw, so no DTD or entity is processed.
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		Element document = factory.newDocumentBuilder().parse(new InputSource(new StringReader(xmlContent))).getDocumentElement();
		List<SepaPaymentData> payments = new ArrayList<>();
		// The bank may send a statement (Stmt) or an intraday report (Rpt); both hold the entries alike.
		for (Element statement : children(first(document, "BkToCstmrStmt", "BkToCstmrAcctRpt"), "Stmt", "Rpt")) {
			Element account = child(statement, "Acct", "Id");
			// The IBAN and the Othr/Id are concatenated, and null results when both are missing.
			// For example, a statement with only an Othr Id of "123" gives "123".
			String statementAccount = StringUtils.nullIfEmpty(StringUtils.emptyIfNull(text(account, "IBAN")) + StringUtils.emptyIfNull(text(account, "Othr", "Id")));
			// The statement number is taken from the first one present: ElctrncSeqNb, then
			// LglSeqNb, then Id.
			String statementNumber = StringUtils.defaultValueIfNull(text(statement, "ElctrncSeqNb"), StringUtils.defaultValueIfNull(text(statement, "LglSeqNb"), text(statement, "Id")));
			for (Element entry : children(statement, "Ntry")) {
				payments.addAll(getPaymentsFromEntry(entry, statementAccount, statementNumber));
			}
		}
		return payments;
	}

	/* An entry may batch several transactions; each detail then becomes a payment of its own amount. */
	private List<SepaPaymentData> getPaymentsFromEntry(Element entry, String statementAccount, String statementNumber) {
		// The type may be null; the code below treats a null type like a debit.
		SepaPaymentData.PaymentType paymentType = SepaPaymentData.PaymentType.fromCode(text(entry, "CdtDbtInd"));
		// The date is taken from the first one present, in this order: booking Dt, booking DtTm,
		// value Dt, value DtTm.
		String dateStr = StringUtils.defaultValueIfNull(text(entry, "BookgDt", "Dt"), StringUtils.defaultValueIfNull(text(entry, "BookgDt", "DtTm"),
				StringUtils.defaultValueIfNull(text(entry, "ValDt", "Dt"), text(entry, "ValDt", "DtTm"))));
		// Only the first 10 characters are parsed, so a DtTm yields its date part; text shorter
		// than 10 characters gives a null date.
		LocalDate date = Objects.isNull(dateStr) || dateStr.length() < 10 ? null : LocalDate.parse(dateStr.substring(0, 10));
		// When there is no NtryDtls, child returns null and children returns an empty list, so the
		// branch below handles the entry.
		List<Element> details = children(child(entry, "NtryDtls"), "TxDtls");
		List<SepaPaymentData> payments = new ArrayList<>();
		// This entry-level record has no party, account, BIC or reference; its text comes from
		// AddtlNtryInf.
		if (details.isEmpty()) {
			payments.add(new SepaPaymentData(statementAccount, statementNumber, date, paymentType, null, amount(entry), null, null,
					text(entry, "AddtlNtryInf"), null, null, null, null));
		}
		for (Element detail : details) {
			// The other party is the debtor of money that came in and the creditor of money that went out.
			String party = Objects.nonNull(paymentType) && paymentType.isCredit() ? "Dbtr" : "Cdtr";
			Element partyData = child(detail, "RltdPties", party);
			Element address = child(partyData, "PstlAdr");
			Element accountId = child(detail, "RltdPties", party + "Acct", "Id");
			Element agent = child(detail, "RltdAgts", party + "Agt", "FinInstnId");
			Element remittance = child(detail, "RmtInf");
			// "Main" and "5" give "Main 5". With neither part present the joined " " trims to "",
			// and nullIfEmpty then lets the first AdrLine stand in.
			String street = String.join(" ", StringUtils.emptyIfNull(text(address, "StrtNm")), StringUtils.emptyIfNull(text(address, "BldgNb"))).trim();
			// A detail without its own Amt takes the whole entry's amount.
			BigDecimal amount = amount(Objects.nonNull(child(detail, "Amt")) ? detail : entry);
			// Each value is the first one present: IBAN or Othr/Id; BICFI or BIC; the structured
			// creditor reference or the EndToEndId; Ustrd or the entry's AddtlNtryInf.
			payments.add(new SepaPaymentData(statementAccount, statementNumber, date, paymentType,
					StringUtils.defaultValueIfNull(text(accountId, "IBAN"), text(accountId, "Othr", "Id")), amount,
					StringUtils.defaultValueIfNull(text(agent, "BICFI"), text(agent, "BIC")),
					StringUtils.defaultValueIfNull(text(remittance, "Strd", "CdtrRefInf", "Ref"), text(detail, "Refs", "EndToEndId")),
					StringUtils.defaultValueIfNull(text(remittance, "Ustrd"), text(entry, "AddtlNtryInf")), text(partyData, "Nm"),
					StringUtils.defaultValueIfNull(StringUtils.nullIfEmpty(street), text(address, "AdrLine")), text(address, "TwnNm"), text(address, "Ctry")));
		}
		return payments;
	}

	/**
	 * Reads only the Amt text; the Ccy attribute is not read. A missing Amt gives null.
	 */
	private static BigDecimal amount(Element element) {
		String amount = text(element, "Amt");
		return Objects.isNull(amount) ? null : new BigDecimal(amount);
	}

	/**
	 * The order of the names sets the priority; the first name found as a direct child wins.
	 */
	private static Element first(Element element, String... names) {
		for (String name : names) {
			Element found = child(element, name);
			if (Objects.nonNull(found)) {
				return found;
			}
		}
		return null;
	}

	/* The child elements of any of the given local names, whatever namespace version the bank writes. */
	private static List<Element> children(Element element, String... names) {
		List<Element> found = new ArrayList<>();
		for (Node node = Objects.isNull(element) ? null : element.getFirstChild(); Objects.nonNull(node); node = node.getNextSibling()) {
			// Only direct children are examined, never deeper descendants.
			if (node instanceof Element && List.of(names).contains(node.getLocalName())) {
				found.add((Element) node);
			}
		}
		return found;
	}

	/**
	 * Moves one level per name and takes the first match at each level. Once a level is missing
	 * the element stays null, because children of null is empty. An empty path returns the element
	 * itself.
	 */
	private static Element child(Element element, String... path) {
		for (String name : path) {
			List<Element> found = children(element, name);
			element = found.isEmpty() ? null : found.get(0);
		}
		return element;
	}

	/**
	 * Text consisting only of whitespace gives null, just as a missing element does.
	 */
	private static String text(Element element, String... path) {
		Element found = child(element, path);
		return Objects.isNull(found) ? null : StringUtils.nullIfEmpty(found.getTextContent().trim());
	}
}
