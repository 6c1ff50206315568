/*
 * Shows one user's profile. A header holds a cover photo, up to four profile pictures and a mood
 * icon, and sits above a pull-to-refresh list of that user's feeds, loaded ten at a time. onCreate
 * takes the user from the "UserId" argument or from the stored user id. onCreateView then starts
 * two web calls whose results return through onCallComplete, told apart by their call-type codes.
 * The scroll listener, the refresh listener, callInitWebServices and onCallComplete share index,
 * isOperationFinished and refreshPending, so only one feed request is in flight at a time.
 */
package com.norvira.android.ui.fragments.userprofile;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ext.SatelliteMenu;
import android.view.ext.SatelliteMenuItem;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norvira.android.R;
import com.norvira.android.adapter.FeedsAdapter;
import com.norvira.android.app.PreferenceStore;
import com.norvira.android.helpers.AttributeSet;
import com.norvira.android.helpers.Utils;
import com.norvira.android.helpers.image.ImageLoader;
import com.norvira.android.models.BaseModel;
import com.norvira.android.models.FeedsModel;
import com.norvira.android.models.GA_Singleton;
import com.norvira.android.models.ProfileImageModel;
import com.norvira.android.models.WsModel;
import com.norvira.android.ui.basefragment.BaseFragment;
import com.norvira.android.ui.fragments.photocollection.UserPhotoCollectionFragment;
import com.norvira.android.ws.AsyncWebServiceAdapter;
import com.norvira.android.ws.WebService;
import com.norvira.android.ws.WebServiceCallCompleteListener;
import com.norvira.android.ws.WebServiceCheckTokenListener;

import java.util.ArrayList;
import java.util.List;

