package app.category;

import practiceitems.PracticeItem;

/**
 * One topic of primary_categories with the share of its questions answered right and its question
 * count.
 */
public class PrimaryCategory implements PracticeItem {
    private long topicIndex;
    private String name;
    private String image;
    private boolean isLocked;
    private int progress;
    private int questionCount;

    /** The row id is not kept: a topic is named by its topic index. */
    public PrimaryCategory(long id, long topicIndex, String name, String image, boolean isLocked,
                           int progress, int questionCount) {
        this.topicIndex = topicIndex;
        this.name = name;
        this.image = image;
        this.isLocked = isLocked;
        this.progress = progress;
        this.questionCount = questionCount;
    }

    public long getTopicIndex() {
        return topicIndex;
    }

    @Override
    public String getTitle() {
        return name;
    }

    @Override
    public String getIconName() {
        return image;
    }

    public boolean isLocked() {
        return isLocked;
    }

    /**
     * Percent of the topic's questions whose last answers were right, 0 to 100.
     */
    public int getProgress() {
        return progress;
    }

    public int getQuestionCount() {
        return questionCount;
    }

    public void setQuestionCount(int questionCount) {
        this.questionCount = questionCount;
    }
}
