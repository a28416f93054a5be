package si.galsavo.common.interfaces;

/** A record that belongs to a marina location. */
public interface LocationIDSettable {

	void setNnlocationId(Long nnlocationId);
}
