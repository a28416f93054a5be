/*
 * Saves code-table entries through the code-list screens and checks the bookkeeping rules the
 * beans store for them. One test drives the real Vaadin views in a bare UI. An event opens the
 * rules manager, its first button opens the form, and the fields are filled and saved by their
 * position in the layouts. The other test builds a form presenter per entry over a recording view,
 * confirms it, and asks the bookkeeping-rules bean for the account each entry wrote.
 */
package si.galsavo.mmweb.views.codelist;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.ejb.EJB;

import org.junit.jupiter.api.Test;

import com.google.common.eventbus.EventBus;
import com.vaadin.server.VaadinRequest;
import com.vaadin.ui.AbstractField;
import com.vaadin.ui.AbstractSelect;
import com.vaadin.ui.Button;
import com.vaadin.ui.FormLayout;
import com.vaadin.ui.HorizontalLayout;
import com.vaadin.ui.UI;

import si.galsavo.mm.EjbTest;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.bookkeeping.BookkeepingRulesEJBLocal;
import si.galsavo.mm.ejb.bookkeeping.KnjizbaEJBLocal;
import si.galsavo.mm.ejb.hikvision.HikvisionAccessControlEJBLocal;
import si.galsavo.mm.ejb.service.ServiceCodeEJBLocal;
import si.galsavo.mm.ejb.sifranti.SifrantiEJBLocal;
import si.galsavo.mm.entities.MNnstomar;
import si.galsavo.mm.entities.Nknjizba;
import si.galsavo.mm.entities.Nngrusto;
import si.galsavo.mm.enums.AccountType;
import si.galsavo.mm.enums.SNastavitveNaziv;
import si.galsavo.mm.utils.data.MarinaProxy;
import si.galsavo.mmweb.data.EjbProxy;
import si.galsavo.mmweb.data.ProxyData;
import si.galsavo.mmweb.data.ProxyViewData;
import si.galsavo.mmweb.events.main.CodebookEvents;
import si.galsavo.mmweb.views.RecordingViews;
import si.galsavo.webcommon.events.base.ButtonConfirmClickedEvent;

/** Code tables saved in their forms: the bookkeeping rules with their type, and the entries whose beans write rules of their own. */
class CodeTableSavesTest extends EjbTest {

	/**
	 * Injected beans that the forms reach through proxy().
	 */
	@EJB private SettingsEJBLocal settingsEJB;
	@EJB private SifrantiEJBLocal sifrantiEJB;
	@EJB private BookkeepingRulesEJBLocal bookkeepingRulesEJB;
	@EJB private KnjizbaEJBLocal knjizbaEJB;
	@EJB private ServiceCodeEJBLocal serviceCodeEJB;
	@EJB private HikvisionAccessControlEJBLocal hikvisionAccessControlEJB;

	private final MarinaProxy marinaProxy = new MarinaProxy("test", Locale.ENGLISH);
	/**
	 * Recorded view calls shared by every save(); nothing here clears it.
	 */
	private final Map<String, Object[]> calls = new HashMap<>();

	/** A rule entered in BOOKKEEPING_RULES gets the type chosen from the types offered, and the bookkeeping finds it by that type. */
	@Test
	void bookkeepingRuleIsSavedWithItsType() {
		// A UI with an empty init, made current so the views add their windows to it and window()
		// can find them.
		UI ui = new UI() {
			@Override
			protected void init(VaadinRequest request) {
			}
		};
		UI.setCurrent(ui);
		EventBus bus = new EventBus();
		// View and presenter share one bus, so the event posted next reaches the presenter and
		// opens the rules manager window.
		new CodeListPresenter(new EventBus(), bus, proxy(), new CodeListViewImpl(bus, new ProxyViewData(Locale.ENGLISH, true), proxy()));
		bus.post(new CodebookEvents.ShowBookkeepingRulesEvent());
		((Button) ((HorizontalLayout) window(ui, CodebookManagerViewImpl.class).getLayout().getComponent(0)).getComponent(0)).click();
		// The form window is the one opened by the button at index 0 of the manager's first row.
		CodebookFormViewImpl<?> form = window(ui, CodebookFormViewImpl.class);
		// Lookups are by position: the field layout is component 0 and the button row component 1.
		// Reordering the form's components breaks them.
		FormLayout fields = (FormLayout) form.getLayout().getComponent(0);
		AbstractSelect type = (AbstractSelect) fields.getComponent(2);
		// The type select offers one item per AccountType value.
		assertEquals(AccountType.values().length, type.size());
		// The type is set by its code. The field at index 6 takes the account that
		// getAccountByType must return.
		type.setValue(AccountType.BUYER.getCode());
		setValue(fields, 1, "Customers");
		setValue(fields, 6, "1200");
		((Button) ((HorizontalLayout) form.getLayout().getComponent(1)).getComponent(2)).click();
		// Clears the current UI so it does not carry over into later tests on this thread.
		UI.setCurrent(null);
		// For the type BUYER the bean finds the account 1200 entered in the form.
		assertEquals("1200", bookkeepingRulesEJB.getAccountByType(null, AccountType.BUYER, null));
	}

