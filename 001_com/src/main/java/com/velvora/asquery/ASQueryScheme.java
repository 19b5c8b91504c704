/*
 * Turns the parameters of a servlet query request into a SQL select over a JBO class, and saves or
 * lists query schemes. The constructor reads each parameter once. Control names set scheme fields,
 * RelatedClass extends the FROM and relation parts from JBORelatedObjCache, and keys ending in
 * _options fill operatorMap. The remaining keys become QueryItem objects in the Where or Like
 * lists, plus an entry in queryParams. genQueryClause or genQueryClauseByUser then turn the Where
 * list into " and ..." fragments, and genQuerySQL wraps them in a full select. saveScheme stores
 * what those calls produced in the AWE_QUERY_INFO business object.
 */
package com.velvora.asquery;

import com.velvora.xquery.QueryItem;
import com.velvora.are.jbo.BizObject;
import com.velvora.are.jbo.BizObjectManager;
import com.velvora.are.jbo.BizObjectQuery;
import com.velvora.are.jbo.JBOException;
import com.velvora.are.jbo.JBOFactory;
import com.velvora.are.lang.StringX;
import com.velvora.are.util.StringFunction;
import com.velvora.are.util.json.JSONDecoder;
import com.velvora.are.util.json.JSONElement;
import com.velvora.are.util.json.JSONEncoder;
import com.velvora.are.util.json.JSONObject;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.Vector;

import javax.servlet.ServletRequest;

public class ASQueryScheme
{	
	private String querySchemeNo; //查询方案编号
	private String queryClass; //基准对象
	
	/**
	 * Field initializers run before this body even though the fields are declared at the end, so
	 * queryFrom, queryRelation and operatorMap already hold their starting values here. Any
	 * exception, such as a non-numeric order field in a key, leaves the constructor.
	 */
	public ASQueryScheme(ServletRequest request,String queryClass) throws Exception 
	{
		this.queryClass = queryClass;
		vWhereItems = new Vector(0);
		vLikeItems = new Vector(0);
		
		String paramkey;
		String paramvalue;
		
		Enumeration enumeration = request.getParameterNames();
		while (enumeration.hasMoreElements()) 
		{
            paramkey = (String)enumeration.nextElement();
            paramvalue = request.getParameter(paramkey);		
            // Skipped keys and empty values create neither a scheme field nor a query item, so an
            // emptied form field drops its condition.
            if ("saveflag".equals(paramkey) || "queryModelName".equals(paramkey) || StringX.isEmpty(paramvalue)  || paramkey.equals("CompClientID")) continue;

            //设置运算符
            if(paramkey.endsWith("_options")){
            	operatorMap.put(paramkey, paramvalue);
            }
            if(paramkey.equalsIgnoreCase("QuerySchemeNo")) {
            	this.querySchemeNo = paramvalue;
            }
            else if(paramkey.equalsIgnoreCase("QuerySchemeName")) {
            	this.querySchemeName = paramvalue;
            }
            else if(paramkey.equalsIgnoreCase("IsPrivate")) {
            	this.isPrivate = paramvalue;
            }
            else if(paramkey.equalsIgnoreCase("CurOrgID")) {
            	this.orgID = paramvalue;
            }
            else if(paramkey.equalsIgnoreCase("CurUserID")) {
            	this.userID = paramvalue;
            }
            else if(paramkey.equalsIgnoreCase("FilterCols")) {
            	this.filterCols = paramvalue;
            }
            else if(paramkey.equalsIgnoreCase("RelatedClass"))
            {
            	this.relatedClass = (paramvalue == null) ? "" : paramvalue;
    			// The value is a JSON list of related class names. For each cached relation of the
    			// base class, in cache order, every listed name equal to its absolute name appends
    			// its join clause to queryFrom and its filter clause to queryRelation, each after
    			// one space. The base class itself is never joined, and a name listed twice is
    			// appended twice.
    			JSONObject valueArray = JSONDecoder.decode(paramvalue);
    			List<ClassRelation> cacheMapList = (List) JBORelatedObjCache.getInstance().getCacheMap().get(queryClass);
    			if (valueArray.size() > 0) {
    				for(int i = 0; i < cacheMapList.size(); i++) 
    				{
    					ClassRelation cr = cacheMapList.get(i);
    					for (int j = 0; j < valueArray.size(); j++)
    					{
    						JSONElement rela = valueArray.get(j);
    						String relatedObject = rela.getValue().toString();
    						if (!relatedObject.equals(queryClass) && cr.getAbsoluteName().equals(relatedObject)) 
    						{
    							String joinClause = cr.getJoinClause();
    							String filterClause =  cr.getFilterClause(); 
    							queryFrom = queryFrom + " " + joinClause;
    							queryRelation = queryRelation + " " + filterClause;
    						}
    					}
    				}
    			}
            } 
            else 
            {
            	addQueryItem(paramkey,paramvalue);
            }
        }		
	}
	
