/*
 * Holds 412 public static final int constants in the final class R$id, one per name, shaped like
 * the view ids that Android resource tooling emits for R.id. Nothing here runs: there are no
 * methods, no mutable state and no required call order, so reading any constant is independent of
 * every other. Values rise by exactly one from each line to the next, from 0x7f0a09f8 at
 * payment_complete_btn_cash to 0x7f0a0b93 at scale, which makes every value in the class distinct.
 * Each field is a compile-time constant, so Java copies its literal into the classes that read it
 * instead of loading it from here at run time.
 */
package com.melrara.driver;

/**
 * The class is final and declares only static fields, so it cannot be subclassed and holds no
 * per-instance data. No constructor is written, so Java supplies a public no-argument one, but an
 * instance adds nothing, because every member is reached through the class name. All values lie
 * between 0x7f0a09f8 and 0x7f0a0b93, below Integer.MAX_VALUE of 0x7fffffff, so each is positive
 * and comparing two of them with < or > gives the same order as their hex digits.
 */
public final class R$id {
    /**
     * Lowest value in the class, 0x7f0a09f8; every later line adds one. Being a static final int
     * set from a literal, it is a constant expression, so it may serve as a case label in a switch
     * over an id, and a changed value reaches other classes only after they are recompiled, since
     * they hold their own copy of the number.
     */
    public static final int payment_complete_btn_cash = 0x7f0a09f8;
    public static final int payment_failed_lay = 0x7f0a09f9;
    public static final int payment_main_card_lay = 0x7f0a09fa;
    public static final int payment_method_qr_card_layout_payment_failed = 0x7f0a09fb;
    public static final int payment_method_qr_layout = 0x7f0a09fc;
    public static final int payment_method_qr_layout_payment_failed = 0x7f0a09fd;
    public static final int payment_methods_lay = 0x7f0a09fe;
    public static final int payment_methods_tv = 0x7f0a09ff;
    /**
     * Worked carry: payment_methods_tv above is 0x7f0a09ff, and adding one overflows the low hex
     * digits ff to 00 and carries into the next digit, giving 0x7f0a0a00 here. The sequence stays
     * unbroken across the carry, so nothing in the numbering marks where one name prefix ends and
     * the next begins.
     */
    public static final int payment_places_lay = 0x7f0a0a00;
    public static final int payment_qr_btn = 0x7f0a0a01;
    public static final int payment_star = 0x7f0a0a02;
    public static final int payment_txt_1 = 0x7f0a0a03;
    public static final int payment_txt_2 = 0x7f0a0a04;
    public static final int payment_type_val_tv = 0x7f0a0a05;
    /**
     * Names mix camelCase, such as pbProgress, with snake_case, such as pb_play on the next line.
     * Java field names are case-sensitive and exact, so a reference must match the spelling as
     * written; pb_play and pbProgress are separate constants with the values 0x7f0a0a07 and
     * 0x7f0a0a06.
     */
    public static final int pbProgress = 0x7f0a0a06;
    public static final int pb_play = 0x7f0a0a07;
    public static final int peekHeight = 0x7f0a0a08;
    public static final int peer_avg_tv = 0x7f0a0a09;
    public static final int peer_avg_val_tv = 0x7f0a0a0a;
    public static final int pending_iv = 0x7f0a0a0b;
    public static final int pending_lay = 0x7f0a0a0c;
    public static final int percent = 0x7f0a0a0d;
    public static final int performance_iv = 0x7f0a0a0e;
    public static final int performance_txt_lay = 0x7f0a0a0f;
    public static final int period_tv = 0x7f0a0a10;
    public static final int period_unit_tv = 0x7f0a0a11;
    /**
     * The six personal_details_* constants run from 0x7f0a0a12 to 0x7f0a0a17 in a single unbroken
     * stretch, and the five personal_info_* ones follow at 0x7f0a0a18 through 0x7f0a0a1c. Their
     * neighbouring values carry no link between the items: each is only a distinct integer, and
     * code has to pick each one by name.
     */
    public static final int personal_details_arrow_iv = 0x7f0a0a12;
    public static final int personal_details_expired_tv = 0x7f0a0a13;
    public static final int personal_details_img_iv = 0x7f0a0a14;
    public static final int personal_details_lay = 0x7f0a0a15;
    public static final int personal_details_title_tv = 0x7f0a0a16;
    public static final int personal_details_warning_iv = 0x7f0a0a17;
    public static final int personal_info_cv = 0x7f0a0a18;
    public static final int personal_info_hide_iv = 0x7f0a0a19;
    public static final int personal_info_lay = 0x7f0a0a1a;
    public static final int personal_info_show_iv = 0x7f0a0a1b;
    public static final int personal_info_tv = 0x7f0a0a1c;
    public static final int personal_rv = 0x7f0a0a1d;
    public static final int personal_tv = 0x7f0a0a1e;
    public static final int phoneEdt = 0x7f0a0a1f;
    public static final int phoneIv = 0x7f0a0a20;
    public static final int photoView = 0x7f0a0a21;
    public static final int photo_iv = 0x7f0a0a22;
    public static final int pic_iv = 0x7f0a0a23;
    public static final int picked_date_tv = 0x7f0a0a24;
    /**
     * The value keeps to line position rather than name order: melraraSupportTv sits between
     * picked_date_tv and pickup, and its 0x7f0a0a25 is exactly one above picked_date_tv's
     * 0x7f0a0a24 and one below pickup's 0x7f0a0a26, so the one-per-line step holds here as
     * everywhere else in the class.
     */
    public static final int melraraSupportTv = 0x7f0a0a25;
    public static final int pickup = 0x7f0a0a26;
    public static final int pickup_bs = 0x7f0a0a27;
    public static final int pin = 0x7f0a0a28;
    public static final int pin_iv = 0x7f0a0a29;
    public static final int placeBiddingLL = 0x7f0a0a2a;
    public static final int place_address_tv = 0x7f0a0a2b;
    /**
     * The place_autocomplete_* constants fill eight consecutive values, 0x7f0a0a2c through
     * 0x7f0a0a33, from clear_button to separator. Each is still a separate id, so code that reads
     * one of these entries must name it directly; the shared prefix creates no grouping or array
     * in Java.
     */
    public static final int place_autocomplete_clear_button = 0x7f0a0a2c;
    public static final int place_autocomplete_powered_by_google = 0x7f0a0a2d;
    public static final int place_autocomplete_prediction_primary_text = 0x7f0a0a2e;
    public static final int place_autocomplete_prediction_secondary_text = 0x7f0a0a2f;
    public static final int place_autocomplete_progress = 0x7f0a0a30;
    public static final int place_autocomplete_search_button = 0x7f0a0a31;
    public static final int place_autocomplete_search_input = 0x7f0a0a32;
    public static final int place_autocomplete_separator = 0x7f0a0a33;
    public static final int plate_no_eg_tv = 0x7f0a0a34;
    public static final int plate_no_note_tv = 0x7f0a0a35;
    public static final int play_store_btn = 0x7f0a0a36;
    public static final int please_tell_us_tv = 0x7f0a0a37;
    public static final int pls_conduct_tv = 0x7f0a0a38;
    public static final int pls_enter_tv = 0x7f0a0a39;
    public static final int pooling_order_disclaimer_tv = 0x7f0a0a3a;
    public static final int popup_element = 0x7f0a0a3b;
    public static final int position = 0x7f0a0a3c;
    public static final int postLayout = 0x7f0a0a3d;
    public static final int prebookings_recyclerView = 0x7f0a0a3e;
    public static final int preferenceDivider = 0x7f0a0a3f;
    public static final int presentTripsBtn = 0x7f0a0a40;
    public static final int preview = 0x7f0a0a41;
    public static final int primary_mobile_no_arrow_iv = 0x7f0a0a42;
    public static final int primary_mobile_no_label_tv = 0x7f0a0a43;
    public static final int primary_mobile_no_lay = 0x7f0a0a44;
    public static final int primary_mobile_no_val_tv = 0x7f0a0a45;
    public static final int primary_mobile_no_warning_iv = 0x7f0a0a46;
    public static final int primary_mobile_tv = 0x7f0a0a47;
    public static final int proceed_btn = 0x7f0a0a48;
    public static final int process_hard_et = 0x7f0a0a49;
    public static final int profanity_alert_iv = 0x7f0a0a4a;
    public static final int profanity_alert_msg_tv = 0x7f0a0a4b;
    public static final int profilePicChangedLinearLayout = 0x7f0a0a4c;
    public static final int profile_account_num_edit = 0x7f0a0a4d;
    public static final int profile_address_edit = 0x7f0a0a4e;
    public static final int profile_bank_branch_edit = 0x7f0a0a4f;
    public static final int profile_bank_name_btn = 0x7f0a0a50;
    public static final int profile_bank_name_edit = 0x7f0a0a51;
    public static final int profile_contact_edit = 0x7f0a0a52;
    /**
     * The profile_* block is the longest run in the class, from profile_account_num_edit at
     * 0x7f0a0a4d to profile_vehicle_yom_edit at 0x7f0a0a8b, which is 0x8b minus 0x4d plus one, or
     * 63 constants. Within it, the edit, btn and txt names are all plain distinct integers with no
     * relation beyond their position.
     */
    public static final int profile_deleteBtn = 0x7f0a0a53;
    public static final int profile_dob_edit = 0x7f0a0a54;
    public static final int profile_documentsBtn = 0x7f0a0a55;
    public static final int profile_driver_id_txt = 0x7f0a0a56;
    public static final int profile_driver_img = 0x7f0a0a57;
    public static final int profile_driver_name_txt = 0x7f0a0a58;
    public static final int profile_edit_account_num_btn = 0x7f0a0a59;
    public static final int profile_edit_address_btn = 0x7f0a0a5a;
    public static final int profile_edit_bank_branch_btn = 0x7f0a0a5b;
    public static final int profile_edit_contact_btn = 0x7f0a0a5c;
    public static final int profile_edit_dob_btn = 0x7f0a0a5d;
    public static final int profile_edit_name_btn = 0x7f0a0a5e;
    public static final int profile_edit_phone_edt = 0x7f0a0a5f;
    public static final int profile_edit_phone_next_btn = 0x7f0a0a60;
    public static final int profile_edit_vehicle_make_btn = 0x7f0a0a61;
    public static final int profile_edit_vehicle_model_btn = 0x7f0a0a62;
    public static final int profile_edit_vehicle_yom_btn = 0x7f0a0a63;
    /**
     * profile_emailBtn here and profile_email_btn on the next line are two different fields with
     * two different values, 0x7f0a0a64 and 0x7f0a0a65. Writing one where the other is meant still
     * compiles, because both exist, and yields the other id.
     */
    public static final int profile_emailBtn = 0x7f0a0a64;
    public static final int profile_email_btn = 0x7f0a0a65;
    public static final int profile_email_edit = 0x7f0a0a66;
    public static final int profile_emergencyContactsBtn = 0x7f0a0a67;
    public static final int profile_englishRadioBtn = 0x7f0a0a68;
    public static final int profile_enter_mob_txt = 0x7f0a0a69;
    public static final int profile_financialDetailsBtn = 0x7f0a0a6a;
    public static final int profile_holder_btn = 0x7f0a0a6b;
    public static final int profile_holder_edit = 0x7f0a0a6c;
    public static final int profile_info1_tv = 0x7f0a0a6d;
    public static final int profile_insuranceBtn = 0x7f0a0a6e;
    public static final int profile_languageBtn = 0x7f0a0a6f;
    public static final int profile_license_btn = 0x7f0a0a70;
    public static final int profile_license_edit = 0x7f0a0a71;
    public static final int profile_login_otp_timer = 0x7f0a0a72;
    public static final int profile_logout_btn = 0x7f0a0a73;
    public static final int profile_map_settings = 0x7f0a0a74;
    public static final int profile_map_settings_btn = 0x7f0a0a75;
    public static final int profile_myDetailsBtn = 0x7f0a0a76;
    public static final int profile_name_edit = 0x7f0a0a77;
    public static final int profile_otpPinView = 0x7f0a0a78;
    public static final int profile_otp_back = 0x7f0a0a79;
    public static final int profile_otp_warning_info_tv = 0x7f0a0a7a;
    public static final int profile_personalDetailsBtn = 0x7f0a0a7b;
    public static final int profile_photo = 0x7f0a0a7c;
    public static final int profile_photo_cv = 0x7f0a0a7d;
    /**
     * The same holds for profile_secondaryMobileBtn at 0x7f0a0a7e and profile_secondary_mobile_btn
     * at 0x7f0a0a7f: both compile, and each resolves only to its own value.
     */
    public static final int profile_secondaryMobileBtn = 0x7f0a0a7e;
    public static final int profile_secondary_mobile_btn = 0x7f0a0a7f;
    public static final int profile_secondary_mobile_edit = 0x7f0a0a80;
    public static final int profile_securityBtn = 0x7f0a0a81;
    public static final int profile_security_settings = 0x7f0a0a82;
    public static final int profile_settingsBtn = 0x7f0a0a83;
    public static final int profile_sinhalaRadioBtn = 0x7f0a0a84;
    public static final int profile_submit_otp_btn = 0x7f0a0a85;
    public static final int profile_tamilRadioBtn = 0x7f0a0a86;
    public static final int profile_v_inspectionsBtn = 0x7f0a0a87;
    public static final int profile_vehicleDetailsBtn = 0x7f0a0a88;
    public static final int profile_vehicle_make_edit = 0x7f0a0a89;
    public static final int profile_vehicle_model_edit = 0x7f0a0a8a;
    public static final int profile_vehicle_yom_edit = 0x7f0a0a8b;
    /**
     * progressBar, progressBar1, progressBar2 and progress_bar are four separate constants,
     * 0x7f0a0a8c through 0x7f0a0a8f. The trailing digits are part of the names only and do not
     * index into anything; progressBar1 is not derived from progressBar.
     */
    public static final int progressBar = 0x7f0a0a8c;
    public static final int progressBar1 = 0x7f0a0a8d;
    public static final int progressBar2 = 0x7f0a0a8e;
    public static final int progress_bar = 0x7f0a0a8f;
    public static final int progress_bar_trip_accepting = 0x7f0a0a90;
    public static final int progress_bar_trip_accepting_waiting = 0x7f0a0a91;
    public static final int progress_circular = 0x7f0a0a92;
    public static final int progress_horizontal = 0x7f0a0a93;
    public static final int progress_incentive = 0x7f0a0a94;
    public static final int progress_incentive_detailed = 0x7f0a0a95;
    public static final int progress_item = 0x7f0a0a96;
    public static final int progress_lay = 0x7f0a0a97;
    public static final int progress_referral_count = 0x7f0a0a98;
    public static final int progressprogress_bar_lay = 0x7f0a0a99;
    public static final int progressshape = 0x7f0a0a9a;
    public static final int pulsator = 0x7f0a0a9b;
    public static final int pw_login_back = 0x7f0a0a9c;
    public static final int pw_view = 0x7f0a0a9d;
    public static final int pwerror_tv = 0x7f0a0a9e;
    public static final int pwerror_tv_2 = 0x7f0a0a9f;
    public static final int pwerror_view = 0x7f0a0aa0;
    public static final int pwerror_view_2 = 0x7f0a0aa1;
    /**
     * q1_tv, q2_tv and q3_tv take 0x7f0a0aa2, 0x7f0a0aa3 and 0x7f0a0aa4. The digit in each name
     * matches neither the value nor the offset, so a loop over them has to list the three fields
     * rather than compute one from another.
     */
    public static final int q1_tv = 0x7f0a0aa2;
    public static final int q2_tv = 0x7f0a0aa3;
    public static final int q3_tv = 0x7f0a0aa4;
    public static final int q_and_a_rv = 0x7f0a0aa5;
    public static final int q_mark_iv = 0x7f0a0aa6;
    public static final int qr_alipay_goback = 0x7f0a0aa7;
    public static final int qr_normal_goback = 0x7f0a0aa8;
    public static final int question_mark_iv = 0x7f0a0aa9;
    public static final int question_tv = 0x7f0a0aaa;
    public static final int quick_btn_dh = 0x7f0a0aab;
    public static final int quick_btn_help = 0x7f0a0aac;
    public static final int quick_btn_incentives = 0x7f0a0aad;
    public static final int quick_btn_job_board = 0x7f0a0aae;
    public static final int quick_btn_loyalty = 0x7f0a0aaf;
    public static final int quick_btn_notice_board = 0x7f0a0ab0;
    public static final int quick_btn_road_pickup = 0x7f0a0ab1;
    public static final int quick_btn_trip_list = 0x7f0a0ab2;
    public static final int rad_group = 0x7f0a0ab3;
    public static final int radio = 0x7f0a0ab4;
    public static final int radioGroup = 0x7f0a0ab5;
    public static final int radioGroup1 = 0x7f0a0ab6;
    public static final int radio_btn_cancel = 0x7f0a0ab7;
    public static final int radio_btn_ok = 0x7f0a0ab8;
    public static final int radio_details = 0x7f0a0ab9;
    public static final int radio_exit_shuttle = 0x7f0a0aba;
    public static final int radio_group_resturant = 0x7f0a0abb;
    public static final int radio_navigate = 0x7f0a0abc;
    /**
     * The range_* block pairs many names with an _end twin, for example range_hours at 0x7f0a0ad5
     * and range_hours_end at 0x7f0a0ad6. The two are independent ids, so code that handles the
     * plain and _end forms has to choose the matching constant for each; one value never stands in
     * for the other.
     */
    public static final int range_ampm_hitspace = 0x7f0a0abd;
    public static final int range_ampm_hitspace_end = 0x7f0a0abe;
    public static final int range_ampm_label = 0x7f0a0abf;
    public static final int range_ampm_label_end = 0x7f0a0ac0;
    public static final int range_animator = 0x7f0a0ac1;
    public static final int range_animator_end = 0x7f0a0ac2;
    public static final int range_cancel = 0x7f0a0ac3;
    public static final int range_center_view = 0x7f0a0ac4;
    public static final int range_center_view_end = 0x7f0a0ac5;
    public static final int range_date_picker_day = 0x7f0a0ac6;
    public static final int range_date_picker_day_end = 0x7f0a0ac7;
    public static final int range_date_picker_header = 0x7f0a0ac8;
    public static final int range_date_picker_month = 0x7f0a0ac9;
    public static final int range_date_picker_month_and_day = 0x7f0a0aca;
    public static final int range_date_picker_month_and_day_end = 0x7f0a0acb;
    public static final int range_date_picker_month_end = 0x7f0a0acc;
    public static final int range_date_picker_year = 0x7f0a0acd;
    public static final int range_date_picker_year_end = 0x7f0a0ace;
    public static final int range_day_picker_selected_date_layout = 0x7f0a0acf;
    public static final int range_day_picker_selected_date_layout_end = 0x7f0a0ad0;
    public static final int range_done_background = 0x7f0a0ad1;
    public static final int range_end_date_group = 0x7f0a0ad2;
    public static final int range_hour_space = 0x7f0a0ad3;
    public static final int range_hour_space_end = 0x7f0a0ad4;
    public static final int range_hours = 0x7f0a0ad5;
    public static final int range_hours_end = 0x7f0a0ad6;
    public static final int range_minutes = 0x7f0a0ad7;
    public static final int range_minutes_end = 0x7f0a0ad8;
    public static final int range_minutes_space = 0x7f0a0ad9;
    public static final int range_minutes_space_end = 0x7f0a0ada;
    public static final int range_month_text_view = 0x7f0a0adb;
    public static final int range_ok = 0x7f0a0adc;
    public static final int range_separator = 0x7f0a0add;
    public static final int range_separator_end = 0x7f0a0ade;
    public static final int range_tabHost = 0x7f0a0adf;
    public static final int range_time_display = 0x7f0a0ae0;
    public static final int range_time_display_background = 0x7f0a0ae1;
    public static final int range_time_display_background_end = 0x7f0a0ae2;
    public static final int range_time_display_end = 0x7f0a0ae3;
    public static final int range_time_picker = 0x7f0a0ae4;
    public static final int range_time_picker_dialog = 0x7f0a0ae5;
    public static final int range_time_picker_end = 0x7f0a0ae6;
    public static final int range_time_picker_header = 0x7f0a0ae7;
    public static final int range_time_picker_header_end = 0x7f0a0ae8;
    public static final int rate_lay = 0x7f0a0ae9;
    /**
     * The double underscore in rating__stars_bar is part of the literal field name, so a reference
     * written with a single underscore names no field in this class and will not compile.
     */
    public static final int rating__stars_bar = 0x7f0a0aea;
    public static final int rating_bars = 0x7f0a0aeb;
    public static final int rating_bars_lay = 0x7f0a0aec;
    public static final int rating_tv = 0x7f0a0aed;
    public static final int rating_txt = 0x7f0a0aee;
    public static final int rating_val_tv = 0x7f0a0aef;
    public static final int ratings_and_reviews_lay = 0x7f0a0af0;
    public static final int ratings_and_reviews_tv = 0x7f0a0af1;
    public static final int ratings_hidden_lay = 0x7f0a0af2;
    public static final int ratings_seek_iv = 0x7f0a0af3;
    public static final int ratio = 0x7f0a0af4;
    /**
     * The seven rd_btn_* constants span 0x7f0a0af5 to 0x7f0a0afb. Their order here goes by name,
     * bad, good, ok, thumbs_down, thumbs_up, very_bad, very_good, so the numeric order tells
     * nothing about any ranking the names might suggest, and code should not compare these values
     * to rank a choice.
     */
    public static final int rd_btn_bad = 0x7f0a0af5;
    public static final int rd_btn_good = 0x7f0a0af6;
    public static final int rd_btn_ok = 0x7f0a0af7;
    public static final int rd_btn_thumbs_down = 0x7f0a0af8;
    public static final int rd_btn_thumbs_up = 0x7f0a0af9;
    public static final int rd_btn_very_bad = 0x7f0a0afa;
    public static final int rd_btn_very_good = 0x7f0a0afb;
    public static final int rd_cel = 0x7f0a0afc;
    public static final int rd_fh = 0x7f0a0afd;
    public static final int rd_grp_who_owns = 0x7f0a0afe;
    /**
     * Second carry: rd_i_dnt_own_it is 0x7f0a0aff, and rd_i_own_it on the next line becomes
     * 0x7f0a0b00 as the low digits wrap from ff to 00. Together with rd_grp_who_owns at 0x7f0a0afe
     * these are three separate ids.
     */
    public static final int rd_i_dnt_own_it = 0x7f0a0aff;
    public static final int rd_i_own_it = 0x7f0a0b00;
    public static final int reach_tier_tv = 0x7f0a0b01;
    public static final int reactivateButton = 0x7f0a0b02;
    public static final int read_circle = 0x7f0a0b03;
    public static final int ready_to_drive_tv = 0x7f0a0b04;
    public static final int rear = 0x7f0a0b05;
    public static final int rear_icon_iv = 0x7f0a0b06;
    public static final int rear_iv = 0x7f0a0b07;
    public static final int rear_lay = 0x7f0a0b08;
    public static final int rear_tv = 0x7f0a0b09;
    public static final int reasons_rv = 0x7f0a0b0a;
    public static final int recheck_des_tv = 0x7f0a0b0b;
    public static final int record_button = 0x7f0a0b0c;
    public static final int record_view = 0x7f0a0b0d;
    public static final int rect = 0x7f0a0b0e;
    public static final int rectangle = 0x7f0a0b0f;
    public static final int rectangles = 0x7f0a0b10;
    /**
     * The recycler* block runs from recycleViewMessages at 0x7f0a0b11 to recycler_view at
     * 0x7f0a0b2f, 31 values. recyclerView at 0x7f0a0b12 and recycler_view at 0x7f0a0b2f are
     * separate constants 29 apart, so swapping one name for the other selects a different id.
     */
    public static final int recycleViewMessages = 0x7f0a0b11;
    public static final int recyclerView = 0x7f0a0b12;
    public static final int recycler_album_list = 0x7f0a0b13;
    public static final int recycler_block_reasons = 0x7f0a0b14;
    public static final int recycler_boost_list = 0x7f0a0b15;
    public static final int recycler_countryDialog = 0x7f0a0b16;
    public static final int recycler_deductions = 0x7f0a0b17;
    public static final int recycler_drops = 0x7f0a0b18;
    public static final int recycler_gorss_total = 0x7f0a0b19;
    public static final int recycler_incentive_completed_list = 0x7f0a0b1a;
    public static final int recycler_incentive_details_targets = 0x7f0a0b1b;
    public static final int recycler_incentive_future_list = 0x7f0a0b1c;
    public static final int recycler_incentive_inprogress_list = 0x7f0a0b1d;
    public static final int recycler_incentive_target_list = 0x7f0a0b1e;
    public static final int recycler_invitees = 0x7f0a0b1f;
    public static final int recycler_lay = 0x7f0a0b20;
    public static final int recycler_manual_settle_amounts = 0x7f0a0b21;
    public static final int recycler_multidrop_list = 0x7f0a0b22;
    public static final int recycler_other = 0x7f0a0b23;
    public static final int recycler_pending_jobs = 0x7f0a0b24;
    public static final int recycler_picker_list = 0x7f0a0b25;
    public static final int recycler_rebate_targets = 0x7f0a0b26;
    public static final int recycler_shuttle_route_with_header_footer = 0x7f0a0b27;
    public static final int recycler_shuttle_routes = 0x7f0a0b28;
    public static final int recycler_time_types = 0x7f0a0b29;
    public static final int recycler_unique_stuff = 0x7f0a0b2a;
    public static final int recycler_vehicle_types = 0x7f0a0b2b;
    public static final int recycler_vehicles = 0x7f0a0b2c;
    public static final int recycler_vehicles_details = 0x7f0a0b2d;
    public static final int recycler_vehicles_owner_details = 0x7f0a0b2e;
    public static final int recycler_view = 0x7f0a0b2f;
    public static final int reenter_password_lay = 0x7f0a0b30;
    public static final int referral_cv = 0x7f0a0b31;
    public static final int refresh_iv = 0x7f0a0b32;
    public static final int register_btn = 0x7f0a0b33;
    public static final int register_tv = 0x7f0a0b34;
    public static final int registration_doc_cv = 0x7f0a0b35;
    public static final int rejected_tv = 0x7f0a0b36;
    public static final int rel_album_empty = 0x7f0a0b37;
    public static final int rel_header_area = 0x7f0a0b38;
    public static final int rel_image = 0x7f0a0b39;
    public static final int relative_layout_ringing_buttons = 0x7f0a0b3a;
    public static final int reminder_lay = 0x7f0a0b3b;
    public static final int reminder_tv = 0x7f0a0b3c;
    public static final int remove = 0x7f0a0b3d;
    public static final int remove_address_iv = 0x7f0a0b3e;
    /**
     * renameAcc* names come in pairs of a control and its Layout, such as renameAccAccountNo at
     * 0x7f0a0b3f and renameAccAccountNoLayout at 0x7f0a0b40; each pair sits on adjacent values,
     * but the Layout value is not computed from the other and must be referenced by its own name.
     */
    public static final int renameAccAccountNo = 0x7f0a0b3f;
    public static final int renameAccAccountNoLayout = 0x7f0a0b40;
    public static final int renameAccBanksDropdown = 0x7f0a0b41;
    public static final int renameAccBanksDropdownLayout = 0x7f0a0b42;
    public static final int renameAccUniqueRef = 0x7f0a0b43;
    public static final int renameAccUniqueRefLayout = 0x7f0a0b44;
    public static final int renameBankAccSubmitBtn = 0x7f0a0b45;
    public static final int renameBankAccSubmitBtnBackground = 0x7f0a0b46;
    public static final int rentals_recyclerView = 0x7f0a0b47;
    public static final int reply_lay = 0x7f0a0b48;
    public static final int req_payment_type = 0x7f0a0b49;
    public static final int req_sent_des_tv = 0x7f0a0b4a;
    public static final int req_sent_tv = 0x7f0a0b4b;
    public static final int request_count_tv = 0x7f0a0b4c;
    public static final int request_go_offline = 0x7f0a0b4d;
    public static final int request_to_reactivate_tv = 0x7f0a0b4e;
    /**
     * requesting_boost, requesting_fare, requesting_heat, requesting_payment and
     * requesting_vehicle_model_img take the five values 0x7f0a0b4f through 0x7f0a0b53, with no gap
     * between them.
     */
    public static final int requesting_boost = 0x7f0a0b4f;
    public static final int requesting_fare = 0x7f0a0b50;
    public static final int requesting_heat = 0x7f0a0b51;
    public static final int requesting_payment = 0x7f0a0b52;
    public static final int requesting_vehicle_model_img = 0x7f0a0b53;
    public static final int resend_tv = 0x7f0a0b54;
    public static final int reset_password_btn = 0x7f0a0b55;
    public static final int reset_password_tv = 0x7f0a0b56;
    public static final int reset_password_tv_2 = 0x7f0a0b57;
    public static final int resetpw_login_back = 0x7f0a0b58;
    public static final int rest_logo = 0x7f0a0b59;
    public static final int restart = 0x7f0a0b5a;
    public static final int retake = 0x7f0a0b5b;
    public static final int retake_btn = 0x7f0a0b5c;
    public static final int retry = 0x7f0a0b5d;
    public static final int retry_action_iv = 0x7f0a0b5e;
    public static final int retry_iv = 0x7f0a0b5f;
    public static final int retry_lay = 0x7f0a0b60;
    /**
     * rev_license at 0x7f0a0b61 and revenue_license_cv at 0x7f0a0b65 are unrelated constants
     * despite the shared stem; the three rev_* names come first because name order sets line order
     * and line order sets value.
     */
    public static final int rev_license = 0x7f0a0b61;
    public static final int rev_pick_drop_scrollbar = 0x7f0a0b62;
    public static final int rev_req_accept_btn_lay = 0x7f0a0b63;
    public static final int rev_req_vtype_main_lay = 0x7f0a0b64;
    public static final int revenue_license_cv = 0x7f0a0b65;
    public static final int revenue_license_exp_et = 0x7f0a0b66;
    public static final int revenue_license_exp_til = 0x7f0a0b67;
    public static final int revenue_license_lay = 0x7f0a0b68;
    public static final int reverse = 0x7f0a0b69;
    public static final int reverseSawtooth = 0x7f0a0b6a;
    public static final int review_tv = 0x7f0a0b6b;
    public static final int right = 0x7f0a0b6c;
    public static final int right2_iv = 0x7f0a0b6d;
    public static final int right_icon = 0x7f0a0b6e;
    public static final int right_iv = 0x7f0a0b6f;
    public static final int right_side = 0x7f0a0b70;
    public static final int right_to_left = 0x7f0a0b71;
    public static final int rlClickConsumer = 0x7f0a0b72;
    public static final int rlContainer = 0x7f0a0b73;
    public static final int rlDialogBackground = 0x7f0a0b74;
    public static final int rl_holder = 0x7f0a0b75;
    public static final int rl_query_holder = 0x7f0a0b76;
    public static final int rl_title = 0x7f0a0b77;
    public static final int rlayout = 0x7f0a0b78;
    public static final int rm_switch_view_bkg = 0x7f0a0b79;
    public static final int rm_switch_view_container = 0x7f0a0b7a;
    public static final int rm_switch_view_toggle = 0x7f0a0b7b;
    /**
     * roadPickUpsBtn at 0x7f0a0b7c and road_pickup_btn at 0x7f0a0b7d are distinct ids, and
     * quick_btn_road_pickup earlier, at 0x7f0a0ab1, is a third; each name yields only its own
     * number.
     */
    public static final int roadPickUpsBtn = 0x7f0a0b7c;
    public static final int road_pickup_btn = 0x7f0a0b7d;
    public static final int root_container = 0x7f0a0b7e;
    public static final int rotate_scroll_wheel = 0x7f0a0b7f;
    public static final int rounded = 0x7f0a0b80;
    public static final int route_details_drive = 0x7f0a0b81;
    public static final int route_details_exit_route = 0x7f0a0b82;
    public static final int row = 0x7f0a0b83;
    /**
     * row_index_key has the same form as the other constants, 0x7f0a0b84; if such an id is passed
     * as the key to View.setTag(int, Object), Android requires a resource id in this form, which
     * any value in this class has.
     */
    public static final int row_index_key = 0x7f0a0b84;
    public static final int row_reverse = 0x7f0a0b85;
    public static final int run_time_tv = 0x7f0a0b86;
    /**
     * rvBankAccountsList and rvBankHistoryRecyclerView take 0x7f0a0b87 and 0x7f0a0b88 and are
     * unrelated to the recycler* block above, being placed by name order rather than by any shared
     * meaning.
     */
    public static final int rvBankAccountsList = 0x7f0a0b87;
    public static final int rvBankHistoryRecyclerView = 0x7f0a0b88;
    public static final int sample_image_iv = 0x7f0a0b89;
    public static final int satellite = 0x7f0a0b8a;
    public static final int saveSelectedLocaleBtn = 0x7f0a0b8b;
    public static final int save_btn = 0x7f0a0b8c;
    public static final int save_cv = 0x7f0a0b8d;
    public static final int save_location_btn = 0x7f0a0b8e;
    public static final int save_non_transition_alpha = 0x7f0a0b8f;
    public static final int save_overlay_view = 0x7f0a0b90;
    public static final int saved_locations_rv = 0x7f0a0b91;
    public static final int sawtooth = 0x7f0a0b92;
    /**
     * Highest value, 0x7f0a0b93. Worked check of the whole sequence: 0x0b93 minus 0x09f8 is 2963
     * minus 2552, or 411, one less than the 412 constants from payment_complete_btn_cash to here,
     * which matches a step of exactly one per line with no gaps or repeats.
     */
    public static final int scale = 0x7f0a0b93;
}
