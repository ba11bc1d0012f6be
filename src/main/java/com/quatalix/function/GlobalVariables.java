/*
 * Holds app-wide static state that any class can read and write directly: base hosts, relative
 * service paths, a table of view states, theme colors and a few flags. No logic runs here, so a
 * write from one screen is seen by every later reader in the same process. The paths carry no
 * scheme or host, so each needs a base URL in front of it before a request can be made. Fields
 * without final can be reassigned at runtime, while the final String fields are compile-time
 * constants that Java copies into each calling class, so changing one means recompiling its
 * callers.
 */
package com.quatalix.function;

import java.util.HashMap;

/**
 * Has only static members and declares no constructor, so any instance made from the implicit
 * constructor carries no state of its own.
 */
public class GlobalVariables {
    /**
     * Starts false, but as a boxed Boolean it can also hold null, and testing a null value in a
     * condition throws NullPointerException on unboxing, so writers should assign only true or
     * false.
     */
    public static Boolean refresh_tableList = false;
    /**
     * Has no initializer and stays null until some caller assigns it, so readers must handle null.
     */
    public static String refresh_tableList_id;
    /**
     * Created once when the class loads and shared by all callers; put on an existing key replaces
     * the old string, and HashMap accepts a null key and null values. It has no locking, so writes
     * from more than one thread need outside synchronization.
     */
    public static HashMap<String, String> colorMap = new HashMap<>();
    public static String _Servername = "https://my.city-portal.example/esb/";
    public static String _Files = "https://files.example/";   // host of the uploaded files and button icons
    // outside hosts of the wallet screens: the renovation payment page, the icons of my cars, car services, citizen cards
    public static String _Pay_Host = "https://pay.example/";
    /**
     * _Icon_Host and _Icon_Host_Test differ only in host, so switching between them depends only
     * on which field a caller reads.
     */
    public static String _Icon_Host = "http://citizen-portal.example/";
    public static String _Icon_Host_Test = "https://citizen-portal-test.example/";
    public static String _Images_Host = "http://images.example/";
    // the outside hosts the maps call (map.ir, nominatim, the parcel GeoJSON hosts, the panorama page)
    public static String _MapIr = "https://map.ir/";
    public static String _Nominatim = "http://nominatim.openstreetmap.org/";
    public static String _GeoJsonHost = "https://my.portal.example/";
    public static String _GeoJsonHostPortal = "https://portal.example/";
    public static String _Panorama = "https://city.example/panorama/";

    /**
     * Shares the v1/login prefix with _Login, _login_once, _mobile_verify and _email_verify; each
     * ends in a different action segment.
     */
    public final static String _login_once_verify = "v1/login/vreify";

    /**
     * Each row is a set of state attributes that must all be present to match. Passed to
     * ColorStateList, the first matching row wins, so a view that is both pressed and focused
     * takes the color at index 0, and the colors array given with it needs the same length of
     * three, in the same order.
     */
    public static int[][] states = new int[][]{
            new int[]{android.R.attr.state_pressed}, // pressed
            new int[]{android.R.attr.state_focused}, // focused
            new int[]{android.R.attr.state_enabled}, // enabled
    };
    /**
     * Holds the same path as the final _Profile_info, but as a separate field, so reassigning this
     * one leaves the other unchanged.
     */
    public static String _profile_view = "v1/profile/view";

    /**
     * Has no initializer and stays null until assigned.
     */
    public static String _DviceType;
    public static String _Location_set = "v1/system/location_set";
    public static String _conversion = "v1/maps/conversions";

    /**
     * _Proj_List and _projects_List hold the same path in two separate fields, so reassigning one
     * does not change the other.
     */
    public static String _Proj_List = "v1/projects/list";
    public static String _projects_List = "v1/projects/list";

    public final static String _Change_Pic = "v1/profile/pic1";

    public final static String _Logs = "v1/system/logs";

    /**
     * _Card_Info, _Citizen_Charge, _Citizen_DisCharge and _pay_result all sit under the
     * v1/citizen_card prefix.
     */
    public static String _Card_Info = "v1/citizen_card/inquiry";

