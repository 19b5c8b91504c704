/*
 * Turns a query written against business object class and attribute names into SQL over the mapped
 * tables and columns. The constructor resolves the manager of the main object once. getSql parses
 * the query against that manager's class and walks the resulting elements. Classes become "table
 * alias", attributes become "alias.column", and "*" or pattern attributes expand to every matching
 * attribute. The main manager's filter column, if it has one, is merged into the WHERE clause
 * exactly once. The alias "O", in any case, always refers to the main object.
 */
package com.velvora.asquery;

import com.velvora.are.jbo.BizObjectClass;
import com.velvora.are.jbo.BizObjectManager;
import com.velvora.are.jbo.JBOException;
import com.velvora.are.jbo.JBOFactory;
import com.velvora.are.jbo.impl.BizObjectTableMapper;
import com.velvora.are.jbo.ql.Element;
import com.velvora.are.jbo.ql.JBOAttribute;
import com.velvora.are.jbo.ql.JBOClass;
import com.velvora.are.jbo.ql.Parser;
import com.velvora.are.lang.DataElement;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class JBOSqlParser {
	private String mainJbo = "";
	private String jboSql = "";
	/**
	 * Fixed at construction; setMainJbo only changes the string and does not re-resolve this
	 * manager.
	 */
	private BizObjectManager bom = null;

	public JBOSqlParser(String mainJbo,String jboSql) throws JBOException {
		this.mainJbo = mainJbo;
		this.jboSql = jboSql;
		this.bom = JBOFactory.getBizObjectManager(this.mainJbo);
	}
	public String getSql() throws JBOException{
		Parser parser = null ;
		parser = this.parseQuery(mainJbo, jboSql);
		String querySql = this.createQuerySql(parser.getElementSequence());
		return querySql;
	}
	/**
	 * The parse uses the class of the manager resolved in the constructor.
	 */
	protected Parser parseQuery(String mainJbo,String jboSql) throws JBOException {
        Parser p = Parser.createParser();
        p.parse(this.getBizObjectClass(), jboSql);
        return p;
    }
	
    private String createQuerySql(Element[] elements) throws JBOException
    {
        StringBuffer sb = new StringBuffer();
        // The filter is computed once with the "O." prefix and set to null after it is written, so
        // it is inserted only once.
        String tableFilter = getTableFilter(true);
        for(int i = 0; i < elements.length; i++)
        {
            int et = elements[i].getType(); 
            switch(et)   
            {
            case Element.KEYWORD:
            	// Adds a separating space only when the buffer does not already end in one.
            	if(sb.length() > 0 && sb.charAt(sb.length() - 1) !=' ')
            		sb.append(" ");
                String kw = elements[i].getOfficalExpression();
			    if(tableFilter != null) {
			    	// For filter TYPE='A', "WHERE x=1" becomes "WHERE (O.TYPE='A') AND x=1". The
			    	// break leaves the switch, skipping the generic keyword append.
			    	if(kw.equals("WHERE")) 	{
			            sb.append(kw).append(" (").append(tableFilter).append(") AND ");
			            tableFilter = null;
			            break;
			        }
			    	else if(kw.equals("GROUP") || kw.equals("ORDER")) {
			    		sb.append("WHERE ").append(tableFilter).append(" ").append(kw);
			    		tableFilter =null;
			    		break;
			    	}
			    }
			    sb.append(kw).append(" ");
            	break;
            case Element.CLASS:
            	JBOClass jc = (JBOClass)elements[i];
            	// For example, "CUSTOMER_INFO O".
            	sb.append(getTable(jc)).append(" ").append(jc.getAlias());
            	break;
            case Element.ATTRIBUTE:
            	JBOAttribute ja = (JBOAttribute)elements[i];
            	if(!ja.isExpression())
                {
            		JBOAttribute a = ja;
                    String col = getColumnOfAttribute(a);
                    
                    // OTHER_NAME attributes are written by bare name, with no alias prefix.
                    if(ja.getAttributeType() == JBOAttribute.OTHER_NAME) 
		            {
		                sb.append(a.getName());
		            } 
                    else if(col.startsWith("[") && col.endsWith("]"))
                        sb.append(col.substring(1, col.length() - 1));
                    else
                        sb.append(a.getClassAlias()).append(".").append(col);
                    // When usedIn is 0 and the column differs from the attribute name, the SQL
                    // name is aliased back, as in "O.CUST_NAME AS CustName".
                    if(a.getUsedIn() == 0 && !col.equalsIgnoreCase(a.getName()))
                        sb.append(" AS ").append(a.getName());
                } 
            	else 
	            {
	                // Each attribute produced by the expansion is written the same way as a plain
	                // attribute, with the entries separated by commas.
	                List al = this.evalueAttributeExpression(ja);
	                for(int j = 0; j < al.size(); j++)
	                {
		                if(j > 0)
		                    sb.append(",");
		                JBOAttribute a = (JBOAttribute)al.get(j);
		                String col = getColumnOfAttribute(a);
		                if(col.startsWith("[") && col.endsWith("]"))
		                    sb.append(col.substring(1, col.length() - 1));
		                else
		                    sb.append(a.getClassAlias()).append(".").append(col);
		                if(a.getUsedIn() == 0 && !col.equalsIgnoreCase(a.getName()))
		                    sb.append(" AS ").append(a.getName());
	                }
	            }
            	break;
            case Element.NAME:
            	sb.append(elements[i].getExpression());
            	break;
            default:
            	sb.append(elements[i].getOfficalExpression());
            }
        }

        // If the query had no WHERE, GROUP or ORDER keyword, the filter is still pending and is
        // appended at the end.
        if(tableFilter != null)
            sb.append(" WHERE ").append(tableFilter);
        return sb.toString();
    }
    
    /**
     * Returns null when the manager has no filter column. The value is put between single quotes
     * as it stands, giving for example O.TYPE='A'. A manager that is not a BizObjectTableMapper
     * raises JBOException 1331 with its id.
     */
    private String getTableFilter(boolean prefixTable) throws JBOException
    {
        String f = null;
        try {
            BizObjectTableMapper m = (BizObjectTableMapper)getBizObjectManager();
            String col = m.getFilterColumn();
            if(col != null)
                f = (prefixTable ? "O." : "") + m.getFilterColumn() + "='" + m.getFilterValue() + "'";
            return f;
        } catch(ClassCastException e) {
            throw new JBOException(1331, new String[] {
                getBizObjectManager().getId()
            });
        }
    }

    private String getTable(JBOClass clazz) throws JBOException
    {
        String table = null;
        BizObjectManager m = null;
        // Alias "O" uses the main manager; any other class is looked up through the factory by its
        // expression.
        if(clazz.getAlias().equalsIgnoreCase("O"))
            m = getBizObjectManager();
        else
            m = JBOFactory.getFactory().getManager(clazz.getOfficalExpression());
        if(m instanceof BizObjectTableMapper)
            table = ((BizObjectTableMapper)m).getTable();
        else
            throw new JBOException(1331, new String[] {
                m.getId()
            });
        return table;
    }

    private String getColumnOfAttribute(JBOAttribute attr) throws JBOException
    {
        String col = null;
        BizObjectManager m = null;
        // These attributes bypass the table mapping and keep their bare name.
        if(attr.getAttributeType() == JBOAttribute.OTHER_NAME) 
        {
            return attr.getName();
        }
        if(attr.getClassAlias().equalsIgnoreCase("O"))
            m = getBizObjectManager();
        else
            m = JBOFactory.getFactory().getManager(attr.getJboClass().getName());
        // Unlike getTable, which throws, a manager that is not a table mapper falls back to the
        // attribute name as the column.
        if(m instanceof BizObjectTableMapper)
            col = ((BizObjectTableMapper)m).getColumnOfAttribute(attr.getName());
        else
            col = attr.getName();
        return col;
    }


    /**
     * A name starting with "*" takes every attribute. Otherwise the name is compiled as a regex,
     * where flag 2 is Pattern.CASE_INSENSITIVE, and must match a whole attribute name. Attributes
     * always come from the main class, and each copy takes the class and usedIn of the original
     * expression.
     */
    private List evalueAttributeExpression(JBOAttribute ae)
    {
        ArrayList el = new ArrayList();
        String regx = ae.getName();
        DataElement atts[] = getBizObjectClass().getAttributes();
        if(regx.startsWith("*"))
        {
            for(int j = 0; j < atts.length; j++)
            {
                JBOAttribute ja = Parser.createJBOAttribute(atts[j].getName());
                ja.setJboClass(ae.getJboClass());
                ja.setUsedIn(ae.getUsedIn());
                el.add(ja);
            }

        } else
        {
            // For example, "cust.*" matches both CustName and CUSTID, but not MyCust.
            Pattern pa = Pattern.compile(regx, 2);
            for(int j = 0; j < atts.length; j++)
                if(pa.matcher(atts[j].getName()).matches())
                {
                    JBOAttribute ja = Parser.createJBOAttribute(atts[j].getName());
                    ja.setJboClass(ae.getJboClass());
                    ja.setUsedIn(ae.getUsedIn());
                    el.add(ja);
                }

        }
        return el;
    }
    private BizObjectManager getBizObjectManager()
    {
        return this.bom;
    }
    
    private BizObjectClass getBizObjectClass()
    {
        return this.bom.getManagedClass();
    }
	public String getMainJbo() {
		return mainJbo;
	}
	public void setMainJbo(String mainJbo) {
		this.mainJbo = mainJbo;
	}
	public String getJboSql() {
		return jboSql;
	}
	public void setJboSql(String jboSql) {
		this.jboSql = jboSql;
	}
}
