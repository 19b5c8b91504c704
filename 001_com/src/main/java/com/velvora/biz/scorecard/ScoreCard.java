/*
 * Runs and records a scorecard evaluation for one EVALUATE_RECORD row. The constructor loads that
 * row and its indicator rows, which are EVALUATE_DATA joined to EVALUATE_MODEL and ordered by
 * DisplayNo. score() walks the indicator rows and takes each item value from the stored value or
 * its ValueMethod script. It scores each value with EvaluateMethod, sums score times Coefficient,
 * turns the total into a result through the catalog's TransformMethod and writes both back. Every
 * script first has its # placeholders in ConstantList filled in as records are read. Static
 * helpers create, test for and delete evaluations, and callers release both result sets with
 * close().
 */
package com.velvora.biz.scorecard;

import com.velvora.are.sql.ASResultSet;
import com.velvora.are.sql.DBFunction;
import com.velvora.are.sql.Transaction;
import com.velvora.are.util.DataConvert;
import com.velvora.are.util.StringFunction;
import com.velvora.script.AmarInterpreter;
import com.velvora.script.AmarScript;
import com.velvora.script.AmarScriptException;
import com.velvora.script.Anything;

import java.text.NumberFormat;

/**
 * 评分卡的计分和结果记录
 */
public class ScoreCard {
	/**
	 * Transaction used for every query and update, including those of the static helpers.
	 */
	public Transaction 	Sqlca;
	
	private String ObjectType;
	private String ObjectNo;
	private String SerialNo;
	private String AccountMonth;
	private String ReportScope;
	private String ModelNo;
	private String EvaluateDate;
	private String EvaluateResult;
	
	private String OrgID;
	private String UserID;
	private String Remark;
	
	/**
	 * Holds the stored score after loading and the weighted total after score().
	 */
	private double EvaluateScore;
	
	private ASResultSet Record = null;		//评估主记录
	private ASResultSet Data = null;	//评估指标
	
	//解释器，用于执行表达式
	private AmarInterpreter interpreter = null;
	
	/**
	 * Placeholder and value pairs handed to AmarScript.pretreatConstant. Writes go by fixed index:
	 * 0-2 in init, 3, 4 and 7 in getRecord, 5 for each item and 6 after the item loop, so
	 * reordering these rows would break those writes.
	 */
	private String[][] ConstantList = new String[][]{
			{"#ObjectType", ""},
			{"#ObjectNo", ""},
			{"#SerialNo", ""},
			{"#AccountMonth", ""},
			{"#ModelNo", ""},
			{"#ItemValue", ""},
			{"#TotalScore", ""},
			{"#ReportScope",""}
	};	
	
	/**
	 * 构造函数
	 * @param Sqlca  事务对象
	 * @param argInterpreter 解释器对象
	 * @param sObjectType 评估对象类型
	 * @param sObjectNo 评估对象编号	 
	 * @param sSerialNo 评估流水号
	 * @throws Exception
	 */
	public ScoreCard( Transaction Sqlca, AmarInterpreter argInterpreter, String sObjectType, 
					  String sObjectNo, String sSerialNo ) throws Exception {
		// Both are assigned before init, which queries through Sqlca and builds on the interpreter
		// later.
		this.interpreter = argInterpreter;
		this.Sqlca = Sqlca;
		
		init( sObjectType, sObjectNo, sSerialNo );
	}
	
	private void init( String sObjectType, 
			String sObjectNo, String sSerialNo ) throws Exception {
		
		this.ObjectType = sObjectType;
		this.ObjectNo = sObjectNo;
		this.SerialNo = sSerialNo;
		
		ConstantList[0][1] = this.ObjectType;
		ConstantList[1][1] = this.ObjectNo;
		ConstantList[2][1] = this.SerialNo;
		
		// getData's boolean is ignored here; score() tests for rows again through first().
		if( getRecord() ){
			//已经存在计算记录，读取指标记录
			getData();	
		}else{
			//不存在计算记录
			this.Record.getStatement().close();
			throw new ScorerCardException("Evaluate: Evaluation not exist");
		}
	}
	
