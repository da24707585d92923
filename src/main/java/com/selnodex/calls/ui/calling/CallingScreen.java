/*
 * Runs the in-call screen for a SIP call. onCreate works out the caller's name, number and photo
 * from intent extras or the shared contact list, picks the first audio route among earpiece,
 * speaker and Bluetooth, loads native ads, and wires the call buttons and a core listener. The
 * listener is attached in onResume and detached in onPause. Each call-state event other than
 * IncomingReceived updates the status text, the buttons and the shared Chronometer, and closes the
 * screen once no calls remain. onDestroy logs the call when digits are known, with both database
 * and in-memory list capped at 50, then opens either the home screen or a call-info screen with a
 * sticky balance event.
 */
package com.selnodex.calls.ui.calling;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.e;
import com.facebook.ads.r;
import com.facebook.ads.s;
import com.selnodex.calls.Libs.AccountManager;
import com.selnodex.calls.Libs.BluetoothManager;
import com.selnodex.calls.Libs.LinphoneManager;
import com.selnodex.calls.Libs.OdioLibService;
import com.selnodex.calls.R;
import com.selnodex.calls.data.database.CallLogDatabase;
import com.selnodex.calls.events.AdEvent;
import com.selnodex.calls.events.BalanceEvent;
import com.selnodex.calls.model.calllog.CallLogEntry;
import com.selnodex.calls.ui.home.Home;
import com.selnodex.calls.ui.launcher.LauncherActivity;
import com.selnodex.calls.ui.notification.FCMNotificationCallInfo;
import com.selnodex.calls.g.AppConstants;
import com.selnodex.calls.g.AppPreferences;
import com.selnodex.calls.utils.TimeFormat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;

import com.squareup.picasso.Picasso;
import org.greenrobot.eventbus.EventBus;

import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCall.State;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneCoreException;
import org.linphone.core.LinphoneCoreFactory;
import org.linphone.core.LinphoneCoreListenerBase;
import org.linphone.core.Reason;
import org.linphone.mediastream.Log;
import org.linphone.mediastream.video.capture.hwconf.Hacks;

/**
 * The latest instance is kept in a static field so other code can reach it through getInstance and
 * isActive. The field is set in onCreate and onResume and cleared only in onDestroy.
 */
public class CallingScreen extends Activity implements OnClickListener, SensorEventListener {
    private static CallingScreen instance;
    /**
     * Static so the core listener and the ad callback can reach it. It holds the inflated balance
     * ad and is hidden once media streams run.
     */
    static NativeAdLayout adContainer;
    /**
     * Assigned in refreshCallTimers only once a call has a nonzero duration or is running streams.
     * onDestroy reads it and sets it back to null, so null there means the call never connected
     * and the logged duration becomes 00:00.
     */
    public static Chronometer callTimer = null;
    CallLogDatabase callLogDb;
    Calendar callStartTime;
    TextView nameText;
    TextView phoneText;
    TextView callTypeText;
    ImageView profileImage;
    RelativeLayout adView;
    com.facebook.ads.b adChoicesView;
    r balanceNativeAd;
    boolean animationsDisabled;
    LinearLayout profileImageLayout;
    ImageView bluetoothButton;
    /**
     * True only while this screen has routed audio to Bluetooth. Hang-up reads it to decide
     * whether to stop Bluetooth and show the disconnect toast.
     */
    boolean bluetoothConnected = false;
    ImageView dialButton;
    public Runnable hideRunnable;
    ImageView hangUpButton;
    public Handler handler = new Handler();
    /**
     * Seeded from the core's speaker state in onCreate and forced false whenever Bluetooth takes
     * the audio. refreshInCallActions draws the speaker and Bluetooth buttons from it.
     */
    public boolean speakerOn = false;
    private PowerManager powerManager;
    ImageView muteButton;
    ImageView numpadCloseButton;
    RelativeLayout numpadLayout;

    private boolean muted = false;
    ImageView pauseButton;
    /**
     * Set when the pause button pauses a call whose current call has video, and cleared on resume.
     * It is saved in onSaveInstanceState.
     */
    private boolean videoCallPaused = false;
    private boolean spareFlag1 = false;
    private boolean spareFlag2 = false;
    private Animation showAnimation;
    ImageView speakerButton;
    String spare1 = "";
    String spare2 = "";
    String callerName = "";
    /**
     * The shown number reduced to digits and '+'. It keys the call-log row, the support check and
     * the balance event, and an empty value skips all logging in onDestroy.
     */
    String phoneDigits = "";
    String durationText = "";
    /**
     * Start time as epoch milliseconds in text form, written to the datetime column and the
     * in-memory entry.
     */
    String callTimeMillis = "";
    String spare3 = "";
    Animation hideAnimation;
    /**
     * Wake-lock level used when the lock is built in onCreate.
     */
    private int wakeLockType = PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK;
    private SensorManager sensorManager;
    private Sensor proximitySensor;
    private PowerManager.WakeLock wakeLock;
    private LinphoneCoreListenerBase coreListener;
    String fullName = "";
    /**
     * callerName, shortened when longer than 25 characters. This shortened form, not fullName, is
     * what the call log stores.
     */
    String displayName = "";
    String callerNumber = "";
    private List<String> recentNumbers = new ArrayList<>();
    String imageUrl;
    /**
     * Built for every call, whatever the preference says. When the call had a duration, onDestroy
     * hands it to the next screen in an AdEvent.
     */
    r nativeAd;

