/*
 * Holds one fixed set of strings the app shares: colour codes, the shared-preferences file name
 * and the keys stored in it, a storage folder path, link prefixes and an HTML description. A
 * single instance is built eagerly when the class loads, and instance, INSTANCE and Companion all
 * point at that same object. Prefs reads getPrefsName from it to open its file, and callers read
 * everything else through the getters.
 */
package com.teltavo.videospeedometer.common;

public final class AppConstants {

    public static final AppConstants instance = new AppConstants();

    public static final AppConstants INSTANCE = instance;

    public static final AppConstants Companion = instance;

    /**
     * Colours are kept as six-digit hex text with a leading '#', not as packed ints, so callers
     * have to parse them before use.
     */
    private String primaryColor = "#029bad";
    private String whiteColor = "#ffffff";
    private String redColor = "#cc0000";
    /**
     * Prefs opens its file under this name, so changing it makes every setting saved earlier look
     * absent, and reads then return their defaults.
     */
    private String prefsName = "video_speedometer_prefs";
    /**
     * The leading and trailing slashes let the value sit between a base directory and a file name
     * without extra separators, as in base + "/VideoSpeedoMeter/" + name.
     */
    private String folderName = "/VideoSpeedoMeter/";
    /**
     * Each key names one entry in the preferences file; renaming a key strands any value already
     * stored under the old name.
     */
    private String adsRemovedKey = "is_ads_removed";
    private String consentRequestedKey = "is_consent_requested";
    private String vehicleTypeKey = "vehicle_type";
    private String unitTypeKey = "unit_type";
    private String videoQualityKey = "video_quality";
    private String speedLimitKey = "speed_limit";
    private String speedAlertKey = "speed_alert";
    private String dashCamStyleKey = "dash_cam_style";
    private String videoLoopTimeKey = "video_loop_time";
    private String phoneStorageKey = "phone_storage";
    private String impactVideoKey = "impact_video";
    private String impactRecordKey = "impact_record";
    private String notificationsKey = "notifications";
    private final String openedFirstTimeKey = "is_opened_firstTime";
    private final String developerId = "Sample+Apps";
    private final String storeUrlBase = "https://play.google.com/store/apps/details?id=";
    /**
     * Both link values end in "id=" and are only prefixes, so callers must append an id to get a
     * usable address.
     */
    private String storeUrl = "https://play.google.com/store/apps/details?id=";
    private String developerUrl = "https://play.google.com/store/apps/developer?id=";
    private String privacyUrl = "https://s3-ap-southeast-1.amazonaws.com/sampleapps/Sample+Apps+-+Privacy.htm";

    /**
     * The text is markup with paragraph tags and an anchor, so showing it as plain text would show
     * the tags themselves.
     */
    private String descriptionHtml = "<p>We are an Internet Company consisting of highly talented enthusiasts developers who are working passionately to design and create the finest product bringing the latest technology apps in the market.</p><p>\n" +
            "Dash camera app is designed to record daily travelling you do in your car or bike. It captures every second and save it in your mobile. You can also measure speed and can also check the map with in the app. Dash Camera can record automatically any moment on the road and save it. You can also took photos while driving.</p><p>\n" +
            "Regards,</p><p>\n" +
            "</p><a href=https://play.google.com/store/apps/developer?id=Sample+Apps>Sample Apps</a>";

    /**
     * The private constructor leaves the eagerly built object as the only instance.
     */
    private AppConstants(){}

    /**
     * No setters exist and every field is private, so each getter always returns its field's
     * initial value.
     */
    public final String getPrimaryColor(){
        return this.primaryColor;
    }

    public final String getWhiteColor(){
        return this.whiteColor;
    }

    public final String getRedColor(){
        return this.redColor;
    }

    public final String getPrefsName(){
        return this.prefsName;
    }

    public final String getFolderName(){
        return this.folderName;
    }

    public final String getAdsRemovedKey(){
        return this.adsRemovedKey;
    }

    public final String getConsentRequestedKey(){
        return this.consentRequestedKey;
    }

    public final String getVehicleTypeKey(){
        return this.vehicleTypeKey;
    }

    public final String getUnitTypeKey(){
        return this.unitTypeKey;
    }

    public final String getVideoQualityKey(){
        return this.videoQualityKey;
    }

    public final String getSpeedLimitKey(){
        return this.speedLimitKey;
    }

    public final String getSpeedAlertKey(){
        return this.speedAlertKey;
    }

    public final String getDashCamStyleKey(){
        return this.dashCamStyleKey;
    }

    public final String getVideoLoopTimeKey(){
        return this.videoLoopTimeKey;
    }

    public final String getPhoneStorageKey(){
        return this.phoneStorageKey;
    }

    public final String getImpactVideoKey(){
        return this.impactVideoKey;
    }

    public final String getImpactRecordKey(){
        return this.impactRecordKey;
    }

    public final String getNotificationsKey(){
        return this.notificationsKey;
    }

    public final String getStoreUrl(){
        return this.storeUrl;
    }

    public final String getDeveloperUrl(){
        return this.developerUrl;
    }

    public final String getPrivacyUrl(){
        return this.privacyUrl;
    }

    public final String getDescriptionHtml(){
        return this.descriptionHtml;
    }

}
