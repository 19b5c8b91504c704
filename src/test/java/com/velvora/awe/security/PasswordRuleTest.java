/*
 * Tests the password rules used at logon and on password change. The first test reads the rules in
 * use from the security options, and the other two build rules in memory. ALSPWDRules reports the
 * code of the first rule a password fails. SecurityAudit checks a new password against the old one
 * through a PasswordRuleManager.
 */
package com.velvora.awe.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.velvora.TestStart;
import com.velvora.awe.security.pwdrule.ALSPWDRules;
import com.velvora.awe.security.pwdrule.ComparePasswordRule;
import com.velvora.awe.security.pwdrule.PasswordRuleManager;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * The password rules the logon and the password change run: the security options in use, the
 * complexity codes and the new-differs-from-old rule.
 */
public class PasswordRuleTest {

	@Test
	public void rulesInUseComeFromTheSecurityOptions() throws Exception {
		// Only this test starts the application; it reads the option tables.
		TestStart.start();
		Map<String, String> rules = SecurityOptionManager.getRules();
		assertEquals("6", rules.get("101"));
		assertTrue(rules.containsKey("104"));
		assertEquals(90, SecurityOptionManager.getPWDLimitDays());
	}

	@Test
	public void complexityRulesGiveTheCodeOfTheFirstFailure() {
		Map<String, String> rules = new HashMap<String, String>();
		// The keys are rule codes, and 101 carries the value 6; 104 and 106 are listed with empty
		// values.
		rules.put("101", "6");
		rules.put("104", "");
		rules.put("106", "");
		LogonUser user = new LogonUser("测试用户", "test01", null);
		ALSPWDRules als = new ALSPWDRules(rules);
		// ab1 has 3 characters, fewer than 6, so it fails 101. abcdefg fails 104, and test01abc,
		// which contains the user id test01, fails 106. secret9 passes all three.
		assertFalse(als.isAccept(user, "ab1"));
		assertEquals(101, als.getErrorCode());
		assertFalse(als.isAccept(user, "abcdefg"));
		assertEquals(104, als.getErrorCode());
		assertFalse(als.isAccept(user, "test01abc"));
		assertEquals(106, als.getErrorCode());
		assertTrue(als.isAccept(user, "secret9"));
	}

	@Test
	public void newPasswordMustDifferFromTheOld() throws Exception {
		SecurityAudit audit = new SecurityAudit(new LogonUser("测试用户", "test01", "Old123".toCharArray()));
		PasswordRuleManager pwm = new PasswordRuleManager();
		pwm.addRule(new ComparePasswordRule());
		// With ComparePasswordRule alone, reusing Old123 is refused, and New123 is accepted.
		assertFalse(audit.modifyPassword("Old123", pwm));
		assertTrue(audit.modifyPassword("New123", pwm));
	}
}
