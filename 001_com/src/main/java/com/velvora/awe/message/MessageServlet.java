package com.velvora.awe.message;

import com.velvora.are.jbo.BizObject;
import com.velvora.are.jbo.BizObjectManager;
import com.velvora.are.jbo.BizObjectQuery;
import com.velvora.are.jbo.JBOException;
import com.velvora.are.jbo.JBOFactory;
import com.velvora.are.jbo.JBOTransaction;
import com.velvora.are.lang.StringX;
import com.velvora.are.util.json.JSONEncoder;
import com.velvora.awe.Configure;
import com.velvora.awe.RuntimeContext;
import com.velvora.context.ASUser;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Long-poll endpoint that returns the current user's pending messages as JSON.
 */
public class MessageServlet extends HttpServlet {
	private static final long serialVersionUID = 1L;
	
	/**
	 * User ids flagged as having new messages. A waiting poll for a flagged user queries again and
	 * clears the flag.
	 */
	public static final Set<String> USER_MESSAGE = new HashSet<String>();
	
	/**
	 * Maps a session id to the time string of that session's latest poll. run compares it by
	 * reference.
	 */
	private static final Map<String, String> SESSION_TIME = new HashMap<String, String>();
	
	public static final SimpleDateFormat FORMAT = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

	private static List<Map<String, Object>> read(List<BizObject> bos) throws JBOException {
		List<Map<String, Object>> msgs = new ArrayList<Map<String,Object>>();
		for (BizObject bo : bos) {
			Map<String, Object> msg = new HashMap<String, Object>();
			msg.put("MessageId", bo.getAttribute("MessageId").getString());
			msg.put("MessageTitle", bo.getAttribute("MessageTitle").getString());
			msg.put("MessageDesc", bo.getAttribute("MessageDesc").getString());
			// IsNew is set only for messages never shown before; otherwise the key is absent.
			if (bo.getAttribute("FirstShowTime").getString() == null) msg.put("IsNew", true);
			msgs.add(msg);
		}
		return msgs;
	}
	
	protected void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		response.setContentType("text/html;charset=GBK");
		try	{
			HttpSession session = request.getSession(true);
			RuntimeContext CurARC = (RuntimeContext)session.getAttribute("CurARC");
			// A session without a runtime context ends the request with a timeout error.
			if(CurARC == null){
				throw new Exception("------Timeout------");
			}
			Configure CurConfig = Configure.getInstance(session.getServletContext());
			if(CurConfig == null) throw new Exception("读取配置文件错误！请检查配置文件");
			ASUser CurUser = CurARC.getUser();
			List<Map<String, Object>> msgs = run(CurUser, request);
			String sMsg = JSONEncoder.encode(msgs);
			response.getWriter().write(sMsg);
		}catch(Exception e){
			throw new ServletException(e);
		}

	}
	
	private List<Map<String, Object>> run(ASUser CurUser, HttpServletRequest request) throws Exception {
		
		String sMessageIds = request.getParameter("MessageIds");

		String time = FORMAT.format(new Date());
		
		String sSessionId = request.getSession(true).getId();
		
		// A newer request from the same session replaces this entry, which ends this request's
		// loop.
		SESSION_TIME.put(sSessionId, time);
		
		List<Map<String, Object>> msgs = new ArrayList<Map<String, Object>>();
		
		boolean first = true;
		
		// Long poll: keep waiting while this request is the session's latest one and no messages have been found
		while(true) {
			// == compares the exact string this request stored, so a newer request ends this loop
			// even when formatted in the same second. An invalid session also ends it.
			if(request.isRequestedSessionIdValid() && SESSION_TIME.get(sSessionId) == time) {
			
				// The database is queried on the first pass and afterwards only when the user is
				// flagged. The flag is cleared before querying, so a flag set meanwhile triggers
				// another pass.
				if (first || USER_MESSAGE.contains(CurUser.getUserID())) {
					USER_MESSAGE.remove(CurUser.getUserID());
					first = false;
					JBOTransaction tx = null;
					try {
						try {
							tx = JBOFactory.createJBOTransaction();
							BizObjectManager m = JBOFactory.getFactory().getManager("jbo.awe.AWE_MESSAGE_USER");
							tx.join(m);
							List<BizObject> bos;
							// Without MessageIds, every unread, undeleted sent message is
							// returned.
							if (sMessageIds == null) {
								String sSql = "select M.MessageId, M.MessageTitle, M.MessageDesc, O.FirstShowTime from O, jbo.awe.AWE_MESSAGE_INFO M" + 
										" where M.MessageId = O.MessageId and M.SendTime is not null and O.ReadTime is null and O.DeleteTime is null and O.UserId = :UserId";
								BizObjectQuery q = m.createQuery(sSql);
								q.setParameter("UserId", CurUser.getUserID());
								bos = q.getResultList(false);
							} else {
								// The client's ids are stamped as first shown where still unset,
								// then only never-shown messages are returned. Blank ids skip the
								// stamp.
								if (!StringX.isSpace(sMessageIds)) {
									String[] aMessageId = sMessageIds.split(",");
									StringBuffer inSql = new StringBuffer();
									for (int i = 0; i < aMessageId.length; i++) {
										if (i != 0) inSql.append(",");
										// Each id gets its own placeholder, so "a,b" gives
										// ":MessageId0,:MessageId1", each bound below.
										inSql.append(":MessageId" + i);
									}
									BizObjectQuery q = m.createQuery("update O set FirstShowTime = :FirstShowTime" +
											" where UserId = :UserId and MessageId in (" + inSql + ") and FirstShowTime is null");
									q.setParameter("FirstShowTime", time);
									q.setParameter("UserId", CurUser.getUserID());
									for (int i = 0; i < aMessageId.length; i++) q.setParameter("MessageId" + i, aMessageId[i]);
									q.executeUpdate();
								}
								String sSql = "select M.MessageId, M.MessageTitle, M.MessageDesc, O.FirstShowTime from O, jbo.awe.AWE_MESSAGE_INFO M" +
										" where M.MessageId = O.MessageId and M.SendTime is not null and O.ReadTime is null and O.DeleteTime is null and O.FirstShowTime is null and O.UserId = :UserId";
								BizObjectQuery q = m.createQuery(sSql);
								q.setParameter("UserId", CurUser.getUserID());
								bos = q.getResultList(false);
							}
							msgs.addAll(read(bos));
							// The stamp and the select commit together, and any failure rolls both
							// back.
							tx.commit();
						} catch (Exception e) {
							if (tx != null) tx.rollback();
							throw e;
						}
					} catch (Throwable e) {
						// Messages already collected are still returned
						if (msgs.size() <= 0) {
							sMessageIds = "";
							throw e;
						}
					}
					// When nothing is new, the ids are cleared so later passes don't stamp them
					// again, and the wait continues.
					if (msgs.size() <= 0) {
						sMessageIds = "";
						continue;
					}
				} else {
					Thread.sleep(5000);
					continue;
				}
			}

			// The entry is removed only if a newer request has not replaced it.
			if (SESSION_TIME.get(sSessionId) == time) SESSION_TIME.remove(sSessionId);
			return msgs;
		}
	}
}
