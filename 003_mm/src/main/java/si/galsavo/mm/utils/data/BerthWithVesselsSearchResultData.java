/*
 * A search result row for a berth, together with the vessel and buyer on it. The class has
 * constructors only and no getters, so its values can be read only by direct field access.
 */
package si.galsavo.mm.utils.data;

import java.io.Serializable;
import java.math.BigDecimal;

public class BerthWithVesselsSearchResultData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private Long idPrivez;
	private String nPriveza;
	private BigDecimal dolzina;
	private BigDecimal sirina;
	private String plovilo;
	private String kupciPriimek;
	private String kupciIme;

	public BerthWithVesselsSearchResultData() {
	}

	/**
	 * Leaves plovilo, kupciPriimek and kupciIme null; use the eight-argument form when those
	 * values are known.
	 */
	public BerthWithVesselsSearchResultData(String id, Long idPrivez, String nPriveza, BigDecimal dolzina, BigDecimal sirina) {
		this.id = id;
		this.idPrivez = idPrivez;
		this.nPriveza = nPriveza;
		this.dolzina = dolzina;
		this.sirina = sirina;
	}

	public BerthWithVesselsSearchResultData(String id, Long idPrivez, String nPriveza, BigDecimal dolzina, BigDecimal sirina, String plovilo, String kupciPriimek, String kupciIme) {
		this.id = id;
		this.idPrivez = idPrivez;
		this.nPriveza = nPriveza;
		this.dolzina = dolzina;
		this.sirina = sirina;
		this.plovilo = plovilo;
		this.kupciPriimek = kupciPriimek;
		this.kupciIme = kupciIme;
	}
}
