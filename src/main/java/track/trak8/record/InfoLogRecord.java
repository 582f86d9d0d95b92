/*
 * Collects driving statistics in public fields: kilometres, driving and rest seconds, first move
 * and last stop times, and counts of stops over and under 10 minutes. toString renders them as a
 * Slovenian multi-line summary.
 */
package track.trak8.record;

import java.util.Date;

import track.trak8.util.DateTimeHelper;
import track.trak8.util.TimeSpan;

public class InfoLogRecord {
    /**
     * Shared instance kept statically; nothing here creates it.
     */
    public static InfoLogRecord logInfo;
    public float totalKM = 0;
    public long totalSDrive = 0;
    public long totalSecundOfRest = 0;

    public int setFirstMove = 0;
    /**
     * firstMove and lastStop both start at construction time until callers set them.
     */
    public Date firstMove = new Date();
    public Date lastStop = new Date();
    public int CountStopOver10min = 0;
    public int CountStopBelow10min = 0;

    @Override
    public String toString() {
        StringBuilder tmp = new StringBuilder();
        // Any exception from the helper calls is only printed, and the text built up to that point
        // is still returned.
        try {
            tmp.append("Prevoženi kilometri: " + String.format("%.2f", totalKM) + " km\n");
            tmp.append("Trajanje vožnje: " + DateTimeHelper.secundToHourString(totalSDrive) + "\n");
            tmp.append("\n");
            tmp.append("Trajanje počitka: " + DateTimeHelper.secundToHourString(totalSecundOfRest) + "\n");
            tmp.append("\n");
            tmp.append("Prvi premik: " + DateTimeHelper.convertDateToString(firstMove, "HH:mm") + "\n");
            tmp.append("Zadnji počitek: " + DateTimeHelper.convertDateToString(lastStop, "HH:mm") + "\n");
            tmp.append("Razlika: " + TimeSpan.toStringLongNoS(
                    TimeSpan.compareDateSeconds(firstMove, lastStop)
            ) + "\n");
            tmp.append("\n");
            tmp.append("Št. počitkov nad 10 min: " + CountStopOver10min + "\n");
            tmp.append("Št. počitkov pod 10 min: " + CountStopBelow10min + "\n");

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return tmp.toString();
    }
}
