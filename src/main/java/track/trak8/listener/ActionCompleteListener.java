package track.trak8.listener;

/**
 * Interface for call backs of tasks.
 * Use: When we call a task we want to be notified when the task is finished if it was successful or failed.
 */
public interface ActionCompleteListener {
    /**
     * Method is called at the end of the task if task finished successfully
     */
    void actionCompleted();

    /**
     * Method is called at the end of the task if task failed
     *
     * @param reason String for reason of task failure.
     */
    void actionFailed(String reason);
}
