/*
 * Declares the invoice screens' events. Most are empty markers told apart only by their class,
 * while a few carry a payload: a list of clauses, a Long record id, payment data, or a saved
 * record typed as Object through EntityEvent. Payload fields are read through getters only, and
 * PaymentSuccessEvent is the one payload event that can be created without its payload.
 */
package si.galsavo.mmweb.events.main;

import java.util.List;
import si.galsavo.mm.entities.Nnklavzula;
import si.galsavo.mm.utils.data.PaymentData;

/** The events of the invoice screens, posted on the presenters' event buses. */
public class InvoiceEvents {

	private InvoiceEvents() {}

	public static class AdvancePaymentFullRefundEvent {
	}

	public static class AdvancePaymentFullRefundSuccessEvent {
	}

	public static class AdvancePaymentRefundEvent {
	}

	public static class BookkeepingOfRecordEvent {
	}

	public static class ChangeSaldkontLocationEvent {
	}

	/**
	 * The constructor keeps the list reference it is given rather than a copy, so later changes
	 * the poster makes to that list show up through getClauses. A null list is passed through
	 * unchanged.
	 */
	public static class ClauseSelectionSuccessEvent {
		private final List<Nnklavzula> clauses;

		public ClauseSelectionSuccessEvent(List<Nnklavzula> clauses) {
			this.clauses = clauses;
		}

		public List<Nnklavzula> getClauses() {
			return clauses;
		}
	}

	public static class CopySaldkontEvent {
	}

	public static class CreditNoteEvent {
	}

	public static class CreditNoteRefundEvent {
	}

	public static class CreditNoteWriteOffEvent {
	}

	public static class DeleteSaldkontEvent {
	}

	public static class DeleteSaldkontSuccessEvent {
	}

	public static class DepositRefundCreditNoteEvent {
	}

	public static class DepositRefundPaymentEvent {
	}

	public static class DirectDebitPaymentEvent {
	}

	public static class EditInvoiceClausesEvent {
	}

	public static class EditInvoiceEvent {
	}

	public static class EditPaymentEvent {
	}

	public static class EditSaldkontEvent {
	}

	public static class EnableRecordExportEvent {
	}

	public static class FiscalizationSuccessEvent {
	}

	public static class GenerateXmlFileEvent {
	}

	/**
	 * The id is a boxed Long that is never checked, so getIdSaldkont returns null if the poster
	 * passed null.
	 */
	public static class InvoiceServicesSuccessEvent {
		private final Long idSaldkont;

		public InvoiceServicesSuccessEvent(Long idSaldkont) {
			this.idSaldkont = idSaldkont;
		}

		public Long getIdSaldkont() {
			return idSaldkont;
		}
	}

	public static class MinorAdjustmentEvent {
	}

	public static class PartialCreditNoteEvent {
	}

	public static class PaymentEvent {
	}

	public static class PaymentRefundEvent {
	}

	/**
	 * The field is not final, and the no-argument constructor leaves it null with nothing else
	 * setting it, so a subscriber must allow getPaymentData to return null.
	 */
	public static class PaymentSuccessEvent {
		private PaymentData paymentData;

		public PaymentSuccessEvent() {
		}

		public PaymentSuccessEvent(PaymentData paymentData) {
			this.paymentData = paymentData;
		}

		public PaymentData getPaymentData() {
			return paymentData;
		}
	}

	public static class PrintEvent {
	}

	public static class RecalculateSubleaseEvent {
	}

	public static class RepaymentEvent {
	}

	public static class ReversalAllEvent {
	}

	public static class ReversalEvent {
	}

	/**
	 * Its entity is typed as Object, so subscribers cast getEntity to the record they expect.
	 * setEntity returns the event, so it can be chained right after the constructor.
	 */
	public static class SaldkontWriteToDBSuccessEvent extends EntityEvent<Object> {
	}

	public static class SearchByNRacunaEvent {
	}

	public static class SendAllToFiscalServerEvent {
	}

	public static class SendEInvoiceEvent {
	}

	public static class SendPrintedDocumentEvent {
	}

	public static class SendToBookeepingEvent {
	}

	public static class SendToFiscalServerEvent {
	}

	public static class SendToFobKeyEvent {
	}

	public static class SendToNavEvent {
	}

	public static class SendToSapEvent {
	}

	/**
	 * From here to the end, every event is an empty marker with no fields, matched purely by its
	 * class.
	 */
	public static class ShowAdvancePaymentTypesEvent {
	}

	public static class ShowInvoiceDataManagerViewEvent {
	}

	public static class ShowInvoicePaymentDataManagerViewEvent {
	}

	public static class ShowPaymentSystemResponseEvent {
	}

	public static class ShowPrintedDocumentEvent {
	}

	public static class ShowRecordsEvent {
	}

	public static class ShowSaldkontCloseViewEvent {
	}

	public static class ShowSaldkontCompensationViewEvent {
	}

	public static class ShowSaldkontSubtypeManagerViewEvent {
	}

	public static class ShowSubleaseInvoiceSaldkontManagerViewEvent {
	}

	public static class TransferRecordToNewBoatEvent {
	}

	public static class TransferRecordToNewOwnerEvent {
	}

	public static class WriteOffInvoiceEvent {
	}
}
