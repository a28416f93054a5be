package si.galsavo.mmportal.main;

import java.util.HashSet;
import java.util.Locale;
import java.util.Objects;

import com.google.common.eventbus.EventBus;
import com.vaadin.annotations.Theme;
import com.vaadin.server.VaadinRequest;
import com.vaadin.server.VaadinSession;
import com.vaadin.ui.Panel;
import com.vaadin.ui.UI;

import si.galsavo.mm.enums.ActSfapp;
import si.galsavo.mm.utils.data.MarinaProxy;
import si.galsavo.mmweb.data.EjbProxy;
import si.galsavo.mmweb.data.ProxyData;
import si.galsavo.mmweb.data.ProxyViewData;

/**
 * The owner portal. Every page request makes a UI that hands the request to MMPortalUIRequestHandler;
 * the owner who signs in is kept on the session's ProxyData, so the next request finds them.
 */
@Theme("valo")
public class MMPortalUI extends UI {

	private static final long serialVersionUID = 1L;

	@Override
	protected void init(VaadinRequest request) {
		VaadinSession session = getSession();
		if (Objects.isNull(session.getAttribute(ProxyData.class))) {
			Locale locale = Objects.isNull(request.getLocale()) ? Locale.UK : request.getLocale();
			session.setAttribute(ProxyData.class, new ProxyData(new EjbProxy(), new MarinaProxy(null, locale, ActSfapp.MARINA_MASTER_PORTAL),
					new HashSet<>(), new HashSet<>()));
			session.setAttribute(ProxyViewData.class, new ProxyViewData(locale, false));
		}
		Panel mainContent = new Panel();
		mainContent.setSizeFull();
		setContent(mainContent);
		new MMPortalUIRequestHandler(session, this, new EventBus(), session.getAttribute(ProxyData.class), session.getAttribute(ProxyViewData.class),
				mainContent).handleRequest(request);
	}
}
