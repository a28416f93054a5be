/*
 * Local contract for reading parameter data: the detail ids of a record by its type, and a record
 * by its hash.
 */
package si.galsavo.mm.ejb.util;

import java.util.List;

import javax.ejb.Local;

import si.galsavo.mm.entities.ParameterData;

@Local
public interface ParameterManagerEJBLocal {

	List<Long> getLongParameterDetailsByType(Long idParameterData, ParameterData.ParameterDataType parameterDataType);

	ParameterData getParameterDataByIdHash(String parameterDataHash);
}
