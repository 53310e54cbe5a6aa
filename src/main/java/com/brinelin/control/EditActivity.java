/*
 * Loads the audio file named by the intent's "data" extra on a background thread, draws its
 * waveform with a start and an end marker, and saves either the selected range (trim mode) or
 * everything outside it (cut mode). Marker positions, scroll offset and length are all in waveform
 * pixels, and the waveform view converts them to seconds, milliseconds or frames. Touch, key,
 * text-field and button handlers change mStartPos, mEndPos, mOffsetGoal or mFlingVelocity and then
 * call updateDisplay, which eases the scroll, follows the playhead and places the markers. A
 * self-rescheduling 100 ms timer copies the marker times into the text fields. Saving truncates
 * both markers to whole seconds, writes on a second thread, then broadcasts a media scan, opens
 * the player screen and finishes.
 */
package com.brinelin.control;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.brinelin.control.soundfile.SoundFile;
import com.brinelin.control.widget.MarkerView;
import com.brinelin.control.widget.WaveformView;
import com.voicenaudio.recorderneditor.bestrecorderformusic.R;
import com.valleria.bestrecorderformusic.App;
import com.valleria.bestrecorderformusic.RecordingStorage;
import com.valleria.bestrecorderformusic.model.Audio;
import com.valleria.bestrecorderformusic.view.activity.ListFileActivity;
import com.valleria.bestrecorderformusic.view.activity.PlayAudioActivity;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

import unnamed.AudioTrimTask;
import unnamed.AudioUtils;
import unnamed.BaseActivity;
import unnamed.BannerHelper;
import unnamed.EditBinding;
import unnamed.EventTracker;
import unnamed.GuideHelper;
import unnamed.NotificationHelper;
import unnamed.OverwriteConfirmDialog;
import unnamed.TutorialDialog;
import unnamed.Tracker;

