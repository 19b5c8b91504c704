/*
 * Collects call counts and elapsed times, logs them and stores them per day and per hour in
 * AWE_JSP_RUNTIME through JBO. Each count call adds to an interval buffer. Once more than
 * iShowTime milliseconds have passed since the last flush, the buffer is folded into the running
 * total and into the current day and hour tallies. A summary line is then logged and the day and
 * hour rows are upserted. Rollovers are found by comparing freshly formatted date strings with the
 * stored period keys. Rows are keyed by type, period and serverId, so until setServerId runs they
 * go under the default id.
 */
package com.velvora.awe.control.model;

import com.velvora.are.ARE;
import com.velvora.are.jbo.BizObject;
import com.velvora.are.jbo.BizObjectManager;
import com.velvora.are.jbo.JBOException;
import com.velvora.are.jbo.JBOFactory;
import com.velvora.are.jbo.JBOTransaction;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

/**
 * 调试信息统计
 */
public class RunTimeInfo {
    private long totalCount = 0;				// 总调用数
    private double totalTime = 0.0;				// 累计总花费时间
    private long curDayCount = 0;			// 当前周期内(天)调用数,,按周期同步到数据库
    private double curDayTime = 0.0;			// 当前周期内(天)花费时间
    private long lastDayCount = 0;			// 上周期调用数
    private double lastDayTime = 0.0;			// 上周期花费时间
    private int lastHourCount = 0;			// 上周期(小时)调用数
    private double lastHourTime = 0.0;			// 上周期(小时)花费时间
    private int curHourCount = 0;
    private double curHourTime = 0.0;

    /**
     * Interval buffer: every count call adds here, and only the flush inside count moves it into
     * the other tallies and zeroes it.
     */
    private int iCurCount = 0;				// 当前结算周期内的调用数
    private double iCurTime = 0.0;				// 当前结算周期内的执行累计时间

    /**
     * Minimum gap in milliseconds between flushes, measured from dShowTime; the default 10 * 60 *
     * 1000 is ten minutes, and the constructor replaces it.
     */
    private int iShowTime = 10 * 60 * 1000;		// 日志刷新频率
    private String serverId = "ALS7";				// 服务器ID，用于区分不同服务器数据
    private String ds = "als";			// 默认连接池
    private String startTime = "1900-01-01";		// 服务启动时间

    private static DecimalFormat df = new DecimalFormat("#0.000#");
    private Date dShowTime = new Date();
    private static SimpleDateFormat sdfday = new SimpleDateFormat("yyyy/MM/dd");
    private static SimpleDateFormat sdfhour = new SimpleDateFormat("yyyy/MM/dd HH");
    /**
     * Keys of the day and hour the current tallies belong to; they are compared with the formatted
     * flush time to detect a rollover and written as JRTerm.
     */
    private String oldDay = sdfday.format(dShowTime);
    private String oldHour = sdfhour.format(dShowTime);

    /**
     * 构造函数
     *
     * @param iShowTime 刷新频率（毫秒）
     */
    public RunTimeInfo(String ds, int iShowTime, String startTime) {
        this.ds = ds;
        this.iShowTime = iShowTime;
        this.startTime = startTime;
    }

    /**
     * 设置服务号
     *
     * @param serverId 服务ID
     */
    public void setServerId(String serverId) {
        // A fresh random UUID on each call gives a new id, so later rows never merge with earlier
        // ones; the buffered interval counts are then written at once under the current day key.
        this.serverId = serverId + "@@" + this.startTime + "@@" + UUID.randomUUID().toString();
        logInfoToDB(this.oldDay, "D", this.iCurCount, this.iCurTime);
    }

    /**
     * 返回ServerId
     */
    public String getServerID() {
        return this.serverId;
    }

    /**
     * 计数方法
     *
     * @param dBeginTime 起始时间
     * @param dEndTime   结束时间
     *                   每次统计需要调用此方法
     */
    public void count(Date dBeginTime, Date dEndTime) {
        // Elapsed time is the difference in milliseconds; both dates must be non-null.
        count((double) (dEndTime.getTime() - dBeginTime.getTime()));
    }

