/*
 * Abstract source of a ScenarioContext; each subclass decides how getContext obtains it.
 */
package com.velvora.app.alarm;

/**
 * 场景上下文加载类
 * 这个类用来加载需要的场景上下文
 * 这里预留这个扩展点,是提供了这类实现,当然也可以自定义获取方式,或者直接将组件写在这个类中
 *
 */
public abstract class ScenarioContextLoader {


	public abstract ScenarioContext getContext();

}
