/*
 * Turns a list of MData column descriptors and a template into HTML input controls for a form
 * body. For each column, getInputHtml reads the descriptor's fields by name through
 * MDataBuilder.getColumnsIndex2, resolves the edit status and fills in a default value. It then
 * calls parseHtmlStyle and doEvents, which rewrite the shared htmlStyle and script fields, and
 * getInput reads those fields to build a BasicInput whose genCode gives the markup. getColDepand
 * groups dependent columns (colspan "-1") under the main column before them, and appendBody
 * renders a group's dependents into the template in place of a tag. Because the style and script
 * fields are reset and rewritten for each column, calls for different columns must not interleave
 * on one instance.
 */
package com.velvora.awe.dw.ui.page.body;

import com.velvora.awe.dw.ASDataObject;
import com.velvora.awe.dw.ASHtmlEvent;
import com.velvora.awe.dw.ui.control.BasicInput;
import com.velvora.awe.dw.ui.control.ParentSelect;
import com.velvora.awe.dw.ui.control.Select;
import com.velvora.awe.dw.ui.datamodel.MData;
import com.velvora.awe.dw.ui.datamodel.MDataBuilder;
import com.velvora.awe.dw.ui.util.Const;
import com.velvora.awe.dw.ui.util.PublicFuns;
import com.velvora.awe.dw.ui.util.StringMatch;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.regex.Matcher;

public abstract class GenBodyData
{
    /**
     * 数据对象模型数组
     */
    protected ArrayList datas;
    
    /**
     * 模板
     */
    protected String modehtml;
    
    /**
     * Supplies isNeedFillDefaultValue to getInputHtml and the per-column event list to doEvents;
     * only the constructor that takes an ASDataObject sets it.
     */
    protected ASDataObject asObj;
    
    /**
     * 全局编辑状态
     * -10 由数据集判断
     * 1 肯定可编辑
     * 2 收回
     * 3 收回并锁定
     * 4 隐藏
     */
    protected int editstatus = -10;
    
    /**
     * 默认输入框的长度
     */
    public static String defaultInputWidth = Const.getDefaultInputWidth();
    
    /**
     * 输入框的style参数
     */
    protected String htmlStyle = "";
    
    /**
     * onChange处理脚本
     */
    protected String onChangeScript = "";
    
    /**
     * onKeyPress处理脚本
     */
    protected String onKeyPressScript = "";
    
    /**
     * onClick处理脚本
     */
    protected String onClickScript = "";
    
    /**
     * 其它处理脚本
     */
    protected String elseScript = "";
    
    /**
     * @return the status
     */
    public int getEditstatus() {
        return editstatus;
    }

    /**
     * @param editstatus the status to set
     */
    public void setEditstatus(int editstatus) {
        // A value of -10 lets each column's colreadonly decide its status inside getInputHtml; any
        // other value applies to every column.
        this.editstatus = editstatus;
    }

    /**
     * The dono argument is not stored, and asObj stays unset with this constructor.
     */
    protected GenBodyData(String dono, ArrayList datas, String modehtml)
    {
        this.datas = datas;
        this.modehtml = modehtml;
    }

    public GenBodyData(ASDataObject obj, ArrayList datas,
            String modehtml) {
        super();
        this.datas = datas;
        this.asObj = obj;
        this.modehtml = modehtml;
    }

    /**
     * 根据colname获取mdata的index
     * @param sColName colname 
     * @return index 初始为0
     */
    protected int getIndexByColName(String sColName)
    {
        // Linear scan that returns the position of the first descriptor whose colname equals
        // sColName, or -1 when none matches; every scanned descriptor must carry a non-null
        // colname.
        for(int i=0;i<datas.size();i++)
        {
            MData mdata = (MData) datas.get(i);
            // The column position depends only on the name, so it is the same on every pass.
            int iColName = MDataBuilder.getColumnsIndex2("colname");
            if(mdata.getField(iColName).getValue().equals(sColName))
                return i;
        }
        return -1;
    }

