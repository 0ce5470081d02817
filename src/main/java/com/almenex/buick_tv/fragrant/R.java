package com.almenex.buick_tv.fragrant;

public final class R {
  private R() {}

  public static final class anim {
    public static int push_bottom_in = 0x7f010020;

    public static int push_bottom_out = 0x7f010021;

    private anim() {}
  }

  public static final class array {
    public static int spinner_string = 0x7f030000;

    public static int type_id = 0x7f030001;

    private array() {}
  }

  public static final class attr {
    public static int background = 0x7f040040;

    public static int backgroundColor = 0x7f040041;

    public static int background_color = 0x7f04004b;

    public static int buttonTextSize = 0x7f040089;

    public static int c_radius = 0x7f04008c;

    public static int checkedBackgroundColor = 0x7f0400a1;

    public static int checkedBorderColor = 0x7f0400a2;

    public static int checkedTextColor = 0x7f0400ab;

    public static int circle_radius = 0x7f0400c2;

    public static int direction = 0x7f040139;

    public static int duration = 0x7f04014f;

    public static int img = 0x7f0401cc;

    public static int margin = 0x7f040265;

    public static int normalBackgroundColor = 0x7f0402c0;

    public static int normalBorderColor = 0x7f0402c1;

    public static int normalTextColor = 0x7f0402c2;

    public static int normal_color = 0x7f0402c3;

    public static int offset = 0x7f0402c6;

    public static int padding = 0x7f0402d0;

    public static int radius = 0x7f0402ff;

    public static int shadow_color = 0x7f040320;

    public static int shadow_size = 0x7f040321;

    public static int textcolor = 0x7f0403ab;

    public static int textsize = 0x7f0403ac;

    public static int unit = 0x7f0403ef;

    private attr() {}
  }

  public static final class color {
    public static int bg = 0x7f060021;

    public static int bg_disable = 0x7f060022;

    public static int bg_light = 0x7f060023;

    public static int black = 0x7f060024;

    public static int black02 = 0x7f060025;

    public static int black04 = 0x7f060026;

    public static int border_50 = 0x7f060027;

    public static int border_line = 0x7f060028;

    public static int btn_bg = 0x7f06002f;

    public static int btn_bg2 = 0x7f060030;

    public static int btn_bg3 = 0x7f060031;

    public static int btn_on_normal = 0x7f060032;

    public static int btn_unselected_color = 0x7f060033;

    public static int card_bg = 0x7f060036;

    public static int checked_background_color = 0x7f06003c;

    public static int checked_border_color = 0x7f06003d;

    public static int checked_text_color = 0x7f06003e;

    public static int colorAccent = 0x7f06003f;

    public static int color_black = 0x7f060042;

    public static int color_blue = 0x7f060043;

    public static int color_red = 0x7f060044;

    public static int conntct_fail_background = 0x7f060045;

    public static int devices_operate_layout_background = 0x7f06006c;

    public static int dialog_btn_bg_color = 0x7f06006d;

    public static int dialog_btn_border_color = 0x7f06006e;

    public static int dim024 = 0x7f06006f;

    public static int disable_background_color = 0x7f060074;

    public static int display_background = 0x7f060075;

    public static int edit_content_bg = 0x7f060076;

    public static int endColor = 0x7f060077;

    public static int homeBackground = 0x7f06007e;

    public static int ic_launcher_background = 0x7f06007f;

    public static int normal_background_color = 0x7f0600d5;

    public static int normal_border_color = 0x7f0600d6;

    public static int normal_text_color = 0x7f0600d7;

    public static int popup_bg = 0x7f0600da;

    public static int popup_selected_bg = 0x7f0600db;

    public static int purple_200 = 0x7f0600e4;

    public static int purple_500 = 0x7f0600e5;

    public static int purple_700 = 0x7f0600e6;

    public static int scroll_bar = 0x7f0600ea;

    public static int scroll_bar_normal = 0x7f0600eb;

    public static int seek_on_bg = 0x7f0600f0;

    public static int seek_value = 0x7f0600f1;

    public static int split_line = 0x7f0600f2;

    public static int startColor = 0x7f0600f3;

    public static int status_bar_bg = 0x7f0600f4;

    public static int stroke = 0x7f0600f5;

    public static int teal_200 = 0x7f0600fc;

    public static int teal_700 = 0x7f0600fd;

    public static int text1 = 0x7f060100;

