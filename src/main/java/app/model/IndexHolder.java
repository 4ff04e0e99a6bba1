/*
 * Package-private holder for one mutable int index, which starts at zero.
 */
package app.model;

final class IndexHolder {

    int index;

    IndexHolder(Category category) {
    }
}
