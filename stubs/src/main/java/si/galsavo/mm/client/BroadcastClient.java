// Stand-in for the broadcast service that pushes requests to the users' signing tablets: keeps each message for its user until it is taken.
package si.galsavo.mm.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BroadcastClient {

	private static final Map<String, List<String>> MESSAGES = new ConcurrentHashMap<>();

	/** Hands the message to the service at this address for the given user. */
	public void send(String address, String user, String message) {
		MESSAGES.computeIfAbsent(address + "|" + user, k -> new ArrayList<>()).add(message);
	}

	/** The messages waiting for the user, oldest first; they are taken. */
	public static List<String> take(String address, String user) {
		List<String> messages = MESSAGES.remove(address + "|" + user);
		return messages == null ? new ArrayList<>() : messages;
	}
}
