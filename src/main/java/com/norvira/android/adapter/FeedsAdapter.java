/*
 * Binds feed posts into list rows and handles the taps on them. setItemView fills each row and
 * stores on each clickable view, as its tag, the data that tap needs. onClick reads that tag back
 * by view id and opens a profile fragment, the photo viewer activity or a comment, like or share
 * dialog, or offers a hide/report menu. Hide and report send POST requests through
 * AsyncWebServiceAdapter with this adapter as listener. onCallComplete tells the two replies apart
 * by the request code passed with each call. The context must be a FragmentActivity that also
 * implements WebServiceCheckTokenListener, since these paths cast it to both.
 */
package com.norvira.android.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvira.android.R;
import com.norvira.android.activities.UserDetailPhotoCollection;
import com.norvira.android.app.PreferenceStore;
import com.norvira.android.helpers.AttributeSet;
import com.norvira.android.helpers.DateConversion;
import com.norvira.android.helpers.Utils;
import com.norvira.android.helpers.image.ImageLoader;
import com.norvira.android.models.AlbumPhotosModel;
import com.norvira.android.models.BaseModel;
import com.norvira.android.models.FeedsModel;
import com.norvira.android.models.WsModel;
import com.norvira.android.ui.dialogfragments.CommentDialogFragment;
import com.norvira.android.ui.dialogfragments.LikeDialogFragment;
import com.norvira.android.ui.dialogfragments.ShareDialogFragment;
import com.norvira.android.ui.fragments.userprofile.ProfilePageFragment;
import com.norvira.android.ws.AsyncWebServiceAdapter;
import com.norvira.android.ws.WebService;
import com.norvira.android.ws.WebServiceCallCompleteListener;
import com.norvira.android.ws.WebServiceCheckTokenListener;

public class FeedsAdapter extends NorviraBaseAdapter<FeedsModel> implements View.OnClickListener, WebServiceCallCompleteListener {

    /**
     * Request codes handed to AsyncWebServiceAdapter and echoed back to onCallComplete, which uses
     * them to tell a hide reply from a report reply; they only need to differ from each other.
     */
    private static final int HIDE_FEEDS_RESPONSE = 111;
    private static final int REPORT_OFFENSIVE_RESPONSE = 222;
    /**
     * Two separate loaders, imageLoader for the rounded avatar and contentImageLoader for the post
     * image, both with no_pic_avatar as placeholder.
     */
    ImageLoader imageLoader, contentImageLoader;
    /**
     * userId is sent with every request and dialog; page is forwarded to the comment, like and
     * share dialogs and stays 0 when a constructor without a page argument is used.
     */
    int userId, page;
    Context context;
    Fragment fragment;
    /**
     * Row index of the latest hide request, written by hideFeeds and read by onCallComplete when
     * the reply arrives, so it must still point at the same row by then.
     */
    int position;
    FeedsAdapter feedsAdapter;

    /**
     * Uses the signed-in user's id from PreferenceStore; page stays 0 and fragment stays null.
     */
    public FeedsAdapter(Context context, int resourceId) {
        super(context, resourceId);
        userId = PreferenceStore.getUserId(context);
        this.context = context;
        feedsAdapter = this;
        imageLoader = new ImageLoader(context, R.drawable.no_pic_avatar);
        contentImageLoader = new ImageLoader(context, R.drawable.no_pic_avatar);
    }
    
    /**
     * Takes the user id from the caller instead of reading it from PreferenceStore.
     */
    public FeedsAdapter(Context context, int resourceId, int page, int userId) {
        super(context, resourceId);
        this.userId = userId;
        this.context = context;
        feedsAdapter = this;
        this.page = page;
        imageLoader = new ImageLoader(context, R.drawable.no_pic_avatar);
        contentImageLoader = new ImageLoader(context, R.drawable.no_pic_avatar);
    }
    
    public FeedsAdapter(Context context, int resourceId, int page) {
        super(context, resourceId);
        userId = PreferenceStore.getUserId(context);
        this.context = context;
        feedsAdapter = this;
        this.page = page;
        imageLoader = new ImageLoader(context, R.drawable.no_pic_avatar);
        contentImageLoader = new ImageLoader(context, R.drawable.no_pic_avatar);
    }