	/**
	 * Reads the key as up to five ;-separated fields: name;type;usage;operator;order.
	 * Amount;Number;Where;>=;3 gives name Amount, type Number, usage Where, operator >= and order
	 * 3. A bare key Status takes String, Where, = and 100 from the defaults below.
	 */
	private void addQueryItem(String paramkey, String paramvalue) 
	{
		int i;
		String itemName = StringFunction.getSeparate(paramkey,";",1);
		String itemType = StringFunction.getSeparate(paramkey,";",2);
		String itemUsage = StringFunction.getSeparate(paramkey,";",3);
		String itemOperator = StringFunction.getSeparate(paramkey,";",4);
		String itemOrder = StringFunction.getSeparate(paramkey,";",5);
		if(StringX.isEmpty(itemType)) itemType = "String";
		if(StringX.isEmpty(itemUsage)) itemUsage = "Where";
		if(StringX.isEmpty(itemOperator)) itemOperator = "=";
		if(StringX.isEmpty(itemOrder)) itemOrder = "100";
		if(StringX.isEmpty(paramvalue)) paramvalue = null;
		// A non-numeric order field throws NumberFormatException here, before anything is
		// recorded.
		i = Integer.valueOf(itemOrder).intValue();	
	   
		// 记录查询参数，保存方案时使用
		String elementId = itemName;
		// Range bounds on one field get distinct ids, Amount-Start for >= and Amount-End for <=,
		// so both bounds can be kept in queryParams.
		if(">=".equals(itemOperator)){
			elementId += "-Start";
		}else if("<=".equals(itemOperator)){
			elementId += "-End";
		}
		
		queryParams.add(JSONElement.valueOf(elementId,paramvalue));
		
		QueryItem queryitem = new QueryItem(itemName,paramvalue,itemType,itemUsage,itemOperator,paramkey,i);
	   
		// 对于去掉的条件，忽略
		if(paramkey.startsWith("NOTCONDITION_")){
			return;
		}
		
		if (itemUsage.equalsIgnoreCase("Where"))
			addQueryItem(vWhereItems,queryitem);
		else if (itemUsage.equalsIgnoreCase("Like"))
			addQueryItem(vLikeItems,queryitem);
	}
	
	/**
	 * A later item with the same content only overwrites the earlier item's value. The earlier
	 * item's name, type, operator and list position stay as first added.
	 */
	private void addQueryItem(Vector vector, QueryItem queryitem) 
	{
		QueryItem queryitem1 = findItemByContent(vector,queryitem.getContent());
		if (queryitem1 == null)
			vector.addElement(queryitem);
		else
			queryitem1.setValue(queryitem.getValue());
	} 
	
	/**
	 * Both lookups compare case-insensitively and return the first match, or null.
	 */
	private QueryItem findItemByContent(Vector vector, String sContent) 
	{
		for (int j = 0; j < vector.size(); j++)
			if (((QueryItem)vector.get(j)).getContent().equalsIgnoreCase(sContent))
				return (QueryItem)vector.get(j);
		return null;
	}	
	
	private QueryItem findItemByName(Vector vector, String sName) 
	{
		for (int j = 0; j < vector.size(); j++)
			if (((QueryItem)vector.get(j)).getName().equalsIgnoreCase(sName))
				return (QueryItem)vector.get(j);
		return null;
	}	
	
	/**
	 * Membership is by name, so in genQueryClause a Where item becomes a prefix search when a Like
	 * item has the same name.
	 */
	private boolean isLike(String s) 
	{ 
		return (findItemByName(vLikeItems,s) != null);
	}
	
