/*
 * Wraps an ArrayAdapter in the cwac EndlessAdapter so the feed list fetches more items as it is
 * scrolled. cacheInBackground posts the user id, the current index and a page size of 10 to the
 * given url and keeps the parsed FeedsModel array in result. appendCachedData then adds those
 * items to the shared feedsList and redraws. The result field passes the data between these two
 * calls, which the library runs in that order, and index moves forward by 10 per fetch.
 */
package com.norvira.android.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ArrayAdapter;

import com.commonsware.cwac.endless.EndlessAdapter;
import com.google.gson.JsonSyntaxException;
import com.norvira.android.R;
import com.norvira.android.helpers.Logger;
import com.norvira.android.models.BaseModel;
import com.norvira.android.models.FeedsModel;
import com.norvira.android.models.WsModel;
import com.norvira.android.ws.OpendroidException;
import com.norvira.android.ws.WebService;

import java.io.IOException;
import java.util.List;

public class EndlessFeedsAdapter<T> extends EndlessAdapter {

	private Fragment frag;
	private String url;
	private int index;
	private int userId;
	private List<FeedsModel> feedsList;
	private View pendingView = null;
	private RotateAnimation rotate;

	private Object result;
	
	public EndlessFeedsAdapter(Context ctxt, ArrayAdapter<T> wrapped, Fragment ref, String url, List<FeedsModel> feedsList, int userId) {
		super(wrapped);
		this.frag = ref;
		this.url = url;
		this.feedsList = feedsList;
		this.userId = userId;
		// The throbber spins about its own centre through one full turn every 600 ms and repeats
		// without end.
		rotate=new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotate.setDuration(600);
		rotate.setRepeatMode(Animation.RESTART);
		rotate.setRepeatCount(Animation.INFINITE);
		index = 0;
	}

	@Override
	protected View getPendingView(ViewGroup parent) {

		// The pending row reuses the feed item layout, and only its throbber view is made visible
		// and spun while the next page loads.
		View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_feeds_items, null);

		pendingView = row.findViewById(R.id.throbber);

		pendingView.setVisibility(View.VISIBLE);

		startProgressAnimation();

		return (row);
	}
	
	protected void startProgressAnimation() {
        if (pendingView!=null) {
           pendingView.startAnimation(rotate);
        }
    }

	@Override
	protected boolean cacheInBackground() throws Exception {
		callInitWebServices();
		// index advances by 10 even when the fetch fails, so the fetches ask for start positions
		// 0, then 10, then 20.
		index += 10;
		System.out.println("**************************************dddddddd*****+Result " +result);
		 // Returning false tells EndlessAdapter there is no more data. Both a failed fetch (null
		 // result) and an empty array stop further loading.
		 if (result==null) {
	          return(false);
	        }
	        else {
	        	if (((FeedsModel[])result).length==0)
	        		return (false);
	        }
		
		return (true);
	}

	@Override
	protected void appendCachedData() {

		// Items are added only while the fragment is attached, so a page that arrives after the
		// fragment is detached is dropped.
		if (frag.isAdded()) {
			if (result!=null) {
				FeedsModel[] feedsModel = (FeedsModel[])result;
				if (feedsModel.length!=0) {
					for (FeedsModel feeds : feedsModel) {

						feedsList.add(feeds);
					}
					notifyDataSetChanged();
				}
			}
		}
	}

	private void callInitWebServices() {

		BaseModel baseModel = new BaseModel();
		baseModel.setUserId(userId);
		baseModel.setIndex(index);
		// index is the start position sent to the server, and the offset of 10 matches the step
		// that index takes after each fetch.
		baseModel.setOffSet(10);
		
		WebService<WsModel> getFeedsWs = new WebService<WsModel>(baseModel, url, FeedsModel[].class, WebService.TYPE_POST);
 
		try  {

			// On any caught exception, result stays null.
			result = null;
			result = getFeedsWs.getResponseArray();

			
		} catch (JsonSyntaxException e) {
			Logger.error(getClass(), e);
			e.printStackTrace();
		} catch (IllegalStateException e) {
			Logger.error(getClass(), e);
			e.printStackTrace();
		} catch (IOException e) {
			Logger.error(getClass(), e);
			e.printStackTrace();
		} catch (OpendroidException e) {
			Logger.error(getClass(), e);
			e.printStackTrace();
		}
	}
}
