// Stand-in for the Hikvision camera access-control system: keeps the card users it holds and removes those it is told to.
package si.galsavo.mm.client;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class HikvisionClient {

	private static final Map<String, Set<Long>> USERS = new ConcurrentHashMap<>();

	/** A card user as the access-control system at this address would hold it. */
	public static void addCardUser(String address, Long ncard, Long userId) {
		USERS.computeIfAbsent(address + "|" + ncard, k -> ConcurrentHashMap.newKeySet()).add(userId);
	}

	/** Takes the card's users out of the access-control system; false when it held none of them. */
	public boolean removeCardUsers(String address, Long ncard, Iterable<Long> userIds) {
		Set<Long> users = USERS.get(address + "|" + ncard);
		boolean removed = false;
		for (Long userId : userIds) {
			removed |= users != null && users.remove(userId);
		}
		return removed;
	}
}
