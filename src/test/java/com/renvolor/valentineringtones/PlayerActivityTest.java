/*
 * Exercises PlayerActivity opened through openPlayer, so each of the three tones lasts 2000 ms.
 * The tests read the player through the static PlayerActivity.mediaPlayer, a field that every
 * instance shares, so a recreated or restarted screen is checked through that same field. Time
 * passes for the player only when a test idles the main looper, and that is how the completion
 * case reaches the end of a tone.
 */
package com.renvolor.valentineringtones;

import static com.renvolor.valentineringtones.HomeScreenTest.openPlayer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renvolor.valentineringtones.activity.HomeScreen;
import com.renvolor.valentineringtones.activity.InfoActivity;
import com.renvolor.valentineringtones.activity.PlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {

    private static String shownName(PlayerActivity player) {
        return ((TextView) player.findViewById(R.id.txtv_name_of_song)).getText().toString();
    }

    @Test
    public void playsToneAtPositionAndShowsItsNameAndDuration() {
        PlayerActivity player = openPlayer(1);
        // Lets 200 ms pass on the main looper, so work that the player posted runs before the
        // checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        assertTrue(PlayerActivity.mediaPlayer.isPlaying());
        assertEquals("Sweet Heart", shownName(player));
        // 2000 ms is shown as minutes and seconds, which gives 0:02.
        assertEquals("0:02", ((TextView) player.findViewById(R.id.fullDuration)).getText().toString());
    }

    @Test
    public void pauseThenPlayTogglesButtonsAndPlayer() {
        PlayerActivity player = openPlayer(0);
        View pause = player.findViewById(R.id.imv_pause_song);
        View play = player.findViewById(R.id.imv_play_song);

        // Pause hides itself and shows play, and play does the reverse, so exactly one of the two
        // is visible at a time.
        pause.performClick();
        assertFalse(PlayerActivity.mediaPlayer.isPlaying());
        assertEquals(View.INVISIBLE, pause.getVisibility());
        assertEquals(View.VISIBLE, play.getVisibility());

        play.performClick();
        assertTrue(PlayerActivity.mediaPlayer.isPlaying());
        assertEquals(View.VISIBLE, pause.getVisibility());
        assertEquals(View.INVISIBLE, play.getVisibility());
    }

    @Test
    public void seekingToPercentageMovesPlayer() {
        SeekBar seekBar = openPlayer(0).findViewById(R.id.seekbar);
        // setProgress alone doesn't call onStopTrackingTouch, so the test calls the listener
        // itself; 50 percent of 2000 ms is 1000 ms.
        seekBar.setProgress(50);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1000, PlayerActivity.mediaPlayer.getCurrentPosition());
    }

    @Test
    public void nextBackAndCompletionWrapAroundWholeList() {
        // Starting from position 1 of 3, next gives 2, next wraps to 0, back wraps to 2, and back
        // gives 1.
        PlayerActivity player = openPlayer(1);
        View next = player.findViewById(R.id.imageview_next);
        View back = player.findViewById(R.id.imageview_back);

        next.performClick();
        assertEquals("Love Bells", shownName(player));
        next.performClick();
        assertEquals("Be My Valentine", shownName(player));
        back.performClick();
        assertEquals("Love Bells", shownName(player));
        back.performClick();
        assertEquals("Sweet Heart", shownName(player));

        // 2100 ms runs past the 2000 ms end of Sweet Heart, and its completion moves the player on
        // to position 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals("Love Bells", shownName(player));
    }

    @Test
    public void shareStartsChooserOfSendText() {
        PlayerActivity player = openPlayer(0);
        player.findViewById(R.id.shareImageView).performClick();

        Intent chooser = shadowOf(player).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the send intent it offers in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertTrue(send.hasExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aboutOpensInfoWhoseBackReturnsToPlayerOnSameTone() {
        PlayerActivity player = openPlayer(2);
        player.findViewById(R.id.aboutImageView).performClick();

        Intent info = shadowOf(player).getNextStartedActivity();
        assertEquals(InfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals(2, info.getIntExtra("position", -1));
        assertEquals(3, ((List<?>) info.getSerializableExtra("songs")).size());
        // The player finishes when it opens the about screen, so InfoActivity's back button builds
        // a new player from the same extras, again on position 2.
        assertTrue(player.isFinishing());

        InfoActivity about = Robolectric.buildActivity(InfoActivity.class, info).setup().get();
        about.onBackPressed();
        PlayerActivity again = Robolectric.buildActivity(PlayerActivity.class,
                shadowOf(about).getNextStartedActivity()).setup().get();
        assertEquals("Love Bells", shownName(again));
    }

    @Test
    public void recreatedScreenReleasesOldPlayerAndPlaysInNewOne() {
        PlayerActivity player = openPlayer(1);
        MediaPlayer old = PlayerActivity.mediaPlayer;
        // recreate destroys this instance and creates another, which replaces the static player;
        // END is the state a MediaPlayer reaches after release, so the check shows the old player
        // was released.
        player.recreate();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(ShadowMediaPlayer.State.END, shadowOf(old).getState());
        assertTrue(PlayerActivity.mediaPlayer.isPlaying());
    }

    @Test
    public void backReleasesPlayerAndStartsHomeScreen() {
        PlayerActivity player = openPlayer(0);
        player.onBackPressed();

        // Back releases the player, which leaves it in END, then starts HomeScreen anew and
        // finishes.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(PlayerActivity.mediaPlayer).getState());
        assertEquals(HomeScreen.class.getName(),
                shadowOf(player).getNextStartedActivity().getComponent().getClassName());
        assertTrue(player.isFinishing());
    }
}
