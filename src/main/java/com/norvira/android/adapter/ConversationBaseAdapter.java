/*
 * List adapter for chat threads that keeps its items in its own ArrayList and picks one of two row
 * layouts per item. getItemViewType reads each item's message type, and getView inflates the
 * matching layout and hands it to the subclass's setItemView. The add, insert, clear and delete
 * methods each call notifyDataSetChanged, so the list redraws after every change.
 */
package com.norvira.android.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.norvira.android.R;
import com.norvira.android.models.MessagesModel;

import java.util.ArrayList;
import java.util.List;

public abstract class ConversationBaseAdapter<E> extends BaseAdapter {

	protected Context context;
	protected List<E> objects;
	protected LayoutInflater layoutInflater;
	protected Fragment fragment;
	
	private final int LEFT_TYPE = 1;
	private final int RIGHT_TYPE = 2;

	public ConversationBaseAdapter(Context context) {

		this.context = context;

		objects = new ArrayList<E>();

		layoutInflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {

		return objects.size();
	}

	@Override
	public E getItem(int position) {
		return objects.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	public void addObjects(List<E> objects) {
		// A null list adds nothing, but the redraw still happens.
		if (objects != null)
			this.objects.addAll(objects);
		notifyDataSetChanged();
	}

	public void addObject(int location, E object) {
		// location must lie between 0 and the current size, or the list throws
		// IndexOutOfBoundsException.
		this.objects.add(location, object);
		notifyDataSetChanged();
	}

	public void clearObjects() {
		this.objects.clear();
		notifyDataSetChanged();
	}

	public void deleteObject(E object) {
		// Removes only the first element equal to the given object; absent objects change nothing
		// except the redraw.
		this.objects.remove(object);
		notifyDataSetChanged();
	}
	
	@Override
    public int getItemViewType(int position) {
       // The cast requires every item to be a MessagesModel, so E must be that type or a subclass.
       MessagesModel message = (MessagesModel)getItem(position);
       int type;
       // Only type 1 maps to the left layout; any other value, such as 0 or 3, maps to the right
       // layout.
       if( message.getType() == LEFT_TYPE ){
          type = LEFT_TYPE;
       }else{
          type = RIGHT_TYPE;
       }
       return type;
    }
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	   // convertView is ignored and a new row is inflated on every call, so a row recycled from
	   // the other side can never keep the wrong layout.
	   int viewType = getItemViewType(position);
	   View row = null;
	   if(viewType == LEFT_TYPE){
	      row = layoutInflater.inflate(R.layout.row_user_left_side, null);
	   }else{
	      row = layoutInflater.inflate(R.layout.row_user_right_side, null);
	   }
	   setItemView(position, row);
	   return row;
	}

	public abstract void setItemView(int position, View currentView);
}
