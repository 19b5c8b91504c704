package com.velvora.biz.process;

import java.util.Set;

/**
 * 流程上下文，可以存放流程过程中相关的一组对象
 */
public abstract interface Context {
	/**
	 * get Sqlca instance from Context
	 */
  public static final String CONTEXTNAME_SQLCA = "Sqlca";
  /**
   * This key and CONTEXTNAME_SQLCA are fixed names for entries stored with set and read with get,
   * so writers and readers must use the same constant.
   */
  public static final String CONTEXTNAME_TRANSACTION = "LocalTransaction";
  
  /**
   *  流程标识 
   */
  public abstract String getName();
  
  /**
   * <li>设置流程变量</li>
   * <li>流程变量可以是任意类型的对象实例</li>
   * @param key 变量标识
   * @param value 变量对象
   * @return 设置之前的旧对象
   * @see #get(String)
   * @throws Exception 
   */
  public abstract Object set(String key, Object value) throws Exception;
  
  /**
   * <li>获取流程变量</li>
   * @param key 变量标识
   * @return 变量内容(类型为:Object)
   */
  public abstract Object get(String key);
  
  /**
   * 是否存在某变量的内容
   * @param key 变量标识
   * @return 值为Null则返回false,否则返回true
   */
  public abstract boolean has(String key);
  
  /**
   * 获取所有可用的变量标识
   * @return 变量集合(类型为:String)
   */
  public abstract Set<String> keys();
}
