/*
 * Tests the integrity library against the database named in database.properties, reaching it
 * through IntegritySettingsHandler, IntegrityTools and direct JDBC. Each test starts from empty
 * tables, adds users with user(), calls votes with vote(), closes them with close() and reads
 * levels back with levelOf(), all of which go through the sql() helper. The handler is the single
 * shared instance, so every test sees the same settings and logic.
 */
package org.braravio.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.Date;

import org.braravio.Environment;
import org.junit.Before;
import org.junit.Test;

/**
 * What the integrity library does, through the handler, IntegrityTools and
 * the wiki's data handler on the in-memory database of the tests.
 * 
 */
public class IntegrityTest {

	private final IntegritySettingsHandler handler = IntegritySettingsHandler
			.getInstance();

	@Before
	public void emptyTables() throws Exception {
		// All four tables are cleared before each test, so no user, vote or cast from an earlier
		// test can change a count or a level.
		for (String table : new String[] { "wiki_vote_cast", "wiki_vote",
				"wiki_user", "topic_level_change" }) {
			sql("delete from " + table);
		}
	}

	@Test
	public void handlerLoadsTheLogicNamedInTheSettings() {
		assertTrue(handler.getDescription().startsWith(
				"The default Integrity settings"));
	}

	@Test
	public void settingsKeepDefaultsForMissingOrBadValues() {
		IntegritySettings s = new IntegritySettings();
		// The vote starts at epoch zero, so its end and expiry read as plain offsets: one minute,
		// and 21 days of 86400000 ms each.
		WikiVote v = new WikiVote(-1, new Timestamp(0), null, true);
		s.fillDates(v);
		assertEquals(60000, v.getEnd().getTime());
		assertEquals(86400000L * 21, v.getExpires().getTime());
		WikiUser u = new WikiUser(1, "a", 1);
		// Under the defaults a user may not vote on itself when both sit at the same level.
		assertFalse(s.userCanVote(u, u));
	}

	@Test
	public void topicLevels() {
		Topic t = new Topic(1);
		WikiUser u = new WikiUser(1, "a", 2);
		// A null user may raise a topic to level 0 only, while a level-2 user may set a level-1
		// topic anywhere from 1 to 2.
		assertEquals(0, handler.maxLevelForTopic(null, t));
		assertEquals(2, handler.maxLevelForTopic(u, t));
		assertEquals(1, handler.minLevelForTopic(u, t));
	}

	@Test
	public void userLevelsOneUpCappedAtNumberOfLevels() {
		assertEquals(2, handler.maxLevelForUser(new WikiUser(1, "a", 1)));
		assertEquals(3, handler.maxLevelForUser(new WikiUser(1, "a", 3)));
		assertEquals(1, handler.minLevelForUser(new WikiUser(1, "a", 1)));
	}

	@Test
	public void votingRights() {
		// A voter needs a level above the target, or at least the level of the vote: the level-1
		// user cannot vote on a level-2 vote, and any null gives false.
		WikiUser high = new WikiUser(1, "a", 2), low = new WikiUser(2, "b", 1);
		assertTrue(handler.userCanVote(high, low));
		assertFalse(handler.userCanVote(low, low));
		assertFalse(handler.userCanVote(null, low));
		assertFalse(handler.userCanVote(high, (WikiUser) null));
		WikiVote v = new WikiVote(1, new Timestamp(0), low, true);
		v.setLevel(2);
		assertTrue(handler.userCanVote(high, v));
		assertFalse(handler.userCanVote(low, v));
		assertFalse(handler.userCanVote(null, v));
		assertFalse(handler.userCanVote(high, (WikiVote) null));
		// Votes to lower a user are refused under the shipped settings, even to a higher voter.
		assertFalse(handler.userCanVoteDown(high, low));
	}

	@Test
	public void passedVoteRaisesTheTarget() throws Exception {
		// A level-0 target gets a vote to level 1 that runs one minute; two yes casts then pass it
		// once it is closed.
		WikiUser caller = user(1, 2), target = user(2, 0);
		WikiVote v = vote(caller, target);
		assertEquals(1, v.getLevel());
		assertEquals(caller.getUserId(), v.getCaller().getUserId());
		assertEquals(60000, v.getEnd().getTime() - v.getStart().getTime());
		IntegrityTools.castVote(caller, v, true);
		IntegrityTools.castVote(user(3, 1), v, true);
		close(v);
		assertEquals(1, levelOf(target));
		assertFalse(IntegrityTools.getVoteForUser(target).isActive());
	}

	@Test
	public void callVoteRefused() throws Exception {
		WikiUser caller = user(1, 1), target = user(2, 1);
		assertFalse(IntegrityTools.callVote(caller, target));
		// Neither call stores a vote, so reading one back gives null.
		assertFalse(IntegrityTools.callVoteDown(user(3, 2), target));
		assertNull(IntegrityTools.getVoteForUser(target));
	}

	@Test
	public void castBelowTheVoteLevelNotRecorded() throws Exception {
		WikiUser caller = user(1, 2);
		WikiVote v = vote(caller, user(2, 0));
		// The level-0 voter's yes is below the vote's level 1 and is dropped, while the caller's
		// no is stored at level 2, so only the level-2 count sees it.
		IntegrityTools.castVote(user(3, 0), v, true);
		IntegrityTools.castVote(caller, v, false);
		assertEquals(0, IntegrityTools.getVoteCount(v, -1, true));
		assertEquals(1, IntegrityTools.getVoteCount(v, 2, false));
		assertEquals(0, IntegrityTools.getVoteCount(v, 1, false));
	}

