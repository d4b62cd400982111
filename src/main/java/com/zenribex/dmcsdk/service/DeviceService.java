/*
 * Wraps device HTTP endpoints for favorites, tags, the encrypted space and file search, with one
 * callback method per request. Every method follows the same path: take a GMT date string from
 * SsigTool, sign it with getSsig, build a JSON body from the call's parameters plus the kid token
 * and the signature, send it with a Date and a Content-Type header through the IDeviceService
 * proxy, and hand the parsed reply to a listener. The network call runs on RxJava's IO scheduler
 * and every listener callback runs on the Android main thread. A reply with error_code 0 goes to
 * the success callback and any other code goes to the fail callback. A Throwable reaching onError
 * goes to the error callback wrapped in a new Exception. The only shared state is the proxy and
 * the token, both set in the constructor.
 */
package com.zenribex.dmcsdk.service;

import com.zenribex.dmcsdk.DMCSDK;
import com.zenribex.dmcsdk.model.CodeResponse;
import com.elnolix.network.beans.encryption.EncryptionFilesResponse;
import com.elnolix.network.beans.encryption.EncryptionInfoResponse;
import com.elnolix.network.beans.encryption.EncryptionLoginResponse;
import com.elnolix.network.beans.favorite.GetFavoriteFilesResponse;
import com.elnolix.network.beans.tag.GetTagFilesResponse;
import com.elnolix.network.beans.tag.GetTagsResponse;
import com.elnolix.network.beans.filemanage.SearchFilesResponse;
import com.elnolix.network.beans.encryption.StatusResponse;
import com.zenribex.dmcsdk.server.IDeviceService;
import com.zenribex.dmcsdk.server.Server;
import com.elnolix.network.utils.SsigTool;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * @Description: 定义设备相关服务
 */

public class DeviceService {
    /**
     * Request proxy built for the constructor's base URL. Every public method sends through it and
     * picks the proxy method that matches the operation, for example addTag or deleteTag.
     */
    private IDeviceService mDeiceService;
    /**
     * Token read from the SDK singleton once, at construction, and written as "kid" into every
     * request body. A token set on the SDK afterwards is not seen by this instance, so build a new
     * DeviceService after the token changes.
     */
    private String mKid;

    /** 获取收藏文件监听 */
    public interface FavoriteFilesListener {
        /**
         * Shared by getFavoriteFiles and searchFavoriteFiles. Its callbacks run on the main
         * thread, so implementations may touch views directly.
         */
        void onGetSuccess(List<GetFavoriteFilesResponse.DataBean.FileListBean> fileList);
        /**
         * Receives the server's nonzero error_code unchanged. Zero never arrives here because it
         * is routed to onGetSuccess.
         */
        void onGetFail(int errorCode);
        /**
         * Receives a new Exception whose cause is the Throwable from the RxJava stream. Call
         * getCause() to inspect the original failure, such as an IOException or a parsing error.
         */
        void onGetError(Exception e);
    }

    /** 设备操作监听 */
    public interface DeviceOperateListener {
        /**
         * Result callbacks for every call whose reply is only a code: favorite add and remove, tag
         * and file-tag changes, and the encryption operations enable, disable, bind, password
         * changes, logout, mkdir and rename.
         */
        void onOperateSuccess();
        /**
         * Gets the raw nonzero error_code. The class attaches no meaning to particular codes.
         */
        void onOperateFail(int errorCode);
        void onOperateError(Exception e);
    }

    /** 获取标签时监听 */
    public interface GetTagsListener {
        /**
         * Used by getTags, getFileTags and getFileUnTags. All three read tag_list from the
         * response's data block.
         */
        void onGetSuccess(List<GetTagsResponse.DataBean.TagListBean> tagList);
        void onGetFail(int errorCode);
        void onGetError(Exception e);
    }

    /** 获取指定标签的文件时监听 */
    public interface GetTagsFilesListener {
        /**
         * Only getFilesFromTag reports through this listener.
         */
        void onGetSuccess(List<GetTagFilesResponse.DataBean.FileListBean> fileList);
        void onGetFail(int errorCode);
        void onGetError(Exception e);
    }

    /** 获取加密模式状态时监听 */
    public interface GetEncryptionStatusListener {
        /**
         * status is passed on exactly as the server returned it. No value is interpreted in this
         * class.
         */
        void onGetSuccess(int status);
        void onGetFail(int errorCode);
        void onGetError(Exception e);
    }

    /** 登录加密模式时监听 */
    public interface LoginEncryptionListener {
        /**
         * efsHome is taken from the login reply's data block and handed over unchanged. This class
         * keeps no copy of it.
         */
        void onLoginSuccess(String efsHome);
        void onLoginFail(int errorCode);
        void onLoginError(Exception e);
    }

    /** 获取加密模式指定文件时监听 */
    public interface GetEncryptionFilesListener {
        /**
         * Shared by getFilesEncryption and searchEncryptionFiles. totalFileAmount is the server's
         * own count sent alongside the page; it is not computed from fileList.
         */
        void onGetSuccess(long totalFileAmount, List<EncryptionFilesResponse.DataBean.FileListBean> fileList);
        void onGetFail(int errorCode);
        void onGetError(Exception e);
    }

    /** 获取加密模式空间信息时监听 */
    public interface GetEncryptionInfoListener {
        /**
         * Both values are read from the top level of the reply, not from a data block as in the
         * other encryption calls.
         */
        void onGetSuccess(String efsHome, long totalSize);
        void onGetFail(int errorCode);
        void onGetError(Exception e);
    }

