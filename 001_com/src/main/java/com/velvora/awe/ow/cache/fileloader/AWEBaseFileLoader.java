/*
 * Reads a JSON configuration file and turns it into a list of entity objects. Subclasses supply
 * the file path and a per-item parse. load fetches the text through AWEFileLoaderHelp and decodes
 * it, then calls parse once for a single object or once for each element of an array, keeping only
 * non-null results.
 */
package com.velvora.awe.ow.cache.fileloader;

import com.velvora.are.ARE;
import com.velvora.are.lang.StringX;
import com.velvora.are.lang.json.Json;
import com.velvora.are.lang.json.JsonDecoder;

import java.util.ArrayList;

public abstract  class AWEBaseFileLoader<T> {
    /**
     * 配置文件路径
     * @return
     */
    public abstract String getFilePath();
    /**
     * Returning null from parse drops that item from the list instead of failing the load.
     */
    public abstract T parse(Json json);//解析实体对象的方法，不同的实体对象，公共的过程走这里.

    /**
     * Returns null for a null path, empty or unreadable content, non-JSON text, or any exception
     * thrown from parse, so one bad item discards the whole file. A top-level value that is
     * neither an object nor an array yields an empty list.
     */
    public ArrayList<T> load(){
        String content="";
        Json obj=null;
        String filePath = getFilePath();
        if(filePath==null){
            return null;
        }
        try{
            content = AWEFileLoaderHelp.getContent(filePath);
            if(StringX.isEmpty(content)){
                return null;
            }
        }catch(Exception e){
            ARE.getLog(getClass()).warn("加载"+filePath+"失败:"+e.toString(),e);
            return null;
        }

        ArrayList<T> result = new ArrayList<T>();
        try{
            obj = JsonDecoder.decode(content);
            if(obj==null){
                ARE.getLog(getClass()).warn("解析"+filePath+"失败:文件非json格式");
                return null;
            }
            //1:数组，逐个解析；0:单个对象
            if(obj.getType()==1){
                for(int i=0;i<obj.size();i++){
                    Json item=obj.getJson(i);
                    T model = parse(item);
                    if(model!=null){
                        result.add(model);
                    }
                }
            }else if(obj.getType()==0){
                T model = parse(obj);
                if(model!=null){
                    result.add(model);
                }
            }
        }catch (Exception e){
            ARE.getLog(getClass()).warn("解析"+filePath+"失败:"+e.toString(),e);
            return null;
        }

        return result;

    }
}
