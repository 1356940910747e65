/*
 * Holds the JSON property names, feature keys and relative endpoint paths used by the networking
 * code as String constants, so every reader and writer of a payload uses one spelling of each key.
 * Values without a leading slash are keys inside request or response objects. Values that start
 * with a slash are path fragments, and baseURL and pageURL hold the shared path prefix and an
 * absolute origin. The class has only public static final literals and no methods, so it keeps no
 * state and needs no call order. Several differently named constants share one value, so they
 * address the same key.
 */
package net.caldetra.mea.network;

/**
 * Each field is a static final String set from a literal, so Java copies its value into every
 * class that reads it. A changed value reaches a caller only once that caller is recompiled. Equal
 * literals are also interned, so constants with the same text are the same String object.
 */
public class RequestDefinitions {
	
	/**
	 * regionID holds "region_id", the same text as hintRegionID and productRegionID further down,
	 * so regions, hints and products all name a region under one key.
	 */
	public static final String tracking = "tracking";
	public static final String beaconRegions = "beacon_regions";
	public static final String regionID = "region_id";
	public static final String regionName = "region_name";
	public static final String regionUUID = "region_uuid";
	public static final String regionMajor = "region_major";
	public static final String regionMinor = "region_minor";
	public static final String regionTrackable = "region_trackable";
	
	/**
	 * poiData reads the generic key "data". The other point-of-interest keys sit together lower
	 * down, where poiImage shares "image" with custom_page_element_image.
	 */
	public static final String poiData = "data";
	public static final String poiIndex = "poi_index";
	public static final String native_tracking_code = "tracking_code_native";
	public static final String authentication = "authentication";
	/**
	 * The participants constants hold keys that begin with "member", not "participant"; for
	 * example, participants_fotopath is "member_photo". To match a server field, search by the
	 * string value. The wall post author constants reuse several of these exact strings.
	 */
	public static final String participants = "members";
	public static final String participants_city = "member_city";
	public static final String participants_setup_complete = "member_setup_complete";
	public static final String participants_title = "member_title";
	public static final String participants_company = "member_company";
	public static final String participants_emailallowed = "member_email_flag";
	public static final String participants_chatallowed = "member_chat";
	public static final String participants_fotopath = "member_photo";
	public static final String participants_thumbnail = "member_thumbnail";
	public static final String participants_company_pos = "member_position";
	public static final String participants_email = "member_email";
	public static final String participants_lastname = "member_lastname";
	public static final String participants_id = "member_id";
	public static final String participants_firstname = "member_firstname";
	public static final String participants_desc = "member_desc";
	/**
	 * Unlike the rest of this group, participants_checkin has no "member_" prefix and reads the
	 * plain key "checkin".
	 */
	public static final String participants_checkin = "checkin";
	public static final String localization = "localization";
	public static final String setup = "setup";
	/**
	 * setup_infotext_enabled holds "infotext", the same text as content_infotext, so inside one
	 * object both constants read the same field.
	 */
	public static final String setup_infotext_enabled = "infotext";
	/**
	 * Each colour constant's value matches its name, except list_item_background, whose value adds
	 * the suffix "_color".
	 */
	public static final String appearance = "appearance";
	public static final String corporate_color = "corporate_color";
	public static final String corporate_contrast_color = "corporate_contrast_color";
	public static final String background_color = "background_color";
	public static final String content_text_color = "content_text_color";
	public static final String lighter_content_text_color = "lighter_content_text_color";
	public static final String list_item_background = "list_item_background_color";
	public static final String menu_background_color = "menu_background_color";
	public static final String menu_text_color = "menu_text_color";
	public static final String list_item_divider_color = "list_item_divider_color";
	public static final String menu_divider_color = "menu_divider_color";
	public static final String input_background_color = "input_background_color";
	public static final String input_text_color = "input_text_color";
	/**
	 * name and count are generic keys with no prefix, so they match any object that has a field of
	 * that name.
	 */
	public static final String name = "name";
	public static final String count = "count";

