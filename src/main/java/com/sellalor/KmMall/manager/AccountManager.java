/*
 * Keeps the signed-in user's session for the app. The login response object is written to a file
 * in the cache directory and read back, turned into one LoginInfoEntity, and the token, login kind
 * and logged-in flag are stored through SpCache. Readers such as getUserName and getUserId go
 * through getLoginInfoEntity. That method uses the in-memory entity, or after a restart rebuilds
 * it from the cache file by calling the matching handler again, chosen by the stored loginType.
 * The other getters read single SpCache keys, and logout removes the file and the in-memory entity
 * and clears the logged-in flag.
 */
package com.sellalor.KmMall.manager;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.sellalor.KmMall.app.KmMallApplication;
import com.sellalor.KmMall.db.SpCache;
import com.sellalor.KmMall.model.entity.B2CLoginInfoEntity;
import com.sellalor.KmMall.model.entity.LoginInfoEntity;
import com.sellalor.KmMall.model.entity.ThirdLoginEntity;
import com.sellalor.KmMall.util.CipherUtil;
import com.sellalor.KmMall.util.SerializeUtil;
import com.sellalor.KmMall.util.log.KLog;

import java.io.File;

public class AccountManager implements IAccountManager {


    /**
     * Name of the file under the app cache directory that holds the serialized login response;
     * serializeData, logout and getLoginInfoEntity all build the same path from it.
     */
    public final static String LOGIN_INFO_FILE = "loginInfo";
    /**
     * volatile so that a thread reading this field after another thread assigns it in getInstance
     * sees the finished object.
     */
    private static volatile IAccountManager accountManager = null;
    private Context context;
    /**
     * In-memory copy of the last built login info; getLoginInfoEntity returns it before looking at
     * the file, and logout sets it back to null.
     */
    private LoginInfoEntity loginInfoEntity;
    private B2CLoginInfoEntity b2CLoginInfoEntity;
    private ThirdLoginEntity thirdLoginEntity;

    private AccountManager() {
        // Uses the application context, which lives as long as the process, rather than any
        // caller's context.
        context = KmMallApplication.getInstance();
    }

    public static IAccountManager getInstance() {
        if (accountManager == null) {
            synchronized (AccountManager.class) {
                // Second null check inside the lock: two threads that both saw null on the first
                // check enter one at a time, and only the first one creates the instance.
                if (accountManager == null) {
                    accountManager = new AccountManager();
            }
            }
        }
        return accountManager;
    }

    @Nullable
    private Object serializeData(Object result) {
        File file;
        Object object = null;
        // Writes result to the cache file, then returns what deserialize reads back from that same
        // file, but only when SerializeUtil.serialize reports success; on a failed write it
        // returns null.
        file = new File(context.getCacheDir(), LOGIN_INFO_FILE);
        boolean flag = SerializeUtil.serialize(file, result);
        if (flag) {
            object = SerializeUtil.deserialize(file);
        }
        return object;
    }


