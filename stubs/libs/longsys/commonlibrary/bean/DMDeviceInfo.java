// Stands in for longsys.commonlibrary.bean.DMDeviceInfo (the vendor's common library, not served): network and capacity facts of a device.
package longsys.commonlibrary.bean;

import java.io.Serializable;

public class DMDeviceInfo implements Serializable {
    private final String model;
    private final String modelName;
    private final String ip;
    private final String mac;
    private final String mask;
    private final String mcu;
    private final String dns1;
    private final String dns2;
    private final String gateway;
    private long totalCapacity;
    private long availableCapacity;

    public DMDeviceInfo(String model, String modelName, String ip, String mac, String mask, String mcu,
                        String dns1, String dns2, String gateway, long totalCapacity, long availableCapacity) {
        this.model = model;
        this.modelName = modelName;
        this.ip = ip;
        this.mac = mac;
        this.mask = mask;
        this.mcu = mcu;
        this.dns1 = dns1;
        this.dns2 = dns2;
        this.gateway = gateway;
        this.totalCapacity = totalCapacity;
        this.availableCapacity = availableCapacity;
    }

    public String getModelName() {
        return modelName;
    }

    public String getIp() {
        return ip;
    }

    public String getMac() {
        return mac;
    }

    public String getMask() {
        return mask;
    }

    public String getMcu() {
        return mcu;
    }

    public String getDns1() {
        return dns1;
    }

    public String getDns2() {
        return dns2;
    }

    public String getGateway() {
        return gateway;
    }

    public long getTotalCapacity() {
        return totalCapacity;
    }

    public void setTotalCapacity(long totalCapacity) {
        this.totalCapacity = totalCapacity;
    }

    public long getAvailableCapacity() {
        return availableCapacity;
    }

    public void setAvailableCapacity(long availableCapacity) {
        this.availableCapacity = availableCapacity;
    }
}
