/*
 * Looks up names in two steps: a code number picks a Code from the held map, then an item number
 * picks an Item inside it. Misses give back the item number, an empty string or null rather than
 * failing.
 */
package com.velvora.dict.als.object;

import java.util.Map;

public class CodeTable {
    private Map<String, Code> mTable;

    /**
     * The given map itself is kept, so addCode, removeCode and clear also change the caller's map.
     */
    public CodeTable(Map<String, Code> mTable){
        this.mTable = mTable;
    }

    public String getCodeName(String codeNo) {
        Code code = mTable.get(codeNo);
        if (code == null) {
            return "";
        }
        return code.getCodeName();
    }

    /**
     * A code with a number already present replaces the earlier one.
     */
    public CodeTable addCode(Code code) {
        mTable.put(code.getCodeNo(), code);
        return this;
    }

    public CodeTable removeCode(Code code) {
        mTable.remove(code.getCodeNo());
        return this;
    }

    public Code getCode(String codeNo) {
        return mTable.get(codeNo);
    }

    /**
     * An unknown code number gives null, not an empty array.
     */
    public Item[] getItems(String codeNo) {
        Code code = mTable.get(codeNo);
        if (code == null){
            return null;
        }
        return code.getItems();
    }

    public Map<String, Code> getCodeMap(){
        return mTable;
    }

    public Item getItem(String codeNo, String itemNo) {
        Code code = mTable.get(codeNo);
        if (code == null) {
            return null;
        }
        return code.getItem(itemNo);
    }

    public String getItemName(String codeNo, String itemNo) {
        return getItemName(codeNo, itemNo, null);
    }

    /**
     * An unknown code number gives back itemNo, the same fallback Code uses for an unknown item;
     * for example ("X", "01") with no code "X" gives "01".
     */
    public String getItemName(String codeNo, String itemNo, String language) {
        Code code = mTable.get(codeNo);
        if (code == null) {
            return itemNo;
        }
        return code.getItemName(itemNo, language);
    }

    public void clear(){
        mTable.clear();
    }

    public int getSize(){
        return mTable.size();
    }
}
