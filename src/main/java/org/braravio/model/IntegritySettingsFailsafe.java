/*
 * Denies everything and is used when the configured logic cannot be loaded. Both userCanVote
 * checks and userCanVoteDown return false, and every level query returns -1. fillDates and
 * handleVote leave the vote untouched, so votes made under it get no end or expiry dates.
 */
package org.braravio.model;

/**
 * This class implements a failsafe business logic for Integrity It locks all
 * topics
 *
 */
public class IntegritySettingsFailsafe implements IntegritySettingsI {

	public String getDescription() {
		return "Failsafe mode enabled";
	}

	public void updateLogic() {
		// nothing to do
	}

	public boolean userCanVote(WikiUser wu, WikiVote wv) {
		return false;
	}

	public boolean userCanVote(WikiUser caller, WikiUser target) {
		return false;
	}

	public boolean userCanVoteDown(WikiUser caller, WikiUser target) {
		return false;
	}

	public int maxLevelForTopic(WikiUser caller, Topic topic) {
		return -1;
	}

	public int minLevelForTopic(WikiUser caller, Topic topic) {
		return -1;
	}

	public int maxLevelForUser(WikiUser user) {
		return -1;
	}

	public int minLevelForUser(WikiUser user) {
		return -1;
	}

	public void fillDates(WikiVote vote) {
	}

	public void handleVote(WikiVote v) {
	}
}
