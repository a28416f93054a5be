/*
 * Receives HTTP POST calls under marina/ and passes each one to the application's session beans.
 * The main channel is a JSON command call, where callCommand maps a command string to one bean
 * call. The other endpoints are payment provider webhooks and notification uploads, a form post
 * for questionnaires, and a tag-movement channel. The command and webhook endpoints answer 200
 * with OK or a BaseResponse JSON body even when handling fails, and they log the failure instead.
 * Merchant Warrior BPAY and EFT uploads must pass mwHeadersValid, which recomputes the file hash
 * and signature hash, before the file is imported. Every call runs under a MarinaProxy built for
 * that call, either a system proxy or, in callCommand, one that carries the caller's user, locale,
 * location, rights and departments.
 */
package si.galsavo.mmrest.main;

import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.logging.Level;

import javax.ejb.EJB;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.Consumes;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.jboss.resteasy.annotations.providers.multipart.MultipartForm;
import org.jboss.resteasy.plugins.providers.multipart.InputPart;
import org.jboss.resteasy.plugins.providers.multipart.MultipartFormDataInput;

import si.galsavo.common.enums.BaseLocaleID;
import si.galsavo.common.enums.Const;
import si.galsavo.common.enums.YesNoKey;
import si.galsavo.common.utils.DateUtils;
import si.galsavo.common.utils.Logger;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.merchantwarrior.data.response.MWResponseData;
import si.galsavo.merchantwarrior.main.MerchantWarrior;
import si.galsavo.mm.ejb.AlarmEJBLocal;
import si.galsavo.mm.ejb.EnvBean;
import si.galsavo.mm.ejb.MarinaRestClientLocal;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.attachment.AttachmentsEJBLocal;
import si.galsavo.mm.ejb.bookkeeping.KnjizbaExportEJBLocal;
import si.galsavo.mm.ejb.ceniki.AutopayEJBLocal;
import si.galsavo.mm.ejb.ceniki.CenikEJBLocal;
import si.galsavo.mm.ejb.contract.ContractEJBLocal;
import si.galsavo.mm.ejb.email.EmailTemplateCallerEJBLocal;
import si.galsavo.mm.ejb.email.EmailTemplateEJBLocal;
import si.galsavo.mm.ejb.file.PrintDokFileEJBLocal;
import si.galsavo.mm.ejb.kupci.KupciEJBLocal;
import si.galsavo.mm.ejb.kupci.OwnerActivityEJBLocal;
import si.galsavo.mm.ejb.loyalty.LoyaltyEJBLocal;
import si.galsavo.mm.ejb.membership.ApplicationFormEJBLocal;
import si.galsavo.mm.ejb.membership.MembershipEJBLocal;
import si.galsavo.mm.ejb.nnprivez.BerthSubleaseEJBLocal;
import si.galsavo.mm.ejb.planiranje.ServisPlanEJBLocal;
import si.galsavo.mm.ejb.plovila.PlovilaEJBLocal;
import si.galsavo.mm.ejb.questionnaire.QuestionnaireEJBLocal;
import si.galsavo.mm.ejb.report.CrystalReportsEJBLocal;
import si.galsavo.mm.ejb.report.CrystalToolsEJBLocal;
import si.galsavo.mm.ejb.report.ReportBatchEJBLocal;
import si.galsavo.mm.ejb.rezervac.RezervacEJBLocal;
import si.galsavo.mm.ejb.rfid.RfidCallerEJBLocal;
import si.galsavo.mm.ejb.rfid.RfidEJBLocal;
import si.galsavo.mm.ejb.saldkont.ExchangeEJBLocal;
import si.galsavo.mm.ejb.saldkont.InvoiceBarcodeHelperEJBLocal;
import si.galsavo.mm.ejb.saldkont.InvoiceDataEJBLocal;
import si.galsavo.mm.ejb.saldkont.InvoiceExportEJBLocal;
import si.galsavo.mm.ejb.saldkont.PaymentLinkEJBLocal;
import si.galsavo.mm.ejb.saldkont.PaymentSystemEJBLocal;
import si.galsavo.mm.ejb.saldkont.PaymentTransactionEJBLocal;
import si.galsavo.mm.ejb.saldkont.SaldkontCallerEJBLocal;
import si.galsavo.mm.ejb.saldkont.SaldkontEJBLocal;
import si.galsavo.mm.ejb.saldkont.SaldkontIzpiskiEJBLocal;
import si.galsavo.mm.ejb.saldkont.SaldkontReportCallerEJBLocal;
import si.galsavo.mm.ejb.saldkont.fiscalization.FiscalizationEJBLocal;
import si.galsavo.mm.ejb.scheduler.AlarmSchedulerEJBLocal;
import si.galsavo.mm.ejb.scheduler.RfidSchedulerEJBLocal;
import si.galsavo.mm.ejb.scheduler.SchedulerEJBLocal;
import si.galsavo.mm.ejb.scheduler.ServisPlanSchedulerEJBLocal;
import si.galsavo.mm.ejb.scheduler.StatisticsCallerSchedulerEJBLocal;
import si.galsavo.mm.ejb.service.InvoiceGeneratorEJBLocal;
import si.galsavo.mm.ejb.service.ServicesEJBLocal;
import si.galsavo.mm.ejb.statistics.StatisticsCallerEJBLocal;
import si.galsavo.mm.ejb.user.DepartmentEJBLocal;
import si.galsavo.mm.ejb.user.RightsEJBLocal;
import si.galsavo.mm.ejb.user.UserCredentialEJBLocal;
import si.galsavo.mm.ejb.user.UsersEJBLocal;
import si.galsavo.mm.ejb.util.DataImportEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.ejb.workorder.WorkOrderEJBLocal;
import si.galsavo.mm.ejb.xml.PaymentsExportXmlEJBLocal;
import si.galsavo.mm.ejb.xml.PaymentsImportXmlEJBLocal;
import si.galsavo.mm.ejb.xml.RecordsExportXmlLocal;
import si.galsavo.mm.entities.Knjizbe;
import si.galsavo.mm.entities.MStoritve;
import si.galsavo.mm.entities.Nnlocation;
import si.galsavo.mm.entities.Nuser;
import si.galsavo.mm.entities.PaymentLink;
import si.galsavo.mm.entities.Porocila;
import si.galsavo.mm.entities.Questionnaire;
import si.galsavo.mm.entities.SaldkontFisc;
import si.galsavo.mm.entities.ServisPlan;
import si.galsavo.mm.entities.SystemStatus;
import si.galsavo.mm.enums.ActSfapp;
import si.galsavo.mm.enums.AppVersion;
import si.galsavo.mm.enums.CrystalObjectType;
import si.galsavo.mm.enums.ReportIdType;
import si.galsavo.mm.enums.SNastavitveNaziv;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.exceptions.InternalException;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mm.util.RestConverter;
import si.galsavo.mm.util.SecurityUtils;
import si.galsavo.mm.utils.data.AppFormStatusChangeCheckData;
import si.galsavo.mm.utils.data.EmailTemplateData;
import si.galsavo.mm.utils.data.InvoiceGeneratorResultData;
import si.galsavo.mm.utils.data.MarinaProxy;
import si.galsavo.mm.utils.data.MarinaRestData;
import si.galsavo.mm.utils.data.PaymentData;
import si.galsavo.mm.utils.data.PlovilaMovementData;
import si.galsavo.mm.utils.data.PriceData;
import si.galsavo.mm.utils.data.PriceSelectData;
import si.galsavo.mm.utils.data.ReportInfoData;
import si.galsavo.mm.utils.data.SaldkontPaymentData;

/**
 * A stateless session bean that is also a JAX-RS resource, so each request gets a pooled instance
 * with its own injected beans. All paths below are relative to marina/.
 */
@Stateless
@Path("marina/")
public class MarinaRest {
	
	/**
	 * Reads the date parameters of callCommand: two-digit day, two-digit month and four-digit
	 * year, with no separators. parse throws ParseException on text that does not fit, and
	 * callCommand declares that exception.
	 */
	private static final SimpleDateFormat DEFAULT_DATE_FORMAT = new SimpleDateFormat("ddMMyyyy");
		
	/**
	 * The persistence context is used here only for the named query that lists active locations
	 * when Merchant Warrior signatures are checked.
	 */
	@PersistenceContext
	private EntityManager em;
	
	@EJB
	private ServisPlanEJBLocal spEjb;
	
	@EJB
	private RezervacEJBLocal rezEjb;
	
	/**
	 * The same PlovilaEJBLocal interface is also injected as plovilaEJB. This field serves
	 * updateBoatTemporaryDateTo, and the other field serves ZDRUZIPLOVILO.
	 */
	@EJB
	private PlovilaEJBLocal plovilaEjb;
	
	@EJB
	private UsersEJBLocal usersEjb;
	
	@EJB
	private RightsEJBLocal rightsEJB;
	
	@EJB
	private SettingsEJBLocal settingsEJB;
	
	@EJB
	private MembershipEJBLocal membEJB;
	
	@EJB
	private ApplicationFormEJBLocal appFormEjb;
	
	@EJB
	private AutopayEJBLocal autopayEJB;
	
	@EJB
	private EmailTemplateEJBLocal emailTemplateEJB;
	
	@EJB
	private EmailTemplateCallerEJBLocal emailTemplateCallerEJB;
	
	@EJB
	private SaldkontIzpiskiEJBLocal izpiskiEJB;
	
	@EJB
	private StatisticsCallerEJBLocal statcallerEJB;
	
	@EJB
	private CenikEJBLocal cenikEjb;
	
	@EJB
	private OwnerActivityEJBLocal ownerActivityEJB;
	
	@EJB
	private ServicesEJBLocal servicesEJB;
	
	@EJB
	private AlarmEJBLocal alarmEJB;
	
	@EJB
	private RfidEJBLocal rfidEJB;
	
