/*
 * Turns app interactions into analytics calls. Each public track method fills one LinkedHashMap of
 * string properties per destination. It then passes that map, with an event type of custom_event,
 * screen or login, to the tracker that the stored AnalyticsEnvironment returns for the key
 * firebase_1 or briterio_1. The nested enums limit which strings a caller can put into certain
 * properties; each constant holds its string, and getValue() returns it unchanged. Apart from the
 * environment reference set in the constructor, the class keeps no state, so no call depends on an
 * earlier one. Each call builds new maps, which are never touched again after they are handed
 * over.
 */
package com.briterio.base.analytics;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Every public track method builds one property map per tracker key and passes it to the tracker
 * that mEnvironment returns for that key. Most methods send to "firebase_1" first and "briterio_1"
 * second. Both trackers get the same event name, but the keys differ: the firebase_1 keys repeat
 * the event name as a prefix (artist_selected_name), while the briterio_1 keys are short (name).
 * Only the quoted strings reach the trackers. Renaming a method or an enum constant changes
 * nothing that is sent, but editing a quoted key or value does.
 */
public final class BriterioAnalytics {

    /// ENUMERATIONS ///

    public enum ArtistClickScreenName {
        /**
         * These are the screens an artist tap can come from, used only by trackArtistClick. The
         * strings use spaces ("recommendation card", "my profile"), while
         * ArtistFavouritedScreenName uses hyphens ("recommendation-card"). So the same place in
         * the app is reported with different spellings depending on which event is sent.
         */
        SCHEDULE("schedule"),
        LINEUP("lineup"),
        RECOMMENDATION_CARD("recommendation card"),
        MY_PROFILE("my profile"),
        RELATED_ARTIST("related artist"),
        MINI_SCHEDULE("mini schedule"),
        SEARCH("search");

        /**
         * Holds the string written into the property maps. It is final and set once per constant
         * by the enum constructor, so the string for a constant cannot change while the app runs.
         */
        private final String value;
        private ArtistClickScreenName(String value) {
            this.value = value;
        }

        /**
         * Callers put this value into the maps without lowercasing it, so the constant's string is
         * exactly what the trackers get. Free-text parameters such as name are different: the
         * methods lowercase them before sending.
         */
        public String getValue() { return value; }
    }

    /**
     * These are the fifteen link targets for trackArtistClickSocialLink. The value goes under
     * artist_detail_social_link on firebase_1 and under link on briterio_1. Each string is one
     * lowercase word with no separator, so APPLEMUSIC is sent as "applemusic", not as "apple
     * music" or "apple_music".
     */
    public enum ArtistClickSocialLinkLink {
        WEBSITE("website"),
        FACEBOOK("facebook"),
        TWITTER("twitter"),
        LINKEDIN("linkedin"),
        REDDIT("reddit"),
        INSTAGRAM("instagram"),
        TIKTOK("tiktok"),
        SNAPCHAT("snapchat"),
        YOUTUBE("youtube"),
        VIMEO("vimeo"),
        SPOTIFY("spotify"),
        DEEZER("deezer"),
        APPLEMUSIC("applemusic"),
        TIDAL("tidal"),
        SOUNDCLOUD("soundcloud");

        /**
         * Same role as in ArtistClickScreenName: the fixed string that getValue hands to the track
         * method.
         */
        private final String value;
        private ArtistClickSocialLinkLink(String value) {
            this.value = value;
        }

        public String getValue() { return value; }
    }

    /**
     * These are the ten screens from which an artist can be favourited, used by
     * trackArtistFavourited. The constants and strings match ArtistUnfavouritedScreenName one for
     * one, but the two are separate types. A value of one cannot be passed where the other is
     * expected, and adding a screen to one list does not add it to the other.
     */
    public enum ArtistFavouritedScreenName {
        INTAKE("intake"),
        FACEBOOK_CARD("facebook-card"),
        SUGGESTION_CARD("suggestion-card"),
        RECOMMENDATION_CARD("recommendation-card"),
        BIO("bio"),
        SCHEDULE("schedule"),
        MINISCHEDULE("minischedule"),
        LINEUP("lineup"),
        PROFILE("profile"),
        FAVOURITESECTIONTWIRL("favouritesectiontwirl");

        private final String value;
        private ArtistFavouritedScreenName(String value) {
            this.value = value;
        }

        public String getValue() { return value; }
    }

    /**
     * Mirrors the favourited screen list and is used by trackArtistUnfavourited. If both events
     * should accept the same screens, the two enums must be kept in step by hand, since nothing in
     * the code links them.
     */
    public enum ArtistUnfavouritedScreenName {
        INTAKE("intake"),
        FACEBOOK_CARD("facebook-card"),
        SUGGESTION_CARD("suggestion-card"),
        RECOMMENDATION_CARD("recommendation-card"),
        BIO("bio"),
        SCHEDULE("schedule"),
        MINISCHEDULE("minischedule"),
        LINEUP("lineup"),
        PROFILE("profile"),
        FAVOURITESECTIONTWIRL("favouritesectiontwirl");

        private final String value;
        private ArtistUnfavouritedScreenName(String value) {
            this.value = value;
        }

        public String getValue() { return value; }
    }

    /**
     * Lists the three services a connect card can offer. trackConnectCardClick sends the value
     * under card_social_connect_service on firebase_1 and under service on briterio_1. The
     * per-service login and logout methods further down write their service names as literals and
     * do not use this enum.
     */
    public enum ConnectCardClickService {
        SPOTIFY("spotify"),
        DEEZER("deezer"),
        FACEBOOK("facebook");

        private final String value;
        private ConnectCardClickService(String value) {
            this.value = value;
        }

        public String getValue() { return value; }
    }

    /**
     * These are the two map modes accepted by trackDynamicMapSwitchMode. The value is sent under
     * dynamic_map_switch_mode on firebase_1 and under mode on briterio_1.
     */
    public enum DynamicMapSwitchModeMode {
        AR("ar"),
        MAP("map");

        private final String value;
        private DynamicMapSwitchModeMode(String value) {
            this.value = value;
        }

        public String getValue() { return value; }
    }

    /**
     * These are the five link kinds reported by trackMenuMoreHeaderSelected2 under
     * menu_more_header_link_type on both trackers. The strings are identical to those of
     * SponsorItemSelectedLinkType. The types are still distinct, so moving a value from one to the
     * other needs a mapping by name or by value.
     */
    public enum MenuMoreHeaderSelected2LinkType {
        NONE("none"),
        LINK("link"),
        BROWSER_LINK("browser_link"),
        INTERNAL_LINK("internal_link"),
        EXTERNAL_APP("external_app");

        private final String value;
        private MenuMoreHeaderSelected2LinkType(String value) {
            this.value = value;
        }

        public String getValue() { return value; }
    }

    /**
     * These are the four player locations accepted by trackMusicplayerMore. The same four
     * constants and strings are repeated in eight more Musicplayer*ScreenName enums, one per music
     * player method. Adding a location therefore means editing every enum whose event should
     * accept it.
     */
    public enum MusicplayerMoreScreenName {
        NEWSFEED("newsfeed"),
        BIO("bio"),
        PROFILE("profile"),
        PLAYLIST("playlist");

        private final String value;
        private MusicplayerMoreScreenName(String value) {
            this.value = value;
        }

        public String getValue() { return value; }
    }

    /**
     * This is the action reported by trackMusicplayerMore. ARTIST, TRACK and ADDMYPLAYLIST carry
     * the same strings that the dedicated methods write as literals. So trackMusicplayerMore with
     * ARTIST produces the same action value as trackMusicplayerMoreOpenArtist. FOLLOW and SAVE can
     * only be reported through the generic method.
     */
    public enum MusicplayerMoreAction {
        FOLLOW("follow"),
        ARTIST("artist"),
        TRACK("track"),
        SAVE("save"),
        ADDMYPLAYLIST("addmyplaylist");

        private final String value;
        private MusicplayerMoreAction(String value) {
            this.value = value;
        }

        public String getValue() { return value; }
    }

    /**
     * This is the screen type for trackMusicplayerMoreAddToPlaylist. In that method only the
     * screen varies, because the action is written as the literal "addmyplaylist".
     */
    public enum MusicplayerMoreAddToPlaylistScreenName {
        NEWSFEED("newsfeed"),
        BIO("bio"),
        PROFILE("profile"),
        PLAYLIST("playlist");

        private final String value;
        private MusicplayerMoreAddToPlaylistScreenName(String value) {
            this.value = value;
        }

        public String getValue() { return value; }
    }

    /**
     * This is the screen type for trackMusicplayerMoreOpenArtist, whose action is fixed to the
     * literal "artist".
     */
    public enum MusicplayerMoreOpenArtistScreenName {
        NEWSFEED("newsfeed"),
        BIO("bio"),
        PROFILE("profile"),
        PLAYLIST("playlist");

        private final String value;
        private MusicplayerMoreOpenArtistScreenName(String value) {
            this.value = value;
        }

        public String getValue() { return value; }
    }

