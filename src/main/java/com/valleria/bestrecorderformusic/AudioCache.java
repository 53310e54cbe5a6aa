package com.valleria.bestrecorderformusic;

import com.valleria.bestrecorderformusic.model.Audio;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the recordings list from the list screen to the search screen.
 */
public class AudioCache {
    private static final AudioCache INSTANCE = new AudioCache();

    private List<Audio> audioList = new ArrayList<>();

    public static AudioCache getInstance() {
        return INSTANCE;
    }

    public void setAudioList(List<Audio> audioList) {
        this.audioList = audioList;
    }

    /**
     * A copy, because the search screen drops its first entry and filters what it gets.
     */
    public List<Audio> getAudioList() {
        return new ArrayList<>(audioList);
    }
}
