// Stand-in for the ad service's banner sizes (the ad SDK is not to be had).
package com.google.ads;

public class AdSize {
    public static final AdSize BANNER = new AdSize();
}