    public static CallingScreen getInstance() {
        return instance;
    }

    /**
     * Stays true while the activity sits paused in the background, because only onDestroy clears
     * the instance.
     */
    public static boolean isActive() {
        return instance != null;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        // Lets the call screen appear over the lock screen and keeps the display awake for the
        // whole activity.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_calling_screen);
        // Colour the status bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getColor(R.color.colorStatus));
        }
        callTypeText = (TextView) findViewById(R.id.txtCallType);
        nameText = (TextView) findViewById(R.id.txtName);
        phoneText = (TextView) findViewById(R.id.txtPhone);
        profileImage = (ImageView) findViewById(R.id.imgProfile);
        hangUpButton = (ImageView) findViewById(R.id.imgHangUp);
        speakerButton = (ImageView) findViewById(R.id.imgSpeaker);
        dialButton = (ImageView) findViewById(R.id.imgDial);
        // The numpad button stays disabled until the core reports StreamsRunning.
        dialButton.setEnabled(false);
        muteButton = (ImageView) findViewById(R.id.imgMute);
        bluetoothButton = (ImageView) findViewById(R.id.imgBluetooth);
        pauseButton = (ImageView) findViewById(R.id.imgPause);
        numpadCloseButton = (ImageView) findViewById(R.id.image_numpad_close);
        numpadLayout = (RelativeLayout) findViewById(R.id.numpad);
        profileImageLayout = (LinearLayout) findViewById(R.id.layout_profile_image);
        adContainer = (NativeAdLayout) findViewById(R.id.native_ad_container);
        try {
            // A successful lookup replaces the default level. Any failure is swallowed and keeps
            // the default.
            this.wakeLockType = PowerManager.class.getClass().getField("PROXIMITY_SCREEN_OFF_WAKE_LOCK")
                    .getInt(null);
        } catch (Throwable th) {
        }

