/*
 * Holds fixed absolute web addresses as compile-time string constants. AuthInfoManager appends
 * query parameters to EXTRAPOLATION_URL, and CalendarReminder puts CALENDAR_BRIDGE_URL into its
 * reminder text.
 */
package app.url;

import org.jetbrains.annotations.NotNull;

public final class UrlConstants {

    @NotNull
    public static final String EXTRAPOLATION_URL = "https://www.app.example/extrapolation";
    @NotNull
    public static final String ORDER_INQUIRY_URL = "https://www.app.example/extrapolation/order-inquiry";
    @NotNull public static final String PRIVACY_POLICY_URL = "https://www.app.example/protocol/privacy-policy";
    @NotNull public static final String TERMS_OF_USE_URL = "https://www.app.example/protocol/terms-of-use";
    @NotNull public static final String ACCOUNT_CANCELLATION_URL = "https://www.app.example/protocol/account-cancellation";
    @NotNull public static final String ACTIVITY_URL = "https://www.app.example/activity";
    @NotNull public static final String WITHDRAWAL_PAGE_URL = "https://www.app.example/withdrawal/page";
    /**
     * Already carries a query string, so further parameters must be joined with an ampersand,
     * unlike EXTRAPOLATION_URL, which getExtrapolationUrl extends with a question mark.
     */
    @NotNull public static final String COUPON_PAY_URL = "https://www.app.example/cou-pay?isFromForm=1";
    @NotNull public static final String CALENDAR_BRIDGE_URL ="https://www.app.example/bridge/calendar";
}
