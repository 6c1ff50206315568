package com.norvira.android.touchListener;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import com.norvira.android.models.GA_Singleton;
import com.norvira.android.models.SingletonModel;

public class SukaNorviraOnTouchListener implements View.OnTouchListener{
	
	private static final int SMALL_DEVICE = 100; // 100px
	private static final int MEDIUM_LARGE_DEVICE = 200; // 200px
	/**
	 * Static, so every listener uses the threshold of the one constructed last.
	 */
	private static int SWIPE_MIN_DISTANCE;
	int alpha = 255;
	int sukaAlpha = 0;
	int tidakSukaAlpha = 0;
	private boolean likeOrDislike = false;
	private boolean isfbFriends;
	
	public SukaNorviraOnTouchListener(boolean isfbFriends, double percentage){
		
		/* check the user smart phones size / resolution */
		if(percentage == 0.5){
			SWIPE_MIN_DISTANCE = SMALL_DEVICE;
		}else{
			SWIPE_MIN_DISTANCE = MEDIUM_LARGE_DEVICE;
		}
		this.isfbFriends = isfbFriends;
	}
	
	private PointF downPoint = new PointF();
	private PointF movingPoint = new PointF();
	private PointF startPoint = new PointF();

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		int x = 0;
		boolean flagLike = true;
		// Handle touch events here...
		int eid = event.getAction();
		switch (eid){
		case MotionEvent.ACTION_DOWN:
			/* set first position by drag the button earlier */
			downPoint.x = event.getX();
			downPoint.y = event.getY();
			startPoint = new PointF(SingletonModel.singleton.getSukaNorviraRL().getX(), SingletonModel.singleton.getSukaNorviraRL().getY());
			// Despite its name, movingPoint keeps the position at touch-down, for measuring the
			// swipe and snapping back.
			movingPoint = new PointF(SingletonModel.singleton.getSukaNorviraRL().getX(), SingletonModel.singleton.getSukaNorviraRL().getY());
			
			break;
		case MotionEvent.ACTION_MOVE:
			/* get new location */
			PointF mv = new PointF(event.getX() - downPoint.x, event.getY() - downPoint.y);
			
			// Which button lights depends on the side of its original point the view is on, not on
			// this move's direction.
			if(startPoint.x > SingletonModel.singleton.getOriginalPoint().x){
				
				// Hilight SUKA Norvira Button
				SingletonModel.singleton.getButtonTidakSuka().setPressed(false);
				SingletonModel.singleton.getButtonSuka().setPressed(true);
				
				if(mv.x > 0 && sukaAlpha < 255){
					sukaAlpha += 5;
					if(alpha > 51 && alpha > 0){
						alpha -= 3;
					}
				}else if (sukaAlpha > 0){
					sukaAlpha -= 5;
					if(alpha >= 51 && alpha < 255){
						alpha += 3;
					}
				}
			}
			else if(startPoint.x < SingletonModel.singleton.getOriginalPoint().x){
				
				// Hilight TIDAK SUKA Norvira Button
				SingletonModel.singleton.getButtonTidakSuka().setPressed(true);
				SingletonModel.singleton.getButtonSuka().setPressed(false);
				
				if(mv.x < 0 && tidakSukaAlpha < 255){
					tidakSukaAlpha += 5;
					if(alpha > 51 && alpha > 0){
						alpha -= 3;
					}
				}else if(tidakSukaAlpha > 0){
					tidakSukaAlpha -= 5;
					if(alpha >= 51 && alpha < 255){
						alpha += 3;
					}
				}
			}
			
			/* affect to xml layout */
			SingletonModel.singleton.getSukaNorviraRL().setX((int) (startPoint.x + mv.x));
			// Refreshed after each move so the next offset is added to the view's new position.
			startPoint = new PointF(SingletonModel.singleton.getSukaNorviraRL().getX(), SingletonModel.singleton.getSukaNorviraRL().getY());
			break;
		case MotionEvent.ACTION_CANCEL:
			alpha = 255;
			// gesture taken away: put the view back and release both buttons
			SingletonModel.singleton.getSukaNorviraRL().setX((int) movingPoint.x);
			SingletonModel.singleton.getSukaNorviraRL().setY((int) movingPoint.y);
			SingletonModel.singleton.getButtonTidakSuka().setPressed(false);
			SingletonModel.singleton.getButtonSuka().setPressed(false);
			startPoint = new PointF(SingletonModel.singleton.getSukaNorviraRL().getX(), SingletonModel.singleton.getSukaNorviraRL().getY());
			break;
		case MotionEvent.ACTION_UP:
			alpha = 255;
			// swiped to the left
			if(movingPoint.x > startPoint.x){
				x = (int)(movingPoint.x - startPoint.x);
				flagLike = false;
			}
			// swiped to the right
			else if(movingPoint.x < startPoint.x){
				x = (int)(startPoint.x - movingPoint.x);
				flagLike = true;
			}

			/* check the min scrolling to change profile */
			if (x < SWIPE_MIN_DISTANCE) {
				// reset the location if the scrolling is not long enough
				SingletonModel.singleton.getSukaNorviraRL().setX((int) movingPoint.x);
				SingletonModel.singleton.getSukaNorviraRL().setY((int) movingPoint.y);
				/* Reset background button */
				SingletonModel.singleton.getButtonTidakSuka().setPressed(false);
				SingletonModel.singleton.getButtonSuka().setPressed(false);
				/* new profile into moving point if not scrolled to long */
				startPoint = new PointF(SingletonModel.singleton.getSukaNorviraRL().getX(), SingletonModel.singleton.getSukaNorviraRL().getY());
				
				// A swipe that is too short is neither tracked nor sent as a like or dislike.
				return true;
			}
			
			// Track GA
			GA_Singleton.trackEvent(SingletonModel.singleton.getCURRENT_ACTIVITY(), "Suka Norvira", "User slided to like / dislike in SukaNorvira", "Like / dislike SukaNorvira slide feature", 1);
			likeOrDislike = flagLike;
			// Proceed to next profile
			SingletonModel.singleton.likeDislikeUser(likeOrDislike, isfbFriends);
			break;
		}
		// Always consumes the event so the view keeps receiving MOVE and UP.
		return true;
	}
}