    @Override
    public LoginInfoEntity handleB2cLoginData(Object result) {
        // The cast needs result, and what is read back, to be a B2CLoginInfoEntity; the file
        // written here is what getLoginInfoEntity later restores from.
        b2CLoginInfoEntity = (B2CLoginInfoEntity) serializeData(result);
        KLog.d(b2CLoginInfoEntity.toString());
        loginInfoEntity = new LoginInfoEntity();
        loginInfoEntity.setCode(b2CLoginInfoEntity.getCode());
        loginInfoEntity.setMessage(b2CLoginInfoEntity.getMessage());
        LoginInfoEntity.ReturnObjectEntity returnObject = new LoginInfoEntity.ReturnObjectEntity();
        loginInfoEntity.setReturnObject(returnObject);
        // Copies remark, token, name, uid and, when not empty, the login account from the b2c
        // response into a fresh LoginInfoEntity, so callers see one shape for both login kinds.
        loginInfoEntity.getReturnObject().setB2c_login_remark(b2CLoginInfoEntity.getReturnObject().getB2c_login_remark());
        loginInfoEntity.getReturnObject().setToken(b2CLoginInfoEntity.getReturnObject().getToken());
        loginInfoEntity.getReturnObject().setUname(b2CLoginInfoEntity.getReturnObject().getUname());
        SpCache.putString("token", b2CLoginInfoEntity.getReturnObject().getToken());
        loginInfoEntity.getReturnObject().setUid(b2CLoginInfoEntity.getReturnObject().getUid());
        String loginAccount = b2CLoginInfoEntity.getReturnObject().getLoginAccount();
        if (!TextUtils.isEmpty(loginAccount)) {
            loginInfoEntity.getReturnObject().setLoginAccount(loginAccount);
        }
        SpCache.putString("token", loginInfoEntity.getReturnObject().getToken());
        // These three keys mark the session: getLoginInfoEntity and getUserName pick the b2c path
        // by "b2c_login", and isUserLogged reads the flag.
        SpCache.putString("loginType", "b2c_login");
        SpCache.putBoolean("isUserLogged", true);
        KLog.d(loginInfoEntity.toString());
        return loginInfoEntity;
    }

    @Override
    public LoginInfoEntity handleThirdLoginData(Object result,String loginType) {
        thirdLoginEntity = (ThirdLoginEntity)serializeData(result);
        loginInfoEntity = new LoginInfoEntity();
        loginInfoEntity.setCode(thirdLoginEntity.getCode());
        loginInfoEntity.setMessage(thirdLoginEntity.getMessage());
        LoginInfoEntity.ReturnObjectEntity returnObjectEntity = new LoginInfoEntity.ReturnObjectEntity();
        loginInfoEntity.setReturnObject(returnObjectEntity);
        loginInfoEntity.getReturnObject().setIsOldMember(thirdLoginEntity.getReturnObject().getIsOldMember());
        // The remark field gets the third-party login kind passed in, not a value from the
        // response, so getUserLoginType returns B2C or ERA for this path only if loginType is "01"
        // or "02".
        loginInfoEntity.getReturnObject().setB2c_login_remark(loginType);
        loginInfoEntity.getReturnObject().setToken(thirdLoginEntity.getReturnObject().getToken());
        loginInfoEntity.getReturnObject().setUserinfo(thirdLoginEntity.getReturnObject().getUserinfo());
        SpCache.putString("token", thirdLoginEntity.getReturnObject().getToken());
        loginInfoEntity.getReturnObject().setUid(thirdLoginEntity.getReturnObject().getUid());
        String loginAccount = thirdLoginEntity.getReturnObject().getLoginAccount();
        if(!TextUtils.isEmpty(loginAccount)){
            loginInfoEntity.getReturnObject().setLoginAccount(loginAccount);
        }
        SpCache.putString("token", loginInfoEntity.getReturnObject().getToken());
        SpCache.putString("loginType", "third_login");
        // thirdLoginType is kept so getLoginInfoEntity can pass the same loginType back in when it
        // rebuilds the entity from the file.
        SpCache.putString("thirdLoginType",loginType);
        SpCache.putBoolean("isUserLogged", true);
        KLog.d(loginInfoEntity.toString());
        return loginInfoEntity;
    }

    @Override
    public boolean isUserLogged() {
        // Reads only the stored flag; false when nothing was ever stored.
        return SpCache.getBoolean("isUserLogged", false);
    }

    @Override
    public boolean isVerifyPhone() {
        return SpCache.getBoolean("isMobileValidate", false);
    }


    @Override
    public String getUserMobile() {
        return SpCache.getString("userMobile", "");
    }


    @Override
    public String getEnableSetPayPwdTipMark() {
        return SpCache.getString("enablePayPWDTip", "");
    }

