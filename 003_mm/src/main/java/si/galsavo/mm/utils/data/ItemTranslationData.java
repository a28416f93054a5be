/*
 * Holds one item's text in six locales plus a description, and serves them through the
 * Translatable interface. Each language getter of the interface returns the matching locale field
 * directly, and no language falls back to another. The default translation comes from the separate
 * description field. Values arrive either all at once through the seven-argument constructor or
 * one at a time through the setters.
 */
package si.galsavo.mm.utils.data;

import java.io.Serializable;

import si.galsavo.common.interfaces.Translatable;

public class ItemTranslationData implements Serializable, Translatable {

	private static final long serialVersionUID = 1L;

	private String enGb;
	private String slSi;
	private String hrHr;
	private String itIt;
	private String frFr;
	private String deDe;
	/**
	 * Returned only by getDefaultTranslation; no locale getter reads it.
	 */
	private String description;

	/**
	 * Leaves every field null, so the setters must fill each locale that is needed.
	 */
	public ItemTranslationData() {
	}

	/**
	 * Positional order is enGb, slSi, hrHr, itIt, frFr, deDe, description; all seven are Strings,
	 * so a swapped pair still compiles and stores text under the wrong language.
	 */
	public ItemTranslationData(String enGb, String slSi, String hrHr, String itIt, String frFr, String deDe, String description) {
		this.enGb = enGb;
		this.slSi = slSi;
		this.hrHr = hrHr;
		this.itIt = itIt;
		this.frFr = frFr;
		this.deDe = deDe;
		this.description = description;
	}

	public String getEnGb() {
		return enGb;
	}

	public void setEnGb(String enGb) {
		this.enGb = enGb;
	}

	public String getSlSi() {
		return slSi;
	}

	public void setSlSi(String slSi) {
		this.slSi = slSi;
	}

	public String getHrHr() {
		return hrHr;
	}

	public void setHrHr(String hrHr) {
		this.hrHr = hrHr;
	}

	public String getItIt() {
		return itIt;
	}

	public void setItIt(String itIt) {
		this.itIt = itIt;
	}

	public String getFrFr() {
		return frFr;
	}

	public void setFrFr(String frFr) {
		this.frFr = frFr;
	}

	public String getDeDe() {
		return deDe;
	}

	public void setDeDe(String deDe) {
		this.deDe = deDe;
	}

	/**
	 * Each Translatable getter returns the same field as its locale-coded getter, so setEnGb also
	 * changes what getEnglish returns.
	 */
	@Override
	public String getEnglish() {
		return enGb;
	}

	@Override
	public String getSlovene() {
		return slSi;
	}

	@Override
	public String getCroatian() {
		return hrHr;
	}

	@Override
	public String getGerman() {
		return deDe;
	}

	@Override
	public String getItalian() {
		return itIt;
	}

	@Override
	public String getFrench() {
		return frFr;
	}

	/**
	 * Languages without a column of their own show the description.
	 */
	@Override
	public String getDefaultTranslation() {
		return description;
	}
}