    /**
     * This is the screen type for trackMusicplayerMoreOpenTrack, whose action is fixed to the
     * literal "track".
     */
    public enum MusicplayerMoreOpenTrackScreenName {
        NEWSFEED("newsfeed"),
        BIO("bio"),
        PROFILE("profile"),
        PLAYLIST("playlist");

        private final String value;
        private MusicplayerMoreOpenTrackScreenName(String value) {
            this.value = value;
        }

        public String getValue() { return value; }
    }

    /**
     * This is the screen type for trackMusicplayerNext. It has the same four strings as every
     * other music player screen enum.
     */
    public enum MusicplayerNextScreenName {
        NEWSFEED("newsfeed"),
        BIO("bio"),
        PROFILE("profile"),
        PLAYLIST("playlist");

        private final String value;
        private MusicplayerNextScreenName(String value) {
            this.value = value;
        }

        public String getValue() { return value; }
    }

    /**
     * This is the screen type for trackMusicplayerPlay. The value goes under
     * music_player_play_screen on firebase_1 and under screen_name on briterio_1.
     */
    public enum MusicplayerPlayScreenName {
        NEWSFEED("newsfeed"),
        BIO("bio"),
        PROFILE("profile"),
        PLAYLIST("playlist");

        private final String value;
        private MusicplayerPlayScreenName(String value) {
            this.value = value;
        }

        public String getValue() { return value; }
    }

    /**
     * This is the screen type for trackMusicplayerPrevious. The value goes under
     * music_player_previous_screen on firebase_1 and under screen_name on briterio_1.
     */
    public enum MusicplayerPreviousScreenName {
        NEWSFEED("newsfeed"),
        BIO("bio"),
        PROFILE("profile"),
        PLAYLIST("playlist");

        private final String value;
        private MusicplayerPreviousScreenName(String value) {
            this.value = value;
        }

        public String getValue() { return value; }
    }

    /**
     * This is the screen type for trackMusicplayerTrackStart. A start record and a stop record
     * from the same screen carry the same string here, because both enums hold identical values.
     */
    public enum MusicplayerTrackStartScreenName {
        NEWSFEED("newsfeed"),
        BIO("bio"),
        PROFILE("profile"),
        PLAYLIST("playlist");

        private final String value;
        private MusicplayerTrackStartScreenName(String value) {
            this.value = value;
        }

        public String getValue() { return value; }
    }

    /**
     * This is the screen type for trackMusicplayerTrackStop. Its strings match
     * MusicplayerTrackStartScreenName, so start and stop records from one screen agree on the
     * screen value.
     */
    public enum MusicplayerTrackStopScreenName {
        NEWSFEED("newsfeed"),
        BIO("bio"),
        PROFILE("profile"),
        PLAYLIST("playlist");

        private final String value;
        private MusicplayerTrackStopScreenName(String value) {
            this.value = value;
        }

        public String getValue() { return value; }
    }

    /**
     * These are the screens a performance tap can come from, used by trackPerformanceClick. The
     * constants and strings are the same as ArtistClickScreenName, spaces included, so artist and
     * performance taps from one screen report the same string.
     */
    public enum PerformanceClickScreenName {
        SCHEDULE("schedule"),
        LINEUP("lineup"),
        RECOMMENDATION_CARD("recommendation card"),
        MY_PROFILE("my profile"),
        RELATED_ARTIST("related artist"),
        MINI_SCHEDULE("mini schedule"),
        SEARCH("search");

        private final String value;
        private PerformanceClickScreenName(String value) {
            this.value = value;
        }

        public String getValue() { return value; }
    }

    /**
     * This is the permission kind for trackPermissionAccepted. Its three strings equal those of
     * PermissionDeclinedPermissionType, so accepted and declined records for one permission carry
     * the same type value.
     */
    public enum PermissionAcceptedPermissionType {
        CAMERA("camera"),
        LOCATION("location"),
        NOTIFICATIONS("notifications");

        private final String value;
        private PermissionAcceptedPermissionType(String value) {
            this.value = value;
        }

        public String getValue() { return value; }
    }

    /**
     * This is the permission kind for trackPermissionDeclined. It has the same strings as the
     * accepted enum but is a separate type.
     */
    public enum PermissionDeclinedPermissionType {
        CAMERA("camera"),
        LOCATION("location"),
        NOTIFICATIONS("notifications");

        private final String value;
        private PermissionDeclinedPermissionType(String value) {
            this.value = value;
        }

        public String getValue() { return value; }
    }

    /**
     * These are the two orientations reported by trackScheduleOrientationChanged.
     */
    public enum ScheduleOrientationChangedOrientation {
        PORTRAIT("portrait"),
        LANDSCAPE("landscape");

        private final String value;
        private ScheduleOrientationChangedOrientation(String value) {
            this.value = value;
        }

        public String getValue() { return value; }
    }

    /**
     * These are the link kinds for trackSponsorItemSelected, sent under sponsor_link_type on both
     * trackers. The strings are identical to MenuMoreHeaderSelected2LinkType.
     */
    public enum SponsorItemSelectedLinkType {
        NONE("none"),
        LINK("link"),
        BROWSER_LINK("browser_link"),
        INTERNAL_LINK("internal_link"),
        EXTERNAL_APP("external_app");

        private final String value;
        private SponsorItemSelectedLinkType(String value) {
            this.value = value;
        }

        public String getValue() { return value; }
    }

    /**
     * This is the scan outcome for trackTicketScanned. The value goes under ticket_scanned_result
     * on firebase_1 and under result on briterio_1.
     */
    public enum TicketScannedResult {
        VALID("valid"),
        INVALID("invalid");

        private final String value;
        private TicketScannedResult(String value) {
            this.value = value;
        }

        public String getValue() { return value; }
    }

    /// PRIVATE MEMBERS ///

    @NonNull
    private AnalyticsEnvironment mEnvironment;

    /// CONSTRUCTORS ///

    public BriterioAnalytics(@NonNull AnalyticsEnvironment environment) {
        // The reference is stored without a copy or a null check. Every track method dereferences
        // it, so a null passed in spite of @NonNull shows up only at the first track call, as a
        // NullPointerException.
        mEnvironment = environment;
    }

    /// METHODS ///

