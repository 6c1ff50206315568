/*
 * Shows search results split into three tabs (users, groups and activities) in one list, swapping
 * the list's adapter when a tab icon is tapped. An initial search fetches the first ten results,
 * and onCallComplete sorts them by user type into three cached lists and fills the current tab's
 * adapter. Scrolling to the end of the list requests further pages of ten for that tab. The
 * CHOOSEN field tells the scroll listener, the callbacks and the click handlers which adapter,
 * list and page counter to use. Tapping a user first asks the server whether that user is a
 * friend, and the answer decides which profile screen opens; groups and activities open their
 * detail screens directly.
 */
package com.norvira.android.ui.fragments.feeds;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.norvira.android.R;
import com.norvira.android.activities.ActivityDetail;
import com.norvira.android.activities.GroupDetailActivity;
import com.norvira.android.activities.ProfileCardActivity;
import com.norvira.android.activities.UserProfileActivity;
import com.norvira.android.adapter.ActivityAdapter2;
import com.norvira.android.adapter.GroupAdapter2;
import com.norvira.android.adapter.SearchUserAdapter2;
import com.norvira.android.app.PreferenceStore;
import com.norvira.android.models.FriendsModel;
import com.norvira.android.models.WsModel;
import com.norvira.android.ui.basefragment.BaseFragment;
import com.norvira.android.ws.AsyncWebServiceAdapter;
import com.norvira.android.ws.WebService;
import com.norvira.android.ws.WebServiceCallCompleteListener;
import com.norvira.android.ws.WebServiceCheckTokenListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own listener for web service results, icon clicks and list row clicks, so every
 * async response comes back through onCallComplete and is told apart by its identifier.
 */
