/*
 * Tests Authenticator against an in-memory repository. Stored tokens sit in a Hashtable keyed by
 * ID. Every login attempt is appended to a Vector as an "id=success" string, and the last token
 * passed to setPassword is kept in stored. The permission rule is supplied by an anonymous
 * subclass. Each test registers its users through user() before calling the authenticator, because
 * the repository only knows the IDs in tokens.
 */
package com.renvinia.auth;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.jupiter.api.Test;

/** The repository and the permission rule are the caller's, as the library expects. */
class AuthenticatorTest {

	/**
	 * Milliseconds in one day, used to set password expiry relative to now.
	 */
	static final long DAY = 24L * 60 * 60 * 1000;

	final Hashtable tokens = new Hashtable();
	final Vector attempts = new Vector();
	AuthToken stored;

	/**
	 * Every ID, known or not, is granted the single permission role=admin, and the keyed lookup
	 * ignores its keys. The password history always holds formerpass1.
	 */
	final IAuthRepository repository = new IAuthRepository() {
		public AuthToken getAuthToken(String id) {
			return (AuthToken) tokens.get(id);
		}
		public Permission[] getPermissions(String id) {
			return new Permission[] {new Permission("role", "admin")};
		}
		public Permission[] getPermissions(String id, String[] keys) {
			return getPermissions(id);
		}
		public void setPassword(AuthToken token) {
			stored = token;
		}
		public String[] getPasswordHistory(String id) {
			return new String[] {"formerpass1"};
		}
		public void recordLoginAttempt(AuthToken token, boolean success) {
			attempts.add(token.getID() + "=" + success);
		}
	};

	/**
	 * The check passes only when every required Permission is in actual, compared with equals.
	 * Because the repository grants only role=admin, asking for role=root fails.
	 */
	final Authenticator auth = new Authenticator(repository) {
		protected void checkPermissions(AuthToken token, Permission[] actual, Permission[] required)
				throws AuthenticationException {
			if (!Arrays.asList(actual).containsAll(Arrays.asList(required)))
				throw new AuthenticationException(token.getID(), "not permitted");
		}
	};

	/**
	 * Password expiry is the current time plus pwExpiresIn, so a negative offset gives an already
	 * expired password. The fourth argument is null, and for such a user the test expects
	 * getDaysUntilAcctExpires to return -1.
	 */
	void user(String id, String password, long pwExpiresIn) {
		tokens.put(id, new AuthToken(id, password, new Date(System.currentTimeMillis() + pwExpiresIn), null));
	}

	@Test
	void loginAndAuthenticateWithPermissions() throws Exception {
		// Ten and a half days ahead: getDaysUntilPWExpires is expected to return 10, so the extra
		// half day does not count.
		user("alice", "secret1", 10 * DAY + DAY / 2);

		assertTrue(auth.login(new AuthToken("alice", "secret1")));
		assertFalse(auth.login(new AuthToken("alice", "wrong")));
		assertFalse(auth.login(new AuthToken("nobody", "secret1")));
		// Attempts are recorded in call order, including the failure for an ID the repository does
		// not hold.
		assertEquals(Arrays.asList("alice=true", "alice=false", "nobody=false"), attempts);

		assertTrue(auth.authenticate(new AuthToken("alice", "secret1"), "role", "admin"));
		assertFalse(auth.authenticate(new AuthToken("alice", "secret1"), "role", "root"));
		assertEquals(10, auth.getDaysUntilPWExpires("alice"));
		assertEquals(-1, auth.getDaysUntilAcctExpires("alice"));
	}

	@Test
	void expiredStoredPasswordRefused() throws Exception {
		// The stored password expired one day ago, so even the correct password is refused.
		user("old", "secret1", -DAY);

		AuthenticationException e = assertThrows(AuthenticationException.class,
				() -> auth.authenticateEx(new AuthToken("old", "secret1"), null));
		assertEquals("old", e.getID());
		assertTrue(e.getMessage().contains("expired"));
		assertFalse(auth.login(new AuthToken("old", "secret1")));
	}

	@Test
	void setPasswordRules() throws Exception {
		user("administrator", "secret1", DAY);
		AuthToken current = new AuthToken("administrator", "secret1");

		// The candidates are, in turn, too short, equal to the current password, equal to the user
		// ID, in the history, and overlong.
		String[] refused = {"short", "secret1", "administrator", "formerpass1", "muchtoolongapassword1"};
		for (int i = 0; i < refused.length; i++) {
			assertFalse(auth.setPassword(current, new AuthToken("administrator", refused[i])), refused[i]);
			// A refused change must never reach the repository, so stored stays null.
			assertNull(stored, refused[i]);
		}
		// Refused when the current password is wrong, and then when the new token names a
		// different ID.
		assertFalse(auth.setPassword(new AuthToken("administrator", "wrong"), new AuthToken("administrator", "newsecret9")));
		assertFalse(auth.setPassword(current, new AuthToken("someoneelse", "newsecret9")));
		assertNull(stored);

		assertTrue(auth.setPassword(current, new AuthToken("administrator", "newsecret9")));
		assertEquals("newsecret9", stored.getPassword());
	}
}
