package com.zenribex.dmcsdk.server;

import com.zenribex.dmcsdk.model.CodeResponse;
import com.elnolix.network.beans.encryption.EncryptionFilesResponse;
import com.elnolix.network.beans.encryption.EncryptionInfoResponse;
import com.elnolix.network.beans.encryption.EncryptionLoginResponse;
import com.elnolix.network.beans.favorite.GetFavoriteFilesResponse;
import com.elnolix.network.beans.tag.GetTagFilesResponse;
import com.elnolix.network.beans.tag.GetTagsResponse;
import com.elnolix.network.beans.filemanage.SearchFilesResponse;
import com.elnolix.network.beans.encryption.StatusResponse;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

import rx.Observable;

/**
 * Lexa 设备接口
 */
public interface IDeviceService {

    /**
     * 获取设备状态接口
     *
     * @param body
     * RequestBody
     * {"op":0}
     *
     * @param headMap Header
     *                Content-Type:application/x-www-form-urlencoded
     *                x-dm-timestamp:*
     *                x-dm-sig:*
     *@return 0：等待用户登录，1：等待用户创建私有空间
     *        2：等待管理员登录  3：等待管理员配置存储
     *        4：等待管理员配置用户密码  5：激活完成
     * */
    @POST("cloud/v1/efs/space?opt=get")
    Observable<StatusResponse> getEncryptionStatus(@HeaderMap Map<String, String> headMap, @Body RequestBody body);
    /**
     * 查询单个文件分类
     *
     * @param body
     * RequestBody
     * {"fileid_list":[""], "user_id":""}
     *
     * @param headMap Header
     *                Content-Type:application/x-www-form-urlencoded
     *                x-dm-timestamp:*
     *                x-dm-sig:*
     *@return 错误码
     * */
    @POST("device/v1/users/user/files/file?opt=get_tags")
    Observable<GetTagsResponse> getFileTags(@HeaderMap Map<String, String> headMap, @Body RequestBody body);

    /**
     * 查询文件未被添加的一级分类
     *
     * @param body
     * RequestBody
     * {"fileid_list":[""], "user_id":""}
     *
     * @param headMap Header
     *                Content-Type:application/x-www-form-urlencoded
     *                x-dm-timestamp:*
     *                x-dm-sig:*
     *@return 错误码
     * */
    @POST("device/v1/users/user/files/file?opt=get_untags")
    Observable<GetTagsResponse> getFileUnTags(@HeaderMap Map<String, String> headMap, @Body RequestBody body);

    /**
     * 一级分类添加文件
     *
     * @param body
     * RequestBody
     * {"fileid_list":[""], "user_id":""}
     *
     * @param headMap Header
     *                Content-Type:application/x-www-form-urlencoded
     *                x-dm-timestamp:*
     *                x-dm-sig:*
     *@return 错误码
     * */
    @POST("device/v1/users/user/files/file?opt=add_tags")
    Observable<CodeResponse> addTagsToFile(@HeaderMap Map<String, String> headMap, @Body RequestBody body);

    /**
     * 一级分类删除文件
     *
     * @param body
     * RequestBody
     * {"fileid_list":[""], "user_id":""}
     *
     * @param headMap Header
     *                Content-Type:application/x-www-form-urlencoded
     *                x-dm-timestamp:*
     *                x-dm-sig:*
     *@return 错误码
     * */
    @POST("device/v1/users/user/files/file?opt=delete_tags")
    Observable<CodeResponse> deleteTagsFromFile(@HeaderMap Map<String, String> headMap, @Body RequestBody body);

    /**
     * 查询搜索文件
     *
     * @param body
     * RequestBody
     * {"fileid_list":[""], "user_id":""}
     *
     * @param headMap Header
     *                Content-Type:application/x-www-form-urlencoded
     *                x-dm-timestamp:*
     *                x-dm-sig:*
     *@return 错误码
     * */
    @POST("device/v1/users/user/files?opt=search")
    Observable<SearchFilesResponse> searchFiles(@HeaderMap Map<String, String> headMap, @Body RequestBody body);

    /**
     * 查询一级分类
     *
     * @param body
     * RequestBody
     * {"fileid_list":[""], "user_id":""}
     *
     * @param headMap Header
     *                Content-Type:application/x-www-form-urlencoded
     *                x-dm-timestamp:*
     *                x-dm-sig:*
     *@return 错误码
     * */
    @POST("device/v1/users/user/tags?opt=get")
    Observable<GetTagsResponse> getTags(@HeaderMap Map<String, String> headMap, @Body RequestBody body);


    /**
     * 添加一级分类
     *
     * @param body
     * RequestBody
     * {"fileid_list":[""], "user_id":""}
     *
     * @param headMap Header
     *                Content-Type:application/x-www-form-urlencoded
     *                x-dm-timestamp:*
     *                x-dm-sig:*
     *@return 错误码
     * */
    @POST("device/v1/users/user/tags?opt=add")
    Observable<CodeResponse> addTag(@HeaderMap Map<String, String> headMap, @Body RequestBody body);

