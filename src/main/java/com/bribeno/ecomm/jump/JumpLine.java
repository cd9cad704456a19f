package com.bribeno.ecomm.jump;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * This class allows the application to pass user and context parameters to/from external applications.
 * 
 */
public class JumpLine {
	/**
	 * Parameter keys
	 */
	public static final String KEY_ACCT = "acct";
	/**
	 * Parameter keys
	 */
	public static final String KEY_USERNAME = "username";
	/**
	 * Parameter keys
	 */
	public static final String KEY_PID = "pid";	
	/**
	 * Parameter keys
	 */
	public static final String KEY_ORG_ID = "orgId";
	/**
	 * Parameter keys
	 */
	public static final String KEY_ORG_NAME = "orgName";	
	/**
	 * Parameter keys
	 */
	public static final String KEY_BILLER_ID = "billerId";
	/**
	 * Parameter keys
	 */
	public static final String KEY_ACCT_TYPE = "acctType";
	/**
	 * Parameter keys
	 */
	public static final String KEY_TO_PAGE = "toPage";
	/**
	 * Parameter keys
	 */
	public static final String KEY_CTX = "ctx";
	/**
	 * Parameter keys
	 */
	public static final String KEY_SGL_FLAG = "sglFlag";
	/**
	 * Parameter keys
	 */
	public static final String KEY_ROLES = "roles";
	/**
	 * Parameter keys
	 */
	public static final String KEY_FROM_PAGE = "fromPage";
	/**
	 * Parameter keys
	 */
	public static final String KEY_MANAGE_PID = "managePid";
	/**
	 * Parameter keys
	 */
	public static final String KEY_ZIP_CODE = "zipCode";
	/**
	 * Parameter keys
	 */
	public static final String KEY_PHONE_NUMBER = "phoneNbr";
	

	/**
	 * Parameter keys
	 */
	public static final String KEY_FIRST_NAME = "fName";
	
	/**
	 * Parameter keys
	 */
	public static final String KEY_LAST_NAME = "lName";

	/**
	 * Parameter keys
	 */
	public static final String KEY_PROFILE_EMAIL = "profileEmail";	
	

	/**
	 * Parameter keys
	 */
	public static final String KEY_IS_CONVERTED = "isConverted";	
	

	/**
	 * Alias indicator
	 */
	public static final String ALIAS_SEPERATOR = "alias:";
	
	// Exception Messages
	private static final String NULL_STRING_EXCEPTION_MESSAGE = "Null encryption string";
	private static final String NULL_MAP_EXCEPTION_MESSAGE = "Null or empty parm map";
	private static final String INVALID_MAP_EXCEPTION_MESSAGE = "Invalid Parameter Map";

	// Constants
	private static final String PARM_SEPERATOR = "&";
	private static final String KEY_VALUE_SEPERATOR = "=";
	/**
	 * Constants
	 */
	private static final String DEFAULT_SSO_IV = "12345678";
	/**
	 * Constants
	 */
	private static final String DEFAULT_SSO_KEY = "012345678901234567890123";
	// Settings (system properties) that replace the default IV and key
	private static final String SSO_IV_PROPERTY = "jump.sso.iv";
	private static final String SSO_KEY_PROPERTY = "jump.sso.key";

	// Attributes
	/**
	 * Crypticographic implementation
	 */
	private static DesEncrypter cryptoAgent = null;

	/**
	 * Accumulator
	 */
	private Map decryptMap;
	
	/**
	 * Set the property =(KEY_ACCT)
	 * 
	 * @param someParms The Object to update
	 */
	public static void addAccount(Map someParms, String someValue) {
		// Control
		if (someParms == null || someValue == null) {
			// A null map or value is a no-op. Otherwise any existing value for the key is
			// replaced.
			return;
		}
		someParms.put(JumpLine.KEY_ACCT, someValue);
	}

	/**
	 * Set the property =(KEY_ACCT_TYPE)
	 * 
	 * @param someParms The Object to update
	 */
	public static void addAccountType(Map someParms, String someValue) {
		// Control
		if (someParms == null || someValue == null) {
			return;
		}
		someParms.put(JumpLine.KEY_ACCT_TYPE, someValue);
	}

