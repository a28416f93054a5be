package si.galsavo.common.interfaces;

/** A record that refers to a berth. */
public interface BerthIDSettable {

	Long getIdPrivez();
}
