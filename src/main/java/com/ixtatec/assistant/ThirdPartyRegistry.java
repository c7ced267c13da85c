/*
 * Holds process-wide handles for the IWXAPI, Tencent and IOpenApi SDKs and picks a server base
 * URL. initThirdPartySdks reads app IDs from a switch map and creates each handle only when its ID
 * is present. Otherwise that field keeps its earlier value, null at first.
 */
package com.ixtatec.assistant;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.tencent.tauth.Tencent;

import java.io.File;
import java.util.Map;

public class ThirdPartyRegistry {

    public static IWXAPI wxApi;
    public static Tencent tencent;
    public static IOpenApi openApi;

    /**
     * With the marker file present, the result is port 444 whatever the flag says. Without it, the
     * port is 442 when tainstalled is true and 443 when it is false.
     */
    public static String getServerUrl(boolean tainstalled) {
        File testFile = new File(Environment.getExternalStorageDirectory(), "ggtest");
        if (tainstalled) {
            if (testFile.exists()) {
                return "https://api.example:444";
            } else {
                return "https://api.example:442";
            }
        } else {
            if (testFile.exists()) {
                return "https://api.example:444";
            } else {
                return "https://api.example:443";
            }
        }
    }

    public static void initThirdPartySdks(Context context, Map<String, String> switchs) {
        String qqThirdId = "";
        String wxThirdId = "";

        // A null map leaves both IDs unset, so no SDK handle is created.
        if (switchs != null) {
            qqThirdId = switchs.get("QQ_THIRD_ID");
            wxThirdId = switchs.get("WX_THIRD_ID");
        }

        if (!TextUtils.isEmpty(wxThirdId)) {
            ThirdPartyRegistry.wxApi = WXAPIFactory.createWXAPI(context, wxThirdId);
            ThirdPartyRegistry.wxApi.registerApp(wxThirdId);
        }

        if (!TextUtils.isEmpty(qqThirdId)) {
            ThirdPartyRegistry.tencent = Tencent.createInstance(qqThirdId, context);
        }

        // The QQ ID drives both the Tencent instance and the IOpenApi handle.
        if(!TextUtils.isEmpty(qqThirdId)){
            openApi = OpenApiFactory.getInstance(context,qqThirdId);
        }
    }
}
