package com.velvora.biz.formatdoc.model.score;

/**
 * The handler of a catalog that names none.
 */
public class DefaultScoreHandler implements ScoreHandler {
}
