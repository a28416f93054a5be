/*
 * Every public method builds a map with request() and fills in its own fields. post() then
 * serialises the map with JSONB, sends it, and returns the body of a 2xx reply.
 * postForAttachmentData, postForList and switchAttachment each turn that body into their result
 * type, and each logs and absorbs any failure. Both the address and the attachment system are read
 * with reload false, so a changed setting applies once the settings are loaded again.
 */
package si.galsavo.mm.ejb;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.json.bind.Jsonb;
import javax.json.bind.JsonbBuilder;
import javax.json.bind.JsonbConfig;
import javax.json.bind.config.PropertyVisibilityStrategy;

import si.galsavo.common.utils.Logger;
import si.galsavo.mm.entities.Kupci;
import si.galsavo.mm.enums.SNastavitveNaziv;
import si.galsavo.mm.sensipro.data.SensiAccessCardData;
import si.galsavo.mm.utils.data.AttachmentCodebookData;
import si.galsavo.mm.utils.data.AttachmentData;

/**
 * Client of the marina interface server that reads and switches the attachments (power and water
 * pedestals), keeps the cloud users of the metering system and sends access cards. Every call is
 * one JSON POST to the address in the MarinaInterfaceRest setting: the command and its parameters
 * go in, the result comes back as JSON. A call that fails gives an empty list, false, or data
 * holding only the error message.
 */
@Stateless
@LocalBean
public class MarinaRestClient implements MarinaRestClientLocal {

	/**
	 * Used both as the connect timeout and as the request timeout, so a call may wait up to 60
	 * seconds to connect and up to 60 more for the reply.
	 */
	private static final Duration TIMEOUT = Duration.ofSeconds(60);

	/* The data classes are read and written by their fields, as they have no setters. */
	private static final Jsonb JSONB = JsonbBuilder.create(new JsonbConfig().withPropertyVisibilityStrategy(new PropertyVisibilityStrategy() {
		// Every field is read and written, private ones included, whether or not a getter exists.
		@Override
		public boolean isVisible(Field field) {
			return true;
		}

		// Methods never count as properties, so a computed getter adds nothing to the JSON.
		@Override
		public boolean isVisible(Method method) {
			return false;
		}
	}));

	@EJB
	private SettingsEJBLocal settingsEJB;

	/**
	 * LinkedHashMap keeps insertion order in the JSON, so command and attachmentSystem always come
	 * first.
	 */
	private Map<String, Object> request(String command) {
		Map<String, Object> request = new LinkedHashMap<>();
		request.put("command", command);
		request.put("attachmentSystem", settingsEJB.getMarinaMarinaStringSetting(SNastavitveNaziv.ATTACHMENT_SYSTEM, false));
		return request;
	}

	private Map<String, Object> attachmentRequest(String command, String systemType, String extId, String extPontoon, String extSocket,
			Long nnlocationId, String oznaka) {
		Map<String, Object> request = request(command);
		request.put("systemType", systemType);
		request.put("extId", extId);
		request.put("extPontoon", extPontoon);
		request.put("extSocket", extSocket);
		// The server receives nnlocationId under the key locationId.
		request.put("locationId", nnlocationId);
		request.put("oznaka", oznaka);
		return request;
	}

	/**
	 * A new HttpClient is built for each call. A missing or malformed address throws here, and
	 * each caller turns that into its failure result.
	 */
	private String post(Map<String, Object> request) throws Exception {
		HttpRequest httpRequest = HttpRequest.newBuilder(URI.create(settingsEJB.getMarinaMarinaStringSetting(SNastavitveNaziv.MARINA_INTERFACE_REST_URL, false)))
				.timeout(TIMEOUT).header("Content-Type", "application/json").POST(HttpRequest.BodyPublishers.ofString(JSONB.toJson(request))).build();
		HttpResponse<String> response = HttpClient.newBuilder().connectTimeout(TIMEOUT).build().send(httpRequest, HttpResponse.BodyHandlers.ofString());
		// Dividing by 100 keeps only 200 to 299, so 204 passes while 301 or 404 throw. The status
		// and the body go into the message, so the log shows what the server replied.
		if (response.statusCode() / 100 != 2) {
			throw new IllegalStateException("Marina interface: HTTP " + response.statusCode() + " " + response.body());
		}
		return response.body();
	}

	/**
	 * A failure is turned into an object by serialising a one-entry map and reading it back.
	 * String.valueOf turns a null message into the text "null".
	 */
	private AttachmentData postForAttachmentData(Map<String, Object> request) {
		try {
			return JSONB.fromJson(post(request), AttachmentData.class);
		} catch (Exception e) {
			Logger.log(e);
			return JSONB.fromJson(JSONB.toJson(Collections.singletonMap("errorMessage", String.valueOf(e.getMessage()))), AttachmentData.class);
		}
	}

