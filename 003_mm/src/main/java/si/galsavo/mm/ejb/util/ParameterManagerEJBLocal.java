package si.galsavo.mm.ejb.util;

import java.util.List;

import javax.ejb.Local;

import si.galsavo.mm.entities.ParameterData;

@Local
public interface ParameterManagerEJBLocal {

	ParameterData getParameterDataByIdHash(String parameterDataHash);

	List<Long> getLongParameterDetailsByType(Long idParameterData, ParameterData.ParameterDataType parameterDataType);
}
