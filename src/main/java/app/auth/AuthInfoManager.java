/*
 * Holds the signed-in user's token and profile as one injected instance for the whole app. Each is
 * cached in a field and falls back to DefaultStorage, where the profile lives as Gson JSON,
 * whenever the field is empty. Login, token refresh, profile update and logout write both the
 * field and storage, so later reads agree. The profile's state number drives the status checks,
 * and those checks gate navigation and actions. Screens call the ensure methods, which either run
 * the given callback or open a login screen or a card dialog, and the static methods taking a
 * bitmask fill in defaults for omitted arguments.
 */
package app.auth;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.analytics.Analytics;
import app.calendar.ValueUtils;
import app.image2.DelayUtils;
import app.image2.Logger;
import app.service.consult.CustomerServiceHelper;
import app.url.DefaultStorage;
import app.url.UrlConstants;

import com.google.gson.Gson;

import javax.inject.Inject;
import javax.inject.Singleton;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.random.Random;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import team.opay.benefit.BenefitApplication;
import team.opay.benefit.bean.net.UserInfo;
import team.opay.benefit.module.MainActivity;
import team.opay.benefit.module.login.bind.ActivateCardDialog;
import team.opay.benefit.module.login.bind.BindPhoneActivity;
import team.opay.benefit.module.login.bind.UnBindCardDialog;
import team.opay.benefit.module.login.login.SMSLoginActivity;

@Singleton
public final class AuthInfoManager {

    /**
     * Log tag attached to the login and profile-update messages.
     */
    public final String TAG = AuthInfoManager.class.getSimpleName();
    public final Context context;
    public final DefaultStorage storage;
    public final OneKeyLoginManager verificationManager;
    public final Gson gson;
    /**
     * Memory copy of the token; while it is null or empty, getToken reloads it from storage on
     * each call.
     */
    @Nullable
    public String token;
    /**
     * Memory copy of the profile; getUserInfo loads it lazily from the stored JSON and logout
     * clears it.
     */
    @Nullable
    public UserInfo userInfo;

    @Inject
    public AuthInfoManager(@NotNull Context context, @NotNull DefaultStorage defaultStorage, @NotNull OneKeyLoginManager verificationManager, @NotNull Gson gson) {
        this.context = context;
        this.storage = defaultStorage;
        this.verificationManager = verificationManager;
        this.gson = gson;
    }

    /**
     * Returns 0, not null, when there is no profile or it has no id; onLoginSuccess relies on this
     * when it compares with 0.
     */
    @Nullable
    public final Long getUserId() {
        UserInfo userInfo = getUserInfo();
        Long userId = (userInfo != null)? userInfo.getUserId() : null;
        return (userId != null)? userId : 0;
    }

    /**
     * An empty string replaces a missing profile or open id, so URL building never appends the
     * text null.
     */
    @Nullable
    public final String getOpenId() {
        UserInfo userInfo = getUserInfo();
        String openId = (userInfo != null)? userInfo.getOpenId() : null;
        return (openId != null)? openId : "";
    }

    @Nullable
    public final String getMobile() {
        UserInfo userInfo = getUserInfo();
        String mobile = (userInfo != null)? userInfo.getMobile() : null;
        return (mobile != null)? mobile : "";
    }

    /**
     * Reads storage only while the cached token is null or empty; after logout storage holds an
     * empty string, so every call reads it again until a new token is set.
     */
    @Nullable
    public final String getToken() {
        if (token == null || token.length() == 0) {
            token = storage.getToken();
        }
        return token;
    }

    /**
     * A missing profile or state yields 0, which isUnbound treats as unbound; 1, 2 and 3 are what
     * isVerifyPending, isBound and isActivationPending test for.
     */
    @Nullable
    public final Integer getState() {
        UserInfo userInfo = getUserInfo();
        Integer state = (userInfo != null)? userInfo.getState() : null;
        return (state != null)? state : 0;
    }

