package si.galsavo.common.interfaces;

/** A record that belongs to an area of the marina; questionnaire queries take the area from it. */
public interface AreaIDSettable {

	String getIdArea();
}
