/*
 * Local contract to complete a web call and to read its parameters by the call's id.
 */
package si.galsavo.mm.ejb.util;

import java.util.List;

import javax.ejb.Local;

import si.galsavo.mm.entities.WebCallParam;

@Local
public interface WebcallEJBLocal {
	void completeWebcall(Long idWebCall);
	List<WebCallParam> getAllWebCallParametersForWebCall(Long idWebCall);
}
