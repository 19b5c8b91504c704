/*
 * Describes a tab as a link item that can carry a block of HTML in place of an href. Apart from
 * the first constructor, which takes a type, each one defaults some fields. The HTML variant
 * leaves href null, while the short forms fix the type as "Tab", reuse the text as tips and leave
 * the HTML null.
 */
package com.velvora.awe.ui.model;

public class TabItem extends LinkItem {
    private String html;

    public TabItem(boolean enabled, String right, String type, String text, String tips, String action, String href, String param,
                   String iconCls) {
        super(enabled, right, type, text, tips, action, href, param, iconCls);
    }

    /**
     * Href is null and param is "", so function-right filtering lets this tab through and the
     * stored HTML provides its content.
     */
    public TabItem(boolean enabled, String right, String type, String text, String tips, String action, String html) {
        super(enabled, right, type, text, tips, action, null, "", null);

        this.setHtml(html);
    }

    /**
     * Type is fixed to "Tab", tips repeat the text and the action is empty.
     */
    public TabItem(boolean enabled, String right, String text, String href, String param) {
        super(enabled, right, "Tab", text, text, "", href, param, null);
    }

    public TabItem(String text, String href, String param) {
        super(true, "", "Tab", text, text, "", href, param, null);
    }

    public String getHtml() {
        return html;
    }

    public void setHtml(String html) {
        this.html = html;
    }

}
