/*
 * Builds eExact XML by hand in StringBuilders. genEolClientsXml writes customers as Account
 * elements. genEolRecordsXml and genEolDpmRecordsXml pick the record types, either all export
 * types except deposit ones or the deposit ones only, and pass them to genRecordsXml. That method
 * queries the period's Saldkont rows and writes one GLEntry per row, with one FinEntryLine per
 * Knjizbe booking. The text of every element passes through el, and every attribute value passes
 * through esc.
 */
package si.galsavo.mm.ejb.xml;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TemporalType;
import javax.persistence.TypedQuery;

import si.galsavo.common.enums.YesNoKey;
import si.galsavo.common.utils.DateUtils;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.mm.ejb.bookkeeping.KnjizbaEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.Knjizbe;
import si.galsavo.mm.entities.Kupci;
import si.galsavo.mm.entities.Saldkont;
import si.galsavo.mm.entities.Sifkont;

/**
 * Exports for the Exact Online accounting program in its eExact XML: the customers as accounts,
 * and the transactions of a period as general ledger entries built from their bookkeeping
 * records, ordinary ones and deposits apart. The location filter is a location id, the text NULL
 * for transactions without a location, or none for all.
 */
@Stateless
@LocalBean
public class RecordsExportXml implements RecordsExportXmlLocal {

	/**
	 * em runs the JPQL queries; utilsEJB loads single rows by id; knjizbaEJB supplies the record
	 * type lists.
	 */
	@PersistenceContext
	private EntityManager em;
	@EJB
	private UtilsEJBLocal utilsEJB;
	@EJB
	private KnjizbaEJBLocal knjizbaEJB;

	/**
	 * From a date on, only the customers with transactions since then; else every active one.
	 */
	@Override
	public String genEolClientsXml(Date datumOd) {
		// Without a date, a customer whose aktiven is null counts as active. With a date, inactive
		// customers are included too, as long as they have a Saldkont dated on or after it;
		// TemporalType.DATE compares the date only.
		List<Kupci> customers = Objects.isNull(datumOd)
				? em.createQuery("SELECT K FROM Kupci K WHERE K.aktiven IS NULL OR K.aktiven <> :inactive ORDER BY K.id", Kupci.class)
						.setParameter("inactive", Integer.valueOf(YesNoKey.NO.numVal())).getResultList()
				: em.createQuery("SELECT K FROM Kupci K WHERE K.id IN (SELECT S.idKupca FROM Saldkont S WHERE S.datum >= :od) ORDER BY K.id", Kupci.class)
						.setParameter("od", datumOd, TemporalType.DATE).getResultList();
		StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<eExact><Accounts>\n");
		for (Kupci kupci : customers) {
			// The code is the trimmed intCode when present, else the id; GL lines use the same
			// rule so their Account codes match.
			x.append("<Account code=\"").append(esc(code(kupci, kupci.getId()))).append("\" status=\"C\" type=\"C\">");
			el(x, "Name", kupci.getPriimekAndIme());
			// The GSM number is used when the first phone is blank.
			el(x, "Phone", StringUtils.isNotBlank(kupci.getTelefon1()) ? kupci.getTelefon1() : kupci.getGsm());
			el(x, "Email", kupci.getEmail());
			x.append("<Address type=\"INV\" default=\"1\">");
			el(x, "AddressLine1", kupci.getNaslov());
			el(x, "PostalCode", kupci.getPosta());
			el(x, "City", kupci.getMesto());
			if (StringUtils.isNotBlank(kupci.getNdrzava())) {
				x.append("<Country code=\"").append(esc(kupci.getNdrzava().trim())).append("\"/>");
			}
			x.append("</Address>");
			el(x, "VATNumber", kupci.getDavcnaStevilkaBrezZnakov());
			x.append("</Account>\n");
		}
		return x.append("</Accounts></eExact>\n").toString();
	}

	@Override
	public String genEolRecordsXml(Date datumOd, Date datumDo, String loc) {
		// The list is copied because removeAll changes the list it is called on.
		List<String> types = new ArrayList<>(knjizbaEJB.getAllExportRecordTypes());
		types.removeAll(knjizbaEJB.getAllRecordTypeStringsForDeposits());
		return genRecordsXml(datumOd, datumDo, loc, types);
	}

	@Override
	public String genEolDpmRecordsXml(Date datumOd, Date datumDo, String loc) {
		return genRecordsXml(datumOd, datumDo, loc, knjizbaEJB.getAllRecordTypeStringsForDeposits());
	}

