/*
 * Shows one album photo and, except in the latest-photo layout, its comment, like and share
 * counts, with buttons that open dialogs to add to them. onCreate reads the display type, photo
 * model, user id and position from the hosting activity's intent extras, and onCreateView picks a
 * layout from the type, binds views and starts a shared-users request. A dialog that finishes with
 * code 1 triggers a web request that reloads the matching count. Every request names this fragment
 * as its listener and carries a response tag that onCallComplete uses to pick the view to update.
 * The hosting activity is cast to WebServiceCheckTokenListener for each request, so it must
 * implement that interface.
 */
package com.norvira.android.ui.fragments.photocollection;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norvira.android.R;
import com.norvira.android.helpers.AttributeSet;
import com.norvira.android.helpers.image.ImageLoader;
import com.norvira.android.models.AlbumPhotosModel;
import com.norvira.android.models.CommentsModel;
import com.norvira.android.models.SharedModel;
import com.norvira.android.models.WsModel;
import com.norvira.android.ui.basefragment.BaseFragment;
import com.norvira.android.ui.dialogfragments.CommentDialogFragment;
import com.norvira.android.ui.dialogfragments.LikeDialogFragment;
import com.norvira.android.ui.dialogfragments.ShareDialogFragment;
import com.norvira.android.ws.AsyncWebServiceAdapter;
import com.norvira.android.ws.WebService;
import com.norvira.android.ws.WebServiceCallCompleteListener;
import com.norvira.android.ws.WebServiceCheckTokenListener;

