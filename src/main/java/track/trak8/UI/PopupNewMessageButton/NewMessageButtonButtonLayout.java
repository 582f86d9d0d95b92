/*
 * Floating button pinned to the top-right corner that announces a new message: when its view is
 * inflated it sets its label, vibrates, plays a sound and adds a message icon. A tap opens a
 * ShowMessageDialog on the same database and then calls destory; a long press only calls destory.
 * The constructor passes the layout resource to CustomNewMessageButtonView and records itself in
 * the static DefaultInstance. The base class's press, move and up touch hooks are left empty,
 * while onTouchEvent_LongPress returns true.
 */
package track.trak8.UI.PopupNewMessageButton;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import track.trak8.UI.Message.ShowMessageDialog;
import track.trak8.UI.R;
import track.trak8.util.Music;
import track.trak8.util.Vibra;

public class NewMessageButtonButtonLayout extends CustomNewMessageButtonView {
    public static NewMessageButtonButtonLayout DefaultInstance;
    RelativeLayout mainLayout;
    RelativeLayout iconLayout;
    ImageView image;
    TextView tv_counter;
    static final String MSG_SET_STRING = "ToActivity";
    Context service;
    SQLiteDatabase sqlitedb;

    public NewMessageButtonButtonLayout(Context service, SQLiteDatabase sqlitedb) {
        super(service, R.layout.layout_popup_new_message_button);
        DefaultInstance = this;
        this.service = service;
        this.sqlitedb = sqlitedb;
    }


    @Override
    @SuppressLint("Override")
    public int getGravity() {
        // Both flags are combined so the button sits at the top and right edges at once.
        return Gravity.TOP | Gravity.RIGHT;
    }

    @Override
    protected void refreshViews() {

    }

    @Override
    protected void onInflateView() {
        mainLayout = (RelativeLayout) findViewById(R.id.popup_new_message_layout);
        iconLayout = (RelativeLayout) findViewById(R.id.rl_icon_layout);
        tv_counter = (TextView) findViewById(R.id.tv_popup_counter);
        tv_counter.setText("NM");
        // Vibration and sound run each time the view is inflated, not on each tap.
        Vibra.vibra(getContext());
        Music.playSound(getContext());
        // Open the message dialog
        mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog itself also asks the background service to destroy the new-message
                // button when it is built.
                new ShowMessageDialog(getContext(), sqlitedb).DoAction();
                destory();
            }
        });

        // Dismiss the button on long press
        mainLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                destory();
                // Returning true consumes the long press, so the click listener does not also open
                // the dialog.
                return true;
            }
        });

        // The icon is created in code and sized to match both dimensions of its parent.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        ImageView icon = new ImageView(getContext());
        icon.setImageDrawable(getResources().getDrawable(R.drawable.mesage_small));
        icon.setLayoutParams(lp);
        iconLayout.addView(icon);
    }

    @Override
    public boolean onTouchEvent_LongPress() {
        return true;
    }

    @Override
    protected void onTouchEvent_Press(MotionEvent event) {
    }

    @Override
    protected void onTouchEvent_Move(MotionEvent event) {
    }

    @Override
    protected void onTouchEvent_Up(MotionEvent event) {
    }

}
