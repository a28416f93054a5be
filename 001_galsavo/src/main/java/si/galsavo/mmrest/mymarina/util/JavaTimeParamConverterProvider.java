/*
 * Gives JAX-RS converters for LocalDate and LocalDateTime parameters, each built by one factory
 * from that type's parse method; a parameter of any other type gets no converter here and is left
 * to other providers.
 */
package si.galsavo.mmrest.mymarina.util;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.function.Function;

import javax.ws.rs.ext.ParamConverter;
import javax.ws.rs.ext.ParamConverterProvider;
import javax.ws.rs.ext.Provider;

/**
 * The services take dates as query parameters (CharterService); JAX-RS converts no java.time type
 * by itself, so they travel in their ISO form (2024-03-05, 2024-03-05T08:00:00).
 */
@Provider
public class JavaTimeParamConverterProvider implements ParamConverterProvider {

	@SuppressWarnings("unchecked")
	@Override
	public <T> ParamConverter<T> getConverter(Class<T> rawType, Type genericType, Annotation[] annotations) {
		if (rawType == LocalDate.class) {
			return (ParamConverter<T>) converter(LocalDate::parse);
		}
		if (rawType == LocalDateTime.class) {
			return (ParamConverter<T>) converter(LocalDateTime::parse);
		}
		// Null tells JAX-RS that this provider has no converter for the type.
		return null;
	}

	private static <T> ParamConverter<T> converter(Function<String, T> parse) {
		return new ParamConverter<T>() {
			@Override
			public T fromString(String value) {
				// A missing or empty parameter becomes null instead of a parse error; text not in
				// ISO form, such as 05.03.2024, makes parse throw DateTimeParseException.
				return value == null || value.isEmpty() ? null : parse.apply(value);
			}

			@Override
			public String toString(T value) {
				return value == null ? null : value.toString();
			}
		};
	}
}
