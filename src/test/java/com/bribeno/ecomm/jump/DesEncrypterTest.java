/*
 * Checks DesEncrypter against a fixed token: encrypting the sample line must give exactly the
 * stored token, and decrypting that token must give the line back. Null passes through as null.
 * Longer output is broken by "\r\n" yet still decrypts. An IV or key of the wrong length, or a
 * token that will not decrypt, raises DesEncryptionException. The last test swaps System.out to
 * capture what main prints.
 */
package com.bribeno.ecomm.jump;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class DesEncrypterTest {
	private static final String IV = "12345678";
	private static final String KEY = "012345678901234567890123";
	private static final String SAMPLE = "username=sampleuser,pid=24,orgId=1345,orgName=SampleOrg";
	/**
	 * The token is compared character for character, so any change to cipher mode, padding,
	 * charset or Base64 layout in DesEncrypter fails this test.
	 */
	private static final String SAMPLE_TOKEN = "puJj0w8NPKi/Vy/OThj3jK7sStmsIRewxBsuRpTSOhiVhfGxo/asPIiStPdvRPz30M6T8sufJxo=";

	@Test
	public void encryptsToTheKnownTokenAndBack() throws Exception {
		DesEncrypter crypto = new DesEncrypter(IV, KEY);
		assertEquals(SAMPLE_TOKEN, crypto.encrypt(SAMPLE));
		assertEquals(SAMPLE, crypto.decrypt(SAMPLE_TOKEN));
		assertNull(crypto.encrypt(null));
		assertNull(crypto.decrypt(null));
	}

	@Test
	public void longTokensAreWrappedAndReadBack() throws Exception {
		DesEncrypter crypto = new DesEncrypter(IV, KEY);
		// Doubling the sample makes the token long enough to be wrapped; the test requires a CRLF
		// inside it and that decrypt still reads it.
		String longText = SAMPLE + SAMPLE;
		String token = crypto.encrypt(longText);
		assertTrue(token.contains("\r\n"));
		assertEquals(longText, crypto.decrypt(token));
	}

	@Test
	public void badIvKeyOrTokenFails() throws Exception {
		// Both bad lengths are rejected by the constructor, before any encryption is tried.
		assertThrows(DesEncryptionException.class, () -> new DesEncrypter("1234", KEY));
		assertThrows(DesEncryptionException.class, () -> new DesEncrypter(IV, "0123456789"));
		DesEncrypter crypto = new DesEncrypter(IV, KEY);
		assertThrows(DesEncryptionException.class, () -> crypto.decrypt("abcd"));
	}

	@Test
	public void mainPrintsTheSampleLineEncryptedAndDecrypted() {
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try {
			DesEncrypter.main(new String[0]);
		} finally {
			// Restoring System.out in finally keeps later tests printing to the console even if
			// main throws.
			System.setOut(out);
		}
		// main prints with println, so the expected text uses the platform separator to match on
		// any system.
		String nl = System.lineSeparator();
		assertEquals("Clear txt: " + SAMPLE + nl + "Encrypted: " + SAMPLE_TOKEN + nl + "Decrypted: " + SAMPLE + nl,
				buf.toString());
	}
}
