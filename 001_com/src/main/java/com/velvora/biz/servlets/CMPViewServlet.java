/*
 * Sends a stored attachment back to the client. The sqlString request parameter is split on "@"
 * into an operation word and a query, and the query runs on a transaction opened from the
 * configured data source. ContentType, ContentLength, FileName and DocContent are read from the
 * first result row. When the save mode is "Table" and a non-zero length is present, the content is
 * streamed with a view or download disposition; otherwise a "No Accessories !" message is printed.
 * The finally block commits and disconnects the transaction whenever one was opened, and
 * exceptions are only logged.
 */
package com.velvora.biz.servlets;

import com.velvora.are.sql.ASResultSet;
import com.velvora.are.sql.ConnectionManager;
import com.velvora.are.sql.Transaction;
import com.velvora.are.util.DataConvert;
import com.velvora.are.util.StringFunction;
import com.velvora.awe.Configure;

import java.io.IOException;
import java.io.InputStream;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.sql.DataSource;

/**
* Servlet implementation class for Servlet: CMPViewServlet
*
*/
public class CMPViewServlet extends HttpServlet {

	public void service(HttpServletRequest request, HttpServletResponse response)
				throws ServletException, IOException	{		
		
		// Declared outside the try so the finally block can commit and release it; it stays null
		// if setup fails before the transaction is obtained.
		Transaction Sqlca = null;
		try{	
				ServletOutputStream outsocket = response.getOutputStream();	
				HttpSession session = request.getSession( true ) ;
		      if (session==null || session.getAttributeNames()==null)  {
		      	throw new Exception("------Timeout------");
		      }

			  // The data source, the conversions and the save mode are the application's settings.
			  Configure CurConfig = Configure.getInstance(session.getServletContext());
			  DataSource ds = ConnectionManager.getDataSource(CurConfig.getDataSource());
			  //数据库类型作为transaction的静态属性
			  Transaction.iChange = Integer.valueOf(CurConfig.getConfigure("DBChange"));
			  
			  Sqlca = ConnectionManager.getTransaction(ds);
			  // PostChange defaults to 3 and is only passed to toRealString for the message text.
			  int postChange = CurConfig.getConfigure("PostChange", 3);
			  String sCurFileSaveMode = CurConfig.getConfigure("CurFileSaveMode", "Table");//存放模式
			  String sSqlString = "";
			  String sSql="";
			  sSqlString = DataConvert.toString(request.getParameter("sqlString"));
			  String[] sqlStringArray = StringFunction.toStringArray(sSqlString,"@");
			  String operation = "";//区分下载和查看
			  // For "view@select ..." the operation is "view" and the query is "select ..."; only
			  // the second piece is kept, so any text after a further "@" is dropped.
			  operation=(sqlStringArray != null && sqlStringArray.length > 0) ? sqlStringArray[0] : "";
			  sSql = (sqlStringArray != null && sqlStringArray.length > 1) ? sqlStringArray[1] : "";
			  
			  // The early return still passes through the finally block, which commits and
			  // disconnects.
			  if( sSql==null || sSql.equals("") )	{
				String NoAccessories = "No Accessories !";
				outsocket.println(DataConvert.toRealString(postChange,NoAccessories));
				return;
			  }

			  ASResultSet ars=null;;
			  ars =  Sqlca.getASResultSet2(sSql);

			  // Only the first row is used.
			  if (ars.next()){
					   String sContentType = DataConvert.toString(ars.getString("ContentType"));
				String sContentLength = DataConvert.toString(ars.getString("ContentLength"));	
				int iContentLength = ars.getInt("ContentLength");
				//增加filename 的判断, 避免无附件的情况
				String fileName=StringFunction.getFileName(DataConvert.toString(ars.getString("FileName")));
				String fileNametemp=""; 
				// A dot must come after the first character, so "report.pdf" is kept while
				// "readme" or ".pdf" becomes "1".
				if(fileName.lastIndexOf(".") > 0){//如果“.”的位置大于0;
					fileNametemp = fileName;
				}else{
					fileNametemp = "1";
				}
				System.out.println("-----------FileName---------"+fileNametemp);
					   // Both an empty length and "0" are treated as having no attachment.
					   if(sContentLength!="" && !sContentLength.equals("0") ){
					 
					   if (sCurFileSaveMode.equals("Table"))//如果表里面存储了二进制信息
					   {

					         response.setContentType(sContentType+";charset=GBK");
					      // Any operation other than "view" is sent as a download; only the view
					      // header passes the name through toRealString.
					      if (operation.equals("view"))//查看,ie 和firefox  支持在线显示 (word pdf)
					      	response.setHeader("Content-Disposition","filename="+DataConvert.toRealString(3,fileNametemp)+";");
					      else //下载,ie 和firefox  默认下载
					      	response.setHeader("Content-Disposition","attachment;filename="+fileNametemp+";");//替换为所要下载文件的文件名

					      System.out.println("attachment;filename="+fileNametemp+";");
					      ServletOutputStream s_o = response.getOutputStream();
					      //构造一个二进制流	
						InputStream fis = ars.getBinaryStream("DocContent");
						try{
					      	// The buffer is sized to the stored length, and reads repeat until the
					      	// stream returns -1, so larger content is still copied in chunks.
					      	byte[] b = new byte[iContentLength];
						int i=0;			
					   	while( ( ( i=fis.read(b,0,iContentLength) ) != -1 ) ){
						System.out.println(i); 
					   	 	s_o.write(b,0,i);
					   	}			   	 	
					   	s_o.flush();
					   	s_o.close();																										
					   	}finally{
					   		// The stream and the statement are closed even when writing fails.
					   		if (fis != null) fis.close();
					   		ars.getStatement().close();
					   	}
					      }else if (sCurFileSaveMode.equals("Disk"))//如果附件存储在磁盘里面
					      {
					   	ars.getStatement().close();


					      }

					   }else{//无附件信息
					   	   ars.getStatement().close();
					   	   String NoAccessories = "No Accessories !";
					   	   outsocket.println(DataConvert.toRealString(postChange,NoAccessories));
					   }
			   }
			   else{
			   	      // No matching row gives the same message as an empty attachment.
			   	      ars.getStatement().close();
			   	      String NoAccessories = "No Accessories !";
			   	      outsocket.println(DataConvert.toRealString(postChange,NoAccessories));
			   }
	   	}catch(Exception exp){
	   	   	// The failure is only logged; nothing about it is written to the response.
	   	   	System.out.println("download error."+exp.toString());
	   	}finally{
	   		try{
	   			if (Sqlca != null) { 
					// Commit and disconnect have their own catch, so a failure here is logged and
					// does not leave the method.
					Sqlca.conn.commit();
					Sqlca.disConnect();
					Sqlca = null;
				}
	   		}catch(Exception exp){
	   	   		System.out.println("download error."+exp.toString());
	   		}
	   	}

  }
 
  public String getServletInfo() {
    return "return a String representation of the current time";
  }
  
}
