package si.galsavo.mmweb.events.main;

/** The events of the account plan screens, posted on the presenters' event buses. */
public class AccountPlanEvents {

	private AccountPlanEvents() {}

	public static class ShowAccountPlanManagerViewEvent {
	}

	public static class ShowPlanBudgetViewEvent {
	}

	public static class ShowPlanIncomeViewEvent {
	}
}
