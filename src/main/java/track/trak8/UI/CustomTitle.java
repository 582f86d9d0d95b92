package track.trak8.UI;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Set the application title to use the custom layout
 */
public class CustomTitle extends Activity {
	protected TextView title;
	protected ImageView icon;
	
	/**
	 * The title and icon fields are never assigned here; subclasses call super.onCreate before
	 * setContentView so the feature request comes first.
	 */
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // This should be called before adding content.
       
        this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

	}
}
