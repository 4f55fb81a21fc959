package in.ixtazo.bluesense.responceClass;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Answer of fileUpload/Login.php: flag 1 means the credentials matched, and data holds the user.
 */
public class LoginData {

    @SerializedName("flag")
    public int flag;

    @SerializedName("data")
    public List<Data> data;

    public static class Data {
        @SerializedName("id")
        public String id;
    }
}
