/*
 * Declares the marker events of the codebook screens as static nested classes, so each can be
 * created without an outer instance. All but one are empty, so a subscriber can tell them apart
 * only by their class. The single generic one carries the saved record in the field it inherits
 * from EntityEvent.
 */
package si.galsavo.mmweb.events.main;

/** The events of the codebook screens, posted on the presenters' event buses. */
public class CodebookEvents {

	/**
	 * The private constructor stops the holder from being created outside this class, so callers
	 * can only build its nested classes.
	 */
	private CodebookEvents() {}

	/**
	 * T fixes the type getEntity returns at compile time only. Through erasure every instance
	 * shares one runtime class, so a handler chosen by class receives all of them whatever T was.
	 * Also, setEntity returns EntityEvent<T>, not this subclass.
	 */
	public static class CodebookWriteToDBSuccessEvent<T> extends EntityEvent<T> {
	}

	public static class ShowAccountTransformEvent {
	}

	public static class ShowAlarmsCodebookEvent {
	}

	public static class ShowAmperageEvent {
	}

	public static class ShowApprovalTypesEvent {
	}

	public static class ShowAssetRentalStatusesEvent {
	}

	public static class ShowBanknotesCodebookEvent {
	}

	public static class ShowBerthOwnerTypeCodebookEvent {
	}

	public static class ShowBerthReviewStatusesEvent {
	}

	public static class ShowBoatReviewStatusesEvent {
	}

	public static class ShowBoatTypeForCustomsEvent {
	}

	public static class ShowBookkeepingRulesEvent {
	}

	public static class ShowBudgetGroupCodebookEvent {
	}

	public static class ShowCategoriesCodebookEvent {
	}

	public static class ShowCategoryTypesCodebookEvent {
	}

	public static class ShowCompanyActivityEvent {
	}

	public static class ShowContractClassNumberingEvent {
	}

	public static class ShowContractContactTypesEvent {
	}

	public static class ShowContractStatusesEvent {
	}

	public static class ShowContractTypesEvent {
	}

	public static class ShowExtenalApplicationCodebookEvent {
	}

	public static class ShowFbDiscountsEvent {
	}

	public static class ShowFbNoteTypesEvent {
	}

	public static class ShowNndodatkiCodebookEvent {
	}

	public static class ShowNndrzaveCodebookEvent {
	}

	public static class ShowNnenquirySubjectCodebookEvent {
	}

	public static class ShowNnenquiryTermCodebookEvent {
	}

	public static class ShowNnequiryBoatLengthCodeBookEvent {
	}

	public static class ShowNnodnosPlovilaKupciCodebookEvent {
	}

	public static class ShowNnpropulsionTypeCodebookEvent {
	}

	public static class ShowOwnerContactTypesEvent {
	}

	public static class ShowPowerRequrementsEvent {
	}

	public static class ShowPravilaRazmejitveEvent {
	}

	public static class ShowPrevodJezikiCodebookEvent {
	}

	public static class ShowProfitCentersEvent {
	}

	public static class ShowPurposesOfUseEvent {
	}

	public static class ShowRefferalForCustomersCodeBookEvent {
	}

	public static class ShowSKljuciCodebookEvent {
	}

	/**
	 * ShowSKljuciCodebookEvent and this one are separate classes, so a subscriber to one never
	 * receives the other.
	 */
	public static class ShowSKljuciLetoCodebookEvent {
	}

	public static class ShowServiceUnitsCodebookEvent {
	}

	public static class ShowStoritveDodatkiCodebookEvent {
	}

	public static class ShowTaxOfficeEvent {
	}

	public static class ShowTitlesEvent {
	}

	public static class ShowTopicsEvent {
	}

	public static class ShowUserLocationsEvent {
	}

	public static class ShowWaitlistStatusesEvent {
	}
}