	/**
	 * 读取评估主记录数据
	 */
	private boolean getRecord () throws Exception{
		// ReportScope is computed by the database function getEvaluateScope, and key values are
		// escaped before being concatenated.
		String sSql = " select EVALUATE_RECORD.*,getEvaluateScope(ObjectNo,EVALUATE_RECORD.AccountMonth) as ReportScope from EVALUATE_RECORD where ObjectType='"+escapeLiteral(this.ObjectType)+"' "
							+"and ObjectNo='"+escapeLiteral(this.ObjectNo)+"' "
							+"and SerialNo='"+escapeLiteral(this.SerialNo)+"'" ;
		
		// Closes the previous statement so that a repeated load doesn't leave it open.
		if( this.Record != null ){
			this.Record.getStatement().close(); 	
		}		
		this.Record = Sqlca.getResultSet( sSql );
		
		// Only the first matching row is read, and its month, model and scope are copied into
		// placeholders 3, 4 and 7.
		if (this.Record.next()) {
			this.AccountMonth = Record.getString("AccountMonth");
			this.ModelNo  = Record.getString("ModelNo");
			this.EvaluateDate  = Record.getString("EvaluateDate");
			this.EvaluateScore  = Record.getDouble("EvaluateScore");
			this.EvaluateResult  = Record.getString("EvaluateResult");
			this.OrgID  = Record.getString("OrgID");
			this.UserID  = Record.getString("UserID");
			this.Remark  = Record.getString("Remark");
			this.ReportScope = Record.getString("ReportScope");
			
			this.ConstantList[3][1] = this.AccountMonth;
			this.ConstantList[4][1] = this.ModelNo;
			this.ConstantList[7][1] = this.ReportScope;
			
			return true;
		}

		return false;
	}
	
	/**
	 * 更新评估主记录数据
	 */
	private void updateRecord() throws Exception {
		// Writes back the values score() set, with the score formatted by floatConvert to six
		// decimals.
		String sSql = " update EVALUATE_RECORD set "
						+" EvaluateDate='"+escapeLiteral(this.EvaluateDate)+"' ,"
						+" EvaluateScore="+floatConvert(String.valueOf(this.EvaluateScore))+" ,"
						+" EvaluateResult='"+escapeLiteral(this.EvaluateResult)+"' ,"
						+" OrgID='"+escapeLiteral(this.OrgID)+"' ,"
						+" UserID='"+escapeLiteral(this.UserID)+"' ,"
						+" Remark='"+ escapeLiteral(DataConvert.toString(this.Remark)) +"' "
						+" where ObjectType='"+escapeLiteral(this.ObjectType)+"' "
						+"and ObjectNo='"+escapeLiteral(this.ObjectNo)+"' "
						+"and SerialNo='"+escapeLiteral(this.SerialNo)+"'" ;
		Sqlca.executeSQL(sSql);
	}

	/**
	 * Doubles single quotes, so O'Neil becomes O''Neil. A null passes through, and string
	 * concatenation then writes the word null between the quotes.
	 */
	private static String escapeLiteral( String sValue ) {
		return sValue == null ? null : sValue.replace("'", "''");
	}
	
	/**
	 * 读取评估数据
	 */
	private boolean getData() throws Exception{
		// The key columns are unqualified and are matched against EVALUATE_DATA's rows for this
		// evaluation. DisplayNo sets the order in which items are scored.
		String sSql = " select D.ItemValue,D.EvaluateScore,M.* from EVALUATE_DATA D ,EVALUATE_MODEL M where ObjectType='"+escapeLiteral(this.ObjectType)+"' "
							+"and ObjectNo='"+escapeLiteral(this.ObjectNo)+"' "
							+"and SerialNo='"+escapeLiteral(this.SerialNo)+"'  "
							+"and "
							+"M.ModelNo='"+escapeLiteral(this.ModelNo)+"' "
							+"and D.ItemNo = M.ItemNo order by M.DisplayNo" ;
		
		if( this.Data != null ){
			this.Data.getStatement().close(); 	
		}		
		this.Data = Sqlca.getResultSet( sSql );
		
		// Leaves the cursor on the first row and returns false when the model has no matching
		// items.
		return this.Data.next();
	}
	
	/**
	 * Formats with exactly six fraction digits in the default locale, then strips grouping commas,
	 * so 1234.5 gives 1,234.500000 and then 1234.500000. Non-numeric text throws from
	 * Double.valueOf.
	 */
	private String floatConvert( String sValue ) {
		if(sValue!=null){
			NumberFormat nf=NumberFormat.getInstance();
			nf.setMinimumFractionDigits(6);
			nf.setMaximumFractionDigits(6);
			return StringFunction.replace( nf.format( Double.valueOf(sValue).doubleValue() ),",","");
		}else{
			return null;
		}
	}
	
