/*
 * Holds the signed-in session's identity values (user, organisation, auth and micro tokens,
 * community token, device details) in memory, backed by AppPreferences, and starts the libraries
 * the app needs when the process launches. Each setter updates both the field and the stored
 * preference. The token and id getters reload from preferences when the field is empty, and the
 * device values are computed on first use. onCreate configures the download library and starts
 * DownloadService once if a download was left queued. Localized text comes from a per-language map
 * kept in preferences, with the string resource as the fallback.
 */
package com.galridex.applicationlevel;

import app.download.Download;
import app.download.Fetch;
import app.download.FetchConfiguration;
import app.download.Status;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.multidex.MultiDexApplication;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.stetho.Stetho;
import com.segment.analytics.Analytics;
import com.galridex.reader.reciever.DownloadService;
import com.targetbatch.courses.R;

import java.util.List;
import java.util.Map;

import app.community.AppConfig;
import jj.SessionCallback;
import app.util.AnalyticsTracker;
import app.util.ApiConfig;
import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.LocaleHelper;
import app.util.ServerUrl;

import com.google.android.exoplayer2.util.Util;

import com.jakewharton.threetenabp.AndroidThreeTen;

public class ApplicationLevel extends MultiDexApplication {
    /**
     * These public fields start empty, and the getters treat an empty value as "not loaded yet"
     * and refill it from preferences or device lookups.
     */
    public String userId = "";
    public String organisationId = "";
    public String sessionAuthToken = "";
    public String sessionMicroToken = "";
    public String communityToken = "";
    public String cloudfrontBase = "";
    public String deviceId = "";
    public String deviceInfo = "";
    public String appVersion = "";
    /**
     * Turned on in onCreate when an analytics key is configured; setAnalyticsEnabled can also
     * change it.
     */
    private boolean analyticsEnabled = false;

    /**
     * Stays null until the first lookup. clearLocalizedStrings resets it so the next lookup
     * reloads the map for the current language.
     */
    private Map<String, String> localizedStrings;

    protected String playerCacheName;
    /**
     * Set only by checkQueuedDownloads and never reset, so one queued download found at launch is
     * enough to request a resume.
     */
    private boolean downloadPending = false;
    /**
     * Both call sites of resumeQueuedDownloads check this flag, and the method sets it first, so
     * the service is started at most once per process.
     */
    private boolean downloadResumeStarted = false;
    private boolean secureMode = false;
    private boolean featureEnabled = true;

    AppPreferences prefs;
    private static ApplicationLevel instance;
    public static final String logTag = ApplicationLevel.class.getSimpleName();

    /**
     * onCreate assigns the running application object here, so calls made after startup get that
     * object with its prefs already set.
     */
    public static synchronized ApplicationLevel getInstance() {
        if (instance == null)
            instance = new ApplicationLevel();
        return instance;
    }

    /**
     * Stops at the first QUEUED entry; downloads in any other status leave the flag unchanged.
     */
    private void checkQueuedDownloads(List<Download> downloads) {
        for (Download download : downloads) {
            if (download.getStatus() == Status.QUEUED) {
                downloadPending = true;
                break;
            }
        }
    }

