/*
 * Builds button, tab and strip item arrays from right tables, which are arrays of string rows, and
 * filters them for display. Rows are read by cell position into items, and then filtered. Null and
 * disabled items are dropped, and buttons whose right does not match the component's right type
 * are dropped too. The ASUser overloads also drop items whose href FuncUrlManager does not grant
 * the user. The class also decides whether a button bar is shown above or below a list.
 */
package com.velvora.awe.ui.model;

import com.velvora.awe.control.model.Page;
import com.velvora.awe.res.FuncUrlManager;
import com.velvora.context.ASUser;

import java.util.ArrayList;

public class ItemHelp {

    /**
     * Returns true only when defIsShow is set and at least one row's first cell is exactly "true";
     * null or empty rows are skipped. For example, rows {"false"} and {"true"} give true, and a
     * null table gives false.
     */
    public static boolean isShowButton(boolean defIsShow, String[][] rights) {
        if (rights == null)
            return false;

        if (!defIsShow)
            return false;
        for (String[] r : rights) {
            if (r == null || r.length < 1)
                continue;

            if ("true".equals(r[0]))
                return true;
        }
        return false;
    }

    /** The button bar above the list: shown unless the position is "south". */
    public static boolean isNorthShowButton(boolean defIsShow, String[][] rights, String position) {
        return !"south".equalsIgnoreCase(position) && isShowButton(defIsShow, rights);
    }

    /** The button bar below the list: shown when the position is "south". */
    public static boolean isSouthShowButton(boolean defIsShow, String[][] rights, String position) {
        return "south".equalsIgnoreCase(position) && isShowButton(defIsShow, rights);
    }

    /** The button items of a page, with the right type of its component. */
    public static ButtonItem[] getButtonItemArray(String[][] rights, Page page) throws Exception {
        return getButtonItemArray(page.getUser(), rights, page.getAttribute("RightType", 10), page.getPageURL());
    }

    public static ButtonItem[] getButtonItemArray(ASUser CurUser, String[][] rights, String sComRightType, String defaultURI) throws Exception {
        // An empty table gives null rather than an empty array.
        if (rights.length < 1)
            return null;

        ButtonItem[] items = new ButtonItem[rights.length];
        for (int i = 0; i < rights.length; i++) {
            // Cells by position: 0 enabled (true only for "true" in any case), 1 right, 2 type, 3
            // text, 4 tips, 5 action, 6 shortcut key, 7 href, 8 param, 9 icon class, 10 style.
            // Rows of 9 or 8 cells get "" for the missing ones, and a 7-cell row uses only cells 0
            // to 5. A row of any other length leaves a null slot, which the filter drops.
            if (rights[i].length >= 10) {
                items[i] = new ButtonItem(Boolean.parseBoolean(rights[i][0]),
                        rights[i][1], rights[i][2], rights[i][3], rights[i][4],
                        rights[i][5], rights[i][6], rights[i][7], rights[i][8],
                        rights[i][9]);
                if (rights[i].length >= 11)
                    items[i].setStyle(rights[i][10]);
            } else if (rights[i].length == 9) {
                items[i] = new ButtonItem(Boolean.parseBoolean(rights[i][0]),
                        rights[i][1], rights[i][2], rights[i][3], rights[i][4],
                        rights[i][5], rights[i][6], rights[i][7], rights[i][8],
                        "");
            } else if (rights[i].length == 8) {
                items[i] = new ButtonItem(Boolean.parseBoolean(rights[i][0]),
                        rights[i][1], rights[i][2], rights[i][3], rights[i][4],
                        rights[i][5], rights[i][6], rights[i][7], "", "");
            } else if (rights[i].length == 7) {
                items[i] = new ButtonItem(Boolean.parseBoolean(rights[i][0]),
                        rights[i][1], rights[i][2], rights[i][3], rights[i][4],
                        rights[i][5], "", "", "", "");
            }

            // A blank href is derived from the page URL and the text; page "/List.jsp" with text
            // "Save" gives "/List.jsp_Save". The function-right check then has a URL to test
            // instead of passing the item by default.
            if (items[i] != null && "".equals(items[i].getHref())) {
                items[i].setHref(defaultURI + "_" + items[i].getText());
            }
        }

        return ItemHelp.getButtonItemArray(CurUser, items, sComRightType);
    }

    /**
     * The user id is not used: only the object right and the enabled flag decide.
     */
    public static ButtonItem[] getButtonItemArray(String sUserId, ButtonItem[] items,
                                                  String sComRightType) {
        ArrayList<ButtonItem> newItems = new ArrayList<ButtonItem>();

        for (int i = 0; i < items.length; i++) {
            if (items[i] == null || !hasObjectRight(items[i].getRight(), sComRightType))
                continue;

            if (items[i].isEnabled())
                newItems.add(items[i]);
        }

        return newItems.toArray(new ButtonItem[0]);
    }