    /**
     * 获取字段的级联关系表
     *      所有依赖字段的属性跟主属性一样,包括依赖字段的排列顺序
     * @return key="主字段colname" value ArrayList主与依赖对象集合的数据 {主,依赖1,依赖2...}
     *                 ArrayList-MData <主字段MData>,<依赖字段1MData>,<依赖字段2MData>...
     */
    protected Hashtable<String, ArrayList<MData>> getColDepand()
    {
        // Hashtable keeps no order, so callers look groups up by the main colname instead of
        // iterating over them.
        Hashtable<String, ArrayList<MData>> htDepend = new Hashtable<String, ArrayList<MData>>();
        
        // Holds the most recent main column, so each dependent that follows joins that column's
        // group.
        String sLastColName = "";//上一个colname
        
        for(int i=0;i<datas.size();i++)
        {
            MData mdata = (MData) datas.get(i);
            int iColName = MDataBuilder.getColumnsIndex2("colname");
            String sColName = mdata.getField(iColName).getValue();
            
            int iColspan = MDataBuilder.getColumnsIndex2("colspan");
            String sColspan = mdata.getField(iColspan).getValue();//"-1"为依赖,其余为主
            
            // Example: colspan values 2, -1, -1, 1 on columns A, B, C, D give A mapped to [A,B,C]
            // and D to [D]. The list must start with a main column, because a leading "-1" finds
            // no group under the empty key.
            if("-1".equals(sColspan))
            {//为依赖类属性
                ArrayList<MData> al = htDepend.get(sLastColName);
                al.add((MData) datas.get(i));
            }else
            {//主属性
                ArrayList<MData> al = new ArrayList<MData>();
                al.add((MData) datas.get(i));
                // A repeated main colname replaces the earlier group, and the dependents after it
                // join the new group.
                htDepend.put(sColName, al);
                sLastColName = sColName;
            }
        }
        return htDepend;
    }

    /**
     * 将字段组生成 html 代码
     * @param values 是否需要将value塞入html
     * @param sBody 模板内容
     * @return htmlbody 
     */
    public abstract String getGroupBody(Hashtable values,String sBody)throws Exception;
    
    /**
     * 获取多选列的对齐方式
     * @param iColAlign sColAlign对应的列索引
     * @param i mdata索引
     * @return css style text-align:[css]
     */
    private String getAlign(int iColAlign,int i)
    {
        // Maps colalign 1, 2 and 3 to left, center and right. An empty or null value gives no
        // style, and a larger number is clamped to right, e.g. "5" becomes index 3. A non-numeric
        // value makes parseInt throw NumberFormatException.
        String[] css = {"","text-align:left;","text-align:center;","text-align:right;"};
        String sColAlign = ((MData) datas.get(i)).getField(iColAlign).getValue();
        if(sColAlign!=null&&!sColAlign.equals("")){
            // The parameter is reused to hold the parsed alignment code once the field has been
            // read.
            iColAlign = Integer.parseInt(sColAlign);
        }else{
            iColAlign = 0;
        }
        if(iColAlign>=css.length)iColAlign=css.length-1;
        return css[iColAlign];
    }
    
    /**
     * Same mapping as the position-based overload, but it reads the descriptor passed in directly.
     */
    private String getAlign(int iColAlign,MData mdata)
    {
        String[] css = {"","text-align:left;","text-align:center;","text-align:right;"};
        String sColAlign = mdata.getField(iColAlign).getValue();
        if(sColAlign!=null&&!sColAlign.equals("")){
            iColAlign = Integer.parseInt(sColAlign);
        }else{
            iColAlign = 0;
        }
        if(iColAlign>=css.length)iColAlign=css.length-1;
        return css[iColAlign];
    }
    
    /**
     * @param value 输入框默认值,未编辑状态时省略
     * @param i the i'st序号从0开始
     * @return the inputHtml
     */
    protected String getInputHtml(int i,String value)throws Exception
    {
        // Follows the same steps as getInputHtml(MData,String), but takes the descriptor from
        // datas by position i, counting from 0.
        int iColname = MDataBuilder.getColumnsIndex2("colname");
        int iColeditstyle = MDataBuilder.getColumnsIndex2("coleditstyle");
        int iColeditsourcetype = MDataBuilder.getColumnsIndex2("coleditsourcetype");
        int iColeditsource = MDataBuilder.getColumnsIndex2("coleditsource");
        int iColhtmlstyle = MDataBuilder.getColumnsIndex2("colhtmlstyle");
        int iColReadOnly = MDataBuilder.getColumnsIndex2("colreadonly");
        
        int editStatus2 = this.editstatus;
        // When the global status is -10, colreadonly decides per column: a value n becomes status
        // n+1, e.g. "0" gives 1 (editable) and "1" gives 2. An empty colreadonly keeps -10, which
        // is passed to the control unchanged.
        if(editStatus2==-10&&!"".equals(((MData) datas.get(i)).getField(iColReadOnly).getValue()))
        {
            editStatus2 = Integer.parseInt(((MData) datas.get(i)).getField(iColReadOnly).getValue())+1;    
        }
        
        int iDefaultValue = MDataBuilder.getColumnsIndex2("coldefaultvalue");
        int iColAlign = MDataBuilder.getColumnsIndex2("colalign");
        // A null value is normalised first, so the default-fill check below can call equals.
        if(value==null)value="";
        String sDefaultValue = ((MData) datas.get(i)).getField(iDefaultValue).getValue();
        // The default replaces the value only when the data object asks for filling and no value
        // was supplied.
        if(asObj.isNeedFillDefaultValue()&&value.equals(""))
            value = sDefaultValue;
        if(sDefaultValue==null)sDefaultValue="";
        // htmlStyle is shared state: it is overwritten here, then rewritten by parseHtmlStyle
        // before getInput receives it.
        htmlStyle = ((MData) datas.get(i)).getField(iColhtmlstyle).getValue().trim();
        try {
            parseHtmlStyle(((MData) datas.get(i)).getField(iColeditstyle).getValue(),
                    ((MData) datas.get(i)).getField(MDataBuilder.getColumnsIndex2("colunit")).getValue()
                    );
        } catch (Exception e) {
            throw e;
        }
        // Clears and refills the four script fields from this column's events; getInput reads
        // them, so this call must come before it.
        doEvents(((MData) datas.get(i)).getField(iColname).getValue());
        
        //获得输入框
        BasicInput input = getInput(((MData) datas.get(i)).getField(iColname).getValue(),
                ((MData) datas.get(i)).getField(iColeditstyle).getValue(),
                ((MData) datas.get(i)).getField(iColeditsourcetype).getValue(),
                ((MData) datas.get(i)).getField(iColeditsource).getValue(),
                htmlStyle,
                editStatus2,
                value,
                "," ,
                ((MData) datas.get(i)).getField(MDataBuilder.getColumnsIndex2("colcheckformat")).getValue(),//判断输入框的格式
                ((MData) datas.get(i)).getField(MDataBuilder.getColumnsIndex2("collimit")).getValue(),//最大录入长度
                getAlign(iColAlign,i)
                );
        
        // For a ParentSelect chain, the script from genValuesScript is appended after the control
        // markup.
        if(input instanceof ParentSelect)
        {
            return input.genCode()+((ParentSelect)input).genValuesScript();
        }else
            return input.genCode();
    }
    