    public static int text2 = 0x7f060101;

    public static int text3 = 0x7f060102;

    public static int text4 = 0x7f060103;

    public static int text5 = 0x7f060104;

    public static int text6 = 0x7f060105;

    public static int text_60 = 0x7f060106;

    public static int text_disable = 0x7f060107;

    public static int text_gray = 0x7f060108;

    public static int text_red = 0x7f060109;

    public static int text_unselected = 0x7f06010a;

    public static int toast_bg = 0x7f06010b;

    public static int transparency = 0x7f06010e;

    public static int transparency2 = 0x7f06010f;

    public static int white = 0x7f060110;

    public static int white02 = 0x7f060111;

    public static int white04 = 0x7f060112;

    private color() {}
  }

  public static final class dimen {
    public static int button_margin_8 = 0x7f070053;

    public static int button_padding_8 = 0x7f070054;

    public static int px100 = 0x7f070194;

    public static int px101 = 0x7f070195;

    public static int px102 = 0x7f070196;

    public static int px106 = 0x7f070197;

    public static int px113 = 0x7f070198;

    public static int px12 = 0x7f070199;

    public static int px120 = 0x7f07019a;

    public static int px1200 = 0x7f07019b;

    public static int px128 = 0x7f07019c;

    public static int px13 = 0x7f07019d;

    public static int px1400 = 0x7f07019e;

    public static int px142 = 0x7f07019f;

    public static int px15 = 0x7f0701a0;

    public static int px157 = 0x7f0701a1;

    public static int px1580 = 0x7f0701a2;

    public static int px16 = 0x7f0701a3;

    public static int px160 = 0x7f0701a4;

    public static int px1600 = 0x7f0701a5;

    public static int px164 = 0x7f0701a6;

    public static int px17 = 0x7f0701a7;

    public static int px18 = 0x7f0701a8;

    public static int px1918 = 0x7f0701a9;

    public static int px20 = 0x7f0701aa;

    public static int px200 = 0x7f0701ab;

    public static int px2000 = 0x7f0701ac;

    public static int px21 = 0x7f0701ad;

    public static int px22 = 0x7f0701ae;

    public static int px222 = 0x7f0701af;

    public static int px2224 = 0x7f0701b0;

    public static int px24 = 0x7f0701b1;

    public static int px25 = 0x7f0701b2;

    public static int px270 = 0x7f0701b3;

    public static int px28 = 0x7f0701b4;

    public static int px280 = 0x7f0701b5;

    public static int px30 = 0x7f0701b6;

    public static int px300 = 0x7f0701b7;

    public static int px33 = 0x7f0701b8;

    public static int px34 = 0x7f0701b9;

    public static int px344 = 0x7f0701ba;

    public static int px36 = 0x7f0701bb;

    public static int px368 = 0x7f0701bc;

    public static int px37 = 0x7f0701bd;

    public static int px38 = 0x7f0701be;

    public static int px380 = 0x7f0701bf;

    public static int px4 = 0x7f0701c0;

    public static int px40 = 0x7f0701c1;

    public static int px400 = 0x7f0701c2;

    public static int px41 = 0x7f0701c3;

    public static int px430 = 0x7f0701c4;

    public static int px436 = 0x7f0701c5;

    public static int px44 = 0x7f0701c6;

    public static int px459 = 0x7f0701c7;

    public static int px46 = 0x7f0701c8;

    public static int px48 = 0x7f0701c9;

    public static int px5 = 0x7f0701ca;

    public static int px50 = 0x7f0701cb;

    public static int px500 = 0x7f0701cc;

    public static int px52 = 0x7f0701cd;

    public static int px53 = 0x7f0701ce;

    public static int px55 = 0x7f0701cf;

    public static int px556 = 0x7f0701d0;

    public static int px56 = 0x7f0701d1;

    public static int px58 = 0x7f0701d2;

    public static int px6 = 0x7f0701d3;

    public static int px60 = 0x7f0701d4;

    public static int px64 = 0x7f0701d5;

    public static int px66 = 0x7f0701d6;

    public static int px67 = 0x7f0701d7;

    public static int px72 = 0x7f0701d8;

    public static int px74 = 0x7f0701d9;

    public static int px78 = 0x7f0701da;

    public static int px8 = 0x7f0701db;

    public static int px80 = 0x7f0701dc;

    public static int px82 = 0x7f0701dd;

