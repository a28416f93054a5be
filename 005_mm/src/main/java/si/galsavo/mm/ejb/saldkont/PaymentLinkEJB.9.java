package si.galsavo.mm.ejb.saldkont;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import si.galsavo.common.enums.LogSeverity;
import si.galsavo.common.utils.DateUtils;
import si.galsavo.common.utils.Logger;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.freedompay.freeway.data.FreewayResponseCode;
import si.galsavo.freedompay.hpp.checkoutservice.AddressData;
import si.galsavo.freedompay.hpp.checkoutservice.ArrayOfCaptureResponse;
import si.galsavo.freedompay.hpp.checkoutservice.CaptureResponse;
import si.galsavo.freedompay.hpp.checkoutservice.CheckoutStatus;
import si.galsavo.freedompay.hpp.checkoutservice.FreewayReply;
import si.galsavo.freedompay.hpp.checkoutservice.TokenInformation;
import si.galsavo.freedompay.hpp.checkoutservice.TransactionDetailsResponse;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.contract.ContractEJBLocal;
import si.galsavo.mm.ejb.kupci.OwnerCreditCardEJBLocal;
import si.galsavo.mm.ejb.questionnaire.QuestionnaireEJBLocal;
import si.galsavo.mm.ejb.rezervac.ReservationCharterEJBLocal;
import si.galsavo.mm.ejb.rezervac.RezervacEJBLocal;
import si.galsavo.mm.ejb.sifranti.CountryEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.ejb.workorder.WorkOrderEJBLocal;
import si.galsavo.mm.entities.Kupci;
import si.galsavo.mm.entities.KupciCreditCard;
import si.galsavo.mm.entities.MDeNa;
import si.galsavo.mm.entities.MPogodbe;
import si.galsavo.mm.entities.Nknjizba;
import si.galsavo.mm.entities.Nnavs;
import si.galsavo.mm.entities.Nncard;
import si.galsavo.mm.entities.Nndrzave;
import si.galsavo.mm.entities.Nnstate;
import si.galsavo.mm.entities.PaymentLink;
import si.galsavo.mm.entities.QuestionnaireAnswerMaster;
import si.galsavo.mm.entities.Rezervac;
import si.galsavo.mm.entities.Rezervacije;
import si.galsavo.mm.entities.Saldkont;
import si.galsavo.mm.enums.SNastavitveNaziv;
import si.galsavo.mm.enums.SdkRnPlType;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mm.utils.data.CreditCardData;
import si.galsavo.mm.utils.data.MarinaProxy;

@Stateless
@LocalBean
public class PaymentLinkEJB implements PaymentLinkEJBLocal {

	@EJB
	private UtilsEJBLocal utilsEJB;
	@EJB
	private SettingsEJBLocal settingsEJB;
	@EJB
	private SaldkontEJBLocal saldkontEJB;
	@EJB
	private PaymentSystemEJBLocal paymentSystemEJB;
	@EJB
	private OwnerCreditCardEJBLocal ownerCreditCardEJB;
	@EJB
	private WorkOrderEJBLocal workOrderEJB;
	@EJB
	private RezervacEJBLocal rezervacEJB;
	@EJB
	private ReservationCharterEJBLocal reservationCharterEJB;
	@EJB
	private QuestionnaireEJBLocal questionnaireEJB;
	@EJB
	private CountryEJBLocal countryEJB;
	@EJB
	private ContractEJBLocal contractEJB;

