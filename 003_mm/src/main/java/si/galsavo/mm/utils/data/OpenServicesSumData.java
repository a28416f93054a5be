/*
 * Serializable pair of a kind code and its summed amount. Both are set once in the constructor and
 * read through the two getters.
 */
package si.galsavo.mm.utils.data;

import java.io.Serializable;
import java.math.BigDecimal;

public class OpenServicesSumData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String vrsta;
	private BigDecimal sum;

	public OpenServicesSumData(String vrsta, BigDecimal sum) {
		this.vrsta = vrsta;
		this.sum = sum;
	}

	public String getVrsta() {
		return vrsta;
	}

	public BigDecimal getSum() {
		return sum;
	}
}
