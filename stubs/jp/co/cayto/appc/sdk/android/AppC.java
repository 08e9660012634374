// Stand-in for the ad service's SDK entry class (the ad SDK is not to be had); only declared.
package jp.co.cayto.appc.sdk.android;

public class AppC {
}