	/**
	 * Accepts an item only when its name is word characters and dots, and its operator is one or
	 * two of < > = ! or like / not like in any case. Values pass when null, when the type is not
	 * Number, or when they are Null or not Null. A Number value must be a plain signed decimal:
	 * -12.5 and .5 pass, while 1e3 and 12. fail.
	 */
	private static boolean isSafeItem(String itemName, String itemType, String itemOperator, String itemValue)
	{
		if (!itemName.matches("[\\w.]+") || !itemOperator.matches("(?i)[<>=!]{1,2}|(not )?like")) return false;
		if (itemValue == null || !"Number".equalsIgnoreCase(itemType)
			|| itemValue.equalsIgnoreCase("Null") || itemValue.equalsIgnoreCase("not Null")) return true;
		return itemValue.trim().matches("[-+]?\\d*\\.?\\d+");
	}
	
	/**
	 * Rebuilds the list in ascending name order through a TreeMap; items sharing a name collapse
	 * to the last one.
	 */
	private void sortItems(Vector vector) 
	{	
		Map sortMap = new TreeMap();
		
		for (int i = 0; i < vector.size(); i++)	
		{
			QueryItem queryitem = (QueryItem) vector.get(i);
			sortMap.put(queryitem.getName(),queryitem);
		}
		
		vector.removeAllElements();
		Iterator iterator = sortMap.keySet().iterator();
		while (iterator.hasNext()) 
		{
			String sKey = iterator.next().toString();
			vector.addElement((QueryItem)sortMap.get(sKey));
		}
	}	
	
	/**
	 * Builds the where fragment from the Where list, using each item's own operator. Each
	 * condition starts with " and ", so the result must follow a base condition such as
	 * queryRelation. Items with a null value, or with a type other than String, Number or Date,
	 * add nothing. The result is also kept in queryClause for saveScheme.
	 */
	public String genQueryClause() 
	{
		String s = "";
		for(int j = 0; j < vWhereItems.size(); j++)
		{
			QueryItem queryitem = (QueryItem)vWhereItems.get(j);			
			String itemName = queryitem.getName();
			String itemValue = queryitem.getValue();
			String itemType = queryitem.getType();
			String itemOperator = queryitem.getOperator();
			
			// The alias is cut off before the check, because the space in " as " would fail the
			// name pattern; the shortened name is also written back into the item.
			if (itemName.indexOf(" as ") >= 1)
				queryitem.setName(itemName = itemName.substring(0,itemName.indexOf(" as ")));
			if (!isSafeItem(itemName, itemType, itemOperator, itemValue)) continue;
			// Quotes are doubled so they stay inside the literals built below; O'Brien becomes
			// O''Brien.
			if (itemValue != null) itemValue = itemValue.replace("'", "''");
			if (itemValue != null) 			
			{	
				if(itemValue.equalsIgnoreCase("Null") || itemValue.equalsIgnoreCase("not Null")) 
					s += " and " + itemName+ " is " + itemValue ;
				else if(itemType.equalsIgnoreCase("String"))
					if(isLike(itemName))
					{
						// Values split on @ become an OR group of prefix matches. Name with A@B
						// gives " and (Name like 'A%' or Name like 'B%' ) ", and cutting four
						// characters removes the final " or ". StringTokenizer skips empty tokens,
						// so A@ counts as one token and takes the single-value branch.
						StringTokenizer st = new StringTokenizer(itemValue, "@");
						int iNum = st.countTokens();
						int iCounter = 0;
						int iLength = 0;

						if (iNum > 1)
						{
							s += " and (";					
							while (iCounter < iNum)
							{
								s = s + itemName + " like " + "'"+ st.nextToken() + "%' or ";		
								iCounter++;
							}						
							iLength = s.length();
							s = s.substring(0,iLength - 4);
							s = s + " ) ";						
						}
						else		
							s += " and " + itemName + " like '" + itemValue + "%'";
					}					
					else if(itemOperator.equalsIgnoreCase("Like"))
						s += " and " + itemName + " " + itemOperator + " '" + itemValue + "%'";
					else
					{
						StringTokenizer st = new StringTokenizer(itemValue, "@");
						int iNum = st.countTokens();
						int iCounter = 0;
						int iLength = 0;

						if (iNum > 1)
						{
							s += " and (";					
							while (iCounter < iNum)
							{
								s = s + itemName + " " + itemOperator + "'" + st.nextToken() + "' or ";	
								iCounter++;
							}						
							iLength = s.length();
							s = s.substring(0,iLength - 4);
							s = s + " ) ";						
						}
						else		
							s += " and " + itemName + itemOperator + "'" + itemValue + "'";
					}
				else if(itemType.equalsIgnoreCase("Number"))
					s += " and " + itemName+itemOperator+itemValue;
				else if(itemType.equalsIgnoreCase("Date"))
					s += " and " + itemName+itemOperator+"'"+itemValue+"'";
				// Removes every @ in the whole clause so far, which turns the single-token value
				// A@ into A.
				s = StringFunction.replace(s,"@","");
			}			
		}	
		
		queryClause = s;
		return s;
	}
	
