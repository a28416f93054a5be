/*
 * Each of the six fields is set once by the constructor and read back through a getter; there are
 * no setters, so a record cannot change after it is built. The amounts are BigDecimal, so they
 * keep exact decimal values, and the date is a java.util.Date.
 */
package si.galsavo.mm.utils.data;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * One booking record of the period queries of Knjizbe: the sums of one date, document, account and partner.
 */
public class RecordsXmlData implements Serializable {

	private static final long serialVersionUID = 1L;

	private Date datumv;
	private Long idSaldkont;
	private Long konto;
	private Long partner;
	private BigDecimal bznesek;
	private BigDecimal bzneseksit;

	public RecordsXmlData(Date datumv, Long idSaldkont, Long konto, Long partner, BigDecimal bznesek, BigDecimal bzneseksit) {
		this.datumv = datumv;
		this.idSaldkont = idSaldkont;
		this.konto = konto;
		this.partner = partner;
		this.bznesek = bznesek;
		this.bzneseksit = bzneseksit;
	}

	public Date getDatumv() {
		return datumv;
	}

	public Long getIdSaldkont() {
		return idSaldkont;
	}

	public Long getKonto() {
		return konto;
	}

	public Long getPartner() {
		return partner;
	}

	public BigDecimal getBznesek() {
		return bznesek;
	}

	public BigDecimal getBzneseksit() {
		return bzneseksit;
	}
}
