/*
 * Issues date-stamped serial numbers per table and column, keeping the last issued value in
 * OBJECT_MAXSN (TableName, ColumnName, MaxSerialNo). Most variants read the stored value, add one
 * to its counter part and write it back with an update conditioned on the old value; when that
 * update changes no row, because another caller moved the value first, the method calls itself
 * again. When no usable stored value exists, getSerialNoFromDB takes the highest value already
 * present in the business table itself. The date part normally comes from getBusinessDate
 * (PLOAN_SETUP.curdeductdate, read as yyyy/MM/dd), falling back to the system clock when it cannot
 * be parsed.
 */
package com.velvora.are.sql;

import com.velvora.are.util.DataConvert;
import com.velvora.are.util.StringFunction;
import com.velvora.config.ASConfigure;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.sql.DataSource;

public class DBFunction {
	/**
	 * Connection settings shared by every call; sDataSource is filled once from the ASConfigure
	 * "DataSource" entry the first time it is empty, then reused.
	 */
	public static String sContextFactory = "";
	public static String sProviderUrl = "";
	public static String sDataSource = "";
	/**
	 * Used whenever a caller passes a null or empty prefix.
	 */
	public static String Pre = "RL"; // 序列号前缀

	//产生形式为　默认前缀+"yyyyMMdd"+6位顺序序列号
	public static String getSerialNo(String sTableName, String sColumnName,	Transaction transSql) throws Exception {
		
		// Delegates with the default prefix Pre, giving Pre, then the date, then a 6-digit
		// counter.
		return getSerialNo(sTableName, sColumnName, Pre, transSql);
		
	}
	//产生形式为　"CD01"+当前日期(yyyyMMdd)+流水号后8位
	public static String getCDSerialNo(String sTableName, String sColumnName,	Transaction transSql) throws Exception {
		
		String SerialNo =  getSerialNo(sTableName, sColumnName, Pre, transSql);
		// A 16-character value such as Pre + yyyyMMdd + 000042 keeps its last 8 characters, which
		// are the last two date digits plus the 6-digit counter; values of 8 characters or fewer
		// are used whole.
		if(SerialNo!=null && !("").equals(SerialNo) && SerialNo.length()>8){
			SerialNo = SerialNo.substring(SerialNo.length()-8,SerialNo.length());
		}
		// Slashes are stripped from the StringFunction.getToday value so that only digits follow
		// the CD01 marker.
		SerialNo = "CD01"+StringFunction.getToday().replaceAll("/", "")+SerialNo;
		return SerialNo;
	}
	
	
	
	
	//产生形式为　前缀+" yyyyMMdd"+6位顺序序列号"
	public static String getSerialNo(String sTableName, String sColumnName,	String sPrefix, Transaction transSql) throws Exception {
		// Single quotes make SimpleDateFormat emit the prefix as literal text, so "'RL'yyyyMMdd"
		// formats as RL followed by eight date digits.
		if (sPrefix == null || sPrefix.equals(""))
			sPrefix = "'" + Pre + "'";
		else
			sPrefix = "'" + sPrefix + "'";
		return getSerialNo(sTableName, sColumnName, sPrefix + "yyyyMMdd", "000000", new java.util.Date(),	transSql);
	}

	//产生形式为　前缀+" yyyyMMdd"+maxSerialnoLengthCount位(default 6)顺序序列号"
	public static String getSerialNo(String sTableName, String sColumnName,	String sPrefix, Transaction transSql,int maxSerialnoLengthCount)throws Exception {
		// Builds a DecimalFormat pattern of zeros, one per counter digit, e.g. 8 gives "00000000",
		// so counter 42 prints as 00000042.
		String doFormaterStr = "";
		if (sPrefix == null || sPrefix.equals(""))
			sPrefix = "'" + Pre + "'";
		else
			sPrefix = "'" + sPrefix + "'";
		//6位顺序执行范围有限，特在此方法上增加要求自定义位数的方法
		
		if(maxSerialnoLengthCount<6){
			// Counts below 6 are raised to 6, so the counter is never narrower than the default
			// variant's.
			maxSerialnoLengthCount = 6;
		}
		for(int i=0;i<maxSerialnoLengthCount;i++){
			doFormaterStr += "0";
		}
		return getSerialNo(sTableName, sColumnName,	sPrefix + "yyyyMMdd", doFormaterStr, new java.util.Date(),	transSql);
	}

