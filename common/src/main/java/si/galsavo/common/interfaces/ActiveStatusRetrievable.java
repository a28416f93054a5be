/*
 * Lets code ask a record whether its status counts as active.
 */
package si.galsavo.common.interfaces;

public interface ActiveStatusRetrievable {

	boolean isActiveStatus();
}
