package in.ixtazo.bluesense.weekview;

import java.util.Calendar;

/**
 * This interface defines what String should be displayed on the calendar.
 *
 */
public interface DateTimeInterpreter {
    /**
     * Returns the label drawn for the given day.
     */
    String interpretDate(Calendar date);

    /**
     * Returns the label drawn for a whole hour, which is passed as an int.
     */
    String interpretTime(int hour);
}
