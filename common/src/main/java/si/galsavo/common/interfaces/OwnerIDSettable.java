package si.galsavo.common.interfaces;

/** A record that can be linked to an owner, e.g. from a questionnaire answer. */
public interface OwnerIDSettable {

	void setIdLastnika(Long idLastnika);
}
