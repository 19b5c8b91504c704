/*
 * Describes a strip entry: a link item of type "Strip" with an added height string, kept in a
 * public field that also has a getter and setter. The icon class is always null. The four
 * constructors differ in which of right, tips, action, href and param they default.
 */
package com.velvora.awe.ui.model;

public class StripItem extends LinkItem {
    public String height;

    public StripItem(boolean enabled, String right, String text, String tips, String action, String href, String param,
                     String height) {
        super(enabled, right, "Strip", text, tips, action, href, param, null);
        this.setHeight(height);
    }

    /**
     * Href is null and param is "", so getHref() reads "" and ItemHelp's function-right check lets
     * the strip through.
     */
    public StripItem(boolean enabled, String right, String text, String tips, String action, String height) {
        super(enabled, right, "Strip", text, tips, action, null, "", null);
        this.setHeight(height);
    }

    /**
     * Tips repeat the text, the action is empty and the right is "", so the strip passes any right
     * test.
     */
    public StripItem(boolean enabled, String text, String href, String param, String height) {
        super(enabled, "", "Strip", text, text, "", href, param, null);
        this.setHeight(height);
    }

    /**
     * Same as the constructor above, but always enabled.
     */
    public StripItem(String text, String href, String param, String height) {
        super(true, "", "Strip", text, text, "", href, param, null);
        this.setHeight(height);
    }


    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

}