	private static boolean containsProductName(String sText, String sSubstring) {
		// Plain substring test; the caller upper-cases the product name before passing it.
		if (sText.indexOf(sSubstring) != -1)
			return true;
		return false;
	}

	/**
	 * Main allocator; it works on its own connection from the configured data source, and transSql
	 * is only passed on to the retry call.
	 */
	public static String getSerialNo(String sTableName, String sColumnName, String sDateFormat, String sNoFormat,
			Date dateToday, Transaction transSql) throws Exception {
		DataSource ds = null;
		Transaction Sqlca = null;
		
		// 获取数据库连接
		try {
			// Lazy lookup of the data source name, shared with the other variants through the
			// static field.
			if ((sDataSource == null) || (sDataSource.equals(""))) {
				ASConfigure curConfig = ASConfigure.getASConfigure();
				sDataSource = curConfig.getConfigure("DataSource");
			}
			ds = ConnectionManager.getDataSource(sDataSource);
			Sqlca = ConnectionManager.getTransaction(ds);
		} catch (Exception e) {
			throw new Exception("getSerialNo...失败！" + e.getMessage());
		}
	

		int iMaxNo = 0;
		// sDateFormat may contain a quoted prefix, so the formatted "date" includes it; iDateLen
		// below then covers prefix plus date.
		SimpleDateFormat simpledateformat = new SimpleDateFormat(sDateFormat);
		DecimalFormat decimalformat = new DecimalFormat(sNoFormat);
		String sDate;
		try {
			// The connection is released before rethrowing, because the finally block further down
			// is not yet in effect.
			sDate = DBFunction.getBusinessDate(Sqlca.conn);
		} catch (Exception e) {
			Sqlca.disConnect();
			throw e;
		}

		DateFormat f = new SimpleDateFormat("yyyy/MM/dd");
		Date dateNow = null;
		try {
			// getBusinessDate is expected to return yyyy/MM/dd; any parse failure silently
			// switches to the machine's current date.
			dateNow = f.parse(sDate);
		} catch (Exception e) {
			dateNow = new Date();
		}
		sDate = simpledateformat.format(dateNow);

		int iDateLen = sDate.length();
		// 生成新序列号并更新最大流水号记录
		String sNewSerialNo = "";
		// Upper-casing keeps OBJECT_MAXSN keys in one case for every caller.
		sTableName = sTableName.toUpperCase();
		sColumnName = sColumnName.toUpperCase();

		// 事务开始
		Sqlca.conn.setAutoCommit(false);
		int iRow = 0;
		try {
			// 先查询最大流水号
			String sSql = "select MaxSerialNo from OBJECT_MAXSN where TableName= ? and ColumnName= ?";
			PreparedStatement ps = Sqlca.conn.prepareStatement(sSql);
			ps.setString(1, sTableName);
			ps.setString(2, sColumnName);
			ResultSet rs = ps.executeQuery();
			if (rs.next()) {
				String sMaxSerialNo = rs.getString(1);
				rs.getStatement().close();
				ps.close();
				iMaxNo = 0;
				// The stored counter is reused only when the stored value contains today's
				// formatted date; a null value or one from an earlier day falls through to a scan
				// of the business table. Example: stored RL + date + 000041 with iDateLen 10 gives
				// substring 000041, counter 41, new value ending 000042.
				if (sMaxSerialNo != null && sMaxSerialNo.indexOf(sDate, 0) != -1) {
					iMaxNo = Integer.valueOf(sMaxSerialNo.substring(iDateLen)).intValue();
					sNewSerialNo = sDate + decimalformat.format(iMaxNo + 1);
				} else {
					// 根据已有正式表数据获取新的SerialNo
					sNewSerialNo = getSerialNoFromDB(sTableName, sColumnName, "", sDateFormat, sNoFormat,
							dateToday, Sqlca);
				}

				// 再更新最大流水号
				String sUpdateSql = "update OBJECT_MAXSN set MaxSerialNo = ? where TableName = ?"
						+ " and ColumnName = ? and " + (sMaxSerialNo == null ? "MaxSerialNo is null" : "MaxSerialNo = ?");
				// The where clause repeats the value just read, using "is null" when it was null
				// because "= NULL" never matches; if another caller changed the row meanwhile,
				// executeUpdate returns 0.
				ps = Sqlca.conn.prepareStatement(sUpdateSql);
				ps.setString(1, sNewSerialNo);
				ps.setString(2, sTableName);
				ps.setString(3, sColumnName);
				if (sMaxSerialNo != null)
					ps.setString(4, sMaxSerialNo);
				iRow = ps.executeUpdate();
			    ps.close();
			} else {
				// No OBJECT_MAXSN row yet for this pair: the first value is derived from the
				// business table and inserted; an insert that fails goes to the catch and is
				// rolled back.
				rs.getStatement().close();
				ps.close();
											
				// 根据已有正式表数据获取新的SerialNo
				sNewSerialNo = getSerialNoFromDB(sTableName.toUpperCase(), sColumnName.toUpperCase(), "",
						sDateFormat,	sNoFormat, dateToday, Sqlca);

				// 更新最大流水号
				String sInsertSql = "insert into OBJECT_MAXSN (tablename,columnname,maxserialno) values(?,?,?)";
				ps = Sqlca.conn.prepareStatement(sInsertSql);
				ps.setString(1, sTableName);
				ps.setString(2, sColumnName);
				ps.setString(3, sNewSerialNo);
				iRow = ps.executeUpdate();
			    ps.close();
			}
			Sqlca.conn.commit();
		} catch (Exception e) {
			Sqlca.conn.rollback();
			throw new Exception("getSerialNo...失败！" + e.getMessage());
		}finally{
			// The connection is released on every path; afterward, an iRow of 0 makes the method
			// call itself to read the newer stored value and try again.
			Sqlca.disConnect();
		}

		// 如果没有得到流水号，继续查询
		if (0 == iRow)
			sNewSerialNo = getSerialNo(sTableName, sColumnName, sDateFormat, sNoFormat, dateToday, transSql);

		return sNewSerialNo;
	}
	
	
	
