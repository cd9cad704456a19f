package com.bribeno.ecomm.jump;

import java.security.AlgorithmParameters;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * This class specifies a triple DES implementation   
 */
public class DesEncrypter {
	/**
	 * An encryption algorithm provider
	 */
	private Cipher ecipher = null;

	/**
	 * A decryption algorithm provider
	 */
	private Cipher dcipher = null;
	
	/**
	 * A 3DES encoding charset
	 */
	public static final String CHARSET_ISO8859 = "ISO8859_1";
	
	/**
	 * 3DES Constants
	 */
	public static final String DES3_ALGORITHM = "DESede";
	/**
	 * 3DES Constants
	 */
	public static final String DES3_ALGORITHM_PAD = "DESede/CBC/PKCS5Padding";

	/**
	 * Construct a new triple DES encrypter/decrypter from the specified values
	 * 
	 * @param initVector    The initialization vector
	 * @param key           The key
	 * @throws DesEncryptionException
	 */
	public DesEncrypter(String initVector, String key) throws DesEncryptionException {
		try {
			// ISO-8859-1 maps each char from 0 to 255 to exactly one byte, so the byte count
			// equals the string length.
			byte[] bInitVector = initVector.getBytes(CHARSET_ISO8859);
			byte[] bKey = key.getBytes(CHARSET_ISO8859);

			// DESede in CBC mode works on 8-byte blocks, so the IV must be exactly 8 bytes or init
			// throws.
			IvParameterSpec ivParamSpec = new IvParameterSpec(bInitVector);
			
			// Create parms and specs
			AlgorithmParameters algParams = AlgorithmParameters.getInstance(DES3_ALGORITHM);
			algParams.init(ivParamSpec);
			// The key must supply at least 24 bytes; only the first 24 are used.
			DESedeKeySpec desedeKeySpec = new DESedeKeySpec(bKey);
			
			// Create key
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(DES3_ALGORITHM);
			SecretKey secretKey = keyFactory.generateSecret(desedeKeySpec);

			// Setup the cyphers
			ecipher = Cipher.getInstance(DES3_ALGORITHM_PAD);
			// Both ciphers share the key and IV, so decrypt reverses encrypt for the same
			// instance.
			ecipher.init(Cipher.ENCRYPT_MODE, secretKey, algParams);				
			
			dcipher = Cipher.getInstance(DES3_ALGORITHM_PAD);
			dcipher.init(Cipher.DECRYPT_MODE, secretKey, algParams);
						
		} catch (Exception e) {
			throw new DesEncryptionException(e);
		}
	}

	/**
	 * Takes a single argument as input to be decrypted.
	 */
	public String decrypt(String textToDecrypt) throws DesEncryptionException {
		try {
			// Return if null
			if (textToDecrypt == null) {
				// Null passes through unchanged instead of failing.
				return null;
			}
			
			// Decode
			byte[] dec = Base64.getMimeDecoder().decode(textToDecrypt);

			// Decrypt
			byte[] decrypted = dcipher.doFinal(dec);
			return new String(decrypted, CHARSET_ISO8859);
		} catch (Exception e) {
			throw new DesEncryptionException(e);
		}
	}

	/**
	 * Takes a single argument as input to be encrypted.
	 */
	public String encrypt(String textToEncrypt) throws DesEncryptionException {
		try {
			// Return if null
			if (textToEncrypt == null) {
				return null;
			}
			
			// Encrypt
			byte[] encrypted = ecipher.doFinal(textToEncrypt.getBytes(CHARSET_ISO8859));

			// Encode and return
			return Base64.getMimeEncoder().encodeToString(encrypted);
		} catch (Exception e) {
			throw new DesEncryptionException(e);
		}
	}
	
	// Test
	public static void main(String[] args) {
		// Define
		String iv = "12345678";
		String key = "012345678901234567890123";
		String txt = "username=sampleuser,pid=24,orgId=1345,orgName=SampleOrg";
		
		try {
			// Show
			System.out.println("Clear txt: " + txt);
			DesEncrypter crypto = new DesEncrypter(iv, key);
			// The 55-char text pads to 56 bytes, which gives exactly 76 Base64 chars.
			String enc = crypto.encrypt(txt);
			System.out.println("Encrypted: " + enc);
			String dec = crypto.decrypt(enc);
			System.out.println("Decrypted: " + dec);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
