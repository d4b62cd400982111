package com.elnolix.cloud;

import com.elnolix.host.HostStandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Log in, connect, switch device, app lock, account: the jobs of notes/jobs.md rows 1 to 16. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
    private final AppDriver app = new AppDriver();

    /** From the start, the first user logs in on the LAN and sees the device and its disk. */
    @Test
    public void lanLoginFromStartShowsDeviceAndSpace() {
        app.launch();
        assertEquals("ElnolixCloudLoginFragment", app.top().getClass().getSimpleName());
        app.loginLan();
        assertEquals(HostStandIns.NAME, app.text(R.id.tv_home_device_name));
        app.click(R.id.rl_device_name);
        assertTrue(app.view(R.id.layout_info).isShown());
        assertTrue(app.text(R.id.tv_total_sapce), app.text(R.id.tv_total_sapce).matches("[0-9.]+ ?[KMGT]?B"));
    }
}
