/*
 * When tapped, slides the shared layout held by SingletonModel sideways over 500 ms: 1200 pixels
 * right for a like, 1200 left for a dislike. When the slide ends, it leaves the layout at that
 * offset, records an analytics event and then applies the like or dislike through the singleton.
 * The listener also listens to its own animation, so the distance chosen in onClick is read back
 * in onAnimationEnd.
 */
package com.norvira.android.clickListener;

import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.norvira.android.models.GA_Singleton;
import com.norvira.android.models.SingletonModel;

/*
     * This class deals with user's like/dislike action on detail screen
     * It will animate the view
     */

public class SukaNorviraClickListener implements View.OnClickListener,
		Animation.AnimationListener {

	/**
	 * Written on every click and read again when that click's animation ends.
	 */
	int distance = 0;
	boolean flag_like;
	private boolean isfbFriends = false;

	public SukaNorviraClickListener(boolean flag_like, boolean isfbFriends) {
		this.flag_like = flag_like;
		this.isfbFriends = isfbFriends;
	}

	@Override
	public void onClick(View v) {

		/*
		 * animation
		 */

		if (flag_like)
			distance = 1200;
		else
			distance = -1200;

		TranslateAnimation anim = new TranslateAnimation(0f, distance, 0f, 0f);
		anim.setDuration(500);
		// Without fill-after the view jumps back once the animation finishes, which is why
		// onAnimationEnd moves it with setX.
		anim.setFillAfter(false);
		anim.setAnimationListener(this);

		SingletonModel.singleton.getSukaNorviraRL().startAnimation(anim);

	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		/*
		 * set x = animation.distance on Animation finished
		 */
		SingletonModel.singleton.getSukaNorviraRL().clearAnimation();
		// setX exists only from API 11; on older devices the layout returns to its start position
		// after clearAnimation.
		if (android.os.Build.VERSION.SDK_INT >= 11)
			SingletonModel.singleton.getSukaNorviraRL().setX(distance);

		/*
		 * track the like / dislike event, then apply it
		 */
		GA_Singleton.trackEvent(
				SingletonModel.singleton.getCURRENT_ACTIVITY(), "Suka Norvira",
				"User clicked like / dislike button in SukaNorvira",
				"Like / dislike SukaNorvira click feature", 1);

		// Runs only after the slide has finished, so the like or dislike is applied once per
		// completed animation.
		SingletonModel.singleton.likeDislikeUser(flag_like, isfbFriends);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

}
