/*
 * Declares the two-way conversion between a BusinessProcess and a DOM Document, as implemented by
 * ALSWFConverter.
 */
package com.velvora.biz.workflow.graph;

import com.velvora.biz.workflow.graph.model.BusinessProcess;

import org.w3c.dom.Document;

/**业务流程转化器
 * 提供业务流程与XML之间的相互转化
 * */
public interface WFConverter {
	public Document convertProcessToXML(BusinessProcess bp);
	public abstract BusinessProcess convertXMLToProcess(Document doc);
}
