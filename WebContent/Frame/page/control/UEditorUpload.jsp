<%@ page contentType="application/json; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ page import="com.velvora.awe.Configure,com.velvora.awe.ueditor.upload.Uploader,java.util.HashMap,java.util.Map"%>
<%-- The rich-text editor's uploads (action uploadimage, uploadfile or uploadscrawl, field upfile): the
	file is kept under WorkDocSavePath, and the state JSON gives its url under /servlet/workdocfile. --%>
<%
	String sAction = request.getParameter("action");
	String[] images = {".png", ".jpg", ".jpeg", ".gif", ".bmp"};
	Map<String, Object> conf = new HashMap<String, Object>();
	conf.put("fieldName", "upfile");
	conf.put("isBase64", String.valueOf("uploadscrawl".equals(sAction)));
	conf.put("maxSize", 10485760L);
	conf.put("allowFiles", "uploadfile".equals(sAction) ? new String[]{".png", ".jpg", ".jpeg", ".gif", ".bmp", ".txt", ".pdf", ".doc", ".docx", ".xls", ".xlsx", ".zip"} : images);
	conf.put("savePath", "/ueditor/" + ("uploadfile".equals(sAction) ? "file" : "image") + "/{yyyy}{mm}{dd}/{time}{rand:6}");
	conf.put("rootPath", Configure.getInstance(application).getConfigure("WorkDocSavePath"));
	out.print(new Uploader(pageContext, conf).doExec().toJSONString());
%>
