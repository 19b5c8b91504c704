/*
 * Scorecard template configuration type that adds nothing to ASConfigDefinition.
 */
package com.velvora.biz.scorecard;

import com.velvora.config.definition.ASConfigDefinition;

public class ScoreCardTemplate  extends ASConfigDefinition{
}
