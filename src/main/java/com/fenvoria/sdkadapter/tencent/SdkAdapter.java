/*
 * Reports SDK init and exit as immediate successes without calling YSDK, asks for no exit dialog
 * and offers no update check; YSDK itself is initialised in UserAdapter's constructor.
 */
package com.fenvoria.sdkadapter.tencent;

import android.app.Activity;

import com.fenvoria.CalviFenNotifier;
import com.fenvoria.sdkadapter.ISdkAdapter;

public class SdkAdapter implements ISdkAdapter {

    @Override
    public boolean isShowExitDialog() {
        return false;
    }

    @Override
    public void init(Activity activity) {
        if (CalviFenNotifier.getInstance().getInitNotifier() != null) {
            CalviFenNotifier.getInstance().getInitNotifier().onSuccess();
        }
    }

    @Override
    public void exit(Activity activity) {
        // Unlike init, this does not check for a null exit notifier, so one must be registered
        // before exit is called.
        CalviFenNotifier.getInstance().getExitNotifier().onSuccess();
    }

    @Override
    public void checkUpdate(Activity activity) {

    }

    @Override
    public String getChannelSdkVersion() {
        return "1.5.12";
    }

    @Override
    public String getSdkSubVersion() {
        return null;
    }
}
