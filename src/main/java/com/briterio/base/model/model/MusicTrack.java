/*
 * Persisted and Gson-mapped record of one music track from a streaming service, keyed in storage
 * by its track URI. Two tracks are equal when both the URI and the streaming service match, and
 * hashCode uses the same two fields, so the pair stays consistent in hash-based collections.
 * isComplete reports whether a track has both a preview URL and a URI.
 */
package com.briterio.base.model.model;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import co.selrania.android.orm.annotation.Column;
import co.selrania.android.orm.annotation.Entity;
import co.selrania.android.orm.annotation.PrimaryKey;
import co.selrania.android.orm.base.BaseEntity;

import com.briterio.playlist.model.repository.MusicTrackRepository;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

@Entity(repositoryClass = MusicTrackRepository.class)
public class MusicTrack implements Serializable, BaseEntity {

	private static final long serialVersionUID = 1L;

	@Column
    @PrimaryKey
	public String track_uri;

    @Column
	public String streaming_service;

	@Column
	@SerializedName("preview_url")
	public String preview;

	@Column
	public String artist_name;

    @Column
	public String title;

    @Column
    public int duration;

	@Column
	public String image_url;

	@Column
	public String artist_spotify_id;

	@Column
	public String artist_deezer_id;

    @Override
    public boolean equals(final Object another) {
        if (another instanceof MusicTrack) {
            final MusicTrack another_track_entry = (MusicTrack) another;
            return Objects.equals(another_track_entry.track_uri, track_uri) && Objects.equals(another_track_entry.streaming_service, streaming_service);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return Objects.hash(track_uri, streaming_service);
    }

	@Override
	@NonNull
	public String getId() {
        // The storage id is the URI alone, while equality also uses the streaming service, so two
        // tracks can share an id yet be unequal.
        return track_uri;
	}

	public boolean isComplete() {
		// Both a preview URL and a URI are required, so a track with a URI but an empty preview is
		// incomplete.
		return !(TextUtils.isEmpty(preview) || TextUtils.isEmpty(track_uri));
	}

	@Override
	public String toString() {
		return streaming_service + " -> " + track_uri + ": " + artist_name + " - " + title;
	}
}
