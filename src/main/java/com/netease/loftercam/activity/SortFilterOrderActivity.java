/*
 * Screen for choosing and ordering camera filters: a DragGridView holds the chosen filters in
 * display order, and a GridView below holds the rest. loadFilters reads every filter record
 * through FilterOrderManager, sets aside a leading record named 原图, and starts LoadFiltersTask.
 * The first tap or long press copies defaultFilters and extraFilters into selectedFilters and
 * unselectedFilters, which are then edited in place. A tap moves a filter from the lower grid to
 * the end of the chosen list, a long press enlarges the drag grid into edit mode, and the reset
 * view leaves edit mode and rewrites the filters table through saveFilters. Leaving while
 * hasChanged is set shows a blocking dialog and runs RefreshListRunnable on a new thread.
 */
package com.netease.loftercam.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.loftercam.filter.FilterDao;
import com.netease.loftercam.filter.FilterOrderManager;
import com.netease.loftercam.filter.FilterRecord;
import com.netease.loftercam.gpuimage.GPUImageView;
import com.netease.loftercam.model.FilterItem;
import com.netease.loftercam.share.EventIds;
import com.netease.loftercam.utils.ImageUtils;
import com.netease.loftercam.view.DragGridView;
import com.netease.loftercam.view.NoTouchProgressDialog;
import com.netease.mobidroid.DATracker;

import java.util.LinkedList;

