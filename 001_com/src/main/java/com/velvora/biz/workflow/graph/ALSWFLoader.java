/*
 * Reads one flow's FLOW_MODEL rows into a BusinessProcess graph and writes the diagram attributes
 * back, all through the transaction passed to the constructor. loadWorkFlow makes a first pass
 * that turns each phase into an activity. A second pass then turns each phase's post-script into
 * transitions, because findActivityByID can only see activities already set on the process.
 * persistWorkFlow issues one update per activity, keyed by flow and phase number. The two
 * loadWorkFlowInst variants mark where an object stands by setting curActivities, either from a
 * given phase number or from the object's FLOW_OBJECT row.
 */
package com.velvora.biz.workflow.graph;

import com.velvora.are.jbo.BizObject;
import com.velvora.are.jbo.BizObjectManager;
import com.velvora.are.jbo.JBOException;
import com.velvora.are.jbo.JBOFactory;
import com.velvora.are.jbo.JBOTransaction;
import com.velvora.are.lang.StringX;
import com.velvora.biz.workflow.FlowObject;
import com.velvora.biz.workflow.graph.model.Activity;
import com.velvora.biz.workflow.graph.model.BusinessProcess;
import com.velvora.biz.workflow.graph.model.Transition;
import com.velvora.biz.workflow.util.FlowFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads a flow (FLOW_MODEL) as a business process: a phase is an activity whose id is its number,
 * the post-script's phases are its transitions. Persisting writes the activities' names, types,
 * places and sizes back.
 */
public class ALSWFLoader implements WFLoader {
	/**
	 * Every query and update of this loader runs in this one transaction, which the caller owns.
	 */
	private final JBOTransaction tx;

	public ALSWFLoader(JBOTransaction tx) {
		this.tx = tx;
	}

	public BusinessProcess loadWorkFlow(String processID, String processName) throws JBOException {
		BusinessProcess bp = new BusinessProcess();
		bp.setProcessID(processID);
		bp.setProcessName(processName);
		List<Activity> activities = new ArrayList<Activity>();
		List<Transition> transitions = new ArrayList<Transition>();
		// Rows come back ordered by PhaseNo, so the activities list keeps that order.
		List<BizObject> phases = JBOFactory.getBizObjectManager("jbo.sys.FLOW_MODEL", tx)
				.createQuery("FlowNo=:FlowNo order by O.PhaseNo").setParameter("FlowNo", processID).getResultList(false);
		for (BizObject phase : phases) {
			Activity a = new Activity();
			a.setId(phase.getString("PhaseNo"));
			// A blank or all-space NodeType becomes "TASK", so every loaded activity has a type.
			a.setType(StringX.isSpace(phase.getString("NodeType")) ? "TASK" : phase.getString("NodeType"));
			a.setName(phase.getString("PhaseName"));
			a.setxCoordinate(phase.getString("XCoordinate"));
			a.setyCoordinate(phase.getString("YCoordinate"));
			a.setWidth(phase.getString("Width"));
			a.setHeight(phase.getString("Height"));
			a.setBelongProcess(processID);
			// phaseNo and phaseName are copies taken here; later changes to id or name do not
			// reach them, and persistWorkFlow writes name, not phaseName.
			a.setPhaseNo(a.getId());
			a.setPhaseName(a.getName());
			activities.add(a);
		}
		// This must come before the transition pass, since findActivityByID searches only the
		// process's own list.
		bp.setActivities(activities);
		for (BizObject phase : phases) {
			try {
				// Each next-phase entry gives one transition; blank entries are skipped, and the
				// others are trimmed before use.
				for (String to : FlowFactory.getNextPhases(phase.getString("PostScript"))) {
					if (StringX.isSpace(to))
						continue;
					Transition t = new Transition();
					// For example, phase "0010" with next entry " 0020" gives the id "0010-0020".
					t.setId(phase.getString("PhaseNo") + "-" + to.trim());
					t.setFromActivity(bp.findActivityByID(phase.getString("PhaseNo")));
					// If the next phase is not in this flow, findActivityByID returns null and the
					// transition keeps a null target.
					t.setToActivity(bp.findActivityByID(to.trim()));
					transitions.add(t);
				}
			} catch (JBOException e) {
				// A JBOException is rethrown as it is, so it is not wrapped a second time; any
				// other failure becomes BAD_QUERY carrying the post-script text.
				throw e;
			} catch (Exception e) {
				throw new JBOException(JBOException.BAD_QUERY, e, phase.getString("PostScript"), e.getMessage());
			}
		}
		bp.setTransitions(transitions);
		return bp;
	}

	public void persistWorkFlow(BusinessProcess process) throws JBOException {
		BizObjectManager m = JBOFactory.getBizObjectManager("jbo.sys.FLOW_MODEL", tx);
		// An activity without a matching row updates nothing and no row is inserted; transitions
		// and post-scripts are not written.
		for (Activity a : process.getActivities())
			m.createQuery("update O set PhaseName=:PhaseName, NodeType=:NodeType, XCoordinate=:X, YCoordinate=:Y,"
					+ " Width=:Width, Height=:Height where FlowNo=:FlowNo and PhaseNo=:PhaseNo")
					.setParameter("PhaseName", a.getName()).setParameter("NodeType", a.getType())
					.setParameter("X", a.getxCoordinate()).setParameter("Y", a.getyCoordinate())
					.setParameter("Width", a.getWidth()).setParameter("Height", a.getHeight())
					.setParameter("FlowNo", process.getProcessID()).setParameter("PhaseNo", a.getId()).executeUpdate();
	}

	/** The flow with the phase given as the one the object is at. */
	public BusinessProcess loadWorkFlowInst(String objectType, String objectNo, String flowNo, String phaseNo)
			throws JBOException {
		// The process name stays null in this case.
		BusinessProcess bp = loadWorkFlow(flowNo, null);
		bp.setCurActivities(phaseNo);
		return bp;
	}

	/** The flow with the phases the object is at (its FLOW_OBJECT row). */
	public BusinessProcess loadWorkFlowInst(BusinessProcess bp, String objectType, String objectNo)
			throws JBOException {
		// This works on the process passed in and returns that same instance; an object with no
		// FLOW_OBJECT row leaves curActivities null.
		BizObject fo = FlowObject.find(objectType, objectNo, tx);
		bp.setCurActivities(fo == null ? null : fo.getString("PhaseNo"));
		return bp;
	}
}