    public void trackAcceptTermsConditions() {

        {
            // Each block creates a new LinkedHashMap, which keeps insertion order, so a tracker
            // that iterates the map sees event_name first. The firebase_1 map is not reused for
            // briterio_1, so whatever one tracker does with its map cannot change what the other
            // receives.
            Map<String, String> data = new LinkedHashMap<>();
            data.put("event_name", "terms_conditions_accepted");
            // If this call throws, the briterio_1 block below never runs, so block order decides
            // which tracker still gets the event when one fails. The same holds in every method
            // here.
            mEnvironment.getTracker("firebase_1").track("custom_event", data);
        }
        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("event_name", "terms_conditions_accepted");
            mEnvironment.getTracker("briterio_1").track("custom_event", data);
        }
    }

    /**
     * The name is lowercased for both trackers, but id is sent unchanged. With name "DJ Foo" and
     * id "A12", firebase_1 gets artist_selected_name "dj foo" and artist_selected_id "A12". A null
     * name throws NullPointerException at toLowerCase before either tracker is called. A null id
     * is simply stored as a null map value.
     */
    public void trackArtistClick(@NonNull String name, @NonNull String id, @NonNull ArtistClickScreenName screenName) {

        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("event_name", "artist_selected");
            // toLowerCase() with no argument follows the device's default locale. Under a Turkish
            // default locale, for example, "I" becomes a dotless i, so the same artist name can
            // reach the trackers as different strings on differently configured devices. This
            // holds for every lowercased value in the class.
            data.put("artist_selected_name", name.toLowerCase());
            data.put("artist_selected_screen", screenName.getValue());
            // Key order differs between the two maps: screen comes before id here, and id before
            // screen below. This matters only to a tracker that depends on the map's iteration
            // order.
            data.put("artist_selected_id", id);
            mEnvironment.getTracker("firebase_1").track("custom_event", data);
        }
        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("event_name", "artist_selected");
            data.put("name", name.toLowerCase());
            data.put("id", id);
            data.put("screen_name", screenName.getValue());
            mEnvironment.getTracker("briterio_1").track("custom_event", data);
        }
    }

    /**
     * The artist name is lowercased, the link value comes from the enum unchanged, and id is
     * passed through as given. With name "Foo" and SPOTIFY, firebase_1 gets
     * artist_detail_social_name "foo" and artist_detail_social_link "spotify".
     */
    public void trackArtistClickSocialLink(@NonNull String name, @NonNull String id, @NonNull ArtistClickSocialLinkLink link) {

        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("event_name", "artist_detail_social");
            data.put("artist_detail_social_name", name.toLowerCase());
            data.put("artist_detail_social_link", link.getValue());
            data.put("artist_detail_social_id", id);
            mEnvironment.getTracker("firebase_1").track("custom_event", data);
        }
        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("event_name", "artist_detail_social");
            data.put("name", name.toLowerCase());
            data.put("id", id);
            data.put("link", link.getValue());
            mEnvironment.getTracker("briterio_1").track("custom_event", data);
        }
    }

    /**
     * Both trackers receive a screen event here, not a custom_event. The lowercased name goes into
     * the firebase_1 screen path and under name on briterio_1.
     */
    public void trackArtistDetailView(@NonNull String name) {

        {
            Map<String, String> data = new LinkedHashMap<>();
            // firebase_1 gets the name folded into screen_name, so every artist is a separate
            // screen: "Foo Bar" gives "artist_detail_view/foo bar". briterio_1 keeps the fixed
            // screen_name artist_detail_view and puts the name under its own key.
            data.put("screen_name", "artist_detail_view/" + name.toLowerCase());
            mEnvironment.getTracker("firebase_1").track("screen", data);
        }
        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("screen_name", "artist_detail_view");
            data.put("name", name.toLowerCase());
            mEnvironment.getTracker("briterio_1").track("screen", data);
        }
    }

    /**
     * The method takes an artist name, but both trackers receive event_name
     * performance_favourited. The firebase_1 keys use the performance_favourited_ prefix. These
     * records are therefore grouped with the performance event names, not with artist_selected.
     */
    public void trackArtistFavourited(@NonNull String name, @NonNull String id, @NonNull ArtistFavouritedScreenName screenName) {

        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("event_name", "performance_favourited");
            data.put("performance_favourited_name", name.toLowerCase());
            data.put("performance_favourited_id", id);
            // Here the screen key comes after id, while trackArtistClick puts the screen before
            // id. Each method builds its own order.
            data.put("performance_favourited_screen", screenName.getValue());
            mEnvironment.getTracker("firebase_1").track("custom_event", data);
        }
        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("event_name", "performance_favourited");
            data.put("name", name.toLowerCase());
            data.put("id", id);
            data.put("screen_name", screenName.getValue());
            mEnvironment.getTracker("briterio_1").track("custom_event", data);
        }
    }

    /**
     * This is the counterpart of trackArtistFavourited with event_name performance_unfavourited
     * and the matching key prefix. Name lowercasing, id pass-through and the briterio_1 key names
     * are the same as in the favourited method.
     */
    public void trackArtistUnfavourited(@NonNull String name, @NonNull String id, @NonNull ArtistUnfavouritedScreenName screenName) {

        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("event_name", "performance_unfavourited");
            data.put("performance_unfavourited_name", name.toLowerCase());
            data.put("performance_unfavourited_id", id);
            data.put("performance_unfavourited_screen", screenName.getValue());
            mEnvironment.getTracker("firebase_1").track("custom_event", data);
        }
        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("event_name", "performance_unfavourited");
            data.put("name", name.toLowerCase());
            data.put("id", id);
            data.put("screen_name", screenName.getValue());
            mEnvironment.getTracker("briterio_1").track("custom_event", data);
        }
    }

    /**
     * Both trackers get the same screen event with only a screen_name and no other properties.
     */
    public void trackArtistsView() {

        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("screen_name", "artists_view");
            mEnvironment.getTracker("firebase_1").track("screen", data);
        }
        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("screen_name", "artists_view");
            mEnvironment.getTracker("briterio_1").track("screen", data);
        }
    }

    /**
     * All three inputs, id included, are lowercased, whereas the artist methods send id as given.
     * info joins them as id/type/title: id "X1", title "Big News" and type "Promo" give
     * "x1/promo/big news". A "/" inside any part is not escaped, so info alone cannot always be
     * split back into its three parts.
     */
    public void trackCardAction(@NonNull String id, @NonNull String title, @NonNull String type) {

        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("event_name", "card_action");
            // The briterio_1 block below repeats this exact concatenation under the key info, so
            // any change to the format has to be made in both places.
            data.put("card_action_info", (id.toLowerCase() + "/" + type.toLowerCase() + "/" + title.toLowerCase()));
            // The separate id, title and type keys carry the same lowercased parts as info, so a
            // consumer that needs one part can read it directly instead of splitting info.
            data.put("card_action_id", id.toLowerCase());
            data.put("card_action_title", title.toLowerCase());
            data.put("card_action_type", type.toLowerCase());
            mEnvironment.getTracker("firebase_1").track("custom_event", data);
        }
        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("event_name", "card_action");
            data.put("info", (id.toLowerCase() + "/" + type.toLowerCase() + "/" + title.toLowerCase()));
            data.put("id", id.toLowerCase());
            data.put("title", title.toLowerCase());
            data.put("type", type.toLowerCase());
            mEnvironment.getTracker("briterio_1").track("custom_event", data);
        }
    }

    /**
     * This has the same layout and lowercasing as trackCardAction, with event card_swiped and the
     * card_swiped_ key prefix on firebase_1. The briterio_1 keys are again info, id, title and
     * type.
     */
    public void trackCardSwiped(@NonNull String id, @NonNull String title, @NonNull String type) {

        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("event_name", "card_swiped");
            data.put("card_swiped_info", (id.toLowerCase() + "/" + type.toLowerCase() + "/" + title.toLowerCase()));
            data.put("card_swiped_id", id.toLowerCase());
            data.put("card_swiped_title", title.toLowerCase());
            data.put("card_swiped_type", type.toLowerCase());
            mEnvironment.getTracker("firebase_1").track("custom_event", data);
        }
        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("event_name", "card_swiped");
            data.put("info", (id.toLowerCase() + "/" + type.toLowerCase() + "/" + title.toLowerCase()));
            data.put("id", id.toLowerCase());
            data.put("title", title.toLowerCase());
            data.put("type", type.toLowerCase());
            mEnvironment.getTracker("briterio_1").track("custom_event", data);
        }
    }

    /**
     * The method is named for a tap, but the event sent is card_selected and the firebase_1 keys
     * use the card_selected_ prefix. The info format is still id/type/title.
     */
    public void trackCardTapped(@NonNull String id, @NonNull String title, @NonNull String type) {

        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("event_name", "card_selected");
            data.put("card_selected_info", (id.toLowerCase() + "/" + type.toLowerCase() + "/" + title.toLowerCase()));
            data.put("card_selected_id", id.toLowerCase());
            data.put("card_selected_title", title.toLowerCase());
            data.put("card_selected_type", type.toLowerCase());
            mEnvironment.getTracker("firebase_1").track("custom_event", data);
        }
        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("event_name", "card_selected");
            data.put("info", (id.toLowerCase() + "/" + type.toLowerCase() + "/" + title.toLowerCase()));
            data.put("id", id.toLowerCase());
            data.put("title", title.toLowerCase());
            data.put("type", type.toLowerCase());
            mEnvironment.getTracker("briterio_1").track("custom_event", data);
        }
    }

    /**
     * This is reported as card_seen with the card_seen_ prefix on firebase_1. Because
     * trackCardAction, trackCardSwiped and trackCardTapped share the same key scheme, one card id
     * can be followed across all four events.
     */
    public void trackCardVisible(@NonNull String id, @NonNull String title, @NonNull String type) {

        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("event_name", "card_seen");
            data.put("card_seen_info", (id.toLowerCase() + "/" + type.toLowerCase() + "/" + title.toLowerCase()));
            data.put("card_seen_id", id.toLowerCase());
            data.put("card_seen_title", title.toLowerCase());
            data.put("card_seen_type", type.toLowerCase());
            mEnvironment.getTracker("firebase_1").track("custom_event", data);
        }
        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("event_name", "card_seen");
            data.put("info", (id.toLowerCase() + "/" + type.toLowerCase() + "/" + title.toLowerCase()));
            data.put("id", id.toLowerCase());
            data.put("title", title.toLowerCase());
            data.put("type", type.toLowerCase());
            mEnvironment.getTracker("briterio_1").track("custom_event", data);
        }
    }

    /**
     * This sends only a custom_event with no properties. No login event is sent, because this
     * records a click, not a login outcome.
     */
    public void trackCognitoForgotPasswordClick() {

        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("event_name", "cognito_forgot_password");
            mEnvironment.getTracker("firebase_1").track("custom_event", data);
        }
        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("event_name", "cognito_forgot_password");
            mEnvironment.getTracker("briterio_1").track("custom_event", data);
        }
    }

    /**
     * Like the forgot-password click, this sends only the bare custom_event cognito_login to both
     * trackers. The login event with login_type is sent by the outcome methods below.
     */
    public void trackCognitoLoginClick() {

        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("event_name", "cognito_login");
            mEnvironment.getTracker("firebase_1").track("custom_event", data);
        }
        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("event_name", "cognito_login");
            mEnvironment.getTracker("briterio_1").track("custom_event", data);
        }
    }

    /**
     * firebase_1 receives this outcome twice: once as a custom_event and once as a login event
     * carrying login_type and login_status. briterio_1 receives only the custom_event. Every
     * provider's login outcome method in this class follows the same three-call pattern.
     */
    public void trackCognitoLoginFailed() {

        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("event_name", "cognito_login_failed");
            mEnvironment.getTracker("firebase_1").track("custom_event", data);
        }
        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("login_type", "cognito");
            data.put("login_status", "failed");
            mEnvironment.getTracker("firebase_1").track("login", data);
        }
        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("event_name", "cognito_login_failed");
            mEnvironment.getTracker("briterio_1").track("custom_event", data);
        }
    }

    /**
     * A skip is reported on the firebase_1 login event with login_status "cancelled", the same
     * status that the provider cancel methods use. On that event a skip and a cancel therefore
     * look alike; only the custom_event name cognito_login_skip tells them apart.
     */
    public void trackCognitoLoginSkip() {

        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("event_name", "cognito_login_skip");
            mEnvironment.getTracker("firebase_1").track("custom_event", data);
        }
        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("login_type", "cognito");
            data.put("login_status", "cancelled");
            mEnvironment.getTracker("firebase_1").track("login", data);
        }
        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("event_name", "cognito_login_skip");
            mEnvironment.getTracker("briterio_1").track("custom_event", data);
        }
    }

    /**
     * On success, firebase_1 gets login_status "success" and login_type "cognito". The
     * custom_event name is cognito_login_success, which is shorter than the method name.
     */
    public void trackCognitoLoginSuccessfull() {

        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("event_name", "cognito_login_success");
            mEnvironment.getTracker("firebase_1").track("custom_event", data);
        }
        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("login_type", "cognito");
            data.put("login_status", "success");
            mEnvironment.getTracker("firebase_1").track("login", data);
        }
        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("event_name", "cognito_login_success");
            mEnvironment.getTracker("briterio_1").track("custom_event", data);
        }
    }

    /**
     * This is a plain screen event with the same screen_name for both trackers.
     */
    public void trackCognitoLoginView() {

        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("screen_name", "cognito_login_view");
            mEnvironment.getTracker("firebase_1").track("screen", data);
        }
        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("screen_name", "cognito_login_view");
            mEnvironment.getTracker("briterio_1").track("screen", data);
        }
    }

    /**
     * This records a register click with one bare custom_event per tracker. No login event is
     * sent.
     */
    public void trackCognitoRegisterClick() {

        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("event_name", "cognito_register");
            mEnvironment.getTracker("firebase_1").track("custom_event", data);
        }
        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("event_name", "cognito_register");
            mEnvironment.getTracker("briterio_1").track("custom_event", data);
        }
    }

    /**
     * The service string comes from ConnectCardClickService. "spotify" gives
     * card_social_connect_service "spotify" on firebase_1 and service "spotify" on briterio_1.
     */
    public void trackConnectCardClick(@NonNull ConnectCardClickService service) {

        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("event_name", "card_social_connect");
            data.put("card_social_connect_service", service.getValue());
            mEnvironment.getTracker("firebase_1").track("custom_event", data);
        }
        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("event_name", "card_social_connect");
            data.put("service", service.getValue());
            mEnvironment.getTracker("briterio_1").track("custom_event", data);
        }
    }

    /**
     * The custom_event name is deezer_login_cancel, while the firebase_1 login event carries
     * login_status "cancelled". The spellings differ, so searches by status and by event name need
     * different strings.
     */
    public void trackDeezerLoginCancelled() {

        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("event_name", "deezer_login_cancel");
            mEnvironment.getTracker("firebase_1").track("custom_event", data);
        }
        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("login_type", "deezer");
            data.put("login_status", "cancelled");
            mEnvironment.getTracker("firebase_1").track("login", data);
        }
        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("event_name", "deezer_login_cancel");
            mEnvironment.getTracker("briterio_1").track("custom_event", data);
        }
    }

    /**
     * This follows the three-call pattern: custom_event, then a firebase_1 login event with
     * login_type "deezer" and login_status "failed", then the briterio_1 custom_event.
     */
    public void trackDeezerLoginFailed() {

        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("event_name", "deezer_login_failed");
            mEnvironment.getTracker("firebase_1").track("custom_event", data);
        }
        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("login_type", "deezer");
            data.put("login_status", "failed");
            mEnvironment.getTracker("firebase_1").track("login", data);
        }
        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("event_name", "deezer_login_failed");
            mEnvironment.getTracker("briterio_1").track("custom_event", data);
        }
    }

    /**
     * On success, firebase_1 gets login_status "success" for login_type "deezer", between the two
     * custom_event calls.
     */
    public void trackDeezerLoginSuccessfull() {

        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("event_name", "deezer_login_success");
            mEnvironment.getTracker("firebase_1").track("custom_event", data);
        }
        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("login_type", "deezer");
            data.put("login_status", "success");
            mEnvironment.getTracker("firebase_1").track("login", data);
        }
        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("event_name", "deezer_login_success");
            mEnvironment.getTracker("briterio_1").track("custom_event", data);
        }
    }

    /**
     * A logout is also sent to firebase_1 as a login event, with login_status "logout". A consumer
     * counting login events must filter on login_status to leave logouts out.
     */
    public void trackDeezerLogoutClick() {

        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("event_name", "deezer_logout");
            mEnvironment.getTracker("firebase_1").track("custom_event", data);
        }
        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("login_type", "deezer");
            data.put("login_status", "logout");
            mEnvironment.getTracker("firebase_1").track("login", data);
        }
        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("event_name", "deezer_logout");
            mEnvironment.getTracker("briterio_1").track("custom_event", data);
        }
    }

    /**
     * The trackers record this differently. firebase_1 gets a screen named "dynamic_map_view/ar".
     * briterio_1 gets a custom_event dynamic_map_view with mode "ar". The mode string matches
     * DynamicMapSwitchModeMode.AR but is written inline, so editing that enum does not change it.
     */
    public void trackDynamicMapArView() {

        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("screen_name", "dynamic_map_view/ar");
            mEnvironment.getTracker("firebase_1").track("screen", data);
        }
        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("event_name", "dynamic_map_view");
            data.put("mode", "ar");
            mEnvironment.getTracker("briterio_1").track("custom_event", data);
        }
    }

    /**
     * Same split as the AR view: a screen "dynamic_map_view/map" on firebase_1, and a custom_event
     * with mode "map" on briterio_1. The literal must be kept equal to
     * DynamicMapSwitchModeMode.MAP by hand.
     */
    public void trackDynamicMapMapView() {

        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("screen_name", "dynamic_map_view/map");
            mEnvironment.getTracker("firebase_1").track("screen", data);
        }
        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("event_name", "dynamic_map_view");
            data.put("mode", "map");
            mEnvironment.getTracker("briterio_1").track("custom_event", data);
        }
    }

    /**
     * The mode comes from the enum, so only "ar" and "map" can be sent. With AR, firebase_1 gets
     * dynamic_map_switch_mode "ar" and briterio_1 gets mode "ar".
     */
    public void trackDynamicMapSwitchMode(@NonNull DynamicMapSwitchModeMode mode) {

        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("event_name", "dynamic_map_switch");
            data.put("dynamic_map_switch_mode", mode.getValue());
            mEnvironment.getTracker("firebase_1").track("custom_event", data);
        }
        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("event_name", "dynamic_map_switch");
            data.put("mode", mode.getValue());
            mEnvironment.getTracker("briterio_1").track("custom_event", data);
        }
    }

    /**
     * Neither edition name is lowercased, unlike most string parameters here, so "Summer" and
     * "summer" arrive as different values. The parameters are ordered new then previous, but each
     * map stores the previous edition first.
     */
    public void trackEditionSelect(@NonNull String name, @NonNull String previousName) {

        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("event_name", "edition_switch");
            data.put("edition_switch_previous", previousName);
            data.put("edition_switch_new", name);
            mEnvironment.getTracker("firebase_1").track("custom_event", data);
        }
        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("event_name", "edition_switch");
            data.put("previous_edition", previousName);
            data.put("new_edition", name);
            mEnvironment.getTracker("briterio_1").track("custom_event", data);
        }
    }

    /**
     * This sends the same screen event with a fixed name to both trackers and carries no edition
     * data.
     */
    public void trackEditionSelectView() {

        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("screen_name", "edition_switch_view");
            mEnvironment.getTracker("firebase_1").track("screen", data);
        }
        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("screen_name", "edition_switch_view");
            mEnvironment.getTracker("briterio_1").track("screen", data);
        }
    }

    /**
     * The trackers get different event types: firebase_1 a screen "poi_list_view/<title>",
     * briterio_1 a custom_event with the title under category. Example: "Food" gives
     * "poi_list_view/food" and category "food".
     */
    public void trackExploreView(@NonNull String title) {

        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("screen_name", "poi_list_view/" + title.toLowerCase());
            mEnvironment.getTracker("firebase_1").track("screen", data);
        }
        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("event_name", "poi_list_view");
            data.put("category", title.toLowerCase());
            mEnvironment.getTracker("briterio_1").track("custom_event", data);
        }
    }

    /**
     * This is the Facebook cancel outcome: custom_event facebook_login_cancel plus a firebase_1
     * login event with login_status "cancelled".
     */
    public void trackFacebookLoginCancelled() {

        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("event_name", "facebook_login_cancel");
            mEnvironment.getTracker("firebase_1").track("custom_event", data);
        }
        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("login_type", "facebook");
            data.put("login_status", "cancelled");
            mEnvironment.getTracker("firebase_1").track("login", data);
        }
        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("event_name", "facebook_login_cancel");
            mEnvironment.getTracker("briterio_1").track("custom_event", data);
        }
    }

    /**
     * A click sends only the custom_event facebook_login to both trackers. No login event is sent
     * until an outcome method runs.
     */
    public void trackFacebookLoginClick() {

        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("event_name", "facebook_login");
            mEnvironment.getTracker("firebase_1").track("custom_event", data);
        }
        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("event_name", "facebook_login");
            mEnvironment.getTracker("briterio_1").track("custom_event", data);
        }
    }

    /**
     * On failure, firebase_1 gets login_type "facebook" and login_status "failed" in addition to
     * the custom_event.
     */
    public void trackFacebookLoginFailed() {

        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("event_name", "facebook_login_failed");
            mEnvironment.getTracker("firebase_1").track("custom_event", data);
        }
        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("login_type", "facebook");
            data.put("login_status", "failed");
            mEnvironment.getTracker("firebase_1").track("login", data);
        }
        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("event_name", "facebook_login_failed");
            mEnvironment.getTracker("briterio_1").track("custom_event", data);
        }
    }

    /**
     * As with the Cognito skip, the login event says "cancelled", so on firebase_1 a Facebook skip
     * and a Facebook cancel differ only in their custom_event names.
     */
    public void trackFacebookLoginSkip() {

        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("event_name", "facebook_login_skip");
            mEnvironment.getTracker("firebase_1").track("custom_event", data);
        }
        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("login_type", "facebook");
            data.put("login_status", "cancelled");
            mEnvironment.getTracker("firebase_1").track("login", data);
        }
        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("event_name", "facebook_login_skip");
            mEnvironment.getTracker("briterio_1").track("custom_event", data);
        }
    }

    /**
     * On success, the custom_event facebook_login_success is followed by the firebase_1 login
     * event with login_status "success".
     */
    public void trackFacebookLoginSuccessfull() {

        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("event_name", "facebook_login_success");
            mEnvironment.getTracker("firebase_1").track("custom_event", data);
        }
        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("login_type", "facebook");
            data.put("login_status", "success");
            mEnvironment.getTracker("firebase_1").track("login", data);
        }
        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("event_name", "facebook_login_success");
            mEnvironment.getTracker("briterio_1").track("custom_event", data);
        }
    }

    /**
     * This is a screen event with the same fixed name on both trackers.
     */
    public void trackFacebookLoginView() {

        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("screen_name", "facebook_login_view");
            mEnvironment.getTracker("firebase_1").track("screen", data);
        }
        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("screen_name", "facebook_login_view");
            mEnvironment.getTracker("briterio_1").track("screen", data);
        }
    }

    /**
     * A Facebook logout is reported to firebase_1 as a login event with login_status "logout",
     * next to the custom_event facebook_logout on both trackers.
     */
    public void trackFacebookLogoutClick() {

        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("event_name", "facebook_logout");
            mEnvironment.getTracker("firebase_1").track("custom_event", data);
        }
        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("login_type", "facebook");
            data.put("login_status", "logout");
            mEnvironment.getTracker("firebase_1").track("login", data);
        }
        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("event_name", "facebook_logout");
            mEnvironment.getTracker("briterio_1").track("custom_event", data);
        }
    }

    /**
     * The screen name speaks of performances, so this view is grouped with other performance names
     * on the trackers, whatever the calling screen is called.
     */
    public void trackFavouritesSelectView() {

        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("screen_name", "select_favourite_performances_view");
            mEnvironment.getTracker("firebase_1").track("screen", data);
        }
        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("screen_name", "select_favourite_performances_view");
            mEnvironment.getTracker("briterio_1").track("screen", data);
        }
    }

    /**
     * This sends a bare custom_event with no properties to both trackers.
     */
    public void trackFriendfinderRequestLocation() {

        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("event_name", "friend_finder_request_location");
            mEnvironment.getTracker("firebase_1").track("custom_event", data);
        }
        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("event_name", "friend_finder_request_location");
            mEnvironment.getTracker("briterio_1").track("custom_event", data);
        }
    }

    /**
     * duration is formatted by String.valueOf(float). 1.5f gives "1.5 hours" on firebase_1 and
     * "1.5" under hours on briterio_1. A whole value such as 2f gives "2.0 hours", not "2 hours".
     * Neither value is range-checked, so -1f is sent as "-1.0" and NaN as "NaN".
     */
    public void trackFriendfinderShareLocation(float duration, int amount) {

        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("event_name", "friend_finder_share_location");
            // The unit is appended only on firebase_1; briterio_1 below carries the bare number
            // under hours.
            data.put("friend_finder_share_location_duration", String.valueOf(duration) + " hours");
            // The int is converted by String.valueOf, so 3 becomes "3". Zero and negative counts
            // are sent unchanged.
            data.put("friend_finder_share_location_amount", String.valueOf(amount));
            mEnvironment.getTracker("firebase_1").track("custom_event", data);
        }
        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("event_name", "friend_finder_share_location");
            data.put("hours", String.valueOf(duration));
            data.put("number_of_friends", String.valueOf(amount));
            mEnvironment.getTracker("briterio_1").track("custom_event", data);
        }
    }

    public void trackLaunchApp(@IntRange(from = 0, to = 100) int percentage) {

        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("event_name", "launch_app");
            data.put("launch_app_battery", String.valueOf(percentage));
            mEnvironment.getTracker("firebase_1").track("custom_event", data);
        }
    }

    /**
     * The name is lowercased and sent under keys named for a date: lineup_select_day_date on
     * firebase_1 and date on briterio_1. With "Saturday", both trackers get "saturday".
     */
    public void trackLineupPickDate(@NonNull String name) {

        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("event_name", "lineup_select_day");
            data.put("lineup_select_day_date", name.toLowerCase());
            mEnvironment.getTracker("firebase_1").track("custom_event", data);
        }
        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("event_name", "lineup_select_day");
            data.put("date", name.toLowerCase());
            mEnvironment.getTracker("briterio_1").track("custom_event", data);
        }
    }

    /**
     * The stage name is lowercased. The firebase_1 key is lineup_select_stage_name and the
     * briterio_1 key is stage. "Main Stage" is sent as "main stage" to both trackers.
     */
    public void trackLineupSelectStage(@NonNull String name) {

        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("event_name", "lineup_select_stage");
            data.put("lineup_select_stage_name", name.toLowerCase());
            mEnvironment.getTracker("firebase_1").track("custom_event", data);
        }
        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("event_name", "lineup_select_stage");
            data.put("stage", name.toLowerCase());
            mEnvironment.getTracker("briterio_1").track("custom_event", data);
        }
    }

    /**
     * The name lands in the firebase_1 screen path, "lineup_view/<name>", and under date on
     * briterio_1. Lowercasing applies to both.
     */
    public void trackLineupView(@NonNull String name) {

        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("screen_name", "lineup_view/" + name.toLowerCase());
            mEnvironment.getTracker("firebase_1").track("screen", data);
        }
        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("screen_name", "lineup_view");
            data.put("date", name.toLowerCase());
            mEnvironment.getTracker("briterio_1").track("screen", data);
        }
    }

    /**
     * The same lowercased name goes under reminder_opened_artist on firebase_1 and under
     * performance_name on briterio_1.
     */
    public void trackLocalNotificationOpened(@NonNull String name) {

        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("event_name", "reminder_opened");
            data.put("reminder_opened_artist", name.toLowerCase());
            mEnvironment.getTracker("firebase_1").track("custom_event", data);
        }
        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("event_name", "reminder_opened");
            data.put("performance_name", name.toLowerCase());
            mEnvironment.getTracker("briterio_1").track("custom_event", data);
        }
    }

    /**
     * Only briterio_1 receives this screen; there is no firebase_1 block.
     */
    public void trackLocationPermissionView() {

        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("screen_name", "location_request_permission_view");
            mEnvironment.getTracker("briterio_1").track("screen", data);
        }
    }

    /**
     * Unlike most methods, both maps use the same prefixed keys, menu_more_item_id and
     * menu_more_item_name. The event name menu_item_selected differs from
     * trackMenuMoreItemSelected's menu_more_item_selected, even though the keys match. id is sent
     * as given and only the title is lowercased.
     */
    public void trackMenuItemSelected(@NonNull String id, @NonNull String title) {

        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("event_name", "menu_item_selected");
            data.put("menu_more_item_id", id);
            data.put("menu_more_item_name", title.toLowerCase());
            mEnvironment.getTracker("firebase_1").track("custom_event", data);
        }
        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("event_name", "menu_item_selected");
            data.put("menu_more_item_id", id);
            data.put("menu_more_item_name", title.toLowerCase());
            mEnvironment.getTracker("briterio_1").track("custom_event", data);
        }
    }

    /**
     * This sends event_name menu_more_item_selected, the same name that trackMenuMoreItemSelected
     * uses, but with header link keys instead of item keys. A consumer can tell the two apart only
     * by which keys are present. The url is sent exactly as given, not lowercased, and with the
     * same keys on both trackers.
     */
    public void trackMenuMoreHeaderSelected2(@NonNull MenuMoreHeaderSelected2LinkType linkType, @NonNull String url) {

        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("event_name", "menu_more_item_selected");
            data.put("menu_more_header_link_type", linkType.getValue());
            data.put("menu_more_header_link_url", url);
            mEnvironment.getTracker("firebase_1").track("custom_event", data);
        }
        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("event_name", "menu_more_item_selected");
            data.put("menu_more_header_link_type", linkType.getValue());
            data.put("menu_more_header_link_url", url);
            mEnvironment.getTracker("briterio_1").track("custom_event", data);
        }
    }

    /**
     * The event name and both keys are identical on both trackers. This record shares its event
     * name with trackMenuMoreHeaderSelected2 but carries item keys instead of link keys.
     */
    public void trackMenuMoreItemSelected(@NonNull String id, @NonNull String title) {

        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("event_name", "menu_more_item_selected");
            data.put("menu_more_item_id", id);
            data.put("menu_more_item_name", title.toLowerCase());
            mEnvironment.getTracker("firebase_1").track("custom_event", data);
        }
        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("event_name", "menu_more_item_selected");
            data.put("menu_more_item_id", id);
            data.put("menu_more_item_name", title.toLowerCase());
            mEnvironment.getTracker("briterio_1").track("custom_event", data);
        }
    }

    /**
     * This sends the same fixed screen event to both trackers.
     */
    public void trackMenuMoreView() {

        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("screen_name", "menu_more_view");
            mEnvironment.getTracker("firebase_1").track("screen", data);
        }
        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("screen_name", "menu_more_view");
            mEnvironment.getTracker("briterio_1").track("screen", data);
        }
    }

    /**
     * The artist and track are lowercased, while action and screen come from enums unchanged. For
     * the same inputs, the maps built here are identical to those of the three dedicated
     * music-player-more methods, keys and order included.
     */
    public void trackMusicplayerMore(@NonNull MusicplayerMoreScreenName screenName, @NonNull String artistName, @NonNull String track, @NonNull MusicplayerMoreAction action) {

        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("event_name", "music_player_more");
            data.put("music_player_more_artist", artistName.toLowerCase());
            data.put("music_player_more_track", track.toLowerCase());
            data.put("music_player_more_action", action.getValue());
            data.put("music_player_more_screen", screenName.getValue());
            mEnvironment.getTracker("firebase_1").track("custom_event", data);
        }
        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("event_name", "music_player_more");
            data.put("artist_name", artistName.toLowerCase());
            data.put("track_title", track.toLowerCase());
            data.put("action", action.getValue());
            data.put("screen_name", screenName.getValue());
            mEnvironment.getTracker("briterio_1").track("custom_event", data);
        }
    }

    /**
     * The action literal "addmyplaylist" equals MusicplayerMoreAction.ADDMYPLAYLIST. So this call
     * produces the same maps as trackMusicplayerMore with that action and a screen that has the
     * same string.
     */
    public void trackMusicplayerMoreAddToPlaylist(@NonNull MusicplayerMoreAddToPlaylistScreenName screenName, @NonNull String artistName, @NonNull String track) {

        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("event_name", "music_player_more");
            data.put("music_player_more_artist", artistName.toLowerCase());
            data.put("music_player_more_track", track.toLowerCase());
            data.put("music_player_more_action", "addmyplaylist");
            data.put("music_player_more_screen", screenName.getValue());
            mEnvironment.getTracker("firebase_1").track("custom_event", data);
        }
        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("event_name", "music_player_more");
            data.put("artist_name", artistName.toLowerCase());
            data.put("track_title", track.toLowerCase());
            data.put("action", "addmyplaylist");
            data.put("screen_name", screenName.getValue());
            mEnvironment.getTracker("briterio_1").track("custom_event", data);
        }
    }

    /**
     * The action is fixed to "artist", the same string as MusicplayerMoreAction.ARTIST. Otherwise
     * this follows the same layout as the generic method.
     */
    public void trackMusicplayerMoreOpenArtist(@NonNull MusicplayerMoreOpenArtistScreenName screenName, @NonNull String artistName, @NonNull String track) {

        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("event_name", "music_player_more");
            data.put("music_player_more_artist", artistName.toLowerCase());
            data.put("music_player_more_track", track.toLowerCase());
            data.put("music_player_more_action", "artist");
            data.put("music_player_more_screen", screenName.getValue());
            mEnvironment.getTracker("firebase_1").track("custom_event", data);
        }
        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("event_name", "music_player_more");
            data.put("artist_name", artistName.toLowerCase());
            data.put("track_title", track.toLowerCase());
            data.put("action", "artist");
            data.put("screen_name", screenName.getValue());
            mEnvironment.getTracker("briterio_1").track("custom_event", data);
        }
    }

    /**
     * The action is fixed to "track", the same string as MusicplayerMoreAction.TRACK.
     */
    public void trackMusicplayerMoreOpenTrack(@NonNull MusicplayerMoreOpenTrackScreenName screenName, @NonNull String artistName, @NonNull String track) {

        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("event_name", "music_player_more");
            data.put("music_player_more_artist", artistName.toLowerCase());
            data.put("music_player_more_track", track.toLowerCase());
            data.put("music_player_more_action", "track");
            data.put("music_player_more_screen", screenName.getValue());
            mEnvironment.getTracker("firebase_1").track("custom_event", data);
        }
        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("event_name", "music_player_more");
            data.put("artist_name", artistName.toLowerCase());
            data.put("track_title", track.toLowerCase());
            data.put("action", "track");
            data.put("screen_name", screenName.getValue());
            mEnvironment.getTracker("briterio_1").track("custom_event", data);
        }
    }

    /**
     * The artist and track are lowercased. firebase_1 keys use the music_player_next_ prefix, and
     * briterio_1 uses artist_name, track_title and screen_name.
     */
    public void trackMusicplayerNext(@NonNull MusicplayerNextScreenName screenName, @NonNull String artistName, @NonNull String track) {

        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("event_name", "music_player_next");
            data.put("music_player_next_artist", artistName.toLowerCase());
            data.put("music_player_next_track", track.toLowerCase());
            data.put("music_player_next_screen", screenName.getValue());
            mEnvironment.getTracker("firebase_1").track("custom_event", data);
        }
        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("event_name", "music_player_next");
            data.put("artist_name", artistName.toLowerCase());
            data.put("track_title", track.toLowerCase());
            data.put("screen_name", screenName.getValue());
            mEnvironment.getTracker("briterio_1").track("custom_event", data);
        }
    }

    /**
     * This has the same three properties as trackMusicplayerNext, with event music_player_play and
     * its own prefix on firebase_1.
     */
    public void trackMusicplayerPlay(@NonNull MusicplayerPlayScreenName screenName, @NonNull String artistName, @NonNull String track) {

        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("event_name", "music_player_play");
            data.put("music_player_play_artist", artistName.toLowerCase());
            data.put("music_player_play_track", track.toLowerCase());
            data.put("music_player_play_screen", screenName.getValue());
            mEnvironment.getTracker("firebase_1").track("custom_event", data);
        }
        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("event_name", "music_player_play");
            data.put("artist_name", artistName.toLowerCase());
            data.put("track_title", track.toLowerCase());
            data.put("screen_name", screenName.getValue());
            mEnvironment.getTracker("briterio_1").track("custom_event", data);
        }
    }

    /**
     * This has the same three properties, with event music_player_previous.
     */
    public void trackMusicplayerPrevious(@NonNull MusicplayerPreviousScreenName screenName, @NonNull String artistName, @NonNull String track) {

        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("event_name", "music_player_previous");
            data.put("music_player_previous_artist", artistName.toLowerCase());
            data.put("music_player_previous_track", track.toLowerCase());
            data.put("music_player_previous_screen", screenName.getValue());
            mEnvironment.getTracker("firebase_1").track("custom_event", data);
        }
        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("event_name", "music_player_previous");
            data.put("artist_name", artistName.toLowerCase());
            data.put("track_title", track.toLowerCase());
            data.put("screen_name", screenName.getValue());
            mEnvironment.getTracker("briterio_1").track("custom_event", data);
        }
    }

    /**
     * info joins the lowercased artist and track with " - ": "Artist X" and "Song Y" give "artist
     * x - song y". A " - " inside the artist name makes info ambiguous to split, so the separate
     * artist and track keys are the ones to read for exact values.
     */
    public void trackMusicplayerTrackStart(@NonNull MusicplayerTrackStartScreenName screenName, @NonNull String artistName, @NonNull String track) {

        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("event_name", "music_player_track_start");
            data.put("music_player_track_start_artist", artistName.toLowerCase());
            data.put("music_player_track_start_track", track.toLowerCase());
            data.put("music_player_track_start_info", (artistName.toLowerCase() + " - " + track.toLowerCase()));
            data.put("music_player_track_start_screen", screenName.getValue());
            mEnvironment.getTracker("firebase_1").track("custom_event", data);
        }
        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("event_name", "music_player_track_start");
            data.put("artist_name", artistName.toLowerCase());
            data.put("track_title", track.toLowerCase());
            data.put("info", (artistName.toLowerCase() + " - " + track.toLowerCase()));
            data.put("screen_name", screenName.getValue());
            mEnvironment.getTracker("briterio_1").track("custom_event", data);
        }
    }

    /**
     * played is sent as a plain decimal string, e.g. 95 becomes "95". The firebase_1 key is
     * music_player_track_stop_played and the briterio_1 key is seconds_played. No range check
     * applies, so negatives pass through.
     */
    public void trackMusicplayerTrackStop(@NonNull MusicplayerTrackStopScreenName screenName, @NonNull String artistName, @NonNull String track, int played) {

        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("event_name", "music_player_track_stop");
            data.put("music_player_track_stop_artist", artistName.toLowerCase());
            data.put("music_player_track_stop_track", track.toLowerCase());
            // This info string is built exactly as in trackMusicplayerTrackStart. A start record
            // and a stop record for the same artist and track therefore carry equal info values.
            data.put("music_player_track_stop_info", (artistName.toLowerCase() + " - " + track.toLowerCase()));
            data.put("music_player_track_stop_screen", screenName.getValue());
            data.put("music_player_track_stop_played", String.valueOf(played));
            mEnvironment.getTracker("firebase_1").track("custom_event", data);
        }
        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("event_name", "music_player_track_stop");
            data.put("artist_name", artistName.toLowerCase());
            data.put("track_title", track.toLowerCase());
            data.put("info", (artistName.toLowerCase() + " - " + track.toLowerCase()));
            data.put("screen_name", screenName.getValue());
            data.put("seconds_played", String.valueOf(played));
            mEnvironment.getTracker("briterio_1").track("custom_event", data);
        }
    }

    /**
     * The method is named for artists, but the screen is reported as
     * my_favourite_performances_view on both trackers.
     */
    public void trackMyArtistsView() {

        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("screen_name", "my_favourite_performances_view");
            mEnvironment.getTracker("firebase_1").track("screen", data);
        }
        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("screen_name", "my_favourite_performances_view");
            mEnvironment.getTracker("briterio_1").track("screen", data);
        }
    }

    /**
     * This sends the same fixed screen name to both trackers.
     */
    public void trackMyFriendsView() {

        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("screen_name", "my_friends_view");
            mEnvironment.getTracker("firebase_1").track("screen", data);
        }
        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("screen_name", "my_friends_view");
            mEnvironment.getTracker("briterio_1").track("screen", data);
        }
    }

    /**
     * The method is named for places, but the screen is reported as my_favourite_pois_view on both
     * trackers.
     */
    public void trackMyPlacesView() {

        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("screen_name", "my_favourite_pois_view");
            mEnvironment.getTracker("firebase_1").track("screen", data);
        }
        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("screen_name", "my_favourite_pois_view");
            mEnvironment.getTracker("briterio_1").track("screen", data);
        }
    }

    /**
     * This sends the same fixed screen name to both trackers.
     */
    public void trackMyTicketsView() {

        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("screen_name", "my_tickets_view");
            mEnvironment.getTracker("firebase_1").track("screen", data);
        }
        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("screen_name", "my_tickets_view");
            mEnvironment.getTracker("briterio_1").track("screen", data);
        }
    }

    /**
     * This sends the same fixed screen name to both trackers.
     */
    public void trackNewsFeedView() {

        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("screen_name", "news_feed_view");
            mEnvironment.getTracker("firebase_1").track("screen", data);
        }
        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("screen_name", "news_feed_view");
            mEnvironment.getTracker("briterio_1").track("screen", data);
        }
    }

    /**
     * This is built like trackArtistClick but with event performance_selected and the
     * performance_selected_ key prefix. The briterio_1 keys name, id and screen_name are the same
     * as for artist taps, so only event_name tells the two apart there.
     */
    public void trackPerformanceClick(@NonNull String name, @NonNull String id, @NonNull PerformanceClickScreenName screenName) {

        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("event_name", "performance_selected");
            data.put("performance_selected_name", name.toLowerCase());
            data.put("performance_selected_screen", screenName.getValue());
            data.put("performance_selected_id", id);
            mEnvironment.getTracker("firebase_1").track("custom_event", data);
        }
        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("event_name", "performance_selected");
            data.put("name", name.toLowerCase());
            data.put("id", id);
            data.put("screen_name", screenName.getValue());
            mEnvironment.getTracker("briterio_1").track("custom_event", data);
        }
    }

    /**
     * The permission type comes from PermissionAcceptedPermissionType; briterio_1 uses the shared
     * key permission_type.
     */
    public void trackPermissionAccepted(@NonNull PermissionAcceptedPermissionType permissionType) {

        {
            // The firebase_1 key follows the event-name prefix pattern,
            // request_permission_accepted_type. With CAMERA, firebase_1 gets "camera" under that
            // key.
            Map<String, String> data = new LinkedHashMap<>();
            data.put("event_name", "request_permission_accepted");
            data.put("request_permission_accepted_type", permissionType.getValue());
            mEnvironment.getTracker("firebase_1").track("custom_event", data);
        }
        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("event_name", "request_permission_accepted");
            data.put("permission_type", permissionType.getValue());
            mEnvironment.getTracker("briterio_1").track("custom_event", data);
        }
    }

    /**
     * briterio_1 uses the same permission_type key as the accepted event; only event_name
     * separates accepted from declined there.
     */
    public void trackPermissionDeclined(@NonNull PermissionDeclinedPermissionType permissionType) {

        {
            // The firebase_1 key is request_permission_declined_type. The value strings equal
            // those of the accepted enum, so both events report "location" for the location
            // permission.
            Map<String, String> data = new LinkedHashMap<>();
            data.put("event_name", "request_permission_declined");
            data.put("request_permission_declined_type", permissionType.getValue());
            mEnvironment.getTracker("firebase_1").track("custom_event", data);
        }
        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("event_name", "request_permission_declined");
            data.put("permission_type", permissionType.getValue());
            mEnvironment.getTracker("briterio_1").track("custom_event", data);
        }
    }

    /**
     * The name is lowercased and id is sent as given. firebase_1 uses poi_selected_name and
     * poi_selected_id, and briterio_1 uses name and id.
     */
    public void trackPoiClick(@NonNull String name, @NonNull String id) {

        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("event_name", "poi_selected");
            data.put("poi_selected_name", name.toLowerCase());
            data.put("poi_selected_id", id);
            mEnvironment.getTracker("firebase_1").track("custom_event", data);
        }
        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("event_name", "poi_selected");
            data.put("name", name.toLowerCase());
            data.put("id", id);
            mEnvironment.getTracker("briterio_1").track("custom_event", data);
        }
    }

    /**
     * This follows the same layout as trackPoiClick with event poi_favourited. Unlike the artist
     * favourite methods, no screen is recorded.
     */
    public void trackPoiFavourited(@NonNull String name, @NonNull String id) {

        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("event_name", "poi_favourited");
            data.put("poi_favourited_name", name.toLowerCase());
            data.put("poi_favourited_id", id);
            mEnvironment.getTracker("firebase_1").track("custom_event", data);
        }
        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("event_name", "poi_favourited");
            data.put("name", name.toLowerCase());
            data.put("id", id);
            mEnvironment.getTracker("briterio_1").track("custom_event", data);
        }
    }

    /**
     * This mirrors trackPoiFavourited with event poi_unfavourited and the matching firebase_1
     * prefix.
     */
    public void trackPoiUnfavourited(@NonNull String name, @NonNull String id) {

        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("event_name", "poi_unfavourited");
            data.put("poi_unfavourited_name", name.toLowerCase());
            data.put("poi_unfavourited_id", id);
            mEnvironment.getTracker("firebase_1").track("custom_event", data);
        }
        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("event_name", "poi_unfavourited");
            data.put("name", name.toLowerCase());
            data.put("id", id);
            mEnvironment.getTracker("briterio_1").track("custom_event", data);
        }
    }

    /**
     * The trackers get different event types here. firebase_1 receives a custom_event whose
     * event_name itself carries the title: "Parking" becomes "practical_view/parking", so every
     * title is a separate event name on that side. briterio_1 receives a screen named
     * practical_view with the title under its own key.
     */
    public void trackPracticalView(@NonNull String title) {

        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("event_name", "practical_view/" + title.toLowerCase());
            mEnvironment.getTracker("firebase_1").track("custom_event", data);
        }
        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("screen_name", "practical_view");
            data.put("title", title.toLowerCase());
            mEnvironment.getTracker("briterio_1").track("screen", data);
        }
    }

    /**
     * The title is lowercased under notification_opened_title and title. This event is distinct
     * from reminder_opened, which trackLocalNotificationOpened sends.
     */
    public void trackPushNotificationOpened(@NonNull String title) {

        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("event_name", "notification_opened");
            data.put("notification_opened_title", title.toLowerCase());
            mEnvironment.getTracker("firebase_1").track("custom_event", data);
        }
        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("event_name", "notification_opened");
            data.put("title", title.toLowerCase());
            mEnvironment.getTracker("briterio_1").track("custom_event", data);
        }
    }

    /**
     * Only firebase_1 receives this event; there is no briterio_1 block.
     */
    public void trackScheduleEditStageSelect() {

        {
            // This sends a bare custom_event with no properties.
            Map<String, String> data = new LinkedHashMap<>();
            data.put("event_name", "schedule_edit_stages");
            mEnvironment.getTracker("firebase_1").track("custom_event", data);
        }
    }

    /**
     * As in trackLineupView, the name becomes part of the firebase_1 screen path, and is sent
     * under date with a fixed screen name on briterio_1.
     */
    public void trackScheduleFavoritesView(@NonNull String name) {

        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("screen_name", "schedule_favourites_view/" + name.toLowerCase());
            mEnvironment.getTracker("firebase_1").track("screen", data);
        }
        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("screen_name", "schedule_favourites_view");
            data.put("date", name.toLowerCase());
            mEnvironment.getTracker("briterio_1").track("screen", data);
        }
    }

    /**
     * The firebase_1 key schedule_orientation does not repeat the full event name, unlike the
     * prefix pattern most methods use. The briterio_1 key is orientation.
     */
    public void trackScheduleOrientationChanged(@NonNull ScheduleOrientationChangedOrientation orientation) {

        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("event_name", "schedule_orientation_changed");
            data.put("schedule_orientation", orientation.getValue());
            mEnvironment.getTracker("firebase_1").track("custom_event", data);
        }
        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("event_name", "schedule_orientation_changed");
            data.put("orientation", orientation.getValue());
            mEnvironment.getTracker("briterio_1").track("custom_event", data);
        }
    }

    /**
     * The day name is lowercased and sent under schedule_select_day_date on firebase_1 and under
     * date on briterio_1, as in trackLineupPickDate.
     */
    public void trackSchedulePickDate(@NonNull String name) {

        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("event_name", "schedule_select_day");
            data.put("schedule_select_day_date", name.toLowerCase());
            mEnvironment.getTracker("firebase_1").track("custom_event", data);
        }
        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("event_name", "schedule_select_day");
            data.put("date", name.toLowerCase());
            mEnvironment.getTracker("briterio_1").track("custom_event", data);
        }
    }

    /**
     * Same pattern as the favourites schedule: "schedule_view/<name>" on firebase_1, and date on
     * briterio_1.
     */
    public void trackScheduleView(@NonNull String name) {

        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("screen_name", "schedule_view/" + name.toLowerCase());
            mEnvironment.getTracker("firebase_1").track("screen", data);
        }
        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("screen_name", "schedule_view");
            data.put("date", name.toLowerCase());
            mEnvironment.getTracker("briterio_1").track("screen", data);
        }
    }

    /**
     * query is sent raw: not lowercased and not trimmed, so "Foo" and " foo" arrive as different
     * terms. Both trackers use the same key, search_action_terms.
     */
    public void trackSearchAction(@NonNull String query) {

        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("event_name", "search_action");
            data.put("search_action_terms", query);
            mEnvironment.getTracker("firebase_1").track("custom_event", data);
        }
        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("event_name", "search_action");
            data.put("search_action_terms", query);
            mEnvironment.getTracker("briterio_1").track("custom_event", data);
        }
    }

    /**
     * This sends the same fixed screen name to both trackers.
     */
    public void trackSearchView() {

        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("screen_name", "search_view");
            mEnvironment.getTracker("firebase_1").track("screen", data);
        }
        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("screen_name", "search_view");
            mEnvironment.getTracker("briterio_1").track("screen", data);
        }
    }

    /**
     * Both trackers get the same keys, sponsor_link_type and sponsor_link_url. The url is sent as
     * given.
     */
    public void trackSponsorItemSelected(@NonNull SponsorItemSelectedLinkType linkType, @NonNull String url) {

        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("event_name", "sponsor_item_selected");
            data.put("sponsor_link_type", linkType.getValue());
            data.put("sponsor_link_url", url);
            mEnvironment.getTracker("firebase_1").track("custom_event", data);
        }
        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("event_name", "sponsor_item_selected");
            data.put("sponsor_link_type", linkType.getValue());
            data.put("sponsor_link_url", url);
            mEnvironment.getTracker("briterio_1").track("custom_event", data);
        }
    }

    /**
     * This sends the same fixed screen name to both trackers.
     */
    public void trackSponsorsView() {

        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("screen_name", "sponsors_view");
            mEnvironment.getTracker("firebase_1").track("screen", data);
        }
        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("screen_name", "sponsors_view");
            mEnvironment.getTracker("briterio_1").track("screen", data);
        }
    }

    /**
     * This is the Spotify cancel outcome: custom_event spotify_login_cancel, then a firebase_1
     * login event with login_type "spotify" and login_status "cancelled".
     */
    public void trackSpotifyLoginCancelled() {

        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("event_name", "spotify_login_cancel");
            mEnvironment.getTracker("firebase_1").track("custom_event", data);
        }
        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("login_type", "spotify");
            data.put("login_status", "cancelled");
            mEnvironment.getTracker("firebase_1").track("login", data);
        }
        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("event_name", "spotify_login_cancel");
            mEnvironment.getTracker("briterio_1").track("custom_event", data);
        }
    }

    /**
     * On failure, firebase_1 gets login_status "failed", between the custom_event calls to the two
     * trackers.
     */
    public void trackSpotifyLoginFailed() {

        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("event_name", "spotify_login_failed");
            mEnvironment.getTracker("firebase_1").track("custom_event", data);
        }
        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("login_type", "spotify");
            data.put("login_status", "failed");
            mEnvironment.getTracker("firebase_1").track("login", data);
        }
        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("event_name", "spotify_login_failed");
            mEnvironment.getTracker("briterio_1").track("custom_event", data);
        }
    }

    /**
     * On success, firebase_1 gets login_status "success" for login_type "spotify".
     */
    public void trackSpotifyLoginSuccessfull() {

        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("event_name", "spotify_login_success");
            mEnvironment.getTracker("firebase_1").track("custom_event", data);
        }
        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("login_type", "spotify");
            data.put("login_status", "success");
            mEnvironment.getTracker("firebase_1").track("login", data);
        }
        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("event_name", "spotify_login_success");
            mEnvironment.getTracker("briterio_1").track("custom_event", data);
        }
    }

    /**
     * The logout goes to firebase_1 as a login event with login_status "logout", so login-event
     * counts include logouts unless they are filtered by status.
     */
    public void trackSpotifyLogoutClick() {

        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("event_name", "spotify_logout");
            mEnvironment.getTracker("firebase_1").track("custom_event", data);
        }
        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("login_type", "spotify");
            data.put("login_status", "logout");
            mEnvironment.getTracker("firebase_1").track("login", data);
        }
        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("event_name", "spotify_logout");
            mEnvironment.getTracker("briterio_1").track("custom_event", data);
        }
    }

    /**
     * This sends the same fixed screen name to both trackers. It is distinct from the dynamic map
     * screens, which carry a mode.
     */
    public void trackStaticMapView() {

        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("screen_name", "static_map_view");
            mEnvironment.getTracker("firebase_1").track("screen", data);
        }
        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("screen_name", "static_map_view");
            mEnvironment.getTracker("briterio_1").track("screen", data);
        }
    }

    /**
     * This sends the same fixed screen name to both trackers. It pairs with
     * trackAcceptTermsConditions, which records the acceptance itself.
     */
    public void trackTermsConditionsView() {

        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("screen_name", "terms_conditions_view");
            mEnvironment.getTracker("firebase_1").track("screen", data);
        }
        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("screen_name", "terms_conditions_view");
            mEnvironment.getTracker("briterio_1").track("screen", data);
        }
    }

    /**
     * The id reaches only briterio_1, under code; firebase_1 gets the bare event name.
     */
    public void trackTicketOpened(@NonNull String id) {

        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("event_name", "ticket_opened");
            mEnvironment.getTracker("firebase_1").track("custom_event", data);
        }
        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("event_name", "ticket_opened");
            // id is sent as given, not lowercased. A null id would be stored as a null value in
            // this map.
            data.put("code", id);
            mEnvironment.getTracker("briterio_1").track("custom_event", data);
        }
    }

    /**
     * Both trackers receive the result value, but only briterio_1 receives the id, under code.
     */
    public void trackTicketScanned(@NonNull String id, @NonNull TicketScannedResult result) {

        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("event_name", "ticket_scanned");
            data.put("ticket_scanned_result", result.getValue());
            mEnvironment.getTracker("firebase_1").track("custom_event", data);
        }
        {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("event_name", "ticket_scanned");
            // The ticket id goes under code, as in trackTicketOpened, so opened and scanned
            // records for one ticket share that value on briterio_1.
            data.put("code", id);
            data.put("result", result.getValue());
            mEnvironment.getTracker("briterio_1").track("custom_event", data);
        }
    }

    public void trackTutorialView(@NonNull String name) {
    }
}
