// Stand-in for the Qualtrics survey service (not served): checks each invitation and keeps it here instead of sending it.
package si.galsavo.qualtrics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

public class QualtricsClient {

	private static final List<Map<String, String>> INVITATIONS = Collections.synchronizedList(new ArrayList<>());

	/**
	 * Returns the id the invitation is known by; a contact without an e-mail cannot be invited.
	 */
	public String sendSurveyInvitation(String email, Map<String, String> embeddedData) {
		if (Objects.isNull(email) || !email.contains("@")) {
			throw new IllegalArgumentException("Survey contact needs an e-mail address");
		}
		String id = "EMD_" + UUID.randomUUID().toString().replace("-", "");
		Map<String, String> invitation = new java.util.HashMap<>(embeddedData);
		invitation.put("email", email);
		invitation.put("id", id);
		INVITATIONS.add(invitation);
		return id;
	}

	public List<Map<String, String>> getInvitations() {
		return new ArrayList<>(INVITATIONS);
	}
}
