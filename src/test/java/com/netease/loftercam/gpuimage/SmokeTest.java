package com.netease.loftercam.gpuimage;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import com.netease.loftercam.activity.LOFTERCamApplication;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void boots() {
        LOFTERCamApplication app = (LOFTERCamApplication) RuntimeEnvironment.getApplication();
        assertNotNull(app.getGpuImageView());
        assertEquals(22, app.getFilterManager().queryFilters(null, null, null).size());
    }
}