    public static int px834 = 0x7f0701de;

    public static int px87 = 0x7f0701df;

    public static int px89 = 0x7f0701e0;

    public static int px9 = 0x7f0701e1;

    public static int px90 = 0x7f0701e2;

    public static int px92 = 0x7f0701e3;

    public static int px95 = 0x7f0701e4;

    public static int px96 = 0x7f0701e5;

    public static int px97 = 0x7f0701e6;

    public static int sp1 = 0x7f0701e7;

    public static int sp12 = 0x7f0701e8;

    public static int sp16 = 0x7f0701e9;

    public static int sp18 = 0x7f0701ea;

    public static int sp20 = 0x7f0701eb;

    public static int sp30 = 0x7f0701ec;

    public static int sp44 = 0x7f0701ed;

    public static int sp48 = 0x7f0701ee;

    public static int sp52 = 0x7f0701ef;

    public static int text_20 = 0x7f0701fc;

    public static int text_24 = 0x7f0701fd;

    private dimen() {}
  }

  public static final class drawable {
    public static int add_left_bg = 0x7f080055;

    public static int add_sub_bg = 0x7f080056;

    public static int app_icon = 0x7f080057;

    public static int back = 0x7f08005a;

    public static int button_border = 0x7f080063;

    public static int button_border_disable = 0x7f080064;

    public static int button_border_unselected = 0x7f080065;

    public static int checkbox_button = 0x7f080066;

    public static int checkbox_off = 0x7f080067;

    public static int checkbox_on = 0x7f080068;

    public static int edit_border = 0x7f08006e;

    public static int edit_params = 0x7f08006f;

    public static int eye1 = 0x7f080070;

    public static int eye2 = 0x7f080071;

    public static int gou = 0x7f080072;

    public static int help = 0x7f080073;

    public static int ic_correct = 0x7f080075;

    public static int ic_incorrect = 0x7f080076;

    public static int ic_launcher_background = 0x7f080078;

    public static int ic_launcher_foreground = 0x7f080079;

    public static int info = 0x7f08007e;

    public static int instructions = 0x7f08007f;

    public static int insufficient_bg = 0x7f080080;

    public static int list_item_selector = 0x7f080081;

    public static int loading = 0x7f080082;

    public static int loading48 = 0x7f080083;

    public static int loading_00 = 0x7f080084;

    public static int loading_01 = 0x7f080085;

    public static int loading_02 = 0x7f080086;

    public static int loading_03 = 0x7f080087;

    public static int loading_04 = 0x7f080088;

    public static int loading_05 = 0x7f080089;

    public static int loading_06 = 0x7f08008a;

    public static int loading_07 = 0x7f08008b;

    public static int loading_08 = 0x7f08008c;

    public static int loading_09 = 0x7f08008d;

    public static int loading_10 = 0x7f08008e;

    public static int loading_11 = 0x7f08008f;

    public static int loading_12 = 0x7f080090;

    public static int loading_13 = 0x7f080091;

    public static int loading_14 = 0x7f080092;

    public static int loading_15 = 0x7f080093;

    public static int loading_16 = 0x7f080094;

    public static int loading_17 = 0x7f080095;

    public static int loading_18 = 0x7f080096;

    public static int loading_19 = 0x7f080097;

    public static int loading_20 = 0x7f080098;

    public static int loading_21 = 0x7f080099;

    public static int loading_22 = 0x7f08009a;

    public static int loading_23 = 0x7f08009b;

    public static int loading_24 = 0x7f08009c;

    public static int loading_animation = 0x7f08009d;

    public static int loading_png = 0x7f08009e;

    public static int page_focuese = 0x7f0800c0;

    public static int page_unfocuese = 0x7f0800c1;

    public static int perfume_check = 0x7f0800c2;

    public static int perfume_uncheck = 0x7f0800c3;

    public static int plan_off = 0x7f0800c4;

    public static int plan_on = 0x7f0800c5;

    public static int popover = 0x7f0800c6;

    public static int pwd = 0x7f0800c7;

    public static int qr_code = 0x7f0800c8;

    public static int running_bg1 = 0x7f0800c9;

    public static int running_bg2 = 0x7f0800ca;

    public static int running_bg3 = 0x7f0800cb;

    public static int running_bg4 = 0x7f0800cc;

    public static int running_bg5 = 0x7f0800cd;

