/*
 * Callback reporting a chosen icon id via actionSelect, or cancellation via actionCancel.
 */
package track.trak8.UI.Settings;

public interface SelectIconListener {
    void actionSelect(int iconId);

    void actionCancel();
}
