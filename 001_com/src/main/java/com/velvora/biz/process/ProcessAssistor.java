/*
 * Declares operations keyed by process, task, phase, object and user numbers, covering start,
 * restart, commit, voting, task pools, withdraw, return, takeback and history queries. It extends
 * Assistor, so every implementation also exposes the JBOTransaction, new-transaction flag and
 * Sqlca accessors that these operations can share. Most operations return a String, and only some
 * signatures declare checked exceptions, so callers must handle failure differently from method to
 * method.
 */
package com.velvora.biz.process;

import com.velvora.are.jbo.JBOException;
import com.velvora.biz.process.data.HistoryTaskObject;
import com.velvora.biz.process.data.ProcessObject;
import com.velvora.biz.process.data.RelativeBusinessObject;

import java.util.List;

public abstract interface ProcessAssistor
  extends Assistor
{
  public abstract String preStart(RelativeBusinessObject businessObject, String userId)
    throws Exception;
  
  /**
   * Receives the process and task numbers and a list of ProcessObject entries, none of which
   * preStart gets; preStart has only the business object and user.
   */
  public abstract String postStart(String processNo, String taskNo, String userId, RelativeBusinessObject businessObject, List<ProcessObject> processObjects)
    throws Exception;
  
  public abstract String preRestart(String processNo, RelativeBusinessObject businessObject)
    throws Exception;
  
  /**
   * Unlike preRestart, this declares no checked exception, so an implementation must handle
   * failures itself or throw unchecked ones.
   */
  public abstract String postRestart(String processNo, RelativeBusinessObject businessObject);
  
  public abstract String postReConsider(String processNo, String taskNo, String userId)
    throws Exception;
  
  public abstract String postCloseTask(String taskNo, String userId)
    throws Exception;
  
  public abstract String doDelete(String processNo, String taskNo, String objectNo, String userId)
    throws Exception;
  
  public abstract String preCommit(RelativeBusinessObject businessObject, String userId)
    throws Exception;
  
  public abstract String preCommitAssistant(String taskNo, String userId)
    throws Exception;
  
  /**
   * Takes the current and next phase, the current and next user, and opinion and action strings;
   * unlike preCommit it declares no checked exception.
   */
  public abstract String commitAssistant(String processNo, String taskNo, String phaseNo, String nextPhaseNo, String userId, String nextUserId, RelativeBusinessObject businessObject, List<ProcessObject> processObjects, String opinion, String action);
  
  public abstract String addVoteAssistant(String taskNo, String userId, String voteUserId);
  
  public abstract String removeVoteAssistant(String taskNo, String userId, String voteUserId);
  
  /**
   * Carries a single ProcessObject rather than the list that commitAssistant receives.
   */
  public abstract String commitVoteAssistant(String processNo, String taskNo, String phaseNo, String nextPhaseNo, String userId, String opinion, String action, RelativeBusinessObject businessObject, ProcessObject processObject);
  
  public abstract String takeTaskFromPoolAssistant(String taskNo, String userId, String poolNo);
  
  public abstract String taskPoolAdjustAssistant(String taskNo, String userId, String poolNo);
  
  public abstract String returnToPoolAssistant(String taskNo, String userId);
  
  public abstract String getRole(String taskNo, String userId);
  
  public abstract String taskAchive(String taskNo, String userId);
  
  public abstract String cancelAchive(String taskNo, String userId);
  
  /**
   * Returns a boolean, while canTakeback returns a String, so the two checks report their outcome
   * in different forms.
   */
  public abstract boolean canWithdraw(String processNo, String taskNo, String userId);
  
  public abstract String doWithdraw(String taskNo, String userId);
  
  public abstract String postWithdraw(String processNo, String taskNo, String userId, List<ProcessObject> processObjects);
  
  /**
   * The only operation here with no return value, so any failure can reach the caller only as an
   * exception.
   */
  public abstract void withdrawForVoteAssistant(String processNo, String taskNo, String userId)
    throws Exception;
  
  public abstract String preTaskReturn(String taskNo, String userId)
    throws Exception;
  
  public abstract String postTakeReturn(String processNo, String taskNo, String phaseNo, String userId, List<ProcessObject> processObjects);
  
  public abstract String canTakeback(String taskNo, String userId);
  
  public abstract String doTakeback(String taskNo, String userId);
  
  public abstract String postTakeback(String processNo, String taskNo, String phaseNo, String userId, List<ProcessObject> processObjects);
  
  /**
   * Declares JBOException rather than Exception, and getPartProcessHistory has the same parameters
   * and result type.
   */
  public abstract List<HistoryTaskObject> getProcessHistory(String processNo, String objectNo)
    throws JBOException;
  
  public abstract List<HistoryTaskObject> getPartProcessHistory(String processNo, String objectNo)
    throws JBOException;
  
  public abstract int getChildTaskCount(String processNo, String taskNo)
    throws JBOException;
  
  public abstract String changeUserAssistant(String taskNo, String userId, String newUserId)
    throws Exception;
  
  public abstract String[] getHisActivities(String processNo, String taskNo);
  
  /**
   * Overload of the two-argument form that also takes a phase number.
   */
  public abstract String[] getHisActivities(String processNo, String taskNo, String phaseNo);
  
  public abstract String restoreEndTask(String processNo, String taskNo, String userId);
  
  public abstract String preCheck(String taskNo, String userId)
    throws Exception;
  
  public abstract String getProcessInstNo(String objectType, String objectNo)
    throws Exception;
}
