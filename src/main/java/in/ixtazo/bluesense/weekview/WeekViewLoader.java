package in.ixtazo.bluesense.weekview;

import java.util.Calendar;
import java.util.List;

/**
 * Loads the events of a period and maps dates to period indices.
 */
public interface WeekViewLoader {

    /**
     * Returns the events to show for one period.
     */
    List<? extends WeekViewEvent> onLoad(int periodIndex);

    /**
     * Maps a date to the period index space used by onLoad. The result is a double, not an int.
     */
    double toWeekViewPeriodIndex(Calendar instance);
}