public class ProfilePageFragment extends BaseFragment implements
		SatelliteMenu.SateliteClickedListener, WebServiceCallCompleteListener,
		View.OnClickListener {

	private SatelliteMenu menu;
	private List<SatelliteMenuItem> menuItems;
	/**
	 * Call-type codes passed with each request and matched in onCallComplete to tell profile image
	 * responses from feed responses.
	 */
	private static final int GET_PROFILE_COVER_IMAGE_RESPONSE = 111;
	private static final int GET_USER_FEEDS_RESPONSE = 222;

	FeedsAdapter feedsAdapter;
	PullToRefreshListView feedsListView;
	ListView listView;
	private int loggedInUserId;
	/**
	 * Zero-based page of feeds; callInitWebServices turns it into a request index of index * 10.
	 */
	private int index;
	/**
	 * Set when a pull-to-refresh arrives while a feed request is still running; onCallComplete
	 * then discards that response and asks for page 0.
	 */
	private boolean refreshPending;

	View userProfileHeader;

	ImageLoader imageLoader;
	ImageView imgCoverPhoto;
	String profileImg1, profileImg2, profileImg3, profileImg4;
	ImageView ibtnProfile1, ibtnProfile2, ibtnProfile3, ibtnProfile4;
	ImageView leftMenuButton, rightMenuButton, rightSeparator;
	ImageView imgMood;
	private int moodIndex;
	/**
	 * User whose profile is shown; it equals loggedInUserId only when the user views their own
	 * profile, and both ids go into the feeds request.
	 */
	private int selectedUserId;

	TextView txtName;

	Bundle bundle;

	TextView btnTextTentang;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		index = 0;
		// Starts true, so the first callInitWebServices is allowed to send its request.
		isOperationFinished = true;
		bundle = this.getArguments();
		// Without arguments the fragment falls back to the logged-in user's own profile.
		if (bundle != null)
			selectedUserId = bundle.getInt("UserId");
		else {
			selectedUserId = PreferenceStore.getUserId(getActivity());
		}
		loggedInUserId = PreferenceStore.getUserId(getActivity());

		imageLoader = new ImageLoader(this.getActivity(),
				R.drawable.no_image);


		// The ids 1, 2 and 3 are what eventOccured receives: 1 opens the about screen, 2 the photo
		// collection and 3 the friends list.
		menuItems = new ArrayList<SatelliteMenuItem>();
		menuItems.add(new SatelliteMenuItem(1, R.drawable.icon_people));
		menuItems.add(new SatelliteMenuItem(2, R.drawable.icon_group));
		menuItems.add(new SatelliteMenuItem(3, R.drawable.icon_group));

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		GA_Singleton.trackEvent(getActivity(), "Profil",
				"Start 'Profil' activity", "Menu Selected", 1);
		// Both requests start before the layout is inflated; their results arrive later through
		// onCallComplete.
		getProfileImage();
		// Reset so that a recreated view loads from the first page again.
		index = 0;
		callInitWebServices();

		View vw = inflater.inflate(R.layout.fragment_profile_page, container,
				false);

		menu = (SatelliteMenu) vw.findViewById(R.id.menu);
		feedsListView = (PullToRefreshListView) vw
				.findViewById(R.id.listFeeds);

		feedsAdapter = new FeedsAdapter(this.getActivity(),
				R.layout.row_feeds_items, 88,
				selectedUserId);
		listView = feedsListView.getRefreshableView();
		listView.setAdapter(feedsAdapter);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// load the next page once the end of the list is reached
				if (view.isShown()) {
					int currentFeedscount = feedsAdapter.getCount();
					// Example: with 10 rows in the adapter, firstVisibleItem 4 and
					// visibleItemCount 6 give 10 >= 10, so index goes from 0 to 1 and the next ten
					// feeds are requested.
					if (firstVisibleItem + visibleItemCount >= currentFeedscount
							&& feedsAdapter.canLoadMore()
							&& isOperationFinished) {
						// Only reached while no request is in flight, so repeated scroll events
						// cannot skip pages.
						index = index + 1;
						callInitWebServices();
					}
				}
			}
		});
		feedsListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {

				// Reset even while a request runs; refreshPending then makes onCallComplete
				// restart from page 0 once the running request returns.
				index = 0;
				if (isOperationFinished) {
					callInitWebServices();
				} else {
					refreshPending = true;
				}
			}
		});

		// Inflated without a parent and added at 175 as a list header, so it scrolls together with
		// the feeds.
		userProfileHeader = inflater.inflate(R.layout.user_profile_header,
				null);

		imgCoverPhoto = (ImageView) userProfileHeader
				.findViewById(R.id.imgCoverPhoto);
		ibtnProfile1 = (ImageView) userProfileHeader
				.findViewById(R.id.ibtnProfile1);
		ibtnProfile2 = (ImageView) userProfileHeader
				.findViewById(R.id.ibtnProfile2);
		ibtnProfile3 = (ImageView) userProfileHeader
				.findViewById(R.id.ibtnProfile3);
		ibtnProfile4 = (ImageView) userProfileHeader
				.findViewById(R.id.ibtnProfile4);

		imgMood = (ImageView) userProfileHeader.findViewById(R.id.imgMood);
		moodIndex = PreferenceStore.getUserMoodStatus(getActivity());
		setImageMoodStatus(moodIndex);

		btnTextTentang = (TextView) userProfileHeader
				.findViewById(R.id.btnTentang);
		btnTextTentang.setOnClickListener(this);

		listView.addHeaderView(userProfileHeader);

		menu.addItems(menuItems);
		menu.setOnItemClickedListener(this);

		// The menu is filled and wired to eventOccured but starts hidden.
		menu.setVisibility(View.GONE);

		return vw;
	}

	/**
	 * Posts the selected user id; the adapter hands a ProfileImageModel array to onCallComplete
	 * under GET_PROFILE_COVER_IMAGE_RESPONSE. The hosting activity must implement
	 * WebServiceCheckTokenListener, otherwise the cast throws ClassCastException.
	 */
	private void getProfileImage() {
		ProfileImageModel model = new ProfileImageModel();
		model.setUserId(selectedUserId);
		WebService<WsModel> getProfileCoverImageWs = new WebService<WsModel>(
				model,
				"https://www.service.example/webapi/UserProfile/GetProfileImage",
				ProfileImageModel[].class, WebService.TYPE_POST);
		AsyncWebServiceAdapter<WsModel> getProfileCoverImageWsAdapter = new AsyncWebServiceAdapter<WsModel>();
		getProfileCoverImageWsAdapter.getResponseArrayWithCheckTokenExpired(
				getProfileCoverImageWs, this,
				GET_PROFILE_COVER_IMAGE_RESPONSE,
				(WebServiceCheckTokenListener) this.getActivity());

	}

	/**
	 * A call made while a feed request is pending does nothing; onCallComplete sets the flag back
	 * to true.
	 */
	public void callInitWebServices() {
		if (isOperationFinished) {
			isOperationFinished = false;

			BaseModel model = new BaseModel();
			System.out.println("selected userId : " + selectedUserId);
			model.setUserId(selectedUserId);
			model.setLoggedInUserId(loggedInUserId);
			// pages of 10 feeds each
			model.setIndex((index * 10) + 0);
			model.setOffSet(10);

			WebService<WsModel> getFeedsWs = new WebService<WsModel>(model,
					"https://www.service.example/webapi/Feeds/GetUserFeeds",
					FeedsModel[].class, WebService.TYPE_POST);
			AsyncWebServiceAdapter<WsModel> getFeedsWsAdapter = new AsyncWebServiceAdapter<WsModel>();
			getFeedsWsAdapter.getResponseArrayWithCheckTokenExpired(getFeedsWs,
					this, GET_USER_FEEDS_RESPONSE,
					(WebServiceCheckTokenListener) this.getActivity());
		}

	}

	@Override
	public void onCallComplete(Object model, int callType) {
		ProfileImageModel[] profileImageModel;
		// Responses that arrive after the fragment is detached are ignored.
		if (isAdded()) {
			if (callType == GET_PROFILE_COVER_IMAGE_RESPONSE) {
				if (model != null) {
					profileImageModel = (ProfileImageModel[]) model;
					// Only the first element's code is checked for the whole array: 3 shows an
					// error toast, 2 shows nothing, and any other code displays the images.
					if (profileImageModel[0].getCode() == 3) {
						shortToast(getString(R.string.error_fetching_server_data));
					} else if (profileImageModel[0].getCode() != 2) {
						// A local counter that hides the page field; it counts only non-cover
						// images. The first three fill slots 1 to 3 and every later one goes to
						// slot 4. Example: [profile, cover, profile] puts the cover in
						// imgCoverPhoto and the others in slots 1 and 2.
						int index = 1;
						for (ProfileImageModel item : profileImageModel) {
							if (item.isCoverPhoto()) {
								imageLoader.DisplayImage(
										Utils.getThumbnailImage(item.getImage()),
										imgCoverPhoto,
										AttributeSet.Params.FLAG_NO_ROUNDED_CORNER);
							} else {
								if (index == 1) {
									imageLoader
											.DisplayImage(
													Utils.getThumbnailImage(item
															.getImage()),
													ibtnProfile1,
													AttributeSet.Params.FLAG_NO_ROUNDED_CORNER);
								} else if (index == 2) {
									imageLoader
											.DisplayImage(
													Utils.getThumbnailImage(item
															.getImage()),
													ibtnProfile2,
													AttributeSet.Params.FLAG_NO_ROUNDED_CORNER);
								} else if (index == 3) {
									imageLoader
											.DisplayImage(
													Utils.getThumbnailImage(item
															.getImage()),
													ibtnProfile3,
													AttributeSet.Params.FLAG_NO_ROUNDED_CORNER);
								} else {
									imageLoader
											.DisplayImage(
													Utils.getThumbnailImage(item
															.getImage()),
													ibtnProfile4,
													AttributeSet.Params.FLAG_NO_ROUNDED_CORNER);
								}
								index++;
							}
						}
					}
				}
			} else if (callType == GET_USER_FEEDS_RESPONSE && refreshPending) {
				// A refresh arrived while this page was pending: drop this page and load page 0.
				refreshPending = false;
				// Must be reset first, because callInitWebServices does nothing while the flag is
				// false.
				isOperationFinished = true;
				callInitWebServices();
			} else if (callType == GET_USER_FEEDS_RESPONSE) {

				if (model != null) {
					FeedsModel[] feedsModel = (FeedsModel[]) model;
					// Code 2 on the first element means no feeds; the adapter then receives an
					// empty list in place of data.
					if (feedsModel[0].getCode() != 2) {
						List<FeedsModel> feedsList = new ArrayList<FeedsModel>();
						for (FeedsModel feeds : feedsModel) {
							feedsList.add(feeds);
						}
						// Page 0, from the first load or a refresh, replaces the list; later pages
						// append to it.
						if (index == 0) {
							feedsAdapter.clearObjects();
						}
						feedsAdapter.addObjects(feedsList);
					} else {
						feedsAdapter
								.addObjects(new ArrayList<FeedsModel>());
					}
					feedsListView.onRefreshComplete();
				}
				// Also set when model is null, so a response without data does not block further
				// loading.
				isOperationFinished = true;
			}
		}
	}

	@Override
	public void onError(String errorMessage) {

	}

	/**
	 * Each branch replaces content_frame with a screen for selectedUserId and adds it to the back
	 * stack, so Back returns here. Ids other than 1 to 3 do nothing.
	 */
	@Override
	public void eventOccured(int id) {
		Bundle bundle = new Bundle();

		if (id == 3) {
			bundle.putInt("UserId", selectedUserId);

			FragmentTransaction fragmentTransaction = this.getActivity()
					.getSupportFragmentManager().beginTransaction();
			UserProfileFriendsFragment fragment = new UserProfileFriendsFragment();
			fragment.setArguments(bundle);
			fragmentTransaction.replace(R.id.content_frame, fragment);

			fragmentTransaction.addToBackStack(null);
			fragmentTransaction.commit();
		} else if (id == 2) {
			bundle.putInt("UserId", selectedUserId);

			FragmentTransaction fragmentTransaction = this.getActivity()
			.getSupportFragmentManager().beginTransaction();
			UserPhotoCollectionFragment fragment = new UserPhotoCollectionFragment();
			fragment.setArguments(bundle);

			fragmentTransaction.replace(R.id.content_frame, fragment);

			fragmentTransaction.addToBackStack(null);
			fragmentTransaction.commit();
		} 
		else if (id == 1) {
			bundle.putInt("UserId", selectedUserId);
			
			FragmentTransaction fragmentTransaction = this.getActivity()
					.getSupportFragmentManager().beginTransaction();
			UserProfileAboutFragment fragment = new UserProfileAboutFragment();
			fragment.setArguments(bundle);

			fragmentTransaction.replace(R.id.content_frame, fragment);

			fragmentTransaction.addToBackStack(null);
			fragmentTransaction.commit();
		}
	}

	/**
	 * Values 1 to 7 pick a mood icon; any other value leaves the image as the layout set it.
	 */
	public void setImageMoodStatus(int index) {
		switch (index) {
		case 1:
			imgMood.setImageResource(R.drawable.icon_mood_1);
			break;
		case 2:
			imgMood.setImageResource(R.drawable.icon_mood_2);
			break;
		case 3:
			imgMood.setImageResource(R.drawable.icon_mood_3);
			break;
		case 4:
			imgMood.setImageResource(R.drawable.icon_mood_4);
			break;
		case 5:
			imgMood.setImageResource(R.drawable.icon_mood_5);
			break;
		case 6:
			imgMood.setImageResource(R.drawable.icon_mood_6);
			break;
		case 7:
			imgMood.setImageResource(R.drawable.icon_mood_7);
			break;
		}
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		
		// When the fragment has arguments, this puts UserId into that same Bundle and hands it to
		// the about screen.
		case R.id.btnTentang:
			if (bundle == null)
				bundle = new Bundle();
			Log.d("Edit Profile", "UserID: " + selectedUserId);
			bundle.putInt("UserId", selectedUserId);

			FragmentTransaction fragmentTransaction = this.getActivity()
					.getSupportFragmentManager().beginTransaction();
			UserProfileAboutFragment UserAboutfragment = new UserProfileAboutFragment();
			UserAboutfragment.setArguments(bundle);

			fragmentTransaction.replace(R.id.content_frame, UserAboutfragment);

			fragmentTransaction.addToBackStack(null);
			fragmentTransaction.commit();
			break;
		}

	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		GA_Singleton.stopTrack(getActivity());
	}

}
