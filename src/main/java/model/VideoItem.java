/*
 * Holds one clip's fields, set only by the constructor and read through getters, and carries them
 * between Android components as a Parcelable. writeToParcel writes the fields in constructor
 * order, with the boolean as an int 1 or 0. The Parcel constructor reads them back in that same
 * order through the main constructor.
 */
package model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One row of the videos table: a hazard-perception clip, its star score and its lock state.
 */
public class VideoItem implements Parcelable {
    private int id;
    private String videoName;
    private String thumbnailName;
    private float framesPerSecond;
    private int originalWidth;
    private int originalHeight;
    private double videoLength;
    private int userScore;
    private boolean isLocked;

    public VideoItem(int id, String videoName, String thumbnailName, float framesPerSecond,
                     int originalWidth, int originalHeight, double videoLength, int userScore,
                     boolean isLocked) {
        this.id = id;
        this.videoName = videoName;
        this.thumbnailName = thumbnailName;
        this.framesPerSecond = framesPerSecond;
        this.originalWidth = originalWidth;
        this.originalHeight = originalHeight;
        this.videoLength = videoLength;
        this.userScore = userScore;
        this.isLocked = isLocked;
    }

    /**
     * Reads must match writeToParcel field for field. Reordering or adding a field on one side
     * shifts every later value; swapping the two width and height reads, for example, would
     * silently swap the dimensions.
     */
    protected VideoItem(Parcel in) {
        this(in.readInt(), in.readString(), in.readString(), in.readFloat(), in.readInt(),
                in.readInt(), in.readDouble(), in.readInt(), in.readInt() != 0);
    }

    public int getId() {
        return id;
    }

    /**
     * cgiN or clipN; also the name of the video file.
     */
    public String getVideoName() {
        return videoName;
    }

    /**
     * The thumbnail's drawable name.
     */
    public String getImageName() {
        return thumbnailName;
    }

    public float getFrameRate() {
        return framesPerSecond;
    }

    /**
     * Length in seconds.
     */
    public double getDuration() {
        return videoLength;
    }

    /**
     * The user's score, 0 to 5 stars.
     */
    public int getStars() {
        return userScore;
    }

    public boolean isLocked() {
        return isLocked;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(videoName);
        dest.writeString(thumbnailName);
        dest.writeFloat(framesPerSecond);
        dest.writeInt(originalWidth);
        dest.writeInt(originalHeight);
        dest.writeDouble(videoLength);
        dest.writeInt(userScore);
        // A Parcel here stores the flag as an int, and the Parcel constructor treats any nonzero
        // value as locked.
        dest.writeInt(isLocked ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this field by name when unparcelling, and newArray backs typed array reads.
     */
    public static final Creator<VideoItem> CREATOR = new Creator<VideoItem>() {
        @Override
        public VideoItem createFromParcel(Parcel in) {
            return new VideoItem(in);
        }

        @Override
        public VideoItem[] newArray(int size) {
            return new VideoItem[size];
        }
    };
}
