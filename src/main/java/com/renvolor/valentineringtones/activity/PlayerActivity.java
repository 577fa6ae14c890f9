/*
 * An activity that plays a list of bundled songs and lets the user make the current one a
 * ringtone, notification sound, alarm or contact ringtone. Playback runs on one static
 * MediaPlayer, and a Handler runnable refreshes the time labels and seek bar every 100 ms. Each
 * tone button copies the song's raw resource to external storage, registers the copy in MediaStore
 * and then either sets a system default or opens a contact chooser. Permission checks come from
 * PermissionActivity, and pendingAction records which tone action onPermissionsChecked should run
 * afterwards. Leaving by back or about may show an interstitial ad first, and navigation then
 * waits for the ad to close.
 */
package com.renvolor.valentineringtones.activity;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.renvolor.valentineringtones.R;
import com.renvolor.valentineringtones.helper.CustomTextViewBold;
import com.renvolor.valentineringtones.helper.PermissionActivity;
import com.renvolor.valentineringtones.helper.TimeFormatter;
import music.data.song.model.SongModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Receives the song list and start index through intent extras, and acts as its own completion and
 * buffering listener so it can advance tracks and show buffered progress.
 */
public class PlayerActivity extends PermissionActivity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener {

    CustomTextViewBold currentTimeText, songNameText, durationText;
    ImageView songImage, pauseButton, aboutImageView, playButton, nextButton, backButton, shareImageView;
    LinearLayout ringToneButton, notificationToneButton, contactToneButton, alarmToneButton;

    /**
     * Static, so it is shared by every instance of this screen; each call to initViews replaces it
     * with a new player.
     */
    public static MediaPlayer mediaPlayer;
    SeekBar seekBar;

    /**
     * Index into songs of the track now playing. playSong takes the index as an argument, and
     * callers update this field after the call returns.
     */
    int position;
    /**
     * Read from the "songs" intent extra in initViews. The player, the tone actions and the next
     * and back buttons all index into it.
     */
    ArrayList<SongModel> songs;

    /**
     * Runs progressRunnable on the thread that built this activity, so the runnable can update
     * views directly.
     */
    private Handler handler = new Handler();
    private TimeFormatter timeFormatter;

    /**
     * Each run reads the player's duration and position, writes both as text and moves the seek
     * bar. It then posts itself again 100 ms later, so a single post keeps the updates going.
     */
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                long totalDuration = mediaPlayer.getDuration();
                long currentDuration = mediaPlayer.getCurrentPosition();

                durationText.setText(timeFormatter.formatDuration(totalDuration));
                currentTimeText.setText(timeFormatter.formatDuration(currentDuration));

                // playSong sets the seek bar's max to 100, so the progress here is measured
                // against a range of 0 to 100.
                int progress = timeFormatter.getPercentage(currentDuration, totalDuration);
                seekBar.setProgress(progress);