	@EJB
	private RfidCallerEJBLocal rfidCallerEJB;
	
	@EJB
	private RfidSchedulerEJBLocal rfidScheduleEJB;
	
	@EJB
	private RecordsExportXmlLocal xmlEJB;
	
	@EJB
	private ReportBatchEJBLocal repBatchEJB;
	
	@EJB
	private SaldkontEJBLocal saldkontEJB;
	
	@EJB
	private BerthSubleaseEJBLocal berthSubleaseEJB;
	
	@EJB
	private KnjizbaExportEJBLocal knjizbaExportEJB;
	
	@EJB
	private InvoiceExportEJBLocal invoiceExportEJB;
	
	@EJB
	private PaymentLinkEJBLocal paymentLinkEJB;
	
	@EJB
	private WorkOrderEJBLocal workOrderEJB;
	
	@EJB
	private UtilsEJBLocal utilsEJB;
	
	/**
	 * The payment system bean: it makes and refunds payments in callCommand and handles the Stripe
	 * and Square webhooks.
	 */
	@EJB
	private PaymentSystemEJBLocal paymentEJB;
	
	@EJB
	private StatisticsCallerSchedulerEJBLocal statSchedEJB;
	
	@EJB
	private ServisPlanSchedulerEJBLocal planSchedEJB;
	
	@EJB
	private AlarmSchedulerEJBLocal alarmSchedEJB;
	
	@EJB
	private PrintDokFileEJBLocal printDokFileEJB;
	
	@EJB
	private CrystalReportsEJBLocal crystalEJB;
	
	@EJB
	private CrystalToolsEJBLocal crToolsEJB;
	
	@EJB
	private InvoiceGeneratorEJBLocal invoiceGeneratorEJB;
	
	@EJB
	private KupciEJBLocal kupciEJB;
	
	@EJB
	private PlovilaEJBLocal plovilaEJB;
	
	@EJB
	private FiscalizationEJBLocal fiscEJB;
	
	/**
	 * Despite the field name, this is the Saldkont caller bean. PROCESS_DD_CC_PAYMENTS uses it to
	 * create direct debit or card payments for a batch.
	 */
	@EJB
	private SaldkontCallerEJBLocal invPaymentEJB;
	
	@EJB
	private DataImportEJBLocal importEJB;
	
	@EJB
	private UserCredentialEJBLocal userCredentialEJB;
	
	@EJB
	private AttachmentsEJBLocal attachmentsEJB;
	
	@EJB
	private MarinaRestClientLocal restClientEJB;
	
	@EJB
	private SaldkontReportCallerEJBLocal saldkontReportEJB;
	
	@EJB
	private ExchangeEJBLocal exchangeEJB;
	
	@EJB
	private PaymentsExportXmlEJBLocal paymentExportEJB;
	
	@EJB
	private QuestionnaireEJBLocal questionnaireEJB;
	
	@EJB
	private PaymentsImportXmlEJBLocal paymentImpEJB;
	
	@EJB
	private InvoiceBarcodeHelperEJBLocal invoiceBarcodeHelperEJB;
	
	@EJB
	private SchedulerEJBLocal schedulerEJB;
		
	@EJB
	private LoyaltyEJBLocal loyaltyEJB;
	
	@EJB
	private ContractEJBLocal contractEJB;
	
	@EJB
	private DepartmentEJBLocal departmentEJB;
	
	@EJB
	private InvoiceDataEJBLocal invoiceDataEJB;
	
	/**
	 * Imports the BPAY and EFT notification files once their headers have been accepted.
	 */
	@EJB
	private PaymentTransactionEJBLocal paymentTransactionEJB;
	

	/**
	 * Form endpoint. The body is a parameter=value string, not JSON, and is turned into a map
	 * before anything else happens.
	 */
	@POST
	@Path("postForm")
	@Consumes(MediaType.WILDCARD)
	@Produces(MediaType.WILDCARD)
	public Response post(String request, @Context HttpHeaders headers) {
		Logger.log("post: request=" + request);
		// A body that yields no pairs ends the request with 400 before any bean is called.
		Map<String, String> parameterValueMap = Utils.getParameterValueMapFromParamValueString(request);
		if (parameterValueMap.isEmpty()) {
			return Response.status(Response.Status.BAD_REQUEST).build();
		}
		// Form posts have no logged-in user, so they run under the system proxy.
		MarinaProxy marinaProxy = getSystemMarinaProxy();
		try {
			handleFormPostFromParameterValueMap(marinaProxy, parameterValueMap);
			// The caller can ask to be sent back to a page. A non-blank redirect_url turns the
			// answer into a 303 See Other to that address, and a malformed one raises
			// URISyntaxException and ends in 400.
			String redirectUrl = parameterValueMap.get("redirect_url");
			if (StringUtils.isNotBlank(redirectUrl)) {
				return Response.seeOther(new URI(redirectUrl)).build();
			}
			return Response.ok("OK").build();
		} catch (IrmException | URISyntaxException e) {
			return Response.status(Response.Status.BAD_REQUEST).build();
		}
	}

	/**
	 * Builds the proxy that system-side work runs under: user INFO, the configured default locale,
	 * and the SYSTEM application marker. A new object is made on every call.
	 */
	public MarinaProxy getSystemMarinaProxy() {
		return new MarinaProxy("INFO", settingsEJB.getDefaultLocale(), ActSfapp.SYSTEM);
	}

	/**
	 * Only the action QUESTIONNAIRE_POST is acted on, compared after trimming and upper-casing.
	 * Any other action, or none, returns without doing anything, and post still answers OK.
	 */
	private void handleFormPostFromParameterValueMap(MarinaProxy marinaProxy, Map<String, String> parameterValueMap) throws IrmException {
		if (StringUtils.areTrimmedUpperStrEql(parameterValueMap.get("action"), "QUESTIONNAIRE_POST")) {
			// The questionnaire is looked up by code among active ones. If none matches, nothing
			// is stored and no error is raised.
			Questionnaire questionnaire = questionnaireEJB.getActiveQuestionnaireByCode(parameterValueMap.get("code"));
			if (Objects.nonNull(questionnaire)) {
				// The whole parameter map, including action, code and redirect_url, goes to the
				// questionnaire bean, which picks out the answers itself.
				questionnaireEJB.checkAndInsertQuestionnaireAnswersFromPostParameters(marinaProxy, questionnaire.getId(), parameterValueMap, true);
			}
		}
	}

	/**
	 * Accepts any body, logs it and answers OK without further processing.
	 */
	@POST
	@Path("postXml")
	@Consumes(MediaType.WILDCARD)
	@Produces(MediaType.APPLICATION_JSON)
	public Response postXml(String request) {
		Logger.log("postXml: request=" + request);
		return Response.ok("OK").build();
	}

	/**
	 * Channel for typed requests sent as JSON. A blank body gets 400, and JSON that RestConverter
	 * cannot turn into a MarinaRequest gets 406.
	 */
	@POST
	@Path("postJava")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	public Response postJava(String request) {
		Logger.log("postJava: request=" + request);
		if (StringUtils.isBlank(request)) {
			return Response.status(Response.Status.BAD_REQUEST).build();
		}
		try {
			MarinaRequest marinaRequest = RestConverter.jsonToClass(request, MarinaRequest.class);
			return handleMarinaRequest(marinaRequest);
		} catch (CheckException e) {
			return Response.status(Response.Status.NOT_ACCEPTABLE).build();
		}
	}

	/**
	 * Maps the numeric or coded command of a MarinaRequest to an action. Only TAG_MOVEMENT is
	 * handled, and every other command answers 400.
	 */
	private Response handleMarinaRequest(MarinaRequest marinaRequest) {
		if (marinaRequest == null) {
			return Response.status(Response.Status.BAD_REQUEST).build();
			}
		MarinaRequest.Command command = MarinaRequest.Command.fromCode(marinaRequest.getCommand());
		switch (command) {
		case TAG_MOVEMENT:
			// For a tag movement, intParam1 and strParam1 are passed to the RFID bean as they
			// came.
			rfidEJB.performActionOnTagMovement(marinaRequest.getIntParam1(), marinaRequest.getStrParam1());
			break;
		default:
			return Response.status(Response.Status.BAD_REQUEST).build();
		}
		return Response.ok("OK").build();
	}

	/**
	 * Logs the record id, status and error message of the data exchange request and always answers
	 * with a BaseResponse whose Data is ok.
	 */
	@POST
	@Path("mades")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	public Response postMarinaNavision(DataExchangeRequest request) {
		Logger.log("post: reqeust=" + request.getRecordId() + ";" + request.getRecordStatus() + ";" + request.getRecordErrorMessage());
		BaseResponse response = new BaseResponse();
		try {
			response.Data = "ok";
		} catch (Exception e) {
			response.Errors = true;
			response.ErrorMessage = e.getMessage();
		}
		return Response.ok(RestConverter.convert(response)).build();
	}

	/**
	 * Main command endpoint. The command name and its JSON payload go to callCommand, and the
	 * returned string becomes BaseResponse.Data.
	 */
	@POST
	@Path("post")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	public Response postMarina(BaseRequest request) {
		Logger.log("postMarina: reqeust=" + request.getCommand() + ";" + request.getJsonData());
		BaseResponse response = new BaseResponse();
		// Every failure, checked or not, is turned into Errors=true with the exception message,
		// and the HTTP status stays 200. Clients must therefore read the Errors flag, not the
		// status code.
		try {
			response.Data = callCommand(request.getCommand(), request.getJsonData());
		} catch (CheckException e) {
			e.printStackTrace();
			response.Errors = true;
			response.ErrorMessage = e.getMessage();
		} catch (InternalException e) {
			e.printStackTrace();
			response.Errors = true;
			response.ErrorMessage = e.getMessage();
		} catch (IrmException e) {
			e.printStackTrace();
			response.Errors = true;
			response.ErrorMessage = e.getMessage();
		} catch (Exception e) {
			e.printStackTrace();
			response.Errors = true;
			response.ErrorMessage = e.getMessage();
		}
		return Response.ok(RestConverter.convert(response)).build();
	}

