/*
 * Renders a mixed list of InfoItem entries. Road headers and municipality headers become
 * non-clickable title rows. All other entries become camera rows, laid out by road or by
 * municipality depending on listType. Each camera row gets a favorite icon whose state is read
 * from and toggled in CameraDatabaseHelper, keyed by the item's title, with a toast reporting the
 * outcome. The same list object passed to the constructor backs both this class and the
 * ArrayAdapter superclass, so positions here match the rows the list shows.
 */
package app.mct.layer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.alerts.panel.CameraItem;
import app.alerts.panel.InfoItem;
import app.db.CameraDatabaseHelper;

import cat.gencat.mobi.transit.R;

import java.util.ArrayList;

public class CameraEntryAdapter extends ArrayAdapter<InfoItem> {
	private Activity activity;
	private Context context;
	public ArrayList<InfoItem> cameras;
	public String listType;

	public CameraEntryAdapter(Context context, int textViewResourceId,
							  ArrayList<InfoItem> cameras, String listType, Activity activity) {
		super(context, textViewResourceId, cameras);
		this.context = context;
		this.cameras = cameras;
		this.listType = listType;
		this.activity = activity;
	}

	public InfoItem getCamera(int pos) {
		return this.cameras.get(pos);
	}

	/**
	 * Builds a new list on each call that keeps the original order and drops both kinds of header;
	 * for example [road header, camA, municipi header, camB] gives [camA, camB].
	 */
	public ArrayList<InfoItem> getVisibleCameras(){
		ArrayList<InfoItem> visibleCameras = new ArrayList<InfoItem>();
		for (InfoItem camera : cameras){
			if (!camera.isRoadHeader && !camera.isMunicipiHeader){
				visibleCameras.add(camera);
			}
		}
		return visibleCameras;
	}

	/**
	 * pos indexes the full list including header rows, not the filtered list from
	 * getVisibleCameras.
	 */
	public void setCameraSelected(int pos, boolean selected){
		cameras.get(pos).isActive = selected;
	}

	/**
	 * convertView is ignored, so every call inflates a fresh row.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		final InfoItem camera = cameras.get(position);

		LayoutInflater vi = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view;

		if (camera.isRoadHeader) {
			view = vi.inflate(R.layout.mct_carretera_box, null);
			TextView textView = (TextView) view.findViewById(R.id.road_id);
			textView.setText(camera.road);
			view.setClickable(false);
			return view;
		} else if (camera.isMunicipiHeader){
			view = new TextView(context);
			((TextView)view).setText(((CameraItem)camera).municipality);
			((TextView)view).setTextColor(Color.argb(255,66,112,223));
			((TextView)view).setTypeface(null, Typeface.BOLD);
			((TextView)view).setPadding(0,30,0,0);
			view.setClickable(false);
			return view;
		} else if (listType.equals("carretera")) {
			final CameraItem cam = (CameraItem)camera;
			view = vi.inflate(R.layout.mct_cameres_carretera, null);
			TextView textView = (TextView) view.findViewById(R.id.camera_nom);
			textView.setText(cam.municipality);
			// An empty kilometre-point text hides both the static label and the value, so no empty
			// label is shown.
			if (!cam.getPkText().equals("")) {
				textView = (TextView) view.findViewById(R.id.camera_km);
				textView.setText(cam.getPkText());
			} else {
				textView = (TextView) view.findViewById(R.id.camera_km_static);
				textView.setVisibility(View.GONE);
				textView = (TextView) view.findViewById(R.id.camera_km);
				textView.setVisibility(View.GONE);
			}
		} else {
			final CameraItem cam = (CameraItem)camera;
			view = vi.inflate(R.layout.mct_cameres_municipi, null);
			TextView textView = (TextView) view.findViewById(R.id.road_id);
			textView.setText(cam.road);
			if (!cam.getPkText().equals("")) {
				textView = (TextView) view.findViewById(R.id.camera_km);
				textView.setText(cam.getPkText());
			} else {
				textView = (TextView) view.findViewById(R.id.camera_km_static);
				textView.setVisibility(View.GONE);
				textView = (TextView) view.findViewById(R.id.camera_km);
				textView.setVisibility(View.GONE);
			}

		}

		// Add handler to add/remove camera from favorites
		final CameraDatabaseHelper db = CameraDatabaseHelper.getInstance(context);
		// Only camera rows reach this point because header rows return early, so both camera
		// layouts must contain camera_favorit.
		final ImageView favIcon = view.findViewById(R.id.camera_favorit);
		if (db.isCameraFavorite(camera.title)) {
			favIcon.setImageResource(R.drawable.ic_mct_camera_favorit_on);
		} else {
			favIcon.setImageResource(R.drawable.ic_mct_camera_favorit_off);
		}
		favIcon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String text;
				// The database is queried again on each click instead of relying on the icon, and
				// the icon changes only when the add or remove succeeds.
				if (!db.isCameraFavorite(camera.title)) {
					if (db.addCamera(camera.title)) {
						favIcon.setImageResource(R.drawable.ic_mct_camera_favorit_on);
						text = context.getString(R.string.camera_favorit_add);
					} else {
						text = context.getString(R.string.camera_favorit_add_error);
					}
				} else {
					if (db.removeCamera(camera.title)) {
						favIcon.setImageResource(R.drawable.ic_mct_camera_favorit_off);
						text = context.getString(R.string.camera_favorit_del);
					} else {
						text = context.getString(R.string.camera_favorit_del_error);
					}
				}
				Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
				toast.show();
			}
		});

		return view;
	}

}
