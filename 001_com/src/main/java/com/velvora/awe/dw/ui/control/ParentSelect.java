/*
 * Renders a parent drop-down that drives a dependent child input, which may itself be another
 * ParentSelect, forming a chain. genCode first runs resetRange to load and filter the code/name
 * pairs. It then emits a script that holds the child options grouped by parent, plus the parent
 * select, the child's own markup, and a script that clears the child. genValuesScript later
 * refills each child on the page and reselects its stored value.
 */
package com.velvora.awe.dw.ui.control;

import java.util.ArrayList;

/**
 * 级联下拉框
 * 关联：父，子，孙
 */
public class ParentSelect extends BasicInput{

	/**
	 * Holds the range split on "|": index 0 is the code-set key and index 1 is the parent code
	 * length as text.
	 */
	private String[] aRange = new String[2];
	/**
	 * Flat code/name pairs: even index is a code, the next index is its name.
	 */
	private String[] aCode = null;
	private int length = 0;
	private BasicInput childInput;
	public ParentSelect(BasicInput childInput){
		this.childInput = childInput;
		this.name = "PARENT_"+childInput.name;
		rangeType = childInput.rangeType;
	}
	
	/**
	 * 生成二级数值的js资料
	 */
	private String getDataArr(){
		StringBuffer sbResult = new StringBuffer();
		sbResult.append("<script>var arr_"+this.name+" = ");
		String sParentNo = "";//当前父编码
		boolean bChildFirst = false;//是否为子第一个编码
		for(int i=0;i<aCode.length;i+=2){
			String sItemNo=aCode[i],sItemName=aCode[i+1];
			// Codes must arrive with each parent followed by its children. For example A1, A101,
			// B1, C1, C101 give the groups [A101], an empty group for B1, and [C101].
			if(sItemNo.length() == length){//父编码
				if(sParentNo.equals("")){
					sbResult.append("[\n");
				}else{
					sbResult.append("],\n");
				}
				sParentNo = sItemNo;
				bChildFirst = true;
			}else{//子相关编码
				if(bChildFirst){
					sbResult.append("[new Option(\""+sItemName+"\",\""+sItemNo+"\")");
					bChildFirst = false;
				}else{
					sbResult.append(",new Option(\""+sItemName+"\",\""+sItemNo+"\")");
				}
			}
		}
		sbResult.append("]\n];\n");//最后一个父编码
		
		//处理下无数据情况
		String[] aj = sbResult.toString().split("\\n");
		sbResult = new StringBuffer();
		for(int i=0;i<aj.length;i++){
			if(aj[i].equals("],")){
				aj[i] = "[],";
			}else if(aj[i].equals("]")){
				aj[i] = "[]";
			}
			sbResult.append(aj[i]+"\n");
		}
		
		//拼装二级级联动态相关的函数
		sbResult.append("function getChildArr_"+this.name+"(){\n"+
				"var objProv = document.getElementById(\""+this.name+"\");\n"+
				"var objCity = document.getElementById(\""+this.childInput.name+"\");\n"+
				"if(objProv.selectedIndex==0){objCity.options.length=1;if(objCity.parent!=undefined && objCity.parent=='true')getChildArr_"+childInput.name+"();return;}\n"+
				"objCity.length = 1;\n"+
				"for(var i=0;i<arr_"+this.name+".length;i++){\n"+
				"	if(arr_"+this.name+"[i][0]!='undefined' && arr_"+this.name+"[i][0]!=null && arr_"+this.name+"[i][0].value.indexOf(objProv.value)==0)\n"+
				"		for(var j=0;j<arr_"+this.name+"[i].length;j++)"+
				"			objCity.options[j+1] = arr_"+this.name+"[i][j];\n"+
				"}\n"+
				"//触发子项的调用\n"+
				"if(objCity.parent!=undefined && objCity.parent=='true')getChildArr_"+childInput.name+"();\n"+
				"}\n</script>");		
		return sbResult.toString();
	}
	
