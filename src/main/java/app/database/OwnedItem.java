package app.database;

/**
 * One row of owned_items: a purchase such as "CD" or "allHPT".
 */
public class OwnedItem {
    private long id;
    private String name;
    private String uniqueId;
    private String userId;

    public OwnedItem(long id, String name, String uniqueId, String userId) {
        this.id = id;
        this.name = name;
        this.uniqueId = uniqueId;
        this.userId = userId;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUniqueId() {
        return uniqueId;
    }
}
