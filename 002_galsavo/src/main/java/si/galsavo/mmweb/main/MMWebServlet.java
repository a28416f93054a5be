package si.galsavo.mmweb.main;

import javax.servlet.annotation.WebServlet;

import com.vaadin.annotations.VaadinServletConfiguration;
import com.vaadin.server.VaadinServlet;

/** The back office; it also serves the themes and the client engine to the other UIs from /VAADIN. */
@WebServlet(urlPatterns = { "/web/*", "/VAADIN/*" }, asyncSupported = true)
@VaadinServletConfiguration(ui = MMWebUI.class, productionMode = false)
public class MMWebServlet extends VaadinServlet {

	private static final long serialVersionUID = 1L;
}
