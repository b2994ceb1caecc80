package org.braravio.model;

import java.sql.Timestamp;
import java.util.Date;

import org.braravio.DataAccessException;
import org.braravio.WikiBase;
import org.braravio.WikiException;
import org.braravio.utils.WikiLogger;

/**
 * Static helpers that check permissions with the loaded integrity logic before changing votes
 * through the data handler.
 */
public class IntegrityTools {

	private static final WikiLogger logger = WikiLogger
			.getLogger(IntegritySettingsHandler.class.getName());

	/**
	 * Returns null whenever the lookup throws, so callers cannot tell a failure from the result of
	 * a successful lookup.
	 */
	public static WikiVote getVoteForUser(WikiUser user) {
		WikiVote wv = null;
		try {
			wv = WikiBase.getDataHandler().getWikiVoteUser(user);
		} catch (Exception e) {
			// ignore
			// wv stays null
		}
		return wv;
	}

	/**
	 * Calls a vote about that the target should be moved to a higher level
	 * 
	 * @param caller :
	 *            the user who called the vote
	 * @param target :
	 *            the user who is "called"
	 * @return true if the vote may be created
	 */
	public static boolean callVote(WikiUser caller, WikiUser target) {
		// The permission check comes first, so no vote is built for a refused caller.
		if (!IntegritySettingsHandler.getInstance().userCanVote(caller, target))
			return false;

		Date now = new Date();
		// The vote starts active, with its start set to now; fillDates depends on that start.
		WikiVote wv = new WikiVote(-1, new Timestamp(now.getTime()), target,
				true);
		// Must run before callVote, so that end and expiry are stored with the vote.
		IntegritySettingsHandler.getInstance().fillDates(wv);
		// In IntegritySettings this is the target's current level plus one, capped at
		// numberOfLevels.
		wv.setLevel(IntegritySettingsHandler.getInstance().maxLevelForUser(
				target));
		wv.setCaller(caller);
		try {
			WikiBase.getDataHandler().callVote(wv);
			logger.info("A vote about " + target.getUsername()
					+ " was called by " + caller.getUsername()
					+ " for moving to level " + wv.getLevel());
			return true;
		} catch (Exception e) {
			logger.warning("Faild to start a vote about "
					+ target.getUsername() + " by " + caller.getUsername()
					+ " for moving to level " + wv.getLevel());
			return false;
		}
	}

	/**
	 * Calls a vote about that the target should be moved to a lower level
	 * 
	 * @param caller :
	 *            the user who called the vote
	 * @param target :
	 *            the user who is "called"
	 * @return true if the vote may be created
	 */
	public static boolean callVoteDown(WikiUser caller, WikiUser target) {
		// IntegritySettings and IntegritySettingsFailsafe both refuse here, so with either loaded
		// this returns false before any vote is built.
		if (!IntegritySettingsHandler.getInstance().userCanVoteDown(caller,
				target))
			return false;

		Date now = new Date();
		WikiVote wv = new WikiVote(-1, new Timestamp(now.getTime()), target,
				true);
		IntegritySettingsHandler.getInstance().fillDates(wv);
		// In IntegritySettings this is the target's current level.
		wv.setLevel(IntegritySettingsHandler.getInstance().minLevelForUser(
				target));
		wv.setCaller(caller);
		try {
			WikiBase.getDataHandler().callVote(wv);
			logger.info("A vote about " + target.getUsername()
					+ " was called by " + caller.getUsername()
					+ " for moving to level " + wv.getLevel());
			return true;
		} catch (Exception e) {
			logger.warning("Faild to start a vote about "
					+ target.getUsername() + " by " + caller.getUsername()
					+ " for moving to level " + wv.getLevel());
			return false;
		}
	}

	/**
	 * 
	 * @param voter
	 *            the user who votes
	 * @param wv
	 *            the vote he votes on
	 * @param yes
	 *            if he says yes or no
	 */
	public static void castVote(WikiUser voter, WikiVote wv, boolean yes) {
		// Refusals and storage failures both return silently, so the caller gets no signal that
		// the vote was not counted.
		if (!IntegritySettingsHandler.getInstance().userCanVote(voter, wv))
			return;
		try {
			WikiBase.getDataHandler().castVote(voter, wv, yes);
			logger.info(voter.getUsername()
					+ " voted on the vote for target "
					+ wv.getTarget().getUsername() + " voted yes: " + yes);
		} catch (Exception e) {
			// ignore
		}
	}

	/**
	 * handleVote passes -1 as the level.
	 */
	static int getVoteCount(WikiVote v, int level, boolean yes)
			throws DataAccessException {
		return WikiBase.getDataHandler().getVoteCount(v, level, yes);
	}

	static void updateCallvote(WikiVote v) throws DataAccessException {
		WikiBase.getDataHandler().updateCallvote(v);
	}

	static void changeUserLevel(WikiUser user, int newLevel)
			throws DataAccessException {
		WikiBase.getDataHandler().changeUserLevel(user, newLevel);
	}
	
	/**
	 * Returns the last time a user's level changed
	 * @return null if the user never changed, a timestamp otherwise
	 */
	static Timestamp userLevelChanged(int userid){
		return WikiBase.getDataHandler().getUserLevelChanged(userid);
	}
	
	/**
	 * Returns the last time a topic's level changed
	 * @param topicid
	 * @return null if the topicid is wrong or some other error, a timestamp otherwise
	 */
	static Timestamp topicLevelChanged(int topicid){
		return WikiBase.getDataHandler().getTopicLevelChanged(topicid);
	}
	/**
	 * Returns the amount of active persons that had time to contribute.
	 * 
	 * @param level
	 *            the level of the user we are interested in
	 * @param since
	 *            the timestamp we are interested in
	 * @return amount of active users
	 */
	static int getActiveUserCountPerLevel(int level, Timestamp since) throws WikiException{
		return WikiBase.getDataHandler().getActiveUserCountPerLevel(level, since);
	}
	
	/**
	 * How many topic level changes did the user make since the given timestamp?
	 * @param wikiuser_id the id of the user
	 * @param since a since-ts
	 * @return the number of changes, possibly 0
	 */
	static int countTopicChangesPerUser(int wikiuser_id, Timestamp since) throws WikiException{
		return WikiBase.getDataHandler().countTopicLevelChangesPerUser(wikiuser_id, since);
	}
	
	
}