    /**
     * The request add, answer, equipment, list, category, type, priority and status paths share
     * the v1/madad prefix. _Equipment and _equipment differ only in letter case and hold different
     * paths, so the case decides which endpoint a caller hits.
     */
    public static String _Add = "v1/madad/request/add";
    public static String _Answeradd = "v1/madad/request/answer/add";
    public static String _Answerlist = "v1/madad/request/answer/list";
    public static String _Equipment = "v1/madad/request/equipment";
    public final static String _equipment = "v1/madad/my_equipment";

    public static String _Request = "v1/madad/request/list";

    public static String _Web = "v1/madad/equipment/node";

    public static String _Cat = "v1/madad/request/category";

    public static String _Type = "v1/madad/request/type";
    /**
     * The content2 paths used for categories, lists, views, ratings and comments all share the
     * v1/content2 prefix.
     */
    public static String _Category_Business = "v1/content2/category1";
    public static String _Node_Business = "v1/content2/list1";
    public static String _Node_View = "v1/content2/view";
    /**
     * _Node and _map_cat both hold v1/maps/node.
     */
    public static String _Node = "v1/maps/node";

    public static String _Priority = "v1/madad/priority";

    public static String _Status = "v1/madad/status";

    /**
     * The chat add, id, list, dep and end paths share the v1/chat prefix.
     */
    public static String _Chatadd = "v1/chat/add";

    public static String _Chatid = "v1/chat/id";

    public static String _Chatlist = "v1/chat/list";

    /**
     * The search, list and add paths for logs share the v1/madad/logs prefix.
     */
    public static String _Search = "v1/madad/logs/search";

    public static String _SearchLog = "v1/madad/logs/list";

    public static String _SearchLogAdd = "v1/madad/logs/add";

    public static String _Chatdep = "v1/chat/dep";

    public static String _Chatend = "v1/chat/end";

    public static String _track = "v1/track_requests";

    //*********************************************************
    public final static String _url = "https://my.city-portal.example/";

    /**
     * Holds the same path as _Check, and _Update_Notification holds the same path as _Update. The
     * non-final pair can be reassigned, while the final pair cannot.
     */
    public static String _Notification = "v1/profile/notification/check";

    public static String _Update_Notification = "v1/profile/notification/update";

    public final static String _Login = "v1/login";

    /**
     * The forgetpass paths cover sending, verifying and inquiring; _change_pass and _forget_ch
     * both hold v1/forgetpass/profile.
     */
    public static String _forget = "v1/forgetpass/send_code";
    public static String _forget_verify = "v1/forgetpass/send_code_verify";

    public static String _forget_mobile = "v1/forgetpass/mobile";
    public static String _forget_email = "v1/forgetpass/email";

    public static String _forget_verify_new = "v1/forgetpass/mobile_verify";

    public static String _change_pass = "v1/forgetpass/profile";
    /**
     * Sits under v1/profile, not under forgetpass like _change_pass.
     */
    public static String _change_pass1 = "v1/profile/change_password";


    public static String _forget_ = "v1/forgetpass/inquiry";

    public static String _forget_v = "v1/forgetpass/verify";

    public static String _forget_ch = "v1/forgetpass/profile";



    /**
     * The mobile, verify, inquiry_user and profile paths share the v1/register prefix; _Resend,
     * further down, also sits under it.
     */
    public final static String _Register_New = "v1/register/mobile";
    public final static String _Verify_New = "v1/register/verify";
    public final static String _Register_inquiry = "v1/register/inquiry_user";
    public final static String _Register_profile = "v1/register/profile";

    /**
     * _Upload and _Delete, together with the add, fetch, listtable, view, edit, attachment, option
     * and listbox paths, share the v1/form prefix.
     */
    public final static String _Upload = "v1/form/upload_file";
    public final static String _Load = "v1/system/load";
    public final static String _Certificate = "v1/system/certificate";

    public final static String _Send = "v1/form/add";
    public final static String _Resend = "v1/register/resend";
    public final static String _Fetch = "v1/form/fetch";
    public final static String _Listtable = "v1/form/listtable";
    public final static String _Listtable_Delete = "v1/form/listtable_delete";

