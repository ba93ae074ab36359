package com.sellenex.architecture.data;

/**
 * One item of the news list, parsed from the backend's JSON.
 */
public class News {
    /**
     * Filled by Gson from matching JSON keys; null when a key is absent.
     */
    private String title;
    private String description;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
