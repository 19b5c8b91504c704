/*
 * Converts a BusinessProcess to a DOM document and back again. Writing creates a WorkflowProcess
 * root that carries the process attributes, then an Activities container with one Activitie
 * element per activity, then a Transitions container whose Transition elements refer to their
 * endpoints by activity id. Reading rebuilds the activities first and then resolves each
 * transition's ids against them.
 */
package com.velvora.biz.workflow.graph;

import com.velvora.biz.workflow.graph.model.Activity;
import com.velvora.biz.workflow.graph.model.BusinessProcess;
import com.velvora.biz.workflow.graph.model.Transition;
import com.velvora.biz.workflow.graph.util.W3CXMLUtil;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ALSWFConverter implements WFConverter{
	@Override
	public Document convertProcessToXML(BusinessProcess bp) {
		Document doc = W3CXMLUtil.buildDocument();
		
		Element root = doc.createElement("WorkflowProcess");
		root.setAttribute("processId", bp.getProcessID());
		root.setAttribute("processName", bp.getProcessName());
		// Process-level values are written as given, with no null-to-empty substitution like the
		// one applied to the optional activity fields.
		root.setAttribute("curActivities", bp.getCurActivities());
		doc.appendChild(root);
		
		List<Activity> activities = bp.getActivities();
		// A container element is written only for a non-empty list, and reading returns an empty
		// list whether or not the container is present.
		if(null != activities && activities.size() > 0){
			Element activitiesNode = doc.createElement("Activities");
			root.appendChild(activitiesNode);
			
			for(int i = 0;i < activities.size();i++){
				Activity activity = activities.get(i);				
				// This tag name must match the one searched for in convertXMLToProcess, or the
				// activities are silently dropped on reading.
				Element activityNode = doc.createElement("Activitie");
				activityNode.setAttribute("id", activity.getId());
				activityNode.setAttribute("type", activity.getType());
				activityNode.setAttribute("name", activity.getName());
				// Optional fields that are null become "" so the attribute is still written, and
				// reading it back yields "" rather than null.
				activityNode.setAttribute("xCoordinate", activity.getxCoordinate()==null?"":activity.getxCoordinate());
				activityNode.setAttribute("yCoordinate", activity.getyCoordinate()==null?"":activity.getyCoordinate());
				activityNode.setAttribute("width", activity.getWidth()==null?"":activity.getWidth());
				activityNode.setAttribute("height", activity.getHeight()==null?"":activity.getHeight());
				activityNode.setAttribute("belongProcess", activity.getBelongProcess()==null?"":activity.getBelongProcess());
				activityNode.setAttribute("phaseNo", activity.getPhaseNo()==null?"":activity.getPhaseNo());
				activityNode.setAttribute("phaseName", activity.getPhaseName()==null?"":activity.getPhaseName());
				// Defaults are applied on write. For example, an isInuse of "" becomes "1", and a
				// null editStatus becomes "00", so those values persist after a round trip.
				activityNode.setAttribute("isInuse", activity.getIsInuse()==null || "".equals(activity.getIsInuse())?"1":activity.getIsInuse());
				activityNode.setAttribute("editStatus", activity.getEditStatus()==null || "".equals(activity.getEditStatus())?"00":activity.getEditStatus());
				activityNode.setAttribute("tranPhaseNames", activity.getTranPhaseNames()==null?"":activity.getTranPhaseNames());
				activitiesNode.appendChild(activityNode);
			}
		}
		
		List<Transition> transitions = bp.getTransitions();
		if(null != transitions && transitions.size() > 0){			
			Element transitionsNode = doc.createElement("Transitions");
			root.appendChild(transitionsNode);
			for(int i = 0;i < transitions.size();i++){
				Transition transition = transitions.get(i);
				Element transitionNode = doc.createElement("Transition");
				transitionNode.setAttribute("id", transition.getId());
				transitionNode.setAttribute("name", transition.getName()==null?"":transition.getName());
				// Endpoints are stored only as activity ids, so each transition needs both its
				// from and to activity set before it is written.
				transitionNode.setAttribute("from", transition.getFromActivity().getId());
				transitionNode.setAttribute("to", transition.getToActivity().getId());
				transitionsNode.appendChild(transitionNode);
			}
		}
		
		return doc;
	}

	@Override
	public BusinessProcess convertXMLToProcess(Document doc) {
		//设置BusinessProcess的节点信息
		BusinessProcess bp = new BusinessProcess();
		// getAttribute returns "" for an attribute that is absent, so missing process attributes
		// come back as empty strings rather than null.
		Element root = doc.getDocumentElement();
		bp.setProcessID(root.getAttribute("processId"));
		bp.setProcessName(root.getAttribute("processName"));
		bp.setCurActivities(root.getAttribute("curActivities"));
		
		//设置Activity信息到BusinessProcess中
		List<Activity> activities = new ArrayList<Activity>();
		// The search covers the whole document in document order, so activities come back in the
		// order they were written.
		NodeList activityNodes = doc.getElementsByTagName("Activitie");
		Element activityElement = null;
		Activity activity = null;
		for(int i=0;i<activityNodes.getLength();i++){
			activityElement = (Element)activityNodes.item(i);
			activity = new Activity();
			// Every attribute written for an activity is read back.
			activity.setPhaseNo(activityElement.getAttribute("phaseNo"));
			activity.setPhaseName(activityElement.getAttribute("phaseName"));
			activity.setIsInuse(activityElement.getAttribute("isInuse"));
			activity.setEditStatus(activityElement.getAttribute("editStatus"));
			activity.setTranPhaseNames(activityElement.getAttribute("tranPhaseNames"));
			activity.setBelongProcess(activityElement.getAttribute("belongProcess"));
			activity.setId(activityElement.getAttribute("id"));
			activity.setName(activityElement.getAttribute("name"));
			activity.setType(activityElement.getAttribute("type"));
			activity.setxCoordinate(activityElement.getAttribute("xCoordinate"));
			activity.setyCoordinate(activityElement.getAttribute("yCoordinate"));
			activity.setWidth(activityElement.getAttribute("width"));
			activity.setHeight(activityElement.getAttribute("height"));
			activities.add(activity);
		}
		// The activities are stored on bp before the transition loop, so findActivityByID is
		// called with the parsed activities already in place.
		bp.setActivities(activities);
		
		//设置Transition信息到BusinessProcess中
		List<Transition> transitions = new ArrayList<Transition>();
		NodeList transitionNodes = doc.getElementsByTagName("Transition");
		Element transitionElement = null;
		Transition transition = null;
		for(int i=0;i<transitionNodes.getLength();i++){
			transitionElement = (Element)transitionNodes.item(i);
			transition = new Transition();
			transition.setId(transitionElement.getAttribute("id"));
			transition.setName(transitionElement.getAttribute("name"));
			String fromID = transitionElement.getAttribute("from");
			// Each transition is linked to activity objects looked up by id, not to copies built
			// from the XML.
			transition.setFromActivity(bp.findActivityByID(fromID));
			String toID = transitionElement.getAttribute("to");
			transition.setToActivity(bp.findActivityByID(toID));
			transitions.add(transition);
		}
		bp.setTransitions(transitions);
		
		return bp;
	}

}