	/**
	 * Set the property =(KEY_BILLER_ID)
	 * 
	 * @param someParms The Object to update
	 */
	public static void addBillerId(Map someParms, String someValue) {
		// Control
		if (someParms == null || someValue == null) {
			return;
		}
		someParms.put(JumpLine.KEY_BILLER_ID, someValue);
	}

	/**
	 * Set the property =(KEY_CTX)
	 * 
	 * @param someParms The Object to update
	 */
	public static void addCTX(Map someParms, String someValue) {
		// Control
		if (someParms == null || someValue == null) {
			return;
		}
		// Add it
		someParms.put(JumpLine.KEY_CTX, someValue);
	}

	/**
	 * Set the property =(KEY_FROM_PAGE) and valure declared as alias
	 * 
	 * @param someParms The Object to update
	 */
	public static void addFromPageAlias(Map someParms, String someValue) {
		// Control
		if (someParms == null || someValue == null) {
			return;
		}
		// Marks the value as an alias by prefix, so "home" is stored as "alias:home". This shares
		// the key with addFromPageUrl, so the last call wins.
		someParms.put(JumpLine.KEY_FROM_PAGE, JumpLine.ALIAS_SEPERATOR + someValue);
	}

	/**
	 * Set the property =(KEY_FROM_PAGE) and valure declared as URL
	 * 
	 * @param someParms The Object to update
	 */
	public static void addFromPageUrl(Map someParms, String someValue) {
		// Control
		if (someParms == null || someValue == null) {
			return;
		}
		someParms.put(JumpLine.KEY_FROM_PAGE, someValue);
	}

	/**
	 * Set the property =(KEY_MANAGE_PID)
	 * 
	 * @param someParms The Object to update
	 */
	public static void addManagePid(Map someParms, String someValue) {
		// Control
		if (someParms == null || someValue == null) {
			return;
		}
		someParms.put(JumpLine.KEY_MANAGE_PID, someValue);
	}
	
	/**
	 * Set the property =(KEY_ORG_ID)
	 * 
	 * @param someParms The Object to update
	 */
	public static void addOrgId(Map someParms, String someValue) {
		// Control
		if (someParms == null || someValue == null) {
			return;
		}
		someParms.put(JumpLine.KEY_ORG_ID, someValue);
	}
	
	/**
	 * Set the property =(KEY_ORG_NAME)
	 * 
	 * @param someParms The Object to update
	 */
	public static void addOrgName(Map someParms, String someValue) {
		// Control
		if (someParms == null || someValue == null) {
			return;
		}
		someParms.put(JumpLine.KEY_ORG_NAME, someValue);
	}	
	
	/**
	 * Add a single parameter
	 * 
	 * @param someProperty The parameter key
	 * @param someValue The parameter value
	 */
	public void addParm(String someProperty, String someValue) {
		// Control
		if (someProperty == null || someProperty.length() <= 0 || someValue == null) {
			// Empty values are kept; only a null value or an empty key is ignored.
			return;
		}
		// Add it
		getDecryptMap().put(someProperty, someValue);
	}
	
	/**
	 * Add a set of parameters
	 * 
	 * @param someParms Parameters to add
	 */
	public void addParms(Map someParms) {
		// Control
		if (someParms == null || someParms.size() <= 0) {
			return;
		}
		// Get my parm map
		Map myParms = getDecryptMap();
		// Put
		Iterator keyit = someParms.keySet().iterator();
		while (keyit.hasNext()) {
			String curKey = (String)keyit.next();
			// Merges into the current parameters. Existing keys are overwritten, empty keys
			// skipped and null values stored as "".
			if (curKey.length() <= 0) {
				continue;
			}
			String curVal = (String)someParms.get(curKey);
			if (curVal == null) {
				curVal = "";
			}
			myParms.put(curKey, curVal);
		}
	}	
	
	/**
	 * Set the property =(KEY_PHONE_NUMBER)
	 * 
	 * @param someParms The Object to update
	 */
	public static void addPhoneNumber(Map someParms, String someValue) {
		// Control
		if (someParms == null || someValue == null) {
			return;
		}
		someParms.put(JumpLine.KEY_PHONE_NUMBER, someValue);
	}	

	/**
	 * Set the property =(KEY_PID)
	 * 
	 * @param someParms The Object to update
	 */
	public static void addPid(Map someParms, String someValue) {
		// Control
		if (someParms == null || someValue == null) {
			return;
		}
		someParms.put(JumpLine.KEY_PID, someValue);
	}

