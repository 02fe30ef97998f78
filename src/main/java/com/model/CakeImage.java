/*
 * Holds one cake picture's image string, stored and returned unchanged.
 */
package com.model;

public class CakeImage {
    private String image;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
