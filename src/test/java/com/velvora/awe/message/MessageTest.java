/*
 * Tests site messages end to end against the test database. send saves a MessageInfo in its own
 * transaction and finds the new id by title, so every test uses distinct titles. poll posts to
 * MessageServlet with a session for one user. rows runs MessageList or MessageOwnerList the way
 * the list screen does and keeps the rows with a given title. open builds the MessageInfo page,
 * which marks the message read. The long-poll test runs poll on a second thread and sends while it
 * waits.
 */
package com.velvora.awe.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.velvora.TestStart;
import com.velvora.are.jbo.BizObject;
import com.velvora.are.jbo.JBOFactory;
import com.velvora.are.jbo.JBOTransaction;
import com.velvora.are.lang.DataElement;
import com.velvora.awe.RuntimeContext;
import com.velvora.awe.control.model.Component;
import com.velvora.awe.control.model.Page;
import com.velvora.context.ASUser;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

/**
 * Site messages: sending, the long-poll of the recipient, the inbox and sent box, reading and
 * deleting.
 */
public class MessageTest {

	@BeforeClass
	public static void start() throws Exception {
		TestStart.start();
	}

	/** Sends (or keeps as a draft) a message and gives its id. */
	static String send(String from, String to, String title, boolean send) throws Exception {
		MessageInfo message = new MessageInfo();
		message.setUser(from);
		message.setUsers(to);
		message.setTitle(title);
		message.setMessage(title + "的内容");
		// false keeps the message as a draft that reaches neither box.
		message.setSend(send);
		JBOTransaction tx = JBOFactory.createJBOTransaction();
		message.save(tx);
		// The commit must come before the lookup below, which runs outside this transaction.
		tx.commit();
		// The lookup by title expects exactly one row with that title.
		return JBOFactory.createBizObjectQuery("jbo.awe.AWE_MESSAGE_INFO", "MessageTitle=:Title").setParameter("Title", title)
				.getSingleResult(false).getAttribute("MessageId").getString();
	}

	static MockHttpSession session(String userId) throws Exception {
		MockHttpSession session = new MockHttpSession(TestStart.context());
		// The servlet and the pages take the current user from this CurARC context.
		session.setAttribute("CurARC", new RuntimeContext(userId));
		return session;
	}

	static String poll(MockHttpSession session, String messageIds) throws Exception {
		MockHttpServletRequest req = new MockHttpServletRequest(TestStart.context(), "POST", "/servlet/message");
		req.setSession(session);
		// null sends no MessageIds, so none of the user's messages counts as already shown.
		if (messageIds != null)
			req.addParameter("MessageIds", messageIds);
		MockHttpServletResponse resp = new MockHttpServletResponse();
		new MessageServlet().service(req, resp);
		return resp.getContentAsString();
	}

	/** The rows of an inbox or sent box as the list screen gets them, by title. */
	private static List<BizObject> rows(MessageList list, String userId, String title) throws Exception {
		list.initBasicParams(list.getModel(), "", 10, 0, null);
		// The owner's id is added as a model parameter after the basic parameters are set and
		// before run.
		list.getModel().getParameters().add(DataElement.valueOf("UserId", userId));
		list.run(null);
		List<BizObject> rows = new ArrayList<BizObject>();
		// The list holds the user's other messages too, so rows are matched on MESSAGETITLE.
		for (Object row : list.getSearchedDataList())
			if (title.equals(((BizObject) row).getAttribute("MESSAGETITLE").getString()))
				rows.add((BizObject) row);
		return rows;
	}

	private static List<BizObject> inbox(String userId, String title) throws Exception {
		return rows(new MessageList(ASUser.getUser(userId)), userId, title);
	}

	private static void open(String userId, String messageId) throws Exception {
		Component comp = new Component("/Frame/page/message/MessageInfo.jsp");
		comp.setAttribute("MessageId", messageId);
		// Only the constructor is called; the read state it sets shows up as 已读 in the inbox.
		new MessageInfo(ASUser.getUser(userId), new Page(comp));
	}

