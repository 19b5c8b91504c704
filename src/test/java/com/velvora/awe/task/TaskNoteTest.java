/*
 * Registers and finishes tasks through the task action, then checks the notes sent for them.
 * E-mail and SMS notes are checked as lines captured from standard output, and site messages are
 * read back from the message tables. registerAndFinish swaps System.out for a buffer around the
 * register and finish calls, so each check sees only what those two calls printed. noteModel saves
 * a TASK_NOTE_MODEL row for a catalog before that catalog's task is run. The send types are sums
 * of 1 for a site message, 2 for e-mail and 4 for SMS, and they decide which senders fire at
 * register and at finish.
 */
package com.velvora.awe.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.velvora.TestStart;
import com.velvora.are.jbo.BizObject;
import com.velvora.are.jbo.BizObjectManager;
import com.velvora.are.jbo.JBOFactory;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Tasks registered and finished, and the notes their catalog's TASK_NOTE_MODEL sends.
 */
public class TaskNoteTest {

	@BeforeClass
	public static void start() throws Exception {
		// TestStart.start must run before the factories and JBO queries below are used, so it runs
		// once for the class.
		TestStart.start();
	}

	/** What the e-mail and SMS senders print while the task is registered and finished. */
	private static String registerAndFinish(String catalogID, String title) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// The buffer is wrapped with autoflush and UTF-8, so the Chinese text printed decodes back
		// intact with the same charset when the buffer is read at the end.
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			ITaskAction action = TaskFactory.getTaskAction();
			String serialNo = action.registTask(TaskFactory.createTaskInfo(catalogID, title, "2026/12/31", "admin", "test01",
					TaskInfo.ActionType_File, "/tmp/velvora/download/" + title + ".zip"));
			// The task is finished with true, then its TASK_INFO row is read back by serial number
			// to prove the finish was stored: FinishFlag "1" and a TrueEndTime set.
			action.finishTask(serialNo, true);
			BizObject task = JBOFactory.createBizObjectQuery("jbo.awe.TASK_INFO", "SerialNo=:SerialNo").setParameter("SerialNo", serialNo)
					.getSingleResult(false);
			assertEquals("1", task.getAttribute("FinishFlag").getString());
			assertFalse(task.getAttribute("TrueEndTime").isNull());
		} finally {
			// Restoring in finally keeps a failed assertion from leaving System.out pointed at the
			// buffer for later tests.
			System.setOut(out);
		}
		return printed.toString("UTF-8");
	}

	/** The site message the do user got, null if none. */
	private static BizObject message(String text) throws Exception {
		// Joins each message to its AWE_MESSAGE_USER rows for test01, keeps only sent messages and
		// matches the description with like %text%. Each case uses a distinct task title, so the
		// filter isolates that task's message, and getSingleResult(false) gives null when none
		// matched, which the assertNull checks rely on.
		return JBOFactory.createBizObjectQuery("jbo.awe.AWE_MESSAGE_INFO",
				"select O.MessageTitle, O.MessageDesc, O.UserId from O, jbo.awe.AWE_MESSAGE_USER U"
						+ " where U.MessageId = O.MessageId and U.UserId = 'test01' and O.SendTime is not null and O.MessageDesc like :Text")
				.setParameter("Text", "%" + text + "%").getSingleResult(false);
	}

	/**
	 * The template IDs are fixed at T01 for register and T02 for finish; only the two send types
	 * vary per catalog, e.g. 6 = 2 + 4 means e-mail and SMS.
	 */
	private static void noteModel(String catalogID, int createSendType, int finishSendType) throws Exception {
		BizObjectManager m = JBOFactory.getFactory().getManager("jbo.awe.TASK_NOTE_MODEL");
		m.saveObject(m.newObject().setAttributeValue("CatalogID", catalogID).setAttributeValue("CreateTemplateID", "T01")
				.setAttributeValue("FinishTemplateID", "T02").setAttributeValue("CreateSendType", createSendType)
				.setAttributeValue("FinishSendType", finishSendType));
	}

	@Test
	public void finishedDownloadTaskSendsItsNotes() throws Exception {
		String printed = registerAndFinish("FileDownLoad", "客户清单");
		// register: e-mail only (2); finish: site message and SMS (1+4)
		assertTrue(printed, printed.contains("发送邮件") && printed.contains("任务[客户清单]已登记，预计完成时间2026/12/31"));
		assertTrue(printed, printed.contains("接收人：test01@localhost"));
		assertTrue(printed, printed.contains("发送手机短信") && printed.contains("接收人：13800000002"));
		BizObject message = message("客户清单");
		assertEquals("下载任务已完成", message.getAttribute("MessageTitle").getString());
		assertEquals("任务[客户清单]已完成，文件：/tmp/velvora/download/客户清单.zip", message.getAttribute("MessageDesc").getString());
		// The message row carries admin, the first user given to createTaskInfo, while it reaches
		// test01 through the AWE_MESSAGE_USER join.
		assertEquals("admin", message.getAttribute("UserId").getString());
	}

	@Test
	public void sendersFollowTheSendTypeOfTheCatalog() throws Exception {
		// Send type 0 at register and 1 at finish means nothing is printed at all, and only the
		// site message appears.
		noteModel("MessageOnly", 0, 1);
		String printed = registerAndFinish("MessageOnly", "仅站内消息");
		assertEquals("", printed);
		assertEquals("下载任务已完成", message("仅站内消息").getAttribute("MessageTitle").getString());

		noteModel("MailAndSms", 6, 6);
		printed = registerAndFinish("MailAndSms", "邮件和短信");
		// Splitting on the marker and subtracting one counts its occurrences: 6 at both register
		// and finish gives one e-mail and one SMS each time, so two of each in all.
		assertEquals(2, printed.split("发送邮件").length - 1);
		assertEquals(2, printed.split("发送手机短信").length - 1);
		assertNull(message("邮件和短信"));

		// a catalog without a note model sends nothing
		assertEquals("", registerAndFinish("NoNotes", "无通知"));
		assertNull(message("无通知"));
	}
}
