/*
 * Lays out the owner's page from top to bottom: a caption label, a balance label, then any
 * statement table the presenter asks for. Each table gets its own bus and its own presenter.
 */
package si.galsavo.mmportal.views.main;

import com.google.common.eventbus.EventBus;
import com.vaadin.ui.CustomComponent;
import com.vaadin.ui.Label;
import com.vaadin.ui.VerticalLayout;

import si.galsavo.mm.entities.VSaldkont;
import si.galsavo.mmweb.data.ProxyData;
import si.galsavo.mmweb.data.ProxyViewData;
import si.galsavo.mmweb.views.saldkont.SaldkontTablePresenter;
import si.galsavo.mmweb.views.saldkont.SaldkontTableViewImpl;

/** The owner's page: the caption, the balance and the statement of account below. */
public class MainViewImpl extends CustomComponent implements MainView {

	private static final long serialVersionUID = 1L;

	private final EventBus presenterEventBus;
	private final ProxyViewData proxy;
	private final Label captionLabel = new Label();
	private final Label balanceLabel = new Label();
	/**
	 * The two labels come first, and tables added later are appended below them.
	 */
	private final VerticalLayout layout = new VerticalLayout(captionLabel, balanceLabel);

	public MainViewImpl(EventBus presenterEventBus, ProxyViewData proxy) {
		this.presenterEventBus = presenterEventBus;
		this.proxy = proxy;
		layout.setMargin(true);
		layout.setSpacing(true);
		setCompositionRoot(layout);
	}

	@Override
	public void setViewCaption(String caption) {
		captionLabel.setValue(caption);
	}

	@Override
	public void setOwnerBalance(String balance) {
		// Puts the translated label in front of the figure: a balance of 1.234,56 shows as the
		// BALANCE_NS translation, a colon and 1.234,56.
		balanceLabel.setValue(proxy.getTranslation("BALANCE_NS") + ": " + balance);
	}

	@Override
	public SaldkontTablePresenter addSaldkontTable(ProxyData proxyData, VSaldkont saldkontFilterData) {
		// The table view has its own bus, while this page's presenter bus is passed as the table
		// presenter's global bus. Each call adds another table below the last one.
		EventBus localEventBus = new EventBus();
		SaldkontTableViewImpl saldkontTableViewImpl = new SaldkontTableViewImpl(localEventBus, proxy);
		SaldkontTablePresenter saldkontTablePresenter = new SaldkontTablePresenter(presenterEventBus, localEventBus, proxyData,
				saldkontTableViewImpl, saldkontFilterData);
		layout.addComponent(saldkontTableViewImpl.getLazyCustomTable());
		return saldkontTablePresenter;
	}
}
