/*
 * Binds vehicle rows through SimpleAdapter, then shows or hides the row's four IO icons together
 * based on the global app settings.
 */
package track.trak8.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

import track.trak8.UI.R;
import track.trak8.record.ApplicationSettingsRecord;

// Vehicle rows of the tracking screen; the IO icons show only when machine status is on
public class VehicleRecordAdapter extends SimpleAdapter {

	public VehicleRecordAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		// The settings are read again for every row, so a change in machine status appears on each
		// row as it is next drawn; only the value 1 shows the icons, and any other value hides
		// them.
		int visibility = ApplicationSettingsRecord.getAppSettings().getMachineStatus() == 1 ? View.VISIBLE : View.GONE;
		view.findViewById(R.id.iv_io1).setVisibility(visibility);
		view.findViewById(R.id.iv_io2).setVisibility(visibility);
		view.findViewById(R.id.iv_io3).setVisibility(visibility);
		view.findViewById(R.id.iv_io4).setVisibility(visibility);
		return view;
	}
}
