/*
 * A TextView that always reports itself as focused.
 */
package track.trak8.ctrl;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class marqueeTextView extends TextView {

	public marqueeTextView(Context context) {
		super(context);
	}

	public marqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public marqueeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * TextView runs its marquee only while the view is focused or selected, so this lets
	 * ellipsized text scroll without real focus.
	 */
	@Override
	public boolean isFocused() {
		return true;
	}
}
