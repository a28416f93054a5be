package si.galsavo.mm.util;

import java.lang.reflect.Type;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.function.Function;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;

import si.galsavo.mm.exceptions.CheckException;

/**
 * Converts the data of the REST calls between JSON and objects. Fields are read directly, so data
 * classes need no getters for it. Dates travel as yyyy-MM-dd'T'HH:mm:ss, java.time values in
 * their ISO form.
 */
public class RestConverter {

	private static final Gson GSON = withIsoType(withIsoType(withIsoType(new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss"),
			LocalDate.class, LocalDate::parse), LocalDateTime.class, LocalDateTime::parse), LocalTime.class, LocalTime::parse).create();

	private RestConverter() {
	}

	public static String convert(Object object) {
		return GSON.toJson(object);
	}

	public static String classToJson(Object object, Type type) {
		return GSON.toJson(object, type);
	}

	/**
	 * Malformed JSON is the caller's input error, so it comes back as a CheckException.
	 */
	public static <T> T jsonToClass(String json, Class<T> cls) throws CheckException {
		try {
			return GSON.fromJson(json, cls);
		} catch (JsonParseException e) {
			throw new CheckException(e.getMessage());
		}
	}

	private static <T> GsonBuilder withIsoType(GsonBuilder builder, Class<T> type, Function<String, T> parse) {
		return builder.registerTypeAdapter(type, (JsonSerializer<T>) (value, t, context) -> new JsonPrimitive(value.toString()))
				.registerTypeAdapter(type, (JsonDeserializer<T>) (json, t, context) -> parse.apply(json.getAsString()));
	}

}