    /**
     * Only constructor that keeps the fragment, which is also passed to the base class.
     */
    public FeedsAdapter(Context context, Fragment fragment, int resourceId) {
        super(context, fragment, resourceId);
        userId = PreferenceStore.getUserId(context);
        this.context = context;
        this.fragment = fragment;
        feedsAdapter = this;
        imageLoader = new ImageLoader(context, R.drawable.no_pic_avatar);
        contentImageLoader = new ImageLoader(context, R.drawable.no_pic_avatar);
    }

    /**
     * Looks up each child view and attaches click listeners, then, for a non-null item, fills
     * texts and images and sets the tags that onClick later casts back.
     */
    @Override
    public void setItemView(int position, View itemView) {

        ImageView profilePhoto = (ImageView) itemView.findViewById(R.id.profilePhoto);
        profilePhoto.setOnClickListener(this);

        TextView userName = (TextView) itemView.findViewById(R.id.userName);
        userName.setOnClickListener(this);

        TextView timeStatus = (TextView) itemView.findViewById(R.id.timeLine);

        TextView userStatus = (TextView) itemView.findViewById(R.id.userStatus);

        ImageView imgContent = (ImageView) itemView.findViewById(R.id.imgContent);

        LinearLayout btnComments = (LinearLayout) itemView.findViewById(R.id.btnComments);
        btnComments.setOnClickListener(this);
        TextView comments = (TextView) itemView.findViewById(R.id.lblComment);

        ImageView btnLikeSymbol = (ImageView) itemView.findViewById(R.id.btnLikeSymbol);
        LinearLayout btnLikes = (LinearLayout) itemView.findViewById(R.id.btnLikes);
        btnLikes.setOnClickListener(this);
        LinearLayout btnOptions = (LinearLayout) itemView.findViewById(R.id.btnOptions);
        btnOptions.setOnClickListener(this);
        TextView likes = (TextView) itemView.findViewById(R.id.lblLike);

        LinearLayout btnShares = (LinearLayout) itemView.findViewById(R.id.btnShares);
        btnShares.setOnClickListener(this);
        TextView shares = (TextView) itemView.findViewById(R.id.lblShare);

        FeedsModel feeds = getItem(position);
        if (feeds != null) {
            imageLoader.DisplayImage(Utils.getThumbnailImage(feeds.getProfileImage()), profilePhoto,
                    AttributeSet.Params.FLAG_ROUNDED_CORNER);
            // The creator id stored as tag is unboxed with an (Integer) cast in onClick to open
            // that user's profile.
            profilePhoto.setTag(feeds.getCreatorUserId());
            userName.setText(feeds.getFirstName() + " " + feeds.getLastName());
            userName.setTag(feeds.getCreatorUserId());

            // Stays empty when the post has no time text; otherwise, if DateConversion.isValid
            // returns null for the two patterns the raw text is shown, else the string it returns
            // is shown.
            String outTime="";
           if (feeds.getTimepassed()!=null)
           {
               if (DateConversion.isValid(feeds.getTimepassed(), "MMM dd yyyy hh:mma", "MMM dd - HH:mm")==null)
               {
                   outTime=feeds.getTimepassed();
               }
               else
               {
                   outTime=DateConversion.isValid(feeds.getTimepassed(), "MMM dd yyyy hh:mma", "MMM dd - HH:mm");
               }
           }
            timeStatus.setText(outTime);
            userStatus.setText(feeds.getContentDetails());
            // Only posts with an image get a click listener on it; the tag is the whole FeedsModel
            // because the photo viewer needs several of its fields.
            if (feeds.getImage() != null) {
                Log.w("IMG", feeds.getImage());
                contentImageLoader.DisplayImage(feeds.getImage(), imgContent, AttributeSet.Params.FLAG_NO_ROUNDED_CORNER);
                imgContent.setTag(feeds);
                imgContent.setOnClickListener(this);
            } else
                imgContent.setVisibility(View.GONE);

            btnComments.setTag(feeds.getId());
            comments.setText(String.valueOf(feeds.getCommentCount()));
            comments.setTag(feeds.getId());

            // The options button carries both the post id and the row index, so hideFeeds can send
            // the id and the reply handler can later delete the row by index.
            BaseModel base = new BaseModel();
            base.setId(feeds.getId());
            base.setIndex(position);
            btnOptions.setTag(base);

            // Likes and shares buttons carry the whole model because their dialogs need counts or
            // text besides the id.
            btnLikes.setTag(feeds);
            if (feeds.getUserLike() == 1) {
            }
            btnLikeSymbol.setImageResource(R.drawable.smile);
            likes.setText(String.valueOf(feeds.getLikesCount()));
            likes.setTag(feeds.getId());

            btnShares.setTag(feeds);
            shares.setText(String.valueOf(feeds.getShareCount()));
            shares.setTag(feeds.getId());

        }
    }