	/**
	 * 分析结果资料的范围
	 */
	private void resetRange(){
		String[] tmpRange = range.split("\\|");
		if(tmpRange.length==1){//只有一层
			aRange[0] = tmpRange[0];
		}else if(tmpRange.length>=2){//有两层
			aRange[0] = tmpRange[0];
			aRange[1] = tmpRange[1];
		}
		
		try{
			// If the range has no second part, aRange[1] is null and length stays 0.
			length = Integer.parseInt(aRange[1]);
		}catch(Exception e){
			System.out.println("aRange[1]转换出错");
			e.printStackTrace();
		}
		try{
			aCode = Support.getCodes(aRange[0], rangeType);
			
			//过滤没用的子节点
			ArrayList list = new ArrayList();
			for(int i=0; i<aCode.length;i+=2){
				if( this.childInput instanceof ParentSelect ){
					ParentSelect cTmp = (ParentSelect)this.childInput;//如果子节点还是三级联动下拉框
					String[] arr = cTmp.getRange().split("\\|");
					int iChildLength = 0;
					if(arr.length>=2){
						iChildLength = Integer.parseInt(arr[1]);
					}
					// When the child is itself cascading, codes longer than the child's own parent
					// length are dropped, so each level keeps only its own two tiers. If the
					// child's range has no second part, iChildLength is 0.
					if(aCode[i].length()>=length && aCode[i].length()<= iChildLength){
						list.add(aCode[i]);
						list.add(aCode[i+1]);
					}
				}else{
					if(aCode[i].length()>=length){
						list.add(aCode[i]);
						list.add(aCode[i+1]);
					}
				}
			}
			aCode = (String[])list.toArray(new String[0]);
		}catch(Exception e){
			System.out.println("获得取值范围出错");
			e.printStackTrace();
		}
	}
	
	
	/**
	 * String.valueOf turns null into the text "null" before escaping, so the single-quoted
	 * childovalue attribute cannot be broken by quotes.
	 */
	private static String escapeAttr(String s){
		return String.valueOf(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&#39;");
	}
	
	/**
	 * 获得父下拉框
	 */
	private String getParentSelect(){
		StringBuffer sbResult = new StringBuffer();
		String sChecked = "";
		String sEnabled = "";
		// In read-only states, only the title of the value's parent prefix is returned. If that
		// lookup throws, the method falls through and returns an empty string.
		if(getEditStatus() <= 0){//非编辑状态
			try {
				return Support.getCodeTitle(aRange[0],rangeType, getValue().substring(0, length));
			} catch (Exception e) {
				e.printStackTrace();
			}	
		}else{
			// Edit states 2 and 3 render the select disabled.
			if(getEditStatus()==2 ||getEditStatus()==3) sEnabled = " disabled=\"true\"";
			sbResult.append("<select"+genAttribute("name","" +getName())+genAttribute("id","" +getName())+
							genAttribute("style",getStyle())+genAttribute("class",getCssClass())+sEnabled +" parent='true' child='"+childInput.name+"' childovalue='"+escapeAttr(childInput.getValue())+"' "+exAttribute+" onchange='getChildArr_"+this.name+"()'"
							+" alstype=\"ParentSelect\">"
							+ "<option value=\"\" selected>---请选择"+getTitle()+"---</option>");
			if(aCode != null){
				// Stopping at length-1 keeps the loop from reading past an odd final code without
				// a name.
				for(int i=0; i<aCode.length-1; i+=2){
					if(aCode[i].length()==length){//父编码
						if(getValue()!=null && !getValue().equals("") && aCode[i].equals(getValue().substring(0,length))){
							sChecked = " selected";
						}else{
							sChecked = "";
						}
						sbResult.append("<option value=\""+aCode[i]+"\""+sChecked+">"+aCode[i+1]+"</option>");
					}
				}
			}
			sbResult.append("</select>");
		}
		return sbResult.toString();
	}
	
	public String genCode() {
		//重新分析范围资料、生成取值资料js、父下拉框
		this.resetRange();
		StringBuffer sbResult = new StringBuffer();
		sbResult.append(this.getDataArr());
		sbResult.append(this.getParentSelect());
		sbResult.append(this.childInput.genCode());
		sbResult.append("<script>document.getElementById('"+childInput.name+"').options.length=1;\n");//子下拉框初始化
		sbResult.append("\n</script>");
		return sbResult.toString();
	}

	/**
	 * 初始化值的js脚本方法
	 */
	public String genValuesScript(){
		StringBuffer sbResult = new StringBuffer();
		sbResult.append("<script>");
		// Selects are handled in document order, so a parent fills its child before the child's
		// own handler fills the grandchild. Each child option whose value equals childovalue is
		// then marked selected.
		sbResult.append(""+
				"var E_SEL_"+this.name+"=document.getElementsByTagName('select');\n"+
				"for(var i=0;i<E_SEL_"+this.name+".length;i++){\n"+
				"		var objMe = E_SEL_"+this.name+"[i];\n"+
				"     if(objMe.getAttribute('child')!=null){\n"+
				"         eval('getChildArr_' + objMe.name + '()');\n"+
				"			var objChild = document.getElementById(objMe.getAttribute('child'));\n"+
				"         for(var j=0;j<objChild.options.length;j++){\n"+
				"				if(objChild.options[j].value==objMe.getAttribute('childovalue')){\n"+
				"					objChild.options[j].selected = true;\n"+
				"				}\n"+
				"			}\n"+
				"     }\n"+
				"}\n"+
				"</script>");
		return sbResult.toString();
	}
}
