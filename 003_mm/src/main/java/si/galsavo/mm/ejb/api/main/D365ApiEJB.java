/*
 * Synchronises marina data with a D365 service over REST. Customers, vessels, invoices, payments
 * and meter readings are sent out, and posted payment journal lines are read back in as payment
 * records. Every outbound send follows one path: an ImportLinks row is fetched or created for the
 * local record, the payload is built, sendData stores it on that row, and sendDataToApi adds a
 * fresh bearer token and posts or patches it. The row then ends as OK with the remote key, or as
 * ERROR with an alarm. That row's status is the shared state that makes repeat calls harmless,
 * because a row whose status is set and is not ERROR is not sent again. Invoice and payment sends
 * push the customer first, since they stop when the customer still has no external id.
 */
package si.galsavo.mm.ejb.api.main;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.logging.Level;

import javax.annotation.Resource;
import javax.ejb.Asynchronous;
import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.SessionContext;
import javax.ejb.Stateless;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import si.galsavo.common.enums.Const;
import si.galsavo.common.enums.YesNoKey;
import si.galsavo.common.utils.DateUtils;
import si.galsavo.common.utils.FileUtils;
import si.galsavo.common.utils.FormatUtils;
import si.galsavo.common.utils.Logger;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.RestUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.d365.data.D365Contact;
import si.galsavo.mm.d365.data.D365Invoice;
import si.galsavo.mm.d365.data.D365InvoiceHeader;
import si.galsavo.mm.d365.data.D365InvoiceLine;
import si.galsavo.mm.d365.data.D365InvoiceRequest;
import si.galsavo.mm.d365.data.D365MeterReading;
import si.galsavo.mm.d365.data.D365Movement;
import si.galsavo.mm.d365.data.D365Payment;
import si.galsavo.mm.d365.data.D365PaymentsHeader;
import si.galsavo.mm.d365.data.D365PaymentsHeaderResponse;
import si.galsavo.mm.d365.data.D365PaymentsResponse;
import si.galsavo.mm.d365.data.D365Response;
import si.galsavo.mm.d365.data.D365Token;
import si.galsavo.mm.d365.data.D365Vessel;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.bookkeeping.BookkeepingEJBLocal;
import si.galsavo.mm.ejb.bookkeeping.KnjizbaEJBLocal;
import si.galsavo.mm.ejb.bookkeeping.KontoEJBLocal;
import si.galsavo.mm.ejb.ceniki.TaxEJBLocal;
import si.galsavo.mm.ejb.kupci.KupciEJBLocal;
import si.galsavo.mm.ejb.nav.ImportLinksEJBLocal;
import si.galsavo.mm.ejb.saldkont.ExchangeEJBLocal;
import si.galsavo.mm.ejb.saldkont.InvoiceDataEJBLocal;
import si.galsavo.mm.ejb.saldkont.InvoiceExportEJBLocal;
import si.galsavo.mm.ejb.saldkont.MoneyEJBLocal;
import si.galsavo.mm.ejb.saldkont.SaldkontEJBLocal;
import si.galsavo.mm.ejb.sifranti.CurrencyEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.Dogodki;
import si.galsavo.mm.entities.Exchange;
import si.galsavo.mm.entities.ImportLinks;
import si.galsavo.mm.entities.Kupci;
import si.galsavo.mm.entities.MDeNa;
import si.galsavo.mm.entities.MNnstomar;
import si.galsavo.mm.entities.MStoritve;
import si.galsavo.mm.entities.Money;
import si.galsavo.mm.entities.Nknjizba;
import si.galsavo.mm.entities.Nncard;
import si.galsavo.mm.entities.Nnlocation;
import si.galsavo.mm.entities.Nnpc;
import si.galsavo.mm.entities.Nnpomol;
import si.galsavo.mm.entities.Nnprivez;
import si.galsavo.mm.entities.Plovila;
import si.galsavo.mm.entities.Priklj;
import si.galsavo.mm.entities.SArtikli;
import si.galsavo.mm.entities.SObracun;
import si.galsavo.mm.entities.Saldkont;
import si.galsavo.mm.entities.VKupci;
import si.galsavo.mm.entities.VMoney;
import si.galsavo.mm.entities.VPlovila;
import si.galsavo.mm.entities.VRacunData;
import si.galsavo.mm.entities.VStoritve;
import si.galsavo.mm.enums.SNastavitveNaziv;
import si.galsavo.mm.enums.SdkRnPlType;
import si.galsavo.mm.enums.SdkRnTipType;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mm.util.ConfigUtils;
import si.galsavo.mm.util.QueryUtils;
import si.galsavo.mm.utils.data.MarinaProxy;

/**
 * Stateless local bean. No field holds per-call data, so every method works only from its
 * arguments, the database and the configuration. The asynchronous entry points run on container
 * threads and report failures only through logs, ImportLinks rows and alarms, never back to the
 * caller.
 */
@Stateless
@LocalBean
public class D365ApiEJB implements D365ApiEJBLocal {

	/**
	 * Entity manager of the current transaction. It runs the named queries and the merge and flush
	 * calls that write new links and ids before a method returns.
	 */
	@PersistenceContext
	private EntityManager em;
	/**
	 * Gives this bean's own business proxy. Calls to savePaymentTransaction and
	 * genSaldkontFromPaymentTransaction go through it so the container applies their REQUIRES_NEW
	 * attribute; a plain call on this would bypass the container and run them in the caller's
	 * transaction.
	 */
	@Resource
	private SessionContext context;
	@EJB
	private UtilsEJBLocal utilsEJB;
	@EJB
	private InvoiceDataEJBLocal invoiceDataEJB;
	@EJB
	private KontoEJBLocal kontoEJB; 
	@EJB
	private SettingsEJBLocal settingsEJB;
	@EJB
	private InvoiceExportEJBLocal invoiceExportEJB;
	@EJB
	private TaxEJBLocal taxEJB;
	@EJB
	private KupciEJBLocal kupciEJB;
	@EJB
	private ImportLinksEJBLocal importLinksEJB;
	@EJB
	private SaldkontEJBLocal saldkontEJB;
	@EJB
	private ExchangeEJBLocal exchangeEJB;
	@EJB
	private MoneyEJBLocal moneyEJB;
	@EJB
	private BookkeepingEJBLocal bookkeepingEJB;
	@EJB
	private KnjizbaEJBLocal knjizbaEJB;
	@EJB
	private ApiEJBLocal apiEJB;
	@EJB
	private CurrencyEJBLocal currencyEJB;
	
	/**
	 * The connection and payload settings below are read through ConfigUtils on every call, with
	 * the second argument used when the property is absent.
	 */
	private String getServerUrl() {
		return ConfigUtils.getProperty("d365.server.url", "https://d365-dev.example");
	}

	private String getIdentityUrl() {
		return ConfigUtils.getProperty("d365.server.token", "https://login.microsoftonline.com/");
	}

	private String getTenantId() {
		return ConfigUtils.getProperty("d365.tenant.id", "YOUR_TENANT_ID");
	}
	
	private String getIdentityApp() {
		return ConfigUtils.getProperty("d365.token.app", "oauth2/token");
	}
	
	private String getClientId() {
		return ConfigUtils.getProperty("d365.client.id", "YOUR_CLIENT_ID");
	}
	
	private String getClientSecret() {
		return ConfigUtils.getProperty("d365.client.secret", "YOUR_CLIENT_SECRET");
	}
		
	private String getClientResource() {
		return ConfigUtils.getProperty("d365.client.resource", "https://d365-dev.example");
	}
	
	/**
	 * The data area id goes into every payload and also into the patch key and the query filters,
	 * so all of them must use the same value.
	 */
	private String getDataAreaId() {
		return ConfigUtils.getProperty("d365.data.area.id", "pnc");
	}
	
	/**
	 * Site id, sales origin and tax group are copied into every sales order header.
	 */
	private String getSiteId() {
		return ConfigUtils.getProperty("d365.site.id", "PN");
	}
	
	private String getSalesOrigin() {
		return ConfigUtils.getProperty("d365.sales.origin", "Marina");
	}
	
	private String getTaxGroup() {
		return ConfigUtils.getProperty("d365.tax.group", "ALL");
	}
	
	/**
	 * Requests a token with the OAuth2 client-credentials grant. The form carries the client id,
	 * secret and resource, and the URL joins the identity URL, tenant id and token app, so the
	 * identity URL must end with a slash. A new token is requested on every call and none is kept.
	 * Any failure, including a response without a token object, is rethrown as IrmException
	 * carrying the original message.
	 */
	private String getAccessToken() throws IrmException {
		String token = null;
		String url = getIdentityUrl() + getTenantId() + "/" + getIdentityApp();
		try {
			Map<String, String> requestValues = null;
			requestValues = RestUtils.addFormDataKeyAndValue(requestValues, "grant_type", "client_credentials");
			requestValues = RestUtils.addFormDataKeyAndValue(requestValues, "client_id", getClientId());
			requestValues = RestUtils.addFormDataKeyAndValue(requestValues, "client_secret", getClientSecret());
			requestValues = RestUtils.addFormDataKeyAndValue(requestValues, "resource", getClientResource());
			
			String response = RestUtils.postFormDataToUrlWithNoSecurity(url, 
					RestUtils.createFormDataEntity(requestValues));
			D365Token tokenObject = RestUtils.getObjectFromJson(response, D365Token.class);
			token = tokenObject.getAccessToken();
		} catch (Exception e) {
			e.printStackTrace();
			throw new IrmException(e.getMessage());
		} 
		return token;
	}
	
