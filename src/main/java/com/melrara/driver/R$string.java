/*
 * Maps 2,280 names to distinct int constants that count up by one with no gaps, from 0x7f120000
 * for Colon to 0x7f1208e7 for zero. Nothing here reads or changes them; other code names a field
 * and gets its number. Each is a static final int set from a literal, so the language treats it as
 * a constant expression: every use is copied into the using class when that class is compiled, and
 * a changed value here reaches a caller only after the caller is recompiled too.
 */
package com.melrara.driver;

/**
 * Wrapper class for string values
 */
public final class R$string {
  /**
   * Base of the run. Every later field is exactly one more than the field declared before it, so a
   * field's value minus 0x7f120000 equals the number of fields declared ahead of it; Tax, for
   * example, has five fields ahead of it and so holds 0x7f120005.
   */
  public static final int Colon=0x7f120000;

  public static final int Download=0x7f120001;

  public static final int Downloading=0x7f120002;

  public static final int NewRelease=0x7f120003;

  public static final int Remind_tomorrow=0x7f120004;

  public static final int Tax=0x7f120005;

  /**
   * Welcome ends the seven names that begin with a capital letter, which all come before the
   * lowercase names; this matches plain char-code order, where 'A' to 'Z' are 65 to 90 and 'a' to
   * 'z' are 97 to 122.
   */
  public static final int Welcome=0x7f120006;

  /**
   * Start of the abc_ run, which goes from 0x7f120007 here to 0x7f120021 at
   * abc_toolbar_collapse_description: 0x21 - 0x07 + 1 = 27 fields that share the prefix and sit
   * next to each other.
   */
  public static final int abc_action_bar_home_description=0x7f120007;

  public static final int abc_action_bar_up_description=0x7f120008;

  public static final int abc_action_menu_overflow_description=0x7f120009;

  public static final int abc_action_mode_done=0x7f12000a;

  public static final int abc_activity_chooser_view_see_all=0x7f12000b;

  public static final int abc_activitychooserview_choose_application=0x7f12000c;

  public static final int abc_capital_off=0x7f12000d;

  public static final int abc_capital_on=0x7f12000e;

  public static final int abc_menu_alt_shortcut_label=0x7f12000f;

  public static final int abc_menu_ctrl_shortcut_label=0x7f120010;

  public static final int abc_menu_delete_shortcut_label=0x7f120011;

  public static final int abc_menu_enter_shortcut_label=0x7f120012;

  public static final int abc_menu_function_shortcut_label=0x7f120013;

  public static final int abc_menu_meta_shortcut_label=0x7f120014;

  public static final int abc_menu_shift_shortcut_label=0x7f120015;

  public static final int abc_menu_space_shortcut_label=0x7f120016;

  public static final int abc_menu_sym_shortcut_label=0x7f120017;

  public static final int abc_prepend_shortcut_label=0x7f120018;

  public static final int abc_search_hint=0x7f120019;

  public static final int abc_searchview_description_clear=0x7f12001a;

  public static final int abc_searchview_description_query=0x7f12001b;

  public static final int abc_searchview_description_search=0x7f12001c;

  public static final int abc_searchview_description_submit=0x7f12001d;

  public static final int abc_searchview_description_voice=0x7f12001e;

  public static final int abc_shareactionprovider_share_with=0x7f12001f;

  public static final int abc_shareactionprovider_share_with_application=0x7f120020;

  public static final int abc_toolbar_collapse_description=0x7f120021;

  public static final int acc_holders_name=0x7f120022;

  public static final int accept=0x7f120023;

  public static final int accept_a_trip_request=0x7f120024;

  public static final int accept_a_trip_request_how=0x7f120025;

  public static final int accept_a_trip_request_what=0x7f120026;

  public static final int accessories_payment=0x7f120027;

  public static final int accessory_inspection=0x7f120028;

  public static final int account_details_updated=0x7f120029;

  public static final int account_no=0x7f12002a;

  public static final int account_removed=0x7f12002b;

  public static final int account_renamed=0x7f12002c;

  public static final int action_cancel=0x7f12002d;

  public static final int activate=0x7f12002e;

  public static final int activate_policy=0x7f12002f;

  public static final int activate_policy_dialog_message=0x7f120030;

  public static final int activated_success_message=0x7f120031;

  public static final int actual_distance=0x7f120032;

  public static final int add_contact=0x7f120033;

  public static final int add_contacts=0x7f120034;

  public static final int add_customer_no_rpp=0x7f120035;

  public static final int add_from_contacts=0x7f120036;

  public static final int add_home_location=0x7f120037;

  public static final int add_later=0x7f120038;

  public static final int add_location_post=0x7f120039;

  public static final int add_location_pre=0x7f12003a;

  public static final int add_more_locations=0x7f12003b;

  public static final int add_new_accounts_description=0x7f12003c;

  public static final int additional_benefits=0x7f12003d;

  public static final int additional_income=0x7f12003e;

  public static final int address=0x7f12003f;

  public static final int address_line_1=0x7f120040;

  public static final int address_line_2=0x7f120041;

  public static final int album=0x7f120042;

  public static final int all_locations=0x7f120043;

  public static final int all_transactions=0x7f120044;

  /**
   * Because these are constant expressions and no two share a value, any of them can serve as a
   * case label in a switch without a duplicate-label error; amount, at 0x7f120045, can never match
   * the same case as amount_cover_text at 0x7f120046.
   */
  public static final int amount=0x7f120045;

  public static final int amount_cover_text=0x7f120046;

  public static final int amount_should_not_exceed_alert=0x7f120047;

  public static final int app_Releasedate=0x7f120048;

  public static final int app_Releasedate_justdate=0x7f120049;

  public static final int app_Releasedate_justdate_title=0x7f12004a;

  public static final int app_buildversion=0x7f12004b;

  public static final int app_language=0x7f12004c;

  public static final int app_name=0x7f12004d;

  public static final int appbar_scrolling_view_behavior=0x7f12004e;

  public static final int apply_for_reactivation=0x7f12004f;

  public static final int april=0x7f120050;

  public static final int are_you_sure_to_add=0x7f120051;

  public static final int arvd_destination=0x7f120052;

  public static final int august=0x7f120053;

  public static final int available_amount=0x7f120054;

  public static final int awesome=0x7f120055;

  public static final int back=0x7f120056;

  public static final int balance=0x7f120057;

  public static final int balance_info_description=0x7f120058;

  public static final int balance_top_up=0x7f120059;

  public static final int bank=0x7f12005a;

  public static final int bank_acc_max_acc_error=0x7f12005b;

  public static final int bank_account_info=0x7f12005c;

  public static final int bank_accounts=0x7f12005d;

  /**
   * The numbered paragraphs here follow character order, not numeric order: para1 is 0x7f12005e,
   * then para10 through para12 take 0x7f12005f to 0x7f120061, and para2 comes only at 0x7f120062.
   * Code that builds a name from a number and expects values to grow with that number would get
   * the wrong field.
   */
  public static final int bank_accounts_help_para1=0x7f12005e;

  public static final int bank_accounts_help_para10=0x7f12005f;

  public static final int bank_accounts_help_para11=0x7f120060;

  public static final int bank_accounts_help_para12=0x7f120061;

  public static final int bank_accounts_help_para2=0x7f120062;

  public static final int bank_accounts_help_para3=0x7f120063;

  public static final int bank_accounts_help_para4=0x7f120064;

  public static final int bank_accounts_help_para5=0x7f120065;

  public static final int bank_accounts_help_para6=0x7f120066;

  public static final int bank_accounts_help_para7=0x7f120067;

  public static final int bank_accounts_help_para8=0x7f120068;

  public static final int bank_accounts_help_para9=0x7f120069;

  public static final int bankaccno=0x7f12006a;

  public static final int bankcomm=0x7f12006b;

  public static final int banks=0x7f12006c;

  public static final int bankstmt=0x7f12006d;

  public static final int become_a_better=0x7f12006e;

  public static final int begin_download=0x7f12006f;

  public static final int benefits=0x7f120070;

  public static final int bid_accept_by_driver=0x7f120071;

  public static final int bid_accept_different_driver=0x7f120072;

  public static final int bid_accept_missed_by_driver=0x7f120073;

  public static final int bid_counter_offer_text=0x7f120074;

  public static final int bid_higher_fare_text=0x7f120075;

  public static final int bid_waiting_passenger_response_description=0x7f120076;

  public static final int bid_waiting_passenger_response_price_tag=0x7f120077;

  public static final int bid_waiting_passenger_response_text=0x7f120078;

  public static final int boost_alert=0x7f120079;

  public static final int boost_explanation=0x7f12007a;

  public static final int boost_popup_desc_text=0x7f12007b;

  public static final int boost_reminder_set=0x7f12007c;

  public static final int boost_schedule=0x7f12007d;

  public static final int boost_set_reminder=0x7f12007e;

  public static final int boost_today=0x7f12007f;

  public static final int boost_tomorrow=0x7f120080;

  public static final int bottom_sheet_behavior=0x7f120081;

  /**
   * The br_ run spans 0x7f120082 to 0x7f12009f at br_x_minutes, 30 fields in a row.
   */
  public static final int br_afternoon=0x7f120082;

  public static final int br_area_selection=0x7f120083;

  public static final int br_area_selection_des=0x7f120084;

  public static final int br_boost_details=0x7f120085;

  public static final int br_boost_schedule_new=0x7f120086;

  public static final int br_change_location=0x7f120087;

  public static final int br_eligible_service_types=0x7f120088;

  public static final int br_evening=0x7f120089;

  public static final int br_later=0x7f12008a;

  public static final int br_morning=0x7f12008b;

  public static final int br_navigate=0x7f12008c;

  public static final int br_no_boost_des=0x7f12008d;

  public static final int br_one_hour=0x7f12008e;

  public static final int br_ongoing_now=0x7f12008f;

  public static final int br_push_description=0x7f120090;

  public static final int br_push_title=0x7f120091;

  public static final int br_remind_me=0x7f120092;

  public static final int br_reminder_set=0x7f120093;

  public static final int br_reminder_set_for=0x7f120094;

  public static final int br_see_x_more=0x7f120095;

  public static final int br_select_an_area=0x7f120096;

  public static final int br_select_district=0x7f120097;

  public static final int br_showing_boosts_around=0x7f120098;

  public static final int br_upto=0x7f120099;

  public static final int br_what_is_boost=0x7f12009a;

  public static final int br_what_is_boost_content=0x7f12009b;

  public static final int br_what_is_boost_content_2=0x7f12009c;

  public static final int br_x_boosts_available=0x7f12009d;

  public static final int br_x_hours=0x7f12009e;

  public static final int br_x_minutes=0x7f12009f;

  public static final int branch=0x7f1200a0;

  public static final int brilliant=0x7f1200a1;

  /**
   * The btn_yes_no group takes 0x7f1200a2 through 0x7f1200ac, 11 fields, with the bare btn_yes_no
   * first because it is a prefix of every other name in the group.
   */
  public static final int btn_yes_no=0x7f1200a2;

  public static final int btn_yes_no_confirm_end=0x7f1200a3;

  public static final int btn_yes_no_confirm_start=0x7f1200a4;

  public static final int btn_yes_no_end_trip=0x7f1200a5;

  public static final int btn_yes_no_exit_demo=0x7f1200a6;

  public static final int btn_yes_no_exit_demo_header=0x7f1200a7;

  public static final int btn_yes_no_exit_training=0x7f1200a8;

  public static final int btn_yes_no_exit_training_header=0x7f1200a9;

  public static final int btn_yes_no_no=0x7f1200aa;

  public static final int btn_yes_no_start_trip=0x7f1200ab;

  public static final int btn_yes_no_yes=0x7f1200ac;

  public static final int c_tryagain=0x7f1200ad;

  /**
   * The calls_ run covers 0x7f1200ae to 0x7f1200df at calls_video_calling: 0xdf - 0xae + 1 = 50
   * fields.
   */
  public static final int calls_access_token=0x7f1200ae;

  public static final int calls_and_character=0x7f1200af;

  public static final int calls_app_id=0x7f1200b0;

  public static final int calls_app_name=0x7f1200b1;

  public static final int calls_application_id=0x7f1200b2;

  public static final int calls_application_information=0x7f1200b3;

  public static final int calls_application_name=0x7f1200b4;

  public static final int calls_calling=0x7f1200b5;

  public static final int calls_connecting_call=0x7f1200b6;

  public static final int calls_deep_linking_to_authenticate_failed=0x7f1200b7;

  public static final int calls_empty_nickname=0x7f1200b8;

  /**
   * Inside the calls_ run, the calls_end_result_ names hold 0x7f1200b9 to 0x7f1200c2, ten values
   * in a row.
   */
  public static final int calls_end_result_accept_failed=0x7f1200b9;

  public static final int calls_end_result_canceled=0x7f1200ba;

  public static final int calls_end_result_completed=0x7f1200bb;

  public static final int calls_end_result_connection_lost=0x7f1200bc;

  public static final int calls_end_result_declined=0x7f1200bd;

  public static final int calls_end_result_dial_failed=0x7f1200be;

  public static final int calls_end_result_no_answer=0x7f1200bf;

  public static final int calls_end_result_other_device_accepted=0x7f1200c0;

  public static final int calls_end_result_timed_out=0x7f1200c1;

  public static final int calls_end_result_unknown=0x7f1200c2;

  public static final int calls_ending_video_call=0x7f1200c3;

  public static final int calls_ending_voice_call=0x7f1200c4;

  public static final int calls_history=0x7f1200c5;

  public static final int calls_incoming_video_call=0x7f1200c6;

  public static final int calls_incoming_voice_call=0x7f1200c7;

  public static final int calls_invalid_deep_link=0x7f1200c8;

  public static final int calls_invalid_notifications_setting_in_dashboard=0x7f1200c9;

  public static final int calls_invalid_qrcode=0x7f1200ca;

  public static final int calls_make_a_call=0x7f1200cb;

  public static final int calls_muted_this_call=0x7f1200cc;

  public static final int calls_no_call_history=0x7f1200cd;

  public static final int calls_notification_accept=0x7f1200ce;

  public static final int calls_notification_decline=0x7f1200cf;

  public static final int calls_notification_end=0x7f1200d0;

  public static final int calls_notification_video_calling_content=0x7f1200d1;

  public static final int calls_notification_voice_calling_content=0x7f1200d2;

  public static final int calls_or=0x7f1200d3;

  public static final int calls_quickstart_version=0x7f1200d4;

  public static final int calls_scanning_a_qrcode_description=0x7f1200d5;

  public static final int calls_sdk_version=0x7f1200d6;

  public static final int calls_settings=0x7f1200d7;

  public static final int calls_sign_in=0x7f1200d8;

  public static final int calls_sign_in_manually=0x7f1200d9;

  public static final int calls_sign_in_manually_title=0x7f1200da;

  public static final int calls_sign_in_with_qrcode=0x7f1200db;

  public static final int calls_sign_out=0x7f1200dc;

  public static final int calls_user_id=0x7f1200dd;

  public static final int calls_user_id_format=0x7f1200de;

  public static final int calls_video_calling=0x7f1200df;

  public static final int camera=0x7f1200e0;

  /**
   * Names that differ only slightly still get separate values: cancel is 0x7f1200e1, cancel_upper
   * 0x7f1200e2, cancell 0x7f1200e4, so a caller gets exactly the entry it names and no other.
   */
  public static final int cancel=0x7f1200e1;

  public static final int cancel_next_trip=0x7f1200e2;

  public static final int cancel_upper=0x7f1200e3;

  public static final int cancell=0x7f1200e4;

  public static final int card=0x7f1200e5;

  public static final int card_payment_denied=0x7f1200e6;

  public static final int card_payment_sucess=0x7f1200e7;

  /**
   * The casa_ run holds 15 fields, 0x7f1200e8 through 0x7f1200f6 at casa_terms_and_conditions.
   */
  public static final int casa_all_instance_error=0x7f1200e8;

  public static final int casa_back=0x7f1200e9;

  public static final int casa_cancel=0x7f1200ea;

  public static final int casa_close=0x7f1200eb;

  public static final int casa_continue=0x7f1200ec;

  public static final int casa_country_wise_error=0x7f1200ed;

  public static final int casa_go_back=0x7f1200ee;

  public static final int casa_help=0x7f1200ef;

  public static final int casa_link_bank_acc_terms_and_cond=0x7f1200f0;

  public static final int casa_onboarding_text1=0x7f1200f1;

  public static final int casa_onboarding_text2=0x7f1200f2;

  public static final int casa_remove=0x7f1200f3;

  public static final int casa_remove_account=0x7f1200f4;

  public static final int casa_service_wise_error=0x7f1200f5;

  public static final int casa_terms_and_conditions=0x7f1200f6;

  public static final int cash=0x7f1200f7;

  public static final int cash_collected=0x7f1200f8;

  public static final int categoryGeneralTitle=0x7f1200f9;

  public static final int central_task_desc=0x7f1200fa;

  public static final int central_task_title=0x7f1200fb;

  public static final int change=0x7f1200fc;

  public static final int change_card_to_cash=0x7f1200fd;

  public static final int change_or_disable_d_hire=0x7f1200fe;

  public static final int change_password=0x7f1200ff;

  public static final int changes_saved=0x7f120100;

  public static final int character_counter_content_description=0x7f120101;

  public static final int character_counter_overflowed_content_description=0x7f120102;

  public static final int character_counter_pattern=0x7f120103;

  public static final int charge_per_day=0x7f120104;

