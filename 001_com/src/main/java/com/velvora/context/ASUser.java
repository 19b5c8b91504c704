/*
 * Builds the signed-on user when it is constructed: load reads the USER_INFO row, the organisation
 * name from ORG_INFO and the active role ids from USER_ROLE. The constructors differ only in where
 * the connection comes from and whether a password is checked; the getUser factories simply call
 * them. The skin is resolved on the first getSkin call and then kept.
 */
package com.velvora.context;

import com.velvora.awe.res.model.SkinItem;
import com.velvora.awe.util.SqlObject;
import com.velvora.awe.util.Transaction;
import com.velvora.awe.util.encrypt.AWEDefaultEncryptFactory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The logged-on user: a USER_INFO row with its organisation (ORG_INFO) and in-use roles (USER_ROLE).
 */
public class ASUser implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized users readable while the class shape stays
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	public String UserID;
	public String UserName;
	private String orgID;
	private String orgName;
	private String language;
	private String skinPath;
	private SkinItem skin;
	private String email;
	private String mobileTel;
	private String companyTel;
	/**
	 * Filled once by load, in RoleID order; getRoleTable returns this live list.
	 */
	private final ArrayList<String> roleTable = new ArrayList<String>();

	public ASUser(String sUserID) throws Exception {
		// Opens its own transaction and disconnects it in finally, even when load throws.
		Transaction Sqlca = Transaction.createTransaction("als");
		try {
			load(sUserID, Sqlca);
		} finally {
			Sqlca.disConnect();
		}
	}

	/**
	 * Uses the caller's transaction and leaves it open.
	 */
	public ASUser(String sUserID, com.velvora.are.sql.Transaction Sqlca) throws Exception {
		load(sUserID, Sqlca);
	}

	/** The user, once the password matches USER_INFO's (in its stored form). */
	public ASUser(String sUserID, String sPassword, com.velvora.are.sql.Transaction Sqlca) throws Exception {
		// Loading comes first, so an unknown user fails with "not found" before any password
		// check.
		load(sUserID, Sqlca);
		// The given password is encrypted and matched in the query rather than compared here.
		// "1".equals also covers a null result, and a null password fails at toCharArray.
		if (!"1".equals(new Transaction(Sqlca.conn).getString(new SqlObject(
				"select 1 from USER_INFO where UserID=:UserID and Password=:Password").setParameter("UserID", sUserID)
				.setParameter("Password", AWEDefaultEncryptFactory.encrypt(sPassword.toCharArray())))))
			throw new Exception("User[" + sUserID + "] password is wrong");
	}

	public static ASUser getUser(String sUserID) throws Exception {
		return new ASUser(sUserID);
	}

	public static ASUser getUser(String sUserID, com.velvora.are.sql.Transaction Sqlca) throws Exception {
		return new ASUser(sUserID, Sqlca);
	}

	private void load(String sUserID, com.velvora.are.sql.Transaction Sqlca) throws Exception {
		// A transaction that already is the awe Transaction type is reused; any other is wrapped
		// around its connection.
		Transaction tx = Sqlca instanceof Transaction ? (Transaction) Sqlca : new Transaction(Sqlca.conn);
		// The left join lets a user whose BelongOrg has no ORG_INFO row still load.
		String[][] user = tx.getStringMatrix(new SqlObject("select U.UserID,U.UserName,U.BelongOrg,OI.OrgName,"
				+ "U.Language,U.SkinPath,U.Email,U.MobileTel,U.CompanyTel from USER_INFO U left join ORG_INFO OI"
				+ " on OI.OrgID=U.BelongOrg where U.UserID=:UserID").setParameter("UserID", sUserID));
		// No row means no user, and the constructor fails.
		if (user.length == 0)
			throw new Exception("User[" + sUserID + "] not found");
		// Positions 0 to 8 follow the select list order.
		UserID = user[0][0];
		UserName = user[0][1];
		orgID = user[0][2];
		orgName = user[0][3];
		language = user[0][4];
		skinPath = user[0][5];
		email = user[0][6];
		mobileTel = user[0][7];
		companyTel = user[0][8];
		// Only roles with Status '1' are kept.
		roleTable.addAll(Arrays.asList(tx.getStringArray(new SqlObject(
				"select RoleID from USER_ROLE where UserID=:UserID and Status='1' order by RoleID").setParameter(
				"UserID", sUserID))));
	}

	public String getUserID() {
		return UserID;
	}

	public String getUserName() {
		return UserName;
	}

	public String getOrgID() {
		return orgID;
	}

	public String getOrgName() {
		return orgName;
	}

	public String getLanguage() {
		return language;
	}

	/**
	 * These setters change only this object, not USER_INFO.
	 */
	public void setLanguage(String language) {
		this.language = language;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getMobileTel() {
		return mobileTel;
	}

	public void setMobileTel(String mobileTel) {
		this.mobileTel = mobileTel;
	}

	public String getCompanyTel() {
		return companyTel;
	}

	public void setCompanyTel(String companyTel) {
		this.companyTel = companyTel;
	}

	/** The ids of the user's in-use roles. */
	public ArrayList<String> getRoleTable() {
		return roleTable;
	}

	/**
	 * The user's own skin (a change of its path stays with the user): a copy of the configured skin
	 * of the user's path, else of the first configured skin.
	 */
	public SkinItem getSkin() {
		// Resolved once; afterwards the kept skin is returned.
		if (skin == null) {
			// The skin == null check keeps the first skin whose path matches.
			for (SkinItem item : SkinItem.getFixSkins())
				if (skin == null && item.getPath().equals(skinPath))
					skin = new SkinItem(item);
			// With no configured skins, skin stays null and the lookup runs again on the next
			// call.
			if (skin == null && !SkinItem.getFixSkins().isEmpty())
				skin = new SkinItem(SkinItem.getFixSkins().get(0));
		}
		return skin;
	}
}