    //获取数据编辑状态
    protected int getTrueStatus(MData mdata)
    {
        // mdata is not read: the result is the global status, with -10 read as 1 (editable),
        // whereas getInputHtml consults colreadonly.
        int editStatus2 = this.editstatus;
        if(editStatus2==-10)return 1;
        return editStatus2;
    }

    protected String filterUnit(String unit,int status){
        // The unit is returned untouched only at status 1. Otherwise every <input ...> tag is
        // removed, matched case-insensitively up to its first '>', e.g. "kg<input type=checkbox>"
        // becomes "kg".
        if(status==1)
            return unit;
        return unit.replaceAll("<[iI][nN][pP][uU][tT][\\w\\W]+?>","");
    }
    
    /**
     * appendBody uses this overload for dependent columns, which it holds as MData objects rather
     * than positions.
     */
    protected String getInputHtml(MData mdata,String value)throws Exception
    {
        int iColname = MDataBuilder.getColumnsIndex2("colname");
        int iColeditstyle = MDataBuilder.getColumnsIndex2("coleditstyle");
        int iColeditsourcetype = MDataBuilder.getColumnsIndex2("coleditsourcetype");
        int iColeditsource = MDataBuilder.getColumnsIndex2("coleditsource");
        int iColhtmlstyle = MDataBuilder.getColumnsIndex2("colhtmlstyle");
        int iColReadOnly = MDataBuilder.getColumnsIndex2("colreadonly");
        
        int editStatus2 = this.editstatus;
        if(editStatus2==-10&&!"".equals(mdata.getField(iColReadOnly).getValue()))
        {
            editStatus2 = Integer.parseInt(mdata.getField(iColReadOnly).getValue())+1;    
        }
        
        int iDefaultValue = MDataBuilder.getColumnsIndex2("coldefaultvalue");
        int iColAlign = MDataBuilder.getColumnsIndex2("colalign");
        if(value==null)value="";
        String sDefaultValue = mdata.getField(iDefaultValue).getValue();
        if(asObj.isNeedFillDefaultValue()&&value.equals(""))
            value = sDefaultValue;
        if(sDefaultValue==null)sDefaultValue="";
        htmlStyle = mdata.getField(iColhtmlstyle).getValue().trim();
        try {
            parseHtmlStyle(mdata.getField(iColeditstyle).getValue(),
                    mdata.getField(MDataBuilder.getColumnsIndex2("colunit")).getValue()
                    );
        } catch (Exception e) {
            throw e;
        }
        doEvents(mdata.getField(iColname).getValue());
        
        //获得输入框
        BasicInput input = getInput(mdata.getField(iColname).getValue(),
                mdata.getField(iColeditstyle).getValue(),
                mdata.getField(iColeditsourcetype).getValue(),
                mdata.getField(iColeditsource).getValue(),
                htmlStyle,
                editStatus2,
                value,
                "," ,
                mdata.getField(MDataBuilder.getColumnsIndex2("colcheckformat")).getValue(),//判断输入框的格式
                mdata.getField(MDataBuilder.getColumnsIndex2("collimit")).getValue(),//最大录入长度
                getAlign(iColAlign,mdata)
                );
        
        if(input instanceof ParentSelect)
        {
            return input.genCode()+((ParentSelect)input).genValuesScript();
        }else
            return input.genCode();
    }

    
    /**
     * 获取字段html代码
     * @param htDepend
     * @param sBody 最终body
     * @param tagName 标记名
     * @param values 初始化值值
     * @param iColIndex 索引
     * @param iRequired 必填的索引
     * @param iColheader 列名索引
     * @param iUnit 单位索引
     * @param iTips 提示索引
     * 
     * @return 最终body的html代码
     */
    protected String appendBody(Hashtable<String, ArrayList<MData>> htDepend,String sColName,String sBody,String tagName,Hashtable values,
            int iColIndex,
            int iRequired,int iColheader,int iUnit,int iTips)throws Exception
    {
        // When sColName has no group, the tag is still removed, so no placeholder is left in the
        // body.
        if(htDepend.containsKey(sColName))//循环是否有字段级依赖关系
        {
            ArrayList<MData> l2alDepand = htDepend.get(sColName);
            StringBuffer sbGroupNodes = new StringBuffer();
            
            // Entry 0 is the main column itself and is not rendered here; only entries from 1 on
            // are emitted, so a group holding just its main column yields an empty replacement.
            if(l2alDepand.size()>1)
            {
                for(int ii=1;ii<l2alDepand.size();ii++)//先插入依赖字段
                {
                    MData mdatag = l2alDepand.get(ii);
                  
                    //判断指定列是否必填
                    boolean bRequired = "1".equals(mdatag.getField(iRequired).getValue());
                    String sColheader = mdatag.getField(iColheader).getValue();
                    // A header whose colvisible is not "1" is greyed, and one whose isinuse is not
                    // "1" is struck through; both wrappers can stack on the same header.
                    if(!"1".equals(mdatag.getField(MDataBuilder.getColumnsIndex2("colvisible")).getValue()))
                    {
                        sColheader = "<font color=\"#CCCCCC\">"+sColheader+"</font>";
                    }
                    
                    if(!"1".equals(mdatag.getField(MDataBuilder.getColumnsIndex2("isinuse")).getValue()))
                    {
                        sColheader = "<font style=\"text-decoration:line-through\">"+sColheader+"</font>";
                    }
                                                            
                    //列名
                    sbGroupNodes.append("<span id=\"div_"+mdatag.getField(MDataBuilder.getColumnsIndex2("colindex")).getValue()+"\">");
                    // The Title, Unit and Tips spans share the colindex suffix with the outer div
                    // span, which gives each column's parts predictable ids.
                    sbGroupNodes.append("<span id=\"Title_"+mdatag.getField(MDataBuilder.getColumnsIndex2("colindex")).getValue()+"\">"+
                                sColheader+"</span>");
                    //是否必填的标记
                    if(bRequired)
                        sbGroupNodes.append(" <SPAN style=\"COLOR: #ff0000\"><DELETED>*</DELETED></SPAN>");
                    
                    sbGroupNodes.append("</span>");
                    String sInputHtml = "";
                    
                    // Without a values table every dependent is rendered with an empty value, so
                    // only a configured default can appear.
                    if(values!=null)
                    {
                        int iColname = MDataBuilder.getColumnsIndex2("colname");
                        String sMyColName = mdatag.getField(iColname).getValue();
                        // Values are keyed by colname, and a missing key yields an empty string.
                        String sCOlValue = values.get(sMyColName)==null?"":values.get(sMyColName).toString();
                        sInputHtml = getInputHtml(mdatag,sCOlValue);    
                    }else
                    {
                        sInputHtml = getInputHtml(mdatag,"");
                    }
                    
                    
                    sbGroupNodes.append(sInputHtml);
                    // Units are filtered by the global status, so at 1 or -10 any <input> inside
                    // the unit text stays.
                    int iStatus = getTrueStatus(mdatag);
                    sbGroupNodes.append("<span id=\"Unit_"+mdatag.getField(MDataBuilder.getColumnsIndex2("colindex")).getValue()+"\">"+filterUnit(mdatag.getField(iUnit).getValue(),iStatus)+"</span>");
                    sbGroupNodes.append("<span id=\"Tips_"+mdatag.getField(MDataBuilder.getColumnsIndex2("colindex")).getValue()+"\""+" class=\"info_input_tips\">"+mdatag.getField(iTips).getValue()+"</span>");
                }
            }
            // tagName is used as a regular expression and every match is replaced;
            // quoteReplacement keeps '$' and '\' in the generated HTML literal.
            sBody = sBody.replaceAll(tagName, Matcher.quoteReplacement(sbGroupNodes.toString()));//设置字段组的html代码
        }else
        {
            sBody = sBody.replaceAll(tagName,"");//去掉首段组的标签
        }
        return sBody;
    }
    
