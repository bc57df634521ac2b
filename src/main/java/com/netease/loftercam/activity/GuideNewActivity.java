/*
 * Shows a one-time guide screen with four bubbles that drift and spin forever, gated by the
 * "loft_guide_300" preference, which defaults to true. When the flag is false, it goes straight to
 * MainActivity and finishes. On the first-run path it binds the views, starts the animations and
 * hands this activity to a GuideSaveClickListener on the start button, whose click leads to
 * goToMain.
 */
package com.netease.loftercam.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.netease.loftercam.R;

public class GuideNewActivity extends Activity {
	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;
	boolean firstRun = true;

	private ImageView bubbleFour;
	private ImageView bubbleOne;
	private ImageView bubbleTwo;
	private ImageView bubbleThree;
	private ImageView btnGoMainActivity;

	/**
	 * 加载气泡和开始图片按钮
	 */
	private void bindViews() {
		btnGoMainActivity = (ImageView) findViewById(R.id.imgbtnGoMainActivity);
		bubbleOne = (ImageView) findViewById(R.id.guide_bubble1);
		bubbleTwo = (ImageView) findViewById(R.id.guide_bubble2);
		bubbleThree = (ImageView) findViewById(R.id.guide_bubble3);
		bubbleFour = (ImageView) findViewById(R.id.guide_bubble4);
	}

	/**
	 * 气泡漂浮效果设置
	 */
	private void startFloatAnimations() {
		animateFloating(bubbleOne, 0.1f, -1.1f, 0f, -0.1f);
		animateFloating(bubbleTwo, -0.1f, 1f, 0f, -0.5f);
		animateFloating(bubbleFour, -0.1f, 1f, 0f, 0.71f);
		animateFloating(bubbleThree, 0.1f, -1.1f, 0f, 0.42f);
	}

	/**
	 * 清除图片动画
	 */
	private void clearAnimations() {
		if (bubbleTwo != null) {
			bubbleTwo.clearAnimation();
		}
		if (bubbleFour != null) {
			bubbleFour.clearAnimation();
		}
		if (bubbleOne != null) {
			bubbleOne.clearAnimation();
		}
		if (bubbleThree != null) {
			bubbleThree.clearAnimation();
		}
	}

	/**
	 * 向开始按钮注册监听器
	 */
	private void bindListeners() {
		btnGoMainActivity.setOnClickListener(new GuideSaveClickListener(this));
	}

	/**
	 * 跳转到主界面
	 */
	final void goToMain() {
		startActivity(new Intent(this, MainActivity.class));
		// Finishing removes the guide from the back stack, so Back from the main screen does not
		// return here.
		finish();
	}

	/**
	 * 气泡漂浮动画效果设置
	 * @param imageView
	 * @param previousX
	 * @param currentX
	 * @param previousY
	 * @param currentY
	 */
	public void animateFloating(ImageView imageView, float previousX, float currentX, float previousY, float currentY) {
		int[] location = new int[2];
		imageView.getLocationOnScreen(location);
		AnimationSet setAnim = new AnimationSet(false);

		// Spins the bubble one full turn every 10 seconds around its own centre, repeating
		// forever.
		RotateAnimation rotationAnim = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotationAnim.setDuration(10000);
		rotationAnim.setRepeatCount(Animation.INFINITE);

		// Offsets are fractions of the parent's size. For example, bubbleOne moves from 0.1 to
		// -1.1 parent widths in X and from 0 to -0.1 heights in Y over 15 seconds, then restarts.
		TranslateAnimation translateAnim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, previousX, Animation.RELATIVE_TO_PARENT, currentX, Animation.RELATIVE_TO_PARENT, previousY,
				Animation.RELATIVE_TO_PARENT, currentY);
		translateAnim.setDuration(15000);
		translateAnim.setRepeatCount(Animation.INFINITE);

		setAnim.addAnimation(rotationAnim);
		setAnim.addAnimation(translateAnim);
		setAnim.setInterpolator(new LinearInterpolator());

		setAnim.setRepeatCount(Animation.INFINITE);
		imageView.startAnimation(setAnim);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		// 获取SharedPreferences实例
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		if (prefs != null) {
			// A missing key counts as a first run.
			firstRun = prefs.getBoolean("loft_guide_300", true);
		}
		if (firstRun) {
			// Only the field changes; nothing in this class writes the key back.
			firstRun = false;
			bindViews();
			startFloatAnimations();
			bindListeners();
		} else {
			goToMain();
		}
	}

	@Override
	protected void onDestroy() {
		// The null checks matter because the bubbles are bound only on the first-run path; after
		// goToMain they stay null.
		clearAnimations();
		super.onDestroy();
	}
}