		/**
		 * Same counter scheme, but on a separate database built from the "config" resource bundle,
		 * with the date taken straight from dateToday instead of the business date, and a locked
		 * read instead of a conditional update, so there is no retry.
		 */
		public static String getSerialNoXD(String sTableName, String sColumnName, String sDateFormat, String sNoFormat,
				Date dateToday, Transaction transSql) throws Exception {
			Transaction Sqlca = null;
			
			// 获取数据库连接(另一个系统)
			try {
			
				String systemId = "XD";
					String sDriver = "";
					String sUrl = "";
					String sDBType = "";
					String sHostIP = "";
					int iService = 0;

					String sServer = "";

					String sDBName = "";

					String sUser = "";
					String sPassword = "";

					// Each setting is read under the XD prefix, e.g. key XDHostIP; a missing key
					// or a non-numeric Service value is rethrown from the catch below as a plain
					// Exception.
					ResourceBundle resourcebundle = ResourceBundle.getBundle("config", Locale.CHINA);
					sDBType = resourcebundle.getString(systemId + "DBType");
					sHostIP = resourcebundle.getString(systemId + "HostIP");
					iService = Integer.parseInt(resourcebundle.getString(systemId + "Service"));
					sServer = resourcebundle.getString(systemId + "Server");
					sDBName = resourcebundle.getString(systemId + "DBName");
					sUser = resourcebundle.getString(systemId + "UserID");
					sPassword = resourcebundle.getString(systemId + "UserPassword");

					// The type is matched without regard to case; a type other than the three
					// listed leaves sUrl and sDriver empty when they are passed to getTransaction.
					if (sDBType.toLowerCase().equals("informix")) {
						sUrl = "jdbc:informix-sqli://" + sHostIP + ":" + iService + "/" + sDBName + ":informixserver=" + sServer;
						sDriver = "com.informix.jdbc.IfxDriver";
					}
					if (sDBType.toLowerCase().equals("oracle")) {
						sUrl = "jdbc:oracle:thin:@" + sHostIP + ":" + iService + ":" + sDBName;
						sDriver = "oracle.jdbc.driver.OracleDriver";
					}
					if (sDBType.toLowerCase().equals("sybase")) {
						sUrl = "jdbc:sybase:Tds:" + sHostIP + ":" + iService + "/" + sDBName;
						sDriver = "com.sybase.jdbc2.jdbc.SybDriver";
					}
					Sqlca = ConnectionManager.getTransaction(sUrl, sDriver, sUser, sPassword);
			
			} catch (Exception e) {
				     throw new Exception("getSerialNo...失败！" + e.getMessage());
			}
			 
			// 事务开始
			Sqlca.conn.setAutoCommit(false);
			
			int iMaxNo = 0;
			SimpleDateFormat simpledateformat = new SimpleDateFormat(sDateFormat);
			DecimalFormat decimalformat = new DecimalFormat(sNoFormat);
			String sDate = simpledateformat.format(dateToday);
			int iDateLen = sDate.length();
			// 生成新序列号并更新最大流水号记录
			String sNewSerialNo = "";
			sTableName = sTableName.toUpperCase();
			sColumnName = sColumnName.toUpperCase();

			try {
				// 先查询最大流水号
				String sSql = "select MaxSerialNo from OBJECT_MAXSN where TableName= ? and ColumnName= ? for update ";
				// For Adaptive Server Enterprise the holdlock form replaces "for update"; either
				// way the row stays locked until commit, which is why the update below does not
				// repeat the old value in its where clause.
				if (containsProductName(Sqlca.conn.getMetaData().getDatabaseProductName().toUpperCase(), "ADAPTIVE SERVER ENTERPRISE"))
					sSql = "select MaxSerialNo from OBJECT_MAXSN holdlock where TableName= ? and ColumnName= ? ";
				PreparedStatement ps = Sqlca.conn.prepareStatement(sSql);
				ps.setString(1, sTableName);
				ps.setString(2, sColumnName);
				ResultSet rs = ps.executeQuery();

				if (rs.next()) {
					String sMaxSerialNo = rs.getString(1);
					rs.getStatement().close();
					ps.close();
					iMaxNo = 0;
					// Same reuse rule as the main allocator: the counter continues only when the
					// stored value contains the current formatted date.
					if (sMaxSerialNo != null && sMaxSerialNo.indexOf(sDate, 0) != -1) {
						iMaxNo = Integer.valueOf(sMaxSerialNo.substring(iDateLen)).intValue();
						sNewSerialNo = sDate + decimalformat.format(iMaxNo + 1);
					} else
						// 根据已有正式表数据获取新的SerialNo
						sNewSerialNo = getSerialNoFromDB(sTableName, sColumnName, "", sDateFormat, sNoFormat,
								dateToday, Sqlca);

					// 再更新最大流水号
					String sUpdateSql = "update OBJECT_MAXSN set MaxSerialNo = ? where TableName= ? and ColumnName = ?";
					ps = Sqlca.conn.prepareStatement(sUpdateSql);
					ps.setString(1, sNewSerialNo);
					ps.setString(2, sTableName);
					ps.setString(3, sColumnName);
					ps.executeUpdate();
					ps.close();
				} else {
					rs.getStatement().close();
					ps.close();
					// 根据已有正式表数据获取新的SerialNo
					sNewSerialNo = getSerialNoFromDB(sTableName.toUpperCase(), sColumnName.toUpperCase(), "",
							sDateFormat, sNoFormat, dateToday, Sqlca);
					// 更新最大流水号
					String sInsertSql = "insert into OBJECT_MAXSN (tablename,columnname,maxserialno) values(?,?,?)";
					ps = Sqlca.conn.prepareStatement(sInsertSql);
					ps.setString(1, sTableName);
					ps.setString(2, sColumnName);
					ps.setString(3, sNewSerialNo);
					ps.execute();
					ps.close();
				}
				Sqlca.conn.commit();
			} catch (Exception e) {
				Sqlca.conn.rollback();
				throw new Exception("getSerialNo...失败！" + e.getMessage());
			}finally{
				Sqlca.disConnect();
			}
			return sNewSerialNo;
		}
	
	

