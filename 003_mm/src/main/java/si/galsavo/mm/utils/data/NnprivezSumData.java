/*
 * Serializable aggregate of a code and a description with summed area and length. All four values
 * are set once in the constructor, and the class declares no accessors.
 */
package si.galsavo.mm.utils.data;

import java.io.Serializable;
import java.math.BigDecimal;

public class NnprivezSumData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String sifra;
	private String opis;
	private BigDecimal sumArea;
	private BigDecimal sumLength;

	public NnprivezSumData(String sifra, String opis, BigDecimal sumArea, BigDecimal sumLength) {
		this.sifra = sifra;
		this.opis = opis;
		this.sumArea = sumArea;
		this.sumLength = sumLength;
	}
}