	public static final String question = "question";
	public static final String questioner = "questioner";
	public static final String error = "error";


	/**
	 * event and events differ only by the plural "s", so a one-letter slip reads a different key.
	 */
	public static final String event = "event";
	public static final String events = "events";

	/**
	 * event_id holds the same "event_id" as block_event_id and ehw_event_id, and event_has_detail
	 * holds the same "detail" as the detail constant further down.
	 */
	public static final String event_id = "event_id";
	public static final String event_name = "event_name";
	public static final String event_desc = "event_desc";
	public static final String event_options = "event_options";
	public static final String event_has_detail = "detail";

	/**
	 * day_id and block_day_id both hold "day_id".
	 */
	public static final String days = "days";
	public static final String day_date = "day_date";
	public static final String day_id = "day_id";

	/**
	 * blockCategoryID holds "category_id", as do sponsor_category_id and category_id. block_groups
	 * holds "groups", the same value as groups below.
	 */
	public static final String blocks = "blocks";
	public static final String blockCategories = "block_categories";
	public static final String blockCategoryID = "category_id";
	public static final String block_event_id = "event_id";
	public static final String block_groups = "groups";
	public static final String block_id = "block_id";
	public static final String block_room = "block_room";
	public static final String block_start = "block_start";
	public static final String block_end = "block_end";
	public static final String block_day_id = "day_id";

	public static final String groups = "groups";
	public static final String groupID = "group_id";
	public static final String groupShortName = "group_short_name";
	public static final String groupName = "group_name";
	public static final String groupIsInGroup = "group_is_in_group";
	public static final String groupParentID = "group_parent_id";

	/**
	 * Every speaker key carries a "speaker_" prefix. The surname key ends in "familyname", while
	 * the member key ends in "lastname", so speaker and member keys can't be mapped onto each
	 * other by swapping the prefix alone.
	 */
	public static final String speakers = "speakers";
	public static final String speaker_id = "speaker_id";
	public static final String speaker_firstname = "speaker_firstname";
	public static final String speaker_familyname = "speaker_familyname";
	public static final String speaker_pic = "speaker_pic";
	public static final String speaker_thumbnail = "speaker_thumbnail";
	public static final String speaker_desc = "speaker_desc";
	public static final String speaker_company = "speaker_company";
	public static final String speaker_position = "speaker_position";
	public static final String speaker_chat = "speaker_chat";
	public static final String speaker_email = "speaker_email";
	public static final String speaker_city = "speaker_city";
	public static final String speaker_email_flag = "speaker_email_flag";
	public static final String speaker_title = "speaker_title";
	public static final String speaker_setup_complete = "speaker_setup_complete";

	public static final String sponsors = "sponsors";
	public static final String sponsor_title = "sponsor_title";
	public static final String sponsor_sort = "sponsor_sort";
	public static final String sponsor_pic = "sponsor_pic";
	public static final String sponsor_link = "sponsor_link";
	public static final String sponsor_id = "sponsor_id";
	/**
	 * sponsor_category_id holds the plain "category_id", without the "sponsor_" prefix used by the
	 * other sponsor keys.
	 */
	public static final String sponsor_category_id = "category_id";
	public static final String sponsor_categories = "sponsor_categories";

	public static final String exhibitors = "exhibitors";
	public static final String exhibitor_id = "exhibitor_id";
	public static final String exhibitor_pic = "exhibitor_pic";
	public static final String exhibitor_link = "exhibitor_link";
	public static final String exhibitor_title = "exhibitor_title";
	public static final String exhibitor_description = "exhibitor_description";