	/** A record type, a service code and a service group saved in the code tables write their bookkeeping rules. */
	@Test
	void recordTypeAndServiceCodeWriteTheirRules() {
		// Set before the saves, which are then expected to write their rules.
		settingsEJB.addOrUpdateSetting(marinaProxy, SNastavitveNaziv.BOOKKEEPING_ON_WEB.getName(), "Y", false);
		Nknjizba recordType = new Nknjizba();
		recordType.setSaldkont("POS");
		recordType.setSlo("Invoices by post");
		recordType.setKontoDom("1200");
		// Record type POS with account 1200 must yield the RECORD rule for POS.
		save(Nknjizba.class, recordType);
		MNnstomar serviceCode = new MNnstomar();
		serviceCode.setSifra("VEZ");
		serviceCode.setOpis("Berth");
		serviceCode.setAccount("7600");
		serviceCode.setAccountSublease("7610");
		// Service code VEZ carries two accounts, 7600 and 7610; only the sublease lookup below
		// checks 7610.
		save(MNnstomar.class, serviceCode);
		Nngrusto serviceGroup = new Nngrusto();
		serviceGroup.setNgrupa("7");
		serviceGroup.setOpis("Berths");
		serviceGroup.setAccount("7620");
		save(Nngrusto.class, serviceGroup);
		assertEquals("1200", bookkeepingRulesEJB.getAccountByTypeAndData(null, AccountType.RECORD, "POS", null));
		// The last argument is the sublease type code, which selects 7610 rather than 7600.
		assertEquals("7610", bookkeepingRulesEJB.getAccountByTypeAndData(null, AccountType.SERVICE_INCOME, "VEZ", null, Nknjizba.NknjizbaType.SUBLEASE.getCode()));
		assertEquals("7620", bookkeepingRulesEJB.getAccountByTypeAndData(null, AccountType.SERVICE_GROUP_INCOME, "7", null));
	}

	/**
	 * First window of the given type in the UI; get() throws if none is open.
	 */
	private <W> W window(UI ui, Class<W> type) {
		return ui.getWindows().stream().filter(type::isInstance).map(type::cast).findFirst().get();
	}

	@SuppressWarnings("unchecked")
	private void setValue(FormLayout fields, int index, String value) {
		((AbstractField<Object>) fields.getComponent(index)).setValue(value);
	}

	@SuppressWarnings("unchecked")
	private <T> void save(Class<T> type, T record) {
		EventBus formBus = new EventBus();
		new CodebookFormPresenter<>(new EventBus(), formBus, proxy(), type, RecordingViews.view(CodebookFormView.class, calls, null), "Code", record, true,
				CodebookManagerPresenter.getCodebookFields(type), new HashMap<>());
		formBus.post(new ButtonConfirmClickedEvent());
		assertFalse(calls.containsKey("showError"), () -> String.valueOf(calls.get("showError")[0]));
	}

	/**
	 * Does not clear calls, and each call returns a new ProxyData over the same beans.
	 */
	private ProxyData proxy() {
		// The server finds the beans in the module's namespace; here the container's own references stand in.
		EjbProxy ejbProxy = new EjbProxy() {
			@Override public SettingsEJBLocal getSettings() { return settingsEJB; }
			@Override public SifrantiEJBLocal getSifranti() { return sifrantiEJB; }
			@Override public BookkeepingRulesEJBLocal getBookkeepingRules() { return bookkeepingRulesEJB; }
			@Override public KnjizbaEJBLocal getKnjizba() { return knjizbaEJB; }
			@Override public ServiceCodeEJBLocal getServiceCode() { return serviceCodeEJB; }
			@Override public HikvisionAccessControlEJBLocal getHikVisionAccessControl() { return hikvisionAccessControlEJB; }
		};
		return new ProxyData(ejbProxy, marinaProxy, Collections.emptySet(), Collections.emptySet());
	}
}
