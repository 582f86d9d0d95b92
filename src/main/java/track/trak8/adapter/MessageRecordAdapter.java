/*
 * Extends SimpleAdapter's binding of map rows to views by styling each row from its "unread"
 * value.
 */
package track.trak8.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

import track.trak8.UI.R;

// Message rows of the tracking screen; unread messages get the yellow background and the badge
public class MessageRecordAdapter extends SimpleAdapter {

	public MessageRecordAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		Map<?, ?> item = (Map<?, ?>) getItem(position);
		// Only the string "1" counts as unread; any other value, a missing key, or an Integer 1
		// gives the read style. Both branches set the badge and the background, so a recycled view
		// never keeps the previous row's style.
		if ("1".equals(item.get("unread"))) {
			view.findViewById(R.id.tv_unread).setVisibility(View.VISIBLE);
			view.setBackgroundResource(R.drawable.message_background_yellow);
		} else {
			view.findViewById(R.id.tv_unread).setVisibility(View.GONE);
			view.setBackgroundResource(R.drawable.message_background);
		}
		return view;
	}
}
