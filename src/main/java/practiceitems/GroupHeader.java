package practiceitems;

/**
 * The "Flagged questions" row of the practice list, with the number of questions it holds.
 */
public class GroupHeader implements PracticeItem {
    private String title;
    private String iconName;
    private int pickedQuestionCount;

    public GroupHeader(String title, String iconName) {
        this.title = title;
        this.iconName = iconName;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getIconName() {
        return iconName;
    }

    public int getPickedQuestionCount() {
        return pickedQuestionCount;
    }

    public void setPickedQuestionCount(int pickedQuestionCount) {
        this.pickedQuestionCount = pickedQuestionCount;
    }
}
