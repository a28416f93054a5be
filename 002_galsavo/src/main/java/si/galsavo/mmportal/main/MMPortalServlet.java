package si.galsavo.mmportal.main;

import java.io.IOException;
import java.util.HashMap;
import java.util.Objects;

import javax.servlet.ServletException;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import com.vaadin.annotations.VaadinServletConfiguration;
import com.vaadin.server.ServiceException;
import com.vaadin.server.SessionExpiredException;
import com.vaadin.server.VaadinServlet;
import com.vaadin.server.VaadinSession;

/** The owner portal; the links built for portalmobile carry the same actions, so it serves those too. */
@WebServlet(urlPatterns = { "/portal/*", "/portalmobile/*" }, asyncSupported = true)
@VaadinServletConfiguration(ui = MMPortalUI.class, productionMode = false)
public class MMPortalServlet extends VaadinServlet {

	private static final long serialVersionUID = 1L;

	/**
	 * A payment provider or a questionnaire form posts to the portal's page, but the UI is made by a
	 * later request of the browser; the posted values wait in the session for MMPortalUIRequestHandler.
	 */
	@Override
	protected void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		if ("POST".equals(request.getMethod()) && Objects.isNull(request.getParameter("v-browserDetails"))
				&& !Objects.toString(request.getPathInfo(), "").matches("/(UIDL|HEARTBEAT|APP|PUSH)(/.*)?")) {
			try {
				VaadinSession session = getService().findVaadinSession(createVaadinRequest(request));
				session.lock();
				try {
					session.setAttribute("POST_PARAMETERS", new HashMap<>(request.getParameterMap()));
				} finally {
					session.unlock();
				}
			} catch (ServiceException | SessionExpiredException e) {
				throw new ServletException(e);
			}
		}
		super.service(request, response);
	}
}
