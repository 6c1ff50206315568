/*
 * Shows pending friend requests, each row with accept and reject buttons, and sends the chosen
 * answer to the server. populateList tags both buttons with the requester's user id; onClick turns
 * the button into a true or false accept flag and callWebService posts it. Its anonymous listener
 * records that id in handledFriendId before passing the reply on, so onCallComplete knows which
 * row to drop. The list given to the constructor is the one read by getCount and getItem and
 * edited on success, and the context must implement WebServiceCheckTokenListener.
 */
package com.norvira.android.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norvira.android.R;
import com.norvira.android.app.PreferenceStore;
import com.norvira.android.helpers.AttributeSet;
import com.norvira.android.helpers.image.ImageLoader;
import com.norvira.android.models.BaseModel;
import com.norvira.android.models.UserModel;
import com.norvira.android.models.WsModel;
import com.norvira.android.ws.AsyncWebServiceAdapter;
import com.norvira.android.ws.WebService;
import com.norvira.android.ws.WebServiceCallCompleteListener;
import com.norvira.android.ws.WebServiceCheckTokenListener;

import java.util.List;

public class FriendRequestAdapter extends ArrayAdapter<UserModel> implements View.OnClickListener,
        WebServiceCallCompleteListener {

    /**
     * Accept flag values passed to callWebService: TRUE from the accept button, FALSE from the
     * reject button.
     */
    private static final boolean TRUE = true;
    private static final boolean FALSE = false;
    /**
     * Request code echoed back to onCallComplete; replies carrying any other code are ignored.
     */
    private static final int ACCEPT_REJECT_FRIEND_REQ_RESPONSE = 111;
    private LayoutInflater inflater;
    private List<UserModel> userList;
    private int resource;
    private Context context;
    private ImageLoader imageLoader;
    /**
     * Fragment hosting the list; replies are handled only while it is added to its activity.
     */
    private Fragment frag ;
    /**
     * User id of the request whose reply is being handled; set just before onCallComplete runs.
     */
    private Integer handledFriendId;

    public FriendRequestAdapter(Context context, int textViewResourceId,
            Fragment frag, List<UserModel> userList) {
        super(context, textViewResourceId, userList);
        this.context = context;
        this.resource = textViewResourceId;
        this.frag = frag;
        this.userList = userList;
        inflater = LayoutInflater.from(context);
        imageLoader=new ImageLoader(context,R.drawable.no_image);
    }

    @Override
    public int getCount() {
        return userList.size();
    }

    @Override
    public UserModel getItem(int position) {
        return userList.get(position);
    }

    /**
     * Returns 0 for every row, so ids do not tell rows apart.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Inflates a row only when there is no view to reuse and caches its child views in a
     * ViewHolder tag; every call then rebinds through populateList so a reused row shows the
     * current user.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();

            convertView = inflater.inflate(resource, parent, false);
            holder.profilePhoto = (ImageView) convertView
                    .findViewById(R.id.imgProfilePhoto);
            holder.userName = (TextView) convertView
                    .findViewById(R.id.lblUserName);
            holder.acceptReq = (Button)convertView.findViewById(R.id.btnAccept);
            holder.rejectReq = (Button)convertView.findViewById(R.id.btnReject);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        populateList(position, holder);

        return convertView;
    }

    public void populateList(int position, ViewHolder holder) {
        UserModel userModel = this.getItem(position);
        holder.userName.setText(userModel.getFirstName() + " "+ userModel.getLastName() + " "+ context.getString(R.string.sent_friend_request_msg));
        // Listeners and tags are reset on each bind, so a tap sends the user id of the row now
        // shown, not of the row the view was first built for.
        holder.acceptReq.setOnClickListener(this);
        holder.acceptReq.setTag(userModel.getUserId());
        holder.rejectReq.setOnClickListener(this);
        holder.rejectReq.setTag(userModel.getUserId());
        imageLoader.DisplayImage(userModel.getProfileImage(), holder.profilePhoto, AttributeSet.Params.FLAG_ROUNDED_CORNER);
    }

    private static class ViewHolder {
        ImageView profilePhoto;
        TextView userName;
        Button acceptReq;
        Button rejectReq;
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
        case R.id.btnAccept:
            callWebService(v, TRUE);
            break;
        case R.id.btnReject:
            callWebService(v, FALSE);
            break;
        }
    }

    /**
     * The tapped button's user id is captured as final friendId per call, so each reply is matched
     * to the request that produced it rather than to the last button tapped.
     */
    private void callWebService(View v, boolean requestStatus) {
        BaseModel baseModel = new BaseModel();
        baseModel.setUserId(PreferenceStore.getUserId(context));
        final Integer friendId = (Integer) v.getTag();
        baseModel.setFriendId(friendId);
        baseModel.setAcceptRequest(requestStatus);
        WebService<WsModel> acceptRejectFriendReqWs = new WebService<WsModel>(
                baseModel, "https://www.socialapp.example/webapi/UserFriend/AcceptRejectFriend",
                BaseModel.class, WebService.TYPE_POST);
        AsyncWebServiceAdapter<WsModel> acceptRejectFriendReqWsAdapter = new AsyncWebServiceAdapter<WsModel>();
        acceptRejectFriendReqWsAdapter.getResponseObjectWithCheckTokenExpired(
                acceptRejectFriendReqWs, new WebServiceCallCompleteListener() {
                    @Override
                    public void onCallComplete(Object result, int code) {
                        handledFriendId = friendId;
                        FriendRequestAdapter.this.onCallComplete(result, code);
                    }

                    @Override
                    public void onError(String errorMessage) {
                        FriendRequestAdapter.this.onError(errorMessage);
                    }
                }, ACCEPT_REJECT_FRIEND_REQ_RESPONSE, (WebServiceCheckTokenListener) context);
    }

    @Override
    public void onCallComplete(Object result, int code) {
        // Skips the reply once the fragment is no longer added, so no toast or list change touches
        // a screen that is gone.
        if (frag != null && frag.isAdded()) {
            if (code == ACCEPT_REJECT_FRIEND_REQ_RESPONSE) {
                if (result != null) {
                    BaseModel baseModel = (BaseModel) result;
                    // Code 3 shows an error. Any other code removes the handled request from the
                    // list and refreshes the views.
                    if (baseModel.getCode() == 3) {
                        Toast.makeText(context,R.string.friend_req_acceptance_error_msg, Toast.LENGTH_SHORT).show();
                    } else {
                        // Removes only the first row whose user id equals handledFriendId, boxing
                        // it with Integer.valueOf so equals compares values; notifyDataSetChanged
                        // then redraws the list.
                        for (int i = 0; i < userList.size(); i++) {
                            if (Integer.valueOf(userList.get(i).getUserId()).equals(handledFriendId)) {
                                userList.remove(i);
                                break;
                            }
                        }
                        this.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    @Override
    public void onError(String errorMessage) {
    }

}
