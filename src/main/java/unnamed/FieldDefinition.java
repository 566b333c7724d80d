package unnamed;

/**
 * Single field definition.
 *
 */
public final class FieldDefinition {

	int position;
	String fieldName;
	int flags;
	/**
	 * A field is capped at 64 characters unless set otherwise; the package assigns these fields
	 * directly.
	 */
	int maxLength = 64;
	boolean hidden;
	boolean proposed;
  
	/**
	 * Returns the field's flags.
	 * 
	 * @return flags.
	 */
	public int getFlags() {
		return this.flags;
	}

	/**
	 * Returns the field's position in the datasheet.
	 * 
	 * @return value pos.
	 */
	public int getPosition() {
		return this.position;
	}
	public String getFieldName() {
		return this.fieldName;
	}
	public int getMaxLength() {
		return this.maxLength;
	}
	public boolean isHidden() {
		return this.hidden;
	}
	public boolean isProposed() {
		return this.proposed;
	}
}