	/**
	 * 计算评分
	 */
	public String score() throws Exception {
		String sItemNo = null;
		String sItemValue = null;
		String sValueMethod = null;
		String sDataType = null;
		String sEvaluateMethod = null;
		
		double dEvaluateScore = 0.0;
		double dCoefficient = 0.0;		
		double dTotalScore = 0.0;
		
		Anything result = null;
		
		//循环计算
		if( this.Data.first() ){
			do{
				result = null;
				
				//取指标编号
				sItemNo = this.Data.getString("ItemNo");
				//取现值
				sItemValue = this.Data.getString("ItemValue");
				//取计算规则
				sValueMethod = this.Data.getString("ValueMethod");
				//取赋值类型
				sDataType = this.Data.getString("ValueType");
				//取评分规则
				sEvaluateMethod = this.Data.getString("EvaluateMethod");
				//取指标的权重
				dCoefficient = this.Data.getDouble("Coefficient");
				// Rows without a ValueType add nothing to the total. The continue jumps to the
				// while test, so next() still advances.
				if( sDataType == null || sDataType.trim().length() == 0) continue;
				
				//如果现值不为空，赋给结果
				if( sItemValue != null && sItemValue.trim().length() > 0){
					// The stored value becomes the typed result unless a ValueMethod replaces it
					// below.
					result = new Anything( interpreter.getMemory(), sDataType, sItemValue );
				}
				
				//如果有规则，执行规则获得结果

				if( sValueMethod != null && sValueMethod.trim().length() > 0){
					sValueMethod = sValueMethod.trim();
				
					try{
						result = interpreter.explain( Sqlca, pretreatExpression(sValueMethod) );
						sItemValue = result.toStringValue();
						//把结果存入数据表
						String sSql = " update EVALUATE_DATA set ItemValue='"+escapeLiteral(sItemValue)+"'"
										+" where ObjectType='"+escapeLiteral(this.ObjectType)+"' "
										+"and ObjectNo='"+escapeLiteral(this.ObjectNo)+"' "
										+"and SerialNo='"+escapeLiteral(this.SerialNo)+"'  "
										+"and ItemNo='"+escapeLiteral(sItemNo)+"'" ;
						Sqlca.executeSQL(sSql);
					}catch (AmarScriptException e) {
						//错误级别为1时中止计算
						if(e.getErrorLevel()==1) {
							throw new Exception( "计算评分卡["+this.ModelNo+"]的指标["+sItemNo+"]的[指标值]时发生错误<br>" +
											"错误说明："+e.toString()+"<br><br>规则代码："+sValueMethod);
						}
					}catch( Exception e ){
						// Any other failure aborts the whole run with a message giving the model,
						// the item and the rule text.
						throw new Exception( "计算评分卡["+this.ModelNo+"]的指标["+sItemNo+"]的[指标值]时发生错误<br>" +
								"错误说明："+e.toString()+"<br><br>规则代码："+sValueMethod);
					}					
				}
				
				//如果赋值规则有值，则执行计算
				if( result != null ){
					// Exposes the value as #ItemValue to the scoring rule of this item only; the
					// next item overwrites it.
					this.ConstantList[5][1] = result.toString();
					
					//求指标的评分
					if( sEvaluateMethod != null && sEvaluateMethod.trim().length() > 0){
						sEvaluateMethod = sEvaluateMethod.trim();
						
						try{
							result = interpreter.explain( Sqlca, pretreatExpression(sEvaluateMethod) );
							dEvaluateScore = result.doubleValue();
							//把得分存入数据表
							String sSql = " update EVALUATE_DATA set EvaluateScore="+floatConvert(String.valueOf(dEvaluateScore))+" "
											+" where ObjectType='"+escapeLiteral(this.ObjectType)+"' "
											+"and ObjectNo='"+escapeLiteral(this.ObjectNo)+"' "
											+"and SerialNo='"+escapeLiteral(this.SerialNo)+"'  "
											+"and ItemNo='"+escapeLiteral(sItemNo)+"'" ;
							Sqlca.executeSQL(sSql);
						}catch (AmarScriptException e) {
							//错误级别为1时中止计算
							if(e.getErrorLevel()==1) {
								// Level 1 errors are rethrown unwrapped here, unlike in the value
								// step. Other levels count as a score of 0, and no score is saved
								// for the item.
								throw e;
							}
							dEvaluateScore = 0;
						}catch( Exception e ){
							throw new Exception( "计算评分卡["+this.ModelNo+"]的指标["+sItemNo+"]的[得分]时发生错误<br>" +
									"错误说明："+e.toString()+"<br><br>规则代码："+sEvaluateMethod);
						}					
					}else{
						dEvaluateScore = 0;
					}
					// Weighted sum: scores 80 and 60 with coefficients 0.5 and 0.3 give 40 + 18 =
					// 58.
					dTotalScore += dEvaluateScore*dCoefficient;
				}				
			}while( this.Data.next());
			
			// Set before the transform so the TransformMethod can reference #TotalScore. Item
			// rules ran before this write, so they don't see this run's total.
			this.ConstantList[6][1] = String.valueOf( dTotalScore ); 
			
			//把总得分转化成结果(如信用等级)
			String sEvaluateResult = transformScoreToResult(dTotalScore);
			
			this.EvaluateScore = dTotalScore;
			this.EvaluateResult = sEvaluateResult;
			
			//更新主记录
			updateRecord();
			
			// The total uses Java's double text, so 58 appears as 58.0.
			String sReturn = "OutCome="+sEvaluateResult+"|"+dTotalScore+";LogType=SCORE_CARD;LogID="+SerialNo;
			return sReturn;
		}
		
		// With no indicator rows, nothing is updated and the main record keeps its old score and
		// result.
		return null;
	}
	