    public final static String _List = "v1/list";
    public final static String _List_view = "v1/list/view";
    public final static String _List_param = "v1/list/param";
    public final static String _from_view = "v1/form/view";
    public final static String _from_edit = "v1/form/edit";
    public final static String _Edit_Send = "v1/form/edit_send";
    public final static String _delete_cart = "v1/form/delete_record";
    public final static String _pattern_kartable = "v1/cartable/pattern";

    public final static String _Update = "v1/profile/notification/update";
    public final static String _Check = "v1/profile/notification/check";
    public final static String _Profile_info = "v1/profile/view";
    public final static String _Citizen_Charge= "v1/citizen_card/increase";
    public final static String _Citizen_DisCharge= "v1/citizen_card/wdecrease";

    public final static String _Attachment = "v1/form/attachment";
    public final static String _Delete = "v1/form/delete_file";
    public final static String _Option = "v1/form/option";
    public final static String _listbox = "v1/form/listbox";

    /**
     * _category and _Most hold the same path.
     */
    public final static String _category = "v1/widget/category";
    public final static String _Services = "v1/widget/category_sub";
    public final static String _home = "v1/widget/list";

    public final static String _search_widget = "v1/widget/search";
    public final static String _exit = "v1/profile/signout";
    public final static String _Inbox = "v1/users_message/list";

    public final static String _Inbox_count = "v1/users_message/count";
    public final static String _message_view = "v1/users_message/view";
    public final static String _message_delete = "v1/users_message/delete";
    public final static String _message_ignore = "v1/users_message/ignored";

    public final static String _accounts = "v1/profile/session_show";
    public final static String _delete_accounts = "v1/profile/session_delete";

    /**
     * The three QR code paths share v1/login/qrcode; check and generator add one segment to the
     * path used by _qr_login.
     */
    public final static String _qr_check = "v1/login/qrcode/check";
    public final static String _qr_generator = "v1/login/qrcode/generator";
    public final static String _qr_login = "v1/login/qrcode";

    public final static String _fast_register = "v1/login/mobile";
    public final static String _fast_register_email = "v1/login/email";

    public final static String _map_category = "v1/maps/category_marker";
    public final static String _mobile_verify = "v1/login/vreify_mobile";
    public final static String _email_verify = "v1/login/vreify_email";

    public final static String _login_once = "v1/login/resend";

    public final static String _change = "v1/profile/change";
    public final static String _change_set = "v1/profile/change_config";
    public final static String _change_set_all = "v1/profile/change_set";

    /**
     * The v1/webservice paths end in service names with capitals and underscores, so they must be
     * kept letter for letter.
     */
    public final static String _calculate_fitches  = "v1/webservice/CalculateFiches";
    public final static String _kartable_edit = "v1/cartable/edit";
    public final static String _owner_kartable = "v1/cartable/select_owner";
    public final static String _select_kartable = "v1/cartable/select";
    public final static String _services_kartable = "v1/cartable/services";
    public final static String _payment_config  = "v1/cartable/payment_config";


    public final static String _mobile_inquiry = "v1/profile/mobile";

    public final static String _mobile_inquiry_verify = "v1/profile/mobile_verify";

    public final static String _code_inquiry = "v1/profile/inquiry_national_code";


    public final static String _inquiry = "v1/form/inquiry";

    public final static String _get_token_nosazi = "v1/webservice/GetToken_Nosazi";


    public final static String _Most = "v1/widget/category";

    public final static String _profile_edit = "v1/profile/edit";

    public final static String _kartabl = "v1/cartable/list";
    public final static String _kartabl_view = "v1/cartable/view";

    /**
     * _notification_list and _Notif hold the same path; only _Notif can be reassigned.
     */
    public final static String _notification_list = "v1/notification/list";
    public static String _Notif = "v1/notification/list";

    public final static String _token = "v1/token/get";

    public final static String _payment_detail = "v1/cartable/payment";
    public final static String _cartable_count = "v1/cartable/count_all";
    public static String _pattern_pos = "v1/ticket/position";
    public static String _pattern_select = "v1/ticket/position_set";
    public final static String _short_link = "v1/short_link";

