package com.briterio.performers.model.database.entity;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import co.selrania.android.orm.annotation.Column;
import co.selrania.android.orm.annotation.Entity;
import co.selrania.android.orm.annotation.OneToMany;
import co.selrania.android.orm.annotation.PostLoad;
import co.selrania.android.orm.annotation.PrePersist;
import co.selrania.android.orm.annotation.PreUpdate;
import co.selrania.android.orm.annotation.PrimaryKey;
import co.selrania.android.orm.base.BaseEntity;
import co.selrania.android.orm.type.ImageSet;

import com.briterio.base.model.model.MusicTrack;
import com.briterio.performers.model.database.repository.ArtistRepository;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Artist record. Tracks and related artists are kept as text columns and turned into lists in
 * memory.
 */
@Entity(repositoryClass = ArtistRepository.class)
public class Artist implements BaseEntity {

    @PrimaryKey @Column public int id;
    @Column @Nullable public String name;
    @Column @SerializedName("external_id") @Nullable public String external_id;
    @Column @SerializedName("published") @Nullable public Boolean published;
    @Column @Nullable public String biography;
    @Column @Nullable public ImageSet lineup_image;
    @Column @Nullable public String tracks_json;

    @Column public int priority = 0;

    /**
     * Whether or not this should appear in the intake view
     */
    @Column public boolean show_in_intake = true;

    /**
     * Whether or not this should appear in the artists view
     */
    @Column public boolean show_in_artists = true;

    @Column @SerializedName(value="links") public SocialLinks links;
    @OneToMany(mappedBy = "artist_id") @Nullable public List<Performance> performances;


    /**
     * The related artist IDs as a comma-separated string
     */
    @Nullable @Column private String related_artist_ids_string;

    /**
     * Please don't confuse this with {@link #related_artist_ids_string} - that's what we store into the database,
     * this is parsed on the fly to be used by the app. The two representations in memory and on disk
     * are not the same.
     */
    @Nullable public List<Integer> related_artists;

    /**
     * The tracks. This is deserialised from {@link #tracks_json} when
     * {@link #deserialise(com.google.gson.Gson)} is called.
     */
    @Nullable public List<MusicTrack> tracks;

    /**
     * The date of the last modification
     */
    public String modified_at = "";

    /**
     * The date the item was deleted
     */
    public String deleted_at;


    @Override
    public @NonNull String getId() {
        return String.valueOf(id);
    }


    /**
     * A few of the properties in here, tracks for instance, are stored as JSON text. They need to get
     * deserialised after loading from disk.
     * @param gson an instance of GSON
     */
    public void deserialise(@NonNull Gson gson) {
        // deserialise the JSON arrays if there are any
        if(!TextUtils.isEmpty(tracks_json) && !TextUtils.equals("[]", tracks_json)) {
            // The TypeToken keeps the element type, so Gson builds MusicTrack objects rather than
            // generic maps.
            TypeToken<List<MusicTrack>> token = new TypeToken<List<MusicTrack>>(){};
            tracks = gson.fromJson(tracks_json, token.getType());
        }
        else {
            // Absent or "[]" JSON gives an empty list rather than null.
            tracks = new Vector<>();
        }
    }


    @PostLoad
    public void onPostLoad() {
        // When the column is empty, related_artists is left unchanged.
        if (!TextUtils.isEmpty(related_artist_ids_string)) {
            related_artists = new ArrayList<>();
            final String[] ra = related_artist_ids_string.split(",");

            for (String artistId : ra) {
                // Every entry must be a plain integer with no spaces. "1, 2" throws
                // NumberFormatException.
                related_artists.add(Integer.parseInt(artistId));
            }
        }
    }


    @PrePersist
    @PreUpdate
    public void onPrePersist() {
        // A null or empty list stores no related artists.
        related_artist_ids_string = null;
        if(related_artists != null && !related_artists.isEmpty()) {
            // Store the related artist IDs as a comma-separated string.
            related_artist_ids_string = "";

            for (int i = 0; i < related_artists.size(); i++) {
                // Example: [3, 17, 42] is stored as "3,17,42".
                related_artist_ids_string += String.valueOf(related_artists.get(i));

                if (i != related_artists.size() - 1) {
                    related_artist_ids_string += ",";
                }
            }
        }
    }


    /**
     * True when any performance has priority 5 or lower. Any exception while reading performances
     * gives false.
     */
    public boolean guessIfHeadliner() {
        try {
            if (performances != null) {
                for (Performance performance : performances) {
                    // Guess is a headliner if a performance has a priority 5 or lower.
                    if (performance.priority <= 5) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
        }

        return false;
    }

}