	/**
	 * Set the property =(KEY_ROLES)
	 * 
	 * @param someParms The Object to update
	 */
	public static void addRolesString(Map someParms, String someValue) {
		// Control
		if (someParms == null || someValue == null) {
			return;
		}
		someParms.put(JumpLine.KEY_ROLES, someValue);
	}
	
	/**
	 * Set the property =(KEY_SGL_FLAG)
	 * 
	 * @param someParms The Object to update
	 */
	public static void addSglFlag(Map someParms, String someValue) {
		// Control
		if (someParms == null || someValue == null) {
			return;
		}
		someParms.put(JumpLine.KEY_SGL_FLAG, someValue);
	}	

	/**
	 * Set the property =(KEY_TO_PAGE) and valure declared as alias
	 * 
	 * @param someParms The Object to update
	 */
	public static void addToPageAlias(Map someParms, String someValue) {
		// Control
		if (someParms == null || someValue == null) {
			return;
		}
		// This shares the key with addToPageUrl, so the last call wins. For example, "home"
		// becomes "alias:home".
		someParms.put(JumpLine.KEY_TO_PAGE, JumpLine.ALIAS_SEPERATOR + someValue);
	}

	/**
	 * Set the property =(KEY_TO_PAGE) and valure declared as URL
	 * 
	 * @param someParms The Object to update
	 */
	public static void addToPageUrl(Map someParms, String someValue) {
		// Control
		if (someParms == null || someValue == null) {
			return;
		}
		someParms.put(JumpLine.KEY_TO_PAGE, someValue);
	}

	/**
	 * Set the property =(KEY_USERNAME)
	 * 
	 * @param someParms The Object to update
	 */
	public static void addUserName(Map someParms, String someValue) {
		// Control
		if (someParms == null || someValue == null) {
			return;
		}
		someParms.put(JumpLine.KEY_USERNAME, someValue);
	}

	/**
	 * Set the property =(KEY_ZIP_CODE)
	 * 
	 * @param someParms The Object to update
	 */
	public static void addZipCode(Map someParms, String someValue) {
		// Control
		if (someParms == null || someValue == null) {
			return;
		}
		someParms.put(JumpLine.KEY_ZIP_CODE, someValue);
	}
	
	/**
	 * Set the attribute =(KEY_FIRST_NAME)
	 * 
	 * @param someParms
	 * 
	 */
	public static void addFirstName(Map someParms, String someValue) {
		if (someParms == null || someValue == null) {
			return;
		}
		someParms.put(JumpLine.KEY_FIRST_NAME, someValue);
	}
	
	
	/**
	 * Set the attribute =(KEY_LAST_NAME)
	 * 
	 * @param someParms
	 * 
	 */
	public static void addLastName(Map someParms, String someValue) {
		if (someParms == null || someValue == null) {
			return;
		}
		someParms.put(JumpLine.KEY_LAST_NAME, someValue);
	}
	
	
	/**
	 * Set the attribute =(KEY_PROFILE_EMAIL)
	 * 
	 * @param someParms
	 * 
	 */
	public static void addProfileEmail(Map someParms, String someValue) {
		if (someParms == null || someValue == null) {
			return;
		}
		someParms.put(JumpLine.KEY_PROFILE_EMAIL, someValue);
	}	
	
	/**
	 * 
	 * Set the attribute =(KEY_IS_CONVERTED)
	 * 
	 * @param someParms
	 * 
	 */
	public static void addIsConverted(Map someParms, String someValue) {
		if (someParms == null || someValue == null) {
			return;
		}
		someParms.put(JumpLine.KEY_IS_CONVERTED, someValue);
	}
	

