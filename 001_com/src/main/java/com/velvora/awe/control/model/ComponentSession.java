/*
 * Keeps a session's open components in creation order, plus a separate list of shared name/value
 * parameters. Components are created and appended here and are found by client ID, scanning from
 * the newest. They are removed through destroy, which first removes the component's children and
 * then clears its parameters and saved files. Child removal scans only from the parent's index to
 * the end, so it relies on children being stored after their parents. clear keeps the five newest
 * components opened in a new window and removes the rest.
 */
package com.velvora.awe.control.model;

import com.velvora.are.ARE;
import com.velvora.awe.RuntimeContext;

import java.io.Serializable;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class ComponentSession implements Serializable{
	private static final long serialVersionUID = 1L;
	
	private Vector<Component> comps=new Vector<Component>();
	private Vector<Parameter> params=new Vector<Parameter>();
	
	/**
	 * 新建组件并加入组件列表
	 * 
	 * @param sComponentURL 新建一个组件
	 * @param sTargetWindow 组件放在目标窗口
	 * @param pList 父组件参数
	 * @return 当前组件
	 */
	public Component creatComponent(String sComponentURL,String sTargetWindow,Vector<Parameter> pList){
		
		Component tcomp = new Component(sComponentURL,sTargetWindow,pList);
		// Appended at the end, so list order is creation order; the parent link is not set here.
		comps.addElement(tcomp);
		return tcomp;
		
	}
	
	public Component creatComponent(String sComponentURL,String sTargetWindow, HttpServletRequest req) throws Exception{
		return creatComponent(sComponentURL,sTargetWindow,ParameterUtil.getReqParamList(req, "UTF-8"));
	}
	
	/**
	 * 销毁请求参数OCID所指的组件（包括其子组件）
	 */
	public static void destroyComponent(HttpServletRequest req, HttpSession session){
		RuntimeContext curARC = (RuntimeContext)session.getAttribute("CurARC");
		String ocid = req.getParameter("OCID");
		// Does nothing when the session has no CurARC or the request has no OCID.
		if(curARC != null && ocid != null) curARC.getCompSession().lookUpAndDestroy(ocid);
	}
	
	/**
	 * 查找指定组件
	 * 
	 * @param sClientID
	 * @return
	 */
	public Component lookUp(String sClientID){
		for(int i=comps.size()-1;i>=0;i--){
			Component tcomp = comps.get(i);
			if(tcomp.getClientID().equals(sClientID))
				return comps.get(i);
		}
		return null;
	}
	
	/**
	 * 获取组件列表
	 * @return
	 */
	public String getComponentsID(){
		StringBuffer sbf = new StringBuffer();
		for(int i=comps.size()-1;i>=0;i--){
			Component tcomp = comps.get(i);
			// Entries run from newest to oldest, each written as "index|ClientID|URL,", except
			// index 0, which has neither an index nor a trailing comma. Example with two
			// components: "1|C…|/b,C…|/a".
			if(i==0){
				sbf.append(tcomp.getClientID());
				sbf.append("|");
				sbf.append(tcomp.getCompURL());
			}else {
				sbf.append(i);
				sbf.append("|");
				sbf.append(tcomp.getClientID());
				sbf.append("|");
				sbf.append(tcomp.getCompURL());
				sbf.append(",");
			}
		}
		return sbf.toString();
	}
	
	/**
	 * 获取组件个数
	 * @return
	 */
	public int getSize(){
		return comps.size();
	}
	/**
	 * 获取公用参数个数
	 * @return
	 */
	public int getParamSize(){
		return params.size();
	}
	
	/**
	 * 查找并清理指定组件，返回其父组件
	 * 
	 * @param sClientID 当前组件
	 */
	public Component lookUpAndDestroy(String sClientID){
		for(int i=comps.size()-1;i>=0;i--){
			Component tcomp = comps.get(i);
			if(tcomp.getClientID().equals(sClientID)){
				
				Component pComp = tcomp.getParentComponent();
				// The parent is read before destroy, because destroy removes the component from
				// the list.
				destroy(i);
				return pComp;
			}
		}
		return null;
	}
	
	/**
	 * 清理指定组件在目标窗口中的子组件，返回指定组件
	 * 
	 * @param sClientID 当前组件
	 * @param sTargetWindow 目标窗口
	 */
	public Component lookUpAndDestroyChildByTarget(String sClientID,String sTargetWindow){
		Component pComp = null;
		// Scanning downward is what makes destroying inside the loop work: destroy(i) removes only
		// entry i and entries after it, so indices below i stay valid.
		for(int i=comps.size()-1;i>=0;i--){
			Component tcomp = comps.get(i);
			if(tcomp.getClientID().equals(sClientID)){
				pComp=tcomp;
			}
			Component tpcomp = tcomp.getParentComponent();
			
			if(tpcomp != null && tpcomp.getClientID().equals(sClientID) 	//组件的父级为sClientID 并且目标容器为sTargetWindow，则销毁
					&&tcomp.getTargetWindow().equals(sTargetWindow)){
				destroy(i);
			}
			
		}
		return pComp;
	}
	
	/**
	 * 查找并清理指定组件的最后一个子组件（包括子的子）
	 * 
	 * @param sClientID 当前组件
	 */
	public void lookUpAndDestroyChild(String sClientID){
		for(int i=comps.size()-1;i>=0;i--){
			Component tcomp = comps.get(i);
			Component tpcomp = tcomp.getParentComponent();
			if(tpcomp != null && tpcomp.getClientID().equals(sClientID)){
				//父ID完成删除
				destroy(i);
				// Only the newest direct child is destroyed, along with its own children; older
				// children remain.
				return;
			}
		}
	}
	
	/**
	 * 清理指定的父组件下的子组件（所有）
	 * 
	 * @param compParent 父组件
	 * @param iParentAddress 父组件的位置（清理时优化）
	 */
	private void destroyChild(Component compParent,int iParentAddress){
		for(int i=comps.size()-1;i>=iParentAddress;i--){
			Component tcomp = comps.get(i);
			// Compares by reference, so only that same Component object counts as the parent.
			if(tcomp.getParentComponent() == compParent){
				destroy(i);
			}
		}
	}
	
	/**
	 * 清理指定位置的组件（包括其子组件）
	 * 
	 * @param iAddress 组件的位置
	 */
	private void destroy(int iAddress){
		try{
			Component tcomp = comps.get(iAddress);
			// Children are removed first; they sit at higher indices, so removing them leaves
			// iAddress still pointing at this component.
			destroyChild(tcomp,iAddress);
			tcomp.destroy();
			comps.remove(iAddress);
		}catch(Exception e){
			ARE.getLog().debug("未找到需清理的组件！");
		}
	}
	
	/**
	 * 清理组件，目标窗口为新窗口的保留最近5个
	 */
	public void clear(){
		int iNewWindow = 0;
		for(int i=comps.size()-1;i>=0;i--){
			Component tcomp = comps.get(i);
			if("_blank".equals(tcomp.getTargetWindow())){//目标窗口为新窗口的
				// Counting from the newest, the first five _blank components are kept, so with
				// seven of them the two oldest go. Every non-_blank component is destroyed, and
				// destroying it also removes its children, including _blank ones that were kept.
				if(++iNewWindow > 5) {
					destroy(i);
				}
			}else{
				destroy(i);
			}
		}
		
	}
	
	/**
	 * 设置公用参数
	 * 
	 * @param sParaName 参数名称
	 * @param oParaValue 参数内容
	 * @throws Exception
	 */
	public void setAttribute(String sParaName,String oParaValue)throws Exception{
		// Appended even if the name already exists; getAttribute returns the latest entry and
		// removeAttribute removes only that one.
		params.addElement(new Parameter(sParaName,oParaValue));
	}

	/**
	 * 获取公用参数
	 * 
	 * @param sParaName 参数名称
	 * @throws Exception
	 */
	public Object getAttribute(String sParaName)throws Exception{
		for(int i=params.size()-1;i>=0;i--){
			Parameter tmpPara = params.get(i);
			if(tmpPara.paraName.equals(sParaName)){
				return tmpPara.paraValue;
			}
		}
		return null;
	}
	
	/**
	 * 清除指定参数
	 * 
	 * @param sParaName 参数名称
	 * @throws Exception
	 */
	public void removeAttribute(String sParaName)throws Exception{
		for(int i=params.size()-1;i>=0;i--){
			Parameter tmpPara = params.get(i);
			if(tmpPara.paraName.equals(sParaName)){
				params.remove(i);
				return;
			}
		}
	}
		
}
