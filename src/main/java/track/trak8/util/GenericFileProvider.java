/*
 * Subclasses the support FileProvider and adds no behaviour, delegating creation to it.
 */
package track.trak8.util;

import android.support.v4.content.FileProvider;

public class GenericFileProvider extends FileProvider {
    @Override
    public boolean onCreate() {
        return super.onCreate();
    }
}