  public static final int charge_per_day_only=0x7f120105;

  public static final int chat_disclaimer=0x7f120106;

  public static final int chat_profanity_alert=0x7f120107;

  public static final int check=0x7f120108;

  public static final int check_internet=0x7f120109;

  public static final int check_net_connection=0x7f12010a;

  public static final int checkboxPrefsAutoStartSummary=0x7f12010b;

  public static final int checkboxPrefsAutoStartTitle=0x7f12010c;

  public static final int chip_text=0x7f12010d;

  public static final int city=0x7f12010e;

  public static final int clear_text_end_icon_content_description=0x7f12010f;

  public static final int clientup=0x7f120110;

  public static final int close=0x7f120111;

  public static final int close_drawer=0x7f120112;

  /**
   * The cms_ run spans 0x7f120113 to 0x7f12011e, 12 fields.
   */
  public static final int cms_complaint_successfully_sent=0x7f120113;

  public static final int cms_complaint_unsuccessful=0x7f120114;

  public static final int cms_daily_quota_reached=0x7f120115;

  public static final int cms_failed=0x7f120116;

  public static final int cms_image_up_unsuccessful=0x7f120117;

  public static final int cms_max_daily_count_exceeded=0x7f120118;

  public static final int cms_max_img_size_exceeded_msg=0x7f120119;

  public static final int cms_okay=0x7f12011a;

  public static final int cms_pls_type_a_msg=0x7f12011b;

  public static final int cms_remain_0=0x7f12011c;

  public static final int cms_submit=0x7f12011d;

  public static final int cms_successful=0x7f12011e;

  public static final int cn=0x7f12011f;

  public static final int cn_info2=0x7f120120;

  public static final int collect_cash=0x7f120121;

  public static final int collect_cash_payment=0x7f120122;

  public static final int collect_cash_payment_how=0x7f120123;

  public static final int collect_cash_payment_what=0x7f120124;

  public static final int collect_payment=0x7f120125;

  public static final int collect_payment_how=0x7f120126;

  public static final int collect_payment_what=0x7f120127;

  public static final int com_crashlytics_android_build_id=0x7f120128;

  public static final int coming_soon=0x7f120129;

  public static final int comments=0x7f12012a;

  public static final int commision_booking_fee=0x7f12012b;

  public static final int commission_rebates_percentage=0x7f12012c;

  public static final int commission_rebates_terms_1=0x7f12012d;

  public static final int commission_rebates_terms_2=0x7f12012e;

  public static final int commission_rebates_terms_3=0x7f12012f;

  public static final int commission_rebates_terms_and_conditions=0x7f120130;

  public static final int commission_rebates_terms_and_conditions_apply=0x7f120131;

  public static final int commission_rebates_unlock_title=0x7f120132;

  /**
   * The common_google_play_services_ run spans 0x7f120133 to 0x7f120141, 15 fields; the two
   * common_ names after it continue straight on at 0x7f120142 and 0x7f120143.
   */
  public static final int common_google_play_services_enable_button=0x7f120133;

  public static final int common_google_play_services_enable_text=0x7f120134;

  public static final int common_google_play_services_enable_title=0x7f120135;

  public static final int common_google_play_services_install_button=0x7f120136;

  public static final int common_google_play_services_install_text=0x7f120137;

  public static final int common_google_play_services_install_title=0x7f120138;

  public static final int common_google_play_services_notification_channel_name=0x7f120139;

  public static final int common_google_play_services_notification_ticker=0x7f12013a;

  public static final int common_google_play_services_unknown_issue=0x7f12013b;

  public static final int common_google_play_services_unsupported_text=0x7f12013c;

  public static final int common_google_play_services_update_button=0x7f12013d;

  public static final int common_google_play_services_update_text=0x7f12013e;

  public static final int common_google_play_services_update_title=0x7f12013f;

  public static final int common_google_play_services_updating_text=0x7f120140;

  public static final int common_google_play_services_wear_update_text=0x7f120141;

  public static final int common_json_error_message=0x7f120142;

  public static final int common_open_on_phone=0x7f120143;

  public static final int common_signin_button_text=0x7f120144;

  public static final int common_signin_button_text_long=0x7f120145;

  public static final int complete=0x7f120146;

  public static final int complete_payment=0x7f120147;

  public static final int complete_profile=0x7f120148;

  public static final int completed_training=0x7f120149;

  public static final int completed_training_how=0x7f12014a;

  public static final int completed_training_what=0x7f12014b;

  public static final int confimpswd=0x7f12014c;

  public static final int confirm_bill_total=0x7f12014d;

  public static final int confirm_delete=0x7f12014e;

  public static final int confirm_enable_d_hire_post=0x7f12014f;

  public static final int confirm_enable_d_hire_pre=0x7f120150;

  public static final int confirm_submission=0x7f120151;

  public static final int connect_device=0x7f120152;

  public static final int connect_error=0x7f120153;

  public static final int connecting_to_nxt_trip=0x7f120154;

  public static final int contact_added=0x7f120155;

  public static final int contact_removed=0x7f120156;

  public static final int corp_popup_desc_text=0x7f120157;

  public static final int cr_view_finance_summary=0x7f120158;

  public static final int credit_continue=0x7f120159;

  public static final int credit_popup_desc_text=0x7f12015a;

  public static final int credit_simple=0x7f12015b;

  public static final int credit_title=0x7f12015c;

  public static final int current_acc_savings_acc=0x7f12015d;

  public static final int current_balance=0x7f12015e;

  public static final int current_location=0x7f12015f;

  public static final int currently_driving=0x7f120160;

  public static final int customer_phone=0x7f120161;

  /**
   * The d_hire_ run holds 14 fields, 0x7f120162 through 0x7f12016f.
   */
  public static final int d_hire_add_home1_des=0x7f120162;

  public static final int d_hire_add_home_done_des=0x7f120163;

  public static final int d_hire_add_more_locations2_des=0x7f120164;

  public static final int d_hire_add_more_locations_done_des=0x7f120165;

  public static final int d_hire_add_more_locations_list_des=0x7f120166;

  public static final int d_hire_destination_too_close_alert=0x7f120167;

  public static final int d_hire_done_des=0x7f120168;

  public static final int d_hire_lets_get_started=0x7f120169;

  public static final int d_hire_max_5_alert=0x7f12016a;

  public static final int d_hire_more_locations_eg=0x7f12016b;

  public static final int d_hire_onboard1_des=0x7f12016c;

  public static final int d_hire_onboard2_des=0x7f12016d;

  public static final int d_hire_onboard3_des=0x7f12016e;

  public static final int d_hire_saved_locations_des=0x7f12016f;

  public static final int dail_earning=0x7f120170;

  public static final int daily_limit=0x7f120171;

  public static final int daily_tranfer_remaining=0x7f120172;

  public static final int data_call_contact=0x7f120173;

  public static final int data_call_free_call=0x7f120174;

  public static final int data_call_main_des=0x7f120175;

  public static final int data_call_main_des_charges_apply=0x7f120176;

  public static final int data_call_mobile_call=0x7f120177;

  public static final int data_call_one_time_chk_des=0x7f120178;

  public static final int data_call_one_time_des=0x7f120179;

  public static final int data_call_one_time_title=0x7f12017a;

  public static final int data_err_title=0x7f12017b;

  public static final int date_of_birth=0x7f12017c;

  public static final int deactivate=0x7f12017d;

  public static final int deactivate_policy=0x7f12017e;

  public static final int deactivate_policy_dialog_message=0x7f12017f;

  public static final int deactivated_success_message=0x7f120180;

  public static final int december=0x7f120181;

  public static final int decline=0x7f120182;

  public static final int default_notification_channel_id=0x7f120183;

  public static final int default_web_client_id=0x7f120184;

  public static final int define_AndroidIconics=0x7f120185;

  public static final int define_fastadapter=0x7f120186;

  public static final int define_materialdrawer=0x7f120187;

  public static final int define_materialize=0x7f120188;

  public static final int delivery_fee_collected=0x7f120189;

  public static final int deprecation_des=0x7f12018a;

  public static final int deprecation_greetings=0x7f12018b;

  public static final int deprecation_hello=0x7f12018c;

  public static final int describe_issue=0x7f12018d;

  public static final int device_block_call_support=0x7f12018e;

  public static final int device_block_sub_title1=0x7f12018f;

  public static final int device_block_sub_title1_des=0x7f120190;

  public static final int device_block_sub_title2=0x7f120191;

  public static final int device_block_sub_title2_des=0x7f120192;

  public static final int device_block_sub_title3=0x7f120193;

  public static final int device_block_sub_title3_des=0x7f120194;

  public static final int device_block_title=0x7f120195;

  public static final int device_not_support_map=0x7f120196;

  public static final int dh_home=0x7f120197;

  public static final int dh_info=0x7f120198;

  public static final int dh_infoh=0x7f120199;

  public static final int dir_is_on=0x7f12019a;

  /**
   * The directional_ run spans 0x7f12019b to 0x7f1201b0: 0x1b0 - 0x19b + 1 = 22 fields.
   */
  public static final int directional_activate=0x7f12019b;

  public static final int directional_add=0x7f12019c;

  public static final int directional_alert=0x7f12019d;

  public static final int directional_change=0x7f12019e;

  public static final int directional_deactivate=0x7f12019f;

  public static final int directional_enter_your_destination=0x7f1201a0;

  public static final int directional_hire=0x7f1201a1;

  public static final int directional_hire_desc=0x7f1201a2;

  public static final int directional_hire_desc_new=0x7f1201a3;

  public static final int directional_hire_off=0x7f1201a4;

  public static final int directional_hire_on=0x7f1201a5;

  public static final int directional_hire_title=0x7f1201a6;

  public static final int directional_message=0x7f1201a7;

  public static final int directional_plz_select_destination_far_from_you=0x7f1201a8;

  public static final int directional_remove_confirm=0x7f1201a9;

  public static final int directional_submit=0x7f1201aa;

  public static final int directional_tooltip_address_search=0x7f1201ab;

  public static final int directional_tooltip_close_button=0x7f1201ac;

  public static final int directional_tooltip_edit_text=0x7f1201ad;

  public static final int directional_tooltip_submit_button=0x7f1201ae;

  public static final int directional_tooltip_switch_button=0x7f1201af;

  public static final int directional_your_destination=0x7f1201b0;

  public static final int disable=0x7f1201b1;

  public static final int discard=0x7f1201b2;

  public static final int discount=0x7f1201b3;

  public static final int discount_applied=0x7f1201b4;

  public static final int distance_away=0x7f1201b5;

  /**
   * The dl_ run spans 0x7f1201b6 to 0x7f1201d7 at dl_yours, 34 fields.
   */
  public static final int dl_about_ans1=0x7f1201b6;

  public static final int dl_about_ans2=0x7f1201b7;

  public static final int dl_about_ans3=0x7f1201b8;

  public static final int dl_about_heading=0x7f1201b9;

  public static final int dl_about_q1=0x7f1201ba;

  public static final int dl_about_q2=0x7f1201bb;

  public static final int dl_about_q3=0x7f1201bc;

  public static final int dl_claim_now=0x7f1201bd;

  public static final int dl_demo_des=0x7f1201be;

  public static final int dl_demo_title=0x7f1201bf;

  public static final int dl_driver_loyalty=0x7f1201c0;

  public static final int dl_driver_rating_des=0x7f1201c1;

  public static final int dl_evaluation_des=0x7f1201c2;

  public static final int dl_evaluation_heading=0x7f1201c3;

  public static final int dl_goals_met=0x7f1201c4;

  public static final int dl_got_it=0x7f1201c5;

  public static final int dl_how_it_works=0x7f1201c6;

  public static final int dl_last_updated=0x7f1201c7;

  public static final int dl_loyalty_tiers=0x7f1201c8;

  public static final int dl_see_less=0x7f1201c9;

  public static final int dl_service_period_des=0x7f1201ca;

  public static final int dl_show_me_how=0x7f1201cb;

  public static final int dl_tap_to_see_more=0x7f1201cc;

  public static final int dl_terms=0x7f1201cd;

  public static final int dl_terms_conditions=0x7f1201ce;

  public static final int dl_thank_loyalty=0x7f1201cf;

  public static final int dl_trip_completion_avg_des=0x7f1201d0;

  public static final int dl_trip_count_des=0x7f1201d1;

  public static final int dl_unavailable=0x7f1201d2;

  public static final int dl_validity=0x7f1201d3;

  public static final int dl_we_will_back=0x7f1201d4;

  public static final int dl_welcome_des=0x7f1201d5;

  public static final int dl_welcome_heading=0x7f1201d6;

  public static final int dl_yours=0x7f1201d7;

  public static final int do_not_close=0x7f1201d8;

  public static final int do_you_want_to_navigate=0x7f1201d9;

  /**
   * The doc_exp_ run holds 14 fields, 0x7f1201da through 0x7f1201e7.
   */
  public static final int doc_exp_doe=0x7f1201da;

  public static final int doc_exp_doe_abbre=0x7f1201db;

  public static final int doc_exp_does_not_have_doe=0x7f1201dc;

  public static final int doc_exp_enter_driving_license_doe=0x7f1201dd;

  public static final int doc_exp_enter_rev_license_doe=0x7f1201de;

  public static final int doc_exp_enter_veh_insurance_doe=0x7f1201df;

  public static final int doc_exp_make_sure=0x7f1201e0;

  public static final int doc_exp_personal=0x7f1201e1;

  public static final int doc_exp_retake=0x7f1201e2;

  public static final int doc_exp_take_photos_driving_license=0x7f1201e3;

  public static final int doc_exp_take_photos_nic=0x7f1201e4;

  public static final int doc_exp_upload_veh_insurance=0x7f1201e5;

  public static final int doc_exp_use_this_photo=0x7f1201e6;

  public static final int doc_exp_vehicle=0x7f1201e7;

  public static final int doc_upload_bank_passbook=0x7f1201e8;

  public static final int doc_upload_rev_license=0x7f1201e9;

  public static final int doc_upload_vehicle_registration_document=0x7f1201ea;

  public static final int document_resubmit_des=0x7f1201eb;

  public static final int done=0x7f1201ec;

  public static final int done_all=0x7f1201ed;

  public static final int downlaod_successfull=0x7f1201ee;

  public static final int download_available=0x7f1201ef;

  public static final int driver_demo=0x7f1201f0;

  public static final int driver_demo_close=0x7f1201f1;

  public static final int driver_demo_collect_cash_payment=0x7f1201f2;

  public static final int driver_demo_lets_start=0x7f1201f3;

  public static final int driver_demo_no_btn=0x7f1201f4;

  public static final int driver_demo_skip=0x7f1201f5;

  /**
   * The nine numbered demo steps hold 0x7f1201f6 to 0x7f1201fe; with single digits, char order and
   * numeric order agree here, and driver_demo_step_next follows at 0x7f1201ff.
   */
  public static final int driver_demo_step_1=0x7f1201f6;

  public static final int driver_demo_step_2=0x7f1201f7;

  public static final int driver_demo_step_3=0x7f1201f8;

  public static final int driver_demo_step_4=0x7f1201f9;

  public static final int driver_demo_step_5=0x7f1201fa;

  public static final int driver_demo_step_6=0x7f1201fb;

  public static final int driver_demo_step_7=0x7f1201fc;

  public static final int driver_demo_step_8=0x7f1201fd;

  public static final int driver_demo_step_9=0x7f1201fe;

  public static final int driver_demo_step_next=0x7f1201ff;

  public static final int driver_demo_try=0x7f120200;

  public static final int driver_demo_yes_btn=0x7f120201;

  public static final int driver_discount=0x7f120202;

  public static final int driver_insurance_cover=0x7f120203;

  public static final int driver_nav_block=0x7f120204;

  public static final int driver_next=0x7f120205;

  public static final int driver_payable=0x7f120206;

  public static final int driver_performance_desc=0x7f120207;

  public static final int driver_performance_guage_title=0x7f120208;

  public static final int driver_performance_title=0x7f120209;

  public static final int driver_performance_toolbar_title=0x7f12020a;

  public static final int driver_performance_total_jobs_title=0x7f12020b;

  public static final int driver_restart_training=0x7f12020c;

  public static final int driver_start_driving=0x7f12020d;

  public static final int driver_sup_no_trips_desc=0x7f12020e;

  public static final int driver_sup_no_trips_title=0x7f12020f;

  public static final int driver_support_note_desc=0x7f120210;

  public static final int driver_wait_cost=0x7f120211;

  public static final int driver_waiting_time=0x7f120212;

  public static final int driving_license_front=0x7f120213;

  public static final int driving_license_number=0x7f120214;

  public static final int driving_license_rear=0x7f120215;

  public static final int droploc=0x7f120216;

  public static final int e_learning_calcel=0x7f120217;

  public static final int e_learning_takemodule=0x7f120218;

  public static final int e_learning_welcome=0x7f120219;

  public static final int e_learning_welcome_instructions=0x7f12021a;

  public static final int e_learning_why=0x7f12021b;

  public static final int earlier=0x7f12021c;

  public static final int earn_money_from_referrals=0x7f12021d;

  public static final int earning=0x7f12021e;

  public static final int earnings=0x7f12021f;

  public static final int earnings_info_description=0x7f120220;

  public static final int edit_bio=0x7f120221;

  /**
   * The elearning_ run spans 0x7f120222 to 0x7f12022d, 12 fields.
   */
  public static final int elearning_badges=0x7f120222;

  public static final int elearning_courses=0x7f120223;

  public static final int elearning_courses_description=0x7f120224;

