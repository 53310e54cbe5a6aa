/*
 * Plays one recording passed in the intent with MediaPlayer and shows its name, total and current
 * time, a seek bar and an audio visualizer. initActivity reads the Audio, and loadAudio builds the
 * player and starts a background thread that polls the position every 10 ms into the seek bar and
 * time label. The buttons pause, resume, jump 5 seconds, share, or hand the path to the editor,
 * and the playing flag tracks which icon the play button shows. onDestroy stops the polling thread
 * before it stops and releases the player.
 */
package com.valleria.bestrecorderformusic.view.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.brinelin.control.EditActivity;
import com.voicenaudio.recorderneditor.bestrecorderformusic.R;
import com.valleria.bestrecorderformusic.model.Audio;

import java.io.File;

import unnamed.ActivityPlayBinding;
import unnamed.BannerHelper;
import unnamed.BaseActivity;
import unnamed.BasePresenter;
import unnamed.DurationFormatter;
import unnamed.NotificationHelper;

public class PlayAudioActivity extends BaseActivity<BasePresenter, ActivityPlayBinding> {

    private MediaPlayer player;
    private Audio audio;
    /**
     * Polls the player position until it is interrupted in onDestroy.
     */
    private Thread progressThread;
    /**
     * True while started; the play button shows ic_play in this state and ic_pause when paused.
     */
    private boolean playing;

    /**
     * Passes the Audio under the "data" key, which initActivity reads back with
     * getSerializableExtra.
     */
    public static void launch(Context context, Audio audio) {
        Intent intent = new Intent(context, PlayAudioActivity.class);
        intent.putExtra("data", audio);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_play;
    }

    @Override
    protected void onPostInflate() {

    }

