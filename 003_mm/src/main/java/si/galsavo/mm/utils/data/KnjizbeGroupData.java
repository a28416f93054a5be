package si.galsavo.mm.utils.data;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class KnjizbeGroupData implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long idSaldkont;
	private Long idmaster;
	private String tipknj;
	private String vrstaKnj;
	private Date datumv;
	private BigDecimal bzneseksitSum;
	private BigDecimal dzneseksitSum;
	private BigDecimal procentDavka;
	private String sifkontOznaka;
	private String tekst;
	private String razmejitev;
	private String racunDataDavekOpis;
	private Long idDavek;
	private String sifkontPc;
	private String pc;

	public Long getIdSaldkont() {
		return idSaldkont;
	}

	public Long getIdmaster() {
		return idmaster;
	}

	public String getTipknj() {
		return tipknj;
	}

	public String getVrstaKnj() {
		return vrstaKnj;
	}

	public Date getDatumv() {
		return datumv;
	}

	public BigDecimal getBzneseksitSum() {
		return bzneseksitSum;
	}

	public BigDecimal getDzneseksitSum() {
		return dzneseksitSum;
	}

	public BigDecimal getProcentDavka() {
		return procentDavka;
	}

	public String getSifkontOznaka() {
		return sifkontOznaka;
	}

	public String getTekst() {
		return tekst;
	}

	public String getRazmejitev() {
		return razmejitev;
	}

	public String getRacunDataDavekOpis() {
		return racunDataDavekOpis;
	}

	public Long getIdDavek() {
		return idDavek;
	}

	public String getSifkontPc() {
		return sifkontPc;
	}

	public String getPc() {
		return pc;
	}
}
