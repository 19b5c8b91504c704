package com.velvora.app.alarm;

/**
 * The context a ScenarioContextLoader loads for alarm scenarios.
 */
public class ScenarioContext {
}
