/*
 * Collects the app's server calls behind one shared instance. Most public methods put their
 * arguments into a string-keyed map, turn it into a request body with
 * RequestParameter.getParamsJson, and pass the endpoint, the entity class to parse into and that
 * body to VolleyServiceUtil.volleyStringPost. The outcome reaches the caller through its
 * RequestCallBack. Some calls send an empty string, a caller-built string or a special body, and
 * calls that want no entity pass null as the class. The search and hot-word calls use
 * volleyJsonGet with the raw map instead. uploadFile is different: it writes a multipart POST
 * itself over HttpURLConnection on the calling thread, Base64-decodes the reply, parses it with
 * Gson and reports through a StringResultCallBack.
 */
package com.sellalor.KmMall.network;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.sellalor.KmMall.R;
import com.sellalor.KmMall.model.entity.AccountInfoEntity;
import com.sellalor.KmMall.model.entity.AccumulatedPointEntity;
import com.sellalor.KmMall.model.entity.AllCategoryEntity;
import com.sellalor.KmMall.model.entity.AppVersionEntity;
import com.sellalor.KmMall.model.entity.AvaCouponEntity;
import com.sellalor.KmMall.model.entity.B2CLoginInfoEntity;
import com.sellalor.KmMall.model.entity.BillDetailEntity;
import com.sellalor.KmMall.model.entity.CommodityDetailAppraiseEntity;
import com.sellalor.KmMall.model.entity.CommodityDetailExplainEntity;
import com.sellalor.KmMall.model.entity.CommodityDetailImageListEntity;
import com.sellalor.KmMall.model.entity.CommodityDetailPromotionEntity;
import com.sellalor.KmMall.model.entity.CommodityDetailSetMealEntity;
import com.sellalor.KmMall.model.entity.CommonResultEntity;
import com.sellalor.KmMall.model.entity.CouponDetailEntity;
import com.sellalor.KmMall.model.entity.DeliveryAddressEntity;
import com.sellalor.KmMall.model.entity.DistributionDetailEntity;
import com.sellalor.KmMall.model.entity.HomeBoutiqueEntity;
import com.sellalor.KmMall.model.entity.HomePageEntity;
import com.sellalor.KmMall.model.entity.HomePromotionListEntity;
import com.sellalor.KmMall.model.entity.HomeSeckillListEntity;
import com.sellalor.KmMall.model.entity.MyAccountInfoEntity;
import com.sellalor.KmMall.model.entity.OrderCommitInfoWrapperEntity;
import com.sellalor.KmMall.model.entity.OrderDetailEntity;
import com.sellalor.KmMall.model.entity.OrderInfoWrapperEntity;
import com.sellalor.KmMall.model.entity.OrderListEntitys;
import com.sellalor.KmMall.model.entity.SearchListEntity;
import com.sellalor.KmMall.model.entity.ShoppingAddressEntity;
import com.sellalor.KmMall.model.entity.ShoppingCartEntity;
import com.sellalor.KmMall.model.entity.ThirdLoginEntity;
import com.sellalor.KmMall.model.entity.UploadAvatarEntity;
import com.sellalor.KmMall.model.entity.WarmWordListEntity;
import com.sellalor.KmMall.model.interfaces.StringResultCallBack;
import com.sellalor.KmMall.util.TreatmentBase64;
import com.sellalor.KmMall.util.log.KLog;

import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 网络请求类
 *
 */
public class NetworkRequest {
	/**
	 * Log tag used by uploadFile for both the KLog and the android Log output.
	 */
	private final static String TAG = "NetworkRequest";

	/**
	 * Helper fetched once in the constructor and used by the home and product-detail methods. From
	 * login onward the methods look up RequestParameter.getInstance(mContent) on every call
	 * instead.
	 */
	private RequestParameter requestParameter;
	/**
	 * Context taken from the first getInstance call. Every VolleyServiceUtil and RequestParameter
	 * lookup gets it, and uploadFile reads the upload-failure string resource through it.
	 */
	private Context mContent;
	/**
	 * Lazily created shared instance that getInstance returns.
	 */
	private static NetworkRequest networkRequest;

	/**
	 * Private, so getInstance is the only way to get an instance, and the helper is resolved once
	 * here.
	 */
	private NetworkRequest(Context context) {
        this.mContent = context;
        requestParameter = RequestParameter.getInstance(mContent);
    }
	
	/**
	 * Builds the instance on the first call and returns that same object afterwards. The context
	 * passed on later calls is ignored, so all requests keep using the context from the very first
	 * caller.
	 */
	public static NetworkRequest getInstance(Context context) {
		if(networkRequest == null) {
			networkRequest = new NetworkRequest(context);
		}
		return networkRequest;
	}

    /**
     *  获取登录令牌
     */
    public void getToken(RequestCallBack<String> requestCallBack) {
        // Takes no arguments of its own: the body is an empty string and null stands where other
        // methods pass an entity class.
        VolleyServiceUtil.getInstance(mContent).volleyStringPost("http://app.mall.example/app/genToken.action", null, "", requestCallBack);
    }
	
	/**
	 * 首页
	 */
	public void getHomePage(RequestCallBack<HomePageEntity> requestCallBack) {
		// No parameters; the reply is parsed into HomePageEntity.
		VolleyServiceUtil.getInstance(mContent).volleyStringPost("http://app.mall.example/app/getIndexInfo.action",
                HomePageEntity.class, "", requestCallBack);
	}

	/**
	 * 首页商品精品推荐
	 * @param pageNo
	 * @param pageNum
	 * @param requestCallBack
     */
	public void getHomeBoutique(String pageNo, String pageNum, RequestCallBack<HomeBoutiqueEntity> requestCallBack) {
		// Paging values are passed through as strings. The page size goes under the key pageNum,
		// as in the other paged methods here that build their own map.
		Map<String,String> map = new HashMap<>();
		map.put("pageNo", pageNo);
		map.put("pageNum", pageNum);
		VolleyServiceUtil.getInstance(mContent).volleyStringPost("http://app.mall.example/app/getRecommendProducts.action",
                HomeBoutiqueEntity.class, requestParameter.getParamsJson(map), requestCallBack);
	}
	/**
	 *
	 * 获取商品详情图片
	 */
	public void getProdImag(int productSkuId, RequestCallBack<CommodityDetailImageListEntity> responsCallBack) {
		// The int SKU id is turned into a string because the map only holds strings. The same
		// single-key body is used by the next three SKU lookups.
		Map<String,String> map = new HashMap<>();
		map.put("productSkuId",String.valueOf(productSkuId));
		VolleyServiceUtil.getInstance(mContent).volleyStringPost("http://app.mall.example/app/getProdImag.action",
                CommodityDetailImageListEntity.class, requestParameter.getParamsJson(map), responsCallBack);
	}
	/**
	 * Sends the same productSkuId-only body as getProdImag and differs only in endpoint and in
	 * parsing the reply into CommodityDetailExplainEntity.
	 */
	public void getGoodsSpec(int productSkuId, RequestCallBack<CommodityDetailExplainEntity> responsCallBack) {
		Map<String,String> map = new HashMap<>();
		map.put("productSkuId",String.valueOf(productSkuId));
		VolleyServiceUtil.getInstance(mContent).volleyStringPost("http://app.mall.example/app/getGoodsSpec.action",
                CommodityDetailExplainEntity.class, requestParameter.getParamsJson(map), responsCallBack);
	}
	/**
	 * Same single productSkuId body as the other SKU lookups, parsed into
	 * CommodityDetailPromotionEntity.
	 */
	public void getProductPromotionInfo(int productSkuId, RequestCallBack<CommodityDetailPromotionEntity> responsCallBack) {
		Map<String,String> map = new HashMap<>();
		map.put("productSkuId",String.valueOf(productSkuId));
		VolleyServiceUtil.getInstance(mContent).volleyStringPost("http://app.mall.example/app/getProductPromotionInfo.action",
                CommodityDetailPromotionEntity.class, requestParameter.getParamsJson(map), responsCallBack);
	}
	/**
	 * SKU lookup that also sends the caller's productRelationType string unchanged. The reply is
	 * parsed into CommodityDetailSetMealEntity.
	 */
	public void getGoodsSeriesInfo(int productSkuId,String productRelationType, RequestCallBack<CommodityDetailSetMealEntity> responsCallBack) {
		Map<String,String> map = new HashMap<>();
		map.put("productSkuId",String.valueOf(productSkuId));
		map.put("productRelationType",productRelationType);
		VolleyServiceUtil.getInstance(mContent).volleyStringPost("http://app.mall.example/app/getGoodsSeriesInfo.action",
                CommodityDetailSetMealEntity.class, requestParameter.getParamsJson(map), responsCallBack);
	}

