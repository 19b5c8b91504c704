package com.velvora.script;

import com.velvora.config.definition.ASConfigDefinition;

/**
 * A script object holding a pool of attributes.
 */
public class ScriptObject extends ASConfigDefinition implements IScriptObject {
}
