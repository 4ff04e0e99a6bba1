package practiceitems;

/**
 * A row of the practice list that shows a title and an icon, the icon named as a drawable.
 */
public interface PracticeItem {
    String getTitle();

    String getIconName();
}