  public static final int elearning_ideabox=0x7f120225;

  public static final int elearning_ideabox_desscription=0x7f120226;

  public static final int elearning_learn=0x7f120227;

  public static final int elearning_points=0x7f120228;

  public static final int elearning_quiz=0x7f120229;

  public static final int elearning_quiz_description=0x7f12022a;

  public static final int elearning_rankmap=0x7f12022b;

  public static final int elearning_rewards=0x7f12022c;

  public static final int elearning_title=0x7f12022d;

  public static final int email=0x7f12022e;

  public static final int email_format_is_incorrect=0x7f12022f;

  public static final int emer_contacts_added=0x7f120230;

  public static final int emergency=0x7f120231;

  public static final int emergency_add_contact_des=0x7f120232;

  public static final int end_trip_title=0x7f120233;

  public static final int end_trip_title_desc=0x7f120234;

  public static final int english=0x7f120235;

  public static final int ent_pno=0x7f120236;

  public static final int ent_remarks=0x7f120237;

  public static final int enter_address=0x7f120238;

  public static final int enter_bank_details_desc=0x7f120239;

  public static final int enter_bank_details_title=0x7f12023a;

  public static final int enter_email_address=0x7f12023b;

  public static final int enter_home_location=0x7f12023c;

  public static final int enter_location_manually=0x7f12023d;

  public static final int enter_new_bill_total=0x7f12023e;

  public static final int enter_passengeer_instruction=0x7f12023f;

  public static final int enter_passengeer_mobile=0x7f120240;

  public static final int enter_transfer_amount=0x7f120241;

  public static final int enter_transfer_amount_myfinance=0x7f120242;

  public static final int enter_valid_amount=0x7f120243;

  public static final int enter_your_driving_license=0x7f120244;

  public static final int enter_your_new_mobile_number=0x7f120245;

  public static final int entervalidphone=0x7f120246;

  /**
   * The err_ names hold 0x7f120247 to 0x7f12024d, 7 fields, and the error_ names after them run
   * from 0x7f12024e to 0x7f12025b.
   */
  public static final int err_accu_gps_2=0x7f120247;

  public static final int err_all_2=0x7f120248;

  public static final int err_data_1=0x7f120249;

  public static final int err_data_accu_2=0x7f12024a;

  public static final int err_data_gps_2=0x7f12024b;

  public static final int err_gps_1=0x7f12024c;

  public static final int err_loc_accuracy_1=0x7f12024d;

  public static final int error=0x7f12024e;

  public static final int error_camera_app_not_found=0x7f12024f;

  public static final int error_failed_pick_gallery_image=0x7f120250;

  public static final int error_failed_to_compress_image=0x7f120251;

  public static final int error_failed_to_create_camera_image_file=0x7f120252;

  public static final int error_failed_to_crop_image=0x7f120253;

  public static final int error_icon_content_description=0x7f120254;

  public static final int error_notice_no_internet_connection=0x7f120255;

  public static final int error_notice_no_internet_connection_des=0x7f120256;

  public static final int error_notice_unable_to_detect_location=0x7f120257;

  public static final int error_notice_unable_to_detect_location_des=0x7f120258;

  public static final int error_task_cancelled=0x7f120259;

  public static final int error_triggers_title=0x7f12025a;

  public static final int error_triggers_title_desc=0x7f12025b;

  /**
   * The exo_ run spans 0x7f12025c to 0x7f12027b: 0x27b - 0x25c + 1 = 32 fields.
   */
  public static final int exo_controls_fastforward_description=0x7f12025c;

  public static final int exo_controls_fullscreen_description=0x7f12025d;

  public static final int exo_controls_next_description=0x7f12025e;

  public static final int exo_controls_pause_description=0x7f12025f;

  public static final int exo_controls_play_description=0x7f120260;

  public static final int exo_controls_previous_description=0x7f120261;

  public static final int exo_controls_repeat_all_description=0x7f120262;

  public static final int exo_controls_repeat_off_description=0x7f120263;

  public static final int exo_controls_repeat_one_description=0x7f120264;

  public static final int exo_controls_rewind_description=0x7f120265;

  public static final int exo_controls_shuffle_description=0x7f120266;

  public static final int exo_controls_stop_description=0x7f120267;

  public static final int exo_download_completed=0x7f120268;

  public static final int exo_download_description=0x7f120269;

  public static final int exo_download_downloading=0x7f12026a;

  public static final int exo_download_failed=0x7f12026b;

  public static final int exo_download_notification_channel_name=0x7f12026c;

  public static final int exo_download_removing=0x7f12026d;

  public static final int exo_item_list=0x7f12026e;

  public static final int exo_track_bitrate=0x7f12026f;

  public static final int exo_track_mono=0x7f120270;

  public static final int exo_track_resolution=0x7f120271;

  public static final int exo_track_selection_auto=0x7f120272;

  public static final int exo_track_selection_none=0x7f120273;

  public static final int exo_track_selection_title_audio=0x7f120274;

  public static final int exo_track_selection_title_text=0x7f120275;

  public static final int exo_track_selection_title_video=0x7f120276;

  public static final int exo_track_stereo=0x7f120277;

  public static final int exo_track_surround=0x7f120278;

  public static final int exo_track_surround_5_point_1=0x7f120279;

  public static final int exo_track_surround_7_point_1=0x7f12027a;

  public static final int exo_track_unknown=0x7f12027b;

  public static final int expiration_date=0x7f12027c;

  public static final int expired=0x7f12027d;

  public static final int exposed_dropdown_menu_content_description=0x7f12027e;

  public static final int exterior_inspection=0x7f12027f;

  public static final int f_balance=0x7f120280;

  public static final int f_cash=0x7f120281;

  public static final int f_currsymbol=0x7f120282;

  public static final int f_float=0x7f120283;

  public static final int f_forgotpwd=0x7f120284;

  public static final int f_km=0x7f120285;

  public static final int f_mobileno=0x7f120286;

  public static final int f_sampledate=0x7f120287;

  public static final int f_timetoreach=0x7f120288;

  public static final int f_trips=0x7f120289;

  public static final int fab_transformation_scrim_behavior=0x7f12028a;

  public static final int fab_transformation_sheet_behavior=0x7f12028b;

  public static final int failed=0x7f12028c;

  public static final int fake_gps_detected=0x7f12028d;

  public static final int fake_gps_detected_description=0x7f12028e;

  public static final int fare_calculator=0x7f12028f;

  public static final int fare_calculator_=0x7f120290;

  public static final int fare_lkr=0x7f120291;

  public static final int farecal=0x7f120292;

  public static final int fastscroll__app_name=0x7f120293;

  public static final int fatigue_alert=0x7f120294;

  public static final int fcm_fallback_notification_channel_label=0x7f120295;

  public static final int february=0x7f120296;

  public static final int feedback=0x7f120297;

  public static final int filter_locations_to_display=0x7f120298;

  public static final int fin_info=0x7f120299;

  public static final int fin_infoh=0x7f12029a;

  public static final int finance=0x7f12029b;

  public static final int finance_enter_transfer_amnt=0x7f12029c;

  public static final int finance_reason_txt=0x7f12029d;

  public static final int finance_static_desc=0x7f12029e;

  public static final int finance_support_txt=0x7f12029f;

  public static final int finance_your_balance_amnt=0x7f1202a0;

  public static final int finish_setup=0x7f1202a1;

  public static final int finish_the_trip=0x7f1202a2;

  public static final int finish_the_trip_how=0x7f1202a3;

  public static final int finish_the_trip_what=0x7f1202a4;

  public static final int firebase_database_url=0x7f1202a5;

  public static final int first=0x7f1202a6;

  /**
   * The flash_ run spans 0x7f1202a7 to 0x7f1202b5, 15 fields.
   */
  public static final int flash_completed_stop=0x7f1202a7;

  public static final int flash_confirm_delivery=0x7f1202a8;

  public static final int flash_current_stop=0x7f1202a9;

  public static final int flash_delivery_details=0x7f1202aa;

  public static final int flash_delivery_type=0x7f1202ab;

  public static final int flash_final_stop=0x7f1202ac;

  public static final int flash_next_stop=0x7f1202ad;

  public static final int flash_proof_attach_image=0x7f1202ae;

  public static final int flash_proof_cancel=0x7f1202af;

  public static final int flash_proof_required=0x7f1202b0;

  public static final int flash_proof_required_des=0x7f1202b1;

  public static final int flash_proof_submit=0x7f1202b2;

  public static final int flash_proof_submitted=0x7f1202b3;

  public static final int flash_see_attached_images=0x7f1202b4;

  public static final int flash_stop=0x7f1202b5;

  public static final int flat_rate_ridecost_txt=0x7f1202b6;

  public static final int flat_rate_ridehours_txt=0x7f1202b7;

  public static final int food_delivery_title=0x7f1202b8;

  public static final int force_start_are_you_moving=0x7f1202b9;

  public static final int force_start_detect_movement=0x7f1202ba;

  public static final int force_start_havent_started_yet=0x7f1202bb;

  public static final int forward_hire_desc=0x7f1202bc;

  public static final int forward_hire_title=0x7f1202bd;

  public static final int forward_trip_cancel=0x7f1202be;

  public static final int free_storage=0x7f1202bf;

  public static final int friday=0x7f1202c0;

  public static final int from=0x7f1202c1;

  /**
   * The fs_ run spans 0x7f1202c2 to 0x7f1202ff at fs_your_earnings: 0x2ff - 0x2c2 + 1 = 62 fields,
   * the longest block since the start of the file.
   */
  public static final int fs_all=0x7f1202c2;

  public static final int fs_attempts_remaining=0x7f1202c3;

  public static final int fs_available_balance=0x7f1202c4;

  public static final int fs_back_to_top=0x7f1202c5;

  public static final int fs_balance_history=0x7f1202c6;

  public static final int fs_balance_history_help=0x7f1202c7;

  public static final int fs_balance_history_help_main=0x7f1202c8;

  public static final int fs_call_up_applied=0x7f1202c9;

  public static final int fs_can_transfer_des=0x7f1202ca;

  public static final int fs_cancel=0x7f1202cb;

  public static final int fs_cash_collected=0x7f1202cc;

  public static final int fs_check_balance_des=0x7f1202cd;

  public static final int fs_check_status=0x7f1202ce;

  public static final int fs_confirm_transfer=0x7f1202cf;

  public static final int fs_deductions=0x7f1202d0;

  public static final int fs_earnings_not_ready=0x7f1202d1;

  public static final int fs_earnings_summary=0x7f1202d2;

  public static final int fs_fare_adjustment=0x7f1202d3;

  public static final int fs_finance_summary_help=0x7f1202d4;

  public static final int fs_gross_total=0x7f1202d5;

  public static final int fs_history=0x7f1202d6;

  public static final int fs_incentives=0x7f1202d7;

  public static final int fs_load_more=0x7f1202d8;

  public static final int fs_my_balance=0x7f1202d9;

  public static final int fs_my_balance_help=0x7f1202da;

  public static final int fs_net_earnings=0x7f1202db;

  public static final int fs_net_earnings_diaplay=0x7f1202dc;

  public static final int fs_net_earnings_help=0x7f1202dd;

  public static final int fs_no_records=0x7f1202de;

  public static final int fs_order_value=0x7f1202df;

  public static final int fs_other=0x7f1202e0;

  public static final int fs_passenger_rating=0x7f1202e1;

  public static final int fs_pls_top_up_des=0x7f1202e2;

  public static final int fs_pooling_order_disclaimer=0x7f1202e3;

  public static final int fs_see_balance_history=0x7f1202e4;

  public static final int fs_see_how_your_balance_des=0x7f1202e5;

  public static final int fs_select_a_date_range=0x7f1202e6;

  public static final int fs_select_a_single_date=0x7f1202e7;

  public static final int fs_summary_new=0x7f1202e8;

  public static final int fs_surge_applied=0x7f1202e9;

  public static final int fs_surge_call_up_applied=0x7f1202ea;

  public static final int fs_taxi_disclaimer=0x7f1202eb;

  public static final int fs_top_up=0x7f1202ec;

  public static final int fs_transaction_records=0x7f1202ed;

  public static final int fs_transaction_records_help=0x7f1202ee;

  public static final int fs_transfer=0x7f1202ef;

  public static final int fs_transfer_balance=0x7f1202f0;

  public static final int fs_transfer_balance_help=0x7f1202f1;

  public static final int fs_transfer_completed=0x7f1202f2;

  public static final int fs_transfer_error=0x7f1202f3;

  public static final int fs_transfer_my_balance=0x7f1202f4;

  public static final int fs_transfer_my_balance_help=0x7f1202f5;

  public static final int fs_transfer_now=0x7f1202f6;

  public static final int fs_trip_earnings=0x7f1202f7;

  public static final int fs_trip_history_help=0x7f1202f8;

  public static final int fs_what_is=0x7f1202f9;

  public static final int fs_what_is_my_balance=0x7f1202fa;

  public static final int fs_what_is_transfer_balance=0x7f1202fb;

  public static final int fs_what_is_trip_history=0x7f1202fc;

  public static final int fs_you_negative_balance=0x7f1202fd;

  public static final int fs_you_reported=0x7f1202fe;

  public static final int fs_your_earnings=0x7f1202ff;

  public static final int full_package_fare=0x7f120300;

  public static final int g_error_countdown=0x7f120301;

  public static final int g_error_message=0x7f120302;

  public static final int g_error_title=0x7f120303;

  public static final int gcm_defaultSenderId=0x7f120304;

  public static final int get_passenger_to_scan=0x7f120305;

  public static final int getting_a_trip=0x7f120306;

  /**
   * The glo_offline_ names hold 0x7f120307 to 0x7f12030e, 8 fields.
   */
  public static final int glo_offline_current_trip=0x7f120307;

  public static final int glo_offline_drop=0x7f120308;

  public static final int glo_offline_more_info=0x7f120309;

  public static final int glo_offline_pickup=0x7f12030a;

  public static final int glo_offline_start_description=0x7f12030b;

  public static final int glo_offline_start_title=0x7f12030c;

  public static final int glo_offline_stop_description=0x7f12030d;

  public static final int glo_offline_stop_title=0x7f12030e;

  public static final int global_submit_txt=0x7f12030f;

  public static final int go_back=0x7f120310;

  public static final int go_offline_desc=0x7f120311;

  public static final int go_offline_title=0x7f120312;

  public static final int go_to_passenger=0x7f120313;

  public static final int go_to_passenger_how=0x7f120314;

  public static final int go_to_passenger_what=0x7f120315;

  public static final int google_api_key=0x7f120316;

  public static final int google_app_id=0x7f120317;

  public static final int google_crash_reporting_api_key=0x7f120318;

  public static final int google_maps_vid_title=0x7f120319;

  public static final int google_maps_vid_title_desc=0x7f12031a;

  public static final int google_storage_bucket=0x7f12031b;

  public static final int gps_accuracy_description=0x7f12031c;

  public static final int gps_accuracy_title=0x7f12031d;

  public static final int gps_err_title=0x7f12031e;

  public static final int gps_resetting=0x7f12031f;

  public static final int gpstest=0x7f120320;

  public static final int gpstest_fail=0x7f120321;

  public static final int gpstest_fail_button=0x7f120322;

  public static final int gpstest_fail_part2=0x7f120323;

  public static final int gpstest_pass=0x7f120324;

  public static final int gpstest_pass_button=0x7f120325;

  public static final int h=0x7f120326;

  public static final int heatbeat_publish_counter_not_set=0x7f120327;

  public static final int hello_blank_fragment=0x7f120328;

  public static final int hello_message=0x7f120329;

  public static final int help_and_support=0x7f12032a;

  public static final int help_center=0x7f12032b;

  public static final int help_center_description=0x7f12032c;

  public static final int hide_bottom_view_on_scroll_behavior=0x7f12032d;

  public static final int houston_we_have_a_problem=0x7f12032e;

  public static final int i_agree_to_the_terms=0x7f12032f;

  public static final int icon_content_description=0x7f120330;

  public static final int id=0x7f120331;

  public static final int if_ur_issue_isnt_description=0x7f120332;

  public static final int if_ur_issue_isnt_description_alone=0x7f120333;

  public static final int image=0x7f120334;

  public static final int image_picker_provider_authority_suffix=0x7f120335;

  public static final int in_active_in_available=0x7f120336;

  public static final int in_are_you_sure_des=0x7f120337;

  public static final int in_fraud_check_alert=0x7f120338;

  public static final int in_more_incentives_active=0x7f120339;

  public static final int in_one_more_incentive_active=0x7f12033a;

  public static final int in_review=0x7f12033b;

  public static final int in_view=0x7f12033c;

  public static final int in_you_are_only_msg=0x7f12033d;

  public static final int in_you_are_only_one_msg=0x7f12033e;

  public static final int incentive_completion_ratio_weekly_progress=0x7f12033f;

  public static final int incentive_days_left=0x7f120340;

  public static final int incentive_description=0x7f120341;

  public static final int incentive_expected_completion_ratio=0x7f120342;

  public static final int incentive_in_completed=0x7f120343;

  public static final int incentive_in_future=0x7f120344;

  public static final int incentive_in_progress=0x7f120345;

  public static final int incentive_incentive_progress=0x7f120346;

  public static final int incentive_next=0x7f120347;

  public static final int incentive_no_items_des=0x7f120348;

  public static final int incentive_no_items_title=0x7f120349;

  public static final int incentive_title=0x7f12034a;

  public static final int incentive_updated_on=0x7f12034b;

