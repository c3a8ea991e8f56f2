package com.briterio.fullmap.model.entity;

/**
 * Settings of the edition's map.
 */
public class MapOptions {

    /**
     * Whether the map is shown to users.
     */
    public boolean published;
}