    /**
     * Dispatches on the clicked view's id; each case relies on the tag type setItemView put there:
     * an Integer for profile photo, name and comments, a BaseModel for options, a FeedsModel for
     * image, likes and shares.
     */
    @Override
    public void onClick(final View v) {
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.profilePhoto:
                bundle.putInt("UserId", (Integer) v.getTag());
                goToProfilePage(bundle);
                break;
            case R.id.userName:
                bundle.putInt("UserId", (Integer) v.getTag());
                goToProfilePage(bundle);
                break;
            case R.id.btnOptions:
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                // Index 0 hides the post and index 1 reports it; the third entry matches neither
                // branch and only closes the list.
                final CharSequence[] items = { "Sembunyikan", "Laporkan", "Batal" };
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        if (item == 0) {
                            hideFeeds(v);
                        } else if (item == 1) {
                            reportOffensive(v);
                        }
                    }
                });
                builder.show();
                break;
            case R.id.imgContent:
                FeedsModel model = (FeedsModel) v.getTag();
                // Builds a single-photo parameter for the viewer: total count 0 and position 0,
                // with the post's real image and its comment and like counts copied in.
                AlbumPhotosModel param = new AlbumPhotosModel();
                param.setContentId(model.getId());
                param.setTotalCount(0);
                param.setImage(model.getRealImage());
                param.setCommentCount(model.getCommentCount());
                param.setLikesCount(model.getLikesCount());
                Intent intent = new Intent(context, UserDetailPhotoCollection.class);
                intent.putExtra("data", param);
                intent.putExtra("userId", userId);
                intent.putExtra("position", 0);
                intent.putExtra("type", 22);
                context.startActivity(intent);
                break;
            case R.id.btnComments:
                bundle.putInt("ContentId", (Integer) v.getTag());
                bundle.putInt("page", this.page);
                bundle.putInt("userId", userId);
                CommentDialogFragment commentDialog = new CommentDialogFragment();
                commentDialog.setArguments(bundle);
                // The three dialogs here are set up alike: argument bundle, retained instance, no
                // title, shown through the activity's support fragment manager under a fixed tag.
                commentDialog.setRetainInstance(true);
                commentDialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
                commentDialog.show(((FragmentActivity) context).getSupportFragmentManager(), "CommentDialog");
                break;
            case R.id.btnLikes:
                FeedsModel f = (FeedsModel) v.getTag();
                bundle.putInt("ContentId", f.getId());
                bundle.putInt("LikesCount", f.getLikesCount());
                bundle.putInt("page", this.page);
                bundle.putInt("userId", userId);
                LikeDialogFragment likeDialog = new LikeDialogFragment();
                likeDialog.setArguments(bundle);
                likeDialog.setRetainInstance(true);
                likeDialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
                likeDialog.show(((FragmentActivity) context).getSupportFragmentManager(), "LikeDialog");
                break;
            case R.id.btnShares:
                FeedsModel feeds = (FeedsModel) v.getTag();
                bundle.putInt("ContentId", feeds.getId());
                bundle.putString("ContentDetail", feeds.getContentDetails());
                bundle.putInt("page", this.page);
                bundle.putInt("userId", userId);
                ShareDialogFragment shareDialog = new ShareDialogFragment();
                shareDialog.setArguments(bundle);
                shareDialog.setRetainInstance(true);
                shareDialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
                shareDialog.show(((FragmentActivity) context).getSupportFragmentManager(), "ShareDialog");
                break;
        }
    }

    /**
     * Replaces whatever is in content_frame with a new profile fragment and adds the swap to the
     * back stack, so Back returns to the feed.
     */
    private void goToProfilePage(Bundle bundle) {
        FragmentTransaction fragTransaction = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
        ProfilePageFragment profilePageFragment = new ProfilePageFragment();
        profilePageFragment.setArguments(bundle);
        fragTransaction.replace(R.id.content_frame, profilePageFragment);
        fragTransaction.addToBackStack(null);
        fragTransaction.commit();
    }

    /**
     * Posts the user id and post id to the hide endpoint; the view is the options button, whose
     * BaseModel tag gives both the id and the row index saved in position.
     */
    private void hideFeeds(View v) {
        FeedsModel feeds = new FeedsModel();
        feeds.setUserId(userId);

        BaseModel base = new BaseModel();
        base = (BaseModel) v.getTag();
        feeds.setContentId(base.getId());
        position = base.getIndex();

        WebService<WsModel> hideFeedsWs = new WebService<WsModel>(feeds,
                "https://www.socialapp.example/webapi/Feeds/HideFeeds", BaseModel.class, WebService.TYPE_POST);
        AsyncWebServiceAdapter<WsModel> hideFeedsWsAdapter = new AsyncWebServiceAdapter<WsModel>();
        // The reply reaches onCallComplete with HIDE_FEEDS_RESPONSE; the context is passed as the
        // listener for token expiry checks.
        hideFeedsWsAdapter.getResponseObjectWithCheckTokenExpired(hideFeedsWs, this, HIDE_FEEDS_RESPONSE, (WebServiceCheckTokenListener) context);
    }

    /**
     * A reply code of 1 means success: a hide removes the row at the saved position, a report
     * shows a Success toast. Any other code shows an error toast, and a null result shows one only
     * for a hide.
     */
    @Override
    public void onCallComplete(Object result, int code) {
        if (code == HIDE_FEEDS_RESPONSE) {
            if (result != null) {
                BaseModel baseModel = (BaseModel) result;
                if (baseModel.getCode() == 1) {
                    // getItem(position) resolves the row at reply time, so the index must still
                    // match the hidden post.
                    feedsAdapter.deleteObject(getItem(position));
                } else {
                    Toast.makeText(context, R.string.lbl_error, Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context, R.string.lbl_error, Toast.LENGTH_SHORT).show();
            }
        } else if (code == REPORT_OFFENSIVE_RESPONSE) {
            if (result != null) {
                BaseModel base = (BaseModel) result;
                if (base.getCode() == 1) {
                    Toast.makeText(context, "Success", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "Error", Toast.LENGTH_SHORT).show();
                }
            }
        }

    }

    @Override
    public void onError(String errorMessage) {

    }

    /**
     * Same request pattern as hideFeeds, posting only the user id and content id; no row index is
     * kept because a report changes no rows.
     */
    private void reportOffensive(View v) {

        BaseModel base = new BaseModel();
        base = (BaseModel) v.getTag();
        BaseModel model = new BaseModel();
        model.setUserId(userId);
        model.setContentId(base.getId());

        WebService<WsModel> reportOffensiveWs = new WebService<WsModel>(model,
                "https://www.socialapp.example/webapi/Feeds/ReportOffensive", BaseModel.class,
                WebService.TYPE_POST);
        AsyncWebServiceAdapter<WsModel> reportOffensiveWsAdapter = new AsyncWebServiceAdapter<WsModel>();
        reportOffensiveWsAdapter.getResponseObjectWithCheckTokenExpired(reportOffensiveWs, this, REPORT_OFFENSIVE_RESPONSE, (WebServiceCheckTokenListener) context);
    }
}
