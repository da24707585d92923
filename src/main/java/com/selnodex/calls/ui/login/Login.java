/*
 * Validates a username and password, saves them in AppPreferences with a fixed service code, marks
 * the user as logged in and sends a service code request through Retrofit. The steps run in order
 * in the login button's click handler: check connectivity, check for empty fields, save to
 * preferences, build a ServiceCall, then send the request with an OkHttp client that carries
 * ServiceCall's credentials interceptor. The reply goes to LoginCallback, so this class resets the
 * login state itself only when building or sending the request throws.
 */
package com.selnodex.calls.ui.login;

import android.os.Build;
import android.os.Bundle;
import android.app.Activity;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.selnodex.calls.Libs.AccountManager;
import com.selnodex.calls.R;
import com.selnodex.calls.c.ServiceCall;
import com.selnodex.calls.c.ServiceCall.CredentialsInterceptor;
import com.selnodex.calls.c.ServiceCall.LoginCallback;
import com.selnodex.calls.data.networks.APIService;
import com.selnodex.calls.g.AppConstants;
import com.selnodex.calls.g.AppPreferences;
import com.selnodex.calls.g.NetworkChecker;
import com.selnodex.calls.g.ServiceRegistrar;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;

public class Login extends Activity {

    //Assigning the UI
    public static EditText usernameField;
    /**
     * These fields are static, so they can be reached without a reference to this activity, and
     * each onCreate replaces them with the current views.
     */
    public static EditText passwordField;
    public static EditText serviceCodeField;
    Button loginButton;
    /**
     * Shown when the request starts, and hidden again here only in the exception path below.
     */
    public static ProgressBar progressBar;
    ImageView passwordToggle;
    boolean passwordVisible=false;

    AppPreferences prefs;
    AccountManager accountManager;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Hide title bar and add main layout for this activity
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login);

        //For >=21 (Lollipop) OS , set the status bar color
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window w = getWindow();
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            w.setStatusBarColor(getColor(R.color.colorStatus));
        }

        //get user saved preferences
        prefs = new AppPreferences(this);

        // Assigning the UI and other details
        usernameField=(EditText) findViewById(R.id.edt_username);
        passwordField=(EditText) findViewById(R.id.edt_password);
        serviceCodeField=(EditText) findViewById(R.id.edt_servicecode);
        passwordToggle=(ImageView) findViewById(R.id.image_passwordview);
        loginButton=(Button) findViewById(R.id.button_ok);
        progressBar=(ProgressBar) findViewById(R.id.progress_login);


        accountManager = AccountManager.getInstance();

        // Assigning the touch listener for display password
        passwordToggle.setOnTouchListener(new View.OnTouchListener() {
        @Override
         public boolean onTouch(View view, MotionEvent event) {
            // Returning true consumes ACTION_DOWN, which makes the later ACTION_UP come back to
            // this listener, so the password shows only while the icon is held down.
            switch ( event.getAction() ) {
                case MotionEvent.ACTION_DOWN:
                    passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    // Changing the input type can move the cursor, so it goes back to the end of
                    // the text each time.
                    passwordField.setSelection(passwordField.length());
                    break;
                case MotionEvent.ACTION_UP:
                    passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    passwordField.setSelection(passwordField.length());
                    break;
            }
            return true;
        }
     });

        //Assigning the login button event listener for click

        loginButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Connectivity is checked first, so an offline device gets only the toast and no
                // field errors.
                NetworkChecker nc=new NetworkChecker(Login.this);
                if(nc.isConnected()){
                    // Both values are trimmed, so input made only of spaces counts as empty.
                    String username=usernameField.getText().toString().trim();
                    String password=passwordField.getText().toString().trim();

                    // The username is checked before the password, so only one field error is set
                    // per click.
                    if (username.equals("")){
                        usernameField.setError("Please enter username");
                    }else if (password.equals("")){
                        passwordField.setError("Please enter password");
                    }else{
                        progressBar.setVisibility(View.VISIBLE);
                        // Each value is written with a new editor and committed on its own, so
                        // each commit returns only after its value is saved.
                        prefs.editor = prefs.preferences.edit();
                        prefs.editor.putString("serviceCode", "23222");
                        prefs.editor.commit();
                        prefs.editor = prefs.preferences.edit();
                        prefs.editor.putString("username", usernameField.getText().toString().trim());
                        prefs.editor.commit();
                        prefs.editor = prefs.preferences.edit();
                        prefs.editor.putString("authKey", passwordField.getText().toString().trim());
                        prefs.editor.commit();
                        // The status becomes "1" before the request is sent. In this class only
                        // the catch block below sets it back to "0".
                        prefs.setLoginStatus("1");
                        // call the register here
                        ServiceCall sc=new ServiceCall(Login.this,"23222");
                        NetworkChecker serviceChecker=new NetworkChecker(sc.context);
                        sc.prefs=new AppPreferences(sc.context);
                        if(serviceChecker.isConnected()){
                            try {
                                HttpLoggingInterceptor loggingInterceptor=new HttpLoggingInterceptor();
                                loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
                                // OkHttp runs application interceptors in the order they are
                                // added, so the logging interceptor sees the request after
                                // CredentialsInterceptor has handled it.
                                OkHttpClient client=new OkHttpClient().newBuilder().addInterceptor(new CredentialsInterceptor(sc)).addInterceptor(loggingInterceptor).build();
                                // Retrofit's baseUrl throws IllegalArgumentException for a host it
                                // cannot parse, and that lands in the catch below.
                                Retrofit retrofit=new Retrofit.Builder().baseUrl("https://"+sc.prefs.getServerHost()).client(client)
                                        .build();
                                // Registration runs before the request is queued.
                                new ServiceRegistrar(sc.context).register();
                                // enqueue returns at once and sends the request in the background,
                                // so network failures reach LoginCallback and not the catch below.
                                retrofit.create(APIService.class).serviceCodeApiPost(sc.serviceCode, AppConstants.SERVICE_KEY)
                                        .enqueue(new LoginCallback(sc));
                            }catch (Exception e){
                                e.printStackTrace();
                                sc.prefs.setLoginStatus("0");
                                progressBar.setVisibility(View.GONE);
                                Toast.makeText(Login.this, "Could not reach the server. Please try again.", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                }else{
                    Toast.makeText(Login.this,"Oops! something went wrong. We couldn\'t connect to Callnet network. Please check your internet connection and try again.",Toast.LENGTH_SHORT).show();
                }
            }
        });

    }
}
