/*
 * Package-private contract for an object that can close itself when asked.
 */
package app.purchase;

interface Dismissible {
    void close();
}
