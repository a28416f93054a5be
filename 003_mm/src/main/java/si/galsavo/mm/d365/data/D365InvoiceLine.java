package si.galsavo.mm.d365.data;

import java.io.Serializable;

public class D365InvoiceLine implements Serializable {

	private static final long serialVersionUID = 1L;
}