    public static int running_bg6 = 0x7f0800ce;

    public static int seekbar_bg = 0x7f0800cf;

    public static int seekbar_thumb = 0x7f0800d0;

    public static int seekbar_thumb_bg = 0x7f0800d1;

    public static int selected_item = 0x7f0800d2;

    public static int spinner_select = 0x7f0800d3;

    public static int step2 = 0x7f0800d4;

    public static int step3 = 0x7f0800d5;

    public static int step_on = 0x7f0800d6;

    public static int sub_bg = 0x7f0800d7;

    public static int sub_right_bg = 0x7f0800d8;

    public static int tb_back = 0x7f0800d9;

    public static int tb_back2 = 0x7f0800da;

    public static int tb_down_arrow_d = 0x7f0800db;

    public static int tb_down_arrow_n = 0x7f0800dc;

    public static int tb_down_arrow_p = 0x7f0800dd;

    public static int tb_left_arrow_d = 0x7f0800de;

    public static int tb_left_arrow_n = 0x7f0800df;

    public static int tb_left_arrow_p = 0x7f0800e0;

    public static int tb_pwd = 0x7f0800e1;

    public static int tb_right_arrow_d = 0x7f0800e2;

    public static int tb_right_arrow_n = 0x7f0800e3;

    public static int tb_right_arrow_p = 0x7f0800e4;

    public static int tb_time_d = 0x7f0800e5;

    public static int tb_time_n = 0x7f0800e6;

    public static int tb_time_p = 0x7f0800e7;

    public static int tb_up_arrow_d = 0x7f0800e8;

    public static int tb_up_arrow_n = 0x7f0800e9;

    public static int tb_up_arrow_p = 0x7f0800ea;

    public static int tb_warning = 0x7f0800eb;

    public static int tb_wifi = 0x7f0800ec;

    public static int time_selected_bg = 0x7f0800ee;

    public static int toast_bg = 0x7f0800ef;

    public static int view_focus_bg = 0x7f0800f2;

    public static int view_focus_next_bg = 0x7f0800f3;

    public static int wifi = 0x7f0800f4;

    private drawable() {}
  }

  public static final class id {
    public static int block1 = 0x7f09005d;

    public static int block2 = 0x7f09005e;

    public static int bottom = 0x7f090060;

    public static int btn_dialog_center = 0x7f090065;

    public static int btn_nextConnWifi = 0x7f090066;

    public static int cb_choice1 = 0x7f09006c;

    public static int cb_choice2 = 0x7f09006d;

    public static int cb_choice3 = 0x7f09006e;

    public static int cb_time1 = 0x7f09006f;

    public static int cb_time2 = 0x7f090070;

    public static int cb_time3 = 0x7f090071;

    public static int cb_time4 = 0x7f090072;

    public static int cb_time5 = 0x7f090073;

    public static int custom_toast_text = 0x7f090097;

    public static int device_page_root = 0x7f0900a5;

    public static int et_pwd = 0x7f0900c1;

    public static int et_ssid = 0x7f0900c2;

    public static int img_card_1 = 0x7f0900e8;

    public static int img_card_2 = 0x7f0900e9;

    public static int img_card_3 = 0x7f0900ea;

    public static int img_card_4 = 0x7f0900eb;

    public static int img_plan1 = 0x7f0900ec;

    public static int img_plan2 = 0x7f0900ed;

    public static int instructions_page_root = 0x7f0900f1;

    public static int item_title = 0x7f0900f5;

    public static int iv_back = 0x7f0900f7;

    public static int iv_dialog_loading = 0x7f0900f8;

    public static int iv_durationTime = 0x7f0900f9;

    public static int iv_instructions = 0x7f0900fa;

    public static int iv_pwdEye = 0x7f0900fb;

    public static int iv_step1 = 0x7f0900fc;

    public static int iv_step2 = 0x7f0900fd;

    public static int iv_step3 = 0x7f0900fe;

    public static int left = 0x7f090103;

    public static int linearLayout1 = 0x7f090109;

    public static int linearLayout2 = 0x7f09010a;

    public static int linearLayout3 = 0x7f09010b;

    public static int linearLayout4 = 0x7f09010c;

    public static int ll_add = 0x7f09010f;

    public static int ll_animation = 0x7f090110;

    public static int ll_bar = 0x7f090111;

    public static int ll_btn_lines = 0x7f090112;

