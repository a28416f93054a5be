package si.galsavo.mm.ejb.util;

import javax.ejb.Local;

@Local
public interface UrlShortenerEJBLocal {

	String shortenUrl(String longUrl);
}