    /**
     * Takes a raw RequestCallBack and passes null as the entity class, so no entity type is named
     * for the reply. The pid argument goes out under the key sid, while ptype and pnum keep their
     * own names.
     */
    public void getAddProduct(String uid, int pid, String ptype, int pnum, RequestCallBack responsCallBack){
        Map<String,String> map = new HashMap<>();
        map.put("uid",uid);
        map.put("sid",String.valueOf(pid));
        map.put("ptype",ptype);
        map.put("pnum",String.valueOf(pnum));

        VolleyServiceUtil.getInstance(mContent).volleyStringPost("http://app.mall.example/app/cart/addProduct.action", null,
                requestParameter.getParamsJson(map), responsCallBack);
    }
	/**
	 * 获取秒杀商品信息
	 */
	public void getSeckillProducts(RequestCallBack<HomeSeckillListEntity> responsCallBack) {

		// No parameters; the body is an empty string and the reply is parsed into
		// HomeSeckillListEntity.
		VolleyServiceUtil.getInstance(mContent).volleyStringPost("http://app.mall.example/app/getSeckillProducts.action",
                HomeSeckillListEntity.class, "", responsCallBack);
	}
	/**
	 * 活动专区
	 * @param promotionId
	 * @param pageNo
	 * @param pageNum
	 * @param responsCallBack
	 */
	public void getPromotionDetail(String promotionId,String pageNo,String pageNum, RequestCallBack<HomePromotionListEntity> responsCallBack) {
		// All three arguments are already strings and go out unchanged. promotionId picks the
		// area, and pageNo/pageNum page through it.
		Map<String,String> map = new HashMap<>();
		map.put("pageNo", pageNo);
		map.put("pageNum", pageNum);
		map.put("promotionId", promotionId);
		VolleyServiceUtil.getInstance(mContent).volleyStringPost("http://app.mall.example/app/getPromotionDetail.action",
                HomePromotionListEntity.class, requestParameter.getParamsJson(map), responsCallBack);
	}

	/**
	 * 获取商品评价
	 */
	public void getProdAppraise(int skuId,int pageNo,String pageSize,String orderType, boolean isDateAndGrade,RequestCallBack<CommodityDetailAppraiseEntity> responsCallBack){
		// pageNo arrives as an int and is converted; pageSize is already a string and goes under
		// pageNum.
		Map<String,String> map = new HashMap<>();
		map.put("pageNo", String.valueOf(pageNo));
		map.put("pageNum", pageSize);
		map.put("productSkuId",String.valueOf(skuId));
		// isDateAndGrade decides which key carries orderType, so exactly one sort key is sent. For
		// example, orderType "1" with isDateAndGrade false gives timeSort=1 and no pointSort, and
		// with true gives pointSort=1 and no timeSort.
		if(isDateAndGrade) {
			map.put("pointSort", orderType);
		} else {
			map.put("timeSort", orderType);
		}
		
		VolleyServiceUtil.getInstance(mContent).volleyStringPost("http://app.mall.example/app/getProdAppraiseById.action",
                CommodityDetailAppraiseEntity.class, requestParameter.getParamsJson(map), responsCallBack);
	}


	/**
	 * 登录
	 * @param username
	 * @param password
	 * @param code
	 * @param requestCallBack
	 */
	public void login(String username, String password, String code, RequestCallBack<B2CLoginInfoEntity> requestCallBack) {
		// Username goes under key uname and the password under password, both as given.
		Map<String, String> params = new HashMap<>();
		params.put("uname", username);
		params.put("password", password);

		// TextUtils.isEmpty already returns true for null as well as "", so imgCode is added only
		// when code holds at least one character; otherwise the key is left out entirely.
		if (code != null && !TextUtils.isEmpty(code)) {
			params.put("imgCode", code);
		}
		// This method and those after it fetch the helper through RequestParameter.getInstance on
		// every call instead of the cached field.
		VolleyServiceUtil.getInstance(mContent).volleyStringPost("http://app.mall.example/app/mobileLogin.action",
				B2CLoginInfoEntity.class, RequestParameter.getInstance(mContent).getParamsJson(params), requestCallBack);
	}

	/**
	 * 关键词搜索商品信息
	 * @param params
	 * @param requestCallBack
     */
	public void getKeyWordSearch(Map<String, String> params, RequestCallBack<SearchListEntity> requestCallBack) {
		// The caller's map goes straight to volleyJsonGet without getParamsJson. The endpoint
		// string ends in "?json=" and the parameters are handed over separately as the map.
		VolleyServiceUtil.getInstance(mContent).volleyJsonGet("http://appsearch.mall.example/app/appKeywordSearch.action?json=", params, SearchListEntity.class, requestCallBack);
	}

