/*
 * Runs the image editing screen: edits live in a dom4j XML document rooted at param, with PRESET
 * (type, ratio), INFO (source uri) and elements like CROP or TEMPERATURE, which a GPUImageView
 * renders. onCreate runs initViews, bindListeners and initPresets in that order, and initPresets
 * ends in loadImage, which starts an empty document or restores a .edit archive. tempDocument is
 * the working copy given to slider and crop layouts, document is what is rendered, and snapshot is
 * the last committed state; commits push onto undoDocuments, and undo and redo trade snapshots
 * with redoDocuments. saveImage writes the archive and a JPEG under Pictures/LOFTCam.
 */
package com.netease.loftercam.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.loftercam.R;
import com.netease.loftercam.crop.CropImageView;
import com.netease.loftercam.filter.FilterAdapter;
import com.netease.loftercam.filter.FilterDao;
import com.netease.loftercam.filter.FilterOrderManager;
import com.netease.loftercam.filter.FilterRecord;
import com.netease.loftercam.gpuimage.GPUImageView;
import com.netease.loftercam.share.EventIds;
import com.netease.loftercam.share.ShareManager;
import com.netease.loftercam.utils.ImageUtils;
import com.netease.loftercam.view.DetailFilterLayout;
import com.netease.loftercam.view.EffectListAdapter;
import com.netease.loftercam.view.FilterStateListener;
import com.netease.loftercam.view.HorizontalListView;
import com.netease.loftercam.widget.ContrastImageView;
import com.netease.mobidroid.DATracker;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.TimerTask;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Edit view with filter application, preset menu, effect list and
 * progress dialog.
 */
public class ImageRenderActivity extends Activity implements FilterStateListener {

    /**
     * Source image of this session; loadImage may replace it with the oriImgUri stored in a
     * restored archive, and saveImage hands it back to the shared render view after each save.
     */
    private Uri imageUri;
    LinearLayout mainTools;
    private LinearLayout effectsBar;
    LinearLayout filterBar;
    LinearLayout adjustTools;
    RelativeLayout bottomMenu;
    private ImageView backButton = null;
    private ImageView confirmButton = null;
    private RelativeLayout resetButton;
    ImageView undoButton, redoButton, menuButton;
    private ImageView foldIcon = null;
    private RelativeLayout applyButton;
    private RelativeLayout rotateButton;
    private RelativeLayout flipButton;
    LinearLayout rotateTools;
    RelativeLayout cropBar;
    RelativeLayout reactView;
    private HorizontalListView presetStrip;
    FilterAdapter presetAdapter;
    ListView presetList;
    private FilterDao presetSource;
    private FilterOrderManager presetLoader;
    LinkedList<FilterRecord> presets;
    LinkedList filterItems;
    /**
     * Lets restorePreset run its strip-selection pass on its first call only; later calls just
     * refresh the confirm and apply buttons.
     */
    boolean presetApplied = false;
    private ImageView foldButton = null;
    private ImageButton prevButton = null, nextButton = null;
    HorizontalScrollView filterScroll;
    /**
     * undoStack is pushed at load and on each commit and never popped here, so its size works as a
     * commit counter that handleBack, onBackPressed and restorePreset compare with 2 or 3.
     * undoDocuments holds the snapshots before each commit, redoDocuments the snapshots undone
     * since.
     */
    private Stack<Document> undoStack, undoDocuments, redoDocuments;
    /**
     * Effect bar indices recorded per commit, with -1 for a preset change; saveDocument writes
     * them into PSHIGHLIGHT and loadImage reads them back to color labels.
     */
    private Stack<Integer> highlightStack;
    DetailFilterLayout filterLayout, temperatureLayout, saturationLayout, exposureLayout, cropLayout;
    private ContrastImageView contrastView;
    private LOFTERCamApplication app;
    CropImageView cropView;
    GPUImageView renderView;
    FilterRecord currentPreset;
    /**
     * Position in presets: 0 is the blank record added by initPresets, 1 is the default entry that
     * shows no strength slider, and matches against a preset url start at 2.
     */
    private int selectedIndex = -1;
    /**
     * Index of the effects bar child that applyEdit recolors; it must point at an existing child
     * when applyEdit runs in mode 2.
     */
    int selectedEffect = -1;
    private TextView cancelLabel;
    /**
     * fromEdited is set when the intent carries edited=true; hasEditSession only when an archive
     * was restored, which leaves undoStack one entry larger and raises the back-press threshold
     * from 2 to 3.
     */
    private boolean fromEdited = false, hasEditSession = false;
    private Timer hideTimer = null;
    private TimerTask hideTimerTask = null;
    /**
     * 1 while the preset strip is shown, 2 while the effects scroll row is shown; toggleFoldBar
     * and showCropMenu switch between them.
     */
    private int viewMode = 1;
    public static final int MODE_RESULT_SORT_REQUEST = 0;
    public static final int MODE_RESULT_SORTED = 1;
    /**
     * tempDocument is what the slider and crop layouts edit; applyEdit copies it into document,
     * while cancelEdit and back-press clear it and re-render document.
     */
    Document document, tempDocument;
    /**
     * Last committed state; a commit pushes a clone of it onto undoDocuments and then replaces it
     * with a clone of document.
     */
    private Document snapshot;
    /**
     * Loaded lazily from assets/detailbar/PRESET.xml the first time a preset slider is shown, then
     * reused.
     */
    private Document presetDocument = null;
    int presetCount;
    /**
     * Longest side in pixels for saved images; onCreate reads it from preferences with 2048 as
     * default, and loadImage lowers it to the image's own longest side when that is smaller.
     */
    private int saveQuality;
    private ShareManager shareManager;
    ProgressDialog progressDialog;
    int[] labelIds = new int[] {
            R.string.tool_crop, R.string.tool_temperature, R.string.tool_saturation, R.string.tool_exposure, R.string.tool_contrast, R.string.tool_sharpness, R.string.tool_clarity, R.string.tool_grain,
            R.string.tool_vignette, R.string.tool_highlight, R.string.tool_darkness, R.string.tool_fade, 2131296318
    };
    /**
     * updateEffectColors loops over this array's length, so its twelve entries decide how many
     * effects bar children are reset to the inactive color.
     */
    int[] effectIconIds = new int[] {
            R.drawable.cropicon_selector, R.drawable.temperatureicon_selector, R.drawable.saturationicon_selector, R.drawable.exposureicon_selector, R.drawable.contrasticon_selector, R.drawable.sharpenicon_selector, R.drawable.sharpnessicon_selector, R.drawable.noiseicon_selector,
            R.drawable.vignettingicon_selector, R.drawable.highlighticon_selector, R.drawable.darknessicon_selector, R.drawable.fadeicon_selector
    };
    String presetType, presetName;
    /**
     * -1 means no share is pending; shareTo stores a channel here while the saved uri is not yet
     * known, and onBackPressed resets it before finishing.
     */
    int shareChannel = -1; //moments:0, wechat friend:1, weibo:2, lofter:3, qq:4, yixin:5, yixin moments:6, more:7
    /**
     * shareTo sends nothing until shareReady is true and shareUri is non-null.
     */
    boolean shareReady = false;
    Uri shareUri = null;
    /**
     * dirty marks a slider change and pushedState a tapped preset since the last commit; either
     * one makes the next commit point push an undo step. returnedSorted is set by
     * onActivityResult, cleared in onPostResume and skips the order save in onStop.
     */
    private boolean dirty = false, pushedState = false, returnedSorted = false;

    @SuppressLint("HandlerLeak")
    final Handler handler = new ImageRenderHandler(this);

    /**
     * One listener for all toolbar buttons, registered in bindListeners.
     */
    private View.OnClickListener toolClickListener = new ImageRenderToolClickListener(this);

  //filter bar item(preset) click listener
    private AdapterView.OnItemClickListener itemClickListener = new FilterItemClickListener(this);

    /**
     * Picks the decode divisor as the larger of the rounded height and width ratios, so both sides
     * come out near or below the request. Example: 4000x3000 against 200x200 gives round(15.0)=15
     * and round(20.0)=20, so 20; an image already within both bounds gives 1.
     */
    private int calculateSampleSize(Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int verSize = 1, horSize = 1;
        if (height > reqHeight || width > reqWidth) {
            verSize = Math.round((float)height / (float)reqHeight);
            horSize = Math.round((float)width / (float)reqWidth);
        }
        return verSize < horSize ? horSize : verSize;
    }

    /**
     * Reads only the image bounds. Returns the cap when either side exceeds it, else the longer
     * side: 1600x1200 with cap 2048 gives 1600, 4000x3000 gives 2048. A null uri, a negative cap
     * or an unresolvable path gives 0.
     */
    private int getImageMaxSize(Uri fileUri, int sampleSize) {
        int max = 0;
        if (null != fileUri && sampleSize >= 0) {
            String rec = ImageUtils.getRealPathFromUri(this, fileUri);
            if (null == rec) {
                return max;
            }

            final Options opt = new BitmapFactory.Options();
            opt.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(rec, opt);
            // The two sides are only compared with the cap and with each other, so which one is
            // named width does not change the result.
            int curWidth = opt.outHeight;
            int curHeight = opt.outWidth;

            max = (curWidth > sampleSize || curHeight > sampleSize) ? sampleSize : (curWidth > curHeight ? curWidth : curHeight);
        }

        return max;
    }


