package com.bribeno.ecomm.jump;

/** 
 * This class links encryption Exceptions with the original Exceptions
 */
public class DesEncryptionException extends Exception {
	/**
	 * Serial version UID
	 */
	private static final long serialVersionUID = 7595798567594617038L;

	/**
	 * Construct with a messsage
	 * 
	 * @param message
	 */
	public DesEncryptionException(String message) {
		super(message);
	}

	/**
	 * Construct with a Throwable
	 * 
	 * @param cause
	 */
	public DesEncryptionException(Throwable cause) {
		// With no message given, the message becomes the cause's toString().
		super(cause);
	}

	/**
	 * Construct with a message and a Throwable
	 * 
	 * @param message
	 * @param cause
	 */
	public DesEncryptionException(String message, Throwable cause) {
		// Keeps the given message and the cause.
		super(message, cause);
	}
}
