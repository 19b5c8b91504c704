/*
 * Holds the state for evaluating a script: a JBO transaction, named beans and named typed
 * variables. defineBeans takes a JSON configuration string and replaces its "#name" placeholders
 * with stored variable values. It then builds each entry, either as a BizObject loaded by query or
 * as an object constructed by reflection with the transaction as the last argument, and registers
 * it under its Name. Variables and the transaction must therefore be set before defineBeans is
 * called.
 */
package com.velvora.amarscript;

import com.velvora.are.ARE;
import com.velvora.are.jbo.BizObject;
import com.velvora.are.jbo.JBOFactory;
import com.velvora.are.jbo.JBOTransaction;
import com.velvora.are.lang.DataElement;
import com.velvora.are.lang.StringX;
import com.velvora.are.util.json.JSONDecoder;
import com.velvora.are.util.json.JSONElement;
import com.velvora.are.util.json.JSONObject;

import java.lang.reflect.Constructor;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ELContext {
	private JBOTransaction tx;

	private Map<String,Object> beanMap = new HashMap<String,Object>();
	private Map<String,DataElement> varMap = new HashMap<String,DataElement>();
	
	public JBOTransaction getJBOTransaction(){
		return tx;
	}
	public void setJBOTransaction(JBOTransaction tx){
		this.tx = tx;
	}
	
	public Object getBean(String key){
		return beanMap.get(key);
	}
	
	/**
	 * Returns this so that calls can be chained; an existing key is overwritten.
	 */
	public ELContext defineBean(String key,Object val) {
		beanMap.put(key,val);
		return this;
	}
	
	public DataElement getVarible(String varName){
		return varMap.get(varName);
	}
	public void defineVarible(String name,int var){
		varMap.put(name, DataElement.valueOf(var)) ;
	}
	public void defineVarible(String name,long var){
		varMap.put(name,  DataElement.valueOf(var)) ;
	}
	public void defineVarible(String name,double var){
		varMap.put(name,  DataElement.valueOf(var)) ;
	}
	public void defineVarible(String name,Date var){
		varMap.put(name,  DataElement.valueOf(var)) ;
	}
	public void defineVarible(String name,String var){
		varMap.put(name,  DataElement.valueOf(var)) ;
	}
	public void defineBeans(String contextStr) throws Exception{
		if (!StringX.isEmpty(contextStr)) {
			ARE.getLog().trace("上下文配置替换之前:"+contextStr);
			// The whole match, including '#' and any spaces, is used as the variable key, so a
			// variable must be defined as "#id" to fill "#id". An undefined key makes getString
			// fail on null.
			Pattern pat=Pattern.compile("#\\s*\\w+");
			Matcher mat = pat.matcher(contextStr);
			StringBuffer sBuf = new StringBuffer();
			while (mat.find()) {
				String varName = mat.group();
				ARE.getLog().trace("变量:"+varName);
				// quoteReplacement keeps any '$' or '\' in a value literal instead of reading it
				// as a group reference.
				mat.appendReplacement(sBuf,Matcher.quoteReplacement(getVarible(varName).getString()));
			}
			mat.appendTail(sBuf);
			contextStr = sBuf.toString();
			ARE.getLog().trace("上下文配置替换后:"+contextStr);
			JSONObject contextJson = JSONDecoder.decode(contextStr);
			int size = contextJson.size();
			for (int j = 0; j < size; j++) {
				JSONElement elem = contextJson.get(j);
				JSONObject jsonObj = (JSONObject) elem.getValue();
				String  type = (String) jsonObj.getValue("Type");//通过type字段区BizObj或者POJO
				String name = (String) jsonObj.getValue("Name");
				// Any other Type, including a missing one, is treated as a plain object.
				if(!"BizObject".equalsIgnoreCase(type)){
					String classStr = (String) jsonObj.getValue("Class");
					String paras = (String) jsonObj.getValue("Paras");
					String[] paraArr = paras.split(",");
					Class clazz = Class.forName(classStr);
					Constructor cons = null;
					Constructor[] consArr = clazz.getConstructors();
					for(Constructor candidate:consArr){
						Class[] paramTypes = candidate.getParameterTypes();
						// Takes the first public constructor with one more parameter than Paras
						// has entries, without checking the types; for example, "a,b" selects a
						// three-argument constructor.
						if(paramTypes!=null&&paramTypes.length==paraArr.length+1){
							cons = candidate;
						break;
						}
					}

					// Every Paras entry is passed as a String.
					Object[] constructorParas = new Object[paraArr.length+1];
					for(int i=0;i<paraArr.length;i++){
						constructorParas[i] = paraArr[i];
					}
					constructorParas[paraArr.length] = getJBOTransaction(); //追加事务到构造函数参数列表尾
					
					Object bean = cons.newInstance(constructorParas);
					defineBean(name, bean);
					ARE.getLog().trace("--设置POJO:"+name);
				}
				else{
					String mainClass = (String) jsonObj.getValue("MainClass");
					String query = (String) jsonObj.getValue("Query");
					// Loads the result of Query on MainClass inside the same transaction.
					BizObject bo = JBOFactory.getBizObjectManager(mainClass,tx)
								   .createQuery(query)
								   .getSingleResult(false);
					defineBean(name,bo);
					ARE.getLog().trace("--设置BizObj:"+name);
				}
			}
			ARE.getLog().trace("context设置bizObject完成");
		}
	}
}