	private String genRecordsXml(Date datumOd, Date datumDo, String loc, List<String> types) {
		StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<eExact><GLEntries>\n");
		// With no types, an empty GLEntries document is returned and the query never runs with an
		// empty IN list.
		if (types.isEmpty()) {
			return x.append("</GLEntries></eExact>\n").toString();
		}
		// For loc null there is no filter; "NULL" matches rows without a location; "12" binds Long
		// 12. A non-numeric loc makes Long.valueOf throw.
		String location = Objects.isNull(loc) ? "" : "NULL".equals(loc) ? " AND S.nnlocationId IS NULL" : " AND S.nnlocationId = :loc";
		TypedQuery<Saldkont> query = em.createQuery("SELECT S FROM Saldkont S WHERE S.datum >= :od AND S.datum <= :do AND S.vrstaRacuna IN :types"
				+ location + " ORDER BY S.datum, S.idSaldkont", Saldkont.class).setParameter("od", datumOd, TemporalType.DATE)
				.setParameter("do", datumDo, TemporalType.DATE).setParameter("types", types);
		// The parameter is bound only when the clause exists, since JPA rejects binding a
		// parameter the query does not declare.
		if (location.endsWith(":loc")) {
			query.setParameter("loc", Long.valueOf(loc));
		}
		for (Saldkont saldkont : query.getResultList()) {
			// One query per transaction; the ctrl order sets the line numbering.
			List<Knjizbe> entries = em.createQuery("SELECT K FROM Knjizbe K WHERE K.idSaldkont = :id ORDER BY K.ctrl", Knjizbe.class)
					.setParameter("id", saldkont.getIdSaldkont()).getResultList();
			// A transaction without bookings produces no GLEntry at all.
			if (entries.isEmpty()) {
				continue;
			}
			// The customer is loaded once and reused for every line of this entry.
			Kupci kupci = Objects.isNull(saldkont.getIdKupca()) ? null : utilsEJB.findEntity(Kupci.class, saldkont.getIdKupca());
			String date = DateUtils.convertDateToLocalDate(saldkont.getDatum()).toString();
			x.append("<GLEntry entry=\"").append(esc(StringUtils.emptyIfNull(saldkont.getNRacuna()))).append("\" status=\"E\"><Journal code=\"")
					.append(esc(StringUtils.emptyIfNull(saldkont.getVrstaRacuna()))).append("\" type=\"S\"/>");
			el(x, "Date", date);
			el(x, "Description", saldkont.getNRacuna());
			// Line numbers restart at 1 in each GLEntry.
			int number = 1;
			for (Knjizbe knjizba : entries) {
				Sifkont konto = Objects.isNull(knjizba.getKonto()) ? null : utilsEJB.findEntity(Sifkont.class, knjizba.getKonto());
				x.append("<FinEntryLine number=\"").append(number++).append("\" type=\"N\"><Date>").append(date).append("</Date><GLAccount code=\"")
						.append(esc(Objects.isNull(konto) ? "" : StringUtils.emptyIfNull(konto.getOznaka()))).append("\"/>");
				el(x, "Description", StringUtils.isNotBlank(knjizba.getTekst()) ? knjizba.getTekst() : saldkont.getNRacuna());
				if (Objects.nonNull(kupci)) {
					x.append("<Account code=\"").append(esc(code(kupci, saldkont.getIdKupca()))).append("\"/>");
				}
				x.append("<Amount><Currency code=\"").append(esc(StringUtils.defaultValueIfNull(StringUtils.nullIfEmpty(saldkont.getValutaRn()), "EUR")))
						.append("\"/>");
				// amount never returns blank, so Debit and Credit are always written; null gives
				// 0.00 and 10.005 gives 10.01.
				el(x, "Debit", amount(knjizba.getBzneseksit()));
				el(x, "Credit", amount(knjizba.getDzneseksit()));
				x.append("</Amount></FinEntryLine>");
			}
			x.append("</GLEntry>\n");
		}
		return x.append("</GLEntries></eExact>\n").toString();
	}

	private static String code(Kupci kupci, Long id) {
		return StringUtils.isNotBlank(kupci.getIntCode()) ? kupci.getIntCode().trim() : String.valueOf(id);
	}

	private static String amount(BigDecimal value) {
		return NumberUtils.zeroIfNull(value).setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	/**
	 * A null or blank value writes nothing, so the element is missing rather than empty.
	 */
	private static void el(StringBuilder x, String tag, String value) {
		if (StringUtils.isNotBlank(value)) {
			x.append('<').append(tag).append('>').append(esc(value)).append("</").append(tag).append('>');
		}
	}

	/**
	 * & is replaced first, so the ampersands of the entities added afterwards are not escaped
	 * again. Quotes are escaped because values also go into attributes.
	 */
	private static String esc(String value) {
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
