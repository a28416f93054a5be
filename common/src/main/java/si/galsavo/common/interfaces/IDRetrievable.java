/*
 * Gives read access to a record's identifier, of any type T.
 */
package si.galsavo.common.interfaces;

public interface IDRetrievable<T> {

	T getId();
}