// Editor that trims (keeps the selection) or cuts (removes the selection) an audio file.
public class EditActivity extends BaseActivity<AudioUtils, EditBinding>
    implements MarkerView.Listener,
    WaveformView.Listener {

    /**
     * Same object as the base class binding, copied in onPostInflate; every view access in this
     * class goes through it.
     */
    private EditBinding mBinding;
    /**
     * True keeps the selection, false removes it; it picks the waveform colors, the range played
     * by the play button and whether saveFrameRange or saveCut runs.
     */
    private boolean trimMode = true;
    /**
     * Set once cut-mode playback has moved on to the part after the end marker, so reaching the
     * end of that part stops instead of starting it again; the play button clears it.
     */
    private boolean pendingPlayEnd;

    private boolean mIsPlaying;
    private SoundPlayer mPlayer;

    /**
     * True while a finger scrolls the waveform or drags a marker; it stops updateDisplay's easing
     * and makes clampOffset ignore new goals.
     */
    private boolean mTouchDragging;
    private float mTouchStart;
    /**
     * Offset at touch-down; onScrollMove adds the finger's travel to it.
     */
    private int mTouchInitialOffset;
    /**
     * Touch-down time in ms, used by onScrollEnd to treat touches under 300 ms as taps.
     */
    private long mTouchStartTime;

    /**
     * Set by the arrow-key handlers and cleared on focus or drag end; while set, onLayoutChanged
     * does not redraw just to ease the offset.
     */
    private boolean mMarkerDragging;
    private int mTouchInitialStartPos;
    private int mTouchInitialEndPos;
    /**
     * Fling speed, consumed by updateDisplay as velocity/30 pixels per update and reduced by 80
     * toward zero each time.
     */
    private int mFlingVelocity;

    private float mDensity;
    /**
     * Insets and offsets in screen pixels, derived from density in setupViews; at density 2 the
     * left inset is 92 px.
     */
    private int mMarkerLeftInset;
    private int mMarkerRightInset;
    private int mMarkerTopOffset;
    private int mMarkerBottomOffset;

    private Handler mHandler;
    /**
     * Separates a user Cancel from other ends of decoding (onDestroy also clears
     * mLoadingKeepGoing), so only Cancel finishes the activity.
     */
    private boolean mLoadingCancelled;

    private SoundFile mSoundFile;
    private File mInputFile;

    /**
     * Time of the last progress-bar update, used to update it at most every 100 ms.
     */
    private long mLoadingLastUpdateTime;
    /**
     * Returned by the decode progress listener; clearing it stops decoding.
     */
    private boolean mLoadingKeepGoing;
    private ProgressDialog mProgressDialog;

    /**
     * Summary line (type, rate, bitrate, length), empty until the file loads.
     */
    private String mInfo = "";
    // Path of the file being edited
    private String mPath;
    private Thread mLoadSoundFileThread;
    private Thread mSaveSoundFileThread;
    private AlertDialog mAlertDialog;
    private String mLastError;
    /**
     * Metadata title of the input, used to build the default output name.
     */
    private String mTitle;
    /**
     * Measured waveform width; half of it is used to center a position in the view.
     */
    private int mWidth;
    /**
     * Waveform length in pixels and the upper bound for markers and offset; 0 until a sound file
     * is set.
     */
    private int mMaxPos;
    private int mStartPos;
    private int mEndPos;
    /**
     * Whether each marker is currently shown; updateDisplay changes alpha only when the state
     * flips.
     */
    private boolean mStartVisible;
    private boolean mEndVisible;
    /**
     * mOffset is the current scroll position and mOffsetGoal the target that updateDisplay moves
     * it toward a step at a time.
     */
    private int mOffset;
    private int mOffsetGoal;

    /**
     * Playback range in ms, derived from pixel positions in startPlayback and used to detect the
     * end and bound seeks.
     */
    private int mPlayStartMsec;
    private int mPlayEndMsec;

    /**
     * Last positions written to the text fields; -1 forces the timer to rewrite them.
     */
    private int mLastDisplayedStartPos;
    private int mLastDisplayedEndPos;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_editor;
    }

    @Override
    protected void onPostInflate() {
        mBinding = binding;
    }

    @Override
    public void bindButtons() {
        // Trim is selected at start to match trimMode's initial value.
        mBinding.trimButton.setSelected(true);
        mBinding.trimButton.setOnClickListener(view -> {
            selectTrimMode();
            stopPlayback();
            Tracker.getInstance().logEvent("click_trim_edit");
        });

        mBinding.cutButton.setOnClickListener(view -> {
            selectCutMode();
            stopPlayback();
            Tracker.getInstance().logEvent("click_cut_edit");
        });

        mBinding.startMinusButton.setOnClickListener(view -> {
            // Steps are 0.1 s, based on the time shown in the text field. A blank field (before
            // loading, or cleared by the user) has no time to step from, so the tap is ignored.
            try {
                // The new time is 0.1 s before the shown one: a field showing 4.20 gives 4.10 s,
                // converted back to pixels and reformatted.
                mStartPos = mBinding.waveform.secondsToPixels(Double.parseDouble(mBinding.startText.getText().toString()) - 0.1);
            } catch (NumberFormatException e) {
                return;
            }
            mBinding.startText.setText(formatTime(mStartPos));
            updateDisplay();
        });

        mBinding.startPlusButton.setOnClickListener(view -> {
            final int num = mBinding.waveform.numFrames();
            // Once the start is past the last frame the plus button does nothing.
            if (mStartPos > num) return;
            try {
                mStartPos = mBinding.waveform.secondsToPixels(Double.parseDouble(mBinding.startText.getText().toString()) + 0.1);
            } catch (NumberFormatException e) {
                return;
            }
            mBinding.startText.setText(formatTime(mStartPos));
            updateDisplay();
        });

        // Same 0.1 s step as the start buttons, applied to the end marker and its field.
        mBinding.endMinusButton.setOnClickListener(view -> {
            try {
                mEndPos = mBinding.waveform.secondsToPixels(Double.parseDouble(mBinding.endText.getText().toString()) - 0.1);
            } catch (NumberFormatException e) {
                return;
            }
            mBinding.endText.setText(formatTime(mEndPos));
            updateDisplay();
        });

        mBinding.endPlusButton.setOnClickListener(view -> {
            final int num = mBinding.waveform.numFrames();
            // As for the start marker, no step is taken once the end is past the last frame.
            if (mEndPos > num) return;
            try {
                mEndPos = mBinding.waveform.secondsToPixels(Double.parseDouble(mBinding.endText.getText().toString()) + 0.1);
            } catch (NumberFormatException e) {
                return;
            }
            mBinding.endText.setText(formatTime(mEndPos));
            updateDisplay();
        });

        mBinding.saveButton.setOnClickListener(view -> onSaveClicked());
        mBinding.backButton.setOnClickListener(view -> onBackPressed());
        mBinding.guideButton.setOnClickListener(view -> showGuide());
    }

    /**
     * Shown from the guide button and on launch when GuideHelper asks for it; it cannot be
     * dismissed by back or outside taps.
     */
    private void showGuide() {
        Dialog dialog = new TutorialDialog(this);
        dialog.setCancelable(false);
        dialog.show();
        Tracker.getInstance().logEvent("click_guide_edit");
    }

    /**
     * Keeps a pixel position within 0..mMaxPos; with mMaxPos 1000, -5 becomes 0 and 1200 becomes
     * 1000.
     */
    private int clampToTotal(int value) {
        if (value < 0) return 0;
        return Math.min(value, mMaxPos);
    }

    /**
     * Shows pause while playing and play otherwise, with a matching accessibility description.
     */
    private void updatePlayButton() {
        if (mIsPlaying) {
            mBinding.playButton.setImageResource(R.drawable.ic_media_pause);
            mBinding.playButton.setContentDescription(
                    getResources().getText(R.string.stop));
        } else {
            mBinding.playButton.setImageResource(R.drawable.ic_media_play);
            mBinding.playButton.setContentDescription(
                    getResources().getText(R.string.play));
        }
    }

    /**
     * Swaps the waveform colors so the area outside the markers looks like the kept audio and the
     * selection gets no background highlight.
     */
    private void selectCutMode() {
        mBinding.trimButton.setSelected(false);
        mBinding.cutButton.setSelected(true);
        mBinding.waveform.setColorSelected(getResources().getColor(R.color.waveform_unselected));
        mBinding.waveform.setColorUnselected(getResources().getColor(R.color.waveform_selected));
        mBinding.waveform.setColorBgSelected(0);
        mBinding.waveform.setColorBgUnselected(getResources().getColor(R.color.bg_selected));
        mBinding.waveform.invalidate();
        trimMode = false;
    }

    /**
     * Central redraw, called from handlers, timers and layout callbacks; it advances playback,
     * scrolling and marker placement by one step each call.
     */
    private synchronized void updateDisplay() {
        if (mIsPlaying) {
            // While playing, the playhead is drawn and the scroll goal centers it.
            int now = mPlayer.getPosition();
            final int playbackPos = mBinding.waveform.millisToPixels(now);
            mBinding.waveform.setPlayback(playbackPos);
            clampOffset(playbackPos - mWidth / 2);
            // Reaching the end of the played range stops playback; stopPlayback also clears
            // mIsPlaying, so this runs once per range.
            if (now >= mPlayEndMsec) {
                stopPlayback();
                // In cut mode, continue with the part after the end marker
                if (!trimMode && !pendingPlayEnd) {
                    mMaxPos = mBinding.waveform.numFrames();
                    startPlayback(mEndPos, mBinding.waveform.numFrames());
                    pendingPlayEnd = true;
                }
            }
        }

        // Scroll animation is skipped while a finger is down so the touch controls the offset
        // directly.
        if (!mTouchDragging) {
            if (mFlingVelocity != 0) {
                // With velocity 500 the view moves 16 px and velocity drops to 420, then 14 px and
                // 340, until it is within 80 and set to 0.
                int offsetDelta = mFlingVelocity / 30;
                if (mFlingVelocity > 80) {
                    mFlingVelocity -= 80;
                } else if (mFlingVelocity < -80) {
                    mFlingVelocity += 80;
                } else {
                    mFlingVelocity = 0;
                }
                mOffset += offsetDelta;
                // A fling that would push the middle of the view past the end or the offset below
                // zero is stopped at the limit.
                if (mOffset + mWidth / 2 > mMaxPos) {
                    mOffset = mMaxPos - mWidth / 2;
                    mFlingVelocity = 0;
                }
                if (mOffset < 0) {
                    mOffset = 0;
                    mFlingVelocity = 0;
                }
                // Keeps the goal equal to the offset so easing does not pull back after the fling.
                mOffsetGoal = mOffset;
            } else {
                // Moves a tenth of the remaining distance, at least one pixel: from 0 toward 100
                // the steps are 10, 9, 8 and so on, then 1 px each once within 10.
                int offsetDelta = mOffsetGoal - mOffset;

                if (offsetDelta > 10)
                    offsetDelta = offsetDelta / 10;
                else if (offsetDelta > 0)
                    offsetDelta = 1;
                else if (offsetDelta < -10)
                    offsetDelta = offsetDelta / 10;
                else if (offsetDelta < 0)
                    offsetDelta = -1;
                else
                    offsetDelta = 0;

                mOffset += offsetDelta;
            }
        }

        // Passes markers and scroll to the view and requests a redraw.
        mBinding.waveform.setSelection(mStartPos, mEndPos, mOffset);
        mBinding.waveform.invalidate();

        // Accessibility text includes the marker's current time.
        mBinding.startMarker.setContentDescription(
                getResources().getText(R.string.start_marker) + " " +
                        formatTime(mStartPos));
        mBinding.endMarker.setContentDescription(
                getResources().getText(R.string.end_marker) + " " +
                        formatTime(mEndPos));

        // Marker x relative to the visible area; once it would be fully off the left edge it is
        // hidden and pinned at 0.
        int startMarkerLeft = mStartPos - mOffset - mMarkerLeftInset;
        if (startMarkerLeft + mBinding.startMarker.getWidth() >= 0) {
            if (!mStartVisible) {
                // Showing again is posted, so the alpha change runs after the current call
                // completes.
                mHandler.postDelayed(() -> {
                    mStartVisible = true;
                    mBinding.startMarker.setAlpha(1f);
                }, 0);
            }
        } else {
            if (mStartVisible) {
                mBinding.startMarker.setAlpha(0f);
                mStartVisible = false;
            }
            startMarkerLeft = 0;
        }

        // The end marker's right edge is aligned with mEndPos, shifted by the right inset.
        int endMarkerLeft = mEndPos - mOffset - mBinding.endMarker.getWidth() + mMarkerRightInset;
        if (endMarkerLeft + mBinding.endMarker.getWidth() >= 0) {
            if (!mEndVisible) {
                mHandler.postDelayed(() -> {
                    mEndVisible = true;
                    mBinding.endMarker.setAlpha(1f);
                }, 0);
            }
        } else {
            if (mEndVisible) {
                mBinding.endMarker.setAlpha(0f);
                mEndVisible = false;
            }
            endMarkerLeft = 0;
        }

        RelativeLayout.LayoutParams paramsStart = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The start marker sits mMarkerTopOffset below the top of the layout.
        paramsStart.setMargins(startMarkerLeft, mMarkerTopOffset, -mBinding.startMarker.getWidth(), -mBinding.startMarker.getHeight());
        mBinding.startMarker.setLayoutParams(paramsStart);

        RelativeLayout.LayoutParams paramsEnd = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The end marker sits mMarkerBottomOffset above the waveform's bottom edge.
        paramsEnd.setMargins(
                endMarkerLeft,
                mBinding.waveform.getMeasuredHeight() - mBinding.endMarker.getHeight() - mMarkerBottomOffset,
                -mBinding.startMarker.getWidth(),
                -mBinding.startMarker.getHeight());
        mBinding.endMarker.setLayoutParams(paramsEnd);
    }


    /**
     * Restores the normal colors, with the selection highlighted as the kept part.
     */
    private void selectTrimMode() {
        mBinding.trimButton.setSelected(true);
        mBinding.cutButton.setSelected(false);
        mBinding.waveform.setColorSelected(getResources().getColor(R.color.waveform_selected));
        mBinding.waveform.setColorUnselected(getResources().getColor(R.color.waveform_unselected));
        mBinding.waveform.setColorBgSelected(getResources().getColor(R.color.bg_selected));
        mBinding.waveform.setColorBgUnselected(0);
        mBinding.waveform.invalidate();

        trimMode = true;
    }

    /**
     * Milliseconds from System.nanoTime, so intervals are not affected by changes to the wall
     * clock.
     */
    private long getCurrentTime() {
        return System.nanoTime() / 1000000;
    }

    /**
     * Views and listeners are set up before the file is read; the text-field timer starts 100 ms
     * later and loading runs in the background.
     */
    @Override
    protected void initActivity() {
        setupViews();

        mPath = getIntent().getStringExtra("data");
        mBinding.fileNameText.setText(new File(mPath).getName());

        // Created on the UI thread, so every runnable posted to it runs there.
        mHandler = new Handler();
        mHandler.postDelayed(mTimerRunnable, 100);

        loadFromFile();
        if (GuideHelper.shouldShowGuide(this)) {
            showGuide();
        }

        BannerHelper.load(this, mBinding.bannerContainer, "nt_bn_trimcut");
    }

    /**
     * Clearing mLoadingKeepGoing makes the progress listener stop decoding; both threads are then
     * joined, which blocks until they end, before dialogs and the player are released.
     */
    @Override
    protected void onDestroy() {
        mLoadingKeepGoing = false;
        joinThread(mLoadSoundFileThread);
        joinThread(mSaveSoundFileThread);
        mLoadSoundFileThread = null;
        mSaveSoundFileThread = null;
        mHandler.removeCallbacks(mTimerRunnable);

        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
            mAlertDialog = null;
        }

        // The player exists only after a successful load.
        if (mPlayer != null) {
            if (mPlayer.isPlaying() || mPlayer.isPaused()) {
                mPlayer.stop();
            }

            mPlayer.release();
            mPlayer = null;
        }

        super.onDestroy();
    }

    /**
     * Load the sound file at mPath
     */
    private void loadFromFile() {
        // Reads title and artist for the window title, e.g. "Song - Artist", or the title alone
        // when the artist is empty.
        mInputFile = new File(mPath);
        SongMetadataReader metadataReader = new SongMetadataReader(this, mPath);
        String title = metadataReader.title;
        mTitle = title;
        String artist = metadataReader.artist;
        setTitle(artist != null && artist.length() > 0 ? title + " - " + artist : title);

        // Resets the throttle and cancel flags before each load.
        mLoadingLastUpdateTime = getCurrentTime();
        mLoadingKeepGoing = true;
        mLoadingCancelled = false;
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setTitle(R.string.progress_dialog_loading);
        mProgressDialog.setCancelable(false);
        // Cancel stops decoding and sets mLoadingCancelled, so the load thread finishes the
        // activity instead of showing the waveform.
        mProgressDialog.setButton("Cancel", (dialog, which) -> {
            mLoadingKeepGoing = false;
            mLoadingCancelled = true;
        });
        mProgressDialog.show();

        // Called by SoundFile while decoding; it updates the bar at most every 100 ms and its
        // return value tells decoding whether to continue.
        final SoundFile.ProgressListener listener =
                fractionComplete -> {
                    long now = getCurrentTime();
                    if (now - mLoadingLastUpdateTime > 100) {
                        mProgressDialog.setProgress(
                                (int) (mProgressDialog.getMax() * fractionComplete));
                        mLoadingLastUpdateTime = now;
                    }
                    return mLoadingKeepGoing;
                };

        // Load the sound file in a background thread
        mLoadSoundFileThread = new Thread() {
            public void run() {
                try {
                    // A null result means the file could not be parsed; the message names the
                    // extension.
                    mSoundFile = SoundFile.create(mInputFile.getAbsolutePath(), listener);

                    if (mSoundFile == null) {
                        mProgressDialog.dismiss();
                        // "song.xyz" splits to two parts and reports "xyz"; "song" has one part
                        // and gives the no-extension message.
                        String name = mInputFile.getName().toLowerCase();
                        String[] components = name.split("\\.");
                        String err;

                        if (components.length < 2) {
                            err = getResources().getString(R.string.no_extension_error);
                        } else {
                            err = getResources().getString(R.string.bad_extension_error) + " " + components[components.length - 1];
                        }

                        // Posted to the UI handler because dialogs cannot be shown from this
                        // thread.
                        Runnable runnable = () -> {
                            showResultDialog(
                                    new Exception(),
                                    err
                            );
                        };

                        mHandler.post(runnable);
                        return;
                    }

                    // Built here, so startPlayback returns early until loading has finished.
                    mPlayer = new SoundPlayer(mSoundFile);
                } catch (final Exception e) {
                    mProgressDialog.dismiss();
                    e.printStackTrace();
                    mLastError = e.toString();

                    runOnUiThread(() -> mBinding.infoText.setText(mLastError));

                    Runnable runnable = () -> showResultDialog(
                            e,
                            getResources().getText(R.string.read_error)
                    );

                    mHandler.post(runnable);
                    return;
                }
                mProgressDialog.dismiss();

                // Still running means success; a cleared flag with mLoadingCancelled means the
                // user cancelled; otherwise onDestroy stopped it and nothing is done.
                if (mLoadingKeepGoing) {
                    Runnable runnable = () -> EditActivity.this.onSoundFileLoaded();
                    mHandler.post(runnable);
                } else if (mLoadingCancelled) {
                    finish();
                }
            }
        };

        mLoadSoundFileThread.start();
    }

    /**
     * Also run again from onConfigurationChanged, so it re-attaches an already loaded sound file
     * when the waveform has none.
     */
    private void setupViews() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        mDensity = metrics.density;
        mMarkerLeftInset = (int) (46 * mDensity);
        mMarkerRightInset = (int) (48 * mDensity);
        mMarkerTopOffset = (int) (10 * mDensity);
        mMarkerBottomOffset = (int) (10 * mDensity);

        // Set up the custom views
        mBinding.startText.addTextChangedListener(mTextWatcher);
        mBinding.endText.addTextChangedListener(mTextWatcher);
        mBinding.playButton.setOnClickListener(mPlayToggleListener);
        mBinding.rewindButton.setOnClickListener(mStartSeekListener);
        mBinding.ffwdButton.setOnClickListener(mEndSeekListener);

        updatePlayButton();

        mBinding.waveform.setListener(this);

        mBinding.infoText.setText(mInfo);

        // Keeps the current length if the waveform already holds a file, 0 otherwise.
        mMaxPos = mBinding.waveform.hasSoundFile() ? mBinding.waveform.numFrames() : 0;
        // Forces the next timer tick to rewrite both text fields.
        mLastDisplayedStartPos = -1;
        mLastDisplayedEndPos = -1;

        if (mSoundFile != null && !mBinding.waveform.hasSoundFile()) {
            mBinding.waveform.setSoundFile(mSoundFile);
            mBinding.waveform.recomputeHeights(mDensity);
            mMaxPos = mBinding.waveform.numFrames();
        }


        // Both markers start visible, focusable and reporting to this activity.
        mBinding.startMarker.setListener(this);
        mBinding.startMarker.setAlpha(1f);
        mBinding.startMarker.setFocusable(true);
        mBinding.startMarker.setFocusableInTouchMode(true);
        mStartVisible = true;

        mBinding.endMarker.setListener(this);
        mBinding.endMarker.setAlpha(1f);
        mBinding.endMarker.setFocusable(true);
        mBinding.endMarker.setFocusableInTouchMode(true);
        mEndVisible = true;

        updateDisplay();
    }

    /**
     * Acts as a toggle: when already playing it only stops. Pixel bounds are converted to ms, and
     * updateDisplay stops playback at mPlayEndMsec.
     */
    private synchronized void startPlayback(int startPos, int endPos) {
        if (mIsPlaying) {
            stopPlayback();
            return;
        }

        if (mPlayer == null) {
            // Not initialized yet
            return;
        }

        try {
            mPlayStartMsec = mBinding.waveform.pixelsToMillis(startPos);
            mPlayEndMsec = mBinding.waveform.pixelsToMillis(endPos);

            // Stops playback also if the player reaches the end of the audio.
            mPlayer.setCompletionListener(EditActivity.this::stopPlayback);
            mIsPlaying = true;

            mPlayer.seekTo(mPlayStartMsec);
            mPlayer.play();
            updateDisplay();
            updatePlayButton();
        } catch (Exception e) {
            showErrorResource(e, R.string.play_error);
            return;
        }
    }

    /**
     * Playback is stopped first so the saved range is not changing while playing.
     */
    private void onSaveClicked() {
        if (mIsPlaying) {
            stopPlayback();
        }
        saveWithDefaultName();
    }

    /**
     * Default selection is 3 s to 9 s, converted to pixels at the current zoom.
     */
    private void loadMarkerDefaults() {
        mStartPos = mBinding.waveform.secondsToPixels(3);
        mEndPos = mBinding.waveform.secondsToPixels(9);
    }

    /**
     * Output goes to the recording directory with the input's extension. Unless forced, an
     * existing file opens a dialog: "cancel" saves under the title with the current ms appended,
     * the other choice overwrites.
     */
    private void saveEdit(CharSequence title, boolean forceOverwrite) {
        final String outPath = RecordingStorage.DIRECTORY + title + extensionOf(mPath);

        File outFile = new File(outPath);
        // A forced save deletes any file at the path before writing.
        if (forceOverwrite) outFile.delete();

        if (outFile.exists() && !forceOverwrite) {
            OverwriteConfirmDialog dialog = new OverwriteConfirmDialog(this);
            dialog.setOnChoice((choice, data) -> {
                if (choice.equals("cancel")) {
                    saveEdit(title.toString() + System.currentTimeMillis(), true);
                } else {
                    saveEdit(title.toString(), true);
                }
            });
            dialog.show();
            return;
        }

        // Markers are truncated to whole seconds, so a marker at 4.8 s saves from 4 s.
        int startSeconds = (int) mBinding.waveform.pixelsToSeconds(mStartPos);
        int endSeconds = (int) mBinding.waveform.pixelsToSeconds(mEndPos);

        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setTitle(R.string.progress_dialog_saving);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCancelable(false);
        // Cancel only closes the dialog; the save thread keeps running.
        mProgressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, "Cancel", (dialog, whichButton) -> {
            mProgressDialog.dismiss();
        });
        mProgressDialog.show();

        // Waits on the UI thread for any earlier save to finish before starting another.
        joinThread(mSaveSoundFileThread);

        // Save the sound file in a background thread
        mSaveSoundFileThread = new Thread() {
            public void run() {
                try {
                    if (trimMode) {
                        saveFrameRange(startSeconds, endSeconds, outPath);
                    } else {
                        saveCut(startSeconds, endSeconds, outPath);
                    }
                } catch (Exception e) {
                    Log.d("AndroidLog", "run: " + e.getMessage());
                    e.printStackTrace();
                    runOnUiThread(() -> {
                        mProgressDialog.dismiss();
                        showResultDialog(e, e.toString());
                    });
                }
            }
        };

        mSaveSoundFileThread.start();
    }

    /**
     * Centers the view on the end marker and redraws at once.
     */
    private void scrollToEndMarker() {
        setOffsetAndRefresh(mEndPos - mWidth / 2);
    }

    private void scrollToStartMarker() {
        setOffsetAndRefresh(mStartPos - mWidth / 2);
    }

    /**
     * The zoom level is read before setupViews and reapplied 500 ms later, along with focusing the
     * start marker and recomputing heights.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        int zoomValue = mBinding.waveform.getZoomLevel();
        super.onConfigurationChanged(newConfig);
        setupViews();

        mHandler.postDelayed(() -> {
            mBinding.startMarker.requestFocus();
            onMarkerFocus(mBinding.startMarker);
            mBinding.waveform.setZoomLevel(zoomValue);
            mBinding.waveform.recomputeHeights(mDensity);
            updateDisplay();
        }, 500);
    }

    /**
     * Space is swallowed here so it does not reach the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consume the space key
        if (keyCode == KeyEvent.KEYCODE_SPACE) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Sets the scroll goal and redraws once; later updateDisplay calls finish the easing.
     */
    private void setOffsetAndRefresh(final int offset) {
        clampOffset(offset);
        updateDisplay();
    }

    /**
     * Only sets the goal, with no redraw.
     */
    private void scrollToEndMarkerStart() {
        clampOffset(mEndPos - mWidth / 2);
    }

    /**
     * With mMaxPos 1000 and width 400, a goal of 900 becomes 800 so the middle of the view stays
     * inside the audio, and -50 becomes 0.
     */
    private void clampOffset(final int offset) {
        // Ignored during a touch so programmatic scrolling does not fight the finger.
        if (mTouchDragging) return;

        mOffsetGoal = offset;
        if (mOffsetGoal + mWidth / 2 > mMaxPos) {
            mOffsetGoal = mMaxPos - mWidth / 2;
        }
        if (mOffsetGoal < 0) {
            mOffsetGoal = 0;
        }
    }

    private void scrollToStartMarkerStart() {
        clampOffset(mStartPos - mWidth / 2);
    }

    /**
     * Looks up the message from a string resource and shows it as a result dialog.
     */
    private void showErrorResource(Exception exception, int resId) {
        final CharSequence message = getResources().getText(resId);
        showResultDialog(exception, message);
    }


    /**
     * A non-null exception logs its stack trace, uses the failure title and sets RESULT_CANCELED;
     * OK always finishes the activity.
     */
    private void showResultDialog(Exception exception, CharSequence message) {
        CharSequence title;
        if (exception != null) {
            Log.e("Ringdroid", "Error: " + message);
            Log.e("Ringdroid", stackTraceOf(exception));
            title = getResources().getText(R.string.alert_title_failure);
            setResult(Activity.RESULT_CANCELED, new Intent());
        } else {
            Log.v("Ringdroid", "Success: " + message);
            title = getResources().getText(R.string.alert_title_success);
        }

        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(
                        R.string.alert_ok_button,
                        (dialog, whichButton) -> {
                            finish();
                        })
                .setCancelable(false)
                .show();
    }

    /**
     * Blocks the caller until thr ends; a null or finished thread returns at once and an interrupt
     * is ignored.
     */
    private void joinThread(Thread thr) {
        if (thr != null && thr.isAlive()) {
            try {
                thr.join();
            } catch (InterruptedException e) {
                // Nobody really cares at this point...
            }
        }
    }

    /**
     * Fling: negated so a leftward swipe (negative velocity) scrolls forward; updateDisplay then
     * decays it.
     */
    @Override
    public void onScroll(float velocityX) {
        mTouchDragging = false;
        mOffsetGoal = mOffset;
        mFlingVelocity = (int) -velocityX;
        updateDisplay();
    }

    /**
     * Records the touch origin and stops any fling in progress.
     */
    @Override
    public void onScrollStart(float xPosition) {
        mTouchDragging = true;
        mTouchStart = xPosition;
        mTouchInitialOffset = mOffset;
        mFlingVelocity = 0;
        mTouchStartTime = getCurrentTime();
    }

    /**
     * Offset follows the finger: moving 50 px left from the start point adds 50 to the starting
     * offset, clamped to 0..mMaxPos.
     */
    @Override
    public void onScrollMove(float xPosition) {
        mOffset = clampToTotal((int) (mTouchInitialOffset + (mTouchStart - xPosition)));
        updateDisplay();
    }

    /**
     * The goal is set to where the finger left the view so easing does not move it back.
     */
    @Override
    public void onScrollEnd() {
        mTouchDragging = false;
        mOffsetGoal = mOffset;

        long elapsedMsec = getCurrentTime() - mTouchStartTime;
        // A short tap while playing seeks inside the played range
        if (elapsedMsec < 300) {
            if (mIsPlaying) {
                // Touch x plus offset gives the waveform pixel tapped; a tap outside the played
                // range stops playback.
                int seekMsec = mBinding.waveform.pixelsToMillis((int) (mTouchStart + mOffset));
                if (seekMsec >= mPlayStartMsec && seekMsec < mPlayEndMsec) {
                    mPlayer.seekTo(seekMsec);
                } else {
                    stopPlayback();
                }
            }
        }
    }

    /**
     * Focus scrolls toward the marker; the delayed redraw starts the easing after focus settles.
     */
    @Override
    public void onMarkerFocus(MarkerView marker) {
        mMarkerDragging = false;
        if (marker == mBinding.startMarker) {
            scrollToStartMarkerStart();
        } else {
            scrollToEndMarkerStart();
        }

        mHandler.postDelayed(() -> {
            updateDisplay();
        }, 100);
    }

    /**
     * Saves both markers so drag deltas are measured from the touch-down state.
     */
    @Override
    public void onMarkerDragStart(MarkerView marker, float touchX) {
        mTouchDragging = true;
        mTouchStart = touchX;
        mTouchInitialStartPos = mStartPos;
        mTouchInitialEndPos = mEndPos;
    }

    /**
     * Dragging the start shifts both markers: start 100 and end 300 moved by 50 give 150 and 350,
     * but with mMaxPos 320 the end stops at 320. Dragging the end moves it alone and never below
     * the start.
     */
    @Override
    public void onMarkerDrag(MarkerView marker, float touchX) {
        float delta = touchX - mTouchStart;
        if (marker == mBinding.startMarker) {
            mStartPos = clampToTotal((int) (mTouchInitialStartPos + delta));
            mEndPos = clampToTotal((int) (mTouchInitialEndPos + delta));
        } else {
            mEndPos = clampToTotal((int) (mTouchInitialEndPos + delta));
            if (mEndPos < mStartPos){
                mEndPos = mStartPos;
            }
        }

        updateDisplay();
    }

    /**
     * Clears the key-drag flag so layout callbacks can resume easing.
     */
    @Override
    public void onMarkerDragEnd() {
        mMarkerDragging = false;
        updateDisplay();
    }

    /**
     * Releasing a marker centers the view on it.
     */
    @Override
    public void onMarkerClickEnd(MarkerView marker) {
        mTouchDragging = false;
        if (marker == mBinding.startMarker) {
            scrollToStartMarker();
        } else {
            scrollToEndMarker();
        }
    }

    /**
     * The start marker moves back by keyCount and the end by the distance actually moved: start 3
     * with keyCount 5 goes to 0, so the end moves back 3. An end marker sitting on the start moves
     * both together.
     */
    @Override
    public void onMarkerKeyLeft(MarkerView marker, int keyCount) {
        mMarkerDragging = true;

        if (marker == mBinding.startMarker) {
            int saveStart = mStartPos;
            mStartPos = clampToTotal(mStartPos - keyCount);
            mEndPos = clampToTotal(mEndPos - (saveStart - mStartPos));
            scrollToStartMarker();
        }
        if (marker == mBinding.endMarker) {
            if (mEndPos == mStartPos) {
                mStartPos = clampToTotal(mStartPos - keyCount);
                mEndPos = mStartPos;
            } else {
                mEndPos = clampToTotal(mEndPos - keyCount);
            }
            scrollToEndMarker();
        }
        updateDisplay();
    }

    /**
     * Mirrors the left-key handling: the end follows the start by the distance the start actually
     * moved, and both stop at mMaxPos.
     */
    @Override
    public void onMarkerKeyRight(MarkerView marker, int keyCount) {
        mMarkerDragging = true;

        if (marker == mBinding.startMarker) {
            int saveStart = mStartPos;
            mStartPos += keyCount;
            if (mStartPos > mMaxPos) {
                mStartPos = mMaxPos;
            }
            mEndPos += (mStartPos - saveStart);
            if (mEndPos > mMaxPos) {
                mEndPos = mMaxPos;
            }

            scrollToStartMarker();
        }

        if (marker == mBinding.endMarker) {
            mEndPos += keyCount;
            if (mEndPos > mMaxPos) {
                mEndPos = mMaxPos;
            }
            scrollToEndMarker();
        }

        updateDisplay();
    }

    /**
     * Required by MarkerView.Listener; no action on enter.
     */
    @Override
    public void onMarkerEnter(MarkerView marker) {
    }

    /**
     * Required by MarkerView.Listener; nothing to do per draw.
     */
    @Override
    public void onMarkerDraw() {
    }

    /**
     * After the waveform recomputes its zoom, markers, length and offset are read back from it,
     * since all of them are pixel values.
     */
    @Override
    public void onZoomUpdated() {
        mBinding.waveform.resetZoom();
        mStartPos = mBinding.waveform.getStart();
        mEndPos = mBinding.waveform.getEnd();
        mMaxPos = mBinding.waveform.numFrames();
        mOffset = mBinding.waveform.getOffset();
        mOffsetGoal = mOffset;
        updateDisplay();
    }

    /**
     * Same re-read of markers, length and offset after zooming out.
     */
    @Override
    public void onZoomOut() {
        mBinding.waveform.zoomOut();
        mStartPos = mBinding.waveform.getStart();
        mEndPos = mBinding.waveform.getEnd();
        mMaxPos = mBinding.waveform.numFrames();
        mOffset = mBinding.waveform.getOffset();
        mOffsetGoal = mOffset;
        updateDisplay();
    }

    /**
     * Records the width, then redraws only while the offset is easing (and no key drag), playback
     * runs or a fling is active.
     */
    @Override
    public void onLayoutChanged() {
        mWidth = mBinding.waveform.getMeasuredWidth();
        if (mOffsetGoal != mOffset && !mMarkerDragging) {
            updateDisplay();
        } else if (mIsPlaying) {
            updateDisplay();
        } else if (mFlingVelocity != 0) {
            updateDisplay();
        }
    }

    /**
     * Only the focused field is parsed, so text the timer writes into an unfocused field does not
     * feed back; text that does not parse, such as "." or empty, leaves the marker unchanged.
     */
    private final TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (mBinding.startText.hasFocus()) {
                try {
                    mStartPos = mBinding.waveform.secondsToPixels(
                            Double.parseDouble(mBinding.startText.getText().toString()));
                    updateDisplay();
                } catch (NumberFormatException e) {
                }
            }
            if (mBinding.endText.hasFocus()) {
                try {
                    mEndPos = mBinding.waveform.secondsToPixels(
                            Double.parseDouble(mBinding.endText.getText().toString()));
                    updateDisplay();
                } catch (NumberFormatException e) {
                }
            }
        }
    };

    /**
     * Trim plays start to end; cut plays from 0 to the start marker, and updateDisplay then
     * continues from the end marker.
     */
    private final View.OnClickListener mPlayToggleListener = new View.OnClickListener() {
        public void onClick(View sender) {
            pendingPlayEnd = false;
            startPlayback(trimMode ? mStartPos : 0, trimMode ? mEndPos : mStartPos);
        }
    };
    /**
     * While playing, jumps back 5 s but not before the range start; otherwise focuses and scrolls
     * to the start marker.
     */
    private final View.OnClickListener mStartSeekListener = new View.OnClickListener() {
        public void onClick(View sender) {
            if (mIsPlaying) {
                int newPos = mPlayer.getPosition() - 5000;
                if (newPos < mPlayStartMsec)
                    newPos = mPlayStartMsec;
                mPlayer.seekTo(newPos);
            } else {
                mBinding.startMarker.requestFocus();
                onMarkerFocus(mBinding.startMarker);
            }
        }
    };
    /**
     * While playing, jumps forward 5 s but not past the range end; otherwise focuses and scrolls
     * to the end marker.
     */
    private final View.OnClickListener mEndSeekListener = new View.OnClickListener() {
        public void onClick(View sender) {
            if (mIsPlaying) {
                int newPos = mPlayer.getPosition() + 5000;
                if (newPos > mPlayEndMsec)
                    newPos = mPlayEndMsec;
                mPlayer.seekTo(newPos);
            } else {
                mBinding.endMarker.requestFocus();
                onMarkerFocus(mBinding.endMarker);
            }
        }
    };

    /**
     * Reschedules itself every 100 ms until onDestroy removes it.
     */
    private final Runnable mTimerRunnable = new Runnable() {
        public void run() {
            // Only update the text fields when the positions changed
            // and they are not being edited.
            if (mStartPos != mLastDisplayedStartPos &&
                    !mBinding.startText.hasFocus()) {
                mBinding.startText.setText(formatTime(mStartPos));
                mLastDisplayedStartPos = mStartPos;
            }

            if (mEndPos != mLastDisplayedEndPos &&
                    !mBinding.endText.hasFocus()) {
                mBinding.endText.setText(formatTime(mEndPos));
                mLastDisplayedEndPos = mEndPos;
            }

            mHandler.postDelayed(mTimerRunnable, 100);
        }
    };

    /**
     * Called on the UI thread once the sound file has been loaded.
     */
    private void onSoundFileLoaded() {
        // The view, length and scroll state are reset for the new file before the default markers
        // are applied.
        mBinding.waveform.setSoundFile(mSoundFile);
        mBinding.waveform.recomputeHeights(mDensity);
        mMaxPos = mBinding.waveform.numFrames();
        mLastDisplayedStartPos = -1;
        mLastDisplayedEndPos = -1;

        mTouchDragging = false;
        mOffset = 0;
        mOffsetGoal = 0;
        mFlingVelocity = 0;
        loadMarkerDefaults();

        // The defaults are 3 s and 9 s, so the end is pulled back for shorter files, and a file of
        // 3 s or less is selected whole.
        if (mEndPos > mMaxPos) mEndPos = mMaxPos;
        if (mStartPos >= mEndPos) mStartPos = 0;

        // E.g. type, sample rate, average bitrate and length in seconds, shown in the info line.
        mInfo = mSoundFile.getFiletype() + ", " +
                mSoundFile.getSampleRate() + " Hz, " +
                mSoundFile.getAvgBitrate() + " kbps, " +
                formatTime(mMaxPos) + " " +
                getResources().getString(R.string.time_seconds);
        mBinding.infoText.setText(mInfo);

        updateDisplay();
    }

    /**
     * Rounds to hundredths: 4.237 gives 4 and 24, "4.24"; 4.05 gives "4.05"; 2.996 rounds to 100,
     * carries to 3 and gives "3.00".
     */
    private String formatSeconds(double time) {
        int seconds = (int) time;
        int hundredths = (int) ((time - seconds) * 100 + 0.5);

        if (hundredths >= 100) {
            seconds++;
            hundredths -= 100;
            if (hundredths < 10) {
                hundredths *= 10;
            }
        }
        if (hundredths < 10) {
            return "" + seconds + ".0" + hundredths;
        } else {
            return "" + seconds + "." + hundredths;
        }
    }

    /**
     * Returns an empty string until the waveform is initialized, which also blanks the text
     * fields.
     */
    private String formatTime(int pixels) {
        if (mBinding.waveform != null && mBinding.waveform.isInitialized()) {
            return formatSeconds(mBinding.waveform.pixelsToSeconds(pixels));
        } else {
            return "";
        }
    }

    /**
     * Keeps .m4a and .wav; any other name, e.g. "a.flac", gets ".mp3".
     */
    private String extensionOf(String f) {
        return f.endsWith(".m4a")?
                (".m4a"): (f.endsWith(".wav") ? ".wav" : ".mp3");
    }

    /**
     * Renders the full stack trace as a string for the log.
     */
    private String stackTraceOf(Exception e) {
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        e.printStackTrace(printWriter);
        return writer.toString();
    }


    /**
     * Pauses rather than stops, so the same player can seek and play again; the playhead position
     * is cleared and the button reset.
     */
    private synchronized void stopPlayback() {
        if (mPlayer != null) {
            if (mPlayer.isPlaying()) {
                mPlayer.pause();
            }
        }
        mBinding.waveform.setPlayback(-1);
        mIsPlaying = false;
        updatePlayButton();
    }

    @SuppressLint("HandlerLeak")
    private void saveWithDefaultName() {
        String title = (trimMode ? "Trim" : "Cut") + "_" + mTitle;
        saveEdit(title, true);
    }

    // Cut mode: writes the parts before and after the selection and joins them
    private void saveCut(int startSeconds, int endSeconds, String fileName) throws IOException {
        // Fixed temp names in the recording directory, cleared before each cut so old parts are
        // not reused.
        String temp1 = RecordingStorage.DIRECTORY + "temp1" + extensionOf(mPath);
        String temp2 = RecordingStorage.DIRECTORY + "temp2" + extensionOf(mPath);
        if (new File(temp1).exists()) {
            new File(temp1).delete();
        }

        if (new File(temp2).exists()) {
            new File(temp2).delete();
        }

        // The part before the selection runs from frame 0 to the start second.
        int startFrame1 = mBinding.waveform.secondsToFrames(0);
        int numFrames1 = mBinding.waveform.secondsToFrames(startSeconds) - startFrame1;
        if (numFrames1 > 0) mSoundFile.writeSegment(new File(temp1), startFrame1, numFrames1);


        // The part after runs from the end second to the last frame, found by converting the
        // waveform length to seconds and then to frames.
        int startFrame = mBinding.waveform.secondsToFrames(endSeconds);
        int durationFrames = mBinding.waveform.secondsToFrames(mBinding.waveform.pixelsToSeconds(mBinding.waveform.numFrames())) - startFrame;
        // Only a selection of the whole file leaves nothing to save.
        if (numFrames1 <= 0 && durationFrames <= 0) {
            runOnUiThread(() -> {
                Toast.makeText(this, "Incorrect marker area", Toast.LENGTH_SHORT).show();
                mProgressDialog.dismiss();
            });
            return;
        }

        if (durationFrames > 0) mSoundFile.writeSegment(new File(temp2), startFrame, durationFrames);
        // A selection at the start or at the end of the file leaves one part, which is the result.
        if (numFrames1 <= 0 || durationFrames <= 0) {
            // The single written part is renamed to the output name.
            new File(numFrames1 > 0 ? temp1 : temp2).renameTo(new File(fileName));
            onSaveComplete(fileName);
            return;
        }

        // Joins the two parts into the output, then deletes both temp files and completes the
        // save.
        AudioTrimTask trimTask = new AudioTrimTask(((result, data) -> {

            if (new File(temp1).exists()) {
                new File(temp1).delete();
            }

            if (new File(temp2).exists()) {
                new File(temp2).delete();
            }
            onSaveComplete(fileName);
        }));

        trimTask.execute(temp1, temp2, fileName);
    }

    /**
     * Runs on the UI thread: posts a notification, asks the media scanner to index the file, opens
     * the player screen and closes the editor.
     */
    private void onSaveComplete(final String outPath) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(EditActivity.this, ListFileActivity.class);

                NotificationHelper.getInstance().showNotification(EditActivity.this, "\uD83C\uDFA5Done Editing⚔\uD83C\uDF9E", "❣️\uD83D\uDD25Congrats! You're edited a fantastic audio.\uD83D\uDC49 Check here to listen", intent);
                File file = new File(outPath);
                final Audio audio = new Audio(System.currentTimeMillis(), outPath,
                        AudioUtils.getDuration(file));

                App.getInstance().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                PlayAudioActivity.launch(EditActivity.this, audio);
                finish();
                EventTracker.getInstance().logEvent(EditActivity.this, "it_save_edit");
            }
        });
    }

    // Trim mode: writes only the selected range
    private void saveFrameRange(int startSeconds, int endSeconds, String fileName) throws IOException {
        // Markers at 4.2 s and 4.8 s both truncate to 4 s, giving zero frames and the "Incorrect
        // marker area" toast instead of a file.
        int startFrame = mBinding.waveform.secondsToFrames(startSeconds);
        int endFrame = mBinding.waveform.secondsToFrames(endSeconds);
        int numFrames = endFrame - startFrame;
        Log.d("TAG", "frame duration: " + numFrames);
        if (numFrames <= 0) {
            runOnUiThread(() -> {
                Toast.makeText(this, "Incorrect marker area", Toast.LENGTH_SHORT).show();
                mProgressDialog.dismiss();
            });
            return;
        }

        mSoundFile.writeSegment(new File(fileName), startFrame, numFrames);
        onSaveComplete(fileName);
    }
}
