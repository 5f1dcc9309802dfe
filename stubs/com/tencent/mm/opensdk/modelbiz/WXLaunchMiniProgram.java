/*
 * Stand-in for the WeChat open SDK's mini program launch (billing service, outside code).
 */
package com.tencent.mm.opensdk.modelbiz;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public class WXLaunchMiniProgram {
    /** The answer type of a mini program launch. */
    public static final int TYPE = 19;

    public static class Req extends BaseReq {
        public String userName;
        public String path;
        public int miniprogramType;

        /**
         * PayTest counts logs by this exact text.
         */
        @Override
        public String toString() {
            return "WXLaunchMiniProgram.Req userName=" + userName + " path=" + path + " miniprogramType=" + miniprogramType;
        }
    }

    public static class Resp extends BaseResp {
        /** What the mini program hands back to the app. */
        public String extMsg;

        @Override
        public int getType() {
            return TYPE;
        }
    }
}
