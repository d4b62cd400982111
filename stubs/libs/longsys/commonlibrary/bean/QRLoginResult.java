// Stands in for longsys.commonlibrary.bean.QRLoginResult (the vendor's common library, not served): the outcome of a QR-code login.
package longsys.commonlibrary.bean;

public class QRLoginResult {
    private final int errorCode;

    public QRLoginResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