	/**
	 * Decrypt a string
	 * 
	 * @param someRawString The string to decrypt
	 * @return The parameter Map with all the decrypted parameters
	 * @throws DesEncryptionException
	 */
	public static Map decrypt(String someRawString) throws DesEncryptionException {
		// Control
		if (someRawString == null || someRawString.length() == 0) {
			throw new DesEncryptionException(NULL_STRING_EXCEPTION_MESSAGE);
		}
		// Decrypt
		String rawStringNew = getCryptoAgent().decrypt(someRawString);
		// Tokenize
		StringTokenizer str = new StringTokenizer(rawStringNew, PARM_SEPERATOR);

		// Put
		Map map = new HashMap(str.countTokens());
		while (str.hasMoreElements()) {
			String parm = str.nextToken();
			int start = parm.indexOf(KEY_VALUE_SEPERATOR);
			int end = parm.length() - 1;
			// A pair with no "=" or ending in "=" is dropped, so a key written with an empty value
			// does not come back. StringTokenizer also skips the empty tokens between repeated
			// "&".
			if (start < 0 || start == end) {
				continue;
			}
			// Append; split only at the first separator so values may contain it
			String[] keyValue = parm.split(KEY_VALUE_SEPERATOR, 2);
			String key = keyValue[0];
			// A pair starting with "=" splits to an empty key and is skipped.
			if (key == null || key.length() <= 0) {
				continue;
			}
			// Values are not escaped, so an "&" inside a value splits it here. For a duplicate key
			// the later pair wins.
			map.put(keyValue[0], keyValue[1]);
		}
		// Return
		return map;
	}

	/**
	 * Decrypt a string and save the input
	 * 
	 * @param someRawString The string to decrypt
	 * @return The parameter Map with all the decrypted parameters
	 * @throws DesEncryptionException
	 */
	public Map decryptKeep(String someRawString) throws DesEncryptionException {
		// Control
		if (someRawString == null || someRawString.length() == 0) {
			throw new DesEncryptionException(NULL_STRING_EXCEPTION_MESSAGE);
		}
		// Reset me
		reset();
		// Decrypt
		String rawStringNew = getCryptoAgent().decrypt(someRawString);
		// Tokenize
		StringTokenizer str = new StringTokenizer(rawStringNew, PARM_SEPERATOR);

		// Put
		Map map = new HashMap(str.countTokens());
		while (str.hasMoreElements()) {
			String parm = str.nextToken();
			int start = parm.indexOf(KEY_VALUE_SEPERATOR);
			int end = parm.length() - 1;
			if (start < 0 || start == end) {
				continue;
			}
			// Append; split only at the first separator so values may contain it
			String[] keyValue = parm.split(KEY_VALUE_SEPERATOR, 2);
			String key = keyValue[0];
			if (key == null || key.length() <= 0) {
				continue;
			}
			map.put(keyValue[0], keyValue[1]);
		}
		// Set my parms
		setParms(map);
		// Return
		return map;
	}

	/**
	 * Encrypt from the accumulator
	 * 
	 * @return
	 * @throws DesEncryptionException
	 */
	public String encrypt() throws DesEncryptionException {
		// Get my parm map
		Map parmMap = getDecryptMap();
		// getDecryptMap never returns null, so only emptiness needs checking.
		if (parmMap.size() == 0) {
			throw new DesEncryptionException(NULL_MAP_EXCEPTION_MESSAGE);
		}
		// Encrypt it
		return JumpLine.encrypt(parmMap);
	}	
	
	
	
	/**
	 * Encrypt a parameter map
	 * 
	 * @param someParms The parameter map
	 * @return An encrypted string
	 * @throws DesEncryptionException
	 */
	public static String encrypt(Map someParms) throws DesEncryptionException {
		// Control
		if (someParms == null || someParms.size() == 0) {
			throw new DesEncryptionException(NULL_MAP_EXCEPTION_MESSAGE);
		}
		// Iterate
		Iterator anIt = someParms.keySet().iterator();
		// No separator goes before the first pair. For example, {a=1, b=null} gives "a=1&b=", in
		// the map's iteration order.
		String parmSep = "";
		String curKey;
		StringBuffer myBuf = new StringBuffer();
		while (anIt.hasNext()) {
			// Key
			curKey = (String) anIt.next();
			// Test
			if (curKey == null || curKey.length() == 0) {
				// One bad key fails the whole map, and nothing is encrypted.
				throw new DesEncryptionException(INVALID_MAP_EXCEPTION_MESSAGE);
			}

			// Value
			String value = (String) someParms.get(curKey);
			// A null value is written as "key=", which decrypt then drops.
			if (value == null) {
				value = "";
			}

			// Append
			myBuf.append(parmSep);
			myBuf.append(curKey);
			myBuf.append(KEY_VALUE_SEPERATOR);
			myBuf.append(value);

			// Set the seperator
			if (parmSep.length() == 0) {
				parmSep = PARM_SEPERATOR;
			}
		}
		// Encrypt and return
		return JumpLine.getCryptoAgent().encrypt(myBuf.toString());
	}

