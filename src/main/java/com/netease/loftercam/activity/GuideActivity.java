/*
 * Shows a four-page swipe guide with a row of page dots on the app's first start, then opens
 * MainActivity. onCreate reads the "loft_guide" preference: if it is true or absent, it builds the
 * pages and dots and checks whether another app's package is installed; otherwise it goes straight
 * on. The third page's checkbox toggles bDownload, and the last page's button passes that choice
 * to MainActivity only when the package was not found. onPause stores bFirst, which is false by
 * then, so the guide appears once.
 */
package com.netease.loftercam.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.loftercam.view.ViewPagerAdapter;

import java.util.ArrayList;

public class GuideActivity extends Activity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private ViewPager viewPager;
    private ViewPagerAdapter vpAdapter;
    private ArrayList<View> views;
    /**
     * One drawable per guide page; its length sets the page count and how many dots initPoint
     * reads.
     */
    private int[] pics = {
            R.drawable.guide_pic1,
            R.drawable.guide_pic2,
            R.drawable.guide_pic3,
            R.drawable.guide_pic4
    };

    private Button mButton;
    private ImageView mCheckBox;
    /**
     * Whether MainActivity should be asked to offer the download; starts true and flips with each
     * checkbox tap.
     */
    private boolean bDownload = true;
    private TextView mTextView;

    /**
     * Dots indexed like the pages; the disabled one marks currentIndex.
     */
    private ImageView[] points;
    private int currentIndex;

    private SharedPreferences mPreferences;
    private SharedPreferences.Editor mEditor;
    /**
     * Seeded from "loft_guide", set to false on the first run and saved in onPause.
     */
    private boolean bFirst = true;
    /**
     * True when the package looked up in onCreate exists, in which case skipToMain adds no
     * download extra.
     */
    private boolean bInstalled = false;

    /**
     * Takes the first pics.length children of the points layout as dots, so that layout must hold
     * at least four ImageViews. Each dot is tagged with its page index for onClick, and dot 0
     * starts disabled to mark the page shown first.
     */
    private void initPoint() {
        final LinearLayout linearLayout = (LinearLayout) findViewById(R.id.points);

        points = new ImageView[pics.length];
        for (int i = 0; i < pics.length; i++) {
            points[i] = (ImageView) linearLayout.getChildAt(i);
            points[i].setEnabled(true);
            points[i].setOnClickListener(this);
            points[i].setTag(i);
        }

        currentIndex = 0;
        points[currentIndex].setEnabled(false);
    }

    /**
     * Inflates one guid_page per picture and stretches the image to fill it. Only page 2 shows the
     * checkbox and download text, and only page 3 shows the button; the fields keep those views
     * for onClick and onPageSelected. The pages reach the ViewPager through ViewPagerAdapter, with
     * this activity listening for page changes.
     */
    private void initView() {
        views = new ArrayList<View>();

        for (int i = 0; i < pics.length; i++) {
            RelativeLayout rl_pages = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.guid_page, null);
            ImageView im = (ImageView) rl_pages.findViewById(R.id.im_guid_pic);
            im.setImageResource(pics[i]);
            im.setScaleType(ImageView.ScaleType.FIT_XY);

            if(2 == i){
                mCheckBox = (ImageView) rl_pages.findViewById(R.id.im_guid_checkbox);
                mCheckBox.setOnClickListener(this);
                mCheckBox.setVisibility(View.VISIBLE);
                mTextView = (TextView) rl_pages.findViewById(R.id.im_guid_download);
                mTextView.setVisibility(View.VISIBLE);
            } else if(3 == i){
                mButton =  (Button) rl_pages.findViewById(R.id.im_guid_button);
                mButton.setOnClickListener(this);
                mButton.setVisibility(View.VISIBLE);
            }

            views.add(rl_pages);
        }

        viewPager = (ViewPager) findViewById(R.id.id_viewpager);

        vpAdapter = new ViewPagerAdapter(views);

        viewPager.setAdapter(vpAdapter);

        viewPager.setOnPageChangeListener(this);
    }

    /**
     * Flips bDownload and swaps the checkbox background to match. From the initial true, one tap
     * gives false with guid_unchecked, and a second gives true with guid_checked.
     */
    private void setCheckBoxState() {
        if (!bDownload) {
            bDownload = true;
            mCheckBox.setBackgroundResource(R.drawable.guid_checked);
        } else {
            bDownload = false;
            mCheckBox.setBackgroundResource(R.drawable.guid_unchecked);
        }
    }
    /**
     * Moves the disabled dot to index. An index outside 0..3, or equal to the current one, changes
     * nothing. Example: going from 0 to 2 disables dot 2, enables dot 0 and sets currentIndex to
     * 2.
     */
    private void setCurDot(int index) {
        if (index < 0 || index > pics.length - 1 || currentIndex == index)
            return;

        points[index].setEnabled(false);
        points[currentIndex].setEnabled(true);

        currentIndex = index;
    }

    /**
     * Starts MainActivity with a fade and finishes this activity, so Back does not return to the
     * guide. bJump is true only from the last page's button, and "lofter_download_need" is added
     * only then and only when the package was not found.
     */
    private void skipToMain(boolean bJump) {
        Intent startMain = new Intent(this, MainActivity.class);

        if (bJump && !bInstalled) {
            startMain.putExtra("lofter_download_need", bDownload);
        }

        startActivity(startMain);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        finish();
    }

    /**
     * Reports whether packageName is known to the package manager; null or empty gives false
     * without a lookup. GET_UNINSTALLED_PACKAGES also matches apps removed with their data kept,
     * and NameNotFoundException leaves exist false.
     */
    boolean checkApkExist(Context context, String packageName) {
        if (packageName == null || "".equals(packageName)){
            return false;
        }

        boolean exist = false;
        try {
            PackageManager packageManager = context.getPackageManager();
            packageManager.getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            exist = true;
        } catch (PackageManager.NameNotFoundException e) {
        }

        return exist;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.im_guid_checkbox:
                setCheckBoxState();
                break;
            case R.id.im_guid_button:
                skipToMain(true);
                break;
            default:
                // A dot, tagged with its page, turns to that page a page at a time, as a swipe
                // does: onPageSelected sets each page's controls from the page next door.
                if (v.getTag() instanceof Integer) {
                    int page = (Integer) v.getTag();
                    while (viewPager.getCurrentItem() != page) {
                        viewPager.setCurrentItem(viewPager.getCurrentItem() + (page > viewPager.getCurrentItem() ? 1 : -1));
                    }
                }
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Page 2's checkbox and text show only if they were hidden when the page is chosen, and any
     * other case hides them; page 3's button works the same way. The dot row then follows
     * position.
     */
    @Override
    public void onPageSelected(int position) {
        if(2 == position && mCheckBox.getVisibility() != View.VISIBLE){
            mCheckBox.setVisibility(View.VISIBLE);
            mTextView.setVisibility(View.VISIBLE);
        }else{
            mCheckBox.setVisibility(View.GONE);
            mTextView.setVisibility(View.INVISIBLE);
        }

        if(3 == position && mButton.getVisibility() != View.VISIBLE){
            mButton.setVisibility(View.VISIBLE);
        }else{
            mButton.setVisibility(View.GONE);
        }
        setCurDot(position);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guid);

        mPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        if (mPreferences != null) {
            mEditor = mPreferences.edit();
        }
        // A missing key counts as a first launch.
        bFirst = mPreferences.getBoolean("loft_guide", true);
        if (bFirst) {
            bFirst = false;
            // bFirst is cleared before onPause writes it, so later launches skip the guide.
            initView();
            initPoint();
            bInstalled = checkApkExist(this, "com.lofter.android");
        } else {
            // The guide was already seen, so the app goes on without the download extra; initView
            // never runs and the page fields stay null.
            skipToMain(false);
        }
    }


    @Override
    protected void onPause() {
        if (mEditor != null) {
            // commit writes synchronously, so the flag is stored before the activity can be
            // killed.
            mEditor.putBoolean("loft_guide", bFirst);
            mEditor.commit();
        }

        super.onPause();
    }
}