    /** 搜索文件时监听 */
    public interface SearchFilesListener {
        /**
         * Only searchFiles reports through this listener, and it gets the file list without any
         * total count.
         */
        void onGetSuccess(List<SearchFilesResponse.DataBean.FileListBean> fileList);
        void onGetFail(int errorCode);
        void onGetError(Exception e);
    }

    /**
     * Server builds the proxy for baseUrl, so one instance always talks to that single base URL.
     * Use another instance for a different device address.
     */
    public DeviceService(String baseUrl) {
        mDeiceService = Server.getDeviceService(baseUrl);
        // The SDK singleton should already hold its source token when this runs. Whatever
        // getSrcToken returns at this moment, null included, is stored and sent with every later
        // request.
        mKid = DMCSDK.getInstance().getSrcToken();
    }

    /**
     * 获取收藏文件
     *
     * @param offset 获取的起始索引
     * @param len 获取的文件最大数目
     * @param sortType 排序方式
     * @param listener 执行完成之后的回调（主线程）
     */
    public void getFavoriteFiles(int offset, int len, int sortType, final FavoriteFilesListener listener){

        // A new formatter per call because SimpleDateFormat is not thread-safe. Locale.US keeps
        // the three-letter day and month names in English whatever the device language is, which
        // the Date header format requires.
        // This one string goes into both the signature and the Date header. They must be
        // identical, so the date is formatted once and reused rather than formatted twice.
        String date = SsigTool.gmtDate();

        // This path with its query is used only as a signing input. The endpoint that is actually
        // called is chosen by the proxy method getFavoriteFiles below.
        String url = "/device/v1/users/user/favorite_files?opt=get";
        // The signature is built from the method, content type, date and path. The JSON body is
        // not among its inputs, so the signature can be computed first and then placed inside the
        // body.
        String ssig = SsigTool.getSsig("POST", "", "application/json", date, url);

        JsonObject paramsObject = new JsonObject();
        // offset and len page the listing. For example, offset 20 with len 10 asks for at most ten
        // entries starting at index 20. Nothing here checks the range, so negative or zero values
        // are sent as given.
        paramsObject.addProperty("offset", offset);
        paramsObject.addProperty("len", len);
        paramsObject.addProperty("sort_type", sortType);
        // kid and ssig travel in the body, not in headers. Only the date goes into a header, and
        // it must be the same string that was signed.
        paramsObject.addProperty("kid", mKid);
        paramsObject.addProperty("ssig", ssig);

        // The body text is built once from the JsonObject, so later changes to paramsObject would
        // not reach this request. OkHttp encodes the text as UTF-8 because the media type names no
        // charset.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), paramsObject.toString());
        // A fresh map is built on each call. Its Date value is the very string passed to getSsig,
        // so the header and the signature cannot drift apart.
        Map<String,String> header = new HashMap<>();
        header.put("Date", date);
        header.put("Content-Type", "application/json");

        // subscribeOn moves the HTTP call to the IO scheduler and observeOn switches the callbacks
        // to the main thread. This method therefore returns before the request finishes. The
        // Subscription from subscribe is discarded, so the request cannot be cancelled from this
        // class once started.
        mDeiceService.getFavoriteFiles(header, requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<GetFavoriteFilesResponse>() {
                    // Results arrive only through onNext or onError, so completion needs no
                    // handling.
                    @Override
                    public void onCompleted() {}

                    @Override
                    public void onError(Throwable e) {
                        // The Throwable is wrapped so that the listener's Exception parameter can
                        // also carry Errors and other non-Exception throwables as its cause.
                        listener.onGetError(new Exception(e));
                    }

                    @Override
                    public void onNext(GetFavoriteFilesResponse response) {
                        // error_code 0 is the only success value. A reply with error_code 3, for
                        // example, goes to onGetFail(3) and its data block is never read.
                        if (response.getError_code() == 0) {
                            // file_list is handed over as the reply holds it, including empty,
                            // without copying or sorting on the client.
                            listener.onGetSuccess(response.getData().getFile_list());
                        } else {
                            listener.onGetFail(response.getError_code());
                        }
                    }
                });
    }


