/*
 * Keeps the app's settings and session data in one private SharedPreferences file, reached through
 * a single lazily created instance. shareInstance builds the object once and binds it to the file
 * through initSetting, and every later caller gets that same object. Each setter opens an editor
 * and writes one key with apply. The in-memory value therefore changes at once, while the disk
 * write happens later. Each getter returns a fixed default when its key is absent, and clearAll
 * wipes the file but carries the token across.
 */
package in.ixtazo.bluesense;

import android.content.Context;
import android.content.SharedPreferences;

import in.ixtazo.bluesense.ui.activity.Constants;

public class SharePreferenceMgr {
    /**
     * Shared by all callers; it is set once, under the class lock, in shareInstance.
     */
    private static SharePreferenceMgr sPrefMgr = null;
    SharedPreferences shareReference;
    private Context mContext;
    private final static String FLD_VRY_CODE_NUM_VALUE = "FLD_VRY_CODE_NUM_VALUE";  //密码
    private final static String DEF_VRY_CODE_NUM = "0000000000000000";
    private static final String RSSI_INFO = "rssi_value";
    private static final String SETTING_INFO = "SETTING_INFO";
    private static final String DEF_VRY_CODE_STRING = null;
    private static final boolean DEF_VRY_CODE_BOOLEAN = false;

    /**
     * synchronized so that concurrent first calls cannot each create an instance. Only the first
     * call's context binds the file; later arguments are ignored.
     */
    public static synchronized SharePreferenceMgr shareInstance(Context appContext) {

        if (sPrefMgr == null) {
            sPrefMgr = new SharePreferenceMgr();
            sPrefMgr.initSetting(appContext);
        }
        return sPrefMgr;
    }

    private SharePreferenceMgr() {

    }

    /**
     * Public, so calling it again rebinds the instance to the file through another context; the
     * kept context is reused later by clearAll.
     */
    public void initSetting(Context cxt) {
        mContext = cxt;
        shareReference = cxt.getSharedPreferences(SETTING_INFO, Context.MODE_PRIVATE);
    }

    public void setPassword(String strMacAddress, String strPassword) {
        SharedPreferences.Editor edit = shareReference.edit();
        // The MAC is lower-cased so one device maps to one key whatever case the caller uses:
        // "AA:BB:CC:DD:EE:FF" and "aa:bb:cc:dd:ee:ff" both store under FLD_VRY_CODE_NUM_VALUE
        // followed by the lower-case form. A null address throws NullPointerException here and in
        // getPassword.
        edit.putString(FLD_VRY_CODE_NUM_VALUE + strMacAddress.toLowerCase(), strPassword);
        edit.apply();
    }

    public String getPassword(String strMacAddress) {
        // Must lower-case exactly as setPassword does; falls back to DEF_VRY_CODE_NUM for a device
        // that was never given one.
        return shareReference.getString(FLD_VRY_CODE_NUM_VALUE + strMacAddress.toLowerCase(), DEF_VRY_CODE_NUM);
    }

    public void setBackGroundServiceEnable(boolean backgroundServiceEnable) {
        final SharedPreferences.Editor edit = shareReference.edit();
        edit.putBoolean("enableBackgroundService", backgroundServiceEnable);
        edit.apply();
    }

    public boolean getBackGroundServiceEnable() {
        return shareReference.getBoolean("enableBackgroundService", DEF_VRY_CODE_BOOLEAN);
    }


    public void setDataUploadTime(String dataUploadTime) {
        final SharedPreferences.Editor edit = shareReference.edit();
        // The key's spelling, with its capital I, is shared with getDataUploadTime; changing
        // either one alone loses access to saved values.
        edit.putString("dataUploadTIme", dataUploadTime);
        edit.apply();
    }

    public String getDataUploadTime() {
        // Returns null when never set, since DEF_VRY_CODE_STRING is null, so callers must handle
        // null.
        return shareReference.getString("dataUploadTIme", DEF_VRY_CODE_STRING);
    }

    public void setDataUploadInterval(int dataUploadInterval) {
        final SharedPreferences.Editor edit = shareReference.edit();
        edit.putInt("dataUploadInterval", dataUploadInterval);
        edit.apply();
    }

    /**
     * Returns 0 when unset, while the two related setting getters below fall back to 1 and 10.
     */
    public int getdataUploadInterval() {
        return shareReference.getInt("dataUploadInterval", 0);
    }

