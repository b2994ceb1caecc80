/*
 * Holds the default promotion rules. Five numeric settings are read from /integrity.properties at
 * construction, and any that are missing keep their built-in defaults. The methods compare user,
 * vote and topic classifications against these settings. fillDates sets a vote's end and expiry,
 * the userCanVote methods decide who may vote, and handleVote settles an ended vote through
 * IntegrityTools. Down-votes are never permitted.
 */
package org.braravio.model;

import java.sql.Timestamp;
import java.util.Date;
import java.util.Properties;

import org.braravio.Environment;
import org.braravio.utils.WikiLogger;

/**
 * This class implements a business logic for Integrity. Users are moved up
 * one level at a time by a vote of other users.
 * 
 */
public class IntegritySettings implements IntegritySettingsI {

	private static final WikiLogger logger = WikiLogger
			.getLogger(IntegritySettingsHandler.class.getName());

	private int numberOfLevels = 5;
	private int votesForUserInc = 10;
	private int votesMaxUserLevelDiff = 0;
	/**
	 * Milliseconds added to the vote start by fillDates, so the defaults are 14 and 21 days.
	 */
	private int voteEndTimeDelta = 86400000 * 14;
	private int voteExpireTimeDelta = 86400000 * 21;

	private static final String RESOURCE_NAME = "/integrity.properties";

	/**
	 * A missing or unparsable value, including any above Integer.MAX_VALUE, leaves that field at
	 * its default.
	 */
	IntegritySettings() {
		Properties p = Environment.loadProperties(RESOURCE_NAME);
		String temp = p.getProperty("numberOfLevels");
		if (temp != null) {
			try {
				numberOfLevels = Integer.parseInt(temp);
			} catch (Exception e) {
			}
		}
		temp = p.getProperty("votesForUserInc");
		if (temp != null) {
			try {
				votesForUserInc = Integer.parseInt(temp);
			} catch (Exception e) {
			}
		}
		temp = p.getProperty("votesMaxUserLevelDiff");
		if (temp != null) {
			try {
				votesMaxUserLevelDiff = Integer.parseInt(temp);
			} catch (Exception e) {
			}
		}
		temp = p.getProperty("voteEndTimeDelta");
		if (temp != null) {
			try {
				voteEndTimeDelta = Integer.parseInt(temp);
			} catch (Exception e) {
			}
		}
		temp = p.getProperty("voteExpireTimeDelta");
		if (temp != null) {
			try {
				voteExpireTimeDelta = Integer.parseInt(temp);
			} catch (Exception e) {
			}
		}
	}

	public String getDescription() {
		return "The default Integrity settings are in effect!<br/>There are currently 5 levels: 0-4 and a user can upgrade an article up to his own level if he desires. <br/><br/>Pages with classification level 0 are unprotected and can be edited by anonymous users.";
	}

	public void handleVote(WikiVote v) {
		if (!v.isActive()) {
			return;
		}

		// The vote passes only if yes votes reach votesForUserInc and outnumber no votes: with the
		// default 10, 10 yes and 3 no passes, but 9 yes does not. An exception before setActive
		// leaves the vote active for a later call.
		if (v.ended(new Date())) {
			try {
				// votes ended at vote end time or older and the result has not
				// been checked
				if (IntegrityTools.getVoteCount(v, -1, true) >= votesForUserInc
						&& IntegrityTools.getVoteCount(v, -1, true) > IntegrityTools
								.getVoteCount(v, -1, false)) {
					// vote passed
					IntegrityTools.changeUserLevel(v.getTarget(), v.getLevel());
					logger.info("Vote passed - User: "
							+ v.getTarget().getUsername()
							+ " moved to level " + v.getLevel());
				}
				v.setActive(false);
				IntegrityTools.updateCallvote(v);
			} catch (Exception e) {
				// ignore
			}
		}
	}

	public void updateLogic() {
		// nothing to do .. basic Integritysettings compute all logic 'on the
		// fly'
	}

	public boolean userCanVote(WikiUser wu, WikiVote wv) {
		if (wv == null || wu == null) {
			return false;
		}
		// With the default difference 0, a level 3 user may vote on a level 3 vote but not on a
		// level 4 one.
		if (wu.getClassification() >= wv.getLevel() - votesMaxUserLevelDiff) {
			return true;
		}
		return false;
	}

	public boolean userCanVote(WikiUser caller, WikiUser target) {
		if (caller == null || target == null) {
			return false;
		}
		// The comparison is strictly greater: with difference 0, a caller at active level 2 may
		// not call a vote about a level 2 target, but at 3 it may.
		if (caller.getActiveClassification() + votesMaxUserLevelDiff > target
				.getClassification()) {
			return true;
		}
		return false;
	}

	public boolean userCanVoteDown(WikiUser caller, WikiUser target) {
		return false;
	}

	public int maxLevelForTopic(WikiUser caller, Topic topic) {
		// A null caller gets 0; otherwise a caller may raise a topic only up to their own
		// classification.
		if (caller == null) {
			return 0;
		}
		return caller.getClassification();
	}

	public int minLevelForTopic(WikiUser caller, Topic topic) {
		return topic.getClassification();
	}

	public int maxLevelForUser(WikiUser user) {
		// One level up, capped at numberOfLevels: with 5, level 3 gives 4 and level 4 or above
		// gives 5.
		if (user.getClassification() < numberOfLevels) {
			return user.getClassification() + 1;
		} else {
			return numberOfLevels;
		}
	}

	public int minLevelForUser(WikiUser user) {
		return user.getClassification();
	}

	public void fillDates(WikiVote vote) {
		Date d = vote.getStart();
		vote.setEnd(new Timestamp(d.getTime() + voteEndTimeDelta));
		vote.setExpires(new Timestamp(d.getTime() + voteExpireTimeDelta));
	}

}