	/**
	 * custom_page_element_button holds "push_button", while its field keys start with "button_".
	 * custom_page_element_spacing holds "vertical_spacing", and its value key adds "_value". Each
	 * element string therefore has to come from its own constant rather than be built from a
	 * prefix.
	 */
	public static final String custom_pages = "pages";
	public static final String custom_page_name = "page_name";
	public static final String custom_page_id = "page_id";
	public static final String custom_page_key = "page_key";
	public static final String custom_page_elements = "elements";
	public static final String custom_page_element_type = "type";
	/**
	 * These map keys use the short forms "map_lat" and "map_lon", which differ from the "latitude"
	 * and "longitude" keys further down.
	 */
	public static final String custom_page_element_map_lat = "map_lat";
	public static final String custom_page_element_map_lon = "map_lon";
	public static final String custom_page_element_map_location_name = "map_location_name";
	public static final String custom_page_element_map_zoom_factor = "map_zoom_factor";

	public static final String custom_page_element_text = "text";
	public static final String custom_page_element_text_content = "text_content";

	public static final String custom_page_element_headline = "headline";
	public static final String custom_page_element_headline_content = "headline_content";

	public static final String custom_page_element_spacing = "vertical_spacing";
	public static final String custom_page_element_spacing_value = "vertical_spacing_value";

	public static final String custom_page_element_button = "push_button";
	public static final String custom_page_element_button_link = "button_link";
	public static final String custom_page_element_button_outline = "button_outline";
	/**
	 * custom_page_element_button_text reads "button_title", not "button_text".
	 */
	public static final String custom_page_element_button_text = "button_title";
	public static final String custom_page_element_button_extern = "button_extern";

	public static final String custom_page_element_image = "image";
	/**
	 * custom_page_element_image_galleryEnabled reads "image_gallery_mode".
	 */
	public static final String custom_page_element_image_galleryEnabled = "image_gallery_mode";
	public static final String custom_page_element_image_src = "image_src";
	public static final String custom_page_element_image_link = "image_link";
	public static final String custom_page_element_image_title = "image_title";

	public static final String custom_page_element_map = "map";

	public static final String custom_page_element_video = "video";
	public static final String custom_page_element_video_srcMP4 = "video_src_mp4";
	public static final String custom_page_element_video_ytID = "video_youtube_id";
	public static final String custom_page_element_video_title = "video_title";
	/**
	 * custom_page_element_video_teaser reads "video_poster_image".
	 */
	public static final String custom_page_element_video_teaser = "video_poster_image";
	
	/**
	 * The value "page_element_content" has no "custom_" prefix, unlike the constant's name.
	 */
	public static final String custom_page_element_content = "page_element_content";

	public static final String notes = "notes";
	public static final String events_have_walls = "events_have_walls";

	public static final String events_have_speakers = "events_have_speakers";
	public static final String exhibitor_favorites_enabled = "exhibitor_favorites";
	/**
	 * member_fav holds "member_favorites", the same text as ranking_member_fav below.
	 */
	public static final String member_fav = "member_favorites";

