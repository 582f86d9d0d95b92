/*
 * Callback for a task that yields an untyped result object or failure reason.
 */
package track.trak8.listener;

public interface ActionObjectCompleteListener {
    void actionFailed(String reason);

    void actionCompleted(Object resultObj);
}
