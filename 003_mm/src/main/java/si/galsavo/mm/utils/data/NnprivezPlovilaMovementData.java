/*
 * Serializable description of one berth for movement handling: its id, number, object and
 * category, plus three flags for the whole berth and its two parts. The three constructors chain
 * into each other. The string-flag constructor converts its flags to booleans and then delegates
 * to the boolean one, which in turn delegates to the four-field one.
 */
package si.galsavo.mm.utils.data;

import java.io.Serializable;

import si.galsavo.common.utils.StringUtils;

public class NnprivezPlovilaMovementData implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long idPrivez;
	private String objekt;
	private String nPriveza;
	private String kategorija;
	private boolean celPrivez;
	private boolean del1;
	private boolean del2;

	/**
	 * Leaves every field at its default: null for the ids and strings, false for the three flags.
	 */
	public NnprivezPlovilaMovementData() {
	}

	/**
	 * Takes nPriveza before objekt, which is the reverse of the field declaration order; both are
	 * Strings, so swapping them compiles.
	 */
	public NnprivezPlovilaMovementData(Long idPrivez, String nPriveza, String objekt, String kategorija) {
		this.idPrivez = idPrivez;
		this.nPriveza = nPriveza;
		this.objekt = objekt;
		this.kategorija = kategorija;
	}

	public NnprivezPlovilaMovementData(Long idPrivez, String nPriveza, String objekt, String kategorija, boolean celPrivez, boolean del1, boolean del2) {
		// Delegation sets the four identifying fields first. An object built with the
		// four-argument constructor alone keeps all three flags false.
		this(idPrivez, nPriveza, objekt, kategorija);
		this.celPrivez = celPrivez;
		this.del1 = del1;
		this.del2 = del2;
	}

	/**
	 * For the berth queries, where the whole berth and its two halves are Y/N flags.
	 */
	public NnprivezPlovilaMovementData(Long idPrivez, String nPriveza, String objekt, String kategorija, String celPrivez, String del1, String del2) {
		// Each flag string goes through StringUtils.getBoolFromEngStr before the boolean
		// constructor runs, and the argument positions match it one to one.
		this(idPrivez, nPriveza, objekt, kategorija, StringUtils.getBoolFromEngStr(celPrivez), StringUtils.getBoolFromEngStr(del1), StringUtils.getBoolFromEngStr(del2));
	}

	public Long getIdPrivez() {
		return idPrivez;
	}

	public String getObjekt() {
		return objekt;
	}

	public String getnPriveza() {
		return nPriveza;
	}
}
