/*
 * Wraps one shared Volley RequestQueue in a lazily created singleton and sends POST, GET and image
 * requests, passing results to a RequestCallBack. The POST handlers Base64-decode the body with
 * TreatmentBase64 and parse it into a DataDictionary with JsonParserUtil. The status code then
 * chooses entity parsing, raw success, failure, a toast, opening LoginRegisterActivity or
 * broadcasting the RequestInvalidReceiver action. Headers come from
 * RequestParameter.assembleHeaders, built from the same string that is sent as the "parameters"
 * form field. The context from the first getInstance call is used for every later request, intent
 * and broadcast.
 */
package com.sellalor.KmMall.network;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.sellalor.KmMall.activity.LoginRegisterActivity;
import com.sellalor.KmMall.app.DataDictionary;
import com.sellalor.KmMall.app.KmMallApplication;
import com.sellalor.KmMall.util.ToastUtil;
import com.sellalor.KmMall.util.TreatmentBase64;
import com.sellalor.KmMall.util.log.KLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class VolleyServiceUtil{
    private static final String TAG = VolleyServiceUtil.class.getSimpleName();
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static VolleyServiceUtil volleyService = null;
    private Context mContext;
    private RequestQueue mQueue;

    /**
     * Volley.newRequestQueue builds and starts the queue's worker threads, so this runs once per
     * instance.
     */
    private VolleyServiceUtil(Context context) {
        this.mContext = context;
        this.mQueue = Volley.newRequestQueue(context);
    }

    /**
     * Once the instance exists, the context argument is ignored, so the first caller's context
     * drives all later parsing, activity starts and broadcasts.
     */
    public static VolleyServiceUtil getInstance(Context context){
        if(null == volleyService){
            volleyService = new VolleyServiceUtil(context);
        }
        return volleyService;
    }

    /**
     * Sends parameter as a form field, decodes the Base64 response, and routes it by the server's
     * code, with special cases for certain endpoints.
     */
    public void volleyStringPost(final String url, final Class clazz, String parameter, final RequestCallBack responsCallBack){
        final String parameters = parameter;
        // isLoginUrl is true for every URL except the two listed in it, so every other request has
        // its class, URL, parameters and callback stored on KmMallApplication. Each call
        // overwrites the previous values.
        if (isLoginUrl(url)){
            KmMallApplication.setClazz(clazz);
            KmMallApplication.setUrl(url);
            KmMallApplication.setParameter(parameters);
            KmMallApplication.setResponsCallBack(responsCallBack);
        }

        KLog.d(TAG, url);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The raw body is Base64 text, so json is the decoded form that is logged,
                        // parsed and passed to callbacks.
                        String json = TreatmentBase64.decryptBASE64(response);
                        KLog.json(TAG, json);

                        DataDictionary dataDictionary = JsonParserUtil.getInstance(mContext).filterStringCode(json);
                        // Code 200 is checked first. When clazz is given, analysisEntity wins even
                        // for the genToken endpoint, so analysisToken is reached only when clazz
                        // is null.
                        if (dataDictionary.getCode() == 200){
                            if (clazz != null){
                                responsCallBack.analysisEntity(json,clazz);
                            }else if("http://app.mall.example/app/genToken.action".equals(url)){
                                responsCallBack.analysisToken(json);
                            }else {
                                responsCallBack.onSuccess(json);
                            }
                        }else if (-1002 == dataDictionary.getCode()){
                            ToastUtil.showToast("系统异常，请稍后再试");
                        }else if (-1005 == dataDictionary.getCode()){
                            ToastUtil.showToast("请登录");
                            Intent intet = new Intent(mContext, LoginRegisterActivity.class);
                            intet.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(intet);
                        }else if(-1006 == dataDictionary.getCode()){
                            ToastUtil.showToast("此商品处药方，暂不支持购买");
                        }else if(-1007 == dataDictionary.getCode()){
                            ToastUtil.showToast("请登录");
                            Intent intet = new Intent(mContext, LoginRegisterActivity.class);
                            intet.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(intet);
                        }else if (dataDictionary.getCode() == 0 && !"http://app.mall.example/app/checkLoginName.action".equals(url)){
                            responsCallBack.onFailure(json);
                        }else if(-101 == dataDictionary.getCode() || -102 == dataDictionary.getCode()){
                            Intent intent = new Intent();
                            intent.putExtra("ERROR_CODE", json);
                            intent.setAction("com.sellalor.KmMall.receiver.RequestInvalidReceiver");
                            mContext.sendBroadcast(intent);
                        }else{
                            if ("http://app.mall.example/app/checkLoginName.action".equals(url)){//若用户名或邮箱已存在
                                responsCallBack.analysisEntity(json,clazz);
                            }else if ("http://app.mall.example/app/saveOrder.action".equals(url)){
                                responsCallBack.onFailure(json);
                            }else if ("http://app.mall.example/app/sendMobileMail.action".equals(url)){//绑定邮箱回写注册用户名
                                responsCallBack.onSuccess(json);
                            }else if ("http://app.mall.example/app/sendMobileMsg.action".equals(url)){
                                responsCallBack.onSuccess(json);//回写注册用户名
                            }else if ("http://app.mall.example/app/checkPayPWD.action".equals(url)){
                                responsCallBack.onFailure(json);
                            }else if (dataDictionary.getCode() == -100){
                                ToastUtil.showToast("服务器升级中");
                            }else {
                                // Only the parsed message, not the json, reaches the callback on
                                // this last path.
                                responsCallBack.onFailure(dataDictionary.getMessage());
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network failures, timeouts and HTTP error statuses reach onError undecoded, with
                // no code dispatch.
                responsCallBack.onError(volleyError);
            }
        }){
            @Override
            protected Map<String,String> getParams() throws AuthFailureError {
                String paramters = null;
                Map<String, String> map = null;
                if(!TextUtils.isEmpty(parameters)){
                    map = new HashMap<>();
                    paramters = parameters;
                    map.put("parameters", paramters);
                    KLog.d(TAG, "Params " + paramters);
                }
                return map;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Headers are derived from the same parameters string that fills the form field.
                Map<String,String> map = RequestParameter.getInstance(mContext).assembleHeaders(parameters);
                return map;
            }
        };

        mQueue.add(stringRequest);
    }

    /**
     * Works like the string POST but with a JsonObjectRequest that is given no request JSON, and
     * it has no per-URL special cases.
     */
    public void volleyJsonPost(final String url, final Class clazz, final String parameter, final RequestCallBack responsCallBack){
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, null,
            new Response.Listener<JSONObject>(){
                @Override
                public void onResponse(JSONObject jsonObject) {
                    // Volley has already parsed the body as JSON. Its string form is then
                    // Base64-decoded before the code is read.
                    String json = TreatmentBase64.decryptBASE64(jsonObject.toString());
                    KLog.json(TAG, json);
                    DataDictionary dataDictionary = JsonParserUtil.getInstance(mContext).filterStringCode(json);
                    if(dataDictionary.getCode() == 200){
                        if (clazz != null){
                            responsCallBack.analysisEntity(json,clazz);
                        }else{
                            responsCallBack.onSuccess(json);
                        }
                    }else if (dataDictionary.getCode() == -100 ||
                            dataDictionary.getCode() == -101 ||
                            dataDictionary.getCode() == -102){
                        //处理服务器异常
                        responsCallBack.onFailure(dataDictionary.getMessage());
                        // For codes -100, -101 and -102, the callback's onFailure runs first, and
                        // then a broadcast carries the integer code as ERROR_CODE.
                        Intent intent = new Intent();
                        intent.putExtra("ERROR_CODE", dataDictionary.getCode());
                        intent.setAction("com.sellalor.KmMall.receiver.RequestInvalidReceiver");
                        mContext.sendBroadcast(intent);
                    }else{
                        responsCallBack.onFailure(dataDictionary.getMessage());
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // The error is logged before being forwarded, unlike in the other handlers.
                    KLog.d(TAG, volleyError.toString());
                    responsCallBack.onError(volleyError);
                }
            }){
                 @Override
            protected Map<String,String> getParams() throws AuthFailureError {
                     Map<String, String> map = new HashMap<>();
                     if(!TextUtils.isEmpty(parameter)){
                         map.put("parameters", parameter);
                         KLog.d(TAG, "Params " + parameter);
                     }
                     return map;
                 }

                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        Map<String,String> map = RequestParameter.getInstance(mContext).assembleHeaders(parameter);
                        return map;
                    }
                };

        mQueue.add(jsonObjectRequest);
    }

    /**
     * Appends the getParamsJson output directly to url, with no separator added here. The response
     * goes to onSuccess untouched, with no decoding or code check, and clazz is not read.
     */
    public void volleyStringGet(String url, Map<String, String> map, final Class clazz, final RequestCallBack responsCallBack){
        if(null != map && !map.isEmpty()){
            String params = RequestParameter.getInstance(mContext).getParamsJson(map);
            url = url + params;
        }
        KLog.d(TAG, "Request url: " + url);
        StringRequest stringRequest = new StringRequest(url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        responsCallBack.onSuccess(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                responsCallBack.onError(volleyError);
            }
        });
        mQueue.add(stringRequest);
    }

    public void volleyJsonGet(String url, Map<String, String> map, final Class clazz, final RequestCallBack responsCallBack){
        if(null != map && !map.isEmpty()){
            String params = RequestParameter.getInstance(mContext).getParamsStr(map);
            // Spaces become %20 only in the combined string, and only when the map is non-empty. A
            // URL passed with no parameters is sent unchanged.
            url = (url + params).replace(" ", "%20");
        }
        KLog.d(TAG, "Request url: " + url);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        KLog.d(TAG, "response : " + jsonObject);

                        // filterCode reads the JSONObject directly, with no Base64 step, unlike
                        // the POST methods.
                        DataDictionary dataDictionary = JsonParserUtil.getInstance(mContext).filterCode(jsonObject);
                        if(dataDictionary.getCode() == 200){
                            if (clazz != null){
                                responsCallBack.analysisEntity(jsonObject.toString(),clazz);
                            }else{
                                responsCallBack.onSuccess(jsonObject.toString());
                            }
                        }else if(-100 == dataDictionary.getCode() || -101 == dataDictionary.getCode() || -102 == dataDictionary.getCode()){
                            //处理服务器异常
                            Intent intent = new Intent();
                            intent.putExtra("ERROR_CODE", dataDictionary.getCode());
                            intent.setAction("com.sellalor.KmMall.receiver.RequestInvalidReceiver");
                            mContext.sendBroadcast(intent);
                        }else{
                            responsCallBack.onFailure(dataDictionary.getMessage());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                responsCallBack.onError(volleyError);
            }
        });
        mQueue.add(jsonObjectRequest);
    }

    /**
     * Max width and height of 0 tell ImageRequest not to downscale, so the bitmap is decoded at
     * full size as ARGB_8888. Errors are swallowed and the view keeps its previous image.
     */
    public void readBitmapViaVolley(String imgUrl, final ImageView imageView){
        ImageRequest imgRequest = new ImageRequest(imgUrl, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap response) {
                imageView.setImageBitmap(response);
            }
        }, 0, 0, Bitmap.Config.ARGB_8888, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        mQueue.add(imgRequest);
    }

    public void readBitmapViaVolleys(String imgUrl, final ImageView imageView){
        ImageRequest imgRequest = new ImageRequest(imgUrl, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap response) {
                // Scales to the width and height held in the view's layout params, read when the
                // response arrives.
                ViewGroup.LayoutParams para = imageView.getLayoutParams();
                imageView.setImageBitmap(zoomBitmap(response, para.width, para.height));
            }
        }, 0, 0, Bitmap.Config.ARGB_8888, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        mQueue.add(imgRequest);
    }
    //post
    public void volleyStringPost(final String url, final RequestCallBack responsCallBack){
        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String json) {
                        KLog.d(json);
                        responsCallBack.onSuccess(json);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                responsCallBack.onError(volleyError);
            }
        });
        mQueue.add(request);
    }
    /**
     * Returns false only for the two endpoints named here and true for every other URL. This
     * controls whether volleyStringPost stores the request on KmMallApplication.
     */
    private boolean isLoginUrl(String url){
        if("http://app.mall.example/app/thirdRegistAndBind.action".equals(url)||
           "http://app.mall.example/app/mobileLogin.action".equals(url)){//是否包含登录相关url,包括注册登录
            return false;
        }
        return true;
    }

    /**
     * 缩放图片
     */
    public Bitmap zoomBitmap(Bitmap bitmap,int w,int h){
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // 计算缩放比例
        float sx = ((float) w / width);
        float sy = ((float) h / height);
        int nw = 0, nh = 0;

        // Equal ratios take the sy branch. Since sx <= sy is the only other case, one branch
        // always sets nw and nh.
        if (sx > sy) {
            nw = (int) (width * sx);
            nh = (int) (height * sx);
        }else if (sx <= sy) {
            nw = (int) (width * sy);
            nh = (int) (height * sy);
        }
        // The final true enables bilinear filtering for the resized bitmap.
        return Bitmap.createScaledBitmap(bitmap, nw, nh, true);
    }
}
