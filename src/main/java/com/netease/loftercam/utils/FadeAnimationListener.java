/*
 * Keeps a view's opacity after an alpha animation ends: it clears the animation, then sets the
 * view's alpha to 1 after a fade in or to 0.5 otherwise, so the end state remains once the
 * animation is gone.
 */
package com.netease.loftercam.utils;

import android.view.View;
import android.view.animation.Animation;

class FadeAnimationListener implements Animation.AnimationListener
{
    final ImageUtils outer;
	private View view;
	private boolean fadeIn;

	FadeAnimationListener(ImageUtils imageUtils, View view, boolean fadeIn)
    {
		super();
        outer = imageUtils;
		this.view = view;
		this.fadeIn = fadeIn;
	}

	@Override
	public void onAnimationRepeat(Animation animation)
	{
	}

	@Override
	public void onAnimationEnd(Animation animation)
	{
		view.clearAnimation();
		if (fadeIn)
			view.setAlpha((float) 1);
		else
			view.setAlpha((float) 0.5);
	}

	@Override
	public void onAnimationStart(Animation animation)
	{
	}
}
