/*
 * Startup screen that sends the user to the main screen through a fixed chain of checks and server
 * calls. If the application object already reports a running main screen, it forwards there at
 * once; otherwise it needs a stored, encrypted consent marker (or gets one from PrivacyActivity),
 * then on Android 6+ the phone-state permission. A worker thread compares the installed version
 * with the Play Store page and may offer an update, then login, ad-flag and album requests run in
 * turn, each one's success starting the next. The last step posts to a main-thread Handler that
 * picks an interstitial ad by random roll, and mIsPopOn together with onResume opens MainActivity
 * after the ad.
 */
package com.zalletix.freemusicsong.ui;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import com.fsn.cauly.CaulyAdInfo;
import com.fsn.cauly.CaulyAdInfoBuilder;
import com.fsn.cauly.CaulyInterstitialAd;
import com.fsn.cauly.CaulyInterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;
import com.zalletix.freemusicsong.ApplicationSetting;
import com.zalletix.freemusicsong.R;
import com.zalletix.freemusicsong.network.Net;
import com.zalletix.freemusicsong.util.SimpleCrypto;
import com.zalletix.freemusicsong.util.Util;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

import javax.net.ssl.SSLContext;

import org.jsoup.Jsoup;

/**
 * The Cauly interstitial callbacks below are delivered to this activity itself, because
 * initCaulyPopup registers it as the listener.
 */
public class IntroActivity extends FragmentActivity implements CaulyInterstitialAdListener {
    final private static String TAG = "IntroActivity";
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    final static private int PERMISSIONS_REQUEST_CHECK = 1;

    private ApplicationSetting m_app;

    /**
     * Set once an interstitial has been shown or opened; from then on onResume treats coming back
     * to this activity as the ad being done and opens the main screen.
     */
    private boolean mIsPopOn = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e(TAG, "onCreate");

        // Below Android 6 the security provider is updated through Play services before any HTTPS
        // request is made; a failure is only printed and startup goes on.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
            try {
                ProviderInstaller.installIfNeeded(getApplicationContext());

                SSLContext sslContext;
                sslContext = SSLContext.getInstance("TLSv1.2");

                sslContext.init(null, null, null);
                sslContext.createSSLEngine();
            } catch (GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException | KeyManagementException | NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }

        setContentView(R.layout.activity_intro);

