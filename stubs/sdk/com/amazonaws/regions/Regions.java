// Stand-in for the AWS SDK's Regions.
package com.amazonaws.regions;

public enum Regions {
    /**
     * The only constant in this stub; the real enum lists every AWS region.
     */
    US_EAST_1
}
