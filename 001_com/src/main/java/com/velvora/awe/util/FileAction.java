/*
 * Keeps a file path in a bean. Its instance methods isExist and delete apply the static helpers to
 * that stored path. The helpers also take any path directly and report results as strings instead
 * of throwing.
 */
package com.velvora.awe.util;

import com.velvora.are.ARE;

import java.io.File;

public class FileAction {
	/**
	 * 在D：\config.xml = getFile: D://config.xml
	 */
	private String file = null;
	
	/**
	 * @return String
	 */
	public String getFile() {
		return file;
	}
	/**
	 * @param file
	 */
	public void setFile(String file) {
		this.file = file;
	}
	
	
	/**真为存在，假为不存在
	 * @return String
	 */
	public String isExist(){
		// Gives the text "true" or "false", and "false" when no path is set.
		return Boolean.toString(isExist(file));
	}
	
	public String delete(){
		return deleteFile(file);
	}
	
	/**
	 * @param file的绝对路径
	 * @return
	 */
	public static boolean isExist(String file){
		if(file == null)
			return false;
		return new File(file).exists();
	}
	
	/**
	 * @param file文件绝对路径
	 * @return
	 */
	public static String deleteFile(String file){
		String sMsg = "";
		if(file == null){
			sMsg = "文件是空值！";
			return sMsg;
		}else{
			File f = new File(file);
			// A null path, a missing file, a successful delete and a failed delete each give a
			// different message. An exception thrown by delete, such as SecurityException, is
			// logged and its message is added to the result.
			if(f.exists()){
				try{
					boolean b = f.delete();
					if(b)
						sMsg = "文件[" + f.getName() + "]删除成功！";
					else
						sMsg = "文件[" + f.getName() + "]删除失败！";
				}catch(Exception e){
					sMsg = "文件[" + f.getName() + "]删除失败！[" + e.getMessage() + "]";
					ARE.getLog().warn(e);
				}
				return sMsg;
			}else{
				sMsg = "文件不存在！";
				return sMsg;
			}
		}
	}
}
