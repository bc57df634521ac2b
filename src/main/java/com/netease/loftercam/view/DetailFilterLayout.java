/*
 * Builds the adjustment panel for one photo edit from a dom4j layout document, and loads saved
 * settings from a second document into its controls. setDocument must supply the saved-settings
 * document before loadDocument or loadDocumentWithValue runs. Each load clears the panel, reads
 * the LAYOUTTYPT type and inflates a crop, rotation, single seek bar or color circle panel. The
 * setup helpers wire the shared seek bar listener and the color circle listeners, restore each
 * control from the saved element named by its tag, and update useDefault. hasChanges and
 * isUnmodified report that flag to callers along with modified, cropping and rotating.
 */
package com.netease.loftercam.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.loftercam.R;
import com.netease.loftercam.crop.CropImageView;
import com.netease.loftercam.gpuimage.GPUImageView;

import java.util.HashMap;

import org.dom4j.Document;
import org.dom4j.Element;

public class DetailFilterLayout extends LinearLayout {
    /**
     * Saved-settings document. Each setting is a root child element named after a control tag,
     * with a ratio attribute and, for color panels, a colortype attribute.
     */
    Document document;
    /**
     * Both load methods reset these flags; hasChanges and isUnmodified combine them.
     */
    boolean modified = false;
    boolean useDefault = true;
    boolean enabled = true;
    boolean cropping = false;
    boolean rotating = false;
    private boolean bSeekbarBackgroundColor;
    FilterStateListener mNotifyFilterStateSave;
    private StartPointSeekBar seekBar;
    /**
     * Index of the highlighted crop option; -1 means none and is restored on every load.
     */
    int selectedIndex = -1;
    /**
     * These four arrays are parallel and indexed 0 to 5: entry j of labelIds and iconIds is the
     * crop option whose icon switches between selectedIcons[j] and unselectedIcons[j].
     */
    private int[] labelIds;
    private int[] iconIds;
    private int[] selectedIcons;
    private int[] unselectedIcons;
    /**
     * Display text keyed by adjustment tag name.
     */
    final HashMap labels = new HashMap();
    /**
     * One listener instance is shared by every seek bar this layout sets up.
     */
    SeekBarChangeListener seekBarListener;
    /**
     * One marker per color circle, filled by setupCircleSeekBar; the slots stay null until a
     * circle panel is loaded.
     */
    ImageView[] colorMarkers;
    private LayoutInflater inflater;
    /**
     * The overlay and its two labels are null until setReactView is called.
     */
    RelativeLayout reactView;
    TextView topLabel;
    TextView bottomLabel;
    GPUImageView renderer;
    CropImageView cropView;

    public DetailFilterLayout(Context context) {
        super(context);
        labelIds = (new int[]{
                R.id.crop_label0, R.id.crop_label1, R.id.crop_label2,
                R.id.crop_label3, R.id.crop_label4, R.id.crop_label5
        });
        iconIds = (new int[]{
                R.id.crop_icon0, R.id.crop_icon1, R.id.crop_icon2,
                R.id.crop_icon3, R.id.crop_icon4, R.id.crop_icon5
        });
        selectedIcons = (new int[]{
                R.drawable.crop_icon_free_pressed, R.drawable.crop_icon_1v1_pressed, R.drawable.crop_icon_4v3_pressed,
                R.drawable.crop_icon_3v4_pressed, R.drawable.crop_icon_16v9_pressed, R.drawable.crop_icon_9v16_pressed
        });
        unselectedIcons = (new int[]{
                R.drawable.crop_icon_free, R.drawable.crop_icon_1v1, R.drawable.crop_icon_4v3,
                R.drawable.crop_icon_3v4, R.drawable.crop_icon_16v9, R.drawable.crop_icon_9v16
        });
        seekBarListener = new FilterSeekBarListener(this);
        colorMarkers = (new ImageView[]{
                null, null, null,
                null, null, null
        });
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        reactView = null;
        topLabel = null;
        bottomLabel = null;
        labels.put("PRESET", "滤镜强度");
        labels.put("TEMPERATURE", "色温");
        labels.put("EXPOSURE", "亮度");
        labels.put("SATURATION", "饱和度");
        labels.put("CONTRAST", "对比度");
        labels.put("SHARPNESS", "锐度");
        labels.put("CLARITY", "清晰度");
        labels.put("GRAIN", "噪点");
        labels.put("VIGNETTE", "暗角");
        labels.put("HIGHLIGHT", "高光细节");
        labels.put("DARKNESS", "暗部细节");
        labels.put("ROTATE", "旋转");
        labels.put("FADE", "褪色");
        labels.put("BLURRING", "虚化");
        setGravity(Gravity.CENTER);
        modified = false;
        cropping = false;
    }

