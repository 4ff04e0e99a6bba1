package app.layout2;

/** A source of the constraint set's parsed JSON object. */
interface ParserSource {
}
