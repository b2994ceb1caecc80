package org.braravio.model;

import java.sql.Timestamp;
import java.util.Date;

/**
 * the wrapper object for a vote 
 *
 */
public class WikiVote {
	

	/**
	 * Plain holder. The logic classes decide its level and dates; end and expires stay null until
	 * fillDates runs.
	 */
	private int voteId;

	private WikiUser target;
	
	/**
	 * The caller of the vote
	 */
	private WikiUser caller;

	private Timestamp start;

	private Timestamp end;

	private Timestamp expires;

	private boolean active;

	/**
	 * The classification related to this vote (fe moving a user to a certain
	 * level
	 */
	private int level;

	/**
	 * Default Constructor
	 * @param voteId: the id of the vote
	 * @param start: the start of the vote
	 * @param target: who should be voted about
	 * @param active: is the vote active
	 */
	public WikiVote(int voteId, Timestamp start, WikiUser target, boolean active) {
		// The level is left at 0 and the caller unset until the corresponding setters run.
		super();
		this.voteId = voteId;
		this.start = start;
		this.end = null;
		this.expires = null;
		this.target = target;
		this.active = active;
	}

	/**
	 * @return Returns the voteId.
	 */
	public int getId() {
		return voteId;
	}

	/**
	 * @return Returns the end.
	 */
	public Timestamp getEnd() {
		return end;
	}

	/**
	 * @param end
	 *            The end to set.
	 */
	public void setEnd(Timestamp end) {
		this.end = end;
	}

	/**
	 * @return Returns the expires.
	 */
	public Timestamp getExpires() {
		return expires;
	}

	/**
	 * @param expires
	 *            The expires to set.
	 */
	public void setExpires(Timestamp expires) {
		this.expires = expires;
	}

	/**
	 * @return Returns the target.
	 */
	public WikiUser getTarget() {
		return target;
	}

	/**
	 * @param target
	 *            The target to set.
	 */
	public void setTarget(WikiUser target) {
		this.target = target;
	}

	/**
	 * Checks to see if the ts > expires of this WikiVote. In that case the vote
	 * is expired.
	 * 
	 * @param ts
	 *            the reference ts
	 * @return true if expired else false
	 */
	public boolean expired(Timestamp ts) {
		// A vote without an expiry never expires. When an expiry is set, ts must not be null.
		if (this.expires == null) {
			return false;
		}
		if (ts.after(this.expires))
			return true;
		else
			return false;
	}

	/**
	 * Checks to see if the ts > end of this WikiVote. In that case the vote has
	 * ended.
	 * 
	 * @param ts
	 *            the reference ts
	 * @return true if ended else false
	 */
	public boolean ended(Timestamp ts) {
		if (this.end == null) {
			return false;
		}
		// The comparison is strict: a ts equal to end has not ended yet.
		if (ts.after(this.end))
			return true;
		else
			return false;
	}
	
	/**
	 * Same rule as the Timestamp overload. handleVote calls this one with the current Date.
	 */
	public boolean ended(Date ts){
		if (this.end == null) {
			return false;
		}
		if (ts.after(this.end))
			return true;
		else
			return false;
	}

	/**
	 * @return Returns the level.
	 */
	public int getLevel() {
		return level;
	}

	/**
	 * @param level
	 *            The level to set.
	 */
	public void setLevel(int level) {
		this.level = level;
	}

	/**
	 * Is this vote in progress?
	 * 
	 * @return Returns the active.
	 */
	public boolean isActive() {
		return active;
	}

	/**
	 * @param active
	 *            The active to set.
	 */
	public void setActive(boolean active) {
		this.active = active;
	}

	/**
	 * @return Returns the started.
	 */
	public Timestamp getStart() {
		return start;
	}

	/**
	 * @return Returns the caller.
	 */
	public WikiUser getCaller() {
		return caller;
	}

	/**
	 * @param caller
	 *            The caller to set.
	 */
	public void setCaller(WikiUser caller) {
		this.caller = caller;
	}

}
