// Stands in for com.huawei.hms.hmsscankit.WriterException (Huawei HMS ScanKit).
package com.huawei.hms.hmsscankit;

public class WriterException extends Exception {
    public WriterException(String message) {
        super(message);
    }
}
