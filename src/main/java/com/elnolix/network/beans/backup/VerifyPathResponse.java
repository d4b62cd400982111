/*
 * Maps a path verification response. Gson reads the nested status from the JSON key of the same
 * name because the field has no annotation.
 */
package com.elnolix.network.beans.backup;

import com.elnolix.network.beans.BaseResponse;

/**
 * =============================================
 * Description：  验证路径是否可用。
 * remark: 错误码
 0：请求成功
 1：路径创建失败
 2：路径没有读写权限
 3：verify_type字段错误
 4：json的格式错误
 5：操作失败
 */
public class VerifyPathResponse extends BaseResponse {

        private DataBean data;

        /**
         * Null if the response has no data object.
         */
        public DataBean getData() {
            return data;
        }

        public static class DataBean {
            /**
             * status
             */

            int status;
            public int getStatus()
            {
                return status;
            }

        }

}