public class UserPhotoDetailFragment extends BaseFragment implements
        View.OnClickListener, WebServiceCallCompleteListener {

    /**
     * Response tags handed to the web adapter with each request and matched in onCallComplete to
     * route the result to the right view.
     */
    private final static int GET_ALBUM_PHOTOS_RESPONSE = 111;
    /**
     * SINGLE_PHOTO and LATEST_PHOTO are values of the "type" extra: LATEST_PHOTO selects the
     * layout without action buttons, and SINGLE_PHOTO hides the position text.
     */
    private final static int SINGLE_PHOTO = 22;
    private final static int LATEST_PHOTO = 9;
    private final static int GET_LIKES_ON_FEEDS_RESPONSE = 222;
    private final static int GET_COMMENTS_RESPONSE = 333;
    private final static int GET_CONTENT_SHARED_USER_RESPONSE = 444;
    Bundle bundle;
    private TextView nameText;
    private ImageView imageDetail;
    private ImageLoader imageLoader;
    private LinearLayout commentButton, likeButton, shareButton;
    /**
     * type selects the layout, userId is forwarded to each dialog, and position is shown in the
     * photo info text.
     */
    int type, userId, position;
    AlbumPhotosModel data;
    TextView txtCommentCount, txtLikeCount, txtShareCount, txtTagCount, txtPhotoInfo;
    /**
     * Holds the activity; the click handlers cast it to FragmentActivity to reach its support
     * fragment manager.
     */
    private Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        // Values come from the activity's intent extras, not from fragment arguments, so the
        // fragment reads whatever extras the activity was started with; if there are none, the
        // fields keep their defaults.
        bundle = getActivity().getIntent().getExtras();

        if (bundle != null) {
            type = bundle.getInt("type");
            // Read with get and cast, so the extra stored under "data" must be an AlbumPhotosModel
            // instance.
            data = (AlbumPhotosModel) bundle.get("data");
            userId = bundle.getInt("userId");
            position = bundle.getInt("position");
        }
        // One loader is shared by onCreateView and onCallComplete for the photo view.
        imageLoader = new ImageLoader(getActivity(), R.drawable.no_pic_avatar);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view;
        // The latest-photo layout has no buttons or counters, so only the else branch binds them
        // and registers click listeners; in this mode the counter fields stay null.
        if (type == LATEST_PHOTO) {
            view = inflater.inflate(R.layout.top_bar_userphoto_collection1,
                    container, false);
        } else {
            view = inflater.inflate(R.layout.top_bar_userphoto_collection, container, false);
            commentButton = (LinearLayout) view.findViewById(R.id.comment_id);
            likeButton = (LinearLayout) view.findViewById(R.id.likeId);
            shareButton = (LinearLayout) view.findViewById(R.id.share_id);
            txtPhotoInfo = (TextView) view.findViewById(R.id.txtPhotoInfo);

            commentButton.setOnClickListener(this);
            likeButton.setOnClickListener(this);
            shareButton.setOnClickListener(this);

            txtCommentCount = (TextView) view.findViewById(R.id.txtCommentCount);
            txtCommentCount.setText(String.valueOf(data.getCommentCount()));
            txtLikeCount = (TextView) view.findViewById(R.id.txtLikeCount);
            // For example, position 3 with a total count of 12 yields "Foto 3 dari 12"; a single
            // photo hides this line instead.
            if (type != SINGLE_PHOTO) {
                txtPhotoInfo.setText("Foto " + position + " dari " + data.getTotalCount());
            } else {
                txtPhotoInfo.setVisibility(View.GONE);
            }
            txtShareCount = (TextView) view.findViewById(R.id.txtShareCount);
            // The share count is not in the model, so it is requested here and filled in when the
            // GET_CONTENT_SHARED_USER_RESPONSE result arrives; comment and like counts are taken
            // directly from the model.
            getShared(data);
            // Writes the same comment count already set above, now through string concatenation.
            txtCommentCount.setText(data.getCommentCount() + "");
            txtLikeCount.setText(data.getLikesCount() + "");
        }
        nameText = (TextView) view.findViewById(R.id.name_id_photo);
        imageDetail = (ImageView) view.findViewById(R.id.imageView1);
        // Runs for both layouts, so the photo is shown even when there are no counters.
        imageLoader.DisplayImage(data.getImage(), imageDetail,
                AttributeSet.Params.FLAG_NO_ROUNDED_CORNER);
        // The name label is hidden in every mode.
        nameText.setVisibility(View.GONE);

        return view;

    }

    public void onClick(View v) {

        // A fresh local bundle per click shadows the field; each dialog gets source 1 plus the
        // content id and user id.
        Bundle bundle = new Bundle();

        if (v.getId() == R.id.comment_id) {
            bundle.putInt("source", 1);
            bundle.putInt("ContentId", data.getContentId());
            bundle.putInt("userId", userId);
            CommentDialogFragment commentDialog = new CommentDialogFragment();
            commentDialog.setArguments(bundle);
            // Retaining the dialog instance keeps it across configuration changes of the activity.
            commentDialog.setRetainInstance(true);
            commentDialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
            commentDialog.show(((FragmentActivity) context).getSupportFragmentManager(),
                    "CommentDialog");
            // The result listener is attached after show; on code 1 the comment count is reloaded
            // from the server rather than incremented locally.
            commentDialog.setCommentResult(new CommentDialogFragment.OnCommentDialogResult() {

                @Override
                public void finish(int code) {
                    if (code == 1) {
                        getComments(data);
                    }

                }
            });
        } else if (v.getId() == R.id.likeId) {

            bundle.putInt("source", 1);
            bundle.putInt("userId", userId);
            bundle.putInt("ContentId", data.getContentId());
            LikeDialogFragment likeDialog = new LikeDialogFragment();
            likeDialog.setArguments(bundle);
            likeDialog.setRetainInstance(true);
            likeDialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
            likeDialog.show(((FragmentActivity) context).getSupportFragmentManager(),
                    "LikeDialog");
            likeDialog.setLikeResult(new LikeDialogFragment.OnLikeDialogResult() {

                @Override
                public void finish(int code, boolean isAlreadyLike) {
                    if (code == 1) {
                        // A finished like dialog reloads the like list so the counter shows the
                        // server's current number.
                        getLikesOnFeeds(data, isAlreadyLike);
                    }

                }
            });

        } else if (v.getId() == R.id.share_id) {
            bundle.putInt("source", 1);
            bundle.putInt("ContentId", data.getContentId());
            bundle.putInt("userId", userId);
            // The share dialog also receives the image address as ContentDetail.
            bundle.putString("ContentDetail", data.getImage());
            ShareDialogFragment shareDialog = new ShareDialogFragment();
            shareDialog.setArguments(bundle);
            shareDialog.setRetainInstance(true);
            shareDialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
            shareDialog.show(((FragmentActivity) context).getSupportFragmentManager(),
                    "ShareDialog");
            shareDialog.setSharedResult(new ShareDialogFragment.OnShareDialogResult() {

                @Override
                public void finish(int code) {
                    if (code == 1) {
                        getShared(data);
                    }

                }
            });

        }

    }

    /**
     * Sends only the content id in a new model; the GET_ALBUM_PHOTOS_RESPONSE result replaces the
     * displayed image and clears the name text.
     */
    private void getPhotosById(AlbumPhotosModel data) {
        AlbumPhotosModel albumPhotosModel = new AlbumPhotosModel();
        albumPhotosModel.setContentId(data.getContentId());

        final WebService<WsModel> getProfileCoverImageWs = new WebService<WsModel>(
                albumPhotosModel, "https://www.app-host.example/webapi/UserAlbums/GetPhotoById",
                AlbumPhotosModel.class, WebService.TYPE_POST);
        AsyncWebServiceAdapter<WsModel> getProfileCoverImageWsAdapter = new AsyncWebServiceAdapter<WsModel>();
        getProfileCoverImageWsAdapter.getResponseArrayWithCheckTokenExpired(
                getProfileCoverImageWs, this, GET_ALBUM_PHOTOS_RESPONSE, (WebServiceCheckTokenListener) getActivity());

    }

    private void getLikesOnFeeds(AlbumPhotosModel data, boolean isAlreadyLike) {
        SharedModel sharedModel = new SharedModel();
        sharedModel.setLikeDislike(true);
        sharedModel.setContentId(data.getContentId());
        // Index 0 and offset 100 bound the list fetched; the shown count is the length of the
        // returned array, so it depends on how many entries these values let the server return.
        sharedModel.setIndex(0);
        sharedModel.setOffSet(100);
        final WebService<WsModel> getSharedWs = new WebService<WsModel>(
                sharedModel, "https://www.app-host.example/webapi/Feeds/GetFeedLikesDislikes",
                CommentsModel[].class, WebService.TYPE_POST);
        AsyncWebServiceAdapter<WsModel> getSharedWsAdapter = new AsyncWebServiceAdapter<WsModel>();
        getSharedWsAdapter.getResponseArrayWithCheckTokenExpired(getSharedWs,
                this, GET_LIKES_ON_FEEDS_RESPONSE, (WebServiceCheckTokenListener) getActivity());

    }

    private void getComments(AlbumPhotosModel data) {
        CommentsModel commentsModel = new CommentsModel();
        commentsModel.setContentId(data.getContentId());
        commentsModel.setIndex(0);
        // Same paging values as the like request; the comment counter becomes the length of the
        // returned array.
        commentsModel.setOffSet(100);
        final WebService<WsModel> getCommentsWs = new WebService<WsModel>(
                commentsModel, "https://www.app-host.example/webapi/Comments/GetComments",
                CommentsModel[].class, WebService.TYPE_POST);
        AsyncWebServiceAdapter<WsModel> getCommentsWsAdapter = new AsyncWebServiceAdapter<WsModel>();
        getCommentsWsAdapter.getResponseArrayWithCheckTokenExpired(getCommentsWs,
                this, GET_COMMENTS_RESPONSE, (WebServiceCheckTokenListener) getActivity());

    }

    private void getShared(AlbumPhotosModel data) {
        SharedModel sharedModel = new SharedModel();
        sharedModel.setContentId(data.getContentId());
        // Only the content id is sent; the result array is parsed as SharedModel[] and counted in
        // onCallComplete.
        final WebService<WsModel> getSharedWs = new WebService<WsModel>(
                sharedModel,
                "https://www.app-host.example/webapi/Feeds/GetContentSharedUsers",
                SharedModel[].class, WebService.TYPE_POST);
        AsyncWebServiceAdapter<WsModel> getSharedWsAdapter = new AsyncWebServiceAdapter<WsModel>();
        getSharedWsAdapter.getResponseArrayWithCheckTokenExpired(getSharedWs,
                this, GET_CONTENT_SHARED_USER_RESPONSE, (WebServiceCheckTokenListener) getActivity());

    }

    /**
     * Dispatches on the tag given when the request was made; a null result leaves the current text
     * unchanged.
     */
    public void onCallComplete(Object result, int type) {
        if (type == GET_ALBUM_PHOTOS_RESPONSE) {
            if (result != null) {
                AlbumPhotosModel singlephotodetail = (AlbumPhotosModel) result;
                imageLoader.DisplayImage(singlephotodetail.getImage(),
                        imageDetail, AttributeSet.Params.FLAG_NO_ROUNDED_CORNER);
                nameText.setText("");

            }
        } else if (type == GET_LIKES_ON_FEEDS_RESPONSE) {
            if (result != null) {
                CommentsModel[] cm = (CommentsModel[]) result;
                // A first element with code 2 marks a response without entries, so "0" is shown
                // instead of the array length; for example, five elements whose first code is not
                // 2 show "5", while a single element with code 2 shows "0".
                if (cm[0].getCode() != 2) {
                    txtLikeCount.setText(String.valueOf(cm.length));
                } else {
                    txtLikeCount.setText("0");
                }
            }

        } else if (type == GET_COMMENTS_RESPONSE) {
            if (result != null) {
                CommentsModel[] commentsModel = (CommentsModel[]) result;
                // Same rule as for likes: code 2 in the first element means zero comments,
                // otherwise the array length is the count.
                if (commentsModel[0].getCode() != 2) {
                    txtCommentCount.setText(String.valueOf(commentsModel.length));
                } else {
                    txtCommentCount.setText("0");
                }

            }
        } else if (type == GET_CONTENT_SHARED_USER_RESPONSE) {
            if (result != null) {
                Gson gson = new Gson();
                // Writes the raw result as JSON to standard output before it is cast.
                System.out.println("hasil : " + gson.toJson(result));
                SharedModel[] sharedModel = (SharedModel[]) result;
                // Same code-2 rule as the other counters, applied to the shared-users array.
                if (sharedModel[0].getCode() != 2) {
                    txtShareCount.setText(String.valueOf(sharedModel.length));
                } else {
                    txtShareCount.setText("0");
                }

            }
        }
    }

    /**
     * Errors are ignored, so the counters keep whatever values they last showed.
     */
    public void onError(String message) {
    }
}
