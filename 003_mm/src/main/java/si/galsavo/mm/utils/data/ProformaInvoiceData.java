/*
 * Serializable type that holds no data; only its serialization version id is declared.
 */
package si.galsavo.mm.utils.data;

import java.io.Serializable;

public class ProformaInvoiceData implements Serializable {

	private static final long serialVersionUID = 1L;
}
