/*
 * Mutable holder for one sensor reading: a date kept as an unparsed string, plus temperature and
 * humidity as floats. Values are set through the constructor or the setters.
 */
package in.ixtazo.bluesense.Component.Model;

public class SencorPrintData {
    private String date;

    public String getDate() {
        return date;
    }

    public float getTemprature() {
        return temprature;
    }

    public float getHumidity() {
        return humidity;
    }

    private float temprature;
    private float humidity;

    public void setDate(String date) {
        this.date = date;
    }

    public void setTemprature(float temprature) {
        this.temprature = temprature;
    }

    public void setHumidity(float humidity) {
        this.humidity = humidity;
    }

    /**
     * No unit or range is checked; each value is stored exactly as given.
     */
    public SencorPrintData(String date, float temprature, float humidity) {
        this.date = date;
        this.temprature = temprature;
        this.humidity = humidity;

    }
}
