/*
 * Starts the app's real Application under Robolectric and checks three things. No log entry may be
 * at error level or higher. The native request signer must be set up and usable. The IM service
 * must have been started.
 */
package com.talvetor.palm.shanghaihongfangzi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.util.Log;

import com.talvetor.guahao.Security.Security;
import com.talvetor.palm.shanghaihongfangzi.application.PalmHospitalApplication;
import com.talvetor.palmHospital.shanghaihongfangzi.echat.EChatService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import standin.StartApp;

/** The real Application starts, logging no error, with its native signer and IM service. */
@RunWith(RobolectricTestRunner.class)
public class ApplicationStartTest {
    private Application app;

    @Before
    public void setUp() {
        StartApp.startServers();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void applicationStartsWithSignerAndImService() {
        assertTrue(app instanceof PalmHospitalApplication);
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Log.ERROR ranks above VERBOSE, DEBUG, INFO and WARN, so warnings pass and only ERROR
            // or ASSERT entries fail, with tag and message as the failure text.
            assertTrue(item.tag + ": " + item.msg, item.type < Log.ERROR);
        }
        // initSecurity ran: the native signer signs with the manifest's ApiKey
        String sign = Security.getInstance().sign("token", "{}");
        assertNotNull(sign);
        // The same token and body must give the same signature, so signing is deterministic.
        assertEquals(sign, Security.getInstance().sign("token", "{}"));
        // A different token must change the signature, which shows the token is part of what gets
        // signed.
        assertTrue(!sign.equals(Security.getInstance().sign("other", "{}")));
        // Takes the first service start the shadow recorded. If none was recorded it is null, and
        // the next line fails with a NullPointerException rather than an assertion message.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(EChatService.class.getName(), service.getComponent().getClassName());
    }
}