    @Override
    protected void initActivity() {
        audio = (Audio) getIntent().getSerializableExtra("data");
        // A missing Audio or a blank path shows a toast and closes the screen without creating a
        // player.
        if (audio != null && audio.getPath() != null && !audio.getPath().isEmpty()) {
            loadAudio();
            showAudioInfo();
            BannerHelper.load(this, binding.adContainer, "nt_playaudio");
        } else {
            Toast.makeText(this, getString(R.string.invalid_audio_file), Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    protected void bindButtons() {
        binding.btnPlay.setOnClickListener(v -> togglePlayback()); // Play & Pause
        binding.btnPrev.setOnClickListener(v -> seekBackward());   // PREV
        binding.btnBack.setOnClickListener(v -> onBackPressed());
        binding.btnNext.setOnClickListener(v -> seekForward());   // NEXT
        binding.btnShare.setOnClickListener(v -> pauseAndShare());   // Share
        // Pauses, gives the editor only the file path under "data", then finishes; the player
        // itself is stopped and released in onDestroy.
        binding.btnEdit.setOnClickListener(v -> {
            if (player != null) {
                player.pause();
            }
            playing = false;
            binding.btnPlay.setImageResource(R.drawable.ic_pause);
            Intent intent = new Intent(PlayAudioActivity.this, EditActivity.class);
            intent.putExtra("data", audio.getPath());
            startActivity(intent);
            finish();
        });   // edit
    }


    private void togglePlayback() {
        // player stays null when MediaPlayer.create fails, and then the button does nothing.
        if (player == null) return;

        if (playing) {
            player.pause();
            binding.btnPlay.setImageResource(R.drawable.ic_pause);
            // Pausing shows a notification whose intent reopens this screen with the same Audio.
            Intent intent = new Intent(PlayAudioActivity.this, PlayAudioActivity.class);
            intent.putExtra("data", audio);
            NotificationHelper.getInstance().showNotification(PlayAudioActivity.this, "\uD83C\uDFB5Keep playing\uD83D\uDCE3", "\uD83D\uDD15Your recording is paused\uD83D\uDC49tab here to continue", intent);
        } else {
            player.start();
            binding.btnPlay.setImageResource(R.drawable.ic_play);
        }
        playing = !playing;
    }

    private void seekBackward() {
        try {
            // Jumps back 5000 ms and always resumes; for example, at 12,000 ms it seeks to 7,000
            // ms. Any exception, including one from a null player, is only printed.
            player.seekTo(player.getCurrentPosition() - 5000);
            player.start();
            playing = true;
            binding.btnPlay.setImageResource(R.drawable.ic_play);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void seekForward() {
        try {
            // Same as seekBackward but 5000 ms forward.
            player.seekTo(player.getCurrentPosition() + 5000);
            player.start();
            playing = true;
            binding.btnPlay.setImageResource(R.drawable.ic_play);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void pauseAndShare() {
        try {
            // A pause error is only printed, so sharing still happens.
            player.pause();
            playing = false;
            binding.btnPlay.setImageResource(R.drawable.ic_pause);
        } catch (Exception e) {
            e.printStackTrace();
        }
        DurationFormatter.getInstance().shareFile(this, new File(audio.getPath()));
    }

    private void loadAudio() {
        // MediaPlayer.create returns an already prepared player, or null if creation fails.
        player = MediaPlayer.create(PlayAudioActivity.this, Uri.parse(audio.getPath()));
        if (player == null) return;

        binding.visualizer.setVisibility(View.VISIBLE);
        int audioSessionId = player.getAudioSessionId();
        // Attaches the visualizer only for a valid session id; a failure is logged and playback
        // goes on without it.
        if (audioSessionId != -1) {
            try {
                Log.d("TAG", "loadAudio: " + audioSessionId);
                binding.visualizer.setAudioSessionId(audioSessionId);
            } catch (Exception e) {
                Log.d("TAG", "loadAudio: " + e.getMessage());
                e.printStackTrace();
            }
        }

        // On completion the player is paused, the flag is flipped, and a notification points to
        // ListFileActivity.
        player.setOnCompletionListener(mediaPlayer -> {
            mediaPlayer.pause();
            binding.btnPlay.setImageResource(R.drawable.ic_pause);
            playing = !playing;
            Intent intent = new Intent(this, ListFileActivity.class);
            NotificationHelper.getInstance().showNotification(this, "\uD83D\uDE31It's over\uD83D\uDE2D", "\uD83D\uDE09Do you want to listen\uD83D\uDCFB this recoding again? ", intent);
        });

        // The maximum is the duration in milliseconds, so seek bar progress values are player
        // positions.
        binding.seekBar.setMax(player.getDuration());
        binding.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek; the polling thread's setProgress calls arrive with
                // fromUser false and don't loop back into seekTo.
                if (fromUser) {
                    player.seekTo(progress);
                    player.start();
                    playing = true;
                    binding.btnPlay.setImageResource(R.drawable.ic_play);
                }
            }
        });
        startProgressUpdates();
    }

    private void startProgressUpdates() {
        progressThread = new Thread(() -> {
            while (true) {
                try {
                    // Sleep is where the interrupt lands: the interrupt from onDestroy throws here
                    // and the loop returns.
                    Thread.sleep(10);
                    if (player != null) {
                        // The label update is posted to the view's thread, and the position is
                        // read again when the posted task runs.
                        binding.tvCurrentTime.post(() ->
                                binding.tvCurrentTime.setText(
                                        DurationFormatter.getInstance().format(player.getCurrentPosition())));
                        binding.seekBar.setProgress(player.getCurrentPosition());
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return;
                }
            }
        });
        progressThread.start();
    }

    @SuppressLint("SimpleDateFormat")
    private void showAudioInfo() {
        TextView tvTitle = this.findViewById(R.id.tv_title);
        TextView tvDuration = this.findViewById(R.id.tv_duration_);

        // The title is the file name from the path; the duration is formatted from the player's
        // length in ms.
        tvTitle.setText(new File(audio.getPath()).getName());
        tvDuration.setText(DurationFormatter.getInstance().format(player.getDuration()));
    }

    @Override
    public void onBackPressed() {
        // Stops playback and finishes without calling super; release happens in onDestroy.
        if (player != null) {
            player.stop();
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (progressThread != null) {
            // Stops the polling thread so it no longer reads the player or touches views after
            // destroy, and waits for its last reading.
            progressThread.interrupt();
            try {
                progressThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (player != null) {
            player.stop();
            // Released after the time updates that the thread has already posted.
            new Handler(Looper.getMainLooper()).post(player::release);
        }
    }
}
