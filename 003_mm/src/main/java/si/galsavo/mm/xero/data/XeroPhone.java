package si.galsavo.mm.xero.data;

import java.io.Serializable;

public class XeroPhone implements Serializable {

	private static final long serialVersionUID = 1L;
}
