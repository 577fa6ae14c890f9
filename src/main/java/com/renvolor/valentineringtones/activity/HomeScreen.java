package com.renvolor.valentineringtones.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.renvolor.valentineringtones.R;
import music.data.song.model.SongModel;

import java.util.ArrayList;

/**
 * Lists the bundled tones by name. A tap opens the player on that tone with the whole list, and
 * this screen finishes, since the player's back button starts it anew.
 */
public class HomeScreen extends AppCompatActivity {

    /**
     * A row's position indexes this list, so the names below must keep its order.
     */
    ArrayList<SongModel> songs = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // The call order sets the row order: Sweet Heart is row 1, as the tests expect.
        addSong(R.string.tone_be_my_valentine, R.raw.be_my_valentine, R.drawable.tone_be_my_valentine);
        addSong(R.string.tone_sweet_heart, R.raw.sweet_heart, R.drawable.tone_sweet_heart);
        addSong(R.string.tone_love_bells, R.raw.love_bells, R.drawable.tone_love_bells);

        ArrayList<String> names = new ArrayList<>();
        for (SongModel song : songs) {
            names.add(song.getSongName());
        }
        ListView songList = findViewById(R.id.song_list);
        songList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        songList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(HomeScreen.this, PlayerActivity.class);
                // An ArrayList is Serializable, so the whole list goes as one extra; SongModel
                // must stay Serializable for that.
                intent.putExtra("songs", songs);
                intent.putExtra("position", position);
                intent.putExtra("song_model", songs.get(position));
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * The file name is the raw resource's entry name, which the player's setAs methods open.
     */
    private void addSong(int nameRes, int rawResId, int imageResId) {
        // R.raw.sweet_heart gives the entry name "sweet_heart", with no extension.
        songs.add(new SongModel(getString(nameRes), getResources().getResourceEntryName(rawResId),
                rawResId, imageResId));
    }
}
