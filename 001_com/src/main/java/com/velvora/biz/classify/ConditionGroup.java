/*
 * Loads a condition group by number: its header row from CODE_CATALOG and its item rows from
 * CODE_LIBRARY in ItemNo order, where each item's ItemDescribe holds a logical expression. The
 * constructor runs init, which reads the header and opens the item cursor, or throws
 * ConditionException when no header row exists. getTrueCondition then walks that open cursor,
 * substitutes constants into each expression through pretreatCondition, evaluates it with the
 * shared Sqlca transaction, and returns the ItemNo of the first true item. The walk consumes the
 * cursor and closes its statement, so each object evaluates its items in a single pass.
 */
package com.velvora.biz.classify;

import com.velvora.amarscript.Expression;
import com.velvora.are.ARE;
import com.velvora.awe.util.ASResultSet;
import com.velvora.awe.util.SqlObject;
import com.velvora.awe.util.Transaction;

/**
 * 逻辑表达式组，接受一组预计组成的逻辑表达式数据，将其代入环境变量中，
 * 并判断哪个是真实逻辑，最后返回逻辑分组的编号
 */
public class ConditionGroup
{

	/**
	 * Shared by every query and by expression evaluation; the caller owns it and must keep it open
	 * while this object is in use.
	 */
	private Transaction Sqlca;  //  传入进来维持的一个数据连接
	/**
	 * Read by pretreatCondition; set only through getTrueCondition(String[][]), so the no-argument
	 * overload uses whatever was stored last.
	 */
	public String[][] ConstantList;  //  常量列表

	public String GroupNo;  //  条件组编号
	public String GroupName;  //  条件组名称
	public String GroupDescribe;	//条件组描述
	public String GroupAttribute; //条件组属性

    public String DefaultChoose; //  默认选则，即不符合任何预计时的默认选择
    public String GroupChoose; //  当前选择
    public String Status;  //  0-未开始  1-已选择

    public ASResultSet GroupData;  //  数据集对象，其中的内容可由getData送入
    public ASResultSet ConditionList;  //  条件列表

    public String nextStatus; // 下一步骤

    public ConditionGroup(String groupNo,Transaction Sqlca) throws Exception
    {
        this.Sqlca = Sqlca;
        init(groupNo);
    }

    private void init(String groupNo) throws Exception
    {
        GroupNo = groupNo;

        // getData both runs the header query and positions GroupData on its first row, so the
        // reads below come from that row; the statement is closed on both branches before the item
        // query runs or the exception is thrown.
        if (getData())
        {
	    GroupName = GroupData.getString("CodeName");
            GroupDescribe = GroupData.getString("CodeDescribe");
            GroupData.getStatement().close();
            
            getList();
        }
        else
        {
            GroupData.getStatement().close();
            throw new ConditionException("ConditionGroup:指定条件组"+groupNo+"不存在");
        }

    }

    /**
     * 从数据库录载入条件组信息
     */
    public boolean getData() throws Exception
    {

        // Selects every column of the header so CodeName, CodeDescribe and CodeAttribute can be
        // read from the same row.
        SqlObject Statement = new SqlObject("select * from CODE_CATALOG where CodeNo = :CodeNo").setParameter("CodeNo", GroupNo);

        this.GroupData = Sqlca.getResultSet(Statement);


        if(this.GroupData.next())
        {
            GroupAttribute = GroupData.getString("CodeAttribute");
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * 从数据表中获取预计列表的第一条数据，并且获得一个预计列表
     */
    public boolean getList() throws Exception
    {
        // The ORDER BY sets the priority: when several expressions are true, the lowest ItemNo
        // wins.
        SqlObject Statement = new SqlObject("select * from CODE_LIBRARY where CodeNo = :CodeNo order by ItemNo").setParameter("CodeNo", GroupNo);

        this.ConditionList = Sqlca.getResultSet(Statement);

        // Leaves the cursor before the lowest ItemNo row, where getTrueCondition starts.
        return this.ConditionList.getRS().isBeforeFirst();

    }

    /**
     * 获取正确的逻辑表达式的编号，遍历每个逻辑表达式，其中的环境变量用常量替换
     */
    public String getTrueCondition(String[][] constantList) throws Exception
    {
        // Stored on the object rather than passed down, because pretreatCondition reads the field.
        this.ConstantList = constantList;
        return getTrueCondition();
    }

    public String getTrueCondition() throws Exception
    {
    	//一旦条件组类加载，就只进入循环一次
    	//若没有满足的条件就直接返回空值
        try
        {
        while (ConditionList.next())
        {
            String descNo = ConditionList.getString("ItemNo");
            String descCdt = ConditionList.getString("ItemDescribe");

            // Null or empty descriptions are skipped without evaluation; the short-circuit order
            // means pretreatCondition and the evaluator only see non-empty text.
            if (descCdt != null && descCdt.length() > 0 && Expression.getExpressionValue(pretreatCondition(descCdt),Sqlca).booleanValue())
            {

                return descNo;

            }
        }
        }
        finally
        {
            // Runs on the early return and also when evaluation throws, so the item statement is
            // released on every exit path.
            ConditionList.getStatement().close();
        }
        // Reached when no item has a true expression, including a group with no items.
        return "";
    }

    /**
     * 表达式预处理，用常量列表替换表达式中的环境变量
     */
    public String pretreatCondition(String expression) throws Exception
    {
        return Expression.pretreatConstant(expression,ConstantList);
    }

    /**
     * 测试方法，打印预计组信息
     */
    public void print() throws Exception
    {
        ARE.getLog().info("######组号："+GroupNo+"  描述："+GroupName);
        ARE.getLog().info("当前选择："+GroupChoose+"  当前状态："+Status);

        if (ConditionList.first())
        {
            do
            {
                // The name is turned into bytes as ISO8859-1 and those bytes are rebuilt into a
                // String with the platform default charset before logging.
                ARE.getLog().info(ConditionList.getString("ItemNo")+":"+new String(ConditionList.getString("ItemName").getBytes("ISO8859-1")));
            }while (ConditionList.next());
        }
    }

}
