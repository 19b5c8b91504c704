/*
 * Configuration definition that adds a public ASValuePool of role rights.
 */
package com.velvora.config.definition;

import com.velvora.are.util.ASValuePool;

public class ASRoleDefinition extends ASConfigDefinition{
	public ASValuePool rights = new ASValuePool();
}
