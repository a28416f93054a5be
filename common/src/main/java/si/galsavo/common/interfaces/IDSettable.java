/*
 * Lets code assign a record's identifier, of any type T.
 */
package si.galsavo.common.interfaces;

public interface IDSettable<T> {

	void setId(T id);
}
