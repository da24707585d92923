/*
 * Shows the username and password saved in AppPreferences and, after the user confirms in a
 * dialog, logs the user out. Logging out clears the logged-in flag, deletes every account held by
 * AccountManager and clears the stored preferences. After that it either sends logs through
 * BugReporter or, when log collection is off, closes the task and restarts LauncherActivity after
 * disconnecting the launcher client. Failures in each cleanup step are caught and printed, so the
 * later steps still run.
 */
package com.selnodex.calls.ui.myprofile;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnodex.calls.Libs.AccountManager;
import com.selnodex.calls.R;
import com.selnodex.calls.g.AppPreferences;
import com.selnodex.calls.g.BugReporter;
import com.selnodex.calls.ui.launcher.LauncherActivity;
import com.selnodex.calls.ui.launcher.LauncherHelper;

import org.linphone.mediastream.Log;

public class Account extends Activity {
    TextView usernameText;
    TextView passwordText;

    LinearLayout backLayout;
    Dialog logoutDialog;

    AppPreferences prefs;
    AccountManager accountManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myprofile);

        //For >=21 (Lollipop) OS , set the status bar color
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window w = getWindow();
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            w.setStatusBarColor(getColor(R.color.colorStatus));
        }

        //get user saved preferences
        prefs = new AppPreferences(this);

        //Assigning the UI
        usernameText=(TextView) findViewById(R.id.text_username);
        passwordText=(TextView) findViewById(R.id.text_password);

        //Assign the values
        usernameText.setText(prefs.getUsername());
        // Shows the stored password in plain text, as the Login screen saved it.
        passwordText.setText(prefs.getPassword());
        accountManager = AccountManager.getInstance();

        //get the top back layout and assign a listener for onclick event
        backLayout= (LinearLayout) findViewById(R.id.linear_back);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        //get the bottom logout layout
        // and display the logout layout for on click
        LinearLayout linear_ok= (LinearLayout) findViewById(R.id.layout_ok);
        linear_ok.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // A new dialog is built on every click, and logoutDialog always refers to the most
                // recent one.
                logoutDialog=new Dialog(Account.this);
                logoutDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                logoutDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                logoutDialog.setContentView(R.layout.popup_warnings_logout);
                // A tap outside the dialog closes it with no logout, like the No button.
                logoutDialog.setCanceledOnTouchOutside(true);
                logoutDialog.show();
                Button logout_yes = (Button) logoutDialog.findViewById(R.id.btn_logout_yes);
                Button logout_no = (Button) logoutDialog.findViewById(R.id.btn_logout_no);

                logout_yes.setOnClickListener(new View.OnClickListener(){

                    @Override
                    public void onClick(View v) {
                        logoutDialog.dismiss();

                        prefs.setLoggedIn(false);
                        // The count is read once, and index 0 is deleted each time because the
                        // remaining accounts shift down. For example, with 3 accounts, index 0 is
                        // deleted three times. Exceptions are ignored, so one failed delete does
                        // not stop the loop.
                        int account_count = AccountManager.getAccountCount();
                        for (int i = 0; i < account_count; i++) {
                            try {
                                AccountManager.deleteAccount(0);
                            } catch (Exception ex) {
                            }
                        }
                        // This log line and the ones after the clear show the stored values before
                        // and after prefs.editor.clear(), for comparison.
                        Log.e("Tag logout clear", "Accont no Before cp clearing"+prefs.getAccountNumber());
                        try {
                            // If prefs.editor is null, the NullPointerException is caught and
                            // logout goes on without clearing preferences.
                            prefs.editor.clear();
                            prefs.editor.commit();
                        } catch (NullPointerException ex) {
                            ex.printStackTrace();
                        }
                        Log.e("Tag logout clear", "Accont no After cp clearing"+prefs.getAccountNumber());
                        Log.e("Tag logout clear", "After cp clearing"+prefs.getUsername());
                        Log.e("Account", "getAccountCount "+AccountManager.getInstance().getAccountCount());
                        // The enable_log_collect resource picks the branch. The log branch does
                        // not start LauncherActivity, but finish() below runs in both branches.
                        if (getResources().getBoolean(R.bool.enable_log_collect)) {
                            BugReporter.sendLogs(
                                    Account.this,
                                    getString(R.string.about_bugreport_email));
                        } else {
                            // finishAffinity ends this activity and the activities below it in the
                            // task that share its affinity, before the launcher is started fresh.
                            finishAffinity();
                            Intent i = new Intent(Account.this, LauncherActivity.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            try {
                                // Disconnect errors are printed and ignored, so the launcher still
                                // starts.
                                LauncherHelper launcherHelper=new LauncherHelper(Account.this);
                                try {
                                    launcherHelper.getClient().disconnect();
                                }catch (Exception ex){
                                    ex.printStackTrace();
                                }

                            }catch (NullPointerException ex){
                                ex.printStackTrace();
                            }catch (Exception ex){
                                ex.printStackTrace();
                            }
                            startActivity(i);
                        }
                        finish();
                    }
                });

                logout_no.setOnClickListener(new View.OnClickListener(){

                    @Override
                    public void onClick(View v) {
                        logoutDialog.dismiss();
                    }
                });



            }

        });


    }
}
