/*
 * Holds shared state for a card-swiping screen in one static instance. That state is a list of
 * users, parallel thumbnail and full-size bitmap arrays indexed by list position, download
 * counters, and the index of the card being shown. setCURRENT_ACTIVITY must run first, because
 * initSingletonData, initSingleton and every view lookup go through that activity. startDownload
 * queues two image tasks per user, and insertImage and insertImageFull store the results and bump
 * the counters. likeDislikeUser sends the vote and advances the card. It then shows the next user
 * through updateUserDetail, hands off to SukaNorviraSetImage while the image is missing, or
 * restarts the activity after the last card.
 */
package com.norvira.android.models;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvira.android.R;
import com.norvira.android.activities.SukaNorviraActivity;
import com.norvira.android.asynctask.SukaNorviraAsynctask;
import com.norvira.android.asynctask.SukaNorviraDownloadFull;
import com.norvira.android.asynctask.SukaNorviraLikeDislike;
import com.norvira.android.asynctask.SukaNorviraSetImage;
import com.norvira.android.helpers.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SingletonModel {
	/**
	 * Created eagerly; every field below is process-wide state reached through this one instance.
	 */
	public static SingletonModel singleton = new SingletonModel();
	private Activity CURRENT_ACTIVITY;
	/**
	 * Index into randomUserList of the card currently shown; it equals the list size once every
	 * card has been used.
	 */
	private int SUKAJOMBLO_COUNTER = 0;
	private int USER_ID = 0;
	private Button buttonSuka;
	private Button buttonTidakSuka;
	private List<SearchModel> randomUserList;
	private PointF originalPoint;
	private RelativeLayout rl;
	private AlertDialog.Builder alert;
	private ProgressDialog pd;

	private Bitmap[] imagesThumb;
	private Bitmap[] imagesFull;
	/**
	 * Next list index for startDownload to queue; it only grows until initSingletonData resets it.
	 */
	private int currentDownload;
	/**
	 * Counts stored thumbnails plus flagDownloadCompleted calls; likeDislikeUser compares it with
	 * SUKAJOMBLO_COUNTER to tell whether the next thumbnail is in.
	 */
	private int currentDownloadCompleted;
	private int currentDownloadFullCompleted;
	private SukaNorviraAsynctask task;
	private ArrayList<SukaNorviraAsynctask> dlList;

	private ArrayList<SukaNorviraDownloadFull> dlFullList;
	private SukaNorviraDownloadFull dlFull;
	private SukaNorviraSetImage setImage;
	private boolean updateUI;

	/**
	 * Resets all per-list state. The arrays are sized to the list, so every position passed to the
	 * insert and get methods must be below its size. CURRENT_ACTIVITY must already be set for the
	 * progress dialog. Because pd is then non-null, initAndShowProgressDialog does nothing until
	 * dismissProgressDialog clears it.
	 */
	public void initSingletonData(List<SearchModel> randomUserList) {
		this.randomUserList = randomUserList;
		this.imagesThumb = new Bitmap[randomUserList.size()];
		this.imagesFull = new Bitmap[randomUserList.size()];
		this.dlFullList = new ArrayList<SukaNorviraDownloadFull>();
		this.dlList = new ArrayList<SukaNorviraAsynctask>();
		SUKAJOMBLO_COUNTER = 0;
		this.currentDownload = 0;
		this.currentDownloadCompleted = 0;
		// Starts at -1, so after n full-size images are stored it reads n - 1.
		this.currentDownloadFullCompleted = -1;
		this.updateUI = true;

		pd = new ProgressDialog(CURRENT_ACTIVITY);
		Utils.displayAnimatedPD(pd, CURRENT_ACTIVITY);

	}

	public void setUpdateUIFlag(boolean flag) {
		this.updateUI = flag;
	}

	public boolean getUpdateFlag() {
		return this.updateUI;
	}

	public int getCurrentDownload() {
		return currentDownload;
	}

	public int getCurrentDownloadFullCompleted() {
		return currentDownloadFullCompleted;
	}

	public void flagDownloadCompleted() {
		currentDownloadCompleted++;
	}

	/**
	 * Each pass queues a thumbnail task and a full-size task for the same index on the thread
	 * pool, so both can run at once. A second call after the loop has reached the list end starts
	 * nothing, since currentDownload already equals the size.
	 */
	public void startDownload(boolean flag_fbfriends) {
		int LIMIT = this.randomUserList.size();
		int startingFlag = 0;
		while (currentDownload < randomUserList.size() && startingFlag != LIMIT) {
			SearchModel currentUser = randomUserList.get(currentDownload);
			task = new SukaNorviraAsynctask(currentDownload, currentUser,
					flag_fbfriends);
			// Kept so cancelAllDownload can reach it. Appending in list order makes dlList and
			// dlFullList indices match user indices after a fresh initSingletonData.
			dlList.add(task);
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
					new Void[0]);

			// HIGH RESOLUTION DOWNLOAD
			dlFull = new SukaNorviraDownloadFull(currentDownload, currentUser,
					flag_fbfriends);
			dlFullList.add(dlFull);
			dlFull.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
					new Void[0]);

			startingFlag++;
			currentDownload++;
		}
	}

	/**
	 * Stops the image-setting task first, then asks every queued thumbnail and full-size task to
	 * cancel with interruption.
	 */
	public void cancelAllDownload() {
		Iterator<SukaNorviraAsynctask> it = dlList.iterator();
		Iterator<SukaNorviraDownloadFull> it2 = this.dlFullList.iterator();

		cancelSetImage();
		while (it.hasNext()) {
			SukaNorviraAsynctask obj = it.next();
			obj.cancel(true);
		}

		while (it2.hasNext()) {
			SukaNorviraDownloadFull obj = it2.next();
			obj.cancel(true);
		}

	}

	public void cancelSetImage() {
		if (setImage != null) {
			// Only a running task is cancelled; a pending or finished one is left as is.
			if (setImage.getStatus() == AsyncTask.Status.RUNNING) {
				setImage.cancel(true);
			}
		}
	}

	public Bitmap getImageAtPosition(int i) {
		return imagesThumb[i];
	}

	public Bitmap getImageFullAtPosition(int i) {
		return imagesFull[i];
	}

	/**
	 * Stores the thumbnail and counts it toward the readiness check in likeDislikeUser.
	 */
	public void insertImage(int position, Bitmap image) {
		imagesThumb[position] = image;
		currentDownloadCompleted++;
	}

	public void insertImageFull(int position, Bitmap image) {
		imagesFull[position] = image;
		currentDownloadFullCompleted++;
		Log.d("galeri", "FUlly downloaded " + currentDownloadCompleted);
	}

	public int getCurrentDownloadCompleted() {
		return currentDownloadCompleted;
	}

	public int getImagesSize() {
		return imagesThumb.length;
	}

	public int getImagesFullSize() {
		return imagesFull.length;
	}

	public int getRandomUserListSize() {
		return randomUserList.size();
	}

	public int getUSER_ID() {
		return USER_ID;
	}

	public void setUSER_ID(int uSER_ID) {
		this.USER_ID = uSER_ID;
	}

	public void initButton(Button buttonSuka, Button buttonTidakSuka) {
		this.buttonSuka = buttonSuka;
		this.buttonTidakSuka = buttonTidakSuka;
	}

	public Button getButtonSuka() {
		return this.buttonSuka;
	}

	public Button getButtonTidakSuka() {
		return this.buttonTidakSuka;
	}

	public int getSukaNorviraCounter() {
		return SUKAJOMBLO_COUNTER;
	}

	/**
	 * Advances to the next card and returns its user, or null once the counter passes the last
	 * entry.
	 */
	public SearchModel increaseSukaNorviraCounter() {
		SUKAJOMBLO_COUNTER++;

		return getCurrentRandomUser();
	}

	/**
	 * For example, with 5 users and the counter at 5 this returns null rather than indexing past
	 * the end.
	 */
	public SearchModel getCurrentRandomUser() {
		if (SUKAJOMBLO_COUNTER >= randomUserList.size())
			return null;
		else
			return randomUserList.get(SUKAJOMBLO_COUNTER);
	}

	public Activity getCURRENT_ACTIVITY() {
		return CURRENT_ACTIVITY;
	}

	/**
	 * The current layout must contain the card layout. Its starting position is recorded so
	 * updateUserDetail can move the card back there.
	 */
	public void initSingleton() {
		this.rl = (RelativeLayout) CURRENT_ACTIVITY
				.findViewById(R.id.sukaNorviraCardLayout);
		this.originalPoint = new PointF(rl.getX(), rl.getY());
	}

	public RelativeLayout getSukaNorviraRL() {
		return this.rl;
	}

	public PointF getOriginalPoint() {
		return this.originalPoint;
	}

	public void setCURRENT_ACTIVITY(Activity cURRENT_ACTIVITY) {
		CURRENT_ACTIVITY = cURRENT_ACTIVITY;
		// Each activity gets its own builder, which showAlert reuses.
		alert = new AlertDialog.Builder(CURRENT_ACTIVITY);
	}

	public void endCurrentActivity() {
		CURRENT_ACTIVITY.finish();
	}

	/**
	 * Reuses the builder bound to the current activity; pressing OK finishes that activity.
	 */
	public void showAlert(String message) {
		alert.setMessage(message);
		alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				SingletonModel.this.endCurrentActivity();
			}
		});
		alert.show();
	}

	public void initAndShowProgressDialog() {
		// Creates and shows a dialog only when none exists. Because it is cancelable, cancelling
		// it stops all downloads and finishes the activity.
		if (pd == null) {
			this.pd = new ProgressDialog(CURRENT_ACTIVITY);
			this.pd.setCancelable(true);
			this.pd.setIndeterminate(true);
			this.pd.setMessage("Harap Menunggu...");

			this.pd.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					SingletonModel.this.cancelAllDownload();
					SingletonModel.this.endCurrentActivity();

				}
			});
			this.pd.show();
		}
	}

	/**
	 * Dismisses only a showing dialog. Setting pd to null lets initAndShowProgressDialog build a
	 * new one, and a non-null user is then drawn on the card.
	 */
	public void dismissProgressDialog(SearchModel currentUser) {
		if (pd != null) {
			if (singleton.isProgressDialogShowing()) {
				this.pd.dismiss();
				pd = null;

				if (currentUser != null) {
					singleton.updateUserDetail(currentUser);
				}
			}
		}
	}

	public boolean isProgressDialogShowing() {
		if (this.pd != null)
			return this.pd.isShowing();
		else
			return false;
	}

	public ProgressDialog getProgressDialog() {
		return this.pd;
	}

	/**
	 * Posts the vote for the current card on the thread pool. When isfbFriends is false, it
	 * cancels that card's full-size download and advances the counter. When it is true the counter
	 * stays put and nextUser stays null.
	 */
	public void likeDislikeUser(boolean flagLike, boolean isfbFriends) {
		SearchModel nextUser = null;
		SukaNorviraLikeDislike likeJob = new SukaNorviraLikeDislike(
				getCurrentRandomUser(), flagLike, isfbFriends);
		likeJob.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
				new Void[0]);
		if (!isfbFriends) {
			dlFullList.get(SUKAJOMBLO_COUNTER).cancel(true);
			nextUser = increaseSukaNorviraCounter();
		}
		Log.d("galeri2", "currDLCmp:" + currentDownloadCompleted + " SJC:"
				+ SUKAJOMBLO_COUNTER + "imag size:" + imagesThumb.length);
		boolean isReady;
		// For example, 3 completed downloads with the counter at 3 means the next image is not in
		// yet, so SukaNorviraSetImage waits for it. When the counter equals the list size, no task
		// starts.
		if (currentDownloadCompleted <= SUKAJOMBLO_COUNTER
				&& SUKAJOMBLO_COUNTER != getRandomUserListSize()) {
			isReady = false;
			// Kept in a field so cancelSetImage can stop it later.
			this.setImage = new SukaNorviraSetImage(isfbFriends, nextUser);
			setImage.execute(new Void[0]);
		} else
			isReady = true;

		if (isReady) {
			// Past the last card, the screen is restarted. The casts require CURRENT_ACTIVITY to
			// be a SukaNorviraActivity.
			if (SUKAJOMBLO_COUNTER >= randomUserList.size()) {
				if (!isfbFriends) {
					final Intent i = new Intent(CURRENT_ACTIVITY,
							SukaNorviraActivity.class);
					i.putExtra("isSecondAndMore", true);
					((SukaNorviraActivity) CURRENT_ACTIVITY).finish();
					((SukaNorviraActivity) CURRENT_ACTIVITY).startActivity(i);
				}
			} else {
				if (!isfbFriends) {
					updateUserDetail(nextUser);
				}
			}

		}

	}

	public void updateImage(Bitmap bm) {
		ImageView img = (ImageView) CURRENT_ACTIVITY
				.findViewById(R.id.imageSuka);
		img.setImageBitmap(bm);
		img.invalidate();
		Log.d("galeri", "Imageview updated!");
	}

	/**
	 * Fills the card with currentUser's details but takes the image from the SUKAJOMBLO_COUNTER
	 * position, so the caller must pass the user at that index.
	 */
	public void updateUserDetail(SearchModel currentUser) {

		Display display = CURRENT_ACTIVITY.getWindowManager()
				.getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);

		float dpWidth = outMetrics.widthPixels;
		float dpHeight = outMetrics.heightPixels;
		double percentage;

		// Chooses the layout from screen height in pixels by testing whether 40% of it is below
		// 300. For example, 700 px gives 280, so 0.5; 1280 px gives 512, so 0.6.
		if ((dpHeight - dpHeight * 0.6) < 300) {
			percentage = 0.5;
		} else {
			percentage = 0.6;
		}

		ImageView img = (ImageView) CURRENT_ACTIVITY
				.findViewById(R.id.imageSuka);
		TextView firstname = (TextView) CURRENT_ACTIVITY
				.findViewById(R.id.sukaNorviraFirstName);
		TextView lastname = (TextView) CURRENT_ACTIVITY
				.findViewById(R.id.sukaNorviraLastName);
		TextView age = (TextView) CURRENT_ACTIVITY
				.findViewById(R.id.sukaNorviraAge);
		RelativeLayout.LayoutParams firstParam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		RelativeLayout.LayoutParams lastParam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		RelativeLayout interestLayout = (RelativeLayout) CURRENT_ACTIVITY
				.findViewById(R.id.sukaNorviraInterestLayout);
		buttonSuka.setVisibility(1);
		buttonTidakSuka.setVisibility(1);

		// Prefers the full-size image and falls back to the thumbnail, which can still be null if
		// it has not been stored yet.
		if (getImageFullAtPosition(SUKAJOMBLO_COUNTER) != null) {
			img.setImageBitmap(getImageFullAtPosition(SUKAJOMBLO_COUNTER));
		} else {
			Log.d("galeri", "image " + SUKAJOMBLO_COUNTER
					+ " set to thumbnail set");
			img.setImageBitmap(getImageAtPosition(SUKAJOMBLO_COUNTER));
		}
		firstname.setText(currentUser.getFirstName());

		lastname.setText(currentUser.getLastName());

		// An age of 0 is taken as unknown, and the birthdate is shown instead.
		if (currentUser.getAge() == 0) {
			age.setText("Lahir : " + currentUser.getBirthdate());
		} else {
			age.setText(currentUser.getAge() + " tahun");
		}

		// For a combined name length of 20 or more, such as 12 + 9 = 21, the last name moves below
		// the first name and both are centred.
		if (firstname.getText().length() + lastname.getText().length() >= 20) {
			firstParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
			firstname.setLayoutParams(firstParam);
			lastParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
			lastParam.addRule(RelativeLayout.BELOW, R.id.sukaNorviraFirstName);
			lastname.setLayoutParams(lastParam);
		}

		// Blanks all three interest slots first, so text from the previous card does not carry
		// over when the new user has fewer interests.
		for (int i = 0; i < 3; i++) {
			TextView minat = (TextView) interestLayout.getChildAt(i);
			minat.setText("");
			minat.setBackgroundResource(0);
		}

		if (currentUser.getInterestModel() != null) {
			// Fills at most three slots; children 0 to 2 of interestLayout must be TextViews. A
			// slot with a null interest is left empty.
			for (int i = 0; i < 3 && i < currentUser.getInterestModel().size(); i++) {
				TextView minat = (TextView) interestLayout.getChildAt(i);
				if (currentUser.getInterestModel().get(i).getInterest() != null) {
					minat.setText(currentUser.getInterestModel().get(i)
							.getInterest());
					minat.setBackgroundResource(R.drawable.button_lightblue_selector);
					if (minat.getText().length() > 10)
						minat.setTextSize(12.0f);
				}
			}
		} else {
			// Ranked interests are used only when there is no interest list and rank 0 is present;
			// each non-null rank from 0 to 2 then fills its slot.
			if (currentUser.getIntRank(0) != null) {
				for (int i = 0; i < 3; i++) {
					TextView minat = (TextView) interestLayout.getChildAt(i);
					if (currentUser.getIntRank(i) != null) {
						minat.setText(currentUser.getIntRank(i));
						minat.setBackgroundResource(R.drawable.button_lightblue_selector);
						if (minat.getText().length() > 10)
							minat.setTextSize(12.0f);
					}
				}
			}

		}
		// Reuses the layout's current measured width and height, which are 0 if it has not been
		// laid out yet.
		RelativeLayout.LayoutParams interestParam = new RelativeLayout.LayoutParams(
				interestLayout.getWidth(), interestLayout.getHeight());
		interestParam.addRule(RelativeLayout.BELOW,
				R.id.sukaNorviraProfileLayout);

		interestLayout.setLayoutParams(interestParam);

		RelativeLayout profIntLayout = (RelativeLayout) CURRENT_ACTIVITY
				.findViewById(R.id.sukaNorviraProfileInterestLayout);
		RelativeLayout.LayoutParams profIntParam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// In the 0.5 mode the block sits at the bottom, with a margin of one eighth of the height
		// left beside the image. For example, (700 - 400) / 8 gives 37 px.
		if (percentage == 0.5) {
			profIntParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			profIntParam.bottomMargin = (int) ((dpHeight - img.getHeight()) / 8);
		} else {
			profIntParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
			profIntParam.addRule(RelativeLayout.BELOW, R.id.imageSuka);
			profIntParam.topMargin = 20;
		}

		profIntParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
		profIntLayout.setLayoutParams(profIntParam);

		buttonSuka.setPressed(false);
		buttonTidakSuka.setPressed(false);

		// Puts the card back at the point captured by initSingleton, so that method must have run
		// before this one.
		rl.setX(originalPoint.x);
		rl.setY(originalPoint.y);

		rl.invalidate();
	}

}
