/*
 * Drives the owner-account form and manager, the berth form and the reservation-type form through
 * their presenters against the container's beans, with views from RecordingViews that only record
 * calls. Each test stores its data through the beans and then calls proxy(), which empties the
 * shared calls map and wraps the injected beans in a ProxyData, before the presenter is
 * constructed. Results are read from calls by method name, or from the database after an event is
 * posted on the presenter's bus, so the order proxy(), view, constructor, post matters.
 */
package si.galsavo.mmweb.views;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static si.galsavo.mmweb.views.RecordingViews.view;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import javax.ejb.EJB;

import org.junit.jupiter.api.Test;

import com.google.common.eventbus.EventBus;

import si.galsavo.mm.EjbTest;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.attachment.AttachmentsEJBLocal;
import si.galsavo.mm.ejb.kupci.KupciEJBLocal;
import si.galsavo.mm.ejb.kupci.OwnerAccountEJBLocal;
import si.galsavo.mm.ejb.nnprivez.NnprivezEJBLocal;
import si.galsavo.mm.ejb.sifranti.PaymentTypeEJBLocal;
import si.galsavo.mm.ejb.sifranti.SifrantiEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.Kupci;
import si.galsavo.mm.entities.Nnfirma;
import si.galsavo.mm.entities.Nnpriklj;
import si.galsavo.mm.entities.Nnprivez;
import si.galsavo.mm.entities.NtipRezervac;
import si.galsavo.mm.entities.RacuniKupcev;
import si.galsavo.mm.entities.VRacuniKupcev;
import si.galsavo.mm.utils.data.MarinaProxy;
import si.galsavo.mmweb.data.EjbProxy;
import si.galsavo.mmweb.data.ProxyData;
import si.galsavo.mmweb.data.ProxyViewData;
import si.galsavo.mmweb.events.main.OwnerAccountEvents;
import si.galsavo.mmweb.views.kupci.OwnerAccountFormPresenter;
import si.galsavo.mmweb.views.kupci.OwnerAccountFormView;
import si.galsavo.mmweb.views.kupci.OwnerAccountManagerPresenter;
import si.galsavo.mmweb.views.kupci.OwnerAccountManagerView;
import si.galsavo.mmweb.views.kupci.OwnerAccountTablePresenter;
import si.galsavo.mmweb.views.kupci.OwnerAccountTableViewImpl;
import si.galsavo.mmweb.views.nnprivez.BerthFormPresenter;
import si.galsavo.mmweb.views.nnprivez.BerthFormView;
import si.galsavo.mmweb.views.rezervac.ReservationTypeFormPresenter;
import si.galsavo.mmweb.views.rezervac.ReservationTypeFormView;
import si.galsavo.webcommon.events.base.ButtonConfirmClickedEvent;
import si.galsavo.webcommon.events.base.TableRightClickEvent;

/** The owner account screens and the berth and reservation-type forms through their presenters, on the real beans. */
class AccountAndBerthScreensTest extends EjbTest {

	/**
	 * The container injects these beans, and proxy() hands each one out through the EjbProxy
	 * getter of its type.
	 */
	@EJB private SettingsEJBLocal settingsEJB;
	@EJB private AttachmentsEJBLocal attachmentsEJB;
	@EJB private KupciEJBLocal kupciEJB;
	@EJB private OwnerAccountEJBLocal ownerAccountEJB;
	@EJB private NnprivezEJBLocal nnprivezEJB;
	@EJB private PaymentTypeEJBLocal paymentTypeEJB;
	@EJB private SifrantiEJBLocal sifrantiEJB;
	@EJB private UtilsEJBLocal utilsEJB;

	/**
	 * Marina context for every bean call, both from the test and, through ProxyData, from the
	 * presenters.
	 */
	private final MarinaProxy marinaProxy = new MarinaProxy("test", Locale.ENGLISH);
	private final ProxyViewData viewData = new ProxyViewData(Locale.ENGLISH, true);
	/**
	 * Holds the arguments of recorded view calls keyed by method name. A second call of the same
	 * name replaces the first, so assertions see only the last call; proxy() empties the map.
	 */
	private final Map<String, Object[]> calls = new HashMap<>();

