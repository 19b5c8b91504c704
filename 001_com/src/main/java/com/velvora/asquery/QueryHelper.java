/*
 * Static helpers over the AWE_QUERY_USER records that track a user's export queries. queryResult
 * reports the finished ones and marks each as seen (status '1'). changeStatus and
 * changeStatusByQueryID set that status directly. getURLDataToString fetches a URL's body as one
 * string.
 */
package com.velvora.asquery;

import com.velvora.are.jbo.BizObject;
import com.velvora.are.jbo.JBOFactory;
import com.velvora.asquery.engine.ExportEngine;
import com.velvora.asquery.engine.IExportRequest;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class QueryHelper {
	
	private static String queryClass = "jbo.awe.AWE_QUERY_USER";

	/**
	 * Returns the remarks of the user's finished, not yet seen queries, joined by commas, or
	 * "false" if there are none or an error occurs. Each reported query is set to status '1', so
	 * it is reported only once.
	 */
	public static String queryResult(String userID) {
		String qID = "";
		String qName="";
		String res = "false";
		
		String querySql = "select * from O where UserID=:UserID and status<>'1'";
		ExportEngine engine = ExportEngine.getInstance();
		int status = 100;
		try {
			StringBuffer sb = new StringBuffer();
			List<BizObject> list = JBOFactory.createBizObjectQuery(queryClass,querySql).setParameter("UserID", userID).getResultList(false);

			for (BizObject bo : list) {
				qID = bo.getAttribute("queryid").getString();
				qName = bo.getAttribute("remark").getString();
				status = engine.queryStatus(qID);
				if (status == IExportRequest.STATUS_FINSIH){
					sb.append(qName).append(",");
					changeStatusByQueryID(qID);
				}
			}
			// Drops the trailing comma, so "A,B," becomes "A,B".
			if (sb.toString().length()>0) 
				res = sb.toString().substring(0, sb.toString().length()-1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	public static void changeStatus(String userID) {
		String updateSql = "update O set status='1' where userid=:UserID and status<>'1'";
		try {
			JBOFactory.createBizObjectQuery(queryClass,updateSql).setParameter("UserID", userID).executeUpdate();
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}
	
	public static void changeStatusByQueryID(String queryID) {
		String updateSql = "update O set status='1' where QUERYID=:QueryID and status<>'1'";
		try {
			JBOFactory.createBizObjectQuery(queryClass,updateSql).setParameter("QueryID", queryID).executeUpdate();
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}

	/**
	 * Lines are joined with no separator between them. When strCharset is null or empty the
	 * platform default is used. The connect timeout is 3000 ms. On an error, the text read so far
	 * is returned, possibly empty.
	 */
	public static String getURLDataToString(String strURL, String strCharset) {
		HttpURLConnection connection = null;
	    StringBuffer sb = new StringBuffer();
		try {
			URL getUrl = new URL(strURL);
			connection = (HttpURLConnection) getUrl.openConnection();
			connection.setConnectTimeout(3000);
			connection.connect();
			InputStream in = connection.getInputStream();
			BufferedReader reader = new BufferedReader(strCharset == null || strCharset.isEmpty()
					? new InputStreamReader(in) : new InputStreamReader(in, strCharset));
            String lines;
            while ((lines = reader.readLine()) != null) {
                sb.append(lines);
            }
            reader.close();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (connection != null) {
			connection.disconnect();
			}
		}
		return sb.toString();
	}



}
