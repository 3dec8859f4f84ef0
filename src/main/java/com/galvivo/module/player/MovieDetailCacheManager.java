package com.galvivo.module.player;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the first page of a movie's recommendations (the raw response) while the app runs, so
 * that reopening the movie's detail shows them without a new request.
 */
public class MovieDetailCacheManager {

    private static final MovieDetailCacheManager INSTANCE = new MovieDetailCacheManager();

    /**
     * One entry per movie id, kept while the process lives; nothing removes it, and a second save
     * for the same id replaces the first.
     */
    private final Map<String, String> cache = new HashMap<>();

    public static MovieDetailCacheManager getInstance() {
        return INSTANCE;
    }

    public synchronized void saveCache(String movieId, String response) {
        cache.put(movieId, response);
    }

    /** The response kept for the movie, or null. */
    public synchronized String getCache(String movieId) {
        return cache.get(movieId);
    }
}
