/*
 * Assembles a chart description from a type, a title and a list of ChartCatalog rows, then encodes
 * it as a JSON object that holds a title map and a one-element "elements" array. Callers construct
 * it with a type and title, add rows with addCategory, then call toJson. The element map stores
 * the live rows list, so rows added after one call appear in the next encoding. main builds a
 * three-row bar sample and prints both the full object and the bare rows array.
 */
package com.velvora.awe.ui.chart;

import com.velvora.are.util.json.EncodeJson;
import com.velvora.are.util.json.JSONEncoder;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChartData implements EncodeJson{
	protected String type;
	protected ChartTitle title;
	public List<ChartCatalog> values;
	
	public ChartData(String type,String title){
		// The title object must exist before setTitle runs below, because setTitle writes into it
		// instead of replacing it.
		this.title=new ChartTitle();
		values=new ArrayList<ChartCatalog>();
		
		setType(type);
		setTitle(title);
	}
	public void setType(String type) {
		this.type=type;
	}
	public String getType() {
		return type;
	}
	
	public void setTitle(String title) {
		this.title.setText(title);
		// Every title set through this method gets this fixed style, replacing any style set
		// earlier on the ChartTitle.
		this.title.setStyle("{color: #736AFF;font-size: 20px;}");
	}
	public List<ChartCatalog> getValues() {
		return values;
	}
	public void addCategory(ChartCatalog ci){
		values.add(ci);
	}
	/**
	 * {"title": {"text": "Bar直方图","style": "{color: #736AFF;font-size: 20px;}"},
						"elements": [{"type": "bar","values": [{"category": "流动比率","目标企业": "2.176","最优企业": "25.41","中等企业": "44.106","最差企业": "14.041"},
														       {"category": "产权比率","目标企业": "64.01","最优企业": "15.367","中等企业": "10.551","最差企业": "-32.248"},
														       {"category": "总资产与固定资产比率","目标企业": "6.649","最优企业": "29.743","中等企业": "6.052","最差企业": "81.07"}
        												]}]
	    }
	 */
	public String toJson() {
		// The nested maps and lists are rebuilt on each call, so the result always reflects the
		// current type, title and rows.
		Map temp=new HashMap();
		
		Map title=new HashMap();
		temp.put("title", title);
			
			ArrayList elements=new ArrayList();
		temp.put("elements", elements);
				
				title.put("text", this.title.getText());
				title.put("style", this.title.getStyle());
		
				Map element=new HashMap();
			elements.add(element);	
					
				element.put("type", this.getType());
				element.put("values", getValues());
		
				System.out.println(JSONEncoder.encode(temp));
		return JSONEncoder.encode(temp);
	}
	public void toJson(Writer out) throws IOException {
		out.write(toJson());
	}
	public static void main(String[] args) {
		ChartData bd=new ChartData("bar","Bar直方图");
		
		ChartCatalog catalog=new ChartCatalog("流动比率");
		catalog.addItem("目标企业", "2.176");
		catalog.addItem("最优企业", "25.41");
		catalog.addItem("中等企业", "44.106");
		catalog.addItem("最差企业", "14.041");
		bd.addCategory(catalog);
		
		 catalog=new ChartCatalog("产权比率");
		catalog.addItem("目标企业", "64.01");
		catalog.addItem("最优企业", "15.367");
		catalog.addItem("中等企业", "10.551");
		catalog.addItem("最差企业", "-32.248");
		bd.addCategory(catalog);
		
		 catalog=new ChartCatalog("总资产与固定资产比率");
		catalog.addItem("目标企业", "6.649");
		catalog.addItem("最优企业", "29.743");
		catalog.addItem("中等企业", "6.052");
		catalog.addItem("最差企业", "81.07");
		bd.addCategory(catalog);
		//[{"category":"流动比率","目标企业":"2.176","最优企业":"25.41","中等企业":"44.106","最差企业":"14.041"},{"category":"产权比率","目标企业":"64.01","最优企业":"15.367","中等企业":"10.551","最差企业":"-32.248"},{"category":"总资产与固定资产比率","目标企业":"6.649","最优企业":"29.743","中等企业":"6.052","最差企业":"81.07"}]

		System.out.println("JSONObject="+bd.toJson());
		// Encodes only the rows list, which gives a JSON array of category maps with no title or
		// elements wrapper.
		System.out.println("JSONArray="+JSONEncoder.encode(bd.getValues()));
		
	}	
	
}
