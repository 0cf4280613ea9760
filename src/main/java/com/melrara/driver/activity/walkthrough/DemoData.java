package com.melrara.driver.activity.walkthrough;

import com.melrara.driver.R;

/**
 * Content of the feature demos. Each image array lists, in page order, the names of the pages
 * FeatureIntroActivity shows for one demo; DemoPagerAdapter turns each name into its page. The
 * title and description arrays are string resources in the row order DemoActivity relies on.
 */
public final class DemoData {

    private DemoData() {
    }

    public static final String[] NEW_GO_OFFLINE = {
            "demo_go_offline_1", "demo_go_offline_2", "demo_go_offline_3"};

    public static final String[] DIRECTIONAL_HIRE = {
            "demo_directional_hire_1", "demo_directional_hire_2", "demo_directional_hire_3", "demo_directional_hire_4"};

    public static final String[] NEW_SCAN_N_GO = {
            "demo_scan_n_go_1", "demo_scan_n_go_2", "demo_scan_n_go_3"};

    public static final String[] ENTER_BANK_DETAILS = {
            "demo_bank_details_1", "demo_bank_details_2", "demo_bank_details_3"};

    public static final String[] NEW_FORWARD_HIRE = {
            "demo_forward_hire_1", "demo_forward_hire_2", "demo_forward_hire_3"};

    public static final String[] MANUAL_SETTLEMENT = {
            "demo_manual_settlement_1", "demo_manual_settlement_2", "demo_manual_settlement_3"};

    public static final String[] PAYMENT_TAGS = {
            "demo_payment_tags_1", "demo_payment_tags_2"};

    public static final String[] TRIP_HISTORY = {
            "demo_trip_history_1", "demo_trip_history_2", "demo_trip_history_3"};

    public static final String[] ERROR_TRIGGERS = {
            "demo_error_triggers_1", "demo_error_triggers_2", "demo_error_triggers_3"};

    public static final String[] NEW_REQUEST = {
            "demo_new_request_1", "demo_new_request_2", "demo_new_request_3", "demo_new_request_4"};

    public static final String[] NEW_DASHBOARD = {
            "demo_new_dashboard_1", "demo_new_dashboard_2", "demo_new_dashboard_3", "demo_new_dashboard_4"};

    public static final String[] HELP_CENTER = {
            "demo_help_center_1", "demo_help_center_2", "demo_help_center_3"};

    public static final String[] LOYALTY = {
            "demo_loyalty_1", "demo_loyalty_2", "demo_loyalty_3"};

    public static final String[] FINANCE_SUMMARY_NEW = {
            "demo_finance_summary_1", "demo_finance_summary_2", "demo_finance_summary_3"};

    public static final String[] NEW_REQUEST_ENGLISH = {
            "demo_new_request_en_1", "demo_new_request_en_2", "demo_new_request_en_3", "demo_new_request_en_4"};

    public static final String[] NEW_DASHBOARD_ENGLISH = {
            "demo_new_dashboard_en_1", "demo_new_dashboard_en_2", "demo_new_dashboard_en_3", "demo_new_dashboard_en_4"};

    public static final String[] HELP_CENTER_ENGLISH = {
            "demo_help_center_en_1", "demo_help_center_en_2", "demo_help_center_en_3"};

    /**
     * Row i opens demo i of DemoActivity.startDemo: go offline, directional hire, scan and go,
     * bank details, forward hire, manual settlement, payment tags, trip history, error triggers,
     * new request, new dashboard, help center, loyalty.
     */
    public static final int[] DemoTitleText = {
            R.string.go_offline_title,
            R.string.directional_hire_title,
            R.string.new_demo_scan_n_go_title,
            R.string.enter_bank_details_title,
            R.string.forward_hire_title,
            R.string.manual_settlement_title,
            R.string.payment_tags_title,
            R.string.trip_history_title,
            R.string.error_triggers_title,
            R.string.new_request_screen,
            R.string.new_dashboard,
            R.string.help_center,
            R.string.dl_demo_title
    };

    public static final int[] DemoDescText = {
            R.string.go_offline_desc,
            R.string.directional_hire_desc,
            R.string.new_demo_scan_n_go_des,
            R.string.enter_bank_details_desc,
            R.string.forward_hire_desc,
            R.string.manual_settlement_desc,
            R.string.payment_tags_desc,
            R.string.trip_history_desc,
            R.string.error_triggers_title_desc,
            R.string.new_request_screen_des,
            R.string.new_dashboard_des,
            R.string.help_center_description,
            R.string.dl_demo_des
    };

    /**
     * Row i opens demo i of DemoActivity.startEnglishDemo: new request, new dashboard, help
     * center.
     */
    public static final int[] DemoTitleText_ENGLISH = {
            R.string.new_request_screen,
            R.string.new_dashboard,
            R.string.help_center
    };

    public static final int[] DemoDescText_ENGLISH = {
            R.string.new_request_screen_des,
            R.string.new_dashboard_des,
            R.string.help_center_description
    };
}
