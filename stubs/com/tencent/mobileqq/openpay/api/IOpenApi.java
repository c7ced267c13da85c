// Stand-in for the QQ wallet SDK's IOpenApi (a billing SDK, not rebuilt here).
package com.tencent.mobileqq.openpay.api;

public interface IOpenApi {
}
