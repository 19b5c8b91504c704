/*
 * Extends Context with one extra String-returning method, sampleExtendMethod.
 */
package com.velvora.biz.process;

public abstract interface ExtendProcessService
  extends Context
{
  public abstract String sampleExtendMethod();
}