public class SortFilterOrderActivity extends Activity implements
        View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    public static final String KEY_IS_SORTED="is_sorted";
    
    /**
     * Switches between its layout height and full height as edit mode is entered and left.
     */
    DragGridView filterGrid;
    GridView filterGridView;
    ImageView confirmButton;
    TextView resetButton;
    LinearLayout bottomBar;
    DragGridAdapter dragAdapter;
    FilterGridAdapter gridAdapter;
    NoTouchProgressDialog progressDialog;
    NoTouchProgressDialog waitingDialog;
    /**
     * Records from FilterOrderManager without the leading original; its size sets the id range in
     * saveFilters.
     */
    LinkedList<FilterRecord> filterList;

    /**
     * No initializer, so this and defaultFilters are null until assigned; saveFilters and both
     * click handlers dereference them.
     */
    LinkedList<FilterItem> extraFilters;
    LinkedList<FilterItem> defaultFilters;
    LinkedList<FilterItem> allFilters = new LinkedList<FilterItem>();
    /**
     * Working copies, edited by taps and drags. They stay empty until the first tap or long press
     * fills them, and that emptiness is how the handlers detect first use.
     */
    LinkedList<FilterItem> selectedFilters = new LinkedList<FilterItem>();
    LinkedList<FilterItem> unselectedFilters = new LinkedList<FilterItem>();
    
    private FilterDao filterManager;

    /**
     * Set by the first tap or long press; it gates saving in the reset path and the refresh on
     * back.
     */
    private boolean isDragging = false;

    /**
     * Top margin in px for the drag grid, computed from 80 dp.
     */
    int marginTop;
    /**
     * Built in code rather than found in the layout; loadFilters gives it the num_bitmap image.
     */
    GPUImageView imageView;
    /**
     * Holds at most the one original record, which saveFilters writes first.
     */
    private LinkedList<FilterRecord> originalList = new LinkedList<FilterRecord>();
    /**
     * Chooses between running RefreshListRunnable and simply finishing when the screen is left.
     */
    boolean hasChanged = false;

    @SuppressLint("HandlerLeak")
    Handler refreshHandler = new SortFilterOrderHandler(this);
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sort_filter_order);

        try {
            // Same tracker setup as the settings screen: version plus the manifest channel, with a
            // lookup failure logged and ignored.
            DATracker.enableTracker(this, "YOUR_DATRACKER_APP_KEY",
                    BuildConfig.VERSION_NAME, getPackageManager()
                            .getApplicationInfo(getPackageName(),
                                    PackageManager.GET_META_DATA).metaData
                                    .getString("UMENG_CHANNEL"));
        } catch (NameNotFoundException e) {
            if (e.getMessage() != null)
                Log.e("ImageFilterEngine", e.getMessage());
        }
        filterGrid = (DragGridView) findViewById(R.id.mine_list_edit);
        filterGridView = (GridView) findViewById(R.id.mine_list);
        confirmButton = (ImageView) findViewById(R.id.check);
        resetButton = (TextView) findViewById(R.id.reset);
        bottomBar = (LinearLayout) findViewById(R.id.bottombar);
        resetButton.setTextColor(getResources().getColor(
                R.color.default_btn_color));
        // FilterDao comes from the application object, so it is shared with the rest of the app.
        filterManager = ((LOFTERCamApplication) getApplication())
                .getFilterManager();
        imageView = new GPUImageView(SortFilterOrderActivity.this);
        // loadFilters reads filterGrid's layout params, so the views must be found first.
        loadFilters();
        setListeners();

    }

    private void setListeners() {
        confirmButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        filterGrid.setOnItemLongClickListener(this);
        filterGridView.setOnItemClickListener(this);
    }

    private void loadFilters() {
        progressDialog = new NoTouchProgressDialog(this, R.style.BlankAlertDialog);
        progressDialog.setMessage("滤镜加载中...");
        progressDialog.setCancelable(true);
        progressDialog.show();
        ImageUtils.setFontFromAsset(this, "fonts/tiny0ypK6U.ttf",
                (TextView) findViewById(R.id.sort_title));
        ImageUtils.setFontFromAsset(this, "fonts/tiny0ypK6U.ttf",
                (TextView) findViewById(R.id.reminder_text));
        ImageUtils.setFontFromAsset(this, "fonts/tiny0ypK6U.ttf",
                (TextView) findViewById(R.id.add_hint));
        // 80 dp in pixels, for example 240 at density 3.0.
        marginTop = ImageUtils.dpToPx(this, 80.0F);
        // Saved so the reset path can restore it after a long press switches the grid to
        // MATCH_PARENT.
        gridHeight = ((RelativeLayout.LayoutParams) filterGrid.getLayoutParams()).height;

        resetButton.setClickable(false);
        // Stays hidden until a long press enters edit mode.
        resetButton.setVisibility(View.INVISIBLE);

        FilterOrderManager orderManager = new FilterOrderManager(filterManager);
        // Needs at least one record, since get(0) on an empty list throws.
        filterList = orderManager.loadAllFilters();
        // The original (unfiltered) entry is kept apart from the sortable filters
        if(filterList.get(0).getName().equals("原图")){
            originalList.add(filterList.get(0));
            filterList.remove(0);
        }

        Uri imgUri = Uri.parse("android.resource://"
                + getResources().getResourcePackageName(R.drawable.num_bitmap)
                + '/' + getResources().getResourceTypeName(R.drawable.num_bitmap)
                + '/' + getResources().getResourceEntryName(R.drawable.num_bitmap));
        imageView.setImage(imgUri);

        // Started with the sortable count: 12 records including the original gives 11.
        new LoadFiltersTask(this).execute(filterList.size());
    }

    /**
     * Copies the working lists back into defaultFilters and extraFilters, then rewrites the
     * filters table from scratch with consecutive ids from -count to 0. With count 5, three chosen
     * and two not, the original gets -5; the chosen filters get -4 to -2 with positions 1 to 3 and
     * fifth argument 1; the rest get -1 and 0 with positions 4 and 5 and fifth argument 0.
     * Requires originalList to hold the original record.
     */
    final void saveFilters() {
        // Clearing and refilling keeps the same list objects, so anything holding them sees the
        // new order.
        defaultFilters.clear();
        extraFilters.clear();
        for (int i = 0; i < selectedFilters.size(); i++) {
            defaultFilters.add(selectedFilters.get(i));
        }
        for (int i = 0; i < unselectedFilters.size(); i++) {
            extraFilters.add(unselectedFilters.get(i));
        }

        filterManager.deleteTable("filters");
        int count = filterList.size();
        filterManager.insertFilter(-count, originalList.get(0).getName(), originalList.get(0).getColor(), 
                originalList.get(0).getUrl(), 1, 0, 0, 0, 0, originalList.get(0).getUrl());
        
        for (int i = 0; i < defaultFilters.size(); i++) {
            String name = defaultFilters.get(i).getFilter()
                    .getName();
            String color = defaultFilters.get(i).getFilter()
                    .getColor();
            String url = defaultFilters.get(i).getFilter()
                    .getUrl();
            // Ids follow right after the original's -count, and the sixth argument is the 1-based
            // position.
            filterManager.insertFilter((-count+1 + i), name, color, url, 1,
                    (i + 1), 0, 0, 0, url);
        }
        if (extraFilters != null) {
            // Continues the id run after the chosen filters.
            int startId = -count+1 + defaultFilters.size();
            for (int i = 0; i < extraFilters.size(); i++) {
                String name = extraFilters.get(i).getFilter()
                        .getName();
                String color = extraFilters.get(i).getFilter()
                        .getColor();
                String url = extraFilters.get(i).getFilter()
                        .getUrl();
                filterManager.insertFilter((startId + i), name, color, url, 0,
                        (defaultFilters.size() + i + 1), 0, 0, 0, url);
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.check) {
            // Disabled first so a second tap cannot start another refresh or finish twice.
            confirmButton.setClickable(false);
            if (hasChanged) {
                waitingDialog = new NoTouchProgressDialog(this, R.style.BlankAlertDialog);
                waitingDialog.setMessage("");
                // Not cancelable while RefreshListRunnable works in the background.
                waitingDialog.setCancelable(false);
                waitingDialog.show();
                RefreshListRunnable refreshRunnable = new RefreshListRunnable(this);
                new Thread(refreshRunnable).start();
            } else {
                finish();
            }
        } else if (view.getId() == R.id.reset) {
            // Back to an 800 ms press before a drag starts, the same value set on back; the long
            // press sets 0.
            filterGrid.setDragResponseMS(800);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) filterGrid.getLayoutParams();
            // Restores the height captured in loadFilters, keeping the width and the top margin.
            RelativeLayout.LayoutParams newParams = new RelativeLayout.LayoutParams(params.width, gridHeight);
            newParams.setMargins(0, marginTop, 0, 0);
            filterGrid.setLayoutParams(newParams);

            // Without a prior tap or long press the working lists were never filled, so nothing is
            // saved.
            if (isDragging) {
                // Whatever the id suggests, this path commits the current order and leaves edit
                // mode.
                saveFilters();
                resetButton.setVisibility(View.INVISIBLE);
                confirmButton.setVisibility(View.VISIBLE);
                dragAdapter.setEditMode(false);
                dragAdapter.notifyDataSetChanged();
                bottomBar.setVisibility(View.VISIBLE);
                gridAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        selectedFilters.clear();
        unselectedFilters.clear();

    }

    /**
     * Read from the layout in loadFilters; 0 until then.
     */
    int gridHeight = 0;

    @Override
    public void onItemClick(AdapterView parent, View view, int position,
            long id) {// 添加
        // On first use, fills the working lists and points the adapters at them. The copy keeps
        // extraFilters' order, so a given position picks the same filter in unselectedFilters.
        if (unselectedFilters.isEmpty() && selectedFilters.isEmpty()) {
            for (int i = 0; i < defaultFilters.size(); i++) {
                selectedFilters.add(defaultFilters.get(i));
            }
            for (int j = 0; j < extraFilters.size(); j++) {
                unselectedFilters.add(extraFilters.get(j));
            }
            gridAdapter.setItems(unselectedFilters);
            dragAdapter.setItems(selectedFilters);
            gridAdapter.notifyDataSetChanged();
            dragAdapter.notifyDataSetChanged();
        }
        // Read before removing, since remove shifts the later entries down one index.
        selectedFilters.add(unselectedFilters.get(position));

        unselectedFilters.remove(position);

        dragAdapter.notifyDataSetChanged();
        gridAdapter.notifyDataSetChanged();
        isDragging = true;
    }

    @Override
    public boolean onItemLongClick(AdapterView parent, View view, int position,
            long id) {
        // Same filling as onItemClick, so whichever handler runs first prepares the lists.
        if (selectedFilters.isEmpty() && unselectedFilters.isEmpty()) {
            for (int i = 0; i < defaultFilters.size(); i++) {
                selectedFilters.add(defaultFilters.get(i));
            }
            for (int j = 0; j < extraFilters.size(); j++) {
                unselectedFilters.add(extraFilters.get(j));
            }
            dragAdapter.setItems(selectedFilters);
            dragAdapter.notifyDataSetChanged();
            gridAdapter.setItems(unselectedFilters);
            gridAdapter.notifyDataSetChanged();
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) filterGrid.getLayoutParams();

        // A 0 ms response lets a drag begin at once in edit mode.
        filterGrid.setDragResponseMS(0);

        // The grid grows to full height in edit mode and keeps the 80 dp top margin.
        RelativeLayout.LayoutParams newParams = new RelativeLayout.LayoutParams(params.width,
                android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        newParams.setMargins(0, marginTop, 0, 0);
        filterGrid.setLayoutParams(newParams);

        dragAdapter.setEditMode(true);
        dragAdapter.notifyDataSetChanged();
        bottomBar.setVisibility(View.INVISIBLE);
        isDragging = true;
        resetButton.setVisibility(View.VISIBLE);
        confirmButton.setVisibility(View.INVISIBLE);
        // Returning false leaves the long press unconsumed, so other handling of it may still run.
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // In edit mode, back asks for confirmation through alert_dialog_edit instead of
            // leaving.
            if (dragAdapter != null && dragAdapter.isEditMode()) {
                filterGrid.setDragResponseMS(800);
                LayoutInflater inflater = LayoutInflater.from(this);
                View alertView = inflater.inflate(R.layout.alert_dialog_edit,
                        null);
                AlertDialog aDialog = new AlertDialog.Builder(this,
                        R.style.BlankAlertDialog).create();
                aDialog.setView(alertView, 0, 0, 0, 0);
                aDialog.show();
                TextView titleText = (TextView) alertView
                        .findViewById(R.id.dialog_title);
                TextView cancelButton = (TextView) alertView
                        .findViewById(R.id.dialog_cancel);
                // This local confirmButton shadows the activity's field within this block.
                TextView confirmButton = (TextView) alertView
                        .findViewById(R.id.dialog_confirm);

                ImageUtils.setFontFromAsset(this,
                        "fonts/tiny0ypK6U.ttf", titleText);
                ImageUtils.setFontFromAsset(this,
                        "fonts/tiny0ypK6U.ttf", cancelButton);
                ImageUtils.setFontFromAsset(this,
                        "fonts/tiny0ypK6U.ttf", confirmButton);

                // The ExitDialog listeners are given this activity and the dialog.
                confirmButton.setOnClickListener(new ExitDialogConfirmListener(this, aDialog));
                cancelButton.setOnClickListener(new ExitDialogCancelListener(this, aDialog));
            } else {
                // Outside edit mode, a refresh runs only when the lists were touched and
                // hasChanged is set; otherwise the screen closes.
                if (isDragging) {
                    if (hasChanged) {
                        waitingDialog = new NoTouchProgressDialog(this, R.style.BlankAlertDialog);
                        waitingDialog.setMessage("");
                        waitingDialog.setCancelable(false);
                        waitingDialog.show();
                        RefreshListRunnable refreshRunnable = new RefreshListRunnable(this);
                        new Thread(refreshRunnable).start();
                    } else {
                        finish();
                    }
                } else
                    finish();
            }
            // Back is always consumed here, while other keys go to the default handling.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        // The tracker is closed before super.onPause and resumed before super.onResume.
        DATracker.getInstance().close();
        super.onPause();
        EventIds.onPause(this);
    }

    @Override
    protected void onResume() {
        DATracker.getInstance().resume();
        super.onResume();
        EventIds.onResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
