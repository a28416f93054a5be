/*
 * A serializable type with no fields or methods of its own.
 */
package si.galsavo.mm.utils.data;

import java.io.Serializable;

public class ColorRGBData implements Serializable {

	private static final long serialVersionUID = 1L;
}
