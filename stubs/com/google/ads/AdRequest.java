// Stand-in for the ad service's ad request (the ad SDK is not to be had): it asks for nothing.
package com.google.ads;

public class AdRequest {
}