	/**
	 * Follows the same flow as genQueryClause, but String and Date comparisons are chosen by the
	 * operator name in operatorMap, and Like membership is not used. A String item whose operator
	 * name is missing or not handled below adds nothing.
	 */
	public String genQueryClauseByUser() 
	{
		String s = "";
		String operator = "";
		for(int j = 0; j < vWhereItems.size(); j++)
		{
			QueryItem queryitem = (QueryItem)vWhereItems.get(j);			
			String itemName = queryitem.getName();
			String itemValue = queryitem.getValue();
			String itemType = queryitem.getType();
			String itemOperator = queryitem.getOperator();
			// The lookup uses the name before any " as " alias is cut, so the _options key must
			// carry the full name.
			operator = operatorMap.get(itemName + "_options");
			if (itemName.indexOf(" as ") >= 1) queryitem.setName(itemName = itemName.substring(0,itemName.indexOf(" as ")));
			if (!isSafeItem(itemName, itemType, itemOperator, itemValue)) continue;
			if (itemValue != null) itemValue = itemValue.replace("'", "''");
			if (itemValue != null) 			
			{	
				if(itemValue.equalsIgnoreCase("Null") || itemValue.equalsIgnoreCase("not Null")) 
					s += " and " + itemName+ " is " + itemValue ;
				else if(itemType.equalsIgnoreCase("String"))
				{
					// A value with @ after its first character becomes an OR group. Each part is
					// an equality test, or a prefix like when the operator is BeginsWith and the
					// name contains ORGID. ORGID with A@B gives " and (  ORGID like 'A%' or ORGID
					// like 'B%' )". An empty part, as in A@@B, yields its own test against an
					// empty string.
					if(itemValue.indexOf("@") > 0){
						String queryArray[] = itemValue.split("@");
						StringBuffer sb = new StringBuffer();
						s += " and ( ";
						for(String t : queryArray){
							if("BeginsWith".equals(operator) && itemName.toUpperCase().contains("ORGID")){
								sb.append(" "+itemName).append(" like '"+t+"%' ").append("or");
							}else{
								sb.append(" "+itemName).append(" ='"+t+"' ").append("or");
							}
						}
						if(sb.length()>1){
							// Cutting two characters drops the trailing "or" before the bracket
							// closes.
							s += sb.substring(0, sb.length()-2) + ")";
						}
					}else{
						if("EqualsString".equals(operator)){
							s += " and " + itemName + "="+"'" + itemValue+"'";
						}else if("BeginsWith".equals(operator)){
							s += " and " + itemName + " like '" + itemValue + "%'";
						}else if("BiggerThan".equals(operator)){
							s += " and " + itemName +" >"+"'"+ itemValue+"'";
						}else if("BiggerThanOrEquals".equals(operator)){
							s += " and " + itemName +" >="+"'"+ itemValue+"'";
						}else if("SmallerThan".equals(operator)){
							s += " and " + itemName +" <"+"'"+ itemValue+"'";
						}else if("SmallerThanOrEquals".equals(operator)){
							s += " and " + itemName +" <="+"'"+ itemValue+"'";
						}else if("NotEquals".equals(operator)){
							s += " and " + itemName +" <>"+"'"+ itemValue+"'";
						}else if("Contains".equals(operator)){
							s += " and " + itemName +" like "+"'%"+ itemValue+"%'";
						}
						else if("BetweenString".equals(operator)){
							
							StringTokenizer st = new StringTokenizer(itemValue, "@");
							int iNum = st.countTokens();
							int iCounter = 0;
							int iLength = 0;

							if (iNum > 1)
							{
								s += " and (";					
								while (iCounter < iNum)
								{
									s = s + itemName + " " + itemOperator + "'" + st.nextToken() + "' or ";	
									iCounter++;
								}						
								iLength = s.length();
								s = s.substring(0,iLength - 4);
								s = s + " ) ";						
							}
							else		
								s += " and " + itemName + itemOperator + "'" + itemValue + "'";
						}
					}
				}
				else if(itemType.equalsIgnoreCase("Number"))
					s += " and " + itemName+itemOperator+itemValue;
				else if(itemType.equalsIgnoreCase("Date"))
				{
					//对于日期格式的，只是比较大小和相等
					if("EqualsString".equals(operator)){
						s += " and " + itemName + "="+"'" + itemValue+"'";
					}else{
						s += " and " + itemName+itemOperator+"'"+itemValue+"'";
					}
				}
				s = StringFunction.replace(s,"@","");
			}			
		}	
		
		queryClause = s;
		return s;
	}
	