  public static final int incentive_your_progress=0x7f12034c;

  /**
   * The income_statement run spans 0x7f12034d to 0x7f12035e, 18 fields.
   */
  public static final int income_statement=0x7f12034d;

  public static final int income_statement_count_exceeded_des=0x7f12034e;

  public static final int income_statement_count_exceeded_title=0x7f12034f;

  public static final int income_statement_email_yes_no_des=0x7f120350;

  public static final int income_statement_email_yes_no_title=0x7f120351;

  public static final int income_statement_enter_email=0x7f120352;

  public static final int income_statement_info_1=0x7f120353;

  public static final int income_statement_info_2=0x7f120354;

  public static final int income_statement_info_3=0x7f120355;

  public static final int income_statement_remaining_count=0x7f120356;

  public static final int income_statement_req_des=0x7f120357;

  public static final int income_statement_request=0x7f120358;

  public static final int income_statement_request_a_statement=0x7f120359;

  public static final int income_statement_request_sent=0x7f12035a;

  public static final int income_statement_request_sent_des=0x7f12035b;

  public static final int income_statement_request_sent_ok=0x7f12035c;

  public static final int income_statement_time_period=0x7f12035d;

  public static final int income_statement_type_your_email=0x7f12035e;

  public static final int install_downlaod=0x7f12035f;

  public static final int instructions_before_end_trip=0x7f120360;

  public static final int instructions_before_you_start_trip=0x7f120361;

  public static final int instructions_check_and_make_sure=0x7f120362;

  public static final int instructions_goto_given_address=0x7f120363;

  public static final int instructions_if_multiple_orders=0x7f120364;

  public static final int instructions_once_you_have_reached=0x7f120365;

  public static final int instructions_show_order_id=0x7f120366;

  public static final int instructions_tap_details=0x7f120367;

  /**
   * The insurance_ run spans 0x7f120368 to 0x7f12039d: 0x39d - 0x368 + 1 = 54 fields.
   */
  public static final int insurance_additional_benefits1=0x7f120368;

  public static final int insurance_additional_benefits2=0x7f120369;

  public static final int insurance_additional_benefits3=0x7f12036a;

  public static final int insurance_additional_benefits4=0x7f12036b;

  public static final int insurance_benefits1=0x7f12036c;

  public static final int insurance_benefits2=0x7f12036d;

  public static final int insurance_benefits3=0x7f12036e;

  public static final int insurance_benefits4=0x7f12036f;

  public static final int insurance_benefits5=0x7f120370;

  public static final int insurance_benefits6=0x7f120371;

  public static final int insurance_benefits7=0x7f120372;

  public static final int insurance_benefits8=0x7f120373;

  public static final int insurance_benefits9=0x7f120374;

  public static final int insurance_details_para1=0x7f120375;

  public static final int insurance_details_para2=0x7f120376;

  public static final int insurance_details_para3=0x7f120377;

  public static final int insurance_details_para4=0x7f120378;

  public static final int insurance_details_para5=0x7f120379;

  public static final int insurance_details_sub_heading=0x7f12037a;

  public static final int insurance_dialog_cancel=0x7f12037b;

  /**
   * A name that is a prefix of another comes first: insurance_plan_coverage1 is 0x7f12037c and
   * insurance_plan_coverage1_1 follows at 0x7f12037d.
   */
  public static final int insurance_plan_coverage1=0x7f12037c;

  public static final int insurance_plan_coverage1_1=0x7f12037d;

  public static final int insurance_plan_coverage2=0x7f12037e;

  public static final int insurance_plan_coverage2_1=0x7f12037f;

  public static final int insurance_plan_coverage3=0x7f120380;

  public static final int insurance_plan_coverage3_1=0x7f120381;

  public static final int insurance_plan_coverage4=0x7f120382;

  public static final int insurance_plan_coverage4_1=0x7f120383;

  public static final int insurance_plan_coverage5=0x7f120384;

  public static final int insurance_plan_coverage6=0x7f120385;

  public static final int insurance_plan_coverage6_1=0x7f120386;

  public static final int insurance_plan_coverage6_2=0x7f120387;

  public static final int insurance_plan_coverage6_3=0x7f120388;

  public static final int insurance_plan_coverage6_4=0x7f120389;

  public static final int insurance_plan_coverage6_5=0x7f12038a;

  public static final int insurance_plan_coverage6_6=0x7f12038b;

  public static final int insurance_tc_accept_message=0x7f12038c;

  public static final int insurance_terms_1=0x7f12038d;

  public static final int insurance_terms_2=0x7f12038e;

  public static final int insurance_terms_3=0x7f12038f;

  public static final int insurance_terms_4=0x7f120390;

  public static final int insurance_terms_5=0x7f120391;

  public static final int insurance_terms_6=0x7f120392;

  public static final int insurance_terms_7=0x7f120393;

  public static final int insurance_terms_8=0x7f120394;

  public static final int insurance_terms_and_conditions=0x7f120395;

  public static final int insurance_terms_description=0x7f120396;

  /**
   * Character order again puts two-digit suffixes early: limit1 is 0x7f120397, limit11 0x7f120398,
   * and limit2 only comes next at 0x7f120399.
   */
  public static final int insurance_terms_limit1=0x7f120397;

  public static final int insurance_terms_limit11=0x7f120398;

  public static final int insurance_terms_limit2=0x7f120399;

  public static final int insurance_terms_limit21=0x7f12039a;

  public static final int insurance_terms_limit3=0x7f12039b;

  public static final int insurance_terms_limit31=0x7f12039c;

  public static final int insurance_terms_limit32=0x7f12039d;

  public static final int interior_inspection=0x7f12039e;

  public static final int is_being_transferred=0x7f12039f;

  public static final int issue=0x7f1203a0;

  public static final int issue_details=0x7f1203a1;

  public static final int issue_id=0x7f1203a2;

  public static final int item_view_role_description=0x7f1203a3;

  public static final int ive_arrived=0x7f1203a4;

  public static final int january=0x7f1203a5;

  public static final int job_board_cancellation_description=0x7f1203a6;

  public static final int job_board_cancellation_title=0x7f1203a7;

  public static final int job_board_drop=0x7f1203a8;

  public static final int job_board_note=0x7f1203a9;

  public static final int job_board_pickup=0x7f1203aa;

  public static final int job_board_rides=0x7f1203ab;

  public static final int job_board_trip_date=0x7f1203ac;

  public static final int job_board_trip_details=0x7f1203ad;

  public static final int job_board_trip_id=0x7f1203ae;

  public static final int job_board_trip_starting_time=0x7f1203af;

  public static final int job_selection_desc=0x7f1203b0;

  public static final int job_selection_other_type=0x7f1203b1;

  public static final int job_selection_taxi_type=0x7f1203b2;

  public static final int job_selection_title=0x7f1203b3;

  public static final int jobboard_confirm_accept=0x7f1203b4;

  public static final int jobboard_confirm_accept_msg=0x7f1203b5;

  public static final int jobboard_error_msg=0x7f1203b6;

  public static final int js_coming_soon_desc=0x7f1203b7;

  public static final int js_coming_soon_title=0x7f1203b8;

  public static final int js_confirm_btn=0x7f1203b9;

  public static final int js_error_desc=0x7f1203ba;

  public static final int js_error_title=0x7f1203bb;

  public static final int js_in_trip_desc=0x7f1203bc;

  public static final int js_in_trip_title=0x7f1203bd;

  public static final int js_input_required_desc=0x7f1203be;

  public static final int js_input_required_title=0x7f1203bf;

  public static final int js_request_success=0x7f1203c0;

  public static final int js_reset_desc=0x7f1203c1;

  public static final int js_reset_title=0x7f1203c2;

  public static final int js_selected_category=0x7f1203c3;

  public static final int july=0x7f1203c4;

  public static final int june=0x7f1203c5;

  public static final int keyActivatedViaBoot=0x7f1203c6;

  public static final int keyAutoStart=0x7f1203c7;

  public static final int knows=0x7f1203c8;

  public static final int lang_changed_msg=0x7f1203c9;

  public static final int language_prompt=0x7f1203ca;

  public static final int last_changed_months_ago=0x7f1203cb;

  public static final int last_changed_years_ago=0x7f1203cc;

  public static final int latest_values_are_updating=0x7f1203cd;

  public static final int latest_version=0x7f1203ce;

  public static final int learn_how_to_use_driverapp=0x7f1203cf;

  public static final int lib_name=0x7f1203d0;

  /**
   * The library_ run spans 0x7f1203d1 to 0x7f1203fc: 0x3fc - 0x3d1 + 1 = 44 fields, four groups of
   * 11 that end with the same suffixes in the same order.
   */
  public static final int library_AndroidIconics_author=0x7f1203d1;

  public static final int library_AndroidIconics_authorWebsite=0x7f1203d2;

  public static final int library_AndroidIconics_isOpenSource=0x7f1203d3;

  public static final int library_AndroidIconics_libraryDescription=0x7f1203d4;

  public static final int library_AndroidIconics_libraryName=0x7f1203d5;

  public static final int library_AndroidIconics_libraryVersion=0x7f1203d6;

  public static final int library_AndroidIconics_libraryWebsite=0x7f1203d7;

  public static final int library_AndroidIconics_licenseId=0x7f1203d8;

  public static final int library_AndroidIconics_owner=0x7f1203d9;

  public static final int library_AndroidIconics_repositoryLink=0x7f1203da;

  public static final int library_AndroidIconics_year=0x7f1203db;

  public static final int library_fastadapter_author=0x7f1203dc;

  public static final int library_fastadapter_authorWebsite=0x7f1203dd;

  public static final int library_fastadapter_isOpenSource=0x7f1203de;

  public static final int library_fastadapter_libraryDescription=0x7f1203df;

  public static final int library_fastadapter_libraryName=0x7f1203e0;

  public static final int library_fastadapter_libraryVersion=0x7f1203e1;

  public static final int library_fastadapter_libraryWebsite=0x7f1203e2;

  public static final int library_fastadapter_licenseId=0x7f1203e3;

  public static final int library_fastadapter_owner=0x7f1203e4;

  public static final int library_fastadapter_repositoryLink=0x7f1203e5;

  public static final int library_fastadapter_year=0x7f1203e6;

  public static final int library_materialdrawer_author=0x7f1203e7;

  public static final int library_materialdrawer_authorWebsite=0x7f1203e8;

  public static final int library_materialdrawer_isOpenSource=0x7f1203e9;

  public static final int library_materialdrawer_libraryDescription=0x7f1203ea;

  public static final int library_materialdrawer_libraryName=0x7f1203eb;

  public static final int library_materialdrawer_libraryVersion=0x7f1203ec;

  public static final int library_materialdrawer_libraryWebsite=0x7f1203ed;

  public static final int library_materialdrawer_licenseId=0x7f1203ee;

  public static final int library_materialdrawer_owner=0x7f1203ef;

  public static final int library_materialdrawer_repositoryLink=0x7f1203f0;

  public static final int library_materialdrawer_year=0x7f1203f1;

  public static final int library_materialize_author=0x7f1203f2;

  public static final int library_materialize_authorWebsite=0x7f1203f3;

  public static final int library_materialize_isOpenSource=0x7f1203f4;

  public static final int library_materialize_libraryDescription=0x7f1203f5;

  public static final int library_materialize_libraryName=0x7f1203f6;

  public static final int library_materialize_libraryVersion=0x7f1203f7;

  public static final int library_materialize_libraryWebsite=0x7f1203f8;

  public static final int library_materialize_licenseId=0x7f1203f9;

  public static final int library_materialize_owner=0x7f1203fa;

  public static final int library_materialize_repositoryLink=0x7f1203fb;

  public static final int library_materialize_year=0x7f1203fc;

  public static final int license_submitted=0x7f1203fd;

  public static final int link=0x7f1203fe;

  public static final int link_acc_email_validation=0x7f1203ff;

  public static final int link_acc_nic_validation=0x7f120400;

  /**
   * These nine numbered paragraphs hold 0x7f120401 to 0x7f120409; being single digits, they stay
   * in numeric order.
   */
  public static final int link_acc_otp_help_para1=0x7f120401;

  public static final int link_acc_otp_help_para2=0x7f120402;

  public static final int link_acc_otp_help_para3=0x7f120403;

  public static final int link_acc_otp_help_para4=0x7f120404;

  public static final int link_acc_otp_help_para5=0x7f120405;

  public static final int link_acc_otp_help_para6=0x7f120406;

  public static final int link_acc_otp_help_para7=0x7f120407;

  public static final int link_acc_otp_help_para8=0x7f120408;

  public static final int link_acc_otp_help_para9=0x7f120409;

  public static final int link_acc_username_validation=0x7f12040a;

  public static final int link_account=0x7f12040b;

  public static final int link_bank_acc_email=0x7f12040c;

  public static final int link_bank_acc_holders_name=0x7f12040d;

  public static final int link_bank_acc_i_accept_terms=0x7f12040e;

  public static final int link_bank_acc_identification=0x7f12040f;

  public static final int link_bank_acc_identification_type=0x7f120410;

  public static final int link_bank_acc_last_updated=0x7f120411;

  public static final int link_bank_acc_number=0x7f120412;

  public static final int link_bank_acc_otp_attempts_exceed_error=0x7f120413;

  public static final int link_bank_acc_otp_verification_security_banner=0x7f120414;

  public static final int link_bank_acc_otp_verification_sub_para=0x7f120415;

  public static final int link_bank_acc_security_banner=0x7f120416;

  public static final int link_bank_acc_sub_header=0x7f120417;

  public static final int link_bank_acc_success_text=0x7f120418;

  public static final int link_bank_acc_terms_and_conditions=0x7f120419;

  public static final int link_bank_acc_type=0x7f12041a;

  public static final int link_bank_acc_unique_identification_description=0x7f12041b;

  public static final int link_bank_acc_unique_identification_description1=0x7f12041c;

  public static final int link_bank_acc_unique_ref=0x7f12041d;

  public static final int link_bank_account=0x7f12041e;

  public static final int link_bank_account_terms=0x7f12041f;

  public static final int link_bank_body=0x7f120420;

  public static final int link_bank_button=0x7f120421;

  public static final int link_bank_go_online=0x7f120422;

  public static final int link_bank_go_transfer_balance=0x7f120423;

  public static final int link_bank_title=0x7f120424;

  public static final int link_bank_transfer=0x7f120425;

  public static final int link_now=0x7f120426;

  public static final int linked_accounts=0x7f120427;

  public static final int linking_aacount_to_justpay=0x7f120428;

  public static final int linking_your_banK_account=0x7f120429;

  public static final int lkr=0x7f12042a;

  public static final int loading=0x7f12042b;

  public static final int location_issue_clear_background_apps=0x7f12042c;

  public static final int location_issue_description_one=0x7f12042d;

  public static final int location_issue_description_two=0x7f12042e;

  public static final int location_issue_dismiss=0x7f12042f;

  public static final int location_issue_restart=0x7f120430;

  public static final int location_issue_restart_location=0x7f120431;

  public static final int location_issue_title=0x7f120432;

  public static final int location_name=0x7f120433;

  public static final int login_attempt_warning=0x7f120434;

  public static final int login_continue_btn=0x7f120435;

  public static final int login_info1=0x7f120436;

  public static final int login_info2=0x7f120437;

  public static final int login_info3=0x7f120438;

  public static final int login_success=0x7f120439;

  public static final int login_try_again=0x7f12043a;

  public static final int logout_message=0x7f12043b;

  public static final int low_battery=0x7f12043c;

  public static final int low_storage=0x7f12043d;

  public static final int m=0x7f12043e;

  public static final int m_boost_schedule=0x7f12043f;

  public static final int m_clevertap_inbox=0x7f120440;

  public static final int m_demo=0x7f120441;

  public static final int m_directional=0x7f120442;

  public static final int m_driver_support=0x7f120443;

  public static final int m_finance=0x7f120444;

  public static final int m_history=0x7f120445;

  public static final int m_home=0x7f120446;

  public static final int m_job_board=0x7f120447;

  public static final int m_job_selection=0x7f120448;

  public static final int m_logout=0x7f120449;

  public static final int m_me=0x7f12044a;

  public static final int m_menu_demand=0x7f12044b;

  public static final int m_menu_other=0x7f12044c;

  public static final int m_menu_trips=0x7f12044d;

  public static final int m_my_progress=0x7f12044e;

  public static final int m_notice_board=0x7f12044f;

  public static final int m_payment_places=0x7f120450;

  public static final int m_points=0x7f120451;

  public static final int m_present_trips=0x7f120452;

  public static final int m_roadtrip=0x7f120453;

  public static final int m_summary=0x7f120454;

  public static final int m_training=0x7f120455;

  public static final int m_trip_list=0x7f120456;

  public static final int m_whats_new=0x7f120457;

  public static final int make_payment=0x7f120458;

  public static final int make_payment_from=0x7f120459;

  public static final int make_payments_here=0x7f12045a;

  public static final int make_sure_you_are_online=0x7f12045b;

  public static final int make_sure_you_are_online_how=0x7f12045c;

  public static final int make_sure_you_are_online_what=0x7f12045d;

  public static final int manage_contacts=0x7f12045e;

  public static final int mandotary_update=0x7f12045f;

  public static final int manual_cancel=0x7f120460;

  public static final int manual_is_being=0x7f120461;

  public static final int manual_processing=0x7f120462;

  public static final int manual_retry=0x7f120463;

  public static final int manual_send=0x7f120464;

  public static final int manual_settlement_desc=0x7f120465;