    /**
     * 设置事件串
     * @param colName
     */
    private void doEvents(String colName)
    {
        // Clearing first keeps the previous column's scripts from leaking into this one.
        elseScript   = "";
        onChangeScript  = "";
        onKeyPressScript = "";
        onClickScript    = "";
        ArrayList eventlist = asObj.getHtmlEvents(colName);
        if(eventlist==null)return;
        for(int i=0;i<eventlist.size();i++)
        {
            ASHtmlEvent event = (ASHtmlEvent)eventlist.get(i);

            String sEventName = event.getEventType();
            String sEventParams = event.getEventParams();
            
            // Parameters are wrapped into a call, e.g. function f with params "this,1" gives
            // "f(this,1)", and null params give "f()".
            if(sEventParams==null)
                sEventParams = "()";
            else
                sEventParams = "("+sEventParams+")";
            // For change, keypress and click, a later event of the same type replaces an earlier
            // one. Any other event name is appended as its own attribute, e.g. onblur with
            // function g gives ' onblur="g()"'.
            if(sEventName.equalsIgnoreCase("onchange")||sEventName.equalsIgnoreCase("change"))
            {
                onChangeScript = event.getEventFunction()+sEventParams;
            }
            else if(sEventName.equalsIgnoreCase("onkeypress")||sEventName.equalsIgnoreCase("keypress"))
            {
                onKeyPressScript = event.getEventFunction()+sEventParams;
            }
            else if(sEventName.equalsIgnoreCase("onclick")||sEventName.equalsIgnoreCase("click"))
            {
                onClickScript = event.getEventFunction()+sEventParams;
            }
            else
            {
                elseScript += " "+sEventName+"=\""+event.getEventFunction()+""+sEventParams+"\"";
            }
        }
    }
    
