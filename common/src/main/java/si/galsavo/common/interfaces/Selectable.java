package si.galsavo.common.interfaces;

/** A row that may or may not be picked in a selection. */
public interface Selectable {

	boolean isSelectable();
}