  public static final int manual_settlement_title=0x7f120466;

  public static final int manual_transfer_txt=0x7f120467;

  public static final int map_settings=0x7f120468;

  public static final int map_settings_des=0x7f120469;

  public static final int march=0x7f12046a;

  public static final int material_drawer_close=0x7f12046b;

  public static final int material_drawer_open=0x7f12046c;

  public static final int material_slider_range_end=0x7f12046d;

  public static final int material_slider_range_start=0x7f12046e;

  public static final int may=0x7f12046f;

  public static final int menu_emergency_txt=0x7f120470;

  public static final int menu_my_incentives=0x7f120471;

  public static final int menu_my_progress=0x7f120472;

  public static final int menu_qr_code_txt=0x7f120473;

  public static final int menu_revamp_my_incentives=0x7f120474;

  public static final int message_camera_permission_denied=0x7f120475;

  public static final int message_gallery_permission_denied=0x7f120476;

  public static final int meter_card_current_fare_txt=0x7f120477;

  public static final int meter_card_distance_waiting=0x7f120478;

  public static final int meter_hire_cost=0x7f120479;

  public static final int meter_km=0x7f12047a;

  public static final int meter_wait_Cost=0x7f12047b;

  public static final int meter_wait_time=0x7f12047c;

  public static final int min=0x7f12047d;

  public static final int missed_hires_title=0x7f12047e;

  public static final int monday=0x7f12047f;

  public static final int months=0x7f120480;

  public static final int moreDetailsoffline=0x7f120481;

  public static final int moreDetailsonline=0x7f120482;

  /**
   * The more_ run spans 0x7f120483 to 0x7f1204ac at more_trip_id, 42 fields.
   */
  public static final int more_booked_by=0x7f120483;

  public static final int more_chat=0x7f120484;

  public static final int more_contact_number=0x7f120485;

  public static final int more_details=0x7f120486;

  public static final int more_details_header=0x7f120487;

  public static final int more_go_offline_not_to_get_hires=0x7f120488;

  public static final int more_meter=0x7f120489;

  public static final int more_navigation=0x7f12048a;

  public static final int more_no_upcoming_trips=0x7f12048b;

  public static final int more_order_details=0x7f12048c;

  public static final int more_order_id=0x7f12048d;

  public static final int more_parcel_details=0x7f12048e;

  public static final int more_parcel_fare=0x7f12048f;

  public static final int more_parcel_receiver_address=0x7f120490;

  public static final int more_parcel_receiver_floor=0x7f120491;

  public static final int more_parcel_receiver_landmark=0x7f120492;

  public static final int more_parcel_receiver_name=0x7f120493;

  public static final int more_parcel_receiver_number=0x7f120494;

  public static final int more_parcel_sender_address=0x7f120495;

  public static final int more_parcel_sender_floor=0x7f120496;

  public static final int more_parcel_sender_landmark=0x7f120497;

  public static final int more_parcel_sender_name=0x7f120498;

  public static final int more_parcel_sender_number=0x7f120499;

  public static final int more_passenger_drop_address=0x7f12049a;

  public static final int more_passenger_name=0x7f12049b;

  public static final int more_passenger_note=0x7f12049c;

  public static final int more_passenger_number=0x7f12049d;

  public static final int more_passenger_pickup_address=0x7f12049e;

  public static final int more_resturant=0x7f12049f;

  public static final int more_resturant_address=0x7f1204a0;

  public static final int more_resturant_customer_address=0x7f1204a1;

  public static final int more_resturant_customer_flat=0x7f1204a2;

  public static final int more_resturant_customer_landmark=0x7f1204a3;

  public static final int more_resturant_customer_name=0x7f1204a4;

  public static final int more_resturant_customer_number=0x7f1204a5;

  public static final int more_resturant_number=0x7f1204a6;

  public static final int more_stop_new_requests=0x7f1204a7;

  public static final int more_tap_for_qr=0x7f1204a8;

  public static final int more_tap_to_go_offline=0x7f1204a9;

  public static final int more_tap_to_go_online=0x7f1204aa;

  public static final int more_trip_appear_here=0x7f1204ab;

  public static final int more_trip_id=0x7f1204ac;

  /**
   * The mp_ run spans 0x7f1204ad to 0x7f1204d2, 38 fields.
   */
  public static final int mp_active_driving_hours_for_today=0x7f1204ad;

  public static final int mp_additional_earnings=0x7f1204ae;

  public static final int mp_base_earnings=0x7f1204af;

  public static final int mp_completed=0x7f1204b0;

  public static final int mp_completion_ratio=0x7f1204b1;

  public static final int mp_date=0x7f1204b2;

  public static final int mp_date_range=0x7f1204b3;

  public static final int mp_driving_hours=0x7f1204b4;

  public static final int mp_for_last_7_days=0x7f1204b5;

  public static final int mp_for_this_month=0x7f1204b6;

  public static final int mp_for_today=0x7f1204b7;

  public static final int mp_for_yesterday=0x7f1204b8;

  public static final int mp_improve_your_rating=0x7f1204b9;

  public static final int mp_increase_ur_earnings=0x7f1204ba;

  public static final int mp_last_7_days=0x7f1204bb;

  public static final int mp_last_updated_on=0x7f1204bc;

  public static final int mp_low_completion_ratio=0x7f1204bd;

  public static final int mp_missed=0x7f1204be;

  public static final int mp_my_earnings=0x7f1204bf;

  public static final int mp_my_performance=0x7f1204c0;

  public static final int mp_payment_methods=0x7f1204c1;

  public static final int mp_peer_avg=0x7f1204c2;

  public static final int mp_performance=0x7f1204c3;

  public static final int mp_ratings_and_reviews=0x7f1204c4;

  public static final int mp_rejected=0x7f1204c5;

  public static final int mp_rejected_missed=0x7f1204c6;

  public static final int mp_see_more_details=0x7f1204c7;

  public static final int mp_services_offered=0x7f1204c8;

  public static final int mp_this_month=0x7f1204c9;

  public static final int mp_top_reviews=0x7f1204ca;

  public static final int mp_total_earnings=0x7f1204cb;

  public static final int mp_try_watching_des=0x7f1204cc;

  public static final int mp_view_trip_history=0x7f1204cd;

  public static final int mp_you_have_been_driving_for_long_des=0x7f1204ce;

  public static final int mp_your_delivery_des=0x7f1204cf;

  public static final int mp_your_incentive_des=0x7f1204d0;

  public static final int mp_your_net_final_earnings_des=0x7f1204d1;

  public static final int mp_your_rating=0x7f1204d2;

  /**
   * The mqtt_ run holds 9 fields, 0x7f1204d3 through 0x7f1204db.
   */
  public static final int mqtt_connection_lost_text=0x7f1204d3;

  public static final int mqtt_connection_lost_title=0x7f1204d4;

  public static final int mqtt_fifteen_sec_thing_des=0x7f1204d5;

  public static final int mqtt_fifteen_sec_thing_title=0x7f1204d6;

  public static final int mqtt_heartbeat_failed_desc=0x7f1204d7;

  public static final int mqtt_heartbeat_failed_title=0x7f1204d8;

  public static final int mqtt_issue_dismiss=0x7f1204d9;

  public static final int mqtt_issue_message_1=0x7f1204da;

  public static final int mqtt_issue_message_2=0x7f1204db;

  public static final int msg_alert_cleared=0x7f1204dc;

  public static final int msg_no_alert_showing=0x7f1204dd;

  public static final int msg_error=0x7f1204de;

  public static final int msg_full_image=0x7f1204df;

  public static final int msg_loading_image=0x7f1204e0;

  public static final int msg_no_image=0x7f1204e1;

  public static final int msg_no_selected=0x7f1204e2;

  public static final int msg_permission=0x7f1204e3;

  /**
   * The mtrl_ run spans 0x7f1204e4 to 0x7f120506: 0x506 - 0x4e4 + 1 = 35 fields.
   */
  public static final int mtrl_badge_numberless_content_description=0x7f1204e4;

  public static final int mtrl_chip_close_icon_content_description=0x7f1204e5;

  public static final int mtrl_exceed_max_badge_number_content_description=0x7f1204e6;

  public static final int mtrl_exceed_max_badge_number_suffix=0x7f1204e7;

  public static final int mtrl_picker_a11y_next_month=0x7f1204e8;

  public static final int mtrl_picker_a11y_prev_month=0x7f1204e9;

  public static final int mtrl_picker_announce_current_selection=0x7f1204ea;

  public static final int mtrl_picker_cancel=0x7f1204eb;

  public static final int mtrl_picker_confirm=0x7f1204ec;

  public static final int mtrl_picker_date_header_selected=0x7f1204ed;

  public static final int mtrl_picker_date_header_title=0x7f1204ee;

  public static final int mtrl_picker_date_header_unselected=0x7f1204ef;

  public static final int mtrl_picker_day_of_week_column_header=0x7f1204f0;

  public static final int mtrl_picker_invalid_format=0x7f1204f1;

  public static final int mtrl_picker_invalid_format_example=0x7f1204f2;

  public static final int mtrl_picker_invalid_format_use=0x7f1204f3;

  public static final int mtrl_picker_invalid_range=0x7f1204f4;

  public static final int mtrl_picker_navigate_to_year_description=0x7f1204f5;

  public static final int mtrl_picker_out_of_range=0x7f1204f6;

  public static final int mtrl_picker_range_header_only_end_selected=0x7f1204f7;

  public static final int mtrl_picker_range_header_only_start_selected=0x7f1204f8;

  public static final int mtrl_picker_range_header_selected=0x7f1204f9;

  public static final int mtrl_picker_range_header_title=0x7f1204fa;

  public static final int mtrl_picker_range_header_unselected=0x7f1204fb;

  public static final int mtrl_picker_save=0x7f1204fc;

  public static final int mtrl_picker_text_input_date_hint=0x7f1204fd;

  public static final int mtrl_picker_text_input_date_range_end_hint=0x7f1204fe;

  public static final int mtrl_picker_text_input_date_range_start_hint=0x7f1204ff;

  public static final int mtrl_picker_text_input_day_abbr=0x7f120500;

  public static final int mtrl_picker_text_input_month_abbr=0x7f120501;

  public static final int mtrl_picker_text_input_year_abbr=0x7f120502;

  public static final int mtrl_picker_toggle_to_calendar_input_mode=0x7f120503;

  public static final int mtrl_picker_toggle_to_day_selection=0x7f120504;

  public static final int mtrl_picker_toggle_to_text_input_mode=0x7f120505;

  public static final int mtrl_picker_toggle_to_year_selection=0x7f120506;

  public static final int multi_next=0x7f120507;

  public static final int multi_now=0x7f120508;

  public static final int multi_stop=0x7f120509;

  public static final int my_bio=0x7f12050a;

  public static final int my_event=0x7f12050b;

  public static final int my_finance=0x7f12050c;

  public static final int my_finance_top_up=0x7f12050d;

  public static final int my_heatmap=0x7f12050e;

  public static final int my_insurance=0x7f12050f;

  public static final int my_insurance_terms_and_conditions1=0x7f120510;

  public static final int my_insurance_terms_and_conditions2=0x7f120511;

  public static final int my_news=0x7f120512;

  public static final int my_status=0x7f120513;

  public static final int my_taxi=0x7f120514;

  public static final int myfinance_credit=0x7f120515;

  public static final int myfinance_debit=0x7f120516;

  public static final int myfinance_description=0x7f120517;

  public static final int myfinance_jobboard=0x7f120518;

  public static final int myfinance_jobboard_prebookings=0x7f120519;

  public static final int myfinance_jobboard_rentals=0x7f12051a;

  public static final int name_this_location=0x7f12051b;

  public static final int navi_assist_text=0x7f12051c;

  public static final int nb_posted_on=0x7f12051d;

  public static final int need_help=0x7f12051e;

  /**
   * The new_dash_ run spans 0x7f12051f to 0x7f12053b, 29 fields.
   */
  public static final int new_dash_block_click_here=0x7f12051f;

  public static final int new_dash_cancelled_hire_des=0x7f120520;

  public static final int new_dash_cancelled_hire_title=0x7f120521;

  public static final int new_dash_dh_active=0x7f120522;

  public static final int new_dash_dh_looking=0x7f120523;

  public static final int new_dash_disconected=0x7f120524;

  public static final int new_dash_explore=0x7f120525;

  public static final int new_dash_gps_suspend=0x7f120526;

  public static final int new_dash_greetings_afternoon=0x7f120527;

  public static final int new_dash_greetings_evening=0x7f120528;

  public static final int new_dash_greetings_morning=0x7f120529;

  public static final int new_dash_greetings_night=0x7f12052a;

  public static final int new_dash_last_trip=0x7f12052b;

  public static final int new_dash_learn_more=0x7f12052c;

  public static final int new_dash_looking_for_rides=0x7f12052d;

  public static final int new_dash_missed_hire_des=0x7f12052e;

  public static final int new_dash_missed_hire_title=0x7f12052f;

  public static final int new_dash_permanent_suspend=0x7f120530;

  public static final int new_dash_popup_boost_des=0x7f120531;

  public static final int new_dash_popup_boost_title=0x7f120532;

  public static final int new_dash_popup_peak_des=0x7f120533;

  public static final int new_dash_popup_peak_title=0x7f120534;

  public static final int new_dash_popup_wt_is_boost=0x7f120535;

  public static final int new_dash_popup_wt_is_peak=0x7f120536;

  public static final int new_dash_quick_access_menu=0x7f120537;

  public static final int new_dash_reasons_provided=0x7f120538;

  public static final int new_dash_requires_attention=0x7f120539;

  public static final int new_dash_see_more=0x7f12053a;

  public static final int new_dash_tmp_suspend=0x7f12053b;

  public static final int new_dashboard=0x7f12053c;

  public static final int new_dashboard_des=0x7f12053d;

  public static final int new_demo_forward_hire_des=0x7f12053e;

  public static final int new_demo_forward_hire_title=0x7f12053f;

  public static final int new_demo_online_des=0x7f120540;

  public static final int new_demo_online_title=0x7f120541;

  public static final int new_demo_scan_n_go_des=0x7f120542;

  public static final int new_demo_scan_n_go_title=0x7f120543;

  public static final int new_details_call_customer=0x7f120544;

  public static final int new_details_call_receiver=0x7f120545;

  public static final int new_details_call_restuarant=0x7f120546;

  public static final int new_details_call_sender=0x7f120547;

  public static final int new_details_customer_details=0x7f120548;

  public static final int new_details_receiver_details=0x7f120549;

  public static final int new_details_restuarant_details=0x7f12054a;

  public static final int new_details_seat_count=0x7f12054b;

  public static final int new_details_sender_details=0x7f12054c;

  public static final int new_details_tap_to_report=0x7f12054d;

  public static final int new_heatmap_boost_descrption=0x7f12054e;

  public static final int new_heatmap_boost_example=0x7f12054f;

  public static final int new_heatmap_heat_descrption=0x7f120550;

  public static final int new_heatmap_heat_example=0x7f120551;

  /**
   * The new_help group runs from 0x7f120552 at the bare new_help to 0x7f120561, 16 fields.
   */
  public static final int new_help=0x7f120552;

  public static final int new_help_active_driver_help_des=0x7f120553;

  public static final int new_help_active_driver_partners=0x7f120554;

  public static final int new_help_des=0x7f120555;

  public static final int new_help_description=0x7f120556;

  public static final int new_help_existing_driver_partners=0x7f120557;

  public static final int new_help_for_any_other_concerns=0x7f120558;

  public static final int new_help_hello=0x7f120559;

  public static final int new_help_inactive_blocked_drivers=0x7f12055a;

  public static final int new_help_inactive_blocked_help_des=0x7f12055b;

  public static final int new_help_main_menu_help_center=0x7f12055c;

  public static final int new_help_new_driver_partners=0x7f12055d;

  public static final int new_help_new_registrations=0x7f12055e;

  public static final int new_help_new_user_help_des=0x7f12055f;

  public static final int new_help_request_to_reactivate=0x7f120560;

  public static final int new_help_submit_a_request_form=0x7f120561;

  public static final int new_high_boost_des=0x7f120562;

  public static final int new_high_boost_title=0x7f120563;

  public static final int new_high_demand_area_des=0x7f120564;

  public static final int new_high_demand_area_title=0x7f120565;

  public static final int new_issues=0x7f120566;

  public static final int new_no_data=0x7f120567;

  public static final int new_req_final_stop=0x7f120568;

  public static final int new_req_stops=0x7f120569;

  public static final int new_request_screen=0x7f12056a;

  public static final int new_request_screen_des=0x7f12056b;

  public static final int new_ringtone_desc=0x7f12056c;

  public static final int new_ringtone_title=0x7f12056d;

  /**
   * The new_trip_history_ run spans 0x7f12056e to 0x7f120582, 21 fields.
   */
  public static final int new_trip_history_customer_rating=0x7f12056e;

  public static final int new_trip_history_discount=0x7f12056f;

  public static final int new_trip_history_distance=0x7f120570;

  public static final int new_trip_history_duration=0x7f120571;

  public static final int new_trip_history_had_a_problem=0x7f120572;

  public static final int new_trip_history_merchent_rating=0x7f120573;

  public static final int new_trip_history_more_fare_details=0x7f120574;

  public static final int new_trip_history_most_recent_trip=0x7f120575;

  public static final int new_trip_history_past_trips=0x7f120576;

  public static final int new_trip_history_rate_now=0x7f120577;

