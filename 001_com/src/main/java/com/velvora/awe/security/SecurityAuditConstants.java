/*
 * Maps numeric login and password-rule result codes to their prompt messages. A static initializer
 * copies the code/message table into a String-keyed HashMap once, when the class loads. Lookups
 * turn int codes into decimal strings, so the int and String overloads read the same keys. The add
 * methods write into that same static map, so they extend or replace messages for every later
 * caller.
 */
package com.velvora.awe.security;

import com.velvora.are.util.DataConvert;

import java.util.HashMap;
import java.util.Map;

/**
 * 该类用于保存与SecurityAudit检测规则对应的代码标识符，及其提示信息
 */
public class SecurityAuditConstants {
	
	/**
	 * 该数组用于存放代码标识符及其相应的消息
	 */
	private static String[][] codeMapping = {
		{"0","正常"},
		{"-1","登录失败"},
		{"11","用户被锁定，请找管理员解锁"},
		{"12","用户被停用，请找管理员解锁"},
		{"13","你是首次登录，请先修改密码"},
		{"14","新密码不能与原密码相同"},
		{"10","用户或密码错误"},
		{"301","密码已到期，请修改密码"},
		{"101","密码长度不符合要求"},
		{"102","密码必须包含大写字母"},
		{"103","密码必须包含小写字母"},
		{"104","密码必须包含基本数字0-9"},
		{"105","密码特殊字符必须为!@$*.中的一个"},
		{"106","密码不能包含用户的账户名"},
		{"107","密码必须英文大小写字母混合输入"},
		{"108","密码必须英文大小写字母和数字混合输入"}
	};
	
	/**
	 * Each constant must match a code in codeMapping, or getMessageByCode finds nothing for it;
	 * for example, CODE_PWD_OVERDUE 301 maps to the expired-password message.
	 */
	public static final int CODE_LOGON_SUCC = 0;
	public static final int CODE_LOGON_ERROR = -1;
	public static final int CODE_USER_LOCKED = 11;
	public static final int CODE_USER_STOPPED = 12;
	public static final int CODE_USER_FIRST_LOGON = 13;
	public static final int CODE_PWD_ERROR = 10;
	public static final int CODE_PWD_OVERDUE = 301;
	public static final int CODE_RULE_ERROR_LENGTH = 101;
	public static final int CODE_RULE_ERROR_UPPERCASE = 102;
	public static final int CODE_RULE_ERROR_LOWERCASE = 103;
	public static final int CODE_RULE_ERROR_NUMBER = 104;
	public static final int CODE_RULE_ERROR_SPECIALCHAR = 105;
	public static final int CODE_RULE_ERROR_CONTAINUSERNAME = 106;
	public static final int CODE_RULE_ERROR_MIXLETTER = 107;
	public static final int CODE_RULE_ERROR_MIXLETTERNUMBER = 108;
	public static final int CODE_RULE_ERROR_COMPARE = 14;
	
	
	/**
	 * 该map用于存放代码标识符及其相应的消息
	 */
	private static Map<String,String> map = new HashMap<String,String>();
	
	static {
		// Rows go in table order, so a code listed twice would keep its later message.
		for(int i = 0; i < codeMapping.length; i++) {
			map.put(codeMapping[i][0],codeMapping[i][1]);
		}
	}
	
	/**
	 * 根据规则代码返回相应的提示消息
	 */
	public static String getMessageByCode(int code) {
		// A code with no entry, such as 200, returns null rather than an empty string.
		return map.get(String.valueOf(code));
	}
	
	/**
	 * 根据规则代码返回相应的提示消息，参数为String
	 */
	public static String getMessageByCode(String code) {
		return getMessageByCode(DataConvert.toInt(code));
	}
	
	/**
	 * 添加规则代码和相关的描述
	 * @param code
	 * @param codeDiscribe
	 */
	public static void addCodeAndCodeDiscribe(int code, String codeDiscribe){
		// Replaces any existing message for the same code, including the built-in ones.
		map.put(String.valueOf(code), codeDiscribe);
	}
	
	/**
	 * 添加规则代码和相关的描述（参数为String类型）
	 * @param code
	 * @param codeDiscribe
	 */
	public static void addCodeAndCodeDiscribe(String code, String codeDiscribe){
		// The key is stored exactly as given, while lookups always use String.valueOf of an int,
		// so a key such as " 11" or "011" is never found.
		map.put(code, codeDiscribe);
	}

}