    private void resumeQueuedDownloads() {
        // The flag and the stored preference are both cleared before the service starts, so
        // neither the launch check nor a later launch repeats the resume.
        downloadResumeStarted = true;
        prefs.setPendingDownloadFlag(false);
        try {
            Intent intent = new Intent(ApplicationLevel.this, DownloadService.class);
            intent.putExtra("RESUME_DOWNLOAD", true);
            // Android can throw IllegalStateException when a service is started while the app is
            // in the background, so the failure is caught here rather than crashing startup.
            startService(intent);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    public void setSessionMicroToken(String sessionMicroToken) {
        this.sessionMicroToken = sessionMicroToken;
        // The preference keys written by the setters must match the keys the getters read back.
        AppPreferences.getInstance(this).putPreference("session_micro_token", this.sessionMicroToken);
    }

    public void setOrganisationId(String organisationId) {
        this.organisationId = organisationId;
        AppPreferences.getInstance(this).putPreference("organisation_id", this.organisationId);
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setAnalyticsEnabled(boolean analyticsEnabled) {
        this.analyticsEnabled = analyticsEnabled;
    }

    public void setSessionAuthToken(String sessionAuthToken) {
        this.sessionAuthToken = sessionAuthToken;
        // getSessionId reads this same key, so the two spellings must stay identical.
        AppPreferences.getInstance(this).putPreference("session_auth_tocken", this.sessionAuthToken);
    }

    public void setUserId(String userId) {
        this.userId = userId;
        AppPreferences.getInstance(this).putPreference("user_id", this.userId);
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The base context is wrapped with the stored language, so every resource lookup resolves
        // in that locale. AndroidThreeTen is initialised here, before onCreate runs.
        super.attachBaseContext(LocaleHelper.loadLocale(base, LocaleHelper.getCurrentLanguage(base)));

        AndroidThreeTen.init(this);
    }

    public String getDeviceId() {
        if (this.deviceId.isEmpty()) {
            // If the lookup returns an empty string, it is tried again on each call because empty
            // still means "not computed".
            this.deviceId = AppUtils.getDeviceId(this);
        }
        return this.deviceId;
    }
    public String getCommunityToken(){
        // A null or empty field triggers a preference read. The null check below turns a missing
        // stored value into "", so callers never receive null.
        if(communityToken == null || communityToken.equals("")){
            communityToken = AppPreferences.getInstance(this).getPreference("session_community_token");
        }
        if(communityToken!= null){
            return communityToken;
        }
        else{
            return "";
        }
    }


    public String getDeviceInfo() {
        if (this.deviceInfo.isEmpty()) {
            this.deviceInfo = AppUtils.getDeviceName();
        }
        return this.deviceInfo;
    }

    public String getStoredLocale() {
        return LocaleHelper.getCurrentLanguage(this);
    }

    public String getSessionMicroToken() {
        if(sessionMicroToken == null || sessionMicroToken.equals("")){
            sessionMicroToken = AppPreferences.getInstance(this).getPreference("session_micro_token");
        }
        if(sessionMicroToken!= null){
            return sessionMicroToken;
        }
        else{
            return "";
        }
    }

    /**
     * Precedence: the preferences org domain in the galridex build, then a non-empty custom base
     * URL, then the bundled org_domain_name.
     */
    public String getBaseDomain() {
        AppPreferences mPrefs = AppPreferences.getInstance(this);
        if (getResources().getBoolean(R.bool.is_galridex_app)) {
            return mPrefs.getOrgDomain();
        } else if (mPrefs.getCustomBaseUrl().isEmpty()) {
            return getString(R.string.org_domain_name);
        } else {
            return mPrefs.getCustomBaseUrl();
        }
    }


    public String getOrganisationId() {
        // Unlike getSessionId, this getter does not map null to an empty string; the stored value
        // is returned as read.
        if (TextUtils.isEmpty(organisationId)) {
            organisationId = AppPreferences.getInstance(this).getPreference("organisation_id");
        }
        return organisationId;
    }

    public String getAppVersion() {
        if (this.appVersion.isEmpty()) {
            // Used when setAppVersion has not supplied a value.
            this.appVersion = AppUtils.getSdkVersion();
        }
        return this.appVersion;
    }

    public String getSessionId() {
        Log.d(logTag, "getSessionId: " + sessionAuthToken);
        if (TextUtils.isEmpty(sessionAuthToken)) {
            sessionAuthToken = AppPreferences.getInstance(this).getPreference("session_auth_tocken");
            Log.d(logTag, "getSessionId: " + sessionAuthToken);
        }
        // Turns a missing stored token into "".
        if (sessionAuthToken != null) {
            return sessionAuthToken;
        } else {
            return "";
        }
    }


    public AppPreferences getPreferences() {
        return getPrefs();
    }

    public AppPreferences getPrefs() {
        return prefs;
    }

    public String localizedString(int id, String key) {
        return getLocalizedString(id, key);
    }

    public String getLocalizedString(int id, String key) {
        // The map is loaded once and reused until it is cleared. Example: if key "title" is in the
        // map, its stored text is returned; otherwise getString(id) gives the bundled resource.
        if (localizedStrings == null) {
            localizedStrings = AppPreferences.getInstance(this).getMultiLanguageStrings(LocaleHelper.getCurrentLanguage(this));
        }
        if (localizedStrings.containsKey(key)) {
            return localizedStrings.get(key);
        }
        return getString(id);
    }

    /** The localized string under its other name (screens call it getSpString). */
    public String getSpString(int id, String key) {
        return getLocalizedString(id, key);
    }

    public String getFormattedLocalizedString(int id, String key, Object... args) {
        if (localizedStrings == null) {
            localizedStrings = AppPreferences.getInstance(this).getMultiLanguageStrings(LocaleHelper.getCurrentLanguage(this));
        }
        if (localizedStrings.containsKey(key)) {
            // The stored text serves as the format pattern. The resource fallback, getString(id,
            // args), formats with the same arguments.
            return String.format(localizedStrings.get(key), args);
        }
        return getString(id, args);
    }

    public String getUserId() {
        if(TextUtils.isEmpty(userId)){
            userId = AppPreferences.getInstance(this).getPreference("user_id");
        }
        return userId;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The ExoPlayer user-agent string, derived from the app and stored for the player cache.
        playerCacheName = Util.getUserAgent(this, "ExoPlayerDemo");
        this.prefs = AppPreferences.getInstance(this);
        Stetho.initializeWithDefaults(this);
        // Allows up to 3 parallel downloads, retries when the network returns, and gives up after
        // 10 automatic attempts. The configuration is set before the holder instance is first used
        // below.
        FetchConfiguration fetchConfiguration = new FetchConfiguration.Builder(this)
                .setDownloadConcurrentLimit(3)
                .enableRetryOnNetworkGain(true)
                .setAutoRetryMaxAttempts(10)
                .build();
        Fetch.FetchHolder.setConfiguration(fetchConfiguration);
        // Remember whether any download is still queued so it can be resumed
        Fetch.FetchHolder.getInstance().getAllDownloads(downloads -> {
                    checkQueuedDownloads(downloads);
                    if (downloadPending && !downloadResumeStarted) {
                        resumeQueuedDownloads();
                    }
                }
        );

        FacebookSdk.setAutoInitEnabled(true);
        FacebookSdk.fullyInitialize();
        AppEventsLogger.activateApp(this);

        // An empty key leaves Segment unset and analytics off. A non-empty key builds the
        // singleton Analytics client, which records lifecycle events and screen views.
        String segmentKey = this.prefs.getOrgSectionString("segmentSnippet", "androidId");
        if(!segmentKey.isEmpty()){
            this.analyticsEnabled = true;
            Analytics analytics = new com.segment.analytics.Analytics.Builder(this, segmentKey)
                    .trackApplicationLifecycleEvents()
                    .recordScreenViews()
                    .build();
            Analytics.setSingletonInstance(analytics);
        }

        // The stored flag is cleared before the service starts, so the resume is not repeated on
        // the next launch. It stays cleared even if startService throws.
        if (!downloadResumeStarted && (downloadPending || prefs.isPendingDownload())) {
            // Example: a queued download left from the last session sets the stored flag, so the
            // service starts here even before the download callback reports. If the callback
            // already started the resume, this step is skipped.
            resumeQueuedDownloads();
        }
        AnalyticsTracker.INSTANCE.initialize(this);
        // Restores the value stored by setCloudfrontBase on each launch.
        cloudfrontBase = this.prefs.getPreference("cloudfront_base");
        AppConfig.INSTANCE.initEmojiPack();
    }
    public void sendSessionData(){
        // The getters are used instead of the fields so that stored values fill any empty fields.
        // The argument order must match AppConfig.initialize exactly.
        AppConfig.INSTANCE.initialize(this,this.getOrganisationId(),this.getSessionId(),this.getSessionMicroToken(),this.getDeviceId(),ApiConfig.instance.getBaseUrl(ServerUrl.BASE_URL.name()),this.getStoredLocale(),this.getCommunityToken(),this.getUserId(),AppPreferences.getInstance(this).getUserField("role"),AppPreferences.getInstance(this).getFcmPushToken(),this.isSecureMode(),new SessionCallback(this));
    }

    public boolean isSecureMode() {
        return secureMode;
    }

    public boolean isFeatureEnabled() {
        return featureEnabled;
    }

    public boolean isAnalyticsEnabled() {
        return analyticsEnabled;
    }

    public void clearLocalizedStrings() {
        // Call after the language changes, so the next lookup reads that language's map.
        localizedStrings = null;
    }

    public void setSecureMode(boolean secureMode) {
        this.secureMode = secureMode;
    }

    public void setFeatureEnabled(boolean featureEnabled) {
        this.featureEnabled = featureEnabled;
    }

    public void setCloudfrontBase(String cloudfrontBase) {
        this.cloudfrontBase = cloudfrontBase;
        AppPreferences.getInstance(this).putPreference("cloudfront_base", this.cloudfrontBase);
    }

    public void setCommunityToken(String communityToken) {
        this.communityToken = communityToken;
        AppPreferences.getInstance(this).putPreference("session_community_token", this.communityToken);
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    /** The session values under the names the network layer reads (AnalyticsTracker.mApp). */
    public AppPreferences getSessionUtility() {
        return AppPreferences.getInstance(this);
    }

    /**
     * The methods from here to the end are alternate names that delegate to the main getters, so
     * they share the same lazy loading and fallbacks.
     */
    public String getOrgId() {
        return getOrganisationId();
    }

    public String getAuthToken() {
        return getSessionId();
    }

    public String getMircoToken() {
        return getSessionMicroToken();
    }

    public String getVersion() {
        return getAppVersion();
    }

    public String getDeviceName() {
        return getDeviceInfo();
    }

    public String getAppUrl() {
        return getBaseDomain();
    }

    /**
     * Screenshot blocking follows secureMode directly.
     */
    public boolean isScreenshotBlocked() {
        return isSecureMode();
    }
}
