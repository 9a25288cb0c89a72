// Stand-in for the uni-app runtime (not served by any registry): the base of a native module.
// The runtime sets mUniSDKInstance before JS calls a method, and hands activity results on.
package io.dcloud.feature.uniapp.common;

import android.content.Intent;

import io.dcloud.feature.uniapp.UniSDKInstance;

public class UniModule {
    public UniSDKInstance mUniSDKInstance;

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
