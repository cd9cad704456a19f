import java.util.HashMap;
import java.util.Map;

import com.bribeno.ecomm.jump.JumpLine;

/**
 * Names a few parameters, makes a token of them and reads it back.
 * Run from the project's root after a build: java -cp target/classes examples/JumpLineExample.java
 */
public class JumpLineExample {
	public static void main(String[] args) throws Exception {
		Map parms = new HashMap();
		JumpLine.addUserName(parms, "sampleuser");
		JumpLine.addPid(parms, "24");
		JumpLine.addOrgId(parms, "1345");
		JumpLine.addToPageAlias(parms, "billing");

		// Encrypt and decrypt are called on the class itself, so no JumpLine instance is needed.
		String token = JumpLine.encrypt(parms);
		System.out.println("Token: " + token);
		System.out.println("Parameters: " + JumpLine.decrypt(token));
	}
}
