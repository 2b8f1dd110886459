package com.calvifen.h5game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.fenvoria.utils.AppConfig;
import com.tencent.ysdk.api.YSDKApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startLoadsTheGameWithTheBridgeAndHidesTheSplash() throws Exception {
        H5Activity activity = App.start().get();

        assertEquals(AppConfig.getInstance().getConfigValue("gameUrl"), App.lastUrl(activity));
        assertNotNull(App.bridge(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.welcomeImage).getVisibility());
        assertEquals(1, App.server().requests("/android/init").size() > 0 ? 1 : 0);
        assertTrue(YSDKApi.events().contains("onCreate"));
    }
}