	/**
	 * 处理表达式中的常量
	 */
	private String pretreatExpression( String sExpression) throws Exception {
		//处理常量
		sExpression = AmarScript.pretreatConstant( sExpression, ConstantList);
		
		// Placeholders are replaced with their current ConstantList values.
		return sExpression;
	}
	
	/**
	 * Looks up the model's TransformMethod and runs it, and the rule reads the total through
	 * #TotalScore. Returns an empty result when there is no catalog row or the rule is blank.
	 */
	private  String transformScoreToResult(double p_dTotalScore) throws Exception {	
		String sTransformMethod = null;
		String sEvaluateResult = "";
		
		//取转换规则
		ASResultSet  rs = Sqlca.getResultSet( "select TransformMethod from EVALUATE_CATALOG where ModelNo = '"+escapeLiteral(ModelNo)+"'"  );
		if( rs.next() ){			
			sTransformMethod = rs.getString("TransformMethod");
			
			//如果有规则，执行规则获得结果
			if( sTransformMethod != null && sTransformMethod.trim().length() > 0 ){
				try{
					//执行转换
					sEvaluateResult = interpreter.explain( Sqlca, pretreatExpression(sTransformMethod.trim()) ).stringValue();
				}catch( Exception e ){
					// Closed here because the throw skips the close below.
					rs.getStatement().close();
					throw new Exception( "对评分卡["+this.ModelNo+"]进行最终得分转换时发生错误<br>" +
							"错误说明："+e.toString()+"<br><br>规则代码："+sTransformMethod);
				}
			}
		}
		
		rs.getStatement().close();		
		return sEvaluateResult;
	}
		
	/**
	 * 关闭数据对象
	 */
	public void close() throws Exception {
		// Both result sets are assigned once construction has succeeded, so this must only be
		// called on a fully built instance.
		this.Record.getStatement().close();
		this.Data.getStatement().close();
	}
	
	/**
	 * 静态方法	是否已经存在评分记录
	 */
	public static boolean existEvaluate( String sObjectType, String sObjectNo, String sAccountMonth, String sScoreCardID, Transaction Sqlca ) throws Exception{
		// True when any record exists for this object, month and model, whatever its serial
		// number.
		String sSql = " select EVALUATE_RECORD.* from EVALUATE_RECORD where ObjectType='"+escapeLiteral(sObjectType)+"' "
							+"and ObjectNo='"+escapeLiteral(sObjectNo)+"' "
							+"and AccountMonth='"+escapeLiteral(sAccountMonth)+"' "
							+"and ModelNo ='"+escapeLiteral(sScoreCardID)+"'";
		ASResultSet rs = Sqlca.getResultSet( sSql );
		boolean bResult = rs.next();
		rs.getStatement().close();
		
		return bResult;
	}
	
