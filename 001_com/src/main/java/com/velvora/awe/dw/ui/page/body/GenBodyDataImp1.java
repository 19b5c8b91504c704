/*
 * Renders one group of a data-window form as HTML in a single-column layout. getGroupBody splits
 * the page template on <!--LOOP--> into head, per-column row, detail block and tail, then fills
 * one row for each shown column record in datas. It ends the loop output with a script that
 * registers every record's index, name and header. createBody fills one record's placeholders:
 * {INDEX}, {NAME}, {TITLE}, {TIPS}, {UNIT}, {INPUT} and the REQUIRED and DELETED tags. Detail
 * columns (colspan 10) repeat their SUBLOOP part once for each dependent record from getColDepand,
 * and group id and path placeholders are filled last over the whole result.
 */
package com.velvora.awe.dw.ui.page.body;

import com.velvora.awe.dw.ASDataObject;
import com.velvora.awe.dw.ui.control.Support;
import com.velvora.awe.dw.ui.datamodel.MData;
import com.velvora.awe.dw.ui.datamodel.MDataBuilder;
import com.velvora.awe.dw.ui.util.Const;
import com.velvora.awe.dw.ui.util.WordConvertor;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.regex.Matcher;

public class GenBodyDataImp1 extends GenBodyData{
	private GenBodyDataImp1(String dono, ArrayList datas, String modehtml){
		super(dono,datas,modehtml);
	}
	public GenBodyDataImp1(ASDataObject asObj, ArrayList datas, String modehtml) {
		super(asObj,datas, modehtml);
	}
	@Override
	public String getGroupBody(Hashtable values,String webRootPath) throws Exception{
		String sMode = modehtml;
		int iDockid = MDataBuilder.getColumnsIndex2("groupid");
		String sDockId = "";
		// A template with no <!--LOOP--> marker is returned unchanged, so its group id and path
		// placeholders are not filled either.
		if(sMode.indexOf("<!--LOOP-->")==-1)
			return sMode;
		//获取循环生成的HTML元素的子模板,应该有4个
		String [] aMode = sMode.split("<!--LOOP-->");
		// The four pieces are head, normal row, detail block and tail. String.split drops trailing
		// empty parts, so a template that ends in a marker also fails this check.
		if (aMode.length != 4)
			throw new Exception("GenBodyDataImp1.java的getBody()方法出错:缺少足够的&lt;!--LOOP--&gt;");
		//生成返回的内容
		StringBuffer sLoop = new StringBuffer();
		if(datas != null){
			Hashtable<String, ArrayList<MData>> htDepend = getColDepand();
			StringBuffer sbColindexNameMap = new StringBuffer();
			int iRowIndex = 0;
			for(int i=0; i<datas.size(); i++){
				MData mdata = (MData) datas.get(i);
				//过滤隐藏列开始
				int iColspan = MDataBuilder.getColumnsIndex2("colspan");
				int iColIndex = MDataBuilder.getColumnsIndex2("colIndex");
				String sColIndex = mdata.getField(iColIndex).getValue();
				String sColspan = mdata.getField(iColspan).getValue();
				int iColName = MDataBuilder.getColumnsIndex2("colname");
				String sColName = mdata.getField(iColName).getValue();
				// Records with colspan -1 produce no HTML, do not advance iRowIndex and do not
				// supply the group id, but they still get an entry in the script map below.
				if("-1".equals(sColspan)){
					continue;//处理下一列
				}else{
					String sBody = aMode[1];
					// aMode[2] must split into header, repeated sub-row and footer; the sub-row is
					// filled once per record that getColDepand lists under this column name.
					if("10".equals(sColspan)){
						sBody = aMode[2];
						String[] aBody2 = sBody.split("<!--SUBLOOP-->");
						ArrayList<MData> mdatas = htDepend.get(sColName);
						StringBuffer sbBody2 = new StringBuffer();
						for(int j=0; j<mdatas.size(); j++){
							String sBodyT = createBody(aBody2[1],mdatas.get(j),values,htDepend,false);
							// {COLINDEX} is the 0-based position within the dependent list, e.g.
							// the second sub-column gets 1.
							sBodyT = sBodyT.replaceAll("\\{COLINDEX\\}",j +"");
							sbBody2.append(sBodyT);
						}
						sBody = aBody2[0].replaceAll("\\{INDEX\\}",sColIndex)+sbBody2.toString()+aBody2[2];
					}else
					{
						// useExtend is true only for ordinary rows, so sub-rows of a detail block
						// get no {EXTEND} content from appendBody.
						sBody = createBody(sBody,mdata,values,htDepend,true);	
					}
					
					// The group id comes from the first rendered record; groupid values on later
					// records are not read.
					if(sDockId.equals(""))
						sDockId = mdata.getField(iDockid).getValue();
					// Striping follows the count of rendered rows, not the position in datas:
					// three shown rows get "", "_even", "" even when a hidden column sits between
					// them.
					if(iRowIndex % 2 != 0)
						sBody = sBody.replaceAll("\\{EVEN\\}","_even");
					else
						sBody = sBody.replaceAll("\\{EVEN\\}","");
					sLoop.append(sBody);
					iRowIndex++;
				}
			}
			// This pass covers every record, hidden ones included, adding one DWColIndexNameMap
			// entry each in datas order, with the header passed through
			// WordConvertor.convertJava2Js before quoting.
			for(int i=0; i<datas.size(); i++){
				MData mdata = (MData) datas.get(i);
				int iColIndex = MDataBuilder.getColumnsIndex2("colIndex");
				String sColIndex = mdata.getField(iColIndex).getValue();
				int iColName = MDataBuilder.getColumnsIndex2("colname");
				String sColName = mdata.getField(iColName).getValue();
				int iColHeader = MDataBuilder.getColumnsIndex2("COLHEADER");
				String sColHeader = WordConvertor.convertJava2Js(mdata.getField(iColHeader).getValue());
				
				sbColindexNameMap.append("\nDWColIndexNameMap[DWColIndexNameMap.length] = ['"+sColIndex+"','"+sColName+"','"+sColHeader+"'];");
			}
			sLoop.append("\n<script>"+sbColindexNameMap.toString()+"\n</script>");
		}
		
		String sResult = aMode[0]+sLoop.toString()+aMode[3];
		// With datas null or no rendered row, {GROUPID} becomes "@".
		if(sDockId.equals(""))
			sDockId = "@";
		sResult = sResult.replaceAll("\\{GROUPID\\}",sDockId);
		// Path placeholders are replaced across head and tail as well as the generated rows.
		sResult = sResult.replaceAll("\\{RESOURCEPATH\\}",Const.getDWControlPath(webRootPath));
		sResult = sResult.replaceAll("\\{ROOTPATH\\}",webRootPath);
		
		return sResult;
	}
	/**根据字段信息填充模板中的占位符
	 * @param sBody
	 * @param mdata
	 * @param values
	 * @param htDepend
	 * @param useExtend
	 * @return
	 * @throws Exception 
	 */
	private String createBody(String sBody, MData mdata,Hashtable values,
		       Hashtable<String, ArrayList<MData>> htDepend , boolean useExtend) throws Exception {
		int iColheader = MDataBuilder.getColumnsIndex2("colheader");
		int iColName = MDataBuilder.getColumnsIndex2("colname");
		String sColName = mdata.getField(iColName).getValue();
		int iColIndex = MDataBuilder.getColumnsIndex2("colindex");
		int iUnit = MDataBuilder.getColumnsIndex2("colunit");
		//1 获取标题
    	int iTips = MDataBuilder.getColumnsIndex2("coltips");
    	int iColTips = MDataBuilder.getColumnsIndex2("coltips");
    	int iRequired = MDataBuilder.getColumnsIndex2("colrequired");
    	// Only the exact value "1" counts as required; colvisible and isinuse likewise must be
    	// "1", otherwise the header is wrapped grey or struck through.
    	boolean bRequired = "1".equals(mdata.getField(iRequired).getValue());
    	String sColheader = mdata.getField(iColheader).getValue();
    	//处理隐藏列
    	if(!"1".equals(mdata.getField(MDataBuilder.getColumnsIndex2("colvisible")).getValue()))
    		sColheader = "<font color=\"#CCCCCC\">"+sColheader+"</font>";
    	if(!"1".equals(mdata.getField(MDataBuilder.getColumnsIndex2("isinuse")).getValue()))
    		sColheader = "<font style=\"text-decoration:line-through\">"+sColheader+"</font>";
    	//处理非Subpart型
    	sColName = mdata.getField(iColName).getValue();
    	// The index is read from the record found in datas by this column name, not from mdata, so
    	// a dependent sub-record shows its main-list colindex.
    	String sColIndex = ((MData) datas.get(this.getIndexByColName(sColName))).getField(iColIndex).getValue();
    	
    	sBody = sBody.replaceAll("\\{INDEX\\}",Matcher.quoteReplacement(sColIndex));
    	sBody = sBody.replaceAll("\\{NAME\\}",Matcher.quoteReplacement(sColName));
    	sBody = sBody.replaceAll("\\{TITLE\\}",Matcher.quoteReplacement(sColheader));
    	//设置是否必输
    	if(bRequired){
    		// When required, the REQUIRED tags become span tags that keep their attributes and
    		// content. Otherwise the opening tag (up to its first ">") and the closing tag are
    		// removed while the text between stays, and each DELETED block is removed with its
    		// content.
    		sBody = sBody.replaceAll("<REQUIRED","<span");
    		sBody = sBody.replaceAll("</REQUIRED>","</span>");
    	}
    	else{
    		sBody = sBody.replaceAll("<REQUIRED[\\w\\W]+?>","");
    		sBody = sBody.replaceAll("</REQUIRED>","");
    		sBody = sBody.replaceAll("<DELETED[\\W\\w]+?</DELETED>","");
    	}
    	sBody = sBody.replaceAll("\\{TIPS\\}",Matcher.quoteReplacement(mdata.getField(iColTips).getValue()));
    	int iStatus = getTrueStatus(mdata);
    	sBody = sBody.replaceAll("\\{UNIT\\}",Matcher.quoteReplacement(filterUnit(mdata.getField(iUnit).getValue(),iStatus)));
    	String sInputHtml = "";
    	//到此,标题的获取从模板到填充已经完成了一大半,下面还有一些特殊的字段类型需要为不同的字段类型做一下处理
    	//2 数据录入,根据不同的字段类型,替换INPUT元素
    	//2.1确定是哪一种类型的字段,并返回录入该类字段的HTML代码
    	if(values !=null)
    	{
    		// A null values map or a missing entry becomes "" before getInputHtml builds the input
    		// markup.
    		sInputHtml = getInputHtml(mdata,values.get(sColName)== null ? "":values.get(sColName).toString());
    	}
    	else
    	{
    		sInputHtml = getInputHtml(mdata, "");	
    	}
    	
    	sBody = Support.replace(sBody,"{INPUT}", sInputHtml == null?"":sInputHtml);
    	
    	//去掉check box占位符
		sBody = sBody.replaceAll("\\{SYS_CHECKBOX\\}", "");
		//判断是否支持扩展属性为true时才进入扩充属性
    	if(useExtend)
    	{
    		//如果包含扩充元素,则再放在最后,因为可能会有好几个合并列
    		sBody = appendBody(htDepend,sColName,sBody,"\\{EXTEND\\}",values,iColIndex,iRequired,iColheader,iTips,iUnit);
    	}
	    return sBody;
	}
}