    public static int ll_insufficient1 = 0x7f090113;

    public static int ll_insufficient2 = 0x7f090114;

    public static int ll_insufficient3 = 0x7f090115;

    public static int ll_pop = 0x7f090116;

    public static int ll_pwd_content = 0x7f090117;

    public static int ll_right_content = 0x7f090118;

    public static int ll_root_view = 0x7f090119;

    public static int ll_seek_card = 0x7f09011a;

    public static int ll_ssid_content = 0x7f09011b;

    public static int ll_step1 = 0x7f09011c;

    public static int ll_step2 = 0x7f09011d;

    public static int ll_step_imgs = 0x7f09011e;

    public static int ll_sub = 0x7f09011f;

    public static int ll_type = 0x7f090120;

    public static int login_page_root = 0x7f090121;

    public static int lv_popover_list = 0x7f090123;

    public static int modify_page_root = 0x7f09013d;

    public static int progress = 0x7f090182;

    public static int radio_cancel = 0x7f090186;

    public static int rg_duration_time = 0x7f09018d;

    public static int rg_type = 0x7f09018e;

    public static int right = 0x7f09018f;

    public static int rl_durationTime = 0x7f090193;

    public static int rl_next_content = 0x7f090194;

    public static int rl_step_content = 0x7f090195;

    public static int seek_concentration = 0x7f0901ac;

    public static int seek_slider = 0x7f0901ad;

    public static int selected = 0x7f0901af;

    public static int tb_modify = 0x7f0901e7;

    public static int tb_modify1 = 0x7f0901e8;

    public static int tb_modify2 = 0x7f0901e9;

    public static int tb_textA1 = 0x7f0901ea;

    public static int tb_textA2 = 0x7f0901eb;

    public static int tb_textB1 = 0x7f0901ec;

    public static int tb_textB2 = 0x7f0901ed;

    public static int tb_textC1 = 0x7f0901ee;

    public static int tb_textC2 = 0x7f0901ef;

    public static int tb_type_A = 0x7f0901f0;

    public static int tb_type_B = 0x7f0901f1;

    public static int tb_type_C = 0x7f0901f2;

    public static int text1 = 0x7f0901f8;

    public static int text2 = 0x7f0901f9;

    public static int text3 = 0x7f0901fa;

    public static int text4 = 0x7f0901fb;

    public static int text5 = 0x7f0901fc;

    public static int text_later = 0x7f090205;

    public static int text_retry = 0x7f090206;

    public static int title = 0x7f09020e;

    public static int top = 0x7f090212;

    public static int tv_bind_content = 0x7f09021d;

    public static int tv_bind_title = 0x7f09021e;

    public static int tv_concentration = 0x7f09021f;

    public static int tv_dialog_cancel = 0x7f090220;

    public static int tv_dialog_confirm = 0x7f090221;

    public static int tv_dialog_context = 0x7f090222;

    public static int tv_dialog_title = 0x7f090223;

    public static int tv_step2 = 0x7f090224;

    public static int tv_step3 = 0x7f090225;

    private id() {}
  }

  public static final class layout {
    public static int activity_car_tablet = 0x7f0c001c;

    public static int activity_instructions = 0x7f0c001d;

    public static int activity_radio_button = 0x7f0c001e;

    public static int activity_wifi_login = 0x7f0c001f;

    public static int custom_toast_layout = 0x7f0c0021;

    public static int dialog_conntct_fail = 0x7f0c0031;

    public static int dialog_custom = 0x7f0c0032;

    public static int dialog_listview_layout = 0x7f0c0033;

    public static int dialog_no_btn = 0x7f0c0034;

    public static int list_item = 0x7f0c0035;

    public static int loading_process_dialog = 0x7f0c0036;

    public static int modify_page_acitivity = 0x7f0c0045;

    public static int popover_list_view = 0x7f0c0069;

    public static int split_line_horizontal = 0x7f0c006d;

    private layout() {}
  }

  public static final class mipmap {
    public static int ic_launcher = 0x7f0d0000;

    private mipmap() {}
  }

  public static final class string {
    public static int always_time = 0x7f0f001b;

    public static int app_name = 0x7f0f001c;

    public static int bind_device = 0x7f0f001e;

    public static int bind_fail = 0x7f0f001f;

    public static int bind_success = 0x7f0f0020;

    public static int bind_success_hint = 0x7f0f0021;

