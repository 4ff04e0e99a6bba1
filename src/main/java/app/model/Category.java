package app.model;

/** The category an IndexHolder is made for. */
final class Category {
}
