package track.trak8.UI;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
