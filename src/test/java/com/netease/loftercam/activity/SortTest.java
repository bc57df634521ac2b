/*
 * Drives the filter-sorting screen through its chosen and unchosen grids, its edit mode and its
 * back-key dialog, and then reads the stored filter order to check what was saved. Every test
 * starts from the same state, set by the setup method: the last two filters of the full list are
 * marked off, so the screen opens with 19 chosen and 2 unchosen. The 19 is the 20 filters still
 * marked, less the one that the first test shows is never listed among the chosen ones. Each test
 * opens the activity through `open()`, which waits for the asynchronous setup to finish before any
 * grid is read.
 */
package com.netease.loftercam.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;

import com.netease.loftercam.filter.FilterDao;
import com.netease.loftercam.filter.FilterOrderManager;
import com.netease.loftercam.filter.FilterRecord;
import com.netease.loftercam.host.HostRunner;
import com.netease.loftercam.host.Photos;
import com.netease.loftercam.model.FilterItem;

import java.util.LinkedList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(HostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SortTest {

    /**
     * Filter store of the running application; the setup method writes to it, and tests read it
     * back through `FilterOrderManager` to check what the activity persisted.
     */
    private FilterDao filters;

    @Before
    public void twoFiltersUnchosen() {
        // The filter store comes from the application object, so changes made here are the ones
        // the activity sees when it loads.
        filters = ((LOFTERCamApplication) RuntimeEnvironment.getApplication()).getFilterManager();
        // The full list must hold at least two records, because the loop below indexes from
        // `size() - 2`; with the 22 seeded filters it clears the records at indexes 20 and 21.
        LinkedList all = new FilterOrderManager(filters).loadAllFilters();
        // The last two filters are taken off the strip.
        for (int i = all.size() - 2; i < all.size(); i++) {
            filters.updateFilterColumn(((FilterRecord) all.get(i)).getId(), "ps_flag", 0);
        }
    }

    private SortFilterOrderActivity open() throws Exception {
        SortFilterOrderActivity sort = Robolectric.buildActivity(SortFilterOrderActivity.class).setup().get();
        // The activity fills `dragAdapter` only after background work, so the main thread is
        // settled at most ten times. If the adapter never appears, the test fails at its
        // assertions instead of hanging.
        for (int i = 0; i < 10 && sort.dragAdapter == null; i++) {
            Photos.settle();
        }
        return sort;
    }

    /**
     * Items in the activity's lists are `FilterItem`s; their display name is read through the
     * wrapped filter record.
     */
    private static String name(Object item) {
        return ((FilterItem) item).getFilter().getName();
    }

    @Test
    public void opensWithTheChosenFiltersAboveAndTheOthersBelow() throws Exception {
        SortFilterOrderActivity sort = open();
        assertEquals(19, sort.selectedFilters.size());
        assertEquals(2, sort.unselectedFilters.size());
        assertEquals(19, sort.filterGrid.getAdapter().getCount());
        assertEquals(2, sort.filterGridView.getAdapter().getCount());
        // The filter named below is kept at the head of the stored order but is never offered for
        // sorting, and each chosen item must already have a preview built.
        for (Object item : sort.selectedFilters) {
            assertFalse("原图".equals(name(item)));
            assertNotNull(((FilterItem) item).getPreview());
        }
    }

    @Test
    public void aLowerFilterGoesToTheEndOfTheChosenAndConfirmSavesTheOrder() throws Exception {
        SortFilterOrderActivity sort = open();
        // Position 1 of the lower grid is the second of the two unchosen filters, so the same
        // index is used for the click below.
        String added = name(sort.unselectedFilters.get(1));
        sort.filterGridView.performItemClick(null, 1, 1);
        assertEquals(added, name(sort.selectedFilters.getLast()));
        assertEquals(1, sort.unselectedFilters.size());

        sort.findViewById(R.id.check).performClick();
        // Confirming saves the order in the background before the activity finishes, so the main
        // thread is settled up to twenty times until it is finishing.
        for (int i = 0; i < 20 && !sort.isFinishing(); i++) {
            Photos.settle();
        }
        assertEquals(1, shadowOf(sort).getResultCode());
        assertTrue(shadowOf(sort).getResultIntent().getBooleanExtra("is_sorted", false));
        LinkedList active = new FilterOrderManager(filters).loadActiveFilters();
        // The saved active list is 21 long: the 19 shown, the one filter kept out of the grid, and
        // the newly added one at the end.
        assertEquals(21, active.size());
        assertEquals(added, ((FilterRecord) active.getLast()).getName());
    }

    @Test
    public void editModeReordersAndRemovesAndWritesTheDatabaseOnFinish() throws Exception {
        SortFilterOrderActivity sort = open();
        String first = name(sort.selectedFilters.get(0));
        String second = name(sort.selectedFilters.get(1));
        // A long click on the grid alone does not enter edit mode in this setup, so the item
        // long-click callback is invoked directly for position 0.
        sort.filterGrid.performLongClick();
        sort.onItemLongClick(sort.filterGrid, null, 0, 0);
        assertTrue(sort.dragAdapter.isEditMode());
        // Moving item 0 to 1 swaps the first two, so `second` now sits at index 0 and `first` at
        // index 1.
        sort.dragAdapter.moveItem(0, 1);
        assertEquals(first, name(sort.selectedFilters.get(1)));
        // The delete button on the view at position 0 removes `second`, which is appended to the
        // end of the unchosen list.
        sort.dragAdapter.getView(0, null, sort.filterGrid).findViewById(R.id.delete_item).performClick();
        assertEquals(second, name(sort.unselectedFilters.getLast()));
        // Leaving edit mode writes the order at once. The stored active list then holds the fixed
        // filter at index 0, `first` at index 1, and 19 entries in all: 20 marked before, less the
        // one deleted.
        sort.findViewById(R.id.reset).performClick();
        assertFalse(sort.dragAdapter.isEditMode());
        LinkedList active = new FilterOrderManager(filters).loadActiveFilters();
        assertEquals("原图", ((FilterRecord) active.get(0)).getName());
        assertEquals(first, ((FilterRecord) active.get(1)).getName());
        assertEquals(19, active.size());
    }

    @Test
    public void backInEditModeAsksAndCancelRestoresTheSplit() throws Exception {
        SortFilterOrderActivity sort = open();
        sort.onItemLongClick(sort.filterGrid, null, 0, 0);
        // Deleting one chosen filter leaves 18, which gives the cancel branch below something to
        // undo.
        sort.dragAdapter.getView(0, null, sort.filterGrid).findViewById(R.id.delete_item).performClick();
        assertEquals(18, sort.selectedFilters.size());

        sort.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The confirm button of the back-key dialog keeps the user in edit mode and does not close
        // the screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
        assertTrue(sort.dragAdapter.isEditMode());
        assertFalse(sort.isFinishing());

        sort.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Cancelling drops the unsaved edits: the grids return to 19 and 2, and the bottom bar
        // shown outside edit mode is visible again.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel).performClick();
        assertFalse(sort.dragAdapter.isEditMode());
        assertEquals(19, sort.dragAdapter.getCount());
        assertEquals(2, sort.gridAdapter.getCount());
        assertEquals(View.VISIBLE, sort.bottomBar.getVisibility());
    }
}
