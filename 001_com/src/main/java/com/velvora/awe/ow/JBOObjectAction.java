/*
 * Builds and runs a paged query from a data object definition. Each number's catalog row (name,
 * JBO class, from, where, group and order) and its column rows are read once by exist and kept in
 * static maps that all instances share. Those maps are guarded by the class lock. The constructor
 * copies this into its own fields. getQuery assembles the select, and getResultList runs it, fills
 * computed columns by calling static Java methods, and returns a list the size of the full row
 * count with only the requested page filled. clear empties the maps so the next lookup reloads
 * them.
 */
package com.velvora.awe.ow;

import com.velvora.are.jbo.BizObject;
import com.velvora.are.jbo.BizObjectManager;
import com.velvora.are.jbo.BizObjectQuery;
import com.velvora.are.jbo.JBOException;
import com.velvora.are.jbo.JBOFactory;
import com.velvora.are.jbo.JBOTransaction;
import com.velvora.are.lang.DataElement;
import com.velvora.are.lang.StringX;
import com.velvora.awe.control.model.Page;
import com.velvora.dict.als.manage.NameManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JBOObjectAction extends ObjectAction{

	private static final long serialVersionUID = 1L;
	
	/**
	 * Keyed by data object number. A key is added only together with its entry in librarys, and
	 * only by exist.
	 */
	private static final Map<String,BizObject> catalog=new HashMap<String,BizObject>();
	
	private static final Map<String,List<BizObject>> librarys=new HashMap<String,List<BizObject>>();
	
	private final String jboClass;
	
	private final String jboFrom;
	
	private final String jboWhere;
	
	private final String jboGroup;

	private final String jboOrder;

	private boolean forUpdate;
	
	/**
	 * Each entry is {ColTableName, ColActualName, ColName} in SortNo, ColIndex order. A blank
	 * table name marks a virtual column whose actual name is either a static call such as
	 * "Util.fmt(A)" or a SQL expression.
	 */
	private final List<String[]> fields=new ArrayList<String[]>();

	public JBOObjectAction(String sDoNo,JBOTransaction tx) throws JBOException{
		BizObject catalog;
		List<BizObject> librarys;
		// Locking on the class uses the same monitor as the static synchronized exist and clear,
		// so clear cannot run between the check and the two reads.
		synchronized(JBOObjectAction.class){
			if(!exist(sDoNo,tx)){
				throw new IllegalArgumentException("the dataobject of "+sDoNo+" not exist !");
			}
			catalog=JBOObjectAction.catalog.get(sDoNo);
			librarys=JBOObjectAction.librarys.get(sDoNo);
		}
		this.modelNo=catalog.getAttribute("DoNo").getString();
		this.modelName=catalog.getAttribute("DoName").getString();
		this.jboClass=catalog.getAttribute("JboClass").getString();
		this.jboFrom=catalog.getAttribute("JboFrom").getString();
		this.jboWhere=catalog.getAttribute("JboWhere").getString();
		this.jboGroup=catalog.getAttribute("JboGroup").getString();
		this.jboOrder=catalog.getAttribute("JboOrder").getString();
		for(BizObject library:librarys){
			fields.add(new String[]{
					library.getAttribute("ColTableName").getString(),
					library.getAttribute("ColActualName").getString(),
					library.getAttribute("ColName").getString()});
		}
	}
	
	private void addVBizObjectValue(List<BizObject> bos,String language) throws JBOException{
		for(BizObject bo:bos){
			addVBizObjectValue(bo,language);
		}
	}
	
	/**
	 * Fills only virtual columns whose actual name resolves to a loadable class. The value is
	 * stored under the column name, and it stays null when no method of that name and argument
	 * count can be invoked.
	 */
	private void addVBizObjectValue(BizObject bo,String language) throws JBOException{
		for(String[] field:fields){
			if(!StringX.isSpace(field[0])){
				continue;
			}
			Class<?> c=getJavaClass(field[1]);
			if(c==null){
				continue;
			}
			// E.g. "Util.fmt(A, B)" gives class com.velvora.dict.als.manage.Util, method "fmt"
			// and parameters "A" and " B".
			String sMethod=field[1].substring(field[1].lastIndexOf(".")+1);
			int index=sMethod.indexOf("(");
			String sParams=sMethod.substring(index+1);
			String[] aParam=sParams.substring(0,sParams.indexOf(")")).split(",");
			// "fmt()" splits into one blank element, so it is reset to no arguments and
			// zero-argument methods match.
			if(aParam.length==1&&StringX.isSpace(aParam[0])){
				aParam=new String[0];
			}
			sMethod=StringX.trimAll(sMethod.substring(0, index));
			Object value=null;
			if(c==NameManager.class&&"getItemName".equals(sMethod)){
				try{
					// NameManager.getItemName gets the raw argument text plus the language rather
					// than row values. On failure the second argument's text is used.
					value=NameManager.getItemName(aParam[0], aParam[1], language);
				}catch(Exception e){
					value=aParam[1];
				}
			}else{
				for(Method m:c.getMethods()){
					if(m.getName().equals(sMethod)&&m.getParameterTypes().length==aParam.length){
						Object[] params=new Object[aParam.length];
						for(int i=0;i<params.length;i++){
							// Every other method gets, as each argument, the value of the row
							// attribute named by that argument.
							params[i]=bo.getAttribute(StringX.trimAll(aParam[i])).getValue();
						}
						try {
							// The call is made with a null target, so only static methods succeed.
							// A failed call moves on to the next method with the same name and
							// argument count.
							value=m.invoke(null, params);
							break;
						} catch (Exception e) {
						}
					}
				}
			}
			bo.setAttributeValue(field[2],value);
		}
	}
	
	@Override
	public String getQuery() {
		// Example: fields {"O","CustomerID","CustomerID"}, {"","count(*)","Cnt"}, with from "O", a
		// blank where and order "O.CustomerID", give "select O.CustomerID, count(*) as V.Cnt from
		// O where 1 = 1 order by O.CustomerID". A Java-call column instead selects '' as a
		// placeholder that addVBizObjectValue fills later.
		StringBuffer jboSql=new StringBuffer();
		jboSql.append("select");
		jboSql.append(' ');
		for(int i=0;i<fields.size();i++){
			if(i!=0){
				jboSql.append(", ");
			}
			if(StringX.isSpace(fields.get(i)[0])){
				if(getJavaClass(fields.get(i)[1])!=null){
					jboSql.append("'' as V."+fields.get(i)[2]);	
				}else{
					jboSql.append(fields.get(i)[1]+" as V."+fields.get(i)[2]);
				}
			}else{
				jboSql.append(fields.get(i)[0]+"."+fields.get(i)[1]);
			}
		}
		jboSql.append(" from ");
		jboSql.append(jboFrom);
		jboSql.append(" where ");
		// "1 = 1" keeps the where clause valid when only the extra condition is present. That
		// condition is appended after a space exactly as given, so it must carry its own
		// connective, such as "and".
		if(StringX.isSpace(jboWhere)){
			jboSql.append("1 = 1");
		}else{
			jboSql.append(jboWhere);
		}
		if(!StringX.isSpace(getAddWhere())){
			jboSql.append(' ');
			jboSql.append(getAddWhere());
		}
		if(!StringX.isSpace(jboGroup)){
			jboSql.append(" group by ");
			jboSql.append(jboGroup);
		}
		if(!StringX.isSpace(jboOrder)){
			jboSql.append(" order by ");
			jboSql.append(jboOrder);
		}
		return jboSql.toString();
	}
	
	/**
	 * The class name is the text before the last dot, and a name without a dot is looked up in
	 * com.velvora.dict.als.manage. Returns null when there is no dot or the class cannot be
	 * loaded.
	 */
	public final static Class<?> getJavaClass(String sArg){
		int index=sArg.lastIndexOf(".");
		if(index<0){
			return null;
		}
		String sClass=sArg.substring(0,index);
		if(sClass.indexOf(".")<0){
			sClass="com.velvora.dict.als.manage."+sClass;
		}
		try {
			return Class.forName(sClass);
		} catch (ClassNotFoundException e) {
			return null;
		}
	}

	@Override
	public List<BizObject> getResultList(Page page,int pageSize, int curPage, JBOTransaction tx) throws JBOException {
		// Negative sizes become 0. A page size of 0 counts as one single page.
		if(pageSize<0){
			pageSize=0;
		}
		if(curPage<0){
			curPage=0;
		}
		BizObjectManager m = JBOFactory.getBizObjectManager(jboClass);
		if(tx!=null){
			// Joining the manager makes the query run inside the caller's transaction.
			tx.join(m);
		}
		BizObjectQuery q=m.createQuery(getQuery());
		for(int i=0;i<parameters.size();i++){
			q.setParameter((DataElement)parameters.get(i));
		}
		int rowCount=q.getTotalCount();
		// Example: 25 rows and a page size of 10 give 3 pages, so a requested page 5 is clamped to
		// page 2 and the first result is 20. With 0 rows, the page is 0.
		int pageCount=pageSize==0?1:(rowCount+pageSize-1)/pageSize;
		if(curPage>=pageCount){
			curPage=pageCount>0?pageCount-1:0;
		}
		q.setFirstResult(pageSize*curPage);
		q.setMaxResults(pageSize);
		List<BizObject> bos=q.getResultList(forUpdate);
		addVBizObjectValue(bos,page.getUser().getLanguage());
		// The list holds rowCount minus page-size nulls, and the page is inserted at its absolute
		// offset, so the list length equals the total count. Example: 25 rows, page 2 of size 10
		// has 5 rows, giving 20 nulls followed by those 5 rows at indexes 20 to 24.
		List<BizObject> results=new ArrayList<BizObject>(Arrays.asList(new BizObject[rowCount-bos.size()]));
		results.addAll(pageSize*curPage,bos);
		return results;
	}

	public int getRowCount() {
		return 0;
	}

	/**
	 * Queries the tables only when either map lacks the number, and only rows with IsInUse '1'. A
	 * number with no catalog row or no column rows is not cached, so each later call queries
	 * again, and the result is false.
	 */
	public final static synchronized boolean exist(String sDoNo,JBOTransaction tx) throws JBOException{
		if(!catalog.containsKey(sDoNo)||!librarys.containsKey(sDoNo)){
			BizObjectManager cm = JBOFactory.getBizObjectManager("jbo.ui.system.DATAOBJECT_CATALOG");
			if(tx!=null){
				tx.join(cm);
			}
			BizObject bo=cm.createQuery("DoNo = :DoNo and IsInUse = '1'").setParameter("DoNo", sDoNo).getSingleResult(false);
			BizObjectManager lm = JBOFactory.getBizObjectManager("jbo.ui.system.DATAOBJECT_LIBRARY");
			if(tx!=null){
				tx.join(lm);
			}
			List<BizObject> bos=lm.createQuery("DoNo = :DoNo and IsInUse = '1' order by SortNo, ColIndex").setParameter("DoNo", sDoNo).getResultList(false);
			if(bo!=null&&!bos.isEmpty()){
				catalog.put(sDoNo, bo);
				librarys.put(sDoNo, bos);
			}
		}
		return catalog.containsKey(sDoNo)&&librarys.containsKey(sDoNo);
	}
	
	/**
	 * <p>
	 * 清空此类的静态缓存
	 */
	public final static synchronized void clear(){
		catalog.clear();
		librarys.clear();
	}
	
}