	/**
	 * Only non-blank address fields overwrite the owner, so a blank field never clears stored
	 * data. A missing owner is silently skipped.
	 */
	private void saveAddressDataToOwner(MarinaProxy marinaProxy, AddressData addressData, Long idLastnika) {
		Kupci owner = utilsEJB.findEntity(Kupci.class, idLastnika);
		if (Objects.isNull(owner)) {
			return;
		}
		if (StringUtils.isNotBlank(addressData.getCity().getValue())) {
			owner.setMesto(addressData.getCity().getValue());
		}
		if (StringUtils.isNotBlank(addressData.getPostalCode().getValue())) {
			owner.setPosta(addressData.getPostalCode().getValue());
		}
		if (StringUtils.isNotBlank(addressData.getStreet1().getValue())) {
			owner.setNaslov(addressData.getStreet1().getValue());
		}
		if (StringUtils.isNotBlank(addressData.getCountryCode().getValue())) {
			Nndrzave country = countryEJB.getCountryByCountryCode(addressData.getCountryCode().getValue());
			if (Objects.nonNull(country)) {
				// An unknown country code leaves the owner's country unchanged.
				owner.setNdrzava(country.getSifra());
			}
		}
		if (StringUtils.isNotBlank(addressData.getState().getValue())) {
			Nnstate state = countryEJB.getStateByCode(addressData.getState().getValue());
			if (Objects.nonNull(state)) {
				owner.setIdState(state.getIdState());
				owner.setState(state.getDescription());
			} else {
				owner.setState(addressData.getState().getValue());
			}
		}

		utilsEJB.updateEntity(marinaProxy, owner);
	}

	private String getFreewayRequestIdFromTransactionDetails(TransactionDetailsResponse transactionDetails) {
		// Each element of the nested response chain may be null. Any gap yields a null request id
		// instead of an exception.
		boolean requestIdFilled = transactionDetails != null && transactionDetails.getAuthResponse() != null && transactionDetails.getAuthResponse().getValue() != null
				&& transactionDetails.getAuthResponse().getValue().getFreewayResponse() != null && transactionDetails.getAuthResponse().getValue().getFreewayResponse().getValue() != null
				&& transactionDetails.getAuthResponse().getValue().getFreewayResponse().getValue().getFreewayRequestId() != null;
		if (requestIdFilled) {
			return transactionDetails.getAuthResponse().getValue().getFreewayResponse().getValue().getFreewayRequestId().getValue();
		}
		return null;
	}

	private void processAcceptedTransactionBasedOnRequestType(MarinaProxy marinaProxy, PaymentLink paymentLink, TransactionDetailsResponse transactionDetails) throws IrmException {
		PaymentLink.RequestType requestType = PaymentLink.RequestType.fromCode(paymentLink.getRequestType());
		// A request type whose required id is null falls through silently, with no action and no
		// error. A TOKEN request needs either an owner id or a questionnaire answer master id.
		if (requestType == PaymentLink.RequestType.WORK_ORDER && Objects.nonNull(paymentLink.getIdDn())) {
			doActionOnFreewayAcceptedTransactionForOffer(marinaProxy, paymentLink, transactionDetails);
		} else if (requestType == PaymentLink.RequestType.INVOICE && Objects.nonNull(paymentLink.getIdSaldkont())) {
			doActionOnFreewayAcceptedTransactionForInvoice(marinaProxy, paymentLink, transactionDetails);
		} else if (requestType == PaymentLink.RequestType.TOKEN && (Objects.nonNull(paymentLink.getIdLastnika()) || Objects.nonNull(paymentLink.getIdQuestionnaireAnswerMaster()))) {
			doActionOnFreewayAcceptedTransactionForToken(marinaProxy, paymentLink, transactionDetails);
		}
	}

	private void doActionOnFreewayAcceptedTransactionForOffer(MarinaProxy marinaProxy, PaymentLink paymentLink, TransactionDetailsResponse transactionDetails) throws IrmException {
		MDeNa offer = utilsEJB.findEntity(MDeNa.class, paymentLink.getIdDn());
		if (Objects.isNull(offer)) {
			throw new IrmException(marinaProxy.getTranslation("OFFER_DOES_NOT_EXIST"));
		}
		Nncard creditCard = paymentSystemEJB.getCreditCardByCardIssuerFromCodeOrMaskedCreditCardNumberOrIdOrDefaultIfUnknown(transactionDetails.getCardIssuer().getValue(),
				transactionDetails.getMaskedCardNumber().getValue(), paymentLink.getIdCards());
		// A card is stored only when the offer has none yet, so an existing offer card is never
		// replaced here. The capture flag alone decides whether a payment is booked.
		if (Objects.isNull(offer.getIdKupciCc())) {
			KupciCreditCard newCreditCard = createOrUpdateOwnerCreditCardWithTokenFromHPPTransactionDetailsResponse(marinaProxy, transactionDetails, paymentLink, offer.getIdLastnika(),
					offer.getIdPlovila(), creditCard);
			offer.setIdKupciCc(newCreditCard == null ? null : newCreditCard.getIdKupciCc());
			workOrderEJB.updateMDeNa(marinaProxy, offer);
		}
		if (StringUtils.getBoolFromEngStr(paymentLink.getCapture())) {
			doActionOnOfferPayment(marinaProxy, paymentLink, offer, creditCard);
		}
	}

