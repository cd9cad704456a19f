/*
 * Checks JumpLine's static helpers and its instance API. Each add helper stores its value under a
 * fixed key, and alias helpers prefix "alias:"; a null map or value changes nothing. A map goes
 * through a token and back, losing empty values and anything after '&' in a value. System
 * properties replace the default IV and key. Bad input raises DesEncryptionException with set
 * messages. An instance gathers, copies, encrypts and decrypts its own parameters.
 */
package com.bribeno.ecomm.jump;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.function.ThrowingRunnable;

public class JumpLineTest {

	/**
	 * Builds an insertion-ordered map from alternating keys and values; an odd count throws on the
	 * last key. Map equality ignores order, so comparisons with HashMap results still hold.
	 */
	private static Map<String, String> map(String... keysAndValues) {
		Map<String, String> map = new LinkedHashMap<>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			map.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		return map;
	}

	/**
	 * Checks both the exception type and its exact message, so rewording a message in JumpLine
	 * breaks these tests.
	 */
	private static void assertFails(String message, ThrowingRunnable call) {
		assertEquals(message, assertThrows(DesEncryptionException.class, call).getMessage());
	}

	@Test
	public void helpersPutEachValueUnderItsKey() {
		Map<String, String> parms = new HashMap<>();
		JumpLine.addAccount(parms, "a1");
		JumpLine.addAccountType(parms, "a2");
		JumpLine.addBillerId(parms, "a3");
		JumpLine.addCTX(parms, "a4");
		JumpLine.addFromPageAlias(parms, "a5");
		JumpLine.addManagePid(parms, "a6");
		JumpLine.addOrgId(parms, "a7");
		JumpLine.addOrgName(parms, "a8");
		JumpLine.addPhoneNumber(parms, "a9");
		JumpLine.addPid(parms, "b1");
		JumpLine.addRolesString(parms, "b2");
		JumpLine.addSglFlag(parms, "b3");
		JumpLine.addToPageUrl(parms, "b4");
		JumpLine.addUserName(parms, "b5");
		JumpLine.addZipCode(parms, "b6");
		JumpLine.addFirstName(parms, "b7");
		JumpLine.addLastName(parms, "b8");
		JumpLine.addProfileEmail(parms, "b9");
		JumpLine.addIsConverted(parms, "c1");
		assertEquals(map("acct", "a1", "acctType", "a2", "billerId", "a3", "ctx", "a4", "fromPage", "alias:a5",
				"managePid", "a6", "orgId", "a7", "orgName", "a8", "phoneNbr", "a9", "pid", "b1", "roles", "b2",
				"sglFlag", "b3", "toPage", "b4", "username", "b5", "zipCode", "b6", "fName", "b7", "lName", "b8",
				"profileEmail", "b9", "isConverted", "c1"), parms);

		// The URL form stores the value as given, overwriting the earlier alias under the same
		// fromPage key.
		JumpLine.addFromPageUrl(parms, "/from");
		JumpLine.addToPageAlias(parms, "to");
		assertEquals("/from", parms.get(JumpLine.KEY_FROM_PAGE));
		assertEquals("alias:to", parms.get(JumpLine.KEY_TO_PAGE));

		// A null value or a null map is ignored without throwing, so the earlier values remain.
		JumpLine.addUserName(parms, null);
		JumpLine.addToPageAlias(parms, null);
		JumpLine.addUserName(null, "x");
		assertEquals("b5", parms.get(JumpLine.KEY_USERNAME));
		assertEquals("alias:to", parms.get(JumpLine.KEY_TO_PAGE));
	}

	@Test
	public void mapMakesATokenAndComesBack() throws Exception {
		// "a=b=c" survives, so decryption splits each pair at its first '='; the empty roles value
		// does not come back.
		String token = JumpLine.encrypt(map("username", "sampleuser", "ctx", "a=b=c", "roles", ""));
		assertEquals(map("username", "sampleuser", "ctx", "a=b=c"), JumpLine.decrypt(token));
		// Values are not escaped: the part after a '&' in a value has no '=' and is skipped
		token = JumpLine.encrypt(map("pid", "24", "orgName", "Smith & Sons"));
		assertEquals(map("pid", "24", "orgName", "Smith "), JumpLine.decrypt(token));
	}

