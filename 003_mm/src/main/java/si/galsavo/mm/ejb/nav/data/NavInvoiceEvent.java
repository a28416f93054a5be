package si.galsavo.mm.ejb.nav.data;

import java.io.Serializable;

public class NavInvoiceEvent implements Serializable {

	private static final long serialVersionUID = 1L;
}
