package music.data.song.model;

import java.io.Serializable;

/**
 * One bundled tone: the name shown for it, its res/raw entry name, and its raw and image
 * resources.
 */
public class SongModel implements Serializable {

    /**
     * All fields are final and of String or int, which keeps the class serializable for intent
     * extras.
     */
    private final String songName;
    private final String fileName;
    private final int rawResId;
    private final int imageResId;

    public SongModel(String songName, String fileName, int rawResId, int imageResId) {
        this.songName = songName;
        this.fileName = fileName;
        this.rawResId = rawResId;
        this.imageResId = imageResId;
    }

    public String getSongName() {
        return songName;
    }

    public String getFileName() {
        return fileName;
    }

    public int getRawResId() {
        return rawResId;
    }

    public int getImageResId() {
        return imageResId;
    }
}