    public DetailFilterLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        labelIds = (new int[]{
                R.id.crop_label0, R.id.crop_label1, R.id.crop_label2,
                R.id.crop_label3, R.id.crop_label4, R.id.crop_label5
        });
        iconIds = (new int[]{
                R.id.crop_icon0, R.id.crop_icon1, R.id.crop_icon2,
                R.id.crop_icon3, R.id.crop_icon4, R.id.crop_icon5
        });
        selectedIcons = (new int[]{
                R.drawable.crop_icon_free_pressed, R.drawable.crop_icon_1v1_pressed, R.drawable.crop_icon_4v3_pressed,
                R.drawable.crop_icon_3v4_pressed, R.drawable.crop_icon_16v9_pressed, R.drawable.crop_icon_9v16_pressed
        });
        unselectedIcons = (new int[]{
                R.drawable.crop_icon_free, R.drawable.crop_icon_1v1, R.drawable.crop_icon_4v3,
                R.drawable.crop_icon_3v4, R.drawable.crop_icon_16v9, R.drawable.crop_icon_9v16
        });
        seekBarListener = new FilterSeekBarListener(this);
        colorMarkers = (new ImageView[]{
                null, null, null,
                null, null, null
        });
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        reactView = null;
        topLabel = null;
        bottomLabel = null;
        // Unlike the one-argument constructor, most labels here end with a space; FADE and
        // BLURRING do not.
        labels.put("PRESET", "滤镜强度 ");
        labels.put("TEMPERATURE", "色温 ");
        labels.put("EXPOSURE", "亮度 ");
        labels.put("SATURATION", "饱和度 ");
        labels.put("CONTRAST", "对比度 ");
        labels.put("SHARPNESS", "锐度 ");
        labels.put("CLARITY", "清晰度 ");
        labels.put("GRAIN", "噪点 ");
        labels.put("VIGNETTE", "暗角 ");
        labels.put("HIGHLIGHT", "高光细节 ");
        labels.put("DARKNESS", "暗部细节 ");
        labels.put("ROTATE", "旋转 ");
        labels.put("FADE", "褪色");
        labels.put("BLURRING", "虚化");
        setGravity(Gravity.CENTER);
        modified = false;
        cropping = false;
    }

    /**
     * Attaches a click listener bound to this layout to the rotate button and to each of the six
     * crop tabs. All seven ids must exist in view, or findViewById returns null and the call
     * throws.
     */
    private void setupButtons(View view) {
        view.findViewById(R.id.crop_rotate).setOnClickListener(new CropTabListener(this));
        view.findViewById(R.id.crop_tab0).setOnClickListener(new RotateTabListener(this));
        view.findViewById(R.id.crop_tab1).setOnClickListener(new ExposureTabListener(this));
        view.findViewById(R.id.crop_tab2).setOnClickListener(new SaturationTabListener(this));
        view.findViewById(R.id.crop_tab3).setOnClickListener(new ContrastTabListener(this));
        view.findViewById(R.id.crop_tab4).setOnClickListener(new SharpnessTabListener(this));
        view.findViewById(R.id.crop_tab5).setOnClickListener(new ClarityTabListener(this));
    }

    /**
     * Highlights option i and resets the other five to their plain icon and text color; any i
     * outside 0 to 5, such as -1, leaves all six plain. Example: i = 2 shows selectedIcons[2] in
     * the third slot and the unselected icons elsewhere.
     */
    void updateSelection(View view, int i) {
        for (int j = 0; j < 6; j++) {
            if (j == i) {
                ((ImageView) view.findViewById(iconIds[j])).setImageDrawable(getResources().getDrawable(selectedIcons[j]));
                ((TextView) view.findViewById(labelIds[j])).setTextColor(getResources().getColor(R.color.ps_crop_text_pressed_color));
            } else {
                ((ImageView) view.findViewById(iconIds[j])).setImageDrawable(getResources().getDrawable(unselectedIcons[j]));
                ((TextView) view.findViewById(labelIds[j])).setTextColor(getResources().getColor(R.color.ps_crop_text_color));
            }
        }

    }

    public void setbSeekbarBackgroundColor(boolean bSeekbarBackgroundColor) {
        this.bSeekbarBackgroundColor = bSeekbarBackgroundColor;
    }

    /**
     * Configures the panel seek bar from the CONFIGURATION element: TAG names the setting, MIN and
     * MAX set its range and THUMB sets its thumb image.
     */
    private void setupSingleSeekBar(Element configuration, View view) {
        // seekBar is reassigned on every load, so it refers to the seek bar of the most recently
        // built panel.
        seekBar = (StartPointSeekBar) view.findViewById(R.id.panel_seekbar);
        seekBar.setTag(configuration.attribute("TAG").getValue());
        seekBar.setRange(Integer.valueOf(configuration.attribute("MIN").getValue()), Integer.valueOf(configuration.attribute("MAX").getValue()));
        seekBar.setThumbImage(configuration.attribute("THUMB").getValue());
        seekBar.setOnSeekBarChangeListener(seekBarListener);
        // The transparent background applies only if the flag was set before loading, and it tints
        // both the seek bar and its panel.
        if (bSeekbarBackgroundColor) {
            seekBar.setBackgroundColor(this.getResources().getColor(R.color.transparent_ps_background));
            view.setBackgroundColor(this.getResources().getColor(R.color.transparent_ps_background));
        }

        // A saved element whose name matches the tag takes priority over INIT. Example: tag
        // EXPOSURE with saved ratio 30 sets progress to 30 and clears useDefault. Saved ratio 0
        // sets progress to 0 and leaves useDefault as the load left it, which is true. With no
        // saved element, INIT is used and useDefault is set to true.
        if (document.getRootElement().element((String) seekBar.getTag()) != null) {
            int ratio = Integer.parseInt(document.getRootElement().element((String) seekBar.getTag()).attribute("ratio").getValue());
            if (ratio != 0)
                useDefault = false;
            seekBar.setProcessValue(ratio);
        } else {
            seekBar.setProcessValue(Integer.valueOf(configuration.attribute("INIT").getValue()));
            useDefault = true;
        }

    }

    /**
     * Same as setupSingleSeekBar, except that defaultValue rather than the INIT attribute is the
     * fallback when no saved element matches the tag.
     */
    private void setupSingleSeekBarWithDefault(Element configuration, View view, int defaultValue) {
        seekBar = (StartPointSeekBar) view.findViewById(R.id.panel_seekbar);
        seekBar.setTag(configuration.attribute("TAG").getValue());
        seekBar.setRange(Integer.valueOf(configuration.attribute("MIN").getValue()), Integer.valueOf(configuration.attribute("MAX").getValue()));
        seekBar.setThumbImage(configuration.attribute("THUMB").getValue());
        seekBar.setOnSeekBarChangeListener(seekBarListener);
        if (bSeekbarBackgroundColor) {
            seekBar.setBackgroundColor(this.getResources().getColor(R.color.transparent_ps_background));
            view.setBackgroundColor(this.getResources().getColor(R.color.transparent_ps_background));
        }

        if (document.getRootElement().element((String) seekBar.getTag()) != null) {
            int ratio = Integer.parseInt(document.getRootElement().element((String) seekBar.getTag()).attribute("ratio").getValue());
            if (ratio != 0)
                useDefault = false;
            seekBar.setProcessValue(ratio);
        } else {
            seekBar.setProcessValue(defaultValue);
            useDefault = true;
        }

    }

    /**
     * Sets up the color panel: six circles colored from COLOR0 to COLOR5, each with a click
     * listener given its index and the TINETYPE value, plus a seek bar configured from the
     * BOTTOM-prefixed attributes.
     */
    private void setupCircleSeekBar(Element element, View view) {
        String colorType = element.attribute("TINETYPE").getValue();
        int ids[] = new int[]{
                R.id.circle_marker0, R.id.circle_marker1, R.id.circle_marker2, R.id.circle_marker3, R.id.circle_marker4,
                R.id.circle_marker5
        };
        // Hiding all six markers first means that, after setup, at most one marker is visible: the
        // saved one.
        for (int index = 0; index < 6; index++) {
            colorMarkers[index] = (ImageView) view.findViewById(ids[index]);
            colorMarkers[index].setVisibility(View.INVISIBLE);

        }

        //初始不显示
        CircularButton circle = (CircularButton) view.findViewById(R.id.circle0);
        circle.setCircleColor(element.attribute("COLOR0").getValue());
        circle.setOnClickListener(new ColorCircleClickListener(this, 0, colorType));
        circle = (CircularButton) view.findViewById(R.id.circle1);
        circle.setCircleColor(element.attribute("COLOR1").getValue());
        circle.setOnClickListener(new ColorCircleClickListener(this, 1, colorType));
        circle = (CircularButton) view.findViewById(R.id.circle2);
        circle.setCircleColor(element.attribute("COLOR2").getValue());
        circle.setOnClickListener(new ColorCircleClickListener(this, 2, colorType));
        circle = (CircularButton) view.findViewById(R.id.circle3);
        circle.setCircleColor(element.attribute("COLOR3").getValue());
        circle.setOnClickListener(new ColorCircleClickListener(this, 3, colorType));
        circle = (CircularButton) view.findViewById(R.id.circle4);
        circle.setCircleColor(element.attribute("COLOR4").getValue());
        circle.setOnClickListener(new ColorCircleClickListener(this, 4, colorType));
        circle = (CircularButton) view.findViewById(R.id.circle5);
        circle.setCircleColor(element.attribute("COLOR5").getValue());
        circle.setOnClickListener(new ColorCircleClickListener(this, 5, colorType));
        seekBar = (StartPointSeekBar) view.findViewById(R.id.circle_seekbar);
        seekBar.setTag(element.attribute("BOTTOMTAG").getValue());
        seekBar.setRange(Integer.valueOf(element.attribute("BOTTOMMIN").getValue()), Integer.valueOf(element.attribute("BOTTOMMAX").getValue()));
        seekBar.setThumbImage(element.attribute("BOTTOMTHUMB").getValue());
        seekBar.setOnSeekBarChangeListener(seekBarListener);
        if (document.getRootElement().element((String) seekBar.getTag()) != null) {
            int ratio = Integer.parseInt(document.getRootElement().element((String) seekBar.getTag()).attribute("ratio").getValue());
            if (ratio != 0)
                useDefault = false;
            seekBar.setProcessValue(ratio);
            // colortype is optional. A value from 0 to 5 reveals that circle's marker and clears
            // useDefault; any other value is ignored. Example: colortype 3 shows colorMarkers[3].
            if (document.getRootElement().element((String) seekBar.getTag()).attribute("colortype") != null) {
                int ctype = Integer.parseInt(document.getRootElement().element((String) seekBar.getTag()).attribute("colortype").getValue());
                if (ctype >= 0 && ctype < 6) {
                    useDefault = false;
                    colorMarkers[ctype].setVisibility(View.VISIBLE);
                }
            }
        } else {
            // With no saved element, the bottom seek bar takes BOTTOMINIT; unlike the single seek
            // bar setup, this branch does not change useDefault.
            seekBar.setProcessValue(Integer.parseInt(element.attribute("BOTTOMINIT").getValue()));
        }

    }

    /**
     * Rebuilds the panel for doc. All flags are reset first, so a null or empty doc, or one with
     * no LAYOUTTYPT element, leaves an empty panel in its default state. The type attribute goes
     * through LayoutType.valueOf, which throws IllegalArgumentException for a name that is not one
     * of its constants.
     */
    public void loadDocument(Document doc) {
        removeAllViews();
        modified = false;
        useDefault = true;
        enabled = true;
        cropping = false;
        rotating = false;
        selectedIndex = -1;
        if (doc == null || !doc.hasContent())
            return;
        Element top = doc.getRootElement();
        if (top.element("LAYOUTTYPT") == null) {
            return;
        }
        LayoutType layoutType = LayoutType.valueOf(top.element("LAYOUTTYPT").attribute("type").getValue());
        RelativeLayout layout = null;
        this.removeAllViews();
        switch (layoutType) {
            case CROP: {
                // Inflating against this layout with attachToRoot false keeps the panel's layout
                // parameters, and addView attaches it afterwards; the other panels are inflated
                // without a parent.
                View view = inflater.inflate(R.layout.detail_crop_panel, this, false);
                setupButtons(view);
                addView(view);
                break;
            }

            // Rotation reuses the single seek bar setup on its own layout; without a CONFIGURATION
            // element the panel is added but no seek bar is set up.
            case ROTATION:
                layout = (RelativeLayout) inflater.inflate(R.layout.detail_rotation_panel, null);
                addView(layout);
                if (top.element("CONFIGURATION") != null)
                    setupSingleSeekBar(top.element("CONFIGURATION"), layout);
                break;

            case SINGLESEEKBAR:
                layout = (RelativeLayout) inflater.inflate(R.layout.detail_single_panel, null);
                addView(layout);
                if (top.element("CONFIGURATION") != null)
                    setupSingleSeekBar(top.element("CONFIGURATION"), layout);
                break;
            case SEEKBARCIRCLE:
                layout = (RelativeLayout) inflater.inflate(R.layout.detail_circle_panel, null);
                addView(layout);
                if (top.element("CONFIGURATION") != null)
                    setupCircleSeekBar(top.element("CONFIGURATION"), layout);
                break;

        }
    }

    /**
     * Same as loadDocument, except that a single seek bar panel falls back to progress instead of
     * INIT when the saved document has no matching element; rotation and color panels behave as in
     * loadDocument.
     */
    public void loadDocumentWithValue(Document doc, int progress) {
        removeAllViews();
        modified = false;
        useDefault = true;
        enabled = true;
        cropping = false;
        rotating = false;
        selectedIndex = -1;
        if (doc == null || !doc.hasContent())
            return;
        Element top = doc.getRootElement();
        if (top.element("LAYOUTTYPT") == null) {
            return;
        }
        LayoutType layoutType = LayoutType.valueOf(top.element("LAYOUTTYPT").attribute("type").getValue());
        RelativeLayout layout = null;
        this.removeAllViews();
        switch (layoutType) {
            case CROP: {
                View view = inflater.inflate(R.layout.detail_crop_panel, this, false);
                setupButtons(view);
                addView(view);
                break;
            }

            case ROTATION:
                layout = (RelativeLayout) inflater.inflate(R.layout.detail_rotation_panel, null);
                addView(layout);
                if (top.element("CONFIGURATION") != null)
                    setupSingleSeekBar(top.element("CONFIGURATION"), layout);
                break;

            case SINGLESEEKBAR:
                layout = (RelativeLayout) inflater.inflate(R.layout.detail_single_panel, null);
                addView(layout);
                if (top.element("CONFIGURATION") != null)
                    setupSingleSeekBarWithDefault(top.element("CONFIGURATION"), layout, progress);
                break;

            case SEEKBARCIRCLE:
                layout = (RelativeLayout) inflater.inflate(R.layout.detail_circle_panel, null);
                addView(layout);
                if (top.element("CONFIGURATION") != null)
                    setupCircleSeekBar(top.element("CONFIGURATION"), layout);
                break;
        }
    }

    /**
     * True if any of modified, cropping or rotating is set; all three are false right after a
     * load.
     */
    public boolean hasChanges() {
        return modified || cropping || rotating;
    }

    /**
     * True only while useDefault and enabled both hold and neither cropping nor rotating is
     * active. Example: after loading a panel whose saved ratio is 30, useDefault is false, so this
     * returns false.
     */
    public boolean isUnmodified() {
        return useDefault && enabled && !rotating && !cropping;
    }

    public boolean isCropping() {
        return cropping;
    }

    /**
     * Returns a clone of the saved-settings document; document must have been set first.
     */
    public Document getDocument() {
        return (Document) document.clone();
    }

    public void setCropView(CropImageView cropView) {
        this.cropView = cropView;
    }

    public void setDocument(Document doc) {
        document = doc;
    }

    /**
     * reactView must be non-null and contain react_top_label and react_bottom_label; both labels
     * are made visible and drawn in fake bold.
     */
    public void setReactView(RelativeLayout reactView) {
        this.reactView = reactView;
        topLabel = (TextView) reactView.findViewById(R.id.react_top_label);
        bottomLabel = (TextView) reactView.findViewById(R.id.react_bottom_label);
        topLabel.setVisibility(View.VISIBLE);
        bottomLabel.setVisibility(View.VISIBLE);
        topLabel.getPaint().setFakeBoldText(true);
        bottomLabel.getPaint().setFakeBoldText(true);
    }

    public void setRenderView(GPUImageView gpu) {
        renderer = gpu;
    }

    public void setmNotifyFilterStateSave(FilterStateListener mNotifyFilterStateSave) {
        this.mNotifyFilterStateSave = mNotifyFilterStateSave;
    }


}
