/*
 * Configuration definition type that adds nothing to ASConfigDefinition.
 */
package com.velvora.config.definition;

public class ASCompDefinition extends ASConfigDefinition{
}
