<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ page import="com.velvora.awe.RuntimeContext,com.velvora.awe.Configure,com.velvora.awe.control.model.Component,com.velvora.awe.control.model.ParameterUtil"%>
<%@ page import="com.velvora.awe.common.attachment.VelvoraUpload,com.velvora.awe.common.attachment.FileNameHelper"%>
<%@ page import="com.velvora.awe.util.Transaction,com.velvora.awe.util.SqlObject,com.velvora.awe.util.ASResultSet"%>
<%@ page import="com.velvora.are.sql.tools.DBKeyUtil,com.velvora.are.util.StringFunction"%>
<%-- The attachments of a document (component parameter DocNo, starting yyyyMMdd): a posted file is
	kept as FileSaveMode says (Table: in DOC_ATTACHMENT, Disk: under FileSavePath); each is viewed or
	downloaded through /servlet/view/attachment. --%>
<%
	RuntimeContext CurARC = (RuntimeContext)session.getAttribute("CurARC");
	String sCompClientID = request.getParameter("CompClientID");
	Component CurComp = CurARC.getCompSession().lookUp(sCompClientID);
	String sDocNo = CurComp.getParameter("DocNo");
	String ctx = request.getContextPath();
	Configure CurConfig = Configure.getInstance(application);
	Transaction Sqlca = Transaction.createTransaction(CurConfig.getDataSource());
	try {
		if ("POST".equals(request.getMethod())) {
			VelvoraUpload upload = new VelvoraUpload();
			upload.initialize(pageContext);
			upload.upload();
			com.velvora.awe.common.attachment.File file = upload.getFiles().getFile(0);
			String sAttachmentNo = DBKeyUtil.getSerialNo("");
			String sFileName = StringFunction.getFileName(file.getFileName());
			String sSaveMode = CurConfig.getConfigure("FileSaveMode");
			String sFilePath = null, sFullPath = null;
			byte[] content = null;
			if ("Table".equals(sSaveMode)) {
				content = file.getBytes();
			} else {
				sFilePath = FileNameHelper.getFilePath(sDocNo, sAttachmentNo, sFileName, "");
				sFullPath = FileNameHelper.getFullPath(sDocNo, sAttachmentNo, sFileName, CurConfig.getConfigure("FileSavePath"), "", application);
				file.saveAs(sFullPath);
			}
			String sContentType = application.getMimeType(sFileName);
			Sqlca.executeSQL(new SqlObject("insert into DOC_ATTACHMENT (DocNo,AttachmentNo,FileName,ContentType,ContentLength,FileSaveMode,FilePath,FullPath,DocContent)"
					+ " values (:DocNo,:AttachmentNo,:FileName,:ContentType,:ContentLength,:FileSaveMode,:FilePath,:FullPath,:DocContent)")
					.setParameter("DocNo", sDocNo).setParameter("AttachmentNo", sAttachmentNo).setParameter("FileName", sFileName)
					.setParameter("ContentType", sContentType == null ? "application/octet-stream" : sContentType)
					.setParameter("ContentLength", file.getSize()).setParameter("FileSaveMode", sSaveMode)
					.setParameter("FilePath", sFilePath).setParameter("FullPath", sFullPath).setParameter("DocContent", content));
		}
%>
<html>
<head><title>附件</title></head>
<body>
<form method="post" enctype="multipart/form-data" action="<%=request.getContextPath() + request.getServletPath()%>?CompClientID=<%=sCompClientID%>">
	<input type="file" name="File"/> <input type="submit" value="上传"/>
</form>
<table border="1">
	<tr><th>附件</th><th>大小</th><th>保存方式</th><th></th></tr>
<%
		ASResultSet rs = Sqlca.getASResultSet(new SqlObject("select AttachmentNo,FileName,ContentLength,FileSaveMode from DOC_ATTACHMENT where DocNo=:DocNo order by AttachmentNo").setParameter("DocNo", sDocNo));
		while (rs.next()) {
			String sUrl = ctx + "/servlet/view/attachment?CompClientID=" + sCompClientID + "&sqlString=";
			String sKey = "@" + sDocNo + "@" + rs.getString("AttachmentNo");
%>
	<tr><td><%=ParameterUtil.getSafeHtml(rs.getString("FileName"))%></td><td><%=rs.getString("ContentLength")%></td><td><%=rs.getString("FileSaveMode")%></td>
		<td><a href="<%=sUrl%>view<%=sKey%>">查看</a> <a href="<%=sUrl%>download<%=sKey%>">下载</a></td></tr>
<%
		}
		rs.getStatement().close();
	} finally {
		Sqlca.commit();
		Sqlca.disConnect();
	}
%>
</table>
</body>
</html>
