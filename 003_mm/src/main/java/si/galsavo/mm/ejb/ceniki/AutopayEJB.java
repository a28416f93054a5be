/*
 * genHhycAutopayFile works in three steps. First it sums the open amounts of matching invoices per
 * idKupca. Then it writes one D line per owner that has a direct debit account number, and a
 * header H line counting only those lines. Last, it stores the text as a document file of a new AP
 * batch. getHhycAutopayFile reads the text back by batch id from the last active file with data,
 * decoded with the same US-ASCII charset it was written in.
 */
package si.galsavo.mm.ejb.ceniki;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TemporalType;

import si.galsavo.common.data.FileByteData;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.file.DocumentFileEJBLocal;
import si.galsavo.mm.ejb.kupci.OwnerAccountEJBLocal;
import si.galsavo.mm.ejb.util.BatchEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.Batch;
import si.galsavo.mm.entities.DocumentFile;
import si.galsavo.mm.entities.Kupci;
import si.galsavo.mm.entities.Saldkont;
import si.galsavo.mm.entities.VRacuniKupcev;
import si.galsavo.mm.enums.SNastavitveNaziv;
import si.galsavo.mm.enums.SdkRnPlType;
import si.galsavo.mm.enums.SdkRnTipType;
import si.galsavo.mm.utils.data.MarinaProxy;

/**
 * The club's autopay (direct debit) file for the bank: every owner with an authorized direct debit
 * account is debited the open amount of the issued invoices due by the given date. The file is
 * fixed-width: a header with the bank code (setting AutopayBankCode), value date, count and total
 * in cents, then one line an owner. Each file is kept with a batch of its own, so it can be
 * fetched again by the batch id.
 */
@Stateless
@LocalBean
public class AutopayEJB implements AutopayEJBLocal {

	/**
	 * Table key under which the files are filed; writing and reading use the same key, so changing
	 * it hides files stored earlier.
	 */
	private static final String TABLE = "BATCH";
	/**
	 * Batch kind, also passed as the document file type.
	 */
	private static final String BATCH_TYPE = "AP";

	@PersistenceContext
	private EntityManager em;
	@EJB
	private UtilsEJBLocal utilsEJB;
	@EJB
	private SettingsEJBLocal settingsEJB;
	@EJB
	private OwnerAccountEJBLocal ownerAccountEJB;
	@EJB
	private BatchEJBLocal batchEJB;
	@EJB
	private DocumentFileEJBLocal documentFileEJB;

