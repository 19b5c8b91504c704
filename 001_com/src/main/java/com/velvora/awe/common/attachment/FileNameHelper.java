/*
 * Builds storage paths for attachment files from the document number, attachment number and
 * original name, and adapts file names for download headers. getFullPath picks the base folder and
 * creates the intermediate folder from getMidPath. It then returns the full file name built by
 * getFilePath, whose last segment is either an MD5 hex digest or the two numbers joined with the
 * short name.
 */
package com.velvora.awe.common.attachment;

import com.velvora.are.ARE;
import com.velvora.are.lang.StringX;
import com.velvora.are.security.MessageDigest;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

public class FileNameHelper{

	public static String getFullPath(String sDocNo,String sAttachmentNo,String sFileName,String sFileSavePath,
			String sFileNameType,ServletContext sc) throws Exception{
		File dFile = null;
		String sBasePath = sFileSavePath;

		// Only an exact empty string selects the default folder under WEB-INF/Upload.
		if("".equals(sFileSavePath)){
		    //使用缺省附件文件保存目录
			sBasePath = sc.getRealPath("/WEB-INF/Upload");
			System.out.println("！！保存附件文件路径没有定义,文件保存在缺省目录["+sBasePath+"]！");
		}

		//创建文件夹
		String sFullPath = sBasePath+"/"+getMidPath(sDocNo,sAttachmentNo);
		dFile = new File(sFullPath);
		try {
			if(!dFile.exists() ) {
				// A failed mkdirs is logged only at trace level, and the file name is still
				// returned.
				if( dFile.mkdirs() ) {
				    ARE.getLog().info("！！保存附件文件路径["+sFullPath+"]创建成功！！");
				}else {
				    ARE.getLog().trace("！！保存附件文件路径["+sFullPath+"]创建失败！！");
				}
			}
		}catch(SecurityException e){
		    ARE.getLog().error(e.getMessage(),e);
			throw new SecurityException("！！保存附件文件完整路径["+sFullPath+"]无法创建！请检查目录读写权限！");
		}

		String sFullName = sBasePath+"/"+getFilePath(sDocNo, sAttachmentNo, sFileName, sFileNameType);

		return sFullName;
	}

	public static String getMidPath(String sDocNo,String sAttachmentNo){
		// sDocNo needs at least 8 characters or substring throws: ABCD1234 gives ABCD/12/34, and
		// sAttachmentNo is not used.
		return sDocNo.substring(0, 4)+"/"+sDocNo.substring(4,6)+"/"+sDocNo.substring(6,8);
	}

	public static String getFilePath(String sDocNo,String sAttachmentNo,String sShortFileName,String sFileNameType) throws Exception{
		String sFileName;

		// The type is compared case-insensitively. MD5 mode names the file by the hex digest of
		// the document and attachment numbers joined, so the original name is left out. Any other
		// type gives, for example, ABCD/12/34/ABCD1234_01_a.pdf.
		if(sFileNameType.equalsIgnoreCase("MD5")) {
			sFileName = getMidPath(sDocNo, sAttachmentNo);
			sFileName = sFileName+"/"+StringX.bytesToHexString(MessageDigest.getDigest("MD5", sDocNo+sAttachmentNo),true);
		} else {
			sFileName = getMidPath(sDocNo, sAttachmentNo);
			sFileName = sFileName + "/"+sDocNo+"_"+sAttachmentNo+"_"+sShortFileName;
		}

		return sFileName;
	}

	/**
	 * The file name for the Content-Disposition header: IE 5/6 get its GBK bytes as ISO-8859-1,
	 * later IE URL-encoded UTF-8, other browsers the name as it is.
	 */
	public static String transferName(HttpServletRequest request,String sFileName) throws UnsupportedEncodingException{
		String clientInfo = request.getHeader("User-agent");
		if (clientInfo != null && clientInfo.indexOf("MSIE") > 0) {
			if (clientInfo.indexOf("MSIE 6") > 0 || clientInfo.indexOf("MSIE 5") > 0) {
				return new String(sFileName.getBytes("GBK"), "ISO-8859-1");
			}
			return URLEncoder.encode(sFileName, "UTF-8");
		}
		return sFileName;
	}

}