    /**
     * Same filter as above, with a function-right check on each item's href for the given user.
     */
    public static ButtonItem[] getButtonItemArray(ASUser CurUser, ButtonItem[] items, String sComRightType) throws Exception {
        ArrayList<ButtonItem> newItems = new ArrayList<ButtonItem>();

        for (int i = 0; i < items.length; i++) {
            if (items[i] == null || !hasObjectRight(items[i].getRight(), sComRightType))
                continue;
            if (hasFunctionRight(CurUser, items[i].getHref())) {
                if (items[i].isEnabled())
                    newItems.add(items[i]);
            }
        }

        return newItems.toArray(new ButtonItem[0]);
    }

    /**
     * Allowed when either right string is null or empty; otherwise it is a substring test. Right
     * "View,Edit" with component type "Edit" passes, and "View" with "Edit" is dropped.
     */
    private static boolean hasObjectRight(String rightType,
                                          String sComRightType) {
        if (rightType == null || "".equals(rightType))
            return true;

        if (sComRightType == null || "".equals(sComRightType))
            return true;

        if (rightType.indexOf(sComRightType) < 0)
            return false;
        return true;
    }

    private static boolean hasFunctionRight(ASUser CurUser, String sUrl) throws Exception {
        // An item with no href is always allowed, without asking FuncUrlManager.
        if (sUrl == null || "".equals(sUrl))
            return true;
        return FuncUrlManager.hasFuncUrl(CurUser, sUrl);
    }


    public static TabItem[] getTabItemArray(String sUserId, String[][] rights) {
        TabItem[] items = new TabItem[rights.length];
        for (int i = 0; i < rights.length; i++) {
            // Tab rows must have exactly nine cells (enabled, right, type, text, tips, action,
            // href, param, icon class); other rows leave a null slot that is dropped.
            if (rights[i].length == 9) {
                items[i] = new TabItem(Boolean.parseBoolean(rights[i][0]),
                        rights[i][1], rights[i][2], rights[i][3], rights[i][4],
                        rights[i][5], rights[i][6], rights[i][7], rights[i][8]);
            }
        }

        return getTabItemArray(sUserId, items);
    }

    /**
     * Only null and disabled tabs are removed; sUserId is not used.
     */
    public static TabItem[] getTabItemArray(String sUserId, TabItem[] items) {
        ArrayList<TabItem> newItems = new ArrayList<TabItem>();

        for (int i = 0; i < items.length; i++) {
            if (items[i] == null)
                continue;
            if (items[i].isEnabled())
                newItems.add(items[i]);
        }

        return newItems.toArray(new TabItem[0]);
    }

    /**
     * Same as the overload above, plus the function-right check on each tab's href.
     */
    public static TabItem[] getTabItemArray(ASUser CurUser, TabItem[] items) throws Exception {
        ArrayList<TabItem> newItems = new ArrayList<TabItem>();

        for (int i = 0; i < items.length; i++) {
            if (items[i] == null)
                continue;
            if (hasFunctionRight(CurUser, items[i].getHref())) {
                if (items[i].isEnabled())
                    newItems.add(items[i]);
            }
        }

        return newItems.toArray(new TabItem[0]);
    }


    public static StripItem[] getStripItemArray(String sUserId, String[][] rights) {
        StripItem[] items = new StripItem[rights.length];
        for (int i = 0; i < rights.length; i++) {
            // Cell 2 is skipped; cells 0, 1 and 3 to 8 map to enabled, right, text, tips, action,
            // href, param and height. Every row must therefore have at least nine cells.
            items[i] = new StripItem(Boolean.parseBoolean(rights[i][0]),
                    rights[i][1], rights[i][3], rights[i][4],
                    rights[i][5], rights[i][6], rights[i][7], rights[i][8]);
        }

        return getStripItemArray(sUserId, items);
    }

    /**
     * Only null and disabled strips are removed; the user id is not used.
     */
    public static StripItem[] getStripItemArray(String userID, StripItem[] items) {
        ArrayList<StripItem> newItems = new ArrayList<StripItem>();

        for (int i = 0; i < items.length; i++) {
            if (items[i] == null)
                continue;

            if (items[i].isEnabled())
                newItems.add(items[i]);
        }

        return newItems.toArray(new StripItem[0]);
    }

    /**
     * Adds the function-right check on each strip's href before the enabled test.
     */
    public static StripItem[] getStripItemArray(ASUser CurUser, StripItem[] items) throws Exception {
        ArrayList<StripItem> newItems = new ArrayList<StripItem>();

        for (int i = 0; i < items.length; i++) {
            if (items[i] == null)
                continue;
            if (hasFunctionRight(CurUser, items[i].getHref())) {
                if (items[i].isEnabled())
                    newItems.add(items[i]);
            }
        }

        return newItems.toArray(new StripItem[0]);
    }

}
