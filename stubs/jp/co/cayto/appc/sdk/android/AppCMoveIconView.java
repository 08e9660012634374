// Stand-in for the ad service's icon view (the ad SDK is not to be had); only declared.
package jp.co.cayto.appc.sdk.android;

public class AppCMoveIconView {
}