    @Override
    public UserLoginType getUserLoginType() {
        // Goes through getLoginInfoEntity, so after a restart this may read the cache file.
        // Example: remark "01" gives B2C and "02" gives ERA, while an empty or any other remark,
        // or no entity at all, gives NON; THIRD is never returned here.
        LoginInfoEntity loginInfoEntity = getLoginInfoEntity();
        if (loginInfoEntity != null) {
            String userType = loginInfoEntity.getReturnObject().getB2c_login_remark();
            if (!TextUtils.isEmpty(userType)) {
                if ("01".equals(userType)) {
                    return UserLoginType.B2C;
                } else if ("02".equals(userType)) {
                    return UserLoginType.ERA;
                }
            }
        }
        return UserLoginType.NON;
    }


    @Override
    public String getB2cLoginMark() {
        return getLoginInfoEntity() != null ? getLoginInfoEntity().getReturnObject().getB2c_login_remark() : null;
    }


    @Override
    public String getUserId() {
        // Concatenating with "" turns the uid into a String.
        return getLoginInfoEntity() != null ? getLoginInfoEntity().getReturnObject().getUid() + "" : null;
    }

    @Override
    public String getUserPassword() {
        // The password is kept encrypted under "password"; when none is stored, an empty string is
        // handed to decrypt.
        return CipherUtil.decrypt(SpCache.getString("password", ""));
    }

    @Override
    public String getLoggedUserName() {
        return SpCache.getString("loggedUsername", "");
    }

    @Override
    public void setPassword(String password) {
        String localPassword = CipherUtil.encrypt(password);
        SpCache.putString("password", localPassword);
    }

    @Override
    public void logout() {
        // Deleting the file stops getLoginInfoEntity from rebuilding the session; the token,
        // loginType and stored password in SpCache are left as they are.
        File file = new File(context.getCacheDir(), LOGIN_INFO_FILE);
        file.delete();
        loginInfoEntity = null;
        SpCache.putBoolean("isUserLogged", false);
    }


    @Override
    public String getUserName() {
        String s = null;
        if (getLoginInfoEntity() != null) {
            // The name comes from a different field per login kind: uname for "b2c_login" and
            // loginAccount for "third_login"; any other stored loginType gives null.
            if (SpCache.getString("loginType", "").equals("b2c_login")) {
                s = getLoginInfoEntity().getReturnObject().getUname();
            } else if (SpCache.getString("loginType", "").equals("third_login")) {
                s = getLoginInfoEntity().getReturnObject().getLoginAccount();
            }
        }
        return s;
    }

    @Override
    public String getToken() {
        return SpCache.getToken();
    }

    @Override
    public String getWeixinOpenId() {
        return SpCache.getString("weixin_openId", "");
    }

    @Override
    public String getQQOpenId() {
        return SpCache.getString("qq_openId", "");
    }

    @Override
    public String getSinaOpenId() {
        return SpCache.getString("sina_openId", "");
    }

    public LoginInfoEntity getLoginInfoEntity() {
        File file = new File(context.getCacheDir(), LOGIN_INFO_FILE);
        LoginInfoEntity entity = null;
        // Order matters: the in-memory entity wins, and the file is read only when it is null.
        if (loginInfoEntity != null) {
            entity = loginInfoEntity;
        } else {
            if (file.isFile() && file.exists()) {
                Object object = SerializeUtil.deserialize(new File(context.getCacheDir(), LOGIN_INFO_FILE));
                if (object != null) {
                    // Rebuilding calls the same handler as at login, so it also writes the file
                    // again, stores the token and loginType, sets isUserLogged to true and caches
                    // the new entity in loginInfoEntity. If the file is present but loginType is
                    // neither value, null is returned.
                    if (SpCache.getString("loginType", "").equals("b2c_login")) {
                        entity = handleB2cLoginData(object);
                    } else if (SpCache.getString("loginType", "").equals("third_login")) {
                        entity = handleThirdLoginData(object,SpCache.getString("thirdLoginType", ""));
                    }
                }
            }
        }
        return entity;
    }

}
