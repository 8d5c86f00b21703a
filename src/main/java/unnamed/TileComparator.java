/*
 * Comparator whose compare returns 0 for any pair; the byte constructor ignores its argument.
 */
package unnamed;

import java.util.Comparator;

final class TileComparator implements Comparator {

    private TileComparator() {
    }

    TileComparator(final byte b) {
        this();
    }

    @Override
    public final int compare(final Object o1, final Object o2) {
        return 0;
    }
}
