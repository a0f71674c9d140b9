/*
 * Sends text, images and web pages to WeChat through the application's shared wxApi, either to a
 * chat or to the timeline. Images can come from Base64, a file or a resource. Each share method
 * first calls ensureWechatInstalled and stops when it returns false. Otherwise it builds a
 * WXMediaMessage and, for images and web pages, attaches a 200x200 PNG thumbnail made by
 * bitmapToPngBytes. It then wraps the message in a SendMessageToWX.Req with a timestamped
 * transaction id and sends it.
 */
package app.image2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.lanlenix.jubao.R;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.io.ByteArrayOutputStream;

import team.opay.benefit.BenefitApplication;

public class WechatShareHelper {
    public static final WechatShareHelper instance = new WechatShareHelper();
    /**
     * The handler is bound to the main looper, so the toast can be posted from any calling thread.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());


    public static final String PNG_DATA_PREFIX = "data:image/png;base64,";

    public static WechatShareHelper getInstance() {
        return instance;
    }

    /**
     * The toast is only posted, so this returns before the toast appears.
     */
    public static boolean ensureWechatInstalled() {
        boolean installed = isWechatInstalled();
        if (!installed) {
            mainHandler.post(new WechatNotInstalledToast());
        }
        return installed;
    }

    /**
     * None of the share methods calls this, so a caller choosing the timeline scene has to check
     * it first.
     */
    public boolean isTimelineSupported() {
        return BenefitApplication.getAppContext().wxApi.getWXAppSupportAPI() >= Build.TIMELINE_SUPPORTED_SDK_INT;
    }

    /**
     * The same text is used as both the content and the description.
     */
    public void shareText(String text, boolean isSession) {
        if (!ensureWechatInstalled()) {
            return;
        }
        WXTextObject textObj = new WXTextObject();
        textObj.text = text;

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        msg.description = text;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("text");
        req.message = msg;
        // A true isSession targets a chat; false targets the timeline.
        req.scene = isSession ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        BenefitApplication.getAppContext().wxApi.sendReq(req);
    }

    public void shareImageBase64(Context context, String base64OrDataUri, boolean isSession) {
        if (!ensureWechatInstalled()) {
            return;
        }
        String cleanBase64 = Base64ImageUtils.stripDataUriPrefix(base64OrDataUri);
        // The decoded bytes must form an image. decodeByteArray returns null otherwise, and the
        // scaling below needs a non-null bitmap.
        byte[] data = Base64.decode(cleanBase64, Base64.DEFAULT);
        Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length);

        // The full-size bitmap goes into WXImageObject before it is recycled further down.
        WXImageObject imgObj = new WXImageObject(bmp);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;

        // The thumbnail is always 200x200 whatever the source aspect ratio. The source is recycled
        // only after WXImageObject was built from it and the thumbnail was scaled, and not when a
        // 200x200 source is its own thumbnail.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 200, 200, true);
        if (thumbBmp != bmp) {
            bmp.recycle();
        }
        // The thumbnail is recycled inside bitmapToPngBytes, so it must not be used after this
        // line.
        msg.thumbData = bitmapToPngBytes(thumbBmp, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        req.scene = isSession ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        BenefitApplication.getAppContext().wxApi.sendReq(req);
    }

    public void shareImageFile(Context context, String filePath, boolean isSession) {
        if (!ensureWechatInstalled()) {
            return;
        }
        // Same order as the Base64 path: the full image is wrapped first, then the source is
        // recycled, then the thumbnail is encoded. The file must decode to a non-null bitmap.
        Bitmap bmp = BitmapFactory.decodeFile(filePath);
        WXImageObject imgObj = new WXImageObject(bmp);

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;

        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 200, 200, true);
        if (thumbBmp != bmp) {
            bmp.recycle();
        }
        msg.thumbData = bitmapToPngBytes(thumbBmp, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        req.scene = isSession ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        BenefitApplication.getAppContext().wxApi.sendReq(req);
    }

    public void shareImageResource(Context context, int resId, boolean isSession) {
        if (!ensureWechatInstalled()) {
            return;
        }
        // The resource has to be a decodable bitmap; decodeResource gives null for resources it
        // cannot decode.
        Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), resId);
        WXImageObject imgObj = new WXImageObject(bmp);

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;

        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 200, 200, true);
        if (thumbBmp != bmp) {
            bmp.recycle();
        }
        msg.thumbData = bitmapToPngBytes(thumbBmp, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        req.scene = isSession ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        BenefitApplication.getAppContext().wxApi.sendReq(req);
    }

    public void shareWebpage(Context context, String webpageUrl, boolean isSession, String title, String description, int thumbResId) {
        if (!ensureWechatInstalled()) {
            return;
        }
        WXWebpageObject webObj = new WXWebpageObject();
        webObj.webpageUrl = webpageUrl;

        WXMediaMessage msg = new WXMediaMessage(webObj);
        msg.title = title;
        msg.description = description;

        // Any id of 0 or below falls back to the launcher icon, e.g. 0 gives R.mipmap.ic_launcher.
        int resId = thumbResId > 0 ? thumbResId : R.mipmap.ic_launcher;
        Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), resId);
        Bitmap resized = Bitmap.createScaledBitmap(thumb, 200, 200, true);
        msg.thumbData = bitmapToPngBytes(resized, true);
        // The source is recycled here without the identity check used by the image methods. For a
        // 200x200 source it is the bitmap already recycled in bitmapToPngBytes, and a second
        // recycle does nothing.
        thumb.recycle();

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = isSession ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        BenefitApplication.getAppContext().wxApi.sendReq(req);
    }

    public static boolean isWechatInstalled() {
        return BenefitApplication.getAppContext().wxApi.isWXAppInstalled();
    }

    /**
     * Appends the current milliseconds to the type, e.g. "img" at 12345 ms gives "img12345". A
     * null or empty type gives the bare timestamp. Two calls with the same type within the same
     * millisecond get equal ids.
     */
    private String buildTransaction(String type) {
        return TextUtils.isEmpty(type) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Encodes as PNG; quality 0 asks for the strongest (still lossless) compression, which keeps a
     * thumbnail under WeChat's 64 KB limit. With recycle true the bitmap must not be used after.
     */
    public static byte[] bitmapToPngBytes(Bitmap bitmap, boolean recycle) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 0, baos);
        if (recycle) {
            bitmap.recycle();
        }
        // All bytes are already in the stream after compress, so recycling before toByteArray
        // loses nothing.
        byte[] data = baos.toByteArray();
        try {
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

}
