/*
 * Contract for export initializers that prepare a query from an argument string.
 */
package com.velvora.awe.export.ow.datainitor;

public interface DataInitor
{
	public abstract void initQuery(String argValues) throws Exception;
}
