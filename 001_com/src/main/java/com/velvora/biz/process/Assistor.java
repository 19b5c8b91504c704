/*
 * Declares accessors for a shared JBOTransaction, a flag for whether that transaction is new, and
 * a Sqlca Transaction, so implementations carry both transaction handles.
 */
package com.velvora.biz.process;

import com.velvora.are.jbo.JBOTransaction;
import com.velvora.awe.util.Transaction;

public abstract interface Assistor
{
  public abstract JBOTransaction getTx();
  
  public abstract void setTx(JBOTransaction tx);
  
  public abstract boolean isNewTX();
  
  public abstract void setNewTX(boolean newTX);
  
  public abstract Transaction getSqlca();
  
  public abstract void setSqlca(Transaction sqlca);
}
