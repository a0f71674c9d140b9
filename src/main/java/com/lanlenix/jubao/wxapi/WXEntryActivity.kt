/*
 * Hands each launch intent and each new intent to the SDK API held by BenefitApplication, which
 * calls back onReq or onResp on this activity. onResp turns login and share results into EventBus
 * posts and toasts, then always calls finish, so the activity closes after every response.
 * Incoming requests are only logged, and every touch is passed to ClickTracker before normal
 * dispatch.
 */
package com.lanlenix.jubao.wxapi

import analytics.touch.ClickTracker
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent
import app.event.EventBus
import app.image2.Logger
import app.image2.ToastUtils
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import team.opay.benefit.BenefitApplication

class WXEntryActivity : Activity(), IWXAPIEventHandler {

    private val tag = WXEntryActivity::class.java.simpleName

    /**
     * The API is fetched on first use, which is the handleIntent call in onCreate.
     */
    private val wxApi by lazy {
        BenefitApplication.instance.wxApi
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        wxApi.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // setIntent runs before handling, so getIntent returns the latest intent.
        setIntent(intent)
        wxApi.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq) {
        Logger.log(tag, "onReq $req")
    }

    override fun onResp(resp: BaseResp) {
        Logger.log(tag, "onResp ${resp.type}   ${resp.errCode}")
        when (resp.type) {
            // For login results, both denial and user cancel post event_wx_auth_cancel, but only
            // denial shows a toast.
            RETURN_MSG_TYPE_LOGIN -> {
                when (resp.errCode) {
                    BaseResp.ErrCode.ERR_AUTH_DENIED -> {
                        EventBus.get<Unit>("event_wx_auth_cancel").postValue(Unit)
                        ToastUtils.show(this, "用户拒绝授权")
                    }
                    BaseResp.ErrCode.ERR_USER_CANCEL -> {
                        EventBus.get<Unit>("event_wx_auth_cancel").postValue(Unit)
                    }
                    BaseResp.ErrCode.ERR_OK -> {
                        // Type 1 responses with ERR_OK are cast to SendAuth.Resp, and their code
                        // is posted on event_wx_auth_success.
                        val sendAuthResp = resp as SendAuth.Resp
                        // Only the state is logged, and the code itself is masked.
                        Logger.log(tag, "SendAuth ***, ${sendAuthResp.state}}")
                        EventBus.get<String>("event_wx_auth_success").postValue(sendAuthResp.code)
                        ToastUtils.show(this, "用户授权成功")
                    }
                }
            }
            // For share results, failure shows a toast, cancel does nothing and success posts
            // "share" on event_wx_send.
            RETURN_MSG_TYPE_SHARE -> {
                when (resp.errCode) {
                    BaseResp.ErrCode.ERR_SENT_FAILED -> {
                        ToastUtils.show(this, "分享失败")
                    }
                    BaseResp.ErrCode.ERR_USER_CANCEL -> {
                        //用户取消分享，无需处理
                    }
                    BaseResp.ErrCode.ERR_OK -> {
                        EventBus.get<String>("event_wx_send").postValue("share")
                    }
                }
            }
        }
        // finish runs for every response, including types and error codes that match no branch
        // above.
        finish()
    }

    /**
     * The value returned is the normal dispatch result, whatever ClickTracker does.
     */
    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        ClickTracker.track(event)
        return super.dispatchTouchEvent(event)
    }

    companion object {
        /**
         * These values are compared against resp.type in onResp.
         */
        private const val RETURN_MSG_TYPE_LOGIN = 1
        private const val RETURN_MSG_TYPE_SHARE = 2
    }
}
