/*
 * Creates an instance of a class named at runtime and calls a named method on it by reflection,
 * reporting the outcome through JavaMethodReturn. runTrans, runSqlca and run wrap the core
 * runMethod with a JBOTransaction, a Transaction or no transaction, and commit or roll back based
 * on the result. The other overloads only turn their argument forms (name=value text, JSON text,
 * parallel arrays, JavaMethodArg) into a JSONObject before reaching the five-argument runMethod.
 * That core first looks for a declared method whose parameters accept the argument values plus an
 * optional trailing transaction. Failing that, it calls one setter per argument and then a method
 * that takes no value arguments. Classes implementing IJavaMethodRight can refuse the call for a
 * given user.
 */
package com.velvora.awe.util;

import com.velvora.are.ARE;
import com.velvora.are.jbo.JBOException;
import com.velvora.are.jbo.JBOFactory;
import com.velvora.are.jbo.JBOTransaction;
import com.velvora.are.lang.Element;
import com.velvora.are.util.json.JSONDecoder;
import com.velvora.are.util.json.JSONElement;
import com.velvora.are.util.json.JSONException;
import com.velvora.are.util.json.JSONObject;
import com.velvora.awe.AWEException;
import com.velvora.context.ASUser;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * AWE调用Java类的方法
 * 
 */
public class JavaMethod {
	
	public static final String SUCCESS_MSG = "SUCCESS";
	public static final String ERROR_MSG = "ERROR";