	/**
	 * Encrypt a parameter Map and save it to the accumulator
	 * 
	 * @param someParms The properties
	 * @return The encrypted string
	 */
	public String encryptKeep(Map someParms) throws DesEncryptionException {
		// Control
		if (someParms == null || someParms.size() == 0) {
			throw new DesEncryptionException(NULL_MAP_EXCEPTION_MESSAGE);
		}
		// Reset me
		reset();
		// Iterate
		Iterator anIt = someParms.keySet().iterator();
		String parmSep = "";
		String curKey;
		StringBuffer myBuf = new StringBuffer();
		while (anIt.hasNext()) {
			// Key
			curKey = (String) anIt.next();
			// Test
			if (curKey == null || curKey.length() == 0) {
				// Clearing again on a bad key stops a partial set of pairs from staying behind.
				reset();
				throw new DesEncryptionException(INVALID_MAP_EXCEPTION_MESSAGE);
			}

			// Value
			String value = (String) someParms.get(curKey);
			if (value == null) {
				value = "";
			}

			// Append
			myBuf.append(parmSep);
			myBuf.append(curKey);
			myBuf.append(KEY_VALUE_SEPERATOR);
			myBuf.append(value);

			// Set the seperator
			if (parmSep.length() == 0) {
				parmSep = PARM_SEPERATOR;
			}

			// Add it
			addParm(curKey, value);
		}
		// Encrypt
		return JumpLine.getCryptoAgent().encrypt(myBuf.toString());
	}

	/**
	 * Do cryptographic operations, with the IV and key set as jump.sso.iv and jump.sso.key, else the defaults
	 * 
	 * @return The cryptographic implementation
	 * @throws DesEncryptionException
	 */
	protected static DesEncrypter getCryptoAgent() throws DesEncryptionException {
		// The properties are read only on the first call. Later changes to them have no effect on
		// the shared agent.
		if (cryptoAgent == null) {
			// The IV property must give 8 ISO-8859-1 bytes and the key property at least 24, or
			// this throws.
			cryptoAgent = new DesEncrypter(System.getProperty(SSO_IV_PROPERTY, DEFAULT_SSO_IV),
					System.getProperty(SSO_KEY_PROPERTY, DEFAULT_SSO_KEY));
		}
		return cryptoAgent;
	}

	/**
	 * Get my parameter Map
	 * 
	 * @return My parm Map
	 */
	private Map getDecryptMap() {
		// Created lazily, so reset() can simply drop the map.
		if (decryptMap == null) {
			decryptMap = new HashMap();
		}
		return decryptMap;
	}	
	
	/**
	 * Return a copy of the parameter Map
	 * 
	 * @return A copy of the Map of parameters
	 */
	public Map getParmMap() {
		// Create
		Map rtrnMap = new HashMap();
		// Get
		Map workMap = getDecryptMap();
		// Add
		rtrnMap.putAll(workMap);
		// Return
		return rtrnMap;
	}

	/**
	 * Remove a parameter
	 * 
	 * @param someProperty The parameter to remove
	 */
	public void removeParm(String someProperty) {
		// Control
		if (someProperty == null || someProperty.length() <= 0) {
			return;
		}
		// Removing a key that is not present does nothing.
		getDecryptMap().remove(someProperty);
	}

	/**
	 * Reset me
	 */
	public void reset() {
		// Reset
		decryptMap = null;
	}
	
	/**
	 * Set the properties
	 * 
	 * @param someParms The parameters
	 */
	public void setParms(Map someParms) {
		// Control
		if (someParms == null || someParms.size() <= 0) {
			// An empty or null map leaves the current parameters in place. Only a non-empty map
			// replaces them.
			return;
		}
		// Reset me
		reset();
		// Get my parm map
		Map myParms = getDecryptMap();
		// Put
		Iterator keyit = someParms.keySet().iterator();
		while (keyit.hasNext()) {
			String curKey = (String)keyit.next();
			// Keys must be non-null Strings. Empty keys are skipped and null values become "".
			if (curKey.length() <= 0) {
				continue;
			}
			String curVal = (String)someParms.get(curKey);
			if (curVal == null) {
				curVal = "";
			}
			myParms.put(curKey, curVal);
		}
	}
}