	/**
	 * Sends one payload and records the exchange on the given ImportLinks row. It returns null for
	 * every failure, so callers only need to test for null. sentJson, when given, replaces the
	 * single request in the error text; payment sends use it to keep every header and line sent so
	 * far.
	 */
	private D365Response sendData(MarinaProxy marinaProxy, Object data, ImportLinks importLinks, String apiUrl,
			boolean patch, String sentJson) throws Exception {
		String jsonRequest = RestUtils.getJsonFromObject(data);
		// The request JSON is stored on the row before the call, so the payload stays on the row
		// even if the send never returns.
		importLinksEJB.updateImportLinksData(importLinks.getIdImportLinks(), jsonRequest);
		// The last request and response are also written as files in the deployments folder and
		// overwritten on each send.
		FileUtils.writeStringToFile(RestUtils.getPrettyJsonFromObject(data), "D365ApiRequest.json", ConfigUtils.getDeploymentsPath());
		Logger.log(jsonRequest);
		try {
			String jsonResponse = sendDataToApi(marinaProxy, jsonRequest, apiUrl, patch);
			Logger.log(jsonResponse);
			FileUtils.writeStringToFile(jsonResponse, "D365ApiResponse.json", ConfigUtils.getDeploymentsPath());
			// After the call the row holds the request and the response together, separated by a
			// line break.
			importLinksEJB.updateImportLinksData(importLinks.getIdImportLinks(), 
					jsonRequest + Const.LINE_SEPARATOR + jsonResponse);
			// sendDataToApi reports its own failures as text beginning with "Error", so the prefix
			// is tested case-insensitively. A null body is treated the same way.
			if (Objects.isNull(jsonResponse) || jsonResponse.toUpperCase().startsWith("ERROR")) {
				if (Objects.nonNull(sentJson)) {
					jsonRequest = sentJson;
				}
				importLinksEJB.updateImportLinksExtKey(importLinks.getIdImportLinks(), importLinks.getIntKey(), 
						ImportLinks.LinkStatusType.ERROR.getCode(), jsonResponse + Const.LINE_SEPARATOR + jsonRequest);
				return null;
			}
			// A blank body counts as success and yields an empty response object, for example a
			// patch that returns no content. Its response JSON is then that blank text.
			D365Response response = StringUtils.isBlank(jsonResponse) ? new D365Response() : 
				RestUtils.getObjectFromJson(jsonResponse, D365Response.class);
			if (Objects.nonNull(response)) {
				response.setResponseJson(jsonResponse);
				return response;
			} else {
				if (Objects.nonNull(sentJson)) {
					jsonRequest = sentJson;
				}
				importLinksEJB.updateImportLinksExtKey(importLinks.getIdImportLinks(), importLinks.getIntKey(), 
						ImportLinks.LinkStatusType.ERROR.getCode(), jsonResponse + Const.LINE_SEPARATOR + jsonRequest);				
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			importLinksEJB.updateImportLinksExtKey(importLinks.getIdImportLinks(), importLinks.getIntKey(), 
					ImportLinks.LinkStatusType.ERROR.getCode(), e.getMessage());
			return null;
		}
	}
	
	/**
	 * Builds the full URL from the server URL and the relative API path, then sends with a bearer
	 * token: PATCH for updates, POST otherwise. Failures are returned as text prefixed "Error: "
	 * instead of being thrown, which is how sendData tells them apart from real responses.
	 */
	private String sendDataToApi(MarinaProxy marinaProxy, String json, String apiUrl, boolean patch) throws Exception {
		Logger.log("sendDataToApi");
		String jsonRequest = json;
		Logger.log(jsonRequest);
		String url = null;
		if (StringUtils.isBlank(getServerUrl())) {
			return "Error: D365 server url is missing!";
		} else {
			url = getServerUrl() + "/" + apiUrl;
		}
		try {
			String token = getAccessToken();
			if (Objects.isNull(token)) {
				throw new IrmException("Error: access token not found!");
			}
			String jsonResponse = patch ? RestUtils.patchJsonToUrlWithBearerSecurity(url, token, jsonRequest) :
				RestUtils.postJsonToUrlWithBearerSecurity(url, token, jsonRequest, true);
			Logger.log(jsonResponse);
			FileUtils.writeStringToFile(jsonResponse, "D365ApiResponse.json", ConfigUtils.getDeploymentsPath());
			return jsonResponse;
		} catch (Exception e) {
			Logger.log(e.getMessage());
			e.printStackTrace();
			return "Error: " + e.getMessage();
		}
	}

	/**
	 * Document type codes that take part in the exchange. A saldkont whose type is not in this
	 * list is ignored by every send method.
	 */
	@Override
	public List<String> getExchangeRecordsList() {
		List<String> recordsList = Arrays.asList(
				Nknjizba.NknjizbaType.BY_POST.getCode(), Nknjizba.NknjizbaType.REGISTER.getCode(), Nknjizba.NknjizbaType.RECORD_CREDIT.getCode(), Nknjizba.NknjizbaType.ADVANCE_PAYMENT.getCode(),
				Nknjizba.NknjizbaType.PAYMENT.getCode(), Nknjizba.NknjizbaType.RECORD_RETURN.getCode());
		return recordsList;
	}
	
	/**
	 * Applies the API_DATE cut-off. With a cut-off set, only dates on or after it pass; for
	 * example, a cut-off of the 10th rejects the 9th and accepts the 10th. With no setting, every
	 * date passes.
	 */
	private boolean isTransactionDateValid(LocalDate date) {
		Date apiDate = settingsEJB.getMarinaMarinaDateSetting(SNastavitveNaziv.API_DATE);
		if (Objects.nonNull(apiDate)) {
			return !DateUtils.convertDateToLocalDate(apiDate).isAfter(date);
		}
		return true;
	}
		
	@Override
	@Asynchronous
	public void sendDataToD365Online(MarinaProxy marinaProxy, Long idSaldkont, String vrstaRacuna) {
		if (Objects.isNull(idSaldkont)) {
			Logger.error(D365ApiEJB.class.getName(), "Internal error: sendDataToD365Online error idSaldkont is null");
		}
		ImportLinks importLinks = null;
		try {
			Saldkont saldkont = utilsEJB.findEntity(Saldkont.class, idSaldkont);
			// A missing saldkont of an exchanged type gets an ERROR link keyed by its id, so the
			// failure shows among the links.
			if (Objects.isNull(saldkont) && getExchangeRecordsList().contains(vrstaRacuna)) {
				importLinks = importLinksEJB.getOrInsertImportLinksRecord("SALDKONT", 
						idSaldkont.toString(), idSaldkont, null, ImportLinks.LinkDirectionType.OUTBOUND.getCode(), null);
				importLinksEJB.updateImportLinksExtKey(importLinks.getIdImportLinks(), idSaldkont.toString(), 
						ImportLinks.LinkStatusType.ERROR.getCode(), "Record not found!");
				return;
			}
			if (!getExchangeRecordsList().contains(saldkont.getVrstaRacuna())) {
				return;
			}
			if (!isTransactionDateValid(DateUtils.convertDateToLocalDate(saldkont.getDatum()))) {
				return;
			}
			
			if (!saldkont.getSdkRnTip().equals("I")) {
				return;
			}			
			if (saldkont.getSdkRnPl().equals("R")) {
				sendInvoiceToD365(marinaProxy, idSaldkont, vrstaRacuna);
			}			
			if (saldkont.getSdkRnPl().equals("P") || (saldkont.isRegisterInvoiceTransaction())) {
				sendPaymentToD365(marinaProxy, idSaldkont, vrstaRacuna);
			}
		} catch (IrmException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sends an issued invoice as a sales order built from its VRacunData lines. It repeats the
	 * existence, type and date checks because it also runs on its own inside the dispatcher. Every
	 * outcome is recorded on the SALDKONT link keyed by the saldkont id, with the invoice number
	 * as document number.
	 */
	private void sendInvoiceToD365(MarinaProxy marinaProxy, Long idSaldkont, String vrstaRacuna) {
		ImportLinks importLinks = null;
		try {
			Saldkont saldkont = utilsEJB.findEntity(Saldkont.class, idSaldkont);
			if (Objects.isNull(saldkont) && getExchangeRecordsList().contains(vrstaRacuna)) {
				importLinks = importLinksEJB.getOrInsertImportLinksRecord("SALDKONT", 
						idSaldkont.toString(), idSaldkont, null, ImportLinks.LinkDirectionType.OUTBOUND.getCode(), null);
				importLinksEJB.updateImportLinksExtKey(importLinks.getIdImportLinks(), idSaldkont.toString(), 
						ImportLinks.LinkStatusType.ERROR.getCode(), "Record not found!");
				return;
			}
			if (!getExchangeRecordsList().contains(saldkont.getVrstaRacuna())) {
				return;
			}
			if (!isTransactionDateValid(DateUtils.convertDateToLocalDate(saldkont.getDatum()))) {
				return;
			}
			importLinks = importLinksEJB.getOrInsertImportLinksRecord("SALDKONT", 
					idSaldkont.toString(), saldkont.getIdSaldkont(), null, ImportLinks.LinkDirectionType.OUTBOUND.getCode(), 
					saldkont.getNRacuna());
			
			Kupci kupci = utilsEJB.findEntity(Kupci.class, saldkont.getIdKupca());
			if (Objects.isNull(kupci)) {
				Logger.error(getClass().getName(), "Internal error: " + saldkont.getIdKupca().toString() + " doesn't exists in CUSTOMERS table!");
			}
			// The customer is pushed first so that a new customer receives its external id before
			// the invoice needs it. A failure here is only logged; the external id check below
			// decides whether to go on.
			try {
				sendCustomer(marinaProxy, saldkont.getIdKupca(), kupci);
			} catch (Exception e) {
				Logger.error(getClass().getName(), "Error: " + saldkont.getIdKupca().toString() + " error sending Customer! Message: " + e.getMessage());
			}

			// Without an external id the customer is unknown to D365, so the invoice is not sent
			// and its link keeps whatever status it had.
			if (StringUtils.isBlank(kupci.getIdExternal())) {
				return;
			}
			
			List<VRacunData> lines = invoiceDataEJB.getVRacunDataByIdSaldkont(idSaldkont);
			// The link is read again so the status test sees its current state. A link that is OK,
			// or has any other non-error status, is not resent; new and ERROR links are.
			importLinks = importLinksEJB.getOrInsertImportLinksRecord("SALDKONT", 
					idSaldkont.toString(), saldkont.getIdSaldkont(), null, ImportLinks.LinkDirectionType.OUTBOUND.getCode(), 
					saldkont.getNRacuna());
			if (!Objects.isNull(importLinks) && !StringUtils.isBlank(importLinks.getStatus()) &&
					!importLinks.getStatus().equals(ImportLinks.LinkStatusType.ERROR.getCode())) {
				return;
			}			
			try {
				String apiUrl = "api/services/FUS_SalesOrderServiceGroup/SalesOrderCreateService/CreateSalesOrders";
				D365Invoice invoice = getD365InvoiceFromSaldkont(marinaProxy, idSaldkont, kupci, lines);
				if (!Objects.isNull(invoice)) {
					D365InvoiceRequest data = new D365InvoiceRequest(invoice);
					D365Response response = sendData(marinaProxy, data, importLinks, apiUrl, false, null);
					// The send counts as a success only when a response came back with JSON and no
					// error object. The returned sales id then becomes the link's external key.
					if (Objects.nonNull(response) && Objects.nonNull(response.getResponseJson()) && Objects.isNull(response.getError())) {
						D365Invoice invoiceResponse = RestUtils.getObjectFromJson(response.getResponseJson(), D365Invoice.class);
						if (Objects.nonNull(invoiceResponse)) {
							importLinks.setExtKey(invoiceResponse.getSalesOrderHeader().getSalesId());
							importLinksEJB.updateImportLinksExtKey(importLinks.getIdImportLinks(), 
									importLinks.getExtKey(), ImportLinks.LinkStatusType.OK.getCode(), 
									importLinks.getDocumentNumber());
						}
					} else {
						apiEJB.createApiAlarm(marinaProxy, null, importLinks.getIdImportLinks());						
					}
				} else {
					importLinksEJB.updateImportLinksExtKey(importLinks.getIdImportLinks(), idSaldkont.toString(), 
							ImportLinks.LinkStatusType.ERROR.getCode(), "Internal error: D365Invoice data not created!");
					apiEJB.createApiAlarm(marinaProxy, importLinks, importLinks.getIdImportLinks());
				}
			} catch (Exception e) {
				e.printStackTrace();
				importLinksEJB.updateImportLinksExtKey(importLinks.getIdImportLinks(), idSaldkont.toString(), 
						ImportLinks.LinkStatusType.ERROR.getCode(), e.getMessage());
				apiEJB.createApiAlarm(marinaProxy, null, importLinks.getIdImportLinks());
			}
		} catch (IrmException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Maps a saldkont and its lines to the sales order payload. The header carries the customer's
	 * int code, the vessel name when the saldkont has a vessel, the requisition text, the invoice
	 * number, the date at midnight and the total tax. Each line gets an item id, description,
	 * quantity, unit price, tax code, an optional service period and a financial dimension.
	 */
	private D365Invoice getD365InvoiceFromSaldkont(MarinaProxy marinaProxy, Long idSaldkont, Kupci kupci, 
			List<VRacunData> lines) throws IrmException {
		if (Objects.isNull(idSaldkont)) {
			throw new IrmException("Internal error getXeroInvoiceFromSaldkont: idSaldkont is missing!");
		}
		Saldkont saldkont = utilsEJB.findEntity(Saldkont.class, idSaldkont);
		if (Objects.isNull(saldkont)) {
			throw new IrmException("Internal error getXeroInvoiceFromSaldkont: saldkont not found!");
		}
		Plovila plovila = NumberUtils.isNotEmptyOrZero(saldkont.getIdPlovila()) ?
				utilsEJB.findEntity(Plovila.class, saldkont.getIdPlovila()) : null;
		String imePlovila = Objects.isNull(plovila) ? null : plovila.getIme();
		// Total tax is the sum of the lines' tax amounts, rounded by NumberUtils to a 0.01 step;
		// for example, 4.40 and 2.20 give 6.60.
		BigDecimal tax = lines.stream().map(VRacunData::getZnDavka).reduce(BigDecimal.ZERO, BigDecimal::add);
		tax = NumberUtils.roundByRoundTypeString("0.01", NumberUtils.zeroIfNull(tax));
		D365InvoiceHeader invoice = new D365InvoiceHeader(kupci.getIntCode(), imePlovila, getCustomerRequisition(saldkont, tax), 
				getSiteId(), getSalesOrigin(), getTaxGroup(), saldkont.getNRacuna(), 
				DateUtils.convertDateToLocalDate(saldkont.getDatum()).atStartOfDay(), tax);
		List<D365InvoiceLine> invoiceLines = new ArrayList<>();
		for (VRacunData line : lines) {
			String profitniCenter = null;
			// A missing or zero quantity becomes 1, so the unit price division always has a
			// non-zero divisor.
			BigDecimal kolicina = !Objects.isNull(line.getKolicina()) && !line.getKolicina().equals(BigDecimal.ZERO) ? 
					line.getKolicina() : BigDecimal.ONE;
			// Service lines may replace the quantity with a day count, while billing (obracun)
			// lines keep the line quantity. Both look up a profit center through their work order.
			if (Objects.nonNull(line.getIdStoritve())) {
				MStoritve service = utilsEJB.findEntity(MStoritve.class, line.getIdStoritve());
				if (Objects.nonNull(service)) {
					profitniCenter = getProfitCenterFromWorkOrder(service.getIdDn(), profitniCenter);
				}
				kolicina = getKolicinaFromService(service, kolicina);
			} else if (Objects.nonNull(line.getIdObracun())){
				SObracun obracun = utilsEJB.findEntity(SObracun.class, line.getIdObracun());
				if (Objects.nonNull(obracun)) {
					profitniCenter = getProfitCenterFromWorkOrder(obracun.getDelNalog(), profitniCenter);				
				}
			}
			LocalDate datumOd = Objects.nonNull(line.getDatumDo()) ? line.getDatumOd() : null;
			LocalDate datumDo = Objects.nonNull(line.getDatumDo()) ? line.getDatumDo() : null;
			// A negative net amount is carried by a negative quantity, because getSalesPrice
			// always returns a positive price. For example, net -40 with quantity 2 becomes
			// quantity -2 at price 20.
			if (NumberUtils.isSmallerThanZero(line.getNeto())) {
				kolicina = kolicina.abs().negate();
			}
			D365InvoiceLine item = new D365InvoiceLine(getItemId(line), getItemDescription(line), 
					kolicina, getSalesPrice(kolicina, line.getNeto()), line.getDavekExtId(), getDateTimeFromDateOrNull(datumOd), getDateTimeFromDateOrNull(datumDo),
					getFinancialDimension(saldkont, line, profitniCenter));
			invoiceLines.add(item);
		}
		D365Invoice invoiceData = new D365Invoice(getDataAreaId(), invoice);
		invoiceData.setSalesOrderLines(invoiceLines);
		return invoiceData;
	}
	
	/**
	 * For services with a time category, the quantity is a day count taken from the service
	 * period. Missing dates, or a period that starts and ends on the same day, give 1. Otherwise
	 * the count is the days between the two dates, plus one unless the service code is priced per
	 * night: the 1st to the 4th gives 3 nights or 4 days. Services without a time category, and a
	 * null service, keep the given quantity.
	 */
	private BigDecimal getKolicinaFromService(MStoritve service, BigDecimal kolicina) {
		if (Objects.nonNull(service) && Objects.nonNull(service.getTimekat())) {
			if (Objects.isNull(service.getDatumDo()) || Objects.isNull(service.getDatumOd()) ||
					service.getDatumOdDate().isEqual(service.getDatumDoDate())) {
				return BigDecimal.ONE;
			} else {
				MNnstomar stomar = utilsEJB.findEntity(MNnstomar.class, service.getStoritev());
				Boolean nights = Objects.nonNull(stomar) && StringUtils.emptyIfNull(stomar.getNightsPrice())
						.equals(YesNoKey.YES.engVal());
				long days = ChronoUnit.DAYS.between(service.getDatumOdDate(), service.getDatumDoDate());
				if (!nights) {
					days += 1;
				}
				return new BigDecimal(days);
			}
		}		
		return kolicina;
	}
	
	/**
	 * Unit price is the absolute value of net divided by quantity; for example, net -150 over
	 * quantity -3 gives 50. A zero quantity is read as 1, and the sign is left to the quantity.
	 */
	private BigDecimal getSalesPrice(BigDecimal kolicina, BigDecimal neto) {
		if (Objects.nonNull(kolicina) && kolicina.equals(BigDecimal.ZERO)) {
			kolicina = BigDecimal.ONE;
		}
		return NumberUtils.divide(neto, kolicina).abs();
	}
	
	private LocalDateTime getDateTimeFromDateOrNull(LocalDate date) {
		if (Objects.isNull(date)) {
			return null;
		}
		return date.atStartOfDay();
	}
	
	/**
	 * Requisition text shows the net amount (amount due minus tax) and the tax. Each is prefixed
	 * with a dollar sign and formatted with two decimals in the default locale; for example,
	 * amount due 110 and tax 10 give 100 and 10, joined by "/$".
	 */
	private String getCustomerRequisition(Saldkont saldkont, BigDecimal tax) {
		return "$" + FormatUtils.formatCurrencyByLocale(NumberUtils.subtract(saldkont.getZaPlacilo(), tax), 2, settingsEJB.getDefaultLocale()) +
				"/$" + FormatUtils.formatCurrencyByLocale(tax, 2, settingsEJB.getDefaultLocale());
	}
	
	/**
	 * Follows a work order to its profit center: work order, then its profit center id, then that
	 * record's profit center code. A value already found is returned as is, and any missing step
	 * returns the given value unchanged, so chained calls keep the first hit.
	 */
	private String getProfitCenterFromWorkOrder(Long idDn, String profitniCenter) {
		if (Objects.nonNull(profitniCenter)) {
			return profitniCenter;
		}
		if (Objects.isNull(idDn)) {
			return profitniCenter;
		}
		MDeNa dena = utilsEJB.findEntity(MDeNa.class, idDn);
		if (Objects.isNull(dena)) {
			return profitniCenter;
		}
		if (Objects.isNull(dena.getProfitniCenter())) {
			return profitniCenter;
		}
		Nnpc pc = utilsEJB.findEntity(Nnpc.class, dena.getProfitniCenter());
		if (Objects.isNull(pc)) {
			return profitniCenter;
		}
		return pc.getProfitniCenter();
	}
	
	/**
	 * Description is the service code text for service lines or the billing text for billing
	 * lines. A trimmed comment is appended after a comma, line breaks are removed and null becomes
	 * empty.
	 */
	private String getItemDescription(VRacunData line) {
		String description = Objects.isNull(line.getIdObracun()) ? line.getNnstomarOpis() : line.getObracunOpis();
		if (StringUtils.isNotBlank(line.getKomentar())) {
			description += ", " + line.getKomentar().trim();
		}
		return StringUtils.emptyIfNullWithNoLineBreaks(description);
	}
	
	/**
	 * Item id is the account code of the billed article for billing lines, or of the service code
	 * otherwise. It is null when any lookup on the way finds nothing.
	 */
	private String getItemId(VRacunData line) {
		if (Objects.nonNull(line.getIdObracun())) {
			SObracun sobracun = utilsEJB.findEntity(SObracun.class, line.getIdObracun());
			SArtikli sartikli = Objects.nonNull(sobracun)? 
					utilsEJB.findEntity(SArtikli.class, sobracun.getIdArtikel()) : null;
			return Objects.nonNull(sartikli) ? sartikli.getAccCode() : null;
		}
		MNnstomar stomar = utilsEJB.findEntity(MNnstomar.class, line.getStoritveStoritev());
		return Objects.nonNull(stomar) ? stomar.getAccCode() : null;
	}
	
	private String getFinancialDimension(Saldkont saldkont, VRacunData line, String profitCenter) {
		return getProfitCenterFromServiceCode(line);
	}
	
	/**
	 * Finds the dimension through the service's berth: berth, then its category read as a pier,
	 * then the pier's access code. Lines without a service or berth, or with no code along the
	 * way, get the configured default profit center.
	 */
	private String getProfitCenterFromServiceCode(VRacunData line) {
		if (Objects.nonNull(line.getIdStoritve()) && Objects.nonNull(line.getStoritveIdPrivez())) {
			Nnprivez privez = utilsEJB.findEntity(Nnprivez.class, line.getStoritveIdPrivez());
			if (Objects.nonNull(privez) && Objects.nonNull(privez.getKategorija())) {
				Nnpomol pomol = utilsEJB.findEntity(Nnpomol.class, privez.getKategorija());
				if (Objects.nonNull(pomol) && StringUtils.isNotBlank(pomol.getAccessCode())) {
					return pomol.getAccessCode();
				}				
			}
		}
		return ConfigUtils.getProperty("d365.default.pc", "20001-50-200-2000");
	}
	
	@Override
	@Asynchronous
	public void sendPaymentToD365Online(MarinaProxy marinaProxy, Long idSaldkont, String vrstaRacuna) {
		sendPaymentToD365(marinaProxy, idSaldkont, vrstaRacuna);
	}
	
	/**
	 * Sends a payment saldkont as a customer payment journal: one header, then one line per money
	 * row of its exchange record. The link is keyed by the exchange id rather than the saldkont
	 * id, so each exchange produces one journal.
	 */
	private void sendPaymentToD365(MarinaProxy marinaProxy, Long idSaldkont, String vrstaRacuna) {
		ImportLinks importLinks = null;
		try {
			Saldkont saldkont = utilsEJB.findEntity(Saldkont.class, idSaldkont);
			Long idExchange = saldkont.getIdExchange();
			if (Objects.isNull(saldkont) && getExchangeRecordsList().contains(vrstaRacuna) && Objects.nonNull(idExchange)) {
				importLinks = importLinksEJB.getOrInsertImportLinksRecord("EXCHANGE", 
						idExchange.toString(), idSaldkont, null, ImportLinks.LinkDirectionType.OUTBOUND.getCode(), null);
				importLinksEJB.updateImportLinksExtKey(importLinks.getIdImportLinks(), idExchange.toString(), 
						ImportLinks.LinkStatusType.ERROR.getCode(), "Record not found!");
				return;
			}
			if (!getExchangeRecordsList().contains(saldkont.getVrstaRacuna())) {
				return;
			}
			if (!isTransactionDateValid(DateUtils.convertDateToLocalDate(saldkont.getDatum()))) {
				return;
			}
			
			Kupci kupci = utilsEJB.findEntity(Kupci.class, saldkont.getIdKupca());
			if (Objects.isNull(kupci)) {
				Logger.error(getClass().getName(), "Internal error: " + saldkont.getIdKupca().toString() + " doesn't exists in CUSTOMERS table!");
			}
			try {
				sendCustomer(marinaProxy, saldkont.getIdKupca(), kupci);
			} catch (Exception e) {
				Logger.error(getClass().getName(), "Error: " + saldkont.getIdKupca().toString() + " error sending Customer! Message: " + e.getMessage());
			}

			if (StringUtils.isBlank(kupci.getIdExternal())) {
				return;
			}
			
			List<VMoney> lines = moneyEJB.getVMoneyByIdMenjave(idExchange);
			importLinks = importLinksEJB.getOrInsertImportLinksRecord("EXCHANGE", 
					idExchange.toString(), idExchange, null, ImportLinks.LinkDirectionType.OUTBOUND.getCode(), 
					saldkont.getNRacuna());			
			// Collects every JSON sent for this payment, so an error stored on the link shows the
			// header and all lines sent up to the failure.
			StringBuilder sentJson = new StringBuilder();
			if (!Objects.isNull(importLinks) && !StringUtils.isBlank(importLinks.getStatus()) &&
					!importLinks.getStatus().equals(ImportLinks.LinkStatusType.ERROR.getCode())) {
				return;
			}			
			try {
				String apiUrl = "data/CustomerPaymentJournalHeaders";
				D365PaymentsHeader paymentHeader = new D365PaymentsHeader();
				paymentHeader.setDataAreaId(getDataAreaId());
				// Journal name "MM>FO" marks outbound journals; the inbound import filters on
				// "FO>MM" instead.
				paymentHeader.setJournalName("MM>FO");
				// For example, customer code C1, invoice number 12 and amount due 100 give "Marina
				// payment-C1-12-$" followed by 100 formatted in the user's locale.
				paymentHeader.setDescription( "Marina payment-" + StringUtils.emptyIfNull(kupci.getIntCode()) +
						"-" + StringUtils.emptyIfNull(saldkont.getNRacuna()) + "-$" + FormatUtils.formatNumberByLocale(NumberUtils.zeroIfNull(saldkont.getZaPlacilo()), marinaProxy.getLocale()));
				if (!Objects.isNull(paymentHeader)) {
					sentJson.append(RestUtils.getPrettyJsonFromObject(paymentHeader) + Const.LINE_SEPARATOR);
					D365Response response = sendData(marinaProxy, paymentHeader, importLinks, apiUrl, false,
							sentJson.toString());
					if (Objects.nonNull(response) && Objects.nonNull(response.getResponseJson()) && Objects.isNull(response.getError())) {
						D365PaymentsHeader paymentHeaderResponse = 
								RestUtils.getObjectFromJson(response.getResponseJson(),D365PaymentsHeader.class);
						// Lines are numbered from 1 in the order moneyEJB returns them, and all
						// attach to the batch number assigned in the header response.
						int lineNumber = 1;
						boolean isOk = true;
						for(VMoney line:lines){
							Nncard nncards = utilsEJB.findEntity(Nncard.class, line.getIdCards());
							// Each line posts the money row's home-currency amount with the card's
							// external code as payment method. The money id and the invoice number
							// serve as references.
							D365Payment payment = new D365Payment(getDataAreaId(), null, 
									paymentHeaderResponse.getJournalBatchNumber(), lineNumber, 
									DateUtils.convertDateToLocalDate(saldkont.getDatum()).atStartOfDay(), "Cust", kupci.getIntCode(), nncards.getExtCode(), line.getZnesekSit(),
									settingsEJB.getHomeCurrency(false), line.getIdMoney().toString(), saldkont.getNRacuna());
							apiUrl = "data/CustomerPaymentJournalLines";
							sentJson.append(RestUtils.getPrettyJsonFromObject(payment) + Const.LINE_SEPARATOR);
							D365Response responseLine = sendData(marinaProxy, payment, importLinks, apiUrl, false, sentJson.toString());
							D365Payment paymentResponse = RestUtils.getObjectFromJson(responseLine.getResponseJson(), D365Payment.class);
							lineNumber++;
							// A line response that does not parse sets isOk to false, but the loop
							// still sends the remaining lines.
							if (Objects.isNull(paymentResponse)) {
								isOk = false;
							}
						}
						// The link becomes OK, with the batch number as external key, only when
						// the header parsed and every line succeeded. Otherwise an alarm is raised
						// and the link keeps the status sendData gave it.
						if (Objects.nonNull(paymentHeaderResponse) && isOk) {
								importLinks.setExtKey(paymentHeaderResponse.getJournalBatchNumber());
								importLinksEJB.updateImportLinksExtKey(importLinks.getIdImportLinks(), 
										importLinks.getExtKey(), ImportLinks.LinkStatusType.OK.getCode(), 
										importLinks.getDocumentNumber());
						} else {
							apiEJB.createApiAlarm(marinaProxy, null, importLinks.getIdImportLinks());						
						}
					}
				} else {
					importLinksEJB.updateImportLinksExtKey(importLinks.getIdImportLinks(), idSaldkont.toString(), 
							ImportLinks.LinkStatusType.ERROR.getCode(), "Internal error: D365PaymentsHeader data not created!");
					apiEJB.createApiAlarm(marinaProxy, importLinks, importLinks.getIdImportLinks());
				}
			} catch (Exception e) {
				e.printStackTrace();
				importLinksEJB.updateImportLinksExtKey(importLinks.getIdImportLinks(), idSaldkont.toString(), 
						ImportLinks.LinkStatusType.ERROR.getCode(), e.getMessage());
				apiEJB.createApiAlarm(marinaProxy, null, importLinks.getIdImportLinks());
			}
		} catch (IrmException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	@Asynchronous
	public void sendCustomerOnline(MarinaProxy marinaProxy, Long idKupca) {
		Kupci kupci = utilsEJB.findEntity(Kupci.class, idKupca);
		if (StringUtils.isBlank(kupci.getIntCode())) {
			kupci.setIntCode(kupciEJB.createOwnerHriCode(marinaProxy, kupci, utilsEJB.getCurrentDBDate()));
			utilsEJB.updateEntity(marinaProxy, kupci);
		}
		sendCustomer(marinaProxy, idKupca, kupci);
	}
	
	/**
	 * Creates or updates the customer in D365. A customer with an external id is patched at a key
	 * built from the data area and the customer account; any other customer is posted as new. Null
	 * input returns quietly, and all failures end up on the KUPCI link and in alarms.
	 */
	private void sendCustomer(MarinaProxy marinaProxy, Long idKupca, Kupci kupci) {
		if (Objects.isNull(idKupca) || Objects.isNull(kupci)) {
			return;
		}
		ImportLinks importLinks = null;
		try {
			VKupci kupec = utilsEJB.findEntity(VKupci.class, idKupca);
			if (Objects.isNull(kupec)) {
				importLinks = importLinksEJB.getOrInsertImportLinksRecord("KUPCI", 
						idKupca.toString(), idKupca, null, ImportLinks.LinkDirectionType.OUTBOUND.getCode(), null);
				importLinksEJB.updateImportLinksExtKey(importLinks.getIdImportLinks(), null, 
						ImportLinks.LinkStatusType.ERROR.getCode(), "Record not found!");
				return;
			}
			importLinks = importLinksEJB.getOrInsertImportLinksRecord("KUPCI", 
					idKupca.toString(), idKupca, null, ImportLinks.LinkDirectionType.OUTBOUND.getCode(), 
					kupec.getId_2().toString());
			try {
				String apiUrl = "data/CustomersV3";
				boolean patch = Objects.nonNull(kupci.getIdExternal());
				D365Contact data = getContact(kupec, kupci);
				if (!Objects.isNull(data)) {
					if (patch) {
						apiUrl += "(dataAreaId='" + getDataAreaId() + "',CustomerAccount='" + 
								data.getCustomerAccount() + "')";
					}
					D365Response response = sendData(marinaProxy, data, importLinks, apiUrl, patch, null);
					if (Objects.nonNull(response) && Objects.nonNull(response.getResponseJson())) {
						if (!patch) {
							// On create, the returned party number becomes both the link's
							// external key and the customer's external id.
							D365Contact contact = RestUtils.getObjectFromJson(response.getResponseJson(), D365Contact.class);
							importLinks.setExtKey(contact.getPartyNumber());
							importLinksEJB.updateImportLinksExtKey(importLinks.getIdImportLinks(), 
									importLinks.getExtKey(), ImportLinks.LinkStatusType.OK.getCode(), 
									importLinks.getDocumentNumber());
							if (StringUtils.isNotBlank(importLinks.getExtKey()) &&
									StringUtils.isBlank(kupci.getIdExternal())) {
								// The id is set on a freshly loaded entity, which is saved, and
								// also on the passed instance, so callers such as
								// sendInvoiceToD365 see it at once. The flush writes it before the
								// method returns.
								Kupci kupci1 = utilsEJB.findEntity(Kupci.class, idKupca);
								kupci1.setIdExternal(importLinks.getExtKey());
								kupci.setIdExternal(importLinks.getExtKey());
								utilsEJB.updateEntity(marinaProxy, kupci1);
								em.flush();
							}
						} else {
							// An update keeps the link's existing external key and refreshes its
							// date as well as its status.
							importLinksEJB.updateImportLinksExtKeyAndCreateDate(importLinks.getIdImportLinks(), 
									importLinks.getExtKey(), ImportLinks.LinkStatusType.OK.getCode(), 
									importLinks.getDocumentNumber());
						}
					} else {
						apiEJB.createApiAlarm(marinaProxy, null, importLinks.getIdImportLinks());						
					}
				} else {
					importLinksEJB.updateImportLinksExtKeyAndCreateDate(importLinks.getIdImportLinks(), 
							idKupca.toString(), ImportLinks.LinkStatusType.ERROR.getCode(), "Internal error: D365Contact data not created!");
					apiEJB.createApiAlarm(marinaProxy, importLinks, importLinks.getIdImportLinks());
				}
			} catch (Exception e) {
				e.printStackTrace();
				importLinksEJB.updateImportLinksExtKey(importLinks.getIdImportLinks(), idKupca.toString(), 
						ImportLinks.LinkStatusType.ERROR.getCode(), e.getMessage());
				apiEJB.createApiAlarm(marinaProxy, null, importLinks.getIdImportLinks());
			}
		} catch (IrmException e) {
			e.printStackTrace();			
		}
	}
	
	/**
	 * Builds the contact payload. Persons send first and last name, with the full name plus "
	 * person" as company name. Customers titled "CO" are sent as businesses, with only the surname
	 * as company name and no party type. City is the town, plus the state when one exists. The
	 * phone is the first present of telephone 1, telephone 2 and telex, each with its own label.
	 */
	private D365Contact getContact(VKupci kupec, Kupci kupci) {
		String lastName = kupci.getPriimek();
		String firstName = kupci.getIme();
		String companyName = kupci.getPriimekAndIme() + " " + "person";
		String middleName = null;
		String partyType = "Person";
		String addressCountryRegionId = kupci.getNdrzava();
		String addressLocationRoles = "Person";
		String addressDescription = "Address";
		if (StringUtils.emptyIfNull(kupci.getNtitle()).equals("CO")) {
			partyType = null;
			lastName = null;
			firstName = null;
			companyName = kupci.getPriimek();
			addressLocationRoles = "Business";
		}
		String city = Objects.isNull(kupci.getState()) ? StringUtils.emptyIfNull(kupci.getMesto()) :
			StringUtils.emptyIfNull(kupci.getMesto()) + " " + StringUtils.emptyIfNull(kupci.getState());
		String phone = kupci.getTelefon1();
		String phoneName = Objects.nonNull(phone) ? "Telephone" : null;
		if (Objects.isNull(phone) && Objects.nonNull(kupci.getTelefon2())) {
			phone = kupci.getTelefon2();
			phoneName = "Secondary Phone";
		}
		if (Objects.isNull(phone) && Objects.nonNull(kupci.getTelex())) {
			phone = kupci.getTelex();
			phoneName = "Mobile Phone";
		}
		D365Contact contact = new D365Contact(getDataAreaId(), kupci.getIntCode(), partyType, 
				firstName, middleName, lastName, companyName, addressCountryRegionId, 
				addressLocationRoles, addressDescription, null, city.trim(), kupci.getPosta(), 
				kupci.getNaslov(), phoneName, phone, "Cust Email", kupci.getEmail());
		contact.setDataAreaId(getDataAreaId());
		return contact;
	}
	
	@Override
	@Asynchronous
	public void sendVesselOnline(MarinaProxy marinaProxy, Long idPlovila) {
		Plovila plovilo = utilsEJB.findEntity(Plovila.class, idPlovila);
		sendVessel(marinaProxy, idPlovila, plovilo);
	}
	
	/**
	 * Sends a vessel once. It returns true when the link is already OK or has any other non-error
	 * status, and true after a successful send that stores the returned vessel id as external key.
	 * New and ERROR links are sent again; false means the vessel did not reach D365.
	 */
	private boolean sendVessel(MarinaProxy marinaProxy, Long idPlovila, Plovila plovilo) {
		if (Objects.isNull(idPlovila) || Objects.isNull(plovilo)) {
			return false;
		}
		ImportLinks importLinks = null;
		try {
			VPlovila vplovilo = utilsEJB.findEntity(VPlovila.class, idPlovila);
			if (Objects.isNull(vplovilo)) {
				importLinks = importLinksEJB.getOrInsertImportLinksRecord("PLOVILA", 
						idPlovila.toString(), idPlovila, null, ImportLinks.LinkDirectionType.OUTBOUND.getCode(), null);
				if (importLinks.getStatusType().isOk()) {
					return true;
				}
				importLinksEJB.updateImportLinksExtKey(importLinks.getIdImportLinks(), null, 
						ImportLinks.LinkStatusType.ERROR.getCode(), "Record not found!");
				return false;
			}
			importLinks = importLinksEJB.getOrInsertImportLinksRecord("PLOVILA", 
					idPlovila.toString(), idPlovila, null, ImportLinks.LinkDirectionType.OUTBOUND.getCode(), 
					vplovilo.getId().toString());			
			if (importLinks.getStatusType().isOk()) {
				return true;
			}
			if (!Objects.isNull(importLinks) && !StringUtils.isBlank(importLinks.getStatus()) &&
					!importLinks.getStatus().equals(ImportLinks.LinkStatusType.ERROR.getCode())) {
				return true;
			}
			try {
				String apiUrl = "data/VesselAttributes";
				D365Vessel data = getVessel(vplovilo, plovilo);
				if (Objects.isNull(data)) {
					importLinksEJB.updateImportLinksExtKey(importLinks.getIdImportLinks(), 
							idPlovila.toString(), ImportLinks.LinkStatusType.ERROR.getCode(), 
							"Internal error: D365Vessel data not created!");
					apiEJB.createApiAlarm(marinaProxy, null, importLinks.getIdImportLinks());
					return false;
				}
				D365Response response = sendData(marinaProxy, data, importLinks, apiUrl, false, null);
				if (Objects.nonNull(response) && Objects.nonNull(response.getResponseJson())) {
					D365Vessel vessel = RestUtils.getObjectFromJson(response.getResponseJson(), D365Vessel.class);
						importLinks.setExtKey(vessel.getVesselId());
						importLinksEJB.updateImportLinksExtKey(importLinks.getIdImportLinks(), 
								importLinks.getExtKey(), ImportLinks.LinkStatusType.OK.getCode(), 
								importLinks.getDocumentNumber());
						return true;
				} else {
					apiEJB.createApiAlarm(marinaProxy, null, importLinks.getIdImportLinks());						
					return false;
				}
			} catch (Exception e) {
				e.printStackTrace();
				importLinksEJB.updateImportLinksExtKey(importLinks.getIdImportLinks(), idPlovila.toString(), 
						ImportLinks.LinkStatusType.ERROR.getCode(), e.getMessage());
				apiEJB.createApiAlarm(marinaProxy, null, importLinks.getIdImportLinks());
				return false;
			}
		} catch (IrmException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * The vessel's id is the key, and the fixed values "FISHING" and "No" fill fields with no
	 * local source. Width, length, name, flag, registration, gross tonnage and draft come from the
	 * vessel.
	 */
	private D365Vessel getVessel(VPlovila vplovilo, Plovila plovilo) {
		D365Vessel vessel = new D365Vessel(getDataAreaId(), plovilo.getId_2().toString(), "FISHING", 
				plovilo.getSirina(), plovilo.getDolzina(),
				plovilo.getIme(), plovilo.getNzastava(), "No", null, null, plovilo.getRegistrskaN(), 
				null, plovilo.getBrutoTeza(), null, plovilo.getGrez());
		return vessel;
	}
	
	/* D365 takes the movement of a vessel only once it holds the vessel itself. */
	@Override
	@Asynchronous
	public void sendMovementOnline(MarinaProxy marinaProxy, Long id, Long idPlovila) {
		Plovila plovilo = utilsEJB.findEntity(Plovila.class, idPlovila);
		if (sendVessel(marinaProxy, idPlovila, plovilo)) {
			sendMovement(marinaProxy, id, plovilo);
		}
	}
	
	/**
	 * Sends a movement once, with the same repeat rules as sendVessel, on the DOGODKI link; the
	 * returned movement id becomes the link's external key.
	 */
	private boolean sendMovement(MarinaProxy marinaProxy, Long idDogodki, Plovila plovilo) {
		if (Objects.isNull(idDogodki)) {
			return false;
		}
		ImportLinks importLinks = null;
		try {
			Dogodki dogodki = utilsEJB.findEntity(Dogodki.class, idDogodki);
			importLinks = importLinksEJB.getOrInsertImportLinksRecord("DOGODKI", 
					idDogodki.toString(), idDogodki, null, ImportLinks.LinkDirectionType.OUTBOUND.getCode(), null);
			if (importLinks.getStatusType().isOk()) {
				return true;
			}
			if (Objects.isNull(dogodki)) {
				importLinksEJB.updateImportLinksExtKey(importLinks.getIdImportLinks(), null, 
						ImportLinks.LinkStatusType.ERROR.getCode(), "Record not found!");
				return false;
			}
			if (!StringUtils.isBlank(importLinks.getStatus()) &&
					!importLinks.getStatus().equals(ImportLinks.LinkStatusType.ERROR.getCode())) {
				return true;
			}
			try {
				Kupci kupec = Objects.isNull(dogodki.getIdLastnika()) ? null : utilsEJB.findEntity(Kupci.class, dogodki.getIdLastnika());
				D365Movement data = new D365Movement(getDataAreaId(), idDogodki.toString(), plovilo.getId_2().toString(),
						Objects.isNull(kupec) ? null : kupec.getIntCode(), dogodki.getVrsta(), dogodki.getDatumZacetka());
				D365Response response = sendData(marinaProxy, data, importLinks, "data/VesselMovements", false, null);
				if (Objects.nonNull(response) && Objects.nonNull(response.getResponseJson())) {
					D365Movement movement = RestUtils.getObjectFromJson(response.getResponseJson(), D365Movement.class);
					importLinks.setExtKey(Objects.isNull(movement) ? null : movement.getMovementId());
					importLinksEJB.updateImportLinksExtKey(importLinks.getIdImportLinks(), 
							importLinks.getExtKey(), ImportLinks.LinkStatusType.OK.getCode(), 
							importLinks.getDocumentNumber());
					return true;
				}
				apiEJB.createApiAlarm(marinaProxy, null, importLinks.getIdImportLinks());
				return false;
			} catch (Exception e) {
				e.printStackTrace();
				importLinksEJB.updateImportLinksExtKey(importLinks.getIdImportLinks(), idDogodki.toString(), 
						ImportLinks.LinkStatusType.ERROR.getCode(), e.getMessage());
				apiEJB.createApiAlarm(marinaProxy, null, importLinks.getIdImportLinks());
				return false;
			}
		} catch (IrmException e) {
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Reads posted customer payment journal headers of journal "FO>MM" in the configured data
	 * area, through an OData $filter encoded as UTF-8. With API_DATE_FROM set to n greater than 0,
	 * only headers posted on or after today minus n days are requested; for example, 7 reaches
	 * back one week. Errors come back as text prefixed "Error: ".
	 */
	public String getPaymentsHeaderJsonFromD365(MarinaProxy marinaProxy, String apiUrl) {
		Logger.log("getPaymentsFromD365");
		String url = null;
		if (StringUtils.isBlank(getServerUrl())) {
			return "Error: D365 server url is missing!";
		} else {
			url = getServerUrl() + "/" + apiUrl;
		}
		String getQuery = null;
		getQuery = "dataAreaId eq '" + getDataAreaId() + "' and JournalName eq 'FO>MM' and IsPosted eq Microsoft.Dynamics.DataEntities.NoYes'Yes'";
		Integer apiDateFrom = settingsEJB.getMarinaMarinaIntegerSetting(SNastavitveNaziv.API_DATE_FROM);
		if (apiDateFrom > 0) {
			LocalDate apiDate = LocalDate.now().minusDays(apiDateFrom);
			getQuery += "and FUS_PostedDateTime ge " + apiDate.atStartOfDay()
					.format(DateTimeFormatter.ISO_LOCAL_DATE);
		}
		
		try {
			url += "?$filter=" + URLEncoder.encode(getQuery, "UTF-8"); 
			Logger.log(url);
			FileUtils.writeStringToFile(url, "D365ApiRequest.json", ConfigUtils.getDeploymentsPath());
			String token = getAccessToken();
			if (Objects.isNull(token)) {
				throw new IrmException("Error: access token not found!");
			}
			String jsonResponse = RestUtils.getUrlWithBearerSecurity(url, token, null);
			Logger.log(jsonResponse);
			FileUtils.writeStringToFile(jsonResponse, "D365ApiResponse.json", ConfigUtils.getDeploymentsPath());
			return jsonResponse;
		} catch (Exception e) {
			Logger.log(e.getMessage());
			e.printStackTrace();
			return "Error: " + e.getMessage();
		}
	}
	
	/**
	 * Reads the journal lines of one batch number. Errors follow the same "Error: " text
	 * convention.
	 */
	public String getPaymentsJsonFromD365(MarinaProxy marinaProxy, 
			String apiUrl, String journalBatchNumber) {
		Logger.log("getPaymentsFromD365");
		String url = null;
		if (StringUtils.isBlank(getServerUrl())) {
			return "Error: D365 server url is missing!";
		} else {
			url = getServerUrl() + "/" + apiUrl;
		}
		String getQuery = null;
		getQuery = "dataAreaId eq '" + getDataAreaId() + "' and JournalBatchNumber eq '" + journalBatchNumber + "'";
		try {
			url += "?$filter=" + URLEncoder.encode(getQuery, "UTF-8"); 
			String token = getAccessToken();
			if (Objects.isNull(token)) {
				throw new IrmException("Error: access token not found!");
			}
			Logger.log(url);
			FileUtils.writeStringToFile(url, "D365ApiPaymentsListRequest.json", ConfigUtils.getDeploymentsPath());
			
			String jsonResponse = RestUtils.getUrlWithBearerSecurity(url, token, null);
			Logger.log(jsonResponse);
			FileUtils.writeStringToFile(jsonResponse, "D365ApiPaymentsListResponse.json", ConfigUtils.getDeploymentsPath());
			return jsonResponse;
		} catch (Exception e) {
			Logger.log(e.getMessage());
			e.printStackTrace();
			return "Error: " + e.getMessage();
		}
	}
	
	@Override
	@Asynchronous
	public void getPaymentsFromD365(MarinaProxy marinaProxy) {
		getPaymentsPrepaymentsAndOverpaymentsFromD365(marinaProxy, "data/CustomerPaymentJournalHeaders");
	}

	private void getPaymentsPrepaymentsAndOverpaymentsFromD365(MarinaProxy marinaProxy, 
			String apiUrl) {
		String paymentHeadersJson = getPaymentsHeaderJsonFromD365(marinaProxy, apiUrl);
		try {
			FileUtils.writeStringToFile(paymentHeadersJson, 
					"D365ApiPaymentHeadersResponse.json", ConfigUtils.getDeploymentsPath());
		} catch (Exception e) {
			Logger.log(e.getMessage());
		}
		// An error text is only logged as severe here. Parsing it then fails, which the catch
		// below logs, so nothing is imported from that call.
		if (paymentHeadersJson.startsWith("Error")) {
			java.util.logging.Logger.getLogger(getClass().getName()).log(Level.SEVERE, 
					"Error, getting payment headers from D365Api: " + paymentHeadersJson);
		}
		try {
			D365PaymentsHeaderResponse paymentHeaders = 
					RestUtils.getObjectFromJson(paymentHeadersJson, D365PaymentsHeaderResponse.class);
			if (Objects.nonNull(paymentHeaders)) {
				List<D365PaymentsHeader> paymentHeadersList = paymentHeaders.getValue();
				if (Utils.isNotNullOrEmpty(paymentHeadersList)) {
					for (D365PaymentsHeader paymentHeader : paymentHeadersList) {
						getPaymentsFromD365(marinaProxy, paymentHeader.getJournalBatchNumber());
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.log(e.getMessage());
		}
	}
	
	/**
	 * Imports the lines of one batch. Lines without a transaction date, or dated before the
	 * API_DATE cut-off, are skipped.
	 */
	private void getPaymentsFromD365(MarinaProxy marinaProxy, String journalBatchNumber) {
		String paymentsJson = getPaymentsJsonFromD365(marinaProxy, 
				"data/CustomerPaymentJournalLines", journalBatchNumber);
		try {
			FileUtils.writeStringToFile(paymentsJson, "D365ApiPaymentsResponse.json", ConfigUtils.getDeploymentsPath());
		} catch (Exception e) {
			Logger.log(e.getMessage());
		}
		if (paymentsJson.startsWith("Error")) {
			java.util.logging.Logger.getLogger(getClass().getName()).log(Level.SEVERE, "Error, getting payments from D365Api: " + paymentsJson);
		}
		try {
			D365PaymentsResponse payments = RestUtils.getObjectFromJson(paymentsJson, D365PaymentsResponse.class);
			if (Objects.nonNull(payments) && Utils.isNotNullOrEmpty(payments.getValue())) {
				for (D365Payment payment : payments.getValue()) {
					if (Objects.nonNull(payment.getTransactionDate()) &&
							isTransactionDateValid(payment.getTransactionDate().toLocalDate())) {
						// Called through the business proxy, so each payment is saved in its own
						// new transaction. A failing payment rolls back alone and the loop goes
						// on.
						Long idImportLinks = context.getBusinessObject(D365ApiEJBLocal.class).savePaymentTransaction(marinaProxy, payment, paymentsJson);
						if (Objects.nonNull(idImportLinks)) {
							Logger.log(idImportLinks.toString());
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.log(e.getMessage());
		}
	}
	
	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
	public Long savePaymentTransaction(MarinaProxy marinaProxy, D365Payment payment, String paymentJson) {
		Long idImportLinks = null;
		String entryNo = getPaymentId(payment);
		String entryLog = "savePaymentTransaction " + entryNo + ": ";
		Logger.log(entryLog + "Payment entry " + entryNo);
		Saldkont paymentSaldkont = null;
		try {
			ImportLinks importLinks = importLinksEJB.getOrInsertImportLinksRecordByExtKey(
					ImportLinks.LinkTableType.SALDKONT.getCode(), 
					entryNo, getPaymentId(payment), null, ImportLinks.LinkDirectionType.INBOUND.getCode());				
			if (Objects.nonNull(importLinks) && Objects.nonNull(importLinks.getCount()) && importLinks.getCount() > 50) {
				Logger.log(entryNo + " retrycount exceeded 50 atempts.");
				return 0L;
			}
			// An internal key other than "0" means an earlier attempt already created a saldkont.
			// That saldkont is loaded and updated instead of creating a second one.
			if (Objects.nonNull(importLinks) && !importLinks.getIntKey().equals("0")) {
				paymentSaldkont = utilsEJB.findEntity(Saldkont.class, importLinks.getIntId());
				Logger.log(entryLog + "Found payment " + paymentSaldkont.getIdSaldkont());
			}
			if (!shouldPaymentBeTransfered(payment, paymentSaldkont)) {
				Logger.log(entryNo + " shouldPaymentBeTransfered control was unsuccessful.");
				return null;
			}		
			if (Objects.nonNull(importLinks) && importLinks.getStatusType().isOk()) {
				return importLinks.getIntId();
			}
			if (!Objects.isNull(importLinks) && !StringUtils.isBlank(importLinks.getStatus()) &&
					!importLinks.getStatusType().isNotOk()) {
				return Objects.isNull(importLinks) ? 0L : importLinks.getIdImportLinks();
			}
			// From here on the link id is known, so the outer catch can record failures on the
			// link.
			idImportLinks = importLinks.getIdImportLinks();
			Logger.log(entryLog + " idImportLinks " + idImportLinks);
			// Before the attempt, the link stores the transaction type, marked invoice and date as
			// its description, together with the raw JSON.
			importLinksEJB.updateImportLinksDescription(idImportLinks, null, 
					getPaymentDescription(marinaProxy, payment), paymentJson);			
			try {
				D365Contact contact = getContactFromPayment(payment);
				if (Objects.isNull(contact)) {
					String json = RestUtils.getPrettyJsonFromObject(payment);
					importLinksEJB.updateImportLinksDescription(importLinks.getIdImportLinks(), 
							ImportLinks.LinkStatusType.ERROR.getCode(), entryNo + ": contact data not found!", json);
					apiEJB.createApiAlarm(marinaProxy, null, importLinks.getIdImportLinks());
				}
				// Created or updated through the business proxy in a separate new transaction, so
				// the saldkont commits independently of this method.
				paymentSaldkont = context.getBusinessObject(D365ApiEJBLocal.class).genSaldkontFromPaymentTransaction(
						marinaProxy, paymentSaldkont, payment, contact);				
				if (Objects.nonNull(paymentSaldkont)) {
					importLinksEJB.updateImportLinksIntKey(importLinks.getIdImportLinks(), 
							paymentSaldkont.getIdSaldkont().toString(),
							paymentSaldkont.getIdSaldkont(), 
							ImportLinks.LinkStatusType.OK.getCode(), 
							getPaymentDescription(marinaProxy, payment));
					Logger.log(entryLog + "genSaldkontFromD365PaymentTransaction ok " 
							+ paymentSaldkont.getIdSaldkont()); 
				} else {
					apiEJB.createApiAlarm(marinaProxy, null, importLinks.getIdImportLinks());
				}
				return Objects.isNull(importLinks) ? null : importLinks.getIdImportLinks();
			} catch (IrmException e) {
				e.printStackTrace();
				importLinksEJB.updateImportLinksDescription(importLinks.getIdImportLinks(), 
						ImportLinks.LinkStatusType.ERROR.getCode(), e.getMessage(), paymentJson);
				apiEJB.createApiAlarm(marinaProxy, null, importLinks.getIdImportLinks());
				return null;
			} catch (Exception e) {
				e.printStackTrace();
				Logger.log("d365exception " + e.getMessage());
				importLinksEJB.updateImportLinksDescription(importLinks.getIdImportLinks(), 
						ImportLinks.LinkStatusType.ERROR.getCode(), "savePaymentTransaction1=" + e.getMessage(), paymentJson);
				apiEJB.createApiAlarm(marinaProxy, null, importLinks.getIdImportLinks());
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.log("d365exception " + e.getMessage());
			if (Objects.nonNull(idImportLinks)) {
				importLinksEJB.updateImportLinksDescription(idImportLinks, 
						ImportLinks.LinkStatusType.ERROR.getCode(), "savePaymentTransaction2=" + e.getMessage(), paymentJson);
				apiEJB.createApiAlarm(marinaProxy, null, idImportLinks);
			}
			return null;
		}
	}
	
	/**
	 * Accepts every payment. It is consulted before any status check, so a rule placed here would
	 * also stop already-linked payments.
	 */
	private boolean shouldPaymentBeTransfered(D365Payment payment, Saldkont saldkont) {
		return true;
	}

	/**
	 * Description is "type,marked invoice,date", with missing parts empty. The transaction date
	 * must be present; getPaymentsFromD365 only passes dated payments.
	 */
	private String getPaymentDescription(MarinaProxy marinaProxy, D365Payment payment) {
		return StringUtils.emptyIfNull(payment.getBankTransactionType()) + "," +
				StringUtils.emptyIfNull(payment.getMarkedInvoice()) + "," +
				FormatUtils.formatLocalDateWithShortStyleByLocale(payment.getTransactionDate().toLocalDate(), 
						marinaProxy.getLocale());
	}
	
	/**
	 * The contact carries only the customer account, taken from the payment's account display
	 * value. It is null when that value is missing.
	 */
	private D365Contact getContactFromPayment(D365Payment payment) {
		if (Objects.nonNull(payment) && Objects.nonNull(payment.getAccountDisplayValue())) {
			D365Contact contact = new D365Contact();
			contact.setCustomerAccount(payment.getAccountDisplayValue());
			return contact;
		}
		return null;
	}

	private String getPaymentId(D365Payment payment) {
		String id = null;
		if (Objects.nonNull(payment) && Objects.nonNull(payment.getVoucher())) {
			return payment.getVoucher(); 
		}
		if (Objects.nonNull(payment)) {
			if (Objects.nonNull(payment.getJournalBatchNumber())) {
				id = payment.getJournalBatchNumber();
			}
			if (Objects.nonNull(payment.getLineNumber())) {
				id += "_" + payment.getLineNumber();
			}
		}
		return id;
	}

	/**
	 * Reference is the transaction text when present, otherwise the payment id.
	 */
	private String getPaymentReference(D365Payment payment) {
		if (Objects.nonNull(payment) && Objects.nonNull(payment.getTransactionText())) {
			return payment.getTransactionText();
		}
		return getPaymentId(payment);
	}
	
	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
	public Saldkont genSaldkontFromPaymentTransaction(MarinaProxy marinaProxy, Saldkont saldkont, D365Payment payment, 
			D365Contact contact) throws IrmException {
		Nncard nncard = getNCardsFromPaymentType(payment);
		Kupci kupec = getKupecFromCustomerCode(contact.getCustomerAccount(), contact.getCustomerAccount());
		if (Objects.isNull(kupec)) {
			throw new IrmException("Customer " + contact.getCustomerAccount() + " not found!");
		}
		if (Objects.isNull(saldkont)) {
			saldkont = QueryUtils.getFirstResultOrNull(em.createNamedQuery("Saldoknt.getPaymentByNRacunaAndKupecAndVrsta", Saldkont.class)
					.setParameter("idKupca", kupec.getId_2())
					.setParameter("datum", DateUtils.convertLocalDateTimeToDate(payment.getTransactionDate()))
					.setParameter("nRacuna", getPaymentId(payment))
					.setParameter("vrstaRacuna", getVrstaRacunaFromNncard(nncard)));
		}
		if (Objects.isNull(saldkont)) {
			saldkont = createSaldkontFromPaymentTransaction(marinaProxy, payment, kupec, nncard);
		} else {
			saldkont = updateSaldkontFromPaymentTransaction(marinaProxy, payment, saldkont, kupec, nncard);
		}
		return saldkont;
	}
	
	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
	public void updateSaldkontLocationId(MarinaProxy marinaProxy, Long idSaldkont, Long locationId) throws IrmException {
		Saldkont saldkont = utilsEJB.findEntity(Saldkont.class, idSaldkont);
		if (Objects.nonNull(saldkont) && Objects.nonNull(locationId)) {
			saldkont.setNnlocationId(locationId);
			utilsEJB.updateEntity(marinaProxy, saldkont);
		}
	}
	
	/**
	 * Creates an issued payment saldkont from the credit amount. The amount, amount due and
	 * equivalent all hold that amount, the rates are 1, the currency is the home currency, the
	 * number is the payment id and the reference is its text. Location is the first active one,
	 * and the company is that location's firm.
	 */
	private Saldkont createSaldkontFromPaymentTransaction(MarinaProxy marinaProxy, D365Payment payment, 
			Kupci kupec, Nncard nncard) throws IrmException {
		BigDecimal amount = getPaymentAmountFromD365Payment(payment);
		if (NumberUtils.isEmptyOrZero(amount)) {
			throw new IrmException("Payment amount is 0!");
		}
		Saldkont saldkont = new Saldkont(null, null, null, null, null, kupec.getId_2(), null, null, null, 
				DateUtils.convertLocalDateTimeToDate(payment.getTransactionDate()), new Date(), 
    			DateUtils.convertLocalDateTimeToDate(payment.getTransactionDate()), 
    			DateUtils.convertLocalDateTimeToDate(payment.getTransactionDate()), new Date(), 
    			null, null, null, null, null, null, null, null, BigDecimal.ZERO,
   				null, BigDecimal.ZERO, amount, null, null, null, BigDecimal.ONE, BigDecimal.ONE, 
   				BigDecimal.ONE, null, amount, amount, null, null, "N", null, null, null, null, getPaymentId(payment), 
   				null, null, null, null, null, SdkRnPlType.PAYMENT.getCode(), SdkRnTipType.ISSUED.getCode(), null, null, marinaProxy.getUser(),
   				marinaProxy.getUser(), settingsEJB.getHomeCurrency(false), settingsEJB.getHomeCurrency(false),
   				getVrstaRacunaFromNncard(nncard), "0", null, null, null, getPaymentReference(payment), null, null, null,
   				null, null, getLocation(), getFirma(getLocation()), null, null, null, null, null, null, null, 
   				null, null, null, null, null, null, null, null, null, null);
		// The insert comes first so the saldkont id exists when the exchange record refers to it.
		utilsEJB.insertEntity(marinaProxy, saldkont);
		if (isCreateExchangeRecord(nncard)) {
			createExchangeFromPaymentTransaction(marinaProxy, payment, saldkont, nncard);
		}
		saldkontEJB.makeSaldkontActionAfterSaldkontCreate(marinaProxy, saldkont);
		return saldkont;
	}
	
	/**
	 * Overwrites customer, amounts, number, reference and type on the existing saldkont. The
	 * exchange record follows the card: for register-applicable cards it is created or synced;
	 * otherwise any existing one is deleted, its money row first.
	 */
	private Saldkont updateSaldkontFromPaymentTransaction(MarinaProxy marinaProxy, D365Payment payment,
			Saldkont saldkont, Kupci kupec, Nncard nncard) throws IrmException {
		BigDecimal amount = getPaymentAmountFromD365Payment(payment);
		if (NumberUtils.isEmptyOrZero(amount)) {
			throw new IrmException("Payment amount is 0!");
		}
		saldkont.setIdKupca(kupec.getId_2());
		saldkont.setZnesek(amount);
		saldkont.setZaPlacilo(amount);
		saldkont.setProtivrednost(amount);
		saldkont.setNRacuna(getPaymentId(payment));
		saldkont.setnListine(getPaymentReference(payment));
		saldkont.setVrstaRacuna(getVrstaRacunaFromNncard(nncard));
		em.merge(saldkont);
		Exchange exchange;
		if (isCreateExchangeRecord(nncard)) {
			exchange = exchangeEJB.getFirstExchangeByIdSaldkont(saldkont.getIdSaldkont());
			if (Objects.isNull(exchange)) {
				exchange = createExchangeFromPaymentTransaction(marinaProxy, payment, saldkont, nncard);
			} else {
				updateExchangeFromPaymentTransaction(marinaProxy, payment, saldkont, nncard, exchange);
			}
		} else {
			exchange = exchangeEJB.getFirstExchangeByIdSaldkont(saldkont.getIdSaldkont());
			if (Objects.nonNull(exchange)) {
				Money money = moneyEJB.getFirstMoneyByIdMenjave(exchange.getId());
				if (Objects.nonNull(money)) {
					utilsEJB.deleteEntity(marinaProxy, money);
				}				
				utilsEJB.deleteEntity(marinaProxy, exchange);
			}
		}
		return saldkont;
	}

	/**
	 * Only the credit amount counts. Null reads as zero, so both callers reject it as a zero
	 * payment.
	 */
	private BigDecimal getPaymentAmountFromD365Payment(D365Payment payment) {
		BigDecimal amount = NumberUtils.zeroIfNull(payment.getCreditAmount()); 
		return amount;
	}

	/**
	 * Creates the exchange record with a single money row: row 1, home currency, domestic
	 * register, rate 1, and the credit amount in every amount and balance field. It then links the
	 * saldkont to the exchange and flushes so the link is written at once.
	 */
	private Exchange createExchangeFromPaymentTransaction(MarinaProxy marinaProxy,
			D365Payment payment, Saldkont saldkont, Nncard nncard) {
		Exchange exchange = exchangeEJB.insertExchange(marinaProxy, 
				saldkont.getIdSaldkont(), saldkont.getIdKupca(), saldkont.getDatum(), 
				saldkont.getNRacuna(), saldkont.getZaPlacilo());
		moneyEJB.insertMoney(marinaProxy, exchange.getId(), Long.valueOf(1), nncard.getVrstaDenarja(),
				nncard.getIdCards(), null, settingsEJB.getHomeCurrency(false),
				Money.CashRegisterType.DOMESTIC.getCode(), BigDecimal.ONE, payment.getCreditAmount(),
				payment.getCreditAmount(), payment.getCreditAmount(), payment.getCreditAmount(), 
				BigDecimal.ZERO, BigDecimal.ZERO, null);
		saldkont.setIdExchange(exchange.getId());
		em.merge(saldkont);
		em.flush();
		return exchange;
	}
	
	/**
	 * Copies customer, date, number and amount due from the saldkont. The first money row is then
	 * updated from the card and credit amount, or created when missing.
	 */
	private void updateExchangeFromPaymentTransaction(MarinaProxy marinaProxy,
			D365Payment payment, Saldkont saldkont, Nncard nncard, Exchange exchange) {
		exchange.setIdKupca(saldkont.getIdKupca());
		exchange.setDatum(saldkont.getDatum());
		exchange.setNRacuna(saldkont.getNRacuna());
		exchange.setZaPlacilo(saldkont.getZaPlacilo());
		exchangeEJB.updateExchange(marinaProxy, exchange);
		Money money = moneyEJB.getFirstMoneyByIdMenjave(exchange.getId());
		if (Objects.isNull(money)) {
			moneyEJB.insertMoney(marinaProxy, exchange.getId(), Long.valueOf(1), nncard.getVrstaDenarja(),
					nncard.getIdCards(), null, settingsEJB.getHomeCurrency(false),
					Money.CashRegisterType.DOMESTIC.getCode(), BigDecimal.ONE, payment.getCreditAmount(),
					payment.getCreditAmount(), payment.getCreditAmount(), payment.getCreditAmount(), 
					BigDecimal.ZERO, BigDecimal.ZERO, null);				
		} else {
			money.setIdCards(nncard.getIdCards());
			money.setIdTipTrans(nncard.getVrstaDenarja());
			money.setNvaluta(settingsEJB.getHomeCurrency(false));
			money.setZnesek(payment.getCreditAmount());
			money.setZnesekSit(payment.getCreditAmount());
			money.setStanje(payment.getCreditAmount());
			money.setStanjeVal(payment.getCreditAmount());
			moneyEJB.updateMoney(marinaProxy, money);
		}
	}	
	
	/**
	 * Returns the first card type whose external description equals the bank transaction type. It
	 * is null when the payment has no type or nothing matches.
	 */
	private Nncard getNCardsFromPaymentType(D365Payment payment) {
		if (Objects.isNull(payment.getBankTransactionType())) {
			return null;
		}
		Nncard nncard = QueryUtils.getFirstResultOrNull(em.createNamedQuery("Nncard.getAllByExternalDescription", Nncard.class)
					.setParameter("extDescription", payment.getBankTransactionType()));
		return nncard;
	}

	/**
	 * Only register-applicable cards get an exchange record; with no card there is none.
	 */
	private boolean isCreateExchangeRecord(Nncard nncard) {
		if (Objects.nonNull(nncard)) {
			return nncard.isApplicableForRegister();
		}
		return false;
	}

	/**
	 * Chooses the document type by card: the card's own saldkont type when it generates records,
	 * transfer for account transfers, payment for register cards, and transfer for any other card
	 * or no card. The checks run in that order, so the first that holds wins.
	 */
	private String getVrstaRacunaFromNncard(Nncard nncard) {
		if (Objects.nonNull(nncard)) {
			if (nncard.isGenerateRecord()) {
				return nncard.getSaldkont();
			}
			if (nncard.isAccountTransfer()) {
				return Nknjizba.NknjizbaType.TRANSFER.getCode();
			}
			if (nncard.isApplicableForRegister()) {
				return Nknjizba.NknjizbaType.PAYMENT.getCode();
			}
			return Nknjizba.NknjizbaType.TRANSFER.getCode();
		}
		return Nknjizba.NknjizbaType.TRANSFER.getCode();
	}
	
	/**
	 * Finds the customer by external id, then by int code, and throws IrmException when neither
	 * matches. genSaldkontFromPaymentTransaction passes the same account for both arguments.
	 */
	public Kupci getKupecFromCustomerCode(String customer, String intCode) throws IrmException {
		Kupci kupec = QueryUtils.getSingleResultOrNull(
				em.createNamedQuery("Kupci.getByIdExternal", Kupci.class)
				.setParameter("idExternal", customer));
		if (Objects.nonNull(kupec)) {
			return kupec;
		}
		if (Objects.nonNull(intCode)) {
			Kupci kupec1 = QueryUtils.getSingleResultOrNull(
					em.createNamedQuery("Kupci.getByIntCode", Kupci.class)
					.setParameter("intCode", intCode));
			if (Objects.nonNull(kupec1)) {
				return kupec1;
			}
		}
		throw new IrmException("Customer " + intCode + " id: " + customer + " not found!");
	}
	
	/**
	 * Id of the first active location, or 1 when there is none.
	 */
	public Long getLocation() {
		Nnlocation location = QueryUtils.getFirstResultOrNull(
				em.createNamedQuery("Nnlocation.getAllActive", Nnlocation.class));
		if (Objects.nonNull(location)) {
			return location.getId_2();
		}
		return 1L;
	}
	
	/**
	 * Firm of the given location, reading a null id as 1. It also returns 1 when the location is
	 * missing.
	 */
	public Long getFirma(Long idLocation) {
		if (Objects.isNull(idLocation)) {
			idLocation = 1L;
		}
		Nnlocation location = utilsEJB.findEntity(Nnlocation.class, idLocation);
		if (Objects.nonNull(location)) {
			return location.getNnfirmaId();
		}
		return 1L;
	}
	
	@Override
	@Asynchronous
	public void sendMeterReadingOnline(MarinaProxy marinaProxy, Long idStoritve) {
		MStoritve mstoritve = utilsEJB.findEntity(MStoritve.class, idStoritve);
		sendMeterReading(marinaProxy, idStoritve, mstoritve);
	}
	
	/**
	 * Sends a reading once, with the same repeat rules as sendVessel. Unlike the other sends, it
	 * raises no alarm when no payload can be built or no response arrives; only exceptions raise
	 * one.
	 */
	private boolean sendMeterReading(MarinaProxy marinaProxy, Long idStoritve, MStoritve mstoritve) {
		if (Objects.isNull(idStoritve) || Objects.isNull(mstoritve)) {
			return false;
		}
		ImportLinks importLinks = null;
		try {
			VStoritve vstoritve = utilsEJB.findEntity(VStoritve.class, idStoritve);
			if (Objects.isNull(vstoritve)) {
				importLinks = importLinksEJB.getOrInsertImportLinksRecord("M_STORITVE", 
						idStoritve.toString(), idStoritve, null, ImportLinks.LinkDirectionType.OUTBOUND.getCode(), null);
				if (importLinks.getStatusType().isOk()) {
					return true;
				}
				importLinksEJB.updateImportLinksExtKey(importLinks.getIdImportLinks(), null, 
						ImportLinks.LinkStatusType.ERROR.getCode(), "Record not found!");
				return false;
			}
			importLinks = importLinksEJB.getOrInsertImportLinksRecord("M_STORITVE", 
					idStoritve.toString(), idStoritve, null, ImportLinks.LinkDirectionType.OUTBOUND.getCode(), 
					vstoritve.getIdStoritve().toString());			
			if (importLinks.getStatusType().isOk()) {
				return true;
			}
			if (!Objects.isNull(importLinks) && !StringUtils.isBlank(importLinks.getStatus()) &&
					!importLinks.getStatus().equals(ImportLinks.LinkStatusType.ERROR.getCode())) {
				return true;
			}
			try {
				String apiUrl = "data/MeterReadingDatas";
				D365MeterReading data = getMeterReading(idStoritve, mstoritve);
				if (Objects.isNull(data)) {
					importLinksEJB.updateImportLinksExtKey(importLinks.getIdImportLinks(), 
							idStoritve.toString(), ImportLinks.LinkStatusType.ERROR.getCode(), 
							"Internal error: D365MeterReading data not created!");
					return false;
				}
				D365Response response = sendData(marinaProxy, data, importLinks, apiUrl, false, null);
				if (Objects.nonNull(response) && Objects.nonNull(response.getResponseJson())) {
					@SuppressWarnings("unused")
					D365MeterReading reading = RestUtils.getObjectFromJson(response.getResponseJson(), 
							D365MeterReading.class);
						// The link's external key stays as it was; only the status becomes OK.
						importLinksEJB.updateImportLinksExtKey(importLinks.getIdImportLinks(), 
								importLinks.getExtKey(), ImportLinks.LinkStatusType.OK.getCode(), 
								importLinks.getDocumentNumber());
						return true;
				} else {
					return false;
				}
			} catch (Exception e) {
				e.printStackTrace();
				importLinksEJB.updateImportLinksExtKey(importLinks.getIdImportLinks(), 
						idStoritve.toString(), ImportLinks.LinkStatusType.ERROR.getCode(), e.getMessage());
				apiEJB.createApiAlarm(marinaProxy, null, importLinks.getIdImportLinks());
				return false;
			}
		} catch (IrmException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Builds the reading from the service and its connections, and returns null when there are no
	 * connections. The service end date is both the read date and the last date, the start date is
	 * the connection date, and the service quantity is the net usage. Fixed values fill the fields
	 * with no local source.
	 */
	private D365MeterReading getMeterReading(Long idStoritve, MStoritve mstoritve) {
		Kupci kupec = utilsEJB.findEntity(Kupci.class, mstoritve.getIdLastnika());
		List<Priklj> prikljList = em.createNamedQuery("Priklj.getAllByIdStoritve", Priklj.class)
			.setParameter("idStoritv", idStoritve).getResultList(); 
		if (Utils.isNullOrEmpty(prikljList)) {
			return null;
		}
		String meterId = null;
		String contractId = "";
		LocalDateTime readDate = DateUtils.convertDateToLocalDateTime(mstoritve.getDatumDo());
		String tariff = "";
		Integer numberOfDays = 0;
		BigDecimal lastReading = BigDecimal.ZERO;
		BigDecimal calcNetUsage = mstoritve.getKolicina();
		BigDecimal netUsage = mstoritve.getKolicina();
		LocalDateTime connectionDate = DateUtils.convertDateToLocalDateTime(mstoritve.getDatumOd());
		String siteRef = "";
		String salesId = "";
		BigDecimal previousReading = BigDecimal.ZERO;
		String meterLocation = "2530";
		BigDecimal currentReading = BigDecimal.ZERO;
		LocalDateTime lastDate = DateUtils.convertDateToLocalDateTime(mstoritve.getDatumDo());
		String remarks = "";
		// The last connection gives the final readings, the first non-zero start reading is the previous one
		for (Priklj priklj : prikljList) {
			lastReading = priklj.getKoncnoStanje();
			currentReading = priklj.getKoncnoStanje();
			if (previousReading.equals(BigDecimal.ZERO)) {
				previousReading = priklj.getZacetnoStanje();
			}
		}
		
		D365MeterReading reading = new D365MeterReading(getDataAreaId(), meterId, kupec.getIntCode(),
				contractId, readDate, tariff, "No", numberOfDays, lastReading, calcNetUsage,
				"No", netUsage, connectionDate, siteRef, salesId, previousReading, "No",
				"Unprocessed", meterLocation, currentReading, "Usage", lastDate, remarks);
		return reading;
	}
}
