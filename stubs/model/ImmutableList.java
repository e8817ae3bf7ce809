// Stand-in for the crash-reporting SDK's ImmutableList: a read-only copy of the parsed items.
package model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ImmutableList {
    public final List<Object> items;

    public ImmutableList(List<Object> items) {
        this.items = Collections.unmodifiableList(new ArrayList<>(items));
    }
}
