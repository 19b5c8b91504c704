/*
 * Renders one group of a data-window form as HTML in a two-column layout, where ordinary columns
 * are paired side by side in one row. The template is split on <!--LOOP--> into head, paired row,
 * full-width row, detail block and tail. getGroupBody walks datas using iHorizonPosition as the
 * slot (0 left, 1 right). A left column fills the placeholders suffixed 0 and waits in sLastBody
 * until a right column fills the ones suffixed 1 and the row is emitted. Full-width (colspan 2)
 * and detail (colspan 10) columns first flush a half-filled row with blanks, and isLast plus a
 * one-record lookahead decide when a left column must span the whole row instead.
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

/**
 * 双列编辑形式的body生成
 *
 */
public class GenBodyDataImp2 extends GenBodyData{
	
	private GenBodyDataImp2(String dono, ArrayList datas, String modehtml){
		super(dono,datas,modehtml);
	}
	public GenBodyDataImp2(ASDataObject asObj, ArrayList datas, String modehtml) {
		super(asObj,datas, modehtml);
	}
	
	/**
	 * 生成body文件，区别mode1生成方式在于，此处采用双列编辑形式，
	 * @param values
	 * @param webRootPath
	 * @return
	 * @throws Exception
	 */
	@Override
	public String getGroupBody(Hashtable values, String webRootPath) throws Exception{
		String sMode = modehtml;
		int iDockid = MDataBuilder.getColumnsIndex2("groupid");
		String sDockId = "";
		int iHorizonPosition = 0;//表示当期列的编辑框位置，0表示左，1表示右
		if(sMode.indexOf("<!--LOOP-->")==-1)
			return sMode;
		//获取循环生成的HTML元素的子模板,应该有5个
		String [] aMode = sMode.split("<!--LOOP-->");
		// The five pieces are head, paired row, full-width row, detail block and tail.
		// String.split drops trailing empty parts, so a template ending in a marker also fails
		// this check.
		if (aMode.length != 5)
			throw new Exception("GenBodyDataImp2.java的getBody()方法出错:缺少足够的&lt;!--LOOP--&gt;");
		//生成返回的内容
		StringBuffer sLoop = new StringBuffer();
		// Holds a filled left slot until its right partner completes the row or a full-width
		// column flushes it.
		String sLastBody = "";
		if(datas != null){
			Hashtable<String, ArrayList<MData>> htDepend = getColDepand();
			StringBuffer sbColindexNameMap = new StringBuffer();
			int iRowIndex = 0;
			for(int i=0; i<datas.size(); i++){
				String sBody = "";
				MData mdata = (MData) datas.get(i);
				
				// The group id is read before the hidden-column skip, so a hidden first record can
				// supply it.
				if(sDockId.equals(""))
					sDockId = mdata.getField(iDockid).getValue();
				//过滤隐藏列开始
				int iColspan = MDataBuilder.getColumnsIndex2("colspan");
				
				String sColspan = mdata.getField(iColspan).getValue();
				// Records with colspan -1 or -2 emit nothing and leave the slot unchanged, so the
				// next shown column takes whichever slot is free.
				if("-1".equals(sColspan)){
					continue;//处理下一列
				}
				//合并列
				if("-2".equals(sColspan)){
					continue;
				}
				
				int iColheader = MDataBuilder.getColumnsIndex2("colheader");
				String sColheader = mdata.getField(iColheader).getValue();

		    	//处理隐藏列,在标题前加上{font}
		    	if(!"1".equals(mdata.getField(MDataBuilder.getColumnsIndex2("colvisible")).getValue()))
		    		sColheader = "<font color=\"#CCCCCC\">"+sColheader+"</font>";
		    	if(!"1".equals(mdata.getField(MDataBuilder.getColumnsIndex2("isinuse")).getValue()))
		    		sColheader = "<font style=\"text-decoration:line-through\">"+sColheader+"</font>";
		    	//处理非Subpart型
		    	int iColName = MDataBuilder.getColumnsIndex2("colname");
		    	String sColName = mdata.getField(iColName).getValue();
		    	// A "V." prefix in either case is stripped, e.g. "v.amount" becomes "amount"; the
		    	// stripped name is used for {NAME}, the value lookup and appendBody.
		    	if(sColName.toUpperCase().startsWith("V."))
		    	{
		    		 sColName = sColName.substring(2);
		    	}
		    	int iColIndex = MDataBuilder.getColumnsIndex2("colindex");
		    	int iUnit = MDataBuilder.getColumnsIndex2("colunit");
		    	int iTips = MDataBuilder.getColumnsIndex2("coltips");	
		    	String sColIndex = mdata.getField(iColIndex).getValue();
		    	//普通列
		    	if(sColspan.equals("2"))
		    		iColspan = 2;
		    	else if(sColspan.equals("10"))
		    		iColspan = 10;
		    	else 
		    		iColspan = 1;
		    	int iRequired = MDataBuilder.getColumnsIndex2("colrequired");
		    	boolean bRequired = "1".equals(mdata.getField(iRequired).getValue());
		    	String sInputHtml = "";
		    	if(values !=null)
		    	{
		    		// Ordinary and full-width columns build their input by record position i;
		    		// detail sub-rows below pass the record itself.
		    		sInputHtml = getInputHtml(i,values.get(sColName)== null ? "":values.get(sColName).toString());
		    	}
		    	else
		    	{
		    		sInputHtml = getInputHtml(i, "");	
		    	}

		    	//iHorizonPosition等于0时，如果下一列是整行或明细列，则colspan=2
		    	if(iHorizonPosition == 0)
		    	{
		    		//最后一列
		    		if(isLast(i))
		    		{
		    			// A last shown column landing in the left slot is widened to a full row,
		    			// e.g. colspans [1,1,1] give one paired row and then a full row for the
		    			// third.
		    			iColspan = 2;
		    		}
		    		else if( (iColspan==1 || iColspan==0)
		    			&& (
		    				((MData) datas.get(i+1)).getField(MDataBuilder.getColumnsIndex2("colspan")).getValue().equals("2") || 
		    				((MData) datas.get(i+1)).getField(MDataBuilder.getColumnsIndex2("colspan")).getValue().equals("10")
		    				) )
		    		{
		    			// Only datas[i+1] is examined. With colspans [1,2] the first column is
		    			// widened to a full row, but with [1,-1,2] it stays in the left slot and
		    			// is padded by the flush in the else branch.
		    			iColspan = 2;
		    		}
		    	}
				
		    	/*
		    	 * 普通列的处理
		    	 * iHorizonPosition:该列编辑框在当前行的位置,0表示左边,1表示右边
		    	 * colspan:1表示普通列,10表示明细列,2表示整行,-1表示站位列,-2表示合并上一列
		    	 */
		    	if(iColspan==1)
		    	{
		    		
		    		//左边的列加载新模板,右边的列继续填充上一列的模板
		    		if(iHorizonPosition == 0)
		    		{
		    			sBody = aMode[1];
		    		}
		    		else
				    {
		    			sBody = sLastBody;
		    		}
		    		
		    		// Placeholders carry the slot number, e.g. {INDEX0} or {INDEX1}, so the right
		    		// column's pass leaves the left values already in sLastBody untouched.
		    		sBody = sBody.replaceAll("\\{INDEX"+iHorizonPosition+"\\}",Matcher.quoteReplacement(sColIndex));
			    	sBody = sBody.replaceAll("\\{NAME"+iHorizonPosition+"\\}",Matcher.quoteReplacement(sColName));
			    	sBody = sBody.replaceAll("\\{TITLE"+iHorizonPosition+"\\}",Matcher.quoteReplacement(sColheader));
			    	//设置是否必输
			    	if(bRequired){
			    		sBody = sBody.replaceAll("<REQUIRED"+iHorizonPosition+"","<span");
			    		sBody = sBody.replaceAll("</REQUIRED"+iHorizonPosition+">","</span>");
			    	}
			    	else{
			    		sBody = sBody.replaceAll("<REQUIRED"+iHorizonPosition+"[\\w\\W]+?>","");
			    		sBody = sBody.replaceAll("</REQUIRED"+iHorizonPosition+">","");
			    		sBody = sBody.replaceAll("<DELETED"+iHorizonPosition+"[\\W\\w]+?</DELETED"+iHorizonPosition+">","");
			    	}
			    	int iStatus = getTrueStatus(mdata);
			    	sBody = sBody.replaceAll("\\{UNIT"+iHorizonPosition+"\\}",Matcher.quoteReplacement(filterUnit(mdata.getField(iUnit).getValue(),iStatus)));
			    	sBody = sBody.replaceAll("\\{TIPS"+iHorizonPosition+"\\}",Matcher.quoteReplacement(mdata.getField(iTips).getValue()));
			    	// {INPUTn} is replaced through Support.replace with the literal placeholder
			    	// text rather than a regex.
			    	sBody = Support.replace(sBody,"{INPUT"+iHorizonPosition+"}",  sInputHtml == null?"":sInputHtml);
			    	//去掉check box占位符
					sBody = sBody.replaceAll("\\{SYS_CHECKBOX"+iHorizonPosition+"\\}", "");
					//扩充属性
			    	sBody = appendBody(htDepend,sColName,sBody,"\\{EXTEND"+iHorizonPosition+"\\}",values,iColIndex,iRequired,iColheader,iTips,iUnit);

			    	// Only completing the right slot appends output and advances iRowIndex, so
			    	// {EVEN} takes one value per two-column row.
			    	if(iHorizonPosition == 0)
			    	{
			    		sLastBody = sBody;
			    	}
			    	else
			    	{
			    		if(iRowIndex % 2 != 0)
				    		sBody = sBody.replaceAll("\\{EVEN\\}","_even");
				    	else
				    		sBody = sBody.replaceAll("\\{EVEN\\}","");
			    		sLoop.append(sBody);
			    		iRowIndex++;
			    	}
			    	// Toggles between 0 and 1, so consecutive ordinary columns alternate left and
			    	// right.
			    	iHorizonPosition = 1 - iHorizonPosition;
		    	}
		    	/*
		    	 * 2 表示整行跨两列编辑,10表示明细列
		    	 */
		    	else{
		    		//上一行右边还空着时,先补空并输出上一行
		    		if(iHorizonPosition == 1){
		    			// The empty right slot gets &nbsp; for title and input and "" for every
		    			// other 1-suffixed placeholder, so the cell keeps its layout; the padded
		    			// row consumes one iRowIndex.
		    			sLastBody = sLastBody.replaceAll("\\{INDEX1\\}","");
				    	sLastBody = sLastBody.replaceAll("\\{NAME1\\}","");
				    	sLastBody = sLastBody.replaceAll("\\{TITLE1\\}","&nbsp;");
				    	// The empty right slot shows no required mark.
				    	sLastBody = sLastBody.replaceAll("<REQUIRED1[\\w\\W]+?>","");
				    	sLastBody = sLastBody.replaceAll("</REQUIRED1>","");
				    	sLastBody = sLastBody.replaceAll("<DELETED1[\\W\\w]+?</DELETED1>","");
				    	sLastBody = sLastBody.replaceAll("\\{UNIT1\\}","");
				    	sLastBody = sLastBody.replaceAll("\\{TIPS1\\}","");
				    	sLastBody = sLastBody.replaceAll("\\{INPUT1\\}","&nbsp;");
				    				    	
						sLastBody = sLastBody.replaceAll("\\{SYS_CHECKBOX1\\}", "");
				    	sLastBody = sLastBody.replaceAll("\\{EXTEND1\\}","");
				    	sLastBody = sLastBody.replaceAll("\\{EVEN\\}",iRowIndex % 2 != 0 ? "_even" : "");

				    	sLoop.append(sLastBody);
				    	iRowIndex++;
		    		}
		    		// Full-width rows use the placeholders without a slot suffix.
		    		sBody = aMode[2];
		    		
		    		
		    		// The detail test reads the original colspan text, so a "10" column still
		    		// renders as a detail block even after being widened to 2 as the last column.
		    		if("10".equals(sColspan)){
		    			sBody = aMode[3];
		    			String[] aBody2 = sBody.split("<!--SUBLOOP-->");
		    			ArrayList<MData> mdatas = htDepend.get(sColName);
						StringBuffer sbBody2 = new StringBuffer();
						for(int j=0; j<mdatas.size(); j++){
							String stemp = "";
							// sColName is reassigned to each sub-column's name and is not read
							// again for this record after the loop.
							sColName = mdatas.get(j).getField(iColName).getValue();
					    	// Each sub-column's index comes from its own record found in datas by
					    	// name.
					    	sColIndex = ((MData) datas.get(this.getIndexByColName(sColName))).getField(iColIndex).getValue();
					    	
					    	stemp = aBody2[1].replaceAll("\\{INDEX\\}",sColIndex);
					    	stemp = stemp.replaceAll("\\{NAME\\}",sColName);
					    	sColheader = mdatas.get(j).getField(iColheader).getValue();
					    	if(!"1".equals(mdatas.get(j).getField(MDataBuilder.getColumnsIndex2("colvisible")).getValue()))
					    		sColheader = "<font color=\"#CCCCCC\">"+sColheader+"</font>";
					    	if(!"1".equals(mdatas.get(j).getField(MDataBuilder.getColumnsIndex2("isinuse")).getValue()))
					    		sColheader = "<font style=\"text-decoration:line-through\">"+sColheader+"</font>";

		    				stemp = stemp.replaceAll("\\{TITLE\\}",Matcher.quoteReplacement(sColheader));
		    				bRequired = "1".equals(mdatas.get(j).getField(iRequired).getValue());
					    	if(bRequired){
					    		stemp = stemp.replaceAll("<REQUIRED","<span");
					    		stemp = stemp.replaceAll("</REQUIRED>","</span>");
					    	}
					    	else{
					    		stemp = stemp.replaceAll("<REQUIRED[\\w\\W]+?>","");
					    		stemp = stemp.replaceAll("</REQUIRED>","");
					    		stemp = stemp.replaceAll("<DELETED[\\W\\w]+?</DELETED>","");
					    	}
					    	int iStatus = getTrueStatus(mdatas.get(j));
					    	stemp = stemp.replaceAll("\\{UNIT\\}",Matcher.quoteReplacement(filterUnit(mdatas.get(j).getField(iUnit).getValue(),iStatus)));
					    	stemp = stemp.replaceAll("\\{TIPS\\}",Matcher.quoteReplacement(mdatas.get(j).getField(iTips).getValue()));
					    	
					    	if(values !=null)
					    	{
					    		sInputHtml = getInputHtml(mdatas.get(j),values.get(sColName)== null ? "":values.get(sColName).toString());
					    	}
					    	else
					    	{
					    		sInputHtml = getInputHtml(mdatas.get(j), "");	
					    	}
					    	stemp = Support.replace(stemp,"{INPUT}",sInputHtml == null?"":sInputHtml);
					    	
							stemp = stemp.replaceAll("\\{SYS_CHECKBOX\\}", "");
					    	// {COLINDEX} is the 0-based position within the dependent list.
					    	stemp = stemp.replaceAll("\\{COLINDEX\\}",j+"");
					    	sbBody2.append(stemp);
		    			}
		    			// The block header gets the detail column's own colindex; detail blocks
		    			// get no {EXTEND} content from appendBody.
		    			sBody = aBody2[0].replaceAll("\\{INDEX\\}",mdata.getField(iColIndex).getValue())+sbBody2.toString()+aBody2[2];
		    			// Any detail or full-width row leaves the next ordinary column starting in
		    			// the left slot.
		    			iHorizonPosition = 0;
		    		}else
		    		{
			    		sBody = sBody.replaceAll("\\{INDEX\\}",sColIndex);
				    	sBody = sBody.replaceAll("\\{NAME\\}",sColName);
				    	sBody = sBody.replaceAll("\\{TITLE\\}",Matcher.quoteReplacement(sColheader));
				    	//设置是否必输
				    	if(bRequired){
				    		sBody = sBody.replaceAll("<REQUIRED","<span");
				    		sBody = sBody.replaceAll("</REQUIRED>","</span>");
				    	}
				    	else{
				    		sBody = sBody.replaceAll("<REQUIRED[\\w\\W]+?>","");
				    		sBody = sBody.replaceAll("</REQUIRED>","");
				    		sBody = sBody.replaceAll("<DELETED[\\W\\w]+?</DELETED>","");
				    	}
				    	int iStatus = getTrueStatus(mdata);
				    	sBody = sBody.replaceAll("\\{UNIT\\}",Matcher.quoteReplacement(filterUnit(mdata.getField(iUnit).getValue(),iStatus)));
				    	sBody = sBody.replaceAll("\\{TIPS\\}",Matcher.quoteReplacement(mdata.getField(iTips).getValue()));
				    	sBody = Support.replace(sBody,"{INPUT}",sInputHtml == null?"":sInputHtml);
				    	//去掉check box占位符
						sBody = sBody.replaceAll("\\{SYS_CHECKBOX\\}", "");
						iHorizonPosition = 0;
						
					    //如果包含扩充元素,则再放在最后,因为可能会有好几个合并列
				    	sBody = appendBody(htDepend,sColName,sBody,"\\{EXTEND\\}",values,iColIndex,iRequired,iColheader,iTips,iUnit);
		    		}
		    		// Full-width and detail rows use up one iRowIndex each, so paired, full and
		    		// paired rows get "", "_even", "".
		    		if(iRowIndex % 2 != 0)
			    		sBody = sBody.replaceAll("\\{EVEN\\}","_even");
			    	else
			    		sBody = sBody.replaceAll("\\{EVEN\\}","");
			    	sLoop.append(sBody);
			    	iRowIndex++;
		    	}
			}
			// This pass covers every record, -1 and -2 ones included, and uses the raw colname
			// with any "V." prefix kept.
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
		
		String sResult = aMode[0]+sLoop.toString()+aMode[4];
		// With datas null or every record skipped, {GROUPID} becomes "@".
		if(sDockId.equals(""))
			sDockId = "@";
		sResult = sResult.replaceAll("\\{GROUPID\\}",sDockId);
		sResult = sResult.replaceAll("\\{RESOURCEPATH\\}",Const.getDWControlPath(webRootPath));
		sResult = sResult.replaceAll("\\{ROOTPATH\\}",webRootPath);
		
		return sResult;
	}
	
    /**
     * 当前列是否是最后一列，其后的隐藏列(colspan为-1)不计
     * @param index
     * @return
     */
	private boolean isLast(int index)
	{
		// Columns with colspan -1 or -2 after index do not count. For example, colspans
		// [1, -1, -1] and [1, -2] both give isLast(0) = true.
		if(index == datas.size()-1)
			return true;
		for(int i =index+1;i<datas.size();i++)
		{
			String sNextColspan = ((MData) datas.get(i)).getField(MDataBuilder.getColumnsIndex2("colspan")).getValue();
			// Any following record whose colspan is not -1 or -2 counts as a shown column,
			// including colspan 2 or 10.
			if(!sNextColspan.equals("-1") && !sNextColspan.equals("-2"))
			{
				return false;
			}
		}
		return true;
	}
}
