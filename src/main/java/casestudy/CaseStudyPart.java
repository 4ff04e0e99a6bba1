/*
 * Holds a question id and its replacement text and carries them through a Parcel, so case study
 * parts can be passed in a Bundle or Intent.
 */
package casestudy;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One question of a case study: the question's accepted_id and the text that replaces the
 * question's own text while the case study is taken.
 */
public class CaseStudyPart implements Parcelable {
    private String questionId;
    private String questionText;

    public String getQuestionId() {
        return questionId;
    }

    public String getQuestionText() {
        return questionText;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The id is written first, then the text; the Parcel constructor reads them back in this
        // same order, so changing one order without the other would swap the fields.
        parcel.writeString(questionId);
        parcel.writeString(questionText);
    }

    public CaseStudyPart(String questionId, String questionText) {
        this.questionId = questionId;
        this.questionText = questionText;
    }

    private CaseStudyPart(Parcel parcel) {
        questionId = parcel.readString();
        questionText = parcel.readString();
    }

    /**
     * Android uses this creator to rebuild parts from a Parcel, and newArray for arrays of them.
     */
    public final static Parcelable.Creator<CaseStudyPart> CREATOR = new Parcelable.Creator() {
        @Override
        public CaseStudyPart createFromParcel(Parcel parcel) {
            return new CaseStudyPart(parcel);
        }

        @Override
        public CaseStudyPart[] newArray(int i) {
            return new CaseStudyPart[i];
        }
    };
}