	/**
	 * 获取订单列表
	 * @param productName
	 * @param status
	 * @param pageNo
	 * @param pageSize
	 * @param requestCallBack
     */
	public void getOrders(String productName, String status,int pageNo,
			String pageSize, RequestCallBack<OrderListEntitys> requestCallBack) {
		// Filter, status and paging for the order list.
		Map<String, String> params = new HashMap<>();
		// productName is sent only when non-empty, so a blank filter leaves the key out instead of
		// sending an empty value.
		if(!TextUtils.isEmpty(productName)) {
			params.put("productName", productName);
		}
		// orderStatus is always put, even when status is null or empty, unlike productName.
		params.put("orderStatus", status);
		params.put("pageNo", String.valueOf(pageNo));
		params.put("pageNum", pageSize);
		VolleyServiceUtil.getInstance(mContent).volleyStringPost("http://app.mall.example/app/getOrders.action",
                OrderListEntitys.class, RequestParameter.getInstance(mContent).getParamsJson(params), requestCallBack);
	}
	/**
	 * 获取订单详情
	 * @param orderCode
	 * @param responsCallBack
	 */
	public void getOrdersDetail(String orderCode,RequestCallBack<OrderDetailEntity> responsCallBack){
		// Body holds only orderCode; the reply is parsed into OrderDetailEntity.
		Map<String, String> params = new HashMap<>();
		params.put("orderCode", orderCode);
		VolleyServiceUtil.getInstance(mContent).volleyStringPost("http://app.mall.example/app/getOrderDetail.action",
                OrderDetailEntity.class, RequestParameter.getInstance(mContent).getParamsJson(params), responsCallBack);
	}
	/**
	 * 获取订单配送信息
	 * @param orderCode
	 * @param requestCallBack
	 */
	public void getOrderProgreInfo(String orderCode,RequestCallBack<DistributionDetailEntity> requestCallBack){
		// Same orderCode-only body as getOrdersDetail; only the endpoint and the entity class
		// (DistributionDetailEntity) differ.
		Map<String, String> params = new HashMap<>();
		params.put("orderCode", orderCode);
		VolleyServiceUtil.getInstance(mContent).volleyStringPost("http://app.mall.example/app/getOrderProgresInfo.action",
                DistributionDetailEntity.class, RequestParameter.getInstance(mContent).getParamsJson(params), requestCallBack);
	}
	/**
	 * 评论订单
	 * @param map
	 * @param orderItemMessageMap
	 * @param requestCallBack
	 */
	public void getSaveAssessContent(Map<String, String> map,Map<Integer,OrderListEntitys.OrderItemMessage> orderItemMessageMap,RequestCallBack<String> requestCallBack){
		// The body comes from getEstimateParamsJson, which receives both the flat map and the
		// per-item map keyed by Integer, instead of getParamsJson. Null is passed as the entity
		// class.
		VolleyServiceUtil.getInstance(mContent).volleyStringPost("http://app.mall.example/app/saveAssessContent.action", null,
                RequestParameter.getInstance(mContent).getEstimateParamsJson(map,orderItemMessageMap), requestCallBack);
	}

	/**
	 * 取消订单
	 * @param orderCode
	 * @param orderStatus
	 * @param requestCallBack
     */
	public void getCancelOrder(String orderCode,String orderStatus,RequestCallBack<String> requestCallBack){
		// Both the order code and a caller-given orderStatus are sent. Null class, so no entity is
		// parsed.
		Map<String, String> params = new HashMap<>();
		params.put("orderCode", orderCode);
		params.put("orderStatus", orderStatus);
		VolleyServiceUtil.getInstance(mContent).volleyStringPost("http://app.mall.example/app/cancelOrder.action", null,
                RequestParameter.getInstance(mContent).getParamsJson(params), requestCallBack);

	}

	/**
	 * 确认收货
	 * @param orderCode
	 * @param requestCallBack
     */
	public void getSureHaveProduct(String orderCode,RequestCallBack<String> requestCallBack){
		// Sends only orderCode, with null as the entity class.
		Map<String, String> params = new HashMap<>();
		params.put("orderCode", orderCode);
		VolleyServiceUtil.getInstance(mContent).volleyStringPost("http://app.mall.example/app/sureHaveProduct.action", null,
                RequestParameter.getInstance(mContent).getParamsJson(params), requestCallBack);

	}

	/**
	 * 删除订单
	 * @param orderCode
	 * @param requestCallBack
	 */
	public void getDeleteOrder(String orderCode,RequestCallBack<String> requestCallBack){
		// orderCode-only body like the other order actions; null entity class.
		Map<String, String> params = new HashMap<>();
		params.put("orderCode", orderCode);
		VolleyServiceUtil.getInstance(mContent).volleyStringPost("http://app.mall.example/app/deleteOrder.action", null,
                RequestParameter.getInstance(mContent).getParamsJson(params), requestCallBack);

	}

	/**
	 * 获取订单状态
	 * @param orderCode
	 * @param uid
	 * @param requestCallBack
     */
	public void getOrderStatus(String orderCode,String uid,RequestCallBack<String> requestCallBack){
		// Unlike the other order actions, this also sends uid alongside orderCode.
		Map<String, String> params = new HashMap<>();
		params.put("orderCode", orderCode);
		params.put("uid", uid);
		VolleyServiceUtil.getInstance(mContent).volleyStringPost("http://app.mall.example/app/getOrderStatus.action", null,
                RequestParameter.getInstance(mContent).getParamsJson(params), requestCallBack);

	}

	/**
	 * 微信登录授权
	 * @param authUrl
	 * @param requestCallBack
     */
	public void getWeiXinAuthUrl(String authUrl, RequestCallBack<String> requestCallBack) {
		// The caller supplies the complete URL, so this uses the two-argument volleyStringPost
		// overload with no body string and no entity class.
		VolleyServiceUtil.getInstance(mContent).volleyStringPost(authUrl, requestCallBack);
	}

	/**
	 * 获取微信登录授信用户信息
	 * @param accessUserInfoUrl
	 * @param requestCallBack
	 */
	public void getThirdLoginUserInfo(String accessUserInfoUrl, RequestCallBack<String> requestCallBack) {
		// Same two-argument overload as getWeiXinAuthUrl, with the caller-built URL as the only
		// request data.
		VolleyServiceUtil.getInstance(mContent).volleyStringPost(accessUserInfoUrl, requestCallBack);
	}

	/**
	 * 微博，QQ，微信第三方登录
	 * @param acctType
	 * @param openid
	 * @param uuid
	 * @param requestCallBack
     */
	public void excuteThirdLogin(String acctType, String openid, String uuid,String nickName,String gender,String getFigureurl,RequestCallBack<ThirdLoginEntity> requestCallBack) {
		// acctType and openid are always put, whatever their values.
		Map<String, String> params = new HashMap<>();
		params.put("acctType", acctType);
		params.put("openid", openid);
		// uuid is added only when it has at least one character; null and "" both leave the key
		// out.
		if (uuid != null && !TextUtils.isEmpty(uuid)) {
			params.put("uuid", uuid);
		}
		VolleyServiceUtil.getInstance(mContent).volleyStringPost("http://app.mall.example/app/thirdRegistAndBind.action",
                ThirdLoginEntity.class, RequestParameter.getInstance(mContent).getParamsJson(params), requestCallBack);
	}

	/**
	 * 获取热词
	 * @param requestCallBack
     */
	public void getHotWordsHtml(RequestCallBack<WarmWordListEntity> requestCallBack) {
		// GET with null parameters; the reply is parsed into WarmWordListEntity.
		VolleyServiceUtil.getInstance(mContent).volleyJsonGet("http://www.mall.example/app/getHotWordsHtml.html", null, WarmWordListEntity.class, requestCallBack);
	}