	/**
	 * Merchant Warrior payment link notification. The answer is always OK, so the provider sees
	 * success even when handling fails.
	 */
	@POST
	@Path("postMwResponse")
	@Consumes(MediaType.WILDCARD)
	@Produces(MediaType.APPLICATION_JSON)
	public Response postMwResponse(String response) {
		Logger.log("postMwResponse: " + response);
		// When settings say payment link responses are not handled through this notify URL, the
		// body is only logged and no payment state changes.
		if (!paymentLinkEJB.shouldPaymentLinkResponsesBeHandledByNotifyUrl()) {
			return Response.ok("OK").build();
	}
		MWResponseData responseData = MerchantWarrior.parseMearchantWarriorResponseFromString(response);
		// The raw body is kept on the parsed data so the later steps can store or inspect the
		// original text.
		responseData.setRawContent(response);
		try {
			// Runs as the customer portal application with no user.
			MarinaProxy marinaProxy = new MarinaProxy(null, settingsEJB.getDefaultLocale(), ActSfapp.MARINA_MASTER_PORTAL);
			// Two steps, in this order: the synchronous call finds and updates the payment link
			// from the response. The asynchronous call then continues with that link already
			// known, so the request returns without waiting for it.
			PaymentLink paymentLink = paymentLinkEJB.performActionOnMerchantWarriorPaymentLinkResponse(marinaProxy, responseData);
			paymentLinkEJB.performActionOnMerchantWarriorPaylinkResponseWithKnownPaylinkAsync(marinaProxy, responseData, paymentLink);
		} catch (IrmException ex) {
			Logger.log(ex);
		}
		return Response.ok("OK").build();
	}

	/**
	 * Stripe's webhook. The signature covers the body as it came, so the body is handed on
	 * unparsed; the event is handled in the background and Stripe gets its answer at once.
	 */
	@POST
	@Path("postStripe")
	@Consumes(MediaType.WILDCARD)
	@Produces(MediaType.APPLICATION_JSON)
	public Response postStripe(String payload, @HeaderParam("Stripe-Signature") String signature) {
		Logger.log("postStripe");
		// Exceptions are not caught here, so whether a failure reaches Stripe as an error depends
		// on tryToHandleStripeWebhookResponse.
		paymentEJB.tryToHandleStripeWebhookResponse(getSystemMarinaProxy(), payload, signature);
		return Response.ok("OK").build();
	}

	/**
	 * Square's webhook. An event that cannot be handled is logged and still answered with OK,
	 * since Square would only send it again.
	 */
	@POST
	@Path("postSquare")
	@Consumes(MediaType.WILDCARD)
	@Produces(MediaType.APPLICATION_JSON)
	public Response postSquare(String payload) {
		Logger.log("postSquare: " + payload);
		try {
			paymentEJB.handleSquareBackendJsonResponse(getSystemMarinaProxy(), payload);
		} catch (IrmException ex) {
			Logger.log(ex);
		}
		return Response.ok("OK").build();
	}

	/**
	 * Merchant Warrior BPAY notification upload. Only the first part named file is used, and a
	 * request without one does nothing but still gets OK.
	 */
	@POST
	@Path("postBpay")
	@Consumes(MediaType.MULTIPART_FORM_DATA)
	public Response postBPay(@HeaderParam("Mw-Filehash") String mwFileHash, @HeaderParam("Mw-Signature") String mwSignature, @HeaderParam("Mw-Signaturehash") String mwSignatureHash, @MultipartForm MultipartFormDataInput form) {
		java.util.logging.Logger.getLogger(getClass().getName()).log(Level.SEVERE, "postBpay " + EnvBean.version);
		try {
			List<InputPart> fileParts = form.getFormDataMap().get("file");
			if (fileParts != null) {
				InputPart filePart = fileParts.get(0);
				// The headers are checked against this part's content before it is imported. A
				// failed check skips the import silently, and the answer is still OK.
				if (mwHeadersValid(filePart, mwFileHash, mwSignature, mwSignatureHash, SNastavitveNaziv.MW_VALIDATE_BPAY_NOTIFICATION_HEADERS)) {
					// A new stream is requested from the part for the import, because
					// generateSHA256Hash has already read and closed the stream it opened for
					// hashing.
					try (InputStream inputStream = filePart.getBody(InputStream.class, null)) {
						MarinaProxy marinaProxy = new MarinaProxy("INFO", settingsEJB.getDefaultLocale(), ActSfapp.SYSTEM);
						paymentTransactionEJB.importPaymentTransactionDataFromMerchantWarriorBPayNotificationFile(marinaProxy, inputStream);
					} 
				}
			}
		} catch (Exception e) {
			Logger.log(e);
			java.util.logging.Logger.getLogger(getClass().getName()).log(Level.SEVERE, "postBPay", e);
		}
		return Response.ok("OK").build();
	}

	/**
	 * Catch-all for postEft. JAX-RS picks the method by Content-Type, so multipart bodies go to
	 * postEftMultipart, and anything else lands here and is only logged.
	 */
	@POST
	@Path("postEft")
	@Consumes({ MediaType.MEDIA_TYPE_WILDCARD })
	public Response postEftOther(@Context HttpServletRequest request) {
		java.util.logging.Logger.getLogger(getClass().getName()).log(Level.SEVERE, "postEft MEDIA_TYPE_WILDCARD " + request.getContentType() + " " + EnvBean.version);
		return Response.ok("OK").build();
	}

	/**
	 * Merchant Warrior EFT notification upload. It follows the same steps as postBPay, but uses
	 * the EFT validation setting and the EFT importer.
	 */
	@POST
	@Path("postEft")
	@Consumes({ MediaType.MULTIPART_FORM_DATA })
	public Response postEftMultipart(@HeaderParam("Mw-Filehash") String mwFileHash, @HeaderParam("Mw-Signature") String mwSignature, @HeaderParam("Mw-Signaturehash") String mwSignatureHash, @MultipartForm MultipartFormDataInput form) {
		java.util.logging.Logger.getLogger(getClass().getName()).log(Level.SEVERE, "postEft MULTIPART_FORM_DATA " + EnvBean.version);
		try {
			List<InputPart> fileParts = form.getFormDataMap().get("file");
			if (fileParts != null) {
				InputPart filePart = fileParts.get(0);
				if (mwHeadersValid(filePart, mwFileHash, mwSignature, mwSignatureHash, SNastavitveNaziv.MW_VALIDATE_EFT_NOTIFICATION_HEADERS)) {
					try (InputStream inputStream = filePart.getBody(InputStream.class, null)) {
						MarinaProxy marinaProxy = new MarinaProxy("INFO", settingsEJB.getDefaultLocale(), ActSfapp.SYSTEM);
						paymentTransactionEJB.importPaymentTransactionDataFromMerchantWarriorEftNotificationFile(marinaProxy, inputStream);
					}
				}
			}
		} catch (Exception e) {
			Logger.log(e);
			java.util.logging.Logger.getLogger(getClass().getName()).log(Level.SEVERE, "postEft", e);
		}
		return Response.ok("OK").build();
	}

	/**
	 * Decides whether a Merchant Warrior upload is genuine. When the given setting is off (its
	 * default is on), it returns true without checking anything. When the setting is on, two
	 * checks must both pass. First, the SHA-256 of the file part must equal the Mw-Filehash
	 * header, compared after upper-casing both. Second, the signature hash rebuilt from the stored
	 * credentials must equal Mw-Signaturehash. Any exception while checking gives false.
	 */
	private boolean mwHeadersValid(InputPart filePart, String mwFileHash, String mwSignature, String mwSignatureHash, SNastavitveNaziv validateSetting) {
		if (settingsEJB.getMarinaMarinaBooleanSetting(validateSetting, true)) {
			Logger.log("MW_Filehash: " + mwFileHash);
			Logger.log("MW_Signature: " + mwSignature);
			Logger.log("MW_Signaturehash: " + mwSignatureHash);
			try {
				String fileHash = generateSHA256Hash(filePart);
				Logger.log("MM_Filehash: " + fileHash);
				// Upper-casing both sides makes the hex comparison ignore case. A missing header
				// leaves null on the right, equals(null) is false, and the upload is rejected.
				if (fileHash.toUpperCase().equals(mwFileHash == null ? mwFileHash : mwFileHash.toUpperCase())) {
					Logger.log("MM_Filehash OK");
					boolean signatureOK = false;
					// With the locations module on, each active location has its own merchant
					// credentials, so every location is tried. Otherwise the single global UUID
					// and passphrase from settings are used.
					if (settingsEJB.isMarinaLocationsModule(false)) {
						signatureOK = validateMWSignatureForLocations(mwSignature, mwSignatureHash);
					} else {
						signatureOK = validateMWSignature(mwSignature, mwSignatureHash, settingsEJB.getMerchantWarriorUuid(true), settingsEJB.getMerchantWarriorApiPassphrase(true));
					}
					return signatureOK;
				} else {
					Logger.log("MW invalid file hash.");
					java.util.logging.Logger.getLogger(getClass().getName()).log(Level.SEVERE, "File hash invalid: " + fileHash + "(MM) != " + mwFileHash + "(MW)");
					return false;
				}
			} catch (Exception e) {
				Logger.log("MW request header check failed.");
				Logger.log(e);
				java.util.logging.Logger.getLogger(getClass().getName()).log(Level.SEVERE, "mmHeadersValid", e);
			}
			return false;
		} else {
			Logger.log("MW_VALIDATE_NOTIFICATION_HEADERS disabled.");
			return true;
		}
	}
	
