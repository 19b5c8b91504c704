/*
 * Sends the admin actions "count", "list", "remove", "gc" and "dump" through the inherited
 * callService and decodes the JSON replies. Decoding failures are logged at debug level and
 * swallowed, so callers get null, an empty or partial list, or 0 instead of an exception. An
 * IOException from the call itself still reaches the caller.
 */
package com.velvora.awe.sso;

import com.velvora.are.ARE;
import com.velvora.are.lang.StringX;
import com.velvora.are.lang.json.Json;
import com.velvora.are.lang.json.JsonDecoder;
import com.velvora.are.lang.json.JsonElement;
import com.velvora.are.log.Log;
import com.velvora.are.util.ParamBuilder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * SSO管理服务客户端：提供简单的JAVA接口，实现对SSO的远程管理功能，如清理SSO会话等。
 */
public class SSOAdminClient extends SSOServiceClient {
	private Log log = ARE.getLog(SSOAdminClient.class);
	/**
	 * 构造管理API对象实例
	 * @param servicePath RPC服务完整路径。
	 */
	public SSOAdminClient(String servicePath) {
		super(servicePath);
	}
	
	/**
	 * 返回服务器端登录账户计数。
	 * @throws IOException 
	 */
	public Json countLogins() throws IOException {
		String action = "count";
		String result = callService(action);
		// Stays null when the service returned null or the reply did not decode.
		Json c = null;
		if(result != null){
			try{
				c = JsonDecoder.decode(result);
			}catch(Exception ex){
				log.debug(ex);
			}
		}
		return c;
	}
	
	/**
	 * 返回服务器端活动的登录账户列表。如果提供了筛选条件，则返回符合条件的登录账户列表；否则返回全部列表信息。
	 * @throws IOException 
	 */
	public List<Json> listLogins(String filter) throws IOException {
		String action = "list";
		ParamBuilder pb =new ParamBuilder();
		if(!StringX.isEmpty(filter)){
			pb.add("filter",filter);
		}
		String result = callService(action,pb.asArray());
		List<Json> logins = new ArrayList<Json>();
		Json res = null;
		try{	
			// Each element of the decoded reply becomes one entry; on any exception the entries
			// collected so far are still returned.
			res = JsonDecoder.decode(result);
			for(JsonElement e : res.elementList()){
				logins.add(e.getJson());
			}
			return logins;
		}catch(Exception e){
			log.debug(e);
		}
		return logins;
	}
	
	/**
	 * 手动删除登录信息。指定了account时按账户删除，否则按token删除；两者都为空时不做任何操作。
	 * @param account 登录用户名。
	 * @param token 令牌，仅在account为空时使用。
	 * @throws IOException 
	 */
	public void removeLogin(String account,String token) throws IOException {
		String action = "remove";
		ParamBuilder pb =new ParamBuilder();
		if(!StringX.isSpace(account)){
			pb.add("account",account);
		}else{
			if(!StringX.isSpace(token)){
				pb.add("token",token);
			}else{
				return ;
			}
		}
		callService(action,pb.asArray());
	}
	
	/**
	 * 手动触发Login信息的GC回收。
	 * @throws IOException 
	 */
	public int gcLogin() throws IOException {
		String action = "gc";
		String result = callService(action);
		int c=0;
		if(result != null){
			try{
				// Reads the integer field "gcNumber"; 0 also comes back on a null or undecodable
				// reply, so failure looks the same as nothing collected.
				c = JsonDecoder.decode(result).getInt("gcNumber");
			}catch(Exception ex){
				log.debug(ex);
			}
		}
		return c;
	}
	
	/**
	 * 请求服务器端导出当前所有的单点登录信息。
	 * @throws IOException 
	 */
	public void dump() throws IOException {
 		String action = "dump";
 		// The reply is ignored.
 		callService(action);
	}
}