	/**
	 * Constant names ending in "_enabled" drop that suffix in their values: login_enabled is
	 * "login" and login_required_enabled is "login_required". approvalEnabled is
	 * "limit_app_access" and beaconsEnabled is "beacons".
	 */
	public static final String login_enabled = "login";
	public static final String login_required_enabled = "login_required";
	public static final String recover_password_enabled = "recover_password";
	public static final String livevoting = "livevoting";
	/**
	 * survey holds the plural "surveys", while the path eSurvey is the singular "/survey".
	 */
	public static final String survey = "surveys";
	public static final String eventsurvey = "eventsurvey";
	public static final String skip_password_enabled = "skip_password";
	public static final String memberlist_req_setup = "memberlist_require_setup";
	public static final String approvalEnabled = "limit_app_access";
	public static final String beaconsEnabled = "beacons";
	public static final String global_voting = "global_voting";
	/**
	 * eventVoting reads "event_votings", and global_voting keeps the singular "voting".
	 */
	public static final String eventVoting = "event_votings";
	public static final String eventrating = "eventrating";
	public static final String quiz = "quiz";
	public static final String matchmaking = "matchmaking";
	public static final String chat = "chat";
	public static final String photos = "photos";
	public static final String planner = "planner";
	public static final String tags = "tags";
	public static final String tag_id = "tag_id";
	public static final String tag_name = "tag_name";
	/**
	 * survey_input reads the plain key "input".
	 */
	public static final String survey_input = "input";
	public static final String location = "location";
	public static final String menu = "menu";
	/**
	 * gamification_link reads the plain key "link".
	 */
	public static final String gamification_link = "link";
	/**
	 * The ranking keys share no common prefix. ranking_member_fav repeats "member_favorites", and
	 * the two wall keys spell out "wall_of_idea".
	 */
	public static final String ranking = "ranking";
	public static final String ranking_member_fav = "member_favorites";
	public static final String ranking_rate_event = "rate_event";
	public static final String ranking_woi_like = "wall_of_idea_like";
	public static final String ranking_woi_post = "wall_of_idea_post";
	/**
	 * Constants starting with "e" hold paths that begin with a slash. For example, joining baseURL
	 * and eSurvey gives "/conference/api/survey". eLogin, eSendPassword, eProfile, eChat and
	 * eRegister all share the "/me" prefix.
	 */
	public static final String eSurvey = "/survey";
	public static final String eTags = "/tags";
	public static final String eWallOfIdeaPosts = "/wall-of-ideas";
	public static final String eQuiz = "/quiz";
	public static final String eVotings = "/votings";
	public static final String eLogin = "/me/login";
	public static final String eSendPassword = "/me/activate";
	public static final String eProfile = "/me/profile";
	public static final String eData = "/offline/data";
	public static final String eCreateLead = "/lead/create";
	public static final String eEventQuestionPost = "/eventquestion";
	public static final String eEventRatingPost = "/eventrating";
	public static final String eChat = "/me/messages";
	public static final String ePush = "/push";
	public static final String eVersion = "/version";
	public static final String eConfiguration = "/configuration";
	public static final String eDocuments = "/documents";
	public static final String eTwitter = "/twitter";
	public static final String eBeaconTracking = "/beacon-tracking";
	public static final String eRegister = "/me/register";
	/**
	 * eParticipant is the only path here with a trailing slash, so appending a member id such as
	 * 42 gives "/members/42".
	 */
	public static final String eParticipant = "/members/";
	public static final String eWeather = "/weather";
	/**
	 * ehw_wall_id holds "wall_id", the same value as wallId.
	 */
	public static final String ehw_wall_id = "wall_id";
	/**
	 * baseURL starts with a slash and has no trailing slash, so appending an e-path such as
	 * eVersion gives "/conference/api/version" with exactly one slash at each join.
	 */
	public static final String baseURL = "/conference/api";
	/**
	 * pageURL is an absolute https origin without a trailing slash. pageURL + baseURL + eVersion
	 * therefore forms a full address with one slash between the origin and the path.
	 */
	public static final String pageURL = "https://conference-cms.example";
	/**
	 * documents and documents_json both hold "documents".
	 */
	public static final String documents = "documents";
	public static final String documents_json = "documents";
	public static final String document_file = "document_file";
	public static final String document_id = "document_id";
	public static final String document_name = "document_name";
	/**
	 * These three keys are named "version_" plus a suffix for offline data, configuration and
	 * members.
	 */
	public static final String versionOffline = "version_offline";
	public static final String versionConfig = "version_config";
	public static final String versionMember = "version_member";

	public static final String speaker = "speaker";
	/**
	 * ehw_wall_name reads "event_wall_name", which differs from the "wall_name" key held by
	 * wallName.
	 */
	public static final String ehw_event_id = "event_id";
	public static final String ehw_wall_name = "event_wall_name";
	public static final String ehw_wall_position = "wall_position";
	public static final String news = "news";
	public static final String news_id = "news_id";
	public static final String news_title = "news_title";
	public static final String news_timestamp = "news_timestamp";
	public static final String news_text = "news_text";
	public static final String news_teaser = "news_teaser";
	public static final String photo_id = "photo_id";
	