    /**
     * Looks up every view and wires the detail layouts to the render, crop and react views; it
     * must run before bindListeners and initPresets, which read these fields, and it shows a
     * cancelable loading dialog.
     */
    private void initViews() {
        ImageUtils.setFontFromAsset(this, "fonts/tiny0ypK6U.ttf", (TextView)findViewById(R.id.edit));

        renderView = (GPUImageView)findViewById(R.id.gpuimage);
        renderView.setImageLoderHandler(handler);
        renderView.setbTypeFlag(true);
        cropView = (CropImageView)findViewById(R.id.crop_image);
        cropView.setPicture(renderView);

        if(android.os.Build.VERSION.SDK_INT > 11)
        {
            cropView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        progressDialog = new ProgressDialog(ImageRenderActivity.this);
        progressDialog.setMessage("图像载入中");
        progressDialog.setCancelable(true);
        progressDialog.show();

        effectsBar = (LinearLayout)findViewById(R.id.effectbar);
        // Adds one child per adapter position in order, so updateEffectColors and loadImage can
        // address effects by child index.
        ToolListAdapter toolsAdapter = new ToolListAdapter(this);
        int count = toolsAdapter.getCount();
        for (int i = 0; i < count; i++){
            effectsBar.addView(toolsAdapter.createView(i));
        }

        backButton = (ImageView)findViewById(R.id.backbutton);
        confirmButton = (ImageView)findViewById(R.id.ok);
        resetButton=(RelativeLayout)findViewById(R.id.collapse);
        applyButton=(RelativeLayout)findViewById(R.id.tick);
        // Confirm, apply, undo and redo start disabled; applyPreset, restorePreset,
        // refreshPresetState and the commit paths enable them later.
        applyButton.setEnabled(false);
        confirmButton.setEnabled(false);
        undoButton = (ImageView)findViewById(R.id.back);
        redoButton = (ImageView)findViewById(R.id.forward);
        undoButton.setEnabled(false);
        redoButton.setEnabled(false);
        contrastView = (ContrastImageView)findViewById(R.id.compare);
        foldButton = (ImageView)findViewById(R.id.fold);
        rotateButton=(RelativeLayout)findViewById(R.id.rotate_tab);
        foldIcon = (ImageView)findViewById(R.id.arrow);
        flipButton=(RelativeLayout)findViewById(R.id.flip_tab);

        filterBar = (LinearLayout)findViewById(R.id.filterbar);
        cropBar =(RelativeLayout)findViewById(R.id.cropbar);
        cropBar.setVisibility(View.INVISIBLE);
        filterScroll = (HorizontalScrollView)findViewById(R.id.filterscroll);
        prevButton = (ImageButton)findViewById(R.id.prevbutton);
        nextButton = (ImageButton)findViewById(R.id.nextbutton);

        reactView = (RelativeLayout)findViewById(R.id.react);
        reactView.setVisibility(View.VISIBLE);

        // filterLayout is the preset strength slider and the only layout given this activity as
        // state listener, so onFilterValueChanged comes from it.
        filterLayout = (DetailFilterLayout)findViewById(R.id.detailbar);
        filterLayout.setRenderView(renderView);
        filterLayout.setCropView(cropView);
        filterLayout.setReactView(reactView);
        filterLayout.setVisibility(View.INVISIBLE);
        filterLayout.setmNotifyFilterStateSave(this);
        filterLayout.setbSeekbarBackgroundColor(true);

        temperatureLayout = (DetailFilterLayout)findViewById(R.id.temperaturebar);
        temperatureLayout.setRenderView(renderView);
        temperatureLayout.setCropView(cropView);
        temperatureLayout.setReactView(reactView);
        temperatureLayout.setVisibility(View.INVISIBLE);

        saturationLayout = (DetailFilterLayout)findViewById(R.id.saturationbar);
        saturationLayout.setRenderView(renderView);
        saturationLayout.setCropView(cropView);
        saturationLayout.setReactView(reactView);
        saturationLayout.setVisibility(View.INVISIBLE);

        exposureLayout = (DetailFilterLayout)findViewById(R.id.exposurebar);
        exposureLayout.setRenderView(renderView);
        exposureLayout.setCropView(cropView);
        exposureLayout.setVisibility(View.INVISIBLE);
        exposureLayout.setReactView(reactView);

        bottomMenu = (RelativeLayout)findViewById(R.id.bottommenu);
        mainTools = (LinearLayout)bottomMenu.findViewById(R.id.main_tools);
        adjustTools = (LinearLayout)bottomMenu.findViewById(R.id.adjust_tools);
        rotateTools = (LinearLayout)bottomMenu.findViewById(R.id.rotate_tools);
        // effectsContainer must be set before initEffectBar below adds children to it.
        effectsContainer =(LinearLayout)bottomMenu.findViewById(R.id.effects);

        presetList = (ListView)findViewById(R.id.presetlist);
        menuButton = (ImageView)findViewById(R.id.menubutton);

        EffectListAdapter effectAdapter = new EffectListAdapter(this);
        presetList.setAdapter(effectAdapter);

        cancelLabel = (TextView)bottomMenu.findViewById(R.id.cancel_label);

        initEffectBar();
    }

    /**
     * Selects a preset from the strip; tapping the selected index again does nothing. It writes
     * the preset name and the current opacity into PRESET, renders, and for any index but 1 shows
     * the strength slider on a clone with a three-second hide timer. It only sets pushedState, so
     * the undo step is pushed at the next commit point rather than here.
     */
    void applyPreset(int index, String name) {
        if (selectedIndex != index) {
            // A positive new flag is cleared in memory and BatchProcessThread is started for this
            // index.
            if (presets.get(index).getNewFlag() > 0) {
                presets.get(index).setNewFlag(0);
                new BatchProcessThread(ImageRenderActivity.this, presetLoader, presets, index, 0).start();
            }
            presetAdapter.setSelectedPosition(index);
            presetStrip.setSelection(index);
            presetAdapter.setFilters(presets);
            presetAdapter.notifyDataSetChanged();
            // Relies on PRESET having type and ratio attributes, which createEmptyDocument and
            // createEditDocument always add.
            Element preset = (Element)document.getRootElement();
            preset.element("PRESET").attribute("type").setValue(name);
            preset.element("PRESET").attribute("ratio").setValue(String.valueOf(currentPreset.getOpacity()));
            renderView.applyPreset(document, true);
            if(1 != index && filterLayout != null)
            {
                if (null == presetDocument) {
                    presetDocument = loadPresetDocument("PRESET");
                }
                // The slider works on a clone so document stays unchanged until
                // onFilterValueChanged takes the slider's document back.
                tempDocument = (Document)document.clone();
                filterLayout.setDocument(tempDocument);
                filterLayout.loadDocumentWithValue(presetDocument, currentPreset.getOpacity());
                filterLayout.setVisibility(View.VISIBLE);

                filterLayout.setAlpha(1.f);

                restartHideTimer();
            }
            else
            {
                ImageUtils.getInstance().fadeOut(getApplicationContext(), filterLayout, 0);
            }

            confirmButton.setEnabled(true);
            applyButton.setEnabled(true);

            selectedIndex = index;
            pushedState = true;
        }
    }

    /**
     * Re-syncs the strip and slider after undo, redo or a re-sort. Confirm and apply are enabled
     * only while undoDocuments is non-empty; a non-empty preset type selects the first url match
     * from index 2 up, an empty type selects index 1 and hides the slider.
     */
    private void refreshPresetState(Document document) {
        if (document != null) {
            // Reads this.document rather than the parameter; undo and redo set this.document to a
            // clone of the snapshot they pass, so both hold the same content.
            Element rootNode = this.document.getRootElement();
            Element preset = (Element)rootNode.element("PRESET");
            presetType = preset.attribute("type").getValue();

            if (!undoDocuments.isEmpty()) {
                confirmButton.setEnabled(true);
                applyButton.setEnabled(true);
            }
            else {
                confirmButton.setEnabled(false);
                applyButton.setEnabled(false);
            }

            if (!presetType.equals("")) {
                // When no url matches, selectedIndex and currentPreset keep their previous values.
                for (int i = 2; i < presetCount; i++) {
                    if (presetType.equals(presets.get(i).getUrl())) {
                        selectedIndex = i;
                        presetAdapter.setSelectedPosition(selectedIndex);
                        presetStrip.setSelection(selectedIndex);
                        currentPreset = presets.get(selectedIndex);

                        if (null == presetDocument) {
                            presetDocument = loadPresetDocument("PRESET");
                        }
                        tempDocument = (Document)this.document.clone();
                        filterLayout.setDocument(tempDocument);
                        filterLayout.loadDocumentWithValue(presetDocument, currentPreset.getOpacity());
                        filterLayout.setVisibility(View.VISIBLE);

                        filterLayout.setAlpha(1.f);

                        restartHideTimer();
                        break;
                    }
                }

                presetAdapter.notifyDataSetChanged();
                // With the strip hidden (mode 2) the slider is faded out again even if the loop
                // just showed it.
                if(presetStrip.getVisibility() != View.VISIBLE)
                {
                    ImageUtils.getInstance().fadeOut(ImageRenderActivity.this, filterLayout, 0);
                }
            } else {
                selectedIndex = 1;
                presetAdapter.setSelectedPosition(selectedIndex);
                presetStrip.setSelection(selectedIndex);
                ImageUtils.getInstance().fadeOut(ImageRenderActivity.this, filterLayout, 0);
                presetAdapter.notifyDataSetChanged();
            }
        }
    }

    private LinearLayout effectsContainer;
    /**
     * Builds eight effect items whose labels and icons come from two parallel arrays; the loop is
     * bounded by icons.length, so effects needs at least as many entries. Each child's listener
     * gets its index 0 to 7.
     */
    private void initEffectBar(){
        Resources res = getResources();
        String[] effects = {res.getString(R.string.effect_adjust_tint),
                res.getString(R.string.effect_adjust_vignette),
                res.getString(R.string.effect_adjust_enhancement),
                res.getString(R.string.effect_adjust_contract),
                res.getString(R.string.effect_adjust_exposure),
                res.getString(R.string.effect_adjust_saturate),
                res.getString(R.string.effect_adjust_brighten),
                res.getString(R.string.effect_adjust_fade)
        };
        int[] icons = {
                R.drawable.edit_btn_color_temper_light,
                R.drawable.edit_btn_vignette_light,
                R.drawable.edit_btn_grain_light,
                R.drawable.edit_btn_contrast_light,
                R.drawable.edit_btn_lighting_light,
                R.drawable.edit_btn_saturation_light,
                R.drawable.edit_btn_brightness_light,
                R.drawable.edit_btn_fade_light
        };

        for(int index = 0; index < icons.length; index++)
        {
            RelativeLayout childView = (RelativeLayout)LayoutInflater.from(this).inflate(R.layout.item_effect, null);
            TextView label = (TextView)childView.findViewById(R.id.effect_item_label);
            label.setText(effects[index]);
            ImageView icon = (ImageView)childView.findViewById(R.id.icon_image);
            icon.setImageResource(icons[index]);

            childView.setOnClickListener(new PositionClickListener(ImageRenderActivity.this, index));
            effectsContainer.addView(childView);
        }
    }

    /**
     * channelIndex follows the channel numbering on shareChannel. Sharing only happens once the saved
     * image uri is known; until then the channelIndex is stored and nothing is sent.
     */
    void shareTo(int channelIndex)
    {
        EventIds.logEvent(ImageRenderActivity.this, EventIds.CODE_1003);

        String channel = null;
        if (shareReady && shareUri != null) {
            String path;
            // Both branches resolve the same uri; only the context passed differs below API 19.
            if (Build.VERSION.SDK_INT < 19) {
                path = ImageUtils.getRealPathFromUri(getApplicationContext(), shareUri);
            }
            else {
                path = ImageUtils.getRealPathFromUri(ImageRenderActivity.this, shareUri);
            }

            if (channelIndex == 3)
            {
                try {
                    channel = "LOFTER";
                    // Used as an install check: an absent package throws NameNotFoundException,
                    // which shows showShareFailDialog instead of sharing.
                    getPackageManager().getApplicationInfo(getString(R.string.lofter_package), PackageManager.GET_UNINSTALLED_PACKAGES);

                    DATracker.getInstance().trackEvent("编辑分享到LOFTER");

                    // Sends straight to a fixed activity in that package with the content uri and
                    // an extra that marks this app as the sender.
                    Intent shareIntent = new Intent();
                    shareIntent.setComponent(new ComponentName(
                            getResources().getString(R.string.lofter_package),
                            getResources().getString(R.string.share_lofterplus_image_activity)));
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.setType("image/*");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
                    shareIntent.putExtra("LOFTCam", "LOFTCam");
                    handler.sendEmptyMessage(0);
                    startActivity(shareIntent);
                } catch (PackageManager.NameNotFoundException e) {
                    showShareFailDialog();
                }
            }
            else if (channelIndex == 7) {
                channel = "更多";
                DATracker.getInstance().trackEvent("编辑分享到更多");
                // No component is set, so the system lets the user choose the receiving app.
                Intent intent=new Intent();

                intent.setAction(android.content.Intent.ACTION_SEND);
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_STREAM, shareUri);
                startActivity(intent);
            }

            // Flags 0 to 6 except 3 go through ShareManager with a file path; 3 and 7 were handled
            // above with the content uri. Any other channelIndex logs a null channel.
            if (channelIndex >= 0 && channelIndex <= 6 && channelIndex != 3) {
                switch (channelIndex) {
                    case 0:
                        channel = "朋友圈";
                        shareManager.shareImage(path, SHARE_MEDIA.WEIXIN_CIRCLE);
                        break;
                    case 1:
                        channel = "微信好友";
                        shareManager.shareImage(path, SHARE_MEDIA.WEIXIN);
                        break;
                    case 2:
                        channel = "微博";
                        shareManager.shareImage(path, SHARE_MEDIA.SINA);
                        break;
                    case 4:
                        channel = "QQ好友";
                        shareManager.shareImage(path, SHARE_MEDIA.QQ);
                        break;
                    case 5:
                        channel = "易信";
                        shareManager.shareImage(path, SHARE_MEDIA.YIXIN);
                        break;
                    case 6:
                        channel = "易信朋友圈";
                        shareManager.shareImage(path, SHARE_MEDIA.YIXIN_CIRCLE);
                        break;
                    default:
                        break;
                }
            }

            // Logged for every channelIndex while sharing is ready, even when no branch matched.
            EventIds.trackEventWithParam(ImageRenderActivity.this, EventIds.CODE_1004, "分享渠道", channel);
            handler.sendEmptyMessage(0);
        }
        else {
            // Image not saved yet: remember the channel until it is
            shareChannel = channelIndex;
        }
    }