	@SuppressWarnings("unchecked")
	private <T> List<T> postForList(Map<String, Object> request, Class<T> elementClass) {
		try {
			// Array.newInstance(elementClass, 0).getClass() yields the array type, such as
			// AttachmentData[].class, for JSONB to read into.
			T[] result = JSONB.fromJson(post(request), (Class<T[]>) Array.newInstance(elementClass, 0).getClass());
			// A JSON null body gives an empty list. Arrays.asList has a fixed size, so callers
			// cannot add to or remove from the result.
			return Objects.isNull(result) ? Collections.emptyList() : Arrays.asList(result);
		} catch (Exception e) {
			Logger.log(e);
			// Callers cannot tell a failed call from a server that returned no entries.
			return Collections.emptyList();
		}
	}

	@Override
	public List<AttachmentData> getAllAttachmentData(Long locationId) {
		Map<String, Object> request = request("GET_ALL_ATTACHMENT_DATA");
		request.put("locationId", locationId);
		return postForList(request, AttachmentData.class);
	}

	@Override
	public List<AttachmentCodebookData> getAttachmentsCodebookData(String pier, String opis, Long locationId) {
		Map<String, Object> request = request("GET_ATTACHMENTS_CODEBOOK_DATA");
		request.put("pier", pier);
		request.put("opis", opis);
		request.put("locationId", locationId);
		return postForList(request, AttachmentCodebookData.class);
	}

	@Override
	public AttachmentData getAttachmentData(String systemType, String extId, String extPontoon, String extSocket, Long nnlocationId, String oznaka,
			LocalDate date) {
		// Same request with returnInvalidReadings set to false.
		return getAttachmentData(systemType, extId, extPontoon, extSocket, nnlocationId, oznaka, date, false);
	}

	@Override
	public AttachmentData getAttachmentData(String systemType, String extId, String extPontoon, String extSocket, Long nnlocationId, String oznaka,
			LocalDate date, boolean returnOrtoMateInvalidReadings) {
		Map<String, Object> request = attachmentRequest("GET_ATTACHMENT_DATA", systemType, extId, extPontoon, extSocket, nnlocationId, oznaka);
		// A LocalDate is sent as its ISO year-month-day text, or as null when no date is given.
		request.put("date", Objects.toString(date, null));
		request.put("returnInvalidReadings", returnOrtoMateInvalidReadings);
		return postForAttachmentData(request);
	}

	private boolean switchAttachment(String command, String systemType, String extId, String extPontoon, String extSocket, Long nnlocationId,
			String oznaka, String boatName, String boatRegNo) {
		Map<String, Object> request = attachmentRequest(command, systemType, extId, extPontoon, extSocket, nnlocationId, oznaka);
		request.put("boatName", boatName);
		request.put("boatRegNo", boatRegNo);
		try {
			// Boolean.parseBoolean ignores case, so a body of "TRUE" followed by a newline gives
			// true once trimmed. A body of "1" or "ok" gives false, as does any failure.
			return Boolean.parseBoolean(post(request).trim());
		} catch (Exception e) {
			Logger.log(e);
			return false;
		}
	}

	@Override
	public boolean setAttachmentOn(String systemType, String extId, String extPontoon, String extSocket, Long nnlocationId, String oznaka,
			String boatName, String boatRegNo) {
		return switchAttachment("SET_ATTACHMENT_ON", systemType, extId, extPontoon, extSocket, nnlocationId, oznaka, boatName, boatRegNo);
	}

	@Override
	public boolean setAttachmentOff(String systemType, String extId, String extPontoon, String extSocket, Long nnlocationId, String oznaka,
			String boatName, String boatRegNo) {
		return switchAttachment("SET_ATTACHMENT_OFF", systemType, extId, extPontoon, extSocket, nnlocationId, oznaka, boatName, boatRegNo);
	}

	/**
	 * kupec must not be null. The NullPointerException arises here, outside
	 * postForAttachmentData's catch, so it reaches the caller.
	 */
	private Map<String, Object> ownerRequest(String command, Kupci kupec) {
		Map<String, Object> request = request(command);
		request.put("ownerId", kupec.getId());
		request.put("firstName", kupec.getIme());
		request.put("lastName", kupec.getPriimek());
		request.put("email", kupec.getEmail());
		request.put("gsm", kupec.getGsm());
		return request;
	}

	@Override
	public AttachmentData createPlusCloudUser(Kupci kupec) {
		return postForAttachmentData(ownerRequest("CREATE_PLUS_CLOUD_USER", kupec));
	}

	@Override
	public AttachmentData createPlusUserAccess(Kupci kupec) {
		return postForAttachmentData(ownerRequest("CREATE_PLUS_USER_ACCESS", kupec));
	}

	private AttachmentData sendAccessCard(String command, SensiAccessCardData accessCard) {
		Map<String, Object> request = request(command);
		// The card is serialised inside the request by the same field-only rules.
		request.put("accessCard", accessCard);
		return postForAttachmentData(request);
	}

	@Override
	public AttachmentData sendSensiProAccessCard(SensiAccessCardData accessCard) {
		return sendAccessCard("SEND_SENSI_PRO_ACCESS_CARD", accessCard);
	}

	@Override
	public AttachmentData sendSensiProCarAccess(SensiAccessCardData accessCard) {
		return sendAccessCard("SEND_SENSI_PRO_CAR_ACCESS", accessCard);
	}
}
