/*
 * Extends EL property lookup to Json objects. When the base is a Json and the property is a
 * String, it fetches the named Element, then returns its value, reports its type or sets its
 * value. It also raises the resolved flag so later resolvers are skipped. Any other base leaves
 * the expression unresolved for the remaining resolvers. convertToType turns an Element into its
 * value when a String is wanted, and the readOnly flag chosen at construction makes setValue
 * throw.
 */
package com.velvora.awe.web.util;

import com.velvora.are.ARE;
import com.velvora.are.jbo.BizObject;
import com.velvora.are.lang.Element;
import com.velvora.are.lang.json.Json;

import java.beans.FeatureDescriptor;
import java.util.Iterator;

import javax.el.ELContext;
import javax.el.ELResolver;
import javax.el.PropertyNotWritableException;

/**
 * 使Json对象的属性可以通过el表达式取值
 * 转换为String时返回元素的值
 */
public class JsonObjectToStringELResolver extends ELResolver {

    private boolean readOnly = false;

    public JsonObjectToStringELResolver() {
    }

    public JsonObjectToStringELResolver(boolean readonly) {
        this.readOnly = readonly;
    }

    @Override
    public Object getValue(ELContext context, Object base, Object property) {

        Element attr = findAttribute(base, property);
        if (attr != null) {
            context.setPropertyResolved(true);
            // An element holding null yields null rather than the Element, and the lookup still
            // counts as resolved.
            return attr.isNull()?null:attr.getValue();
        }

        return null;
    }

    @Override
    public Class<?> getType(ELContext context, Object base, Object property) {

        Element attr = findAttribute(base, property);
        Class<?> c = null;
        if (attr != null) {
            context.setPropertyResolved(true);
            c = Element.class;
        }
        return c;
    }

    @Override
    public void setValue(ELContext context, Object base, Object property, Object value) {

        Element attr = findAttribute(base, property);
        if (attr != null) {
            context.setPropertyResolved(true);

            // Resolution is marked before the read-only check, so the exception comes from this
            // resolver and the lookup does not fall through to the others.
            if (this.readOnly) {
                throw new PropertyNotWritableException((String) property);
            }

            attr.setValue(value);
        }
    }

    public boolean isReadOnly(ELContext context, Object base, Object property) {

        return this.readOnly;
    }

    public Iterator<FeatureDescriptor> getFeatureDescriptors(ELContext context, Object base) {

        return null;
    }

    public Class<?> getCommonPropertyType(ELContext context, Object base) {

        return base != null && (base instanceof BizObject) ? Element.class : null;
    }

    @Override
    public Object convertToType(ELContext context, Object obj, Class<?> targetType) {
        if(obj != null && obj instanceof Element) {
            if(targetType.equals(String.class)) {
                context.setPropertyResolved(true);
                return ((Element) obj).getValue();
            }
        }
        return obj;
    }

    private Element findAttribute(Object base, Object property) {

        if (base == null || property == null) {
            return null;
        }

        if (!(property instanceof String)) {
            return null;
        }
        if (base instanceof Json) {
            try {
                return ((Json) base).getElement((String) property);
            }catch (Exception ex) {
                ARE.getLog(this.getClass()).debug(property + " is not a jsonobject attribute, maybe is a bean property.");
                return null;
            }

        }
        return null;
    }
}
