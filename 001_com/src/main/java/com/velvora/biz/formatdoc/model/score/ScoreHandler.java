package com.velvora.biz.formatdoc.model.score;

/**
 * The scoring of a document's data, named by FORMATDOC_CATALOG.SCOREHANDLER.
 */
public interface ScoreHandler {
}