    /**
     * Builds a fresh param document with empty preset type, ratio 100 and the given source uri,
     * pushes a clone onto undoStack, then empties tempDocument. document is not touched, so the
     * archive loadImage just read stays as the current state, and the extra undoStack entry is
     * what later sets hasEditSession.
     */
    private void createEditDocument(String imageUri) throws CloneNotSupportedException {
        tempDocument = DocumentHelper.createDocument();
        tempDocument.setXMLEncoding("utf-8");
        Element rootNode = tempDocument.addElement("param");
        Element presetNode = rootNode.addElement("PRESET");
        presetNode.addAttribute("type", "");
        presetNode.addAttribute("ratio", String.valueOf(100));
        Element info = rootNode.addElement("INFO");
        info.addAttribute("oriImgUri", imageUri);
        undoStack.push((Document)tempDocument.clone());
        // loadImage overwrites snapshot again after this returns.
        snapshot = (Document)tempDocument.clone();
        tempDocument.clearContent();
    }

    /**
     * Resets all twelve effect labels to the inactive color, then marks one per element present:
     * CROP or ROTATE to 0, TEMPERATURE 1, SATURATION 2, EXPOSURE 3, CONTRAST 4, SHARPNESS 5,
     * CLARITY 6, GRAIN 7, VIGNETTE 8, HIGHLIGHT 9, DARKNESS 10, FADE 11. Only presence counts, not
     * the value; effectsBar needs at least twelve children.
     */
    private void updateEffectColors(Document document) {
        effectsBar.invalidate();
        for (int i = 0; i < effectIconIds.length; i++) {
            TextView label = (TextView)effectsBar.getChildAt(i).findViewById(R.id.effect_label);
            label.setTextColor(getResources().getColor(R.color.iconbar_text));
        }

        Element rootNode = document.getRootElement();

        if (rootNode.element("CROP") != null
                || rootNode.element("ROTATE") != null) {
            TextView label = (TextView)effectsBar.getChildAt(0).findViewById(R.id.effect_label);
            label.setTextColor(getResources().getColor(R.color.iconbar_text_active));
        }
        if (rootNode.element("TEMPERATURE") != null) {
            TextView label = (TextView)effectsBar.getChildAt(1).findViewById(R.id.effect_label);
            label.setTextColor(getResources().getColor(R.color.iconbar_text_active));
        }
        if (rootNode.element("SATURATION") != null) {
            TextView label = (TextView)effectsBar.getChildAt(2).findViewById(R.id.effect_label);
            label.setTextColor(getResources().getColor(R.color.iconbar_text_active));
        }
        if (rootNode.element("EXPOSURE") != null) {
            TextView label = (TextView)effectsBar.getChildAt(3).findViewById(R.id.effect_label);
            label.setTextColor(getResources().getColor(R.color.iconbar_text_active));
        }
        if (rootNode.element("CONTRAST") != null) {
            TextView label = (TextView)effectsBar.getChildAt(4).findViewById(R.id.effect_label);
            label.setTextColor(getResources().getColor(R.color.iconbar_text_active));
        }
        if (rootNode.element("SHARPNESS") != null) {
            TextView label = (TextView)effectsBar.getChildAt(5).findViewById(R.id.effect_label);
            label.setTextColor(getResources().getColor(R.color.iconbar_text_active));
        }
        if (rootNode.element("CLARITY") != null) {
            TextView label = (TextView)effectsBar.getChildAt(6).findViewById(R.id.effect_label);
            label.setTextColor(getResources().getColor(R.color.iconbar_text_active));
        }
        if (rootNode.element("GRAIN") != null) {
            TextView label = (TextView)effectsBar.getChildAt(7).findViewById(R.id.effect_label);
            label.setTextColor(getResources().getColor(R.color.iconbar_text_active));
        }
        if (rootNode.element("VIGNETTE") != null) {
            TextView label = (TextView)effectsBar.getChildAt(8).findViewById(R.id.effect_label);
            label.setTextColor(getResources().getColor(R.color.iconbar_text_active));
        }
        if (rootNode.element("HIGHLIGHT") != null) {
            TextView label = (TextView)effectsBar.getChildAt(9).findViewById(R.id.effect_label);
            label.setTextColor(getResources().getColor(R.color.iconbar_text_active));
        }
        if (rootNode.element("DARKNESS") != null) {
            TextView label = (TextView)effectsBar.getChildAt(10).findViewById(R.id.effect_label);
            label.setTextColor(getResources().getColor(R.color.iconbar_text_active));
        }
        if (rootNode.element("FADE") != null) {
            TextView label = (TextView)effectsBar.getChildAt(11).findViewById(R.id.effect_label);
            label.setTextColor(getResources().getColor(R.color.iconbar_text_active));
        }
    }