	/**
	 * Scans the business table for the highest value beginning with the formatted date and adds
	 * one; table and column names are placed in the SQL text, and sWhereClause must be non-null
	 * because its length is read.
	 */
	public static String getSerialNoFromDB(String sTableName, String sColumnName, String sWhereClause,
			String sDateFormat, String sNoFormat, Date dateToday, Transaction transSql) throws Exception {
		int iMaxNo = 0;
		SimpleDateFormat sdfTemp = new SimpleDateFormat(sDateFormat);
		DecimalFormat dfTemp = new DecimalFormat(sNoFormat);
		String sDate = DBFunction.getBusinessDate(transSql.conn); 

		DateFormat f = new SimpleDateFormat("yyyy/MM/dd");
		Date dateNow = null;
		try {
			dateNow = f.parse(sDate);
		} catch (Exception e) {
			dateNow = new Date();
		}
		// The business date is re-read here on the transaction's connection, so the date part
		// matches what the calling allocator computed.
		sDate = sdfTemp.format(dateNow);

		int iDateLen = sDate.length();
		
		String sSql = "select max(" + sColumnName + ") from " + sTableName + " where " + sColumnName + " like '"
				+ sDate + "%' ";
		if (sWhereClause.length() > 0)
			sSql += " and " + sWhereClause;
		
		ASResultSet rsTemp = transSql.getResultSet(sSql);
		// max() over no matching rows yields null, leaving iMaxNo at 0, so the first value of a
		// day ends in 1, e.g. 000001 with a six-zero format.
		if (rsTemp.next()) {
			String sMaxSerialNo = rsTemp.getString(1);
			if (sMaxSerialNo != null)
				iMaxNo = Integer.valueOf(sMaxSerialNo.substring(iDateLen)).intValue();
		}

		// Example: the highest value RL + date + 000007 gives counter 7 and a new value ending
		// 000008.
		String sNewSerialNo = sDate + dfTemp.format(iMaxNo + 1);

		rsTemp.getStatement().close();
		// Each generated value is also printed to standard output.
		System.out.println("..." + sNewSerialNo + "...");
		
		return sNewSerialNo;
	}