  public static final int new_trip_history_rate_the_shop=0x7f120578;

  public static final int new_trip_history_report_issue=0x7f120579;

  public static final int new_trip_history_save_and_submit=0x7f12057a;

  public static final int new_trip_history_service_type=0x7f12057b;

  public static final int new_trip_history_subtotal=0x7f12057c;

  public static final int new_trip_history_tap_here_to_see_fare=0x7f12057d;

  public static final int new_trip_history_trip_fare=0x7f12057e;

  public static final int new_trip_history_trip_not_yet_rated=0x7f12057f;

  public static final int new_trip_history_trip_rating=0x7f120580;

  public static final int new_trip_history_trips_completed=0x7f120581;

  public static final int new_trip_history_view_earnings=0x7f120582;

  public static final int new_trips=0x7f120583;

  public static final int new_trips_available=0x7f120584;

  public static final int next=0x7f120585;

  public static final int no_connection=0x7f120586;

  public static final int no_connection_weak=0x7f120587;

  public static final int no_contacts_added_yet=0x7f120588;

  public static final int no_data=0x7f120589;

  public static final int no_movement_having_difficulty=0x7f12058a;

  public static final int no_movement_plz_remain=0x7f12058b;

  public static final int no_movement_this_may_cause=0x7f12058c;

  public static final int no_movement_title=0x7f12058d;

  public static final int no_movement_wt_has_stopped=0x7f12058e;

  public static final int no_movement_you_have_not_moved=0x7f12058f;

  public static final int no_records_available=0x7f120590;

  public static final int no_result_found=0x7f120591;

  public static final int no_stay_online=0x7f120592;

  public static final int no_upper=0x7f120593;

  public static final int nodata=0x7f120594;

  public static final int not_elegible_for_opt_in=0x7f120595;

  public static final int note_records_update=0x7f120596;

  public static final int noticed_driving_continuously=0x7f120597;

  public static final int notify_passenger=0x7f120598;

  public static final int notify_passenger_how=0x7f120599;

  public static final int notify_passenger_what=0x7f12059a;

  public static final int november=0x7f12059b;

  public static final int number=0x7f12059c;

  public static final int october=0x7f12059d;

  public static final int offline_switch_txt=0x7f12059e;

  public static final int okay_upper=0x7f12059f;

  public static final int on_data=0x7f1205a0;

  public static final int on_going=0x7f1205a1;

  public static final int online_switch_txt=0x7f1205a2;

  public static final int onoff_info=0x7f1205a3;

  public static final int onoff_infoh=0x7f1205a4;

  public static final int oops=0x7f1205a5;

  public static final int open_drawer=0x7f1205a6;

  public static final int opt_in_disabled_message=0x7f1205a7;

  public static final int opt_out_disabled_message=0x7f1205a8;

  public static final int order_delivered=0x7f1205a9;

  public static final int order_picked_up=0x7f1205aa;

  public static final int order_placed=0x7f1205ab;

  public static final int otp_info=0x7f1205ac;

  public static final int otp_info2=0x7f1205ad;

  public static final int otp_info3=0x7f1205ae;

  public static final int otp_info4=0x7f1205af;

  public static final int otp_info5=0x7f1205b0;

  public static final int otp_info6=0x7f1205b1;

  public static final int otp_login_verify_and_continue=0x7f1205b2;

  public static final int overide_trip_message=0x7f1205b3;

  public static final int overide_trip_pickup_this_now=0x7f1205b4;

  public static final int overide_trip_title=0x7f1205b5;

  public static final int p_confirm=0x7f1205b6;

  public static final int package_fare=0x7f1205b7;

  public static final int package_min_distance=0x7f1205b8;

  public static final int package_name=0x7f1205b9;

  public static final int package_start_time=0x7f1205ba;

  public static final int package_type=0x7f1205bb;

  public static final int parcel_amount=0x7f1205bc;

  public static final int parcel_collect_money=0x7f1205bd;

  public static final int parcel_collect_payment=0x7f1205be;

  public static final int parcel_deli_amount_txt=0x7f1205bf;

  public static final int parcel_deli_collect_payment_txt=0x7f1205c0;

  public static final int parcel_deli_desc_txt=0x7f1205c1;

  public static final int pass_onboard=0x7f1205c2;

  public static final int passenger_trip_cancel=0x7f1205c3;

  public static final int password=0x7f1205c4;

  public static final int password_newlogin=0x7f1205c5;

  public static final int password_toggle_content_description=0x7f1205c6;

  public static final int past_issues=0x7f1205c7;

  public static final int path_password_eye=0x7f1205c8;

  public static final int path_password_eye_mask_strike_through=0x7f1205c9;

  public static final int path_password_eye_mask_visible=0x7f1205ca;

  public static final int path_password_strike_through=0x7f1205cb;

  public static final int pay=0x7f1205cc;

  public static final int pay_n_go=0x7f1205cd;

  public static final int pay_now=0x7f1205ce;

  /**
   * The payment_ run spans 0x7f1205cf to 0x7f1205e1, 19 fields.
   */
  public static final int payment_amount=0x7f1205cf;

  public static final int payment_boost_applied=0x7f1205d0;

  public static final int payment_corp_applied=0x7f1205d1;

  public static final int payment_credit_applied=0x7f1205d2;

  public static final int payment_declined=0x7f1205d3;

  public static final int payment_history=0x7f1205d4;

  public static final int payment_peak_applied=0x7f1205d5;

  public static final int payment_point_applied=0x7f1205d6;

  public static final int payment_promo_applied=0x7f1205d7;

  public static final int payment_successful=0x7f1205d8;

  public static final int payment_sucess=0x7f1205d9;

  public static final int payment_tag_boost=0x7f1205da;

  public static final int payment_tag_corp=0x7f1205db;

  public static final int payment_tag_credit=0x7f1205dc;

  public static final int payment_tag_peak=0x7f1205dd;

  public static final int payment_tag_points=0x7f1205de;

  public static final int payment_tag_promo=0x7f1205df;

  public static final int payment_tags_desc=0x7f1205e0;

  public static final int payment_tags_title=0x7f1205e1;

  public static final int paymentfailed_payment_unsucessful=0x7f1205e2;

  public static final int paymentfailed_please_retry_or=0x7f1205e3;

  public static final int paymentfailed_switch_to_cash=0x7f1205e4;

  public static final int peak_popup_desc_text=0x7f1205e5;

  public static final int peak_pricing_applied=0x7f1205e6;

  public static final int permission_camera_denied=0x7f1205e7;

  public static final int permission_gallery_denied=0x7f1205e8;

  public static final int phone=0x7f1205e9;

  public static final int picklocation=0x7f1205ea;

  public static final int melrara_balance_top_up=0x7f1205eb;

  public static final int melrara_payment_location=0x7f1205ec;

  public static final int pickup_passenger_=0x7f1205ed;

  public static final int pickuploc=0x7f1205ee;

  public static final int place_autocomplete_clear_button=0x7f1205ef;

  public static final int place_autocomplete_search_hint=0x7f1205f0;

  public static final int place_bid_text=0x7f1205f1;

  public static final int please_submit_your_renewed=0x7f1205f2;

  public static final int please_switch=0x7f1205f3;

  public static final int please_tell_us_des=0x7f1205f4;

  public static final int please_wait=0x7f1205f5;

  public static final int plzselect=0x7f1205f6;

  public static final int point_popup_desc_text=0x7f1205f7;

  public static final int points=0x7f1205f8;

  public static final int policy_activated=0x7f1205f9;

  public static final int policy_deactivated=0x7f1205fa;

  public static final int post_notifications_permission_des=0x7f1205fb;

  public static final int post_notifications_permission_title=0x7f1205fc;

  public static final int primary=0x7f1205fd;

  public static final int primary_mobile_number=0x7f1205fe;

  public static final int proceed=0x7f1205ff;

  /**
   * The profile_ run spans 0x7f120600 to 0x7f120629: 0x629 - 0x600 + 1 = 42 fields.
   */
  public static final int profile_app_settings=0x7f120600;

  public static final int profile_change_profile_picture_pending_approval=0x7f120601;

  public static final int profile_change_profile_picture_toolbar=0x7f120602;

  public static final int profile_continue=0x7f120603;

  public static final int profile_documents=0x7f120604;

  public static final int profile_driver_address=0x7f120605;

  public static final int profile_driver_contact_number=0x7f120606;

  public static final int profile_driver_dob=0x7f120607;

  public static final int profile_driver_full_name=0x7f120608;

  public static final int profile_emergency_contacts=0x7f120609;

  public static final int profile_enter_bank_details_des=0x7f12060a;

  public static final int profile_enter_your_num=0x7f12060b;

  public static final int profile_ermergency_add_contact=0x7f12060c;

  public static final int profile_ermergency_contacts=0x7f12060d;

  public static final int profile_ermergency_send_sos=0x7f12060e;

  public static final int profile_ermergency_sos_msg=0x7f12060f;

  public static final int profile_expiry_indication_des=0x7f120610;

  public static final int profile_financial_details=0x7f120611;

  public static final int profile_financial_details_acc_no=0x7f120612;

  public static final int profile_financial_details_bank=0x7f120613;

  public static final int profile_financial_details_branch=0x7f120614;

  public static final int profile_holder=0x7f120615;

  public static final int profile_incomplete_des=0x7f120616;

  public static final int profile_incomplete_des_short=0x7f120617;

  public static final int profile_my_details=0x7f120618;

  public static final int profile_personal_details=0x7f120619;

  public static final int profile_request_picture_change=0x7f12061a;

  public static final int profile_settings=0x7f12061b;

  public static final int profile_settings_change_pass=0x7f12061c;

  public static final int profile_settings_language=0x7f12061d;

  public static final int profile_settings_map_settings=0x7f12061e;

  public static final int profile_settings_reset_pass=0x7f12061f;

  public static final int profile_settings_reset_pass_msg=0x7f120620;

  public static final int profile_settings_security=0x7f120621;

  public static final int profile_settings_show_payment_places=0x7f120622;

  public static final int profile_update_profile_picture_failed=0x7f120623;

  public static final int profile_update_profile_picture_success=0x7f120624;

  public static final int profile_vehicle_details=0x7f120625;

  public static final int profile_vehicle_make=0x7f120626;

  public static final int profile_vehicle_model=0x7f120627;

  public static final int profile_vehicle_plate_no=0x7f120628;

  public static final int profile_vehicle_yom=0x7f120629;

  public static final int project_id=0x7f12062a;

  public static final int promo_discount=0x7f12062b;

  public static final int promo_popup_desc_text=0x7f12062c;

  public static final int pw_info=0x7f12062d;

  public static final int pwd_min=0x7f12062e;

  public static final int qr_static_desc=0x7f12062f;

  public static final int question=0x7f120630;

  public static final int radius_arrvd_description=0x7f120631;

  public static final int radius_arrvd_heading=0x7f120632;

  public static final int radius_btn_cancel=0x7f120633;

  public static final int radius_btn_confirm=0x7f120634;

  public static final int radius_btn_confirm_at_drop=0x7f120635;

  public static final int radius_btn_confirm_at_pickup=0x7f120636;

  public static final int radius_btn_correct_location=0x7f120637;

  public static final int radius_end_description=0x7f120638;

  public static final int radius_end_heading=0x7f120639;

  /**
   * The range_ run spans 0x7f12063a to 0x7f120657, 30 fields.
   */
  public static final int range_ampm_circle_radius_multiplier=0x7f12063a;

  public static final int range_cancel=0x7f12063b;

  public static final int range_circle_radius_multiplier=0x7f12063c;

  public static final int range_circle_radius_multiplier_24HourMode=0x7f12063d;

  public static final int range_day_of_week_label_typeface=0x7f12063e;

  public static final int range_day_picker_description=0x7f12063f;

  public static final int range_deleted_key=0x7f120640;

  public static final int range_done_label=0x7f120641;

  public static final int range_from=0x7f120642;

  public static final int range_hour_picker_description=0x7f120643;

  public static final int range_item_is_selected=0x7f120644;

  public static final int range_minute_picker_description=0x7f120645;

  public static final int range_numbers_radius_multiplier_inner=0x7f120646;

  public static final int range_numbers_radius_multiplier_normal=0x7f120647;

  public static final int range_numbers_radius_multiplier_outer=0x7f120648;

  public static final int range_ok=0x7f120649;

  public static final int range_radial_numbers_typeface=0x7f12064a;

  public static final int range_sans_serif=0x7f12064b;

  public static final int range_select_day=0x7f12064c;

  public static final int range_select_hours=0x7f12064d;

  public static final int range_select_minutes=0x7f12064e;

  public static final int range_select_year=0x7f12064f;

  public static final int range_selection_radius_multiplier=0x7f120650;

  public static final int range_text_size_multiplier_inner=0x7f120651;

  public static final int range_text_size_multiplier_normal=0x7f120652;

  public static final int range_text_size_multiplier_outer=0x7f120653;

  public static final int range_time_placeholder=0x7f120654;

  public static final int range_time_separator=0x7f120655;

  public static final int range_to=0x7f120656;

  public static final int range_year_picker_description=0x7f120657;

  public static final int ranking_info=0x7f120658;

  public static final int ranking_infoh=0x7f120659;

  public static final int rate_px_improve_txt=0x7f12065a;

  public static final int rate_the_passenger=0x7f12065b;

  public static final int rate_the_passenger_how=0x7f12065c;

  public static final int rate_the_passenger_what=0x7f12065d;

  public static final int rate_your_passenger=0x7f12065e;

  public static final int rating=0x7f12065f;

  public static final int rationale_ask=0x7f120660;

  public static final int rationale_ask_again=0x7f120661;

  public static final int ready_to_drive=0x7f120662;

  public static final int recent_trips=0x7f120663;

  public static final int record_audio_permission_des=0x7f120664;

  public static final int record_audio_permission_title=0x7f120665;

  /**
   * The referral_ run spans 0x7f120666 to 0x7f120689, 36 fields.
   */
  public static final int referral_add=0x7f120666;

  public static final int referral_add_new_contact=0x7f120667;

  public static final int referral_bonus_and_rewards_des=0x7f120668;

  public static final int referral_bonus_and_rewards_title=0x7f120669;

  public static final int referral_bonus_claimed=0x7f12066a;

  public static final int referral_bonus_description=0x7f12066b;

  public static final int referral_bonus_expired=0x7f12066c;

  public static final int referral_claim_bonus=0x7f12066d;

  public static final int referral_complete_before=0x7f12066e;

  public static final int referral_completed_his_first=0x7f12066f;

  public static final int referral_contact_number=0x7f120670;

  public static final int referral_count_trips=0x7f120671;

  public static final int referral_expires_on=0x7f120672;

  public static final int referral_get_your_friends_to_join=0x7f120673;

  public static final int referral_got_how_it_works=0x7f120674;

  public static final int referral_got_it=0x7f120675;

  public static final int referral_how_it_works_des=0x7f120676;

  public static final int referral_how_it_works_title=0x7f120677;

  public static final int referral_invite_friend=0x7f120678;

  public static final int referral_just_joined=0x7f120679;

  public static final int referral_last_trip=0x7f12067a;

  public static final int referral_last_updated=0x7f12067b;

  public static final int referral_learn_more=0x7f12067c;

  public static final int referral_name=0x7f12067d;

  public static final int referral_okay=0x7f12067e;

  public static final int referral_receive_a_bonus_des=0x7f12067f;

  public static final int referral_select_from_contacts=0x7f120680;

  public static final int referral_send_invites=0x7f120681;

  public static final int referral_terms=0x7f120682;

  public static final int referral_terms_and_conditions=0x7f120683;

  public static final int referral_thanks_for_support=0x7f120684;

  public static final int referral_will_be_debited=0x7f120685;

  public static final int referral_you_will_be_entitled=0x7f120686;

  public static final int referral_your_bonus_and_rewards=0x7f120687;

  public static final int referral_your_invite_code=0x7f120688;

  public static final int referral_your_invitees=0x7f120689;

  public static final int reject=0x7f12068a;

  public static final int remarks=0x7f12068b;

  public static final int remove_account=0x7f12068c;

  public static final int remove_account_alert_message=0x7f12068d;

  public static final int remove_bank_account_des=0x7f12068e;

  public static final int rename_acc_ref_name_error=0x7f12068f;

  public static final int rename_account=0x7f120690;

  public static final int req_delivery_order=0x7f120691;

  public static final int req_flash_order=0x7f120692;

  public static final int req_tap_to_accept=0x7f120693;

  public static final int resetpw_info=0x7f120694;

  public static final int resetpw_info1=0x7f120695;

  public static final int resetpw_info2=0x7f120696;

  public static final int resetpw_info3=0x7f120697;

  public static final int resolved=0x7f120698;

  public static final int resturant_phone=0x7f120699;

  public static final int retry_in=0x7f12069a;

  public static final int retry_limit_exceeded=0x7f12069b;

  public static final int retry_upper=0x7f12069c;

  public static final int roadPick_ok=0x7f12069d;

  public static final int round_trip=0x7f12069e;

  public static final int rp_info=0x7f12069f;

  public static final int rp_infoh=0x7f1206a0;

  public static final int rpp_enter_customer_phone_no=0x7f1206a1;

  public static final int rpp_qr_how_to_desc=0x7f1206a2;

  public static final int rpp_scan_go_desc=0x7f1206a3;

  public static final int rpp_scan_go_title=0x7f1206a4;

  public static final int run_time=0x7f1206a5;

  public static final int run_time_info_description=0x7f1206a6;

  public static final int russian=0x7f1206a7;

