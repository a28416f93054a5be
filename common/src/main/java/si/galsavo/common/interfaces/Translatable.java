package si.galsavo.common.interfaces;

/** A record with its own translation columns; the default one serves languages without a column. */
public interface Translatable {

	String getEnglish();

	String getSlovene();

	String getCroatian();

	String getGerman();

	String getItalian();

	String getFrench();

	String getDefaultTranslation();
}