	private KupciCreditCard createOrUpdateOwnerCreditCardWithTokenFromHPPTransactionDetailsResponse(MarinaProxy marinaProxy, TransactionDetailsResponse transactionDetails, PaymentLink paymentLink,
			Long idLastnika, Long idPlovila, Nncard creditCard) {
		// Without token information no card is created or updated, and null is returned. The
		// offer's card id then stays null.
		if (Objects.isNull(transactionDetails.getTokenInformation().getValue())) {
			return null;
		}
		CreditCardData creditCardData = new CreditCardData();
		creditCardData.setIdKupca(idLastnika);
		creditCardData.setIdPlovila(idPlovila);
		creditCardData.setNnlocationId(paymentLink.getNnlocationId());
		creditCardData.setNumber(transactionDetails.getMaskedCardNumber().getValue());
		creditCardData.setToken(transactionDetails.getTokenInformation().getValue().getToken().getValue());
		creditCardData.setTemporary(StringUtils.getBoolFromEngStr(paymentLink.getTemporaryCreditCard()));
		// A card saved from a hosted-page transaction is always marked as preferred. The temporary
		// flag comes from the link.
		creditCardData.setMarkAsPreferred(true);
		if (Objects.nonNull(creditCard)) {
			creditCardData.setIdCards(creditCard.getIdCards());
			creditCardData.setIssuerCode(creditCard.getCardIssuer());
		}
		// The token expiry is parsed with millisecond precision and no zone offset, so a value in
		// any other layout depends on how getDateFromStr handles a mismatch.
		Date tokenExpirationDate = StringUtils.getDateFromStr(transactionDetails.getTokenInformation().getValue().getTokenExpiration().getValue(), "yyyy-MM-dd'T'HH:mm:ss.SSS");
		creditCardData.setTokenExpirationDate(DateUtils.convertDateToLocalDateTime(tokenExpirationDate));
		return ownerCreditCardEJB.createNewCreditCardWithTokenOrUpdateExisting(marinaProxy, creditCardData);
	}

	private void createPaymentLinkOfferPayment(MarinaProxy marinaProxy, PaymentLink paymentLink, Nncard creditCard) throws IrmException {
		MDeNa offer = utilsEJB.findEntity(MDeNa.class, paymentLink.getIdDn());
		if (Objects.isNull(offer)) {
			throw new IrmException(marinaProxy.getTranslation("OFFER_DOES_NOT_EXIST"));
		}
		if (StringUtils.getBoolFromEngStr(paymentLink.getCapture())) {
			doActionOnOfferPayment(marinaProxy, paymentLink, offer, creditCard);
		}
	}

	private void doActionOnOfferPayment(MarinaProxy marinaProxy, PaymentLink paymentLink, MDeNa offer, Nncard creditCard) throws IrmException {
		if (Objects.isNull(offer)) {
			throw new IrmException(marinaProxy.getTranslation("OFFER_DOES_NOT_EXIST"));
		}
		// The reservation link is checked before the charter link, so an offer carrying both ids
		// is handled as a reservation offer. An offer with neither id only gets an advance
		// payment.
		if (Objects.nonNull(offer.getIdRezervac())) {
			doActionOnReservationOfferPayment(marinaProxy, paymentLink, offer, creditCard);
		} else if (Objects.nonNull(offer.getIdRezervacije())) {
			doActionOnCharterOfferPayment(marinaProxy, paymentLink, offer, creditCard);
		} else {
			doActionOnStandaloneOfferPayment(marinaProxy, paymentLink, offer, creditCard);
		}
	}

