/*
 * Reads text from the owner's holder; setText writes to both the holder and the owner's text
 * field, keeping them in step.
 */
package unnamed;

final class TextFieldAdapter implements TextHolder {

	private final ExportHandler owner;

	TextFieldAdapter(final ExportHandler owner) {
		this.owner = owner;
	}

	public String getText() {
		return ExportHandler.getHolder(owner).getText();
	}

	public void setText(final String s) {
		ExportHandler.getHolder(owner).setText(s);
		ExportHandler.getTextField(owner).setString(s);
	}
}