    /**
     * 收藏/非收藏文件
     *
     * @param isAdd 是否是添加,false代表从收藏中删除
     * @param fileList 需要操作的文件（包含路径）,如["/6.jpg","/Music"]
     * @param listener 执行完成之后的回调（主线程）
     */
    public void operateFavoriteFiles(boolean isAdd, List<String> fileList, final DeviceOperateListener listener){
        // The date comes first because the same string is both signed and sent as the Date header.
        String date = SsigTool.gmtDate();

        String url = "/device/v1/users/user/favorite_files?opt=add";
        String ssig = SsigTool.getSsig("POST", "", "application/json", date, url);

        // Each path becomes one JSON string element in the same order, so ["/6.jpg","/Music"] is
        // sent as "file_list":["/6.jpg","/Music"]. Duplicates are kept and an empty list sends an
        // empty array. A null list throws NullPointerException here, on the caller's thread,
        // before any request is made.
        JsonArray fileListArray = new JsonArray();
        for (String item:fileList) {
            fileListArray.add(item);
        }

        JsonObject paramsObject = new JsonObject();
        paramsObject.add("file_list", fileListArray);
        paramsObject.addProperty("kid", mKid);
        paramsObject.addProperty("ssig", ssig);

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), paramsObject.toString());
        Map<String,String> header = new HashMap<>();
        header.put("Date", date);
        header.put("Content-Type", "application/json");

        Observable<CodeResponse> observable;
        // isAdd only selects the proxy method. The header and body are identical for adding and
        // removing.
        if (isAdd) {
            observable = mDeiceService.addFavoriteFiles(header, requestBody);
        } else {
            observable = mDeiceService.deleteFavoriteFiles(header, requestBody);
        }
        // Same scheduling as every other call: the network work runs on IO and the callbacks run
        // on the main thread.
        observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CodeResponse>() {
                    @Override
                    public void onCompleted() {}

                    @Override
                    public void onError(Throwable e) {
                        listener.onOperateError(new Exception(e));
                    }

                    @Override
                    public void onNext(CodeResponse response) {
                        // Only the code is checked. CodeResponse carries nothing else that is
                        // passed on, so onOperateSuccess takes no arguments.
                        if (response.getError_code() == 0) {
                            listener.onOperateSuccess();
                        } else {
                            listener.onOperateFail(response.getError_code());
                        }
                    }
                });
    }

    /**
     * 搜索收藏文件
     *
     * @param searchKeyList 需要搜索的文件名（可以完整目录等），如["nn.jpg","/6.jpg"]
     * @param sortType 排序方式
     * @param listener 执行完成之后的回调（主线程）
     */
    public void searchFavoriteFiles(List<String> searchKeyList, int sortType, final FavoriteFilesListener listener){
        // The date string is generated fresh for each call, so a retried search gets a new date
        // and a new signature.
        String date = SsigTool.gmtDate();

        String url = "/device/v1/users/user/favorite_files?opt=search";
        String ssig = SsigTool.getSsig("POST", "", "application/json", date, url);

        // Each key becomes one array element, for example ["nn.jpg","/6.jpg"]. No offset or len is
        // sent for this search, unlike getFavoriteFiles.
        JsonArray searchKeyArray = new JsonArray();
        for (String item:searchKeyList) {
            searchKeyArray.add(item);
        }

        JsonObject paramsObject = new JsonObject();
        paramsObject.add("search_key", searchKeyArray);
        paramsObject.addProperty("sort_type", sortType);
        paramsObject.addProperty("kid", mKid);
        paramsObject.addProperty("ssig", ssig);

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), paramsObject.toString());
        Map<String,String> header = new HashMap<>();
        header.put("Date", date);
        header.put("Content-Type", "application/json");
        // The reply parses into the same type as getFavoriteFiles, so the same
        // FavoriteFilesListener and the same success path apply.
        mDeiceService.searchFavoriteFiles(header, requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<GetFavoriteFilesResponse>() {
                    @Override
                    public void onCompleted() {}

                    @Override
                    public void onError(Throwable e) {
                        listener.onGetError(new Exception(e));
                    }

                    @Override
                    public void onNext(GetFavoriteFilesResponse response) {
                        // Same rule as the plain listing: code 0 hands over file_list, and any
                        // other code goes to onGetFail.
                        if (response.getError_code() == 0) {
                            listener.onGetSuccess(response.getData().getFile_list());
                        } else {
                            listener.onGetFail(response.getError_code());
                        }
                    }
                });
    }

    /**
     * 增删设备标签
     *
     * @param isAdd 是否是添加操作,false代表删除此标签
     * @param tagName 标签名,如:"第一个标签"
     * @param listener 执行完成之后的回调（主线程）
     */
    public void operateTag(boolean isAdd, String tagName, final DeviceOperateListener listener){

        String date = SsigTool.gmtDate();
        // The ssig here comes from the same date string that the header below carries.
        String ssig = SsigTool.getSsig("POST", "", "application/json", date, "");

        JsonObject paramsObject = new JsonObject();
        // The tag name goes out as a plain JSON string. Names with non-ASCII characters, like the
        // Javadoc example, need no extra encoding because the body is sent as UTF-8.
        paramsObject.addProperty("tag_name", tagName);
        paramsObject.addProperty("kid", mKid);
        paramsObject.addProperty("ssig", ssig);

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), paramsObject.toString());
        Map<String,String> header = new HashMap<>();
        header.put("Date", date);
        header.put("Content-Type", "application/json");

        Observable<CodeResponse> observable;
        // Adding and deleting share a body that holds only tag_name; isAdd picks the endpoint.
        if (isAdd) {
            observable = mDeiceService.addTag(header, requestBody);
        } else {
            observable = mDeiceService.deleteTag(header, requestBody);
        }
        observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CodeResponse>() {
                    @Override
                    public void onCompleted() {}

                    @Override
                    public void onError(Throwable e) {
                        // Transport or parsing failures for both add and delete end up here,
                        // wrapped the same way.
                        listener.onOperateError(new Exception(e));
                    }

                    @Override
                    public void onNext(CodeResponse response) {
                        // A nonzero code, for example when the server rejects the tag name, is
                        // passed to onOperateFail without change.
                        if (response.getError_code() == 0) {
                            listener.onOperateSuccess();
                        } else {
                            listener.onOperateFail(response.getError_code());
                        }
                    }
                });
    }

    /**
     * 获取设备标签
     *
     * @param sortType 排序方式
     * @param listener 执行完成之后的回调（主线程）
     */
    public void getTags(int sortType, final GetTagsListener listener){

        String date = SsigTool.gmtDate();
        String ssig = SsigTool.getSsig("POST", "", "application/json", date, "");

        JsonObject paramsObject = new JsonObject();
        paramsObject.addProperty("kid", mKid);
        paramsObject.addProperty("ssig", ssig);
        // sort_type is the only real parameter. Its codes are forwarded without validation.
        paramsObject.addProperty("sort_type", sortType);

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), paramsObject.toString());
        Map<String,String> header = new HashMap<>();
        header.put("Date", date);
        header.put("Content-Type", "application/json");

        // The reply is a GetTagsResponse, and tag_list is read from its data block.
        mDeiceService.getTags(header, requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<GetTagsResponse>() {
                    @Override
                    public void onCompleted() {}

                    @Override
                    public void onError(Throwable e) {
                        listener.onGetError(new Exception(e));
                    }

                    @Override
                    public void onNext(GetTagsResponse response) {
                        if (response.getError_code() == 0) {
                            // The tag list is passed as received, so an empty device tag set
                            // reaches onGetSuccess as it appears in the reply.
                            listener.onGetSuccess(response.getData().getTag_list());
                        } else {
                            listener.onGetFail(response.getError_code());
                        }
                    }
                });
    }

    /**
     * 增删文件标签
     *
     * @param isAdd 是否是添加操作,false代表删除文件指定标签
     * @param path 文件路径,/999.jpg
     * @param tagList 需要处理的标签,["tag1"]
     * @param listener 执行完成之后的回调（主线程）
     */
    public void operateFileTag(boolean isAdd, String path, List<String> tagList, final DeviceOperateListener listener){
        String date = SsigTool.gmtDate();

        // The signature is built before the tag array because it does not depend on the body.
        String ssig = SsigTool.getSsig("POST", "", "application/json", date, "");

        // Each tag name becomes one array element. An empty tagList still sends a request with an
        // empty array, and a null one throws before anything is sent.
        JsonArray tagListArray = new JsonArray();
        for (String item:tagList) {
            tagListArray.add(item);
        }

        JsonObject paramsObject = new JsonObject();
        paramsObject.add("tag_list", tagListArray);
        // path names the single file the tags apply to, for example "/999.jpg" together with
        // ["tag1"].
        paramsObject.addProperty("path", path);
        paramsObject.addProperty("kid", mKid);
        paramsObject.addProperty("ssig", ssig);

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), paramsObject.toString());
        Map<String,String> header = new HashMap<>();
        header.put("Date", date);
        header.put("Content-Type", "application/json");
        Observable<CodeResponse> observable;
        // isAdd selects between adding and removing tags. Both endpoints receive the same tag_list
        // and path body.
        if (isAdd) {
            observable = mDeiceService.addTagsToFile(header, requestBody);
        } else {
            observable = mDeiceService.deleteTagsFromFile(header, requestBody);
        }
        observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CodeResponse>() {
                    @Override
                    public void onCompleted() {}

                    @Override
                    public void onError(Throwable e) {
                        listener.onOperateError(new Exception(e));
                    }

                    @Override
                    public void onNext(CodeResponse response) {
                        if (response.getError_code() == 0) {
                            // Success carries no data; a caller that needs the file's new tags
                            // must call getFileTags afterwards.
                            listener.onOperateSuccess();
                        } else {
                            listener.onOperateFail(response.getError_code());
                        }
                    }
                });
    }

    /**
     * 获取指定标签下的文件
     *
     * @param tagName 需要获取文件的标签,"tag1"
     * @param offset 获取的起始索引
     * @param len 获取的文件最大数目
     * @param sortType 排序方式
     * @param listener 执行完成之后的回调（主线程）
     */
    public void getFilesFromTag(String tagName, int offset, int len, int sortType, final GetTagsFilesListener listener){

        String date = SsigTool.gmtDate();
        String ssig = SsigTool.getSsig("POST", "", "application/json", date, "");

        JsonObject paramsObject = new JsonObject();
        // tag_name selects the tag whose files are listed. It is sent as given, with no check that
        // the tag exists.
        paramsObject.addProperty("tag_name", tagName);
        // With offset 0 and len 50, the first page of at most fifty files under the tag is
        // requested; the next page would use offset 50 with the same len.
        paramsObject.addProperty("offset", offset);
        paramsObject.addProperty("len", len);
        paramsObject.addProperty("sort_type", sortType);
        paramsObject.addProperty("kid", mKid);
        paramsObject.addProperty("ssig", ssig);

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), paramsObject.toString());
        Map<String,String> header = new HashMap<>();
        header.put("Date", date);
        header.put("Content-Type", "application/json");

        // The reply type is GetTagFilesResponse, and its file_list goes to GetTagsFilesListener.
        mDeiceService.getFilesFromTag(header, requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<GetTagFilesResponse>() {
                    @Override
                    public void onCompleted() {}

                    @Override
                    public void onError(Throwable e) {
                        listener.onGetError(new Exception(e));
                    }

                    @Override
                    public void onNext(GetTagFilesResponse response) {
                        if (response.getError_code() == 0) {
                            // Only the list is passed on. No total count is read here, so a caller
                            // paging through files stops when a page comes back shorter than len.
                            listener.onGetSuccess(response.getData().getFile_list());
                        } else {
                            listener.onGetFail(response.getError_code());
                        }
                    }
                });
    }

    /**
     * 获取指定文件的标签
     *
     * @param path 指定的文件名，"/5.jpg"
     * @param offset 获取的起始索引
     * @param len 获取的标签最大数目
     * @param listener 执行完成之后的回调（主线程）
     */
    public void getFileTags(String path, int offset, int len, final GetTagsListener listener){

        String date = SsigTool.gmtDate();
        String ssig = SsigTool.getSsig("POST", "", "application/json", date, "");

        JsonObject paramsObject = new JsonObject();
        // path, offset and len are the only parameters. No sort_type is sent, unlike getTags.
        paramsObject.addProperty("path", path);
        paramsObject.addProperty("offset", offset);
        // len bounds the number of tags returned for this one file, and offset skips that many
        // from the start.
        paramsObject.addProperty("len", len);
        paramsObject.addProperty("kid", mKid);
        paramsObject.addProperty("ssig", ssig);

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), paramsObject.toString());
        Map<String,String> header = new HashMap<>();
        header.put("Date", date);
        header.put("Content-Type", "application/json");

        // The reply shares GetTagsResponse with getTags, which is why the same listener type
        // serves both.
        mDeiceService.getFileTags(header, requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<GetTagsResponse>() {
                    @Override
                    public void onCompleted() {}

                    @Override
                    public void onError(Throwable e) {
                        listener.onGetError(new Exception(e));
                    }

                    @Override
                    public void onNext(GetTagsResponse response) {
                        if (response.getError_code() == 0) {
                            // tag_list is read from the data block, exactly as in getTags.
                            listener.onGetSuccess(response.getData().getTag_list());
                        } else {
                            listener.onGetFail(response.getError_code());
                        }
                    }
                });
    }

    /**
     * 获取指定文件的其不包含的标签
     *
     * @param path 指定的文件名，"/5.jpg"
     * @param offset 获取的起始索引
     * @param len 获取的标签最大数目
     * @param listener 执行完成之后的回调（主线程）
     */
    public void getFileUnTags(String path, int offset, int len, final GetTagsListener listener){

        String date = SsigTool.gmtDate();
        String ssig = SsigTool.getSsig("POST", "", "application/json", date, "");

        // The body has the same fields as getFileTags; only the proxy method below differs. Keep
        // the two in step if a field is added to either.
        JsonObject paramsObject = new JsonObject();
        paramsObject.addProperty("path", path);
        paramsObject.addProperty("offset", offset);
        paramsObject.addProperty("len", len);
        paramsObject.addProperty("kid", mKid);
        paramsObject.addProperty("ssig", ssig);

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), paramsObject.toString());
        Map<String,String> header = new HashMap<>();
        header.put("Date", date);
        header.put("Content-Type", "application/json");

        // getFileUnTags on the proxy is the only difference from getFileTags on the sending side.
        mDeiceService.getFileUnTags(header, requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<GetTagsResponse>() {
                    @Override
                    public void onCompleted() {}

                    @Override
                    public void onError(Throwable e) {
                        listener.onGetError(new Exception(e));
                    }

                    @Override
                    public void onNext(GetTagsResponse response) {
                        if (response.getError_code() == 0) {
                            // The returned tags are handed over as they are, with no filtering
                            // against the file's own tags on the client.
                            listener.onGetSuccess(response.getData().getTag_list());
                        } else {
                            listener.onGetFail(response.getError_code());
                        }
                    }
                });
    }

    /**
     * 获取加密模式状态
     *
     * @param listener 执行完成之后的回调（主线程）
     */
    public void getEncryptionStatus(final GetEncryptionStatusListener listener){

        String date = SsigTool.gmtDate();
        String ssig = SsigTool.getSsig("POST", "", "application/json", date, "");

        // The body carries only kid and ssig, because this call has no parameters of its own.
        JsonObject paramsObject = new JsonObject();
        paramsObject.addProperty("kid", mKid);
        paramsObject.addProperty("ssig", ssig);

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), paramsObject.toString());
        Map<String,String> header = new HashMap<>();
        header.put("Date", date);
        header.put("Content-Type", "application/json");

        // The reply is a StatusResponse, which only this method uses.
        mDeiceService.getEncryptionStatus(header, requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<StatusResponse>() {
                    @Override
                    public void onCompleted() {}

                    @Override
                    public void onError(Throwable e) {
                        listener.onGetError(new Exception(e));
                    }

                    @Override
                    public void onNext(StatusResponse response) {
                        if (response.getError_code() == 0) {
                            // status is read from the data block and passed on as an int.
                            listener.onGetSuccess(response.getData().getStatus());
                        } else {
                            listener.onGetFail(response.getError_code());
                        }
                    }
                });
    }

    /**
     * 启动加密模式
     *
     * @param pwd 操作的密码
     * @param listener 执行完成之后的回调（主线程）
     */
    public void enableEncryption(String pwd, final DeviceOperateListener listener){

        String date = SsigTool.gmtDate();
        String ssig = SsigTool.getSsig("POST", "", "application/json", date, "");

        JsonObject paramsObject = new JsonObject();
        // pwd goes into the JSON body exactly as given. This class neither hashes nor checks it,
        // and it is not among the signing inputs.
        paramsObject.addProperty("pwd", pwd);
        paramsObject.addProperty("kid", mKid);
        paramsObject.addProperty("ssig", ssig);

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), paramsObject.toString());
        Map<String,String> header = new HashMap<>();
        header.put("Date", date);
        header.put("Content-Type", "application/json");

        // A code-only reply, so the result goes through DeviceOperateListener.
        mDeiceService.enableEncryption(header, requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CodeResponse>() {
                    @Override
                    public void onCompleted() {}

                    @Override
                    public void onError(Throwable e) {
                        listener.onOperateError(new Exception(e));
                    }

                    @Override
                    public void onNext(CodeResponse response) {
                        if (response.getError_code() == 0) {
                            // Success means only that the server returned code 0; no state is kept
                            // in this class afterwards.
                            listener.onOperateSuccess();
                        } else {
                            listener.onOperateFail(response.getError_code());
                        }
                    }
                });
    }

    /**
     * 关闭加密模式
     *
     * @param pwd 操作的密码
     * @param listener 执行完成之后的回调（主线程）
     */
    public void disableEncryption(String pwd, final DeviceOperateListener listener){

        String date = SsigTool.gmtDate();
        String ssig = SsigTool.getSsig("POST", "", "application/json", date, "");

        JsonObject paramsObject = new JsonObject();
        // Same request shape as enableEncryption, with pwd, kid and ssig; only the proxy method
        // differs.
        paramsObject.addProperty("pwd", pwd);
        paramsObject.addProperty("kid", mKid);
        paramsObject.addProperty("ssig", ssig);

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), paramsObject.toString());
        Map<String,String> header = new HashMap<>();
        header.put("Date", date);
        header.put("Content-Type", "application/json");

        // disableEncryption on the proxy turns the mode off with the given password.
        mDeiceService.disableEncryption(header, requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CodeResponse>() {
                    @Override
                    public void onCompleted() {}

                    @Override
                    public void onError(Throwable e) {
                        listener.onOperateError(new Exception(e));
                    }

                    @Override
                    public void onNext(CodeResponse response) {
                        if (response.getError_code() == 0) {
                            listener.onOperateSuccess();
                        } else {
                            listener.onOperateFail(response.getError_code());
                        }
                    }
                });
    }

    /**
     * 绑定加密模式
     *
     * @param listener 执行完成之后的回调（主线程）
     */
    public void bindEncryption(final DeviceOperateListener listener){

        String date = SsigTool.gmtDate();
        String ssig = SsigTool.getSsig("POST", "", "application/json", date, "");

        JsonObject paramsObject = new JsonObject();
        // This call sends no password, only kid and ssig.
        paramsObject.addProperty("kid", mKid);
        paramsObject.addProperty("ssig", ssig);

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), paramsObject.toString());
        Map<String,String> header = new HashMap<>();
        header.put("Date", date);
        header.put("Content-Type", "application/json");

        // The reply is code-only, like the other operations.
        mDeiceService.bindEncryption(header, requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CodeResponse>() {
                    @Override
                    public void onCompleted() {}

                    @Override
                    public void onError(Throwable e) {
                        listener.onOperateError(new Exception(e));
                    }

                    @Override
                    public void onNext(CodeResponse response) {
                        if (response.getError_code() == 0) {
                            listener.onOperateSuccess();
                        } else {
                            listener.onOperateFail(response.getError_code());
                        }
                    }
                });
    }

    /**
     * 修改加密模式密码
     *
     * @param pwd 操作的密码
     * @param newPwd 新密码
     * @param listener 执行完成之后的回调（主线程）
     */
    public void modifyEncryptionPwd(String pwd, String newPwd, final DeviceOperateListener listener){

        String date = SsigTool.gmtDate();
        String ssig = SsigTool.getSsig("POST", "", "application/json", date, "");

        JsonObject paramsObject = new JsonObject();
        // Both the current and the new password go into the same body. Nothing here checks that
        // they differ or that newPwd is non-empty.
        paramsObject.addProperty("pwd", pwd);
        paramsObject.addProperty("new_pwd", newPwd);
        paramsObject.addProperty("kid", mKid);
        paramsObject.addProperty("ssig", ssig);

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), paramsObject.toString());
        Map<String,String> header = new HashMap<>();
        header.put("Date", date);
        header.put("Content-Type", "application/json");

        // The result comes back as a code; on success the new password is not stored anywhere in
        // this class.
        mDeiceService.modifyEncryptionPwd(header, requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CodeResponse>() {
                    @Override
                    public void onCompleted() {}

                    @Override
                    public void onError(Throwable e) {
                        listener.onOperateError(new Exception(e));
                    }

                    @Override
                    public void onNext(CodeResponse response) {
                        if (response.getError_code() == 0) {
                            listener.onOperateSuccess();
                        } else {
                            listener.onOperateFail(response.getError_code());
                        }
                    }
                });
    }

    /**
     * 重置加密模式密码
     *
     * @param pwd 操作的密码
     * @param listener 执行完成之后的回调（主线程）
     */
    public void resetEncryptionPwd(String pwd, final DeviceOperateListener listener){

        String date = SsigTool.gmtDate();
        String ssig = SsigTool.getSsig("POST", "", "application/json", date, "");

        JsonObject paramsObject = new JsonObject();
        // Only one password is sent, under the same "pwd" key the other encryption calls use.
        paramsObject.addProperty("pwd", pwd);
        paramsObject.addProperty("kid", mKid);
        paramsObject.addProperty("ssig", ssig);

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), paramsObject.toString());
        Map<String,String> header = new HashMap<>();
        header.put("Date", date);
        header.put("Content-Type", "application/json");

        // resetEncryptionPwd on the proxy takes the same body shape as enableEncryption.
        mDeiceService.resetEncryptionPwd(header, requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CodeResponse>() {
                    @Override
                    public void onCompleted() {}

                    @Override
                    public void onError(Throwable e) {
                        listener.onOperateError(new Exception(e));
                    }

                    @Override
                    public void onNext(CodeResponse response) {
                        if (response.getError_code() == 0) {
                            listener.onOperateSuccess();
                        } else {
                            listener.onOperateFail(response.getError_code());
                        }
                    }
                });
    }

    /**
     * 登录加密模式
     *
     * @param pwd 操作的密码
     * @param listener 执行完成之后的回调（主线程）
     */
    public void loginEncryption(String pwd, final LoginEncryptionListener listener){

        String date = SsigTool.gmtDate();
        String ssig = SsigTool.getSsig("POST", "", "application/json", date, "");

        JsonObject paramsObject = new JsonObject();
        // pwd is sent as given, and the reply carries efs_home on success.
        paramsObject.addProperty("pwd", pwd);
        paramsObject.addProperty("kid", mKid);
        paramsObject.addProperty("ssig", ssig);

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), paramsObject.toString());
        Map<String,String> header = new HashMap<>();
        header.put("Date", date);
        header.put("Content-Type", "application/json");

        // The reply is an EncryptionLoginResponse, so this call uses its own
        // LoginEncryptionListener instead of DeviceOperateListener.
        mDeiceService.loginEncryption(header, requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<EncryptionLoginResponse>() {
                    @Override
                    public void onCompleted() {}

                    @Override
                    public void onError(Throwable e) {
                        listener.onLoginError(new Exception(e));
                    }

                    @Override
                    public void onNext(EncryptionLoginResponse response) {
                        if (response.getError_code() == 0) {
                            // efs_home is the only field of the login data handed on. The caller
                            // must keep it, because this class stores nothing from the reply.
                            listener.onLoginSuccess(response.getData().getEfs_home());
                        } else {
                            listener.onLoginFail(response.getError_code());
                        }
                    }
                });
    }

    /**
     * 登出加密模式
     *
     * @param listener 执行完成之后的回调（主线程）
     */
    public void logoutEncryption(final DeviceOperateListener listener){

        String date = SsigTool.gmtDate();

        String ssig = SsigTool.getSsig("POST", "", "application/json", date, "");

        JsonObject paramsObject = new JsonObject();
        // Logout sends only kid and ssig; no efs_home or session value is sent back to the server.
        paramsObject.addProperty("kid", mKid);
        paramsObject.addProperty("ssig", ssig);

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), paramsObject.toString());
        Map<String,String> header = new HashMap<>();
        header.put("Date", date);
        header.put("Content-Type", "application/json");

        // The reply is code-only, so the result goes through DeviceOperateListener.
        mDeiceService.logoutEncryption(header, requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CodeResponse>() {
                    @Override
                    public void onCompleted() {}

                    @Override
                    public void onError(Throwable e) {
                        listener.onOperateError(new Exception(e));
                    }

                    @Override
                    public void onNext(CodeResponse response) {
                        if (response.getError_code() == 0) {
                            listener.onOperateSuccess();
                        } else {
                            listener.onOperateFail(response.getError_code());
                        }
                    }
                });
    }

    /**
     * 获取加密模式下指定目录的文件
     *
     * @param path 想要获取的目录
     * @param offset 获取的起始索引
     * @param len 获取的文件最大数目
     * @param sortType 排序方式
     * @param listener 执行完成之后的回调（主线程）
     */
    public void getFilesEncryption(String path, int offset, int len, int sortType, final GetEncryptionFilesListener listener){

        String date = SsigTool.gmtDate();
        String ssig = SsigTool.getSsig("POST", "", "application/json", date, "");

        JsonObject paramsObject = new JsonObject();
        // path picks the encrypted directory, offset and len page it, and sort_type orders it. For
        // example, offset 40 with len 20 asks for the third page of twenty entries.
        paramsObject.addProperty("path", path);
        paramsObject.addProperty("offset", offset);
        paramsObject.addProperty("len", len);
        paramsObject.addProperty("sort_type", sortType);
        paramsObject.addProperty("kid", mKid);
        paramsObject.addProperty("ssig", ssig);

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), paramsObject.toString());
        Map<String,String> header = new HashMap<>();
        header.put("Date", date);
        header.put("Content-Type", "application/json");

        // The reply is an EncryptionFilesResponse, which searchEncryptionFiles also uses.
        mDeiceService.getFilesEncryption(header, requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<EncryptionFilesResponse>() {
                    @Override
                    public void onCompleted() {}

                    @Override
                    public void onError(Throwable e) {
                        listener.onGetError(new Exception(e));
                    }

                    @Override
                    public void onNext(EncryptionFilesResponse response) {
                        if (response.getError_code() == 0) {
                            // Both the total count and the page list come from the data block,
                            // which is read twice through getData().
                            listener.onGetSuccess(response.getData().getTotal_file_amount(), response.getData().getFile_list());
                        } else {
                            listener.onGetFail(response.getError_code());
                        }
                    }
                });
    }

    /**
     * 新建加密文件夹
     *
     * @param path 新建文件夹的路径
     * @param listener 执行完成之后的回调（主线程）
     */
    public void mkdirEncryption(String path, final DeviceOperateListener listener){
        String date = SsigTool.gmtDate();

        String ssig = SsigTool.getSsig("POST", "", "application/json", date, "");

        JsonObject paramsObject = new JsonObject();
        // path is the full path of the folder to create, sent without any check on the client.
        paramsObject.addProperty("path", path);
        paramsObject.addProperty("kid", mKid);
        paramsObject.addProperty("ssig", ssig);

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), paramsObject.toString());
        Map<String,String> header = new HashMap<>();
        header.put("Date", date);
        header.put("Content-Type", "application/json");

        // A code-only reply. The new folder shows up only in a later getFilesEncryption call.
        mDeiceService.mkdirEncryption(header, requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CodeResponse>() {
                    @Override
                    public void onCompleted() {}

                    @Override
                    public void onError(Throwable e) {
                        listener.onOperateError(new Exception(e));
                    }

                    @Override
                    public void onNext(CodeResponse response) {
                        if (response.getError_code() == 0) {
                            listener.onOperateSuccess();
                        } else {
                            listener.onOperateFail(response.getError_code());
                        }
                    }
                });
    }

    /**
     * 重命名加密目录
     *
     * @param srcPath 需要被修改的文件路径
     * @param desPath 修改后的文件路径
     * @param listener 执行完成之后的回调（主线程）
     */
    public void renameEncryption(String srcPath, String desPath, final DeviceOperateListener listener){
        String date = SsigTool.gmtDate();

        String ssig = SsigTool.getSsig("POST", "", "application/json", date, "");

        JsonObject paramsObject = new JsonObject();
        // src_path and des_path are sent as given. Nothing here checks that they differ or share a
        // parent directory.
        paramsObject.addProperty("src_path", srcPath);
        paramsObject.addProperty("des_path", desPath);
        paramsObject.addProperty("kid", mKid);
        paramsObject.addProperty("ssig", ssig);

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), paramsObject.toString());
        Map<String,String> header = new HashMap<>();
        header.put("Date", date);
        header.put("Content-Type", "application/json");

        // renameEncryption on the proxy receives both paths in a single body and answers with a
        // code.
        mDeiceService.renameEncryption(header, requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CodeResponse>() {
                    @Override
                    public void onCompleted() {}

                    @Override
                    public void onError(Throwable e) {
                        listener.onOperateError(new Exception(e));
                    }

                    @Override
                    public void onNext(CodeResponse response) {
                        if (response.getError_code() == 0) {
                            listener.onOperateSuccess();
                        } else {
                            listener.onOperateFail(response.getError_code());
                        }
                    }
                });
    }

    /**
     * 获取加密模式空间信息
     *
     * @param listener 执行完成之后的回调（主线程）
     */
    public void getEncryptionInfo(final GetEncryptionInfoListener listener){
        String date = SsigTool.gmtDate();

        String ssig = SsigTool.getSsig("POST", "", "application/json", date, "");

        JsonObject paramsObject = new JsonObject();
        // Only kid and ssig are sent; the space information comes entirely from the reply.
        paramsObject.addProperty("kid", mKid);
        paramsObject.addProperty("ssig", ssig);

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), paramsObject.toString());
        Map<String,String> header = new HashMap<>();
        header.put("Date", date);
        header.put("Content-Type", "application/json");

        // The reply is an EncryptionInfoResponse, used only here.
        mDeiceService.getEncryptionInfo(header, requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<EncryptionInfoResponse>() {
                    @Override
                    public void onCompleted() {}

                    @Override
                    public void onError(Throwable e) {
                        listener.onGetError(new Exception(e));
                    }

                    @Override
                    public void onNext(EncryptionInfoResponse response) {
                        if (response.getError_code() == 0) {
                            // efs_home and total_size are read straight off the response, not from
                            // a data block as the login and file calls do. A change in the reply
                            // shape means changing this line.
                            listener.onGetSuccess(response.getEfs_home(), response.getTotal_size());
                        } else {
                            listener.onGetFail(response.getError_code());
                        }
                    }
                });
    }

    /**
     * 搜索文件
     *
     * @param path 想要搜索的目录
     * @param searchKey 需要搜索的文件名（可以完整目录等），"5.jpg"
     * @param searchType 搜索的文件类型
     * @param offset 获取的起始索引
     * @param len 获取的文件最大数目
     * @param listener 执行完成之后的回调（主线程）
     */
    public void searchFiles(String path, String searchKey, int searchType, int offset, int len, final SearchFilesListener listener){
        String date = SsigTool.gmtDate();

        String ssig = SsigTool.getSsig("POST", "", "application/json", date, "");

        JsonObject paramsObject = new JsonObject();
        // All five parameters are sent as given. searchType is a plain int whose codes are not
        // checked here.
        paramsObject.addProperty("search_key", searchKey);
        paramsObject.addProperty("path", path);
        paramsObject.addProperty("offset", offset);
        paramsObject.addProperty("len", len);
        paramsObject.addProperty("search_type", searchType);
        paramsObject.addProperty("kid", mKid);
        paramsObject.addProperty("ssig", ssig);

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), paramsObject.toString());
        Map<String,String> header = new HashMap<>();
        header.put("Date", date);
        header.put("Content-Type", "application/json");

        // Results go through SearchFilesListener; only file_list is passed on, with no total
        // count.
        mDeiceService.searchFiles(header, requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<SearchFilesResponse>() {
                    @Override
                    public void onCompleted() {}

                    @Override
                    public void onError(Throwable e) {
                        listener.onGetError(new Exception(e));
                    }

                    @Override
                    public void onNext(SearchFilesResponse response) {
                        if (response.getError_code() == 0) {
                            // file_list comes from the data block and is handed over as received.
                            listener.onGetSuccess(response.getData().getFile_list());
                        } else {
                            listener.onGetFail(response.getError_code());
                        }
                    }
                });
    }

    /**
     * 搜索加密模式下的文件
     *
     * @param path 想要搜索的目录
     * @param searchKey 需要搜索的文件名（可以完整目录等），"5.jpg"
     * @param searchType 搜索的文件类型
     * @param listener 执行完成之后的回调（主线程）
     */
    public void searchEncryptionFiles(String path, String searchKey, int searchType, final GetEncryptionFilesListener listener){
        String date = SsigTool.gmtDate();

        String ssig = SsigTool.getSsig("POST", "", "application/json", date, "");

        JsonObject paramsObject = new JsonObject();
        // Unlike searchFiles, no offset or len is sent, yet the reply still carries a total count
        // that is passed on.
        paramsObject.addProperty("path", path);
        paramsObject.addProperty("search_key", searchKey);
        paramsObject.addProperty("search_type", searchType);
        paramsObject.addProperty("kid", mKid);
        paramsObject.addProperty("ssig", ssig);

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), paramsObject.toString());
        Map<String,String> header = new HashMap<>();
        header.put("Date", date);
        header.put("Content-Type", "application/json");

        // The reply reuses EncryptionFilesResponse, so GetEncryptionFilesListener serves both
        // listing and search in the encrypted space.
        mDeiceService.searchEncryptionFiles(header, requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<EncryptionFilesResponse>() {
                    @Override
                    public void onCompleted() {}

                    @Override
                    public void onError(Throwable e) {
                        listener.onGetError(new Exception(e));
                    }

                    @Override
                    public void onNext(EncryptionFilesResponse response) {
                        if (response.getError_code() == 0) {
                            // total_file_amount and file_list are read from the data block,
                            // exactly as in getFilesEncryption.
                            listener.onGetSuccess(response.getData().getTotal_file_amount(), response.getData().getFile_list());
                        } else {
                            listener.onGetFail(response.getError_code());
                        }
                    }
                });
    }
}
