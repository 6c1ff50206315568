/*
 * Searches users as the user types and opens the chosen user's profile in the same container.
 * Every edit sends the whole current text to the search service; onCallComplete refills the list
 * held by the adapter and notifies it, so the rows show the latest response. Tapping a row
 * replaces the fragment in fragmentContainer with a ProfilePageFragment for that user.
 */
package com.norvira.android.ui.fragments.feeds;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.norvira.android.R;
import com.norvira.android.adapter.SearchUserAdapter;
import com.norvira.android.app.PreferenceStore;
import com.norvira.android.models.SearchModel;
import com.norvira.android.models.UserModel;
import com.norvira.android.models.WsModel;
import com.norvira.android.ui.basefragment.BaseFragment;
import com.norvira.android.ui.fragments.userprofile.ProfilePageFragment;
import com.norvira.android.ws.AsyncWebServiceAdapter;
import com.norvira.android.ws.WebService;
import com.norvira.android.ws.WebServiceCallCompleteListener;
import com.norvira.android.ws.WebServiceCheckTokenListener;

import java.util.ArrayList;
import java.util.List;

public class SearchFragment extends BaseFragment implements AdapterView.OnItemClickListener, TextWatcher, WebServiceCallCompleteListener {

	private static final int SEARCH_USERS_RESPONSE = 111;
	private ListView listOptions;
	private SearchUserAdapter userAdapter;
	private EditText txtSearch;
	List<UserModel> userList;
	private Bundle bundle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bundle = new Bundle();
		userList = new ArrayList<UserModel>();
		// userList is created once and handed to the adapter; responses refill it in place instead
		// of swapping in a new list.
		userAdapter = new SearchUserAdapter(getActivity(), R.layout.row_search_users_item, userList, PreferenceStore.getUserId(getActivity()));
		userAdapter.setFragment(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_feeds_option_list, container, false);
		txtSearch = (EditText) view.findViewById(R.id.txtSearch);
		txtSearch.addTextChangedListener(this);
		listOptions = (ListView) view.findViewById(R.id.listOptions);
		listOptions.setAdapter(userAdapter);
		listOptions.setOnItemClickListener(this);
		return view;
	}

	@Override
	public void afterTextChanged(Editable searchText) {
		SearchModel searchModel = new SearchModel();
		searchModel.setUserId(PreferenceStore.getUserId(getActivity()));
		searchModel.setSearchWord(searchText.toString());

		WebService<WsModel> searchUsersWs = new WebService<WsModel>(searchModel, "https://www.app.example/webapi/Search/SearchUsers", UserModel[].class, WebService.TYPE_POST);
		final AsyncWebServiceAdapter<WsModel> searchUsersWsAdapter = new AsyncWebServiceAdapter<WsModel>();
		searchUsersWsAdapter.getResponseArrayWithCheckTokenExpired(searchUsersWs, SearchFragment.this, SEARCH_USERS_RESPONSE, (WebServiceCheckTokenListener) getActivity());
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void onCallComplete(Object result, int requestType) {
		if (isAdded()) {

			if (requestType == SEARCH_USERS_RESPONSE) {
				if (result != null) {
					UserModel[] userModel = (UserModel[]) result;

					// The old results are cleared before copying, so each response fully replaces
					// the list; a null result leaves the previous rows shown.
					userList.clear();
					for (UserModel user : userModel) {
						userList.add(user);
					}

					userAdapter.notifyDataSetChanged();

				}
			}
		}

	}

	@Override
	public void onError(String message) {

	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
		UserModel userModel = (UserModel) adapter.getItemAtPosition(position);
		// The same bundle is reused on every tap, so its UserId key is overwritten with the newly
		// chosen user.
		bundle.putInt("UserId", userModel.getUserId());
		FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
		ProfilePageFragment profilePageFragment = new ProfilePageFragment();
		profilePageFragment.setArguments(bundle);
		// The search screen is replaced without adding the transaction to the back stack.
		fragmentTransaction.replace(R.id.fragmentContainer, profilePageFragment);
		fragmentTransaction.commit();
	}

}
