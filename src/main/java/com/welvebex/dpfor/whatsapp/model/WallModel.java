/*
 * Immutable holder of one image URL, stored as given with no check for null or form.
 */
package com.welvebex.dpfor.whatsapp.model;

/**
 * One image of a slider's list.
 */
public class WallModel {

    private final String imageUrl;

    public WallModel(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
