/*
 * Checks that MarinaRest, created with new outside any container, answers an unknown command with
 * an error.
 */
package si.galsavo.mmrest.main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.ws.rs.core.Response;

import org.junit.jupiter.api.Test;

import si.galsavo.mm.util.RestConverter;

class MarinaRestTest {

	@Test
	void unknownCommandIsAnsweredWithAnError() throws Exception {
		BaseRequest request = new BaseRequest();
		request.Command = "NO_SUCH_COMMAND";
		request.JsonData = "{\"language\":\"SLO\"}";

		Response response = new MarinaRest().postMarina(request);

		BaseResponse answer = RestConverter.jsonToClass((String) response.getEntity(), BaseResponse.class);
		// The HTTP status stays 200; the failure is reported in the body's Errors and
		// ErrorMessage.
		assertEquals(200, response.getStatus());
		assertTrue(answer.Errors);
		assertEquals("Rest server internal error: Command not found.", answer.ErrorMessage);
	}
}
