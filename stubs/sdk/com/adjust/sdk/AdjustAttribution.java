// Stand-in for the Adjust SDK's AdjustAttribution: the install source the callback reports.
package com.adjust.sdk;

public class AdjustAttribution {
    public String trackerName;
    public String network;
    public String campaign;
    public String adgroup;
}
