/*
 * A quiz question with its answers, a topic index and per-question display state (label visibility
 * and a result code), passed between components as a Parcelable. The answers list holds Answer
 * objects, and getCorrectAnswerId scans it for the first correct one. writeToParcel and the
 * private Parcel constructor must keep the same field order, since the parcel carries no field
 * names.
 */
package quiz;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Question implements Parcelable {
    /**
     * -1 until the constructor sets an id.
     */
    private long id = -1;
    private String acceptedId;
    private String imageName;
    private String questionText;
    private String explanation;
    /**
     * Raw list of Answer items; readers cast each element to Answer.
     */
    private List answers;
    private long topicIndex;
    private boolean labelVisible = false;
    /**
     * Result code, 0 unless the constructor or setResult gives another value; callers decide what
     * the values mean.
     */
    private int result = 0;

    public String getAcceptedId() {
        return acceptedId;
    }

    public List getAnswers() {
        return answers;
    }

    public long getTopicIndex() {
        return topicIndex;
    }

    public String getQuestionText() {
        return questionText;
    }

    @Override
    public int describeContents() {
        return 0;
    }


    public String getExplanation() {
        return explanation;
    }

    public long getId() {
        return id;
    }

    public String getImageName() {
        return imageName;
    }

    public int getResult() {
        return result;
    }

    /**
     * Returns the id of the first answer flagged correct, in list order, or -1 when none is, which
     * includes an empty list. For example, answers 5 (wrong), 7 (correct) and 9 (correct) give 7.
     */
    public long getCorrectAnswerId() {
        Iterator dataIterator = answers.iterator();
        while (dataIterator.hasNext()) {
            Answer answer = (Answer)dataIterator.next();
            if (answer.isCorrect()) {
                return answer.getId();
            }
        }
        return -1;
    }

    public boolean isLabelVisible() {
        return labelVisible;
    }

    public void setQuestionText(String questionText) {
        this.questionText = questionText;
    }

    public void setLabelVisible(boolean labelVisible) {
        this.labelVisible = labelVisible;
    }

    public void setResult(int result) {
        this.result = result;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(id);
        parcel.writeString(acceptedId);
        parcel.writeString(imageName);
        parcel.writeString(questionText);
        parcel.writeString(explanation);
        // writeList can carry the answers because each Answer is a Parcelable with a CREATOR.
        parcel.writeList(answers);
        parcel.writeLong(topicIndex);
        // Written as a byte 1 or 0; the reader treats any nonzero byte as true.
        parcel.writeByte((byte) (labelVisible ? 1 : 0));
        parcel.writeInt(result);
    }

    public Question(long id, String acceptedId, String imageName, String questionText, String explanation, List answers, long topicIndex, boolean labelVisible, int result) {
        this.id = id;
        this.acceptedId = acceptedId;
        this.imageName = imageName;
        this.questionText = questionText;
        this.explanation = explanation;
        this.answers = answers;
        this.topicIndex = topicIndex;
        this.labelVisible = labelVisible;
        this.result = result;
    }

    private Question(Parcel parcel) {
        id = parcel.readLong();
        acceptedId = parcel.readString();
        imageName = parcel.readString();
        questionText = parcel.readString();
        explanation = parcel.readString();
        // readList fills an existing list, so a fresh ArrayList is created first. Answer's class
        // loader lets the parcel find the Answer class when it rebuilds each item.
        answers = new ArrayList();
        parcel.readList(answers, Answer.class.getClassLoader());
        topicIndex = parcel.readLong();
        labelVisible = parcel.readByte() != 0;
        result = parcel.readInt();
    }

    /**
     * Looked up by the Parcelable mechanism to rebuild Question objects and arrays.
     */
    public final static Parcelable.Creator<Question> CREATOR = new Parcelable.Creator() {
        @Override
        public Question createFromParcel(Parcel parcel) {
            return new Question(parcel);
        }

        @Override
        public Question[] newArray(int i) {
            return new Question[i];
        }
    };
}
