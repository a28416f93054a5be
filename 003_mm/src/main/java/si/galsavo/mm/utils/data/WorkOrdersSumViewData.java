/*
 * Serializable type without fields, declaring nothing but its version id.
 */
package si.galsavo.mm.utils.data;

import java.io.Serializable;

public class WorkOrdersSumViewData implements Serializable {

	private static final long serialVersionUID = 1L;
}