	/**
	 * 静态方法	新的评分流水号
	 */
	public static String newEvaluate( String sObjectType, String sObjectNo, String sAccountMonth, String sModelNo, String sEvaluateDate, String sOrgID,  String sUserID, Transaction Sqlca ) throws Exception{
		String sSql = "";
		// The serial number comes from DBFunction.getSerialNo for EVALUATE_RECORD.SerialNo.
		String sSerialNo = DBFunction.getSerialNo("EVALUATE_RECORD","SerialNo",Sqlca);
		
		//插入评分卡主记录
		sSql = " insert into EVALUATE_RECORD ( ObjectType,ObjectNo,SerialNo,AccountMonth,ModelNo,EvaluateDate,OrgID,UserID) "
				+" values( '"+escapeLiteral(sObjectType)+"','"+escapeLiteral(sObjectNo)+"','"+escapeLiteral(sSerialNo)+"','"+escapeLiteral(sAccountMonth)+"','"+escapeLiteral(sModelNo)+"','"+escapeLiteral(sEvaluateDate)+"','"+escapeLiteral(sOrgID)+"','"+escapeLiteral(sUserID)+"')" ;
		Sqlca.executeSQL(sSql);
		
		//插入评分卡指标
		sSql = " insert into EVALUATE_DATA ( ObjectType,ObjectNo,SerialNo,ItemNo) "
						+" select '"+escapeLiteral(sObjectType)+"','"+escapeLiteral(sObjectNo)+"','"+escapeLiteral(sSerialNo)+"',"
						+" ItemNo from EVALUATE_MODEL where ModelNo = '"+escapeLiteral(sModelNo)+"'";
		Sqlca.executeSQL(sSql);
		
		return sSerialNo;
	}
	
	/**
	 * 静态方法	删除一笔评估明细
	 */
	public static void deleteEvaluate( String sObjectType, String sObjectNo, String sSerialNo, Transaction Sqlca ) throws Exception{
		// Deletes one evaluation by its serial number: first the main record, then its indicator
		// rows.
		String sSql = "";
		
		//删除主记录
		sSql = " delete from EVALUATE_RECORD where ObjectType='"+escapeLiteral(sObjectType)+"' "
				+"and ObjectNo='"+escapeLiteral(sObjectNo)+"' "
				+"and SerialNo='"+escapeLiteral(sSerialNo)+"'" ;
		Sqlca.executeSQL(sSql);
		
		//删除指标
		sSql = " delete from EVALUATE_DATA where ObjectType='"+escapeLiteral(sObjectType)+"' "
				+"and ObjectNo='"+escapeLiteral(sObjectNo)+"' "
				+"and SerialNo='"+escapeLiteral(sSerialNo)+"'" ;
		Sqlca.executeSQL(sSql);
	}
	
	/**
	 * 静态方法	删除一笔评分卡明细
	 */
	public static void deleteEvaluate( String sObjectType, String sObjectNo, String sAccountMonth, String sScoreCardID, Transaction Sqlca ) throws Exception{
		// Deletes every evaluation for this object, month and model. The indicator rows go first
		// because their subquery finds serial numbers through EVALUATE_RECORD, which must still
		// exist at that point.
		String sSql = "";
		
		//删除评分卡指标
		sSql = " delete from EVALUATE_DATA where ObjectType='"+escapeLiteral(sObjectType)+"' "
				+"and ObjectNo='"+escapeLiteral(sObjectNo)+"' "
				+"and SerialNo in ( select SerialNo from EVALUATE_RECORD where ObjectType='"+escapeLiteral(sObjectType)+"' "
				+"and ObjectNo='"+escapeLiteral(sObjectNo)+"' "
				+"and AccountMonth='"+escapeLiteral(sAccountMonth)+"' "
				+"and ModelNo ='"+escapeLiteral(sScoreCardID)+"')";
		Sqlca.executeSQL(sSql);
		
		//删除主记录
		sSql = " delete from EVALUATE_RECORD where ObjectType='"+escapeLiteral(sObjectType)+"' "
				+"and ObjectNo='"+escapeLiteral(sObjectNo)+"' "
				+"and AccountMonth='"+escapeLiteral(sAccountMonth)+"' "
				+"and ModelNo ='"+escapeLiteral(sScoreCardID)+"'";
		Sqlca.executeSQL(sSql);
	}	
}
