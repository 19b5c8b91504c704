/*
 * Describes a toolbar button as a link item with one extra style string. The copy constructor
 * copies that style along with the inherited fields. The short constructors fix the item as
 * enabled, with type "Button" and an empty right, href and param.
 */
package com.velvora.awe.ui.model;

public class ButtonItem extends LinkItem {
    private String style;

    /**
     * LinkItem's copy constructor does not know about style, so it is copied here.
     */
    public ButtonItem(ButtonItem buttonItem) {
        super(buttonItem);
        this.setStyle(buttonItem.style);
    }

    public ButtonItem(boolean enabled, String right, String type, String text, String tips, String action, String shortcutKey, String href,
                      String param, String iconCls) {
        super(enabled, right, type, text, tips, action, shortcutKey, href, param, iconCls);
    }

    /**
     * Style stays null and the icon class and shortcut key are empty.
     */
    public ButtonItem(String text, String tips, String action) {
        super(true, "", "Button", text, tips, action, "", "", "", "");
    }

    /**
     * Style is set after super because LinkItem's constructors take no style.
     */
    public ButtonItem(String text, String tips, String action, String shortcutKey, String iconCls, String style) {
        super(true, "", "Button", text, tips, action, shortcutKey, "", "", iconCls);
        this.setStyle(style);

    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getStyle() {
        return this.style;
    }

}