	/** A saved direct-debit account opens in the back office with its buttons and the offer to authorise it. */
	@Test
	void directDebitAccountOffersAuthorization() {
		// Stored before the presenter exists, so any setting the form reads while it is set up
		// already includes this one.
		settingsEJB.addOrUpdateSetting(marinaProxy, "DefaultPaymentSystem", "MW", false);
		// The form looks for the marina's own company among the owners, by its tax number.
		Nnfirma company = new Nnfirma();
		company.setFirma("Marina");
		company.setDavcnaStevilka("SI12345678");
		utilsEJB.insertEntity(marinaProxy, company);
		Kupci companyOwner = new Kupci();
		companyOwner.setPriimek("Marina");
		companyOwner.setDavcnaStevilka("SI12345678");
		kupciEJB.insertKupci(marinaProxy, companyOwner);
		// account() gives the account a new owner of its own and inserts it, so getIdRacuna() is
		// set for the reload below.
		RacuniKupcev account = account("SI56 0123 4567 8901 028");
		account.setDirectDebit("Y");
		// Direct debit is switched on by an update, so the presenter gets a stored account with
		// the flag already set.
		utilsEJB.updateEntity(marinaProxy, account);
		// proxy() is evaluated before view(), since arguments run left to right, so calls is
		// emptied before the constructor records anything. The account passed in is read back
		// through the bean.
		new OwnerAccountFormPresenter(new EventBus(), new EventBus(), proxy(), view(OwnerAccountFormView.class, calls, null),
				utilsEJB.findEntity(RacuniKupcev.class, account.getIdRacuna()));
		// Each check reads the first argument of the last call with that name.
		assertEquals(true, calls.get("setFooterLayoutVisible")[0]);
		assertEquals(true, calls.get("setDirectDebitAuthButtonVisible")[0]);
	}

	/** EDIT on the options of a row right-clicked without selecting it first opens that row's account. */
	@Test
	void rightClickedAccountOpensForEdit() {
		RacuniKupcev account = account("SI56 0123 4567 8901 128");
		// The filter narrows the manager and its table to the one owner that account() just
		// created, so row 0 below is that account.
		VRacuniKupcev filter = new VRacuniKupcev();
		filter.setIdLastnika(account.getIdLastnika());
		EventBus presenterBus = new EventBus();
		// One ProxyData is shared by the manager and the table presenter that the view hands out.
		ProxyData proxy = proxy();
		// When the manager asks its view for a table (an add... method with a return value), the
		// lambda builds a real table presenter over a real table view with the same filter.
		new OwnerAccountManagerPresenter(new EventBus(), presenterBus, proxy, view(OwnerAccountManagerView.class, calls,
				a -> new OwnerAccountTablePresenter(new EventBus(), new EventBus(), proxy, new OwnerAccountTableViewImpl(new EventBus(), viewData), filter)), filter);
		VRacuniKupcev row = ownerAccountEJB.getRacuniKupcevFilterResultList(marinaProxy, 0, 10, filter, null).get(0);
		// The right click has to come first, so that the edit event that follows finds a row to
		// open.
		presenterBus.post(new TableRightClickEvent(VRacuniKupcev.class, row));
		presenterBus.post(new OwnerAccountEvents.EditOwnerAccountEvent());
		// The form is shown with a RacuniKupcev for the row, matched here by its account number.
		assertEquals("SI56 0123 4567 8901 128", ((RacuniKupcev) calls.get("showOwnerAccountFormView")[0]).getStRacuna());
	}

