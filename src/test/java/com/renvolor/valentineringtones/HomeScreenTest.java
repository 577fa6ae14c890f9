/*
 * Checks that a tap on a HomeScreen row hands PlayerActivity the whole tone list and the row, and
 * provides helpers that the other tests reuse to open the player the way a user would. Robolectric
 * only records a started activity, so the helpers take the recorded intent and build the next
 * activity from it by hand.
 */
package com.renvolor.valentineringtones;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.renvolor.valentineringtones.activity.HomeScreen;
import com.renvolor.valentineringtones.activity.PlayerActivity;

import music.data.song.model.SongModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    /** Taps a row of HomeScreen and returns the intent that it starts. */
    static Intent tapRow(HomeScreen home, int row) {
        ListView songList = home.findViewById(R.id.song_list);
        // An ArrayAdapter's item ids equal positions, so row serves as both position and id;
        // getView supplies the row view that performItemClick needs.
        songList.performItemClick(songList.getAdapter().getView(row, null, songList), row, row);
        // Returns null if the tap started nothing.
        return shadowOf(home).getNextStartedActivity();
    }

    /** Opens the player as HomeScreen does; the host's media decoder reports 2 s for each tone. */
    static PlayerActivity openPlayer(int row) {
        // This must run before the player sets its data source, so that every tone it loads
        // reports a duration of 2000 ms and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        Intent intent = tapRow(Robolectric.buildActivity(HomeScreen.class).setup().get(), row);
        return Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
    }

    @Test
    public void tapOnSecondRowOpensPlayerWithWholeListAtPositionOne() {
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        Intent intent = tapRow(home, 1);

        assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
        List<SongModel> songs = (List<SongModel>) intent.getSerializableExtra("songs");
        assertEquals(3, songs.size());
        assertEquals(1, intent.getIntExtra("position", -1));
        assertEquals("Sweet Heart", songs.get(1).getSongName());
        // The file name is the raw entry name, not the title that is shown.
        assertEquals("sweet_heart", ((SongModel) intent.getSerializableExtra("song_model")).getFileName());
        assertTrue(home.isFinishing());
    }
}
