package si.galsavo.mm.xero.data;

import java.io.Serializable;

public class XeroLineTracking implements Serializable {

	private static final long serialVersionUID = 1L;
}
