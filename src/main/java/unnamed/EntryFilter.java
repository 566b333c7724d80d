/*
 * Single-method test that decides whether a given Entry matches.
 */
package unnamed;

public interface EntryFilter {
    public boolean matches(Entry entry);
}
