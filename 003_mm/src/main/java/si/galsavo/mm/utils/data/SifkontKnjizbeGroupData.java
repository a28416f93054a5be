/*
 * Five values fixed by the constructor with getter-only access, so a grouped row cannot change
 * once built. The two sums, bzneseksitSum and dzneseksitSum, are held side by side as BigDecimal;
 * the class neither adds nor compares them, and either is null if the caller passes null.
 */
package si.galsavo.mm.utils.data;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * The bookings of a period summed by account mark (Sifkont) and the service's work group, with the last booking date.
 */
public class SifkontKnjizbeGroupData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String sifkontOznaka;
	private String delovnaGrupa;
	private BigDecimal bzneseksitSum;
	private BigDecimal dzneseksitSum;
	private Date datumv;

	public SifkontKnjizbeGroupData(String sifkontOznaka, String delovnaGrupa, BigDecimal bzneseksitSum, BigDecimal dzneseksitSum, Date datumv) {
		this.sifkontOznaka = sifkontOznaka;
		this.delovnaGrupa = delovnaGrupa;
		this.bzneseksitSum = bzneseksitSum;
		this.dzneseksitSum = dzneseksitSum;
		this.datumv = datumv;
	}

	public String getSifkontOznaka() {
		return sifkontOznaka;
	}

	public String getDelovnaGrupa() {
		return delovnaGrupa;
	}

	public BigDecimal getBzneseksitSum() {
		return bzneseksitSum;
	}

	public BigDecimal getDzneseksitSum() {
		return dzneseksitSum;
	}

	public Date getDatumv() {
		return datumv;
	}
}
