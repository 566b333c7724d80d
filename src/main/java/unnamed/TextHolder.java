package unnamed;

/**
 * Something that holds a text, such as a chosen path.
 */
interface TextHolder {
	String getText();

	/**
	 * Implementations may act on a new text; the import and export forms show themselves.
	 */
	void setText(String s);
}
