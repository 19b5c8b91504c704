/*
 * Checks a new password against a configurable set of complexity rules. The rules are keyed by
 * string codes 101 to 108, and the map value is a parameter that only the length rule uses.
 * isAccept walks the codes in sorted order, runs the matching private check, and stops at the
 * first failure after recording the matching SecurityAuditConstants code in errorCode. The
 * parent's getErrorMessage turns that code into text. errorCode is written only when a rule fails,
 * so it is meaningful after isAccept returns false.
 */
package com.velvora.awe.security.pwdrule;

import com.velvora.are.ARE;
import com.velvora.are.util.DataConvert;
import com.velvora.awe.security.LogonUser;
import com.velvora.awe.security.SecurityAuditConstants;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <p>Title: ALSPWDRules</p>
 * <p>Description: 公司所采用的密码复杂度规则</p>
 * 
 * 
 * {code:101} 密码长度要大于等于长度限制
 * 
 * {code:102} 密码必须包含大写字符
 * 
 * {code:103} 密码必须包含小写字符
 * 
 * {code:104} 密码必须包含数字字符
 * 
 * {code:105} 密码必须包含特殊字符
 * 
 * {code:106} 密码中必须不含用户名称
 * 
 * {code:107} 密码必须包含字母的大小写
 * 
 * {code:108} 密码必须包含大小写和数字
 */
public final class ALSPWDRules extends AbstractPasswordRule{
	
