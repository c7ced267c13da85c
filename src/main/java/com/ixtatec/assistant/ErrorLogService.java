/*
 * Remote interface sending an error log string to the annotated operation.
 */
package com.ixtatec.assistant;

public interface ErrorLogService
{
    @RpcOperation(name = "alipay.security.errorLog.collect")
    String collectErrorLog(final String log);
}
