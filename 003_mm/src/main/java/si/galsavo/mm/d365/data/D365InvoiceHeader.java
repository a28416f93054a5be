package si.galsavo.mm.d365.data;

import java.io.Serializable;

public class D365InvoiceHeader implements Serializable {

	private static final long serialVersionUID = 1L;
}
