// Stand-in for the platform: the rows of an entry, or a list of records.
package kd.bos.dataentity.entity;

import java.util.ArrayList;
import java.util.Arrays;

public class DynamicObjectCollection extends ArrayList<DynamicObject> {

    public DynamicObjectCollection(DynamicObject... rows) {
        super(Arrays.asList(rows));
    }
}
