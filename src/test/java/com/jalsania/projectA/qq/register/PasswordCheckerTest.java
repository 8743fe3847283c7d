/*
 * Unit-tests the static `PasswordChecker`. `checkPassword` rejects digit or letter runs, one
 * repeated character and a repeated pair, but accepts a repeated triple or a broken run. `isLegal`
 * allows only 6 to 16 letters, digits or underscores.
 */
package com.jalsania.projectA.qq.register;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PasswordCheckerTest {

	@Test
	public void weakPasswordsAreRefused() {
		for (String weak : new String[] { "345678", "654321", "aaaaaa", "ababab", "zyxwvu" }) {
			assertFalse(weak, PasswordChecker.checkPassword(weak));
		}
		for (String fine : new String[] { "567890", "abcabc", "qq_2014", "123457" }) {
			assertTrue(fine, PasswordChecker.checkPassword(fine));
		}
	}

	@Test
	public void onlySixToSixteenLettersDigitsOrUnderscores() {
		assertTrue(PasswordChecker.isLegal("Abc_123"));
		assertTrue(PasswordChecker.isLegal("abcdefghij123456"));
		// Seventeen characters, one over the limit; the next line is one under.
		assertFalse(PasswordChecker.isLegal("abcdefghij1234567"));
		assertFalse(PasswordChecker.isLegal("abc12"));
		assertFalse(PasswordChecker.isLegal("abc 123"));
		assertFalse(PasswordChecker.isLegal("密码abc123"));
	}
}