    /**
     * The card, inventory and car paths share the v1/webservice prefix, and each ends in a single
     * service name.
     */
    public final static String _GetQomCardList = "v1/webservice/CitizenProfile_GetQomCardList";
    public final static String _DeleteQomCardBySerial = "v1/webservice/CitizenProfile_DeleteQomCardBySerial";
    public final static String _GetInventory = "v1/webservice/QRQomCart_GetInventory";
    public final static String _CitizenProfile_DeleteCar = "v1/webservice/CitizenProfile_DeleteCar";
    public final static String _CitizenProfile = "v1/webservice/CitizenProfile_GetCarByUserName";
    public final static String _eWalletCar_mojodi = "v1/webservice/eWalletCarV2_GetBalance";
    public final static String _SetAutoPayedCarByPelak = "v1/webservice/CitizenProfile_SetAutoPayedCarByPelak";
    public final static String _RemoveAutoPayedCarByPelak = "v1/webservice/CitizenProfile_RemoveAutoPayedCarByPelak";

    /**
     * The search_core paths list, save and delete filters and fetch factors, projects, categories,
     * users and requests; of these, only _save_filter is non-final.
     */
    public final static String _filters = "v1/search_core/list_search";
    public static String _save_filter = "v1/search_core/save_search";
    public final static String _delete_filter = "v1/search_core/delete_search";
    public final static String _factors = "v1/search_core/get_factors";
    public final static String _projects = "v1/search_core/get_projects";
    public final static String _projectCategory = "v1/search_core/get_project_category";
    public final static String _users = "v1/search_core/get_users";
    public final static String _requests = "v1/search_core/get_requests";
    ///ticket
    public static String _ticket_View = "v1/ticket/view";
    /**
     * _reply and _add_comment hold the same path, and _ticket_tab and _ticket_cat also match each
     * other.
     */
    public final static String _reply = "v1/ticket/comment_add";
    public final static String _like = "v1/ticket/comment_rating_add";
    public final static String _ticket_tab = "v1/ticket/category";
    public final static String _ticket_verify = "v1/ticket/verify";
    public static String _ticket_personnel = "v1/business/user_info";
    public static String _ticket_personnel_info = "v1/business/user_node";
    public static String _ticket_personnel_info1 = "v1/personal/user_node";
    public static String _map_pos = "v1/ticket/node_result";
    public static String _add_comment = "v1/ticket/comment_add";
    public static String _list_comment = "v1/ticket/comment_list";

    //business
    public final static String _business = "v1/maps/myBusiness";
    public final static String _charge_ = "v1/wallet/charge";
    public final static String _property = "v1/maps/myAmlak";
    /**
     * _map_list and _map_items_list both hold v1/maps/category1.
     */
    public final static String _map_list = "v1/maps/category1";
    public final static String _map_cat= "v1/maps/node";
    public final static String _map_sub_cat= "v1/maps/category_sub";
    public final static String _map_detail= "v1/maps/details";
    public final static String _map_items_list= "v1/maps/category1";
    public final static String _search_auto = "v1/maps/search_auto";
    public final static String _map_view = "v1/maps/view";

    /**
     * _rf_charge sits under v1/rf and _wallet under v1/system/info, not under v1/wallet like
     * _charge_ and _wallet_report.
     */
    public final static String _rf_charge = "v1/rf/charge";
    public final static String _wallet_report = "v1/wallet/report";
    public final static String _wallet = "v1/system/info/price";

    //personnel

    public final static String _reply_add = "v1/task/add_answer";
    public static String _add_task = "v1/task/add";
    public static String _all_Sans = "v1/ticket/sans_all";
    public static String _check_date = "v1/ticket/date_chack";
    public static String _check_number = "v1/ticket/number_chack";


    public final static String _tasks = "v1/task/cart";
    public final static String _task_search = "v1/task/search_field";
    public final static String _task_view = "v1/task/view";
    public final static String _task_paging = "v1/task/task_list";

    public final static String _add_kartable = "v1/cartable/add";

    public final static String _reply_delete = "v1/task/delete_answer";
    public final static String _task_delete = "v1/task/delete";