    /**
     * Maps a crop given in fractions of the picture turned by degree back to the unturned
     * picture's fractions; any degree but 90, 180 and 270 keeps it as it is.
     */
    static RectF unturnedCrop(RectF cropArea, int degree) {
        RectF rect = new RectF();
        // Example for 90: a crop of left 0.1, top 0.2, right 0.5, bottom 0.6 becomes left 0.2, top
        // 0.5, right 0.6, bottom 0.9.
        if (degree == 90) {
            rect.left = cropArea.top;
            rect.top = 1 - cropArea.right;
            rect.right = cropArea.bottom;
            rect.bottom = 1 - cropArea.left;
        }
        else if (degree == 180) {
            // Example for 180: the same crop becomes left 0.5, top 0.4, right 0.9, bottom 0.8.
            rect.left = 1 - cropArea.right;
            rect.top = 1 - cropArea.bottom;
            rect.right = 1 - cropArea.left;
            rect.bottom = 1 - cropArea.top;
        }
        else if (degree == 270) {
            rect.left = 1 - cropArea.bottom;
            rect.top = cropArea.left;
            rect.right = 1 - cropArea.top;
            rect.bottom = cropArea.right;
        }
        else {
            // The same RectF instance is returned here, not a copy.
            rect = cropArea;
        }
        return rect;
    }

