package si.galsavo.mm.xero.data;

import java.io.Serializable;

public class XeroAddress implements Serializable {

	private static final long serialVersionUID = 1L;
}
