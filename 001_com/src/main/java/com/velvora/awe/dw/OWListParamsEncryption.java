package com.velvora.awe.dw;

import com.velvora.are.lang.json.Json;
import com.velvora.are.lang.json.JsonDecoder;
import com.velvora.are.lang.json.JsonEncoder;
import com.velvora.are.security.MessageDigest;
import com.velvora.awe.util.Base64;

/**
 * ObjectWindow列表参数加解密工具类
 */
public class OWListParamsEncryption {
	private static final String DEFAULT_SOLT = "AMSOLT";
	public static boolean USE_ENCRYPT = false;// 是否启用列表参数加密
	
	/**
	 * 列表参数加密
	 * @param data 参数
	 * @return Json{"ow":"xxxxxxx","sign":"xxxxxxx"};若列表参数数据未加密Json(data)
	 */
	public static Json encrypt(Json data,String dono) throws Exception{
		if(USE_ENCRYPT==false){
			return data;
		}
		String sData = JsonEncoder.encode(data);
		String sBase64Data = Base64.encode(sData.getBytes("UTF-8"));
		String sSign = MessageDigest.getDigestAsLowerHexString("MD5",dono+sBase64Data+DEFAULT_SOLT);
		return Json.createObject()
				.putElement("ow", sBase64Data)
				.putElement("sign", sSign);
	}
	
	/**
	 * 列表参数解密
	 * @param data Json{"ow":"xxxxxxx","sign":"xxxxxxx"}
	 * @return 解密后的数据
	 * @throws Exception
	 */
	public static Json decrypt(Json data,String dono) throws Exception{
		if(USE_ENCRYPT==false){
			return data;
		}
		String sBase64Data = (String) data.getValue("ow");
		String sRequestSign = (String) data.getValue("sign");
		String sSign = MessageDigest.getDigestAsLowerHexString("MD5", dono + sBase64Data + DEFAULT_SOLT);
		if(!(sSign.equals(sRequestSign))){
			throw new Exception("数据传递非法");
		}else{
			String sData = new String(Base64.decode(sBase64Data),"UTF-8");
			if("null".equals(sData)){
				return null;
			}else{
				return JsonDecoder.decode(sData);
			}
		}
	}
}
