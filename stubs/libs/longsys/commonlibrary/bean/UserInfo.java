// Stands in for longsys.commonlibrary.bean.UserInfo (the vendor's common library, not served): the tree's com.zenribex.dmcsdk.model.UserInfo.
package longsys.commonlibrary.bean;

public class UserInfo extends com.zenribex.dmcsdk.model.UserInfo {
    public UserInfo(String nickName, String userId, String userImage) {
        super(nickName, userId, userImage);
    }
}
