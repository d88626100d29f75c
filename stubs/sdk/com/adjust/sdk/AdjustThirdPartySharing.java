// Stand-in for the Adjust SDK's AdjustThirdPartySharing: whether data may be shared with partners.
package com.adjust.sdk;

public class AdjustThirdPartySharing {
    public final Boolean isEnabled;

    public AdjustThirdPartySharing(Boolean isEnabled) {
        this.isEnabled = isEnabled;
    }
}
