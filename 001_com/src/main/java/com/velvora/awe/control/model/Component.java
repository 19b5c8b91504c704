/*
 * Represents one opened component: its URL, its target window, a generated client ID, a list of
 * name/value parameters and the names of objects it has serialized into a shared temporary
 * directory. Parameter lookup searches the component's own list newest first and can climb through
 * parent components for a limited number of generations. Saved objects become files under the
 * static temporary path, and every name is resolved through getDWTmpFile so that it stays inside
 * that directory. destroy clears the parameters and deletes each file this component recorded,
 * while the static helpers set up, read and purge the directory for all components.
 */
package com.velvora.awe.control.model;

import com.velvora.awe.dw.ASDataObject;
import com.velvora.awe.util.ObjectConverts;
import com.velvora.awe.util.RandomTools;
import com.velvora.awe.dw.ASDataWindow;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.Serializable;
import java.util.Date;
import java.util.Vector;

public class Component implements Serializable{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Suffix counter for client IDs; the constructor wraps it back to 100000 once it passes
	 * 999998.
	 */
	private static int iCount = 100000;
	private static String dwTmpPath = "/tmp/DW";
	
	private Component parentComponent;
	private String ClientID;
	private String CompURL;
	private String targetWindow;

	private Vector<Parameter> parameterList = new Vector<Parameter>();
	
	/**
	 * Names of the files this component saved in the temporary directory, in save order; destroy
	 * deletes each one.
	 */
	private Vector<String> dwList = new Vector<String>();
	
	public Component( String sComponentUrl){
		this(sComponentUrl,"_self");
	}
	
	public Component(String sComponentUrl,String sTargetWindow){
		CompURL=sComponentUrl;
		targetWindow=sTargetWindow;
		if(iCount > 999998)iCount = 100000;
		ClientID="C"+RandomTools.getTimeString() + RandomTools.getMathRandom() + (iCount++);
	}
	
	public Component(String sComponentUrl,Vector<Parameter> pList){
		this(sComponentUrl,"_self",pList);
	}
	
	public Component(String sComponentUrl,String sTargetWindow,Vector<Parameter> pList){
		this(sComponentUrl,sTargetWindow);
		setRequestAttribute(pList);
	}
	
	public Vector<Parameter> getParameterList() {
		return parameterList;
	}

	public void setParameterList(Vector<Parameter> parameterList) {
		this.parameterList = parameterList;
	}
	
	public void setRequestAttribute(Vector<Parameter> pList){
		// The given parameters are appended to this component's own list, so later additions to
		// pList do not reach it.
		parameterList.addAll(pList);
	}
	
	public void setAttribute(String sParaName,String oParaValue){
		// Duplicates are allowed; lookups scan from the end, so the latest value for a name wins.
		parameterList.addElement(new Parameter(sParaName,oParaValue));
	}
	
	public String getAttribute(String sParaName){
		for(int i=parameterList.size()-1;i >= 0;i--){
			Parameter tmpPara = parameterList.get(i);
			if(tmpPara.paraName.equals(sParaName)){
				return tmpPara.paraValue;
			}
		}
		return null;
	}
	
	public String getAttribute(String sParaName,int iGenerations){
		for(int i=parameterList.size()-1;i >= 0;i--){
			Parameter tmpPara = parameterList.get(i);
			if(tmpPara.paraName.equals(sParaName)){
				return tmpPara.paraValue;
			}
		}
		// Example with iGenerations 2: this list is searched, then the parent with 1, then the
		// grandparent with 0, which is searched before the climb stops. That covers the component
		// plus two ancestors.
		if(iGenerations < 1){return null;}
		
		if(parentComponent != null){
			return parentComponent.getAttribute(sParaName,iGenerations-1);
		}
		
		return null;
	}
	
	public String getParameter(String sParaName){
		return getAttribute(sParaName,2);
	}
	
	public String getParameter(String sParaName, int iGenerations){
		return getAttribute(sParaName, iGenerations);
	}
	
	/**
	 * 添加一个DW，对象的路径
	 * @param dw
	 */
	public void addDW(String dw){
		dwList.add(dw);
	}
	private void destroyDW(String dwName){
		if(dwName != null)
			for(int i=dwList.size()-1;i>=0;i--){
				String dwtmp = dwList.get(i);
				if(dwtmp.startsWith(dwName)) {//已增加过对象
					deleteDW(dwList.get(i));
					dwList.remove(i);
					return;
				}
			}
	}
	
	/**
	 * 销毁DW缓存、参数等环境变量
	 */
	public void destroy(){
		parameterList.clear();
		// deleteDW catches its own failures, so one file that cannot be deleted does not stop the
		// rest.
		for(int i=dwList.size()-1;i>=0;i--){
			deleteDW(dwList.get(i));
		}
		dwList.clear();
	}
	
