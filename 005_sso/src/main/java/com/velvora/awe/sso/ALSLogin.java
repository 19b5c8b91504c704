/*
 * Stores each account's SSO login entries as one text column in table AWE_SSO_LOGIN_INFO of the
 * "als" data source, opening a new connection for each public call. get reads that text and parses
 * it into a LoginInfoMap. set reads the current text, then inserts a row or updates it guarded by
 * the text it read, merging with a fresh read when the guard matches no row. remove deletes the
 * row. Each operation commits only when the connection is not in auto-commit mode.
 */
package com.velvora.awe.sso;

import com.velvora.are.ARE;
import com.velvora.are.lang.StringX;
import com.velvora.are.sql.Connection;
import com.velvora.are.sql.Query;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * ALS 单一登录信息管理器. 
 */
public class ALSLogin implements SSOLogin{
	static String sQuerySql = "select ssoinfo from AWE_SSO_LOGIN_INFO where account=:account";
	/**
	 * The update matches only while the stored text still equals the text read earlier, so a
	 * concurrent change makes it touch zero rows.
	 */
	static String sUpdateSql = "update AWE_SSO_LOGIN_INFO set ssoinfo=:ssoinfo where account=:account and ssoinfo=:oldssoinfo";
	static String sInsertSql = "insert into AWE_SSO_LOGIN_INFO(account,ssoinfo) values (:account,:ssoinfo)";
	static String sDeleteSql = "delete from AWE_SSO_LOGIN_INFO where account=:account";
	static String sDataSource = "als";
	public SSOLoginManager.LoginInfoMap get(String acct) {
		try(Connection con = ARE.getDBConnection(sDataSource);) {
			String logins = query(acct,con);
			if( !con.getAutoCommit() ) con.commit();
			// Null comes back when the account has no row or its text holds no entries, and also
			// after an SQLException.
			return getLoginInfoFromString(acct,logins);	
		} catch (SQLException e) {
			ARE.getLog(this.getClass()).warn("[ALSLogin] get failed!] acct=" + acct,e);
		}
		return null;
	}
	
	private String query(String acct,Connection con) throws SQLException{
		String ssoinfo = null;
		try(Query q = con.createQuery(sQuerySql).setParameter("account", acct);
				ResultSet rs = q.getResultSet();){
			// Only the first matching row is read; ssoinfo stays null when there is none.
			if(rs.next()){
				 ssoinfo = rs.getString(1);
			}
		}
		return ssoinfo;	
	}
	
	private int update(String acct,String ssoinfo,String oldssoinfo,Connection con) throws SQLException{
		Query q = con.createQuery(sUpdateSql)
		.setParameter("account", acct)
		.setParameter("ssoinfo", ssoinfo)
		.setParameter("oldssoinfo", oldssoinfo);
		int iUpd = 0;
		try{
			 iUpd = q.executeUpdate();
		}finally{
			if(q != null) q.close();
		}
		return iUpd;
	}
	
	private int insert(String acct,String ssoinfo,Connection con) throws SQLException{
		Query q = con.createQuery(sInsertSql).setParameter("account", acct)
				.setParameter("ssoinfo", ssoinfo);
		int iUpd = 0;
		try{
			 iUpd = q.executeUpdate();
		}finally{
			if(q != null) q.close();
		}
		return iUpd;
	}
	
	private int delete(String acct,Connection con) throws SQLException{
		Query q = con.createQuery(sDeleteSql).setParameter("account", acct);
		int iUpd = 0;
		try{
			 iUpd = q.executeUpdate();
		}finally{
			if(q != null) q.close();
		}
		return iUpd;
	}
	