	@Override
	public String genHhycAutopayFile(MarinaProxy marinaProxy, Date datumDo) {
		// Open issued invoices with no storno, due by datumDo; the due date falls back to the
		// invoice date when datumValutacije is null. Sorting by idKupca groups each owner's
		// invoices.
		List<Saldkont> invoices = em.createQuery("SELECT S FROM Saldkont S WHERE S.sdkRnTip = :issued AND S.sdkRnPl = :invoice AND S.zaprto = :open "
				+ "AND COALESCE(S.datumValutacije, S.datum) <= :datumDo AND S.storno IS NULL ORDER BY S.idKupca, S.datum", Saldkont.class)
				.setParameter("issued", SdkRnTipType.ISSUED.getCode()).setParameter("invoice", SdkRnPlType.INVOICE.getCode())
				.setParameter("open", Saldkont.ZaprtoType.OPEN.getCode()).setParameter("datumDo", datumDo, TemporalType.DATE).getResultList();
		// The LinkedHashMap keeps owners in first-seen order, which is the query's idKupca order,
		// so lines come out sorted by owner id.
		Map<Long, BigDecimal> amounts = new LinkedHashMap<>();
		for (Saldkont invoice : invoices) {
			// Invoices whose outstanding amount is not above zero, or with no owner, are left out;
			// e.g. owner 7 with 40.00 and 60.005 open sums to 100.005.
			if (NumberUtils.isBiggerThanZero(invoice.getOutstandingAmount()) && Objects.nonNull(invoice.getIdKupca())) {
				amounts.merge(invoice.getIdKupca(), invoice.getOutstandingAmount(), BigDecimal::add);
			}
		}
		StringBuilder lines = new StringBuilder();
		int count = 0;
		long total = 0;
		for (Map.Entry<Long, BigDecimal> entry : amounts.entrySet()) {
			VRacuniKupcev account = ownerAccountEJB.getFirstPrefferedAuthorizedDirectDebitAccountForOwner(marinaProxy, entry.getKey());
			// Owners with no authorized account, or a blank number, get no line and count in
			// neither the header count nor the total.
			if (Objects.isNull(account) || StringUtils.isBlank(account.getStRacuna())) {
				continue;
			}
			Kupci owner = utilsEJB.findEntity(Kupci.class, entry.getKey());
			// The sum is rounded once per owner, then turned into cents: 100.005 gives 100.01 and
			// then 10001. longValueExact throws if the value does not fit a long.
			long cents = entry.getValue().setScale(2, RoundingMode.HALF_UP).movePointRight(2).longValueExact();
			count++;
			total += cents;
			// Fixed widths: D, the account's digits zero-padded to 15 (keeping the last 15 if
			// longer), a 30-char name, 12-digit cents, and a 12-char code falling back to the
			// owner id.
			lines.append('D').append(right(StringUtils.getOnlyDigitsFromString(account.getStRacuna()), 15, '0'))
					.append(left(Objects.isNull(owner) ? "" : owner.getPriimekAndIme(), 30)).append(right(String.valueOf(cents), 12, '0'))
					.append(left(Objects.isNull(owner) || StringUtils.isBlank(owner.getIntCode()) ? String.valueOf(entry.getKey()) : owner.getIntCode(), 12))
					.append("\r\n");
		}
		// Header: H, a 10-char bank code, today's database date as yyyyMMdd, a 6-digit count and a
		// 15-digit total in cents, covering only the lines written.
		String file = new StringBuilder("H").append(left(settingsEJB.getMarinaMarinaStringSetting(SNastavitveNaziv.AUTOPAY_BANK_CODE), 10))
				.append(utilsEJB.getCurrentDBLocalDate().format(DateTimeFormatter.BASIC_ISO_DATE)).append(right(String.valueOf(count), 6, '0'))
				.append(right(String.valueOf(total), 15, '0')).append("\r\n").append(lines).toString();
		// The batch is inserted before the file so that getIdBatch, read after insertBatch, can
		// serve as the file's master id.
		Batch batch = new Batch();
		batch.setVrsta(BATCH_TYPE);
		batch.setNnlocationId(marinaProxy.getLocationId());
		batch.setFileName("AUTOPAY_" + utilsEJB.getCurrentDBLocalDate().format(DateTimeFormatter.BASIC_ISO_DATE) + ".txt");
		batchEJB.insertBatch(marinaProxy, batch);
		// Stored as US-ASCII, so any non-ASCII character in a name becomes '?' in the saved bytes,
		// while the returned String keeps it.
		documentFileEJB.insertDocumentFileAndSaveItToFileSystem(marinaProxy, TABLE, batch.getIdBatch(), BATCH_TYPE, DocumentFile.Type.REGULAR,
				new FileByteData(batch.getFileName(), file.getBytes(StandardCharsets.US_ASCII)));
		return file;
	}

	@Override
	public String getHhycAutopayFile(MarinaProxy marinaProxy, Long numberid) {
		List<DocumentFile> files = documentFileEJB.getAllActiveDocumentFilesByTablenameAndIdMaster(TABLE, numberid);
		// reduce((a, b) -> b) keeps the last element, so with several files the last one in the
		// returned list wins; if none has data, the result is null.
		DocumentFile last = files.stream().filter(f -> Objects.nonNull(f.getFiledata())).reduce((a, b) -> b).orElse(null);
		return Objects.isNull(last) ? null : new String(last.getFiledata(), StandardCharsets.US_ASCII);
	}

	private static String left(String value, int length) {
		String text = StringUtils.emptyIfNullWithNoLineBreaks(value);
		// Pads with spaces on the right or cuts to length, and null becomes empty, e.g. left("AB",
		// 4) gives "AB  ".
		return text.length() >= length ? text.substring(0, length) : text + " ".repeat(length - text.length());
	}

	private static String right(String value, int length, char pad) {
		String text = StringUtils.emptyIfNull(value);
		// Pads on the left with pad or keeps the last length characters, e.g. right("123", 6, '0')
		// gives "000123" and right("1234567", 3, '0') gives "567".
		return text.length() >= length ? text.substring(text.length() - length) : String.valueOf(pad).repeat(length - text.length()) + text;
	}
}
