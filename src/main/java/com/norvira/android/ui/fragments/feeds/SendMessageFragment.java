/*
 * Lets the user pick friends from a searchable checklist and send them one typed message over two
 * web calls. On creation the fragment sets up the action bar and asks the server for the user's
 * friends. The reply fills listFriendsModel, the master list, and also fills the adapter. Typing
 * in the search box runs FriendsFilter, which matches names against the master list and refills
 * the adapter. Ticking a row marks the shared model and adds it to selectedFriendsList, whose
 * names are shown as the destination. Post checks the text and the selection, sends the friend ids
 * with the message, and on a success code pops the fragment off the back stack.
 */
package com.norvira.android.ui.fragments.feeds;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.norvira.android.R;
import com.norvira.android.adapter.NorviraBaseAdapter;
import com.norvira.android.app.PreferenceStore;
import com.norvira.android.helpers.AttributeSet;
import com.norvira.android.helpers.Utils;
import com.norvira.android.helpers.image.ImageLoader;
import com.norvira.android.models.BaseModel;
import com.norvira.android.models.FriendsModel;
import com.norvira.android.models.GA_Singleton;
import com.norvira.android.models.SendMessagesModel;
import com.norvira.android.models.WsModel;
import com.norvira.android.ui.basefragment.BaseFragment;
import com.norvira.android.ws.AsyncWebServiceAdapter;
import com.norvira.android.ws.WebService;
import com.norvira.android.ws.WebServiceCallCompleteListener;
import com.norvira.android.ws.WebServiceCheckTokenListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener for the Post button and as the completion listener for both web
 * calls, which it tells apart by the response id sent with each request.
 */
public class SendMessageFragment extends BaseFragment implements View.OnClickListener, WebServiceCallCompleteListener {

    ImageView rightMenuButton, rightSeparator;
    TextView txtTitle;
    /**
     * Master copy of every friend the server returned; the filter always searches this list, not
     * the adapter's possibly narrowed rows.
     */
    List<FriendsModel> listFriendsModel;
    ListView listView;
    UserFriendsAdapter friendsAdapter;
    EditText txtComments, txtSearch;
    Button btnPost;
    LinearLayout llUserName;
    StringBuilder sb;
    /**
     * Friends currently ticked, in tick order; its entries are the models the adapter returns, so
     * ticking a row and unticking it act on the same objects.
     */
    List<FriendsModel> selectedFriendsList;
    TextView txtUserDestinationName;

    /**
     * Request ids given to the async adapter and handed back to onCallComplete to choose which
     * reply is being handled.
     */
    private static final int GET_USER_FRIENDS_RESPONSE = 111;
    private static final int SEND_MESSAGE_RESPONSE = 222;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sb = new StringBuilder();
        listFriendsModel = new ArrayList<FriendsModel>();
        selectedFriendsList = new ArrayList<FriendsModel>();
        getSherlockActivity().getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSherlockActivity().getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSherlockActivity().getSupportActionBar().setCustomView(R.layout.top_bar_sub_layout);
        // show only the custom view
        getSherlockActivity().getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        // Title and right-hand views are looked up on the activity rather than the fragment view,
        // because they belong to the custom action bar layout set just above; this runs in
        // onCreate, before onCreateView.
        txtTitle = (TextView) getSherlockActivity().findViewById(R.id.txtTitle);
        txtTitle.setText(getString(R.string.lbl_new_msg));

