package org.braravio.example;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;

import org.braravio.Environment;
import org.braravio.model.IntegritySettingsHandler;
import org.braravio.model.IntegrityTools;
import org.braravio.model.WikiUser;
import org.braravio.model.WikiVote;

/**
 * One short example of the integrity library on its shipped settings. It does
 * the wiki's part: it registers users, then has one of them call a vote to
 * raise a newcomer, ten of them cast yes, and closes the vote.
 * 
 */
public class IntegrityExample {

	/**
	 * Read once when the class loads, from the same file and key as WikiBase.
	 */
	private static final String URL = Environment.loadProperties(
			"/database.properties").getProperty("url");

	public static void main(String[] args) throws Exception {
		WikiUser target = new WikiUser(1, "newcomer", 0);
		WikiUser[] members = new WikiUser[10];
		try (Connection c = DriverManager.getConnection(URL);
				PreparedStatement ps = c.prepareStatement(
						"merge into wiki_user (user_id, username, classification, level_changed) values (?, ?, ?, null)")) {
			// Runs members.length + 1 times. Index 0 writes the target, and the rest make member1
			// to member10 with ids 2 to 11 at level 1.
			for (int i = 0; i <= members.length; i++) {
				WikiUser u = i == 0 ? target : (members[i - 1] = new WikiUser(
						i + 1, "member" + i, 1));
				ps.setInt(1, u.getUserId());
				ps.setString(2, u.getUsername());
				ps.setInt(3, u.getClassification());
				ps.executeUpdate();
			}
		}

		IntegritySettingsHandler handler = IntegritySettingsHandler
				.getInstance();
		System.out.println("Logic in force: " + handler.getDescription());
		System.out.println("Vote called: "
				+ IntegrityTools.callVote(members[0], target));
		// Read back so that the vote carries the id the database gave; castVote writes that id.
		WikiVote vote = IntegrityTools.getVoteForUser(target);
		System.out.println("Vote about " + target.getUsername()
				+ " to level " + vote.getLevel() + ", started "
				+ vote.getStart() + ", ends " + vote.getEnd() + ", expires "
				+ vote.getExpires());
		for (WikiUser member : members) {
			IntegrityTools.castVote(member, vote, true);
		}
		// as if the vote's 14 days had passed
		vote.setEnd(new Timestamp(System.currentTimeMillis() - 1));
		handler.handleVote(vote);
		System.out.println("Vote still active: "
				+ IntegrityTools.getVoteForUser(target).isActive());

		try (Connection c = DriverManager.getConnection(URL);
				PreparedStatement ps = c.prepareStatement(
						"select classification from wiki_user where user_id = ?")) {
			ps.setInt(1, target.getUserId());
			try (ResultSet rs = ps.executeQuery()) {
				// The target row was written above, so next() finds it.
				rs.next();
				System.out.println(target.getUsername() + "'s level now: "
						+ rs.getInt(1));
			}
		}
	}
}
