package si.galsavo.common.interfaces;

/** A code list entry: the value stored, the name shown and the internal description. */
public interface ValueNameRetrievable {

	Object getValue();

	String getName();

	String getInternalDesc();
}