    public static int bind_timeout = 0x7f0f0022;

    public static int bound_other_car = 0x7f0f0025;

    public static int busy = 0x7f0f0026;

    public static int calm = 0x7f0f0027;

    public static int cancel = 0x7f0f0028;

    public static int cause = 0x7f0f0029;

    public static int charging = 0x7f0f002d;

    public static int clear_headed = 0x7f0f002f;

    public static int clear_headed_not_operate = 0x7f0f0030;

    public static int concentration = 0x7f0f0032;

    public static int concentration2 = 0x7f0f0033;

    public static int concentration3 = 0x7f0f0034;

    public static int confirm = 0x7f0f0035;

    public static int conn_fail = 0x7f0f0036;

    public static int conn_fail2 = 0x7f0f0037;

    public static int conn_fail_hint1 = 0x7f0f0038;

    public static int conn_fail_hint2 = 0x7f0f0039;

    public static int conn_timeout = 0x7f0f003a;

    public static int connecting = 0x7f0f003b;

    public static int connection_failed = 0x7f0f003c;

    public static int connection_failed_dialog_tip_1 = 0x7f0f003d;

    public static int connection_failed_dialog_tip_2 = 0x7f0f003e;

    public static int consumables_done = 0x7f0f003f;

    public static int controlling = 0x7f0f0040;

    public static int count = 0x7f0f0041;

    public static int custom_enable = 0x7f0f0042;

    public static int custom_hint = 0x7f0f0043;

    public static int custom_mode = 0x7f0f0044;

    public static int custom_tip = 0x7f0f0045;

    public static int delete = 0x7f0f0046;

    public static int device_bind = 0x7f0f0047;

    public static int exit = 0x7f0f0049;

    public static int exit_app_toast = 0x7f0f004a;

    public static int fault_content1 = 0x7f0f004e;

    public static int fault_content2 = 0x7f0f004f;

    public static int fault_content3 = 0x7f0f0050;

    public static int fault_content4 = 0x7f0f0051;

    public static int fault_end = 0x7f0f0052;

    public static int fault_message = 0x7f0f0053;

    public static int finish = 0x7f0f0054;

    public static int following_steps = 0x7f0f0055;

    public static int fragrance_type = 0x7f0f0056;

    public static int fragrant = 0x7f0f0057;

    public static int fragrant_surplus = 0x7f0f0058;

    public static int fragrant_surplus_a = 0x7f0f0059;

    public static int fragrant_surplus_b = 0x7f0f005a;

    public static int fragrant_surplus_c = 0x7f0f005b;

    public static int fragrant_surplus_d = 0x7f0f005c;

    public static int full_stop = 0x7f0f005d;

    public static int glad = 0x7f0f005e;

    public static int got_it = 0x7f0f005f;

    public static int heart = 0x7f0f0060;

    public static int help = 0x7f0f0061;

    public static int indignation = 0x7f0f0064;

    public static int inst_content_01_01 = 0x7f0f0065;

    public static int inst_content_01_02 = 0x7f0f0066;

    public static int inst_content_01_03 = 0x7f0f0067;

    public static int inst_content_01_04 = 0x7f0f0068;

    public static int inst_content_02_01 = 0x7f0f0069;

    public static int inst_content_02_02 = 0x7f0f006a;

    public static int inst_content_02_03 = 0x7f0f006b;

    public static int inst_content_03_01 = 0x7f0f006c;

    public static int inst_content_03_02 = 0x7f0f006d;

    public static int inst_content_03_03 = 0x7f0f006e;

    public static int inst_content_03_04 = 0x7f0f006f;

    public static int inst_content_04_01 = 0x7f0f0070;

    public static int inst_content_04_02 = 0x7f0f0071;

    public static int inst_content_05_01 = 0x7f0f0072;

    public static int inst_content_05_02 = 0x7f0f0073;

    public static int inst_content_05_03 = 0x7f0f0074;

    public static int inst_content_06_01 = 0x7f0f0075;

    public static int inst_content_06_02 = 0x7f0f0076;

    public static int inst_content_06_03 = 0x7f0f0077;

    public static int inst_content_07_01 = 0x7f0f0078;

    public static int inst_content_08_01 = 0x7f0f0079;

    public static int inst_content_09_01 = 0x7f0f007a;

    public static int inst_title = 0x7f0f007b;

    public static int inst_title1 = 0x7f0f007c;

