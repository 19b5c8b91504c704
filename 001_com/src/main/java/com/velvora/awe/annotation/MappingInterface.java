/*
 * Marks a method as an outward service interface, with value describing it; runtime retention lets
 * reflection read it.
 */
package com.velvora.awe.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标注对外服务接口：value为接口说明
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface MappingInterface {
	String value();
}
