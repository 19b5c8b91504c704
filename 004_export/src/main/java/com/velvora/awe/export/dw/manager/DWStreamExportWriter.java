/*
 * Streams the rows of a DataWindow query from a database result set straight into the temporary
 * export file. The root manager supplies the data object, the argument values, the sort settings,
 * the export generator and the per-row fill step, so setRoot must be called before any write. Each
 * row is filled into root's buffers and converted, with headers passed only for the first row,
 * then written when the generator supports streaming. When a split field name is set, the query is
 * run repeatedly in batches ordered by that field, each starting after the last value written.
 */
package com.velvora.awe.export.dw.manager;

import com.velvora.are.ARE;
import com.velvora.are.lang.StringX;
import com.velvora.are.util.StringFunction;
import com.velvora.awe.export.datagenerators.stream.StreamExport;
import com.velvora.awe.export.datagenerators.task.AbTaskExport;
import com.velvora.awe.export.ow.manager.StreamExportWriter;
import com.velvora.awe.util.SqlObject;
import com.velvora.awe.util.Transaction;
import com.velvora.web.dw.ASColumn;
import com.velvora.web.dw.ASDataObject;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.sql.ResultSet;

/**
 * datawindow的临时文件的流方式生成
 */
public class DWStreamExportWriter extends StreamExportWriter {

	/**
	 * Every query and row step dereferences this, so it must be set before any write.
	 */
	private DWListExportManager root;

	/**
	 * 传入顶层的 root DWListExportManager 以获取属性
	 * @param root
	 */
	public void setRoot(DWListExportManager root){
		this.root = root;
	}

	//切割的字段名
	private String splitFieldName = "";

	/**
	 * 一次查询执行的条数
	 */
	public static final int splitRowCount = 200000;
	
	/**
	 * 设置切割的字段名
	 * @param splitFieldName 切割的字段名
	 */
	public void setSplitFieldName(String splitFieldName) {
		// A non-empty name switches to batched queries; the name is used both in SQL text and as
		// the column label read back from each row.
		this.splitFieldName = splitFieldName;
	}

	public DWStreamExportWriter(String tempFileName, String zipFileName,
			String taskId, String userId, int totalCount) {
		super(tempFileName, zipFileName, taskId, userId, totalCount);
	}

	/**
	 * 创建SQL语句
	 */
	protected String createQuery(String sSortField, String sSortOrder) throws Exception {
		ASDataObject DataObject=root.dwTemp.DataObject;

		// Clauses are joined with single spaces in select, from, where, group, order sequence;
		// empty clauses only leave extra spaces.
		String sSql=DataObject.SelectClause + " " +
				DataObject.FromClause + " " +
				DataObject.WhereClause + " " +
				DataObject.GroupClause + " " +
				getNewOrder(DataObject,sSortField,sSortOrder);

		// Arguments are substituted after the order clause is appended, so the whole statement
		// gets the values from root.
		sSql=StringFunction.applyArgs(
				sSql,
				DataObject.Arguments,
				root.dwTemp.sArgumentValue
			);

		return sSql;
	}


	/**
	 * 按照Where条件的组分别查询
	 * @param sSortField
	 * @param appendWhere
	 * @return
	 * @throws Exception
	 */
	protected String createQuery2(String sSortField, String appendWhere) throws Exception {
		// The data object's own order clause is ignored and the split field always sorts
		// ascending, so a batch can resume after the last value; appendWhere goes right after
		// WhereClause and so must begin with its own connective.
		ASDataObject DataObject=root.dwTemp.DataObject;

		//根据单字段排序为
		//order by {单字段名} asc
		String sSql=DataObject.SelectClause + " " +
				DataObject.FromClause + " " +
				DataObject.WhereClause + " " +
				appendWhere + " " +
				DataObject.GroupClause +
				" order by " +
				sSortField + " asc"; 

		sSql=StringFunction.applyArgs(
				sSql,
				DataObject.Arguments,
				root.dwTemp.sArgumentValue
			);

		return sSql;
	}


