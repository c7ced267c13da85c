// Stand-in for the QQ wallet SDK's OpenApiFactory (a billing SDK, not rebuilt here).
package com.tencent.mobileqq.openpay.api;

import android.content.Context;

public class OpenApiFactory {

    public static IOpenApi getInstance(Context context, String appId) {
        return new IOpenApi() {
        };
    }
}
