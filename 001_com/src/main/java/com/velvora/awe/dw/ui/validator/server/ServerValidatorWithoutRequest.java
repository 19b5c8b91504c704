/*
 * Applies the same rule checks as ServerValidator to one record held in a HashMap instead of an
 * HTTP request. Each rule's controlto, compareto and Class parameter names are looked up as keys
 * in datas. load or the three-argument constructor must supply the rules, the data and the saveTmp
 * flag before validateAll runs; the one-argument constructor sets only the rules. validateAll
 * calls singleValidate for every server-side rule and collects failures in ErrInfo, which
 * ServerValidator.validateValues and validateList read after the call.
 */
package com.velvora.awe.dw.ui.validator.server;

import com.velvora.awe.dw.ui.list.Row;
import com.velvora.awe.dw.ui.validator.ICustomerRule;
import com.velvora.awe.dw.ui.validator.ValidateRule;

import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.commons.validator.GenericValidator;

/**
 * 验证器（无Request）
 */
public class ServerValidatorWithoutRequest {

    private Vector Rules = null;

    /**
     * Maps each failed rule's name to its error message and is filled by validateAll. A repeated
     * name keeps the last message.
     */
    public Hashtable ErrInfo = new Hashtable();

    /** 校验参数列表 */
    private HashMap<String, Object> datas;
    
    /**
     * Given by the caller rather than read from a request. When true, Require rules pass.
     */
    private boolean saveTmp = false;;


    /**
     * Leaves datas null, so load must run before validateAll or before any rule that reads data.
     */
    public ServerValidatorWithoutRequest(Vector Rules) {
        this.Rules = Rules;
    }

    public void load(Vector Rules, HashMap<String, Object> datas, boolean saveTmp) {
        this.Rules = Rules;
        this.datas = datas;
        this.saveTmp = saveTmp;
    }
    
    public ServerValidatorWithoutRequest(){}
    public ServerValidatorWithoutRequest(Vector Rules, HashMap<String, Object> datas, boolean saveTmp){
    	load(Rules, datas, saveTmp);
    }

    public boolean singleValidate(ValidateRule rule, String sInputValue) throws Exception {
        return singleValidate(rule, sInputValue, null);
    }

