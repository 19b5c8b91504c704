/*
 * Holds one node of a draggable chart (position, size, labels, color, click event and
 * comma-separated related node ids) and renders it as markup strings: getNodeSet emits the node's
 * set element and getNodeConnector emits one connector per related id. Both renderers write their
 * defaults back into the fields.
 */
package com.velvora.awe.ui.chart;

import com.velvora.are.lang.StringX;

public class DragChartNode {
    private String id;
    private double x,y; // 位置
    private double width,height; // 大小
    private String show; // 显示名称
    private String tool; // 鼠标放上时显示名称
    private String color; // 颜色
    private String event;
    private String relationId; // 关联节点编号
    private String connectorColor; //连接线的颜色
    private String connectorName; //连接线上的文字

    public void setConnectorName(String connectorName){
        this.connectorName=connectorName;
    }

    public String getConnectorName(){
        return connectorName;
    }

    public String getEvent() {
        return event;
    }
    
    public void setEvent(String event){
        this.event=event;
    }

    public void setConnectorColor(String color){
        connectorColor=color;
    }

    public String getConnectorColor(){
        return connectorColor;
    }

    public void setId(String id) {
        this.id=id;
    }

    public void setRelationId(String id) {
        this.relationId=id;
    }

    public void setX(double d) {
        x=d;
    }

    public void setY(double d) {
        y=d;
    }

    public void setWidth(double d) {
        width=d;
    }

    public void setHeight(double d) {
        height=d;
    }

    public void setShow(String show){
        this.show=show;
    }

    public void setTool(String tool){
        this.tool=tool;
    }

    public void setColor(String color){
        this.color=color;
    }

    public String getId() {
        return id;
    }

    public String getRelationId() {
        return relationId;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }

    public String getShow() {
        return show;
    }

    public String getTool() {
        return tool;
    }

    public String getColor() {
        return color;
    }

    /**
     * Delegates ids, labels and event to the shorter constructor; connectorName stays null until
     * set.
     */
    public DragChartNode(String id,String relationId,double x,double y,double width,double height,String show,String tool,String color,String link,String event,String connectorColor){
        this(id,relationId,show,tool,event);
        this.x=x;
        this.y=y;
        this.width=width;
        this.height=height;
        this.color=color;	
        this.connectorColor=connectorColor;
    }

    public DragChartNode(String id,String relationId,String show,String tool,String event){
        this.id=id;
        this.relationId=relationId;
        this.show=show;
        this.tool=tool;
        this.event=event;
    }

    public String getNodeSet() {
        // A zero size counts as unset, so a node from the short constructor renders as 220 by 56
        // with color EEF1FF.
        if(width==0) width=220;
        if(height==0) height=56;
        if(color==null || color.equals("")) color="EEF1FF";
        // Doubles print in Java form, so width 220 becomes width='220.0'; link appears only when
        // an event exists.
        String sText=""
			+"<set id='" + id + "' "
			+"x='"+x+"' "
			+"y='"+y+"' "
			+"width='"+width+"' "
			+"height='"+height+"' "
			+"name='"+show+"' "
			+"toolText='"+tool+"' "
			+"color='"+color+"' "
			+(event==null||event.equals("")?"":"link='JavaScript:"+event+"'")
			+"/>";
        return sText;
    }

	public String getNodeConnector(boolean flag){
		String sText="";
	    // The literal relation root, like an empty one, yields no connectors.
	    if(relationId==null || "root".equals(relationId) || "".equals(relationId)) return sText;

	    // Targets and connector names are both comma-separated and paired by position.
	    String sFrom=id,sTo[]=relationId.split("\\,");
	    String connectorNames[] = (connectorName == null ? new String[0]:connectorName.split("\\,")),sConnectorName = "";
	    String sTemp=null;

	    for(int i=0;sTo!=null&&i<sTo.length;i++){
	        // sTemp always holds the node's own id, so for id N and relationId A,B the connectors
	        // run A to N and B to N instead of N to A and N to B.
	        if(flag){
				sTemp = ( i==0 ? sFrom:sTemp);
				sFrom = sTo[i];
				sTo[i] = sTemp;
			}
	      	if(connectorNames.length > 0){
	      	    // 名称个数不足时沿用最后一个名称
	      	    String sName = connectorNames.length >i?connectorNames[i]:connectorNames[connectorNames.length - 1];
	      	    // A blank or null-named entry keeps the name attribute from an earlier target, if
	      	    // any.
	      	    if(!StringX.isSpace(sName) && (!sName.equalsIgnoreCase("null"))){
	      	        sConnectorName = " name ='" + sName + "' ";
	      	    }
	      	}
		    if(connectorColor==null || connectorColor.equals("")) connectorColor="33CCFF";
			sText+="<connector "+sConnectorName+" strength='0.25' from='"+sFrom+"' to='"+sTo[i]+"' color='"+connectorColor+"' arrowAtStart='1' arrowAtEnd='0'/>";
	    }
		return sText;
	}
	
	public String toString(){
	    return "编号："+id+",关联编号："+relationId;
	}
}
