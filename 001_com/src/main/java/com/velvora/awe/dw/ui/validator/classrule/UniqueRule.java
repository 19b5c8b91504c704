/*
 * Checks that a value is not already held, as the first key attribute, by another record of the
 * JBO manager named in the "JboManager" constant. The record being edited is rebuilt from the
 * serialized "SERIALIZED_JBO" input. The result is "" when no other record matches, and "false" on
 * a match or when either setting is missing.
 */
package com.velvora.awe.dw.ui.validator.classrule;

import com.velvora.are.jbo.BizObject;
import com.velvora.are.jbo.BizObjectManager;
import com.velvora.are.jbo.BizObjectQuery;
import com.velvora.are.jbo.JBOFactory;
import com.velvora.are.lang.DataElement;
import com.velvora.awe.dw.ui.validator.CustomValidator;
import com.velvora.awe.util.ObjectConverts;

/**
 * <p>唯一性验证</p>
 */
public class UniqueRule extends CustomValidator{

	@Override
	public String valid(String value)throws Exception {
		if(!containsConst("JboManager"))	return "false";
		if(!containsInput("SERIALIZED_JBO"))	return "false";
			
		String sSerializedJbo = getInputValue("SERIALIZED_JBO");
		
		BizObject jbo = (BizObject) ObjectConverts.getObject(sSerializedJbo);
		
		// Only the first key attribute is compared; any further key attributes are ignored.
		DataElement keyAttr0 = jbo.getKey().getAttribute(0);
		String sKeyName = keyAttr0.getName();
		
		String sManager = getConstValue("JboManager");
		BizObjectManager manager = JBOFactory.getFactory().getManager(sManager);
		
		BizObjectQuery query = null;
        // 状态2：新建对象，无需排除原主键值
        if (jbo.getState() == 2){
            query = manager.createQuery(sKeyName + "=:value");
            query.setParameter("value", value);
        }else{
            // For an existing record its current key value is excluded, so keeping the same key
            // does not match the record itself.
            query = manager.createQuery(sKeyName + "=:value and " + sKeyName + "<>:oldValue");
            query.setParameter("value", value);
            query.setParameter("oldValue", jbo.getAttribute(sKeyName).getString());
        }
        BizObject result = query.getSingleResult(false);
        
		// A single matching record is enough to fail.
		if(result == null)
			return "";
		else
			return "false";
	}

}
