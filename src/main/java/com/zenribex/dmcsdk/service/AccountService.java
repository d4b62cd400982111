/*
 * Wraps the account, OAuth, QR-login and device-sharing HTTP endpoints behind callback methods.
 * Each public method builds a JSON body from its arguments and takes one GMT date. It signs the
 * request with SsigTool over the HTTP method, the exact body text, the content type, that date and
 * a path carrying the app id, then sends it through a service object returned by Server. The
 * RxJava chain runs the request on the IO scheduler and delivers the outcome on the Android main
 * thread to one of the listener interfaces declared at the bottom of the class. A response code of
 * zero is reported as success and any other code goes to the listener's fail callback, while
 * transport and conversion failures go to its error callback. Outside state is touched through the
 * static HeaderInterceptor.cookie written by verifyCodeImage and the connecting device read from
 * DMCSDK by getDeviceShareInfo.
 */
package com.zenribex.dmcsdk.service;

import android.util.Log;

import com.zenribex.dmcsdk.DMCSDK;
import com.elnolix.network.beans.login.AccessToken;
import com.elnolix.network.beans.login.AccessTokenResponse;
import com.elnolix.network.beans.devicemanage.AccountBindResponse;
import com.elnolix.network.beans.devicemanage.AccountBindUserInfoResponse;
import longsys.commonlibrary.bean.DMDevice;
import com.elnolix.network.beans.devicemanage.DeviceOnlineResponse;
import com.elnolix.network.beans.devicemanage.InviteCodeResponse;
import com.elnolix.network.beans.devicemanage.InviteDeviceResponse;
import com.elnolix.network.beans.qr.QRAuth;
import com.elnolix.network.beans.qr.QRAuthUrlResponse;
import com.elnolix.network.beans.login.RefreshToken;
import com.elnolix.network.beans.login.RefreshTokenResponse;
import com.elnolix.network.beans.login.RegisteredResponse;
import com.zenribex.dmcsdk.model.ResultResponse;
import com.elnolix.network.beans.login.UserFlowResponse;
import com.zenribex.dmcsdk.server.HeaderInterceptor;
import com.zenribex.dmcsdk.server.Server;
import com.elnolix.network.utils.SsigTool;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import me.yokeyword.fragmentation.log.XLog;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Response;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class AccountService {
    /**
     * App id used twice per request: as the AppId query value inside the signed path, and as the
     * AppId argument to the Server call. Both uses must agree or the signature no longer describes
     * the request. The field is package-private and not final, so a new value reaches later calls
     * of the methods that read it. The bind-user-info, BC lookup, online-status and user-flow
     * methods write the literal directly and ignore this field.
     */
    String appid="YOUR_APP_ID";
    //注册
    public void registerByPhone(String area,String phone,String password,String verifyCode,final CommonListener listener){
        // Registers a phone account. The sequence used here repeats in almost every request method
        // below: build the JSON body, take one GMT date, fill the headers, compose the signed
        // path, compute ssig, call the service, schedule, and map the code. Gson keeps properties
        // in insertion order, so the two toString() calls (body and signature) produce identical
        // text.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("area",area);
        jsonObject.addProperty("phone",phone);
        jsonObject.addProperty("password",password);
        jsonObject.addProperty("verifyCode",verifyCode);
        // OkHttp's RequestBody.create with a MediaType that has no charset encodes the string as
        // UTF-8 and adds charset=utf-8 to the body type. So the body bytes are the UTF-8 form of
        // the same text that is signed.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        // The date is read once and reused for both the Date header and the signature input.
        // Reading it twice could straddle a second boundary and leave the header different from
        // what was signed.
        String date = SsigTool.gmtDate();
        Map<String,String> header=new HashMap<>();
        header.put("Date", date);
        // The Content-Type header repeats the content type passed to getSsig, so the header and
        // the signature input name the same type.
        header.put("Content-Type", "application/json");
        // This path-with-query is used only as a signature input. The request itself is sent by
        // the Server service method below, so the string describes the endpoint rather than
        // routing to it.
        String url = "/account/api/elnolix/v1/registerByPhone?AppId=" + appid;
        // Signs the method, body text, content type, date and path in that order. Changing any of
        // them after this line without recomputing ssig leaves ssig describing a different
        // request.
        String ssig=SsigTool.getSsig("POST",jsonObject.toString(),"application/json",date,url);
        // subscribeOn runs the network call on the IO scheduler and observeOn moves every callback
        // onto the Android main thread. Listeners may therefore update UI directly, but anything
        // slow they do blocks the main thread.
        Server.getAccountService().registerByPhone(header,appid,ssig,requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResultResponse>() {
                    // Nothing happens on completion; the outcome has already been delivered from
                    // onNext or onError.
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Wraps the Throwable so CommonListener always receives an Exception. The
                        // original failure is available through getCause().
                        listener.onError(new Exception(e));
                    }

                    @Override
                    public void onNext(ResultResponse response) {

                        // Code 0 is success and is reported with no data. Any other code, together
                        // with the server's message, goes unchanged to onFail.
                        if(response.getCode()==0){
                            listener.onSuccess();
                        }else {
                            listener.onFail(response.getCode(),response.getMessage());
                        }
                    }
                });
    }
    /**
     * Email registration: the same signed-POST sequence and code mapping as registerByPhone, with
     * email, password and verifyCode in the body and no area field.
     */
    public void registerByEmail(String email,String password,String verifyCode,final CommonListener listener){
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("email",email);
        jsonObject.addProperty("password",password);
        jsonObject.addProperty("verifyCode",verifyCode);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        String date = SsigTool.gmtDate();
        Map<String,String> header=new HashMap<>();
        header.put("Date", date);
        header.put("Content-Type", "application/json");
        String url = "/account/api/elnolix/v1/registerByEmail?AppId=" + appid;
        String ssig=SsigTool.getSsig("POST",jsonObject.toString(),"application/json",date,url);
        Server.getAccountService().registerByEmail(header,appid,ssig,requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResultResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onError(new Exception(e));
                    }

                    @Override
                    public void onNext(ResultResponse response) {

                        // Only getCode()==0 counts as success; the message is read only on
                        // failure.
                        if(response.getCode()==0){
                            listener.onSuccess();
                        }else {
                            listener.onFail(response.getCode(),response.getMessage());
                        }
                    }
                });
    }
    /**
     * Asks whether an email is already registered. It reads RegisteredResponse, whose error_code
     * and error_msg fields play the role that code and message play in ResultResponse.
     */
    public void registeredByEmail(String email, final RegisteredListener listener){
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("email",email);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        String date = SsigTool.gmtDate();
        Map<String,String> header=new HashMap<>();
        header.put("Date", date);
        header.put("Content-Type", "application/json");
        String url = "/account/api/elnolix/v1/registeredByEmail?AppId=" + appid;
        String ssig=SsigTool.getSsig("POST",jsonObject.toString(),"application/json",date,url);
        Server.getAccountService().registeredByEmail(header,appid,ssig,requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<RegisteredResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onError(new Exception(e));
                    }

                    @Override
                    public void onNext(RegisteredResponse response) {

                        // Success is decided on error_code, not on the data, so a registered=false
                        // answer still arrives through onSuccess.
                        if(response.getError_code()==0){
                            // Only the boolean from data.isRegistered() reaches the listener. For
                            // example, an existing account gives onSuccess(true) and an unknown
                            // email gives onSuccess(false).
                            listener.onSuccess(response.getData().isRegistered());
                        }else {
                            listener.onFail(response.getError_code(),response.getError_msg());
                        }
                    }
                });
    }
    /**
     * Phone counterpart of registeredByEmail. area and phone are sent as two separate fields, so
     * the caller passes them apart rather than as one joined string.
     */
    public void registeredByPhone(String area, String phone, final RegisteredListener listener){
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("area",area);
        jsonObject.addProperty("phone",phone);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        String date = SsigTool.gmtDate();
        Map<String,String> header=new HashMap<>();
        header.put("Date", date);
        header.put("Content-Type", "application/json");
        String url = "/account/api/elnolix/v1/registeredByPhone?AppId=" + appid;
        String ssig=SsigTool.getSsig("POST",jsonObject.toString(),"application/json",date,url);
        Server.getAccountService().registeredByPhone(header,appid,ssig,requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<RegisteredResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onError(new Exception(e));
                    }

                    @Override
                    public void onNext(RegisteredResponse response) {

                        if(response.getError_code()==0){
                            // Same mapping as registeredByEmail: a zero error_code yields the
                            // registered flag, anything else goes to onFail with error_msg.
                            listener.onSuccess(response.getData().isRegistered());
                        }else {
                            listener.onFail(response.getError_code(),response.getError_msg());
                        }
                    }
                });
    }
    //登录
    public void loginByPhone(String area,String phone,String password,final CommonListener listener){
        // Password login by phone. The listener learns only success or failure, because onSuccess
        // takes no arguments and nothing beyond code and message is read from the response.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("area",area);
        jsonObject.addProperty("phone",phone);
        jsonObject.addProperty("password",password);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        String date = SsigTool.gmtDate();
        Map<String,String> header=new HashMap<>();
        header.put("Date", date);
        header.put("Content-Type", "application/json");
        String url = "/account/api/elnolix/v1/loginByPhone?AppId=" + appid;
        String ssig=SsigTool.getSsig("POST",jsonObject.toString(),"application/json",date,url);
        Server.getAccountService().loginByPhone(header,appid,ssig,requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResultResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onError(new Exception(e));
                    }

                    @Override
                    public void onNext(ResultResponse response) {

                        if(response.getCode()==0){
                            listener.onSuccess();
                        }else {
                            listener.onFail(response.getCode(),response.getMessage());
                        }
                    }
                });
    }
    /**
     * Email login with the same outcome mapping as loginByPhone; the body holds only email and
     * password.
     */
    public void loginByEmail(String email,String password,final CommonListener listener){
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("email",email);
        jsonObject.addProperty("password",password);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        String date = SsigTool.gmtDate();
        Map<String,String> header=new HashMap<>();
        header.put("Date", date);
        header.put("Content-Type", "application/json");
        String url = "/account/api/elnolix/v1/loginByEmail?AppId=" + appid;
        String ssig=SsigTool.getSsig("POST",jsonObject.toString(),"application/json",date,url);
        Server.getAccountService().loginByEmail(header,appid,ssig,requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResultResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onError(new Exception(e));
                    }

                    @Override
                    public void onNext(ResultResponse response) {

                        if(response.getCode()==0){
                            listener.onSuccess();
                        }else {
                            listener.onFail(response.getCode(),response.getMessage());
                        }
                    }
                });
    }
    //登出
    public void logout(final CommonListener listener){
        // Logout sends an empty JSON object, so both the body and the signed text are "{}".
        // Success is still judged by the response code.
        JsonObject jsonObject = new JsonObject();
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        String date = SsigTool.gmtDate();
        Map<String,String> header=new HashMap<>();
        header.put("Date", date);
        header.put("Content-Type", "application/json");
        String url = "/account/api/elnolix/v1/logout?AppId=" + appid;
        String ssig=SsigTool.getSsig("POST",jsonObject.toString(),"application/json",date,url);
        Server.getAccountService().logout(header,appid,ssig,requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResultResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onError(new Exception(e));
                    }

                    @Override
                    public void onNext(ResultResponse response) {

                        if(response.getCode()==0){
                            listener.onSuccess();
                        }else {
                            listener.onFail(response.getCode(),response.getMessage());
                        }
                    }
                });
    }
    //重置密码
    public void resetByPhone(String area,String phone,String password,String verifyCode,final CommonListener listener){
        // Resets a phone account's password. The new password and the verifyCode travel in one
        // request, so this method makes no separate check call.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("area",area);
        jsonObject.addProperty("phone",phone);
        jsonObject.addProperty("password",password);
        jsonObject.addProperty("verifyCode",verifyCode);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        String date = SsigTool.gmtDate();
        Map<String,String> header=new HashMap<>();
        header.put("Date", date);
        header.put("Content-Type", "application/json");
        String url = "/account/api/elnolix/v1/resetByPhone?AppId=" + appid;
        String ssig=SsigTool.getSsig("POST",jsonObject.toString(),"application/json",date,url);
        Server.getAccountService().resetByPhone(header,appid,ssig,requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResultResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onError(new Exception(e));
                    }

                    @Override
                    public void onNext(ResultResponse response) {

                        if(response.getCode()==0){
                            listener.onSuccess();
                        }else {
                            listener.onFail(response.getCode(),response.getMessage());
                        }
                    }
                });
    }
    /**
     * Email password reset. It has the same fields as resetByPhone with email replacing area and
     * phone, and the same code mapping.
     */
    public void resetByEmail(String email,String password,String verifyCode,final CommonListener listener){
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("email",email);
        jsonObject.addProperty("password",password);
        jsonObject.addProperty("verifyCode",verifyCode);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        String date = SsigTool.gmtDate();
        Map<String,String> header=new HashMap<>();
        header.put("Date", date);
        header.put("Content-Type", "application/json");
        String url = "/account/api/elnolix/v1/resetByEmail?AppId=" + appid;
        String ssig=SsigTool.getSsig("POST",jsonObject.toString(),"application/json",date,url);
        Server.getAccountService().resetByEmail(header,appid,ssig,requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResultResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onError(new Exception(e));
                    }

                    @Override
                    public void onNext(ResultResponse response) {

                        if(response.getCode()==0){
                            listener.onSuccess();
                        }else {
                            listener.onFail(response.getCode(),response.getMessage());
                        }
                    }
                });
    }
    //验证码短信接口
    public void sendVerifyCodeSMS(String area,String phone,int operType,String verifyCodeImage,final CommonListener listener){
        // Requests an SMS code. operType is written as a JSON number. Gson writes a null String
        // argument, such as a null verifyCodeImage, as a JSON null value rather than omitting the
        // key.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("area",area);
        jsonObject.addProperty("phone",phone);
        jsonObject.addProperty("operType",operType);
        jsonObject.addProperty("verifyCodeImage",verifyCodeImage);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        String date = SsigTool.gmtDate();
        Map<String,String> header=new HashMap<>();
        header.put("Date", date);
        header.put("Content-Type", "application/json");
        String url = "/account/api/elnolix/v1/sendVerifyCodeSMS?AppId=" + appid;
        String ssig=SsigTool.getSsig("POST",jsonObject.toString(),"application/json",date,url);
        Server.getAccountService().sendVerifyCodeSMS(header,appid,ssig,requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResultResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onError(new Exception(e));
                    }

                    @Override
                    public void onNext(ResultResponse response) {

                        if(response.getCode()==0){
                            listener.onSuccess();
                        }else {
                            listener.onFail(response.getCode(),response.getMessage());
                        }
                    }
                });
    }
    //验证码邮件接口
    public void sendVerifyCodeEmail(String email,int operType,String verifyCodeImage,int language,final CommonListener listener){
        // Email counterpart of sendVerifyCodeSMS. language is an int sent as a JSON number, with
        // no conversion applied here, next to operType and verifyCodeImage.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("email",email);
        jsonObject.addProperty("operType",operType);
        jsonObject.addProperty("verifyCodeImage",verifyCodeImage);
        jsonObject.addProperty("language",language);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        String date = SsigTool.gmtDate();
        Map<String,String> header=new HashMap<>();
        header.put("Date", date);
        header.put("Content-Type", "application/json");
        String url = "/account/api/elnolix/v1/sendVerifyCodeEmail?AppId=" + appid;
        String ssig=SsigTool.getSsig("POST",jsonObject.toString(),"application/json",date,url);
        Server.getAccountService().sendVerifyCodeEmail(header,appid,ssig,requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResultResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onError(new Exception(e));
                    }

                    @Override
                    public void onNext(ResultResponse response) {

                        if(response.getCode()==0){
                            listener.onSuccess();
                        }else {
                            listener.onFail(response.getCode(),response.getMessage());
                        }
                    }
                });
    }
    //校验验证码短信接口
    public void checkVerifyCodeSMS(String area,String phone,String verifyCodeSMS,int operType,final CommonListener listener){
        // Checks an SMS code for the given operType. A passed check produces only onSuccess, with
        // no token or data.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("area",area);
        jsonObject.addProperty("phone",phone);
        jsonObject.addProperty("verifyCodeSMS",verifyCodeSMS);
        jsonObject.addProperty("operType",operType);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        String date = SsigTool.gmtDate();
        Map<String,String> header=new HashMap<>();
        header.put("Date", date);
        header.put("Content-Type", "application/json");
        String url = "/account/api/elnolix/v1/checkVerifyCodeSMS?AppId=" + appid;
        String ssig=SsigTool.getSsig("POST",jsonObject.toString(),"application/json",date,url);
        Server.getAccountService().checkVerifyCodeSMS(header,appid,ssig,requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResultResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onError(new Exception(e));
                    }

                    @Override
                    public void onNext(ResultResponse response) {

                        if(response.getCode()==0){
                            listener.onSuccess();
                        }else {
                            listener.onFail(response.getCode(),response.getMessage());
                        }
                    }
                });
    }
    //获取图形验证码
    public void verifyCodeImage(int operType,final GetVerifyCodeImageListener listener){
        // Fetches a picture verification code. This is the only call here that subscribes to the
        // raw Response, so the headers can be read. The body bytes are read separately by
        // getImageData.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("operType",operType);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        System.out.println("verifyCodeImage info:"+jsonObject.toString());
        String date = SsigTool.gmtDate();
        Map<String,String> header=new HashMap<>();
        header.put("Date", date);
        header.put("Content-Type", "application/json");
        String url = "/account/api/elnolix/v1/verifyCodeImage?AppId=" + appid;
        String ssig=SsigTool.getSsig("POST",jsonObject.toString(),"application/json",date,url);
        Server.getAccountService().verifyCodeImage(header,appid,ssig,requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Response<ResponseBody>>() {
                    @Override
                    public void onCompleted() {
                        System.out.println("verifyCodeImage onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        System.out.println("verifyCodeImage onError");
                        // The listener may be null here. The request still goes out, and the
                        // cookie in onNext is still stored even when nobody wants the picture.
                        if(listener!=null)listener.onGetError(new Exception(e));
                    }

                    @Override
                    public void onNext(Response<ResponseBody> response) {
                        // OkHttp Headers lookup ignores case, so "set-cookie" also matches
                        // "Set-Cookie". When several values are present, get returns the last one.
                        String setCookie=response.headers().get("set-cookie");//Set-Cookie
                        // Stored in the static HeaderInterceptor.cookie, which is shared across
                        // the process. It is overwritten only when the header is present, so an
                        // earlier cookie survives a response without one.
                        if(setCookie!=null)HeaderInterceptor.cookie=setCookie;
                        // onNext runs on the main thread, so the body is not read here. It is
                        // handed to getImageData, which reads it on the IO scheduler.
                        if(listener!=null)getImageData(response,listener);
                    }
                });
    }
    /**
     * Reads the whole image body into a byte array on the IO scheduler, because
     * ResponseBody.bytes() blocks on the network. It then returns to the main thread for the
     * listener. bytes() also closes the body, so this is the single read of that response.
     */
    private void getImageData(final Response<ResponseBody> response, final GetVerifyCodeImageListener listener) {
        Observable.create(new Observable.OnSubscribe<byte[]>() {
            @Override
            public void call(Subscriber<? super byte[]> subscriber) {
                byte[] data = null;
                try {
                    // The whole picture is buffered in memory at once.
                    data = response.body().bytes();
                } catch (IOException e) {
                    e.printStackTrace();
                    // A read failure is sent to onError before returning.
                    subscriber.onError(e);
                    // Returning here keeps onNext from running with null data after the error has
                    // already been signalled.
                    return;
                }
                subscriber.onNext(data);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<byte[]>() {
                    @Override
                    public void call(byte[] bytes) {
                        // Runs on the main thread with the complete body bytes.
                        listener.onGetSuccess(bytes);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable t) {
                        // Read failures reach onGetError wrapped in a new Exception, the same way
                        // request failures do in verifyCodeImage. So the listener sees one kind of
                        // error for both stages.
                        listener.onGetError(new Exception(t));
                    }
                });
    }

    //检验图形验证码
    public void checkVerifyCodeImage(String verifyCodeImage,int operType,final CommonListener listener){
        // Checks a picture-code answer for an operType. It uses the account service like
        // verifyCodeImage and maps outcomes like the other CommonListener calls.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("verifyCodeImage",verifyCodeImage);
        jsonObject.addProperty("operType",operType);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        String date = SsigTool.gmtDate();
        Map<String,String> header=new HashMap<>();
        header.put("Date", date);
        header.put("Content-Type", "application/json");
        String url = "/account/api/elnolix/v1/checkVerifyCodeImage?AppId=" + appid;
        String ssig=SsigTool.getSsig("POST",jsonObject.toString(),"application/json",date,url);
        Server.getAccountService().checkVerifyCodeImage(header,appid,ssig,requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResultResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onError(new Exception(e));
                    }

                    @Override
                    public void onNext(ResultResponse response) {

                        if(response.getCode()==0){
                            listener.onSuccess();
                        }else {
                            listener.onFail(response.getCode(),response.getMessage());
                        }
                    }
                });
    }
    //检验邮箱/邮件验证码
    public void checkVerifyCodeEmail(String email,String verifyCodeEmail,int operType,final CommonListener listener){
        // Checks an email code for an operType, sending email, verifyCodeEmail and operType.
        // Success carries no data.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("email",email);
        jsonObject.addProperty("verifyCodeEmail",verifyCodeEmail);
        jsonObject.addProperty("operType",operType);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        String date = SsigTool.gmtDate();
        Map<String,String> header=new HashMap<>();
        header.put("Date", date);
        header.put("Content-Type", "application/json");
        String url = "/account/api/elnolix/v1/checkVerifyCodeEmail?AppId=" + appid;
        String ssig=SsigTool.getSsig("POST",jsonObject.toString(),"application/json",date,url);
        Server.getAccountService().checkVerifyCodeEmail(header,appid,ssig,requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResultResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onError(new Exception(e));
                    }

                    @Override
                    public void onNext(ResultResponse response) {

                        if(response.getCode()==0){
                            listener.onSuccess();
                        }else {
                            listener.onFail(response.getCode(),response.getMessage());
                        }
                    }
                });
    }
    //获取已登录用户信息
    public void getLoggedUserInfo(final CommonListener listener){
        // Sends an empty body like logout. Only the outcome reaches the listener, not the user
        // info itself, because CommonListener.onSuccess takes no data.
        JsonObject jsonObject = new JsonObject();
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        String date = SsigTool.gmtDate();
        Map<String,String> header=new HashMap<>();
        header.put("Date", date);
        header.put("Content-Type", "application/json");
        String url = "/account/api/elnolix/v1/getLoggedUserInfo?AppId=" + appid;
        String ssig=SsigTool.getSsig("POST",jsonObject.toString(),"application/json",date,url);
        Server.getAccountService().getLoggedUserInfo(header,appid,ssig,requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResultResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onError(new Exception(e));
                    }

                    @Override
                    public void onNext(ResultResponse response) {

                        if(response.getCode()==0){
                            listener.onSuccess();
                        }else {
                            listener.onFail(response.getCode(),response.getMessage());
                        }
                    }
                });
    }

    /*
    鉴权获取接口
     */
    //鉴权获取refreshtoken
    public void authorize(String area,String phone,String password, final GetRefreshTokenListener listener){
        // Phone authorize on the OAuth path. type 1 marks a phone request here (the email overload
        // uses 2). The response yields a RefreshToken built from data's getRefreshToken() and
        // getExprect().
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("type", 1);
        jsonObject.addProperty("area",area);
        jsonObject.addProperty("phone",phone);
        jsonObject.addProperty("password",password);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        String date = SsigTool.gmtDate();
        Map<String,String> header=new HashMap<>();
        header.put("Date", date);
        header.put("Content-Type", "application/json");
        String url = "/OAuth/api/elnolix/v1/authorize?AppId=" + appid;
        String ssig=SsigTool.getSsig("POST",jsonObject.toString(),"application/json",date,url);
        Log.i("aaaa ssig:",ssig);
        Server.getAccountService().authorize(header,appid,ssig,requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<RefreshTokenResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onGetError(new Exception(e));
                    }

                    @Override
                    public void onNext(RefreshTokenResponse response) {

                        // OAuth responses expose getErrorCode and getErrorMsg instead of code and
                        // message, but the rule is the same: only 0 is success.
                        if(response.getErrorCode()==0){
                            // Only the token and the getExprect value are copied into the
                            // RefreshToken; any other data fields are not passed on.
                            RefreshToken refreshToken=new RefreshToken(response.getData().getRefreshToken(),response.getData().getExprect());
                            listener.onGetSuccess(refreshToken);
                        }else {
                            listener.onGetFail(response.getErrorCode(),response.getErrorMsg());
                        }
                    }
                });
    }
    /**
     * Email overload of authorize: type 2 and no area. Both overloads sign the same authorize path
     * and share the same response handling, differing only in the body.
     */
    public void authorize(String email, String password, final GetRefreshTokenListener listener){
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("type",2);
        jsonObject.addProperty("email",email);
        jsonObject.addProperty("password",password);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        String date = SsigTool.gmtDate();
        Map<String,String> header=new HashMap<>();
        header.put("Date", date);
        header.put("Content-Type", "application/json");
        String url = "/OAuth/api/elnolix/v1/authorize?AppId=" + appid;
        String ssig=SsigTool.getSsig("POST",jsonObject.toString(),"application/json",date,url);
        Log.i("aaaa ssig:",ssig);
        Server.getAccountService().authorize(header,appid,ssig,requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<RefreshTokenResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onGetError(new Exception(e));
                    }

                    @Override
                    public void onNext(RefreshTokenResponse response) {

                        if(response.getErrorCode()==0){
                            RefreshToken refreshToken=new RefreshToken(response.getData().getRefreshToken(),response.getData().getExprect());
                            listener.onGetSuccess(refreshToken);
                        }else {
                            listener.onGetFail(response.getErrorCode(),response.getErrorMsg());
                        }
                    }
                });
    }
    //根据刷新令牌获取访问令牌
    public void getAccessTokenByRefreshToken(String refreshToken,final GetAccessTokenListener listener){
        // Exchanges a refresh token string, such as the one held by a RefreshToken from authorize,
        // for an AccessToken. The AccessToken is built from data's getAccessToken() and
        // getExprect().
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("refreshToken",refreshToken);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        String date = SsigTool.gmtDate();
        Map<String,String> header=new HashMap<>();
        header.put("Date", date);
        header.put("Content-Type", "application/json");
        String url ="/OAuth/api/elnolix/v1/getAccessToken?AppId=" + appid;
        String ssig=SsigTool.getSsig("POST",jsonObject.toString(),"application/json",date,url);
        System.out.println("getAccessToken-->:"+ssig);
        Server.getAccountService().getAccessToken(header,appid,ssig,requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<AccessTokenResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onGetError(new Exception(e));
                    }

                    @Override
                    public void onNext(AccessTokenResponse response) {
                        // A nonzero errorCode goes to onGetFail unchanged, unlike getQRAuthUrl,
                        // which offsets its codes.
                        if(response.getErrorCode()==0){
                            AccessToken accessToken=new AccessToken(response.getData().getAccessToken(),response.getData().getExprect());
                            listener.onGetSuccess(accessToken);
                        }else{
                            listener.onGetFail(response.getErrorCode(),response.getErrorMsg());
                        }
                    }
                });
    }
    /**
     * Calls the getSubRefreshToken endpoint but reports through GetAccessTokenListener. The result
     * is wrapped as an AccessToken from data's getAccessToken(), so callers receive this
     * endpoint's token as that type.
     */
    public void getSubRefreshToken(String refreshToken,final GetAccessTokenListener listener){
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("refreshToken",refreshToken);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        String date = SsigTool.gmtDate();
        Map<String,String> header=new HashMap<>();
        header.put("Date", date);
        header.put("Content-Type", "application/json");
        String url ="/OAuth/api/elnolix/v1/getSubRefreshToken?AppId=" + appid;
        String ssig=SsigTool.getSsig("POST",jsonObject.toString(),"application/json",date,url);
        // The print reuses the getAccessToken label, so log lines from this method and from
        // getAccessTokenByRefreshToken look alike.
        System.out.println("getAccessToken-->:"+ssig);
        Server.getAccountService().getSubRefreshToken(header,appid,ssig,requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<AccessTokenResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onGetError(new Exception(e));
                    }

                    @Override
                    public void onNext(AccessTokenResponse response) {
                        if(response.getErrorCode()==0){
                            AccessToken accessToken=new AccessToken(response.getData().getAccessToken(),response.getData().getExprect());
                            listener.onGetSuccess(accessToken);
                        }else{
                            listener.onGetFail(response.getErrorCode(),response.getErrorMsg());
                        }
                    }
                });
    }
    //利用手机号获取refreshtoken
    public void getRefreshTokenByAccount(String area,String phone,String password, final GetRefreshTokenListener listener){
        // Sends the same request as the phone overload of authorize: type 1, the same path and the
        // same response handling. The only difference is that this method does not log the
        // signature.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("type", 1);
        jsonObject.addProperty("area",area);
        jsonObject.addProperty("phone",phone);
        jsonObject.addProperty("password",password);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        String date = SsigTool.gmtDate();
        Map<String,String> header=new HashMap<>();
        header.put("Date", date);
        header.put("Content-Type", "application/json");
        String url = "/OAuth/api/elnolix/v1/authorize?AppId=" + appid;
        String ssig=SsigTool.getSsig("POST",jsonObject.toString(),"application/json",date,url);
        Server.getAccountService().authorize(header,appid,ssig,requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<RefreshTokenResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onGetError(new Exception(e));
                    }

                    @Override
                    public void onNext(RefreshTokenResponse response) {

                        if(response.getErrorCode()==0){
                            RefreshToken refreshToken=new RefreshToken(response.getData().getRefreshToken(),response.getData().getExprect());
                            listener.onGetSuccess(refreshToken);
                        }else {
                            listener.onGetFail(response.getErrorCode(),response.getErrorMsg());
                        }
                    }
                });
    }

    //获取扫码登录的二维码鉴权url
    public void getQRAuthUrl(int platformType, int os, final GetAuthUrlListener listener){
        // Requests a QR login auth. platformType and os are sent as JSON numbers. On success,
        // authID, authUrl and getExprect are packed into a QRAuth.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("platformType", platformType);
        jsonObject.addProperty("os", os);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        String date = SsigTool.gmtDate();
        Map<String,String> header=new HashMap<>();
        header.put("Date", date);
        header.put("Content-Type", "application/json");
        // This path lies outside the account and OAuth prefixes, so the signed string is
        // "/sl/getAuthUrl" with the AppId query.
        String url ="/sl/getAuthUrl?AppId=" + appid;
        String ssig=SsigTool.getSsig("POST",jsonObject.toString(),"application/json",date,url);
        System.out.println("getQRAuthUrl-->:"+ssig);
        Server.getAccountService().getQRAuthUrl(header,appid,ssig,requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<QRAuthUrlResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onGetError(new Exception(e));
                    }

                    @Override
                    public void onNext(QRAuthUrlResponse response) {
                        if(response.getErrorCode()==0){
                            QRAuth qrAuth=new QRAuth(response.getData().getAuthID(),response.getData().getAuthUrl(),response.getData().getExprect());
                            listener.onGetSuccess(qrAuth);
                        }else{
                            // Failure codes are shifted by 200000 before reaching the listener.
                            // For example, a server errorCode of 5 arrives as 200005, so callers
                            // comparing raw server codes must subtract the offset. No other method
                            // here shifts codes.
                            listener.onGetFail(200000+response.getErrorCode(),response.getErrorMsg());
                        }
                    }
                });
    }


    /**
     * 获取当前连接设备的分享信息
     */
    public void getDeviceShareInfo(final ResultListener<InviteCodeResponse> listener){
        // Builds a share request from the device DMCSDK reports as connecting.
        // getConnectingDevice() is called once per field, so it must return a device throughout
        // the build. The values describe that device at the moment of the call.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("deviceId", DMCSDK.getInstance().getConnectingDevice().getUuid());
        jsonObject.addProperty("deviceType",DMCSDK.getInstance().getConnectingDevice().getDeviceType());
        jsonObject.addProperty("deviceName", DMCSDK.getInstance().getConnectingDevice().getName());
        jsonObject.addProperty("mac", DMCSDK.getInstance().getConnectingDevice().getMac());
        // uuid carries getTutkUuid(), while deviceId above carries getUuid(); the two fields come
        // from separate getters.
        jsonObject.addProperty("uuid", DMCSDK.getInstance().getConnectingDevice().getTutkUuid());
        // The body type states charset=utf-8 explicitly, while the header and the signature input
        // use plain "application/json". OkHttp encodes the text as UTF-8 in both forms.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        XLog.d("getDeviceShareInfo:" + jsonObject.toString());
        Map<String, String> header = new HashMap<>();
        String date = SsigTool.gmtDate();
        header.put("Date", date);
        header.put("Content-Type", "application/json");
        String url = "/app/api/elnolix/v1/getLoginInviteCode?AppId=" + appid;
        String ssig = SsigTool.getSsig("POST", jsonObject.toString(), "application/json", date, url);
        Server.getAccountService().getLoginInviteCode(header, appid, ssig, requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<InviteCodeResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // ResultListener receives the raw Throwable rather than a wrapped
                        // Exception. A null listener silently drops the result.
                        if (listener != null) listener.onGetError(e);
                    }

                    @Override
                    public void onNext(InviteCodeResponse response) {
                        if (listener != null) {
                            if (response.getError_code() == 0) {
                                listener.onGetSuccess(response);
                            } else {
                                // Only the code is reported, because ResultListener.onGetFail has
                                // no message parameter; error_msg is not passed on.
                                listener.onGetFail(response.getError_code());
                            }
                        }


                    }
                });
    }

    /**
     * 获取分享给到的设备的信息
     * @param inviteCode  分享码
     * @param listener  回调
     */
    public void getInviteDeviceInfo(String inviteCode, final ResultListener<InviteDeviceResponse> listener){
        // Looks up the device behind an invite code. The whole InviteDeviceResponse goes to
        // onGetSuccess, leaving the caller to read its data.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("inviteCode", inviteCode);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        Map<String, String> header = new HashMap<>();
        String date = SsigTool.gmtDate();
        header.put("Date", date);
        header.put("Content-Type", "application/json");
        String url = "/app/api/elnolix/v1/getLoginDeviceInfo?AppId=" + appid;
        String ssig = SsigTool.getSsig("POST", jsonObject.toString(), "application/json", date, url);
        Server.getAccountService().getLoginDeviceInfo(header, appid, ssig, requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<InviteDeviceResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Null-checked like getDeviceShareInfo: without a listener, both errors
                        // and results are dropped.
                        if (listener != null) listener.onGetError(e);
                    }

                    @Override
                    public void onNext(InviteDeviceResponse response) {
                        if (listener != null) {
                            if (response.getError_code() == 0) {
                                listener.onGetSuccess(response);
                            } else {
                                listener.onGetFail(response.getError_code());
                            }
                        }


                    }
                });
    }

    /**
     * Resolves device info from a bc value through Server.getAppService() rather than the account
     * service. It also requires the device to be online before reporting success.
     */
    public void getBCInviteDeviceInfo(String bc, final ResultListener<InviteDeviceResponse> listener) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("bc", bc);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        String date = SsigTool.gmtDate();
        Map<String, String> header = new HashMap<>();
        header.put("Date", date);
        header.put("Content-Type", "application/json");
        // AppId is the literal here, not the appid field, in both the signed path and the call
        // argument. The two therefore stay equal to each other whatever the field holds.
        String url = "/app/api/elnolix/v1/getDeviceInfoByBC?AppId=" + "YOUR_APP_ID";
        String ssig = SsigTool.getSsig("POST", jsonObject.toString(), "application/json", date, url);

        Server.getAppService().getDeviceInfoByBC(header, "YOUR_APP_ID", ssig, requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<InviteDeviceResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Unlike getDeviceShareInfo and getInviteDeviceInfo, this method wraps the
                        // Throwable in a new Exception and calls the listener without a null
                        // check.
                        listener.onGetError(new Exception(e));
                    }

                    @Override
                    public void onNext(InviteDeviceResponse response) {
                        if (response.getError_code() == 0) {
                            // A successful lookup of an offline device becomes a failure with code
                            // 20006. As a result, onGetSuccess only ever receives responses whose
                            // data reports isOnline() true.
                            if (!response.getData().isOnline()) {
                                listener.onGetFail(20006);//设备不在线
                            } else {
                                listener.onGetSuccess(response);
                            }
                        } else {
                            // Server failures pass their error_code directly, on the same
                            // onGetFail channel as the 20006 above.
                            listener.onGetFail(response.getError_code());
                        }
                    }
                });
    }

    //绑定设备
    public void accountBindDevice(String area,String phone,String deviceId,String deviceType,String userName,final AccountBindListener listener){
        // Binds a device to a phone account on the app service's accountBind. type 0 marks phone
        // here, which differs from authorize, where phone is 1.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("type", 0);
        jsonObject.addProperty("area",area);
        jsonObject.addProperty("phone",phone);
        jsonObject.addProperty("deviceId",deviceId);
        jsonObject.addProperty("deviceType",deviceType);
        jsonObject.addProperty("userName",userName);
        System.out.println("accountBindDevice info:"+jsonObject.toString());
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        String date = SsigTool.gmtDate();
        Map<String,String> header=new HashMap<>();
        header.put("Date", date);
        header.put("Content-Type", "application/json");
        String url = "/app/api/elnolix/v1/accountBind?AppId=" + appid;
        String ssig=SsigTool.getSsig("POST",jsonObject.toString(),"application/json",date,url);
        System.out.println("accountBindDevice ssig:"+ssig);
        Server.getAppService().accountBind(header,appid,ssig,requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<AccountBindResponse>() {
                    @Override
                    public void onCompleted() {
                    }
                    @Override
                    public void onError(Throwable e) {
                        // Bind callbacks use set-prefixed names. Transport errors arrive wrapped
                        // in an Exception, as with CommonListener.
                        listener.onSetError(new Exception(e));
                    }
                    @Override
                    public void onNext(AccountBindResponse response) {
                        if(response.getError_code()==0){
                            listener.onSetSuccess();
                        }else {
                            // On failure, the response data bean is passed along with the code and
                            // message, so the listener can inspect whatever the server returned
                            // with the rejection.
                            listener.onSetFail(response.getError_code(),response.getError_msg(),response.getData());
                        }
                    }
                });
    }
    /**
     * Email bind: type 1 with email instead of area and phone. It uses the same endpoint, path and
     * outcome mapping as the phone overload.
     */
    public void accountBindDevice(String email,String deviceId,String deviceType,String userName,final AccountBindListener listener){
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("type",1);
        jsonObject.addProperty("email",email);
        jsonObject.addProperty("deviceId",deviceId);
        jsonObject.addProperty("deviceType",deviceType);
        jsonObject.addProperty("userName",userName);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        String date = SsigTool.gmtDate();
        Map<String,String> header=new HashMap<>();
        header.put("Date", date);
        header.put("Content-Type", "application/json");
        String url = "/app/api/elnolix/v1/accountBind?AppId=" + appid;
        String ssig=SsigTool.getSsig("POST",jsonObject.toString(),"application/json",date,url);
        Server.getAppService().accountBind(header,appid,ssig,requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<AccountBindResponse>() {
                    @Override
                    public void onCompleted() {
                    }
                    @Override
                    public void onError(Throwable e) {
                        listener.onSetError(new Exception(e));
                    }
                    @Override
                    public void onNext(AccountBindResponse response) {
                        if(response.getError_code()==0){
                            listener.onSetSuccess();
                        }else {
                            listener.onSetFail(response.getError_code(),response.getError_msg(),response.getData());
                        }
                    }
                });
    }
    /**
     * Unbinds through accountUnBind with type 0 for phone. The listener type is
     * UserService.CommonListener from another class, not this class's CommonListener, so callers
     * implement that interface instead.
     */
    public void accountUnBindDevice(String area,String phone,String deviceId,String deviceType,String userName,final UserService.CommonListener listener){
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("type", 0);
        jsonObject.addProperty("area",area);
        jsonObject.addProperty("phone",phone);
        jsonObject.addProperty("deviceId",deviceId);
        jsonObject.addProperty("deviceType",deviceType);
        jsonObject.addProperty("userName",userName);
        System.out.println("accountUnBindDevice info:"+jsonObject.toString());
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        String date = SsigTool.gmtDate();
        Map<String,String> header=new HashMap<>();
        header.put("Date", date);
        header.put("Content-Type", "application/json");
        String url = "/app/api/elnolix/v1/accountUnBind?AppId=" + appid;
        String ssig=SsigTool.getSsig("POST",jsonObject.toString(),"application/json",date,url);
        System.out.println("accountUnBindDevice ssig:"+ssig);
        Server.getAppService().accountUnBind(header,appid,ssig,requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResultResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onError(new Exception(e));
                    }

                    @Override
                    public void onNext(ResultResponse response) {

                        // Maps ResultResponse onto UserService.CommonListener with the same shape
                        // as here: onSuccess() for code 0, onFail(code, message) otherwise.
                        if(response.getCode()==0){
                            listener.onSuccess();
                        }else {
                            listener.onFail(response.getCode(),response.getMessage());
                        }
                    }
                });
    }
    /**
     * Email unbind: type 1, email instead of area and phone, and the same accountUnBind endpoint
     * and listener type as the phone overload.
     */
    public void accountUnBindDevice(String email,String deviceId,String deviceType,String userName,final UserService.CommonListener listener){
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("type",1);
        jsonObject.addProperty("email",email);
        jsonObject.addProperty("deviceId",deviceId);
        jsonObject.addProperty("deviceType",deviceType);
        jsonObject.addProperty("userName",userName);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        String date = SsigTool.gmtDate();
        Map<String,String> header=new HashMap<>();
        header.put("Date", date);
        header.put("Content-Type", "application/json");
        String url = "/app/api/elnolix/v1/accountUnBind?AppId=" + appid;
        String ssig=SsigTool.getSsig("POST",jsonObject.toString(),"application/json",date,url);
        Server.getAppService().accountUnBind(header,appid,ssig,requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResultResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onError(new Exception(e));
                    }

                    @Override
                    public void onNext(ResultResponse response) {

                        if(response.getCode()==0){
                            listener.onSuccess();
                        }else {
                            listener.onFail(response.getCode(),response.getMessage());
                        }
                    }
                });
    }
    //获取绑定设备的用户信息
    public void getAccountBindUserInfo(String userId, String deviceId, String deviceType, String userName, final GetAccountBindUserInfoListener listener) {
        // Fetches the bind user info for a device. userId, deviceId, deviceType and userName are
        // all sent as JSON strings. On success, only the data bean is handed over.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("userId", userId);
        jsonObject.addProperty("deviceId", deviceId);
        jsonObject.addProperty("deviceType", deviceType);
        jsonObject.addProperty("userName", userName);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        XLog.d("getAccountBindUserInfo :" + jsonObject.toString());
        String date = SsigTool.gmtDate();
        Map<String, String> header = new HashMap<>();
        header.put("Date", date);
        header.put("Content-Type", "application/json");
        // Uses the literal AppId in both the signed path and the call argument, like the other
        // app-service lookups.
        String url = "/app/api/elnolix/v1/getBindUserInfo?AppId=" + "YOUR_APP_ID";
        String ssig = SsigTool.getSsig("POST", jsonObject.toString(), "application/json", date, url);
        Server.getAppService().getBindUserInfo(header, "YOUR_APP_ID", ssig, requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<AccountBindUserInfoResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onGetError(new Exception(e));
                    }

                    @Override
                    public void onNext(AccountBindUserInfoResponse response) {

                        if (response.getError_code() == 0) {
                            AccountBindUserInfoResponse.DataBean dataBean = response.getData();
                            // The listener gets the data bean, not the response, so error_code and
                            // error_msg are visible only on the failure path.
                            listener.onGetSuccess(dataBean);
                        } else {
                            listener.onGetFail(response.getError_code(), response.getError_msg());
                        }
                    }
                });
    }

    /**
     * Overload of getBCInviteDeviceInfo that adds deviceType and mac to the body. It signs the
     * same getDeviceInfoByBC path but calls getDeviceInfoByBCInfos on the app service. It applies
     * the same offline-to-20006 rule.
     */
    public void getBCInviteDeviceInfo(String bc, String deviceType,String mac,final ResultListener<InviteDeviceResponse> listener){
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("bc", bc);
        jsonObject.addProperty("deviceType",deviceType);
        jsonObject.addProperty("mac",mac);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        System.out.println("getBCInviteDeviceInfo json:"+jsonObject.toString());
        String date = SsigTool.gmtDate();
        Map<String,String> header=new HashMap<>();
        header.put("Date", date);
        header.put("Content-Type", "application/json");
        String url = "/app/api/elnolix/v1/getDeviceInfoByBC?AppId=" + "YOUR_APP_ID";
        String ssig=SsigTool.getSsig("POST",jsonObject.toString(),"application/json",date,url);

        Server.getAppService().getDeviceInfoByBCInfos(header,"YOUR_APP_ID",ssig,requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<InviteDeviceResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onGetError(new Exception(e));
                    }

                    @Override
                    public void onNext(InviteDeviceResponse response) {
                        if(response.getError_code()==0){
                            // As in the one-argument overload, an offline device is reported as
                            // onGetFail(20006) even though the server returned success.
                            if(!response.getData().isOnline()){
                                listener.onGetFail(20006);//设备不在线
                            }else {
                                listener.onGetSuccess(response);
                            }
                        }else {
                            listener.onGetFail(response.getError_code());
                        }
                    }
                });
    }

    //获取设备在线状态
    public void getDeviceOnlineStatus(List<DMDevice> deviceList, final GetDeviceOnlineStatusInfoListener listener) {
        // Queries online status for many devices in one request. Each DMDevice becomes an object
        // with deviceId from getUuid(), deviceName and deviceType. For example, two devices give
        // {"device_list":[{...},{...}]}, and an empty list sends an empty array.
        JsonObject groupJson = new JsonObject();
        JsonArray deviceArray = new JsonArray();
        for (DMDevice device : deviceList) {
            JsonObject deviceJson = new JsonObject();
            deviceJson.addProperty("deviceId", device.getUuid());
            deviceJson.addProperty("deviceName", device.getName());
            deviceJson.addProperty("deviceType", device.getDeviceType());
            deviceArray.add(deviceJson);
        }
        // device_list is the only top-level key in the body.
        groupJson.add("device_list",deviceArray);

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), groupJson.toString());
        System.out.println("deviceOnlineStatus json:"+groupJson.toString());
        String date = SsigTool.gmtDate();
        Map<String, String> header = new HashMap<>();
        header.put("Date", date);
        header.put("Content-Type", "application/json");
        String url = "/app/api/elnolix/v1/deviceOnlineStatus?AppId=" + "YOUR_APP_ID";
        // Here groupJson is the object signed and sent; its single toString() form feeds both the
        // body and the signature.
        String ssig = SsigTool.getSsig("POST", groupJson.toString(), "application/json", date, url);

        Server.getAppService().deviceOnlineStatus(header, "YOUR_APP_ID", ssig, requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<DeviceOnlineResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onGetError(new Exception(e));
                    }

                    @Override
                    public void onNext(DeviceOnlineResponse response) {

                        if (response.getError_code() == 0) {
                            DeviceOnlineResponse.DataBean dataBean = response.getData();
                            // Only data's device_list reaches the listener. Its order and its
                            // matching to the input list are as the server returns them, since
                            // nothing here reorders or pairs them.
                            listener.onGetSuccess(dataBean.getDevice_list());
                        } else {
                            listener.onGetFail(response.getError_code(), response.getError_msg());
                        }
                    }
                });
    }

    //获取用户流量
    public void getUserFlowInfo(String userId, final UserFlowInfoListener listener) {
        // Gets traffic usage for a user, with flowType fixed at 0 and the userId as a string.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("flowType", 0);
        jsonObject.addProperty("userId", userId);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        System.out.println("getUserFlowInfo json:" + jsonObject.toString());
        String date = SsigTool.gmtDate();
        Map<String, String> header = new HashMap<>();
        header.put("Date", date);
        header.put("Content-Type", "application/json");
        String url = "/app/api/elnolix/v1/getUserFlowInfo?AppId=" + "YOUR_APP_ID";
        String ssig = SsigTool.getSsig("POST", jsonObject.toString(), "application/json", date, url);
        Server.getAppService().getUserFlowInfo(header, "YOUR_APP_ID", ssig, requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UserFlowResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onGetError(new Exception(e));
                    }

                    @Override
                    public void onNext(UserFlowResponse response) {

                        if (response.getError_code() == 0) {
                            UserFlowResponse.DataBean dataBean = response.getData();
                            // The current and maximum values are unpacked from data as longs, so
                            // the listener never sees the response object.
                            listener.onGetSuccess(dataBean.getCurUseFlow(), dataBean.getMaxUseFlow());
                        } else {
                            listener.onGetFail(response.getError_code(), response.getError_msg());
                        }
                    }
                });
    }

    /**
     * Outcome callback for calls whose success carries no data. onSuccess is for code 0. onFail
     * receives a nonzero code and the server message. onError receives failures that produced no
     * parsed response, wrapped in an Exception.
     */
    public interface CommonListener{
        void onSuccess();
        void onFail(int code,String message);
        void onError(Exception e);
    }
    /**
     * Like CommonListener, but onSuccess carries data.isRegistered() from the registeredByEmail
     * and registeredByPhone calls.
     */
    public interface RegisteredListener{
        void onSuccess(boolean result);
        void onFail(int code,String message);
        void onError(Exception e);
    }
    /**
     * Picture-code callback. onGetSuccess gets the raw body bytes read by getImageData. onGetError
     * covers both the request and the body-read stage.
     */
    public interface GetVerifyCodeImageListener{
        void onGetSuccess(byte[] bytes);
        void onGetFail(int code,String message);
        void onGetError(Exception e);
    }
    /**
     * Receives a RefreshToken from either authorize overload or from getRefreshTokenByAccount.
     * onGetFail codes are the OAuth errorCode values, unchanged.
     */
    public interface GetRefreshTokenListener{
        void onGetSuccess(RefreshToken refreshToken);
        void onGetFail(int code,String message);
        void onGetError(Exception e);
    }
    /**
     * Shared by getAccessTokenByRefreshToken and getSubRefreshToken, so an AccessToken delivered
     * here may come from either endpoint.
     */
    public interface GetAccessTokenListener{
        void onGetSuccess(AccessToken accessToken);
        void onGetFail(int code,String message);
        void onGetError(Exception e);
    }
    /**
     * QR auth callback. Its onGetFail codes arrive already offset by 200000 by getQRAuthUrl.
     */
    public interface GetAuthUrlListener{
        void onGetSuccess(QRAuth qrAuth);
        void onGetFail(int code,String message);
        void onGetError(Exception e);
    }
    /**
     * Bind callback. onSetFail also carries the response data bean next to the code and message.
     */
    public interface AccountBindListener{
        void onSetSuccess();
        void onSetFail(int code,String message, AccountBindResponse.DataBean dataBean);
        void onSetError(Exception e);
    }
    /**
     * Generic callback receiving the whole response object. Failures give only a code, and errors
     * arrive as a Throwable that some methods wrap and others pass raw.
     */
    public interface ResultListener<T>{
        void onGetSuccess(T t);
        void onGetFail(int code);
        void onGetError(Throwable e);
    }
    /**
     * Receives the bind user data bean on success, with code and message on failure.
     */
    public interface GetAccountBindUserInfoListener {
        void onGetSuccess(AccountBindUserInfoResponse.DataBean dataBean);

        void onGetFail(int code, String message);

        void onGetError(Exception e);
    }
    /**
     * Receives the device_list entries from the online-status response.
     */
    public interface GetDeviceOnlineStatusInfoListener {
        void onGetSuccess(List<DeviceOnlineResponse.DataBean.DeviceListBean> deviceList);

        void onGetFail(int code, String message);

        void onGetError(Exception e);
    }
    /**
     * Receives the current and maximum flow as longs, unpacked from the user flow data bean.
     */
    public interface UserFlowInfoListener {
        void onGetSuccess(long curUserFlow, long maxUserFlow);

        void onGetFail(int code, String message);

        void onGetError(Exception e);
    }
}