    public static int inst_title2 = 0x7f0f007d;

    public static int inst_title3 = 0x7f0f007e;

    public static int inst_title_01 = 0x7f0f007f;

    public static int inst_title_02 = 0x7f0f0080;

    public static int inst_title_03 = 0x7f0f0081;

    public static int inst_title_04 = 0x7f0f0082;

    public static int inst_title_05 = 0x7f0f0083;

    public static int inst_title_06 = 0x7f0f0084;

    public static int inst_title_07 = 0x7f0f0085;

    public static int inst_title_08 = 0x7f0f0086;

    public static int inst_title_09 = 0x7f0f0087;

    public static int instructions = 0x7f0f0088;

    public static int is_delete = 0x7f0f0089;

    public static int is_save = 0x7f0f008a;

    public static int loading = 0x7f0f008c;

    public static int loop_fragrant = 0x7f0f008d;

    public static int loop_tip = 0x7f0f008e;

    public static int minute = 0x7f0f00a3;

    public static int minute_10 = 0x7f0f00a4;

    public static int minute_20 = 0x7f0f00a5;

    public static int minute_30 = 0x7f0f00a6;

    public static int minute_60 = 0x7f0f00a7;

    public static int modify = 0x7f0f00a8;

    public static int mood = 0x7f0f00a9;

    public static int next_step = 0x7f0f00cd;

    public static int no_consumable_tip = 0x7f0f00ce;

    public static int no_consumables = 0x7f0f00cf;

    public static int no_pro_content = 0x7f0f00d0;

    public static int not_connected = 0x7f0f00d1;

    public static int not_enough = 0x7f0f00d2;

    public static int num0 = 0x7f0f00d3;

    public static int num1 = 0x7f0f00d4;

    public static int num2 = 0x7f0f00d5;

    public static int num3 = 0x7f0f00d6;

    public static int num4 = 0x7f0f00d7;

    public static int number_1 = 0x7f0f00d8;

    public static int number_2 = 0x7f0f00d9;

    public static int number_3 = 0x7f0f00da;

    public static int number_4 = 0x7f0f00db;

    public static int number_5 = 0x7f0f00dc;

    public static int odorant = 0x7f0f00dd;

    public static int open_wlan = 0x7f0f00de;

    public static int perfume1 = 0x7f0f00e4;

    public static int perfume2 = 0x7f0f00e5;

    public static int perfume3 = 0x7f0f00e6;

    public static int perfume4 = 0x7f0f00e7;

    public static int pwd = 0x7f0f00e8;

    public static int qr_hint = 0x7f0f00e9;

    public static int reconnect = 0x7f0f00ec;

    public static int remote_control_tip = 0x7f0f00ed;

    public static int request_permissions = 0x7f0f00ee;

    public static int second_5 = 0x7f0f00f0;

    public static int select_account = 0x7f0f00f1;

    public static int standby = 0x7f0f00f2;

    public static int start_text_select = 0x7f0f00f3;

    public static int step1_hint = 0x7f0f00f5;

    public static int step1_tip = 0x7f0f00f6;

    public static int supplies = 0x7f0f00f7;

    public static int supplies2_none = 0x7f0f00f8;

    public static int supplies_toast1 = 0x7f0f00f9;

    public static int supplies_toast2 = 0x7f0f00fa;

    public static int supplies_toast3 = 0x7f0f00fb;

    public static int surplus = 0x7f0f00fc;

    public static int surplus_power = 0x7f0f00fd;

    public static int timing_fragrant = 0x7f0f00fe;

    public static int timing_mode = 0x7f0f00ff;

    public static int timing_tip = 0x7f0f0100;

    public static int tired = 0x7f0f0101;

    public static int tired_tip = 0x7f0f0102;

    public static int title = 0x7f0f0103;

    public static int to_index = 0x7f0f0105;

    public static int to_open = 0x7f0f0106;

    public static int type_id_101 = 0x7f0f0107;

    public static int type_id_102 = 0x7f0f0108;

    public static int type_id_103 = 0x7f0f0109;

    public static int type_id_201 = 0x7f0f010a;

    public static int type_id_202 = 0x7f0f010b;

    public static int type_id_203 = 0x7f0f010c;

    public static int unbind = 0x7f0f010d;

    public static int unbind_confirm = 0x7f0f010e;

    public static int unbind_device = 0x7f0f010f;

