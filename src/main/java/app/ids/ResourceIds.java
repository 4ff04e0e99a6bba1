/*
 * Holds one int constant as a static final field of an abstract class.
 */
package app.ids;

public abstract class ResourceIds {
      public final static int contentId = 2131296447;
}