	/**
	 * Tries the signature against every active location and returns true at the first that
	 * matches. Locations with a blank merchant UUID or passphrase are skipped, and an empty
	 * location list gives false.
	 */
	private boolean validateMWSignatureForLocations(String mwSignature, String mwSignatureHash) throws Exception {
		List<Nnlocation> locations = em.createNamedQuery("Nnlocation.getAllActive", Nnlocation.class)
				.getResultList();
		for (Nnlocation location : locations) {
			if (StringUtils.isNotBlank(location.getMerchantUuid()) && StringUtils.isNotBlank(location.getApiPassphrase())) {
				if (validateMWSignature(mwSignature, mwSignatureHash, location.getMerchantUuid(), location.getApiPassphrase())) {
					Logger.log("MM_ValidLocation: " + location.getId() + " " + location.getOpis());
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Rebuilds the expected signature hash as SHA-256 of (SHA-256 of the passphrase, then the
	 * UUID, then the Mw-Signature value), joined as strings in that order. Only the outer result
	 * is compared case-insensitively. The inner hash is used in the string form that SecurityUtils
	 * returns, so changing that form changes every computed signature.
	 */
	private boolean validateMWSignature(String mwSignature, String mwSignatureHash, String uuid, String pass) throws Exception {
		String signatureHash = generateSHA256(generateSHA256(pass) + uuid + mwSignature);
		Logger.log("uuid: " + uuid);
		Logger.log("MM_Signaturehash: " + signatureHash);
		// A null Mw-Signaturehash compares as not equal, so the signature fails and the failure is
		// logged as SEVERE.
		boolean signatureOK = signatureHash.toUpperCase().equals(mwSignatureHash == null ? mwSignatureHash : mwSignatureHash.toUpperCase());
		Logger.log("MW Signature OK: " + signatureOK);
		if (!signatureOK) {
			java.util.logging.Logger.getLogger(getClass().getName()).log(Level.SEVERE, "validateMWSignature FAILED: " + signatureHash + "(MM) != " + mwSignatureHash + "(MW)");
		}
		return signatureOK;
	}

	/**
	 * Public static wrapper so the inner and outer hash in validateMWSignature use the same
	 * SecurityUtils string form.
	 */
	public static String generateSHA256(String input) throws NoSuchAlgorithmException {
		return SecurityUtils.generateSHA256FromStringLowercase(input);
	}

	/**
	 * Hashes the whole body of the part as streamed. The stream is closed when done, so the import
	 * must open its own stream afterwards.
	 */
	private String generateSHA256Hash(InputPart inputPart) throws Exception {
		try (InputStream inputStream = inputPart.getBody(InputStream.class, null)) {
			return SecurityUtils.generateSHA256HashForInputStream(inputStream);
		}
	}
	
	/**
	 * Runs one named command for the post endpoint. The JSON payload is read into MarinaRestData,
	 * whose numberid, departmentid, stringid, amount and param1 to param5 carry the arguments. The
	 * meaning of each field differs by command. Each command is a separate if on an exact,
	 * case-sensitive name, so at most one block runs. ret starts as not found, and if no block
	 * sets it, an InternalException is thrown at the end. A command's result is the string its
	 * block leaves in ret, mostly ok.
	 */
	public String callCommand(String command, String jsondata) throws CheckException, InternalException, IrmException, ParseException {
		Logger.log("callCommand " + command);
		MarinaRestData data = null;
		Locale locale;
		// The locale comes from the payload's old-style language code. With no payload, British
		// English is used.
		if (jsondata != null && !jsondata.equals("")) {
			data = RestConverter.jsonToClass(jsondata, MarinaRestData.class);
			locale = BaseLocaleID.getLocaleFromOldLanguageCode(data.language);
		} else {
			locale = BaseLocaleID.en_GB.getLocale();
		}
		// The proxy records the calling user, the locale, the application parsed from sfapp, and
		// the PC app version.
		MarinaProxy marinaProxy = new MarinaProxy(data.getUser(),locale, ActSfapp.fromString(data.getSfapp()), AppVersion.PC);
		// With a user given, the user entity and that user's rights and departments are loaded
		// onto the proxy for the beans' permission checks. A location id of zero or none leaves
		// the proxy's location unset.
		if(Objects.nonNull(data.getUser())) {
			marinaProxy.setNuser(utilsEJB.findEntity(Nuser.class, data.getUser()));
			if (NumberUtils.isNotEmptyOrZero(data.getLocationid())) {
				marinaProxy.setLocationId(data.getLocationid());
			}
			marinaProxy.setRightsSetForUser(rightsEJB.getAllRightsForUserInSet(marinaProxy.getNuser()));
			marinaProxy.setDepartmentSetForUser(departmentEJB.getAllDepartmentsForUserInSet(marinaProxy.getNuser()));
		}
		// nastavimo par default
		String ret = "not found";
		// ###########DBCHECK###########################
		if (command.equals("DBCHECK")) {
			// Reads a custom setting keyed by param1 and param2, with DBCHECK as the third
			// argument, and returns its value to the caller.
			ret = settingsEJB.getCustomNastavitev(data.getParam1(), data.getParam2(), "DBCHECK");
		}
		// ###########DBVERSION###########################
		if (command.equals("DBVERSION")) {
			ret = String.valueOf(EnvBean.database_version);
		}
		// ###########PWDCHANGE###########################
		if (command.equals("PWDCHANGE")) {
			// The result of the password change is not checked, so PWDCHANGE reports ok whether or
			// not a new password was set.
			userCredentialEJB.setNewPasswordForUser(marinaProxy, data.getParam1());
			ret = "ok";
		}
		// ###########PWDRESET###########################
		if (command.equals("PWDRESET")) {
			// The post-reset user values are written only when the new password was accepted.
			// Either way the answer is ok.
			if (userCredentialEJB.setNewPasswordForUser(marinaProxy, data.getParam1())) {
				userCredentialEJB.setUserValuesAfterPasswordReset(marinaProxy, data.getParam1());
			}
			ret = "ok";
		}
		// ###########USERLOCKRESET###########################
		if (command.equals("USERLOCKRESET")) {
			if (userCredentialEJB.resetUsersLockCount(marinaProxy, data.getParam1())) {
				ret = "ok";
			} else {
				ret = "failed";
			}
		}
		// ###########PWDCHECK############################
		if (command.equals("PWDCHECK")) {
			userCredentialEJB.checkIfPasswordIsValid(marinaProxy, data.getParam1());
			ret = "ok";
		}
		// ###########PWDEXPIRED############################
		if (command.equals("PWDEXPIRED")) {
			if (userCredentialEJB.checkIfPasswordExpired(marinaProxy, data.getParam1())) {
				ret = "expired";
			} else {
				ret = "ok";
			}
		}
		// ###########PWDLOGINFAILED############################
		if (command.equals("PWDLOGINFAILED")) {
			// The failure counter is raised before the lock is checked, so the attempt that
			// reaches the limit is already answered as locked.
			userCredentialEJB.increaseUsersIlegalPasswordLockingCounter(marinaProxy, data.getParam1());
			if (userCredentialEJB.checkIfUserIsLocked(marinaProxy, data.getParam1())) {
				ret = "locked";
			} else {
				ret = "ok";
			}
		}
		// ###########USERLOCKED############################
		if (command.equals("USERLOCKED")) {
			if (userCredentialEJB.checkIfUserIsLocked(marinaProxy, data.getParam1())) {
				ret = "locked";
			} else {
				ret = "ok";
			}
		}
		// ###########USERMUSTCHANGEPASSWORD############################
		if (command.equals("USERMUSTCHANGEPASSWORD")) {
			if (userCredentialEJB.checkIfUserMustChangePassword(marinaProxy, data.getParam1())) {
				ret = "change";
			} else {
				ret = "ok";
			}
		}
		
		// ###########CALCPLAN###########################
		if (command.equals("CALCPLAN")) {
			// Unlike the other commands, the service plan calculation gets the raw JSON text
			// rather than the parsed data.
			ret = spEjb.calculateServisPlan(null, jsondata);
		}
		// ###########DNTOPLAN###########################
		if (command.equals("DNTOPLAN")) {
			ret = spEjb.addDelovniNalogToPlan(0L, data);
		}
		// ###########DNDELPLAN###########################
		if (command.equals("DNDELPLAN")) {
			ret = spEjb.deleteDelovniNalogFromPlan(data.getNumberid());
		}
		// ###########SERVISPARAM###########################
		if (command.equals("SERVISPARAM")) {
			ret = spEjb.getServisParam(data.getNumberid());
		}
				
		// ###########CHANGESERVISPLAN###########################
		if (command.equals("CHANGESERVISPLAN")) {
			// param1 holds a whole ServisPlan as JSON, which is parsed before the manual change is
			// applied.
			ServisPlan sp = RestConverter.jsonToClass(data.getParam1(), ServisPlan.class);
			ret = spEjb.mannuallyChangePlan(marinaProxy, sp);
		}
		// ###########INITPLAN###########################
		if (command.equals("INITPLAN")) {
			spEjb.initPlan(data.getDepartmentid());
			ret = "ok";
		}
		// ###########LISTPLAN###########################
		if (command.equals("LISTPLAN")) {
			spEjb.listPlan();
			ret = "ok";
		}

		// ###########RECIEVEBOAT###########################
		if (command.equals("RECIEVEBOAT")) {
			// The boat movement commands from here to FINALDEPARTURE all read a
			// PlovilaMovementData JSON from param1 and answer ok once the bean returns.
			rezEjb.recieveBoat(marinaProxy, RestConverter.jsonToClass(data.getParam1(), PlovilaMovementData.class));
			ret = "ok";
		}

		// ###########MOVEBOAT###########################
		if (command.equals("MOVEBOAT")) {
			rezEjb.moveBoatFromPlovilaMovementData(marinaProxy, RestConverter.jsonToClass(data.getParam1(), PlovilaMovementData.class));
			ret = "ok";
		}
		
		// ###########SWAPBOAT###########################
		if (command.equals("SWAPBOAT")) {
			rezEjb.swapBoatsFromPlovilaMovementData(marinaProxy, RestConverter.jsonToClass(data.getParam1(), PlovilaMovementData.class));
			ret = "ok";
		}
		
		// ###########TEMPORARYEXIT###########################
		if (command.equals("TEMPORARYEXIT")) {
			rezEjb.temporaryExitFromPlovilaMovementData(marinaProxy, RestConverter.jsonToClass(data.getParam1(), PlovilaMovementData.class));
			ret = "ok";
		}
		
		// ###########CONTRACTRETURN###########################
		if (command.equals("CONTRACTRETURN")) {
			PlovilaMovementData returnData = RestConverter.jsonToClass(data.getParam1(), PlovilaMovementData.class);
			// The end date is cleared before the return is processed, so any dateTo sent by the
			// client is ignored.
			returnData.setDateTo(null);
			rezEjb.contractReturnFromPlovilaMovementData(marinaProxy, returnData);
			ret = "ok";
		}
		
		// ###########CANCELCONTRACTFULL###########################
		if (command.equals("CANCELCONTRACTFULL")) {
			PlovilaMovementData pmData = RestConverter.jsonToClass(data.getParam1(), PlovilaMovementData.class);
			// A full cancellation uses only the contract id and the cancellation date from the
			// movement data, converted to LocalDate.
			contractEJB.cancelContract(marinaProxy, pmData.getIdPogodbe(), DateUtils.convertDateToLocalDate(pmData.getCancellationDate()));
			ret = "ok";
		}
		
		// ###########FINALDEPARTURE###########################
		if (command.equals("FINALDEPARTURE")) {
			rezEjb.finalDepartureFromPlovilaMovementData(marinaProxy, RestConverter.jsonToClass(data.getParam1(), PlovilaMovementData.class));
			ret = "ok";
		}
		if (command.equals("CONTRACTRESERVATION")) {
			rezEjb.contractReservationCheck(marinaProxy, RestConverter.jsonToClass(data.getParam1(), PlovilaMovementData.class));
			ret = "ok";
		}

		if (command.equals("CONTRACTCHECK")) {
			// The contract check's own string result is returned to the caller, not ok.
			ret = rezEjb.contractCheck(marinaProxy, RestConverter.jsonToClass(data.getParam1(), PlovilaMovementData.class));
		}

		if (command.equals("CANCELCONTRACT")) {
			rezEjb.cancelContract(marinaProxy, RestConverter.jsonToClass(data.getParam1(), PlovilaMovementData.class));
			ret = "ok";
		}

		if (command.equals("STORNOREZERVAC")) {
			PlovilaMovementData pmd = RestConverter.jsonToClass(data.getParam1(), PlovilaMovementData.class);
			// The reversal uses only the reservation id and the comment from the movement data.
			rezEjb.doRegularReversalOnRezervacWithOfferCheck(marinaProxy, pmd.getIdRezervacije(), pmd.getComment());
			ret = "ok";
		}
		

		if (command.equals("LISTRESERVATIONERRORS")) {
			// Lists reservation errors as of now, with both scope arguments null. The answer is
			// ok, so the listing itself is not returned here.
			rezEjb.listReservationsWithErrors(marinaProxy, null, null, new Date());
			ret = "ok";
		}

		if (command.equals("REPAIRRESERVATIONS")) {
			// A positive numberid limits the repair to that one id. Otherwise null is passed, and
			// the callee decides the scope.
			if (data.getNumberid() != null && data.getNumberid().intValue() > 0) {
				rezEjb.checkAndRepairReservations(marinaProxy, data.getNumberid(), null, new Date());
			} else {
				rezEjb.checkAndRepairReservations(marinaProxy, null, null, new Date());
			}
			ret = "ok";
		}

		if (command.equals("LISTCONTRACTERRORS")) {
			if (data.getNumberid() != null && data.getNumberid().intValue() > 0) {
				// LISTCONTRACTERRORS and REPAIRCONTRACT make the same call and differ only in the
				// last flag, false to list and true to repair.
				rezEjb.checkActiveContractsReservations(marinaProxy, data.getNumberid(), null, new Date(), false);
			} else {
				rezEjb.checkActiveContractsReservations(marinaProxy, null, null, new Date(), false);
			}
			ret = "ok";
		}

		if (command.equals("REPAIRCONTRACT")) {
			if (data.getNumberid() != null && data.getNumberid().intValue() > 0) {
				rezEjb.checkActiveContractsReservations(marinaProxy, data.getNumberid(), null, new Date(), true);
			} else {
				rezEjb.checkActiveContractsReservations(marinaProxy, null, null, new Date(), true);
			}
			ret = "ok";
		}

		// Answers ok without calling any bean, so a client can test that the command path works.
		if (command.equals("TRANSITCHECK")) {
			ret = "ok";
		}

		// This command name is in camel case, unlike the others, and the exact comparison requires
		// that spelling.
		if (command.equals("updateBoatTemporaryDateTo")) {
			plovilaEjb.updateBoatTemporaryDateTo(marinaProxy, RestConverter.jsonToClass(data.getParam1(), PlovilaMovementData.class));
			ret = "ok";
		}
		
		// ###########CHANGEMEMBERSHIP###########################
		if (command.equals("CHANGEMEMBERSHIP")) {
			membEJB.changeMembershipType(marinaProxy, data.getNumberid(), data.getParam1());
			ret = "ok";
		}
		
		// ###########CHANGEAPPFORM###########################
		if (command.equals("CHANGEAPPFORM")) {
			appFormEjb.changeApplicationFormStatus(marinaProxy, data.getNumberid(), data.getParam1(), new AppFormStatusChangeCheckData());
			ret = "ok";
		}
		// ###########AUTOPAY###########################
		if (command.equals("AUTOPAY_HHYC")) {
			// param1 is the end date in ddMMyyyy. The bean's result, not ok, is returned.
			Date datumDo = DEFAULT_DATE_FORMAT.parse(data.getParam1());
			ret = autopayEJB.genHhycAutopayFile(marinaProxy, datumDo);
		}

		// ###########AUTOPAY_GET###########################
		if (command.equals("AUTOPAY_HHYC_GET")) {
			ret = autopayEJB.getHhycAutopayFile(marinaProxy, data.getNumberid());
		}

		// ###########GET_SERVICES_TITLE###########################
		if (command.equals("GET_SERVICES_TITLE")) {
			ret = servicesEJB.generateServiceTitleFromOwnerAndBoat(marinaProxy, data.getNumberid(), data.getDepartmentid());
		}
		
		// ###########EMAIL_TEMPLATE###########################
		if (command.equals("EMAIL_TEMPLATE")) {
			EmailTemplateData emailTemplate = RestConverter.jsonToClass(data.getParam1(), EmailTemplateData.class);
			emailTemplateCallerEJB.insertEmailsToSendOnUserExecution(marinaProxy, emailTemplate, false);
			ret = "ok";
		}

		// ###########PUBLISH_IZPISEK###########################
		if (command.equals("PUBLISH_IZPISEK")) {
			Date datumDo = null;
			Long idIzpisek = null;
			// Exactly one argument is filled: a non-zero numberid publishes that statement by id,
			// and otherwise param1 is parsed as the end date and the id stays null.
			if (!NumberUtils.isEmptyOrZero(data.getNumberid())) {
				idIzpisek = data.getNumberid();
			} else {
				datumDo = DEFAULT_DATE_FORMAT.parse(data.getParam1());
			}
			izpiskiEJB.publishIzpisek(marinaProxy, datumDo, idIzpisek);
			ret = "ok";
		}	

		// ###########ADDSTATISTICS############################
		if (command.equals("ADDSTATISTICS")) {
			statcallerEJB.addToStatisticsBuilder(marinaProxy, data.getStringid(), data.getNumberid());
			ret = "ok";
		}

		// ###########CALCULATEINCOME###########################
		if (command.equals("CALCULATEINCOME")) {
			// A given, non-zero numberid calculates income for that single record. Otherwise the
			// online calculation runs with both scope arguments null and the flag true.
			if (data.getNumberid() != null && data.getNumberid() != 0) {
				statcallerEJB.calculateOneAsynchronous(marinaProxy, data.getStringid(), data.getNumberid(), false);
			} else {
				statcallerEJB.calculateOnlineAsynchronous(marinaProxy, null, null, true);				
			}
			ret = "ok";
		}

		// ###########GETPRICE###########################
		if (command.equals("GETPRICE")) {
			// param5 carries the period, quantity and berth as movement JSON, and the other params
			// carry the price keys; see getPriceSelectDataFromMarinaRestData.
			PriceSelectData priceSelectData = getPriceSelectDataFromMarinaRestData(data);
			PriceData price = cenikEjb.getPrice(marinaProxy, priceSelectData);
			// Null amounts become zero and null texts become empty, so the JSON sent back holds a
			// value in every field the client reads.
			price.setBrutoTuja(NumberUtils.zeroIfNull(price.getBrutoTuja()));
			price.setBrutoDomaca(NumberUtils.zeroIfNull(price.getBrutoDomaca()));
			price.setNetoTuja(NumberUtils.zeroIfNull(price.getNetoTuja()));
			price.setNetoDomaca(NumberUtils.zeroIfNull(price.getNetoDomaca()));
			price.setKomentar(StringUtils.emptyIfNull(price.getKomentar()));
			price.setVrsta(StringUtils.emptyIfNull(price.getVrsta()));
			price.setKolicina(NumberUtils.zeroIfNull(price.getKolicina()));
			ret = RestConverter.classToJson(price, PriceData.class);
		}

		// ###########CALCULATEOCCUPANCY###########################
		if (command.equals("CALCULATEOCCUPANCY")) {
			Date datumOd = null;
			datumOd = DEFAULT_DATE_FORMAT.parse(data.getParam1());			
			statcallerEJB.calculateMarinaBerthPresentBoatsForPeriod(marinaProxy, datumOd, null);			
			ret = "ok";
		}

		// ###########CALCULATEBERTHINCOME###########################
		if (command.equals("CALCULATEBERTHINCOME")) {
			Date datumOd = null;
			datumOd = DEFAULT_DATE_FORMAT.parse(data.getParam1());
			statcallerEJB.calculateBerthFullIncomeForPeriod(marinaProxy, datumOd, null, null, false);
			ret = "ok";
		}

		// ###########CREATEOWNERMAILACTIVITIES###########################
		if (command.equals("CREATEOWNERMAILACTIVITIES")) {
			ownerActivityEJB.createDefaultOwnerMailActivities(marinaProxy, data.getNumberid());
			ret = "ok";
		}
		
		// ###########CHECKALARM###########################
		if (command.equals("CHECKALARM")) {
			Date dataDate = null;
			// The alarm date in param2 is optional. When it is blank, the alarm is confirmed with
			// a null date.
			if (!StringUtils.isBlank(data.getParam2())) {
				dataDate = DEFAULT_DATE_FORMAT.parse(data.getParam2());
			}
			alarmEJB.checkAndConfirmAlarm(data.getStringid(), data.getParam1(), dataDate);
			ret = "ok";
		}
		
		// ###########CREATEALARMS###########################
		if (command.equals("CREATEALARMS")) {
			alarmEJB.automaticTimeoutCheckDataAlarm();
			ret = "ok";
		}
		
		
		// ###########RFIDCHECK###########################
		if (command.equals("RFIDCHECK")) {
			// The RFID system is marked up and a checkpoint is recorded before movements are
			// checked, so the status reflects this call even if the check then fails.
			rfidEJB.systemUp(SystemStatus.SystemStatusType.RFID);
			rfidEJB.systemCheckpoint(SystemStatus.SystemStatusType.RFID);
			rfidCallerEJB.checkRfidMovement(marinaProxy);
			ret = "ok";
		}
		
		// ###########EOL_CLIENT###########################
		if (command.equals("EOL_CLIENT")) {
			Date datumOd = null;
			// A missing or empty param1 means no start date is given, and null is passed to the
			// XML generator.
			if(data.getParam1() != null && !data.getParam1().equals("")) {
				datumOd = DEFAULT_DATE_FORMAT.parse(data.getParam1());
			
			}
			ret = xmlEJB.genEolClientsXml(datumOd);
		}
		
		// ###########EOL_SALDKONT###########################
		if (command.equals("EOL_SALDKONT")) {
			Date datumOd = null;		
			datumOd = DEFAULT_DATE_FORMAT.parse(data.getParam1());
			
			Date datumDo = null;			
			datumDo = DEFAULT_DATE_FORMAT.parse(data.getParam2());
			
			// param3 selects the location. Empty means null, a numeric zero becomes the literal
			// text NULL, and any other number is passed unchanged. A non-numeric value makes
			// Long.valueOf throw NumberFormatException, which postMarina reports as an error.
			String loc = data.getParam3();
			if ("".equals(loc)) {
				loc = null;
			} else if (loc != null && Long.valueOf(loc).equals(0L)) {
				loc = "NULL";
			}
			
			ret = xmlEJB.genEolRecordsXml(datumOd, datumDo, loc);
		}
		
		// ###########EOL_SALDKONT_DPM###########################
		if (command.equals("EOL_SALDKONT_DPM")) {
			Date datumOd = null;		
			datumOd = DEFAULT_DATE_FORMAT.parse(data.getParam1());
			
			Date datumDo = null;			
			datumDo = DEFAULT_DATE_FORMAT.parse(data.getParam2());
			
			// The location is mapped the same way as in EOL_SALDKONT: empty gives null, and zero
			// gives the text NULL.
			String loc = data.getParam3();
			if ("".equals(loc)) {
				loc = null;
			} else if (loc != null && Long.valueOf(loc).equals(0L)) {
				loc = "NULL";
			}
			
			ret = xmlEJB.genEolDpmRecordsXml(datumOd, datumDo, loc);
		}
		
		// ###########EOLXML###########################
		if (command.equals("EOLXML")) {
			// Does the same as EOL_CLIENT and produces the same clients XML.
			Date datumOd = null;
			
			if(data.getParam1() != null && !data.getParam1().equals("")) {
				datumOd = DEFAULT_DATE_FORMAT.parse(data.getParam1());
			}
			ret = xmlEJB.genEolClientsXml(datumOd);
		}
		
		// ###########ZDRUZIKUPCA###########################
		if (command.equals("ZDRUZIKUPCA")) {
			// numberid and departmentid are the two owners to join. A failure is not raised: its
			// message becomes the result text, so the client sees it in Data and Errors stays
			// false.
			try {
				kupciEJB.joinTwoOwnersIntoOne(marinaProxy, data.getNumberid(), data.getDepartmentid());
				ret = "ok";
			} catch(Exception e) {
				Logger.log(e.getMessage());
				ret = e.getMessage();
			} 
		}
		
		// ###########ZDRUZIPLOVILO###########################
		if (command.equals("ZDRUZIPLOVILO")) {
			// Joins the vessels numberid and departmentid. As with owners, a failure's message is
			// returned as the result instead of raising an error.
			try {
				plovilaEJB.joinTwoVesselsIntoOne(marinaProxy, data.getNumberid(), data.getDepartmentid());
				ret = "ok";
			} catch(Exception e) {
				Logger.log(e.getMessage());
				ret = e.getMessage();
			}
		}
		
		// ###########REPORT_DOCUMENT_COMPLETE###########################
		if (command.equals("REPORT_DOCUMENT_COMPLETE")) {
			repBatchEJB.performActionsAfterSuccessfullReportDocumentCreation(data.getNumberid());
			ret = "ok";
		}

		// ###########CANCEL_SALDKONT###########################
		if (command.equals("CANCEL_SALDKONT")) {
			// param1 equal to the English yes value turns the boolean flag on, and param2 is
			// passed as text. A null param1 would throw here.
			saldkontEJB.cancelSaldkont(marinaProxy, data.getNumberid(), data.getParam1().equals(YesNoKey.YES.engVal()), data.getParam2(), null, null);
			ret = "ok";
		}
	
		// ###########DELETE_SALDKONT###########################
		if (command.equals("DELETE_SALDKONT")) {
			saldkontEJB.deleteLastInvoice(marinaProxy, data.getNumberid());
			ret = "ok";
		}
		
		// ###########CALC_SUBLEASE_SERVICE###########################
		if (command.equals("CALC_SUBLEASE_SERVICE")) {
			// Unlike CANCEL_SALDKONT, the flag here is set by comparing param1 with the literal Y.
			berthSubleaseEJB.createSubleaseOwnerReceivedInvoicesFromSubleaseService(marinaProxy, data.getNumberid(), data.getParam1().equals("Y"), null);
			ret = "ok";
		}
		
		// ###########DIVIDE_SERVICE###########################
		if (command.equals("DIVIDE_SERVICE")) {
			// amount is the part to split off from the open service numberid.
			servicesEJB.createDividedOpenServiceFromExistingService(marinaProxy, data.getNumberid(), data.getAmount());
			ret = "ok";
		}
		
		// ###########CANCEL_SUBLEASE_SERVICE###########################
		if (command.equals("CANCEL_SUBLEASE_SERVICE")) {
			berthSubleaseEJB.cancelSubleaseOwnerReceivedInvoicesFromSubleaseService(marinaProxy, data.getNumberid(), data.getDepartmentid());
			ret = "ok";
		}
		
		// ###########GENERATE_EXPORT_STRING_FOR_UNDERLYING_DOCUMENTS###########################
		if (command.equals("GENERATE_EXPORT_STRING_FOR_UNDERLYING_DOCUMENTS")) {
			// A Knjizbe object is used only to carry the export filters: customer type from
			// settings, date range from param1 and param2, and whether to mark the exported rows
			// from param3.
			Knjizbe knjizbeParamData = new Knjizbe();
			knjizbeParamData.setExportCustomerTypeCode(settingsEJB.getExportCustomers(true));
			knjizbeParamData.setExportDateFrom(DEFAULT_DATE_FORMAT.parse(data.getParam1()));
			knjizbeParamData.setExportDateTo(DEFAULT_DATE_FORMAT.parse(data.getParam2()));
			knjizbeParamData.setMarkExported(StringUtils.getBoolFromEngStr(data.getParam3()));
			// The generated export text is the command's result.
			ret = knjizbaExportEJB.generateExportStringForUnderlyingDocuments(marinaProxy, knjizbeParamData);
		}
		
		
		// ###########GENERATE_EXPORT_STRING_FOR_CLIENTS###########################
		if (command.equals("GENERATE_EXPORT_STRING_FOR_CLIENTS")) {
			Knjizbe knjizbeParamData = new Knjizbe();
			knjizbeParamData.setExportCustomerTypeCode(settingsEJB.getExportCustomers(true));
			knjizbeParamData.setExportDateFrom(DEFAULT_DATE_FORMAT.parse(data.getParam1()));
			knjizbeParamData.setExportDateTo(DEFAULT_DATE_FORMAT.parse(data.getParam2()));
			knjizbeParamData.setMarkExported(StringUtils.getBoolFromEngStr(data.getParam3()));
			ret = knjizbaExportEJB.generateExportStringForClients(marinaProxy, knjizbeParamData);
		}
		
		// ##################GENERATE_EXPORT_STRING_FOR_INVOICES###########################
		if (command.equals("GENERATE_EXPORT_STRING_FOR_INVOICES")) {
			// Both dates are required. A missing param1 or param2 fails in parse.
			Date dateFrom = DEFAULT_DATE_FORMAT.parse(data.getParam1());
			Date dateTo = DEFAULT_DATE_FORMAT.parse(data.getParam2());
			ret = invoiceExportEJB.generateExportStringForInvoices(marinaProxy, dateFrom, dateTo);
		}
		
		// ##################SEPA_PAYMENTS_EXPORT###########################
		if (command.equals("SEPA_PAYMENTS_EXPORT")) {
			// The SEPA export takes a list, so the single invoice id and amount are wrapped in a
			// one-element list.
			SaldkontPaymentData spd = new SaldkontPaymentData();
			spd.setId(data.getNumberid());
			spd.setAmount(data.getAmount());
			List<SaldkontPaymentData> spdList = new ArrayList<SaldkontPaymentData>();
			spdList.add(spd);
			ret = paymentExportEJB.generateXmlStringForSepaPaymentsFromSaldkontList(marinaProxy, spdList);
		}
				
		// ###########CREATE_WORK_ORDER_FROM_TEMPLATE###########################
		if (command.equals("CREATE_WORK_ORDER_FROM_TEMPLATE")) {
			// param1 and param2 are parsed as longs, and param3 and param4 become null when empty,
			// before the work order is built from template numberid.
			workOrderEJB.createWorkOrderWithServicesAndIssuesFromTemplate(marinaProxy, data.getNumberid(),
					StringUtils.getLongFromStr(data.getParam1()),
					StringUtils.getLongFromStr(data.getParam2()),
					StringUtils.nullIfEmpty(data.getParam3()),
					StringUtils.nullIfEmpty(data.getParam4()));
			ret = "ok";
		}
		
		// ###########REFUND_SERVICE###########################
		if (command.equals("REFUND_SERVICE")) {
			Date refundDate = DEFAULT_DATE_FORMAT.parse(data.getParam1());
			servicesEJB.refundService(marinaProxy, data.getNumberid(), refundDate);
			ret = "ok";
		}
		
		// ###########GENERATE_EXPORT_STRING_FOR_KNJIZBE_JOURNAL###########################
		if (command.equals("GENERATE_EXPORT_STRING_FOR_KNJIZBE_JOURNAL")) {
			Knjizbe knjizbeParamData = new Knjizbe();
			knjizbeParamData.setExportDateFrom(DEFAULT_DATE_FORMAT.parse(data.getParam1()));
			knjizbeParamData.setExportDateTo(DEFAULT_DATE_FORMAT.parse(data.getParam2()));
			// A blank param3 falls back to the deferrals-only setting. Otherwise param3 is read as
			// an English boolean.
			boolean deferralsOnly = StringUtils.isBlank(data.getParam3()) ? settingsEJB.isGlExportDeferralsOnly(true) : StringUtils.getBoolFromEngStr(data.getParam3());				
			knjizbeParamData.setDeferralsOnly(deferralsOnly);
			// Text output is forced, and numberid selects the export record the journal belongs
			// to.
			knjizbeParamData.setExportToText(true);
			knjizbeParamData.setIdSaldkontExport(data.getNumberid());
			ret = knjizbaExportEJB.generateExportStringForJournal(marinaProxy, knjizbeParamData);
		}
		
		// ###########PAYMENT_SYSTEM###########################
		if (command.equals("PAYMENT_SYSTEM")) {
			// makePayment records the provider's response id on the same PaymentData object. If no
			// id is set, an error is raised rather than answering ok without a payment. On success
			// the id is returned as text.
			PaymentData paymentData = getPaymentParamDataFromMarinaRestData(data);
			paymentEJB.makePayment(marinaProxy, paymentData);
			if (paymentData.getPaymentResponseId() == null) {
				throw new IrmException("Error creating payment, check payment system settings!");
			}
			ret = paymentData.getPaymentResponseId().toString();
		}
		// ###########PAYMENT_SYSTEM_REFUND###########################
		if (command.equals("PAYMENT_SYSTEM_REFUND")) {
			PaymentData paymentData = getPaymentParamDataFromMarinaRestData(data);
			// A refund works like a payment. The response id is written into paymentData, a
			// missing id raises an error, and the id is returned.
			paymentEJB.refundPayment(marinaProxy, paymentData);
			if (paymentData.getPaymentResponseId() == null) {
				throw new IrmException("Error creating refund, check payment system settings!");
			}
			ret = paymentData.getPaymentResponseId().toString();
		}
		
		// ###########SETASMAIN###########################
		if (command.equals("SETASMAIN")) {
			// Stores this server's name as the web server name setting, making the server that
			// received the call the main one.
			settingsEJB.addOrUpdateSetting(marinaProxy, SNastavitveNaziv.WEB_SERVER_NAME.getName(), Utils.getServerName(), false);			
			ret = "ok";
		}

		// ###########SAVEPRINTDOK###########################
		if (command.equals("SAVEPRINTDOK")) {
			printDokFileEJB.savePrintDokFile(data.getNumberid());
			ret = "ok";
		}

		// ###########LOADPRINTDOK###########################
		if (command.equals("LOADPRINTDOK")) {
			// When loading fails, ret keeps its not found value, so the call ends in the Command
			// not found error below, not a failure message of its own.
			if (printDokFileEJB.loadPrintDokFile(data.getNumberid())) {
				ret = "ok";
			}
		}

		// ###########SCHEDULER###########################
		if (command.equals("SCHEDULER")) {
			// numberid picks one scheduled job to run now. Values 2 and 4 each run two jobs in
			// sequence, and any number outside 1 to 5 runs nothing but still answers ok.
			switch (data.getNumberid().intValue()) {
				case 1 :
					planSchedEJB.runPlanCheck();
					break;
				case 2 :
					statSchedEJB.runBerthPresentBoatsHistory();
					statSchedEJB.runBerthPresentBoatsFuture();
					break;
				case 3 :
					statSchedEJB.runIncomeStatistics();
					break;
				case 4 :
					statSchedEJB.runBerthIncome();
					statSchedEJB.runBerthIncomeFuture();
					break;
				case 5 :
					alarmSchedEJB.runAlarmCheck();
					break;
			}
			ret = "ok";
		}

		// ###########SERVERPATH###########################
		if (command.equals("SERVERPATH")) {
			// Returns this server's path and name as plain text, for diagnostics.
			ret = "Path: " + Utils.getServerPath() + "  Servername: " + Utils.getServerName();
		}
		
		// ###########TEST_PAYMENT###########################
		if (command.equals("TEST_PAYMENT")) {
			// Answers 0 without touching the payment system.
			ret = "0";
		}

		// ###########CRYSTAL###########################
		if (command.equals("CRYSTAL")) {
			// Prepare data for report
			String reportFile = "g-stateonpiers.rpt";
			String reportSql = "g-stateonpiers.sql";
			try {
				ReportInfoData reportData = crystalEJB.getReportDataFromRptFile(marinaProxy, null, reportFile, reportSql);
				reportData.addReportParameterFieldWithExistanceCheck(CrystalObjectType.SQL_PARAMETER, "COMPUTER", "TESTPC", "S");
				reportData.addReportParameterFieldWithExistanceCheck(CrystalObjectType.SQL_PARAMETER, "datum", LocalDate.now(), "D");
				reportData.addReportParameterFieldWithExistanceCheck(CrystalObjectType.SQL_PARAMETER, "prihod", LocalDate.now(), "D");
				reportData.addUserSelectionFormula("{NNPRIVEZ.KATEGORIJA}='A'");
				reportData.addUserFilters("Pier: A");
				Porocila porocilaParamData = new Porocila();
				porocilaParamData.setReferenceIdType(ReportIdType.UNKNOWN);
				crystalEJB.runCrystalReport(marinaProxy, reportFile, reportSql, porocilaParamData, null, reportData);
			} catch (Exception e) {
				Logger.log(e);
			}
			ret = "ok";
		}

		// ###########INVOICE_GEN_SAMPLE###########################
		if (command.equals("INVOICE_GEN_SAMPLE")) {
			LocalDate dateFrom = null;
			dateFrom = DateUtils.convertDateToLocalDate(DEFAULT_DATE_FORMAT.parse(data.getParam1()));
			LocalDate dateTo = null;
			dateTo = DateUtils.convertDateToLocalDate(DEFAULT_DATE_FORMAT.parse(data.getParam2()));
			
			// param3 equal to the English yes value runs a dry run. Services are generated from
			// sample numberid for the period without being kept as real invoices, turned into
			// invoice detail rows, and wrapped in one PaymentData. That feeds the precheck report
			// named by param4. Otherwise, services are generated for real for department
			// departmentid.
			if (data.getParam3().equals(YesNoKey.YES.engVal())) {
				InvoiceGeneratorResultData servicesData = invoiceGeneratorEJB.generateServicesFromSamplesInPeriod(marinaProxy, Arrays.asList(data.getNumberid()), dateFrom, dateTo, false, false, null);
				List<MStoritve> sampleServices = servicesData.getServices();
				List<PaymentData> invoiceDataDetailsForSampleServices = invoiceDataEJB.getInvoiceDataDetailsFromServiceList(new PaymentData(), sampleServices);
				PaymentData mainPaymentData = new PaymentData();
				mainPaymentData.setToBeInvoicedDataDetails(invoiceDataDetailsForSampleServices);
				List<PaymentData> mainPaymentDataList = new ArrayList<>();
				mainPaymentDataList.add(mainPaymentData);
				invoiceGeneratorEJB.createPrecheckReportDataFromInvoiceDataGroups(marinaProxy, mainPaymentDataList, false, data.getParam4());
			} else {
				invoiceGeneratorEJB.generateServicesFromSampleForPeriod(marinaProxy, data.getNumberid(), dateFrom, dateTo, data.getDepartmentid(), true);
			}
			ret = "ok";
		}
		// ###########INVOICE_GEN_CALCULATING_SERVICES###########################
		if (command.equals("INVOICE_GEN_CALCULATING_SERVICES")) {
			LocalDate dateFrom = null;
			dateFrom = DateUtils.convertDateToLocalDate(DEFAULT_DATE_FORMAT.parse(data.getParam1()));
			LocalDate dateTo = null;
			dateTo = DateUtils.convertDateToLocalDate(DEFAULT_DATE_FORMAT.parse(data.getParam2()));
			// A zero id from the client means no filter and becomes null. The same holds for
			// departmentid below.
			if(Objects.nonNull(data.getNumberid()) && data.getNumberid().equals(Long.valueOf(0L))) {
				data.setNumberid(null);
			}
			if(Objects.nonNull(data.getDepartmentid()) && data.getDepartmentid().equals(Long.valueOf(0L))) {
				data.setDepartmentid(null);
			}
			invoiceGeneratorEJB.generateCalculatingWorkOrderServices(marinaProxy, dateFrom, dateTo, data.getDepartmentid(), data.getNumberid());
			ret = "ok";
		}

		// ###########INVOICE_GEN_CREATE_PDF_REPORTS###########################
		if (command.equals("INVOICE_GEN_CREATE_PDF_REPORTS")) {
			// A zero batch id becomes null. param1 equal to the English yes value sets the boolean
			// flag.
			if(Objects.nonNull(data.getNumberid()) && data.getNumberid().equals(Long.valueOf(0L))) {
				data.setNumberid(null);
			}
			saldkontReportEJB.createAndSaveSaldkontReportsFromBatch(marinaProxy, data.getNumberid(), data.getParam1().equals(YesNoKey.YES.engVal()), null);
			ret = "ok";
		}

		// ###########CLOSE_REGISTERS###########################
		if (command.equals("CLOSE_REGISTERS")) {
			LocalDate date = null;
			// The date for closing cash registers is read from param2, not param1. CLOSE_CARDS
			// does the same.
			date = DateUtils.convertDateToLocalDate(DEFAULT_DATE_FORMAT.parse(data.getParam2()));
			exchangeEJB.closeAllCashRegistersForDate(marinaProxy, date);
			ret = "ok";
		}
		
		// ###########CLOSE_CARDS###########################
		if (command.equals("CLOSE_CARDS")) {
			LocalDate date = null;
			date = DateUtils.convertDateToLocalDate(DEFAULT_DATE_FORMAT.parse(data.getParam2()));
			exchangeEJB.closeAllCardsTransactionsForDate(marinaProxy, date);
			ret = "ok";
		}
		// ###########FISKALIZACIJA###########################
		if (command.equals("FISKALIZACIJA")) {
			Long idSaldkont = data.getNumberid();
			// departmentid is reused as a second invoice id, and zero means none.
			Long idSaldkontAko = data.getDepartmentid();
			if (idSaldkontAko == 0) {
				idSaldkontAko = null;
			}
			SaldkontFisc saldkontFisc = fiscEJB.getOrCreateSaldkontFisc(marinaProxy, idSaldkont, idSaldkontAko, data.getAmount());

			// When no fiscal record is found or created, an error text is returned as the result
			// instead of an exception, so Errors stays false.
			if (Objects.nonNull(saldkontFisc)) {
				fiscEJB.callFiscalizationServer(marinaProxy, saldkontFisc);
				ret = "ok";
			} else {
				ret = "Error: saldkontFisc not created!";
			}
		}
		// ###########QRCODE###########################
		if (command.equals("QRCODE")) {
			Long idSaldkont = data.getNumberid();
			fiscEJB.checkAndCreateQrCodeForSaldkont(idSaldkont);
			ret="ok";
		}

		
		
		// ###########PROCESS_DD_CC_PAYMENTS###########################
		if (command.equals("PROCESS_DD_CC_PAYMENTS")) {
			invPaymentEJB.createDirectDebitOrCreditCardPaymentsForInvoicesFromBatch(marinaProxy, data.getNumberid());
			ret = "ok";
		}
		
		// ###########IMPORT_DATA###########################
		if (command.equals("IMPORT_DATA")) {
			// param3 holds the file content and is split into lines on Const.LINE_SEPARATOR. split
			// treats the separator as a regular expression and drops trailing empty strings. The
			// list is copied into an ArrayList so the importer can change it. param2 is passed
			// with the lines.
			List<String> lines = new ArrayList<>(Arrays.asList(data.getParam3().split(Const.LINE_SEPARATOR)));
			importEJB.importDataFromAsciiFile(marinaProxy, lines, data.getParam2());
			ret = "ok";
		}
		
		// ###########ATTACHMENT###########################
		if (command.equals("ATTACHMENT")) {
			// departmentid is used as the second id for the attachment update.
			attachmentsEJB.updateAttachmentStateOnlineAndAllWorkingAttachments(marinaProxy, data.getNumberid(), data.getDepartmentid());
			ret = "ok";
		}
		
		// ###########ATTACHMENT_UPDATE###########################
		if (command.equals("ATTACHMENT_UPDATE")) {
			attachmentsEJB.updateAttachmentCodebookData(marinaProxy, data.getNumberid());
			ret = "ok";
		}
		
		// ###########GOVERNMENT_INVOICE###########################
		if (command.equals("GOVERNMENT_INVOICE")) {
			saldkontEJB.createInputInvoiceForGovernmentTaxesFromInvoice(marinaProxy, data.getNumberid(), null, null);
			ret = "ok";
		}
		
		// ###########SALDKONT_PAYMENT_CODE###########################
		if (command.equals("SALDKONT_PAYMENT_CODE")) {
			invoiceBarcodeHelperEJB.genAndSavePaymentBarcode(marinaProxy, data.getNumberid());
			ret = "ok";
		}
		
		// ###########LOYALTY###########################
		if (command.equals("LOYALTY")) {
			loyaltyEJB.checkAndCreateLoyaltyByType(data.getParam1(), data.getNumberid());
			ret = "ok";
		}
		
		// ###########LOYALTY_DELETE###########################
		if (command.equals("LOYALTY_DELETE")) {
			loyaltyEJB.removeLoyaltyByType(data.getParam1(), data.getNumberid());
			ret = "ok";
		}
		
		// ###########LOYALTY_HISTORY###########################
		if (command.equals("LOYALTY_HISTORY")) {
			LocalDate date = null;
			// The date for loyalty history comes from stringid in ddMMyyyy, not from param1.
			date = DateUtils.convertDateToLocalDate(DEFAULT_DATE_FORMAT.parse(data.getStringid()));
			utilsEJB.createLoyaltyHistory(date);
			ret = "ok";
		}
		
		// ############# UNZIP FILE#########################
		if (command.equals("UNZIP_FILE")) {
			// Unzips the file saved for the proxy's user and returns the bean's result text.
			ret = printDokFileEJB.unzipSavedfile(marinaProxy.getUser());
		}
		
		if (command.equals("TEST")) {
			// Runs the scheduled loyalty calculation on demand.
			schedulerEJB.calculateLoyalty();
			ret = "ok";
		}
		// No block matched, so the command is unknown. Throwing makes postMarina report
		// Errors=true with this message instead of returning not found as data.
		if (ret.equals("not found")) {
			ret = "Rest server internal error: Command not found.";
			throw new InternalException(ret);
		}
		
		Logger.log("callCommand result=" + ret);
		return ret;
	}
	

	/**
	 * Returns a string setting from the marina settings, with false as the bean's second argument.
	 */
	public String getSettingFromSettings(SNastavitveNaziv settingRecord){
		return settingsEJB.getMarinaMarinaStringSetting(settingRecord, false);
	}
	
	
	
	/**
	 * Builds a price query from the command payload. stringid is the service, param1 to param4 are
	 * the category, time category, grouped time category and type, and param5 is movement JSON.
	 * The period, quantity and first berth of the movement data fill the rest. A null or
	 * unreadable param5 fails here, before the price lookup.
	 */
	private PriceSelectData getPriceSelectDataFromMarinaRestData(MarinaRestData data) throws CheckException {
		PlovilaMovementData pmd = RestConverter.jsonToClass(data.getParam5(), PlovilaMovementData.class);
		PriceSelectData priceSelectData = new PriceSelectData();		
		priceSelectData.setStoritev(data.getStringid());
		priceSelectData.setKat(data.getParam1());
		priceSelectData.setTimekat(data.getParam2());
		priceSelectData.setSklopTimekat(data.getParam3());
		priceSelectData.setVrsta(data.getParam4());
		priceSelectData.setDatumOd(DateUtils.convertDateToLocalDate(pmd.getDateFrom()));
		priceSelectData.setDatumDo(DateUtils.convertDateToLocalDate(pmd.getDateTo()));
		priceSelectData.setKolicinaInstr(pmd.getKolicina());
		priceSelectData.setIdPrivez(pmd.getFirstIdPrivezFromBerths());
		return priceSelectData;
	}

	/**
	 * Builds a payment request from the command payload. numberid is the owner, amount fills both
	 * the whole amount and the domestic amount, and param1 is the document number. param2 and
	 * param5 are parsed as long ids, param3 is passed as text, and param4 is read as an English
	 * boolean for saving the card.
	 */
	private PaymentData getPaymentParamDataFromMarinaRestData(MarinaRestData data) {
		PaymentData paymentData = new PaymentData();
		paymentData.setIdLastnika(data.getNumberid());
		paymentData.setWholeAmount(data.getAmount());
		paymentData.setWholeAmountDomestic(data.getAmount());
		paymentData.setDocumentNumber(data.getParam1());
		paymentData.setIdKupciCc(StringUtils.getLongFromStr(data.getParam2()));
		paymentData.setIdCards(data.getParam3());
		paymentData.setSaveCreditCard(StringUtils.getBoolFromEngStr(data.getParam4()));
		paymentData.setIdMoneyOrg(StringUtils.getLongFromStr(data.getParam5()));
		return paymentData;
	}

}
