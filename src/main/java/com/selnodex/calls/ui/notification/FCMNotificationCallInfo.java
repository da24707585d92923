/*
 * Shown after a call ends. It displays the call's duration and dialled number, fetches the current
 * balance over HTTP and shows the cost of the last call as the old stored balance minus the new
 * one. Call details and a ready native ad come in as sticky EventBus events. They are delivered
 * when the activity registers in onStart and removed once read. If no ad came in that way,
 * onResume loads one itself, and AdLoadListener shows it once it has loaded. BalanceFetchTask runs
 * the HTTP request on a background thread, and its onPostExecute updates the views and stores the
 * new balance in preferences. When the screen is really closed, not just recreated, onDestroy
 * opens Home.
 */
package com.selnodex.calls.ui.notification;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.AdIconView;
import com.facebook.ads.a_2;
import com.facebook.ads.c;
import com.facebook.ads.internal.w.d;
import com.facebook.ads.t;
import com.selnodex.calls.R;
import com.selnodex.calls.events.AdEvent;
import com.selnodex.calls.events.BalanceEvent;
import com.selnodex.calls.g.AppPreferences;
import com.selnodex.calls.ui.home.Home;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FCMNotificationCallInfo extends Activity {
    //Howmuch balance you have
    TextView balanceText;
    //Call Duration
    TextView durationText;
    //ToPhone number
    TextView phoneText;
    //Call cost
    TextView costText;
    //Button OK to navigate dailer screen
    Button okButton;
    //get user saved preferences
    AppPreferences prefs;
    /**
     * Holds the last AdEvent delivered. onResume reads it to decide whether to load an ad itself.
     */
    private AdEvent adEvent;
    private com.facebook.ads.NativeAdLayout adContainer;
    private RelativeLayout adLayout;
    private com.facebook.ads.b adChoicesView;
    double callDuration;
    /**
     * Starts as the balance stored before this call. onPostExecute overwrites it with the computed
     * call cost.
     */
    double balance;



    com.facebook.ads.r nativeAd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fcm_notification_callinfo);

        //Assigning the UI
        durationText=(TextView) findViewById(R.id.txtCallDureation);
        balanceText=(TextView) findViewById(R.id.txtCurrentBalance);
        phoneText=(TextView) findViewById(R.id.txtCallPhoneNumber);
        costText=(TextView) findViewById(R.id.txtCallCost);
        okButton=(Button) findViewById(R.id.btnOK);
        //get user saved preferences
        prefs = new AppPreferences(this);
        //Balance
        try {
            // If the stored text is not a number, balance stays 0.0, and onPostExecute then shows
            // no cost.
            balance=Double.parseDouble(prefs.getBalance());
        }catch (NumberFormatException nfe){}

        //Fetch the balance
        try {
            // The HTTP request runs on the task's background thread. The result reaches
            // onPostExecute on the main thread.
            new BalanceFetchTask().execute(new String[0]);
        }catch (Exception ex){}


        //Set the click listener for navigate to Dailer screen
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }




    @Override
    protected void onDestroy(){

        // Acts only when onEvent or onResume has set an ad. Its d_3 reference is passed true and
        // then cleared.
        if (nativeAd != null) {
            nativeAd.a.o();
            d internalAd = nativeAd.a;
            if (internalAd.d_3 != null) {
                internalAd.d_3.a(true);
                internalAd.d_3 = null;
            }
        }
        // A rotation recreates this screen: Home opens only when it is left
        if (!isChangingConfigurations()) {
            Intent i = new Intent(FCMNotificationCallInfo.this, Home.class);
            startActivity(i);
        }
        super.onDestroy();
        finish();
    }
    /**
     * With sticky=true, an AdEvent posted before registration is delivered during register() in
     * onStart, which is before onResume, so adEvent is already set when onResume checks it.
     * Removing the event stops it from being delivered again after a later registration.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky=true)
    public void onEvent(AdEvent event) {
        adEvent = event;
        if (event != null){
            //Get the ad
            nativeAd=event.ad;
            if (nativeAd !=null) {
                showNativeAd();
            }

        }
        EventBus.getDefault().removeStickyEvent(event);
    }

    /**
     * Each call inflates a new ad_unit_new layout and replaces the container's contents.
     * adChoicesView is created only once per activity instance.
     */
    final void showNativeAd(){
        // Add the Audience Network ads to the Content View
        adContainer = (com.facebook.ads.NativeAdLayout) findViewById(R.id.native_ad_container);
        adLayout = (RelativeLayout) LayoutInflater.from(FCMNotificationCallInfo.this).inflate(R.layout.ad_unit_new,adContainer , false);
        adContainer.removeAllViews();
        adContainer.addView(adLayout);
        if(adChoicesView == null){
            adChoicesView = new com.facebook.ads.b(FCMNotificationCallInfo.this, nativeAd);
            adLayout.addView(adChoicesView, 0);
        }

        adChoice(nativeAd,adLayout);
    }

    /**
     * Fills the inflated layout from nativeAd, then passes the ad view, media view, icon view and
     * the title and call-to-action views to nativeAd.a.
     */
    final void adChoice(com.facebook.ads.r nativeAd, View adView){
        nativeAd.a.o();

        // Add the AdChoices view
        LinearLayout adChoicesContainer = (LinearLayout) adView.findViewById(R.id.ad_choices_container);
        com.facebook.ads.e adOptionsView = new com.facebook.ads.e(FCMNotificationCallInfo.this, nativeAd, adContainer);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);


        com.facebook.ads.AdIconView nativeAdIcon = (AdIconView) adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = (TextView) adView.findViewById(R.id.native_ad_title);
        com.facebook.ads.MediaView nativeAdMedia = (com.facebook.ads.MediaView) adView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = (TextView) adView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = (TextView) adView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = (TextView) adView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = (Button) adView.findViewById(R.id.native_ad_call_to_action);

        // Setting the Text
        nativeAdTitle.setText(nativeAd.c());
        nativeAdBody.setText(nativeAd.a.f());
        nativeAdSocialContext.setText(nativeAd.e());
        // INVISIBLE keeps the button's space in the layout when it is hidden.
        nativeAdCallToAction.setVisibility(nativeAd.a.c() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.d());
        sponsoredLabel.setText(nativeAd.f());

        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        nativeAd.a(adView, nativeAdMedia, nativeAdIcon, clickableViews);

        // Returning false leaves the touch unconsumed, so normal click handling still runs.
        nativeAd.a(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.getId();
                }

                return false;
            }
        });
    }

    /**
     * Also sticky, so call details posted before this screen registered are delivered in onStart.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky=true)
    public void onEvent(BalanceEvent event) {
        //After call finised subscribe this event and update the UI
        if (event != null){
            //Get the call duration
            callDuration=event.duration;
            // The duration is shown as received. For example, 2.5 is shown as "Duration: 2.5 min".
            durationText.setText("Duration: "+callDuration+ " min");
            //Get the number
            phoneText.setText("Called: "+event.number);
        }
        //remove the sticky value once readed
        EventBus.getDefault().removeStickyEvent(event);
    }

    @Override
    public void onResume(){
        super.onResume();
        // Every resume without an ad from an event creates a new ad object in nativeAd.
        // AdLoadListener's identity check then ignores callbacks for any ad it replaced.
        if (adEvent == null || adEvent.ad == null){
            nativeAd = new com.facebook.ads.r(this, "YOUR_PLACEMENT_ID");

            nativeAd.a(new AdLoadListener(this));

            nativeAd.a(com.facebook.ads.s.b.ALL);

        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The check avoids registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
    //Fetch the balance from the network and show it to the user
    //You need Internet Connection for getting the balance
    public final class BalanceFetchTask extends AsyncTask {
        /**
         * Uses the application context, not the activity.
         */
        AppPreferences prefs;
        /**
         * Set to true only after a successful response body has been read. Otherwise onPostExecute
         * leaves the response unused.
         */
        boolean hasBalance=false;


        BalanceFetchTask() {
            this.prefs = new AppPreferences(getApplication());
        }

        @Override
        protected final Object doInBackground(Object[] params) {
            return fetchBalance();
        }

        @Override
        protected final void onPostExecute(Object obj) {

            String resp = (String) obj;
            // The response is null when the request threw, or when it failed before a body was
            // read.
            if (resp != null) {
                try {
                    resp = resp.trim();
                     if(resp.length() <= 0)
                    {
                        return;
                    }

                    if (this.hasBalance) {
                        // Either marker string stores "0.00" and leaves the balance and cost views
                        // unchanged.
                        if (resp.contains("???")) {
                            prefs.setBalance("0.00");
                            return;
                        }
                        if (resp.contains("Invalid Account")) {
                            prefs.setBalance("0.00");
                            return;
                        }

                        double due =0;
                        // When there is a space, the first token is the amount. For example, "12.5
                        // x" is read as 12.5. The string was trimmed above, so it has no leading
                        // space.
                        if (resp.contains(" ")) {
                            // This parse is outside the inner try, so text that is not a number
                            // goes to the outer catch, and the views and stored balance are left
                            // unchanged.
                            due = Double.parseDouble(resp.split("\\s+")[0]);
                            try {
                                // Locale.ROOT gives a dot separator and at most four decimals with
                                // no trailing zeros, so parseDouble can read the text back. For
                                // example, 12.345678 becomes "12.3457".
                                String dueText = new DecimalFormat("#.####", DecimalFormatSymbols.getInstance(Locale.ROOT)).format(due);
                                //Calculate the cost: old balance - new balance
                                try {
                                    double dueDbl = Double.parseDouble(dueText);
                                    balanceText.setText("Balance: "+dueText);
                                    // A cost is shown only if the old balance is positive and
                                    // larger than the new one. For example, an old balance of 15.0
                                    // and a new one of 12.3457 give a cost of 2.6543, which is
                                    // also kept in balance.
                                    if (balance>0.00){
                                        if (balance>dueDbl){
                                            balance=balance-dueDbl;
                                            // This formatter uses the device locale, so the cost
                                            // may be shown with a comma separator.
                                            String costStr = new DecimalFormat("#.####").format(balance);
                                            costText.setText("Last Call cost: "+costStr);
                                        }
                                    }
                                } catch (NumberFormatException nfe) {
                                }
                                //.Update in preferences
                                prefs.setBalance(dueText);

                            } catch (NumberFormatException nfe) {
                            }
                        } else {
                            // A response with no spaces is parsed whole. A failure here also goes
                            // to the outer catch.
                            due = Double.parseDouble(resp);
                            try {
                                String dueText = new DecimalFormat("#.####", DecimalFormatSymbols.getInstance(Locale.ROOT)).format(due);
                                //Calculate the cost: old balance - new balance
                                try {
                                    double dueDbl = Double.parseDouble(dueText);
                                    balanceText.setText("Balance: "+dueText);
                                    if (balance>0.00){
                                        if (balance>dueDbl){
                                            balance=balance-dueDbl;
                                            String costStr = new DecimalFormat("#.####").format(balance);
                                            costText.setText("Last Call cost: "+costStr);
                                        }
                                    }
                                } catch (NumberFormatException nfe) {
                                }

                                //.Update in preferences
                                prefs.setBalance(dueText);
                            } catch (NumberFormatException nfe) {
                            }

                        }
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }


        private String fetchBalance() {
            String value = null;

            try {
                // A synchronous GET to the balance URL with the username appended, on the
                // background thread, with 10-second connect, read and write timeouts. Any
                // exception leaves value null.
                Response res = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).readTimeout(10, TimeUnit.SECONDS).writeTimeout(10, TimeUnit.SECONDS).build().newCall(new Request.Builder().url(prefs.getBalanceUrl() + prefs.getUsername()).build()).execute();

                if (res.isSuccessful()) {
                    try {
                        // string() reads the whole body and closes it.
                        value = res.body().string();
                        hasBalance=true;
                    } catch (Exception e) {
                        e.printStackTrace();
                        hasBalance = false;
                    }
                } else {
                    hasBalance = false;
                    // A failed response is closed without reading the body.
                    res.close();
                }

            } catch (Exception e2) {
                e2.printStackTrace();
                return value;
            }
            return value;
        }

    }

    // Shows the ad that onResume loads once it has loaded
    static final class AdLoadListener implements t {

        final FCMNotificationCallInfo activity;

        AdLoadListener(FCMNotificationCallInfo activity) {
            this.activity = activity;
        }

        @Override
        public final void a(a_2 ad) {
            // Shows the ad only if the callback's ad is the one the activity still holds, then
            // calls o() on its inner object.
            if (activity.nativeAd != null && activity.nativeAd == ad) {
                activity.showNativeAd();
                activity.nativeAd.a.o();
                return;
            } else {
                return;
            }
        }

        /**
         * Load errors are ignored, so no ad is shown and the container keeps its layout contents.
         */
        @Override
        public final void a(c adError) {

        }

        @Override
        public final void a() {

        }


        @Override
        public final void b() {

        }
    }
}
