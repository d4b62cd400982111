// Stands in for longsys.commonlibrary.bean.SelectableItem (the vendor's common library, not served): an item a list can mark as selected.
package longsys.commonlibrary.bean;

import java.io.Serializable;

public class SelectableItem implements Serializable {
    public boolean selected;
}
