/*
 * Declares a process engine's calls on instances of a flow definition. They start and delete
 * instances, read a task's actions and the users or role to choose for the next step, and move a
 * task by commit, withdraw or takeback. As a Context, it takes its state as variables set before
 * these calls.
 */
package com.velvora.biz.process;

import com.velvora.biz.process.data.ProcessObject;

import java.util.List;
import java.util.Map;

/**
 * A process engine: instances of a process definition (a flow), their tasks and the moves between
 * activities (phases). The transactions it works in are in its context ("Sqlca",
 * "LocalTransaction").
 */
public interface ProcessService extends Context {

	List<ProcessObject> startProcessInst(String processDefID, String userID, String objects) throws Exception;

	String deleteProcessInst(String processInstID) throws Exception;

	/**
	 * Returns a task number as a String and, unlike most calls here, declares no checked
	 * exception.
	 */
	String getUnfinishedTaskNo(String processInstID, String processDefID, String activityID, String userID);

	Map<String, String> getTaskActions(String processDefID, String taskID, String userID) throws Exception;

	String[] getNextOptionalUsers(String processDefID, String nextAction, String taskID, String curUserID)
			throws Exception;

	String[] getCurOptionalUsers(String processDefID, String nextAction, String taskID, String curUserID)
			throws Exception;

	String getNextOptionalRole(String processDefID, String nextAction, String taskID) throws Exception;

	/**
	 * commit, withdraw and takeback each take the definition, instance, task, action and opinion,
	 * and answer with the ProcessObject tasks that result.
	 */
	List<ProcessObject> commitProcessInst(String processDefID, String processInstID, String taskID,
			String nextAction, String nextOpinion, String objects) throws Exception;

	/**
	 * getNextActivityName and getNextState take the commit's arguments except the objects, and
	 * return one String each.
	 */
	String getNextActivityName(String processDefID, String processInstID, String taskID, String nextAction,
			String nextOpinion) throws Exception;

	String getNextState(String processDefID, String processInstID, String taskID, String nextAction,
			String nextOpinion) throws Exception;

	String getPreActivity(String processDefID, String taskID, String activityID) throws Exception;

	String getActivityProperty(String processDefID, String taskID, String activityID, String property);

	List<ProcessObject> withdraw(String processDefID, String processInstID, String taskID, String nextAction,
			String nextOpinion, String objects, String userID) throws Exception;

	List<ProcessObject> takeback(String processDefID, String processInstID, String taskID, String nextAction,
			String nextOpinion, String objects, String userID) throws Exception;
}
