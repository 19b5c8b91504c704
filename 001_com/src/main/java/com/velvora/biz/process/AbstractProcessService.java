/*
 * Abstract base that inherits DefaultContext storage and the adapter's stub and declares
 * ProcessService.
 */
package com.velvora.biz.process;

public abstract class AbstractProcessService extends ExtendProcessServiceAdapter implements ProcessService {
}
