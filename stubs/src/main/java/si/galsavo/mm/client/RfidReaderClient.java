// Stand-in for the RFID gate reader at the marina's entrance: holds the tag readings handed to it and gives each out once.
package si.galsavo.mm.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RfidReaderClient {

	public static final class Reading {
		private final Integer tagId;
		private final String readerId;

		public Reading(Integer tagId, String readerId) {
			this.tagId = tagId;
			this.readerId = readerId;
		}

		public Integer getTagId() {
			return tagId;
		}

		public String getReaderId() {
			return readerId;
		}
	}

	private static final Map<String, List<Reading>> READINGS = new ConcurrentHashMap<>();

	/** A reading as the reader at this address would report it. */
	public static void addReading(String address, Reading reading) {
		READINGS.computeIfAbsent(String.valueOf(address), a -> new ArrayList<>()).add(reading);
	}

	/** The readings since the last call, oldest first. */
	public List<Reading> readMovements(String address) {
		List<Reading> readings = READINGS.remove(String.valueOf(address));
		return readings == null ? new ArrayList<>() : readings;
	}
}
