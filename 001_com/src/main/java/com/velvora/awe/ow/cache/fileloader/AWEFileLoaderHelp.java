/*
 * Locates and reads the configuration files the loaders use. A dono map is built lazily from every
 * dono_map.txt found on the search path and maps each dono to a file path. getContent then reads
 * such a path as text below com/velvora/.
 */
package com.velvora.awe.ow.cache.fileloader;

import com.velvora.are.ARE;
import com.velvora.are.util.conf.ConfigurationSource;
import com.velvora.awe.util.FileHelp;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AWEFileLoaderHelp {

	/**
	 * Shared by all callers and replaced wholesale on each reload; getInnerDonoMap is the
	 * synchronized entry that fills it.
	 */
	private static Map<String, String> DONO_FILEPATH_MAP =  new HashMap<String, String>();


    /**
     * Paths are resolved under "com/velvora/", so "ow/a.json" is looked up as
     * "com/velvora/ow/a.json".
     */
    public static String getContent(String filePath)throws IOException {
        String content="";
        ConfigurationSource cfs = ConfigurationSource.findConfigurationSource(new String[]{"com/velvora/"
                +filePath});
        try(InputStream is=cfs.getInputStream()){
            ARE.getLog(AWEFileLoaderHelp.class).info("read_ow_config from success filepath:"+cfs);
            content=FileHelp.getContentFromStream(is);
        }
        return content;
    }


    /**
     * Lines have the form dono:path and are split at the first colon, so "A: ow/a.json" maps "A"
     * to "ow/a.json". Lines starting with # and lines without a colon after the first character
     * are ignored. When several sources name the same dono, the later one wins.
     */
    public static void loadInnerDonoMap() throws IOException{
        DONO_FILEPATH_MAP = new HashMap<String, String>();
        List<ConfigurationSource> cfses = FileHelp.listUrlSources("com/velvora/ow/dono_map.txt");
        for(ConfigurationSource cfs:cfses){
        	if(cfs==null)continue;
            try (InputStream is=cfs.getInputStream())
            { 
            	try(InputStreamReader isr = new InputStreamReader(is, "UTF-8")){
            		try(BufferedReader br = new BufferedReader(isr)){
	            		ARE.getLog(AWEFileLoaderHelp.class).info("load inner donos from filepath:"+cfs);
	            		String line=null;
	            		while((line=br.readLine())!=null){
	            			if(line.startsWith("#")){
	            				continue;
	            			}
	            		    int dot=line.indexOf(":");
	            		    if(dot>0){
	            		    	DONO_FILEPATH_MAP.put(line.substring(0, dot).trim(), line.substring(dot+1).trim());
	            		    }
	            		}
            		}
            	}
            }
        }
    }
    public static synchronized Map<String, String> getInnerDonoMap() {
    	// An empty map counts as unloaded, so a failed or empty load is retried on the next call.
    	if(DONO_FILEPATH_MAP==null||DONO_FILEPATH_MAP.size()==0){
    		try {
    			loadInnerDonoMap();
    		} catch (IOException e) {
    			ARE.getLog(AWEFileLoaderHelp.class).error("loadInnerDonoMap error:"+e.toString(), e);
    			DONO_FILEPATH_MAP = new HashMap<String, String>();
    		}
    	}
    	return DONO_FILEPATH_MAP;
    }
	
}
