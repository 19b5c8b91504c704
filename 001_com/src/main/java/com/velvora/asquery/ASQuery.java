/*
 * Collects column metadata for a main business object class and for the related classes that
 * `JBORelatedObjCache` lists for it, and renders HTML filter panels from that metadata. The
 * constructor fills three vectors (all, filterable and visible columns) through `addColumnList`,
 * and `removeColumnList` prunes them. Each column is a 12-element String row: alias, class label,
 * class name, attribute name, attribute alias, label, type, aliased name, full name, code table,
 * actual name, class path. The `getConditionHtml` overloads lay out one panel per class. Each
 * field's operator select comes from `getCondition` and its inputs come from
 * `getColumnConditionString`. The lookup methods search `allColumnsList` by name.
 */
package com.velvora.asquery;

import com.velvora.are.jbo.AttributeUIHints;
import com.velvora.are.jbo.BizObjectClass;
import com.velvora.are.jbo.JBOException;
import com.velvora.are.jbo.JBOFactory;
import com.velvora.are.lang.DataElement;
import com.velvora.are.lang.StringX;
import com.velvora.are.util.StringFunction;
import com.velvora.awe.dw.ui.control.Support;
import com.velvora.awe.util.RandomTools;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

public class ASQuery implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * Main class path; `addColumnList` and `getConditionHtml` compare against it to decide when
	 * the fixed alias "O" applies.
	 */
	public String queryClass;
    /**
     * Related classes of `queryClass`, taken from the cache map; the constructor replaces a
     * missing entry with an empty list so that later loops over it need no null check.
     */
    private List<ClassRelation> relatedClassList = null;
    /**
     * 列信息数据
     */
    private Vector allColumnsList = new Vector();
    /**
     * 查询条件下拉框信息数据
     */
    private Vector filterColumnsList = new Vector();
    /**
     * 列表显示列信息数据
     */
    private Vector visibleColumnsList = new Vector();
    
    /**
     * 构造函数
     * @param queryClass
     * @throws Exception 
     */
    public ASQuery(String queryClass) throws Exception{
        // Must be assigned before any `addColumnList` call, since that method compares `jboClass`
        // with `queryClass` when no alias is given.
        this.queryClass = queryClass;
        addColumnList(queryClass, "O");
        // A null alias on a relation falls back to the class name inside `addColumnList`.
        relatedClassList = (List)JBORelatedObjCache.getInstance().getCacheMap().get(queryClass);
        if(relatedClassList == null){
        	relatedClassList = new ArrayList(); 
        }
        for (ClassRelation cr : relatedClassList) {
            addColumnList(cr.getAbsoluteName(),cr.getAlias());
        }
    }
    /**
     * Renders only the main class panel; related class panels need their own `getConditionHtml`
     * call.
     */
    public String getConditionString() throws Exception{
        StringBuffer sb = new StringBuffer();
        sb.append(getConditionHtml(queryClass));
        return sb.toString();
    }
    /**
     * 根据jboClass的属性定义添加列定义
     * @param jboClass
     * @param jboClassAlias 字段别名前缀
     * @throws JBOException
     */
    public void addColumnList(String jboClass,String jboClassAlias) throws JBOException{
        // Alias rule when none is passed: the main class gets "O" and any other class gets its own
        // name, so fields read like O.NAME or CUSTOMER.NAME.
        BizObjectClass bizObjectClass = JBOFactory.getBizObjectClass(jboClass); 
        if (jboClassAlias==null){
            jboClassAlias = jboClass.equals(queryClass) ? "O" : bizObjectClass.getName();
        }
        String relaObjCaption = bizObjectClass.getLabel();
        String relaObjName = bizObjectClass.getName();
        int attrIndex=0;
        for(;attrIndex<bizObjectClass.getAttributes().length;attrIndex++){
            DataElement de = bizObjectClass.getAttributes()[attrIndex];
            String attrName=de.getName();//字段名
            String attrAlias="";
            String attrLabel=de.getLabel();//字段描述
            String attrType="String";
            // INT, LONG and DOUBLE map to Number and DATE to Date, and everything else is String.
            // The same codes drive getCondition and getColumnConditionString.
            if(de.getType()==DataElement.INT || de.getType()==DataElement.LONG || de.getType()==DataElement.DOUBLE ) // 数字
                attrType="Number";
            else if(de.getType()==DataElement.DATE) // 日期
                attrType="Date";
            
            String attrCode="";
            // A code table is recorded only when the value character is 1 and the table name is
            // non-empty; any other attribute keeps an empty code (row index 9).
            AttributeUIHints hint=bizObjectClass.getAttributeUIHint(de.getName());
            String hCodeTable=hint.getCodeTable();
            if (hint.getValueCharater()==1 && !StringX.isEmpty(hCodeTable)){ //枚举、字典字段
                attrCode=hCodeTable;
            }
            // A missing ActualName hint becomes "" rather than null, so row index 10 is never
            // null.
            String actualName=hint.getCustomerHint("ActualName")==null?"":hint.getCustomerHint("ActualName");//获取实际字段
            // 覆盖字段 ：ActualName(翻译时传入真实字段)、filterType(month,date;翻译成日期查询)、singleType(单日期)
            String fullName = jboClassAlias +"."+attrName;
            // With `attrAlias` fixed to "" above, this takes the else branch, so `aliasedName`
            // equals `fullName` (for example O.AMOUNT).
            String aliasedName;
            if(attrAlias.length()>0){
                aliasedName = fullName + " as " + attrAlias;
            }else{ 
                aliasedName = fullName;
            }
            // Index order here is what `getColumnDefinition`, `getFieldNames`, `removeColumnList`
            // and the single-field getters read (2 class name, 3 attribute, 5 label, 7 aliased, 8
            // full, 9 code, 10 actual name).
            String[] columnRow={jboClassAlias,relaObjCaption,relaObjName,attrName,attrAlias,attrLabel,attrType,aliasedName,fullName,attrCode,actualName,jboClass};
            // Duplicates are judged by content through `containsRow`, so adding the same class
            // with the same alias twice leaves every list unchanged. The same array instance goes
            // into each list it qualifies for.
            if(!containsRow(allColumnsList, columnRow)) allColumnsList.addElement(columnRow);
            // Only attributes marked filter-suitable reach the filter list.
            if(hint.isFilterSuitable() && !containsRow(filterColumnsList, columnRow)){
                filterColumnsList.addElement(columnRow);
            }
            // Visibility is opt-out: only a "visible" hint exactly equal to "false" keeps the row
            // out.
            if ((!"false".equals(hint.getCustomerHint("visible"))) && !containsRow(visibleColumnsList, columnRow))
                visibleColumnsList.addElement(columnRow);
        }
    }
    /**
     * Linear scan using element-wise `Arrays.equals`, because `Vector.contains` would compare
     * array identity and never match a freshly built row.
     */
    private static boolean containsRow(Vector list, String[] row){
        for (int i = 0; i < list.size(); i++) {
            if (Arrays.equals((String[])list.get(i), row)) return true;
        }
        return false;
    }
    /**
     * 根据jboClass的属性定义删除关联表列信息
     * @param jboClass
     * @throws JBOException
     */
    public void removeColumnList(String jboClass) throws JBOException{
        // Matching goes by class name only, so columns of that class are removed under every alias
        // they were added with.
        BizObjectClass bizObjectClass = JBOFactory.getBizObjectClass(jboClass); 
        String relaObjName = bizObjectClass.getName();
        String[] array=null;
        // Matches are gathered first and removed afterwards, so the index loop over
        // `allColumnsList` never runs while that vector shrinks.
        List<String[]> delList = new ArrayList();
        int size = allColumnsList.size();
        for(int i=0;i<size;i++){
            // Matches on class name (index 2), so every column of that class goes regardless of
            // alias. All three column lists are pruned.
            if(((String[])allColumnsList.get(i))[2].equals(relaObjName)){
                array = ((String[])allColumnsList.get(i));
                delList.add(array);
            }
        }
        for (String[] column : delList) {
            // `Vector.remove(Object)` matches arrays by identity; this works because
            // `addColumnList` stores the same row instance in each list.
            allColumnsList.remove(column);
            filterColumnsList.remove(column);
            visibleColumnsList.remove(column);
        }
    }
    /*
     * 获取当前查询class的条件信息
     * @param jboClass 查询对应的主要bizClass，默认主对象为: queryClass
     */
    public String getConditionHtml(String jboClass) throws Exception{
        return getConditionHtml(jboClass, null);
    }
    /**
     * 获取当前查询class的条件信息
     * @param jboClass 查询对应的主要bizClass，默认主对象为: queryClass
     * @param filterCols 追加filterColumns
     * @return
     * @throws Exception
     */
    public String getConditionHtml(String jboClass, String filterCols) throws Exception{
        return getConditionHtml(jboClass, filterCols, null);
    }
    /**
     * 获取当前查询class的条件信息
     * @param jboClass 查询对应的主要bizClass，默认主对象为: queryClass
     * @param filterCols 追加filterColumns
     * @param style 非空时隐藏查询条件
     * @return
     * @throws Exception
     */
    public String getConditionHtml(String jboClass, String filterCols, String style) throws Exception{
    	/**
    	 * 参数：是否隐藏查询条件
    	 */
    	if (StringX.isSpace(style))
    		style = "";
    	else
    		style = "style='display:none;'";
    		
        // Non-blank `style` hides the whole panel row, and blank or null shows it.
        StringBuffer sb = new StringBuffer();
        // Random per-call prefix shared by the toggle span, caption font, header row and content
        // div IDs, so several panels on one page do not clash.
        String conditionClientID = "C"+RandomTools.getTimeString() + RandomTools.getMathRandom();
        // Grid bookkeeping: each row has `iTotalCount` (6) units and `iLeastCount` holds the units
        // still free in the current row, so starting at 0 forces a new row for the first field.
        int iLeastCount = 0;
        int iTotalCount = 6;
        int iDefaultColspan=3;
        int iDefaultColspanForLongType=3;
        String sDefaultAlignment="FREE";
        BizObjectClass bizObjectClass = JBOFactory.getBizObjectClass(jboClass); 
        String caption = bizObjectClass.getLabel();
        int attrIndex=0;
        String relaObjAlias = "";
        // Takes the alias of the first relation whose class matches, and falls back to the class
        // name when that alias is null; this mirrors the alias rule in `addColumnList` so input
        // names line up with column rows.
        for (ClassRelation cr : relatedClassList) {
            if(cr.getAbsoluteName().equals(jboClass)){
                relaObjAlias = cr.getAlias() == null ? bizObjectClass.getName() : cr.getAlias();
                break;
            }
        }
        sb.append("<tr class='ConditonTR' id='" + bizObjectClass.getName() + "' "+style+" bordercolor='#CCCCCC'><td colspan='2'>");
        sb.append("<table border=0 cellPadding=0 cellSpacing=0 style='cursor: pointer;' width='100%'>\r");
        sb.append("<tbody>");
        sb.append("<tr class='ConditionMapTR' id=" + conditionClientID + "Tab valign=middle height='20'>");

        sb.append("<td align=right valign='middle'><span id=" + conditionClientID + "Tab3 onclick=\"showHideContent(event,'" + conditionClientID + "');\" class='ConditionMapSpan'></span></td>" + "\r");
        sb.append("<td align=left width='100%' valign='middle' onclick=\""
				+ "javascript:document.getElementById('"+conditionClientID+"Tab3').click();\"" + ">");
        sb.append("<font color=#000000 id=" + conditionClientID + "Tab2 " + ">&nbsp;" + caption + "</font>" + "\r");
        
        // The main class always uses "O", matching the constructor, and only its panel gets the
        // button that calls `addRelatedClass`.
        if(queryClass.equals(jboClass)){
            relaObjAlias = "O";
            sb.append("&nbsp;&nbsp;<input type='button' class='button_submit' value='修改查询条件' onclick=\"addRelatedClass('"+jboClass+"');AsLink.stopEvent(event);\"/>");
        }
        sb.append("</td>" + "\r");
        sb.append("<td align=right valign='top'><img alt='' border=0 id=" + conditionClientID + "Tab1 width='0' height='0'></td>"	+ "\r");
        sb.append("</tr></tbody></table>");
        sb.append("<div id=" + conditionClientID + "Content class='ConditionDiv'>" + "\r");
        sb.append("<table class='ConditionTable' align='left' cellspacing='1' cellpadding='0' border='1' bordercolor='#F5F5F5'>" + "\r");
        
        for(;attrIndex<bizObjectClass.getAttributes().length;attrIndex++){
            DataElement de = bizObjectClass.getAttributes()[attrIndex];
            // Commas are wrapped around both sides so only whole names match: with filterCols
            // "NAME,AGE" the test string ",NAME,AGE," contains ",AGE," but not ",AG,". A null
            // `filterCols` keeps every attribute.
            if (filterCols!=null && !("," + filterCols + ",").contains("," + de.getName() + ",")){ //传入的指定过滤字段
                continue;
            }
            if(de==null){
                continue;
            }
            AttributeUIHints uihints = bizObjectClass.getAttributeUIHint(de.getName());
            // Only filter-suitable attributes render, the same test that feeds
            // `filterColumnsList`.
            if(uihints.isFilterSuitable()){
                String sMandatorySignal = uihints.isRequired() ? " &nbsp;<font color=red>*</font> ":"";
                String colspan = uihints.getCustomerHint("colspan");
                String position = uihints.getCustomerHint("position");
                byte dataType = de.getType();
                String header = de.getLabel();
                int span = 0;
                // Without a colspan hint every type gets 3 units, because both defaults are 3. A
                // non-numeric hint makes `Integer.valueOf` throw `NumberFormatException`.
                if(StringX.isEmpty(colspan)){
                    if(dataType==DataElement.INT || dataType==DataElement.LONG || dataType==DataElement.DOUBLE || dataType==DataElement.DATE ){
                        span = iDefaultColspanForLongType;
                    }else{
                        span = iDefaultColspan;
                    }
                }else{
                    span = Integer.valueOf(colspan);
                }
                position =StringX.isEmpty(position)?sDefaultAlignment:position;
                // A new row starts for NEWROW, FULLROW, or a span larger than the free units.
                // Example with default span 3: the first field opens a row (0 → 6 → 3), the second
                // fits (3 → 0), and the third opens another row.
                if( position.equalsIgnoreCase("NEWROW") 
                        || position.equalsIgnoreCase("FULLROW") 
                        || span>iLeastCount){
                    // Fills the leftover units of the row being closed: a span-4 field after one
                    // span-3 field emits an empty colspan 3 cell, then restarts at 6.
                    if (iLeastCount>0){
                        sb.append("<td colspan='" + new Integer(iLeastCount).toString() +"'>&nbsp;</td></tr>" + "\r");
                    }
                    iLeastCount = iTotalCount;
                    sb.append("<tr>");
                }
                sb.append("<td colpsan=1 nowrap><span>&nbsp;" + header + sMandatorySignal + "</span></td>");
                sb.append("<td colpsan=1 style='width:90px;'><span>&nbsp;" + getCondition(relaObjAlias+"."+de.getName(), de.getType())+ "</span></td>");
                if(position.equalsIgnoreCase("FULLROW")){
                    // FULLROW fills the rest of the row with colspan 6*2-2 = 10, and zeroing the
                    // free units forces the next field onto a new row.
                    sb.append("<td colspan='"+new Integer(iTotalCount*2-2).toString()+"' nowrap>");
                    iLeastCount = 0;
                }else{
                    // Label and operator cells come first, so the input cell takes span-1 columns
                    // and the free count drops by the full span.
                    sb.append("<td colspan='"+(new Integer(span-1).toString())+"' nowrap>");
                    iLeastCount = iLeastCount - span;
                }
                sb.append(getColumnConditionString(de,uihints,relaObjAlias));
                sb.append("</td>");
            }
        }
        sb.append("</table></div></td></tr>");
        return sb.toString();
    }
    
    /**
     * Input names carry "alias.column;Type;Where;operator" separated by semicolons, while IDs are
     * plain "alias.column". Types other than string, number and date produce an empty string.
     */
    private String getColumnConditionString(DataElement de,AttributeUIHints uihints,String relaObjAlias) throws Exception{
        byte dataType = de.getType();
        String colName = de.getName();
        String header = de.getLabel();
        StringBuffer sb = new StringBuffer();
        String usage = "Where";
        String inputID = relaObjAlias+"."+colName;
        String inputName = relaObjAlias+"."+colName;
        // The required marker is written into the tag as a `required` attribute followed by a
        // `msg` text built from the label.
        String isRequired = uihints.isRequired()?"required msg=" + header + "不能为空！":"";
        if(dataType==DataElement.STRING){ 
            // Plain text with a like operator is used unless the attribute has value character 1
            // and a code table, the same test `addColumnList` uses for row index 9.
            if (uihints.getValueCharater()!=1 || StringX.isEmpty(uihints.getCodeTable())){
                inputName=inputName+";String;"+usage+";like";
                sb.append("<input class='platinputbox' type='text' id='" + inputID + "' name='" + inputName + "' "+isRequired+"> ");
            }
            else
            {
                if("checkbox".equalsIgnoreCase(uihints.getCustomerHint("inputType"))){
                    String[] sCodeArray = null;
                    // The code table value is split by `StringX.parseArray` into a source kind
                    // (index 0) and a source name (index 1). "datasource" reads codes as JBO,
                    // "CodeTable" as CodeTable, and any other kind as Code.
                    String[] sCodeTableArray = StringX.parseArray(uihints.getCodeTable());
                    String codeTableType = sCodeTableArray[0];
                    String codeTableSource = sCodeTableArray[1];
                    if("datasource".equalsIgnoreCase(codeTableType)){
                        sCodeArray = Support.getCodes(codeTableSource,"JBO");
                    }else if("CodeTable".equalsIgnoreCase(codeTableType)){
                        sCodeArray = Support.getCodes(codeTableSource,"CodeTable");             
                    }else{
                        sCodeArray = Support.getCodes(codeTableSource,"Code");              
                    }
                    // Codes come as value/label pairs; `i+1<length` drops a trailing unpaired
                    // element. Each click joins all checked values with "@" into the hidden input
                    // whose id is `inputID`.
                    for (int i=0;i+1<sCodeArray.length; i+=2){
                        sb.append("<label style='cursor:pointer;' for='NOTCONDITION_"+inputName+"_"+i+"' nowrap>");
                        sb.append("<input type='checkbox' style='height: 13px;margin: 3px 3px 3px 4px;' ");
                        sb.append("id='NOTCONDITION_"+inputID+"_"+i+"' name='NOTCONDITION_"+relaObjAlias+"_"+colName+"' value='" + sCodeArray[i] + "' " );
                        sb.append("onclick='var checkedbox = [];$(\"input:checkbox[name=NOTCONDITION_"+relaObjAlias+"_"+colName + "]:checked\").each(function(){checkedbox.push($(this).val());});$(\"#"+inputID+"\").val(checkedbox.join(\"@\")); ' >");
                        sb.append( sCodeArray[i+1] + "</label>");
                    }
                    
                }else{
                    // The visible controls carry the NOTCONDITION_ prefix, while the hidden input
                    // below carries the encoded name and the selected value.
                    sb.append("<input class='platinputbox' type='text' readonly=true style='cursor: pointer;' " + "id='NOTCONDITION_"+inputName+"' name='NOTCONDITION_"+inputName+"'");
                    sb.append(" onclick=\"javascript:ShowSelect('"+ inputName +"','"+ colName +"')\" "+isRequired+">");
                }
                sb.append("<input type='hidden' id='"+inputID+"' name='"+inputName+"' value=''>");
            }
        }else if(dataType==DataElement.INT || dataType==DataElement.LONG || dataType==DataElement.DOUBLE){
            // Numbers render as an inclusive range: the start input maps to >= and the end input
            // to <=. The end part sits in a span whose id turns dots into underscores, for example
            // O_AMOUNT_span.
            String rangeStartID = inputID+"-Start";
            String rangeEndID = inputID+"-End";
            String rangeStartName = inputName+";Number;"+usage+";>=";
            String rangeEndName = inputName+";Number;"+usage+";<=";
            sb.append("<input class='platinputbox' type='text' id='"+ rangeStartID + "' name='" + rangeStartName + "' "+isRequired+"> <span id='"+inputID.replace(".", "_")+"_span' >至 ");
            sb.append("<input class='platinputbox' type='text' id='" + rangeEndID + "' name='" + rangeEndName + "' "+isRequired+"> </span>");
            
        }else if(dataType==DataElement.DATE ){
            String rangeStartID = inputID+"-Start";
            String rangeEndID = inputID+"-End";
            String rangeStartName = inputName+";Date;"+usage+";>=";
            String rangeEndName = inputName+";Date;"+usage+";<=";
            // MONTH opens the calendar with a yyyy/MM pattern. SINGLEDATE shows only the end (<=)
            // input. Otherwise a full date range is shown. In both range forms only the start
            // input carries the required marker.
            if("MONTH".equalsIgnoreCase(uihints.getCustomerHint("filterType"))) {
                sb.append("<input class='platinputbox' type='text' readonly style='cursor: pointer;' "+isRequired+" onclick=\"javascript:AsDialog.OpenCalender(this, 'yyyy/MM');\" id='"+ rangeStartID +"' name='"+ rangeStartName +"'> <span id='"+inputID.replace(".", "_")+"_span' >至 ");
                sb.append("<input class='platinputbox' type='text' readonly style='cursor: pointer;' onclick=\"javascript:AsDialog.OpenCalender(this, 'yyyy/MM');\" id='"+ rangeEndID +"' name='"+ rangeEndName +"'> </span>");
            }else if("SINGLEDATE".equalsIgnoreCase(uihints.getCustomerHint("singleType"))) {
                sb.append("<input class='platinputbox' type='text' readonly style='cursor: pointer;' "+isRequired+" onclick=\"javascript:AsDialog.OpenCalender(this);\" id='"+ rangeEndID +"' name='"+ rangeEndName +"'> ");
            }else {
                sb.append("<input class='platinputbox' type='text' readonly style='cursor: pointer;' "+isRequired+" onclick=\"javascript:AsDialog.OpenCalender(this);\" id='"+ rangeStartID +"' name='"+ rangeStartName +"'> <span id='"+inputID.replace(".", "_")+"_span' >至 ");
                sb.append("<input class='platinputbox' type='text' readonly style='cursor: pointer;' onclick=\"javascript:AsDialog.OpenCalender(this);\" id='"+ rangeEndID +"' name='"+ rangeEndName +"'> </span>");
            }
        }
        
        return sb.toString();
    }
    /**
     * Replaces each %name% with its value, trimming the name first, in array order, so later pairs
     * also see text inserted by earlier ones. For example, "a=%X%" with {{" X ","1"}} gives "a=1".
     */
    public String getStringWithParameterReplaced(String text,String[][] params) throws Exception  {
        for (int i=0; i<params.length; i++){
            text = StringFunction.replace(text,"%"+params[i][0].trim()+"%",params[i][1]);
        }
        return text;
    }
    public String getCodeItemDefinition(String colname) throws Exception {
        // `getColumnDefinition` returns null for an unknown name, so this index access and the two
        // getters below throw `NullPointerException` in that case.
        String[] columnRow = getColumnDefinition(colname);
        String hCodeTable = columnRow[9];
        return hCodeTable;
    }
    public String getColActualName(String colname) throws Exception {
        String[] columnRow = getColumnDefinition(colname);
        return columnRow[10];
    }
    public String getColDisplayLabel(String colname) throws Exception{
        String[] columnRow = getColumnDefinition(colname);
        return columnRow[5];
    }
    /**
     * Matches the trimmed name against attribute name, aliased name or full name, and returns the
     * first hit in insertion order. Main class columns are added first, so a bare name shared with
     * a related class resolves to the main class row.
     */
    public String[] getColumnDefinition(String colname) throws Exception{
        Vector vector = this.getAllColumnsList();
        for (int i = 0; i < vector.size(); i++) {
            String[] column = ((String[])vector.get(i));
            if(column[3].trim().equals(colname.trim()) || column[7].trim().equals(colname.trim()) || column[8].trim().equals(colname.trim())){
                String[] columnRow=column;
                return columnRow;
            }
        }
        return null;
    }
    /**
     * This getter and the two below return the live vectors, so callers that modify them change
     * this object's state.
     */
    public Vector getAllColumnsList() throws Exception{
        return allColumnsList;
    }
    public Vector getFilterColumnsList() throws Exception{
        return filterColumnsList;
    }
    public Vector getVisibleColumnsList() throws Exception{
        return visibleColumnsList;
    }
    /**
     * The select id and name are the field id plus "_options", and each choice calls
     * `showHideFilter` with its value.
     */
    private String getCondition(String id,byte dataType){
        StringBuffer sb = new StringBuffer();
        sb.append("<select id='"+id+"_options' name='"+id+"_options' style='width:80px;' onChange='showHideFilter(this.value,this.id)'>");
        if(dataType==DataElement.STRING){
            sb.append("<option value='EqualsString'>等于</option>");
            // Field ids always carry an alias prefix, so a name containing CR_BRANCHNO is found
            // past position 0. For example, "O.INPUTORGID" ends with ORGID and gets only the
            // subordinate-organization form of BeginsWith.
            if( "ORGID".equals(id.toUpperCase()) || id.toUpperCase().endsWith("ORGID") || id.toUpperCase().indexOf("CR_BRANCHNO")>0){
                sb.append("<option value='BeginsWith'>包含下属机构</option>");
            }else{
                sb.append("<option value='BeginsWith'>以...开始</option>");
                sb.append("<option value='Contains'>包含</option>");
            }
        }else if(dataType==DataElement.INT || dataType==DataElement.LONG || dataType==DataElement.DOUBLE ){
            sb.append("<option value='BetweenString'>在...之间</option>");
            sb.append("<option value='EqualsString'>等于</option>");
        }else if(dataType==DataElement.DATE ){
            sb.append("<option value='BetweenString'>在...之间</option>");
            sb.append("<option value='EqualsString'>等于</option>");
        }
        sb.append("</select>");
        return sb.toString();
    }
    /**
     * 获取由实际成员名称组合的字符串
     * @param fieldList 逗号分割的字段列表
     * @return 由 序号、对象标题- 字段描述 组成的字符串
     * @throws Exception
     */
    public String getFieldNames(String fieldList) throws Exception{
        StringBuffer sb = new StringBuffer();
        // The comma is escaped for `split`; empty trailing fields are dropped, and a null list
        // throws `NullPointerException`.
        String[] fieldArray = fieldList.split("\\,");
        for(int i=0;i<fieldArray.length;i++){
            String field = fieldArray[i];
            for(int j=0;j<allColumnsList.size();j++){
                String[] columnRow=(String[])allColumnsList.get(j);
                if(columnRow[8].trim().equals(field.trim())){
                    sb.append("<span>"+ (i+1) + "、" + columnRow[1] + "- " + columnRow[5] + "</span>");
                    break;
                }
            }
        }
        
        return sb.toString();
    }
    
    
}