	private void doActionOnReservationOfferPayment(MarinaProxy marinaProxy, PaymentLink paymentLink, MDeNa offer, Nncard creditCard) throws IrmException {
		Rezervac rezervac = utilsEJB.findEntity(Rezervac.class, offer.getIdRezervac());

		if (!rezervac.isOwnerKnown() || !rezervac.isVesselKnown()) {
			// An unknown owner or vessel is created from the reservation and assigned to the work
			// order before the payment is made. The link's idLastnika is also updated in memory so
			// that later steps use the new owner.
			rezervacEJB.createNewOwnerAndBoatFromReservation(marinaProxy, rezervac);
			workOrderEJB.assignOwnerAndBoatToWorkOrderAndItsDependants(marinaProxy, offer.getIdDn(), rezervac.getIdLastnika(), rezervac.getIdPlovila());
			paymentLink.setIdLastnika(rezervac.getIdLastnika());
		}
		//create payment with the record type from settings
		String paymentRecordType = settingsEJB.getMarinaMarinaStringSetting(SNastavitveNaziv.RESERVATION_OFFER_PAYMENT_RECORD_TYPE);
		Saldkont payment = workOrderEJB.createPaymentForOfferInternal(marinaProxy, offer, paymentRecordType, Objects.nonNull(creditCard) ? creditCard.getIdCards() : null, paymentLink.getAmount(),
				paymentLink.getCommissionAmount(), paymentLink.getId(), false);

		workOrderEJB.closeOffer(marinaProxy, offer.getIdDn());

		//optional create invoice by post and close with payment
		if (settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.CREATE_INVOICE_ON_RESERVATION_PAYMENT)) {
			Saldkont invoiceByPost = rezervacEJB.createInvoiceByPostForReservationServices(marinaProxy, rezervac);
			saldkontEJB.closeInvoiceWithPaymentInternal(marinaProxy, invoiceByPost, payment);
			rezervacEJB.createAndSaveInvoiceReportForReservation(marinaProxy, invoiceByPost);
			createReportForInvoicePayment(marinaProxy, Arrays.asList(invoiceByPost), payment, false);
		}

