package com.obdero.androidjn;

import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Rule public AppRule app = new AppRule();

    @Test
    public void startLoadsConfigurationAndHome() {
        app.start();
        assertTrue(app.content.requests().toString(), app.content.requests().stream().anyMatch(r -> r.contains("GetDeviceConfig/2/")));
    }
}
