/*
 * Tests login through SSOService with DefaultAuth, then the filter that rebuilds the session from
 * the token cookie. One service instance, initialised once, serves the direct tests. p8w
 * SM2-encrypts a password with the service's public key, as the login page does. Failed logins are
 * counted in USER_MARKINFO. The token service also runs in an embedded Jetty on a free port for
 * SSOAdminClient, and a subclass records each query string.
 */
package com.velvora.awe.sso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.velvora.TestStart;
import com.velvora.are.jbo.JBOFactory;
import com.velvora.awe.RuntimeContext;
import com.velvora.awe.security.SecurityAudit;
import com.velvora.awe.util.encrypt.SM2Encrypt;
import com.velvora.awe.web.sso.AWESSOFilter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.util.encoders.Hex;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockFilterConfig;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletConfig;

/**
 * Log in through the SSO service with DefaultAuth, the filter that builds the session object, and
 * the token service over HTTP.
 */
public class SSOLoginTest {
	/**
	 * Initialised once in start and shared by every test that calls it directly.
	 */
	private static SSOService service;

	@BeforeClass
	public static void start() throws Exception {
		TestStart.start();
		service = new SSOService();
		service.init(config(new MockServletConfig("SSOService")));
	}

	private static MockServletConfig config(MockServletConfig config) {
		config.addInitParameter("authClass", "com.velvora.awe.web.sso.DefaultAuth");
		config.addInitParameter("adminAddress", "127.0.0.1");
		return config;
	}

	/** The password as the login page sends it: SM2 with the service's public key, in its markers. */
	static String p8w(String password) throws Exception {
		X9ECParameters x9 = GMNamedCurves.getByName("sm2p256v1");
		ECDomainParameters domain = new ECDomainParameters(x9.getCurve(), x9.getG(), x9.getN());
		// The service's public key is hex-decoded into a point on the sm2p256v1 curve.
		ECPublicKeyParameters key = new ECPublicKeyParameters(x9.getCurve().decodePoint(Hex.decode(SM2Encrypt.getPublicKey())), domain);
		SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
		// ParametersWithRandom supplies fresh randomness, so encrypting the same password twice
		// gives different cipher texts.
		engine.init(true, new ParametersWithRandom(key));
		byte[] plain = password.getBytes("UTF-8");
		// The first two hex digits of the cipher text are dropped, and the rest is wrapped in the
		// markers.
		return "1@!S" + Hex.toHexString(engine.processBlock(plain, 0, plain.length)).substring(2) + "0@!O";
	}

	private MockHttpServletResponse login(String account, String password) throws Exception {
		// Built without a servlet context; the service only needs the parameters.
		MockHttpServletRequest req = new MockHttpServletRequest("POST", "/ssoservice");
		req.addParameter("account", account);
		req.addParameter("p8w", p8w(password));
		req.addParameter("continue", "/Frame/page/control/OpenMainView.jsp");
		MockHttpServletResponse resp = new MockHttpServletResponse();
		service.service(req, resp);
		return resp;
	}

	private int errorTimes(String userId) throws Exception {
		// LogonErrorTimes counts the user's failed logins; a success resets it to 0.
		return JBOFactory.createBizObjectQuery("jbo.sys.USER_MARKINFO", "userID=:UserID").setParameter("UserID", userId)
				.getSingleResult(false).getAttribute("LogonErrorTimes").getInt();
	}

	@Test
	public void rightPasswordGivesTokenAndTheFilterBuildsTheSession() throws Exception {
		MockHttpServletResponse resp = login("admin", "admin");
		// Success forwards to ssogo.jsp and sets the AWE_AUTH_TOKEN cookie.
		assertEquals("ssogo.jsp", resp.getForwardedUrl());
		Cookie token = resp.getCookie("AWE_AUTH_TOKEN");
		assertNotNull(token);

		AWESSOFilter filter = new AWESSOFilter();
		filter.init(new MockFilterConfig());
		MockHttpServletRequest req = new MockHttpServletRequest(TestStart.context(), "GET", "/Frame/page/control/OpenMainView.jsp");
		// The servlet path is set so that the filter sees which page is requested.
		req.setServletPath("/Frame/page/control/OpenMainView.jsp");
		req.setCookies(token);
		MockFilterChain chain = new MockFilterChain();
		filter.doFilter(req, new MockHttpServletResponse(), chain);
		// A non-null request in the chain means the filter passed the request on after building
		// CurARC.
		assertNotNull(chain.getRequest());
		RuntimeContext arc = (RuntimeContext) req.getSession().getAttribute("CurARC");
		assertEquals("admin", arc.getUser().getUserID());
		assertEquals("100200", arc.getUser().getOrgID());
		assertTrue(arc.getUser().getRoleTable().contains("000"));
		assertEquals(0, errorTimes("admin"));
		// the encrypted account of another log-in differs, though the account is the same
		String again = login("admin", "admin").getCookie("AWE_AUTH_TOKEN").getValue();
		// The tokens are compared from character 33 on, where two logins of the same account must
		// differ.
		assertNotEquals(token.getValue().substring(33), again.substring(33));
	}

