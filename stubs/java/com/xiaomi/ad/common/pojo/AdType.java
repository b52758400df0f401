// Stand-in for the Xiaomi Mimo ad SDK (an ad service, not served): the ad types the app asks for.
package com.xiaomi.ad.common.pojo;

public enum AdType {
    AD_BANNER,
    AD_REWARDED_VIDEO
}