                // This repost sits inside the try, so if any earlier call throws, the empty catch
                // ends the chain. Updates then stay stopped until startProgressUpdates is called
                // again.
                handler.postDelayed(this, 100);
            } catch (Exception ex) {
            }
        }
    };
    /**
     * Opens ChooseContactActivity by explicit class name, passing the MediaStore row of the copied
     * tone as the edit URI. The result comes back under request code 1. If the start fails, only a
     * log line is written.
     */
    private void openChooseContact(Uri uri) {
        try {
            Intent intent = new Intent(Intent.ACTION_EDIT, uri);
            intent.setClassName(
                    "com.renvolor.valentineringtones",
                    "com.renvolor.valentineringtones.activity.ChooseContactActivity");
            startActivityForResult(intent, 1);
        } catch (Exception e) {
            Log.e("Ringdroid", "Couldn't open Choose Contact window");
        }
    }
    /**
     * Request code passed to every checkPermissions call from the tone buttons.
     */
    int permissionRequestCode = 1;

    /**
     * Returns true when READ_PHONE_STATE was missing and a request was made under code 105.
     * Returns false when the permission is already granted.
     */
    private boolean requestPhoneStatePermission() {
        if (ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_PHONE_STATE},
                    105);
            return true;
        } else
            return false;

    }

    /**
     * Loads a default ad request into the given interstitial. It is static so that the ad
     * listeners can reload the shared adManager after an ad closes.
     */
    public static void loadAd(InterstitialAd adManager) {
        AdRequest adRequest = new AdRequest.Builder().build();
        adManager.loadAd(adRequest);
    }

    // Which tone action to run once permissions are granted: 1 ringtone, 2 notification, 3 alarm, 4 contact
    int pendingAction = 0;

    /**
     * Dispatches on pendingAction alone; requestCode is not read. A value of 0 runs no action.
     */
    @Override
    public void onPermissionsChecked(int requestCode) {
        // Each branch calls the same method that the matching button calls directly, so a tone set
        // through here goes through the same copy and MediaStore steps.
        if (pendingAction == 1) {
            setAsRingtone();
        } else if (pendingAction == 2) {
            setAsNotificationSound();
        } else if (pendingAction == 3) {
            setAsAlarm();
        } else if (pendingAction == 4) {
            setAsContactRingtone();
        }
    }

    /**
     * Makes the current song the default alarm sound. In order, it ensures the folder exists,
     * copies the raw resource into it, replaces the MediaStore row for that path, and stores the
     * new row's URI as the alarm default.
     */
    void setAsAlarm() {
        final File files = new File(Environment.getExternalStorageDirectory(), "/myRingtonFolder/Audio/");
        if (!files.exists())
            files.mkdirs();

        String fileFullPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/myRingtonFolder/Audio/";
        // For a song whose file name is "rose", the target is <external
        // storage>/myRingtonFolder/Audio/rose.mp3. File collapses the doubled slash that comes
        // from fileFullPath plus "/".
        File new_file = new File(fileFullPath + "/", songs.get(position).getFileName() + ".mp3");
        // Refers to the raw resource by name rather than by id. getFileName must therefore match
        // the name of a resource in res/raw.
        Uri ringtoneUri = Uri.parse("android.resource://" + getBaseContext().getPackageName() + "/raw/" + songs.get(position).getFileName());
        ContentResolver contentResolver = getBaseContext().getContentResolver();
        AssetFileDescriptor soundFileDescriptor = null;
        try {
            // A FileNotFoundException is swallowed here and leaves soundFileDescriptor null.
            soundFileDescriptor = contentResolver.openAssetFileDescriptor(ringtoneUri, "r");
        } catch (FileNotFoundException e) {
        }
        try {
            // Copies in 1024-byte chunks and writes only the i bytes each read returned. A
            // 2500-byte resource is written as 1024, 1024 and 452 bytes, and the loop ends when
            // read returns -1.
            byte[] readData = new byte[1024];
            FileInputStream fis = soundFileDescriptor.createInputStream();
            FileOutputStream fos = new FileOutputStream(new_file);
            int i = fis.read(readData);
            while (i != -1) {
                fos.write(readData, 0, i);
                i = fis.read(readData);
            }
            fos.close();
            fis.close();
        } catch (IOException io) {
        }
        // The copy has finished by this point, so new_file.length() records the size of the
        // written file. Only IS_ALARM is true, so the row is listed among alarms and not among
        // ringtones, notifications or music.
        ContentValues content_values = new ContentValues();
        content_values.put(android.provider.MediaStore.MediaColumns.DATA, new_file.getAbsolutePath());
        content_values.put(android.provider.MediaStore.MediaColumns.TITLE, songs.get(position).getFileName());
        content_values.put(android.provider.MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
        content_values.put(android.provider.MediaStore.MediaColumns.SIZE, new_file.length());
        content_values.put(android.provider.MediaStore.MediaColumns.ARTIST, getString(R.string.app_name));
        content_values.put(android.provider.MediaStore.Audio.Media.IS_RINGTONE, false);
        content_values.put(android.provider.MediaStore.Audio.Media.IS_NOTIFICATION, false);
        content_values.put(android.provider.MediaStore.Audio.Media.IS_ALARM, true);
        content_values.put(android.provider.MediaStore.Audio.Media.IS_MUSIC, false);
        Uri newUri = MediaStore.Audio.Media.getContentUriForPath(new_file.getAbsolutePath());
        // Deletes any existing row whose DATA equals the target path before inserting a new one.
        // Setting the same song again therefore replaces its row instead of adding a second one.
        // The quoted path matches new_file's absolute path.
        getContentResolver().delete(newUri, MediaStore.MediaColumns.DATA + "=\"" + fileFullPath +
                songs.get(position).getFileName() + ".mp3" + "\"", null);
        // insert returns the URI of the new row. That URI, not the file path, is stored as the
        // system default below.
        Uri insertedUri = contentResolver.insert(newUri, content_values);
        try {
            RingtoneManager.setActualDefaultRingtoneUri(getBaseContext(), RingtoneManager.TYPE_ALARM, insertedUri);
            // Also writes the same URI straight to Settings.System. A Throwable from either call
            // skips the success toast, and a failure toast shows instead.
            Settings.System.putString(contentResolver, Settings.System.ALARM_ALERT, insertedUri.toString());
            Toast.makeText(this, "ALARM_ALERT set Successfully", Toast.LENGTH_SHORT).show();
        } catch (Throwable t) {
            Toast.makeText(this, "ALARM_ALERT not set", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Follows the same copy and MediaStore steps as setAsAlarm, but sets no system default. The
     * inserted row is handed to the contact chooser instead.
     */
    void setAsContactRingtone() {
        final File files = new File(Environment.getExternalStorageDirectory(), "/myRingtonFolder/Audio/");
        if (!files.exists())
            files.mkdirs();

        String fileFullPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/myRingtonFolder/Audio/";
        File new_file = new File(fileFullPath + "/", songs.get(position).getFileName() + ".mp3");
        Uri ringtoneUri = Uri.parse("android.resource://" + getBaseContext().getPackageName() + "/raw/" + songs.get(position).getFileName());
        ContentResolver contentResolver = getBaseContext().getContentResolver();
        AssetFileDescriptor soundFileDescriptor = null;
        try {
            soundFileDescriptor = contentResolver.openAssetFileDescriptor(ringtoneUri, "r");
        } catch (FileNotFoundException e) {
        }
        try {
            byte[] readData = new byte[1024];
            FileInputStream fis = soundFileDescriptor.createInputStream();
            FileOutputStream fos = new FileOutputStream(new_file);
            int i = fis.read(readData);
            while (i != -1) {
                fos.write(readData, 0, i);
                i = fis.read(readData);
            }
            fos.close();
            fis.close();
        } catch (IOException io) {
        }
        ContentValues content_values = new ContentValues();
        content_values.put(android.provider.MediaStore.MediaColumns.DATA, new_file.getAbsolutePath());
        content_values.put(android.provider.MediaStore.MediaColumns.TITLE, songs.get(position).getFileName());
        content_values.put(android.provider.MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
        content_values.put(android.provider.MediaStore.MediaColumns.SIZE, new_file.length());
        content_values.put(android.provider.MediaStore.MediaColumns.ARTIST, getString(R.string.app_name));
        // All four flags are true here, so the copy is listed as a ringtone, notification, alarm
        // and music at once.
        content_values.put(android.provider.MediaStore.Audio.Media.IS_RINGTONE, true);
        content_values.put(android.provider.MediaStore.Audio.Media.IS_NOTIFICATION, true);
        content_values.put(android.provider.MediaStore.Audio.Media.IS_ALARM, true);
        content_values.put(android.provider.MediaStore.Audio.Media.IS_MUSIC, true);
        Uri newUri = MediaStore.Audio.Media.getContentUriForPath(new_file.getAbsolutePath());
        getContentResolver().delete(newUri, MediaStore.MediaColumns.DATA + "=\"" + fileFullPath +
                songs.get(position).getFileName() + ".mp3" + "\"", null);
        Uri insertedUri = contentResolver.insert(newUri, content_values);
        try {
            // The chooser receives the URI of the row just inserted, so the contact gets this
            // exact copy.
            openChooseContact(insertedUri);


        } catch (Throwable t) {
        }
    }

    /**
     * Must run after setContentView, because every findViewById here depends on the layout. It
     * must also run before playSong, since it fills songs and position and creates mediaPlayer.
     */
    public void initViews() {
        timeFormatter = new TimeFormatter();
        SongModel songModel = (SongModel) getIntent().getSerializableExtra("song_model");
        AdView adView = findViewById(R.id.adView1);

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        shareImageView = findViewById(R.id.shareImageView);
        // Share sends a fixed text line through the system chooser. It does not include the song.
        shareImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT,
                        "Please Try this Music Player app ");
                sendIntent.setType("text/plain");
                startActivity(Intent.createChooser(sendIntent, "Send To"));
            }
        });
        // The about button releases the player before it leaves for InfoActivity, passing along
        // the current position and song list.
        aboutImageView = findViewById(R.id.aboutImageView);
        aboutImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mediaPlayer.release();
                if (adManager.isLoaded()) {
                    adManager.show();
                } else {
                    Intent intent = new Intent(PlayerActivity.this, InfoActivity.class);
                    intent.putExtra("position", position);
                    intent.putExtra("songs", songs);
                    startActivity(intent);
                    finish();
                }

                // The listener is attached after the branch above. The navigation it performs runs
                // only when the ad callback onAdClosed fires.
                adManager.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        Intent intent = new Intent(PlayerActivity.this, InfoActivity.class);
                        intent.putExtra("position", position);
                        intent.putExtra("songs", songs);
                        startActivity(intent);
                        loadAd(adManager);
                        finish();
                    }
                });
            }
        });

        // The song list and start index are read after the click listeners are set. This still
        // works because those listeners read the fields only when a click happens.
        songs = (ArrayList) getIntent().getExtras().getSerializable("songs");
        position = getIntent().getIntExtra("position", 0);
        // A new player is created on every initViews call. The listeners are attached right after
        // it, so completion and buffering events from this player reach this activity.
        mediaPlayer = new MediaPlayer();
        seekBar = findViewById(R.id.seekbar);
        songImage = findViewById(R.id.song_image);
        pauseButton = findViewById(R.id.imv_pause_song);
        playButton = findViewById(R.id.imv_play_song);
        nextButton = findViewById(R.id.imageview_next);
        backButton = findViewById(R.id.imageview_back);
        currentTimeText = findViewById(R.id.currentTime);
        songNameText = findViewById(R.id.txtv_name_of_song);
        durationText = findViewById(R.id.fullDuration);
        ringToneButton = findViewById(R.id.ring_toneBtn);
        notificationToneButton = findViewById(R.id.notification_ring_toneBtn);
        contactToneButton = findViewById(R.id.contact_ring_toneBtn);
        alarmToneButton = findViewById(R.id.alarm_toneBtn);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnCompletionListener(this);
    }

    /**
     * Same steps as setAsAlarm, except that only IS_NOTIFICATION is true and the inserted URI
     * becomes the default notification sound.
     */
    void setAsNotificationSound() {
        final File files = new File(Environment.getExternalStorageDirectory(), "/myRingtonFolder/Audio/");
        if (!files.exists())
            files.mkdirs();

        String fileFullPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/myRingtonFolder/Audio/";
        File new_file = new File(fileFullPath + "/", songs.get(position).getFileName() + ".mp3");
        Uri ringtoneUri =  Uri.parse("android.resource://"+getBaseContext().getPackageName()+"/raw/"+songs.get(position).getFileName());
        ContentResolver contentResolver = getBaseContext().getContentResolver();
        AssetFileDescriptor soundFileDescriptor = null;
        try {
            soundFileDescriptor = contentResolver.openAssetFileDescriptor(ringtoneUri, "r");
        } catch (FileNotFoundException e) {
        }
        try {
            byte[] readData = new byte[1024];
            FileInputStream fis = soundFileDescriptor.createInputStream();
            FileOutputStream fos = new FileOutputStream(new_file);
            int i = fis.read(readData);
            while (i != -1) {
                fos.write(readData, 0, i);
                i = fis.read(readData);
            }
            fos.close();
            fis.close();
        } catch (IOException io) {
        }
        ContentValues content_values = new ContentValues();
        content_values.put(android.provider.MediaStore.MediaColumns.DATA, new_file.getAbsolutePath());
        content_values.put(android.provider.MediaStore.MediaColumns.TITLE, songs.get(position).getFileName());
        content_values.put(android.provider.MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
        content_values.put(android.provider.MediaStore.MediaColumns.SIZE, new_file.length());
        content_values.put(android.provider.MediaStore.MediaColumns.ARTIST, getString(R.string.app_name));
        content_values.put(android.provider.MediaStore.Audio.Media.IS_RINGTONE, false);
        // This row is marked as a notification only, which matches the TYPE_NOTIFICATION default
        // set below.
        content_values.put(android.provider.MediaStore.Audio.Media.IS_NOTIFICATION, true);
        content_values.put(android.provider.MediaStore.Audio.Media.IS_ALARM, false);
        content_values.put(android.provider.MediaStore.Audio.Media.IS_MUSIC, false);
        Uri newUri = MediaStore.Audio.Media.getContentUriForPath(new_file.getAbsolutePath());
        getContentResolver().delete(newUri, MediaStore.MediaColumns.DATA + "=\"" + fileFullPath +
                songs.get(position).getFileName() + ".mp3" + "\"", null);
        Uri insertedUri = contentResolver.insert(newUri, content_values);
        try {
            RingtoneManager.setActualDefaultRingtoneUri(getBaseContext(), RingtoneManager.TYPE_NOTIFICATION, insertedUri);
            Settings.System.putString(contentResolver, Settings.System.NOTIFICATION_SOUND , insertedUri.toString());
            Toast.makeText(this, "NOTIFICATION_SOUND set Successfully", Toast.LENGTH_SHORT).show();
        } catch (Throwable t) {
            Toast.makeText(this, "NOTIFICATION_SOUND not set", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Plays the song at the given index without changing the position field.
     */
    void playSong(int position) {
        try {
            if (mediaPlayer == null) {
                Toast.makeText(this, "error loading song", Toast.LENGTH_SHORT).show();
                playSong(position + 1);
            } else {
                // Resetting first returns the player to its idle state, which setDataSource
                // requires when a track was already loaded.
                mediaPlayer.reset();
                AssetFileDescriptor afd = getResources().openRawResourceFd(songs.get(position).getRawResId());
                // The descriptor points into the app package, so the offset and length are needed
                // to read only this resource's bytes. The descriptor can be closed once
                // setDataSource returns.
                mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                afd.close();
                // prepare blocks until the track is ready, so start can be called straight after
                // it.
                mediaPlayer.prepare();
                mediaPlayer.start();
                songImage.setImageDrawable(this.getResources().getDrawable(songs.get(position).getImageResId()));
                songNameText.setText(songs.get(position).getSongName());
                playButton.setVisibility(View.INVISIBLE);
                pauseButton.setVisibility(View.VISIBLE);


                // Resets the bar for the new track. The max of 100 matches the 0 to 100 scale used
                // by the progress runnable and the buffering callback.
                seekBar.setProgress(0);
                seekBar.setMax(100);

                // Starts the 100 ms refresh loop for the new track.
                startProgressUpdates();
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same steps as setAsAlarm, except that only IS_RINGTONE is true and the inserted URI becomes
     * the default phone ringtone.
     */
    void setAsRingtone() {
        final File files = new File(Environment.getExternalStorageDirectory(), "/myRingtonFolder/Audio/");
        if (!files.exists())
            files.mkdirs();

        String fileFullPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/myRingtonFolder/Audio/";
        File new_file = new File(fileFullPath + "/", songs.get(position).getFileName() + ".mp3");
        Uri ringtoneUri =  Uri.parse("android.resource://"+getBaseContext().getPackageName()+"/raw/"+songs.get(position).getFileName());
        ContentResolver contentResolver = getBaseContext().getContentResolver();
        AssetFileDescriptor soundFileDescriptor = null;
        try {
            soundFileDescriptor = contentResolver.openAssetFileDescriptor(ringtoneUri, "r");
        } catch (FileNotFoundException e) {
        }
        try {
            byte[] readData = new byte[1024];
            FileInputStream fis = soundFileDescriptor.createInputStream();
            FileOutputStream fos = new FileOutputStream(new_file);
            int i = fis.read(readData);
            while (i != -1) {
                fos.write(readData, 0, i);
                i = fis.read(readData);
            }
            fos.close();
            fis.close();
        } catch (IOException io) {
        }
        ContentValues content_values = new ContentValues();
        content_values.put(MediaStore.MediaColumns.DATA, new_file.getAbsolutePath());
        content_values.put(MediaStore.MediaColumns.TITLE, songs.get(position).getFileName());
        content_values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
        content_values.put(MediaStore.MediaColumns.SIZE, new_file.length());
        content_values.put(MediaStore.MediaColumns.ARTIST, getString(R.string.app_name));
        // This row is marked as a ringtone only, which matches the TYPE_RINGTONE default set
        // below.
        content_values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        content_values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
        content_values.put(MediaStore.Audio.Media.IS_ALARM, false);
        content_values.put(MediaStore.Audio.Media.IS_MUSIC, false);
        Uri newUri = MediaStore.Audio.Media.getContentUriForPath(new_file.getAbsolutePath());
        getContentResolver().delete(newUri, MediaStore.MediaColumns.DATA + "=\"" + fileFullPath +
                songs.get(position).getFileName() + ".mp3" + "\"", null);
        // The delete, then insert, runs every time the button is used, so each use leaves one row
        // for this path.
        Uri insertedUri = contentResolver.insert(newUri, content_values);
        try {
            RingtoneManager.setActualDefaultRingtoneUri(getBaseContext(), RingtoneManager.TYPE_RINGTONE, insertedUri);
            Settings.System.putString(contentResolver, Settings.System.RINGTONE, insertedUri.toString());
            Toast.makeText(this, "Ring tone set Successfully", Toast.LENGTH_SHORT).show();
        } catch (Throwable t) {
            Toast.makeText(this, "Ring tone not set", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The first refresh comes 100 ms after this call, and progressRunnable keeps reposting itself
     * after that.
     */
    public void startProgressUpdates() {
        handler.postDelayed(progressRunnable, 100);
    }

    /**
     * Created and loaded in onCreate, before any click can reach it. Back, about and pause all
     * share this one interstitial.
     */
    InterstitialAd adManager ;

    /**
     * Releases the player before leaving. The screen then finishes, either at once or when the ad
     * callback onAdClosed fires.
     */
    @Override
    public void onBackPressed() {
        mediaPlayer.release();
        if (adManager.isLoaded()) {
            adManager.show();
        } else {
            Intent intent = new Intent(this, HomeScreen.class);
            startActivity(intent);
            finish();
        }

        // After the ad closes, the user is sent to HomeScreen, and a new ad is loaded into the
        // same adManager before the screen finishes.
        adManager.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {

                Intent intent = new Intent(PlayerActivity.this, HomeScreen.class);
                startActivity(intent);
                loadAd(adManager);
                finish();
            }
        });
    }

    /**
     * Back and about release the player before they finish. Any other end of this screen, such as
     * a rotation, releases it here, so that it does not play on unseen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing pending runs stops the runnable from reading the player or touching views after
        // the screen is gone.
        handler.removeCallbacks(progressRunnable);
        if (!isFinishing()) {
            mediaPlayer.release();
        }
    }

    /**
     * percentBuffered is shown as the bar's secondary progress, on the same 0 to 100 scale as the
     * main progress.
     */
    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int percentBuffered) {
        seekBar.setSecondaryProgress(percentBuffered);
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // The highest index reached forward is songs.size() - 1. From there, playback wraps to 0.
        // With 5 songs, indices 0 to 4 play in turn.
        if (position < (songs.size() - 1)) {
            // playSong uses its argument, so the track played is correct even though position
            // still holds the old index during the call.
            playSong(position + 1);
            position = position + 1;
        } else {
            playSong(0);
            position = 0;
        }
    }

    /**
     * The order matters. The layout goes first, then the views and data, then the ad, and only
     * then does the first song play and the listeners get attached.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        initViews();
        // The result is not used, so the screen carries on whether or not the phone-state request
        // was needed.
        requestPhoneStatePermission();

        // The interstitial is built and its unit id set before the first load. loadAd on this
        // object is the call that fetches an ad.
        adManager = new InterstitialAd(this);
        adManager.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        loadAd(adManager);

        // Starts at the index from the "position" extra, which is 0 when the extra is missing.
        playSong(position);

        pauseButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                mediaPlayer.pause();
                pauseButton.setVisibility(View.INVISIBLE);
                playButton.setVisibility(View.VISIBLE);
                // The pause button also calls show on the ad object and reloads an ad on every pause.
                adManager.show();
                loadAd(adManager);

            }
        });
        // Resumes from wherever pause left the player, then swaps the buttons back to show pause.
        playButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (mediaPlayer != null) {
                    mediaPlayer.start();
                    playButton.setVisibility(View.INVISIBLE);
                    pauseButton.setVisibility(View.VISIBLE);
                }
            }
        });
        // The bar is used only for seeking. onProgressChanged does nothing, so the seek happens
        // only when the user lifts their finger.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(final SeekBar seekBar, int progress, boolean fromUser) {
            }

            // Stops the refresh loop during a drag, so the runnable does not move the thumb away
            // from the user's finger.
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                handler.removeCallbacks(progressRunnable);
            }

            // Clears pending runs again before seeking, so that only one refresh loop is running
            // after startProgressUpdates.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                handler.removeCallbacks(progressRunnable);

                int totalDuration = mediaPlayer.getDuration();
                // The bar's 0 to 100 value is turned back into milliseconds of the current track
                // before seeking.
                int currentPosition = timeFormatter.percentToMillis(seekBar.getProgress(),
                        totalDuration);

                mediaPlayer.seekTo(currentPosition);

                startProgressUpdates();
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Uses the same wrap rule as onCompletion: the next song after index size - 1 is
                // index 0.
                if (position < (songs.size() - 1)) {
                    mediaPlayer.reset();
                    playSong(position + 1);
                    position = position + 1;
                } else {
                    playSong(0);
                    position = 0;
                }
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Going back from index 0 wraps to size - 1, which is the highest index forward
                // navigation reaches.
                if (position > 0) {
                    playSong(position - 1);
                    position = position - 1;
                } else {
                    playSong(songs.size() - 1);
                    position = songs.size() - 1;
                }
            }
        });

        ringToneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // From API 23, both runtime permissions and the system write-settings grant are
                // needed. Here pendingAction is cleared before checkPermissions is called and set
                // after, so a check that passes at once runs no action, not even an earlier
                // button's. When settings cannot be written, the user is sent to the grant screen
                // and the tone is not set now.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    pendingAction = 0;
                    checkPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                            , Manifest.permission.WRITE_SETTINGS, Manifest.permission.READ_CONTACTS,
                            Manifest.permission.WRITE_CONTACTS}, R.string.perrmission, permissionRequestCode);
                    pendingAction = 1;
                    if (!Settings.System.canWrite(getBaseContext())) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        PlayerActivity.this.startActivity(intent);
                        return;
                    }
                }
                setAsRingtone();
            }
        });

        // On API 23 and above, the tone is set at once when settings can be written. Otherwise the
        // user is sent to the grant screen first. Below API 23, it is set directly.
        notificationToneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!Settings.System.canWrite(getBaseContext())) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        PlayerActivity.this.startActivity(intent);
                    } else {
                        setAsNotificationSound();
                    }

                    // Unlike the ringtone button, pendingAction is set here before
                    // checkPermissions is called. When the base class reports through
                    // onPermissionsChecked, that report runs setAsNotificationSound.
                    pendingAction = 2;
                    checkPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                            , Manifest.permission.WRITE_SETTINGS, Manifest.permission.READ_CONTACTS,
                            Manifest.permission.WRITE_CONTACTS}, R.string.perrmission, permissionRequestCode);
                } else {
                    setAsNotificationSound();
                }

            }
        });

        // Works the same way as the notification button, but sets the alarm sound, and
        // pendingAction 3 leads onPermissionsChecked to setAsAlarm.
        alarmToneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!Settings.System.canWrite(getBaseContext())) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        PlayerActivity.this.startActivity(intent);
                    } else {
                        setAsAlarm();
                    }

                    pendingAction = 3;
                    checkPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                            , Manifest.permission.WRITE_SETTINGS, Manifest.permission.READ_CONTACTS,
                            Manifest.permission.WRITE_CONTACTS}, R.string.perrmission, permissionRequestCode);
                } else {
                    setAsAlarm();
                }
            }
        });
        // Works the same way as the notification button, but opens the contact chooser, and
        // pendingAction 4 leads onPermissionsChecked to setAsContactRingtone.
        contactToneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!Settings.System.canWrite(getBaseContext())) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        PlayerActivity.this.startActivity(intent);
                    } else {
                        // This path inserts the MediaStore row and then opens the chooser. The
                        // contact's ringtone is picked in that activity.
                        setAsContactRingtone();
                    }

                    pendingAction = 4;
                    checkPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                            , Manifest.permission.WRITE_SETTINGS, Manifest.permission.READ_CONTACTS,
                            Manifest.permission.WRITE_CONTACTS}, R.string.perrmission, permissionRequestCode);
                } else {
                    setAsContactRingtone();
                }
            }
        });
    }
}