	/** A saved berth opens with its attachments and keeps them when it is saved again. */
	@Test
	void berthKeepsItsAttachments() {
		Nnprivez berth = new Nnprivez();
		berth.setNPriveza("A14");
		berth.setKategorija("A");
		berth.setObjekt("P");
		utilsEJB.insertEntity(marinaProxy, berth);
		Nnpriklj attachment = new Nnpriklj();
		attachment.setOznaka("E-14");
		utilsEJB.insertEntity(marinaProxy, attachment);
		// Links the attachment to the berth through the bean; both ids exist only after the
		// inserts above.
		attachmentsEJB.checkBerthAttachment(marinaProxy, berth.getIdPrivez(), attachment.getNnprikljId());
		EventBus presenterBus = new EventBus();
		new BerthFormPresenter(new EventBus(), presenterBus, proxy(), view(BerthFormView.class, calls, null), utilsEJB.findEntity(Nnprivez.class, berth.getIdPrivez()));
		// The attachments the form passes to its table are reduced by oznake() to their labels,
		// here only "E-14".
		assertEquals(Collections.singletonList("E-14"), oznake((List<?>) calls.get("updateAttachmentsTable")[0]));
		presenterBus.post(new ButtonConfirmClickedEvent());
		// The message supplier runs only when the assertion fails, so calls.get there always finds
		// the warning's arguments.
		assertFalse(calls.containsKey("showWarning"), () -> String.valueOf(calls.get("showWarning")[0]));
		assertEquals(Collections.singletonList("E-14"), oznake(attachmentsEJB.getBerthAttachments(berth.getIdPrivez())));
	}

	/** A reservation type opened from RESERVATION_TYPE_NP is saved by its own form's confirm. */
	@Test
	void reservationTypeFormSavesType() {
		// The test never inserts the type, so only the form's confirm can store it; it is then
		// found by its code "CH" as the key.
		NtipRezervac type = new NtipRezervac();
		type.setSifra("CH");
		type.setOpis("Charter");
		EventBus presenterBus = new EventBus();
		new ReservationTypeFormPresenter(new EventBus(), presenterBus, proxy(), view(ReservationTypeFormView.class, calls, null), type);
		presenterBus.post(new ButtonConfirmClickedEvent());
		assertEquals("Charter", utilsEJB.findEntity(NtipRezervac.class, "CH").getOpis());
	}

	/**
	 * Maps a list of Nnpriklj to their labels in the same order; any other element type fails on
	 * the cast.
	 */
	private static List<String> oznake(List<?> attachments) {
		return attachments.stream().map(a -> ((Nnpriklj) a).getOznaka()).collect(Collectors.toList());
	}

	/**
	 * Each call stores a new owner, so no two accounts share an owner and a filter by owner finds
	 * one account.
	 */
	private RacuniKupcev account(String number) {
		Kupci owner = new Kupci();
		owner.setPriimek("Holder");
		kupciEJB.insertKupci(marinaProxy, owner);
		RacuniKupcev account = new RacuniKupcev();
		// insertKupci has filled owner.getId(), so the account points at the owner just stored.
		account.setIdLastnika(owner.getId());
		account.setStRacuna(number);
		account.setOpis("Main account");
		utilsEJB.insertEntity(marinaProxy, account);
		return account;
	}


	/**
	 * Empties calls first, so a test must call this before it builds the view and presenter whose
	 * calls it checks.
	 */
	private ProxyData proxy() {
		calls.clear();
		// The server finds the beans in the module's namespace; here the container's own references stand in.
		EjbProxy ejbProxy = new EjbProxy() {
			// Each getter returns the injected bean of the same type.
			@Override public SettingsEJBLocal getSettings() { return settingsEJB; }
			@Override public AttachmentsEJBLocal getAttachments() { return attachmentsEJB; }
			@Override public KupciEJBLocal getKupci() { return kupciEJB; }
			@Override public OwnerAccountEJBLocal getOwnerAccount() { return ownerAccountEJB; }
			@Override public NnprivezEJBLocal getNnprivez() { return nnprivezEJB; }
			@Override public PaymentTypeEJBLocal getPaymentType() { return paymentTypeEJB; }
			@Override public SifrantiEJBLocal getSifranti() { return sifrantiEJB; }
			@Override public UtilsEJBLocal getUtils() { return utilsEJB; }
		};
		return new ProxyData(ejbProxy, marinaProxy, Collections.emptySet(), Collections.emptySet());
	}
}
