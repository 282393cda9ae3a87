package io.castled.android.notifications;

public final class R {
  private R() {}

  public static final class attr {
    private attr() {}

    public static final int cornerRadius = 0x7f04019e;

    public static final int ignoreDimensions = 0x7f0402c9;
  }

  public static final class color {
    private color() {}

    public static final int castled_inapp_container_light = 0x7f060044;

    public static final int castled_light_gray = 0x7f060045;
  }

  public static final class dimen {
    private dimen() {}

    public static final int activity_horizontal_margin = 0x7f070066;

    public static final int activity_vertical_margin = 0x7f070067;

    public static final int inapp_banner_corner_radius = 0x7f0700dc;

    public static final int inapp_banner_margin = 0x7f0700dd;

    public static final int inapp_buttons_corner_radius = 0x7f0700de;

    public static final int inapp_buttons_padding = 0x7f0700df;

    public static final int inapp_card_shadow = 0x7f0700e0;

    public static final int inapp_common_padding = 0x7f0700e1;

    public static final int inapp_corner_radius = 0x7f0700e2;

    public static final int inapp_html_vertical_margin = 0x7f0700e3;

    public static final int inapp_margin_horizontal = 0x7f0700e4;

    public static final int inapp_margin_vertical = 0x7f0700e5;

    public static final int inapp_textview_minheight = 0x7f0700e6;

    public static final int inbox_buttons_padding = 0x7f0700e7;

    public static final int inbox_buttons_top_margin = 0x7f0700e8;
  }

  public static final class drawable {
    private drawable() {}

    public static final int castled_circle_view = 0x7f080095;

    public static final int castled_close_icon = 0x7f080096;

    public static final int castled_close_icon_inverted = 0x7f080097;

    public static final int castled_default_back = 0x7f080098;

    public static final int castled_pin_light = 0x7f080099;

    public static final int castled_placeholder = 0x7f08009a;

    public static final int castled_right_icon = 0x7f08009b;

    public static final int castled_swipe_delete_filled = 0x7f08009c;

    public static final int drawable_cross = 0x7f0800d7;

    public static final int fullscreen_popup_background = 0x7f0801d9;

    public static final int inapp_action_buttons_rounded = 0x7f080255;

    public static final int inapp_background_rounded = 0x7f080256;

    public static final int io_castled_push_default_large_icon = 0x7f080258;

    public static final int io_castled_push_default_small_icon = 0x7f080259;
  }

  public static final class id {
    private id() {}

    public static final int card_container = 0x7f0a0130;

    public static final int card_logo_parent = 0x7f0a0131;

    public static final int castled_inapp_banner_close_btn = 0x7f0a0136;

    public static final int castled_inapp_banner_container = 0x7f0a0137;

    public static final int castled_inapp_banner_img = 0x7f0a0138;

    public static final int castled_inapp_banner_message = 0x7f0a0139;

    public static final int castled_inapp_banner_right_icon = 0x7f0a013a;

    public static final int castled_inapp_banner_root = 0x7f0a013b;

    public static final int castled_inapp_fs_btn_container = 0x7f0a013c;

    public static final int castled_inapp_fs_btn_primary = 0x7f0a013d;

    public static final int castled_inapp_fs_btn_secondary = 0x7f0a013e;

    public static final int castled_inapp_fs_close_btn = 0x7f0a013f;

    public static final int castled_inapp_fs_container = 0x7f0a0140;

    public static final int castled_inapp_fs_img = 0x7f0a0141;

    public static final int castled_inapp_fs_message = 0x7f0a0142;

    public static final int castled_inapp_fs_root = 0x7f0a0143;

    public static final int castled_inapp_fs_title = 0x7f0a0144;

    public static final int castled_inapp_html_close_btn = 0x7f0a0145;

    public static final int castled_inapp_html_container = 0x7f0a0146;

    public static final int castled_inapp_modal_btn_container = 0x7f0a0147;

    public static final int castled_inapp_modal_btn_primary = 0x7f0a0148;

    public static final int castled_inapp_modal_btn_secondary = 0x7f0a0149;

    public static final int castled_inapp_modal_close_btn = 0x7f0a014a;

    public static final int castled_inapp_modal_container = 0x7f0a014b;

    public static final int castled_inapp_modal_container_layout = 0x7f0a014c;

    public static final int castled_inapp_modal_img = 0x7f0a014d;

    public static final int castled_inapp_modal_message = 0x7f0a014e;

    public static final int castled_inapp_modal_root = 0x7f0a014f;

    public static final int castled_inapp_modal_title = 0x7f0a0150;

    public static final int castled_inapp_webview = 0x7f0a0151;

    public static final int castled_push_video = 0x7f0a0152;

    public static final int castled_push_video_description = 0x7f0a0153;

    public static final int castled_push_video_title = 0x7f0a0154;

    public static final int categories_tab = 0x7f0a0155;

    public static final int categories_tab_parent_view = 0x7f0a0156;

    public static final int categories_view_pager = 0x7f0a0157;

    public static final int img_close = 0x7f0a0318;

    public static final int img_cover = 0x7f0a0319;

    public static final int img_logo = 0x7f0a031b;

    public static final int img_pin = 0x7f0a031c;

    public static final int img_unread = 0x7f0a031d;

    public static final int inapp_banner_image_cardview = 0x7f0a031f;

    public static final int inapp_modal_cardview = 0x7f0a0320;

    public static final int inbox_recycle_view = 0x7f0a0321;

    public static final int link1 = 0x7f0a035c;

    public static final int link2 = 0x7f0a035d;

    public static final int link3 = 0x7f0a035e;

    public static final int link_container = 0x7f0a035f;

