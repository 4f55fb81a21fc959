package in.ixtazo.bluesense.ui.activity;

public class UIUtils {

    /**
     * Same rule as GraphFragment.getQuotedString: a Flux string literal, backslashes and quotes
     * escaped.
     */
    public static String getQuotedString(String sample) {
        return "\"".concat(sample.replace("\\", "\\\\").replace("\"", "\\\"")).concat("\"");
    }
}