	public String getClientID() {
		return ClientID;
	}
	public void setClientID(String clientID) {
		ClientID = clientID;
	}
	public Component getParentComponent() {
		return parentComponent;
	}
	public void setParentComponent(Component parentComponent) {
		this.parentComponent = parentComponent;
	}
	public String getCompURL() {
		return CompURL;
	}
	public void setCompURL(String compURL) {
		CompURL = compURL;
	}
	public String getTargetWindow() {
		return targetWindow;
	}
	public void setTargetWindow(String targetWindow) {
		this.targetWindow = targetWindow;
	}
	/**
	 * 初始化临时目录
	 * @param dwTmp
	 * @throws Exception
	 */
	public static String initDWTmpPath(String dwTmp) throws Exception{
		dwTmpPath = dwTmp;
		File dwTmpFilePath = new File(dwTmpPath);
		// The returned absolute path names a directory that now exists unless mkdirs failed.
		if(!dwTmpFilePath.exists()) dwTmpFilePath.mkdirs();
		
		return dwTmpFilePath.getAbsolutePath();
	}
	/**
	 * 清除两小时以前的临时对象
	 */
	public static void clearDWTmpPath(){
		new Thread(new Runnable(){
			public void run() {
				File[] clearFiles = new File(dwTmpPath).listFiles(new FileFilter() {
					// The cutoff is measured from when the filter is created. For example, a file
					// last modified 2 h 1 min ago is deleted and one modified 1 h 59 min ago is
					// kept.
					Long L_TIME_CHECK = 2*60*60*1000L;	//清除两小时以前的对象
					Long cDate = new Date().getTime();
					public boolean accept(File file) {
						if((cDate-file.lastModified()) > L_TIME_CHECK){
							return true;
						}
						return false;
					}
					
				});
				if(clearFiles == null) return;	//临时目录不存在或不可读
				for(int i=0;i<clearFiles.length;i++){
					// Runs on its own thread, so the caller does not wait; File.delete does not
					// remove a subdirectory that still has contents.
					clearFiles[i].delete();
				}
			}
			
		}).start();
	}
	/**
	 * 获取临时文件的路径
	 * @param name
	 * @return
	 */
	public static String getDWTmpPath(String name){
		// Plain concatenation with no check; file access goes through getDWTmpFile instead.
		return dwTmpPath+"/"+name;
	}
	/**
	 * 获取临时目录下的临时文件，名称不能指向临时目录以外
	 * @param name
	 * @return
	 * @throws IOException
	 */
	private static File getDWTmpFile(String name) throws IOException{
		File base = new File(dwTmpPath).getCanonicalFile();
		File file = new File(getDWTmpPath(name)).getCanonicalFile();
		File parent = file.getParentFile();
		while(parent != null && !parent.equals(base)) parent = parent.getParentFile();
		if(parent == null) throw new IOException("Invalid DW name: "+name);
		return file;
	}
	/**
	 * 保存DW
	 * @param dw ASDataWindow
	 * @param dwName 要替换的旧对象名称（按前缀匹配）
	 * @throws Exception
	 */
	public void saveDW(ASDataWindow dw,String dwName) throws Exception{
		// The old entry and its file are removed before the new file is written and its name added,
		// so the prefix match can select neither the entry nor the file just saved.
		destroyDW(dwName);//先销毁以前的
		ObjectConverts.saveObject(getDWTmpFile(dw.Name), dw);
		addDW(dw.Name);
	}
	/**
	 * 保存DataObject
	 * @param dataobject ASDataObject
	 * @throws Exception
	 */
	public void saveDataObject(ASDataObject dataobject) throws Exception{
		ObjectConverts.saveObject(getDWTmpFile(dataobject.getSerializableName()), dataobject);
		// Unlike saveDW, nothing is destroyed first, so saving the same name twice records it
		// twice in dwList.
		addDW(dataobject.getSerializableName());
	}
	/**
	 * 读取DW对象
	 * @param name
	 * @return
	 * @throws Exception
	 */
	public static ASDataWindow getDW(String name) throws Exception{
		// Static, so an object saved by any component can be read by its name alone.
		return (ASDataWindow)ObjectConverts.getObject(getDWTmpFile(name));
	}
	/**
	 * 读取ASDataObject对象
	 * @param name
	 * @return
	 * @throws Exception
	 */
	public static ASDataObject getDataObject(String name) throws Exception{
		return (ASDataObject)ObjectConverts.getObject(getDWTmpFile(name));
	}
	/**
	 * 删除DW
	 * @param name
	 */
	public  void deleteDW(String name){
		try{getDWTmpFile(name).delete();}catch(Exception e){e.printStackTrace();}
	}
	
	/**
	 * 参数列表的长度
	 * @return
	 */
	public int getParamSize(){
		return parameterList.size();
	}
	/**
	 * 获取DW的个数
	 * @return
	 */
	public int getDWSize(){
		return dwList.size();
	}
}