	private String genQueryGroup() 
	{		
		return  (StringX.isEmpty(groupItems)) ? "" : "group by " + groupItems;
	}
	
	private String genQueryOrder() 
	{
		return (StringX.isEmpty(orderItems)) ? "" : "order by " + orderItems;
	}
	
	/**
	 * Uses genQueryClauseByUser, so operatorMap decides the String and Date comparisons. Any
	 * default condition cached for the base class is appended straight after the user fragment,
	 * with no separator.
	 */
	public String genQuerySQL() 
	{
		String sWhere = genQueryClauseByUser();
		String defaultCondition = JBORelatedObjCache.getInstance().getdefaultConditionMap().get(queryClass);
		if (defaultCondition != null) { 
			sWhere = sWhere + defaultCondition;
		}
		// With default fields and one String item Name = a under EqualsString, this gives "select
		// * from O where 1=1  and Name='a'  " followed by empty group and order parts. The text is
		// kept in querySQL for saveScheme.
		String querySQL = "select " + getDisplayItems() + " from " + getQueryFrom() + " where " + getQueryRelation() + " " + sWhere + " " + genQueryGroup() + " " + genQueryOrder();
		this.querySQL = querySQL;
		return querySQL;
	}
	
	/**
	 * Stores the scheme under querySchemeNo. QUERYCLAUSE and QUERYSQL take whatever earlier calls
	 * left in those fields, so genQuerySQL must run first for both to be filled.
	 */
	public String saveScheme()
		throws JBOException { //保存自定义查询条件配置方案
		BizObjectManager bm = JBOFactory.getBizObjectManager("jbo.awe.AWE_QUERY_INFO");
		BizObject bo = bm.getObject(bm.getKey().setAttributeValue(0, querySchemeNo));
		if (bo == null) bo = bm.newObject();
		bo.setAttributeValue("BIZOBJCLASS", this.getQueryClass()).setAttributeValue("RELATEDCLASS", this.relatedClass);
		bo.setAttributeValue("DISPLAYITEMS", this.getDisplayItems()).setAttributeValue("ORDERITEMS", this.getOrderItems());
		bo.setAttributeValue("GROUPITEMS", this.getGroupItems()).setAttributeValue("SUMMARYITEMS", this.getSummaryItems());
		bo.setAttributeValue("QUERYCLAUSE", this.queryClause);
		bo.setAttributeValue("QUERYPARAMS", JSONEncoder.encode(this.queryParams));
		bo.setAttributeValue("QUERYSQL", this.querySQL);
		// These three are written only when non-empty, so an update without them keeps the stored
		// values.
		if(!StringX.isEmpty(this.filterCols))
		{
			bo.setAttributeValue("FilterCols", this.filterCols);
		}
		if(!StringX.isEmpty(this.querySchemeName))
		{
			bo.setAttributeValue("QUERYSCHEMENAME", this.querySchemeName);
		}
		if(!StringX.isEmpty(this.isPrivate))
		{
			bo.setAttributeValue("IsPrivate", this.isPrivate);
		}
		// Each save adds one to the use count that getQuerySchemes sorts by.
		bo.setAttributeValue("FREQUENCY", bo.getAttribute("FREQUENCY").getInt()+1);
		bo.setAttributeValue("USERID", this.userID).setAttributeValue("ORGID", this.orgID);
		bo.setAttributeValue("UPDATEDATE", StringFunction.getTodayNow());
		bm.saveObject(bo);
		return null;
	}