	public void set(String acct, SSOLoginManager.LoginInfoMap l) {
		int iret = 0;
		try(Connection con = ARE.getDBConnection(sDataSource);){
			String oldlogins = query(acct,con);
			// No row yet for this account, so the entries are inserted rather than updated.
			if(oldlogins == null){
				iret = insert(acct,getStringFromLogInfo(l),con);
				if(iret < 0){
					ARE.getLog(this.getClass()).warn("[ALSLogin] set insert failed![" +iret + "] acct=" + acct);
				}
			}else{
				iret = update(acct,getStringFromLogInfo(l),oldlogins,con);
				if(iret == 0){
					// The row changed after it was read: keep entries added meanwhile and write once more.
					String curlogins = query(acct,con);
					SSOLoginManager.LoginInfoMap cur = getLoginInfoFromString(acct,curlogins);
					SSOLoginManager.LoginInfoMap old = getLoginInfoFromString(acct,oldlogins);
					SSOLoginManager.LoginInfoMap merged = new SSOLoginManager.LoginInfoMap();
					// Keeps entries from the re-read row whose tokens were not in the first read,
					// i.e. added by another writer; entries in both reads survive only if the
					// caller still has them.
					if(cur != null) for(SSOLoginManager.LoginInfo c : cur.values()){
						if(old == null || !old.containsKey(c.token)) merged.put(c.token, c);
					}
					// Caller entries win on equal tokens. With old {A}, current {A,B} and caller
					// {A,C}, merged holds B, A and C.
					for(SSOLoginManager.LoginInfo n : l.values()) merged.put(n.token, n);
					// If the row vanished meanwhile it is inserted again; this second guarded
					// update can still match zero rows, which is logged below.
					iret = curlogins == null ? insert(acct,getStringFromLogInfo(merged),con)
							: update(acct,getStringFromLogInfo(merged),curlogins,con);
				}
				if(iret <= 0){
					ARE.getLog(this.getClass()).warn("[ALSLogin] set update failed![" +iret + "] acct=" + acct);
				}
			}
			if( !con.getAutoCommit() ) con.commit();
		} catch (SQLException e) {
			ARE.getLog(this.getClass()).warn("[ALSLogin] set  failed![" +iret + "] acct=" + acct,e);
		}
	}
	
	/**
	 * This store always reports a size of 0.
	 */
	public int getSize() {
		return 0;
	}

	public void remove(String acct) {
		int iret = 0;
		try(Connection con = ARE.getDBConnection(sDataSource);){
			iret = delete(acct,con);
			if(iret < 0){
				ARE.getLog(this.getClass()).warn("[ALSLogin] remove failed![" +iret + "] acct=" + acct);
			}
			if( !con.getAutoCommit() ) con.commit();
		} catch (SQLException e) {
			ARE.getLog(this.getClass()).warn("[ALSLogin] remove  failed![" +iret + "] acct=" + acct,e);
		}
	}
	
	public SSOLoginManager.LoginInfoMap getLoginInfoFromString(String acct,String mapStr){
		String[] amap = StringX.parseArray(mapStr);
		// Empty input yields null, not an empty map.
		if(amap == null || amap.length <= 0){
			return null;
		}
		SSOLoginManager.LoginInfoMap lmap = new SSOLoginManager.LoginInfoMap();
		for(String s : amap){
			String[] slogin = s.split(",");
			// Groups without exactly four comma-separated parts are skipped; a non-numeric number
			// part makes Long.parseLong throw NumberFormatException.
			if(slogin.length != 4){
				continue;
			}
			SSOLoginManager.LoginInfo loginfo = new SSOLoginManager.LoginInfo();
			// The account is not part of the stored text, so it comes from the argument.
			loginfo.account = acct;
			loginfo.token = slogin[0];
			loginfo.lifetime = Long.parseLong(slogin[1]);
			loginfo.verifyTime = Long.parseLong(slogin[2]);
			loginfo.loginTime = Long.parseLong(slogin[3]);
			lmap.put(loginfo.token, loginfo);
		}
		return lmap;
	}
	
	public String getStringFromLogInfo(SSOLoginManager.LoginInfoMap li){
		// Token t1 with lifetime 1800, verifyTime 5 and loginTime 3 gives "{t1,1800,5,3}"; an
		// empty map gives "". The text parses back only while tokens contain no comma.
		StringBuffer sbf = new StringBuffer();
		for(SSOLoginManager.LoginInfo l:li.values()){
			sbf.append("{");
			sbf.append(l.getToken()).append(",");
			sbf.append(l.getLifetime()).append(",");
			sbf.append(l.getVerifyTime()).append(",");
			sbf.append(l.getLoginTime());
			sbf.append("}");
		}
		return sbf.toString();
	}

}
