package si.galsavo.common.interfaces;

/** A record that can be linked to a vessel, e.g. from a questionnaire answer. */
public interface BoatIDSettable {

	void setIdPlovila(Long idPlovila);
}
