/*
 * Fluent holder for a label's connector line. Each one-argument method sets a field and returns
 * this for chaining, and each no-argument form reads the field back.
 */
package com.velvora.awe.ui.echarts;

import com.velvora.awe.ui.echarts.style.LineStyle;

public class LabelLine {
    private Boolean   show   ;
    private Integer   length ;
    private LineStyle lineStyle;

    public Boolean show(){
        return show;
    }

    public LabelLine show(Boolean show){
        this.show = show;
        return this;
    }

    public Integer length(){
        return length;
    }

    public LabelLine length(Integer length){
        this.length = length;
        return this;
    }

    /**
     * Creates a LineStyle on first access so callers can chain into it. getLineStyle returns null
     * instead until one exists.
     */
    public LineStyle lineStyle(){
        if(lineStyle==null){
            lineStyle  =new LineStyle();
        }
        return lineStyle;
    }

    public LabelLine lineStyle(LineStyle lineStyle){
        this.lineStyle = lineStyle;
        return this;
    }

    public LineStyle getLineStyle(){
        return lineStyle;
    }

    public void setLineStyle(LineStyle lineStyle){
        this.lineStyle = lineStyle;
    }
    
}
