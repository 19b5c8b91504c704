/*
 * Streams a stored attachment to the browser, from either a database column or a disk file, after
 * finding its row in the attachment table. The request gives the view type, document number and
 * attachment number as one @-separated string, taken from the sqlString parameter or else from the
 * last segment of the URI. A non-empty save mode on the row overrides the configured one, and
 * getFullPath locates disk files. Exceptions are logged, not sent to the client. The finally block
 * closes the statement, then commits and disconnects the transaction, after both normal and failed
 * runs.
 */
package com.velvora.awe.common.attachment;

import com.velvora.are.ARE;
import com.velvora.are.lang.StringX;
import com.velvora.are.util.DataConvert;
import com.velvora.are.util.StringFunction;
import com.velvora.awe.Configure;
import com.velvora.awe.util.ASResultSet;
import com.velvora.awe.util.SqlObject;
import com.velvora.awe.util.Transaction;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class AttachmentViewServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	public AttachmentViewServlet() {
		super();
	}

	public void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		Transaction Sqlca = null;
		ASResultSet rs = null;
		try {
			HttpSession session = request.getSession(true);
			if (session == null || session.getAttributeNames() == null) {
				throw new Exception("------Timeout------");
			}

			Configure CurConfig = Configure.getInstance(session.getServletContext());
			// The configuration must already be registered for this context through
			// Configure.getInstance(ServletContext, String).
			if (CurConfig == null) throw new ServletException("读取配置文件错误！请检查配置文件。");

			// 定义变量
			String sqlString = DataConvert.toString(request.getParameter("sqlString"));
			if ( StringX.isEmpty(sqlString) ) {
                String uri= URLDecoder.decode(request.getRequestURI(),"UTF-8");
                // After decoding, a URI ending in /view@D001@A01 yields view@D001@A01.
                sqlString = uri.substring(uri.lastIndexOf('/') + 1);
            }
            String[] as = StringFunction.toStringArray(sqlString,"@");
			// With fewer than three parts the request ends with an empty body and only a warning
			// logged.
			if (as.length < 3) {
			    ARE.getLog().warn("AttachViewServlet DownLoad sqlString不完整["+sqlString+"]");
				return;
			}
			// Parts are read as view type, document number and attachment number; any parts after
			// the third are ignored.
			String sDocNo  = as[1];
			String sAttachmentNo = as[2];
			String sViewType = as[0];

			// 默认提示信息
			String msg = "附件不存在 !";

			// 附件存盘位置
			String sFileSavePath  = CurConfig.getConfigure("FileSavePath");
			// 保证path一定存在
			File fileSS = new File(sFileSavePath);
			// The configured save folder is created when missing, before any lookup.
			if (!fileSS.exists()) {
				fileSS.mkdirs();
			}
			String sFileSaveMode = CurConfig.getConfigure("FileSaveMode");
			String sDataSource = CurConfig.getDataSource();

			// 连接数据库
            try{
                Sqlca = Transaction.createTransaction(sDataSource);
            }catch(Exception ex){
                ex.printStackTrace();
                throw new Exception("连接数据库失败！连接参数：<br>DataSource:"+sDataSource);
            }

			// Document and attachment numbers are bound as named parameters, and
			// SqlObject.getTable resolves the table from the jbo.sys.DOC_ATTACHMENT name.
			SqlObject sql = new SqlObject("select DocNo,AttachmentNo,ContentType,ContentLength,FileSaveMode,FileName,FilePath,FullPath,DocContent from "+
					SqlObject.getTable("jbo.sys.DOC_ATTACHMENT")+" where DocNo=:DocNo and AttachmentNo=:AttachmentNo")
					.setParameter("DocNo",sDocNo)
					.setParameter("AttachmentNo",sAttachmentNo);
			// 查询BLOB字段
			rs = Sqlca.getASResultSet(sql);
			// When no row matches, nothing is written and the response stays empty.
			if (rs.next()) {
				String sContentType = DataConvert.toString(rs.getString("ContentType"));
				String sContentLength = DataConvert.toString(rs.getString("ContentLength"));

				String sSaveMode = DataConvert.toString(rs.getString("FileSaveMode"));
				if(!StringX.isEmpty(sSaveMode)) sFileSaveMode = sSaveMode;
				String sFilePath = DataConvert.toString(rs.getString("FilePath"));
				String sFullPath = DataConvert.toString(rs.getString("FullPath"));
				String sFileName = DataConvert.toString(rs.getString("FileName"));
				String sNewFileName = StringFunction.getFileName(sFileName);

				ARE.getLog().debug("AttachmentView: ContentType["+sContentType+"] ContentLength["+sContentLength+"]");
				ARE.getLog().debug("FileSaveMode["+sFileSaveMode+"] FileName["+sFileName+"] FilePath["+sFilePath+"] FullPath["+sFullPath+"]");

				// A stored length of zero skips all streaming and falls through to the not-found
				// message.
				int iContentLength = rs.getInt("ContentLength");
				if (iContentLength != 0) {
				    String browName = sNewFileName; //默认
	                String clientInfo = request.getHeader("User-agent");
	                // indexOf must be above 0, so MSIE has to appear after the first character, as
	                // it does in User-Agent strings that begin with Mozilla.
	                if (clientInfo != null && clientInfo.indexOf("MSIE") > 0) {
	                    if (clientInfo.indexOf("MSIE 6") > 0 || clientInfo.indexOf("MSIE 5") > 0) {
	                        browName = new String(sNewFileName.getBytes("GBK"), "ISO-8859-1");
	                    } else {
	                        browName = URLEncoder.encode(sNewFileName,"UTF-8");
	                    }
	                }
	                // The view type view sends only the filename, so the browser may show the file
	                // itself; any other type adds attachment to prompt a download.
	                if(sViewType.equals("view")){
	                    response.setHeader("Content-Disposition","filename="+browName+";");
	                }else{
	                    response.setHeader("Content-Disposition","attachment;filename="+browName+";");
	                }
					// A mode other than Table or Disk writes nothing here and falls through to the
					// default not-found message.
					if (sFileSaveMode.equals("Table")) {
						response.setContentType(sContentType+";charset=GBK");
						ServletOutputStream outStream1 = response.getOutputStream();
						InputStream inputstream = rs.getBinaryStream("DocContent");
						// The buffer is sized to the stored ContentLength, and each read asks for
						// up to that many bytes.
						byte abyte0[] = new byte[iContentLength];
						int k;
						while ((k = inputstream.read(abyte0, 0, iContentLength)) > 0) {
							ARE.getLog().debug("BoardViewServlet Read:"+k);
							outStream1.write(abyte0, 0, k);
						}
						outStream1.flush();
						outStream1.close();
						return;
					} else if (sFileSaveMode.equals("Disk")) {
						// getFullPath returns null when no existing file is found, which leaves a
						// not-found message naming the file.
						sFullPath = getFullPath(sFullPath, sFilePath, sFileName, sFileSavePath, getServletContext());
						if (sFullPath != null) {
							response.setContentType(sContentType+";charset=GBK");
							ServletOutputStream outStream2 = response.getOutputStream();
							InputStream inStream = new FileInputStream(sFullPath);
							try {
								byte abyte0[] = new byte[iContentLength];
								int k;
								while ((k = inStream.read(abyte0, 0, iContentLength)) > 0) {
									ARE.getLog().debug("AttachmentView Read:"+k);
									outStream2.write(abyte0, 0, k);
								}
							} finally {
								inStream.close();
							}
							outStream2.flush();
							outStream2.close();
							return;
						} else {
							msg = "附件不存在["+sNewFileName+"]!";
						}
					}
				}

				//如果文件不存在，显示提示信息
				ServletOutputStream outStream = response.getOutputStream();
				outStream.println(DataConvert.toRealString(3,msg));
				outStream.flush();
				outStream.close();
			}
		} catch (Exception e1) {
		    // Errors are only logged, so the client receives whatever was written before the
		    // failure.
		    ARE.getLog().error("AttachmentView DownLoad Error1:", e1);
		} finally {

			try {
				if ( rs != null ){
					// Closing the statement before commit and disconnect releases the result set
					// even after an error.
					rs.getStatement().close();
				}
				if (Sqlca != null) {
					Sqlca.commit();
					Sqlca.disConnect();
					Sqlca = null;
				}
			} catch (Exception e2) {
			    ARE.getLog().error("AttachmentView SQL Error2:", e2);
			}
		}
	}

	/**
	 * 得到文件全路径
	 */
	private String getFullPath(String sFullPath,String FilePath,String sFileName,
			String sFileSavePath,ServletContext sc) throws Exception{
		// A non-empty stored FullPath is used if that file exists. Otherwise FilePath is appended
		// to the configured save path, or to /WEB-INF/Upload under the real path when the
		// configured folder is missing. For example, base /data/att and FilePath D001/a.pdf give
		// /data/att/D001/a.pdf. Null is returned whenever the chosen file or base folder does not
		// exist, and sFileName is not used.
		File dFile = null;
		String sNewFullPath = sFullPath;
		String sBasePath = sFileSavePath;
		// An empty or null stored FullPath switches to building the path from FilePath.
		if(sFullPath==null || sFullPath.equals("")) sNewFullPath = null;//表中的完整路径为空时，使用FilePath进行拼接
		//完整路径不为空，直接使用
		if(sNewFullPath!=null){
			dFile = new File(sNewFullPath);
			if(!dFile.exists()){
			    ARE.getLog().warn("AttachmentView 文件 ["+sNewFullPath+"]不存在！！！");
				sNewFullPath = null;
			}
		} else {
			//使用保存附件文件路径拼接
			dFile = new File(sBasePath);
			if(!dFile.exists()){
			    ARE.getLog().warn("AttachmentView FileSavePath ["+sBasePath+"]不存在！！！");
				sBasePath = sc.getRealPath("/WEB-INF/Upload");
				dFile = new File(sBasePath);
				//判断保存文件路径是否存在
				if(!dFile.exists()){
				    ARE.getLog().warn("AttachmentView FileSavePath ["+sBasePath+"]不存在！！！");
					// With neither base folder present, the method returns null without building a
					// path.
					sBasePath = null;
					sNewFullPath = null;
				}
			}

			//进行文件路径拼接
			if(sBasePath!=null){
				sNewFullPath = sBasePath+"/"+FilePath;
				dFile = new File(sNewFullPath);
				//判断文件是否存在
				if(!dFile.exists()){
				    ARE.getLog().warn("AttachmentView File FullName...["+sNewFullPath+"] Not Exist!");
					sNewFullPath = null;
				}else{
				    ARE.getLog().warn("AttachmentView File FullName...["+sNewFullPath+"]");
				}
			}

		}
		return sNewFullPath;
	}
}
