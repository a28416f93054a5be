/*
 * Static factories that build the response objects REST endpoints return, so callers get the fixed
 * "ok" or "error" status text and fixed login fields without repeating constructor arguments; one
 * factory turns file bytes into a JAX-RS download response.
 */
package si.galsavo.mm.mmrest.utils;

import javax.ws.rs.core.Response;

import si.galsavo.common.data.FileByteData;
import si.galsavo.mm.api.common.data.ApiCommonResponse;
import si.galsavo.mmrest.main.BaseResponse;
import si.galsavo.mmrest.main.LoginResponse;

public class ApiUtils {

	public static final BaseResponse getOldErrorResponse(String errorMessage) {
		// Passes true with the message and leaves the last two constructor arguments null.
		return new BaseResponse(true, errorMessage, null, null);
	}
	
	public static final LoginResponse getOkLoginResponse(String token, String customerId) {
		return new LoginResponse(token, "Bearer", 86400, "privatedebtapi", customerId);
	}
	
	public static final ApiCommonResponse getOkResponse() {
		return new ApiCommonResponse("ok", "ok");
	}
	public static final ApiCommonResponse getOkResponse(String message) {
		return new ApiCommonResponse("ok", message);
	}
	
	public static final ApiCommonResponse getOkResponse(Long id) {
		return new ApiCommonResponse("ok", "ok", id);
	}
	
	public static final ApiCommonResponse getErrorResponse(String message) {
		return new ApiCommonResponse("error", message);
	}

	public static Response getResponseFromFileData(FileByteData fileData) {
		// Sends the raw bytes as octet-stream, and the Content-Disposition header marks the body
		// as an attachment named after the file data's filename.
		Response.ResponseBuilder response = Response.ok(fileData.getFileData(), "application/octet-stream");
		response.header("Content-Disposition", "attachment;filename=" + fileData.getFilename());
		return response.build();
	}
}
