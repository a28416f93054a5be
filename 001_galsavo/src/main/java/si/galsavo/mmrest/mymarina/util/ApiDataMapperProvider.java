package si.galsavo.mmrest.mymarina.util;

import javax.ws.rs.ext.ContextResolver;
import javax.ws.rs.ext.Provider;

import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

/**
 * The REST answers (the API data classes, the lists of them and the other data the services hand
 * out) are filled by setters and read by the clients as JSON, so they are written and read by their
 * fields; dates travel in their ISO form.
 */
@Provider
public class ApiDataMapperProvider implements ContextResolver<ObjectMapper> {

	private final ObjectMapper mapper = new ObjectMapper().findAndRegisterModules()
			.setVisibility(PropertyAccessor.FIELD, Visibility.ANY).disable(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS);

	@Override
	public ObjectMapper getContext(Class<?> type) {
		return mapper;
	}
}
