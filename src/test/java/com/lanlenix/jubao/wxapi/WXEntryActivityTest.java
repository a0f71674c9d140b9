/*
 * Drives WXEntryActivity with intents shaped like those the WeChat SDK delivers, and checks the
 * EventBus values, toasts, login and share flows that follow. installWechat gives the app a new
 * API client and registers a WeChat package with a given SDK version in its metadata. respond
 * writes a response into a bundle, adds the message extras, and launches the entry activity, which
 * must finish. red() opens the red-packet dialog, logging in first if there is no token, and waits
 * until the opened layout is shown.
 */
package com.lanlenix.jubao.wxapi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.*;

import android.content.Intent;
import android.content.pm.*;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import app.event.EventBus;
import app.image2.WechatShareHelper;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;
import team.opay.benefit.BenefitApplication;
import team.opay.benefit.R;
import team.opay.benefit.bean.net.RechargeRedDetail;
import team.opay.benefit.module.login.login.OneKeyLoginActivity;
import team.opay.benefit.module.rechargeRed.RechargeRedDialog;
import testsupport.ServerTest;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest extends ServerTest {

    /** The test's SDK client skips the signature check. */
    public static void installWechat(int api) {
        BenefitApplication app = BenefitApplication.getInstance();
        app.wxApi = com.tencent.mm.opensdk.openapi.WXAPIFactory.createWXAPI(app, "wx0000000000000000", false);
        PackageInfo p = new PackageInfo();
        p.packageName = "com.tencent.mm";
        p.applicationInfo = new ApplicationInfo();
        p.applicationInfo.metaData = new Bundle();
        // The share tests install a nonzero version and the auth tests install 0, so whether the
        // SDK supports a request can depend on this value.
        p.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", api);
        shadowOf(app.getPackageManager()).installPackage(p);
    }

    public static Intent next() { return shadowOf(BenefitApplication.getInstance()).getNextStartedActivity(); }

    static void respond(BaseResp r) throws Exception {
        Bundle b = new Bundle();
        r.toBundle(b);
        String c = "", p = "com.tencent.mm";
        Intent i = new Intent().putExtras(b).putExtra("_mmessage_content", c).putExtra("_mmessage_appPackage", p)
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(c, 0, p))
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token").putExtra("_wxapi_command_type", r.getType());
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, i).setup().get().isFinishing());
        waitFor(() -> true);
    }

    static Object event(String key) { return EventBus.get(key).getValue(); }

    static String text(View v, int id) { return ((TextView) v.findViewById(id)).getText().toString(); }

    static void share(View v, int choice) throws Exception {
        v.findViewById(R.id.tv_share).performClick();
        waitFor(() -> true);
        ShadowDialog.getLatestDialog().findViewById(choice).performClick();
    }

    View red(long batch) throws Exception {
        // A null token means no login yet, so the login test is run first to get one.
        if (storage.getToken() == null) authLogsIn();
        RechargeRedDialog d = RechargeRedDialog.Companion.newInstance(new RechargeRedDetail(batch, 5, 90));
        d.show(Robolectric.setupActivity(androidx.fragment.app.FragmentActivity.class).getSupportFragmentManager(), "");
        waitFor(() -> true);
        View v = d.requireView();
        v.findViewById(R.id.tv_open).performClick();
        waitFor(() -> v.findViewById(R.id.rel_opened).isShown());
        return v;
    }

    @Test
    public void authLogsIn() throws Exception {
        installWechat(0);
        OneKeyLoginActivity page = Robolectric.setupActivity(OneKeyLoginActivity.class);
        SendAuth.Resp r = new SendAuth.Resp();
        r.code = "c1";
        respond(r);
        // The auth code c1 becomes the value of the success event, the page shows its loading
        // view, and it finishes once the token is stored.
        assertEquals("c1", event("event_wx_auth_success"));
        assertTrue(page.findViewById(R.id.login_loading).isShown());
        waitFor(page::isFinishing);
        assertNotNull(storage.getToken());
    }

    @Test
    public void redPacketShare() throws Exception {
        View v = red(7);
        installWechat(553779201);
        share(v, R.id.tv_share_chat);
        SendMessageToWX.Req req = new SendMessageToWX.Req(next().getExtras());
        // Scene 0 is WXSceneSession, and the transaction names a webpage message.
        assertEquals(0, req.scene);
        assertTrue(req.transaction.startsWith("webpage"));
        respond(new SendMessageToWX.Resp());
        // A default send response counts as success and posts share on event_wx_send.
        assertEquals("share", event("event_wx_send"));
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void shareImageOfThumbnailSize() throws Exception {
        installWechat(553779201);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        // A 200 by 200 PNG is used for both the base64 path and the file path, and each must
        // produce thumbnail data.
        Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        java.io.File file = java.io.File.createTempFile("share", ".png");
        java.nio.file.Files.write(file.toPath(), png.toByteArray());
        WechatShareHelper.getInstance().shareImageBase64(null, android.util.Base64.encodeToString(png.toByteArray(), 0), true);
        String got = thumbOf(next());
        WechatShareHelper.getInstance().shareImageFile(null, file.getPath(), false);
        // The boolean chooses the scene: true gives 0 and false gives 1, and both messages carry a
        // thumbnail.
        assertEquals("0 true1 true", got + thumbOf(next()));
    }

    static String thumbOf(Intent sent) {
        SendMessageToWX.Req req = new SendMessageToWX.Req(sent.getExtras());
        return req.scene + " " + (req.message.thumbData.length > 0);
    }

    @Test
    public void errorBranches() throws Exception {
        SendAuth.Resp r = new SendAuth.Resp();
        for (int code : new int[] {BaseResp.ErrCode.ERR_AUTH_DENIED, BaseResp.ErrCode.ERR_USER_CANCEL}) {
            // The event is reset to null first, so each round proves that a new cancel event was
            // posted.
            EventBus.get("event_wx_auth_cancel").setValue(null);
            r.errCode = code;
            respond(r);
            assertNotNull(event("event_wx_auth_cancel"));
        }
        SendMessageToWX.Resp failed = new SendMessageToWX.Resp();
        failed.errCode = BaseResp.ErrCode.ERR_SENT_FAILED;
        respond(failed);
        assertEquals(2, shownToastCount()); // denial and failed share only
        assertTrue(showedToast("用户拒绝授权") && showedToast("分享失败"));
        red(8);
        // Opening batch 8 a second time shows the cannot-claim-again text.
        View v = red(8);
        assertEquals("不能重复领取", text(v, R.id.tv_unsuccess_second));
        share(v, R.id.tv_share_timeline);
        assertTrue(getTextOfLatestToast().contains("朋友圈"));
        // After the WeChat package is removed, shareText only shows the not-installed toast.
        shadowOf(v.getContext().getPackageManager()).deletePackage("com.tencent.mm");
        WechatShareHelper.getInstance().shareText("t", true);
        waitFor(() -> true);
        assertEquals("您还没有安装微信", getTextOfLatestToast());
    }
}