    /**
     * 计数方法
     *
     * @param iTimeConsuming 自定义执行时间
     */
    public void count(double iTimeConsuming) {
        this.iCurCount++;
        this.iCurTime += iTimeConsuming;

        // A flush only happens inside a count call, so with no calls nothing is logged or written,
        // however much time passes.
        if (new Date().getTime() - this.dShowTime.getTime() > this.iShowTime) {
            this.dShowTime = new Date();
            // Overflow guards: a batch that would push a lifetime total past its maximum is left
            // out of that total but still reaches the day and hour tallies.
            if (this.totalCount < Long.MAX_VALUE - this.iCurCount) {
                this.totalCount += this.iCurCount;
            }
            if (this.totalTime < Double.MAX_VALUE - this.iCurTime) {
                this.totalTime += this.iCurTime;
            }

            // The batch is added before the rollover checks below, so a flush that crosses a day
            // or hour boundary credits its whole batch to the period that just ended.
            this.curDayCount += this.iCurCount;
            this.curDayTime += this.iCurTime;
            this.curHourCount += this.iCurCount;
            this.curHourTime += this.iCurTime;

            showInfo(); // 将当前结算周期内的统计结果输出至日志

            this.iCurCount = 0;
            this.iCurTime = 0.0;

            // 跨天时结算上一天
            if (!this.oldDay.equals(sdfday.format(this.dShowTime))) {
                this.lastDayCount = this.curDayCount;
                this.lastDayTime = this.curDayTime;
                this.curDayCount = 0;
                this.curDayTime = 0.0;
                logInfoToDB(this.oldDay, "D", this.lastDayCount, this.lastDayTime);
                this.oldDay = sdfday.format(this.dShowTime);
            } else {
                logInfoToDB(this.oldDay, "D", this.curDayCount, this.curDayTime);
            }

            // 跨小时时结算上一小时
            if (!this.oldHour.equals(sdfhour.format(this.dShowTime))) {
                this.lastHourCount = this.curHourCount;
                this.lastHourTime = this.curHourTime;
                this.curHourCount = 0;
                this.curHourTime = 0.0;
                logInfoToDB(this.oldHour, "H", this.lastHourCount, this.lastHourTime);
                this.oldHour = sdfhour.format(this.dShowTime);
            } else {
                logInfoToDB(this.oldHour, "H", this.curHourCount, this.curHourTime);
            }
            // 清理临时文件夹
            Component.clearDWTmpPath();
        }
    }

    /**
     * 打印统计结果至日志
     */
    public String showInfo() {
        // DecimalFormat "#0.000#" prints three to four decimals, e.g. 1.5 as 1.500 and 2.0/3 as
        // 0.6667; the last-period averages fall back to 0 when their count is zero.
        StringBuffer sbf = new StringBuffer("[JSPRunTime]");
        sbf.append("StartTime[").append(this.startTime).append("]");
        sbf.append("[").append(df.format(this.totalTime)).append(":").append(this.totalCount).append("] ");
        sbf.append("Day LAST[").append(df.format(this.lastDayTime))
                .append(":").append(this.lastDayCount).append(":");
        if (this.lastDayCount > 0) {
            sbf.append(df.format((this.lastDayTime / this.lastDayCount)));
        } else {
            sbf.append(df.format(0));
        }
        sbf.append("] CUR[").append(df.format(this.curDayTime))
                .append(":").append(this.curDayCount).append(":")
                .append(df.format((this.curDayTime) / (this.curDayCount)))
                .append("] ");
        sbf.append("Hour LAST[").append(df.format(this.lastHourTime))
                .append(":").append(this.lastHourCount).append(":");
        if (this.lastHourCount > 0) {
            sbf.append(df.format((this.lastHourTime / this.lastHourCount)));
        } else {
            sbf.append(df.format(0));
        }
        sbf.append("] CUR[").append(df.format(this.curHourTime))
                .append(":").append(this.curHourCount).append(":")
                .append(df.format(this.curHourTime / this.curHourCount))
                .append("] ");
        ARE.getLog().info(sbf);
        return sbf.toString();
    }

    /**
     * 更新日志
     *
     * @param jrTerm 日志结算期限
     */
    private void logInfoToDB(String jrTerm, String jrType, long jrCount, double jrTime) {
        // These statements are only quoted in the warning text below; nothing here executes them.
        // JRTerm VARCHAR(16) fits the 13-character hour key.
        String create_sql = "CREATE TABLE AWE_JSP_RUNTIME(JRType VARCHAR(1),JRTerm VARCHAR(16),ServerId VARCHAR(120),JRCount INTEGER,JRTime DECIMAL(24,2))";
        String create_idx = "CREATE INDEX IDX1_AWE_JSP_RUNTIME ON AWE_JSP_RUNTIME(JRType,JRTerm,ServerId)";
        JBOTransaction tx = null;
        try {
            tx = JBOFactory.createJBOTransaction();
            try {
                BizObjectManager bm = JBOFactory.getBizObjectManager("jbo.awe.AWE_JSP_RUNTIME");
                tx.join(bm);
                // Looks up the one row for this type, period and server id. When none exists, a
                // new row is built with those key fields; either way the count and time are
                // overwritten, not added to.
                BizObject bo = bm.createQuery("JRType=:JRType and JRTerm=:JRTerm and ServerId=:ServerId").setParameter("JRType", jrType).setParameter("JRTerm", jrTerm).setParameter("ServerId", this.serverId).getSingleResult(true);
                if (bo == null) {
                    bo = bm.newObject();
                    bo.setAttributeValue("ServerId", this.serverId);
                    bo.setAttributeValue("JRTerm", jrTerm);
                    bo.setAttributeValue("JRType", jrType);
                }
                bo.setAttributeValue("JRCount", jrCount);
                bo.setAttributeValue("JRTime", jrTime);
                bm.saveObject(bo);
            } catch (Exception e) {
                ARE.getLog().warn("AWE_JSP_RUNTIME可能不存在，尝试重建表SQL[" + create_sql + "][" + create_idx + "]！", e);
            }
        } catch (Exception e) {
            if (tx != null) {
                try {
                    tx.rollback();
                } catch (JBOException e1) {
                    e1.printStackTrace();
                }
            }
        } finally {
            if (tx != null) {
                try {
                    tx.commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
