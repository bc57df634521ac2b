/*
 * Tests the filter store page on the main screen: one advertisement row followed by team rows,
 * opening each kind of row, hiding the ad when a sponsor package is installed, and how a failed
 * page load is reported. The class rule runs the store server for the whole class. The second test
 * stops it and builds a new one in `finally`, so later tests still find a live server. `store()`
 * takes the third fragment and waits until it has loaded at least the expected number of rows.
 */
package com.netease.loftercam.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.loftercam.activity.FilterTeamDetailActivity;
import com.netease.loftercam.activity.MainActivity;
import com.netease.loftercam.activity.PopularizedWebActivity;
import com.netease.loftercam.activity.R;
import com.netease.loftercam.host.HostRunner;
import com.netease.loftercam.host.Photos;
import com.netease.loftercam.host.ServerRule;
import com.netease.loftercam.host.StubServer;
import com.netease.loftercam.model.MediaInfo;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(HostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StoreTest {

    @ClassRule
    public static final ServerRule servers = new ServerRule();

    /**
     * The store loads in the background, so the looper is settled up to twenty times until
     * `filters` holds at least `rows` entries.
     */
    private static FiltersStoreFragment store(MainActivity main, int rows) throws Exception {
        FiltersStoreFragment store = (FiltersStoreFragment) main.getSupportFragmentManager().getFragments().get(2);
        for (int i = 0; i < 20 && store.filters.size() < rows; i++) {
            Photos.settle();
        }
        return store;
    }

    @Test
    public void listsTheAdThenTheTeamsAndOpensThem() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FiltersStoreFragment store = store(main, 3);
        ListView list = (ListView) store.getView().findViewById(R.id.store_list);
        assertEquals(3, list.getAdapter().getCount());
        // Row 0 has view type 0, which is the advertisement row; rows 1 and 2 are teams 101 and
        // 102.
        assertEquals(0, list.getAdapter().getItemViewType(0));
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("胶片", ((TextView) row.findViewById(R.id.filter_title)).getText().toString());
        assertEquals("旧时光的颗粒", ((TextView) row.findViewById(R.id.filter_subtitle)).getText().toString());
        // A team that has never been opened shows its new badge.
        assertEquals(View.VISIBLE, row.findViewById(R.id.new_badge).getVisibility());

        list.performItemClick(null, 0, 0);
        Intent ad = shadowOf(main).getNextStartedActivity();
        assertEquals(PopularizedWebActivity.class.getName(), ad.getComponent().getClassName());
        assertEquals("http://cdn.photoapp.example/ad.html", ad.getStringExtra("advertisement_url"));

        list.performItemClick(null, 2, 2);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(FilterTeamDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(102, detail.getIntExtra("aft_id", 0));
        // Opening team 102 records the click in the new-tag preferences, so the badge is not shown
        // again.
        assertTrue(store.newTagPreferences.getBoolean("FILTER_102_IS_CLICKED", false));
    }

    @Test
    public void anInstalledSponsorHidesTheAdAndAFailedStoreSaysSo() throws Exception {
        PackageInfo sponsor = new PackageInfo();
        sponsor.packageName = "com.example.sponsor";
        // With the sponsor package installed, the ad row is left out, so only the two teams are
        // loaded and team 101 comes first.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(sponsor);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FiltersStoreFragment store = store(main, 2);
        assertEquals(2, store.filters.size());
        assertEquals("胶片", ((MediaInfo) store.filters.get(0)).getName());

        servers.server.stop();
        try {
            // Clearing `loading` lets the scroll listener start a request, even if an earlier load
            // left it set.
            store.loading = false;
            ListView list = (ListView) store.getView().findViewById(R.id.store_list);
            FilterListScrollListener scroll = new FilterListScrollListener(store);
            // The scroll reports the first visible row as 0 and 2 visible out of 2 in total, so
            // the list is at its bottom; the idle state that follows asks for the next page.
            scroll.onScroll(list, 0, 2, 2);
            scroll.onScrollStateChanged(list, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            for (int i = 0; i < 20 && ShadowToast.getTextOfLatestToast() == null; i++) {
                Photos.settle();
            }
            // The failed page is the one the next scroll to the bottom asks for.
            assertEquals(0, store.pageIndex);
            ShadowToast.reset();
            // A new main screen loads the store from scratch against the stopped server and must
            // show the network-error toast.
            MainActivity offline = Robolectric.buildActivity(MainActivity.class).setup().get();
            for (int i = 0; i < 20 && ShadowToast.getTextOfLatestToast() == null; i++) {
                Photos.settle();
            }
            assertEquals(offline.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
        } finally {
            // A fresh stub server on ports 80 and 443 replaces the stopped one in the shared rule
            // field, so the class's remaining tests still reach a live store.
            servers.server = new StubServer(80, 443).start();
        }
    }
}
