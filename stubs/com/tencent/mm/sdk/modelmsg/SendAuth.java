// Stand-in for the WeChat SDK's SendAuth (a sign-in SDK, not rebuilt here).
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class SendAuth {

    public static class Resp extends BaseResp {
        public String code;
        public String state;
        public String lang;
        public String country;
    }
}