	/**
	 * features reads the plain key "features".
	 */
	public static final String features = "features";
	
	public static final String leadQuestions = "lead_questions";
	public static final String leadQuestionSort = "lead_question_sort";
	public static final String leadQuestionID = "lead_question_id";
	public static final String leadQuestionName = "lead_question_name";
	public static final String leadQuestionType = "lead_question_type";
	/**
	 * property_question holds "question", the same value as question above.
	 */
	public static final String property_question = "question";
	public static final String leadOverview = "lead_overview";
	public static final String leadQuestionOptions = "lead_question_options";
	public static final String leadQuestionOptionID = "lead_question_option_id";
	public static final String leadQuestionOptionName = "lead_question_option_name";
	/**
	 * language_content reads the plural "language_contents", and language_default reads
	 * "is_default".
	 */
	public static final String language_content = "language_contents";
	public static final String language_default = "is_default";
	public static final String content = "content";
	public static final String photo_name = "photo_name";
	public static final String photo_pic = "photo_pic";
	public static final String photo_thumb = "photo_thumb";
	public static final String detail = "detail";

	/**
	 * poiX and poiY read "poi_x" and "poi_y". latitude and longitude use full words, unlike the
	 * custom page map keys.
	 */
	public static final String poiID = "poi_id";
	public static final String poiName = "poi_name";
	public static final String poiX = "poi_x";
	public static final String poiY = "poi_y";
	/**
	 * poiImage reads "image" without a "poi_" prefix, the same value as custom_page_element_image.
	 */
	public static final String poiImage = "image";
	public static final String poiLink = "poi_link";
	public static final String pointsOfInterest = "pois";
	public static final String latitude = "latitude";
	public static final String longitude = "longitude";

	
	public static final String plannerAppointments = "planner_appointments";
	public static final String walls = "walls_of_ideas";
	/**
	 * wallPostMemberId, FirstName, LastName, Title, Picture and Thumb hold the same strings as the
	 * matching participants constants. The same code can therefore read author fields in both wall
	 * posts and member objects.
	 */
	public static final String wallId = "wall_id";
	public static final String wallName = "wall_name";
	public static final String wallPostId = "post_id";
	public static final String wallPostMemberId = "member_id";
	public static final String wallPostMemberFirstName = "member_firstname";
	public static final String wallPostMemberLastName = "member_lastname";
	public static final String wallPostMemberTitle = "member_title";
	public static final String wallPostDate = "post_date";
	public static final String wallPostText = "post_text";
	/**
	 * wallPostLikes reads the count key "likes", and wallPostLikable reads "likeable", spelled
	 * with an "e".
	 */
	public static final String wallPostLikes = "likes";
	public static final String wallPostLikable = "likeable";
	public static final String wallPostMemberPicture = "member_photo";
	public static final String wallPostMemberThumb = "member_thumbnail";
	
	/**
	 * category_name and categoryName both hold "category_name". category_id has the same value as
	 * blockCategoryID and sponsor_category_id.
	 */
	public static final String category_id = "category_id";;
	public static final String category_name = "category_name";
	public static final String categoryName = "category_name";
	public static final String categoryColor = "category_color";
	public static final String categoryPosition = "category_position";
	
	public static final String nominees = "nominees";
	public static final String nominee_categories = "nominee_categories";
	public static final String nominee_id = "nominee_id";
	public static final String nominee_name = "nominee_name";
	public static final String nominee_pic = "nominee_pic";
	public static final String nominee_desc = "nominee_desc";
	/**
	 * voting holds the plural "votings", the same text as the path eVotings without its slash.
	 */
	public static final String voting = "votings";
	public static final String voting_questions = "voting_questions";
	public static final String voting_options = "voting_options";
	
	public static final String answers = "answers";
	
	/** Surveys */
	public static final String questions = "questions";
	/**
	 * id is the bare key "id", with no prefix.
	 */
	public static final String id = "id";
	
