/*
 * Builds a form of three text fields and a send button, with the e-mail filled in from the
 * signed-in owner. On confirm it reads the fields back by their keys, finds the owner and hands a
 * ContactData to the contact service.
 */
package si.galsavo.mmportal.views.main;

import com.google.common.eventbus.EventBus;
import com.google.common.eventbus.Subscribe;

import java.util.Objects;

import si.galsavo.mm.entities.Kupci;
import si.galsavo.mm.utils.data.ContactData;
import si.galsavo.mmweb.data.ProxyData;
import si.galsavo.mmweb.views.base.BasePresenter;
import si.galsavo.webcommon.events.base.ButtonConfirmClickedEvent;

/**
 * The portal's contact form: the owner, logged in or found by the e-mail given, asks the marina to
 * get in touch. The enquiry is stored as POST marina/contactUs stores it.
 */
public class ContactFormPresenter extends BasePresenter {

	/**
	 * Keys under which the fields are added and under which getFieldValues gives their values
	 * back; both sides must use the same key.
	 */
	private static final String EMAIL = "email";
	private static final String SUBJECT = "subject";
	private static final String MESSAGE = "message";

	private final PortalPageView view;

	public ContactFormPresenter(EventBus globalEventBus, EventBus presenterEventBus, ProxyData proxy, PortalPageView view) {
		super(globalEventBus, presenterEventBus, proxy, view);
		this.view = view;
		Kupci owner = getMarinaProxy().getKupci();
		view.setViewCaption(getProxy().getTranslation("CONTACT_NS"));
		view.addTextField(EMAIL, getProxy().getTranslation("EMAIL_NS"), Objects.isNull(owner) ? null : owner.getEmail());
		view.addTextField(SUBJECT, getProxy().getTranslation("SUBJECT_NS"), null);
		view.addTextField(MESSAGE, getProxy().getTranslation("MESSAGE_NS"), null);
		view.addConfirmButton(getProxy().getTranslation("SEND_V"));
	}

	@Subscribe
	public void handleEvent(ButtonConfirmClickedEvent event) {
		// A signed-in owner takes precedence, so the e-mail field is ignored once logged in; only
		// without one is the owner looked up by the typed e-mail.
		Kupci owner = Objects.nonNull(getMarinaProxy().getKupci()) ? getMarinaProxy().getKupci()
				: getEjbProxy().getOwnerCredential().checkUserNameInDatabase(getMarinaProxy(), (String) view.getFieldValues().get(EMAIL));
		if (Objects.isNull(owner)) {
			view.showWarning(getProxy().getTranslation("USER_DOES_NOT_EXIST"));
			return;
		}
		ContactData contactData = new ContactData();
		contactData.setIdKupca(owner.getId());
		// The enquiry is filed under the owner's default location.
		contactData.setLocationId(getEjbProxy().getKupci().getDefaultLocationIdForOwner(getMarinaProxy(), owner));
		contactData.setSubject((String) view.getFieldValues().get(SUBJECT));
		contactData.setMessage((String) view.getFieldValues().get(MESSAGE));
		getEjbProxy().getContact().performActionsOnContactUsRequest(getMarinaProxy(), contactData);
		// Hiding the button after sending keeps the same enquiry from being sent twice from this
		// form.
		view.setConfirmButtonVisible(false);
		view.showInfo(getProxy().getTranslation("OPERATION_COMPLETED"));
	}
}
