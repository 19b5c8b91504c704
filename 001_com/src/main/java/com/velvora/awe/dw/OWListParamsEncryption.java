/*
 * encrypt turns a Json into Base64 text and adds an HMAC-SHA256 signature over the DONO, that text
 * and a fixed salt. decrypt recomputes that signature before decoding. Both return their input
 * unchanged while USE_ENCRYPT is false. The key is random for each class load, so a payload
 * verifies only within that run.
 */
package com.velvora.awe.dw;

import com.velvora.are.lang.StringX;
import com.velvora.are.lang.json.Json;
import com.velvora.are.lang.json.JsonDecoder;
import com.velvora.are.lang.json.JsonEncoder;
import com.velvora.awe.util.Base64;

import java.security.SecureRandom;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * ObjectWindow列表参数加解密工具类
 */
public class OWListParamsEncryption {
	private static final String DEFAULT_SOLT = "AMSOLT";
	// The signature is keyed with a random key made for this run, which never leaves the server.
	private static final byte[] SIGN_KEY = new byte[32];
	static{ new SecureRandom().nextBytes(SIGN_KEY); }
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
		// Signing the DONO with the payload makes a payload signed for one data object fail for
		// another.
		String sSign = sign(dono+sBase64Data+DEFAULT_SOLT);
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
		String sSign = sign(dono + sBase64Data + DEFAULT_SOLT);
		// A missing sign reaches equals as null and is rejected like a wrong one.
		if(!(sSign.equals(sRequestSign))){
			throw new Exception("数据传递非法");
		}else{
			String sData = new String(Base64.decode(sBase64Data),"UTF-8");
			// Payload text equal to null gives a null result rather than a Json.
			if("null".equals(sData)){
				return null;
			}else{
				return JsonDecoder.decode(sData);
			}
		}
	}
	
	private static String sign(String sText) throws Exception{
		Mac mac = Mac.getInstance("HmacSHA256");
		mac.init(new SecretKeySpec(SIGN_KEY, "HmacSHA256"));
		return StringX.bytesToHexString(mac.doFinal(sText.getBytes("UTF-8")), false);
	}
}
