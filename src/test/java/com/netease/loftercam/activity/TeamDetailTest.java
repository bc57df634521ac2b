/*
 * Checks the filter-team detail screen against the store data for teams 101 and 102: its texts and
 * image pager, liking and unliking, downloading a team into the editor's filters, the author
 * links, and the dialogs shown before a risky download or leaving mid-download. The class rule
 * keeps the store server running, and tests read its counters through `servers.server.team(id)` to
 * confirm what the screen reported. Each test opens the screen through `open(id)`, which waits
 * until the asynchronous team load has filled `filterList`.
 */
package com.netease.loftercam.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.netease.loftercam.filter.FilterOrderManager;
import com.netease.loftercam.filter.FilterRecord;
import com.netease.loftercam.gpuimage.GPUImageFilter;
import com.netease.loftercam.host.HostRunner;
import com.netease.loftercam.host.Photos;
import com.netease.loftercam.host.ServerRule;

import java.util.LinkedList;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(HostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TeamDetailTest {

    @ClassRule
    public static final ServerRule servers = new ServerRule();

    /**
     * The team id goes in the `aft_id` extra. Since `filterList` is set only after the team data
     * arrives, the main thread is settled up to ten times.
     */
    private static FilterTeamDetailActivity open(int id) throws Exception {
        FilterTeamDetailActivity detail = Robolectric.buildActivity(FilterTeamDetailActivity.class,
                new Intent().putExtra("aft_id", id)).setup().get();
        for (int i = 0; i < 10 && detail.filterList == null; i++) {
            Photos.settle();
        }
        return detail;
    }

    @Test
    public void showsTheTeamFromTheStore() throws Exception {
        FilterTeamDetailActivity detail = open(101);
        assertEquals("胶片", detail.titleText.getText().toString());
        assertEquals("旧时光的颗粒", detail.subtitleText.getText().toString());
        assertEquals("阿北", detail.authorText.getText().toString());
        assertEquals("12", detail.likeCountText.getText().toString());
        // Team 101 has two filters, so the pager has two pages and the dot group has two children.
        // The name text follows the current page, changing after `setCurrentItem(1)`.
        assertEquals(2, detail.imagePager.getAdapter().getCount());
        assertEquals(2, ((android.widget.LinearLayout) detail.findViewById(R.id.filterDetailPointGroup)).getChildCount());
        assertEquals("胶片一", detail.nameText.getText().toString());
        detail.imagePager.setCurrentItem(1);
        assertEquals("胶片二", detail.nameText.getText().toString());
    }

    @Test
    public void aLikeIsShownAndReportedAndItsWithdrawalToo() throws Exception {
        FilterTeamDetailActivity detail = open(102);
        detail.findViewById(R.id.filterDetailLikeLayout).performClick();
        // The count goes up on screen at once, from 5 to 6. The report to the server is
        // asynchronous, so its like count is polled for up to ten 50 ms sleeps.
        assertEquals("6", detail.likeCountText.getText().toString());
        for (int i = 0; i < 10 && servers.server.team("102").getInt("like") != 6; i++) {
            Thread.sleep(50);
        }
        assertEquals(6, servers.server.team("102").getInt("like"));
        detail.findViewById(R.id.filterDetailLikeLayout).performClick();
        // A second click withdraws the like and brings the shown count back to 5.
        assertEquals("5", detail.likeCountText.getText().toString());
    }

    @Test
    public void downloadsTheTeamIntoTheEditorsFilters() throws Exception {
        FilterTeamDetailActivity detail = open(102);
        // A Wi-Fi connection is simulated so the download starts without the mobile-data prompt
        // tested further down.
        SettingsTest.network(ConnectivityManager.TYPE_WIFI, true);
        detail.findViewById(R.id.filterDetailDownloadBtn).performClick();
        for (int i = 0; i < 20 && !detail.downloaded; i++) {
            Photos.settle();
        }
        assertTrue(detail.downloaded);
        assertEquals("使用", detail.actionButton.getText().toString());
        // Completing the download raises the server's download counter for team 102 to 10.
        assertEquals(10, servers.server.team("102").getInt("download"));

        LinkedList active = new FilterOrderManager(((LOFTERCamApplication) detail.getApplication()).getFilterManager()).loadActiveFilters();
        FilterRecord sea = null;
        for (Object filter : active) {
            if ("海风".equals(((FilterRecord) filter).getName())) {
                sea = (FilterRecord) filter;
            }
        }
        assertNotNull(sea);
        // The downloaded table is the cooler one: red goes down, blue up.
        GPUImageFilter lookup = ((LOFTERCamApplication) detail.getApplication()).getGpuImageView().createFilterFromPath(sea.getUrl(), 1);
        int[] grey = {Color.rgb(128, 128, 128)};
        lookup.apply(grey, 1, 1);
        assertTrue(Color.red(grey[0]) < 110 && Color.blue(grey[0]) > 146);

        // Once downloaded, the same button becomes a use action: it returns `REQUEST_DOWNLOADED`
        // to the caller and closes the screen.
        detail.findViewById(R.id.filterDetailDownloadBtn).performClick();
        assertEquals(FilterTeamDetailActivity.REQUEST_DOWNLOADED, shadowOf(detail).getResultCode());
        assertTrue(detail.isFinishing());
    }

    @Test
    public void theAuthorsLinksOpenOrCopy() throws Exception {
        FilterTeamDetailActivity detail = open(101);
        // The author's profile and share links both open the in-app web activity, with the target
        // in the `EXTRA_AUTHOR_WEIBO_URL` extra. The copy button puts the author's account name on
        // the clipboard.
        detail.findViewById(R.id.filterDetailWeiboImg).performClick();
        Intent weibo = shadowOf(detail).getNextStartedActivity();
        assertEquals(PopularizedWebActivity.class.getName(), weibo.getComponent().getClassName());
        assertEquals("http://weibo.com/1001?from=myfollow_all", weibo.getStringExtra(FilterTeamDetailActivity.EXTRA_AUTHOR_WEIBO_URL));
        detail.findViewById(R.id.filterDetailShareImg).performClick();
        assertEquals("http://cdn.photoapp.example/abei.html",
                shadowOf(detail).getNextStartedActivity().getStringExtra(FilterTeamDetailActivity.EXTRA_AUTHOR_WEIBO_URL));
        detail.findViewById(R.id.filterDetailCopyImg).performClick();
        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("abei_photo", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void onMobileDataWithWifiOnButNotJoinedADownloadAsksFirst() throws Exception {
        FilterTeamDetailActivity detail = open(101);
        // A mobile connection makes the download button ask first: a dialog with the custom
        // message view is shown, and no download starts.
        SettingsTest.network(ConnectivityManager.TYPE_MOBILE, true);
        detail.findViewById(R.id.filterDetailDownloadBtn).performClick();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.customMessage));
        assertFalse(detail.downloading);
    }

    @Test
    public void leavingWhileDownloadingAsksFirst() throws Exception {
        FilterTeamDetailActivity detail = open(101);
        // The flag is set by hand so the leave dialog appears without a real download running.
        detail.downloading = true;
        detail.findViewById(R.id.filterDetailYujianBack).performClick();
        android.app.Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("滤镜正在下载，确定离开吗？", ((TextView) ask.findViewById(R.id.leave_message)).getText().toString());
        // Staying keeps the screen open; a second back press followed by quitting finishes it.
        ask.findViewById(R.id.leave_stay).performClick();
        assertFalse(detail.isFinishing());
        detail.findViewById(R.id.filterDetailYujianBack).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.leave_quit).performClick();
        assertTrue(detail.isFinishing());
    }
}