    public static final int link_parent_layout = 0x7f0a0360;

    public static final int progress_bar = 0x7f0a04b1;

    public static final int swipe_refresh_list = 0x7f0a05ef;

    public static final int toolbar = 0x7f0a0695;

    public static final int toolbar_title = 0x7f0a06a3;

    public static final int txt_body = 0x7f0a06c9;

    public static final int txt_date = 0x7f0a06ca;

    public static final int txt_empty_view = 0x7f0a06cb;

    public static final int txt_title = 0x7f0a06cc;

    public static final int view_bg = 0x7f0a06e9;
  }

  public static final class integer {
    private integer() {}

    public static final int io_castled_push_default_channel_importance = 0x7f0b000b;
  }

  public static final class layout {
    private layout() {}

    public static final int activity_castled_inbox = 0x7f0d0028;

    public static final int castled_custom_tab = 0x7f0d0041;

    public static final int castled_inapp_banner_default = 0x7f0d0042;

    public static final int castled_inapp_fs_html = 0x7f0d0043;

    public static final int castled_inapp_fullscreen_default = 0x7f0d0044;

    public static final int castled_inapp_fullscreen_image_buttons = 0x7f0d0045;

    public static final int castled_inapp_modal_default = 0x7f0d0046;

    public static final int castled_inapp_modal_html = 0x7f0d0047;

    public static final int castled_inapp_modal_image_and_body = 0x7f0d0048;

    public static final int castled_inapp_modal_text_buttons = 0x7f0d0049;

    public static final int castled_inbox_category_fragment = 0x7f0d004a;

    public static final int castled_inbox_cell = 0x7f0d004b;

    public static final int castled_push_video = 0x7f0d004c;
  }

  public static final class string {
    private string() {}

    public static final int castled_inapp_close_content_description = 0x7f1202e7;

    public static final int castled_inapp_dialouge_size = 0x7f1202e8;

    public static final int castled_inapp_image_content_description = 0x7f1202e9;

    public static final int default_content_description = 0x7f120445;

    public static final int inapp_modal_text_button_horizontal_padding = 0x7f12055f;

    public static final int inapp_modal_text_button_vertical_padding = 0x7f120560;

    public static final int io_castled_inapp_excluded_activities = 0x7f120570;

    public static final int io_castled_push_default_channel_desc = 0x7f120571;

    public static final int io_castled_push_default_channel_name = 0x7f120572;
  }

  public static final class style {
    private style() {}

    public static final int Castled = 0x7f13018b;

    public static final int Castled_InApp = 0x7f13018c;

    public static final int Castled_InApp_ActionButtons = 0x7f13018d;

    public static final int Castled_InApp_Banner = 0x7f13018e;

    public static final int Castled_InApp_Banner_Layout = 0x7f13018f;

    public static final int Castled_InApp_Buttons = 0x7f130190;

    public static final int Castled_InApp_Buttons_DualButtons = 0x7f130191;

    public static final int Castled_InApp_Buttons_DualButtons_Primary = 0x7f130192;

    public static final int Castled_InApp_Buttons_DualButtons_Secondary = 0x7f130193;

    public static final int Castled_InApp_CloseImageButton = 0x7f130194;

    public static final int Castled_InApp_CloseImageButton_Banner = 0x7f130195;

    public static final int Castled_InApp_CloseImageButton_FullScreen = 0x7f130196;

    public static final int Castled_InApp_CloseImageButton_Modal = 0x7f130197;

    public static final int Castled_InApp_FullScreen = 0x7f130198;

    public static final int Castled_InApp_FullScreen_Layout = 0x7f130199;

    public static final int Castled_InApp_FullScreen_Layout_Buttons = 0x7f13019a;

    public static final int Castled_InApp_Image = 0x7f13019b;

    public static final int Castled_InApp_Image_Banner = 0x7f13019c;

    public static final int Castled_InApp_Image_FullScreen = 0x7f13019d;

    public static final int Castled_InApp_Image_Modal = 0x7f13019e;

    public static final int Castled_InApp_Message = 0x7f13019f;

    public static final int Castled_InApp_Message_Banner = 0x7f1301a0;

    public static final int Castled_InApp_Message_FullScreen = 0x7f1301a1;

    public static final int Castled_InApp_Message_Modal = 0x7f1301a2;

    public static final int Castled_InApp_Modal = 0x7f1301a3;

    public static final int Castled_InApp_Modal_Layout = 0x7f1301a4;

    public static final int Castled_InApp_Modal_Layout_Buttons = 0x7f1301a5;

    public static final int Castled_InApp_RightIcon = 0x7f1301a6;

    public static final int Castled_InApp_Text = 0x7f1301a7;

    public static final int Castled_InApp_Text_Body = 0x7f1301a8;

    public static final int Castled_InApp_Text_Title = 0x7f1301a9;

    public static final int Castled_InApp_WebView = 0x7f1301aa;

    public static final int Castled_InApp_WebView_FullScreen = 0x7f1301ab;

    public static final int Castled_InApp_WebView_Modal = 0x7f1301ac;

    public static final int CustomAlertDialog = 0x7f1301ad;

    public static final int activity_horizontal_margin = 0x7f13053f;

    public static final int custom_style_dialog = 0x7f130549;

    public static final int custom_style_dialog_bottom = 0x7f13054a;

    public static final int event_dialog_style = 0x7f13054b;
  }

  public static final class styleable {
    private styleable() {}

    public static final int[] CustomConstriants = { 0x7f0402c9 };

    public static final int CustomConstriants_ignoreDimensions = 0;

    public static final int[] RounderCornerImageView = { 0x7f04019e };

    public static final int RounderCornerImageView_cornerRadius = 0;
  }
}
