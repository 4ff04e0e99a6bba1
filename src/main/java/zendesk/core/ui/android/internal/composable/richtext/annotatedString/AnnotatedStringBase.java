/*
 * Abstract class with no members, so it can only be subclassed, not instantiated.
 */
package zendesk.core.ui.android.internal.composable.richtext.annotatedString;

public abstract class AnnotatedStringBase {

}
