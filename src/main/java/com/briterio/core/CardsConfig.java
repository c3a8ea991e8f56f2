package com.briterio.core;

/**
 * The build's settings for the feed's cards, handed to CardDataProvider.loadConfig at start.
 * This build's configuration sets none.
 */
public interface CardsConfig {
}
