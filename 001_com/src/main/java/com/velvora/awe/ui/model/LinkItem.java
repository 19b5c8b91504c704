/*
 * Holds one clickable entry: its enabled flag, right, type, name, text, tips, icon class, action,
 * href, param and shortcut key. Every constructor sets the name equal to the text. The href and
 * param getters turn null into "", while the other getters return what was stored. Text and tips
 * can be resolved through LanguageManager for a page, or read raw as stored.
 */
package com.velvora.awe.ui.model;

import com.velvora.awe.control.model.Page;
import com.velvora.awe.res.LanguageManager;

public class LinkItem implements Item, Cloneable {
    private boolean enabled;

    private String right;
    private String type;

    private String name;
    private String text;
    private String tips;
    private String iconCls;

    private String action;
    private String href;
    private String param;
    private String shortcutKey;

    /**
     * The copy is made through the getters, so a null href or param becomes "" in the copy; fields
     * added by subclasses are not copied here.
     */
    public LinkItem(LinkItem item) {
        super();
        this.setEnabled(item.isEnabled());
        this.setRight(item.getRight());
        this.setType(item.getType());
        this.setText(item.getText());
        this.setName(item.getName());
        this.setTips(item.getTips());
        this.setAction(item.getAction());
        this.setHref(item.getHref());
        this.setParam(item.getParam());
        this.setIconCls(item.getIconCls());
        this.setShortcutKey(item.getShortcutKey());
    }

    public LinkItem(boolean enabled, String right, String type, String text, String tips, String action, String shortcutKey, String href,
                    String param, String iconCls) {
        super();
        this.setEnabled(enabled);
        this.setRight(right);
        this.setType(type);

        this.setText(text);
        this.setName(text);
        this.setTips(tips);
        this.setAction(action);
        this.setShortcutKey(shortcutKey);

        this.setHref(href);
        this.setParam(param);
        this.setIconCls(iconCls);
    }

    /**
     * This form has no shortcut key parameter, so that field stays null.
     */
    public LinkItem(boolean enabled, String right, String type, String text, String tips, String action, String href, String param,
                    String iconCls) {
        super();
        this.setEnabled(enabled);
        this.setRight(right);
        this.setType(type);

        this.setText(text);
        this.setName(text);
        this.setTips(tips);
        this.setAction(action);

        this.setHref(href);
        this.setParam(param);
        this.setIconCls(iconCls);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Passes the stored text to LanguageManager with the page; getText() without a page returns
     * the stored value unchanged.
     */
    public String getText(Page mPage) {
        return LanguageManager.getLanguage(this.text, mPage);
    }

    public String getText() {
        return this.text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTips(Page mPage) {
        return LanguageManager.getLanguage(this.tips, mPage);
    }

    public String getTips() {
        return this.tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public void setIconCls(String iconCls) {
        this.iconCls = iconCls;
    }

    public String getIconCls() {
        return this.iconCls;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getAction() {
        return this.action;
    }

    /**
     * Never returns null, so callers such as ItemHelp can compare with "" or concatenate without a
     * null check.
     */
    public String getHref() {
        if (this.href == null)
            return "";
        else
            return this.href;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public String getParam() {
        if (this.param == null)
            return "";
        else
            return this.param;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public void setRight(String right) {
        this.right = right;
    }

    public String getRight() {
        return this.right;
    }

    public void setShortcutKey(String shortcutKey) {
        this.shortcutKey = shortcutKey;
    }

    public String getShortcutKey() {
        return this.shortcutKey;
    }

    public String getIconText() {
        // The null check comes after equals, which is still fine because "".equals(null) is false.
        // For icon class "icon-add" the result is the fragment `" iconCls=icon-add" `, including
        // its quote marks.
        if (!"".equals(this.getIconCls()) && this.getIconCls() != null)
            return "\" iconCls=" + this.getIconCls() + "\" ";
        else
            return "";
    }

    /**
     * Uses the raw text and tips, not the localized ones; the href shows as empty when it is null.
     */
    public String toString() {
        StringBuffer sbf = new StringBuffer("ITEM:");
        sbf.append(" Name=" + this.getName());
        sbf.append(" Text=" + this.getText());
        sbf.append(" Tips=" + this.getTips());
        sbf.append(" Action=" + this.getAction());
        sbf.append(" Href=" + this.getHref());

        return sbf.toString();
    }

}
