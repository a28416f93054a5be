package si.galsavo.mm.ejb.tecaj;

import java.io.ByteArrayInputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.LocalDate;
import java.util.Objects;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import si.galsavo.common.data.CurrencyRateData;
import si.galsavo.common.utils.Logger;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.Tecaj;
import si.galsavo.mm.enums.NtecajType;
import si.galsavo.mm.enums.SNastavitveNaziv;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mm.util.QueryUtils;
import si.galsavo.mm.utils.data.MarinaProxy;

/**
 * Exchange rates (Tecaj). A rate is the home amount of one unit of the foreign currency, that is
 * tecaj divided by enota, so a foreign amount times the rate gives the home amount.
 */
@Stateless
@LocalBean
public class TecajEJB implements TecajEJBLocal {

	@PersistenceContext
	private EntityManager em;
	@EJB
	private UtilsEJBLocal utilsEJB;
	@EJB
	private SettingsEJBLocal settingsEJB;

	/**
	 * When the settings allow it, a day without a rate takes the last rate known before it.
	 */
	@Override
	public Tecaj getTecaj(NtecajType ntecajType, String valuta, LocalDate date) {
		if (Objects.isNull(ntecajType) || StringUtils.isBlank(valuta) || Objects.isNull(date)) {
			return null;
		}
		boolean lastKnown = Boolean.TRUE.equals(settingsEJB.getMarinaMarinaBooleanSetting(ntecajType == NtecajType.SREDNJI
				? SNastavitveNaziv.USE_MIDDLE_RATE_ON_LAST_KNOWN_DATE_WHEN_NON_CURRENT : SNastavitveNaziv.USE_EXCHANGE_RATE_ON_LAST_KNOWN_DATE_WHEN_NON_CURRENT));
		return QueryUtils.getFirstResultOrNull(em.createQuery("SELECT T FROM Tecaj T WHERE T.vrsta = :vrsta AND T.valuta = :valuta AND "
				+ (lastKnown ? "T.datum <= :datum" : "T.datum = :datum") + " ORDER BY T.datum DESC, T.id DESC", Tecaj.class)
				.setParameter("vrsta", ntecajType.getCode()).setParameter("valuta", valuta.trim()).setParameter("datum", date));
	}

	@Override
	public CurrencyRateData getForeignCurrencyRateDataWithoutException(LocalDate date, String valutaRn) {
		String valuta = StringUtils.isBlank(valutaRn) ? settingsEJB.getForeignCurrency(false) : valutaRn;
		return new CurrencyRateData(valuta, getForeignCurrencyRateWithoutException(date, valuta));
	}

	@Override
	public BigDecimal getDefaultForeignCurrencyRateWithoutException() {
		return getForeignCurrencyRateWithoutException(utilsEJB.getCurrentDBLocalDate(), settingsEJB.getForeignCurrency(false));
	}

	/**
	 * The home currency, or no currency at all, has rate 1. A missing middle rate gives null.
	 */
	@Override
	public BigDecimal getForeignCurrencyRateWithoutException(LocalDate date, String valuta) {
		try {
			if (StringUtils.isBlank(valuta) || StringUtils.areTrimmedUpperStrEql(valuta, settingsEJB.getHomeCurrency(false))) {
				return BigDecimal.ONE;
			}
			Tecaj tecaj = getTecaj(NtecajType.SREDNJI, valuta, Objects.isNull(date) ? utilsEJB.getCurrentDBLocalDate() : date);
			if (Objects.isNull(tecaj) || Objects.isNull(tecaj.getTecaj())) {
				return null;
			}
			BigDecimal enota = Objects.isNull(tecaj.getEnota()) || tecaj.getEnota().signum() == 0 ? BigDecimal.ONE : tecaj.getEnota();
			return tecaj.getTecaj().divide(enota, 6, RoundingMode.HALF_UP);
		} catch (Exception e) {
			Logger.log(e);
			return null;
		}
	}

	/**
	 * The rate list quotes foreign units for one home unit, either as elements with currency and
	 * rate attributes under an element with a time attribute, or as elements with an oznaka
	 * attribute and the rate as text under an element with a datum attribute. Days already stored
	 * are left as they are.
	 */
	@Override
	public void readAndImportOnlineMiddleRates(MarinaProxy marinaProxy) {
		String url = settingsEJB.getMiddleRateImportUrlAddress(true);
		if (StringUtils.isBlank(url)) {
			return;
		}
		try {
			HttpResponse<byte[]> response = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(url.trim())).GET().build(),
					HttpResponse.BodyHandlers.ofByteArray());
			if (response.statusCode() / 100 != 2) {
				throw new IrmException("Middle rate import returned HTTP " + response.statusCode());
			}
			NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(response.body()))
					.getElementsByTagName("*");
			for (int i = 0; i < nodes.getLength(); i++) {
				Element element = (Element) nodes.item(i);
				boolean ecb = element.hasAttribute("currency");
				String valuta = ecb ? element.getAttribute("currency") : element.getAttribute("oznaka");
				BigDecimal quote = StringUtils.getBigDecimalFromStr(ecb ? element.getAttribute("rate") : element.getTextContent());
				if (StringUtils.isBlank(valuta) || Objects.isNull(quote) || quote.signum() == 0 || !(element.getParentNode() instanceof Element)) {
					continue;
				}
				Element parent = (Element) element.getParentNode();
				String datum = parent.hasAttribute("time") ? parent.getAttribute("time") : parent.getAttribute("datum");
				if (StringUtils.isBlank(datum)) {
					continue;
				}
				LocalDate date = LocalDate.parse(datum.trim());
				Tecaj existing = QueryUtils.getFirstResultOrNull(em.createQuery("SELECT T FROM Tecaj T WHERE T.vrsta = :vrsta AND "
						+ "T.valuta = :valuta AND T.datum = :datum", Tecaj.class).setParameter("vrsta", NtecajType.SREDNJI.getCode())
						.setParameter("valuta", valuta).setParameter("datum", date));
				if (Objects.isNull(existing)) {
					Tecaj tecaj = new Tecaj();
					tecaj.setVrsta(NtecajType.SREDNJI.getCode());
					tecaj.setValuta(valuta);
					tecaj.setDatum(date);
					tecaj.setEnota(BigDecimal.ONE);
					tecaj.setTecaj(BigDecimal.ONE.divide(quote, 6, RoundingMode.HALF_UP));
					utilsEJB.insertEntity(marinaProxy, tecaj);
				}
			}
		} catch (Exception e) {
			Logger.log(e);
			throw new IllegalStateException(e.getMessage(), e);
		}
	}
}
