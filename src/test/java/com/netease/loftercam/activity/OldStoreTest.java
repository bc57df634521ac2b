/*
 * Loads the older filter store against the test servers and checks its list of teams, the detail
 * screen opened from a row, and the back button.
 */
package com.netease.loftercam.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.loftercam.host.HostRunner;
import com.netease.loftercam.host.Photos;
import com.netease.loftercam.host.ServerRule;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

@RunWith(HostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OldStoreTest {

    /**
     * A class rule starts the test servers once for every test in the class, and the store loads
     * its teams from them.
     */
    @ClassRule
    public static final ServerRule servers = new ServerRule();

    @Test
    public void theOlderStoreListsTheTeamsAndOpensOne() throws Exception {
        FilterTeamsActivity store = Robolectric.buildActivity(FilterTeamsActivity.class).setup().get();
        // Polling stops after 10 settles or as soon as teams arrive, whichever comes first.
        for (int i = 0; i < 10 && store.teams.isEmpty(); i++) {
            Photos.settle();
        }
        ListView list = (ListView) store.findViewById(R.id.more_list_view);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("海风", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.filter_title)).getText().toString());
        // loading is still expected to be true once the list is filled.
        assertTrue(store.loading);
        list.performItemClick(null, 0, 0);
        Intent detail = shadowOf(store).getNextStartedActivity();
        assertEquals(FilterTeamDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Row 0 is expected to open the detail screen with team id 101.
        assertEquals(101, detail.getIntExtra("aft_id", 0));
        store.findViewById(R.id.more_back_btn).performClick();
        assertTrue(store.isFinishing());
    }
}
