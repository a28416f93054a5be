package si.galsavo.mm.ejb.events;

import java.io.Serializable;

public class SapInvoiceSendEvent implements Serializable {

	private static final long serialVersionUID = 1L;
}
