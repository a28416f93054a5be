/*
 * Serializable partner record of seventeen values, built either empty or fully through the
 * constructor. After that, only tip can change, through setTip, and only sifra can be read,
 * through getSifra. VascoKnjizba carries one in its partner field.
 */
package si.galsavo.mm.api.vasco.data;

import java.io.Serializable;

public class VascoPartner implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer tip;
	private Long sifra;
	private Boolean davcniZavezanecSi;
	private String tujaSifra;
	private String naziv1;
	private String naziv2;
	private String naziv3;
	private String naslov;
	private String posta;
	private String davcnaStevilka;
	private String maticnaStevilka;
	private Integer davcniZavezanec;
	private String telefon;
	private String telefax;
	private String telex;
	private String email;
	private String opomba;

	public VascoPartner() {
	}

	/**
	 * The argument order does not follow the field order: davcniZavezanecSi comes first and tip
	 * second to last. davcniZavezanecSi is a Boolean and davcniZavezanec an Integer, and the
	 * constructor stores each independently without relating them.
	 */
	public VascoPartner(Boolean davcniZavezanecSi, Long sifra, String tujaSifra, String naziv1, String naziv2, String naziv3, String naslov, String posta, String davcnaStevilka, String maticnaStevilka, Integer davcniZavezanec, String telefon, String telefax, String telex, String email, Integer tip, String opomba) {
		this.davcniZavezanecSi = davcniZavezanecSi;
		this.sifra = sifra;
		this.tujaSifra = tujaSifra;
		this.naziv1 = naziv1;
		this.naziv2 = naziv2;
		this.naziv3 = naziv3;
		this.naslov = naslov;
		this.posta = posta;
		this.davcnaStevilka = davcnaStevilka;
		this.maticnaStevilka = maticnaStevilka;
		this.davcniZavezanec = davcniZavezanec;
		this.telefon = telefon;
		this.telefax = telefax;
		this.telex = telex;
		this.email = email;
		this.tip = tip;
		this.opomba = opomba;
	}

	public void setTip(Integer tip) {
		this.tip = tip;
	}

	public Long getSifra() {
		return sifra;
	}
}