	/*
	 * <p>存储对应密码的规则</p>
	 */
	private Map rulesMap = new HashMap();
	/*
	 * <p>存储错误编码</p>
	 */
	private int errorCode;
	/*
	 * 判断密码的长度是否合适
	 * 
	 * @param password 需要判断的密码
	 * @return 返回是否符合要求
	 */
	private boolean isLengthSuitable(String password,int length){
		// Code 101 passes the configured limit here; with a limit of 8, "abc12" (length 5) fails.
		return password.length()>=length;
	}
	/*
	 * 判断密码中是否包含至少一个大写字符
	 * 
	 * @param password 需要判断的密码
	 * @return 返回是否符合要求
	 */
	private boolean isUpperCaseSuitable(String password){
		// matches() must cover the whole string, so the leading and trailing .* let a single
		// uppercase ASCII letter anywhere pass; "abc1" fails and "aBc1" passes.
		Pattern pattern = Pattern.compile(".*[A-Z]{1,}.*");
		Matcher m = pattern.matcher(password);
		return m.matches();
	}
	/*
	 * 判断密码中是否包含至少一个小写字符
	 * 
	 * @param password 需要判断的密码
	 * @return 返回是密码是否符合要求
	 */
	private boolean isLowerCaseSuitable(String password){
		Pattern pattern = Pattern.compile(".*[a-z]{1,}.*");
		Matcher m = pattern.matcher(password);
		return m.matches();
	}
	/*
	 * 判断密码中是否包含至少一个指定的特殊字符
	 * 
	 * @param password 需要判断的密码
	 * @return 返回是密码否符合要求
	 */
	private boolean isSpecialCharSuitable(String password){
		// Only the five characters ! @ $ * and . count as special, so "abc#1" fails this check.
		Pattern pattern = Pattern.compile(".*[!@$*.]{1,}.*");
		Matcher m = pattern.matcher(password);
		return m.matches();
	}
	/*
	 * 判断密码中是否不含用户名称
	 * 
	 * @param user 需要判断的用户
	 * @param password 需要判断的密码
	 * @return 不含用户名称返回true,否则返回false
	 */
	private boolean isContainUserName(LogonUser user,String password){	
		// Returns true when the user ID does not appear as a case-sensitive substring, so code 106
		// passes for "Tom1!" with user ID "tom".
		return password.indexOf(user.getUserId())==-1;
	}
	/*
	 * 判断密码是否包含至少一个数字
	 * 
	 * @param password 需要判断的密码
	 * @return 返回是密码是否符合要求
	 */
	private boolean isNumberSuitable(String password){
		Pattern pattern = Pattern.compile(".*[0-9]{1,}.*");
		Matcher m = pattern.matcher(password);
		return m.matches();
	}
	/**
	 * 构造函数
	 * 
	 *  rulesMap 规则代码和对应参数的HashMap
	 */
	public ALSPWDRules(Map rulesMap){
		// Keys must be Strings because isAccept casts each key to String; the map reference itself
		// is kept, so later changes to it change the rules applied.
		this.rulesMap = rulesMap;
	}
	/**
	 * 检测密码是否通过本判断规则
	 * 
	 * @param user 被修改密码的用户
	 * @param password 需要判断的密码
	 * @return 通过返回true,否则返回false
	 */
	public boolean isAccept(LogonUser user, String password){
		boolean isSuitable = true;
		Object[] codeNo = getRulesMap().keySet().toArray();
		// The keys are Strings, so the sort is lexicographic, which for three-digit codes matches
		// numeric order; this fixes which error is reported when several rules fail, e.g. a short
		// password without digits reports 101 rather than 104.
		Arrays.sort(codeNo);
		for(int i=0;i<getRulesMap().size();i++){
			switch(DataConvert.toInt((String)codeNo[i])){
				case 101:	//密码长度要大于等于长度限制
					isSuitable = this.isLengthSuitable(password,DataConvert.toInt((String)getRulesMap().get(codeNo[i])));
					if(!isSuitable){
						this.setErrorCode(SecurityAuditConstants.CODE_RULE_ERROR_LENGTH);
					}
					break;
				case 102:	//密码必须包含大写字符
					isSuitable = this.isUpperCaseSuitable(password);
					if(!isSuitable){
						this.setErrorCode(SecurityAuditConstants.CODE_RULE_ERROR_UPPERCASE);
					}
					break;
				case 103:	//密码必须包含小写字符
					isSuitable = this.isLowerCaseSuitable(password);
					if(!isSuitable){
						this.setErrorCode(SecurityAuditConstants.CODE_RULE_ERROR_LOWERCASE);
					}
					break;
				case 104:	//密码必须包含数字字符
					isSuitable = this.isNumberSuitable(password);
					if(!isSuitable){
						this.setErrorCode(SecurityAuditConstants.CODE_RULE_ERROR_NUMBER);
					}
					break;
				case 105:	//密码必须包含特殊字符
					isSuitable = this.isSpecialCharSuitable(password);
					if(!isSuitable){
						this.setErrorCode(SecurityAuditConstants.CODE_RULE_ERROR_SPECIALCHAR);
					}
					break;
				case 106:	//密码中必须不含用户名称
					isSuitable = this.isContainUserName(user,password);
					if(!isSuitable){
						this.setErrorCode(SecurityAuditConstants.CODE_RULE_ERROR_CONTAINUSERNAME);
					}
					break;
				case 107: //密码必须包含字母的大小写
					isSuitable = this.isUpperCaseSuitable(password) && this.isLowerCaseSuitable(password);
					if(!isSuitable){
						this.setErrorCode(SecurityAuditConstants.CODE_RULE_ERROR_MIXLETTER);
					}
					break;
				case 108: //密码必须包含大小写和数字
					isSuitable = this.isUpperCaseSuitable(password)
						&& this.isLowerCaseSuitable(password)
						&& this.isNumberSuitable(password);
					if(!isSuitable){
						this.setErrorCode(SecurityAuditConstants.CODE_RULE_ERROR_MIXLETTERNUMBER);
					}
					break;
				// Unknown codes are only logged; isSuitable is still true at this point because
				// the loop stops on any earlier failure, so the code is simply skipped.
				default:ARE.getLog().warn("error codeNo " + codeNo[i] + ",please check your input codeNo");
			}
			// Stopping here keeps errorCode tied to the first failing rule in sorted order;
			// without the break, a later passing rule would overwrite isSuitable with true.
			if(!isSuitable){
				break;
			}
		}
		return isSuitable;
	}
	public Map getRulesMap(){
		return this.rulesMap;
	}
	/*
	 * 设置错误编码
	 * @param errorCode
	 */
	private void setErrorCode(int errorCode){
		this.errorCode = errorCode;
	}
	/**
	 * 返回错误编码
	 */
	public int getErrorCode() {
		return this.errorCode;
	}
}