	/**
	 * Lists number and name of the schemes for the class that belong to the user or have IsPrivate
	 * '2', most used first, at most iMaxSize rows. Both values are bound as parameters.
	 */
	public static List<BizObject> getQuerySchemes(String queryClass, String userID, int iMaxSize)
		throws Exception { //获取查询方案

		final String schemeSql = "SELECT QuerySchemeNo,QuerySchemeName FROM O where BizObjClass=:BizObjClass and (UserID=:UserID or IsPrivate='2') ORDER BY Frequency desc";

		BizObjectQuery bq = JBOFactory.createBizObjectQuery("jbo.awe.AWE_QUERY_INFO", schemeSql);
		bq.setParameter("BizObjClass", queryClass).setParameter("UserID", userID);
		return bq.setMaxResults(iMaxSize).getResultList(false);
	}
	
	public Map getOperatorMap() {
		return operatorMap;
	}

	public String getQueryClass() {
		return queryClass;
	}
	
	public void setQueryClass(String queryClass) {
		this.queryClass = queryClass;
	}
	
	public String getQuerySchemeName() {
		return querySchemeName;
	}

	public String getQueryFrom() {
		return queryFrom;
	}
	
	public void setQueryFrom(String queryFrom) {
		this.queryFrom = queryFrom;
	}
	
	public String getQueryRelation() {
		return queryRelation;
	}
	
	public void setQueryRelation(String queryRelation) {
		this.queryRelation = queryRelation;
	}
	
	public String getDisplayItems() {
		return displayItems;
	}
	
	public void setDisplayItems(String displayItems) {
		this.displayItems = displayItems;
	}
	
	public String getSummaryItems() {
		return summaryItems;
	}
	
	public void setSummaryItems(String summaryItems) {
		this.summaryItems = summaryItems;
	}
	
	public String getGroupItems() {
		return groupItems;
	}
	
	public void setGroupItems(String groupItems) {
		this.groupItems = groupItems;
	}
	
	public String getOrderItems() {
		return orderItems;
	}
	
	public void setOrderItems(String orderItems) {
		this.orderItems = orderItems;
	}
	
	public String getQuerySQL() {
		return querySQL;
	}
	
	public void setQuerySQL(String querySQL) {
		this.querySQL = querySQL;
	}
	
	/**
	 * O is the base object's alias in the generated select; RelatedClass joins are appended after
	 * it.
	 */
	private String queryFrom = "O";     	//出现在from后的JBO及关联;
	/**
	 * Starting at 1=1 lets filter clauses and " and ..." fragments be appended with no leading
	 * condition.
	 */
	private String queryRelation = "1=1";	//表的关系语句;
	private String displayItems = "*";   	//查询项;
	private String summaryItems;    		//统计项;
	private String groupItems;     			//分组项;
	private String orderItems; 				//排序项;
	private String filterCols;
	
    private String querySQL;
    private String queryClause;
    /**
     * Holds each query item's value under its element id, including NOTCONDITION_ items, and is
     * saved JSON-encoded as QUERYPARAMS.
     */
    private JSONObject queryParams = JSONObject.createObject();
    private String relatedClass;
	private String querySchemeName;
	private String isPrivate;
	private String userID;
	private String orgID;
	/**
	 * Created in the constructor; Like items only affect genQueryClause, while Where items feed
	 * both clause builders.
	 */
	private Vector vWhereItems;
	private Vector vLikeItems;
	//保存运算符，键为 字段名_options
	private Map<String, String> operatorMap = new HashMap<String, String>();
}
