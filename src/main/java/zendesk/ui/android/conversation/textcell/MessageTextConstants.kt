/*
 * Holds fixed sample strings for a text message cell: three plain messages, one message with a
 * URL, an email address and a phone number, and HTML snippets covering headings, inline styles,
 * ordered and unordered lists nested up to six levels, and a code block. The object has no state
 * or methods, so values are read directly by name.
 */
package zendesk.ui.android.conversation.textcell

internal object MessageTextConstants {
    /**
     * TopMessage and MiddleMessage are const, so they are inlined where used, while BottomMessage
     * and the later values are ordinary vals read from the object instance.
     */
    const val TopMessage = "Top Message"
    const val MiddleMessage = "Middle Message"
    val BottomMessage = "Bottom Message"
    /**
     * Puts three different link kinds (web URL, email, phone number) in one sentence, separated by
     * commas and plain words.
     */
    val LinkMessage = "Here's a clickable URL: https://www.google.com, a clickable email user@mail.example, and a clickable phone number +1234567890"

    /**
     * Raw string with no trimIndent, so the leading newline and indentation reach the consumer as
     * written; it mixes h1 to h3 headings, bold and italic nested inside an anchor, and a
     * paragraph with bold, italic, underline and strikethrough.
     */
    val HTML_TEXT = """
    <h1>This is a Heading 1</h1>
    <h2>This is a Heading 2</h2>
    <h3>This is a Heading 3</h3>
    <a><b><i>link</i></b></a>
    <a>link</a>
    <p>
        This is <strong>bold</strong> text,
        <em>italic</em> text, and
        <u>underlined</u> text.
        Here is some <s>strikethrough</s> text.
    </p>
"""

    /**
     * A heading followed by a five-item ordered list.
     */
    val HTML_NUMBERED_LIST = """
         <h3>Numbered List</h3>
         <ol>
            <li>Gather your ingredients.</li>
            <li>Spread butter on the bread.</li>
            <li>Add your choice of fillings.</li>
            <li>Top with another slice of bread.</li>
            <li>Cut the sandwich in half.</li>
           </ol>
        """

    /**
     * A heading followed by a five-item unordered list.
     */
    val HTML_BULLET_POINT_LIST = """
            <h3>Bullet Point List</h3>
            <ul>
                <li>Chips</li>
                <li>Chocolate</li>
                <li>Fruit</li>
                <li>Nuts</li>
                <li>Popcorn</li>
            </ul>
        """

    /**
     * Example 1 nests only unordered lists five levels deep; Example 2 alternates ul and ol from
     * level 1 to level 5, then level 6 stays unordered.
     */
    val HTML_NESTED_LIST = """
            <h2>Nested List</h2>
            <h3>Example 1</h3>
           <ul>
                <li>Layer 1
                    <ul>
                        <li>Layer 2
                            <ul>
                                <li>Layer 3
                                    <ul>
                                        <li>Layer 4
                                            <ul>
                                                <li>Layer 5 - Item 1</li>
                                                <li>Layer 5 - Item 2</li>
                                            </ul>
                                        </li>
                                    </ul>
                                </li>
                                <li>Layer 3 - Item 2</li>
                            </ul>
                        </li>
                        <li>Layer 2 - Item 2</li>
                    </ul>
                </li>
                <li>Layer 1 - Item 2</li>
            </ul>
            <h3>Example 2</h3>
            <ul>
                <li>Layer 1
                    <ol>
                        <li>Layer 2
                            <ul>
                                <li>Layer 3
                                    <ol>
                                        <li>Layer 4
                                            <ul>
                                                <li>Layer 5 - Item 1</li>
                                                <li>Layer 5 - Item 2
                                                    <ul>
                                                        <li>Layer 6 - Bullet Item 1</li>
                                                        <li>Layer 6 - Bullet Item 2</li>
                                                    </ul>
                                                </li>
                                            </ul>
                                        </li>
                                        <li>Layer 4 - Item 2</li>
                                    </ol>
                                </li>
                                <li>Layer 3 - Item 2</li>
                            </ul>
                        </li>
                        <li>Layer 2 - Item 2</li>
                    </ol>
                </li>
                <li>Layer 1 - Item 2</li>
            </ul>
        """

    /**
     * Kotlin source inside a code element with no pre, keeping blank lines and indentation up to
     * three levels deep.
     */
    val HTML_CODE_BLOCK = """
    <code>
    fun greet() {
        println("Hello, Kotlin!")

        for (i in 1..3) {
            println("Loop iteration: " + i)
        }

        if (true) {
            println("Indented block inside if statement")
        }

        println("End of greet")
    }

    greet()
    </code>
"""
}