	// 前缀参数不使用
	public static String getSerialNo(String sTableName, String sColumnName, String sPrefix, String sDateFormat, String sNoFormat,
			Date dateToday, Transaction transSql) throws Exception {
		// The prefix is dropped; only sDateFormat decides what precedes the counter.
		return getSerialNo(sTableName, sColumnName, sDateFormat, sNoFormat, dateToday, transSql);
	}

	/*
	 * 根据TableName和ColumnName，从OBJECT_MAXSN表获取下一个流水号
	 * 无记录时按project_contract记录数+1生成5位流水号
	 * OBJECT_MAXSN,  TABLENAME, COLUMNNAME, MAXSERIALNO
	 */
	
	 public static String getSerialNo(String sTableName,String sColumnName,
				java.sql.Connection con,int single
			)throws Exception {
			
			// Stored values here are bare integers without a date; reads and writes go through the
			// caller's con, while the data-source connection Sqlca runs the count query and
			// carries the commit or rollback.
			int iMaxNo = 0;
			String sNewSerialNo = "";
			
			//连接到系统数据库
			DataSource ds = null;
			Transaction Sqlca = null;	
			try {
				if ((sDataSource == null) || (sDataSource.equals(""))) {
					ASConfigure curConfig = ASConfigure.getASConfigure();
					sDataSource = curConfig.getConfigure("DataSource");
				}
				ds = ConnectionManager.getDataSource(sDataSource);
				Sqlca = ConnectionManager.getTransaction(ds);
			} catch (Exception e) {
				throw new Exception("getSerialNo...失败！" + e.getMessage());
			}
			
			//事务开始
			Sqlca.conn.setAutoCommit(false);
			
			sTableName = sTableName.toUpperCase() ;
			sColumnName = sColumnName.toUpperCase() ;
			Statement stat = null;
			int iRow = 0;
			try{
				stat = con.createStatement();
				//先查询最大流水号
				String sSql = "select MaxSerialNo from OBJECT_MAXSN where TableName = ? and ColumnName = ?";
				PreparedStatement ps = con.prepareStatement(sSql);
				ps.setString(1, sTableName);
				ps.setString(2, sColumnName);
				ResultSet rs = ps.executeQuery();
				if(!rs.next()){
					rs.getStatement().close();
					ps.close();
					
					//按project_contract的记录数生成流水号
					int countSerialNo = DataConvert.toInt(Sqlca.getString(" SELECT COUNT(*)  FROM project_contract pc "));
					// With no OBJECT_MAXSN row, the first value is the project_contract row count
					// plus one, left-padded to 5 digits: 41 rows give 42, padded to 00042.
					countSerialNo++;//在记录数上 +1
					String iStr = countSerialNo+"";
					String tmpStr = "";// iStr.length 与 5 的差值 (加到iStr 的高位上)
					for(int i = 0 ;i<(5-iStr.length());i++){
						tmpStr+="0";
					}
					sNewSerialNo = tmpStr+iStr;
					//更新最大流水号
					String sInsertSql = "insert into OBJECT_MAXSN (tablename,columnname,maxserialno) values(?,?,?)";
					ps = con.prepareStatement(sInsertSql);
					ps.setString(1, sTableName);
					ps.setString(2, sColumnName);
					ps.setString(3, sNewSerialNo);
					iRow = ps.executeUpdate();
					ps.close();
				}
				else{
					String sMaxSerialNo = rs.getString(1);
					rs.getStatement().close();
					ps.close();
					sNewSerialNo = sMaxSerialNo;
					iMaxNo = 0;
					// Later values are not padded: stored 00042 parses to 42 and becomes 43.
					iMaxNo = Integer.valueOf(sNewSerialNo).intValue();
					sNewSerialNo = iMaxNo+1+"";
					String sUpdateSql = "update OBJECT_MAXSN set MaxSerialNo = ? where TableName = ?"
						+ " and ColumnName = ? and MaxSerialNo = ?";
					ps = con.prepareStatement(sUpdateSql);
					ps.setString(1, sNewSerialNo);
					ps.setString(2, sTableName);
					ps.setString(3, sColumnName);
					ps.setString(4, sMaxSerialNo);
					// Conditioned on the old value as in the main allocator; 0 rows means another
					// caller got there first.
					iRow = ps.executeUpdate();
					ps.close();
				}
				Sqlca.conn.commit();
			}catch(Exception e){
				Sqlca.conn.rollback();
				throw new Exception("getSerialNo...失败！"+e.getMessage());
			}finally{
				if (stat != null)
					stat.close();
				// Auto-commit is restored before the data-source connection is released.
				Sqlca.conn.setAutoCommit(true);
				Sqlca.disConnect();
			}  
			
			//如果没有得到流水号，继续查询
			if(0==iRow)		
				sNewSerialNo = getSerialNo(sTableName, sColumnName, con, 0);
			
			return sNewSerialNo;

			
		}
	
	
   /**
    * Returns PLOAN_SETUP.curdeductdate from the first row the query returns, closing its statement
    * on both paths; callers parse the result as yyyy/MM/dd.
    */
   public static String getBusinessDate(java.sql.Connection connection) throws Exception{
   	
   	String businessDate  ="";
   	
   	if(businessDate!=null&&!"".equals(businessDate)){}
   	
   	PreparedStatement ps = null;
   	String sql = "select curdeductdate from PLOAN_SETUP";
   	ps = connection.prepareStatement(sql);
   	ResultSet rs = ps.executeQuery();
   	
   	if(rs.next()){
   		businessDate = rs.getString("curdeductdate");
   		rs.close();ps.close();
   		return businessDate;
   	}else{
   		rs.close();ps.close();
   		// An empty PLOAN_SETUP is an error rather than a fallback to the system date.
   		throw new Exception("系统日期未定义");
   		
   	}
   	
   }

  
	/**
	 * Manual run: a plain yyyyMMdd date with an 8-digit counter for BUSINESS_WASTEBOOK.SERIALNO;
	 * any failure is printed rather than thrown.
	 */
	public static void main(String[] argv) {
		try {
			String sSerialNo = DBFunction.getSerialNo("BUSINESS_WASTEBOOK", "SERIALNO", "yyyyMMdd", "00000000", new java.util.Date(), null);
			System.out.println("-----------------begin--------------------");
			System.out.println(sSerialNo);
			System.out.println("-----------------end--------------------");
		} catch (Exception e) {
			System.out.println("main:" + e.toString());
		}
	}
	// 前缀参数不使用
			public static String getSerialNo_for_alarm(String sTableName, String sColumnName,	String sPrefix, String sDateFormat, String sNoFormat,
					Date dateToday, Transaction transSql) throws Exception {
				
				// The prefix argument is not passed on.
				return getSerialNo_for_alarm(sTableName, sColumnName, sDateFormat, sNoFormat,dateToday, transSql);
				
			}
			
			
			

			
			/**
			 * Same logic as the main allocator, but it runs on the caller's transaction: it turns
			 * off auto-commit and commits or rolls back that transaction, and leaves closing it to
			 * the caller.
			 */
			public static String getSerialNo_for_alarm(String sTableName, String sColumnName, String sDateFormat, String sNoFormat,
					Date dateToday, Transaction transSql) throws Exception {
				DataSource ds = null;
				Transaction Sqlca = null;

				Sqlca = transSql;

				int iMaxNo = 0;
				SimpleDateFormat simpledateformat = new SimpleDateFormat(sDateFormat);
				DecimalFormat decimalformat = new DecimalFormat(sNoFormat);
				String sDates = DBFunction.getBusinessDate(transSql.conn); 

				DateFormat f = new SimpleDateFormat("yyyy/MM/dd");
				Date dateNow = null;
				try {
					dateNow = f.parse(sDates);
				} catch (Exception e) {
					dateNow = new Date();
				}
				// sDate carries any quoted prefix in sDateFormat, so iDateLen spans prefix plus
				// date.
				String sDate = simpledateformat.format(dateNow);
				int iDateLen = sDate.length();
				// 生成新序列号并更新最大流水号记录
				String sNewSerialNo = "";
				sTableName = sTableName.toUpperCase();
				sColumnName = sColumnName.toUpperCase();

				// 事务开始
				Sqlca.conn.setAutoCommit(false);
				int iRow = 0;
				try {
					// 先查询最大流水号
					String sSql = "select MaxSerialNo from OBJECT_MAXSN where TableName = ? and ColumnName = ?";
					PreparedStatement ps = Sqlca.conn.prepareStatement(sSql);
					ps.setString(1, sTableName);
					ps.setString(2, sColumnName);
					ResultSet rs = ps.executeQuery();
					if (rs.next()) {
						String sMaxSerialNo = rs.getString(1);
						rs.getStatement().close();
						ps.close();
						iMaxNo = 0;
						if (sMaxSerialNo != null && sMaxSerialNo.indexOf(sDate, 0) != -1) {
							iMaxNo = Integer.valueOf(sMaxSerialNo.substring(iDateLen)).intValue();
							sNewSerialNo = sDate + decimalformat.format(iMaxNo + 1);
						} else {
							// 根据已有正式表数据获取新的SerialNo
							sNewSerialNo = getSerialNoFromDB(sTableName, sColumnName, "", sDateFormat, sNoFormat,
									dateToday, Sqlca);
						}

						// 再更新最大流水号
						String sUpdateSql = "update OBJECT_MAXSN set MaxSerialNo = ? where TableName = ?"
								+ " and ColumnName = ? and " + (sMaxSerialNo == null ? "MaxSerialNo is null" : "MaxSerialNo = ?");
						ps = Sqlca.conn.prepareStatement(sUpdateSql);
						ps.setString(1, sNewSerialNo);
						ps.setString(2, sTableName);
						ps.setString(3, sColumnName);
						if (sMaxSerialNo != null)
							ps.setString(4, sMaxSerialNo);
						// A return of 0 means the stored value changed after it was read; the
						// retry below reuses the same transaction.
						iRow = ps.executeUpdate();
						ps.close();
					} else {
						rs.getStatement().close();
						ps.close();

						// 根据已有正式表数据获取新的SerialNo
						sNewSerialNo = getSerialNoFromDB(sTableName.toUpperCase(), sColumnName.toUpperCase(), "",
								sDateFormat, sNoFormat, dateToday, Sqlca);

						// 更新最大流水号
						String sInsertSql = "insert into OBJECT_MAXSN (tablename,columnname,maxserialno) values(?,?,?)";
						ps = Sqlca.conn.prepareStatement(sInsertSql);
						ps.setString(1, sTableName);
						ps.setString(2, sColumnName);
						ps.setString(3, sNewSerialNo);
						iRow = ps.executeUpdate();
						ps.close();
					}
					Sqlca.conn.commit();
				} catch (Exception e) {
					Sqlca.conn.rollback();
					throw new Exception("getSerialNo...失败！" + e.getMessage());
				}

				// 如果没得到新的流水号，继续查询
				if (0 == iRow)
					sNewSerialNo = getSerialNo_for_alarm(sTableName, sColumnName, sDateFormat, sNoFormat, dateToday, Sqlca);
				return sNewSerialNo;
			}
	
	
			/**
			 * 根据OBJECT_MAXSN表的最大流水号生成带前缀的新流水号，使用传入的数据库连接
			 */
			public static String getSerialNo(String sTableName, String sColumnName, String sDateFormat, String sNoFormat,
					Date dateToday, String preName, java.sql.Connection con) throws Exception {
				// Prefix-aware variant on the caller's connection: preName is kept outside the
				// date pattern, stripped before parsing and added back afterward; no commit or
				// rollback is issued here.
				int iMaxNo = 0;
				SimpleDateFormat simpledateformat = new SimpleDateFormat(sDateFormat);
				DecimalFormat decimalformat = new DecimalFormat(sNoFormat);
				String sDates = DBFunction.getBusinessDate(con);

				DateFormat f = new SimpleDateFormat("yyyy/MM/dd");
				Date dateNow = null;
				try {
					dateNow = f.parse(sDates);
				} catch (Exception e) {
					dateNow = new Date();
				}
				String sDate = simpledateformat.format(dateNow);
				int iDateLen = sDate.length();
				
				// 生成新序列号并更新最大流水号记录
				String sNewSerialNo = "";
				sTableName = sTableName.toUpperCase();
				sColumnName = sColumnName.toUpperCase();
				
				Statement stat = null;
				int iRow = 0;
				try{
					stat = con.createStatement();
					// 先查询最大流水号
					String sSql = "select MaxSerialNo from OBJECT_MAXSN where TableName = ? and ColumnName = ?";
					PreparedStatement ps = con.prepareStatement(sSql);
					ps.setString(1, sTableName);
					ps.setString(2, sColumnName);
					ResultSet rs = ps.executeQuery();
					if(rs.next()) {
						String sMaxSerialNo = rs.getString(1);
						rs.getStatement().close();
						ps.close();
						// The stored date part is not compared with the current one; only the
						// counter part is reused, so counting continues across days while the date
						// is replaced with the current one.
						sNewSerialNo = sMaxSerialNo;
						// 去掉前缀
						if(sNewSerialNo.startsWith(preName))
							sNewSerialNo = sNewSerialNo.substring(preName.length());
						iMaxNo = 0;
						// 顺序号位数超过格式长度时只保留低位
						if(sNewSerialNo.length() - iDateLen > sNoFormat.length())
							sNewSerialNo = sDate + sNewSerialNo.substring(iDateLen
									+ (sNewSerialNo.length() - iDateLen - sNoFormat.length()));
						// Example: with an 8-character date and format "0000", a stripped value of
						// date + 000123 has 6 counter digits, so the leading 2 are dropped,
						// leaving 0123; 123 becomes 124, giving preName + date + 0124.
						iMaxNo = Integer.valueOf(sNewSerialNo.substring(iDateLen)).intValue();
						sNewSerialNo = sDate + decimalformat.format(iMaxNo+1);
						sNewSerialNo = preName + sNewSerialNo;
						// 再更新最大流水号
						String sUpdateSql = "update OBJECT_MAXSN set MaxSerialNo = ? where TableName = ?"
								+ " and ColumnName = ? and MaxSerialNo = ?";
						ps = con.prepareStatement(sUpdateSql);
						ps.setString(1, sNewSerialNo);
						ps.setString(2, sTableName);
						ps.setString(3, sColumnName);
						ps.setString(4, sMaxSerialNo);
						iRow = ps.executeUpdate();
						ps.close();
					} else {
						rs.getStatement().close();
						ps.close();
						// The first value for a new pair always ends in the literal 0001, whatever
						// the length of sNoFormat.
						sNewSerialNo = preName + sDate + "0001";
						// 更新最大流水号
						String sInsertSql = "insert into OBJECT_MAXSN (tablename,columnname,maxserialno) values(?,?,?)";
						ps = con.prepareStatement(sInsertSql);
						ps.setString(1, sTableName);
						ps.setString(2, sColumnName);
						ps.setString(3, sNewSerialNo);
						iRow = ps.executeUpdate();
						ps.close();
					}
				} catch(Exception e) {
					throw new Exception("getSerialNo...失败！" + e.getMessage());
				} finally {
					// Only the unused Statement is closed; the caller's connection stays open for
					// the caller.
					stat.close();
				}
				
				// 如果没有得到流水号，继续查询
				if(0 == iRow)		
					sNewSerialNo = getSerialNo(sTableName, sColumnName, sDateFormat, sNoFormat, dateToday, preName, con);
				
				// Any retry after a 0-row update or insert has already run by this point, so the
				// returned value is the one that was written.
				return sNewSerialNo;
			}


}
