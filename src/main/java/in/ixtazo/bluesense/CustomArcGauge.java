package in.ixtazo.bluesense;

import android.content.Context;
import android.util.AttributeSet;

import com.ekn.gruzer.gaugelibrary.ArcGauge;

/**
 * The arc gauge of the device cards (temperature and humidity).
 */
public class CustomArcGauge extends ArcGauge {

    public CustomArcGauge(Context context) {
        super(context);
    }

    public CustomArcGauge(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
