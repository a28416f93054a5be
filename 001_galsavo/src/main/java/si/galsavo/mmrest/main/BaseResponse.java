package si.galsavo.mmrest.main;

/**
 * The answer of the command bus and of the data exchange: Data holds the command's result, Errors
 * and ErrorMessage tell of a failed call.
 */
public class BaseResponse {

	public boolean Errors;
	public String ErrorMessage;
	public String Data;
	public String JsonData;

	public BaseResponse() {
	}

	public BaseResponse(boolean errors, String errorMessage, String data, String jsonData) {
		Errors = errors;
		ErrorMessage = errorMessage;
		Data = data;
		JsonData = jsonData;
	}
}
