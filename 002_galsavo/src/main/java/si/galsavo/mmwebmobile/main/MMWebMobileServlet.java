/*
 * Serves the mobile Vaadin UI at every path under /webmobile, with asynchronous request handling
 * allowed.
 */
package si.galsavo.mmwebmobile.main;

import javax.servlet.annotation.WebServlet;

import com.vaadin.annotations.VaadinServletConfiguration;
import com.vaadin.server.VaadinServlet;

/**
 * With production mode off, Vaadin runs this UI in debug mode.
 */
@WebServlet(urlPatterns = "/webmobile/*", asyncSupported = true)
@VaadinServletConfiguration(ui = MMWebMobileUI.class, productionMode = false)
public class MMWebMobileServlet extends VaadinServlet {

	private static final long serialVersionUID = 1L;
}
