// Stands in for longsys.commonlibrary.bean.DMDevice (the vendor's common library, not served): the tree's com.zenribex.dmcsdk.model.DMDevice plus the selection mark.
package longsys.commonlibrary.bean;

public class DMDevice extends com.zenribex.dmcsdk.model.DMDevice {
    public boolean selected;

    public DMDevice() {
    }

    public DMDevice(String name, String uuid) {
        super(name, uuid);
    }
}
