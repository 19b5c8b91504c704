/*
 * Base for custom validation rules: the public valid splits the incoming parameter table into
 * named inputs and "$Const:" constants, then hands the value to the subclass's valid. Subclasses
 * read both tables through the protected getters, which only work after that split has run.
 */
package com.velvora.awe.dw.ui.validator;

import java.util.Hashtable;
import java.util.Iterator;

/**
 * 自定义验证类的虚方法
 *
 */
public abstract class CustomValidator implements ICustomerRule{
    private Hashtable inputs;
    private Hashtable consts;

    /**
     * Lookups upper-case the name, so they ignore case; a missing entry yields "".
     */
    protected String getInputValue(String inputName){
    	if(inputs.get(inputName.toUpperCase()) == null){
    		return "";
    	}
    	return inputs.get(inputName.toUpperCase()).toString();	
    	}
    protected boolean containsInput(String inputName){return inputs.containsKey(inputName.toUpperCase());	}

    protected boolean containsConst(String constName){return consts.containsKey(constName.toUpperCase());	}
    protected String getConstValue(String constName){
    	if(consts.get(constName.toUpperCase()) == null){
    		return "";
    	}
    	return consts.get(constName.toUpperCase()).toString();
    }

    /**
     * 将params区为变量和控件值两类
     * @param params
     */
    private void filterParams(Hashtable params){
    	// Both tables are rebuilt on every call, so entries from an earlier validation do not
    	// carry over.
    	inputs = new Hashtable();
    	consts = new Hashtable();

    	if(params == null){return;}

    	Iterator it = params.keySet().iterator();
    	String sParamName;
    	while(it.hasNext()){
    		sParamName = it.next().toString();
    		if(sParamName.startsWith("$Const:")){
    			// A key "$Const:min" is stored as "MIN" among the constants; every other key goes
    			// to inputs upper-cased, so keys differing only by case collapse into one entry.
    			consts.put(sParamName.substring("$Const:".length()).toUpperCase(), params.get(sParamName));
    		}else{
    			inputs.put(sParamName.toUpperCase(), params.get(sParamName));
    		}
    	}
    }

	public String valid(String value,Hashtable params) throws Exception{
		/**
		 * 当暂存的时候，value为""时,不做校验，但是如果在保存前的校验，就需要进行正常校验，这里这样处理
		 */
        filterParams(params);
        if("1".equals(getInputValue("SYS_SAVETMP")) && value.equals("")){
            return "";
        }
		return valid(value);
	}

	protected abstract String valid(String value) throws Exception;

}