	@Test
	public void afterLoginTheGoPageLeavesOnlyForThisOrATrustedHost() throws Exception {
		for (String[] go : new String[][] { { "//elsewhere.example/x", "/" }, { "http://elsewhere.example/x", "/" },
				{ "http://localhost/Frame/page/control/OpenMainView.jsp", "http://localhost/Frame/page/control/OpenMainView.jsp" },
				{ "http://127.0.0.1:8080/x.jsp", "http://127.0.0.1:8080/x.jsp" }, { "/x.jsp", "/x.jsp" } }) {
			MockHttpServletRequest req = new MockHttpServletRequest("POST", "/ssoservice");
			req.addParameter("account", "admin");
			req.addParameter("p8w", p8w("admin"));
			req.addParameter("continue", go[0]);
			service.service(req, new MockHttpServletResponse());
			assertEquals(go[1], req.getAttribute(SSOService.SSO_GO_URL));
		}
	}

	@Test
	public void wrongPasswordIsRefusedCountedAndLocksAtTheLimit() throws Exception {
		MockHttpServletResponse resp = login("test01", "wrong1");
		// A refusal forwards back to ssologin.jsp, sets no cookie, and raises the count to 1.
		assertEquals("ssologin.jsp", resp.getForwardedUrl());
		assertNull(resp.getCookie("AWE_AUTH_TOKEN"));
		assertEquals(1, errorTimes("test01"));
		// wrong2 to wrong5 bring the count to 5.
		for (int i = 2; i <= 5; i++)
			login("test01", "wrong" + i);
		// the fifth failure reaches the limit of item 0401: now the right password is refused too
		assertEquals("ssologin.jsp", login("test01", "123456").getForwardedUrl());
		// Unlocking with a null first argument clears the lock and resets the count, so the right
		// password works again.
		SecurityAudit.unLockUser(null, "test01");
		assertEquals("ssogo.jsp", login("test01", "123456").getForwardedUrl());
		assertEquals(0, errorTimes("test01"));
	}

	@Test
	public void tokenServiceAnswersTrustedCallersOverHttp() throws Exception {
		// Port 0 lets Jetty pick a free port, which is read back from the first connector.
		Server server = new Server(0);
		ServletContextHandler context = new ServletContextHandler();
		final List<String> queries = new ArrayList<String>();
		// Records every query string before the normal handling, for the check that p8w is never
		// sent in the URL.
		ServletHolder holder = new ServletHolder(new SSOService() {
			protected void service(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
				queries.add(req.getQueryString());
				super.service(req, resp);
			}
		});
		holder.setInitParameter("authClass", "com.velvora.awe.web.sso.DefaultAuth");
		holder.setInitParameter("adminAddress", "127.0.0.1");
		context.addServlet(holder, "/ssoservice");
		server.setHandler(context);
		server.start();
		try {
			String path = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/ssoservice";
			SSOAdminClient client = new SSOAdminClient(path);
			SSOAuth.AuthResult ar = SSOAuth.AuthResult.getAuthResult(client.auth("admin", p8w("admin")));
			assertTrue(ar.isValid());
			String token = ar.getToken();
			assertTrue(SSOAuth.AuthResult.getAuthResult(client.authCheck(token)).isValid());
			// an account holding '@' comes back whole from the answer's text
			SSOAuth.AuthResult mail = SSOAuth.AuthResult.getAuthResult(SSOAuth.AuthResult.VALID("a@b.cn", token, "a@b.cn", 1800).toString());
			assertEquals("a@b.cn", mail.getAccount());
			assertEquals(token, mail.getToken());
			assertEquals(1800, mail.getLifeTime());
			assertFalse(SSOAuth.AuthResult.getAuthResult(client.auth("admin", p8w("bad"))).isValid());
			// the password goes in the body, not in the URL that logs and proxies keep
			assertFalse(queries.toString(), queries.toString().contains("p8w"));
			// countLogins answers JSON whose accountNumber counts at least the admin login.
			assertTrue(client.countLogins().getInt("accountNumber") >= 1);
			assertTrue(client.logout(token));
			// a token of no account logs out nothing
			assertTrue(client.logout("notatoken"));
			assertFalse(SSOAuth.AuthResult.getAuthResult(client.authCheck(token)).isValid());

			token = SSOAuth.AuthResult.getAuthResult(client.auth("admin", p8w("admin"))).getToken();
			// Removing the admin login by account invalidates the token issued just before.
			client.removeLogin("admin", null);
			assertFalse(SSOAuth.AuthResult.getAuthResult(client.authCheck(token)).isValid());
		} finally {
			// Stopped in finally so the port is released even when an assertion fails.
			server.stop();
		}
	}

	@Test
	public void untrustedCallerIsRefused() throws Exception {
		MockHttpServletRequest req = new MockHttpServletRequest("GET", "/ssoservice");
		req.addParameter("action", "count");
		req.setRemoteAddr("10.0.0.9");
		MockHttpServletResponse resp = new MockHttpServletResponse();
		service.service(req, resp);
		assertEquals(403, resp.getStatus());
	}
}
