/*
 * Maps integer platform codes to display icons, display names, web URLs and Android package names.
 * It also answers whether a platform is supported and whether its shopping app is installed. Every
 * method tests the same int constants on its own, so a new code has to be added to each method it
 * should affect. Taobao, Tmall and code 101 act as one family: isSupportedPlatform,
 * getPlatformIcon and isPlatformInstalled all treat 101 as Taobao. isPlatformInstalled asks the
 * PackageManager whether the mapped package exists.
 */
package app.image2;

import android.content.Context;
import android.content.pm.PackageManager;

import com.lanlenix.jubao.R;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PlatformInfo {
    /**
     * 淘宝平台
     */
    public static final int TAOBAO = 1;
    /**
     * 京东平台
     */
    public static final int JD = 2;
    /**
     * 唯品会平台
     */
    public static final int VIPSHOP = 3;
    /**
     * 天猫平台
     */
    public static final int TMALL = 4;
    /**
     * 拼多多平台
     */
    public static final int PINDUODUO = 5;
    /**
     * 携程
     */
    public static final int TRAVEL = 6;
    /**
     * 团油
     */
    public static final int GROUP_BUY = 7;
    /**
     * 美团酒店
     */
    public static final int HOTEL = 8;
    /**
     * 美团外卖
     */
    public static final int LOCAL_FOOD = 9;
    /**
     * 大众点评
     */
    public static final int DIANPING = 10;
    /**
     * 美团商家券
     */
    public static final int MEITUAN_COUPON = 11;
    /**
     * Code 109 has its own icon in getPlatformIcon but no case in getPlatformName, so it gets the
     * default name.
     */
    public static final int QIANZHU = 109;
    /**
     * Codes 13 to 15 share one icon in getPlatformIcon and also fall to the default name.
     */
    public static final int MEITUAN_13 = 13;
    public static final int MEITUAN_14 = 14;
    public static final int MEITUAN_15 = 15;
    /**
     * Code 101 shares Taobao's icon and Taobao's package check, but getPlatformName has no case
     * for it, so it gets the default name rather than Taobao's.
     */
    public static final int TAOBAO_SPECIAL = 101;
    /**
     * The class holds only constants, so this single shared instance carries no per-caller state.
     */
    public static final PlatformInfo instance = new PlatformInfo();
    
    /**
     * Package names are used only by isPlatformInstalled; Tmall has no package of its own and is
     * checked under TAOBAO_PACKAGE.
     */
    @NotNull
    public static final String JD_PACKAGE = "com.jingdong.app.mall";
    @NotNull
    public static final String VIPSHOP_PACKAGE = "com.achievo.vipshop";
    @NotNull
    public static final String PINDUODUO_PACKAGE = "com.xunmeng.pinduoduo";
    @NotNull
    public static final String TAOBAO_PACKAGE = "com.taobao.taobao";
    
    /**
     * These two URLs are the only non-null results getPlatformUrl can return.
     */
    @NotNull
    public static final String PINDUODUO_URL = "https://www.pinduoduo.com";
    @NotNull
    public static final String VIPSHOP_URL = "https://www.vip.com";
    
    /**
     * Returns a drawable or mipmap resource id, and never 0. Codes with no case get a placeholder
     * icon, e.g. 12 gives ic_placeholder_small_icon.
     */
    public final int getPlatformIcon(int platform) {
        int icon;
        switch (platform) {
            case TAOBAO:
            case TAOBAO_SPECIAL:
                icon = R.drawable.ic_platform_taobao;
                break;
            case TMALL:
                icon = R.drawable.ic_platform_tianmao;
                break;
            case JD:
                icon = R.drawable.ic_platform_jd;
                break;
            case VIPSHOP:
                icon = R.drawable.ic_platform_wph;
                break;
            case QIANZHU:
                icon = R.mipmap.ic_qianzhu;
                break;
            case PINDUODUO:
                icon = R.drawable.ic_platform_pdd;
                break;
            case TRAVEL:
                icon = R.drawable.ic_my_order_travel;
                break;
            case GROUP_BUY:
                icon = R.drawable.ic_my_order_jy;
                break;
            case HOTEL:
                icon = R.drawable.ic_my_order_hotel;
                break;
            case LOCAL_FOOD:
                icon = R.drawable.ic_my_order_local_food;
                break;
            case MEITUAN_COUPON:
                icon = R.drawable.ic_local_food_meituan;
                break;
            case DIANPING:
                icon = R.drawable.ic_local_food_dianping;
                break;
            default:
                // The Meituan codes are reached only after no outer case matched, e.g. 14 gives
                // the Meituan mipmap. The result is the same as if they were outer cases.
                switch (platform) {
                    case MEITUAN_13:
                    case MEITUAN_14:
                    case MEITUAN_15:
                        icon = R.mipmap.ic_platform_meituan;
                        break;
                    default:
                        icon = R.drawable.ic_placeholder_small_icon;
                        break;
                }
        }
        return icon;
    }
    
    
    /**
     * Every code without a case gets the app's own name, including 101, 109 and 13 to 15. For
     * example, 12 gives the default.
     */
    @NotNull
    public final String getPlatformName(int platform) {
        String name;
        switch (platform) {
            case TAOBAO:
                name = "淘宝";
                break;
            case JD:
                name = "京东";
                break;
            case VIPSHOP:
                name = "唯品会";
                break;
            
            case TMALL:
                name = "天猫";
                break;
            case PINDUODUO:
                name = "拼多多";
                break;
            case TRAVEL:
                name = "携程";
                break;
            case GROUP_BUY:
                name = "团油";
                break;
            case HOTEL:
                name = "美团酒店";
                break;
            case LOCAL_FOOD:
                name = "美团外卖";
                break;
            case MEITUAN_COUPON:
                name = "美团商家券";
                break;
            case DIANPING:
                name = "大众点评商家券";
                break;
            default:
                name = "聚宝卡";
                break;
        }
        
        return name;
    }
    
    /**
     * 拼多多和唯品会的网页地址，其他平台返回 null
     */
    @Nullable
    public final String getPlatformUrl(int platform) {
        return platform == PINDUODUO ? PINDUODUO_URL : platform == VIPSHOP ? VIPSHOP_URL : null;
    }
    
    /**
     * Accepts 1, 2, 3, 4, 5 and 101, and each of these maps to a real package in
     * isPlatformInstalled, so no supported code is checked under the name "Unknown".
     */
    public final boolean isSupportedPlatform(int platform) {
        // 101 counts here through isTaobaoFamily, and isPlatformInstalled checks it under Taobao's
        // package.
        return this.isTaobaoFamily(platform) || platform == JD || platform == VIPSHOP || platform == PINDUODUO;
    }
    
    public final boolean isJdPlatform(int platform) {
        return platform == JD;
    }
    
    public final boolean isVipPlatform(int platform) {
        return platform == VIPSHOP;
    }
    
    public final boolean isPinduoduoPlatform(int platform) {
        return platform == PINDUODUO;
    }
    
    /**
     * Groups codes 1, 4 and 101; isSupportedPlatform relies on this grouping.
     */
    public final boolean isTaobaoFamily(int platform) {
        return platform == TAOBAO || platform == TMALL || platform == TAOBAO_SPECIAL;
    }
    
    /**
     * Tmall and 101 are checked under Taobao's package. Every code without a case is looked up
     * under the name "Unknown".
     */
    public final boolean isPlatformInstalled(int platform, @Nullable Context context) {
        String packageName;
        switch (platform) {
            case TAOBAO:
            case TMALL:
            case TAOBAO_SPECIAL:
                packageName = TAOBAO_PACKAGE;
                break;
            case JD:
                packageName = JD_PACKAGE;
                break;
            case VIPSHOP:
                packageName = VIPSHOP_PACKAGE;
                break;
            case PINDUODUO:
                packageName = PINDUODUO_PACKAGE;
                break;
            default:
                packageName = "Unknown";
                break;
        }
        
        // Without a context the app is assumed to be installed.
        boolean installed = true;
        if (context != null ) {
            try {
                PackageManager pm = context.getPackageManager();
                // A null PackageManager also leaves the result true; only a NameNotFoundException
                // turns it false.
                if (pm != null) {
                    // The returned info is discarded: only whether the call throws matters. The
                    // flag makes removed packages whose data was kept still count as installed.
                    pm.getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
                }
            } catch (PackageManager.NameNotFoundException e) {
                installed = false;
            }
        }
        
        return installed;
    }
}
