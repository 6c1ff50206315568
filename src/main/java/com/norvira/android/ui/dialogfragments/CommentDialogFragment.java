/*
 * Shows a dialog that lists the comments on one content item, fetched ten at a time from a web
 * service, and lets the user post a comment, report one, or open a commenter's profile. Each
 * request goes through AsyncWebServiceAdapter with this fragment as listener and a request id, and
 * onCallComplete branches on that id. The page number in index is shared by end-of-list scrolling,
 * pull-to-refresh and the reload after a post or report, while isOperationFinished lets only one
 * page fetch run at a time. A successful post or report sets isCommentAdded, and onDetach reads it
 * to rebuild the screen beneath the dialog. Every call casts getActivity() to
 * WebServiceCheckTokenListener, so the host activity must implement it.
 */
package com.norvira.android.ui.dialogfragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norvira.android.R;
import com.norvira.android.activities.GroupDetailActivity;
import com.norvira.android.adapter.CommentsAdapter;
import com.norvira.android.app.PreferenceStore;
import com.norvira.android.helpers.Utils;
import com.norvira.android.models.BaseModel;
import com.norvira.android.models.CommentsModel;
import com.norvira.android.models.GA_Singleton;
import com.norvira.android.models.WsModel;
import com.norvira.android.ui.fragments.feeds.FeedsListFragment;
import com.norvira.android.ui.fragments.userprofile.ProfilePageFragment;
import com.norvira.android.ws.AsyncWebServiceAdapter;
import com.norvira.android.ws.WebService;
import com.norvira.android.ws.WebServiceCallCompleteListener;
import com.norvira.android.ws.WebServiceCheckTokenListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as its own click, item-click, long-click and web-service listener, so every asynchronous
 * reply comes back to onCallComplete tagged with one of the request ids below.
 */
