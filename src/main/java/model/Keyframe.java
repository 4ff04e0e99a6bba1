package model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One row of red_circles: where the hazard's circle stands at a time of the video. x and radius
 * are fractions of the width, y a fraction of the height, time in seconds.
 */
public class Keyframe implements Parcelable {
    public int id;
    public double x;
    public double y;
    public double radius;
    public double time;

    public Keyframe(int id, double x, double y, double radius, double time) {
        this.id = id;
        this.x = x;
        this.y = y;
        this.radius = radius;
        this.time = time;
    }

    protected Keyframe(Parcel in) {
        this(in.readInt(), in.readDouble(), in.readDouble(), in.readDouble(), in.readDouble());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeDouble(x);
        dest.writeDouble(y);
        dest.writeDouble(radius);
        dest.writeDouble(time);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Keyframe> CREATOR = new Creator<Keyframe>() {
        @Override
        public Keyframe createFromParcel(Parcel in) {
            return new Keyframe(in);
        }

        @Override
        public Keyframe[] newArray(int size) {
            return new Keyframe[size];
        }
    };
}
