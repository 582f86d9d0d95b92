/*
 * Binds log rows through SimpleAdapter, then sets each row's check image from the selections held
 * in TrackTrackingmain's static fields.
 */
package track.trak8.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import track.trak8.UI.R;
import track.trak8.UI.TrackTrackingmain;

// Log rows of the tracking screen; marks the selected stops and the selected drive
public class VehicleLogAdapter extends SimpleAdapter {

	public VehicleLogAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		// The data items must be HashMap<String, String>; a different Map type throws
		// ClassCastException here.
		HashMap<String, String> item = (HashMap<String, String>) getItem(position);
		ImageView checked = (ImageView) view.findViewById(R.id.imageViewchecked);
		if ("0".equals(item.get("status1"))) {
			// A status1 of "0" shows the check as on when an equal map is in stopsMapSelected, and
			// a status1 of "1" shows the pencil only when the row equals routeMapSelected.
			checked.setImageResource(isItemInList(TrackTrackingmain.stopsMapSelected, item) ? R.drawable.check_on : R.drawable.check_off);
		} else if ("1".equals(item.get("status1"))) {
			checked.setImageResource(item.equals(TrackTrackingmain.routeMapSelected) ? R.drawable.pencil : R.drawable.transparent);
		}
		return view;
	}

	/**
	 * Uses HashMap equality, so a row matches a selected map with the same keys and values even
	 * when it is a different object.
	 */
	public static boolean isItemInList(List<HashMap<String, String>> list, HashMap<String, String> item) {
		return list.contains(item);
	}
}
