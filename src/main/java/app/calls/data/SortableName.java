/*
 * A name with an optional alias, ordered so that entries with a distinct alias come first, sorted
 * by alias, followed by the rest sorted by name.
 */
package app.calls.data;

import java.io.Serializable;

public class SortableName implements Serializable, Comparable {

    public final String label;
    public final String name;
    public final String alias;

    public SortableName(String label, String name, String alias) {
        this.label = label;
        this.name = name;
        this.alias = alias;
    }

    @Override
    public int compareTo(Object o) {
        SortableName otherName = (SortableName) o;
        if (hasDistinctAlias()) {
            if (otherName.hasDistinctAlias()) {
                String thisAlias = alias;
                String otherAlias = otherName.alias;
                return thisAlias.compareTo(otherAlias);
            } else {
                return -1;
            }
        } else {
            if (otherName.hasDistinctAlias()) {
                return 1;
            } else {
                return name.compareTo(otherName.name);
            }
        }
    }

    public boolean hasDistinctAlias() {
        // An alias equal to the name ignoring case, for example "bob" for "Bob", counts as no
        // alias, so that entry sorts by its name.
        return alias != null && !alias.equalsIgnoreCase(name);
    }
}