    /**
     * Reduces colhtmlstyle to the CSS inside a style attribute, then adds the default width unless
     * a width is already set or the edit style is on the exclusion list.
     */
    private void parseHtmlStyle(String inputtype ,String unit)throws Exception
    {
        String sHtmlStyle = htmlStyle;
        
        String sPatton = "style=(\\{|\")[\\w\\W]+?(\\}|\")";
        // matches needs the whole string to be one style attribute, such as style="color:red" or
        // style={color:red}; anything else, including extra attributes, drops the style entirely.
        if(sHtmlStyle.matches(sPatton))
        {
            htmlStyle = StringMatch.getContent(sHtmlStyle, sPatton);
            // Removes "style=" with its opening quote or brace, which is seven characters, and the
            // closing character, e.g. style="color:red" becomes color:red.
            htmlStyle = htmlStyle.substring(7,htmlStyle.length()-1);
        }else
        {
            htmlStyle = "";
        }
            // The width check ignores case; inputtype is the raw coleditstyle code, compared
            // against the comma-separated exclusion list from Const.
            if(htmlStyle.toLowerCase().indexOf("width:")==-1//非默认的长度
                    &&PublicFuns.strInArr(Const.getDefaultInputWidthExclude().split("\\,"),inputtype)==-1
                    )
            {
                String sWidth = defaultInputWidth;
    
                // A separator is added only when needed, e.g. "color:red" with width 200 becomes
                // "color:red;width:200px", while an empty style becomes ";width:200px".
                if(htmlStyle.endsWith(";"))
                    htmlStyle+="width:"+sWidth+"px";    
                else
                    htmlStyle+=";width:"+sWidth+"px";
            }
    }