        this.numpadCloseButton.setOnClickListener(new OnClickListener() {
            public final void onClick(View view) {
                CallingScreen.this.numpadLayout.setVisibility(View.GONE);
                CallingScreen.this.dialButton.setBackgroundResource(R.drawable.dial_normal);
            }
        });
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        // Built once here. onSensorChanged acquires and releases it, and onDestroy releases it if
        // it is still held.
        wakeLock = powerManager.newWakeLock(wakeLockType, getLocalClassName());
        // Animations run only when the resource flag is off and the "app"/"animations" config
        // entry is true. When they are disabled, both animations stay null and the numpad toggles
        // visibility directly.
        animationsDisabled = getApplicationContext().getResources().getBoolean(R.bool.disable_animations)
                || !AccountManager.getInstance().getConfig().getBool("app", "animations", false);
        if (!this.animationsDisabled) {
            this.showAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_in_bottom_to_top);
            this.hideAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_out_top_to_bottom);
        }
        // Hide the soft keyboard left open by the dialer
        if (AppConstants.keyboardShown) {
            // The token of the view stored by the dialer is needed to close the keyboard that view
            // opened.
            IBinder windowToken = AppConstants.keyboardView.getWindowToken();
            Log.e("TAG ", "KeyBoard hiding");
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(windowToken, 0);
        }
        // Captured once when the screen is created. The logged timestamp and the today, yesterday
        // or days-ago label in onDestroy both come from it, not from the moment the call
        // connected.
        this.callStartTime = Calendar.getInstance();
        this.callTimeMillis = this.callStartTime.getTimeInMillis() + "";
        try {
            Bundle bundle = getIntent().getExtras();
            // The flag is one-shot: it is cleared before use, so only this launch matches the
            // number against the contacts. Other launches take the name, number and image straight
            // from the extras.
            if (AppConstants.lookupCallerByNumber) {
                AppConstants.lookupCallerByNumber = false;
                this.callerNumber = bundle.getString("PhoneNumberofCalling");
                Log.e("phonenumberofCalling", "" + this.callerNumber);
                // Strip spaces and prefix '+' so the number compares with the contacts
                String phoneNumber = this.callerNumber.replaceAll("\\s", "");
                try {
                    // An empty number makes charAt throw. The exception is caught and the empty
                    // string goes on to the scan, where it matches nothing because contacts with
                    // empty numbers are skipped.
                    if (phoneNumber.charAt(0) != '+') {
                        phoneNumber = "+" + phoneNumber;
                    }
                } catch (StringIndexOutOfBoundsException indexOutOfBoundsException) {
                    indexOutOfBoundsException.printStackTrace();
                }
                // The scan has no break, so if several contacts share the normalised number, the
                // last one wins. Example: a caller "44 20 1234" becomes "+44201234" and matches a
                // contact stored as "+44 20 1234".
                for (int i = 0; i < Home.contactList.size(); i++) {
                    String cmpcontactNumber = Home.contactList.get(i).phoneNumber.replaceAll("\\s", "");

                    if (cmpcontactNumber.length() > 0) {
                        if (cmpcontactNumber.charAt(0) != '+') {
                            cmpcontactNumber = "+" + cmpcontactNumber;
                        }


                        if (cmpcontactNumber.equalsIgnoreCase(phoneNumber)) {
                            this.callerName = Home.contactList.get(i).name;
                            // The contact's stored number replaces the dialled one, so the number
                            // line shows the contact's formatting.
                            this.callerNumber = Home.contactList.get(i).phoneNumber;
                            try {
                                // A contact without a photo throws here, so imageUrl becomes empty
                                // and the default avatar is used below.
                                this.imageUrl = Home.contactList.get(i).photo.toString();
                            } catch (Exception ignored) {
                                this.imageUrl = "";
                            }
                        }
                    }
                }
            } else {
                this.callerName = bundle.getString("NameofCalling");
                this.callerNumber = bundle.getString("PhoneNumberofCalling");
                this.imageUrl = bundle.getString("imageurl");
                // A name equal to the number is blanked, so the name line is hidden later and only
                // the number shows. Missing extras throw NullPointerException at these lines, and
                // the outer catch then skips the audio setup below.
                if (this.callerName.equals(this.callerNumber)) {
                    this.callerName = "";
                }
            }
            // An available Bluetooth device always wins. Otherwise the route follows the core's
            // current speaker state, and both button icons are set to match. A null core throws
            // here and is swallowed by the catch.
            this.speakerOn = LinphoneManager.getLcOrNull().isSpeakerEnabled();
            if (!BluetoothManager.getInstance().isBluetoothAvailable()) {
                if (!this.speakerOn) {
                    LinphoneManager.getInstance().routeAudioToSpeaker(false);
                    this.bluetoothConnected = false;
                    this.speakerOn = false;
                    this.bluetoothButton.setImageResource(R.drawable.bluetooth);
                    this.speakerButton.setImageResource(R.drawable.speaker_normal);
                } else {
                    LinphoneManager.getInstance().routeAudioToSpeaker(true);
                    this.bluetoothConnected = false;
                    this.speakerOn = true;
                    this.bluetoothButton.setImageResource(R.drawable.bluetooth);
                    this.speakerButton.setImageResource(R.drawable.speaker_on);
                }
            } else {
                BluetoothManager.getInstance().routeAudioToBluetooth();
                this.bluetoothConnected = true;
                this.speakerOn = false;
                this.bluetoothButton.setImageResource(R.drawable.bluetooth_on);
                this.speakerButton.setImageResource(R.drawable.speaker_normal);
            }
        } catch (NullPointerException ignored) {

        }
        // Native ad with the balance, shown while the call connects
        if (new AppPreferences(this).preferences.getBoolean("showCallingFacebookAD", false)) {
            balanceNativeAd = new r(this, "FB_PLACEMENT_ID_BALANCE");
            balanceNativeAd.a(new com.facebook.ads.a() {
                @Override
                public void onLoggingImpression(Ad ad) {

                }

                @Override
                public void onError(Ad ad, AdError adError) {
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Ignores callbacks for any ad object other than balanceNativeAd before the ad
                    // replaces the profile block.
                    if (balanceNativeAd != ad) {
                        return;
                    }
                    inflateBalanceAd();
                }

                @Override
                public void onAdClicked(Ad ad) {
                }
            });
            balanceNativeAd.a(s.b.ALL);
        }

        // Built whatever the preference says. Its callbacks are empty, and the object is used only
        // when onDestroy hands it on.
        nativeAd = new r(this, "FB_PLACEMENT_ID_CALLING");
        nativeAd.a(new com.facebook.ads.a() {
            public void onAdLoaded(Ad ad) {
            }

            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            public void onError(Ad ad, AdError adError) {
            }
        });
        nativeAd.a(s.b.ALL);

        // A null, empty or blank URL falls back to the bundled avatar. Otherwise the image is
        // loaded asynchronously into the view.
        if (this.imageUrl == null || this.imageUrl.trim().length() <= 0) {
            this.profileImage.setImageResource(R.drawable.calling_avatar);
        } else {
            Picasso.with(getApplicationContext()).load(this.imageUrl).into(this.profileImage, null);
        }
        // The text "null" counts as missing, the same as null or empty, and hides the name line.
        if (this.callerName == null || this.callerName.equals("") || this.callerName.equals("null")) {
            this.nameText.setVisibility(View.GONE);
        } else {
            this.nameText.setText(this.callerName);
        }
        if (this.callerNumber == null || this.callerNumber.equals("null") || this.callerNumber.equals("")) {
            this.phoneText.setVisibility(View.GONE);
        } else if (this.callerNumber.contains("sip:")) {
            String[] numberTemp = this.callerNumber.split("@");
            this.phoneText.setText(numberTemp[0].split(":")[1]);
            this.phoneDigits = this.phoneText.getText().toString();
            try {
                this.phoneDigits = this.phoneDigits.trim().replaceAll("[^0-9+]", "");
            } catch (Exception ignored) {
            }
        } else {
            this.phoneText.setText(this.callerNumber);
            this.phoneDigits = this.phoneText.getText().toString();
            try {
                // Everything except digits and '+' is removed. Example: "+1 (555) 123-4567"
                // becomes "+15551234567".
                this.phoneDigits = this.phoneDigits.trim().replaceAll("[^0-9+]", "");
            } catch (Exception ignored) {
            }
        }
        this.fullName = this.callerName;
        try {
            // Example: a 30-character name becomes its first 24 characters plus "...", while a
            // 25-character name is kept whole. A null name throws and is swallowed, leaving
            // displayName empty.
            if (this.fullName.length() > 25) {
                this.displayName = (this.fullName.substring(0, 24) + "...");
            } else {
                this.displayName = this.fullName;
            }
        } catch (NullPointerException ignored) {
        }
        try {
            this.hangUpButton.setOnClickListener(new OnClickListener() {
                public void onClick(View view) {
                    // Clears any digits left in the dialer's input field so the next call starts
                    // empty.
                    if (AppConstants.dialerShown) {
                        AppConstants.dialerInput.setText("");
                    }
                    if (bluetoothConnected) {
                        bluetoothConnected = false;
                        BluetoothManager.getInstance().stopBluetooth();
                        Toast.makeText(CallingScreen.this, "Bluetooth Disconnected", Toast.LENGTH_LONG).show();
                    }
                    // Ends the current call first. With no current call it ends a running
                    // conference, and failing both it ends every call.
                    LinphoneCore lc = LinphoneManager.getLc();
                    LinphoneCall call = lc.getCurrentCall();
                    if (call != null) {
                        lc.terminateCall(call);
                    } else if (lc.isInConference()) {
                        lc.terminateConference();
                    } else {
                        lc.terminateAllCalls();
                    }
                }
            });
            this.muteButton.setOnClickListener(new OnClickListener() {
                public void onClick(View view) {
                    LinphoneCore lc = LinphoneManager.getLc();
                    // The local flag changes first and is then pushed to the core.
                    // refreshInCallActions also draws the mute icon from this flag.
                    muted = !muted;
                    lc.muteMic(muted);
                    if (muted) {
                        muteButton.setBackgroundResource(R.drawable.mute_on);
                    } else {
                        muteButton.setBackgroundResource(R.drawable.mute_normal);
                    }
                }
            });
            this.dialButton.setOnClickListener(new OnClickListener() {
                public void onClick(View view) {
                    if (numpadLayout != null) {
                        if (numpadLayout.getVisibility() == View.VISIBLE) {
                            hideNumpad();
                        } else {
                            dialButton.setBackgroundResource(R.drawable.dial_on);
                            if (animationsDisabled) {
                                numpadLayout.setVisibility(View.VISIBLE);
                            } else {
                                // The listener does nothing. The numpad is made visible before the
                                // slide-in starts, so the animation has something to draw.
                                showAnimation.setAnimationListener(new Animation.AnimationListener() {
                                    public void onAnimationStart(Animation animation) {
                                    }

                                    public void onAnimationEnd(Animation animation) {
                                    }

                                    public void onAnimationRepeat(Animation animation) {
                                    }
                                });
                                numpadLayout.setVisibility(View.VISIBLE);
                                numpadLayout.startAnimation(showAnimation);
                            }
                        }
                    }
                }
            });
            this.speakerButton.setOnClickListener(new OnClickListener() {
                public void onClick(View view) {
                    // Turning the speaker on routes audio and also enables the core's speaker.
                    // Turning it off only routes audio back without calling enableSpeaker.
                    speakerOn = !speakerOn;
                    if (speakerOn) {
                        LinphoneManager.getInstance().routeAudioToSpeaker(true);
                        speakerButton.setBackgroundResource(R.drawable.speaker_on);
                        LinphoneManager.getLc().enableSpeaker(speakerOn);
                    } else {
                        org.linphone.mediastream.Log.d("Toggle speaker off, routing back to earpiece");
                        LinphoneManager.getInstance().routeAudioToSpeaker(false);
                        speakerButton.setBackgroundResource(R.drawable.speaker_normal);
                    }
                }
            });
            this.pauseButton.setOnClickListener(new OnClickListener() {
                public void onClick(View view) {
                    LinphoneCore service = LinphoneManager.getLcOrNull();
                    if (service != null && service.getCallsNb() > 0) {
                        // Acts on the first call in the core's list, which is not necessarily the
                        // current call.
                        LinphoneCall call = service.getCalls()[0];
                        LinphoneCore lc = LinphoneManager.getLc();
                        if (isInCall(call)) {
                            // A conference member is removed rather than paused. The conference is
                            // left once one participant or none remains.
                            if (call.isInConference()) {
                                lc.removeFromConference(call);
                                if (lc.getConferenceSize() <= 1) {
                                    lc.leaveConference();
                                    return;
                                }
                                return;
                            }
                            lc.pauseCall(call);
                            // isVideoEnabled returns false for a null call, so this check does not
                            // fail when the core has no current call.
                            if (isVideoEnabled(LinphoneManager.getLc().getCurrentCall())) {
                                videoCallPaused = true;
                            }
                            pauseButton.setBackgroundResource(R.drawable.pause_normal);
                        } else if (call != null && call.getState() == State.Paused) {
                            lc.resumeCall(call);
                            if (videoCallPaused) {
                                videoCallPaused = false;
                            }
                            pauseButton.setBackgroundResource(R.drawable.pause_on);
                        }
                    }
                }
            });
            this.bluetoothButton.setOnClickListener(new OnClickListener() {
                public void onClick(View view) {
                    // Three outcomes. With no device, only a toast is shown. With Bluetooth audio
                    // off, audio moves to Bluetooth. With Bluetooth audio on, audio moves to the
                    // speaker, not the earpiece.
                    if (BluetoothManager.getInstance().isBluetoothAvailable()) {
                        if (!BluetoothManager.getInstance().isBluetoothAudioOn()) {
                            BluetoothManager.getInstance().routeAudioToBluetooth();
                            bluetoothConnected = true;
                            speakerOn = false;
                            bluetoothButton.setImageResource(R.drawable.bluetooth_on);
                            speakerButton.setImageResource(R.drawable.speaker_normal);
                            Toast.makeText(CallingScreen.this, "Bluetooth connected", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        LinphoneManager.getInstance().routeAudioToSpeaker(true);
                        bluetoothConnected = false;
                        speakerOn = true;
                        bluetoothButton.setImageResource(R.drawable.bluetooth);
                        speakerButton.setImageResource(R.drawable.speaker_on);
                        Toast.makeText(CallingScreen.this, "Bluetooth disconnected", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Toast.makeText(CallingScreen.this, "No bluetooth device", Toast.LENGTH_SHORT).show();
                }
            });
            // Registered with the core in onResume and removed in onPause, so a paused screen gets
            // no call-state updates.
            this.coreListener = new LinphoneCoreListenerBase() {
                public void callState(LinphoneCore core, LinphoneCall call, State state, String message) {
                    // A declined call is reported here at CallEnd and again below in the Error
                    // branch.
                    if (state == State.CallEnd && call.getErrorInfo().getReason() == Reason.Declined) {
                        Toast.makeText(CallingScreen.this, "Call declined", Toast.LENGTH_LONG).show();
                    }
                    if (state == State.OutgoingEarlyMedia) {
                        CallingScreen.this.callTypeText.setText("Dialing..");
                        // The pause button is dimmed during early media. Only its alpha changes,
                        // not its enabled state.
                        pauseButton.setAlpha(0.3F);
                    }
                    // IncomingReceived is ignored entirely. Every other state refreshes the
                    // buttons and the timer and may close the screen.
                    if (state != State.IncomingReceived) {
                        if (state == State.Paused || state == State.PausedByRemote || state == State.Pausing) {
                            CallingScreen.this.callTypeText.setText("Paused");
                        }
                        if (state == State.OutgoingRinging) {
                            CallingScreen.this.callTypeText.setText("Ringing");
                        }
                        if (state == State.Resuming) {
                            CallingScreen.this.callTypeText.setText("Resuming");
                        }
                        // Connected audio enables the call controls and swaps the balance ad back
                        // out for the profile block.
                        if (state == State.StreamsRunning) {
                            CallingScreen.this.callTypeText.setText("Connected");
                            muteButton.setEnabled(true);
                            pauseButton.setEnabled(true);
                            dialButton.setEnabled(true);
                            refreshInCallActions();
                            CallingScreen.this.profileImageLayout.setVisibility(View.VISIBLE);
                            adContainer.setVisibility(View.GONE);
                        } else if (state == State.Error) {
                            if (call.getErrorInfo().getReason() == Reason.Declined) {
                                Toast.makeText(CallingScreen.this, "Call declined", Toast.LENGTH_LONG).show();
                            } else if (call.getErrorInfo().getReason() == Reason.NotFound) {
                                Toast.makeText(CallingScreen.this, "User not found", Toast.LENGTH_LONG).show();
                            } else if (call.getErrorInfo().getReason() == Reason.Media) {
                                Toast.makeText(CallingScreen.this, "Incompatible media", Toast.LENGTH_LONG).show();
                            } else if (call.getErrorInfo().getReason() == Reason.Busy) {
                                Toast.makeText(CallingScreen.this, "User busy", Toast.LENGTH_LONG).show();
                            } else if (message != null) {
                                Toast.makeText(CallingScreen.this, message, Toast.LENGTH_LONG).show();
                            }
                        }
                        refreshInCallActions();
                        refreshCallTimers();
                        // With no calls left, the screen closes, and onDestroy then writes the
                        // call log.
                        if (LinphoneManager.getLc().getCallsNb() == 0) {
                            CallingScreen.this.finish();
                        }
                    }
                }

                public void callEncryptionChanged(LinphoneCore lc, LinphoneCall call, boolean encrypted, String authenticationToken) {
                }
            };
        } catch (NullPointerException npe) {
            npe.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Shows the balance native ad in place of the profile image
    private void inflateBalanceAd() {
        profileImageLayout.setVisibility(View.GONE);
        adContainer.setVisibility(View.VISIBLE);
        adView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.ad_unit_new, adContainer, false);
        adContainer.addView(adView);
        // adChoicesView is created only on the first inflation, so only the first inflated layout
        // receives it.
        if (adChoicesView == null) {
            adChoicesView = new com.facebook.ads.b(this, balanceNativeAd);
            adView.addView(adChoicesView, 0);
        }
        balanceNativeAd.a.o();
        LinearLayout adChoicesContainer = (LinearLayout) adView.findViewById(R.id.ad_choices_container);
        e adOptionsView = new e(this, balanceNativeAd, adContainer);
        // The choices container is cleared first, so only one options view sits in it.
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);
        AdIconView iconView = (AdIconView) adView.findViewById(R.id.native_ad_icon);
        TextView titleView = (TextView) adView.findViewById(R.id.native_ad_title);
        MediaView mediaView = (MediaView) adView.findViewById(R.id.native_ad_media);
        TextView socialContextView = (TextView) adView.findViewById(R.id.native_ad_social_context);
        TextView bodyView = (TextView) adView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabelView = (TextView) adView.findViewById(R.id.native_ad_sponsored_label);
        Button callToActionButton = (Button) adView.findViewById(R.id.native_ad_call_to_action);
        titleView.setText(balanceNativeAd.c());
        bodyView.setText(balanceNativeAd.a.f());
        socialContextView.setText(balanceNativeAd.e());
        // The call-to-action button is kept in the layout as INVISIBLE rather than GONE, so the ad
        // layout keeps its size.
        callToActionButton.setVisibility(balanceNativeAd.a.c() ? View.VISIBLE : View.INVISIBLE);
        callToActionButton.setText(balanceNativeAd.d());
        sponsoredLabelView.setText(balanceNativeAd.f());
        // Only the title and the call-to-action button are registered as clickable.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(titleView);
        clickableViews.add(callToActionButton);
        balanceNativeAd.a(adView, mediaView, iconView, clickableViews);
        balanceNativeAd.a(new com.facebook.ads.a() {
            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
    }

    /**
     * A null call counts as no video. The flag is read from a copy of the call's current
     * parameters.
     */
    public static boolean isVideoEnabled(LinphoneCall call) {
        return call != null ? call.getCurrentParamsCopy().getVideoEnabled() : false;
    }

    /**
     * Stores the core's speaker and mic state plus the local video-pause flag in the saved bundle.
     */
    protected void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("Speaker", LinphoneManager.getLc().isSpeakerEnabled());
        outState.putBoolean("Mic", LinphoneManager.getLc().isMicMuted());
        outState.putBoolean("VideoCallPaused", this.videoCallPaused);
        super.onSaveInstanceState(outState);
    }

    /**
     * Icons follow speakerOn, the Bluetooth manager's audio state and muted. The pause icon is
     * updated only when at most one call exists, and shows pause_on when exactly one call is
     * Paused.
     */
    public final void refreshInCallActions() {
        try{
            if (this.speakerOn) {
                this.speakerButton.setBackgroundResource(R.drawable.speaker_on);
                this.bluetoothButton.setBackgroundResource(R.drawable.bluetooth);
            } else {
                this.speakerButton.setBackgroundResource(R.drawable.speaker_normal);
                if (BluetoothManager.getInstance().isBluetoothAudioOn()) {
                    this.bluetoothButton.setBackgroundResource(R.drawable.bluetooth_on);
                    Log.e("refreshInCallActions CallAvtivity if inside else ", "bluetooth on");
                } else {
                    Log.e("refreshInCallActions CallAvtivity else of if inside else ", "bluetooth off");
                    this.bluetoothButton.setBackgroundResource(R.drawable.bluetooth);
                }
            }
        }
        catch (NullPointerException ne){
            // A null Bluetooth manager ends up here and leaves the speaker and Bluetooth icons as
            // they were. Mute and pause are still refreshed.
            Log.e("Bluetooth: Audio routes menu disabled on tablets for now (4)");
        }
        if (this.muted) {
            this.muteButton.setBackgroundResource(R.drawable.mute_on);
        } else {
            this.muteButton.setBackgroundResource(R.drawable.mute_normal);
        }
        if (LinphoneManager.getLc().getCallsNb() > 1) {
            return;
        }
        if (filterLinphoneCallList(Arrays.asList(State.Paused), LinphoneManager.getLc().getCalls()).size() == 1) {
            this.pauseButton.setBackgroundResource(R.drawable.pause_on);
        } else {
            this.pauseButton.setBackgroundResource(R.drawable.pause_normal);
        }
    }

    /**
     * Keeps the calls whose state is in the given collection, in array order. An empty array gives
     * an empty list.
     */
    private List<LinphoneCall> filterLinphoneCallList(Collection<State> states, LinphoneCall[] linphoneCalls) {
        List<LinphoneCall> filteredList = new ArrayList<>();
        for (LinphoneCall linphoneCall : linphoneCalls) {
            if (states.contains(linphoneCall.getState())) {
                filteredList.add(linphoneCall);
            }
        }
        return filteredList;
    }

    /**
     * Paused, Pausing and ringing states are not counted as in call. That is why the pause button
     * resumes only calls that are exactly Paused.
     */
    private static boolean isInCall(LinphoneCall call) {
        if (call == null) {
            return false;
        }
        State state = call.getState();
        return state == State.Connected || state == State.CallUpdating || state == State.CallUpdatedByRemote || state == State.StreamsRunning || state == State.Resuming;
    }

    /**
     * Needed for the OnClickListener interface. Every button gets its own listener in onCreate
     * instead.
     */
    public void onClick(View view) {
    }

    /**
     * Does nothing when the numpad is missing or already hidden. With animations on, the numpad
     * stays visible until the slide-out ends.
     */
    final void hideNumpad() {
        if (this.numpadLayout != null && this.numpadLayout.getVisibility() == View.VISIBLE) {
            dialButton.setBackgroundResource(R.drawable.dial_normal);
            if (animationsDisabled) {
                numpadLayout.setVisibility(View.GONE);
            } else {
                hideAnimation.setAnimationListener(new Animation.AnimationListener() {
                    public void onAnimationStart(Animation animation) {
                    }

                    public void onAnimationEnd(Animation animation) {
                        numpadLayout.setVisibility(View.GONE);
                        // Detaches the listener once the slide-out finishes, so the shared
                        // animation does not call it on a later run.
                        animation.setAnimationListener(null);
                    }

                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                numpadLayout.startAnimation(hideAnimation);
            }
        }
    }

    protected void onResume() {
        // Set again on every resume, so getInstance returns this screen after it returns from the
        // background.
        instance = this;
        super.onResume();
        // The proximity sensor feeds onSensorChanged only while the screen is resumed.
        this.sensorManager.registerListener(this, this.proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
        try {
            LinphoneCore lc = LinphoneManager.getLcOrNull();
            if (lc != null) {
                // Without a core, nothing is registered and the timers are not refreshed. With
                // one, refreshCallTimers may finish the screen at once if no calls exist.
                lc.addListener(this.coreListener);
                refreshCallTimers();
            }
        } catch (RuntimeException exc) {
            exc.printStackTrace();
        }
    }

    protected void onPause() {
        super.onPause();
        try {
            LinphoneCore lc = LinphoneManager.getLcOrNull();
            if (lc != null) {
                lc.removeListener(this.coreListener);
            }
        } catch (RuntimeException exc) {
            exc.printStackTrace();
        }
        this.sensorManager.unregisterListener(this);
        // Removes any pending posts of hideRunnable before the field is cleared.
        if (!(this.handler == null || this.hideRunnable == null)) {
            this.handler.removeCallbacks(this.hideRunnable);
        }
        this.hideRunnable = null;
    }

    protected void onStop() {
        super.onStop();
        // Unregisters the proximity sensor again by name. onPause has already removed this
        // listener from all sensors.
        sensorManager.unregisterListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY));
        if (AppConstants.dialerShown) {
            AppConstants.dialerInput.setText("");
        }
    }

    /**
     * Runs the post-call work in order: drop pending posts and the instance, release the wake
     * lock, read and clear the timer, log the call, then pick the next screen from the duration.
     */
    protected void onDestroy() {
        Log.e("On Destroy Calling", "");
        if (!(this.handler == null || this.hideRunnable == null)) {
            this.handler.removeCallbacks(this.hideRunnable);
        }
        this.hideRunnable = null;
        this.handler = null;
        instance = null;
        // The sensor toggle can leave the lock held when the screen closes, so it is released
        // here.
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
        super.onDestroy();
        System.gc();
        if (CallingScreen.callTimer == null) {
            this.durationText = "00:00";
        } else {
            this.durationText = CallingScreen.callTimer.getText().toString();
        }
        // The static timer is cleared once read, so the next call starts without a stale duration.
        CallingScreen.callTimer = null;
        // A call to the digits "111" is logged under a fixed support name with an android.resource
        // URI to the bundled support image.
        if (this.phoneDigits.equals("111")) {
            this.displayName = "Freecalling Support";
            try {
                this.imageUrl = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getPackageName() + "/" + R.drawable.support).toString();
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
        // Without digits, neither the database row nor the in-memory entry is written.
        if (this.phoneDigits.trim().length() > 0) {
            this.callLogDb = new CallLogDatabase(this);
            ContentValues contentValues = new ContentValues();
            contentValues.put("name", this.displayName);
            contentValues.put("phonenumber", this.phoneDigits);
            contentValues.put("datetime", this.callTimeMillis);
            contentValues.put("image", this.imageUrl);
            contentValues.put("duration", this.durationText);
            this.callLogDb.getWritableDatabase().insert("call_log", null, contentValues);
            // Keep the log at 50 entries by dropping the oldest one
            if (this.callLogDb.getCallLogCount() > 50) {
                // Ids grow with inserts, so the smallest calllog_id is the oldest row.
                Cursor rs = this.callLogDb.getReadableDatabase().rawQuery("select calllog_id from call_log order by calllog_id ASC limit 1", null);
                if (rs != null) {
                    if (rs.getCount() > 0 && rs.moveToFirst()) {
                        this.callLogDb.deleteCallLog(rs.getInt(rs.getColumnIndex("calllog_id")));
                    }
                    rs.close();
                }
            }
            this.callLogDb.close();
            if (this.phoneDigits.trim().length() > 0) {
                String datecolumn;
                // The absolute day difference picks the label. 0 gives the start hour and minute
                // joined by ':', 1 gives "Yesterday", and 4 gives "4 days ago".
                int noDays = Math.abs(TimeFormat.daysFromToday(this.callStartTime));
                if (noDays == 0) {
                    datecolumn = TimeFormat.pad("00", this.callStartTime.get(Calendar.HOUR_OF_DAY)) + ":" + TimeFormat.pad("00", this.callStartTime.get(Calendar.MINUTE));
                } else if (noDays == 1) {
                    datecolumn = "Yesterday";
                } else {
                    datecolumn = noDays + " days ago";
                }
                CallLogEntry currCall = new CallLogEntry();
                currCall.name = this.displayName;
                currCall.phoneNumber = this.phoneDigits;
                currCall.dateText = datecolumn;
                currCall.duration = this.durationText;
                currCall.imageUrl = this.imageUrl;
                currCall.dateTime = this.callTimeMillis;
                CallLogDatabase lastIdDb = new CallLogDatabase(this);
                SQLiteDatabase writableDatabase = lastIdDb.getWritableDatabase();
                // The highest id is taken as the id of the row inserted above, so the in-memory
                // entry can later delete that row by id.
                Cursor cursor = writableDatabase.rawQuery("SELECT MAX(calllog_id) FROM call_log", null);
                int lastId;
                if (cursor != null) {
                    cursor.moveToFirst();
                    lastId = cursor.getInt(0);
                } else {
                    lastId = 0;
                }
                cursor.close();
                writableDatabase.close();
                lastIdDb.close();
                currCall.id = lastId;
                // The new entry goes to the front. With more than 50 entries, the one at index 50
                // is removed from the list and also deleted from the database.
                LauncherActivity.callLogList.add(0, currCall);
                // The list is trimmed separately from the database, and the removed entry's id is
                // used to delete its row as well.
                if (LauncherActivity.callLogList.size() > 50) {
                    CallLogEntry removedEntry = LauncherActivity.callLogList.remove(50);
                    this.callLogDb = new CallLogDatabase(getApplicationContext());
                    this.callLogDb.deleteCallLog(removedEntry.id);
                    this.callLogDb.close();
                }
            }
        }
        // A call that never connected goes back to the home screen. Otherwise the call-info screen
        // opens and receives the balance and ad events.
        if (durationText.equals("00:00")) {
            startActivity(new Intent(this, Home.class));

        } else {

                Log.e("showBalanceDialogFromCallingScreen", " true");

                startActivity(new Intent(this, FCMNotificationCallInfo.class));
                // Billed minutes: started minutes count as whole ones
                double duration = 0.0;
                // Example: "03:25" becomes 4.0 and "03:00" stays 3.0. A text with hours, such as
                // "1:02:03", has three parts and leaves 0.0.
                if (this.durationText != null) {
                    String[] durArray = this.durationText.split(":");
                    if (durArray.length == 2) {
                        if (!"00".equals(durArray[1])) {
                            duration = Double.parseDouble(durArray[0]) + 1.0;
                        } else {
                            duration = Double.parseDouble(durArray[0]);
                        }
                    }
                }
                BalanceEvent balanceEvent = new BalanceEvent(this.durationText, duration, this.phoneDigits);
                // Posted sticky so that the call-info screen, started just above, still receives
                // the event when it registers later.
                EventBus.getDefault().postSticky(balanceEvent);
            if (nativeAd != null){
                // Passes the calling ad on to the next screen. Only this path uses it.
                AdEvent adEvent = new AdEvent(nativeAd);
                EventBus.getDefault().postSticky(adEvent);
            }
        }
    }

    /**
     * Volume keys adjust the call volume through LinphoneManager and are consumed even when the
     * service is not ready. A first Back press opens the home screen, and every other key goes to
     * the default handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean volumeHandled;
        boolean reset = false;
        // The SDK check is true on every device at or above ICE_CREAM_SANDWICH_MR1, so on those
        // devices the volume keys are always handled here.
        if ((keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) && (Hacks.needSoftvolume() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)) {
            if (OdioLibService.isReady()) {
                if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                    LinphoneManager.getInstance().adjustVolume(1);
                } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                    LinphoneManager.getInstance().adjustVolume(-1);
                }
            }
            volumeHandled = true;
        } else {
            volumeHandled = false;
        }
        if (!volumeHandled) {
            // On its first press, Back opens the home screen instead of leaving this activity, so
            // the call stays up.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                startActivity(new Intent().setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME));
                reset = true;
            }
            if (!reset) {
                return super.onKeyDown(keyCode, event);
            }
        }
        return true;
    }

    /**
     * With no calls, it returns result 1 with Transfer set to false and finishes. Otherwise every
     * call sets the shared timer, so the last call in the core's list decides what it shows.
     */
    public final void refreshCallTimers() {
        if (LinphoneManager.getLc().getCallsNb() == 0) {
            Intent intent = new Intent();
            intent.putExtra("Transfer", false);
            setResult(1, intent);
            finish();
            return;
        }
        for (LinphoneCall call : LinphoneManager.getLc().getCalls()) {
            String sipUri = call.getRemoteAddress().asStringUriOnly();
            try {
                LinphoneCoreFactory.instance().createLinphoneAddress(sipUri);
            } catch (LinphoneCoreException e) {
                org.linphone.mediastream.Log.e("Incall activity cannot parse remote address", e);
                LinphoneCoreFactory.instance().createLinphoneAddress("uknown", "unknown", "unkonown");
            }
            int time = call.getDuration();
            // Ringing calls have zero duration and are not yet running streams, so the timer stays
            // null until the call connects.
            if (time != 0 || call.getState() == State.StreamsRunning) {
                callTimer = (Chronometer) findViewById(R.id.callTimer);
                // A layout without the callTimer view stops this method with an exception instead
                // of silently skipping the timer.
                if (callTimer == null) {
                    throw new IllegalArgumentException("no callee_duration view found");
                }
                // Example: a call 42 seconds old sets the base to now minus 42000 ms, so the
                // Chronometer starts at 00:42.
                CallingScreen.callTimer.setBase(SystemClock.elapsedRealtime() - time * 1000);
                CallingScreen.callTimer.start();
            }
        }
    }

    /**
     * Every sensor event flips the wake lock: it is acquired when free and released when held. The
     * reported distance is never read.
     */
    public void onSensorChanged(SensorEvent event) {
        Log.e("onSensorChanged", "");
        if(!wakeLock.isHeld()){
            wakeLock.acquire();
        }else if (wakeLock.isHeld()){
            wakeLock.release();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }
}
