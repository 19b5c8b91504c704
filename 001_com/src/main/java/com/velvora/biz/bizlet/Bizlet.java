package com.velvora.biz.bizlet;

import com.velvora.are.jbo.JBOTransaction;
import com.velvora.are.sql.Transaction;
import com.velvora.are.util.ASValuePool;
import com.velvora.awe.RuntimeContext;

/**
 * Base class for bizlets. The executor passes itself to init, which also takes the executor's
 * context. Until init runs, getExecutor, getContext and getRuntimeContext have nothing to return.
 */
public abstract class Bizlet implements IBizlet{
	private BizletExecutor executor;
	private ASValuePool attributes = new ASValuePool();
	
	private ASValuePool context = null;
	
	public Bizlet(){
		
	}
	
	public final void init(BizletExecutor exe){
		this.executor = exe;
		this.context=exe.getContext();
	}
	
	public final void initAttributes(ASValuePool attrs) throws Exception{
		// The attribute pool exists from construction; the incoming values are merged into it, not
		// swapped in.
		this.attributes.uniteFromValuePool(attrs);//属性值的初始化
	}
	
	/**
	 * 获得执行器
	 * @return
	 */
	public final BizletExecutor getExecutor(){
		return this.executor;
	}
	
	public final RuntimeContext getRuntimeContext(){
		return getExecutor().CurARC;
	}
	
	public final void setAttribute(String sKey, Object oValue) throws Exception {
		this.attributes.setAttribute(sKey, oValue);
	}

	public final Object getAttribute(String sKey) throws Exception {
		return this.attributes.getAttribute(sKey);
	}

	public final ASValuePool getAttributes() throws Exception {
		return this.attributes;
	}
	
	public final ASValuePool getContext() throws Exception{
		return context;
	}
	
	//默认方法
	public Object run(Transaction Sqlca) throws Exception {
		// Both run overloads return null; a subclass overrides the one that matches the
		// transaction type its executor uses.
		return null;
	}
	
	//默认方法
	public Object run(JBOTransaction jboTrans) throws Exception {
		return null;
	}
}