	/**
	 * 根据传入的SortField和SortOrder生成排序子句
	 * @param DataObject
	 * @param sSortField
	 * @param sSortOrder
	 * @return
	 */
	private String getNewOrder(ASDataObject DataObject,String sSortField,String sSortOrder) throws Exception
	{		
		String sNewOrder = "";		
		ASColumn ascSortField=null;
		
		// "1" maps to ascending and "0" to descending; anything else, null included, gives no
		// direction.
		if("1".equals(sSortOrder)){
			sSortOrder = " asc ";		
		}else if("0".equals(sSortOrder)){
			sSortOrder = " desc ";
		}else{
			sSortOrder = "";
		}
		// An empty or unknown field yields no column and clears sSortField, so no custom sort is
		// added.
		ascSortField = StringX.isEmpty(sSortField) ? null : DataObject.getColumn(sSortField);
		if(ascSortField == null) sSortField = "";
		String ascSortFieldName = ascSortField == null ? "" : ascSortField.getItemName();
		String ascSortFieldDBName = ascSortField == null ? "" : ascSortField.getDBName();
		//默认的DataWindow
		if("".equals(DataObject.OrderClause)){
			// A single-field order is built only for a real column other than MultiSelectionFlag;
			// the KeyFilter name replaces it when the column's item or DB name matches KeyFilter.
			if(!StringX.isEmpty(sSortField) &&!"MultiSelectionFlag".equals(sSortField) ){
				if(ascSortFieldName.equals(DataObject.KeyFilter) || ascSortFieldDBName.equals(DataObject.KeyFilter)){
					sNewOrder = " order by "+DataObject.KeyFilter+sSortOrder;
				}
				else{
					sNewOrder = " order by "+ascSortFieldName+sSortOrder; //默认值和单独的都是一个字段
				}
			}			
		}else{
			// With a direction, the chosen field goes first and the existing terms follow; the +9
			// lands just after " order by". Example: " order by a,b", field x, "1" gives "order by
			// x asc , a,b".
			sNewOrder = DataObject.OrderClause;
			if(StringX.isEmpty(sSortOrder)){
				return sNewOrder;
			}
			if(!StringX.isEmpty(sSortField) &&!"MultiSelectionFlag".equals(sSortField) ){
				if(ascSortFieldName.equals(DataObject.KeyFilter) || ascSortFieldDBName.equals(DataObject.KeyFilter)){//排序字段中有Key过滤字段
					
					sNewOrder = "order by "+DataObject.KeyFilter+sSortOrder +","+
							sNewOrder.substring(sNewOrder.toLowerCase().indexOf(" order by ")+9) ;
				}else{
					sNewOrder = "order by "+ascSortFieldName+sSortOrder +","+
								sNewOrder.substring(sNewOrder.toLowerCase().indexOf(" order by ")+9) ;
				}
			}			
		}

		return sNewOrder;
	}
	
	
	/**
	 * 优先取 DataWindow 的数据源名称，未设置时取 DataSource 配置，取不到则用 als
	 * @return
	 */
	private String getDataSource(){
		// The configured "DataSource" is used when the DataWindow has no name, and "als" only when
		// reading that entry throws.
		String sDataSource = root.dwTemp.getDataSourceName();
		if(StringX.isEmpty(sDataSource)){
			try {
				sDataSource = root.curConfig.getConfigure("DataSource");
			} catch (Exception e) {
				sDataSource = "als";
			}
		}
		return sDataSource;
	}

	
	/**
	 * 从数据库结果集中流发送的方式直接转成磁盘文件
	 */
	@Override
	protected void write2TempFileByStream() throws Exception{

		//如果存在 splitFieldName 则采用循环的方法分批执行
		if(!StringX.isEmpty(splitFieldName)){
			// Batched export handles its own file, queries and closing output.
			write2TempFileByStreamWithBatch();
			return;
		}
		
		//得到导出类
		AbTaskExport exportGenerator = root.getExportType();
		
		//获取查询语句
		String sql = createQuery(root.sortField,root.sortOrder);

		//获取数据源
		String sDataSource = getDataSource();

		Transaction Sqlca = null;
		ResultSet rs = null;
		
		// count drives header output on the first row, row numbering and progress reporting.
		int count = 0;
		try (OutputStream os = new FileOutputStream(tempFileName)) {
			Sqlca=Transaction.createTransaction(sDataSource);
			rs=Sqlca.getASResultSet(new SqlObject(sql)).getRS();

			while(rs.next()){

				//填充数据
				root.fillHeadAndData(rs);
				//转换数据
				Object exportdata = exportGenerator.convertData(count == 0 ? root.headers : null, root.datas);
				//如果支持流输出，则使用流输出
				if (exportGenerator instanceof StreamExport){
					((StreamExport)exportGenerator).setRowLine(count);
					((StreamExport)exportGenerator).export(os,exportdata);
				}
				exportdata = null;//对象置空，让其等待垃圾回收
				//更新执行进度
				count++;
				// Progress and the run status are checked once per 1000 rows, so a stop takes
				// effect within 999 more rows; returning here skips finishAppend.
				if(count % 1000 ==0){
					if(epm!=null){
						epm.updateProgress(taskId, count);
					}
					if(epm!=null && !epm.getRunStatus(taskId)){//暂停了就直接结束，不做收尾输出
						return;
					}
				}
			}
			//输出导出结束后的工作
			if (exportGenerator instanceof StreamExport) ((StreamExport)exportGenerator).finishAppend(os);
		} catch (Exception e) {
			//出现异常的处理，可封装对外的提示信息
			if(epm!=null){
				// The exception is not rethrown after stopping the task, so the method returns
				// normally.
				epm.stop(taskId);
			}
		} finally {
			// This runs on every exit, early returns included; commit comes before disconnect.
			if(rs != null){
				rs.close();
			}
			if(Sqlca != null){
				Sqlca.commit();
				Sqlca.disConnect();
				Sqlca = null;
			}
		}

	}
	
