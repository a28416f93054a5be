package si.galsavo.common.data;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The answers a user gave to the questions a check asked, by the check's key, so that a repeated
 * save goes past the checks already answered.
 */
public class UserDecisions implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final String YES = "YES";
	public static final String NO = "NO";
	public static final String IGNORE = "IGNORE";

	private final Map<String, String> decisions = new HashMap<>();

	public void makeYesDecision(String key) {
		decisions.put(key, YES);
	}

	public void makeNoDecision(String key) {
		decisions.put(key, NO);
	}

	public boolean containsDecision(String key) {
		return decisions.containsKey(key);
	}

	public String getDecisionFor(String key) {
		return decisions.get(key);
	}

	public boolean isYesDecision(String key) {
		return YES.equals(decisions.get(key));
	}

	public boolean isIgnoreDecision(String key) {
		return IGNORE.equals(decisions.get(key));
	}
}
