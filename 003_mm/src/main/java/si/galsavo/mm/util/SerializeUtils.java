package si.galsavo.mm.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Writes and reads the transfer files (.ser) that copy templates and queries between marinas.
 * Failures give null, which the callers report as an internal error.
 */
public class SerializeUtils {

	private SerializeUtils() {
	}

	public static byte[] serializeObjectToByteArray(Serializable object) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ObjectOutputStream objectOut = new ObjectOutputStream(out)) {
			objectOut.writeObject(object);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return out.toByteArray();
	}

	public static Object deserializeObjectFromFile(File file) {
		try (ObjectInputStream objectIn = new ObjectInputStream(new FileInputStream(file))) {
			return objectIn.readObject();
		} catch (IOException | ClassNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}

}