    /**
     * Makes the same decision per rule type as ServerValidator.singleValidate; only the source of
     * compared and parameter values differs. The type falls back to the name when empty, and an
     * unknown type returns false.
     */
    public boolean singleValidate(ValidateRule rule, String sInputValue, Row rowData) throws Exception {
        String sName = rule.getName();
        String sType = rule.getType();
        if (sType == null || sType.equals("")) {
            sType = sName;
        }

        if (sType.equals("Require")) { //必输项
        	
        	if (saveTmp) //临时保存不做必输校验
                return true;
        	
            if (GenericValidator.isBlankOrNull(sInputValue)) {
                return false;
            }
            return true;
        } else if (sType.equals("Compare")) { //比较大小
            Object oCompareValue = datas.get(rule.getCompareto());
            // A missing compareto key becomes "", which is not numeric, so the comparison falls
            // back to strings. "5" >= "" is true, since any non-empty string sorts after the empty
            // one.
            String sCompareValue = oCompareValue == null ? "" : oCompareValue.toString();
            return runCompare(sInputValue, sCompareValue, rule.getRegular());
        } else if (sType.equals("Length")) { //长度
            if (GenericValidator.isBlankOrNull(sInputValue)) {
                return true;
            }
            else {
                int iLength = 0;
                try {
                    // An unparseable function leaves 0, meaning no length limit. A limit of 3
                    // rejects "abcd".
                    iLength = Integer.parseInt(rule.getFunction());
                }
                catch (Exception e) {
                }
                if (sInputValue.length() > iLength && iLength > 0) {
                    return false;
                }
                else {
                    return true;
                }
            }
        } else if (sType.equals("Integer")) { //整数
            if (GenericValidator.isBlankOrNull(sInputValue)) //不需要非空校验，交由必输那完成
                return true;

            if (sInputValue.indexOf(",") > -1) { //除去千分位逗号
                sInputValue = sInputValue.replaceAll("\\,", "");
            }

            if (!GenericValidator.isInt(sInputValue)) { //格式不合法
                return false;
            }
            else {
                // Integer bounds are inclusive and default to the full int range. "2,000" with max
                // "1999" becomes 2000 and fails.
                int iInputValue = Integer.parseInt(sInputValue);
                int iMin = java.lang.Integer.MIN_VALUE; //默认为int类型最小值
                int iMax = java.lang.Integer.MAX_VALUE; //默认为int类型最大值
                if (rule.getMin() != null) { //重新赋值最小值
                    iMin = Integer.parseInt(rule.getMin());
                }
                if (rule.getMax() != null) { //重新赋值最大值
                    iMax = Integer.parseInt(rule.getMax());
                }
                return GenericValidator.isInRange(iInputValue, iMin, iMax); //判断大小范围
            }
        } else if (sType.equals("Date")) { //日期
            if (GenericValidator.isBlankOrNull(sInputValue)) //不需要非空校验，交由必输那完成
                return true;

            // Dash-separated dates are turned into slash form for Date(String). Any parse failure
            // in the value or the bounds returns false through the catch.
            sInputValue = sInputValue.replaceAll("\\-", "/");
            try {
                Date date = new Date(sInputValue);
                long iInputValue = date.getTime();

                long iMin = new Date("1000/01/01").getTime();
                long iMax = new Date("3000/12/31").getTime();

                if (rule.getMin() != null && !rule.getMin().equals("")) { //重新赋值最小日期
                    iMin = (new Date(rule.getMin().replaceAll("\\-", "/"))).getTime();
                }
                if (rule.getMax() != null && !rule.getMax().equals("")) { //重新赋值最大日期
                    iMax = (new Date(rule.getMax().replaceAll("\\-", "/"))).getTime();
                }

                return GenericValidator.isInRange(iInputValue, iMin, iMax); //判断日期范围
            }
            catch (Exception e) {
                return false; //校验不合法则返回false
            }
        } else if (sType.equals("Double") || sType.equals("Currency")) { //浮点数、货币的校验
            if (GenericValidator.isBlankOrNull(sInputValue)) //不需要非空校验，交由必输那完成
                return true;

            if (sInputValue.indexOf(",") > -1) {
                sInputValue = sInputValue.replaceAll("\\,", ""); //除去千分位逗号
            }

            if (!GenericValidator.isDouble(sInputValue)) { //格式不合法
                return false;
            }
            else {
                double dInputValue = Double.parseDouble(sInputValue);
                // -MAX_VALUE is the floor because Double.MIN_VALUE is positive. A non-numeric min
                // or max throws NumberFormatException to the caller.
                double dMin = -java.lang.Double.MAX_VALUE; //默认为double类型最小值
                double dMax = java.lang.Double.MAX_VALUE; //默认为double类型最大值
                if (rule.getMin() != null) { //重新赋值最小值
                    dMin = Double.parseDouble(rule.getMin());
                }
                if (rule.getMax() != null) { //重新赋值最大值
                    dMax = Double.parseDouble(rule.getMax());
                }
                return GenericValidator.isInRange(dInputValue, dMin, dMax); //判断浮点数范围
            }
        } else if (sType.equals("Email")) { //email校验
            if (GenericValidator.isBlankOrNull(sInputValue)) //不需要非空校验，交由必输那完成
                return true;

            String sPartion = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
            return sInputValue.matches(sPartion); //根据正则判断
        } else if (sType.equals("Regular")) { //自定义正则表达式
            if (GenericValidator.isBlankOrNull(sInputValue)) //不需要非空校验，交由必输那完成
                return true;

            if (rule.getRegular() == null) {
                return false;
            }
            else {
                // The pattern must match the whole value. A rule with no pattern rejects every
                // non-blank value.
                return sInputValue.matches(rule.getRegular());
            }
        }else if (sType.equals("Custom")){
            // Custom, ConditionRequire, ClientAjax and Expression pass unconditionally here.
            return true;
        }else if (sType.equals("ConditionRequire")){
            return true;
        } else if (sType.equals("Class")) {//自定义

            //自定义校验允许非空校验直接跳过校验
            if (GenericValidator.isBlankOrNull(sInputValue)) {
                // A blank value bypasses the custom class only for this function value. Otherwise
                // the class is still called with the blank value.
                if("/Frame/page/ow/ValidClassIgnoreEmpty.jsp".equals(rule.getFunction())){
                    return true;
                }
            }
            Hashtable params = new Hashtable();
            // Parameter names start at index 2, and params[0] is the class name. "$Const:" entries
            // supply a literal value after the first '=', kept under the key before it.
            for (int i = 2; i < rule.getParams().length; i++) {
                if (rule.getParams()[i] != null && !rule.getParams()[i].trim().equals("")) {
                    String sKey = rule.getParams()[i];
                    String sValue = "";
                    if(sKey.startsWith("$Const:") && sKey.indexOf("=")>-1){
                        int iDot = sKey.indexOf("=");
                        sValue = sKey.substring(iDot+1);
                        sKey = sKey.substring(0,iDot);
                        params.put(sKey, sValue);
                    }
                    else{
                        if(rowData == null){
                            // Looks up the upper-cased name first, then the name as written. With
                            // datas holding "custNo", the entry "custNo" misses "CUSTNO" and then
                            // finds "custNo". The value is stored under the upper-cased key either
                            // way.
                            Object oValue = datas.get(rule.getParams()[i].toUpperCase());
                            if(oValue == null){
                                oValue = datas.get(rule.getParams()[i]);
                            }
                            sValue = oValue == null ? null : oValue.toString();
                        }else{
                            sValue = rowData.getColValueByColName(rule.getParams()[i]);
                        }
                        //可能传入参数为空
                        if(sValue != null){
                            params.put(rule.getParams()[i].toUpperCase(), sValue);
                        }
                    }
                }
            }
            String sClassName = rule.getParams()[0];
            // Reflection creates a fresh instance for each check, which needs a public no-argument
            // constructor.
            ICustomerRule irule = (ICustomerRule)Class.forName(sClassName).newInstance();
            String sResult = irule.valid(sInputValue,params);
            // An empty result means valid. "false" keeps the configured message, and other text
            // replaces the message on the rule object.
            if(!sResult.equals("false") && !sResult.equals("")){
                //使用自定义校验返回的消息
                rule.setErrmsg(sResult);
            }
            return sResult.equals("");
        } else if (sType.equals("ClientAjax")){          
            return true;
        } else if (sType.equals("Expression")){
            return true;
        } else {
            return false;
        }
    }