    @NotNull
    public final String getPid() {
        String pid;
        UserInfo userInfo = getUserInfo();
        return (userInfo != null && (pid = userInfo.getPid()) != null)? pid : "";
    }

    /**
     * True only for a non-empty token, taken from memory or else from storage.
     */
    public final boolean hasToken() {
        CharSequence token = getToken();
        return (token != null)? token.length() > 0 : false;
    }

    public final boolean isVerifyPending() {
        return (getState() == 1);
    }

    public final boolean isActivationPending() {
        return (getState() == 3);
    }

    public final boolean isBound() {
        Integer state = getState();
        return (state != null && state == 2);
    }

    /**
     * True for state 3 or 2; ensureBound accepts both, while ensureActivated requires 2.
     */
    public final boolean isBoundOrActivating() {
        return (isActivationPending() || isBound());
    }

    public final boolean isUnbound() {
        return (getState() == 0);
    }

    public final boolean hasAuth() {
        UserInfo userInfo = getUserInfo();
        return (userInfo != null)? userInfo.getHasAuth() : false;
    }

    /**
     * A null promotion flag counts as 0, so only an explicit 1 gives true.
     */
    public final boolean hasNewPromotion() {
        UserInfo userInfo = getUserInfo();
        return userInfo != null && ValueUtils.orDefault(userInfo.isNewPromotionExist(), 0) == 1;
    }

    /**
     * Changes only the memory copy; unlike updateToken it writes nothing to storage or the login
     * time, so a new instance reloads the stored token.
     */
    public final void setToken(@Nullable String token) {
        this.token = token;
    }

    /**
     * Edits the cached profile object in place and persists nothing; with no profile loaded it
     * does nothing. updateUserInfo is the call that stores the change.
     */
    public final void setPid(@Nullable String pid) {
        UserInfo userInfo = getUserInfo();
        if (userInfo != null) {
            userInfo.setPid(pid);
        }
    }

    /**
     * Replaces the cache only; storage keeps the previous JSON.
     */
    public final void setUserInfo(@Nullable UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * Same unsaved, in-place edit as setPid, applied to the auth flag.
     */
    public final void setHasAuth(boolean hasAuth) {
        UserInfo userInfo = getUserInfo();
        if (userInfo != null) {
            userInfo.setHasAuth(hasAuth);
        }
    }

    /**
     * Builds the link from EXTRAPOLATION_URL plus fixed cid 102, tid 100002 and card_type 2, then
     * the user fields and a random num. With no profile it ends in userId=0&mobile=&openId=&num=
     * followed by a random int, which can be negative, so two calls almost never give the same
     * string.
     */
    @NotNull
    public final String getExtrapolationUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append(UrlConstants.EXTRAPOLATION_URL);
        sb.append("?cid=");
        sb.append(102);
        sb.append("&tid=");
        sb.append(100002);
        sb.append("&card_type=");
        sb.append(2);
        sb.append("&userId=");
        sb.append(getUserId());
        sb.append("&mobile=");
        sb.append(getMobile());
        sb.append("&openId=");
        sb.append(getOpenId());
        sb.append("&num=");
        sb.append(Random.Default.nextInt());
        return sb.toString();
    }

    /**
     * Parses the stored JSON only while the cache is null; once a non-null profile is cached,
     * storage writes made elsewhere are not seen until logout or a setter replaces it.
     */
    @Nullable
    public final UserInfo getUserInfo() {
        if (userInfo == null) {
            userInfo = gson.fromJson(storage.getUserInfoJson(), UserInfo.class);
        }
        return userInfo;
    }

    /**
     * State 0 leads to the phone-binding screen. Any other state opens the main screen, first
     * marking startup done on the application unless a new promotion is flagged. A null context
     * does nothing.
     */
    public final void openBindOrMain(@Nullable Context context) {
        if (isUnbound()) {
            if (context != null) {
                BindPhoneActivity.start(context);
            }
        } else if (context != null) {
            if (!hasNewPromotion()) {
                BenefitApplication.getInstance().setStartupDone(true);
            }
            MainActivity.start(context);
        }
    }

