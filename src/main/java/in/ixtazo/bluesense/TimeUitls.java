package in.ixtazo.bluesense;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUitls {

    /**
     * Upload times as BeaconService writes them, e.g. "2024.05.01.14.30.00".
     */
    public static final SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd.HH.mm.ss", Locale.US);

    /**
     * Safe in file names: no slash or colon.
     */
    public static String formatDateTime(long timeMillis) {
        return new SimpleDateFormat("dd-MM-yyyy HH.mm.ss", Locale.US).format(new Date(timeMillis));
    }
}
