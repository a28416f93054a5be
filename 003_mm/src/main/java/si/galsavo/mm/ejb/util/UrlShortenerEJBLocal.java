/*
 * Local contract for shortening a URL; a refusal or a failure raises InternalNRException.
 */
package si.galsavo.mm.ejb.util;

import javax.ejb.Local;

import si.galsavo.mm.exceptions.InternalNRException;

@Local
public interface UrlShortenerEJBLocal {

	String shortenUrl(String longUrl) throws InternalNRException;
}