	/**
	 * 关键词搜索商品
	 * @param pageNo 当前页
	 * @param pageSize 每页显示商品数量
	 * @param skuName 关键词
	 * @param sort 排序方式
	 * @param requestCallBack
     */
	public void getKeyWordSearch(String pageNo, String pageSize, String skuName, String sort, RequestCallBack<SearchListEntity> requestCallBack) {
		// Builds the kind of map the map-based overload takes: kw carries the keyword and pageNum
		// the page size. It goes to the same GET endpoint.
		Map<String, String> params = new HashMap<>();
		params.put("pageNo", pageNo);
		params.put("pageNum", pageSize);
		params.put("kw", skuName);
		// sort is optional: an empty or null value leaves the key out so the server's default
		// order applies to the request as sent.
		if (!TextUtils.isEmpty(sort)) {
			params.put("sort", sort);
		}
		VolleyServiceUtil.getInstance(mContent).volleyJsonGet("http://appsearch.mall.example/app/appKeywordSearch.action?json=", params, SearchListEntity.class, requestCallBack);
	}

	/**
	 * 校验登录名
	 * @param loginName
	 * @param imgCode
	 * @param requestCallBack
     */
	public void verifyAccount(String loginName, String imgCode, RequestCallBack<AccountInfoEntity> requestCallBack) {
		// Sends the login name with the image code under imgCode. Unlike login, imgCode is put
		// even when empty or null.
		Map<String, String> params = new HashMap<>();
		params.put("loginName", loginName);
		params.put("imgCode", imgCode);
		VolleyServiceUtil.getInstance(mContent).volleyStringPost("http://app.mall.example/app/checkLoginName.action",
                AccountInfoEntity.class, RequestParameter.getInstance(mContent).getParamsJson(params), requestCallBack);
	}

	/**
	 * 获取手机验证码
	 * @param phoneNumber
	 * @param mobileType
	 * @param requestCallBack
     */
	public void getMsgVerifyCode(String phoneNumber, String mobileType, RequestCallBack<String> requestCallBack) {
		// mobile and mobileType go out as given; null entity class.
		Map<String, String> params = new HashMap<>();
		params.put("mobile", phoneNumber);
		params.put("mobileType", mobileType);
		VolleyServiceUtil.getInstance(mContent).volleyStringPost("http://app.mall.example/app/sendMobileMsg.action", null, RequestParameter.getInstance(mContent).getParamsJson(params), requestCallBack);
	}

	/**
	 * 手机注册
	 * @param mobile
	 * @param msgCode
	 * @param password
	 * @param requestCallBack
     */
	public void register(String mobile, String msgCode, String password, RequestCallBack<B2CLoginInfoEntity> requestCallBack) {
		// Puts only mobile and password in the body, and the reply is parsed into
		// B2CLoginInfoEntity, the same type login uses.
		Map<String, String> params = new HashMap<>();
		params.put("mobile", mobile);
		params.put("password", password);
		VolleyServiceUtil.getInstance(mContent).volleyStringPost("http://app.mall.example/app/mobileRegist.action",
				B2CLoginInfoEntity.class, RequestParameter.getInstance(mContent).getParamsJson(params), requestCallBack);
	}

	/**
	 * 验证找回登录密码验证码
	 * @param mobile
	 * @param msgCode
	 * @param mobileType
	 * @param requestCallBack
     */
	public void verifyPwdMsgCode(String mobile, String msgCode, String mobileType, RequestCallBack<String> requestCallBack) {
		// Sends mobile, the received msgCode and mobileType together in one body.
		Map<String, String> params = new HashMap<>();
		params.put("mobile", mobile);
		params.put("msgCode", msgCode);
		params.put("mobileType", mobileType);
		VolleyServiceUtil.getInstance(mContent).volleyStringPost("http://app.mall.example/app/resetPwdInfoValid.action", null, RequestParameter.getInstance(mContent).getParamsJson(params), requestCallBack);
	}

	/**
	 * 设置新密码
	 * @param uid
	 * @param psw
	 * @param requestCallBack
     */
	public void resetPwdForFindPwd(String uid, String psw, RequestCallBack<String> requestCallBack) {
		// The new password goes under the key password, tied to the uid.
		Map<String, String> params = new HashMap<>();
		params.put("uid", uid);
		params.put("password", psw);
		VolleyServiceUtil.getInstance(mContent).volleyStringPost("http://app.mall.example/app/resetPwd.action", null, RequestParameter.getInstance(mContent).getParamsJson(params), requestCallBack);
	}

	/**
	 * 发送邮件找回登录密码
	 * @param uid
	 * @param email
	 * @param uname
	 * @param requestCallBack
     */
	public void sendEmailToFindPwd(long uid, String email, String uname, RequestCallBack<String> requestCallBack) {
		// A raw Map is used so that the long uid and the int 0 for mobileType can be stored as
		// boxed numbers rather than strings. Every other map in this class holds strings only.
		Map params = new HashMap<>();
		params.put("uid", uid);
		params.put("email", email);
		params.put("uname", uname);
		params.put("mobileType", 0);
		VolleyServiceUtil.getInstance(mContent).volleyStringPost("http://app.mall.example/app/sendMobileMail.action", null, RequestParameter.getInstance(mContent).getParamsJson(params), requestCallBack);
	}

    /**
     * 退出登录
     */
    public void logout(RequestCallBack<String> requestCallBack) {
        // No parameters; empty body and null entity class.
        VolleyServiceUtil.getInstance(mContent).volleyStringPost("http://app.mall.example/app/mobileExit.action", null, "", requestCallBack);
    }

	/**
	 * 查询账户信息
	 * @param requestCallBack
     */
	public void getMyAccountInfo(RequestCallBack<MyAccountInfoEntity> requestCallBack) {
		// No parameters; the reply is parsed into MyAccountInfoEntity.
		VolleyServiceUtil.getInstance(mContent).volleyStringPost("http://app.mall.example/app/queryAccountInfo.action", MyAccountInfoEntity.class, "", requestCallBack);
	}

	/**
	 * 查询会员基础信息
	 * @param uid
	 * @param requestCallBack
     */
	public void getUserInfo(String uid, RequestCallBack<String> requestCallBack) {
		// uid-only body with null as the entity class.
		Map<String, String> params = new HashMap<>();
		params.put("uid", uid);
		VolleyServiceUtil.getInstance(mContent).volleyStringPost("http://app.mall.example/app/queryUserInfo.action", null, RequestParameter.getInstance(mContent).getParamsJson(params), requestCallBack);
	}

	/**
	 * 修改用户信息
	 * @param nickname
	 * @param sex
	 * @param birthday
	 * @param requestCallBack
     */
	public void changeUserInfo(String nickname, String sex, String birthday, RequestCallBack<String> requestCallBack) {
		// Note the key spelling nickName; the three values are sent as given, including null or
		// empty ones.
		Map<String,String> params = new HashMap<>();
		params.put("nickName", nickname);
		params.put("sex", sex);
		params.put("birthday", birthday);

		VolleyServiceUtil.getInstance(mContent).volleyStringPost("http://app.mall.example/app/updateUserInfo.action", null, RequestParameter.getInstance(mContent).getParamsJson(params), requestCallBack);
	}