    /**
     * The fields are set before saving so that getUserId and getMobile below read the new profile.
     * Analytics tracking and customer service user setup run only for a non-zero user id.
     */
    public final void onLoginSuccess(@NotNull String token, @Nullable UserInfo userInfo) {
        Logger.log(TAG, "onLoginSuccess " + userInfo);
        this.token = token;
        this.userInfo = userInfo;
        saveLoginInfo(token, userInfo);
        this.storage.setLoginTime(System.currentTimeMillis());
        if (getUserId() != 0) {
            Analytics.instance.track(this, false);
            String mobile = getMobile();
            CustomerServiceHelper.instance.initUserInfo(storage, String.valueOf(getUserId()), mobile != null ? mobile : "", false);
        }
    }

    /**
     * Unlike onLoginSuccess, this leaves the token and login time untouched.
     */
    public final void updateUserInfo(@NotNull UserInfo userInfo) {
        Logger.log(TAG, "updateUserInfo " + userInfo);
        this.userInfo = userInfo;
        storage.setUserInfoJson(gson.toJson(userInfo));
    }

    /**
     * Writes empty strings rather than removing keys; getToken and hasToken treat the empty token
     * as absent.
     */
    private final void clearStorage() {
        storage.setToken("");
        storage.setUserInfoJson("");
    }

    private final void clearCache() {
        token = null;
        userInfo = null;
    }

    /**
     * Both the cache and storage must be cleared: with only the cache cleared, the getters would
     * reload the old token and profile from storage.
     */
    public final void logout() {
        clearCache();
        clearStorage();
        CustomerServiceHelper.instance.logout(storage);
    }

    private final void saveLoginInfo(String token, UserInfo userInfo) {
        storage.setToken(token);
        storage.setUserInfoJson(gson.toJson(userInfo));
    }

    /**
     * Persists the token and restarts the login time without touching the profile.
     */
    public final void updateToken(@NotNull String newToken) {
        token = newToken;
        storage.setToken(newToken);
        storage.setLoginTime(System.currentTimeMillis());
    }

    // bits of i2 mark the arguments that take their default value
    public static void ensureLoggedIn$default(AuthInfoManager authInfoManager, Context context, boolean z, Function0 function0, int i2, Object obj) {
        // Bit 2 stands for finishAfterSuccess and bit 4 for the callback; for example, mask 6
        // calls ensureLoggedIn(context, true, null).
        if ((i2 & 2) != 0) {
            z = true;
        }
        if ((i2 & 4) != 0) {
            function0 = null;
        }
        authInfoManager.ensureLoggedIn(context, z, function0);
    }

    public final void ensureLoggedIn(@Nullable Context context, @Nullable Function0<Unit> onSuccess) {
        ensureLoggedIn(context, true, onSuccess);
    }

    /**
     * Once privacy is agreed, the one-key login runs with the callback, and finishAfterSuccess is
     * not passed on. Otherwise the SMS login screen opens, and 500 ms later a DelayedLoginTask
     * receives the flag and the callback. With no agreement and a null context, nothing happens.
     */
    public final void ensureLoggedIn(@Nullable Context context, boolean finishAfterSuccess, @Nullable Function0<Unit> onSuccess) {
        if (BenefitApplication.getInstance().isPrivacyAgreed()) {
            verificationManager.startOneKeyLogin(onSuccess);
        } else if (context != null) {
            SMSLoginActivity.start(context, SMSLoginActivity.TYPE_OTHER, finishAfterSuccess);
            DelayUtils.postDelayed(500L,new DelayedLoginTask(finishAfterSuccess,onSuccess));
        }
    }

