/*
 * Checks two things in the analytics code. A tracker enabled with an empty app key must take every
 * public call without throwing. JsonFormatter.formatEvent must produce text that a JSON parser
 * reads back with its quotes, apostrophes and newlines intact.
 */
package com.netease.mobidroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.netease.loftercam.host.HostRunner;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(HostRunner.class)
public class TrackerTest {

    /** A tracker without an app key drops every call. */
    @Test
    public void aTrackerWithoutAKeyDropsEachCall() {
        // The app key is empty. The test has no asserts, so it passes as long as none of the calls
        // below throws.
        DATracker tracker = DATracker.enableTracker(Robolectric.buildActivity(Activity.class).setup().get(), "", "3.1.0", "test");
        tracker.loginUser("me");
        tracker.logoutUser();
        tracker.setAutoUploadOn(false);
        tracker.setSendOnWifiOn(true);
        tracker.setLocation(30.2, 120.1);
        tracker.trackScreen("camera");
        tracker.upload();
    }

    /** An event record is JSON whatever its text holds. */
    @Test
    public void anEventRecordIsJsonWhateverItsTextHolds() throws Exception {
        Map<String, String> attributes = new HashMap<>();
        attributes.put("from", "Anne's \"best\" shot");
        // Argument order as read back below: eventId first, userId fifth, category eighth, label
        // ninth, attributes last.
        String record = JsonFormatter.formatEvent("it's", "session", 1, 2, "say \"hi\"",
                0, 0, "line\nbreak", "a \"label\"", attributes);
        // JSON has no \' escape.
        assertFalse(record.contains("\\'"));
        // JSONObject throws on malformed text, so parsing the record is itself a check.
        JSONObject event = new JSONObject(record);
        assertEquals("it's", event.getString("eventId"));
        assertEquals("say \"hi\"", event.getString("userId"));
        assertEquals("line\nbreak", event.getString("category"));
        assertEquals("a \"label\"", event.getString("label"));
        assertEquals("Anne's \"best\" shot", event.getJSONObject("attributes").getString("from"));
    }
}