	@Test
	public void voteNotPassedLeavesTheLevel() throws Exception {
		WikiUser caller = user(1, 2), voter = user(2, 1);
		WikiVote running = vote(caller, user(10, 0));
		IntegrityTools.castVote(caller, running, true);
		IntegrityTools.castVote(voter, running, true);
		// The end still lies a minute ahead, so handling leaves the vote open and the target
		// unchanged.
		handler.handleVote(running);
		assertTrue(IntegrityTools.getVoteForUser(running.getTarget())
				.isActive());

		// One yes is too few and two yes against two no is a tie; both votes close without raising
		// their targets.
		WikiVote few = vote(caller, user(11, 0));
		IntegrityTools.castVote(caller, few, true);
		close(few);
		WikiVote tied = vote(caller, user(12, 0));
		IntegrityTools.castVote(caller, tied, true);
		IntegrityTools.castVote(voter, tied, true);
		IntegrityTools.castVote(user(3, 1), tied, false);
		IntegrityTools.castVote(user(4, 1), tied, false);
		close(tied);
		for (WikiVote v : new WikiVote[] { running, few, tied }) {
			assertEquals(0, levelOf(v.getTarget()));
		}
		assertFalse(IntegrityTools.getVoteForUser(few.getTarget()).isActive());
		assertFalse(IntegrityTools.getVoteForUser(tied.getTarget()).isActive());
	}

	@Test
	public void voteTimes() {
		// With no end or expiry set, neither check is true; at the exact end time a vote has not
		// ended, and one millisecond later it has.
		WikiVote v = new WikiVote(1, new Timestamp(0), null, true);
		assertFalse(v.ended(new Timestamp(5000)));
		assertFalse(v.expired(new Timestamp(5000)));
		v.setEnd(new Timestamp(1000));
		v.setExpires(new Timestamp(2000));
		assertFalse(v.ended(new Timestamp(1000)));
		assertTrue(v.ended(new Timestamp(1001)));
		assertTrue(v.ended(new Date(1001)));
		assertFalse(v.expired(new Timestamp(2000)));
		assertTrue(v.expired(new Timestamp(2001)));
	}

	@Test
	public void levelChangeFigures() throws Exception {
		// The level change is stamped with the database's current time, after since, so user 1
		// drops out of both counts: level 2 counts only user 3 and level 1 only user 2.
		Timestamp since = new Timestamp(System.currentTimeMillis() - 60000);
		WikiUser changed = user(1, 1);
		user(2, 1);
		user(3, 2);
		assertNull(IntegrityTools.userLevelChanged(1));
		IntegrityTools.changeUserLevel(changed, 2);
		assertTrue(IntegrityTools.userLevelChanged(1).after(since));
		assertEquals(1, IntegrityTools.getActiveUserCountPerLevel(2, since));
		assertEquals(1, IntegrityTools.getActiveUserCountPerLevel(1, since));

		Timestamp before = new Timestamp(since.getTime() - 1000);
		// Topic 5's latest change is since, topic 7 has none, and user 1 made one change at or
		// after since.
		sql("insert into topic_level_change values (5, 1, ?), (5, 1, ?), (6, 2, ?)",
				before, since, since);
		assertEquals(since, IntegrityTools.topicLevelChanged(5));
		assertNull(IntegrityTools.topicLevelChanged(7));
		assertEquals(1, IntegrityTools.countTopicChangesPerUser(1, since));
	}

	/** Calls a vote through IntegrityTools and reads it back. */
	private static WikiVote vote(WikiUser caller, WikiUser target) {
		assertTrue(IntegrityTools.callVote(caller, target));
		return IntegrityTools.getVoteForUser(target);
	}

	/** Closes a vote as if its end had passed. */
	private void close(WikiVote v) {
		// One millisecond in the past is enough, since a vote ends only strictly after its end
		// time.
		v.setEnd(new Timestamp(System.currentTimeMillis() - 1));
		handler.handleVote(v);
	}

	/** Puts a user into wiki_user, as the wiki's registration does. */
	private static WikiUser user(int id, int level) throws Exception {
		// level_changed stays null, so the user counts as having held its level since any time.
		sql("insert into wiki_user (user_id, username, classification) values (?, ?, ?)",
				id, "user" + id, level);
		return new WikiUser(id, "user" + id, level);
	}

	private static int levelOf(WikiUser u) throws Exception {
		return (Integer) sql(
				"select classification from wiki_user where user_id = ?",
				u.getUserId());
	}

	private static Object sql(String sql, Object... args) throws Exception {
		try (Connection c = DriverManager.getConnection(Environment
				.loadProperties("/database.properties").getProperty("url"));
				PreparedStatement ps = c.prepareStatement(sql)) {
			for (int i = 0; i < args.length; i++) {
				ps.setObject(i + 1, args[i]);
			}
			// Inserts and deletes give no result set and return null; a query gives the first
			// column of its first row.
			if (!ps.execute()) {
				return null;
			}
			ResultSet rs = ps.getResultSet();
			rs.next();
			return rs.getObject(1);
		}
	}
}