	@Test
	public void settingsReplaceTheDefaultIvAndKey() throws Exception {
		// cryptoAgent caches the encrypter statically; setting it to null forces the next encrypt
		// to build a new one from the jump.sso.iv and jump.sso.key properties.
		Field agent = JumpLine.class.getDeclaredField("cryptoAgent");
		agent.setAccessible(true);
		System.setProperty("jump.sso.iv", "87654321");
		System.setProperty("jump.sso.key", "abcdefghijklmnopqrstuvwx");
		try {
			agent.set(null, null);
			String token = JumpLine.encrypt(map("pid", "24"));
			// Decrypting with a DesEncrypter built from the same pair shows those settings were
			// used, and that the token body is "pid=24".
			assertEquals("pid=24", new DesEncrypter("87654321", "abcdefghijklmnopqrstuvwx").decrypt(token));
		} finally {
			System.clearProperty("jump.sso.iv");
			System.clearProperty("jump.sso.key");
			// Clearing the cache again after removing the properties makes later tests use the
			// default IV and key instead of this agent.
			agent.set(null, null);
		}
	}

	@Test
	public void badTokenOrMapFails() {
		assertFails("Null encryption string", () -> JumpLine.decrypt(null));
		// An empty token fails with the same message as null.
		assertFails("Null encryption string", () -> JumpLine.decrypt(""));
		assertFails("Null or empty parm map", () -> JumpLine.encrypt(null));
		assertFails("Null or empty parm map", () -> JumpLine.encrypt(new HashMap<>()));
		// One empty key makes the whole map invalid, even though other entries are fine.
		assertFails("Invalid Parameter Map", () -> JumpLine.encrypt(map("pid", "24", "", "x")));
	}

	@Test
	public void jumpLineGathersItsOwnParameters() throws Exception {
		JumpLine line = new JumpLine();
		// A new instance holds no parameters, so encrypt fails as for an empty map.
		assertFails("Null or empty parm map", line::encrypt);

		line.addParm("pid", "24");
		// Unlike static encrypt, addParm drops an empty key silently, and addParms also drops null
		// values.
		line.addParm("", "ignored");
		line.addParms(map("orgId", "1345", "ctx", null, "", "ignored"));
		line.removeParm("ctx");
		// getParmMap returns a copy: clearing it leaves the instance's own parameters intact.
		Map copy = line.getParmMap();
		copy.clear();
		assertEquals(map("pid", "24", "orgId", "1345"), line.getParmMap());
		assertEquals(map("pid", "24", "orgId", "1345"), JumpLine.decrypt(line.encrypt()));

		// setParms replaces the earlier entries instead of merging with them.
		line.setParms(map("username", "sampleuser"));
		assertEquals(map("username", "sampleuser"), line.getParmMap());
		line.reset();
		assertTrue(line.getParmMap().isEmpty());
	}

	@Test
	public void encryptAndDecryptKeepTheParameters() throws Exception {
		JumpLine line = new JumpLine();
		// encryptKeep keeps the given map in the instance as well as returning the token.
		String token = line.encryptKeep(map("pid", "24", "orgId", "1345"));
		assertEquals(map("pid", "24", "orgId", "1345"), line.getParmMap());

		// After a failed encryptKeep the instance is empty, holding neither the earlier map nor
		// the rejected one.
		assertFails("Invalid Parameter Map", () -> line.encryptKeep(map("pid", "24", "", "x")));
		assertTrue(line.getParmMap().isEmpty());

		JumpLine reader = new JumpLine();
		// decryptKeep discards this stale entry and stores exactly the decrypted map.
		reader.addParm("stale", "1");
		assertEquals(map("pid", "24", "orgId", "1345"), reader.decryptKeep(token));
		assertEquals(map("pid", "24", "orgId", "1345"), reader.getParmMap());
		// The '&' truncation applies through decryptKeep too, and the stored map matches the
		// returned one.
		assertEquals(map("orgName", "Smith "), reader.decryptKeep(JumpLine.encrypt(map("orgName", "Smith & Sons"))));
		assertEquals(map("orgName", "Smith "), reader.getParmMap());
	}
}