    /**
     * Reads assets/detailbar/<fileName>.xml with SAXReader and closes the stream in every case; a
     * parse failure is logged and yields null.
     */
    Document loadPresetDocument(String fileName) {
        InputStream stream = null;
        try {
            stream = getApplicationContext().getAssets().open("detailbar/" + fileName + ".xml");
        } catch (IOException ioException) {
            ioException.printStackTrace();
        }
        SAXReader reader = new SAXReader();
        try {
            return reader.read(stream);
        } catch (DocumentException exception) {
            exception.printStackTrace();
            return null;
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException ioException) {
                    ioException.printStackTrace();
                }
            }
        }
    }

    /**
     * Every button shares toolClickListener, the compare view drives renderView directly, and the
     * menu list gets its own item listener; the preset strip's listener is set in initPresets.
     */
    private void bindListeners() {
        backButton.setOnClickListener(toolClickListener);
        resetButton.setOnClickListener(toolClickListener);
        undoButton.setOnClickListener(toolClickListener);
        redoButton.setOnClickListener(toolClickListener);
        contrastView.setOnOriginListener(renderView);
        confirmButton.setOnClickListener(toolClickListener);
        applyButton.setOnClickListener(toolClickListener);
        rotateButton.setOnClickListener(toolClickListener);
        flipButton.setOnClickListener(toolClickListener);
        nextButton.setOnClickListener(toolClickListener);
        prevButton.setOnClickListener(toolClickListener);
        menuButton.setOnClickListener(toolClickListener);
        cancelLabel.setOnClickListener(toolClickListener);

        presetList.setOnItemClickListener(new ImageRenderItemClickListener(this));
    }

    /**
     * Refreshes strip selection and effect label colors from one document, used after undo, redo
     * and a re-sort.
     */
    private void refreshDocument(Document value) {
        refreshPresetState(value);
        updateEffectColors(value);
    }

    /**
     * Finishes when nothing is committed or pending; otherwise commits any pending change and
     * opens the menu list. Without an edit session undoStack holds only the load entry, so size
     * below 2 means no commit; a restored archive adds one, hence 3. pushedState is not checked in
     * the finish test, and this commit leaves redoDocuments as they are.
     */
    final void handleBack() {
        if (hasEditSession == false) {
            if (dirty == false && (undoStack.size() < 2 || undoDocuments.size() <= 0)) {
                finish();
            }
            else {
                if ((dirty || pushedState) && document != null) {
                    // Commit pattern used throughout: with snapshot A and document B,
                    // undoDocuments gains A and snapshot becomes a clone of B.
                    undoStack.push((Document)document.clone());
                    undoDocuments.push((Document)snapshot.clone());
                    snapshot = (Document)document.clone();
                    if (!undoButton.isEnabled()) {
                        undoButton.setEnabled(true);
                    }
                    dirty = false;
                    pushedState = false;
                }

                ImageUtils.getInstance().slideViews(presetList, null);
                ImageUtils.getInstance().fadeIn(this, menuButton, 300);
            }
        }
        else {
            if (dirty == false && (undoStack.size() < 3 || undoDocuments.size() <= 0)) {
                finish();
            }
            else {
                if ((dirty || pushedState) && document != null) {
                    undoStack.push((Document)document.clone());
                    undoDocuments.push((Document)snapshot.clone());
                    snapshot = (Document)document.clone();
                    if (!undoButton.isEnabled()) {
                        undoButton.setEnabled(true);
                    }
                    dirty = false;
                    pushedState = false;
                }

                ImageUtils.getInstance().slideViews(presetList, null);
                ImageUtils.getInstance().fadeIn(this, menuButton, 300);
            }
        }
    }

    /**
     * Commits any pending change as an undo step, then saves document as archive and JPEG.
     */
    final void pushStateAndRefresh() {
        if ((dirty || pushedState) && document != null) {
            undoStack.push((Document)document.clone());
            undoDocuments.push((Document)snapshot.clone());
            snapshot = (Document)document.clone();
            if (!undoButton.isEnabled()) {
                undoButton.setEnabled(true);
            }

            dirty = false;
            pushedState = false;
        }

        saveImage();
    }

    /**
     * In mode 1 only scrolls the strip back to its start; otherwise swaps the effects row out for
     * the strip, flips both arrow icons, and shows the slider again unless index 0 or 1 is
     * selected.
     */
    final void toggleFoldBar() {
        if (viewMode == 1) {
            presetStrip.scrollToPosition(0);
        }

        if (viewMode != 1) {
            ImageUtils.getInstance().slideViews(presetStrip, filterScroll);
            foldButton.setImageDrawable(getResources().getDrawable(R.drawable.judge_hide_up));
            foldIcon.setImageDrawable(getResources().getDrawable(R.drawable.arrow_up));

            if (selectedIndex != 0 && 1 != selectedIndex) {
                ImageUtils.getInstance().fadeIn(this, filterLayout, 500);
            }

            viewMode = 1;
        }
    }

    /**
     * Commits any pending change and clears redo, hides the slider, and in mode 2 only scrolls the
     * effects row back. On switching from mode 1 it shows the effects row; if the preset type
     * differs from presetType it commits once more, records -1 in highlightStack and re-evaluates
     * the buttons.
     */
    final void showCropMenu() {
        if ((dirty || pushedState) && document != null) {
            undoStack.push((Document)document.clone());
            undoDocuments.push((Document)snapshot.clone());
            snapshot = (Document)document.clone();
            if (!undoButton.isEnabled()) {
                undoButton.setEnabled(true);
            }
            if (!redoDocuments.empty()) {
                redoDocuments.clear();
                redoButton.setEnabled(false);
            }

            dirty = false;
            pushedState = false;
        }

        ImageUtils.getInstance().fadeOut(getApplicationContext(), filterLayout, 0);

        if(viewMode == 2)
        {
            filterScroll.scrollTo(0, 0);
        }

        if (viewMode != 2) {
            ImageUtils.getInstance().slideViews(filterScroll, presetStrip);
            foldButton.setImageDrawable(getResources().getDrawable(R.drawable.judge_hide_down));
            foldIcon.setImageDrawable(getResources().getDrawable(R.drawable.arrow_down));

            String trace = document.getRootElement().element("PRESET").attribute("type").getValue();

            // A null presetType skips this commit.
            if (presetType != null && !presetType.equals(trace)) {
                presetType = trace;
                undoStack.push((Document)document.clone());
                undoDocuments.push((Document)snapshot.clone());
                snapshot = (Document)document.clone();
                if (!undoButton.isEnabled()) {
                    undoButton.setEnabled(true);
                }
                if (!redoDocuments.empty()) {
                    redoDocuments.clear();
                    redoButton.setEnabled(false);
                }

                highlightStack.push(-1);
                restorePreset();
            }
            viewMode = 2;
        }
    }

    /**
     * Moves back one step: the current snapshot goes onto redoDocuments, the popped one becomes
     * snapshot and is rendered. The layouts get a clone so slider edits cannot alter a stored
     * snapshot. Undo is disabled once undoDocuments is empty, including when it was already empty.
     */
    final void undo() {
        if (!undoDocuments.isEmpty()) {
            redoDocuments.push((Document)snapshot.clone());
            if (!redoButton.isEnabled()) {
                redoButton.setEnabled(true);
            }

            snapshot = undoDocuments.pop();
            document = (Document)snapshot.clone();
            renderView.applyPreset(snapshot, true);

            if (filterLayout != null) {
                filterLayout.setDocument(document);
            }

            if (cropLayout != null)
            {
                cropLayout.setDocument(document);
            }

            refreshDocument(snapshot);
        }

        if (undoDocuments.isEmpty()) {
            undoButton.setEnabled(false);
        }
    }

    /**
     * Mirror of undo: the current snapshot goes onto undoDocuments and the popped redo state
     * becomes snapshot, with a clone handed to the layouts.
     */
    final void redo() {
        if (!redoDocuments.isEmpty()) {
            undoDocuments.push((Document)snapshot.clone());

            if (!undoButton.isEnabled()) {
                undoButton.setEnabled(true);
            }

            snapshot = redoDocuments.pop();
            document = (Document)snapshot.clone();
            renderView.applyPreset(snapshot, true);

            if (filterLayout != null) {
                filterLayout.setDocument(document);
            }

            if (cropLayout != null)
            {
                cropLayout.setDocument(document);
            }

            refreshDocument(snapshot);
        }

        if (redoDocuments.isEmpty()) {
            redoButton.setEnabled(false);
        }
    }

    /**
     * Makes tempDocument the rendered document. In mode 2 it also closes the crop panel, writes a
     * pending crop into CROP, commits an undo step when cropLayout reports changes, and recolors
     * the label at selectedEffect. cropLayout must be non-null in mode 2; outside mode 2 nothing
     * is pushed here.
     */
    final void applyEdit() {
        if (filterLayout != null) {
            filterLayout.setDocument(tempDocument);
        }

        document = (Document)tempDocument.clone();
        renderView.applyPreset(document, true);
        if (2 == viewMode)
        {
            ImageUtils.getInstance().slideViews(null, cropLayout);
            ImageUtils.getInstance().fadeOut(getApplicationContext(), cropBar, 0);
            ImageUtils.getInstance().fadeIn(getApplicationContext(), filterBar, 0);
            ImageUtils.getInstance().slideViews(filterScroll, null);
            ImageUtils.getInstance().fadeIn(this, undoButton, 300);
            ImageUtils.getInstance().fadeIn(this, redoButton, 300);
            if (cropLayout.isCropping()) {
                RectF cropArea = cropView.getCropRect();
                RectF rect = cropArea;
                // Integer.valueOf throws NumberFormatException when orientation is not an integer,
                // and any degree other than 90, 180 or 270 stores the crop unchanged.
                Element rotate = (Element)document.getRootElement().element("ROTATE");
                // Map the crop rectangle back into the unrotated image's coordinates
                if (rotate != null && rotate.attribute("orientation") != null) {
                    int degree = Integer.valueOf(((Element)rotate).attribute("orientation").getValue());
                    rect = unturnedCrop(cropArea, degree);
                }

                Element crop = (Element)document.getRootElement().element("CROP");
                if (crop != null) {
                    // addAttribute on an existing attribute replaces its value, so a second crop
                    // overwrites the first.
                    crop.addAttribute("left", String.valueOf(rect.left));
                    crop.addAttribute("right", String.valueOf(rect.right));
                    crop.addAttribute("top", String.valueOf(rect.top));
                    crop.addAttribute("bottom", String.valueOf(rect.bottom));
                }
                else {
                    document.getRootElement().addElement("CROP");
                    crop = (Element)document.getRootElement().element("CROP");
                    crop.addAttribute("left", String.valueOf(rect.left));
                    crop.addAttribute("right", String.valueOf(rect.right));
                    crop.addAttribute("top", String.valueOf(rect.top));
                    crop.addAttribute("bottom", String.valueOf(rect.bottom));
                }

                cropView.setVisibility(View.INVISIBLE);
                renderView.applyPreset(document, true);
            }
            if (cropLayout.hasChanges()) {
                undoStack.push((Document)document.clone());
                undoDocuments.push((Document)snapshot.clone());
                snapshot = (Document)document.clone();
                if (!undoButton.isEnabled()) {
                    undoButton.setEnabled(true);
                }
                if (!redoDocuments.empty()) {
                    redoDocuments.clear();
                    redoButton.setEnabled(false);
                }
                // Records which effect this commit touched, for PSHIGHLIGHT.
                highlightStack.push(selectedEffect);
                restorePreset();
            }

            TextView label = (TextView)effectsBar.getChildAt(selectedEffect).findViewById(R.id.effect_label);
            if (cropLayout.isUnmodified()) {
                label.setTextColor(getResources().getColor(R.color.iconbar_text));
            }
            else {
                label.setTextColor(getResources().getColor(R.color.iconbar_text_active));
            }
        }
    }

    /**
     * Drops the working copy and renders document again; document itself is unchanged. In mode 2
     * it also closes the crop panel and hides the crop view.
     */
    final void cancelEdit() {
        if (2 == viewMode)
        {
            ImageUtils.getInstance().slideViews(null, cropLayout);
            ImageUtils.getInstance().fadeOut(getApplicationContext(), cropBar, 0);
            ImageUtils.getInstance().fadeIn(getApplicationContext(), filterBar, 0);
            ImageUtils.getInstance().slideViews(filterScroll, null);
            ImageUtils.getInstance().fadeIn(this, undoButton, 300);
            ImageUtils.getInstance().fadeIn(this, redoButton, 300);
            cropView.setVisibility(View.INVISIBLE);
        }

        tempDocument.clearContent();
        renderView.applyPreset(document, true);
    }

    /**
     * Only acts while the bottom menu is visible: slides it out, fades out whichever of the adjust
     * or rotate panel is showing, restores mainTools for next time and hides the menu button.
     */
    final void hideBottomMenu()
    {
        if(bottomMenu.getVisibility() == View.VISIBLE)
        {
            ImageUtils.getInstance().slideViews(null, bottomMenu);
            if(adjustTools.getVisibility() == View.VISIBLE)
            {
                ImageUtils.getInstance().fadeOut(getApplicationContext(), adjustTools, 200);
            }
            else if(rotateTools.getVisibility() == View.VISIBLE)
            {
                ImageUtils.getInstance().fadeOut(getApplicationContext(), rotateTools, 200);
            }
            ImageUtils.getInstance().fadeIn(getApplicationContext(), mainTools, 200);
            ImageUtils.getInstance().fadeOut(this, menuButton, 300);
        }
    }

    /**
     * Minimal document every reader here expects: param with INFO (oriImgUri, archiveImageUri) and
     * PRESET (type empty, ratio 100). An empty type means no preset is applied.
     */
    private void createEmptyDocument() {
        document = DocumentHelper.createDocument();
        document.setXMLEncoding("utf-8");
        Element rootNode = document.addElement("param");
        Element info = rootNode.addElement("INFO");
        info.addAttribute("oriImgUri", "");
        info.addAttribute("archiveImageUri", "");
        Element presetNode = rootNode.addElement("PRESET");
        presetNode.addAttribute("type", "");
        presetNode.addAttribute("ratio", String.valueOf(100));
    }

    /**
     * Picks the starting document from the intent and renders it. Without edited=true, a missing
     * fileName, unmounted storage, a missing archive or any failure it starts empty with the
     * intent uri. Otherwise it reads Pictures/LOFTCam/<fileName>.edit, and createEditDocument
     * makes it a restored session. It then records the baseline undo entry, builds the strip
     * thumbnail and restores highlighted labels.
     */
    private void loadImage() throws CloneNotSupportedException {
        Intent intent = getIntent();
        boolean edited = intent.getBooleanExtra("edited", false);
        String fileName;
        if (!edited) {
            Uri fileUri = Uri.parse(intent.getStringExtra("imgUri"));
            imageUri = fileUri;
            fromEdited = false;
            createEmptyDocument();
            Element info = document.getRootElement().element("INFO");
            info.attribute("oriImgUri").setValue(imageUri.toString());
        }
        else {
            fromEdited = true;
            Uri fileUri = Uri.parse(intent.getStringExtra("imgUri"));
            fileName = intent.getStringExtra("fileName");
            imageUri = fileUri;
            if (fileName != null) {
                String sdState = Environment.getExternalStorageState();
                if (!sdState.equals(Environment.MEDIA_MOUNTED)) {
                    Toast.makeText(this, "未检测到SD卡", Toast.LENGTH_SHORT).show();
                    createEmptyDocument();
                    Element info = document.getRootElement().element("INFO");
                    info.attribute("oriImgUri").setValue(imageUri.toString());
                }
                else {
                    String externalStorage = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath();
                    String archiveUrl = externalStorage + "/LOFTCam/" + fileName + ".edit";
                    File archiveFile = new File(archiveUrl);
                    if (archiveFile.exists()) {
                        FileInputStream stream = null;
                        SAXReader reader = new SAXReader();
                        // Archives live on shared storage: never resolve external entities
                        reader.setEntityResolver(new EntityResolver() {
                            @Override
                            public InputSource resolveEntity(String publicId, String systemId) {
                                return new InputSource(new StringReader(""));
                            }
                        });
                        try {
                            stream = new FileInputStream(archiveFile);
                            document = reader.read(stream);
                            stream.close();

                            Element rootNode = document.getRootElement();

                            String preset = rootNode.element("PRESET").attribute("type").getValue();
                            Uri uri = Uri.parse(rootNode.element("INFO").attribute("oriImgUri").getValue());
                            String path = ImageUtils.getRealPathFromUri(this, uri);
                            File archiveImage = null;
                            if (path != null) {
                                archiveImage = new File(path);
                            }
                            // Restore the archive only while its source image, and any custom preset file, still exist
                            if (null == preset) {
                                createEmptyDocument();
                                Element info = document.getRootElement().element("INFO");
                                info.attribute("oriImgUri").setValue(imageUri.toString());
                            }
                            else if (!"".equals(preset) && !preset.contains("assets") || archiveImage == null || !archiveImage.exists()) {
                                if ((new File(preset)).exists() && archiveImage != null && archiveImage.exists()) {
                                    imageUri = uri;
                                    createEditDocument(uri.toString());
                                }
                                else {
                                    createEmptyDocument();
                                    Element info = document.getRootElement().element("INFO");
                                    info.attribute("oriImgUri").setValue(imageUri.toString());
                                }
                            }
                            else {
                                imageUri = uri;
                                createEditDocument(uri.toString());
                            }
                        } catch (Exception exception) {
                            if (stream != null) {
                                try {
                                    stream.close();
                                } catch (IOException ioException) {
                                    ioException.printStackTrace();
                                }
                            }
                            createEmptyDocument();
                            Element info = document.getRootElement().element("INFO");
                            info.attribute("oriImgUri").setValue(imageUri.toString());
                            exception.printStackTrace();
                        }
                    }
                    else {
                        createEmptyDocument();
                        Element info = document.getRootElement().element("INFO");
                        info.attribute("oriImgUri").setValue(imageUri.toString());
                    }
                }
            }
            else {
                createEmptyDocument();
                Element info = document.getRootElement().element("INFO");
                info.attribute("oriImgUri").setValue(imageUri.toString());
            }
        }

        // An unresolvable path shows a non-dismissable dialog whose confirm button uses
        // ImageRenderExitDialogListener; loading continues behind it.
        String rec = ImageUtils.getRealPathFromUri(this, imageUri);
        if (null == rec) {
            View outerView = LayoutInflater.from(this).inflate(R.layout.permission_dialog, null);
            final AlertDialog dialog = new AlertDialog.Builder(this, R.style.dialog).create();
            dialog.setView(outerView, 0, 0, 0, 0);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();

            final TextView confirm = (TextView) outerView.findViewById(R.id.prompt_confirm);
            ImageUtils.setFontFromAsset(this, "fonts/tiny0ypK6U.ttf", (TextView)outerView.findViewById(R.id.prompt_text));
            ImageUtils.setFontFromAsset(this, "fonts/tiny0ypK6U.ttf", confirm);
            confirm.setOnClickListener(new ImageRenderExitDialogListener(this, dialog));
        }

        saveQuality = getImageMaxSize(imageUri, saveQuality);

        renderView.setImage(imageUri);
        renderView.applyPreset(document, true);
        // Baseline entry: undoStack now has size 1 after a fresh load and 2 after a restored
        // archive.
        undoStack.push((Document)document.clone());
        snapshot = (Document)document.clone();
        app.getGpuImageView().setImageUri(imageUri);

        String realPath = ImageUtils.getRealPathFromUri(this, imageUri);
        // A 200-pixel target for the shared preset thumbnail; a 4000x3000 image gives ratio 20.
        Bitmap firstBitmap = decodeSampled(realPath, 200);
        if (null != firstBitmap) {
            presetAdapter.setSingleBitmap(firstBitmap);
        }

        if (undoStack.size() > 1) {
            hasEditSession = true;
            presetType = document.getRootElement().element("PRESET").attribute("type").getValue();
            Element element = document.getRootElement().element("PSHIGHLIGHT");
            if (element != null) {
                fileName = element.attribute("IDX").getValue();
                // IDX holds a list such as "3, -1, 0" written by saveDocument; splitting on comma
                // and space yields 3, -1 and 0, and only the non-negative values color a label.
                StringTokenizer tokens = new StringTokenizer(fileName, ", ");
                while (tokens.hasMoreElements()) {
                    highlightStack.add(Integer.valueOf(tokens.nextToken()));
                    if (highlightStack.peek() >= 0) {
                        TextView label = (TextView)effectsBar.getChildAt(highlightStack.peek()).findViewById(R.id.effect_label);
                        label.setTextColor(getResources().getColor(R.color.iconbar_text_active));
                    }
                }
            }
        }

        restorePreset();
    }

    /**
     * Enables confirm and apply when something is worth saving. A fresh image needs a named preset
     * with a non-empty type, or any commit; an edited image needs a pending change or more than
     * two undoStack entries. Its first call also selects the stored preset in the strip, reading
     * opacity from ratio with 100 as default, and opens the slider.
     */
    private void restorePreset() {
        Element preset = (Element)document.getRootElement().element("PRESET");
        presetType = preset.attribute("type").getValue();

        if ((!fromEdited && ((presetName != null && !"".equals(presetType)) || undoStack.size() > 1)) || ((fromEdited) && (dirty || undoStack.size() > 2)))
        {
            confirmButton.setEnabled(true);
            applyButton.setEnabled(true);
        }
        else
        {
            confirmButton.setEnabled(false);
            applyButton.setEnabled(false);
        }

        if (presetApplied == false) {
            presetApplied = true;
            if (null != presetType && !presetType.equals("")) {
                for (int i = 2; i < presetCount; i++) {
                    if (presetType.equals(presets.get(i).getUrl())) {
                        selectedIndex = i;
                        presetAdapter.setSelectedPosition(selectedIndex);
                        currentPreset = presets.get(selectedIndex);
                        currentPreset.setOpacity(Integer.parseInt(preset.attributeValue("ratio", "100")));

                        if (null == presetDocument) {
                            presetDocument = loadPresetDocument("PRESET");
                        }
                        tempDocument = (Document)document.clone();
                        filterLayout.setDocument(tempDocument);
                        filterLayout.loadDocumentWithValue(presetDocument, currentPreset.getOpacity());
                        filterLayout.setVisibility(View.VISIBLE);

                        filterLayout.setAlpha(1.f);

                        restartHideTimer();
                        break;
                    }
                }
            } else {
                // An empty type selects index 1, the entry without a slider.
                selectedIndex = 1;
            }
        }
    }

    /**
     * Loads active filters and puts a blank record first, shifting every loaded filter up one
     * position so index 1 is the first. It then makes fresh history stacks and calls loadImage,
     * whose exceptions are only logged. A re-sort calls it again, which restarts history and
     * reloads the image, while presetApplied stays true and skips the selection pass.
     */
    private void initPresets() {
        presetStrip = (HorizontalListView) findViewById(R.id.presetmenu);
        presetLoader = new FilterOrderManager(presetSource);
        presets = presetLoader.loadActiveFilters();
        presets.addFirst(new FilterRecord());
        selectedIndex = 1;
        presetCount = presets.size();

        currentPreset = presets.get(selectedIndex);
        presetType = presets.get(selectedIndex).getUrl();
        presetName = presets.get(selectedIndex).getName();
        presetAdapter = new FilterAdapter(ImageRenderActivity.this, presets);
        presetAdapter.setVisibleLimit(presetCount);
        presetAdapter.setUseSingleBitmap(true);
        presetStrip.setAdapter(presetAdapter);
        presetStrip.setOnItemClickListener(itemClickListener);
        presetAdapter.notifyDataSetChanged();

        undoStack = new Stack<Document>();
        highlightStack = new Stack<Integer>();
        undoDocuments = new Stack<Document>();
        redoDocuments = new Stack<Document>();
        if (undoButton.isEnabled()) {
            undoButton.setEnabled(false);
        }
        if (redoButton.isEnabled()) {
            redoButton.setEnabled(false);
        }

        try{
            loadImage();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Sends one tracker event per adjustment that differs from neutral: PRESET ratio other than
     * 100, other ratios other than 0, and HIGHLIGHT or DARKNESS colortype 0 or above. The
     * EventIds.logEvent calls run whenever the document has content, whatever the values.
     */
    private void trackEditEvents(){
        if (null != document && document.hasContent()) {
            Element rootNode = (Element)document.getRootElement();
            if (rootNode.element("CROP") != null) {
                DATracker.getInstance().trackEvent("裁剪");
                EventIds.logEvent(ImageRenderActivity.this, EventIds.CODE_3002);
            }
            if (rootNode.element("PRESET") != null && rootNode.element("PRESET").attribute("ratio") != null && Integer.valueOf(rootNode.element("PRESET").attribute("ratio").getValue()) != 100) {
                DATracker.getInstance().trackEvent("滤镜强度");
            }
            EventIds.logEvent(ImageRenderActivity.this, EventIds.CODE_3001);
            if (rootNode.element("TEMPERATURE") != null && rootNode.element("TEMPERATURE").attribute("ratio") != null && Integer.valueOf(rootNode.element("TEMPERATURE").attribute("ratio").getValue()) != 0) {
                DATracker.getInstance().trackEvent("色温");
            }
            EventIds.logEvent(ImageRenderActivity.this, EventIds.CODE_3004);
            if (rootNode.element("SATURATION") != null && rootNode.element("SATURATION").attribute("ratio") != null && Integer.valueOf(rootNode.element("SATURATION").attribute("ratio").getValue()) != 0) {
                DATracker.getInstance().trackEvent("饱和度");
            }
            EventIds.logEvent(ImageRenderActivity.this, EventIds.CODE_3005);
            if (rootNode.element("EXPOSURE") != null && rootNode.element("EXPOSURE").attribute("ratio") != null && Integer.valueOf(rootNode.element("EXPOSURE").attribute("ratio").getValue()) != 0) {
                DATracker.getInstance().trackEvent("亮度");
            }
            EventIds.logEvent(ImageRenderActivity.this, EventIds.CODE_3006);
            if (rootNode.element("CONTRAST") != null && rootNode.element("CONTRAST").attribute("ratio") != null && Integer.valueOf(rootNode.element("CONTRAST").attribute("ratio").getValue()) != 0) {
                DATracker.getInstance().trackEvent("对比度");
            }
            EventIds.logEvent(ImageRenderActivity.this, EventIds.CODE_3007);
            if (rootNode.element("CLARITY") != null && rootNode.element("CLARITY").attribute("ratio") != null && Integer.valueOf(rootNode.element("CLARITY").attribute("ratio").getValue()) != 0) {
                DATracker.getInstance().trackEvent("清晰度");
            }
            EventIds.logEvent(ImageRenderActivity.this, EventIds.CODE_3009);
            if (rootNode.element("SHARPNESS") != null && rootNode.element("SHARPNESS").attribute("ratio") != null && Integer.valueOf(rootNode.element("SHARPNESS").attribute("ratio").getValue()) != 0) {
                DATracker.getInstance().trackEvent("锐度");
            }
            EventIds.logEvent(ImageRenderActivity.this, EventIds.CODE_3008);
            if (rootNode.element("GRAIN") != null && rootNode.element("GRAIN").attribute("ratio") != null && Integer.valueOf(rootNode.element("GRAIN").attribute("ratio").getValue()) != 0) {
                DATracker.getInstance().trackEvent("噪点");
            }
            EventIds.logEvent(ImageRenderActivity.this, EventIds.CODE_3010);
            if (rootNode.element("VIGNETTE") != null && rootNode.element("VIGNETTE").attribute("ratio") != null && Integer.valueOf(rootNode.element("VIGNETTE").attribute("ratio").getValue()) != 0) {
                DATracker.getInstance().trackEvent("暗角");
            }
            EventIds.logEvent(ImageRenderActivity.this, EventIds.CODE_3011);
            if (rootNode.element("HIGHLIGHT") != null && rootNode.element("HIGHLIGHT").attribute("ratio") != null && Integer.valueOf(rootNode.element("HIGHLIGHT").attribute("ratio").getValue()) != 0) {
                DATracker.getInstance().trackEvent("高光细节");
            }
            EventIds.logEvent(ImageRenderActivity.this, EventIds.CODE_3012);
            if (rootNode.element("HIGHLIGHT") != null && rootNode.element("HIGHLIGHT").attribute("colortype") != null && Integer.valueOf(rootNode.element("HIGHLIGHT").attribute("colortype").getValue()) >= 0) {
                DATracker.getInstance().trackEvent("高光颜色");
            }
            if (rootNode.element("DARKNESS") != null && rootNode.element("DARKNESS").attribute("ratio") != null && Integer.valueOf(rootNode.element("DARKNESS").attribute("ratio").getValue()) != 0) {
                DATracker.getInstance().trackEvent("暗部细节");
            }
            EventIds.logEvent(ImageRenderActivity.this, EventIds.CODE_3013);
            if (rootNode.element("DARKNESS") != null && rootNode.element("DARKNESS").attribute("colortype") != null && Integer.valueOf(rootNode.element("DARKNESS").attribute("colortype").getValue()) >= 0)
            {
                DATracker.getInstance().trackEvent("暗部颜色");
            }
            if (rootNode.element("FADE") != null && rootNode.element("FADE").attribute("ratio") != null && Integer.valueOf(rootNode.element("FADE").attribute("ratio").getValue()) != 0)
            {
                DATracker.getInstance().trackEvent("褪色");
            }
            EventIds.logEvent(ImageRenderActivity.this, EventIds.CODE_3014);
        }
    }

    /**
     * Offers to download the client app: the positive button goes to WechatDownloadListener, the
     * negative one dismisses.
     */
    void showWechatInstallDialog(){
        new AlertDialog.Builder(this).setMessage("未安装微信客户端，是否现在去下载？").setTitle("提示").setPositiveButton("现在下载", new WechatDownloadListener(this)).setNegativeButton("以后再说", new AlertDialogDismissListener(this)).create().show();
    }

    /**
     * Needs mounted external storage, else only a toast is shown. It writes the archive before
     * rendering, so the archive holds exactly the document the JPEG is made from. The JPEG is
     * saved through the application's shared render view with saveQuality as size, and
     * SaveCompleteListener gets the result. The shared view is then reset and given the source uri
     * again for the next save.
     */
    final void saveImage() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File picturesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            ImageUtils.getInstance().slideViews(bottomMenu, null);
            ImageUtils.getInstance().fadeIn(this, menuButton, 300);
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.getDefault());
            // One time stamp names the picture and its archive, so each finds the other.
            String stamp = format.format(new Date());
            String imageName = "LOFTCam" + stamp + ".jpg";
            String archiveName = "LOFTCam" + stamp + ".edit";
            String folder = picturesDir.getAbsolutePath() + "/LOFTCam/";
            new File(folder).mkdirs();

            saveDocument(folder + archiveName);

            app.getGpuImageView().applyPreset(document, true);
            app.getGpuImageView().saveImage(folder, imageName, new SaveCompleteListener(this), saveQuality);
            EventIds.logEvent(ImageRenderActivity.this, EventIds.SAVE_IMAGE);
            EventIds.trackEventWithParam(ImageRenderActivity.this, EventIds.FILTER_USAGE, "滤镜使用", presetName);
            DATracker.getInstance().trackEvent("保存图像");
            DATracker.getInstance().trackEvent("编辑滤镜:" + presetName);
            trackEditEvents();
            if (imageUri != null) {
                app.resetGpuImageView();
                app.getGpuImageView().setImageUri(imageUri);
            }
        }
        else {
            Toast.makeText(this, "未检测到SD卡，保存失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Forwards every result to shareManager first; a sort result with is_sorted true rebuilds the
     * strip and re-syncs it from the last committed snapshot.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        shareManager.onActivityResult(requestCode, resultCode, data);

        if (requestCode == MODE_RESULT_SORT_REQUEST && resultCode == MODE_RESULT_SORTED) {
            Bundle bundle = data.getExtras();
            returnedSorted = bundle.getBoolean("is_sorted");
            if (returnedSorted) {
                initPresets();
                refreshDocument(snapshot);
            }
        }
    }

    /**
     * Handles back in priority order: close the open menu list; cancel an open temperature,
     * saturation or exposure bar as cancelEdit does; finish from the bottom menu, dropping any
     * pending share; otherwise the same commit-or-finish rule as handleBack.
     */
    @Override
    public void onBackPressed() {
        if (presetList.getVisibility() == View.VISIBLE) {
            ImageUtils.getInstance().slideViews(null, presetList);
            ImageUtils.getInstance().fadeOut(this, menuButton, 300);
        }
        else if ((temperatureLayout.getVisibility() == View.VISIBLE) ||
                (saturationLayout.getVisibility() == View.VISIBLE) ||
                (exposureLayout.getVisibility() == View.VISIBLE)) {

            if (2 == viewMode)
            {
                cropView.setVisibility(View.INVISIBLE);
                ImageUtils.getInstance().slideViews(null, cropLayout);
                ImageUtils.getInstance().fadeOut(getApplicationContext(), cropBar, 0);
                ImageUtils.getInstance().fadeIn(getApplicationContext(), filterBar, 0);
                ImageUtils.getInstance().slideViews(filterScroll, null);
                ImageUtils.getInstance().fadeIn(this, undoButton, 300);
                ImageUtils.getInstance().fadeIn(this, redoButton, 300);
            }
            tempDocument.clearContent();
            renderView.applyPreset(document, true);
        }
        else if(bottomMenu.getVisibility() == View .VISIBLE)
        {
            shareChannel = -1;
            finish();
        }
        else if (!hasEditSession) {
            if(dirty == false && (undoStack.size() < 2 || undoDocuments.size() <= 0))
            {
                finish();
            }
            else
            {
                ImageUtils.getInstance().slideViews(presetList, null);
                ImageUtils.getInstance().fadeIn(this, menuButton, 300);

                if ((dirty || pushedState) && document != null) {
                    undoStack.push((Document)document.clone());
                    undoDocuments.push((Document)snapshot.clone());
                    snapshot = (Document)document.clone();
                    if(!undoButton.isEnabled())
                    {
                        undoButton.setEnabled(true);
                    }
                    dirty = false;
                    pushedState = false;
                }
            }
        }
        else {
            if(dirty == false && (undoStack.size() < 3 || undoDocuments.size() <= 0))
            {
                finish();
            }
            else
            {
                ImageUtils.getInstance().slideViews(presetList, null);
                ImageUtils.getInstance().fadeIn(this, menuButton, 300);

                if ((dirty || pushedState) && document != null) {
                    undoStack.push((Document)document.clone());
                    undoDocuments.push((Document)snapshot.clone());
                    snapshot = (Document)document.clone();
                    if(!undoButton.isEnabled())
                    {
                        undoButton.setEnabled(true);
                    }
                    dirty = false;
                    pushedState = false;
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.picture);
        try {
            // The channel is read from the UMENG_CHANNEL manifest meta-data value.
            DATracker.enableTracker(this, "YOUR_DATRACKER_APP_KEY", "3.1.0",
                    this.getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA).metaData
                            .getString("UMENG_CHANNEL"));

        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }

        app = (LOFTERCamApplication)getApplication();
        presetSource = app.getFilterManager();

        SharedPreferences param = this.getSharedPreferences("save_quality", 0);
        // Default 2048 pixels when no preference is stored.
        saveQuality = param.getInt("save_quality", 2048);

        // Order matters: bindListeners needs the views from initViews, and initPresets needs the
        // undo and redo buttons and then loads the image.
        initViews();
        bindListeners();
        initPresets();
    }

    @Override
    protected void onDestroy() {
        // Releases the shared render view held by the application, and the slider's hide timer.
        app.resetGpuImageView();
        cancelHideTimer();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // The tracker is closed on pause and resumed in onResume.
        DATracker.getInstance().close();

        super.onPause();
        EventIds.onPause(this);
    }

    @Override
    public void onResume() {
        DATracker.getInstance().resume();

        super.onResume();
        // shareManager is taken here, so shareTo and onActivityResult rely on onResume having run
        // at least once.
        shareManager = ShareManager.getInstance(this);

        EventIds.onResume(this);
    }

    @Override
    protected void onPostResume() {
        // onActivityResult runs after onStart and before the activity resumes, so a completed
        // re-sort is seen here once.
        if (returnedSorted) {
            returnedSorted = false;
            // Shows the re-sorted strip from its first item, then what 1 goes to the handler.
            presetStrip.scrollToPosition(0);
            handler.sendEmptyMessage(1);
        }
        super.onPostResume();
    }

    @Override
    public void onStop() {
        if (!returnedSorted) {
            // Saves the current preset order on a background thread unless a re-sort has just
            // returned.
            new ListProcessThread(this, presetLoader, presets).start();
        }
        super.onStop();
    }

    /**
     * A cancelled Timer cannot schedule again and a TimerTask can be scheduled only once, so both
     * fields are nulled for scheduleHide to build new ones.
     */
    private void cancelHideTimer() {
        if (hideTimer != null) {
            hideTimer.cancel();
            hideTimer = null;
        }

        if (null != hideTimerTask) {
            hideTimerTask.cancel();
            hideTimerTask = null;
        }
    }

    /**
     * Schedules one HideControlsTask 3000 ms ahead. Calling it twice without cancelHideTimer would
     * reuse an already scheduled task and throw IllegalStateException, so callers go through
     * restartHideTimer.
     */
    private void scheduleHide() {
        if (hideTimer == null) {
            hideTimer = new Timer();
        }

        if (null == hideTimerTask) {
            hideTimerTask = new HideControlsTask(this);
        }

        if (hideTimer != null) {
            hideTimer.schedule(hideTimerTask, 3000);
        }
    }

    /**
     * Cancel and reschedule, so each slider touch or preset tap pushes the hide back to three
     * seconds from now.
     */
    void restartHideTimer() {
        cancelHideTimer();
        scheduleHide();
    }

    /**
     * Two-pass decode: bounds first, then pixels with the divisor from calculateSampleSize. A null
     * path or negative size gives null. For 4000x3000 at 200 the divisor is 20, which the decoder
     * rounds down to a power of two, 16, giving about 250 by 188.
     */
    public Bitmap decodeSampled(String pathName, int size) {
        if (null == pathName || size < 0) {
            return null;
        }

        final Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, opt);

        opt.inSampleSize = calculateSampleSize(opt, size, size);
        opt.inJustDecodeBounds = false;

        return BitmapFactory.decodeFile(pathName, opt);
    }


    /**
     * Called by filterLayout on each slider move. document becomes the slider's own document
     * object, so the two share one instance until the next clone. A reported change sets dirty and
     * re-checks the buttons; the value is stored as the preset opacity and the hide timer
     * restarts. currentPreset must be set, as initPresets ensures.
     */
    @Override
    public void onFilterValueChanged(int value)
    {
        if (filterLayout != null) {
            document = filterLayout.getDocument();
        }

        if (filterLayout != null && filterLayout.hasChanges()) {
            dirty = true;
            restorePreset();
        }

        currentPreset.setOpacity(value);
        restartHideTimer();
    }

    public void saveDocument(String fileUrl) {
        // Stack.toString gives "[3, -1]"; dropping the brackets stores "3, -1", the form loadImage
        // tokenizes. This changes document itself.
        if (!highlightStack.isEmpty()) {
            if (document.getRootElement().element("PSHIGHLIGHT") == null) {
                document.getRootElement().addElement("PSHIGHLIGHT");
            }
            String str = highlightStack.toString();
            document.getRootElement().element("PSHIGHLIGHT").addAttribute("IDX", str.substring(1, str.length() - 1));
        }
        FileOutputStream stream = null;
        try {
            File writer = new File(fileUrl);
            stream = new FileOutputStream(writer);
            // Overwrites any file at that path; write failures are only logged.
            stream.write(document.asXML().getBytes());
            stream.close();
        }
        catch (Exception ex) {
            ex.printStackTrace();
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException ioException) {
                    ioException.printStackTrace();
                }
            }
        }
    }

    /**
     * Shown when the target share package is not installed; the positive button uses
     * OpenLinkClickListener and the negative one dismisses.
     */
    private void showShareFailDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(ImageRenderActivity.this);
        builder.setMessage(R.string.share_fail_lofter_notexist);
        builder.setTitle(R.string.share_fail_lofter_notexist_title);
        builder.setPositiveButton(R.string.share_fail_lofter_notexist_confirm, new OpenLinkClickListener(ImageRenderActivity.this));
        builder.setNegativeButton(R.string.alert_title_cancel, new AlertDialogDismissListener(ImageRenderActivity.this));
        builder.create().show();
    }

}
