package unnamed;

/**
 * Per-entry predicate; returns true for entries that match.
 */
public interface Filter {
    public boolean accept(Entry entry);
}
