/*
 * Serializable type with no fields; it declares only its version id.
 */
package si.galsavo.mm.utils.data;

import java.io.Serializable;

public class WorkOrdersServicesViewData implements Serializable {

	private static final long serialVersionUID = 1L;
}
