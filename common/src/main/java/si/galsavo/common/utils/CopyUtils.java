/*
 * Deep-copies lists element by element. The private deepCopy writes each element through Java
 * serialization into memory and reads it back.
 */
package si.galsavo.common.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class CopyUtils {

	private CopyUtils() {}

	/** Copies each element by serialization, so the copy shares no mutable state with the source. */
	public static <T extends Serializable> List<T> deepCopyList(List<T> list, Class<T> elementClass) {
		// A null list gives null, not an empty copy.
		if (Objects.isNull(list)) {
			return null;
		}
		List<T> copy = new ArrayList<>(list.size());
		for (T element : list) {
			// Null elements stay null. The cast checks that each copy is of elementClass.
			copy.add(Objects.isNull(element) ? null : elementClass.cast(deepCopy(element)));
		}
		return copy;
	}

	private static Object deepCopy(Serializable object) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			// Closing the output flushes its buffer, so the bytes must be taken only after this
			// block.
			try (ObjectOutputStream output = new ObjectOutputStream(bytes)) {
				output.writeObject(object);
			}
			try (ObjectInputStream input = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
				return input.readObject();
			}
		} catch (IOException | ClassNotFoundException e) {
			// An object in the graph that cannot be serialized fails here as an unchecked
			// exception.
			throw new IllegalStateException(e);
		}
	}
}
