package com.briterio.performers.model.database.entity;

import androidx.annotation.NonNull;

import co.selrania.android.orm.serializer.core.SerializableTextFieldType;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * An artist's links by kind, as the API sends them: {"website": "https://...", "spotify": "..."}.
 */
public class SocialLinks extends HashMap<String, String> {

    private static final Gson GSON = new Gson();

    /**
     * The non-empty links of the kinds the app knows, in a fixed order.
     */
    @NonNull
    public List<SocialLinkElement> asList() {
        final List<SocialLinkElement> list = new ArrayList<>();

        for (SocialLinkElement.Type type : SocialLinkElement.Type.values()) {
            final String value = get(type.key);

            if (value != null && !value.trim().isEmpty()) {
                list.add(new SocialLinkElement(type, value.trim()));
            }
        }

        return list;
    }

    /**
     * Stores SocialLinks as JSON text.
     */
    public static class Serializer extends SerializableTextFieldType<SocialLinks> {

        @Override
        public boolean canSerialize(Class<?> clazz) {
            return SocialLinks.class.equals(clazz);
        }

        @Override
        public SocialLinks deserialize(String value) {
            return GSON.fromJson(value, SocialLinks.class);
        }

        @Override
        public String serialize(Object obj) {
            return GSON.toJson(obj);
        }
    }
}
