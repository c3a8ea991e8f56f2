/*
 * Module ids double as Java package names, and CoreApp turns them into class names by reflection.
 * getModuleFeature appends a feature's simple name to an id, and initWidgets walks MODULES in
 * array order to call init on each module's WidgetFactory when that class exists.
 */
package com.briterio.base;

//
//  Module ids.
//

public class Modules {

    // Core module.
    public static final String CORE = "com.briterio.core";
    // Feature modules.
    public static final String EXPLORE = "com.briterio.explore";
    public static final String LINEUP = "com.briterio.lineup";
    public static final String PERFORMERS = "com.briterio.performers";
    public static final String SCHEDULE = "com.briterio.schedule";
    public static final String MUSICPLAYER = "com.briterio.musicplayer";
    public static final String FEED = "com.briterio.feed";
    public static final String PRACTICAL = "com.briterio.practical";
    public static final String SPOTIFY = "com.briterio.spotify";
    public static final String SPOTIFYRADIO = "com.briterio.spotifyradio";
    public static final String DEEZER = "com.briterio.deezer";
    public static final String DEEZERRADIO = "com.briterio.deezerradio";
    public static final String TML_RADIO = "com.briterio.tmlradio";
    public static final String PROFILE = "com.briterio.profile";
    public static final String LIVESTREAM = "com.briterio.livestream";
    /**
     * registerPns hands this module the SNS endpoint under the "snsEndpoint" key, but only when
     * hasModule reports it, and hasModule returns false unless a subclass overrides it.
     */
    public static final String CROWDCONNECTED = "com.briterio.crowdconnected";
    public static final String FRIENDFINDER = "com.briterio.friendfinder";
    public static final String FULLMAP = "com.briterio.fullmap";
    public static final String AR = "com.briterio.ar";
    public static final String COGNITO_CONNECT = "com.briterio.cognitoconnect";
    public static final String FB_CONNECT = "com.briterio.facebookconnect";
    public static final String PRIVACY = "com.briterio.privacy";
    public static final String PERMISSIONS = "com.briterio.permissions";
    public static final String SELECT_FAVORITES = "com.briterio.selectfavorites";
    public static final String SELECT_EDITION = "com.briterio.selectedition";
    public static final String TICKET_SCANNER = "com.briterio.ticketscanner";
    public static final String SPONSORS = "com.briterio.sponsors";
    /**
     * Declared last but placed second in MODULES, so initWidgets initialises its widgets right
     * after CORE.
     */
    public static final String BASICMAP = "com.briterio.basicmap";

    // Array containing all modules. If you add a module, make sure you add it to this array.
    public static final String[] MODULES = new String[]{CORE, BASICMAP, EXPLORE, FEED, FULLMAP, LIVESTREAM, LINEUP, FB_CONNECT,
            PERFORMERS, PRACTICAL, PROFILE, SCHEDULE, MUSICPLAYER,
            SPOTIFY, SPOTIFYRADIO, DEEZER, DEEZERRADIO, CROWDCONNECTED,
            FRIENDFINDER, AR, COGNITO_CONNECT, TML_RADIO, PRIVACY, PERMISSIONS, SELECT_FAVORITES,
            SELECT_EDITION, TICKET_SCANNER, SPONSORS};
}