    /**
     * 删除一级分类
     *
     * @param body
     * RequestBody
     * {"fileid_list":[""], "user_id":""}
     *
     * @param headMap Header
     *                Content-Type:application/x-www-form-urlencoded
     *                x-dm-timestamp:*
     *                x-dm-sig:*
     *@return 错误码
     * */
    @POST("device/v1/users/user/tags?opt=delete")
    Observable<CodeResponse> deleteTag(@HeaderMap Map<String, String> headMap, @Body RequestBody body);

    /**
     * 修改一级分类位置
     *
     * @param body
     * RequestBody
     * {"fileid_list":[""], "user_id":""}
     *
     * @param headMap Header
     *                Content-Type:application/x-www-form-urlencoded
     *                x-dm-timestamp:*
     *                x-dm-sig:*
     *@return 错误码
     * */
    @POST("device/v1/users/user/tags/tag?opt=update_position")
    Observable<CodeResponse> updateTagPosition(@HeaderMap Map<String, String> headMap, @Body RequestBody body);

    /**
     * 根据分类文件
     *
     * @param body
     * RequestBody
     * {"fileid_list":[""], "user_id":""}
     *
     * @param headMap Header
     *                Content-Type:application/x-www-form-urlencoded
     *                x-dm-timestamp:*
     *                x-dm-sig:*
     *@return 错误码
     * */
    @POST("device/v1/users/user/tags/tag?opt=get")
    Observable<GetTagFilesResponse> getFilesFromTag(@HeaderMap Map<String, String> headMap, @Body RequestBody body);

    /**
     * 获取收藏文件
     *
     * @param body
     * RequestBody
     * {"fileid_list":[""], "user_id":""}
     *
     * @param headMap Header
     *                Content-Type:application/x-www-form-urlencoded
     *                x-dm-timestamp:*
     *                x-dm-sig:*
     *@return 错误码
     * */
    @POST("device/v1/users/user/favorite_files?opt=get")
    Observable<GetFavoriteFilesResponse> getFavoriteFiles(@HeaderMap Map<String, String> headMap,@Body RequestBody body);

    /**
     * 搜索收藏文件
     *
     * @param body
     * RequestBody
     * {"fileid_list":[""], "user_id":""}
     *
     * @param headMap Header
     *                Content-Type:application/x-www-form-urlencoded
     *                x-dm-timestamp:*
     *                x-dm-sig:*
     *@return 错误码
     * */
    @POST("device/v1/users/user/favorite_files?opt=search")
    Observable<GetFavoriteFilesResponse> searchFavoriteFiles(@HeaderMap Map<String, String> headMap,@Body RequestBody body);

    /**
     * 添加收藏文件
     *
     * @param body
     * RequestBody
     * {"fileid_list":[""], "user_id":""}
     *
     * @param headMap Header
     *                Content-Type:application/x-www-form-urlencoded
     *                x-dm-timestamp:*
     *                x-dm-sig:*
     *@return 错误码
     * */
    @POST("device/v1/users/user/favorite_files?opt=add")
    Observable<CodeResponse> addFavoriteFiles(@HeaderMap Map<String, String> headMap,@Body RequestBody body);

    /**
     * 删除收藏文件
     *
     * @param body
     * RequestBody
     * {"fileid_list":[""], "user_id":""}
     *
     * @param headMap Header
     *                Content-Type:application/x-www-form-urlencoded
     *                x-dm-timestamp:*
     *                x-dm-sig:*
     *@return 错误码
     * */
    @POST("device/v1/users/user/favorite_files?opt=delete")
    Observable<CodeResponse> deleteFavoriteFiles(@HeaderMap Map<String, String> headMap,@Body RequestBody body);

    /**
     * 创建private空间
     *
     * @param body
     * RequestBody
     * {"cmd":0,"status":{"4":{"pwd":"*"}}}
     *
     * @param headMap Header
     *                Content-Type:application/x-www-form-urlencoded
     *                x-dm-timestamp:*
     *                x-dm-sig:*
     *
     *@return 0：等待用户登录，1：等待用户创建私有空间
     *        2：等待管理员登录  3：等待管理员配置存储
     *        4：等待管理员配置用户密码  5：激活完成
     * * */
    @POST("cloud/v1/efs/space?opt=open")
    Observable<CodeResponse> enableEncryption(@HeaderMap Map<String, String> headMap, @Body RequestBody body);

    /**
     * 登录private空间
     *
     * @param body
     * RequestBody
     * {"cmd":1,"status":{"5":{"pwd":"*"}}}
     *
     * @param headMap Header
     *                Content-Type:application/x-www-form-urlencoded
     *                x-dm-timestamp:*
     *                x-dm-sig:*
     *
     *@return 0：等待用户登录，1：等待用户创建私有空间
     *        2：等待管理员登录  3：等待管理员配置存储
     *        4：等待管理员配置用户密码  5：激活完成
     * * */
    @POST("cloud/v1/efs/space?opt=login")
    Observable<EncryptionLoginResponse> loginEncryption(@HeaderMap Map<String, String> headMap, @Body RequestBody body);

