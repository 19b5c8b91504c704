/*
 * Implements IFieldFomart by returning the given script unchanged.
 */
package com.velvora.awe.dw.ui.page.body.imp;

import com.velvora.awe.dw.ui.page.body.IFieldFomart;

public class None implements IFieldFomart {

    public None() {
    }

    public String getFomart(String script) {
        return script;
    }
}