	@Test
	public void messageReachesThePollAndInboxThenIsReadAndDeleted() throws Exception {
		String id = send("admin", "test01", "周会通知", true);
		String polled = poll(session("test01"), null);
		// The poll answer is JSON that carries the message id and IsNew true for a message never
		// shown.
		assertTrue(polled, polled.contains("\"MessageId\":\"" + id + "\"") && polled.contains("\"IsNew\":true"));

		// HASREAD comes as the label 未读 or 已读, and USERNAME is the sender's display name.
		assertEquals("未读", inbox("test01", "周会通知").get(0).getAttribute("HASREAD").getString());
		assertEquals("系统管理员", inbox("test01", "周会通知").get(0).getAttribute("USERNAME").getString());
		BizObject sent = rows(new MessageOwnerList(ASUser.getUser("admin")), "admin", "周会通知").get(0);
		assertEquals(id, sent.getAttribute("MESSAGEID").getString());
		// In the sent box, USERNAMES lists the display names of the recipients.
		assertEquals("测试用户", sent.getAttribute("USERNAMES").getString());

		open("test01", id);
		assertEquals("已读", inbox("test01", "周会通知").get(0).getAttribute("HASREAD").getString());

		MessageList list = new MessageList();
		list.setUserId("test01");
		list.setMessageId(id);
		// delete removes the message from test01's inbox only; the sender's row stays.
		list.delete();
		assertTrue(inbox("test01", "周会通知").isEmpty());
		// the sender keeps it in the sent box
		assertEquals(1, rows(new MessageOwnerList(ASUser.getUser("admin")), "admin", "周会通知").size());
	}

	@Test
	public void draftsStayOutShownOnesAreNotNewAndReadOnesCanBeUnreadAgain() throws Exception {
		send("admin", "test01", "草稿一封", false);
		// A draft appears neither in the recipient's inbox nor in the sender's sent box.
		assertTrue(inbox("test01", "草稿一封").isEmpty());
		assertTrue(rows(new MessageOwnerList(ASUser.getUser("admin")), "admin", "草稿一封").isEmpty());

		// the ids the page has shown are stamped, and only messages never shown come back
		String shown = send("test01", "admin", "已显示的", true);
		String fresh = send("test01", "admin", "未显示的", true);
		// The id passed as MessageIds is stamped as shown, so the poll returns only the message
		// never shown.
		String polled = poll(session("admin"), shown);
		assertTrue(polled, polled.contains(fresh));
		assertFalse(polled, polled.contains(shown));

		open("admin", fresh);
		assertEquals("已读", inbox("admin", "未显示的").get(0).getAttribute("HASREAD").getString());
		MessageList list = new MessageList();
		list.setUserId("admin");
		list.setMessageId(fresh);
		// readnot turns 已读 back into 未读 for this user and message.
		list.readnot();
		assertEquals("未读", inbox("admin", "未显示的").get(0).getAttribute("HASREAD").getString());
	}

	@Test
	public void waitingPollWakesWhenAMessageIsSent() throws Exception {
		MockHttpSession session = session("test01");
		// the page passes every id it has shown, so the poll waits for something new
		StringBuilder shown = new StringBuilder();
		// Joins every id test01 has received with commas, for example "M1,M2", so that no message
		// is left to report.
		for (BizObject bo : JBOFactory.createBizObjectQuery("jbo.awe.AWE_MESSAGE_USER", "UserId=:UserId").setParameter("UserId", "test01").getResultList(false))
			shown.append(shown.length() == 0 ? "" : ",").append(bo.getAttribute("MessageId").getString());
		ExecutorService pool = Executors.newSingleThreadExecutor();
		try {
			Future<String> waiting = pool.submit(() -> poll(session, shown.toString()));
			Thread.sleep(500);
			// After 500 ms the poll is still open, which shows it waits instead of answering at
			// once.
			assertFalse(waiting.isDone());
			String id = send("admin", "test01", "新的消息", true);
			// The send must wake the waiting poll, whose answer then holds the new id, within 15
			// seconds.
			assertTrue(waiting.get(15, TimeUnit.SECONDS).contains(id));
		} finally {
			// shutdownNow interrupts the poll if it is still waiting after a failed assertion.
			pool.shutdownNow();
		}
	}
}