    public void setDataUploadIntervalSetting(int dataUploadIntervalSetting) {
        final SharedPreferences.Editor edit = shareReference.edit();
        edit.putInt("dataUploadIntervalSetting", dataUploadIntervalSetting);
        edit.apply();
    }

    public int getdataUploadIntervalSetting() {
        return shareReference.getInt("dataUploadIntervalSetting", 1);
    }

    public void setDataUploadIntervalStopSetting(int dataUploadIntervalStopSetting) {
        final SharedPreferences.Editor edit = shareReference.edit();
        edit.putInt("dataUploadIntervalStopSetting", dataUploadIntervalStopSetting);
        edit.apply();
    }

    public int getDataUploadIntervalStopSetting() {
        return shareReference.getInt("dataUploadIntervalStopSetting", 10);
    }

    public void setIsLoggedIn(boolean isLoggedIn) {
        final SharedPreferences.Editor edit = shareReference.edit();
        edit.putBoolean("isLoggedIn", isLoggedIn);
        edit.apply();
    }

    public boolean getIsLoggedIn() {
        return shareReference.getBoolean("isLoggedIn", DEF_VRY_CODE_BOOLEAN);
    }

    public void setUser(String user) {
        final SharedPreferences.Editor edit = shareReference.edit();
        edit.putString("user", user);
        edit.apply();
    }

    public String getUser() {
        return shareReference.getString("user", DEF_VRY_CODE_STRING);
    }

    public void setuserId(String userId) {
        final SharedPreferences.Editor edit = shareReference.edit();
        edit.putString("userId", userId);
        edit.apply();
    }

    public String getuserId() {
        return shareReference.getString("userId", DEF_VRY_CODE_STRING);
    }

    public void setRssiValue(int rssiValue) {
        final SharedPreferences.Editor edit = shareReference.edit();
        edit.putInt("rssiValue", rssiValue);
        edit.apply();
    }

    public int getRssiValue() {
        // Returns -110 until a value has been saved.
        return shareReference.getInt("rssiValue", -110);
    }

    public void setScanMode(int scanValue) {
        final SharedPreferences.Editor edit = shareReference.edit();
        edit.putInt("scanValue", scanValue);
        edit.apply();
    }

    public int getScanMode() {
        return shareReference.getInt("scanValue", 0);
    }

    public void setLongitude(String longitude) {
        final SharedPreferences.Editor edit = shareReference.edit();
        edit.putString("Longitude", longitude);
        edit.apply();
    }

    public String getLongitude() {
        // Stored as text; "0" is returned when unset, as a string and not a number.
        return shareReference.getString("Longitude", "0");
    }

    public void setLatitude(String latitude) {
        final SharedPreferences.Editor edit = shareReference.edit();
        edit.putString("Latitude", latitude);
        edit.apply();
    }

    public String getLatitude() {
        return shareReference.getString("Latitude", "0");
    }

    public void setToken(String token) {
        final SharedPreferences.Editor edit = shareReference.edit();
        edit.putString("token", token);
        edit.apply();
    }

    public String gettoken() {
        // Returns the string "0" when no token has been saved; SignupActivity sends this value
        // with its login request.
        return shareReference.getString("token", "0");
    }

    public void setHeatView(int heatValue) {
        final SharedPreferences.Editor edit = shareReference.edit();
        edit.putInt(Constants.heatValue, heatValue);
        edit.apply();
    }

    /**
     * Column count of the heat view grid; 2 when never chosen.
     */
    public int getHeatView() {
        return shareReference.getInt(Constants.heatValue, 2);
    }

    /**
     * Heat view refresh period in milliseconds; 30 s when unset.
     */
    public long getRefreshTime() {
        return shareReference.getLong(Constants.refreshValue, 30000L);
    }

    public void clearAll() {
        // The token is read before the wipe so it can be written back afterwards. Example: a saved
        // token "abc" survives; with none saved, gettoken yields "0", and that string is then
        // stored explicitly.
        String token = gettoken();
        shareReference = mContext.getSharedPreferences(SETTING_INFO, Context.MODE_PRIVATE);
        // commit writes synchronously, so the clear finishes before setToken queues its own write.
        // The user, the login flag and every other key are gone after this.
        shareReference.edit().clear().commit();
        setToken(token);
    }
}