public class FeedsOptionFragment2 extends BaseFragment implements
		WebServiceCallCompleteListener, View.OnClickListener,
		AdapterView.OnItemClickListener {

	/**
	 * Tab icons: imageLeft stands for users, imageCenter for activities and imageRight for groups,
	 * and onClick swaps their focus drawables.
	 */
	private ImageView temanList, aktivitasList, groupList, statusOnline;
	/**
	 * Per-type caches built from search responses; searchData holds the rows that the
	 * search-result click handlers index into.
	 */
	private List<FriendsModel> friendsData, groupData, activityData,
			searchData;
	/**
	 * Identifiers passed with each request and handed back to onCallComplete to pick the branch:
	 * first page, further page or friend check.
	 */
	private static final int RESULT_SEARCH_LIST_RESPONSE = 115;
	private static final int RESULT_SEARCH_MORE_LIST_RESPONSE = 114;
	private static final int GET_ISFRIEND_RESPONSE = 334;
	private Object objectResult;
	private boolean isFinished = false;
	private SearchUserAdapter2 searchUserAdapter;
	private ActivityAdapter2 activityAdapter2;
	private GroupAdapter2 groupAdapter2;
	private EditText search2;
	/**
	 * Page counters, one per tab; loadMoreSearch turns the current tab's counter into a start
	 * index of counter * 10.
	 */
	private int indexuser, indexgroup, indexactivity;
	private ListView listFriends;
	private SharedPreferences prefs;
	/**
	 * Values CHOOSEN can take; onCreateView starts on ACTIVITY_CHOOSE, and onClick sets
	 * ACTIVITY_CHOOSE, PERSON_CHOOSE or GROUP_CHOOSE.
	 */
	private static final int GROUP_CHOOSE = 255;
	private static final int ACTIVITY_CHOOSE = 256;
	private static final int PERSON_CHOOSE = 257;
	private static final int SEARCH_CHOOSE = 258;
	private int CHOOSEN;
	/**
	 * Set by personChoose before the friend check and read again when its response arrives, so
	 * they must still describe the tapped user at that point.
	 */
	private int friendId;
	private String nameFriend;
	private int birtDate;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Creates references to the needed Objects.
		prefs = PreferenceManager
				.getDefaultSharedPreferences(getActivity());
		// Created empty here so that a tab click before the first response passes an empty list to
		// addObjects instead of null.
		groupData = new ArrayList<FriendsModel>();
		activityData = new ArrayList<FriendsModel>();
		friendsData = new ArrayList<FriendsModel>();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.list_friends2, container, false);
		// Initializes the indexes.
		indexuser = 0;
		indexgroup = 0;
		indexactivity = 0;
		// isOperationFinished is initialized to true so that more results
		// can be loaded.
		isOperationFinished = true;

		// The activity tab is the default, and its icon gets the focus drawable to match.
		CHOOSEN = ACTIVITY_CHOOSE;
		aktivitasList = (ImageView) view.findViewById(R.id.imageCenter);
		aktivitasList.setImageResource(R.drawable.icon_aktifitas_focus);
		temanList = (ImageView) view.findViewById(R.id.imageLeft);
		groupList = (ImageView) view.findViewById(R.id.imageRight);
		// Initializes the values for the search adapter.
		searchUserAdapter = new SearchUserAdapter2(getActivity(),
				R.layout.row_friends_online_item2);
		groupAdapter2 = new GroupAdapter2(getActivity(),
				R.layout.row_friends_online_item2);
		activityAdapter2 = new ActivityAdapter2(getActivity(),
				R.layout.row_friends_online_item2);
		// One list view serves all three tabs; row taps go to onItemClick and scroll events go to
		// the listener below.
		listFriends = (ListView) view.findViewById(R.id.listFriends);
		listFriends.setOnItemClickListener(this);
		/**
		 * A function that implements the on scroll listener of the list view.
		 * It checks whether the the adapter reached the last item of the list.
		 * If so it loads more search results.
		 */
		listFriends.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Scroll events are ignored while the list is not on screen, so hidden scrolling
				// does not trigger requests.
				if (view.isShown()) {
					Boolean canLoadMore = false;
					int totalItems = 0, index = 0;
					if (CHOOSEN == PERSON_CHOOSE) {
						totalItems = searchUserAdapter.getCount();
						canLoadMore = searchUserAdapter.canLoadMore();
						index = indexuser;
					} else if (CHOOSEN == GROUP_CHOOSE) {
						totalItems = groupAdapter2.getCount();
						canLoadMore = groupAdapter2.canLoadMore();
						index = indexgroup;
					} else {
						totalItems = activityAdapter2.getCount();
						canLoadMore = activityAdapter2.canLoadMore();
						index = indexactivity;
					}
					// The end counts as reached when the visible window touches the last row, e.g.
					// first 3 + visible 7 >= 10 rows; with an empty adapter 0 + 0 >= 0 also holds,
					// so only canLoadMore and the flag below hold the request back.
					if (((firstVisibleItem + visibleItemCount) >= totalItems)
							&& canLoadMore) {
						// The flag lets only one page request run at a time; it is set false here
						// and back to true when either search response arrives.
						if (isOperationFinished) {
							// The counter is raised before the request, so after the first page
							// (index 0) the first scroll asks for counter 1, i.e. start index 10.
							if (CHOOSEN == PERSON_CHOOSE) {
								indexuser++;
							} else if (CHOOSEN == GROUP_CHOOSE) {
								indexgroup++;
							} else {
								indexactivity++;
							}
							isOperationFinished = false;
							loadMoreSearch(search2.getText().toString());
						}
					}
				}
			}
		});
		
		search2 = (EditText) view.findViewById(R.id.searchbg);
		search2.setOnClickListener(this);
		aktivitasList.setOnClickListener(this);
		temanList.setOnClickListener(this);
		groupList.setOnClickListener(this);

		// Loads the first page as soon as the view exists; with an empty argument, the request
		// uses a stored Searchword if one is present.
		callInitSearchWord("");

		return view;
	}

	/**
	 * A method that send a search request the the server using the search word
	 * set.
	 */
	private void callInitSearchWord(String searchWord) {
		// Always asks for the first page (index 0, offset 10), whatever the tab counters hold.
		FriendsModel friendsModel = new FriendsModel();
		friendsModel.setUserId(prefs.getInt("UserId", 0));
		// prefs.getString returns the stored Searchword when one exists, so searchWord is used
		// only when none is stored.
		friendsModel.setSearchWord(prefs.getString("Searchword", searchWord));
		friendsModel.setUserIndex(0);
		friendsModel.setUserOffset(10);

		WebService<WsModel> getFriendsListWs = new WebService<WsModel>(
				friendsModel, "https://www.dating-app.example/webapi/Search/SearchUsers",
				FriendsModel[].class, WebService.TYPE_POST);
		AsyncWebServiceAdapter<WsModel> getFriendsListWsAdapter = new AsyncWebServiceAdapter<WsModel>();
		// The response returns to onCallComplete under RESULT_SEARCH_LIST_RESPONSE; the cast
		// requires the host activity to implement WebServiceCheckTokenListener, or a
		// ClassCastException is thrown.
		getFriendsListWsAdapter.getResponseArrayWithCheckTokenExpired(
				getFriendsListWs, this, RESULT_SEARCH_LIST_RESPONSE,
				(WebServiceCheckTokenListener) this.getActivity());
		// Closed in the first-page branch of onCallComplete; the further-page request below opens
		// no dialog.
		showProgressDialog(getString(R.string.loading_prog_dialog_msg));
	}

	/**
	 * A methods that get more search results.
	 * 
	 * @param searchWord
	 *            the search word entered by the used.
	 */
	private void loadMoreSearch(String searchWord) {
		// Picks the counter of the current tab; the other tabs' counters stay as they are.
		int index = 0;
		if (CHOOSEN == PERSON_CHOOSE) {
			index = indexuser;
		} else if (CHOOSEN == GROUP_CHOOSE) {
			index = indexgroup;
		} else {
			index = indexactivity;
		}

		FriendsModel friendsModel = new FriendsModel();
		friendsModel.setUserId(prefs.getInt("UserId", 0));
		friendsModel.setSearchWord(prefs.getString("Searchword", searchWord));
		// Counter 2 gives start index 20, with the same offset of 10 as the first page.
		friendsModel.setUserIndex(index * 10 + 0);
		friendsModel.setUserOffset(10);

		WebService<WsModel> getFriendsListWs = new WebService<WsModel>(
				friendsModel, "https://www.dating-app.example/webapi/Search/SearchUsers",
				FriendsModel[].class, WebService.TYPE_POST);
		AsyncWebServiceAdapter<WsModel> getFriendsListWsAdapter = new AsyncWebServiceAdapter<WsModel>();
		getFriendsListWsAdapter.getResponseArrayWithCheckTokenExpired(
				getFriendsListWs, this, RESULT_SEARCH_MORE_LIST_RESPONSE,
				(WebServiceCheckTokenListener) this.getActivity());
	}

	/**
	 * A method that checkes if the selected user from the search list is a
	 * friend or not. It then sends the request to the server.
	 * 
	 * @param id
	 *            The identifier of the selected user.
	 */
	private void getCheckFriend(int id) {
		FriendsModel friendsModel = new FriendsModel();
		friendsModel.setUserId(prefs.getInt("UserId", 0));
		// As with the search word, a stored FriendId takes precedence, and id is only the fallback
		// when none is stored.
		friendsModel.setFriendId(prefs.getInt("FriendId", id));

		WebService<WsModel> loginWS = new WebService<WsModel>(friendsModel,
				"https://www.dating-app.example/webapi/UserFriend/IsUserFriend", FriendsModel.class,
				WebService.TYPE_POST);

		AsyncWebServiceAdapter<WsModel> logInWSAdapter = new AsyncWebServiceAdapter<WsModel>();
		// The answer is read as a string, not an array, and is parsed with Gson in the
		// GET_ISFRIEND_RESPONSE branch.
		logInWSAdapter.getResponseStringWithCheckTokenExpired(loginWS, this,
				GET_ISFRIEND_RESPONSE,
				(WebServiceCheckTokenListener) this.getActivity());
		showProgressDialog(getString(R.string.loading_prog_dialog_msg));
	}

	/**
	 * Initialize the search result adapter. It modifies the adapter based on
	 * the search result code. Codes 2 and 3 are handled as an empty result.
	 */
	@Override
	public void onCallComplete(Object object, int identifier) {
		// Kept in a field; the two search branches below cast it to FriendsModel[].
		objectResult = object;
		// Succeed response.
		FriendsModel[] model;
		if (identifier == RESULT_SEARCH_LIST_RESPONSE) {
			if (object != null) {
				List<FriendsModel> friendLists2 = null;
				searchData = new ArrayList<FriendsModel>();
				// Initialize the adapter for the search list items
				model = (FriendsModel[]) objectResult;

				// The code of the first element stands for the whole response; codes 2 and 3 leave
				// the current tab's adapter attached and empty.
				if (model[0].getCode() == 2
						|| model[0].getCode() == 3) {
					if (CHOOSEN == PERSON_CHOOSE) {
						searchUserAdapter.clearObjects();
						listFriends.setAdapter(searchUserAdapter);
						searchUserAdapter.addObjects(new ArrayList<FriendsModel>());
					} else if (CHOOSEN == GROUP_CHOOSE) {
						groupAdapter2.clearObjects();
						listFriends.setAdapter(groupAdapter2);
						groupAdapter2.addObjects(new ArrayList<FriendsModel>());
					} else {
						activityAdapter2.clearObjects();
						listFriends.setAdapter(activityAdapter2);
						activityAdapter2.addObjects(new ArrayList<FriendsModel>());
					}
				} else {
					// A first page replaces all three caches, so earlier results in the other tabs
					// are dropped too.
					friendLists2 = new ArrayList<FriendsModel>();
					friendsData = new ArrayList<FriendsModel>();
					groupData = new ArrayList<FriendsModel>();
					activityData = new ArrayList<FriendsModel>();
					String item = null;
					if (CHOOSEN == PERSON_CHOOSE) {
						item = "User";
					} else if (CHOOSEN == GROUP_CHOOSE) {
						item = "Group";
					} else {
						item = "Activity";
					}
					// Each result goes into the cache of its type, and into the shown list only
					// when its type matches the tab; any type other than User or Group lands in
					// activityData. For example, types User, Group, Event and Activity on the
					// activity tab fill the caches with 1, 1 and 2 entries but show one row.
					for (FriendsModel friends : model) {
						if (item.equalsIgnoreCase(friends.getUserType())) {
							searchData.add(friends);
							friendLists2.add(friends);
						}
						if (friends.getUserType().equalsIgnoreCase("User")) {
							friendsData.add(friends);
						} else if (friends.getUserType().equalsIgnoreCase("Group")) {
							groupData.add(friends);
						} else {
							activityData.add(friends);
						}
					}
					if (CHOOSEN == PERSON_CHOOSE) {
						searchUserAdapter.clearObjects();
						listFriends.setAdapter(searchUserAdapter);
						searchUserAdapter.addObjects(friendLists2);
					} else if (CHOOSEN == GROUP_CHOOSE) {
						groupAdapter2.clearObjects();
						listFriends.setAdapter(groupAdapter2);
						groupAdapter2.addObjects(friendLists2);
					} else {
						activityAdapter2.clearObjects();
						listFriends.setAdapter(activityAdapter2);
						activityAdapter2.addObjects(friendLists2);
					}
				}
			}
			// Reached whether or not the response was null, so paging is re-enabled and the dialog
			// closed in both cases.
			isOperationFinished = true;
			closeProgressDialog();
		}

		/** Search More Page Response */
		if (identifier == RESULT_SEARCH_MORE_LIST_RESPONSE) {
			if (object != null) {
				List<FriendsModel> friendList = null;
				// searchData is replaced by only this page's matching rows, not by the whole list
				// on screen.
				searchData = new ArrayList<FriendsModel>();
				// Initialize the adapter for the search list items
				model = (FriendsModel[]) objectResult;

				// An empty page adds nothing, and the adapter keeps the rows it already has.
				if (model[0].getCode() == 2
						|| model[0].getCode() == 3) {
					if (CHOOSEN == PERSON_CHOOSE) {
						
						searchUserAdapter.addObjects(new ArrayList<FriendsModel>());
						
					} else if (CHOOSEN == GROUP_CHOOSE) {
						
						groupAdapter2.addObjects(new ArrayList<FriendsModel>());
						
					} else {
						
						activityAdapter2.addObjects(new ArrayList<FriendsModel>());
					}
				} else {

					friendList = new ArrayList<FriendsModel>();
					String item = null;
					if (CHOOSEN == PERSON_CHOOSE) {
						item = "User";
					} else if (CHOOSEN == GROUP_CHOOSE) {
						item = "Group";
					} else {
						item = "Activity";
					}
					for (FriendsModel friends : model) {
						if (item.equalsIgnoreCase(friends.getUserType())) {
							searchData.add(friends);
							friendList.add(friends);
						}
						// Unlike on the first page, only results of the current tab's type are
						// appended to its cache; results of other types go into no cache.
						if (item.equalsIgnoreCase("User")
								&& item.equalsIgnoreCase(friends.getUserType())) {
							friendsData.add(friends);
						} else if (item.equalsIgnoreCase("Group")
								&& item.equalsIgnoreCase(friends.getUserType())) {
							groupData.add(friends);
						} else if (item.equalsIgnoreCase("Activity")
								&& item.equalsIgnoreCase(friends.getUserType())) {
							activityData.add(friends);
						}
					}
					// The adapter and cache are cleared only when the counter is 0; because the
					// scroll listener raises the counter before calling loadMoreSearch, a further
					// page normally appends.
					if (CHOOSEN == PERSON_CHOOSE) {
						if (indexuser == 0) {
							searchUserAdapter.clearObjects();
							friendsData = new ArrayList<FriendsModel>();
						}
						
						searchUserAdapter.addObjects(friendList);
						
					} else if (CHOOSEN == GROUP_CHOOSE) {
						if (indexgroup == 0) {
							groupAdapter2.clearObjects();
							groupData = new ArrayList<FriendsModel>();
						}
						
						groupAdapter2.addObjects(friendList);
						
					} else {
						if (indexactivity == 0) {
							activityAdapter2.clearObjects();
							activityData = new ArrayList<FriendsModel>();
						}
						
						activityAdapter2.addObjects(friendList);
						
					}
				}
			}
			// Re-enables paging; no progress dialog was opened for this request, so none is
			// closed.
			isOperationFinished = true;
		} else if (identifier == GET_ISFRIEND_RESPONSE) {
			// Closes the dialog opened by getCheckFriend before any screen is started.
			closeProgressDialog();
			if (object != null) {
				Gson gson = new Gson();
				FriendsModel response = null;
				// A parse failure leaves response null, and then no screen opens.
				try {
					response = gson.fromJson(object.toString(),
							FriendsModel.class);
				} catch (Exception ex) {

				}
				// Code 1 opens UserProfileActivity with friendId, code 2 opens ProfileCardActivity
				// with the name as well, and any other code does nothing; both read the fields set
				// by personChoose.
				if (response != null && response.getCode() == 1) {
					Intent i = new Intent(getActivity(),
							UserProfileActivity.class);
					i.putExtra("friendId", friendId);
					startActivity(i);
				} else if (response != null && response.getCode() == 2) {
					Intent i = new Intent(getActivity(),
							ProfileCardActivity.class);
					i.putExtra("nameFriend", nameFriend);
					i.putExtra("friendId", friendId);
					startActivity(i);
				}
			}
		}
	}

	@Override
	public void onError(String errorMessage) {

	}

	/**
	 * Marks the fragment as finished.
	 */
	@Override
	public void onDestroy() {
		isFinished = true;
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Each tab branch shows the cached list of its type without a new request, so it reflects
		// the last search response.
		if (v.getId() == R.id.imageCenter) {
			aktivitasList.setImageResource(R.drawable.icon_aktifitas_focus);
			temanList
					.setImageResource(R.drawable.icon_teman_on_top_icondrawer_unfocus);
			groupList.setImageResource(R.drawable.icon_group_unfocus);
			// searchData becomes the same list object as the cache, so additions to either show
			// through both until a response replaces one of them.
			searchData = activityData;
			listFriends.setAdapter(activityAdapter2);
			activityAdapter2.clearObjects();
			activityAdapter2.addObjects(activityData);
			// CHOOSEN is switched after the adapter is filled; the scroll listener and the
			// callbacks read it to pick the adapter and counter.
			CHOOSEN = ACTIVITY_CHOOSE;
		} else if (v.getId() == R.id.imageLeft) {
			temanList
					.setImageResource(R.drawable.icon_teman_on_top_icondrawer_focus);
			aktivitasList.setImageResource(R.drawable.icon_aktifitas_unfocus);
			groupList.setImageResource(R.drawable.icon_group_unfocus);
			searchData = friendsData;
			listFriends.setAdapter(searchUserAdapter);
			searchUserAdapter.clearObjects();
			searchUserAdapter.addObjects(friendsData);
			CHOOSEN = PERSON_CHOOSE;
		} else if (v.getId() == R.id.imageRight) {
			groupList.setImageResource(R.drawable.icon_group_focus);
			temanList
					.setImageResource(R.drawable.icon_teman_on_top_icondrawer_unfocus);
			aktivitasList.setImageResource(R.drawable.icon_aktifitas_unfocus);
			searchData = groupData;
			listFriends.setAdapter(groupAdapter2);
			groupAdapter2.clearObjects();
			groupAdapter2.addObjects(groupData);
			CHOOSEN = GROUP_CHOOSE;
		} else if (v.getId() == R.id.searchbg) {
			if (!search2.getText().equals("")) {
				// Resets all three counters so paging starts over for the new word.
				indexuser = 0;
				indexgroup = 0;
				indexactivity = 0;
				callInitSearchWord(search2.getText().toString());
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Rows are mapped by position into the current tab's cache, so the position must match
		// that list's order.
		if (CHOOSEN == GROUP_CHOOSE) {
			groupChoose(position);
		} else if (CHOOSEN == ACTIVITY_CHOOSE) {
			activityChoose(position);
		} else if (CHOOSEN == PERSON_CHOOSE) {
			personChoose(position);
		} else if (CHOOSEN == SEARCH_CHOOSE) {
			FriendsModel friends = null;
			String type = null;
			for (FriendsModel entry : searchData) {
				friends = searchData.get(position);
				type = friends.getUserType();
			}
			if (type.equals("Group")) {
				groupSearchResult(position);
				return;
			} else if (type.equals("User")) {
				personSearchResult(position);
				return;
			} else if (type.equals("Activity")) {
				activitySearchResult(position);
				return;
			}
		}
	}

	/**
	 * Opens the tapped group, handing over its id, name, member count and description through
	 * PreferenceStore rather than as Intent extras.
	 */
	public void groupChoose(int i) {
		FriendsModel group = groupData.get(i);
		int groupId = group.getUserId();
		String nameGroup = group.getFirstName();
		String descGroup = group.getDescription();
		int totalMember = group.getMemberCount();
		PreferenceStore.setGroupId(getActivity().getApplicationContext(),
				groupId);
		PreferenceStore.setGroupName(getActivity().getApplicationContext(),
				nameGroup);
		PreferenceStore.setGroupMemberCount(getActivity()
				.getApplicationContext(), totalMember);
		PreferenceStore.setGroupDescription(getActivity()
				.getApplicationContext(), descGroup);
		Intent groupIntent = new Intent(getActivity(), GroupDetailActivity.class);
		startActivity(groupIntent);
	}

	/**
	 * Like groupChoose but reads from searchData; each loop pass reads the same entry at i, so the
	 * values come from searchData.get(i), and an empty searchData stores the defaults 0 and null.
	 */
	public void groupSearchResult(int i) {
		int groupId = 0, totalMember = 0;
		String nameGroup = null, descGroup = null;

		for (FriendsModel entry : searchData) {
			FriendsModel group = searchData.get(i);
			groupId = group.getUserId();
			nameGroup = group.getFirstName();
			descGroup = group.getDescription();
			totalMember = group.getMemberCount();
		}
		PreferenceStore.setGroupId(getActivity().getApplicationContext(),
				groupId);
		PreferenceStore.setGroupName(getActivity().getApplicationContext(),
				nameGroup);
		PreferenceStore.setGroupMemberCount(getActivity()
				.getApplicationContext(), totalMember);
		PreferenceStore.setGroupDescription(getActivity()
				.getApplicationContext(), descGroup);
		Intent groupIntent = new Intent(getActivity(), GroupDetailActivity.class);
		startActivity(groupIntent);
	}

	/**
	 * Opens the activity detail with only the entry's user id and the IsFromNotification flag set
	 * to true.
	 */
	public void activityChoose(int i) {
		Intent activityIntent = new Intent(getActivity(), ActivityDetail.class);
		FriendsModel activity = activityData.get(i);
		activityIntent.putExtra("IsFromNotification", true);
		activityIntent.putExtra("ActivityUserId", activity.getUserId());
		startActivity(activityIntent);
	}

	/**
	 * Passes the entry's name, created date and description as extras, with an empty subTitle,
	 * instead of an id.
	 */
	public void activitySearchResult(int i) {
		Intent activityIntent = new Intent(getActivity(), ActivityDetail.class);
		String nameActivity = null, pembuat = null;
		String tanggal = null, deskripsi = null;

		for (FriendsModel entry : searchData) {
			FriendsModel activity = searchData.get(i);
			nameActivity = activity.getFirstName();
			pembuat = "";
			tanggal = activity.getCreatedDate();
			deskripsi = activity.getDescription();

		}
		activityIntent.putExtra("title", nameActivity);
		activityIntent.putExtra("subTitle", pembuat);
		activityIntent.putExtra("dateAktivitas", tanggal);
		activityIntent.putExtra("description", deskripsi);
		startActivity(activityIntent);
	}

	/**
	 * Saves the id and the first and last names joined by one space before the check, because the
	 * friend check answers asynchronously and onCallComplete reads these fields.
	 */
	public void personChoose(int i) {
		FriendsModel friend = friendsData.get(i);
		friendId = friend.getUserId();
		nameFriend = friend.getFirstName() + " " + friend.getLastName();
		getCheckFriend(friendId);
	}

	/**
	 * Same as personChoose but reads from searchData at i; if searchData is empty, the loop does
	 * not run and the check uses the previous friendId.
	 */
	public void personSearchResult(int i) {
		for (FriendsModel entry : searchData) {

			FriendsModel friend = searchData.get(i);

			friendId = friend.getUserId();
			nameFriend = friend.getFirstName() + " " + friend.getLastName();
		}
		getCheckFriend(friendId);
	}


}