public class CommentDialogFragment extends DialogFragment implements View.OnClickListener, WebServiceCallCompleteListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    /**
     * Request ids passed with each call and matched in onCallComplete; they only need to differ
     * from one another.
     */
    private static final int ADD_COMMENTS_RESPONSE = 111;
    private static final int GET_COMMENTS_RESPONSE = 222;
    private static final int REPORT_OFFENSIVE_RESPONSE = 333;
    private static final int ADD_USER_FRIEND_RESPONSE = 555;
    private static final int IS_USER_FRIEND_RESPONSE = 444;

    PullToRefreshListView commentsListView;
    CommentsAdapter commentsAdapter;
    ListView listView;
    EditText txtComments;
    Button btnPost;
    ImageView imgClose;
    private Bundle bundle;
    /**
     * Zero-based page number of the comment list; the request start is index times ten, so index 2
     * asks for comments from 20 on.
     */
    private int index;
    /**
     * True while no page fetch is pending; callInitWebServices clears it and only a
     * GET_COMMENTS_RESPONSE reply sets it again.
     */
    private boolean isOperationFinished;
    ProgressDialog progressDialog;
    DialogFragment dialogFragment;
    /**
     * Set after a successful post or report; onDetach reloads the underlying screen only when it
     * is true.
     */
    private boolean isCommentAdded;
    /**
     * When source is 1, profiles open in userPhotoFragmentContainer and onDetach reloads nothing;
     * other values use content_frame.
     */
    int source;
    int page;
    int userId;
    /**
     * Commenter id saved by isUserFriend so that the friendship reply can open that profile or
     * send that user an invitation.
     */
    int friendId;
    OnCommentDialogResult onCommentDialogResult;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments must not be null here; int keys that are missing read as 0.
        bundle = getArguments();
        source = bundle.getInt("source");
        page = bundle.getInt("page");
        userId = bundle.getInt("userId");
        System.out.println("userId : " + userId);

        index = 0;
        isOperationFinished = true;
        dialogFragment = this;
        isCommentAdded = false;
        // The first page is requested here, and its reply handler uses the adapter and list view
        // that onCreateView builds.
        callInitWebServices();
    }

    /**
     * Requests one page of comments, unless a fetch is still pending, in which case the call does
     * nothing and is not retried.
     */
    private void callInitWebServices() {
        if (isOperationFinished) {
            isOperationFinished = false;
            CommentsModel commentsModel = new CommentsModel();
            commentsModel.setContentId(bundle.getInt("ContentId", 0));
            // With index 3 the start is 30; OffSet is 10, which is the page size and matches the
            // multiplier.
            commentsModel.setIndex(index * (10) + 0);
            commentsModel.setOffSet(10);
            WebService<WsModel> getCommentsWs = new WebService<WsModel>(commentsModel,
                    "https://www.app.example/webapi/Comments/GetComments", CommentsModel[].class,
                    WebService.TYPE_POST);
            AsyncWebServiceAdapter<WsModel> getCommentsWsAdapter = new AsyncWebServiceAdapter<WsModel>();
            // The reply is parsed as a CommentsModel array and arrives in onCallComplete under
            // GET_COMMENTS_RESPONSE.
            getCommentsWsAdapter.getResponseArrayWithCheckTokenExpired(getCommentsWs,
                    this,
                    GET_COMMENTS_RESPONSE, (WebServiceCheckTokenListener) getActivity());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialogfragment_add_comments,
                container, false);
        txtComments = (EditText) view.findViewById(R.id.txtComments);
        btnPost = (Button) view.findViewById(R.id.btnPost);
        btnPost.setOnClickListener(this);
        imgClose = (ImageView) view.findViewById(R.id.imgClose);
        imgClose.setOnClickListener(this);

        commentsListView = (PullToRefreshListView) view.findViewById(R.id.listComments);
        commentsAdapter = new CommentsAdapter(getActivity(), R.layout.row_comment_items);
        // The pull-to-refresh widget wraps a plain ListView, so the adapter and the item and
        // scroll listeners are attached to that inner view.
        listView = commentsListView.getRefreshableView();
        listView.setAdapter(commentsAdapter);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // isShown skips scroll callbacks that arrive while the list is not on screen.
                if (view.isShown()) {
                    // Example: a first visible row of 5 with 6 rows visible gives lastItem 11, so
                    // with 11 adapter items the next page is requested.
                    final int lastItem = firstVisibleItem + visibleItemCount;
                    int count = commentsAdapter.getCount();

                    // Load the next page once the end of the list is reached
                    if (lastItem >= count) {
                        // index moves forward only when a fetch can start, because
                        // isOperationFinished is checked here as well; a failed fetch steps it
                        // back in onCallComplete.
                        if (commentsAdapter.canLoadMore() && isOperationFinished) {
                            index = index + 1;
                            callInitWebServices();
                        }
                    }
                }
            }
        });

        commentsListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // A pull during a pending fetch only stops the spinner, so it cannot start a
                // second request or reset index while a page is loading.
                if (!isOperationFinished) {
                    commentsListView.onRefreshComplete();
                    return;
                }
                index = 0;
                callInitWebServices();
            }
        });

        return view;
    }

    @Override
    public void onCallComplete(Object result, int requestId) {
        // Replies that arrive after the fragment is detached are ignored entirely, so in that case
        // no flag is reset and no progress dialog is closed.
        if (isAdded()) {
            if (requestId == ADD_COMMENTS_RESPONSE) {
                if (result != null) {
                    // The event is tracked for any non-null reply, before its code is checked.
                    GA_Singleton.trackEvent(getActivity(), "Komentar", "User commented a status",
                            "Submit comment button pressed", 1);
                    CommentsModel commentsModel = ((CommentsModel) result);
                    // Code 1 means success: the list reloads from page 0 so the new comment
                    // appears, and the listener receives result 1.
                    if (commentsModel.getCode() == 1) {
                        index = 0;
                        isCommentAdded = true;
                        // If a page fetch is still pending, callInitWebServices ignores this
                        // reload.
                        callInitWebServices();

                        if (onCommentDialogResult != null) {
                            onCommentDialogResult.finish(1);
                        }
                    } else {
                        Toast.makeText(getActivity(), R.string.add_comments_error_msg,
                                Toast.LENGTH_SHORT).show();
                    }
                }
                closeProgressDialog();
            } else if (requestId == GET_COMMENTS_RESPONSE) {
                if (result != null) {
                    // Only the first element's code is checked for the end-of-list marker.
                    CommentsModel[] commentsModel = (CommentsModel[]) result;
                    // Code 2 means all pages have been loaded
                    if (commentsModel[0].getCode() != 2) {
                        List<CommentsModel> commentsList = new ArrayList<CommentsModel>();
                        for (CommentsModel comments : commentsModel) {
                            commentsList.add(comments);
                        }
                        // A reply for page 0 replaces the list contents after a refresh or reload;
                        // replies for later pages are appended.
                        if (index == 0) {
                            commentsAdapter.clearObjects();
                        }
                        commentsAdapter.addObjects(commentsList);
                    } else {
                        commentsAdapter.addObjects(new ArrayList<CommentsModel>());
                    }
                } else if (index > 0) {
                    index--;
                }
                // The spinner stops and the guard is released whether or not the fetch succeeded.
                commentsListView.onRefreshComplete();
                isOperationFinished = true;
            } else if (requestId == REPORT_OFFENSIVE_RESPONSE) {
                if (result != null) {
                    CommentsModel commentsModel = ((CommentsModel) result);
                    // A successful report also reloads from page 0 and sets isCommentAdded, so
                    // onDetach refreshes the screen underneath.
                    if (commentsModel.getCode() == 1) {
                        index = 0;
                        isCommentAdded = true;
                        callInitWebServices();
                    } else {
                        Toast.makeText(getActivity(), "Terjadi kesalahan ketika melaporkan",
                                Toast.LENGTH_SHORT).show();
                    }
                }
                closeProgressDialog();
            } else if (requestId == ADD_USER_FRIEND_RESPONSE) {
                if (result != null) {
                    BaseModel baseModel = ((BaseModel) result);
                    if (baseModel.getCode() == 1) {
                        Toast.makeText(getActivity(), "Undangan berhasil dikirimkan",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(), "Terjadi kesalahan ketika mengirimkan undangan",
                                Toast.LENGTH_SHORT).show();
                    }
                }
                closeProgressDialog();
            } else if (requestId == IS_USER_FRIEND_RESPONSE) {
                if (result != null) {
                    closeProgressDialog();
                    BaseModel baseModel = ((BaseModel) result);
                    // Code 1 means already friends and opens the profile, code 2 means not friends
                    // and offers an invitation, and any other code shows an error toast.
                    if (baseModel.getCode() == 1) {
                        dismiss();
                        goToProfilePage(friendId);
                    } else if (baseModel.getCode() == 2) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle("Anda belum menjadi teman");
                        final CharSequence[] items = { "Undang sebagai teman", "Batal" };

                        builder.setItems(items, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int item) {
                                // Item 0 sends a friend invitation to friendId; item 1 only closes
                                // the list.
                                switch (item){
                                    case 0:
                                        addUserFriend();
                                        break;
                                    case 1:

                                        break;
                                }
                            }
                        });
                        builder.show();

                    } else {
                        Toast.makeText(getActivity(), "Error check is user friend",
                                Toast.LENGTH_SHORT).show();
                    }
                }
                // For non-null results closeProgressDialog already ran above, and because it nulls
                // the field this second call then does nothing.
                closeProgressDialog();
            }
        }
    }

    @Override
    public void onError(String errorMessage) {
    }

    @Override
    public void onClick(View v) {
        // Buttons are told apart by view id; clicks from any other view are ignored.
        if (v.getId() == btnPost.getId()) {
            if (isValidationSuccess()) {
                InputMethodManager mgr = (InputMethodManager) getActivity().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                mgr.hideSoftInputFromWindow(txtComments.getWindowToken(), 0);

                CommentsModel commentsModel = new CommentsModel();
                // The comment is posted as the logged-in user read from PreferenceStore, while the
                // friend and report calls use userId from the arguments.
                commentsModel.setUserId(PreferenceStore.getUserId(getActivity()));
                commentsModel.setContentId(bundle.getInt("ContentId", 0));
                commentsModel.setComment(txtComments.getText().toString());
                WebService<WsModel> addCommentsWs = new WebService<WsModel>(commentsModel,
                        "https://www.app.example/webapi/Comments/AddComments", CommentsModel.class,
                        WebService.TYPE_POST);
                AsyncWebServiceAdapter<WsModel> addCommentsWsAdapter = new AsyncWebServiceAdapter<WsModel>();
                addCommentsWsAdapter.getResponseObjectWithCheckTokenExpired(addCommentsWs,
                        this,
                        ADD_COMMENTS_RESPONSE, (WebServiceCheckTokenListener) getActivity());
                // The field is cleared as soon as the request is sent, before any reply arrives.
                txtComments.setText(null);
                showProgressDialog(getString(R.string.loading_prog_dialog_msg));
            }
        } else if (v.getId() == imgClose.getId()) {
            dialogFragment.dismiss();
        }
    }

    private boolean isValidationSuccess() {
        boolean retValue = false;
        // Only an exactly empty string fails this check; text made only of spaces passes.
        if (txtComments.getText().toString().equalsIgnoreCase("")) {
            Toast.makeText(getActivity(), "Silahkan masukkan komentar anda!",
                    Toast.LENGTH_SHORT).show();
        } else {
            retValue = true;
        }

        return retValue;
    }

    /**
     * Show animated progress dialog
     *
     * @param message Message to show
     */
    protected void showProgressDialog(String message) {
        // The dialog is indeterminate and cancelable; each call replaces the reference, so
        // closeProgressDialog can close only the most recent one.
        progressDialog = ProgressDialog.show(getActivity(), "Please wait", message, true, true);
        Utils.displayAnimatedPD(progressDialog, getActivity());
    }

    /**
     * Close progress dialog if showing
     */
    protected void closeProgressDialog() {
        if ((progressDialog != null) && progressDialog.isShowing()) {
            progressDialog.dismiss();
            // Clearing the reference turns a second close call into a no-op.
            progressDialog = null;
        }
    }

    /**
     * The reload runs before super.onDetach, while getActivity still returns the host, and it is
     * skipped once the fragment manager is destroyed.
     */
    @Override
    public void onDetach() {
        // Reload the originating screen when a comment was added or reported
        if (source != 1 && isCommentAdded && !getActivity().getSupportFragmentManager().isDestroyed()) {
            // Page 88 rebuilds ProfilePageFragment for userId, page 114 starts GroupDetailActivity
            // with no extras, and any other value rebuilds FeedsListFragment;
            // commitAllowingStateLoss lets the replace go ahead even after the activity has saved
            // its state.
            if (page == 88) {
                Bundle bundle = new Bundle();
                bundle.putInt("UserId", userId);
                FragmentTransaction fragmentTransaction = getActivity()
                        .getSupportFragmentManager()
                        .beginTransaction();
                ProfilePageFragment fragment = new ProfilePageFragment();
                fragment.setArguments(bundle);
                fragmentTransaction.replace(R.id.content_frame,
                        fragment);
                fragmentTransaction.commitAllowingStateLoss();
            } else if (page == 114) {
                Intent intent = new Intent(getActivity(), GroupDetailActivity.class);
                startActivity(intent);
            } else {
                FragmentTransaction fragmentTransaction = getActivity()
                        .getSupportFragmentManager()
                        .beginTransaction();
                FeedsListFragment fragment = new FeedsListFragment();
                fragmentTransaction.replace(R.id.content_frame, fragment);
                fragmentTransaction.commitAllowingStateLoss();
            }
        }
        super.onDetach();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position counts one row ahead of the adapter items, so position 1 maps to adapter item
        // 0.
        CommentsModel commentsModel = commentsAdapter.getItem(position - 1);
        if (commentsModel != null) {
            // Tapping a comment whose author matches the dialog's userId opens that profile
            // directly; any other author goes through the friendship check first.
            if (commentsModel.getUserId() == userId) {
                dismiss();
                goToProfilePage(commentsModel.getUserId());
            } else {
                isUserFriend(commentsModel.getUserId());
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // position is copied into a final local so that the dialog's click handler can read it.
        final int pos = position;
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        final CharSequence[] items = { "Laporkan" };

        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,
                                int item) {
                if (item == 0) {
                    CommentsModel data = commentsAdapter.getItem(pos - 1);
                    reportOffensive(data);
                }
            }
        });
        builder.show();
        // Returning true consumes the long press, so onItemClick does not also fire for it.
        return true;
    }

    /**
     * Sends an invitation from userId to the friendId saved by the last isUserFriend call; the
     * reply arrives as ADD_USER_FRIEND_RESPONSE.
     */
    private void addUserFriend() {
        showProgressDialog(getString(R.string.loading_prog_dialog_msg));
        BaseModel baseModel = new BaseModel();
        baseModel.setUserId(userId);
        baseModel.setFriendId(friendId);

        WebService<WsModel> addUserFriendWs = new WebService<WsModel>(baseModel,
                "https://www.app.example/webapi/UserFriend/AddUserFriend", BaseModel.class,
                WebService.TYPE_POST);
        AsyncWebServiceAdapter<WsModel> addUserFriendWsAdapter = new AsyncWebServiceAdapter<WsModel>();
        addUserFriendWsAdapter.getResponseObjectWithCheckTokenExpired(addUserFriendWs, this,
                ADD_USER_FRIEND_RESPONSE, (WebServiceCheckTokenListener) getActivity());
    }

    /**
     * The parameter shadows the field: this.userId is the viewer and the parameter is the
     * commenter, which is kept in friendId for the reply.
     */
    private void isUserFriend(int userId) {
        showProgressDialog(getString(R.string.loading_prog_dialog_msg));
        BaseModel baseModel = new BaseModel();
        baseModel.setUserId(this.userId);
        baseModel.setFriendId(userId);
        friendId = userId;

        WebService<WsModel> isUserFriendWs = new WebService<WsModel>(baseModel,
                "https://www.app.example/webapi/UserFriend/IsUserFriend", BaseModel.class,
                WebService.TYPE_POST);
        AsyncWebServiceAdapter<WsModel> isUserFriendWsAdapter = new AsyncWebServiceAdapter<WsModel>();
        isUserFriendWsAdapter.getResponseObjectWithCheckTokenExpired(isUserFriendWs, this,
                IS_USER_FRIEND_RESPONSE, (WebServiceCheckTokenListener) getActivity());
    }

    /**
     * Builds a new model from the reported comment's text, content id and comment id, and sends it
     * with the dialog's userId; success reloads the list.
     */
    private void reportOffensive(CommentsModel data) {
        showProgressDialog(getString(R.string.loading_prog_dialog_msg));
        CommentsModel commentsModel = new CommentsModel();
        commentsModel.setUserComments(data.getComment());
        commentsModel.setUserId(userId);
        commentsModel.setContentId(data.getContentId());
        commentsModel.setId(data.getId());

        WebService<WsModel> reportOffensiveWs = new WebService<WsModel>(commentsModel,
                "https://www.app.example/webapi/Feeds/ReportOffensive", CommentsModel.class,
                WebService.TYPE_POST);
        AsyncWebServiceAdapter<WsModel> reportOffensiveWsAdapter = new AsyncWebServiceAdapter<WsModel>();
        reportOffensiveWsAdapter.getResponseObjectWithCheckTokenExpired(reportOffensiveWs, this,
                REPORT_OFFENSIVE_RESPONSE, (WebServiceCheckTokenListener) getActivity());
    }

    /**
     * Opens ProfilePageFragment for the given user in the container that source selects, and adds
     * it to the back stack so Back returns to the previous screen.
     */
    private void goToProfilePage(int userId) {
        isCommentAdded = false; // the profile takes the screen, so onDetach reloads nothing over it
        Bundle bundle = new Bundle();
        bundle.putInt("UserId", userId);
        FragmentTransaction fragmentTransaction = getActivity()
                .getSupportFragmentManager()
                .beginTransaction();
        ProfilePageFragment fragment = new ProfilePageFragment();
        fragment.setArguments(bundle);

        if (source == 1) {
            fragmentTransaction.replace(R.id.userPhotoFragmentContainer,
                    fragment);
        } else {
            fragmentTransaction.replace(R.id.content_frame,
                    fragment);
        }
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * Callback for the host; finish(1) is sent only after a post reply with code 1.
     */
    public interface OnCommentDialogResult {
        public void finish(int result);
    }

    /**
     * Optional; when no listener is set, a successful post skips the callback.
     */
    public void setCommentResult(OnCommentDialogResult onCommentDialogResult) {
        this.onCommentDialogResult = onCommentDialogResult;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Tracking in GA_Singleton is stopped once the fragment itself is destroyed.
        GA_Singleton.stopTrack(getActivity());
    }
}
