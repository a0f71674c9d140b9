/*
 * Wraps the Qiyu Unicorn customer-service SDK. It opens the chat screen with a consult source and
 * title, and pushes the user's id, phone, device ids and app source to the SDK as a JSON array. A
 * synced flag in DefaultStorage links the calls: initUserInfo sets it after sending, and logout
 * clears it.
 */
package app.service.consult;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lanlenix.jubao.R;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFUserInfo;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.image2.DeviceIdHelper;
import app.url.DefaultStorage;

public final class CustomerServiceHelper {

    public static final CustomerServiceHelper instance = new CustomerServiceHelper();

    /**
     * A null context makes this a no-op. A null or empty title falls back to the manual-service
     * string resource.
     */
    public final void openServiceChat(@Nullable Context context, @Nullable  String title, @NotNull String uri, @NotNull String fromPageTitle, @NotNull String custom) {
        if (context != null) {
            ConsultSource source = new ConsultSource(uri, fromPageTitle, custom);
            String resultTitle;
            boolean isEmpty;
            boolean useDefaultTitle = true;
            if (title != null) {
                isEmpty = title.length() == 0;
                useDefaultTitle = false;
                if (isEmpty) {
                    useDefaultTitle = true;
                }

            }

            resultTitle = useDefaultTitle ? context.getString(R.string.manual_service_title) : title;
            Unicorn.openServiceActivity(context, resultTitle, source);
        }
    }

    public final void initUserInfo(@NotNull DefaultStorage defaultStorage, @NotNull String userId, @NotNull String mobilePhone, boolean force) {
        // The info is sent whenever force is false. With force true it is sent only if not yet
        // synced, e.g. force true with synced true skips the send.
        if (!force || !defaultStorage.isUserInfoSynced()) {
            YSFUserInfo userInfo = new YSFUserInfo();
            userInfo.userId = userId;
            // A null oaid is passed on as is, while a null device id becomes an empty string.
            String oaid = DeviceIdHelper.INSTANCE.getOaid();
            String rawDeviceId = DeviceIdHelper.INSTANCE.getDeviceId();
            if (rawDeviceId == null) {
                rawDeviceId = "";
            }
            String deviceId = rawDeviceId;
            userInfo.data = this.buildUserInfoArray(mobilePhone, deviceId, oaid).toJSONString();
            Unicorn.setUserInfo(userInfo);
            defaultStorage.setUserInfoSynced(true);
        }
    }

    /**
     * Builds four items in a fixed order. The mobile item has no label, and all four use -1 so
     * none gets an index key.
     */
    private final JSONArray buildUserInfoArray(String mobile, String deviceId, String oaid) {
        JSONArray dataArray = new JSONArray();
        dataArray.add(this.buildDataItem("mobile_phone", mobile, false, -1, null, null));
        dataArray.add(this.buildDataItem("device_id", deviceId, false, -1, "用户设备id", null));
        dataArray.add(this.buildDataItem("oaid", oaid, false, -1, "用户oaid", null));
        dataArray.add(this.buildDataItem("app_source", "聚宝卡-android", false, -1, "用户来源", null));
        return dataArray;
    }

    /**
     * Only key and value are always present. "hidden" is added only when true, "index" only when 0
     * or above, and "label" and "href" only when non-empty. For example, ("oaid", x, false, -1,
     * label, null) yields key, value and label.
     */
    private final JSONObject buildDataItem(String id, Object value, boolean hidden, int index, String label, String href) {
        JSONObject item = new JSONObject();
        item.put("key", id);
        item.put("value", value);
        if (hidden) {
            item.put("hidden", true);
        }

        if (index >= 0) {
            item.put("index", index);
        }

        if (!TextUtils.isEmpty(label)) {
            item.put("label", label);
        }

        if (!TextUtils.isEmpty(href)) {
            item.put("href", href);
        }

        return item;
    }

    /**
     * Clearing the flag lets the next initUserInfo with force true send again.
     */
    public final void logout(@NotNull DefaultStorage defaultStorage) {
        Unicorn.logout();
        defaultStorage.setUserInfoSynced(false);
    }
}
