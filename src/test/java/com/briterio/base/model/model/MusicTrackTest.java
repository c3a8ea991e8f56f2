/*
 * Checks that MusicTrack equality and hashing follow both the track URI and the streaming service,
 * on tracks parsed from JSON with Gson.
 */
package com.briterio.base.model.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.google.gson.Gson;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashSet;

/**
 * Tracks as the API sends them, one without its streaming service.
 */
public class MusicTrackTest {

    private static MusicTrack track(String json) {
        return new Gson().fromJson(json, MusicTrack.class);
    }

    @Test
    public void tracksCompareAndHashOnTheirUriAndService() {
        // The JSON is left unclosed so that each case can append its ending, with or without
        // streaming_service.
        String trackJson = "{\"track_uri\": \"spotify:track:1\", \"preview_url\": \"https://example.org/1.mp3\"";
        MusicTrack spotify = track(trackJson + ", \"streaming_service\": \"spotify\"}");
        MusicTrack unknown = track(trackJson + "}");

        // The same URI with and without a service is unequal, while two tracks that both lack it
        // are equal.
        assertNotEquals(spotify, unknown);
        assertEquals(unknown, track(trackJson + "}"));
        // Equal tracks collapse to one entry in a HashSet, so hashCode agrees with equals.
        assertEquals(1, new HashSet<>(Arrays.asList(spotify, track(trackJson + ", \"streaming_service\": \"spotify\"}"))).size());
    }
}
