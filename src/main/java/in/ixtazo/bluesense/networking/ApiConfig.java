/*
 * Retrofit interface for file upload and login, with base URL constants that the code building
 * Retrofit clients can reference. The multipart methods send the file as one part, next to a named
 * text part where one is declared. Login posts form-encoded fields and binds the reply to
 * LoginData.
 */
package in.ixtazo.bluesense.networking;

import in.ixtazo.bluesense.responceClass.LoginData;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface ApiConfig {

    String JSONURL = "https://demonuts.com/Demonuts/JsonTest/Tennis/";
    String BASE_URL = "https://bluesense.example/";
    String BASE_URL_File = "https://sensor-files.example/sensor/";

    @POST("json_parsing.php")
    Call<String> getString();

    @Multipart
    @POST("fileUpload/upload.php")
    Call<String> upload(
            @Part MultipartBody.Part image,
            @Part("file") RequestBody name);

    /**
     * Returns the raw ResponseBody, so the caller reads the body itself and must close it.
     */
    @Multipart
    @POST("fileUpload/upload.php")
    Call<ResponseBody> uploadFile(@Part MultipartBody.Part file);

    @Multipart
    @POST("fileUpload/upload.php")
    Call<String> uploadImage(
            @Part MultipartBody.Part image,
            @Part("file") RequestBody requestFile);


    /**
     * Sends uname, pass and token as form fields in the request body rather than in the URL.
     */
    @FormUrlEncoded
    @POST("fileUpload/Login.php")
    Call<LoginData> Login(
            @Field("uname") String userName,
            @Field("pass") String password,
            @Field("token") String token);
}
