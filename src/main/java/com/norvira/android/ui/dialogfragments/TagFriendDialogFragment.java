/*
 * Dialog fragment that shows a tag-friends layout whose button opens UserPhotoCollectionFriend,
 * and that also runs a paged comment load driven by web-service callbacks. onCallComplete sorts
 * the callbacks by task id. A successful add (code 1) resets to the first page, sets
 * isCommentAdded and fetches again. A fetch result either replaces or extends the adapter's rows.
 * isOperationFinished keeps fetches from overlapping, and onDetach swaps in a fresh
 * FeedsListFragment once a comment has been added.
 */
package com.norvira.android.ui.dialogfragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norvira.android.R;
import com.norvira.android.activities.UserPhotoCollectionFriend;
import com.norvira.android.adapter.CommentsAdapter;
import com.norvira.android.helpers.Utils;
import com.norvira.android.models.CommentsModel;
import com.norvira.android.models.WsModel;
import com.norvira.android.ui.fragments.feeds.FeedsListFragment;
import com.norvira.android.ws.AsyncWebServiceAdapter;
import com.norvira.android.ws.WebService;
import com.norvira.android.ws.WebServiceCallCompleteListener;
import com.norvira.android.ws.WebServiceCheckTokenListener;

import java.util.ArrayList;
import java.util.List;

public class TagFriendDialogFragment extends DialogFragment implements View.OnClickListener,
        WebServiceCallCompleteListener {

    /**
     * Task ids passed with each request and matched in onCallComplete to tell the add callback
     * from the fetch callback.
     */
    private static final int ADD_COMMENTS_RESPONSE = 111;
    private static final int GET_COMMENTS_RESPONSE = 222;
    Button btnPost;
    CommentsAdapter commentsAdapter;
    PullToRefreshListView commentsListView;
    DialogFragment dialogFragment;
    ImageView imgClose;
    /**
     * Page number for fetches; the request start is index * 10, so index 2 asks for rows from 20,
     * ten at a time.
     */
    private int index;
    /**
     * Set once an add succeeds; onDetach reads it to decide whether to rebuild the feed.
     */
    private boolean isCommentAdded;
    /**
     * Gate for fetches: cleared when a request is sent and set again only after a fetch callback
     * is handled.
     */
    private boolean isOperationFinished;
    ListView listView;
    ProgressDialog progressDialog;
    private LinearLayout tag_button;
    EditText txtComments;
    private Bundle bundle;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // callInitWebServices reads "ContentId" from these arguments, so the fragment needs
        // arguments set; a missing key sends content id 0.
        bundle = getArguments();

        index = 0;
        isOperationFinished = true;
        dialogFragment = this;
        isCommentAdded = false;

    }

    private void callInitWebServices() {

        // While a fetch is in flight, further calls do nothing.
        if (isOperationFinished) {

            isOperationFinished = false;

            // CommentsModel
            CommentsModel commentsModel = new CommentsModel();
            commentsModel.setContentId(bundle.getInt("ContentId",0));
            // Start position of the page, worked as index * 10; with index 0 after a reload this
            // is 0.
            commentsModel.setIndex(index * 10 + 0);
            commentsModel.setOffSet(10);

            WebService<WsModel> getCommentsWs = new WebService<WsModel>(commentsModel,
                    "https://www.app.example/webapi/Comments/GetComments", CommentsModel[].class,
                    WebService.TYPE_POST);

            AsyncWebServiceAdapter<WsModel> getCommentsWsAdapter = new AsyncWebServiceAdapter<WsModel>();
            // The host activity is cast to WebServiceCheckTokenListener, so it must implement that
            // interface or the cast throws.
            getCommentsWsAdapter.getResponseArrayWithCheckTokenExpired(getCommentsWs, this,
                    GET_COMMENTS_RESPONSE, (WebServiceCheckTokenListener) getActivity());

        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.dialogfragment_tag_friends, container, false);
        tag_button = (LinearLayout) v.findViewById(R.id.button_tag_friend);

        tag_button.setOnClickListener(this);

        return v;

    }

    @Override
    public void onCallComplete(final Object result, int taskId) {

        // Results that arrive after the fragment has left its activity are dropped, since later
        // steps need getActivity().
        if (isAdded()) {
            if (taskId == ADD_COMMENTS_RESPONSE) {

                if (result != null) {

                    CommentsModel commentsModel = (CommentsModel) result;

                    // Code 1 is the only value treated as a successful add; any other code shows
                    // the error toast.
                    if (commentsModel.getCode() == 1) {

                        // Reload
                        index = 0;
                        isCommentAdded = true;
                        // Reloads from page 0 so the new comment appears; the fetch callback
                        // clears the adapter because index is 0.
                        callInitWebServices();

                    } else {
                        Toast.makeText(getActivity(), R.string.add_comments_error_msg,
                                Toast.LENGTH_SHORT).show();
                    }

                }

                // Runs whether the add succeeded, failed or returned null.
                closeProgressDialog();

            } else if (taskId == GET_COMMENTS_RESPONSE) {

                if (result != null) {

                    // Code 2 on the first element means the server has no further rows for this
                    // page.
                    CommentsModel[] commentsModel = (CommentsModel[]) result;

                    // Code 2 means there are no more records
                    if (commentsModel[0].getCode() != 2) {

                        List<CommentsModel> commentsList = new ArrayList<CommentsModel>();
                        for (CommentsModel comments : commentsModel) {
                            commentsList.add(comments);
                        }

                        // Page 0 replaces the list instead of appending to it.
                        if (index == 0) {
                            // If load from very first page (pull to refresh)
                            commentsAdapter.clearObjects();
                        }

                        commentsAdapter.addObjects(commentsList);

                    } else {

                        commentsAdapter.addObjects(new ArrayList<CommentsModel>());
                    }

                }

                commentsListView.onRefreshComplete();
                // Reopens the gate even when the result was null, so a later fetch can still run.
                isOperationFinished = true;
            }
        }

    }

    @Override
    public void onError(String msg) {

    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.button_tag_friend) {

            Intent i = new Intent(getActivity(), UserPhotoCollectionFriend.class);
            startActivity(i);
        }
    }

    protected void showProgressDialog(String message) {

        // The two trailing true arguments make the dialog indeterminate and cancelable.
        progressDialog = ProgressDialog.show(getActivity(), "Please wait", message, true, true);

        Utils.displayAnimatedPD(progressDialog, getActivity());

    }

    protected void closeProgressDialog() {
        // Does nothing when no dialog is showing, so it can be called on every add callback.
        if (progressDialog != null && progressDialog.isShowing()) {

            progressDialog.dismiss();
            progressDialog = null;

        }
    }

    @Override
    public void onDetach() {

        // Rebuilds the feed only after a successful add, and skips it if the activity's fragment
        // manager is already destroyed.
        if (isCommentAdded && !getActivity().getSupportFragmentManager().isDestroyed()) {

            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();

            FeedsListFragment feedsListFragment = new FeedsListFragment();
            ft.replace(R.id.content_frame, feedsListFragment);
            // Commits allowing state loss because detach can happen after the activity has saved
            // its state.
            ft.commitAllowingStateLoss();

        }

        super.onDetach();
    }

}
