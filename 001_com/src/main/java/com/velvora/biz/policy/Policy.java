/*
 * Holds a policy's attributes and looks a key up locally first, then in the champion policy or up
 * the parent chain. PolicyLoader sets the parent at construction and the champion later, and the
 * static lookup takes policies from the cached SYSCONF_POLICY pool.
 */
package com.velvora.biz.policy;

import com.velvora.are.sql.Transaction;
import com.velvora.are.util.ASValuePool;
import com.velvora.config.ASConfigure;
import com.velvora.config.definition.ASConfigDefinition;
import com.velvora.script.IScriptObject;

/**
 * <p>Title: Policy </p>
 * <p>Description: 策略定义，属性可从冠军策略或父策略中继承查找。</p>
 */
public class Policy extends ASConfigDefinition implements IScriptObject{
	
	
	private Policy parentPolicy = null;
	private Policy champion = null;
	
	/**构造函数*/
	public Policy(String PolicyID,Policy vpParent){
		super();
		this.parentPolicy = vpParent;
	}
	
	/**
	 * 定义冠军策略
	 */
	public void setChampion(Policy vpChampion){
		champion = vpChampion;
	}
    /**返回父策略*/
	public Policy parent(){
		return this.parentPolicy;
	}
    /**返回冠军策略*/
	public Policy champion(){
		return this.champion;
	}
	
	/**
	 * 返回指定属性Key的属性对象，本策略没有时先查冠军策略，再递归查找父策略
	 * @param key 属性key
	 * @param generations 向上递归的次数，小于1表示只查找本策略
	 * @return 属性对象
	 * @throws Exception
	 */
	public Object getAttribute(String key,int generations) throws Exception{
		Object value=null;
		value = this.getAttribute(key);
		
		if (value != null)
			return value;
		if (generations<1)
			return null;
		
		// When a champion is set, only the champion's own attributes are read, and the parent is
		// never tried, even when the champion has no value.
		Policy tmp = this.champion();
		if(tmp != null) {
			value = tmp.getAttribute(key);
			return value;
		}
		tmp = this.parent();
		if (tmp != null) {
			// Each step up spends one generation: with 2, a value held only by the grandparent is
			// still found, because the grandparent is checked with 0.
			value = tmp.getAttribute(key, generations-1);
			return value;
		}
		return value;
	}	
	
	/**
	 * 从策略缓存中取出指定策略，并按继承规则返回属性对象
	 * @param p_id 策略编号
	 * @param key 属性key
	 * @param generations 向上递归的次数，小于1表示只查找本策略
	 * @return 属性对象
	 * @throws Exception
	 */
	public static Object getAttribute(Transaction Sqlca,String p_id,String key,int generations) throws Exception{
		ASValuePool vpConfig = ASConfigure.getSysConfig("SYSCONF_POLICY",Sqlca);
		Policy vpPolicy = (Policy)vpConfig.getAttribute(p_id);
		return vpPolicy.getAttribute(key,generations);
	}	
	
	
	@Override
	public void setAttributes(ASValuePool attributes) throws Exception {
		this.attributes = attributes;
	}
}