	/**
	 * Java方法调用（JBOTransaction 事务）
	 * 
	 * @param sClassName
	 * @param sMethod
	 * @param args
	 * @param user
	 * @return
	 */
	public static JavaMethodReturn runTrans(String sClassName, String sMethod, String args, ASUser user) {
		JavaMethodReturn ret = new JavaMethodReturn();
		JBOTransaction tx = null;
		try{
			tx = JBOFactory.createJBOTransaction();
			ret = runMethod(sClassName, sMethod, args, tx, user);
			// runMethod reports most reflection failures through the return code instead of
			// throwing, so isOk decides between commit and rollback.
			if( !ret.isOk() ){
				tx.rollback();
			}else{
				tx.commit();
			}
		}catch(AWEException e){
			if(tx!=null){
				try {
					tx.rollback();
				} catch (JBOException e1) {
					e1.printStackTrace();
				}
			}
			ret.setCode(e.getMesssageNo());
			ret.setResult(e.getMessage());
			ARE.getLog().error(e.getMessage(), e);
			e.printStackTrace();
		}catch (JBOException e) {
			ret.setCode(e.getErrorCode());
			ret.setResult(e.getErrorMessage());
			ARE.getLog().error(e.getMessage(), e);
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Java方法调用（Transaction 事务）
	 * 
	 * @param sClassName
	 * @param sMethod
	 * @param args
	 * @param sDataSource
	 * @param user
	 * @return
	 */
	public static JavaMethodReturn runSqlca(String sClassName, String sMethod, String args, String sDataSource, ASUser user) {
		JavaMethodReturn ret = new JavaMethodReturn();
		Transaction Sqlca = null;
		try{
			Sqlca = Transaction.createTransaction(sDataSource);
			ret = runMethod(sClassName, sMethod, args, Sqlca, user);
			// On failure the connection is rolled back, closed and nulled, so that the finally
			// block below skips its commit.
			if( !ret.isOk() ){
				try {
					Sqlca.rollback();
					Sqlca.disConnect();
					Sqlca = null;
				} catch (JBOException e1) {
					e1.printStackTrace();
				}
			}
		}catch(AWEException e){
			if(Sqlca!=null){
				try {
					Sqlca.rollback();
					Sqlca.disConnect();
					Sqlca = null;
				} catch (JBOException e1) {
					e1.printStackTrace();
				}
			}
			ret.setCode(e.getMesssageNo());
			ret.setResult(e.getMessage());
			ARE.getLog().error(e.getMessage(), e);
			e.printStackTrace();
		}finally{
			if(Sqlca!=null){
				try {
					Sqlca.commit();
					Sqlca.disConnect();
					Sqlca = null;
				} catch (JBOException e1) {
					e1.printStackTrace();
				}
			}
		}
		return ret;
	}

	/**
	 * Java方法调用（无事务）
	 * 
	 * @param sClassName
	 * @param sMethod
	 * @param args
	 * @param user
	 * @return
	 */
	public static JavaMethodReturn run(String sClassName, String sMethod, String args, ASUser user) {
		JavaMethodReturn ret = new JavaMethodReturn();
		try{
			// With a null transaction object, only methods whose parameters are exactly the
			// argument values can match directly, and the fallback calls the no-argument method.
			ret = runMethod(sClassName, sMethod, args, null, user);
		}catch(AWEException e){
			ret.setCode(e.getMesssageNo());
			ret.setResult(e.getMessage());
			ARE.getLog().error(e.getMessage(), e);
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * Java方法调用
	 * @param sClassName
	 * @param sMethod
	 * @param args 
	 * 			1、arg1=arg1Value,arg2=arg2Value..... <br>
	 * 			2、JSON格式字符串
	 * @param obj
	 * @param user
	 * @return
	 * @throws AWEException
	 */
	public static JavaMethodReturn runMethod(String sClassName,String sMethod, String args, Object obj, ASUser user) throws AWEException {
		return runMethod(sClassName, sMethod, getArgJSONObject(args), obj, user);
	}
	/**
	 * 
	 * @param args 
	 * 			1、arg1=参数值1,arg2=参数值2...
	 * 			2、以 { 开头的JSON格式字符串
	 * @return
	 * @throws AWEException
	 */
	public static JSONObject getArgJSONObject( String args ) throws AWEException{
		try{
			// A null argument string gives an empty object, so the target is called with no
			// arguments and no setters.
			if( args == null ){
				return JSONObject.createObject();
			}
			// Text starting with "{" is decoded as JSON; anything else is read as comma-separated
			// name=value pairs.
			if( args.startsWith("{") ){
				return JSONDecoder.decode(args);
			}else{
				JSONObject argJsonObject = JSONObject.createObject();
				// Example: "a=1, b = 2,c,d=x=y" gives a="1", b="2", d="x". The part "c" has no
				// "=", so it is dropped, and "=y" is lost. Text without any "=" gives an empty
				// object.
				if(args.indexOf("=")!=-1){
					String[] as = args.split(",");
					for (int i = 0; i < as.length; i++) {
						String[] v = as[i].split("=");
						if(v.length>1)argJsonObject.add(com.velvora.are.util.json.JSONElement.valueOf(v[0].trim(),v[1].trim()));
					}
				}
				return argJsonObject;
			}
		}catch( JSONException e ){
			throw new AWEException( e );
		}
	}
	/**
	 * Java method call
	 * @param sClassName
	 * @param sMethod
	 * @param args 注意参数顺序
	 * @param values 与args 一一对应
	 * @param obj
	 * @param user
	 * @return
	 * @throws AWEException
	 */
	public static JavaMethodReturn runMethod(String sClassName,String sMethod, String[] args, String[] values, Object obj, ASUser user ) throws AWEException {
		JSONObject argJsonObject = JSONObject.createObject();
		// Pairs args[i] with values[i] by position, so values must be at least as long as args, or
		// an ArrayIndexOutOfBoundsException escapes.
		for (int i = 0; i < args.length; i++) {
			argJsonObject.add(JSONElement.valueOf( args[i], values[i] ));
		}
		return runMethod( sClassName, sMethod, argJsonObject, user );
	}
	
	/**
	 * Java Method call
	 * @param arg 方法调用信息
	 * @param user
	 * @return 执行结果
	 * @throws Exception
	 */
	public static JavaMethodReturn run( JavaMethodArg arg, ASUser user ) throws Exception{
		JSONObject argJsonObject = JSONObject.createObject();
		// Element order follows the HashMap's iteration order, and the direct-match path in
		// runMethod passes values by that position.
		for ( String key : arg.getArgs().keySet() ) {
			argJsonObject.add(JSONElement.valueOf( key, arg.getArgs().get(key) ));
		}
		return runMethod(arg.getClassName(), arg.getMethodName(), argJsonObject, user);
	}
	
	/**
	 * Java Method call
	 * @param sClassName
	 * @param sMethod
	 * @param args
	 * @param user
	 * @return
	 * @throws AWEException
	 */
	public static JavaMethodReturn runMethod(String sClassName,String sMethod, JSONObject args, ASUser user ) throws AWEException {
		return runMethod(sClassName,sMethod, args, null, user);
	}
	
	/**
	 * Java Method call
	 * 
	 * 方法识别规则：
	 * 1、先在类声明的方法中寻找方法名相同、参数类型（参数值类型，末尾可带事务对象）兼容的方法，找到则直接传参调用；
	 * 2、否则对每个参数调用 setXxx(value)，再调用同名的无参方法（或只带事务对象参数的方法）。
	 * 
	 * @param sClassName
	 * @param sMethodName
	 * @param args 参数
	 * @param obj 事务对象，Transaction 或 JBOTransaction，可为空
	 * @param user
	 * @return
	 * @throws AWEException 
	 */
	public static JavaMethodReturn runMethod(String sClassName,String sMethodName, JSONObject args, Object obj, ASUser user ) throws AWEException {
		JavaMethodReturn ret = new JavaMethodReturn();
		try {
			Class<?> c =  Class.forName(sClassName);
			StringBuffer sbf = new StringBuffer("[Method] Java");
			sbf.append(" ClassName");
			sbf.append("[");
			sbf.append(sClassName);
			sbf.append("]");
			sbf.append(" Method");
			sbf.append("[");
			sbf.append(sMethodName);
			sbf.append("]");
			// newInstance needs a no-argument constructor. The same instance receives the setter
			// calls and the final method call.
			Object object = c.newInstance();
			Method m = null;
			Object o = null;
			Class<?>[] parameterTypes = null;
			Object[] argObjs = null;
			int arglen = args.size();
			
			// When the transaction object is a Transaction or JBOTransaction, one extra trailing
			// slot holds it, so a direct match must declare it as the last parameter.
			if(obj instanceof Transaction){
				parameterTypes = new Class[arglen+1];
				parameterTypes[arglen] = Transaction.class;
				argObjs = new Object[arglen+1];
				argObjs[arglen] = obj;
			}else if(obj instanceof JBOTransaction){
				parameterTypes = new Class[arglen+1];
				parameterTypes[arglen] = JBOTransaction.class;
				argObjs = new Object[arglen+1];
				argObjs[arglen] = obj;
			}else{
				parameterTypes = new Class[arglen];
				argObjs = new Object[arglen];
			}
			for (int i = 0; i < arglen ; i++) {
				com.velvora.are.util.json.JSONElement e=  args.get(i);
				// Each parameter type is the runtime class of the JSON value, e.g. a string value
				// gives String.class. A declared String or Object parameter matches it, but int
				// does not. A null value throws here and is reported by the last catch branch.
				parameterTypes[i] = e.getValue().getClass();
				argObjs[i] = e.getValue();
			}
			// Only methods declared on the class itself are searched, not inherited ones, and the
			// first name-and-type match in reflection order is used. Example: foo(String,
			// JBOTransaction) matches the arguments {a:"1"} plus a JBOTransaction.
			Method[] allmethods = c.getDeclaredMethods();
			for (Method method : allmethods) {
				if(method.getName().equals(sMethodName) && compareParameterTypes(method.getParameterTypes(),parameterTypes)){
					m = method;
					break;
				}
			}
			if(m!=null)
			{
				// On this path the right check runs before any user code except the constructor;
				// on the setter path below it runs only after all setters were called.
				if((object instanceof IJavaMethodRight) && ((IJavaMethodRight)object).checkRight(user)==false){
					ret.setCode("AWES0005");
					ret.setResult("没有方法执行权限");
					ARE.getLog().warn("AWES0005 User ["+user.getUserID()+"]["+user.getUserName()+"] [Method] ["+sClassName+"]["+sMethodName+"] No Right!");
					return ret;
				}else{	
					o = m.invoke(object, argObjs);
				}
			}else{
				
				//logger str attr_name=attr_val
				for (int i = 0 ; i < args.size() ; i++) {
					com.velvora.are.util.json.JSONElement e=  args.get(i);
					sbf.append(" Para");
					sbf.append("[");
					sbf.append( e.getName());
					sbf.append("]");
					sbf.append( "=");
					sbf.append("[");
					sbf.append( e.getValue());
					sbf.append("]");
					// call XXX.setXXX(value) 
					String argMethodName = "set"+e.getName().substring(0, 1).toUpperCase() + e.getName().substring(1);
					// Values other than JSONObject are passed as their string form, so setters
					// must take String or JSONObject; a null value skips its setter.
					TypeValue tv = getClassTypeAndValue(e.getValue());
					if( tv != null ){
						Method argMethod = null;
						//直接方法
						try {
							// An exception from this lookup is ignored, so an argument with no
							// matching setter is skipped instead of aborting the call.
							argMethod = c.getMethod(argMethodName,tv.type);
						} catch (Exception e1) {}
						if(argMethod != null ){
							argMethod.invoke(object, tv.value);
						}else{
							// 考虑数组及 Map
							if( tv.type == JSONObject.class ){
								ARE.getLog().warn("建议方法"+argMethodName+"的参数为JSONObject");
								// 类型 0 按 Map 处理，其余按数组处理
								if(((JSONObject)tv.value).getType() == 0){
									argMethod = c.getMethod(argMethodName, HashMap.class);
									Object[] oArgs = new HashMap [] {changeHashMap(((JSONObject)tv.value))};
									argMethod.invoke(object, oArgs);
								}else{
									argMethod = c.getMethod(argMethodName, ArrayList.class);
									Object[] oArgs = new ArrayList [] {changeArrayList(((JSONObject)tv.value))};
									argMethod.invoke(object, oArgs);
								}
							}
						}
					}
				}
				
				if((object instanceof IJavaMethodRight) && ((IJavaMethodRight)object).checkRight(user)==false){
					ret.setCode("AWES0005");
					ret.setResult("没有方法执行权限");
					ARE.getLog().warn("AWES0005 User ["+user.getUserID()+"]["+user.getUserName()+"] [Method] ["+sClassName+"]["+sMethodName+"] No Right!");
					return ret;
				}else{	
					ARE.getLog().trace(sbf.toString());
					//call method
					if(obj instanceof Transaction){
						m = c.getMethod(sMethodName,Transaction.class);
						o = m.invoke(object, obj);
					}else if(obj instanceof JBOTransaction){
						m = c.getMethod(sMethodName,JBOTransaction.class);
						o = m.invoke(object, obj);
					}else{
						m = c.getMethod(sMethodName);
						o = m.invoke(object);
					}
				}
			}
			// A null return is only logged, and the result is set to null.
			if( o == null ){
				ARE.getLog().warn("AWES0005 [Method] ["+sClassName+"]["+sMethodName+"] Return Object is null!");
			}
			// A return value that is not a String makes this cast throw ClassCastException, which
			// the last catch branch reports as a call error.
			ret.setResult((String) o);
		} catch (Exception e) { 
			// Reflection failures become AWES0005 entries in ret. Only an exception thrown by the
			// invoked method itself propagates, wrapped as AWES0009, and that is what makes the
			// catch blocks in runTrans and runSqlca roll back.
			if (e instanceof NoSuchMethodException) {
				ret.setCode("AWES0005");
				ret.setResult("后台服务方法不存在");
				ARE.getLog().warn("AWES0005 [Method] ["+sClassName+"]["+sMethodName+"] Method Not Exist!",e);
			} else if (e instanceof ClassNotFoundException) {
				ret.setCode("AWES0005");
				ret.setResult("后台服务类不存在");
				ARE.getLog().warn("AWES0005 [Method] ["+sClassName+"]["+sMethodName+"] Class Not Found!",e);
			} else if (e instanceof IllegalArgumentException) {
				ret.setCode("AWES0005");
				ret.setResult("后台服务类参数不一致");
				ARE.getLog().warn("AWES0005 [Method] ["+sClassName+"]["+sMethodName+"] is IllegalArgument!",e);
			} else if (e instanceof InvocationTargetException) {
				InvocationTargetException ie = ((InvocationTargetException)e);
				Throwable e1 = ie.getTargetException();
				ARE.getLog().error("AWES0009:RunJavaMethod异常", e1);
				throw new AWEException("AWES0009", e1);
			} else {
				ret.setCode("AWES0005");
				ret.setResult("后台服务方法调用错误");
				ARE.getLog().warn("AWES0005 [Method] ["+sClassName+"]["+sMethodName+"] is Not Exist!",e);
			}
		}
		return ret;
	}
	/**
	 * 转化ArrayList
	 * @param value
	 * @return
	 */
	private static ArrayList<?> changeArrayList(JSONObject value) {
		// Recursively converts an array-type JSONObject into an ArrayList, with type-0 children
		// becoming HashMaps and other JSONObject children becoming lists; a non-array input gives
		// an empty list.
		ArrayList<Object> array  = new ArrayList<Object>();
		// 类型 1 为数组
		if(value.getType()!= 1){
			return array;
		}
		for (int i = 0; i < value.size(); i++) {
			
			Object obj = value.get(i).getValue();
			if(obj instanceof JSONObject){
				JSONObject jObj = (JSONObject) obj; 
				if(jObj.getType() == 0){
					array.add(changeHashMap(jObj));
				}else{
					array.add(changeArrayList(jObj));
				}
			}else{
				array.add(obj);
			}
		}
		return array;
	}
	/**
	 *  转化 HashMap
	 * @param value
	 * @return
	 */
	private static HashMap<String, ?> changeHashMap(JSONObject value) {
		// Element names become keys, so a repeated name keeps only its last value. Nested
		// JSONObjects are converted the same way changeArrayList does it.
		HashMap<String, Object> map  = new HashMap<String, Object>();
		// 类型 0 为 Map
		if(value.getType()!= 0){
			return map;
		}
		for (int i = 0; i < value.size(); i++) {
			Element e = value.get(i);
			String name = e.getName();
			Object obj = value.get(i).getValue();
			if(obj instanceof JSONObject){
				JSONObject jObj = (JSONObject) obj; 
				if(jObj.getType() == 0){
					map.put(name, changeHashMap(jObj));
				}else{
					map.put(name, changeArrayList(jObj));
				}
			}else{
				map.put(name, obj);
			}
		}
		return map;
	}
	
	
	/**
	 * 取参数值对应的类型和值：JSONObject 保持原样，其余转为 String
	 * @param value
	 * @return
	 */
	private static TypeValue getClassTypeAndValue( Object value){
		// Example: an Integer 5 becomes type String with value "5", which is why setters on the
		// fallback path receive text for non-object values.
		if( value == null ) return null;
		TypeValue result = new TypeValue();
		if( value instanceof JSONObject ){
			result.type = JSONObject.class;
			result.value = value;
		}else{
			result.type = String.class;
			result.value = value.toString();
		}
		return result;
	}
	/**
	 * Pairs the parameter class used for the setter lookup with the value passed to that setter.
	 */
	private static class TypeValue{
		Class type;
		Object value;
	}
	/**
	 * 比较两个参数数组是否兼容
	 * @param src
	 * @param dest
	 * @return
	 */
	private static boolean compareParameterTypes(Class<?>[] src, Class<?>[] dest){
		// src holds the declared parameter types and dest the runtime argument types. Each
		// declared type must accept the runtime one by position, so Object accepts String, but
		// primitive int never matches a boxed Integer.
		if(src == null && dest == null) return true;
		if(src == null) return false;
		if(dest == null)return false;
		if(src.length != dest.length) return false;
		for (int i = 0; i < src.length; i++) {
			if(!src[i].isAssignableFrom( dest[i] )){
				return false;
			}
		}
		return true;
	}
}
