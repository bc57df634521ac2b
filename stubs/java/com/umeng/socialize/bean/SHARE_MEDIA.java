// Stand-in for the Umeng share SDK's platform list (the SDK is not on Maven Central).
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, SINA, QQ, YIXIN, YIXIN_CIRCLE
}
