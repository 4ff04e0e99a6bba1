/*
 * Holds a scenario and its ordered parts and can be passed in a Parcel. writeToParcel writes the
 * scenario and then the list. The private Parcel constructor reads them back in that same order.
 * CREATOR is the hook Android calls to rebuild one.
 */
package casestudy;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A case study: the scenario shown before its questions, and its parts in order.
 */
public class CaseStudy implements Parcelable {
    private String scenario;
    private List<CaseStudyPart> parts;

    public String getScenario() {
        return scenario;
    }

    public List<CaseStudyPart> getParts() {
        return parts;
    }

    /**
     * The part of the question with this accepted_id, or null if the case study has none.
     */
    public CaseStudyPart getPart(String questionId) {
        // This is a linear scan that returns the first part whose question id matches. With
        // duplicate ids, the later parts are never returned.
        for (CaseStudyPart part : parts) {
            if (part.getQuestionId().equals(questionId)) {
                return part;
            }
        }
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(scenario);
        // writeList writes each element with writeValue, so each part must be a type a Parcel can
        // write, such as a Parcelable.
        parcel.writeList(parts);
    }

    public CaseStudy(String scenario, List<CaseStudyPart> parts) {
        this.scenario = scenario;
        this.parts = parts;
    }

    private CaseStudy(Parcel parcel) {
        scenario = parcel.readString();
        parts = new ArrayList<>();
        parcel.readList(parts, CaseStudyPart.class.getClassLoader());
    }

    public final static Parcelable.Creator<CaseStudy> CREATOR = new Parcelable.Creator() {
        @Override
        public CaseStudy createFromParcel(Parcel parcel) {
            return new CaseStudy(parcel);
        }

        @Override
        public CaseStudy[] newArray(int i) {
            return new CaseStudy[i];
        }
    };
}
