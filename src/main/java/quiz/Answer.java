/*
 * An answer option of a quiz question that travels between Android components as a Parcelable.
 * writeToParcel writes the id, image name, text, accepted id and correct flag in that order. The
 * private Parcel constructor reads them back in the same order, and the two must stay in step
 * because the parcel carries no field names.
 */
package quiz;

import android.os.Parcel;
import android.os.Parcelable;

public class Answer implements Parcelable {
    /**
     * -1 until the public constructor assigns a real id.
     */
    private long id = -1L;
    private String imageName;
    private String text;
    private String acceptedId;
    private boolean correct;

    public String getText() {
        return text;
    }

    public long getId() {
        return id;
    }

    public String getImageName() {
        return imageName;
    }

    public boolean isCorrect() {
        return correct;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(id);
        parcel.writeString(imageName);
        parcel.writeString(text);
        parcel.writeString(acceptedId);
        // The flag is written as a byte 1 or 0 and read back as true for any nonzero byte.
        parcel.writeByte((byte) (correct ? 1 : 0));
    }

    public Answer(long id, String imageName, String text, String acceptedId, boolean correct) {
        this.id = id;
        this.imageName = imageName;
        this.text = text;
        this.acceptedId = acceptedId;
        this.correct = correct;
    }

    private Answer(Parcel parcel) {
        id = parcel.readLong();
        imageName = parcel.readString();
        text = parcel.readString();
        acceptedId = parcel.readString();
        correct = parcel.readByte() != 0;
    }

    /**
     * The Android Parcelable mechanism looks up this static CREATOR to rebuild Answer objects and
     * arrays from a parcel.
     */
    public static final Parcelable.Creator<Answer> CREATOR = new Parcelable.Creator() {
        @Override
        public Answer createFromParcel(Parcel parcel) {
            return new Answer(parcel);
        }

        @Override
        public Answer[] newArray(int i) {
            return new Answer[i];
        }
    };
}
