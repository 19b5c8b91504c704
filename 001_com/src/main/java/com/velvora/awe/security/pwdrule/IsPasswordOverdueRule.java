/*
 * Decides whether a user's password has expired by comparing its last update date with today's
 * date. The update date is read once from the user's row in the constructor. isAccept fails with
 * error code 301 when the interval reaches the configured limit. Any exception during the check is
 * logged and leaves the password accepted.
 */
package com.velvora.awe.security.pwdrule;

import com.velvora.are.ARE;
import com.velvora.are.jbo.BizObject;
import com.velvora.are.jbo.JBOFactory;
import com.velvora.are.util.DateRange;
import com.velvora.awe.security.LogonUser;
import com.velvora.awe.util.Transaction;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * <p>Title: IsPasswordOverdueRule</p>
 * <p>Description: 判断密码是否过期</p>
 */
public class IsPasswordOverdueRule extends AbstractPasswordRule {

	private int pwdLimitDays;
	private int errorCode;
	private String passWordUpdateDate;

	/**
	 * <p>
	 * Description: 检测密码是否通过本判断规则
	 */
	public boolean isAccept(LogonUser user, String password) {
		boolean isSuitable = true;
		// 获得当前系统的时间
		try {
			String updateDate = getPassWordUpdateDate();

			// Today is formatted as yyyy/MM/dd and paired with the stored update date; that date
			// comes from the constructor-time read and is not reloaded on each call.
			DateRange range = new DateRange(updateDate,new SimpleDateFormat("yyyy/MM/dd").format(Calendar.getInstance().getTime()));
			// The limit is inclusive: with pwdLimitDays set to 90, an interval of exactly 90
			// already counts as overdue.
			if (range.intervalDays() >= pwdLimitDays) {
				isSuitable = false;
				this.setErrorCode(301);
			}
		} catch (Exception e) {
			ARE.getLog().error("获取偏好信息错误", e);
		}
		return isSuitable;

	}

	/**
	 * Description: 构造函数
	 * 
	 * @param userID
	 *            登入用户名
	 * @param pwdLimitDays
	 *            系统设置的密码有效期
	 * @param sqlca
	 *            连接对象
	 */
	public IsPasswordOverdueRule(String userID, int pwdLimitDays,Transaction sqlca) {
		this.pwdLimitDays = pwdLimitDays;
		this.setPassWordUpdateDate(userID, sqlca);
	}

	/*
	 * 设置错误编码
	 * 
	 * @param errorcode
	 */
	private void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	/**
	 * 返回错误编码
	 */
	public int getErrorCode() {
		return this.errorCode;
	}

	/**
	 * <p>
	 * Description: 获取用户密码最后更新日期
	 * 
	 * @return String
	 */
	public String getPassWordUpdateDate() {
		return this.passWordUpdateDate;
	}

	/**
	 * <p>
	 * Description: 设置密码最后更新日期
	 */
	private void setPassWordUpdateDate(String userID, Transaction sqlca) {
		String selectSQL = "select PassWordUpdateDate from O where userID=:UserID";

		try {
			BizObject bo = JBOFactory.createBizObjectQuery(
					"jbo.sys.USER_MARKINFO", selectSQL)
					.setParameter("UserID", userID).getSingleResult(false);
			if (bo != null) {
				passWordUpdateDate = bo.getAttribute("PassWordUpdateDate").getString();
			} else {
				// No row for the user leaves the date null; a failed query also leaves it null,
				// because the field is never assigned on that path.
				passWordUpdateDate = null;
			}
		} catch (Exception e) {
			ARE.getLog().error("设置密码更新时间失败", e);
		}

	}
}