        rightMenuButton = (ImageView) getSherlockActivity().findViewById(R.id.rightMenu);
        rightMenuButton.setImageResource(R.drawable.button_transparent);
        rightSeparator = (ImageView) getSherlockActivity().findViewById(R.id.rightSeparator);
        rightSeparator.setImageResource(R.color.transparent_color);
        // The friends request starts before the list view exists; its reply arrives in
        // onCallComplete, which feeds the adapter built in onCreateView.
        callInitWebServices();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_send_message, container, false);

        txtComments = (EditText) view.findViewById(R.id.txtComments);
        btnPost = (Button) view.findViewById(R.id.btnPost);
        btnPost.setOnClickListener(this);

        friendsAdapter = new UserFriendsAdapter(getActivity(), R.layout.row_user_friends_items, listFriendsModel);
        listView = (ListView) view.findViewById(R.id.listFriends);
        listView.setAdapter(friendsAdapter);
        listView.setTextFilterEnabled(true);
        txtUserDestinationName = (TextView) view.findViewById(R.id.txtDestination);

        txtSearch = (EditText) view.findViewById(R.id.txtSearch);
        txtSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Each keystroke reruns the filter with the whole current text; the Filter matches
                // off the UI thread and then publishes into the adapter.
                friendsAdapter.getFilter().filter(s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        return view;
    }

    private void callInitWebServices() {
        BaseModel model = new BaseModel();
        model.setUserId(PreferenceStore.getUserId(getActivity()));

        WebService<WsModel> getFriendsWs = new WebService<WsModel>(model, "https://www.service.example/webapi/UserFriend/GetUserFriends",
                FriendsModel[].class, WebService.TYPE_POST);
        AsyncWebServiceAdapter<WsModel> getFriendsWsAdapter = new AsyncWebServiceAdapter<WsModel>();// webservice adapter
        // The token-checking variant needs the hosting activity to implement
        // WebServiceCheckTokenListener, and the cast throws ClassCastException if it does not.
        getFriendsWsAdapter.getResponseArrayWithCheckTokenExpired(getFriendsWs, this, GET_USER_FRIENDS_RESPONSE, (WebServiceCheckTokenListener) getActivity());

    }

    /**
     * Rebuilds the destination line from scratch on every tick change, putting each selected
     * friend's full name followed by a comma and space, so picks A and B give "A, B, ".
     */
    private void addUserName() {
        StringBuilder sb = new StringBuilder();
        sb.append("");
        for (int i = 0; i < selectedFriendsList.size(); i++) {
            FriendsModel friends = selectedFriendsList.get(i);
            sb.append(friends.getFullName());
            sb.append(", ");

        }
        txtUserDestinationName.setText(sb.toString());

    }

    @Override
    public void onCallComplete(Object obj, int responseId) {

        // Replies can arrive after the fragment is detached; isAdded skips them so that
        // getActivity is never used while the fragment has no activity.
        if (isAdded()) {
            if (responseId == SEND_MESSAGE_RESPONSE) {
                if (obj != null) {

                    GA_Singleton.trackEvent(getActivity(), "Pesan",
                            "User wrote and sent a new Message", "", 1);
                    FriendsModel friendsModel = (FriendsModel) obj;
                    // A code of 1 counts as success: the fragment leaves the back stack and the
                    // keyboard is hidden. Any other code shows an error toast.
                    if (friendsModel.getCode() == 1) {
                        getActivity().getSupportFragmentManager().popBackStack();
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                    } else {
                        Toast.makeText(getActivity(), R.string.lbl_error, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    shortToast(getString(R.string.lbl_error));
                }
                // The progress dialog opened on Post is closed for every send reply, success or
                // failure, as long as the fragment is still attached.
                closeProgressDialog();
            } else if (responseId == GET_USER_FRIENDS_RESPONSE) {
                if (obj != null) {
                    FriendsModel[] friendsModels = (FriendsModel[]) obj;
                    // Only the first element's code is checked; when it is 2, no friends are
                    // stored and the adapter receives an empty list.
                    if (friendsModels[0].getCode() != 2) {
                        List<FriendsModel> friendsList = new ArrayList<FriendsModel>();
                        for (FriendsModel messages : friendsModels) {
                            friendsList.add(messages);
                        }
                        // The reply goes into both the master list the filter searches and the
                        // adapter's shown rows; without the first, every search would find
                        // nothing.
                        listFriendsModel.addAll(friendsList);
                        friendsAdapter.addObjects(friendsList);
                    } else {
                        friendsAdapter.addObjects(new ArrayList<FriendsModel>());
                    }
                }
            }
        }
    }

    @Override
    public void onError(String error) {

    }


    /**
     * Checks the message first and the selection second, so with both missing only the message
     * prompt appears; returns true only when both are present.
     */
    private boolean isValidationSuccess() {
        if (TextUtils.isEmpty(txtComments.getText().toString())) {
            shortToast(getString(R.string.lbl_silahkan_masukkan_pesan));
        } else if (selectedFriendsList.size() == 0) {
            shortToast(getString(R.string.lbl_silahkan_pilih_teman));
        } else {
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnPost:

                // Ids are gathered in selection order before validation runs, so an empty
                // selection yields a zero-length array that validation then rejects.
                int[] friendId = new int[selectedFriendsList.size()];

                for (int i = 0; i < selectedFriendsList.size(); i++) {
                    friendId[i] = selectedFriendsList.get(i).getUserId();
                }
                if (isValidationSuccess()) {
                    SendMessagesModel smModel = new SendMessagesModel();
                    smModel.setUserId(PreferenceStore.getUserId(getActivity()));
                    smModel.setFriendId(friendId);
                    smModel.setMessage(txtComments.getText().toString());

                    WebService<WsModel> sendMessageWs = new WebService<WsModel>(smModel, "https://www.service.example/webapi/UserProfile/SendMessages", FriendsModel.class, WebService.TYPE_POST);
                    AsyncWebServiceAdapter<WsModel> sendMessageWsAdapter = new AsyncWebServiceAdapter<WsModel>();			// webservice adapter
                    sendMessageWsAdapter.getResponseObjectWithCheckTokenExpired(sendMessageWs, this, SEND_MESSAGE_RESPONSE, (WebServiceCheckTokenListener) getActivity());
                    // The dialog shows once the request is queued and is closed in onCallComplete
                    // when the send reply comes back.
                    showProgressDialog(getString(R.string.loading_prog_dialog_msg));
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Event tracking for this screen stops when the fragment is destroyed.
        GA_Singleton.stopTrack(getActivity());
    }

    /**
     * Binds friends to rows with a checkbox. The rows shown (filtered or not) hold the same
     * models as listFriendsModel, so tick state set here is kept on the shared models.
     */
    public class UserFriendsAdapter extends NorviraBaseAdapter<FriendsModel> implements CompoundButton.OnCheckedChangeListener, Filterable {
        List<FriendsModel> friendsList;
        ImageLoader imageLoader;
        Context context;
        Fragment fragment;
        Filter friendsFilter;

        public UserFriendsAdapter(Context context, int resource, List<FriendsModel> myFriendModels) {
            super(context, resource);
            this.context = context;
            this.friendsList = myFriendModels;
            imageLoader = new ImageLoader(context, R.drawable.no_pic_avatar);
        }

        public UserFriendsAdapter(Context context, Fragment fragment, int resource, List<FriendsModel> myFriendModels) {
            super(context, fragment, resource);
            this.context = context;
            this.fragment = fragment;
            this.friendsList = myFriendModels;
            imageLoader = new ImageLoader(context, R.drawable.no_pic_avatar);
        }

        @Override
        public void setItemView(int position, View v) {
            ImageView profilePhoto = (ImageView) v.findViewById(R.id.imgProfilePhoto);
            TextView userName = (TextView) v.findViewById(R.id.lblUserName);
            CheckBox chkOption = (CheckBox) v.findViewById(R.id.chkOption);
            // The listener is attached before setChecked restores the state, so binding a ticked
            // row re-enters onCheckedChanged; the contains check there keeps the friend from being
            // added twice.
            chkOption.setOnCheckedChangeListener(this);

            FriendsModel model = getItem(position);

            if (model != null) {
                imageLoader.DisplayImage(Utils.getThumbnailImage(model.getProfileImage()),
                        profilePhoto, AttributeSet.Params.FLAG_ROUNDED_CORNER);
                userName.setText(model.getFirstName() + " " + model.getLastName());

                chkOption.setTag(position);

            }
            // Restores the stored tick state, since the checkbox view may have come from a
            // different row. The row's own (possibly filtered) item, not the unfiltered list.
            chkOption.setChecked(getItem(position).isChecked());
        }

        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The tag holds the adapter position from the last bind, so getItem resolves it
            // against the rows now shown, which may be filtered.
            int index = (Integer) buttonView.getTag();
            FriendsModel friends = getItem(index);
            friends.setChecked(isChecked);

            if (isChecked) {
                if (!selectedFriendsList.contains(friends)) {
                    selectedFriendsList.add(friends);
                }
                addUserName();
            } else {
                selectedFriendsList.remove(friends);
                addUserName();
            }
        }

        /**
         * The filter is built once and reused, so a newer keystroke supersedes earlier requests.
         */
        public Filter getFilter() {
            if (friendsFilter == null) {
                friendsFilter = new FriendsFilter();
            }
            return friendsFilter;
        }
    }

    /**
     * Filters case-insensitively by substring on full name over listFriendsModel; empty text
     * brings back the whole list.
     */
    public class FriendsFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence arg0) {
            String searchTerm = arg0.toString().toLowerCase();

            FilterResults filterResults = new FilterResults();
            if (searchTerm != null && searchTerm.length() > 0) {
                List<FriendsModel> listF = new ArrayList<FriendsModel>();
                for (int i = 0; i < listFriendsModel.size(); i++) {
                    FriendsModel f = listFriendsModel.get(i);
                    // Both sides are lower-cased, so the text "an" matches a full name such as
                    // "Dana Lee".
                    if (f.getFullName().toLowerCase().contains(searchTerm)) {
                        listF.add(f);
                    }
                }
                filterResults.count = listF.size();
                filterResults.values = listF;
            } else {
                filterResults.count = listFriendsModel.size();
                // With empty text the master list itself is handed over as the result, so the
                // adapter is refilled from those same entries.
                filterResults.values = listFriendsModel;
            }
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence arg0, FilterResults arg1) {
            List<FriendsModel> resultData = new ArrayList<FriendsModel>();
            resultData = (List<FriendsModel>) arg1.values;
            // The adapter is cleared before the refill so that each result replaces the shown rows
            // instead of adding to them; publishResults runs on the UI thread.
            friendsAdapter.clearObjects();
            friendsAdapter.addObjects(resultData);
        }

    }

}
