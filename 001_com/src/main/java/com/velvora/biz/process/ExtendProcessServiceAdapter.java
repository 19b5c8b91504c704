/*
 * Reuses DefaultContext for variable storage; sampleExtendMethod always returns null.
 */
package com.velvora.biz.process;

public class ExtendProcessServiceAdapter
  extends DefaultContext
  implements ExtendProcessService
{
  public String sampleExtendMethod()
  {
    return null;
  }
}
