package app.mct.layer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;

import app.alerts.panel.CameraItem;
import app.alerts.panel.InfoItem;

import cat.gencat.mobi.transit.R;
import cat.gencat.mobi.transit.mct.ui.FavoriteCameresActivity;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Builds one mosaic view per camera for the favourites screen; a short tap on a camera image opens
 * it in the map.
 */
public class CameraListAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<InfoItem> cameras;
	private FavoriteCameresActivity activity;
	private long lastTouchTime;

	public CameraListAdapter(Context context, ArrayList<InfoItem> cameras) {
		this.context = context;
		this.cameras = cameras;
		// The context must be a FavoriteCameresActivity, or this cast throws ClassCastException.
		this.activity = (FavoriteCameresActivity) context;
	}

	public ArrayList<InfoItem> getCameras() {
		return cameras;
	}

	public int getCount() {
		return this.cameras.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Clicks are detected inside onTouch rather than through performClick, so the lint warning is
	 * suppressed.
	 */
	@SuppressLint("ClickableViewAccessibility")
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Every entry has to be a CameraItem; any other InfoItem throws ClassCastException here.
		CameraItem camera = (CameraItem)this.cameras.get(position);
		// convertView is ignored, so every call builds a new view.
		View viewMosaic = camera.createMosaicView(this.context);

		// If the view has an image web view, make it clickable:
		WebView image = (WebView) viewMosaic.findViewById(R.id.mct_fitxa_cam_imatge_wv);
		// Mosaic layouts without the image web view get no tap handling.
		if (image != null) {
			image.setOnTouchListener(new View.OnTouchListener() {
				// ACTION_MOVE and ACTION_CANCEL are consumed too, so the web view never scrolls or
				// handles its own taps.
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							// Remember when it was pressed
							CameraListAdapter.this.lastTouchTime = Calendar.getInstance().getTimeInMillis();
							break;
						// Down at 1000 ms and up at 1150 ms gives 150, which opens the map; a 250
						// ms hold does nothing.
						case MotionEvent.ACTION_UP:
							// Time elapsed since the press
							long duration = Calendar.getInstance().getTimeInMillis() - CameraListAdapter.this.lastTouchTime;
							// If it's a short time, a click
							if (duration < 200) {
								// Opens the item in the map
								activity.openItemInMap(cameras, position);
							}
							break;
					}
					// Avoid the web view to capture the event
					return true;
				}
			});
		}
		return viewMosaic;
	}

}
