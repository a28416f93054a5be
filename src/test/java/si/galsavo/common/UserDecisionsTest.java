/*
 * Checks that UserDecisions keeps one answer per exact key. A later answer replaces an earlier
 * one, and a no counts as neither yes nor ignore.
 */
package si.galsavo.common;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import si.galsavo.common.data.UserDecisions;

class UserDecisionsTest {

	@Test
	void keepsTheLastAnswerPerKey() {
		UserDecisions decisions = new UserDecisions();
		// A key that was never decided is reported as absent.
		assertFalse(decisions.containsDecision("A"));
		decisions.makeYesDecision("A");
		assertTrue(decisions.isYesDecision("A"));
		decisions.makeNoDecision("A");
		assertTrue(decisions.containsDecision("A"));
		assertFalse(decisions.isYesDecision("A"));
		assertFalse(decisions.isIgnoreDecision("A"));
		// keys are exact: the check's key must be repeated as it is
		assertFalse(decisions.containsDecision("a"));
	}
}
