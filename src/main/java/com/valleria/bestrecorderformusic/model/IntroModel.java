package com.valleria.bestrecorderformusic.model;

/**
 * One onboarding page: a picture and a sentence.
 */
public class IntroModel {
    private final int image;
    private final String text;

    public IntroModel(int image, String text) {
        this.image = image;
        this.text = text;
    }

    public int getImage() {
        return image;
    }

    public String getText() {
        return text;
    }
}