  public static final int s_pass_max=0x7f1206a8;

  public static final int s_pwd=0x7f1206a9;

  public static final int saturday=0x7f1206aa;

  public static final int save_and_continue=0x7f1206ab;

  public static final int save_changes=0x7f1206ac;

  public static final int save_location=0x7f1206ad;

  public static final int saved_locations=0x7f1206ae;

  public static final int search_hint=0x7f1206af;

  public static final int search_list=0x7f1206b0;

  public static final int search_menu_title=0x7f1206b1;

  public static final int secondary=0x7f1206b2;

  public static final int secondary_mobile_number=0x7f1206b3;

  public static final int secondary_mobile_number_bold=0x7f1206b4;

  public static final int seconds=0x7f1206b5;

  public static final int see_earning_activities=0x7f1206b6;

  public static final int see_more_requests=0x7f1206b7;

  public static final int see_payment_history=0x7f1206b8;

  public static final int select_a_trip=0x7f1206b9;

  public static final int select_country=0x7f1206ba;

  public static final int select_from_list=0x7f1206bb;

  public static final int select_trip=0x7f1206bc;

  public static final int sendtxt=0x7f1206bd;

  public static final int september=0x7f1206be;

  public static final int serv_info=0x7f1206bf;

  public static final int serv_infoh=0x7f1206c0;

  public static final int serverup=0x7f1206c1;

  public static final int set_location_on_map=0x7f1206c2;

  /**
   * The shuttle_ run spans 0x7f1206c3 to 0x7f1206d7, 21 fields.
   */
  public static final int shuttle__available_routes_message=0x7f1206c3;

  public static final int shuttle__available_routes_title=0x7f1206c4;

  public static final int shuttle_alredy_driving=0x7f1206c5;

  public static final int shuttle_alredy_driving_1=0x7f1206c6;

  public static final int shuttle_alredy_driving_2=0x7f1206c7;

  public static final int shuttle_cant_exit=0x7f1206c8;

  public static final int shuttle_dashborad_enabled=0x7f1206c9;

  public static final int shuttle_dashborad_expiry=0x7f1206ca;

  public static final int shuttle_do_you_want_to_cancel_driving=0x7f1206cb;

  public static final int shuttle_do_you_want_to_start_driving=0x7f1206cc;

  public static final int shuttle_do_you_want_to_start_driving_shuttle_route=0x7f1206cd;

  public static final int shuttle_radio_exit_shuttle=0x7f1206ce;

  public static final int shuttle_radio_navigate=0x7f1206cf;

  public static final int shuttle_radio_title=0x7f1206d0;

  public static final int shuttle_radio_view_details=0x7f1206d1;

  public static final int shuttle_route_details_drive=0x7f1206d2;

  public static final int shuttle_route_details_exit_route=0x7f1206d3;

  public static final int shuttle_routes_title=0x7f1206d4;

  public static final int shuttle_to=0x7f1206d5;

  public static final int shuttle_waypoint_start=0x7f1206d6;

  public static final int shuttle_waypoint_stop=0x7f1206d7;

  public static final int signin=0x7f1206d8;

  public static final int skip=0x7f1206d9;

  public static final int sos_alert_sent=0x7f1206da;

  /**
   * The specific_ run holds 15 fields, 0x7f1206db through 0x7f1206e9.
   */
  public static final int specific_end_trip=0x7f1206db;

  public static final int specific_goto_drop=0x7f1206dc;

  public static final int specific_goto_pickup=0x7f1206dd;

  public static final int specific_goto_pickup_food=0x7f1206de;

  public static final int specific_goto_pickup_market_place=0x7f1206df;

  public static final int specific_pickup_passenger=0x7f1206e0;

  public static final int specific_pickup_passenger_food=0x7f1206e1;

  public static final int specific_pickup_passenger_food_items=0x7f1206e2;

  public static final int specific_pickup_passenger_parcel=0x7f1206e3;

  public static final int specific_pickup_passenger_trucks=0x7f1206e4;

  public static final int specific_start_trip=0x7f1206e5;

  public static final int specific_start_trip_flash=0x7f1206e6;

  public static final int specific_start_trip_food=0x7f1206e7;

  public static final int specific_start_trip_market_place=0x7f1206e8;

  public static final int specific_start_trip_truck=0x7f1206e9;

  public static final int splash_I_have_arrived=0x7f1206ea;

  public static final int splash_flash_accepted=0x7f1206eb;

  public static final int splash_order_accepted=0x7f1206ec;

  public static final int splash_show_and_collect=0x7f1206ed;

  public static final int splash_trip_started=0x7f1206ee;

  /**
   * The srr_ run is the largest block: 0x7f1206ef to 0x7f120796 at srr_your_vehicles_docs, 0x796 -
   * 0x6ef + 1 = 168 fields.
   */
  public static final int srr_about_you=0x7f1206ef;

  public static final int srr_add_profile_picture=0x7f1206f0;

  public static final int srr_address_line_1=0x7f1206f1;

  public static final int srr_address_line_2=0x7f1206f2;

  public static final int srr_affidavit_document=0x7f1206f3;

  public static final int srr_agent_phone_num=0x7f1206f4;

  public static final int srr_alternatively_u_can=0x7f1206f5;

  public static final int srr_approved=0x7f1206f6;

  public static final int srr_are_u_having_trouble=0x7f1206f7;

  public static final int srr_attach_front=0x7f1206f8;

  public static final int srr_attach_interior_photo=0x7f1206f9;

  public static final int srr_attach_side_view_photo=0x7f1206fa;

  public static final int srr_before_u_go=0x7f1206fb;

  public static final int srr_billing_proof=0x7f1206fc;

  public static final int srr_billing_proof_des=0x7f1206fd;

  public static final int srr_billing_proof_title=0x7f1206fe;

  public static final int srr_by_proceeding=0x7f1206ff;

  public static final int srr_choose_service_des=0x7f120700;

  public static final int srr_city=0x7f120701;

  public static final int srr_complete=0x7f120702;

  public static final int srr_congrats=0x7f120703;

  public static final int srr_contact_details=0x7f120704;

  public static final int srr_create_account=0x7f120705;

  public static final int srr_create_new_pwd=0x7f120706;

  public static final int srr_create_pwd_des=0x7f120707;

  public static final int srr_describe_issue=0x7f120708;

  public static final int srr_didnt_receive_sms=0x7f120709;

  public static final int srr_do_u_want_survey=0x7f12070a;

  public static final int srr_dob=0x7f12070b;

  public static final int srr_doc_summary_des=0x7f12070c;

  public static final int srr_docs_required_for_vehicle_registration=0x7f12070d;

  public static final int srr_document_summary=0x7f12070e;

  public static final int srr_drive_with_melrara=0x7f12070f;

  public static final int srr_driver_partner=0x7f120710;

  public static final int srr_drivers_photo=0x7f120711;

  public static final int srr_driving_license=0x7f120712;

  public static final int srr_driving_license_bk_req=0x7f120713;

  public static final int srr_driving_license_fr_req=0x7f120714;

  public static final int srr_driving_license_number=0x7f120715;

  public static final int srr_driving_license_req=0x7f120716;

  public static final int srr_email=0x7f120717;

  public static final int srr_enter_code=0x7f120718;

  public static final int srr_error_limit=0x7f120719;

  public static final int srr_exit=0x7f12071a;

  public static final int srr_expiration_date=0x7f12071b;

  public static final int srr_failed=0x7f12071c;

  public static final int srr_failed_retry=0x7f12071d;

  public static final int srr_female=0x7f12071e;

  public static final int srr_first_name=0x7f12071f;

  public static final int srr_gender=0x7f120720;

  public static final int srr_getting_started=0x7f120721;

  public static final int srr_having_trouble_completing=0x7f120722;

  public static final int srr_help=0x7f120723;

  public static final int srr_how_did_des=0x7f120724;

  public static final int srr_i_found_des=0x7f120725;

  public static final int srr_if_u_still_cannot_des=0x7f120726;

  public static final int srr_insurance_certificate_any=0x7f120727;

  public static final int srr_issue_submitted=0x7f120728;

  public static final int srr_lan_i_can=0x7f120729;

  public static final int srr_lan_u_know=0x7f12072a;

  public static final int srr_last_name=0x7f12072b;

  public static final int srr_let_us_know=0x7f12072c;

  public static final int srr_license_plate_number=0x7f12072d;

  public static final int srr_login=0x7f12072e;

  public static final int srr_login_otp=0x7f12072f;

  public static final int srr_make=0x7f120730;

  public static final int srr_male=0x7f120731;

  public static final int srr_mandatory_documents=0x7f120732;

  public static final int srr_model=0x7f120733;

  public static final int srr_must_6_char=0x7f120734;

  public static final int srr_national_identity_card=0x7f120735;

  public static final int srr_new_password=0x7f120736;

  public static final int srr_newbie=0x7f120737;

  public static final int srr_nic_front_req=0x7f120738;

  public static final int srr_nic_number=0x7f120739;

  public static final int srr_nic_of_the_vehicle_owner=0x7f12073a;

  public static final int srr_nic_rear_req=0x7f12073b;

  public static final int srr_no_licnese_exp_des=0x7f12073c;

  public static final int srr_no_obj_cert_des=0x7f12073d;

  public static final int srr_no_objection_cert=0x7f12073e;

  public static final int srr_noc_from_vehcile_owner=0x7f12073f;

  public static final int srr_non_mandatory_documents=0x7f120740;

  public static final int srr_not_owner_des=0x7f120741;

  public static final int srr_one_of_our_agents_des=0x7f120742;

  public static final int srr_or=0x7f120743;

  public static final int srr_otp_des=0x7f120744;

  public static final int srr_otp_wrong_warning=0x7f120745;

  public static final int srr_owner_des=0x7f120746;

  public static final int srr_owners_document_upload=0x7f120747;

  public static final int srr_owners_nic_back=0x7f120748;

  public static final int srr_owners_nic_front=0x7f120749;

  public static final int srr_password_do_not_match=0x7f12074a;

  public static final int srr_password_does_not_match=0x7f12074b;

  public static final int srr_pending_approval=0x7f12074c;

  public static final int srr_personal_document_upload=0x7f12074d;

  public static final int srr_personal_info=0x7f12074e;

  public static final int srr_phone_driver_id=0x7f12074f;

  public static final int srr_phone_eg=0x7f120750;

  public static final int srr_phone_number=0x7f120751;

  public static final int srr_pls_enter_ur_mobile=0x7f120752;

  public static final int srr_pls_enter_ur_password=0x7f120753;

  public static final int srr_pls_fill_the_req_des=0x7f120754;

  public static final int srr_pls_select_ur_lan=0x7f120755;

  public static final int srr_profile_photo=0x7f120756;

  public static final int srr_profile_photo_req=0x7f120757;

  public static final int srr_profile_pic_des=0x7f120758;

  public static final int srr_profile_pic_instructions=0x7f120759;

  public static final int srr_re_enter_new_password=0x7f12075a;

  public static final int srr_referral_des=0x7f12075b;

  public static final int srr_referral_invalid=0x7f12075c;

  public static final int srr_referral_invalid_des=0x7f12075d;

  public static final int srr_referral_success=0x7f12075e;

  public static final int srr_referral_success_des=0x7f12075f;

  public static final int srr_referral_title=0x7f120760;

  public static final int srr_register=0x7f120761;

  public static final int srr_register_phone_des=0x7f120762;

  public static final int srr_registration_help=0x7f120763;

  public static final int srr_rejected=0x7f120764;

  public static final int srr_remove=0x7f120765;

  public static final int srr_required=0x7f120766;

  public static final int srr_resend=0x7f120767;

  public static final int srr_resend_code=0x7f120768;

  public static final int srr_reset_pass=0x7f120769;

  public static final int srr_resubmit=0x7f12076a;

  public static final int srr_retake=0x7f12076b;

  public static final int srr_retry=0x7f12076c;

  public static final int srr_rides_pre_selected_des=0x7f12076d;

  public static final int srr_save_answers=0x7f12076e;

  public static final int srr_secondary_mobile_number=0x7f12076f;

  public static final int srr_see_list_des=0x7f120770;

  public static final int srr_select_answer=0x7f120771;

  public static final int srr_share_something_about_u=0x7f120772;

  public static final int srr_signing_up=0x7f120773;

  public static final int srr_sinhala=0x7f120774;

  public static final int srr_speak=0x7f120775;

  public static final int srr_submission_is_reuired=0x7f120776;

  public static final int srr_submit_issue_success_msg=0x7f120777;

  public static final int srr_successfully_completed_des=0x7f120778;

  public static final int srr_summary=0x7f120779;

  public static final int srr_take_a_survey=0x7f12077a;

  public static final int srr_tamil=0x7f12077b;

  public static final int srr_tell_us_des=0x7f12077c;

  public static final int srr_tell_us_why_hard_des=0x7f12077d;

  public static final int srr_understand=0x7f12077e;

  public static final int srr_uploaded=0x7f12077f;

  public static final int srr_username_login_error=0x7f120780;

  public static final int srr_vehcle_owners_docs=0x7f120781;

  public static final int srr_vehicle_color=0x7f120782;

  public static final int srr_vehicle_details=0x7f120783;

  public static final int srr_vehicle_document_upload=0x7f120784;

  public static final int srr_vehicle_info=0x7f120785;

  public static final int srr_vehicle_insurance=0x7f120786;

  public static final int srr_vehicle_insurance_req=0x7f120787;

  public static final int srr_vehicle_owners_details=0x7f120788;

  public static final int srr_vehicle_ownership=0x7f120789;

  public static final int srr_vehicle_photos_front_rear_inside=0x7f12078a;

  public static final int srr_vehicle_pictures=0x7f12078b;

  public static final int srr_vehicle_registration_doc=0x7f12078c;

  public static final int srr_vehicle_registration_doc_abbre=0x7f12078d;

  public static final int srr_vehicle_revenue_license=0x7f12078e;

  public static final int srr_vehicle_revenue_license_req=0x7f12078f;

  public static final int srr_verify_n_create_account=0x7f120790;

  public static final int srr_welcome=0x7f120791;

  public static final int srr_what_are_u_driving=0x7f120792;

  public static final int srr_what_u_should_do=0x7f120793;

  public static final int srr_year_of_man=0x7f120794;

  public static final int srr_your_answers_saved=0x7f120795;

  public static final int srr_your_vehicles_docs=0x7f120796;

  public static final int start_meter_confirmation=0x7f120797;

  public static final int start_meter_title=0x7f120798;

  public static final int start_travelling=0x7f120799;

  public static final int start_travelling_how=0x7f12079a;

  public static final int start_travelling_what=0x7f12079b;

  public static final int start_trip=0x7f12079c;

  public static final int start_trip_how=0x7f12079d;

  public static final int start_trip_what=0x7f12079e;

  public static final int status_bar_notification_info_overflow=0x7f12079f;

  public static final int stop_waiting=0x7f1207a0;

  public static final int str_all_view=0x7f1207a1;

  public static final int string_tips=0x7f1207a2;

  public static final int submission_rejected=0x7f1207a3;

  public static final int submit_driving_license_des=0x7f1207a4;

  public static final int submitted=0x7f1207a5;

  public static final int submitted_lower=0x7f1207a6;

  public static final int successful=0x7f1207a7;

  public static final int sunday=0x7f1207a8;

  public static final int switch_to_cash=0x7f1207a9;

  public static final int t_cancel=0x7f1207aa;

  public static final int t_ok=0x7f1207ab;

  public static final int t_success=0x7f1207ac;

  public static final int take_a_break_des=0x7f1207ad;

  public static final int take_a_break_now=0x7f1207ae;

  public static final int taking_a_break=0x7f1207af;

  public static final int tap_for_qr_code=0x7f1207b0;

  public static final int tap_here_to_view_heatmap=0x7f1207b1;

  public static final int tap_install=0x7f1207b2;

  public static final int tap_no_if_dnt_want=0x7f1207b3;

  public static final int tap_to_add_images=0x7f1207b4;

  public static final int tap_to_go_offline=0x7f1207b5;

  public static final int tap_to_go_online=0x7f1207b6;

  public static final int tc_info=0x7f1207b7;

  public static final int technical_issue=0x7f1207b8;

  public static final int tell_us_a_bit=0x7f1207b9;

  public static final int temp_deactivated=0x7f1207ba;

  /**
   * The temperature_ run holds 9 fields, 0x7f1207bb through 0x7f1207c3.
   */
  public static final int temperature_celsius_title=0x7f1207bb;

  public static final int temperature_confirm=0x7f1207bc;

  public static final int temperature_description=0x7f1207bd;

  public static final int temperature_fahrenheit_title=0x7f1207be;

  public static final int temperature_go_offline=0x7f1207bf;

  public static final int temperature_instructions=0x7f1207c0;

  public static final int temperature_mask_confirm_message=0x7f1207c1;

  public static final int temperature_mask_instruction=0x7f1207c2;

  public static final int temperature_title=0x7f1207c3;

  public static final int terms_and_conditions_apply=0x7f1207c4;

  public static final int thank_you_feedback=0x7f1207c5;

  public static final int thats_all_for_now=0x7f1207c6;

  public static final int thats_all_for_today=0x7f1207c7;

  public static final int theme=0x7f1207c8;

  public static final int this_is_upfront_trip=0x7f1207c9;

  public static final int this_option_only_works=0x7f1207ca;

  public static final int thursday=0x7f1207cb;

  public static final int time_unit=0x7f1207cc;

  public static final int timedriven=0x7f1207cd;