    /**
     * 退出private空间
     *
     * @param body
     * RequestBody
     * {"cmd":2,"status":{"5":{"pwd":"*"}}}
     *
     * @param headMap Header
     *                Content-Type:application/x-www-form-urlencoded
     *                x-dm-timestamp:*
     *                x-dm-sig:*
     * * */
    @POST("cloud/v1/efs/space?opt=logout")
    Observable<CodeResponse> logoutEncryption(@HeaderMap Map<String, String> headMap, @Body RequestBody body);

    /**
     * 关闭Private空间
     *
     * @param body
     * RequestBody
     * {"cmd":3,"status":{"5":{"pwd":"*"}}}
     *
     * @param headMap Header
     *                Content-Type:application/x-www-form-urlencoded
     *                x-dm-timestamp:*
     *                x-dm-sig:*
     * * */
    @POST("cloud/v1/efs/space?opt=close")
    Observable<CodeResponse> disableEncryption(@HeaderMap Map<String, String> headMap, @Body RequestBody body);

    /**
     * 绑定Private空间到当前用户空间
     *
     * @param body
     * RequestBody
     * {"pi":"*","bc":"ABCD2-EFGH1-IJKL2","pu":"*"}
     *
     * @param headMap Header
     *                Content-Type:application/x-www-form-urlencoded
     *                x-dm-timestamp:*
     *                x-dm-sig:*
     * * */
    @POST("cloud/v1/efs/space?opt=bind")
    Observable<CodeResponse> bindEncryption(@HeaderMap Map<String, String> headMap, @Body RequestBody body);

    /**
     * 查询Private空间信息
     *
     * @param body
     * RequestBody
     * {}
     *
     * @param headMap Header
     *                Content-Type:application/x-www-form-urlencoded
     *                x-dm-timestamp:*
     *                x-dm-sig:*
     * * */
    @POST("cloud/v1/efs/space?opt=getspaceinfo")
    Observable<EncryptionInfoResponse> getEncryptionInfo(@HeaderMap Map<String, String> headMap, @Body RequestBody body);

    /**
     * 重置Private空间密码
     *
     * @param body
     * RequestBody
     * {}
     *
     * @param headMap Header
     *                Content-Type:application/x-www-form-urlencoded
     *                x-dm-timestamp:*
     *                x-dm-sig:*
     * * */
    @POST("cloud/v1/efs/space?opt=reset")
    Observable<CodeResponse> resetEncryptionPwd(@HeaderMap Map<String, String> headMap, @Body RequestBody body);

    /**
     * 修改Private空间密码
     *
     * @param body
     * RequestBody
     * {}
     *
     * @param headMap Header
     *                Content-Type:application/x-www-form-urlencoded
     *                x-dm-timestamp:*
     *                x-dm-sig:*
     * * */
    @POST("cloud/v1/efs/space?opt=modify")
    Observable<CodeResponse> modifyEncryptionPwd(@HeaderMap Map<String, String> headMap, @Body RequestBody body);

    /**
     * Private空间重命名
     *
     * @param body
     * RequestBody
     * {"name":"myprivate2","pi":"*","bc":"ABCD2-EFGH1-IJKL2"}
     *
     * @param headMap Header
     *                Content-Type:application/x-www-form-urlencoded
     *                x-dm-timestamp:*
     *                x-dm-sig:*
     * * */
    @POST("cloud/v1/efs/space?opt=rename")
    Observable<CodeResponse> renameEncryption(@HeaderMap Map<String, String> headMap, @Body RequestBody body);

    /**
     * 在Private空间创建目录
     *
     * @param body
     * RequestBody
     * {"pi":"*","bc":"ABCD2-EFGH1-IJKL2","ppath":"/XYZ","name":"privatedir1"}
     *
     * @param headMap Header
     *                Content-Type:application/x-www-form-urlencoded
     *                x-dm-timestamp:*
     *                x-dm-sig:*
     * * */
    @POST("cloud/v1/efs/space?opt=mkdir")
    Observable<CodeResponse> mkdirEncryption(@HeaderMap Map<String, String> headMap, @Body RequestBody body);

    /**
     * Query files in Private Space
     *
     * @param body
     * RequestBody
     * {"path":"/XYZ/ABC"}
     *
     * @param headMap Header
     *                Content-Type:application/x-www-form-urlencoded
     *                x-dm-timestamp:*
     *                x-dm-sig:*
     * * */
    @POST("cloud/v1/efs/space?opt=querydir")
    Observable<EncryptionFilesResponse> getFilesEncryption(@HeaderMap Map<String, String> headMap, @Body RequestBody body);

    /**
     * search files in Encryption Space
     *
     * @param body
     * RequestBody
     * {"maxcount":10,"page":1,"keyword":"file1","filetype":"stl","cid":1}
     *
     * @param headMap Header
     *                Content-Type:application/x-www-form-urlencoded
     *                x-dm-timestamp:*
     *                x-dm-sig:*
     * * */
    @POST("cloud/v1/efs/file?opt=search")
    Observable<EncryptionFilesResponse> searchEncryptionFiles(@HeaderMap Map<String, String> headMap, @Body RequestBody body);

}
