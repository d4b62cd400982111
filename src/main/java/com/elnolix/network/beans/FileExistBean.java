/*
 * Maps a response whose data object carries one is_exist integer, on top of the fields inherited
 * from BaseResponse.
 */
package com.elnolix.network.beans;

import com.google.gson.annotations.SerializedName;

public class FileExistBean extends BaseResponse {

    /**
     * data : {"is_exist":0}
     */

    @SerializedName("data")
    public Result result;


    public static class Result {
        /**
         * is_exist : 0
         */

        @SerializedName("is_exist")
        int isExist;

    }
}
