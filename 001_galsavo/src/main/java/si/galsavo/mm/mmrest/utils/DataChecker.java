/*
 * Static null checks for request input that throw CheckException naming the absent value, so
 * callers validate each value with one call.
 */
package si.galsavo.mm.mmrest.utils;

import java.util.Objects;

import si.galsavo.mm.exceptions.CheckException;

public class DataChecker {

	public static void checkMissingParameter(Object parameterValue, String parameterName) throws CheckException {
		if(Objects.isNull(parameterValue)) {
			throw new CheckException("Missing parameter " + parameterName);
		}
	}
	
	/**
	 * Same null test as above; only the message differs.
	 */
	public static void checkMissingParameterData(Object dataValue, String dataName) throws CheckException {
		if(Objects.isNull(dataValue)) {
			throw new CheckException("Missing parameter data " + dataName);
		}
	}
}
