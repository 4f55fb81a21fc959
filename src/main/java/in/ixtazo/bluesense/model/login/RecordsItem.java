/*
 * Describes one user record decoded by Gson, with identity and contact fields, status flags held
 * as ints, a token, and a nested FkTableServerConfig read from the fk_tableServerConfig key.
 * Getters and setters copy values in and out with no validation. Implementing Serializable lets an
 * instance, together with its nested config, go through Java serialization, which succeeds only if
 * every field value present at that moment is itself serializable.
 */
package in.ixtazo.bluesense.model.login;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RecordsItem implements Serializable {

    /**
     * Gson builds this nested object from the JSON object under fk_tableServerConfig. When the key
     * is missing or null, the field stays null, so callers of getFkTableServerConfig must check
     * for null.
     */
    @SerializedName("fk_tableServerConfig")
    private FkTableServerConfig fkTableServerConfig;

    /**
     * isActive, isNotify and isBlocked are ints rather than booleans, and nothing here limits them
     * to 0 or 1, so any integer read from the JSON is kept.
     */
    @SerializedName("isActive")
    private int isActive;

    @SerializedName("user_pass")
    private String userPass;

    /**
     * userEmail, email, userMobno, mobile and corporateId are typed Object, so each holds whatever
     * JSON type arrived (String, Double, Boolean, List, map or null) and needs a type check before
     * use; a JSON number such as 12 arrives as the Double 12.0.
     */
    @SerializedName("userEmail")
    private Object userEmail;

    @SerializedName("isNotify")
    private int isNotify;

    /**
     * Gson reads this JSON number as an int and throws JsonSyntaxException for any value above
     * 2147483647, which makes the whole fromJson call fail, not just this field.
     */
    @SerializedName("lastSeenTimeStamp")
    private int lastSeenTimeStamp;

    @SerializedName("id")
    private int id;

    @SerializedName("email")
    private Object email;

    @SerializedName("userMobno")
    private Object userMobno;

    @SerializedName("profile_pic")
    private String profilePic;

    @SerializedName("isBlocked")
    private int isBlocked;

    @SerializedName("corporateId")
    private Object corporateId;

    @SerializedName("parentId")
    private String parentId;

    @SerializedName("user_name")
    private String userName;

    @SerializedName("mobile")
    private Object mobile;

    @SerializedName("last_activity")
    private String lastActivity;

    @SerializedName("token")
    private String token;

    @SerializedName("user_role")
    private String userRole;

    /**
     * Gson calls this no-argument constructor, so fields start at null or 0 until the JSON fills
     * them.
     */
    public RecordsItem() { }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserPass(String userPass) {
        this.userPass = userPass;
    }

    public String getUserPass() {
        return userPass;
    }

    public void setCorporateId(Object corporateId) {
        this.corporateId = corporateId;
    }

    public Object getCorporateId() {
        return corporateId;
    }

    public void setUserEmail(Object userEmail) {
        this.userEmail = userEmail;
    }

    public Object getUserEmail() {
        return userEmail;
    }

    public void setUserMobno(Object userMobno) {
        this.userMobno = userMobno;
    }

    public Object getUserMobno() {
        return userMobno;
    }

    public void setUserRole(String userRole) {
        this.userRole = userRole;
    }

    public String getUserRole() {
        return userRole;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    public void setLastActivity(String lastActivity) {
        this.lastActivity = lastActivity;
    }

    public String getLastActivity() {
        return lastActivity;
    }

    public void setIsNotify(int isNotify) {
        this.isNotify = isNotify;
    }

    public int getIsNotify() {
        return isNotify;
    }

    public void setIsBlocked(int isBlocked) {
        this.isBlocked = isBlocked;
    }

    public int getIsBlocked() {
        return isBlocked;
    }

    public void setLastSeenTimeStamp(int lastSeenTimeStamp) {
        this.lastSeenTimeStamp = lastSeenTimeStamp;
    }

    public int getLastSeenTimeStamp() {
        return lastSeenTimeStamp;
    }

    public void setIsActive(int isActive) {
        this.isActive = isActive;
    }

    public int getIsActive() {
        return isActive;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getParentId() {
        return parentId;
    }

    public void setProfilePic(String profilePic) {
        this.profilePic = profilePic;
    }

    public String getProfilePic() {
        return profilePic;
    }

    public void setEmail(Object email) {
        this.email = email;
    }

    public Object getEmail() {
        return email;
    }

    public void setMobile(Object mobile) {
        this.mobile = mobile;
    }

    public Object getMobile() {
        return mobile;
    }

    public void setFkTableServerConfig(FkTableServerConfig fkTableServerConfig) {
        this.fkTableServerConfig = fkTableServerConfig;
    }

    public FkTableServerConfig getFkTableServerConfig() {
        return fkTableServerConfig;
    }

}
