package org.braravio.model;

/**
 * Implementations are chosen by IntegritySettingsHandler from the INTEGRITYSETTINGS property and
 * built by reflection, so each needs a no-argument constructor. Levels are ints.
 * IntegritySettingsFailsafe answers every level query with -1 and every vote check with false.
 * handleVote is expected to settle a vote only once it has ended and an end date was set by
 * fillDates.
 */
public interface IntegritySettingsI {

	
	/**
	 * Returns a text that describes the logic
	 * 
	 * @return the description of this logic
	 */
	public String getDescription();

	/**
	 * Updates any state the logic keeps.
	 * 
	 */
	public void updateLogic();

	/**
	 * Can the user vote on a 'Call for Vote' ?
	 * 
	 * @param wu
	 * @param wv
	 * @return true if the user can vote
	 */
	public boolean userCanVote(WikiUser wu, WikiVote wv);

	/**
	 * up To which level may the user edit this topic?
	 * 
	 * @param caller :
	 *            requestor of info
	 * @param topic :
	 *            the topic to compute
	 * @return the level
	 */
	public int maxLevelForTopic(WikiUser caller, Topic topic);

	/**
	 * down To which level may the user un-edit this topic?
	 * 
	 * @param caller .
	 *            who wants to know
	 * @param topic .
	 *            which topic
	 * @return the minimal level user can set this topic
	 */
	public int minLevelForTopic(WikiUser caller, Topic topic);

	/**
	 * up to which level may the user algorithmically move another user
	 * 
	 * @param user
	 * @return the maximal possible level
	 */
	public int maxLevelForUser(WikiUser user);

	/**
	 * down to which level may the user be moved?
	 * 
	 * @param user
	 *            the user to compute
	 * @return the minimal possible level
	 */
	public int minLevelForUser(WikiUser user);

	/**
	 * Can the caller vote about moving the target up to a higher level?
	 * 
	 * @param caller
	 * @param target
	 * @return true if caller can vote for target being set to higher level
	 */
	public boolean userCanVote(WikiUser caller, WikiUser target);

	/**
	 * Can the caller vote about moving the target down to a lower level?
	 * 
	 * @param caller
	 * @param target
	 * @return true if caller can vote for target being set to a lower level
	 */
	public boolean userCanVoteDown(WikiUser caller, WikiUser target);

	/**
	 * Sets the dates on a WikiVote
	 * 
	 * @param vote
	 */
	public void fillDates(WikiVote vote);

	/**
	 * Do something when a vote ends.
	 * 
	 * @param v
	 */
	public void handleVote(WikiVote v);
	
}