		rezervacEJB.confirmReservationAndSendFeedback(marinaProxy, rezervac, true);
	}

	private void doActionOnCharterOfferPayment(MarinaProxy marinaProxy, PaymentLink paymentLink, MDeNa offer, Nncard creditCard) throws IrmException {
		Saldkont advancePayment = workOrderEJB.createPaymentForOfferInternal(marinaProxy, offer, Nknjizba.NknjizbaType.ADVANCE_PAYMENT.getCode(), Objects.nonNull(creditCard) ? creditCard.getIdCards() : null,
				paymentLink.getAmount(), paymentLink.getCommissionAmount(), paymentLink.getId(), false);
		Rezervacije charterReservation = utilsEJB.findEntity(Rezervacije.class, offer.getIdRezervacije());
		// Only the first unreversed by-post invoice of the charter reservation is closed with the
		// advance payment. If there is none, the charter reports are still created, with a null
		// invoice.
		List<Saldkont> existingInvoicesByPost = saldkontEJB.getUnreversedSaldkontListByIdRezervacijeAndSdkRnPlAndVrstaRacuna(offer.getIdRezervacije(), SdkRnPlType.INVOICE.getCode(),
				Nknjizba.NknjizbaType.BY_POST.getCode());
		Saldkont invoiceByPost = Utils.isNotNullOrEmpty(existingInvoicesByPost) ? existingInvoicesByPost.get(0) : null;
		if (Objects.nonNull(invoiceByPost)) {
			saldkontEJB.closeInvoiceWithPaymentInternal(marinaProxy, invoiceByPost, advancePayment);
			createReportForInvoicePayment(marinaProxy, Arrays.asList(invoiceByPost), advancePayment, false);
		}
		reservationCharterEJB.createCharterReportsAndSendFeedback(marinaProxy, charterReservation, invoiceByPost);
	}

	private void doActionOnStandaloneOfferPayment(MarinaProxy marinaProxy, PaymentLink paymentLink, MDeNa offer, Nncard creditCard) throws IrmException {
		workOrderEJB.createPaymentForOfferInternal(marinaProxy, offer, Nknjizba.NknjizbaType.ADVANCE_PAYMENT.getCode(), Objects.nonNull(creditCard) ? creditCard.getIdCards() : null, paymentLink.getAmount(),
				paymentLink.getCommissionAmount(), paymentLink.getId(), false);
	}

	private void createPaymentLinkContractPayment(MarinaProxy marinaProxy, PaymentLink paymentLink, Nncard creditCard) throws IrmException {
		MPogodbe contract = utilsEJB.findEntity(MPogodbe.class, paymentLink.getIdPogodbe());
		if (Objects.isNull(contract)) {
			// The message is composed from two translations, the generic not-found text with the
			// translated contract name inserted.
			throw new IrmException(marinaProxy.getTranslation("OBJECT_NOT_FOUND", marinaProxy.getTranslation("CONTRACT_NS")));
		}
		contractEJB.createAdvancePaymentForContract(marinaProxy, contract, Objects.nonNull(creditCard) ? creditCard.getIdCards() : null, paymentLink.getAmount(), paymentLink.getCommissionAmount(),
				paymentLink.getId());
	}

	private void doActionOnFreewayAcceptedTransactionForInvoice(MarinaProxy marinaProxy, PaymentLink paymentLink, TransactionDetailsResponse transactionDetails) throws IrmException {
		Nncard creditCard = paymentSystemEJB.getCreditCardByCardIssuerFromCodeOrMaskedCreditCardNumberOrIdOrDefaultIfUnknown(transactionDetails.getCardIssuer().getValue(),
				transactionDetails.getMaskedCardNumber().getValue(), paymentLink.getIdCards());
		// The card is saved before the invoice payment, using the owner and vessel ids taken from
		// the link.
		createOrUpdateOwnerCreditCardWithTokenFromHPPTransactionDetailsResponse(marinaProxy, transactionDetails, paymentLink, paymentLink.getIdLastnika(), paymentLink.getIdPlovila(), creditCard);
		createPaymentLinkInvoicePayment(marinaProxy, paymentLink, creditCard);
	}

	private void doActionOnFreewayAcceptedTransactionForToken(MarinaProxy marinaProxy, PaymentLink paymentLink, TransactionDetailsResponse transactionDetails) throws IrmException {
		// This must run before the card lookup and save, because it copies idLastnika and
		// idPlovila from the questionnaire answer master onto the link, and the card is stored
		// against those ids.
		checkQuestionnaireAnswerMasterAndPerformActions(marinaProxy, paymentLink);
		Nncard creditCard = paymentSystemEJB.getCreditCardByCardIssuerFromCodeOrMaskedCreditCardNumberOrIdOrDefaultIfUnknown(transactionDetails.getCardIssuer().getValue(),
				transactionDetails.getMaskedCardNumber().getValue(), paymentLink.getIdCards());
		createOrUpdateOwnerCreditCardWithTokenFromHPPTransactionDetailsResponse(marinaProxy, transactionDetails, paymentLink, paymentLink.getIdLastnika(), paymentLink.getIdPlovila(), creditCard);
	}

	private void checkQuestionnaireAnswerMasterAndPerformActions(MarinaProxy marinaProxy, PaymentLink paymentLink) throws IrmException {
		if (Objects.nonNull(paymentLink.getIdQuestionnaireAnswerMaster())) {
			QuestionnaireAnswerMaster questionnaireAnswerMaster = utilsEJB.findEntity(QuestionnaireAnswerMaster.class, paymentLink.getIdQuestionnaireAnswerMaster());
			questionnaireEJB.doActionsAfterQuestionnaireAnswerMasterInsert(marinaProxy, questionnaireAnswerMaster);
			paymentLink.setIdLastnika(questionnaireAnswerMaster.getIdLastnika());
			paymentLink.setIdPlovila(questionnaireAnswerMaster.getIdPlovila());
		}
	}

	private void doActionOnFreewayNotAcceptedTransaction(MarinaProxy marinaProxy, CheckoutStatus checkoutStatus, String transactionId, TransactionDetailsResponse transactionDetails)
			throws IrmException {
		Logger.log(LogSeverity.ERROR, "Freeway HPP transaction error for transactionId: " + transactionId);
		String requestId = getFreewayRequestIdFromFailedTransactionDetails(transactionDetails);
		String errorDescription = getFreewayErrorDescriptionFromTransactionDetails(marinaProxy, checkoutStatus, transactionDetails);
		PaymentLink paymentLink = getAndCheckPaymentLinkByTransactionId(marinaProxy, transactionId);
		// This method never returns normally: the ERROR status and response are written through
		// the new-transaction call first, and the exception below always follows. The stored text
		// has each "<br />" replaced with " - ", while the exception message keeps the HTML break.
		paymentSystemEJB.updatePaymentLinkStatusAndResponseInNewTransaction(marinaProxy, paymentLink.getId(), PaymentLink.PaymentLinkStatus.ERROR, requestId,
				errorDescription.replaceAll("<br />", " - "), null);
		performAdditionalActionsOnFreewayNotAcceptedTransaction(marinaProxy, paymentLink);
		throw new IrmException(errorDescription);
	}

	private void performAdditionalActionsOnFreewayNotAcceptedTransaction(MarinaProxy marinaProxy, PaymentLink paymentLink) {
		if (Objects.nonNull(paymentLink.getIdQuestionnaireAnswerMaster())) {
			// The questionnaire answer master is cancelled through a separate new-transaction
			// call, just before the error is thrown.
			questionnaireEJB.markQuestionnaireAnswerMasterAsCancelledInNewTransaction(marinaProxy, paymentLink.getIdQuestionnaireAnswerMaster());
		}
	}

	private String getFreewayErrorDescriptionFromTransactionDetails(MarinaProxy marinaProxy, CheckoutStatus errorStatus, TransactionDetailsResponse transactionDetails) {
		FreewayResponseCode responseCode = getFreewayResponseCodeFromTransactionDetails(transactionDetails);
		String error = marinaProxy.getTranslation("TRANSACTION_STATUS") + ": " + errorStatus.name();
		// The AVS description is appended only when the AVS check setting is on and the response
		// code is not whitelisted. A missing response code counts as UNKNOWN.
		if (settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.FREEWAY_AVS_CHECK) && responseCode.isAvsCvnValidationCodeNotWhitelisted()) {
			Nnavs avsCode = getAvsByCode(getFreewayFailedAvsResponseCodeFromTransactionDetails(transactionDetails));
			if (Objects.nonNull(avsCode) && StringUtils.isNotBlank(avsCode.getDescription())) {
				error += "<br />" + avsCode.getDescription();
			}
		}
		return error;
	}

	private FreewayResponseCode getFreewayResponseCodeFromTransactionDetails(TransactionDetailsResponse transactionDetails) {
		if (Objects.nonNull(transactionDetails) && Objects.nonNull(transactionDetails.getFreewayResponseCode())) {
			// Codes that fromCode does not recognise are mapped there. UNKNOWN is returned only
			// when the details or their code element are null.
			return FreewayResponseCode.fromCode(transactionDetails.getFreewayResponseCode().getValue());
		}
		return FreewayResponseCode.UNKNOWN;
	}

	private String getFreewayFailedAvsResponseCodeFromTransactionDetails(TransactionDetailsResponse transactionDetails) {
		// Only the first failed capture response is consulted. The result is null when there are
		// no failed responses or that response has no AVS value.
		ArrayOfCaptureResponse arrayResponse = Objects.nonNull(transactionDetails.getFailedResponses()) ? transactionDetails.getFailedResponses().getValue() : null;
		if (Objects.nonNull(arrayResponse) && Objects.nonNull(arrayResponse.getCaptureResponse()) && !arrayResponse.getCaptureResponse().isEmpty()) {
			CaptureResponse response = arrayResponse.getCaptureResponse().get(0);
			if (Objects.nonNull(response.getFreewayResponse().getValue()) && Objects.nonNull(response.getFreewayResponse().getValue().getAvsResponse().getValue())) {
				return response.getFreewayResponse().getValue().getAvsResponse().getValue();
			}
		}
		return null;
	}

}
