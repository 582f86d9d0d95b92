/*
 * Shows a subclass's inflated layout as its own window over other apps. The view is added to the
 * WindowManager as soon as it is constructed and removed by destory. The constructor calls the
 * subclass hooks in a fixed order: onInflateView after inflation, getGravity for the window
 * placement, then refreshViews once the view is attached. Touch events are split into press, move
 * and up hooks, and long presses go to onTouchEvent_LongPress.
 */
package track.trak8.UI.PopupNewMessageButton;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

// Floating view shown over other apps through the WindowManager
public abstract class CustomNewMessageButtonView extends RelativeLayout {

	private WindowManager windowManager;
	/**
	 * True from addView until destory, so a second destory call does not try to remove the view
	 * again.
	 */
	private boolean added;

	public CustomNewMessageButtonView(Context context, int layoutResId) {
		super(context);
		LayoutInflater.from(context).inflate(layoutResId, this);
		// These hooks run inside this constructor, before a subclass's own field initialisers and
		// constructor body.
		onInflateView();
		setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return onTouchEvent_LongPress();
			}
		});
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
		params.gravity = getGravity();
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		windowManager.addView(this, params);
		added = true;
		refreshViews();
	}

	public void destory() {
		if (added) {
			added = false;
			windowManager.removeView(this);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			onTouchEvent_Press(event);
			break;
		case MotionEvent.ACTION_MOVE:
			onTouchEvent_Move(event);
			break;
		case MotionEvent.ACTION_UP:
			onTouchEvent_Up(event);
			break;
		}
		// Passing every event on to RelativeLayout keeps its click and long-click detection, which
		// the long-click listener relies on.
		return super.onTouchEvent(event);
	}

	@Override
	public abstract int getGravity();

	protected abstract void refreshViews();

	protected abstract void onInflateView();

	public abstract boolean onTouchEvent_LongPress();

	protected abstract void onTouchEvent_Press(MotionEvent event);

	protected abstract void onTouchEvent_Move(MotionEvent event);

	protected abstract void onTouchEvent_Up(MotionEvent event);
}