	/**
	 * 上传头像
	 * @param uploadServerUri
	 * @param inputStream
	 * @param fileName
	 * @param paramsJson
	 * @param callBack
	 * @return 上传结果，失败时为null
     */
	public UploadAvatarEntity uploadFile(String uploadServerUri, InputStream inputStream, String fileName, String paramsJson, final StringResultCallBack callBack) {
        // Multipart framing: each part opens with "--" plus the boundary and CRLF, and the body
        // closes with "--" boundary "--". The boundary here has to match the one named in the
        // Content-Type header below.
        String lineEnd = "\r\n", twoHyphens = "--", boundary =  "*****";
		// Declared before the try block so that finally can close whatever was opened, no matter
		// which step threw.
		DataOutputStream dos = null;
		InputStream is = null;
		HttpURLConnection con = null;
        String responseString;
        // Return value. It is set to null in the catch block, so a null result means an exception
        // occurred somewhere in the request or parse.
        UploadAvatarEntity uploadAvatarEntity = null;

        // Fully synchronous: connecting, writing and reading all block the calling thread. Android
        // refuses network access on the main thread, so callers need to run this elsewhere.
        try {
			URL url = new URL(uploadServerUri);
            con = (HttpURLConnection) url.openConnection();
            // Output must be enabled to write the multipart body, and input to read the reply
            // afterwards.
            con.setDoInput(true);
            con.setDoOutput(true);
            con.setUseCaches(false); // Don't use a cached copy.
            con.setRequestMethod("POST");
            con.setRequestProperty("Connection", "Keep-Alive");
            con.setRequestProperty("Charset", "UTF-8");
            con.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);

            // The helper adds its headers from paramsJson here. This has to happen before
            // getOutputStream, because request properties can no longer be set once the connection
            // has started writing.
            RequestParameter.getInstance(mContent).assembleHeaders(con, paramsJson);

            // Opening the output stream is what actually connects.
            dos = new DataOutputStream(con.getOutputStream());
            dos.writeBytes(twoHyphens + boundary + lineEnd);
            // The file goes in a form field named upFile with the caller's fileName. The part is
            // labelled image/jpeg whatever the data is.
            dos.writeBytes("Content-Disposition: form-data; name=\"upFile\"; filename=\"" + fileName + "\"" + lineEnd);
            dos.writeBytes("Content-Type: image/jpeg" + lineEnd);
            dos.writeBytes(lineEnd);

            int bytesRead;
            // Copies in 1024-byte chunks and writes exactly bytesRead each pass, so the last short
            // chunk is not padded. For example, a 2500-byte stream is written as 1024, 1024 and
            // 452 bytes.
            byte[] buf = new byte[1024];
            // read file and write it into form...
			while ((bytesRead = inputStream.read(buf)) != -1) {
				dos.write(buf, 0, bytesRead);
			}
			// send multipart form data necesssary after file data...
            dos.writeBytes(lineEnd);
            // The trailing "--" after the boundary marks this as the last part of the form.
            dos.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);

            // close streams
			inputStream.close();
			// Pushes any buffered body bytes out before asking for the response.
			dos.flush();

			// get response
			is = con.getInputStream();
			// Reads the reply one byte at a time and casts each byte to char. This keeps ASCII
			// text such as Base64 intact.
			StringBuilder b = new StringBuilder();

			int ch;
			while ((ch = is.read()) != -1) {
				b.append((char) ch);
			}
            // The request stream is closed only after the reply has been read; finally closes it
            // again quietly.
            dos.close();
            responseString = b.toString();
			KLog.d(TAG, "responseString----------------" + responseString);
            Log.d(TAG, "result : " + responseString);
            // The raw reply is Base64-decoded into JSON before Gson parses it.
            responseString = TreatmentBase64.decryptBASE64(responseString);
            KLog.json(TAG, responseString);
            uploadAvatarEntity = new Gson().fromJson(responseString, UploadAvatarEntity.class);

