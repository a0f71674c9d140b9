// Stand-in for the ad SDK's ad-info class (com.anythink.core.api.ATAdInfo), written from the app's
// calls only: getNetworkFirmId() and toString() in the log lines.
package com.anythink.core.api;

public class ATAdInfo {
    /** Network id that the stand-in ads of stubs/sdk report: there is one network, the stand-in. */
    public static final int STAND_IN_NETWORK_FIRM_ID = 0;

    private final int networkFirmId;
    private final String placementId;

    public ATAdInfo(int networkFirmId, String placementId) {
        this.networkFirmId = networkFirmId;
        this.placementId = placementId;
    }

    public int getNetworkFirmId() {
        return networkFirmId;
    }

    public String getPlacementId() {
        return placementId;
    }

    @Override
    public String toString() {
        return "ATAdInfo{networkFirmId=" + networkFirmId + ", placementId=" + placementId + "}";
    }
}
