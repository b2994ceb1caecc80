package org.braravio;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

import org.braravio.model.WikiUser;
import org.braravio.model.WikiVote;

/**
 * Reads and writes the wiki's data in its database, over JDBC.
 * 
 */
public class DataHandler {

	/**
	 * Every call opens and closes its own connection from this url; none is kept between calls.
	 */
	private final String url;

	/**
	 * @param url
	 *            the JDBC url of the database
	 */
	public DataHandler(String url) {
		this.url = url;
	}

	/**
	 * Stores a new vote; the database gives its id.
	 * 
	 * @param wv
	 *            the vote
	 */
	public void callVote(WikiVote wv) throws DataAccessException {
		// The arguments bind by position, so their order must follow the column list. The vote's
		// own id is not written.
		update("insert into wiki_vote (target_id, caller_id, level, start_time, end_time, expires, active) values (?, ?, ?, ?, ?, ?, ?)",
				wv.getTarget().getUserId(), wv.getCaller().getUserId(),
				wv.getLevel(), wv.getStart(), wv.getEnd(), wv.getExpires(),
				wv.isActive());
	}

	/**
	 * @param user
	 *            the target of the vote
	 * @return the newest vote about the user, null when there is none
	 */
	public WikiVote getWikiVoteUser(WikiUser user) throws DataAccessException {
		// The left join keeps the vote when its caller row is gone. Columns 7 to 9 then read as
		// SQL null, giving a caller with id 0, a null name and level 0.
		try (Connection c = DriverManager.getConnection(url);
				PreparedStatement ps = prepare(c,
						"select v.vote_id, v.start_time, v.active, v.level, v.end_time, v.expires, u.user_id, u.username, u.classification"
								+ " from wiki_vote v left join wiki_user u on u.user_id = v.caller_id"
								+ " where v.target_id = ? order by v.vote_id desc limit 1",
						user.getUserId());
				ResultSet rs = ps.executeQuery()) {
			if (!rs.next()) {
				return null;
			}
			WikiVote wv = new WikiVote(rs.getInt(1), rs.getTimestamp(2), user,
					rs.getBoolean(3));
			wv.setLevel(rs.getInt(4));
			wv.setEnd(rs.getTimestamp(5));
			wv.setExpires(rs.getTimestamp(6));
			wv.setCaller(new WikiUser(rs.getInt(7), rs.getString(8), rs
					.getInt(9)));
			return wv;
		} catch (SQLException e) {
			throw new DataAccessException(e);
		}
	}

	/**
	 * Records the voter's yes or no, with the voter's level at this time.
	 */
	public void castVote(WikiUser voter, WikiVote wv, boolean yes)
			throws DataAccessException {
		update("insert into wiki_vote_cast (vote_id, user_id, level, yes) values (?, ?, ?, ?)",
				wv.getId(), voter.getUserId(), voter.getClassification(), yes);
	}

	/**
	 * @param level
	 *            the level of the voters to count, -1 for all
	 * @return the number of yes (or no) casts on the vote
	 */
	public int getVoteCount(WikiVote v, int level, boolean yes)
			throws DataAccessException {
		// The level is bound twice, once for the -1 test and once for the match, so -1 counts
		// casts at every level.
		return count("select count(*) from wiki_vote_cast where vote_id = ? and yes = ? and (? = -1 or level = ?)",
				v.getId(), yes, level, level);
	}

	/**
	 * Writes back the level, end, expiry and state of a vote.
	 */
	public void updateCallvote(WikiVote v) throws DataAccessException {
		update("update wiki_vote set level = ?, end_time = ?, expires = ?, active = ? where vote_id = ?",
				v.getLevel(), v.getEnd(), v.getExpires(), v.isActive(),
				v.getId());
	}

	/**
	 * Moves the user to the level, noting the time.
	 */
	public void changeUserLevel(WikiUser user, int newLevel)
			throws DataAccessException {
		// localtimestamp takes the database's clock, not this JVM's.
		update("update wiki_user set classification = ?, level_changed = localtimestamp where user_id = ?",
				newLevel, user.getUserId());
	}

	/**
	 * @return the last time the user's level changed, null when never or on
	 *         an error
	 */
	public Timestamp getUserLevelChanged(int userid) {
		return time("select level_changed from wiki_user where user_id = ?",
				userid);
	}

	/**
	 * @return the last time the topic's level changed, null when never or on
	 *         an error
	 */
	public Timestamp getTopicLevelChanged(int topicid) {
		// max over no rows still yields one row, holding null.
		return time("select max(changed) from topic_level_change where topic_id = ?",
				topicid);
	}

	/**
	 * @return the number of users at the level who held it at since already
	 */
	public int getActiveUserCountPerLevel(int level, Timestamp since)
			throws DataAccessException {
		// A null level_changed counts as holding the level since always.
		return count("select count(*) from wiki_user where classification = ? and (level_changed is null or level_changed <= ?)",
				level, since);
	}

	/**
	 * @return the number of topic level changes the user made since then
	 */
	public int countTopicLevelChangesPerUser(int userid, Timestamp since)
			throws DataAccessException {
		// The test is >=, so a change at exactly since is counted.
		return count("select count(*) from topic_level_change where user_id = ? and changed >= ?",
				userid, since);
	}

	/**
	 * Binds args to the placeholders in order, from 1. setObject leaves the SQL type to the
	 * driver.
	 */
	private PreparedStatement prepare(Connection c, String sql, Object... args)
			throws SQLException {
		PreparedStatement ps = c.prepareStatement(sql);
		for (int i = 0; i < args.length; i++) {
			ps.setObject(i + 1, args[i]);
		}
		return ps;
	}

	private void update(String sql, Object... args) throws DataAccessException {
		try (Connection c = DriverManager.getConnection(url);
				PreparedStatement ps = prepare(c, sql, args)) {
			ps.executeUpdate();
		} catch (SQLException e) {
			throw new DataAccessException(e);
		}
	}

	/**
	 * Gives the first column of the first row, or null when there is no row.
	 */
	private Object value(String sql, Object... args) throws DataAccessException {
		try (Connection c = DriverManager.getConnection(url);
				PreparedStatement ps = prepare(c, sql, args);
				ResultSet rs = ps.executeQuery()) {
			return rs.next() ? rs.getObject(1) : null;
		} catch (SQLException e) {
			throw new DataAccessException(e);
		}
	}

	private int count(String sql, Object... args) throws DataAccessException {
		// Callers pass only count(*) queries, which always yield one row. Number covers whichever
		// integer type the driver returns.
		return ((Number) value(sql, args)).intValue();
	}

	/**
	 * Unlike the other readers this throws nothing, so a caller cannot tell an error from a null
	 * column.
	 */
	private Timestamp time(String sql, Object... args) {
		try {
			return (Timestamp) value(sql, args);
		} catch (DataAccessException e) {
			return null;
		}
	}
}
