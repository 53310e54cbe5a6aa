package com.valleria.bestrecorderformusic;

import android.os.Environment;

import java.io.File;

/**
 * The one folder that holds the recordings: Music/ under the app's external files folder, which
 * the FileProvider shares.
 */
public class RecordingStorage {

    public static final String DIRECTORY =
            App.getInstance().getExternalFilesDir(Environment.DIRECTORY_MUSIC).getAbsolutePath() + "/";

    static {
        new File(DIRECTORY).mkdirs();
    }
}
