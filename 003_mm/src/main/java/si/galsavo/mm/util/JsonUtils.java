/*
 * Converts objects to and from JSON with Jackson, using a new ObjectMapper per call. Serialization
 * omits null fields and deserialization ignores unknown properties. The no-throw variant returns
 * an empty string on failure.
 */
package si.galsavo.mm.util;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

public class JsonUtils {

	/**
	 * Returns "" when serialization fails, never null.
	 */
	public static <T> String getJsonStringFromObjectWithoutException(T object) {
		String jsonString = "";
		try {
			jsonString = getJsonStringFromObject(object);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonString;
	}
	
	public static <T> String getJsonStringFromObject(T object) throws Exception {
		ObjectMapper objectMapper = new ObjectMapper();
		objectMapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
		String jsonString = objectMapper.writeValueAsString(object);
		return jsonString;
	}
	
	/**
	 * JSON fields with no matching property are silently dropped instead of failing the read.
	 */
	public static <T> T getObjectFromJsonString(Class<T> cls, String jsonString) throws Exception {
		ObjectMapper objectMapper = new ObjectMapper();
		objectMapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
		T object = objectMapper.readValue(jsonString, cls);
		return object;
	}
	
}
