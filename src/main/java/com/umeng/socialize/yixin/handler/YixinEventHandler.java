/*
 * Receives Yixin SDK callbacks for the owning YixinHandler. Requests are only logged. For
 * responses, only the case where a() is 1 is handled: the response's field a becomes a status
 * code, SnsPostListener listeners are notified through SocializeConfig with the selected platform
 * and SsoHandler.entity, and a 200 result is then recorded in ShareStats from owner's fields.
 */
package com.umeng.socialize.yixin.handler;

import com.umeng.socialize.bean.ShareMedia;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.sso.SsoHandler;
import com.umeng.socialize.utils.LogUtils;
import com.umeng.socialize.utils.ShareStats;

import im.yixin.sdk.api.f;
import im.yixin.sdk.api.i;

/**
 * 易信回调事件处理
 */
class YixinEventHandler implements f {

    final YixinHandler owner;

    YixinEventHandler(YixinHandler owner) {
        this.owner = owner;
    }

    @Override
    public void a(im.yixin.sdk.api.a_2 req) {
        LogUtils.log("", "### 易信请求");
    }

    @Override
    public void a(im.yixin.sdk.api.b resp) {
        // Any a() value other than 1 falls to default and is ignored.
        switch (resp.a()) {
            // 第三方发送返回的回调
            case 1: {
                i response = (i) resp;
                // An unrecognized result leaves error at 0, so listeners receive 0 in that case.
                int error = 0;
                // The platform comes from SocializeConfig's current selection, not from owner.
                ShareMedia shareMedia = SocializeConfig.getSelectedPlatform();
                switch (response.a) {
                    // Result 0 becomes 200. The values -1, -2, -3 and -4 pass through unchanged.
                    case 0:
                        LogUtils.log("UMYXHandler", "### 易信分享成功.");
                        error = 200;
                        break;
                    case -1:
                        error = -1;
                        break;
                    case -2:
                        error = -2;
                        LogUtils.log("UMYXHandler", "### 易信分享取消");
                        break;
                    case -4:
                        error = -4;
                        LogUtils.log("UMYXHandler", "### 易信发送被拒绝");
                        break;
                    case -3:
                        error = -3;
                        break;
                    default:
                        LogUtils.log("UMYXHandler", "### 微信发送 -- 未知错误.");
                        break;
                }
                LogUtils.log("UMYXHandler", "### yixin done : " + error);
                SocializeConfig.getInstance().notifyListeners(SocializeListeners.SnsPostListener.class,
                        shareMedia, error,
                        SsoHandler.entity);

                // Stats are written only after listeners are notified and only for a 200 result.
                // They use owner.context, shareText and shareImage together with
                // SsoHandler.entity.descriptor.
                if (error == 200) {
                    String requestMedia = owner.toTimeline ? "yxtimeline" : "yxsession";
                    ShareStats.record(owner.context, SsoHandler.entity.descriptor,
                            owner.shareText,
                            owner.shareImage, requestMedia);

                }
                break;
            }
            default:
                break;
        }
    }
}
