package com.teltavo.videospeedometer;

import com.ax.dashcam.speedometer.R;

/**
 * The view ids that the support-library screens look up, under the names that they read (Ids.adView ...).
 */
public final class ViewIds {

    private ViewIds() {
    }

    public static final class Ids {

        private Ids() {
        }

        public static final int adView = R.id.adView;
        public static final int ad_image = R.id.ad_image;
        public static final int btn_save_limit = R.id.btn_save_limit;
        public static final int btn_skip_limit = R.id.btn_skip_limit;
        public static final int drawer_layout = R.id.drawer_layout;
        public static final int ed_speed_limit = R.id.ed_speed_limit;
        public static final int iv_bike = R.id.iv_bike;
        public static final int iv_camera = R.id.iv_camera;
        public static final int iv_camera_large = R.id.iv_camera_large;
        public static final int iv_camera_small = R.id.iv_camera_small;
        public static final int iv_car = R.id.iv_car;
        public static final int iv_dash_cam = R.id.iv_dash_cam;
        public static final int iv_dial = R.id.iv_dial;
        public static final int iv_dial_large = R.id.iv_dial_large;
        public static final int iv_dial_small = R.id.iv_dial_small;
        public static final int iv_high_quality = R.id.iv_high_quality;
        public static final int iv_low_quality = R.id.iv_low_quality;
        public static final int iv_medium_quality = R.id.iv_medium_quality;
        public static final int iv_settings = R.id.iv_settings;
        public static final int iv_video_time_minus = R.id.iv_video_time_minus;
        public static final int iv_video_time_plus = R.id.iv_video_time_plus;
        public static final int layout_about = R.id.layout_about;
        public static final int layout_more_apps = R.id.layout_more_apps;
        public static final int layout_privacy = R.id.layout_privacy;
        public static final int layout_rate = R.id.layout_rate;
        public static final int ll_bike_layout = R.id.ll_bike_layout;
        public static final int ll_car_layout = R.id.ll_car_layout;
        public static final int ll_dash_cam_layout = R.id.ll_dash_cam_layout;
        public static final int ll_high_quality_layout = R.id.ll_high_quality_layout;
        public static final int ll_low_quality_layout = R.id.ll_low_quality_layout;
        public static final int ll_medium_quality_layout = R.id.ll_medium_quality_layout;
        public static final int ll_settings_layout = R.id.ll_settings_layout;
        public static final int ll_style_1_layout = R.id.ll_style_1_layout;
        public static final int ll_style_2_layout = R.id.ll_style_2_layout;
        public static final int ll_style_3_layout = R.id.ll_style_3_layout;
        public static final int myTabs = R.id.myTabs;
        public static final int myViewPager = R.id.myViewPager;
        public static final int my_toolbar = R.id.my_toolbar;
        public static final int navigation_view = R.id.navigation_view;
        public static final int rb_kmph = R.id.rb_kmph;
        public static final int rb_mph = R.id.rb_mph;
        public static final int rg_speed_unit_layout = R.id.rg_speed_unit_layout;
        public static final int rv_images_recycler = R.id.rv_images_recycler;
        public static final int rv_trips_recycler = R.id.rv_trips_recycler;
        public static final int rv_videos_recycler = R.id.rv_videos_recycler;
        public static final int sw_impact_record = R.id.sw_impact_record;
        public static final int sw_impact_save = R.id.sw_impact_save;
        public static final int sw_notifications = R.id.sw_notifications;
        public static final int sw_speed_unit = R.id.sw_speed_unit;
        public static final int sw_storage = R.id.sw_storage;
        public static final int tv_bike = R.id.tv_bike;
        public static final int tv_car = R.id.tv_car;
        public static final int tv_dash_cam = R.id.tv_dash_cam;
        public static final int tv_empty_data = R.id.tv_empty_data;
        public static final int tv_empty_text = R.id.tv_empty_text;
        public static final int tv_high_quality = R.id.tv_high_quality;
        public static final int tv_low_quality = R.id.tv_low_quality;
        public static final int tv_medium_quality = R.id.tv_medium_quality;
        public static final int tv_settings = R.id.tv_settings;
        public static final int tv_video_time = R.id.tv_video_time;
        public static final int view_bike = R.id.view_bike;
        public static final int view_car = R.id.view_car;
        public static final int view_dash_cam = R.id.view_dash_cam;
        public static final int view_high_quality = R.id.view_high_quality;
        public static final int view_low_quality = R.id.view_low_quality;
        public static final int view_medium_quality = R.id.view_medium_quality;
        public static final int view_settings = R.id.view_settings;
        public static final int wv_about_text = R.id.wv_about_text;
    }
}