  public static final int tip_continue=0x7f1207ce;

  public static final int tip_rate=0x7f1207cf;

  public static final int tip_slide=0x7f1207d0;

  public static final int tip_slide_credit=0x7f1207d1;

  public static final int title_camera=0x7f1207d2;

  public static final int title_choose_image_provider=0x7f1207d3;

  public static final int title_gallery=0x7f1207d4;

  public static final int title_settings_dialog=0x7f1207d5;

  public static final int today=0x7f1207d6;

  public static final int top_sheet_behavior=0x7f1207d7;

  public static final int top_up_your_balance=0x7f1207d8;

  public static final int total=0x7f1207d9;

  public static final int total_amount=0x7f1207da;

  public static final int transaction_amount_error_last=0x7f1207db;

  public static final int transaction_failed_alert=0x7f1207dc;

  public static final int transaction_max_amount_error=0x7f1207dd;

  public static final int transaction_min_amount_error=0x7f1207de;

  public static final int transactioon_limit_exceed_error=0x7f1207df;

  public static final int transfer_limit=0x7f1207e0;

  public static final int transfer_money=0x7f1207e1;

  public static final int transfer_money_to_bank=0x7f1207e2;

  public static final int transfer_money_to_your_bank=0x7f1207e3;

  public static final int transfer_now=0x7f1207e4;

  public static final int trip_cancel_normal=0x7f1207e5;

  public static final int trip_complete_sucess=0x7f1207e6;

  public static final int trip_distance=0x7f1207e7;

  public static final int trip_fare=0x7f1207e8;

  /**
   * The trip_history_ run spans 0x7f1207e9 to 0x7f1207fb, 19 fields; the trip_scanner names follow
   * later at 0x7f120800 to 0x7f120806.
   */
  public static final int trip_history_cal_from=0x7f1207e9;

  public static final int trip_history_cal_to=0x7f1207ea;

  public static final int trip_history_cat_native=0x7f1207eb;

  public static final int trip_history_cat_rpp=0x7f1207ec;

  public static final int trip_history_date=0x7f1207ed;

  public static final int trip_history_desc=0x7f1207ee;

  public static final int trip_history_dialog_op1=0x7f1207ef;

  public static final int trip_history_dialog_op2=0x7f1207f0;

  public static final int trip_history_dialog_title=0x7f1207f1;

  public static final int trip_history_discount=0x7f1207f2;

  public static final int trip_history_drop=0x7f1207f3;

  public static final int trip_history_pickup=0x7f1207f4;

  public static final int trip_history_sub_total=0x7f1207f5;

  public static final int trip_history_title=0x7f1207f6;

  public static final int trip_history_today_dr=0x7f1207f7;

  public static final int trip_history_tot_distance=0x7f1207f8;

  public static final int trip_history_tot_trips=0x7f1207f9;

  public static final int trip_history_trip_fare=0x7f1207fa;

  public static final int trip_history_vtype=0x7f1207fb;

  public static final int trip_id=0x7f1207fc;

  public static final int trip_in_progress=0x7f1207fd;

  public static final int trip_req_go_offline=0x7f1207fe;

  public static final int trip_request=0x7f1207ff;

  public static final int trip_scanner=0x7f120800;

  public static final int trip_scanner_accepted_by_another=0x7f120801;

  public static final int trip_scanner_accepting=0x7f120802;

  public static final int trip_scanner_help_view1=0x7f120803;

  public static final int trip_scanner_help_view2=0x7f120804;

  public static final int trip_scanner_no_longer_available=0x7f120805;

  public static final int trip_scanner_question=0x7f120806;

  public static final int trips=0x7f120807;

  public static final int trips_available=0x7f120808;

  public static final int try_again=0x7f120809;

  public static final int try_connecting=0x7f12080a;

  public static final int tueday=0x7f12080b;

  /**
   * The ucrop_ run holds 8 fields, 0x7f12080c through 0x7f120813.
   */
  public static final int ucrop_crop=0x7f12080c;

  public static final int ucrop_error_input_data_is_absent=0x7f12080d;

  public static final int ucrop_label_edit_photo=0x7f12080e;

  public static final int ucrop_label_original=0x7f12080f;

  public static final int ucrop_menu_crop=0x7f120810;

  public static final int ucrop_mutate_exception_hint=0x7f120811;

  public static final int ucrop_rotate=0x7f120812;

  public static final int ucrop_scale=0x7f120813;

  public static final int un_info=0x7f120814;

  public static final int uninterupted_service=0x7f120815;

  public static final int unsaved_changes=0x7f120816;

  public static final int unsupported_bank=0x7f120817;

  public static final int until_then_des=0x7f120818;

  public static final int update=0x7f120819;

  public static final int update_bank_account_des=0x7f12081a;

  public static final int update_bio_des=0x7f12081b;

  public static final int update_details=0x7f12081c;

  public static final int update_primary_mobile=0x7f12081d;

  public static final int update_primary_mobile_des=0x7f12081e;

  public static final int update_profile=0x7f12081f;

  public static final int update_successfull=0x7f120820;

  public static final int upfront_headline=0x7f120821;

  public static final int username_newlogin=0x7f120822;

  public static final int value_greater_error=0x7f120823;

  public static final int value_zero=0x7f120824;

  /**
   * The vc_ run spans 0x7f120825 to 0x7f120875 at vc_why_sorry: 0x875 - 0x825 + 1 = 81 fields.
   */
  public static final int vc_add_replace_addtional_replace_des=0x7f120825;

  public static final int vc_add_replace_addtional_replace_title=0x7f120826;

  public static final int vc_add_replace_drive_with_us=0x7f120827;

  public static final int vc_add_replace_let_us_know=0x7f120828;

  public static final int vc_add_replace_next=0x7f120829;

  public static final int vc_add_replace_permenent_replace_des=0x7f12082a;

  public static final int vc_add_replace_permenent_replace_title=0x7f12082b;

  public static final int vc_add_replace_title=0x7f12082c;

  public static final int vc_add_replace_tmp_replace_des=0x7f12082d;

  public static final int vc_add_replace_tmp_replace_title=0x7f12082e;

  public static final int vc_affidavit_title=0x7f12082f;

  public static final int vc_alert_des1=0x7f120830;

  public static final int vc_alert_des2=0x7f120831;

  public static final int vc_alert_go_back=0x7f120832;

  public static final int vc_alert_proceed=0x7f120833;

  public static final int vc_alert_title=0x7f120834;

  /**
   * Here character order splits the numbered texts: vc_big_text_1 is 0x7f120835, texts 10 to 17
   * take 0x7f120836 to 0x7f12083d, and vc_big_text_2 through 9 only follow from 0x7f12083e to
   * 0x7f120845.
   */
  public static final int vc_big_text_1=0x7f120835;

  public static final int vc_big_text_10=0x7f120836;

  public static final int vc_big_text_11=0x7f120837;

  public static final int vc_big_text_12=0x7f120838;

  public static final int vc_big_text_13=0x7f120839;

  public static final int vc_big_text_14=0x7f12083a;

  public static final int vc_big_text_15=0x7f12083b;

  public static final int vc_big_text_16=0x7f12083c;

  public static final int vc_big_text_17=0x7f12083d;

  public static final int vc_big_text_2=0x7f12083e;

  public static final int vc_big_text_3=0x7f12083f;

  public static final int vc_big_text_4=0x7f120840;

  public static final int vc_big_text_5=0x7f120841;

  public static final int vc_big_text_6=0x7f120842;

  public static final int vc_big_text_7=0x7f120843;

  public static final int vc_big_text_8=0x7f120844;

  public static final int vc_big_text_9=0x7f120845;

  public static final int vc_big_text_title_1=0x7f120846;

  public static final int vc_big_text_title_2=0x7f120847;

  public static final int vc_done=0x7f120848;

  public static final int vc_help_bottom=0x7f120849;

  public static final int vc_help_flash=0x7f12084a;

  public static final int vc_help_food=0x7f12084b;

  public static final int vc_help_market=0x7f12084c;

  public static final int vc_help_middle=0x7f12084d;

  public static final int vc_help_rides=0x7f12084e;

  public static final int vc_help_top=0x7f12084f;

  public static final int vc_help_truck=0x7f120850;

  public static final int vc_main_active_vehicle=0x7f120851;

  public static final int vc_main_incomplete=0x7f120852;

  public static final int vc_main_other_vehicles=0x7f120853;

  public static final int vc_main_pending=0x7f120854;

  public static final int vc_main_plz_rfr_reson=0x7f120855;

  public static final int vc_main_plz_wait_for_agent_approval=0x7f120856;

  public static final int vc_main_rejected=0x7f120857;

  public static final int vc_main_tap_to_add_vehicle=0x7f120858;

  public static final int vc_main_title=0x7f120859;

  public static final int vc_main_why=0x7f12085a;

  public static final int vc_needed_documents_a_letter=0x7f12085b;

  public static final int vc_needed_documents_insurance=0x7f12085c;

  public static final int vc_needed_documents_ok=0x7f12085d;

  public static final int vc_needed_documents_owner_nic=0x7f12085e;

  public static final int vc_needed_documents_owner_obligation=0x7f12085f;

  public static final int vc_needed_documents_registration=0x7f120860;

  public static final int vc_needed_documents_required=0x7f120861;

  public static final int vc_needed_documents_revenue=0x7f120862;

  public static final int vc_needed_documents_vehicle_documents_title=0x7f120863;

  public static final int vc_needed_documents_vehicle_owner_title=0x7f120864;

  public static final int vc_once_you=0x7f120865;

  public static final int vc_ownership_next=0x7f120866;

  public static final int vc_ownership_once_u=0x7f120867;

  public static final int vc_ownership_title=0x7f120868;

  public static final int vc_ownership_vehicle_i_dont_own_it=0x7f120869;

  public static final int vc_ownership_vehicle_i_own_it=0x7f12086a;

  public static final int vc_ownership_vehicle_ownership=0x7f12086b;

  public static final int vc_ownership_vehicle_see_documents=0x7f12086c;

  public static final int vc_ownership_you_are_about_to=0x7f12086d;

  public static final int vc_resubmit=0x7f12086e;

  public static final int vc_service_change_pending_des=0x7f12086f;

  public static final int vc_service_change_pending_title=0x7f120870;

  public static final int vc_service_change_set_as_active=0x7f120871;

  public static final int vc_why_agent_feedback=0x7f120872;

  public static final int vc_why_des=0x7f120873;

  public static final int vc_why_re_submit=0x7f120874;

  public static final int vc_why_sorry=0x7f120875;

  public static final int verify=0x7f120876;

  public static final int verify_your_bank_account=0x7f120877;

  public static final int verifying_account=0x7f120878;

  /**
   * The vi_ run spans 0x7f120879 to 0x7f1208c1: 0x8c1 - 0x879 + 1 = 73 fields.
   */
  public static final int vi_about=0x7f120879;

  public static final int vi_accessories=0x7f12087a;

  public static final int vi_accessories_one_word=0x7f12087b;

  public static final int vi_add_comment=0x7f12087c;

  public static final int vi_agents_feedback=0x7f12087d;

  public static final int vi_agree_and_continue=0x7f12087e;

  public static final int vi_attach_back_row=0x7f12087f;

  public static final int vi_attach_front=0x7f120880;

  public static final int vi_attach_front_row=0x7f120881;

  public static final int vi_attach_left=0x7f120882;

  public static final int vi_attach_rear=0x7f120883;

  public static final int vi_attach_right=0x7f120884;

  public static final int vi_attach_seat=0x7f120885;

  public static final int vi_attach_truck_bed=0x7f120886;

  public static final int vi_back_row=0x7f120887;

  public static final int vi_comment=0x7f120888;

  public static final int vi_delivery_bag_ex=0x7f120889;

  public static final int vi_delivery_bag_interior=0x7f12088a;

  public static final int vi_description=0x7f12088b;

  public static final int vi_done=0x7f12088c;

  public static final int vi_exterior=0x7f12088d;

  public static final int vi_first_instruction=0x7f12088e;

  public static final int vi_front=0x7f12088f;

  public static final int vi_front_row=0x7f120890;

  public static final int vi_go_back=0x7f120891;

  public static final int vi_hand_sanitizer=0x7f120892;

  public static final int vi_i_hereby_des=0x7f120893;

  public static final int vi_inspection_failed=0x7f120894;

  public static final int vi_inspection_passed=0x7f120895;

  public static final int vi_inspection_required=0x7f120896;

  public static final int vi_instructions=0x7f120897;

  public static final int vi_interior=0x7f120898;

  public static final int vi_learn_why=0x7f120899;

  public static final int vi_left=0x7f12089a;

  public static final int vi_lets_get_started=0x7f12089b;

  public static final int vi_must_show_des=0x7f12089c;

  public static final int vi_must_show_passesnger_seat=0x7f12089d;

  public static final int vi_must_show_seat_des=0x7f12089e;

  public static final int vi_optional=0x7f12089f;

  public static final int vi_passenger_floor_mats=0x7f1208a0;

  public static final int vi_passenger_helmet=0x7f1208a1;

  public static final int vi_passenger_helmet_ex=0x7f1208a2;

  public static final int vi_passenger_helmet_interior=0x7f1208a3;

  public static final int vi_pending_review=0x7f1208a4;

  public static final int vi_pls_await=0x7f1208a5;

  public static final int vi_pls_conduct_des=0x7f1208a6;

  public static final int vi_rear=0x7f1208a7;

  public static final int vi_recheck_des=0x7f1208a8;

  public static final int vi_refer_agent=0x7f1208a9;

  public static final int vi_remove_photo=0x7f1208aa;

  public static final int vi_retake_photo=0x7f1208ab;

  public static final int vi_rider_helmet=0x7f1208ac;

  public static final int vi_right=0x7f1208ad;

  public static final int vi_seat=0x7f1208ae;

  public static final int vi_second_instruction=0x7f1208af;

  public static final int vi_sorry=0x7f1208b0;

  public static final int vi_sorry_des=0x7f1208b1;

  public static final int vi_start_now=0x7f1208b2;

  public static final int vi_submission=0x7f1208b3;

  public static final int vi_submission_is_optional=0x7f1208b4;

  public static final int vi_submit_for_review=0x7f1208b5;

  public static final int vi_thank_u_des=0x7f1208b6;

  public static final int vi_thank_you=0x7f1208b7;

  public static final int vi_third_instruction=0x7f1208b8;

  public static final int vi_truck_bed=0x7f1208b9;

  public static final int vi_trunk_area=0x7f1208ba;

  public static final int vi_vehicle_exterior=0x7f1208bb;

  public static final int vi_vehicle_inspection=0x7f1208bc;

  public static final int vi_vehicle_inspections=0x7f1208bd;

  public static final int vi_vehicle_interior=0x7f1208be;

  public static final int vi_vehicle_status=0x7f1208bf;

  public static final int vi_why_do_we_question=0x7f1208c0;

  public static final int vi_why_v_inspection_des=0x7f1208c1;

  public static final int view_break_down=0x7f1208c2;

  public static final int view_history=0x7f1208c3;

  public static final int view_past_transactions=0x7f1208c4;

  public static final int view_profile_text=0x7f1208c5;

  public static final int volume_controller_title=0x7f1208c6;

  public static final int volume_controller_title_desc=0x7f1208c7;

  public static final int waiting_cost=0x7f1208c8;

  public static final int waiting_passenger=0x7f1208c9;

  public static final int waiting_time=0x7f1208ca;

  public static final int walkthru_intr_1=0x7f1208cb;

  public static final int walkthru_intr_2=0x7f1208cc;

  public static final int walkthru_intr_welcome=0x7f1208cd;

  public static final int was_this_helpful=0x7f1208ce;

  public static final int wednesday=0x7f1208cf;

  public static final int what_did_we_miss=0x7f1208d0;

  public static final int what_is_your_motivation=0x7f1208d1;

  public static final int what_languages_do_you_know=0x7f1208d2;

  public static final int what_motivates=0x7f1208d3;

  public static final int when_did_ur_issue_arise=0x7f1208d4;

  public static final int where_are_u_headed=0x7f1208d5;

  public static final int where_do_you_live=0x7f1208d6;

  public static final int years=0x7f1208d7;

  public static final int yes_upper=0x7f1208d8;

  public static final int yesterday=0x7f1208d9;

  public static final int you_are=0x7f1208da;

  public static final int you_are_about_to_pay=0x7f1208db;

  public static final int you_earned=0x7f1208dc;

  public static final int you_have_exceeded_transfer_limit_alert=0x7f1208dd;

  public static final int you_have_insuff_balance=0x7f1208de;

  public static final int you_ll_be_good_to_go_in=0x7f1208df;

  public static final int you_paid=0x7f1208e0;

  public static final int your_balance=0x7f1208e1;

  public static final int your_current_balance=0x7f1208e2;

  public static final int your_driving_license_details=0x7f1208e3;

  public static final int your_limit=0x7f1208e4;

  public static final int your_previous_submission_des=0x7f1208e5;

  public static final int your_services=0x7f1208e6;

  /**
   * Last and highest value. 0x8e7 is 2279, so with Colon at offset 0 the class holds 2,280 fields,
   * each value from 0x7f120000 to 0x7f1208e7 used exactly once.
   */
  public static final int zero=0x7f1208e7;

  /**
   * The private constructor blocks instances, and the class is final, so the type exists only to
   * hold its static fields; callers write R$string.Tax, since R$string is a top-level class whose
   * name contains a dollar sign, not a nested class.
   */
  private R$string() {}

}
