// Stand-in for the android-satellite-menu library (android.view.ext), written for this project:
// only the members the app calls are here. The misspelt names are the library's API.
package android.view.ext;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

/** A row of item icons; tapping one reports its id to the listener. */
public class SatelliteMenu extends LinearLayout {

    /** Told the id of the tapped item. */
    public interface SateliteClickedListener {
        void eventOccured(int id);
    }

    private SateliteClickedListener itemClickedListener;

    public SatelliteMenu(Context context) {
        this(context, null);
    }

    public SatelliteMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    /** Adds one icon per item, after those already added. */
    public void addItems(List<SatelliteMenuItem> items) {
        int pad = (int) (4 * getResources().getDisplayMetrics().density);
        for (final SatelliteMenuItem item : items) {
            ImageView icon = new ImageView(getContext());
            icon.setImageResource(item.getImgResourceId());
            icon.setPadding(pad, pad, pad, pad);
            icon.setTag(Integer.valueOf(item.getId()));
            icon.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    if (itemClickedListener != null) {
                        itemClickedListener.eventOccured(item.getId());
                    }
                }
            });
            addView(icon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public void setOnItemClickedListener(SateliteClickedListener listener) {
        itemClickedListener = listener;
    }
}
