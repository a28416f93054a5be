/*
 * Local contract for storing scaled PC, tablet and smartphone versions of one SVG file, each with
 * its own scale and upload code.
 */
package si.galsavo.mm.ejb.util;

import java.io.File;
import java.math.BigDecimal;

import javax.ejb.Local;

import si.galsavo.mm.exceptions.IrmException;

@Local
public interface SvgEJBLocal {
	void createAndWriteSVGsByScaleFactors(File file, BigDecimal pcScale, BigDecimal tabletScale, BigDecimal smartphoneScale,
			String pcSifra, String tabletSifra, String smartphoneSifra) throws IrmException;
}
