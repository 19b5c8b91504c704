/*
 * Switches the in-use flag of flow catalog rows for the FlowNo and Version set through the
 * setters, which must be set before enable or disable is called.
 */
package com.velvora.biz.workflow.util;

import com.velvora.are.jbo.BizObjectManager;
import com.velvora.are.jbo.JBOFactory;

/**
 * 流程使用状态工具类
 */
public class FlowInUseCheck {
	private String FlowNo;

	private String Version;

	/**
	 * 启用当前版本流程，同一流程编号的其他版本设为不可用
	 */
	public void enable() throws Exception {
		BizObjectManager manager = JBOFactory.getBizObjectManager("jbo.sys.FLOW_CATALOG");
		// Clearing every version first and then setting the chosen one leaves only that version
		// flagged once both updates have run.
		manager.createQuery("Update O set isInUse='0' where FlowNo=:FlowNo").setParameter("FlowNo", this.FlowNo).executeUpdate();
		manager.createQuery("Update O set isInUse='1' where FlowNo=:FlowNo and Version=:Version ").setParameter("FlowNo", this.FlowNo).setParameter("Version", this.Version).executeUpdate();
	}
	/**
	 * 不可用
	 */
	public void disable() throws Exception {
		// Clears only the chosen version; other versions keep their flag.
		JBOFactory.getBizObjectManager("jbo.sys.FLOW_CATALOG").createQuery("Update O set isInUse='0' where FlowNo=:FlowNo and Version=:Version ").setParameter("FlowNo", this.FlowNo).setParameter("Version", this.Version).executeUpdate();
	}
	public String getFlowNo() {
		return FlowNo;
	}

	public void setFlowNo(String flowNo) {
		FlowNo = flowNo;
	}

	public String getVersion() {
		return Version;
	}

	public void setVersion(String version) {
		Version = version;
	}
}
