/*
 * Base for echarts builders that keep a lazily created list of values. data(...) appends its
 * arguments and returns this cast to T, so calls chain on the concrete subtype.
 */
package com.velvora.awe.ui.echarts;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@SuppressWarnings("unchecked")
public abstract class AbstractData<T> implements Data<T> {
    protected List<Object> data;

    public List<Object> data(){
        if(data==null){
            data=new ArrayList<Object>();
        }
        return data;
    }

    public T data(Object... values){
        if(values==null || values.length==0)
            return (T)this;
        data().addAll(Arrays.asList(values));
        return (T)this;
    }

    /**
     * Unlike data(), this returns null until a list has been created or set.
     */
    public List<Object> getData(){
        return data;
    }

    public void setData(List<Object> data){
        this.data = data;
    }
    
}