        // setStatusBarColor exists only from API 21, hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(getResources().getColor(R.color.statebarIntro));
        }

        m_app = (ApplicationSetting) getApplicationContext();

        // When the application object reports true, the consent, permission and version steps are
        // all skipped: m_isSingle picks SinglePlayerActivity or MainActivity and the intro closes.
        if(m_app.checkMainActivity()) {
            if(m_app.m_isSingle) {
                startActivity(new Intent(this, SinglePlayerActivity.class));
            }else{
                startActivity(new Intent(this, MainActivity.class));
            }
            finish();
        }else{
            // Consent is kept as the encrypted text "OK"; a stored value that fails to decrypt or
            // decrypts to anything else sends the user back to the consent screen.
            String strValue = Util.getSpString(this, "PrivacyAgree", "");
            if(!"".equals(strValue)) //약관 동의 기록 있음
            {
                try {
                    if("OK".equals(SimpleCrypto.decrypt(SimpleCrypto.PASSWORD, strValue))) //약관 동의 확인
                    {
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) //6버전 또는 이상
                            func_PermissionCheck();
                        else
                            playApp();
                    }
                    else
                    {
                        func_PrivacyAgree();
                    }
                } catch (Exception ex) {
                    func_PrivacyAgree();
                }
            }else{  /// 약관동의 화면으로 이동 ..
                func_PrivacyAgree();
            }
        }

        // This runs after the routing above, so without a connection the intro closes even when a
        // redirect, consent screen or permission request has already been started.
        if (!ApplicationSetting.isNetworkConnected2(this))
        {
            Toast.makeText(this, "네트워크 접속을 확인하세요.", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // On first start mIsPopOn is still false, so this does nothing; after an ad it fires on
        // return, and the isFinishing guard in func_StartMain keeps a second launch from
        // happening.
        if(mIsPopOn)
            func_StartMain();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 99 is the request code from func_PrivacyAgree; any other code or result, such as backing
        // out of the consent screen, closes the intro. On acceptance the encrypted "OK" is stored
        // so the next launch passes the check in onCreate.
        if(requestCode == 99 && resultCode == RESULT_OK)
        {
            try {
                //데이터를 넣고
                Util.setSpString(this, "PrivacyAgree", SimpleCrypto.encrypt(SimpleCrypto.PASSWORD, "OK"));

                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) //6버전 또는 이상
                    func_PermissionCheck();
                else
                    playApp();
            } catch (Exception ex) { }
        } else {
            finish();
        }
    }

    private void func_PrivacyAgree() {
        // The consent screen's result comes back through onActivityResult with request code 99.
        startActivityForResult(new Intent(this, PrivacyActivity.class), 99);
    }

    private void func_PermissionCheck() {
        Log.e(TAG, "func_PermissionCheck()");
        // Only READ_PHONE_STATE is requested; if it is already granted, startup goes straight on
        // with no prompt.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[] {android.Manifest.permission.READ_PHONE_STATE}, PERMISSIONS_REQUEST_CHECK);
        }else{
            playApp();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // An empty grantResults, as when the request is interrupted, does nothing, and the intro
        // stays open without going on.
        if (requestCode == PERMISSIONS_REQUEST_CHECK && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                playApp();
            }else{
                // Denial shows a toast saying the phone permission is needed to stop the player
                // during calls, then closes the intro.
                Toast.makeText(this, "통화시 플레이어 자동 정지를 위해 전화 관리 권한을 허용해야 합니다.",Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }

    private void playApp() {
        // doVersionCheck does blocking network I/O, so it runs on a new thread; when no update is
        // found, LoginCheck is also called from that thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                doVersionCheck();
            }
        }).start();
    }

    private void doVersionCheck() {
        Log.e(TAG, "doVersionCheck()");
        String strCurrentVersion = Util.getAppVersion(this);

        String wVersion;
        try {
            // Loads this package's Play Store page in English with a 30-second timeout and takes
            // the text of the fourth element matching the selector as the store version. An
            // IOException sets the store version to the installed one, so the comparison finds no
            // difference and login follows.
            wVersion = Jsoup.connect(
                    "https://play.google.com/store/apps/details?id="
                            + this.getPackageName() + "&hl=en")
                    .timeout(30000)
                    .userAgent(
                            "Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                    .referrer("http://www.google.com").get()
                    .select("div[class=IQ1z0d]").get(3).text();
        } catch (IOException e) {
            e.printStackTrace();
            wVersion = strCurrentVersion;
        }
        // Versions are compared number by number. For example, store "1.10" against installed
        // "1.9" shows the prompt. An equal or lower value, or a store text that is not a version,
        // goes on to login.
        boolean isNewer = false;
        try {
            // Missing parts count as 0: installed "1.2" against store "1.2.0" compares 1=1, 2=2,
            // 0=0 and shows no prompt, while store "1.2.1" differs at the third part, 1 > 0, and
            // shows it.
            String[] currnetVersion = strCurrentVersion.split("\\.");
            String[] serverVersion = wVersion.split("\\.");
            for (int i = 0; i < Math.max(currnetVersion.length, serverVersion.length); i++) {
                int nCurrent = i < currnetVersion.length ? Integer.parseInt(currnetVersion[i].trim()) : 0;
                int nServer = i < serverVersion.length ? Integer.parseInt(serverVersion[i].trim()) : 0;
                if (nServer != nCurrent) {
                    isNewer = nServer > nCurrent;
                    break;
                }
            }
        } catch (NumberFormatException e) {
        }

        if(isNewer) {
            final String w_strUpdateMessage = String.format("최신 버전을 발견 하였습니다.(ver. %s)\n업데이트 하시겠습니까?", wVersion);
            // This method runs on the worker thread, so the dialog has to be built and shown on
            // the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                new AlertDialog.Builder(IntroActivity.this)
                            .setTitle("뮤직송 업데이트 알림")
                            .setMessage(w_strUpdateMessage)
                            .setPositiveButton("Yes",new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    final String appPackageName = IntroActivity.this.getPackageName(); // 패키지 이름
                                    try {
                                        // The market: URI opens the Play Store app; without an app
                                        // to handle it, ActivityNotFoundException falls back to
                                        // the web page. Either way the intro finishes, so login is
                                        // never reached.
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                    } catch (ActivityNotFoundException anfe) {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                                    }
                                    finish();
                                }
                            })
                            .setNegativeButton("No",new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Declining the update takes the same path as having
                                            // no update.
                                            LoginCheck();
                                        }
                             }).show();
                    }
            });
        }else{
            LoginCheck();
        }
    }

    private void LoginCheck() {
        Log.e(TAG, "LoginCheck()");
        // Sends device and account details along with the fixed literal arguments as written. On
        // success the returned user id is kept on the application object and stored encrypted
        // under "ID"; on failure a toast is shown and the intro closes.
        m_app.getNet().func_Login(
                this,
                Util.getPhoneNumber(this),
                Util.getDeviceId(this),
                m_app.getGcmToken(),
                Util.getMail(this),
                "",
                "",
                "",
                Util.getAppVersion(this),
                Util.getLanguageCode(this),
                "1",
                String.valueOf(Build.VERSION.SDK_INT),
                new Net.OnResponseListener() {
                    @Override
                    public void onSuccess(Net.ResponseResult result) {
                        Net.ResultLogin rl = (Net.ResultLogin) result;

                        m_app.mUserId = rl.UserId;

                        try {
                            //데이터를 넣고
                            Util.setSpString(IntroActivity.this, "ID", SimpleCrypto.encrypt(SimpleCrypto.PASSWORD, String.valueOf(m_app.mUserId)));
                        } catch (Exception ex) {  }

                        // The ad-flag request is started before func_SetReffere is called; the
                        // rest of the chain waits only on that request's callback.
                        func_CaulyPopupCheck();

                        m_app.func_SetReffere();
                    }

                    @Override
                    public void onFailure(String value) {
                        Toast.makeText(IntroActivity.this, "서버연결에 실패하였습니다.\n잠시후 다시 실행해 보세요.", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }
        );
    }

    private void func_CaulyPopupCheck() {
        Log.e(TAG, "func_CaulyPopupCheck()");
        // Copies six booleans and a rate from the response onto the application object; of these,
        // only m_CaulyPopup_Start is read in this activity, in func_SetInterstitiaAD.
        m_app.getNet().func_SetCaulyPopup(this, m_app.mUserId, new Net.OnResponseListener() {
            @Override
            public void onSuccess(Net.ResponseResult result) {
                Net.ResultBoolean rb = (Net.ResultBoolean) result;

                m_app.m_CaulyPopup_Start = rb.Bool1;
                m_app.m_CaulyPopup_AllPlay = rb.Bool2;
                m_app.m_CaulyPopup_MVSingle = rb.Bool3;

                m_app.m_TNKPopup_Start = rb.Bool4;
                m_app.m_TNKPopup_AllPlay = rb.Bool5;
                m_app.m_TNKPopup_MVSingle = rb.Bool6;

                m_app.m_AdRate = rb.Rate;

                func_GetMyAlbum();
            }

            @Override
            public void onFailure(String value) {
                Toast.makeText(IntroActivity.this, "서버연결에 실패하였습니다.\n잠시후 다시 실행해 보세요.", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    private void func_GetMyAlbum() {
        Log.e(TAG, "func_GetMyAlbum()");
        m_app.getNet().func_GetMyAlbum(this, m_app.mUserId, new Net.OnResponseListener() {
            @Override
            public void onSuccess(Net.ResponseResult result) {
                Net.ResultAlbumList rl = (Net.ResultAlbumList) result;

                // After the albums are added, the ad step is started through PopHandler rather
                // than called directly here.
                m_app.addMyAlbumList(rl.AlbumList);

                PopHandler.sendEmptyMessage(0);
            }

            @Override
            public void onFailure(String value) {
                Toast.makeText(IntroActivity.this, "서버연결에 실패하였습니다.\n잠시후 다시 실행해 보세요.", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    private void func_StartMain() {
        Log.e(TAG, "func_StartMain()");
        // A closed interstitial calls this from its callback and from onResume; the main screen
        // opens once.
        if (isFinishing()) return;
        Intent i = new Intent(this, MainActivity.class);
        i.putExtra("StartPopup", true);
        startActivity(i);
        finish();
    }

    /**
     * Built while the activity is constructed on the main thread, so handleMessage, and with it
     * all ad setup, runs on the main looper.
     */
    private Handler PopHandler = new Handler() {
        public void handleMessage(Message msg) {
            func_SetInterstitiaAD();
        }
    };

    private void func_SetInterstitiaAD() {
        Log.e(TAG, "func_SetInterstitiaAD()");
        Random randValue = new Random();
        // nNum is uniform over 1..100, so m_CaulyInter works as a percentage: with 30, rolls 1 to
        // 30 pick Cauly (about 30%), but only when m_CaulyPopup_Start is true. Otherwise AdMob is
        // tried if m_AdMobInter is positive, else the main screen opens directly.
        int nNum = randValue.nextInt(100) + 1;
        if (m_app.m_CaulyInter >= nNum && m_app.m_CaulyPopup_Start) {
            initCaulyPopup();
        }else {
            if (m_app.m_AdMobInter > 0) {
                func_SetInterstitiaAdMob();
            }else{
                func_StartMain();
            }
        }
    }

    /**
     * Kept as a field so that onLeaveInterstitialAd can cancel the same ad instance.
     */
    private CaulyInterstitialAd interstitialAd;

    private void initCaulyPopup() {
        Log.e(TAG, "initCaulyPopup()");
        CaulyAdInfo adInfo = new CaulyAdInfoBuilder(getResources().getString(R.string.cauly_appcode)).build();

        interstitialAd = new CaulyInterstitialAd();
        interstitialAd.setAdInfo(adInfo);
        interstitialAd.setInterstialAdListener(this);

        interstitialAd.requestInterstitialAd(this);
    }

    @Override
    public void onReceiveInterstitialAd(CaulyInterstitialAd caulyInterstitialAd, boolean isChargeableAd) {
        // Only chargeable ads are shown; a non-chargeable one takes the same fallback as a failed
        // request.
        if (isChargeableAd) {
            caulyInterstitialAd.show();
            // Flags the ad as shown, so a later onResume also opens the main screen.
            mIsPopOn = true;
            Log.e(TAG, "initCaulyPopup() ON!!!");
        }else{
            if (m_app.m_AdMobInter > 0) {
                func_SetInterstitiaAdMob();
            }else{
                func_StartMain();
            }
        }
    }

    @Override
    public void onFailedToReceiveInterstitialAd(CaulyInterstitialAd caulyInterstitialAd, int errorCode, String errorMsg) {
        if (m_app.m_AdMobInter > 0) {
            func_SetInterstitiaAdMob();
        }else{
            func_StartMain();
        }
    }

    @Override
    public void onClosedInterstitialAd(CaulyInterstitialAd caulyInterstitialAd) {
        func_StartMain();
    }

    @Override
    public void onLeaveInterstitialAd(CaulyInterstitialAd caulyInterstitialAd) {
        // Leaving through the ad cancels it; since mIsPopOn was set when the ad was shown,
        // returning to the activity opens the main screen via onResume.
        interstitialAd.cancel();
    }

    private InterstitialAd mInterstitialAd;

    private void func_SetInterstitiaAdMob() {
        Log.e(TAG, "func_SetInterstitiaAdMob()");
        // A new AdMob interstitial is made on each call and shown as soon as it loads; a load
        // failure or the ad being closed opens the main screen.
        mInterstitialAd = new InterstitialAd(IntroActivity.this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.admob_main_pop));

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                func_StartMain();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                // Lets onResume finish the start-up if the user comes back from the ad by some
                // path other than onAdClosed.
                mIsPopOn = true;
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                mInterstitialAd.show();
                Log.e(TAG, "AdMobPopup() ON!!!");
            }

            public void onAdClosed() {
                func_StartMain();
            }
        });

        // A plain request with no extra targeting; the result arrives through the listener set
        // above.
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }
}
