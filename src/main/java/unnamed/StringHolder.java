/*
 * TextHolder backed by one String field; getText returns null until setText is first called.
 */
package unnamed;

final class StringHolder
implements TextHolder {
    private String value;

    StringHolder() {
    }

    @Override
    public final String getText() {
        return this.value;
    }

    @Override
    public final void setText(String string) {
        this.value = string;
    }
}
