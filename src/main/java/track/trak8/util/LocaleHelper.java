package track.trak8.util;

public class LocaleHelper {
}