    public static void ensureBound$default(AuthInfoManager authInfoManager, AppCompatActivity appCompatActivity, Function0 function0, int i2, Object obj) {
        // Bit 2 marks the action as omitted, so it becomes null; the other overloads below use the
        // same mask.
        if ((i2 & 2) != 0) {
            function0 = null;
        }
        authInfoManager.ensureBound(appCompatActivity, function0);
    }

    /**
     * Activity callers use the support fragment manager and fragment callers the child fragment
     * manager, so the dialog belongs to the caller's host.
     */
    public final void ensureBound(@NotNull AppCompatActivity activity, @Nullable Function0<Unit> action) {
        FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
        ensureBound(supportFragmentManager, action);
    }

    public static void ensureActivated$default(AuthInfoManager authInfoManager, AppCompatActivity appCompatActivity, Function0 function0, int i2, Object obj) {
        if ((i2 & 2) != 0) {
            function0 = null;
        }
        authInfoManager.ensureActivated(appCompatActivity, function0);
    }

    public final void ensureActivated(@NotNull AppCompatActivity activity, @Nullable Function0<Unit> action) {
        FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
        ensureActivated(supportFragmentManager, action);
    }

    public static void ensureBound$default(AuthInfoManager authInfoManager, Fragment fragment, Function0 function0, int i2, Object obj) {
        if ((i2 & 2) != 0) {
            function0 = null;
        }
        authInfoManager.ensureBound(fragment, function0);
    }

    public final void ensureBound(@NotNull Fragment fragment, @Nullable Function0<Unit> action) {
        FragmentManager childFragmentManager = fragment.getChildFragmentManager();
        ensureBound(childFragmentManager, action);
    }

    public static void ensureActivated$default(AuthInfoManager authInfoManager, Fragment fragment, Function0 function0, int i2, Object obj) {
        if ((i2 & 2) != 0) {
            function0 = null;
        }
        authInfoManager.ensureActivated(fragment, function0);
    }

    public final void ensureActivated(@NotNull Fragment fragment, @Nullable Function0<Unit> action) {
        FragmentManager childFragmentManager = fragment.getChildFragmentManager();
        ensureActivated(childFragmentManager, action);
    }

    public static void ensureBound$default(AuthInfoManager authInfoManager, FragmentManager fragmentManager, Function0 function0, int i2, Object obj) {
        if ((i2 & 2) != 0) {
            function0 = null;
        }
        authInfoManager.ensureBound(fragmentManager, function0);
    }

    public static void ensureActivated$default(AuthInfoManager authInfoManager, FragmentManager fragmentManager, Function0 function0, int i2, Object obj) {
        if ((i2 & 2) != 0) {
            function0 = null;
        }
        authInfoManager.ensureActivated(fragmentManager, function0);
    }

    /**
     * States 2 and 3 run the action at once. Any other state shows the unbind-card dialog, and the
     * tag lookup keeps repeated calls from adding a second copy while one is attached.
     */
    private final void ensureBound(FragmentManager fragmentManager, Function0<Unit> function0) {
        if (isBoundOrActivating()) {
            if (function0 != null) {
                function0.invoke();
            }
        } else if (fragmentManager.findFragmentByTag("unBind") == null) {
            UnBindCardDialog.newInstance().show(fragmentManager, "unBind");
        }
    }

    /**
     * Only state 2 runs the action. State 3 shows the activate-card dialog, and every other state,
     * including 0 for a missing profile, shows the unbind-card dialog. Each dialog is shown only
     * when none with its tag is already in the manager.
     */
    private final void ensureActivated(FragmentManager fragmentManager, Function0<Unit> function0) {
        if (isBound()) {
            if (function0 != null) {
                function0.invoke();
            }
        } else if (isActivationPending()) {
            if (fragmentManager.findFragmentByTag("activateCard") == null) {
                ActivateCardDialog.newInstance().show(fragmentManager, "activateCard");
            }
        } else if (fragmentManager.findFragmentByTag("unBind") == null) {
            UnBindCardDialog.newInstance().show(fragmentManager, "unBind");
        }
    }
}
