package com.velvora.biz.formatdoc.tagconvertor;

/**
 * Rewrites the tags of a document's HTML for one way of showing it.
 */
public interface ITagConvertor {
	String convert(String html);
}
