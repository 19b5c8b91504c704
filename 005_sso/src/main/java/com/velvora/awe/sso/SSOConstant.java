/*
 * String constants shared by the SSO code; SSO_AUTH_TOKEN_NAME also names the cache that
 * EhCacheLogin uses.
 */
package com.velvora.awe.sso;

public class  SSOConstant {

    //默认语言
	public final static String USER_LANGUAGE_ZH = "zh";
	
	//默认皮肤文件
	public final static String USER_SKIN_DEFAULT = "";
	
	//业务返回"正常"信息码
    public final static String OSF_RESPONSE_CODE_SUCCESS="0";

    //token名称
	public final static String SSO_AUTH_TOKEN_NAME = "AWE_AUTH_TOKEN";
}