    /**
     * There are three report families, report_workflowe, report_workflowe1 and cartable_report;
     * within each, chart and chart1 are separate endpoints.
     */
    public final static String _report = "v1/report_workflowe/list";
    public final static String _report_category = "v1/report_workflowe/list/category";
    public final static String _report_status = "v1/report_workflowe/list/status";
    public final static String _report1 = "v1/report_workflowe1/list";
    public final static String _report1_chart1 = "v1/report_workflowe1/chart";
    public final static String _report1_chart2 = "v1/report_workflowe1/chart1";
    public final static String _report_status1 = "v1/report_workflowe1/list/status";
    public final static String _report_key= "v1/cartable_report/chart";
    public final static String _report_process= "v1/cartable_report/chart1";
    public final static String _report_all= "v1/cartable_report/list";
    public final static String _report_chart1 = "v1/report_workflowe/chart";
    public final static String _report_chart2 = "v1/report_workflowe/chart1";

    ////////////notification
    public static String _notification_hide = "v1/notification/hide";
    public static String _weather = "v1/weather";

    public static String _Slideshow = "v1/slideshow";


    public static String _check_dis = "v1/discount/check";
    public final static String _present_add = "v1/present/add";
    public static String _sans_ = "v1/ticket/sans";


    public static String _Rating_add = "v1/content2/rating_add";

    public static String _fav = "v1/widget/fav_list";
    public static String _fav_ = "v1/widget/fav";



    public final static String _widget = "v1/widget/model1";

    public final static String _widgets = "v1/widget/view";


    public static String _widget_count_ = "v1/widget/count";

    //kartable

    public final static String _Tab = "v1/widget/tab";

    /**
     * The cartable back and free paths share the v1/cartable prefix; the charts, users and groups
     * paths sit beside them.
     */
    public static String _kartable_to = "v1/cartable/workflowe_back";
    public static String _kartable_free_c = "v1/cartable/charts";
    public static String _kartable_free_u = "v1/cartable/users";
    public static String _kartable_free_g = "v1/cartable/groups";
    public static String _kartable_set_to = "v1/cartable/back";
    public static String _kartable_set_free = "v1/cartable/free";

    public static String _Comment_add = "v1/content2/comment_add";
    public static String _Comment_rating_add = "v1/content2/comment_rating_add";

    /**
     * The camera and ticket lookup paths run in parallel under the v1/camera and v1/ticket
     * prefixes.
     */
    public static String _camera_list = "v1/camera/list";
    public static String _camera_cat = "v1/camera/category";
    public static String _ticket_cat = "v1/ticket/category";
    public static String _ticket_limit = "v1/ticket/limited";
    public static String _camera_nodes = "v1/camera/node";
    public static String _ticket_nodes = "v1/ticket/node";
    public static String _camera_places = "v1/camera/type";

    public static String _my_archive = "v1/users_archive/result";
    public static String _History = "v1/parking/result";
    public static String _ticket_history = "v1/ticket/result";
    public static String _archive_list = "v1/users_archive/list";
    public static String _archive_cat = "v1/users_archive/category";

    /**
     * Unlike the other paths, _Pro_View, _Pro_Like and _Contact have no v1/ prefix, so joined to a
     * base they resolve directly under it.
     */
    public static String _Pro_View = "products/view";

    public static String _Pro_Like = "products/like/add";
    public static String _Contact = "contact";

    public static String _pay_result = "v1/citizen_card/action";

    public static String _Accept = "v1/ticket/users_accept";

    public static String _Users_list_ticket = "v1/ticket/users_list_ticket";
    public static String _Users_list_ticket_result = "v1/ticket/users_list_ticket_result";
    public static String _SearchU = "v1/ticket/users_search";

    public static String _list_comment_content = "v1/content2/comment_list";

    public final static String _Add_ipg = "v1/payment_online/ipg/add";

    /**
     * These color ints start at 0 and buttonTextColors starts as null until assigned; an ARGB
     * color of 0 is fully transparent, so anything painted before assignment is invisible.
     */
    public static int toolbar_color;
    public static int bg_color;
    public static int[] buttonTextColors;
    public static int button_color;
    public static int status_color;

    /**
     * A boxed Boolean starting at false; like refresh_tableList, it throws on unboxing if it is
     * set to null.
     */
    public static Boolean cartable_added = false;


}