            // Success requires a returnObject, and the callback receives its original image path.
            // Without one, the callback gets the localized failure string, but the parsed entity
            // is still returned to the caller.
            if(uploadAvatarEntity.getReturnObject() != null) {
				callBack.onSuccess(uploadAvatarEntity.getReturnObject().getOriginalImgPath());
			} else {
                callBack.onFail(mContent.getResources().getString(R.string.fail_upload_avatar));
			}


        } catch (Exception e) {
            // Any exception ends up here, whether from the URL, the connection, decoding, parsing
            // or a null parse result at the returnObject check. The callback gets the same failure
            // text and the method returns null.
            e.printStackTrace();
            callBack.onFail(mContent.getResources().getString(R.string.fail_upload_avatar));
            uploadAvatarEntity = null;
        } finally {
            // Closes every resource, including the caller's inputStream, even where the normal
            // path already closed it. closeQuietly only logs the errors, and the caller's stream
            // is closed once this method returns.
            closeQuietly(dos);
            closeQuietly(is);
            closeQuietly(inputStream);
            // Releases the connection last, after its streams are closed.
            if (con != null) {
                con.disconnect();
            }
        }

        return uploadAvatarEntity;
    }

	/**
	 * Null-tolerant close that only logs an IOException, so one failing close in the finally block
	 * cannot skip the others or replace the method's result.
	 */
	private static void closeQuietly(Closeable c) {
		if (c == null) {
			return;
		}
		try {
			c.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 查询积分明细列表
	 * @param uid
	 * @param pageNo
	 * @param pageSize
	 * @param requestCallBack
     */
	public void getAccumulatedPointDetail(String uid, String pageNo, String pageSize, RequestCallBack<AccumulatedPointEntity> requestCallBack) {
		// uid plus paging; the page size goes under pageNum as elsewhere.
		Map<String, String> params = new HashMap<>();
		params.put("uid", uid);
		params.put("pageNo", pageNo);
		params.put("pageNum", pageSize);
		VolleyServiceUtil.getInstance(mContent).volleyStringPost("http://app.mall.example/app/queryPointsRecordList.action",
                AccumulatedPointEntity.class, RequestParameter.getInstance(mContent).getParamsJson(params), requestCallBack);
	}

	/**
	 * 优惠券tab与详情
	 * @param uid
	 * @param couponStatus
	 * @param pageNo
	 * @param pageSize
	 * @param requestCallBack
     */
	public void getCouponDetail(String uid, String couponStatus, String pageNo, String pageSize, RequestCallBack<CouponDetailEntity> requestCallBack) {
		// uid and paging are always sent; couponStatus is optional.
		Map<String, String> params = new HashMap<>();
		params.put("uid", uid);
		// An empty or null status leaves the key out, so the request carries no status filter.
		if (couponStatus != null && !TextUtils.isEmpty(couponStatus)) {
			params.put("couponStatus", couponStatus);
		}
		params.put("pageNo", pageNo);
		params.put("pageNum", pageSize);
		VolleyServiceUtil.getInstance(mContent).volleyStringPost("http://app.mall.example/app/getMyCoupon.action",
                CouponDetailEntity.class, RequestParameter.getInstance(mContent).getParamsJson(params), requestCallBack);
	}

	/**
	 * 激活优惠券
	 * @param uid
	 * @param couponGrantId
	 * @param  requestCallBack
     */
	public void activateCouponCard(String uid, String couponGrantId, RequestCallBack<String> requestCallBack) {
		// Sends uid and couponGrantId; null entity class.
		Map<String, String> params = new HashMap<>();
		params.put("uid", uid);
		params.put("couponGrantId", couponGrantId);
		VolleyServiceUtil.getInstance(mContent).volleyStringPost("http://app.mall.example/app/activationCoupon.action", null, RequestParameter.getInstance(mContent).getParamsJson(params), requestCallBack);
	}

	/**
	 * 余额明细
	 * @param uid
	 * @param rechargeDetailType
	 * @param pageNo
	 * @param pageSize
	 * @param requestCallBack
     */
	public void getBillDetail(String uid, String rechargeDetailType, String pageNo, String pageSize, RequestCallBack<BillDetailEntity> requestCallBack) {
		// rechargeDetailType is always put, alongside uid and paging.
		Map<String, String> params = new HashMap<>();
		params.put("uid", uid);
		params.put("rechargeDetailType", rechargeDetailType);
		params.put("pageNo", pageNo);
		params.put("pageNum", pageSize);
		VolleyServiceUtil.getInstance(mContent).volleyStringPost("http://app.mall.example/app/queryRechargeDetail.action",
                BillDetailEntity.class, RequestParameter.getInstance(mContent).getParamsJson(params), requestCallBack);
	}

	/**
	 * 获取收货地址列表
	 * @param uid
	 * @param requestCallBack
     */
	public void getDeliveryAddress(String uid, RequestCallBack<DeliveryAddressEntity> requestCallBack) {
		// uid-only body, parsed into DeliveryAddressEntity.
		Map<String, String> params = new HashMap<>();
		params.put("uid", uid);
		VolleyServiceUtil.getInstance(mContent).volleyStringPost("http://app.mall.example/app/getReceiverInfoList.action",
                DeliveryAddressEntity.class, RequestParameter.getInstance(mContent).getParamsJson(params), requestCallBack);
	}

	/**
	 * 交易确认界面获取收货地址信息
	 * @param uid
	 * @param requestCallBack
     */
	public void getShippingAddress(String uid, RequestCallBack<ShoppingAddressEntity> requestCallBack) {
		// Same endpoint and body as getDeliveryAddress; only the entity class the reply is parsed
		// into differs.
		Map<String, String> params = new HashMap<>();
		params.put("uid", uid);
		VolleyServiceUtil.getInstance(mContent).volleyStringPost("http://app.mall.example/app/getReceiverInfoList.action",
                ShoppingAddressEntity.class, RequestParameter.getInstance(mContent).getParamsJson(params), requestCallBack);
	}

	/**
	 * 修改登录密码
	 * @param uid
	 * @param newPwd
	 * @param oldPwd
	 * @param requestCallBack
     */
	public void modifyLoginPwd(String uid, String newPwd, String oldPwd, RequestCallBack<String> requestCallBack) {
		// The new password goes under password and the old one under oldPassword.
		Map<String, String> params = new HashMap<>();
		params.put("uid", uid);
		params.put("password", newPwd);
		params.put("oldPassword", oldPwd);
		VolleyServiceUtil.getInstance(mContent).volleyStringPost("http://app.mall.example/app/modifyPassword.action", null, RequestParameter.getInstance(mContent).getParamsJson(params), requestCallBack);
	}

	/**
	 * 校验登录密码
	 * @param uid 用户id
	 * @param pwd app登录密码
	 * @param requestCallBack
     */
	public void checkLoginPwd(String uid, String pwd, RequestCallBack<String> requestCallBack) {
		// The password to check is sent under the key loginPassWord, with the uid.
		Map<String, String> params = new HashMap<>();
		params.put("uid", uid);
		params.put("loginPassWord", pwd);
		VolleyServiceUtil.getInstance(mContent).volleyStringPost("http://app.mall.example/app/appVerifyUserPassword.action", null, RequestParameter.getInstance(mContent).getParamsJson(params), requestCallBack);
	}

	/**
	 * 绑定手机
	 * @param uid
	 * @param phoneNum
	 * @param msgCode 验证码
	 * @param requestCallBack
     */
	public void validatePhone(String uid, String phoneNum, String msgCode, RequestCallBack<String> requestCallBack) {
		// Sends uid, the mobile number and the SMS code together in one body.
		Map<String, String> params = new HashMap<>();
		params.put("uid", uid);
		params.put("mobile", phoneNum);
		params.put("msgCode", msgCode);
		VolleyServiceUtil.getInstance(mContent).volleyStringPost("http://app.mall.example/app/bindMobile.action", null, RequestParameter.getInstance(mContent).getParamsJson(params), requestCallBack);
	}

	/**
	 * 修改支付密码
	 * @param uid 用户id
	 * @param pwd 支付密码
	 * @param requestCallBack
     */
	public void changePayPassword(String uid, String phoneStr, String pwd, RequestCallBack<String> requestCallBack) {
		// The new pay password goes under newPayPassWord, together with uid and mobile.
		Map<String, String> params = new HashMap<>();
		params.put("uid", uid);
		params.put("mobile", phoneStr);
		params.put("newPayPassWord", pwd);
		VolleyServiceUtil.getInstance(mContent).volleyStringPost("http://app.mall.example/app/postModifyPayPassword.action", null, RequestParameter.getInstance(mContent).getParamsJson(params), requestCallBack);
	}


	/**
	 * 获取所有目录列表
	 * @param requestCallBack
     */
	public void getCategoryList(RequestCallBack<AllCategoryEntity> requestCallBack) {
		// No parameters; the reply is parsed into AllCategoryEntity.
		VolleyServiceUtil.getInstance(mContent).volleyStringPost("http://app.mall.example/app/getCategoryList.action", AllCategoryEntity.class, "", requestCallBack);
	}

	/**
	 * 获取购物车信息
	 * @param uid
	 * @param requestCallBack
     */
	public void getShoppingCartInfo(String uid, RequestCallBack<ShoppingCartEntity> requestCallBack) {
		// uid-only body, encoded first and then posted; the reply is parsed into
		// ShoppingCartEntity.
		Map<String, String> params = new HashMap<>();
		params.put("uid", uid);
		String paramsJson = RequestParameter.getInstance(mContent).getParamsJson(params);
		VolleyServiceUtil.getInstance(mContent).volleyStringPost("http://app.mall.example/app/cart/info.action", ShoppingCartEntity.class, paramsJson, requestCallBack);
	}

	/**
	 * 单个删除产品
	 * @param uid
	 * @param pid 商品上下文id（唯一标识）
	 * @param requestCallBack
     */
	public void deleteShoppingProduct(String uid, String pid, RequestCallBack<CommonResultEntity> requestCallBack) {
		// pid identifies the cart line; the reply is parsed into CommonResultEntity.
		Map<String, String> params = new HashMap<>();
		params.put("uid", uid);
		params.put("pid", pid);
		String paramsJson = RequestParameter.getInstance(mContent).getParamsJson(params);
		VolleyServiceUtil.getInstance(mContent).volleyStringPost("http://app.mall.example/app/cart/deleteProduct.action", CommonResultEntity.class, paramsJson, requestCallBack);
	}

	/**
	 * 删除全部选中商品
	 * @param deleteAllCheckProductInfo
	 * @param requestCallBack
     */
	public void deleteAllCheckedProduct(String deleteAllCheckProductInfo, RequestCallBack<CommonResultEntity> requestCallBack) {

		// The caller's ready-made string is the body and does not pass through getParamsJson, so
		// the caller is responsible for its format.
		VolleyServiceUtil.getInstance(mContent).volleyStringPost("http://app.mall.example/app/cart/deleteAllCheckProduct.action", CommonResultEntity.class, deleteAllCheckProductInfo, requestCallBack);
	}

	/**
	 * 选择赠品
	 * @param uid
	 * @param itemid 商品上下文id(唯一标识)
	 * @param presents 赠品
	 * @param requestCallBack
     */
	public void choosePresentGift(String uid, String itemid, String presents, RequestCallBack<CommonResultEntity> requestCallBack) {
		// presents and itemid are passed as the caller's strings, with uid.
		Map<String, String> params = new HashMap<>();
		params.put("uid", uid);
		params.put("presents", presents);
		params.put("itemid", itemid);
		String paramsJson = RequestParameter.getInstance(mContent).getParamsJson(params);
		VolleyServiceUtil.getInstance(mContent).volleyStringPost("http://app.mall.example/app/cart/choosePresentGift.action", CommonResultEntity.class, paramsJson, requestCallBack);
	}

	/**
	 * 选择加价购(换购)商品
	 * @param uid
	 * @param pmap 选择的商品信息
	 * @param itemid 商品上下文id（唯一标识）
	 * @param requestCallBack
     */
	public void chooseIncreaseProduct(String uid, String pmap, String itemid, RequestCallBack<CommonResultEntity> requestCallBack) {
		// pmap is a single string describing the chosen items; it is sent as one value and not
		// expanded.
		Map<String, String> params = new HashMap<>();
		params.put("uid", uid);
		params.put("pmap", pmap);
		params.put("itemid", itemid);
		String paramsJson = RequestParameter.getInstance(mContent).getParamsJson(params);
		VolleyServiceUtil.getInstance(mContent).volleyStringPost("http://app.mall.example/app/cart/chooseIncreaseProduct.action", CommonResultEntity.class, paramsJson, requestCallBack);
	}

	/**
	 * 删除中加价购(换购)商品
	 * @param uid
	 * @param itemId 商品上下文id（唯一标识）
	 * @param dataId
	 * @param requestCallBack
     */
	public void deleteIncreaseProduct(String uid, String itemId, String dataId, RequestCallBack<CommonResultEntity> requestCallBack) {
		// Note the lowercase keys itemid and dataid, although the Java parameters are itemId and
		// dataId.
		Map<String, String> params = new HashMap<>();
		params.put("uid", uid);
		params.put("itemid", itemId);
		params.put("dataid", dataId);
		String paramsJson = RequestParameter.getInstance(mContent).getParamsJson(params);
		VolleyServiceUtil.getInstance(mContent).volleyStringPost("http://app.mall.example/app/cart/deleteIncreaseProduct.action", CommonResultEntity.class, paramsJson, requestCallBack);
	}

	/**
	 * 全选(全不选)商品
	 * @param allCheckCartInfo
	 * @param requestCallBack
     */
	public void checkAllProduct(String allCheckCartInfo, RequestCallBack<CommonResultEntity> requestCallBack) {

		// Sends the caller's string unchanged as the body, with null as the entity class.
		VolleyServiceUtil.getInstance(mContent).volleyStringPost("http://app.mall.example/app/cart/deleteIncreaseProduct.action", null, allCheckCartInfo, requestCallBack);
	}

	/**
	 * 选择(不选择)商品
	 * @param uid
	 * @param pid 商品上下文id（唯一标识）,
	 * @param checked 选择状态,
	 * @param requestCallBack
     */
	public void checkProduct(String uid, String pid, boolean checked, RequestCallBack<CommonResultEntity> requestCallBack) {
		// The boolean becomes the text "true" or "false".
		Map<String, String> params = new HashMap<>();
		params.put("uid", uid);
		params.put("pid", pid);
		params.put("checked", String.valueOf(checked));
		String paramsJson = RequestParameter.getInstance(mContent).getParamsJson(params);
		VolleyServiceUtil.getInstance(mContent).volleyStringPost("http://app.mall.example/app/cart/checkProduct.action", CommonResultEntity.class, paramsJson, requestCallBack);
	}

	/**
	 * 选择某种促销规则
	 * @param uid
	 * @param promotionid 种促销规则ID
	 * @param pid 商品上下文id（唯一标识）,
	 * @param requestCallBack
     */
	public void updateProductPromotion(String uid, String promotionid, String pid, RequestCallBack<CommonResultEntity> requestCallBack) {
		// uid, the chosen promotionid and the cart line's pid.
		Map<String, String> params = new HashMap<>();
		params.put("uid", uid);
		params.put("promotionid", promotionid);
		params.put("pid", pid);
		String paramsJson = RequestParameter.getInstance(mContent).getParamsJson(params);
		VolleyServiceUtil.getInstance(mContent).volleyStringPost("http://app.mall.example/app/cart/updateProductPromotion.action", CommonResultEntity.class, paramsJson, requestCallBack);
	}

	/**
	 * 修改商品数量
	 * @param uid
	 * @param pid 商品上下文id（唯一标识）
	 * @param pType 商品类型
	 * @param pNum 商品数量
	 * @param requestCallBack
     */
	public void updateProductNumber(String uid, String pid, String pType, String pNum, RequestCallBack<CommonResultEntity> requestCallBack) {
		// pid is tested with contains below, so it must not be null.
		Map<String, String> params = new HashMap<>();
		params.put("uid", uid);
		params.put("pid", pid);
		// 含 "c" 或 "n" 的 pid 不带商品类型
		if (!pid.contains("c") && !pid.contains("n")) {
			params.put("ptype", pType);
		}
		// pnum is always sent, whether or not ptype was.
		params.put("pnum", pNum);
		String paramsJson = RequestParameter.getInstance(mContent).getParamsJson(params);
		VolleyServiceUtil.getInstance(mContent).volleyStringPost("http://app.mall.example/app/cart/updateProductNumber.action", CommonResultEntity.class, paramsJson, requestCallBack);
	}

	/**
	 * 购物车结算跳转交易信息确认
	 * @param skuIds 所选商品
	 * @param requestCallBack
     */
	public void getSettInfo(String skuIds, RequestCallBack<OrderInfoWrapperEntity> requestCallBack) {
		// skuIds is passed as one string as the caller built it.
		Map<String, String> params = new HashMap<>();
		params.put("skuIds", skuIds);
		String paramsJson = RequestParameter.getInstance(mContent).getParamsJson(params);
		VolleyServiceUtil.getInstance(mContent).volleyStringPost("http://app.mall.example/app/getSettInfo.action", OrderInfoWrapperEntity.class, paramsJson, requestCallBack);
	}

	/**
	 * 获取可用优惠券列表信息
	 * @param requestCallBack
     */
	public void getAvaCoupon(RequestCallBack<AvaCouponEntity> requestCallBack) {
		// Passes null in place of a parameter map but still goes through getParamsJson, unlike the
		// calls that send an empty string as the body.
		String paramsJson = RequestParameter.getInstance(mContent).getParamsJson(null);
		VolleyServiceUtil.getInstance(mContent).volleyStringPost("http://app.mall.example/app/getAvaCoupon.action", AvaCouponEntity.class, paramsJson, requestCallBack);
	}

	/**
	 * 新增收货地址
	 * @param uid
	 * @param orderAddressEntity
	 * @param requestCallBack
     */
	public void addReceiverAddress(String uid, OrderInfoWrapperEntity.OrderAddressEntity orderAddressEntity, RequestCallBack<CommonResultEntity> requestCallBack) {
		// Add, modify and delete all post to the same endpoint and are told apart by
		// operationType: 1 here, 2 in modifyReceiverAddress, 3 in deleteReceiverAddress.
		Map<String, String> params = new HashMap<>();
		params.put("operationType", String.valueOf(1));
		params.put("uid", uid);

		// Fills in the address fields shared with modify before encoding.
		addAddressParams(params, orderAddressEntity);
		String paramsJson = RequestParameter.getInstance(mContent).getParamsJson(params);
		VolleyServiceUtil.getInstance(mContent).volleyStringPost("http://app.mall.example/app/saveReceiverInfo.action", CommonResultEntity.class, paramsJson, requestCallBack);
	}

	/**
	 * 修改收货地址
	 * @param uid
	 * @param orderAddressEntity
	 * @param requestCallBack
     */
	public void modifyReceiverAddress(String uid, OrderInfoWrapperEntity.OrderAddressEntity orderAddressEntity, RequestCallBack<CommonResultEntity> requestCallBack) {
		// Modify needs the existing addressId in addition to the fields; the rest is done by
		// performAddress.
		Map<String, String> params = new HashMap<>();
		params.put("operationType", String.valueOf(2));
		params.put("uid", uid);
		params.put("addressId", orderAddressEntity.addressId);
		performAddress(params, orderAddressEntity, requestCallBack);
	}

	/**
	 * Shared tail for saving an address: fills in the address fields, encodes the map and posts it
	 * to the save endpoint.
	 */
	private void performAddress(Map<String, String> params, OrderInfoWrapperEntity.OrderAddressEntity orderAddressEntity, RequestCallBack<CommonResultEntity> requestCallBack) {
		addAddressParams(params, orderAddressEntity);
		String paramsJson = RequestParameter.getInstance(mContent).getParamsJson(params);
		VolleyServiceUtil.getInstance(mContent).volleyStringPost("http://app.mall.example/app/saveReceiverInfo.action", CommonResultEntity.class, paramsJson, requestCallBack);
	}

	/**
	 * Copies the address fields into the map, overwriting any same-named keys. The cellphone field
	 * goes under the key mobile, and status goes through String.valueOf because the map only holds
	 * strings.
	 */
	private void addAddressParams(Map<String, String> params, OrderInfoWrapperEntity.OrderAddressEntity orderAddressEntity) {
		params.put("name", orderAddressEntity.name);		//名称
		params.put("city", orderAddressEntity.city);		//城市名称
		params.put("mobile", orderAddressEntity.cellphone);	//手机号码
		params.put("area", orderAddressEntity.area);		//县/区
		params.put("detailedAddress", orderAddressEntity.detailedAddress);	//详细地址
		params.put("province", orderAddressEntity.province);	//省份名称
		params.put("postalcode", orderAddressEntity.postalcode);	//邮编
		params.put("status", String.valueOf(orderAddressEntity.status));	//状态
	}

	/**
	 * Delete sends only operationType 3, addressId and uid, with none of the address fields.
	 */
	public void deleteReceiverAddress(String uid, String addressId, RequestCallBack<CommonResultEntity> requestCallBack) {
		Map<String, String> params = new HashMap<>();
		params.put("operationType", String.valueOf(3));
		params.put("addressId", addressId);
		params.put("uid", uid);

		String paramsJson = RequestParameter.getInstance(mContent).getParamsJson(params);
		VolleyServiceUtil.getInstance(mContent).volleyStringPost("http://app.mall.example/app/saveReceiverInfo.action", CommonResultEntity.class, paramsJson, requestCallBack);
	}

	/**
	 * 校验支付密码
	 * @param payPWD 支付密码
	 * @param payMoney 支付金额
	 * @param requestCallBack
     */
	public void checkPayPassword(String payPWD, String payMoney, RequestCallBack<String> requestCallBack) {
		// The password and amount are sent as given strings; null entity class.
		Map<String, String> params = new HashMap<>();
		params.put("payPWD", payPWD);
		params.put("payMoney", payMoney);

		String paramsJson = RequestParameter.getInstance(mContent).getParamsJson(params);
		VolleyServiceUtil.getInstance(mContent).volleyStringPost("http://app.mall.example/app/checkPayPWD.action", null, paramsJson, requestCallBack);
	}

	/**
	 * 提交订单
	 * @param orderParams
	 * @param requestCallBack
     */
	public void commitOrder(Map<String, String> orderParams, RequestCallBack<OrderCommitInfoWrapperEntity> requestCallBack) {
		// The caller builds the whole order map; this method only encodes and posts it.
		String paramsJson = RequestParameter.getInstance(mContent).getParamsJson(orderParams);
		VolleyServiceUtil.getInstance(mContent).volleyStringPost("http://app.mall.example/app/saveOrder.action", OrderCommitInfoWrapperEntity.class, paramsJson, requestCallBack);
	}

	/**
	 * 支付前，订单相关信息入库
	 * @param orderCode
	 * @param orderMoney
	 * @param platformCode
	 * @param platformName
	 * @param requestCallBack
     */
	public void mergeReadyPay(String orderCode, String orderMoney, String platformCode, String platformName, RequestCallBack<String> requestCallBack) {
		// Four order and platform values go out together; null entity class.
		Map<String, String> params = new HashMap<>();
		params.put("orderCode", orderCode);
		params.put("orderMoney", orderMoney);
		params.put("platformCode", platformCode);
		params.put("platformName", platformName);

		String paramsJson = RequestParameter.getInstance(mContent).getParamsJson(params);
		VolleyServiceUtil.getInstance(mContent).volleyStringPost("http://app.mall.example/app/mergeReadyPayStat.action", null, paramsJson, requestCallBack);
	}

	/**
	 * 检查当前版本是否需要更新
	 * @param versionCode
	 * @param requestCallBack
     */
	public void checkNewstVersion(String versionCode, RequestCallBack<AppVersionEntity> requestCallBack) {
		// userType is the fixed string "02", and versionCode is sent under the key userId.
		Map<String, String> params = new HashMap<>();
		params.put("userType", "02");
		params.put("userId", versionCode);
		String paramsJson = RequestParameter.getInstance(mContent).getParamsJson(params);
		VolleyServiceUtil.getInstance(mContent).volleyStringPost("http://app.mall.example/app/getLoginInfo.action", AppVersionEntity.class, paramsJson, requestCallBack);
	}
}