    public static int unbound = 0x7f0f0110;

    public static int unknown_type = 0x7f0f0111;

    public static int welcome = 0x7f0f0112;

    public static int wlan_acc = 0x7f0f0113;

    public static int wlan_conn = 0x7f0f0114;

    public static int wlan_pwd = 0x7f0f0115;

    public static int working = 0x7f0f0116;

    private string() {}
  }

  public static final class style {
    public static int ActivityInOutAnimation = 0x7f100000;

    public static int AppTheme = 0x7f100009;

    public static int AppThemeWelcome = 0x7f10000a;

    public static int AppTitle = 0x7f10000b;

    public static int CustomDialogStyle = 0x7f1000eb;

    public static int MyDialog = 0x7f1000f9;

    public static int TabLayoutTextStyle = 0x7f10012e;

    public static int Theme_Car_fawsn = 0x7f1001a4;

    public static int XSpinnerStyle = 0x7f1002db;

    public static int auto_size_text_30_16_line1 = 0x7f1002dc;

    public static int auto_size_text_38_16_line1 = 0x7f1002dd;

    public static int auto_size_text_38_16_line2 = 0x7f1002de;

    public static int auto_size_text_44_20_line1 = 0x7f1002df;

    public static int auto_size_text_55_28_line1 = 0x7f1002e0;

    public static int customSpinnerStyle = 0x7f1002e1;

    public static int dialogAnimations = 0x7f1002e2;

    public static int dialogWindowAnim = 0x7f1002e3;

    public static int filler_tip = 0x7f1002e4;

    public static int inst_content = 0x7f1002e5;

    public static int inst_title_1 = 0x7f1002e6;

    public static int inst_title_2 = 0x7f1002e7;

    public static int list = 0x7f1002e8;

    public static int mask_dialog = 0x7f1002e9;

    public static int myCheckbox = 0x7f1002ea;

    public static int tablayout_title = 0x7f1002eb;

    private style() {}
  }

  public static final class styleable {
    public static int[] BubbleLayout = {
      0x7f04004b, 0x7f04008c, 0x7f040139, 0x7f0402c6
      , 0x7f040320, 0x7f040321};

    public static int BubbleLayout_background_color = 0;

    public static int BubbleLayout_c_radius = 1;

    public static int BubbleLayout_direction = 2;

    public static int BubbleLayout_offset = 3;

    public static int BubbleLayout_shadow_color = 4;

    public static int BubbleLayout_shadow_size = 5;

    public static int[] CustomRadioButton = {
      0x7f040041, 0x7f040089, 0x7f0400a1, 0x7f0400a2
      , 0x7f0400ab, 0x7f040265, 0x7f0402c0, 0x7f0402c1
      , 0x7f0402c2, 0x7f0402d0};

    public static int CustomRadioButton_backgroundColor = 0;

    public static int CustomRadioButton_buttonTextSize = 1;

    public static int CustomRadioButton_checkedBackgroundColor = 2;

    public static int CustomRadioButton_checkedBorderColor = 3;

    public static int CustomRadioButton_checkedTextColor = 4;

    public static int CustomRadioButton_margin = 5;

    public static int CustomRadioButton_normalBackgroundColor = 6;

    public static int CustomRadioButton_normalBorderColor = 7;

    public static int CustomRadioButton_normalTextColor = 8;

    public static int CustomRadioButton_padding = 9;

    public static int[] LoadCircleView = {
      0x7f0400c2, 0x7f04014f};

    public static int LoadCircleView_circle_radius = 0;

    public static int LoadCircleView_duration = 1;

    public static int[] MySeekBar = {
      0x7f0401cc, 0x7f0403ab, 0x7f0403ac, 0x7f0403ef};

    public static int MySeekBar_img = 0;

    public static int MySeekBar_textcolor = 1;

    public static int MySeekBar_textsize = 2;

    public static int MySeekBar_unit = 3;

    public static int[] RoundRadiusLayout = {
      0x7f040040, 0x7f0402c3, 0x7f0402ff};

    public static int RoundRadiusLayout_background = 0;

    public static int RoundRadiusLayout_normal_color = 1;

    public static int RoundRadiusLayout_radius = 2;

    private styleable() {}
  }

  public static final class xml {
    public static int backup_rules = 0x7f120000;

    public static int data_extraction_rules = 0x7f120001;

    private xml() {}
  }
}