	/** Initial screen */
	public static final String login_bg_image = "start_bg_pic";
	/**
	 * Constants named login_bg_* and login_logo read keys that begin with "start_". The two logo
	 * keys begin with "mea_logo_". The button, input and checkbox colour keys keep the "login_"
	 * prefix, and login_input_bg_color spells out "background".
	 */
	public static final String login_bg_color = "start_bg_color";
	public static final String login_mea_logo = "mea_logo_start";
	public static final String menu_mea_logo = "mea_logo_menu";
	public static final String login_logo = "start_logo_pic";
	public static final String login_push_button_background_color = "login_push_button_background_color";
	public static final String login_push_button_text_color = "login_push_button_text_color";
	public static final String login_input_bg_color = "login_input_background_color";
	public static final String login_input_text_color = "login_input_text_color";
	public static final String login_input_placeholder_color = "login_input_placeholder_color";
	public static final String login_text_button_color = "login_text_button_color";
	public static final String login_checkbox_background_color = "login_checkbox_background_color";
	public static final String login_checkbox_foreground_color = "login_checkbox_foreground_color";
	public static final String login_checkbox_text_color = "login_checkbox_text_color";
	/**
	 * content_policy, content_imprint and content_approval read the short keys "policy", "imprint"
	 * and "approval".
	 */
	public static final String content_policy = "policy";
	public static final String content_imprint = "imprint";
	public static final String content_approval = "approval";
	/**
	 * content_infotext reads "infotext", the same value as setup_infotext_enabled.
	 */
	public static final String content_infotext = "infotext";
	public static final String user_profile = "user_profile";
	/**
	 * input_placeholder_color has no "login_" prefix, so it differs from
	 * login_input_placeholder_color.
	 */
	public static final String input_placeholder_color = "input_placeholder_color";
	/**
	 * The profile constants named "_enabled" read "picture_available", "show_company", "qr_code"
	 * and "show_email".
	 */
	public static final String user_profile_picture_enabled = "picture_available";
	public static final String user_profile_company_enabled = "show_company";
	public static final String user_profile_qr_code_enabled = "qr_code";
	public static final String user_profile_email_enabled = "show_email";
	public static final String register_enabled = "register";
	/**
	 * wlan_popup_enabled reads "wlan_show_popup", and wlan_info_text reads the plain "wlan".
	 */
	public static final String wlan_popup_enabled = "wlan_show_popup";
	public static final String wlan_info_text = "wlan";
	
	public static final String hintID = "hint_id";
	public static final String hintTeaser = "hint_teaser";
	public static final String hintStart = "hint_start";
	public static final String hintEnd = "hint_end";
	/**
	 * hintRegionID reads "region_id", the same key as regionID, so hints name their region with
	 * the region key.
	 */
	public static final String hintRegionID = "region_id";
	public static final String hintCooldown = "hint_cooldown";
	public static final String hintTarget = "hint_target";
	public static final String contextHints = "beacon_context_hints";
	
	/**
	 * wallAnonymousAllowed reads "wall_post_anonymous", and wallInfo reads "wall_info_text".
	 */
	public static final String wallAnonymousAllowed = "wall_post_anonymous";
	public static final String wallInfo = "wall_info_text";

	/**
	 * status reads the plain key "status".
	 */
	public static final String status = "status";
	
	public static final String products = "products";
	public static final String productID = "product_id";
	public static final String productName = "product_name";
	public static final String productThumbnail = "product_thumbnail";
	public static final String productTeaser = "product_teaser";
	/**
	 * productRegionID reads "region_id", the same as regionID and hintRegionID.
	 * productDetailPageID reads "product_detail_page_id".
	 */
	public static final String productRegionID = "region_id";
	public static final String productSort = "product_sort";
	public static final String productDetailPageID = "product_detail_page_id";
	
	/**
	 * The role keys are "roles", "role_id" and "role_name", with no prefix shared with other
	 * groups.
	 */
	public static final String roles = "roles";
	public static final String role_id = "role_id";
	public static final String role_name = "role_name";

}
