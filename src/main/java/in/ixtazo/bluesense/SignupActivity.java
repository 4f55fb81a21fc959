/*
 * Shows a form with a loading button. On tap, it sends the entered user name and password, plus
 * the stored token, to the Login call of a Retrofit API, and the button animates and stays
 * disabled while the request runs. A reply with flag 1 plays the success animation. Once that
 * ends, it saves the user name, logged-in flag and user id to SharePreferenceMgr and opens
 * DeviceScanActivity. Any other outcome fails the animation and re-enables the button.
 */
package in.ixtazo.bluesense;

import android.content.Intent;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.dx.dxloadingbutton.lib.AnimationType;
import com.dx.dxloadingbutton.lib.LoadingButton;
import com.google.android.material.textfield.TextInputEditText;

import in.ixtazo.bluesense.networking.ApiConfig;
import in.ixtazo.bluesense.responceClass.LoginData;
import in.ixtazo.bluesense.ui.DeviceScanActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class SignupActivity extends AppCompatActivity {
    LoadingButton signup;
    TextInputEditText userName, userPassword,userMobile,userEmail;
    SharePreferenceMgr mPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_signup_page);
        uiInit();


    }

    /**
     * Empty fields are rejected before any network work, so the button never enters its loading
     * state for them.
     */
    public void uploadData(String uname, String pass) {


        if (uname.isEmpty() || pass.isEmpty()) {
            AppUtils.toastShow("Empty not allowed, Please enter valid credentials",this);
        } else {
            signup.startLoading();
            // Disabling the button blocks a second request while this one is in flight; each
            // failure branch below re-enables it.
            signup.setEnabled(false);
            // Retrofit tries converters in the order added. Scalars handles plain String and
            // primitive bodies, and LoginData, which it cannot handle, falls through to Gson.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl("https://backend.example/sensor/")
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            ApiConfig api = retrofit.create(ApiConfig.class);

            // The token comes from preferences; with none saved it is the string "0".
            Call<LoginData> call = api.Login(uname,pass,mPref.gettoken());
            // enqueue runs the request off the main thread, and on Android Retrofit delivers these
            // callbacks on the main thread, so the button can be updated directly.
            call.enqueue(new Callback<LoginData>() {
                @Override
                public void onResponse(Call<LoginData> call, final Response<LoginData> response) {
                    // this method will be called when we get the response from the API

                    if (response.isSuccessful()) {

                        if (response.body() != null) {

                            if(response.body().flag == 1){
                                signup.loadingSuccessful();
                                // Saving the session and opening the next screen wait for the
                                // success animation to end rather than happening at once.
                                signup.setAnimationEndAction(new Function1<AnimationType, Unit>() {
                                    @Override
                                    public Unit invoke(AnimationType animationType) {
                                        // Reads the field as it is when the animation ends, not
                                        // the uname argument that was sent.
                                        mPref.setUser(userName.getText().toString());
                                        mPref.setIsLoggedIn(true);
                                        // The id text is parsed to an int and turned back into
                                        // text, so "042" is stored as "42". A non-numeric id
                                        // throws NumberFormatException, and an empty data list
                                        // throws on get(0).
                                        mPref.setuserId(String.valueOf(Integer.parseInt(response.body().data.get(0).id)));
                                        Intent i = new Intent(SignupActivity.this,DeviceScanActivity.class);
                                        startActivity(i);
                                        return null;
                                    }
                                });

                            }else {
                                // Any flag other than 1 in a successful reply is treated as bad
                                // credentials.
                                signup.loadingFailed();
                                signup.setEnabled(true);
                                Toast.makeText(getApplicationContext(),"Invalid user name and password",Toast.LENGTH_LONG).show();
                            }


                        } else {
                            signup.loadingFailed();
                            signup.setEnabled(true);

                            Log.i("onEmptyResponse", "Returned empty response");
                        }
                    } else {
                        signup.loadingFailed();
                        signup.setEnabled(true);
                    }
                }

                @Override
                public void onFailure(Call<LoginData> call, Throwable t) {
                    // A network or conversion failure is logged without the throwable, and the
                    // button is reset so the user can retry.
                    Log.e("fail", "");
                    signup.loadingFailed();
                    signup.setEnabled(true);

                }
            });
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        super.onPointerCaptureChanged(hasCapture);
    }

    private void uiInit() {
        userName = findViewById(R.id.edit_user_name);
        userPassword = findViewById(R.id.edit_password);
        userMobile = findViewById(R.id.edit_mobile);
        userEmail = findViewById(R.id.edit_email);
        signup = findViewById(R.id.loading_btn);
        // Uses this activity as context only if no manager exists yet; otherwise the earlier
        // instance is returned.
        mPref = SharePreferenceMgr.shareInstance(SignupActivity.this);
        // Set the Ripple Effect color
        signup.setRippleColor(0x33FFFFFF);
        // Set the Font Styles
        signup.setTypeface(Typeface.SERIF);
        // Reset the button after a failed attempt
        signup.setResetAfterFailed(true);
        // Set the Background gradient
        Shader textShader = new LinearGradient(0, 600, 0, 0,
                ContextCompat.getColor(this, R.color.colorPrimary),
                ContextCompat.getColor(this, R.color.colorPrimary),
                Shader.TileMode.CLAMP);

        // Both gradient stops use colorPrimary, so the button is filled with one flat colour;
        // CLAMP repeats the end colour outside the 600-pixel span.
        signup.setBackgroundShader(textShader);
        // Reads both fields at tap time, so edits made after an earlier failure are picked up.
        signup.setOnClickListener(v -> uploadData(userName.getText().toString(), userPassword.getText().toString()));
}
}