    /**
     * Compares numerically when both sides parse as numbers and lexicographically otherwise.
     * "1,000" < "999" compares 1000 with 999 and is false. Unknown operators give false.
     */
    private boolean runCompare(String value, String sCompareValue, String sCompareRegular) {

        boolean result = false;
        double dValue = 0;
        double dCompareValue = 0;
        boolean isStrCompare = true;

        if (isNumber(value) && isNumber(sCompareValue)) {

            dValue = toNumber(value);
            dCompareValue = toNumber(sCompareValue);
            isStrCompare = false;
        }

        if (sCompareRegular.equals("==")) {
            if (isStrCompare) {
                result = value.equals(sCompareValue);
            }
            else {
                result = dValue == dCompareValue;
            }
        }
        else if (sCompareRegular.equals("!=")) {
            if (isStrCompare) {
                result = !value.equals(sCompareValue);
            }
            else {
                result = dValue != dCompareValue;
            }
        }
        else if (sCompareRegular.equals(">")) {
            if (isStrCompare) {
                result = value.compareTo(sCompareValue) > 0;
            }
            else {
                result = dValue > dCompareValue;
            }
        }
        else if (sCompareRegular.equals(">=")) {
            if (isStrCompare) {
                result = value.compareTo(sCompareValue) >= 0;
            }
            else {
                result = dValue >= dCompareValue;
            }
        }
        else if (sCompareRegular.equals("<")) {
            if (isStrCompare) {
                result = value.compareTo(sCompareValue) < 0;
            }
            else {
                result = dValue < dCompareValue;
            }
        }
        else if (sCompareRegular.equals("<=")) {
            if (isStrCompare) {
                result = value.compareTo(sCompareValue) <= 0;
            }
            else {
                result = dValue <= dCompareValue;
            }
        }

        return result;
    }

    /**
     * Allows one leading minus, commas, and forms like "12", "12." or ".5". An empty string is not
     * a number.
     */
    private boolean isNumber(String value) {

        if (value.startsWith("-")) {
            value = value.substring(1);
        }
        return value.replaceAll("\\,", "").matches("[0-9]+\\.?[0-9]*|\\.[0-9]+");
    }

    /**
     * Removes commas before parsing. runCompare calls this only after isNumber has accepted both
     * values.
     */
    private double toNumber(String value) {
        value = value.replaceAll("\\,", "");
        return Double.parseDouble(value);
    }

    /**
     * Checks all rules without stopping at the first failure, skipping those marked client.
     * Returns true only when none failed.
     */
    public boolean validateAll() throws Exception {
        boolean[] bReturn = new boolean[Rules.size()];
        for (int i = 0; i < Rules.size(); i++) {
            ValidateRule rule = (ValidateRule) Rules.get(i);
            
            if ("client".equalsIgnoreCase(rule.getUseStatus()) ) { //跳过前台RULE
                bReturn[i] = true;
            } else {
                Object oInputValue = datas.get(rule.getControlto());
                // A key missing from datas is checked as "". That fails Require unless saveTmp is
                // set, and passes the types that allow blanks.
                boolean bTmp = singleValidate(rule, oInputValue == null ? "" : oInputValue.toString());

                if (bTmp) {
                    bReturn[i] = true;
                }
                else {
                	bReturn[i] = false;
                	// Rule name and message must be non-null, since Hashtable rejects nulls. Each
                	// failure is also printed to standard output.
                	ErrInfo.put(rule.getName(), rule.getErrmsg());
                	System.out.println("填充错误信息:"+rule.getName()+"->"+rule.getErrmsg());
                }
            }
        }

        for (int i = 0; i < bReturn.length; i++) {
            if (bReturn[i] == false) {
                return false;
            }
        }

        return true;
    }

}
