/*
 * Remote procedure interface: the annotation binds reportDeviceData to the named remote operation,
 * sending a DataReportRequest and returning its DataReportResult.
 */
package com.ixtatec.assistant;

import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportResult;

public interface DataReportService
{
    @RpcOperation(name = "alipay.security.device.data.report")
    DataReportResult reportDeviceData(final DataReportRequest request);
}