	/**
	 * 分批查询的方式执行导出
	 * @throws Exception
	 */
	protected void write2TempFileByStreamWithBatch() throws Exception{
		// doCount counts rows in the current query; count spans all queries so the header is
		// written once and numbering continues.
		int doCount =0,count = 0;
		// Empty means the first query has no lower bound.
		String startValue = "";
		AbTaskExport exportGenerator = root.getExportType();
		String sDataSource = getDataSource();
		Transaction Sqlca = null;
		ResultSet rs = null;

		try (OutputStream os = new FileOutputStream(tempFileName)) {
			String sql = "";
			do{
				doCount = 0;//查询一次统计一次
				sql="";
				// Later queries add "field > last value" as a string literal with single quotes
				// doubled.
				if(StringX.isEmpty(startValue)) sql = createQuery2(splitFieldName,"");
				else sql = createQuery2(splitFieldName," and "+splitFieldName+">'"+startValue.replace("'", "''")+"'");
					
				ARE.getLog(this.getClass().getName()).info("start dw batch export,exportedCount="+count+"，startValue="+startValue);
					
				try {
					Sqlca=Transaction.createTransaction(sDataSource);
					rs=Sqlca.getASResultSet(new SqlObject(sql)).getRS();
			
					while(rs.next()){
			
						//填充数据
						root.fillHeadAndData(rs);
						//转换数据
						Object exportdata = exportGenerator.convertData(count == 0 ? root.headers : null, root.datas);
						//如果支持流输出，则使用流输出
						if (exportGenerator instanceof StreamExport){
							((StreamExport)exportGenerator).setRowLine(count);
							((StreamExport)exportGenerator).export(os,exportdata);
						}
						exportdata = null;//对象置空，让其等待垃圾回收
						//更新执行进度
						count++;
						doCount++;					
						if(count % 1000 ==0){
							if(epm!=null){
								epm.updateProgress(taskId, count);
							}
							if(epm!=null && !epm.getRunStatus(taskId)){//暂停了就直接结束，不做收尾输出
								return;
							}
						}
						
						// Read by column label, so the split field must appear under that name in
						// the result.
						startValue = rs.getString(splitFieldName);
						// Leaving the loop early lets finally close this query before the next one
						// starts after startValue.
						if(doCount >= splitRowCount){//退出本次循环
							break;
						}
					}

				} catch (Exception e) {
					//出现异常的处理，可封装对外的提示信息
					if(epm!=null){
						epm.stop(taskId);
					}
					// A failure in any batch stops the task and returns without finishAppend.
					return;
				} finally {
					if(rs != null){
						rs.close();
					}
					if(Sqlca != null){
						Sqlca.commit();
						Sqlca.disConnect();
						Sqlca = null;
					}
				}
				
				ARE.getLog(this.getClass().getName()).debug("doCount="+doCount+",splitRowCount="+splitRowCount);
				// A short query ends the export: 450000 distinct values give batches of 200000,
				// 200000 and 50000, while exactly 400000 needs a third, empty query.
				if(doCount < splitRowCount){//如果没有执行最大的条数不再继续
					break;
				}
			}while(true);			
			//输出导出结束后的工作
			if (exportGenerator instanceof StreamExport) ((StreamExport)exportGenerator).finishAppend(os);

		}

		
	}


}