    /** 生成输入框对象
     * 
     * @param inputname
     * @param coleditstyle
     * @param sourcetype
     * @param source
     * @param style
     * @param coledistatus
     * @param value 字段的值
     * @param split 选择输入框数据分割字符(ParentSelect有效)
     * @param checkFormat 输入框的格式
     * @param collimit 最大录入长度
     * @param colAlign 对齐方式样式
     * @return 
     */
    protected BasicInput getInput(String inputname, String coleditstyle,
            String sourcetype, String source, String style,
            int coledistatus,String value,String split,String checkFormat,String collimit,String colAlign
            )throws Exception{
        // Codes 1, 2 and 3 and an empty string map to Text, Select, Textarea and Text. Any other
        // value is used as a class name in the control package and created by reflection, so it
        // must name a BasicInput subclass with a no-argument constructor. coleditstyle must not be
        // null.
        BasicInput input=null;
        if("1".equals(coleditstyle))
            coleditstyle = "Text";
        else if("2".equals(coleditstyle))
            coleditstyle = "Select"; 
        else if("3".equals(coleditstyle))
            coleditstyle = "Textarea";
        else if(coleditstyle.equals("")){
            coleditstyle = "Text";
        }
        // Builds a chain: a root Select over the first source segment, then one ParentSelect for
        // each later segment, each wrapping the previous one; the last link is returned.
        if (coleditstyle.equals("ParentSelect")){
            if(split==null||split.equals(""))
                split = "\\,";
            // The split string goes through filterRegularExpress before it is used as a regex.
            String[] aValue = value==null?null:value.split(PublicFuns.filterRegularExpress(split));

            BasicInput input2 = new Select();
            input2.setName(inputname);
            input2.setEditStatus(coledistatus);
            input2.setRangeType(sourcetype);
            input2.appendExAttribute(" floatMenu='true'"+input2.getExAttribute());
            // The root's range is the source up to the first '|', or the whole source when it has
            // none.
            input2.setRange(source.substring(0,
                    source.indexOf("|") < 0 ? source.length() : source.indexOf("|") ));
            String[] aSource = source.split("\\|")  ;
            // At least two '|'-separated segments are needed, e.g. "A|B|C" gives a root over A and
            // chained ranges "A|B" and "A|C".
            if(aSource.length<2)
                throw new Exception(inputname+"数据范围定义错误");
            
            if(aValue!=null){
                // A short value list is padded with nulls to the source length so that indexing
                // from the end works, e.g. "x" over "A|B|C" becomes [x, null, null].
                if(aValue.length<aSource.length){
                    String[] aValueOld = aValue;
                    aValue = new String[aSource.length];
                    //将长度不足的进行填充
                    for(int i=0;i<aValue.length;i++){
                        if(i<aValueOld.length)
                            aValue[i] = aValueOld[i];
                    }
                }
                try{
                    // The root takes the last value; if setValue throws, it falls back to an empty
                    // string.
                    input2.setValue(aValue[aValue.length - 1]);
                }catch(Exception e){
                    input2.setValue("");
                }
            }

            BasicInput lastinput = null;
            for (int i = 1; i < aSource.length; i++) {
                BasicInput inputi = null; 
                if (i == 1)
                    inputi = new ParentSelect(input2);
                else
                    inputi = new ParentSelect(lastinput);
                inputi.setRangeType(sourcetype);
                inputi.setRange(aSource[0] + "|" + aSource[i]);
                if(aValue!=null){
                    try{
                        // Link i takes the value i places before the last, so values map to the
                        // chain in reverse: "p,q,r" over "A|B|C" gives root r, first link q,
                        // second link p.
                        inputi.setValue(aValue[aValue.length -i-1]);
                    }catch(Exception e){
                        inputi.setValue("");
                    }
                }
                // Style is applied to each link but not to the root Select.
                inputi.setStyle(style); 
                inputi.setEditStatus(coledistatus);
                lastinput = inputi;
            }
            // This branch does not apply the event scripts, checkFormat, maxlength or alignment
            // that the other branch handles.
            input = lastinput;
        }else
        {
            // checkFormat must not be null. Codes 1, 3 and 4 build the named control with the
            // three event scripts, the same as plain text. Codes 2, 5, 6 and 7 are tested before
            // the general all-digit rule, so they never reach it.
            if (checkFormat.equals("1"))//输入整型,不需要转换成带逗号的样式，由前台进入控制
            {
                input = (BasicInput)Class.forName("com.velvora.awe.dw.ui.control." + coleditstyle)
                        .newInstance();
                if (onChangeScript != null && onChangeScript.trim().length() > 0)
                    input.appendExAttribute("onchange=\""+onChangeScript+"\"");
                if (onKeyPressScript != null && onKeyPressScript.trim().length() > 0)
                    input.appendExAttribute("onkeypress=\""+onKeyPressScript+"\"");
                if (onClickScript != null && onClickScript.trim().length() > 0)
                    input.appendExAttribute("onclick=\""+onClickScript+"\"");
            }
            else if(checkFormat.equals("3"))
            {//小数转整数
                input = (BasicInput)Class.forName("com.velvora.awe.dw.ui.control." + coleditstyle)
                .newInstance();
                if (onChangeScript != null && onChangeScript.trim().length() > 0)
                    input.appendExAttribute("onchange=\""+onChangeScript+"\"");
                if (onKeyPressScript != null && onKeyPressScript.trim().length() > 0)
                    input.appendExAttribute("onkeypress=\""+onKeyPressScript+"\"");
                if (onClickScript != null && onClickScript.trim().length() > 0)
                    input.appendExAttribute("onclick=\""+onClickScript+"\"");
            } 
            else if(checkFormat.equals("4"))
            {//不带逗号的百分比，直接显示 ## 由前台控制
                input = (BasicInput)Class.forName("com.velvora.awe.dw.ui.control." + coleditstyle)
                .newInstance();
                if (onChangeScript != null && onChangeScript.trim().length() > 0)
                    input.appendExAttribute("onchange=\""+onChangeScript+"\"");
                if (onKeyPressScript != null && onKeyPressScript.trim().length() > 0)
                    input.appendExAttribute("onkeypress=\""+onKeyPressScript+"\"");
                if (onClickScript != null && onClickScript.trim().length() > 0)
                    input.appendExAttribute("onclick=\""+onClickScript+"\"");
            } 
            else if (checkFormat.equals("2"))//当checkformat="2" 时，为数字类型，保留两位小数
            {
                // NumberRange keeps its own class; every other edit style becomes KNumber for the
                // numeric formats.
                String sClsName = "KNumber";
                if(coleditstyle.equalsIgnoreCase("NumberRange"))
                    sClsName = "NumberRange";
                input = (BasicInput)Class.forName("com.velvora.awe.dw.ui.control." + sClsName)
                .newInstance();
                input.setSplitSize(2); 
                // Commas are stripped, then the value is reformatted with grouping and two
                // decimals, e.g. "1234567.8" becomes "1,234,567.80". A non-numeric value throws
                // NumberFormatException.
                if(value!=null&&value.length()>0)
                    value = new java.text.DecimalFormat("###,##0.00").format(Double.parseDouble(value.replaceAll(",", "")));     

                input.appendExAttribute(" colcheckformat=\"2\"");
                // Keypress filtering comes from FieldFomartFactory with the column's keypress
                // script passed in. The onchange attribute reformats the value, then runs the
                // column's change script; onClickScript is not attached in the numeric branches.
                input.appendExAttribute(FieldFomartFactory.getNumber("Number", 2, onKeyPressScript));
                input.appendExAttribute(" onchange=\"if(this.value!='')this.value=FormatKNumber(this.value,2);"+onChangeScript+"\"");
                input.appendExAttribute(" onbeforepaste=\"ReplaceNaN(this)\"");//禁止Ctrl+v

                // style is the parameter's copy, so the ime-mode rule and the alignment affect
                // only this control, not htmlStyle.
                style = appendStyle(style,"ime-mode:Disabled;");     //禁用输入法
                    
            }  else if (checkFormat.equals("5"))
            {//当checkformat="5" 时，为金额整数型类型
                String sClsName = "KNumber";
                // Whole-number amount, e.g. "1234567.8" becomes "1,234,568" once the fraction is
                // rounded away.
                if(value!=null&&value.length()>0)
                    value = new java.text.DecimalFormat("###,###").format(Double.parseDouble(value.replaceAll(",", "")));

                if(coleditstyle.equalsIgnoreCase("NumberRange"))
                    sClsName = "NumberRange";
                input = (BasicInput)Class.forName("com.velvora.awe.dw.ui.control." + sClsName)
                .newInstance();

                input.appendExAttribute(" colcheckformat=\"5\"");
                input.appendExAttribute(FieldFomartFactory.getFomart("Integer", onKeyPressScript));
                input.appendExAttribute(" onchange=\"if(this.value!='')this.value=FormatKNumber(this.value,0);"+onChangeScript+"\"");
                input.appendExAttribute(" onbeforepaste=\"ReplaceNaN(this)\"");//禁止Ctrl+v

                style = appendStyle(style,"ime-mode:Disabled;");     //禁用输入法
                
            }else if (checkFormat.equals("6"))
            {//当checkformat="6" 时，为万元整数型类型
                String sClsName = "KNumber";
                // The value is divided by 10000 before formatting, e.g. "123456789" becomes
                // "12,346"; the colcheckformat written below is 5, so the client treats it like
                // code 5.
                if(value!=null&&value.length()>0)
                    value = new java.text.DecimalFormat("###,###").format(Double.parseDouble(value.replaceAll(",", ""))/10000.00d);

                if(coleditstyle.equalsIgnoreCase("NumberRange"))
                    sClsName = "NumberRange";
                input = (BasicInput)Class.forName("com.velvora.awe.dw.ui.control." + sClsName)
                .newInstance();

                input.appendExAttribute(" colcheckformat=\"5\"");
                input.appendExAttribute(FieldFomartFactory.getFomart("Integer", onKeyPressScript));
                input.appendExAttribute(" onchange=\"if(this.value!='')this.value=FormatKNumber(this.value,0);"+onChangeScript+"\"");
                input.appendExAttribute(" onbeforepaste=\"ReplaceNaN(this)\"");//禁止Ctrl+v

                style = appendStyle(style,"ime-mode:Disabled;");     //禁用输入法
                
            }else if (checkFormat.equals("7"))
            {//当checkformat="7" 时，为万元两位小数类型
                String sClsName = "KNumber";

                if(coleditstyle.equalsIgnoreCase("NumberRange"))
                    sClsName = "NumberRange";
                input = (BasicInput)Class.forName("com.velvora.awe.dw.ui.control." + sClsName)
                .newInstance();
                
                input.setSplitSize(2); 
                // The value is divided by 10000 and kept to two decimals, e.g. "123456789" becomes
                // "12,345.68"; the colcheckformat written below is 2.
                if(value!=null&&value.length()>0)
                    value = new java.text.DecimalFormat("###,##0.00").format(Double.parseDouble(value.replaceAll(",", ""))/10000.00d);

                input.appendExAttribute(" colcheckformat=\"2\"");
                input.appendExAttribute(FieldFomartFactory.getNumber("Number", 2, onKeyPressScript));
                input.appendExAttribute(" onchange=\"if(this.value!='')this.value=FormatKNumber(this.value,2);"+onChangeScript+"\"");
                input.appendExAttribute(" onbeforepaste=\"ReplaceNaN(this)\"");//禁止Ctrl+v
                style = appendStyle(style,"ime-mode:Disabled;");     //禁用输入法
                
            }else if(checkFormat.matches("[0-9]+"))//保留n位小数，10为整数,11为一位小数....,以减去10后的值做为保留的小数位数
            {
                String sClsName = "KNumber";
                if(coleditstyle.equalsIgnoreCase("NumberRange"))
                    sClsName = "NumberRange";
                
                // The number of decimal places is the code minus 10, e.g. "12" gives two places
                // and the pattern ###,##0.00, so "1234.5" becomes "1,234.50".
                int iSize = Integer.parseInt(checkFormat)-10;
                String sDots = "";
                for(int i=0;i<iSize;i++)
                    sDots+="0";
                if(value!=null&&value.length()>0)
                    value = new java.text.DecimalFormat("###,##0."+sDots).format(Double.parseDouble(value.replaceAll(",", "")));     
                input = (BasicInput)Class.forName("com.velvora.awe.dw.ui.control." + sClsName)
                .newInstance();
                
                input.setSplitSize(iSize); 
                
                input.appendExAttribute(" colcheckformat=\""+checkFormat+"\"");
                input.appendExAttribute(FieldFomartFactory.getNumber("Number", iSize, onKeyPressScript));
                input.appendExAttribute(" onchange=\"if(this.value!='')this.value=FormatKNumber(this.value,"+iSize+");"+onChangeScript+"\"");
                input.appendExAttribute(" onbeforepaste=\"ReplaceNaN(this)\"");//禁止Ctrl+v
                
                style = appendStyle(style,"ime-mode:Disabled;");     //禁用输入法
                
            }else{//不处理的类型,一般是字符型
                // Any other non-numeric code, including an empty one, lands here.
                input = (BasicInput)Class.forName("com.velvora.awe.dw.ui.control." + coleditstyle)
                .newInstance();
                if (onChangeScript != null && onChangeScript.trim().length() > 0)
                    input.appendExAttribute("onchange=\""+onChangeScript+"\"");
                if (onKeyPressScript != null && onKeyPressScript.trim().length() > 0)
                    input.appendExAttribute("onkeypress=\""+onKeyPressScript+"\"");
                if (onClickScript != null && onClickScript.trim().length() > 0)
                    input.appendExAttribute("onclick=\""+onClickScript+"\"");
            }

            // Setup shared by every non-ParentSelect control: name, range, extra events, split
            // character, style with alignment, maxlength, status and, last of all, the value,
            // which the numeric branches above may have reformatted.
            input.setName(inputname);
            input.setRange(source);
            
            // elseScript is appended in every branch, including the numeric ones.
            if(elseScript != null && elseScript.trim().length() > 0)
                input.appendExAttribute(elseScript);
            
            
            input.setRangeType(sourcetype);

            input.setSplitchar(split);
            
            // Alignment comes last, e.g. "width:200px" plus "text-align:right;" gives
            // "width:200px;text-align:right;".
            style = appendStyle(style,colAlign);

            input.setStyle(style);
            
            // collimit must not be null; an empty value or "0" means no maxlength.
            if(!collimit.trim().equals("") && !collimit.equals("0"))
                input.appendExAttribute(" maxlength=\""+collimit+"\" ");
            input.setEditStatus(coledistatus);
            input.setValue(value);
        }
        return input;
    }
   
    /**
     * Joins two CSS fragments with a single ';' where needed. An empty append string still adds
     * ';' to a style that does not end in one, e.g. "color:red" plus "" gives "color:red;".
     */
    private String appendStyle(String oldStyle,String appendStyle)
    {
        if (oldStyle == null || oldStyle.equals(""))
            oldStyle = appendStyle;
        else{
            if (oldStyle.endsWith(";"))
                oldStyle += appendStyle;
            else
                oldStyle += (";" + appendStyle);
        }
        
        return oldStyle;
    }
    

}
