/*
 * Serializable row of grouped bookkeeping data with two positional constructors and getters only,
 * so its values stay fixed once it is built. The short constructor fills eleven fields: tekst,
 * idSaldkont, datumv, konto, procentDavka, sifkontOznaka, nnstomarOpis, artikliNaziv1,
 * saldkontKomentar and the two sums. It leaves idmaster, tipknj, vrstaKnj, razmejitev,
 * racunDataDavekOpis, idDavek, sifkontPc and pc null. The long constructor fills all nineteen
 * fields.
 */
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
	/**
	 * Stored as passed in; the class neither computes these sums nor checks them against each
	 * other.
	 */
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
	private Long konto;
	private String nnstomarOpis;
	private String artikliNaziv1;
	private String saldkontKomentar;

	/**
	 * The parameter order differs from the field order, and the two sums always come last. Several
	 * neighbouring parameters share a type, so a misordered call still compiles.
	 */
	public KnjizbeGroupData(String tekst, Long idSaldkont, Date datumv, Long konto, BigDecimal procentDavka, String sifkontOznaka, String nnstomarOpis, String artikliNaziv1, String saldkontKomentar, BigDecimal bzneseksitSum, BigDecimal dzneseksitSum) {
		this.tekst = tekst;
		this.idSaldkont = idSaldkont;
		this.datumv = datumv;
		this.konto = konto;
		this.procentDavka = procentDavka;
		this.sifkontOznaka = sifkontOznaka;
		this.nnstomarOpis = nnstomarOpis;
		this.artikliNaziv1 = artikliNaziv1;
		this.saldkontKomentar = saldkontKomentar;
		this.bzneseksitSum = bzneseksitSum;
		this.dzneseksitSum = dzneseksitSum;
	}

	/**
	 * In this order pc and sifkontPc follow konto, and the tax fields sit between procentDavka and
	 * sifkontOznaka. vrstaKnj and razmejitev come just before the two sums.
	 */
	public KnjizbeGroupData(String tekst, Long idSaldkont, Long idmaster, String tipknj, Date datumv, Long konto, String pc, String sifkontPc, BigDecimal procentDavka, String racunDataDavekOpis, Long idDavek, String sifkontOznaka, String nnstomarOpis, String artikliNaziv1, String saldkontKomentar, String vrstaKnj, String razmejitev, BigDecimal bzneseksitSum, BigDecimal dzneseksitSum) {
		this.tekst = tekst;
		this.idSaldkont = idSaldkont;
		this.idmaster = idmaster;
		this.tipknj = tipknj;
		this.datumv = datumv;
		this.konto = konto;
		this.pc = pc;
		this.sifkontPc = sifkontPc;
		this.procentDavka = procentDavka;
		this.racunDataDavekOpis = racunDataDavekOpis;
		this.idDavek = idDavek;
		this.sifkontOznaka = sifkontOznaka;
		this.nnstomarOpis = nnstomarOpis;
		this.artikliNaziv1 = artikliNaziv1;
		this.saldkontKomentar = saldkontKomentar;
		this.vrstaKnj = vrstaKnj;
		this.razmejitev = razmejitev;
		this.bzneseksitSum = bzneseksitSum;
		this.dzneseksitSum = dzneseksitSum;
	}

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

	/**
	 * Returns null for an object built with the short constructor, as do the getters for idmaster,
	 * tipknj, vrstaKnj, racunDataDavekOpis, idDavek, sifkontPc and pc.
	 */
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
