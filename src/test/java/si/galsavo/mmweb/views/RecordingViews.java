package si.galsavo.mmweb.views;

import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.function.Function;

/** Views for presenters under test: each call's arguments are kept under its name; a request for a table gets the given presenter. */
public final class RecordingViews {

	private RecordingViews() {
	}

	public static <V> V view(Class<V> type, Map<String, Object[]> calls, Function<Object[], Object> tables) {
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (self, method, args) -> {
			calls.put(method.getName(), args == null ? new Object[0] : args);
			return method.getName().startsWith("add") && method.getReturnType() != void.class ? tables.apply(args) : null;
		}));
	}
}
