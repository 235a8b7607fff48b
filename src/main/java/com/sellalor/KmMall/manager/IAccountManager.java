package com.sellalor.KmMall.manager;

import com.sellalor.KmMall.model.entity.LoginInfoEntity;

/**
 * Account state for the signed-in user. The methods documented as non-null return "" when a value
 * was never stored.
 */
public interface IAccountManager {

    /**
     * User loggin type.
     */
    enum UserLoginType {
        /**
         * AccountManager.getUserLoginType returns only NON, B2C or ERA, never THIRD.
         */
        NON, B2C, ERA, THIRD;

        /**
         * True only for ERA.
         */
        public boolean isEarType() {
            return this == ERA;
        }
    }

    /**
     * Handle b2c loggedSuccess info.
     *
     * @param result b2c loggedSuccess info
     * @return login info
     */
    LoginInfoEntity handleB2cLoginData(Object result);

    /**
     * Handle third loggedSuccess info.
     * @param result loggedSuccess info.
     * @return login info.
     */
    LoginInfoEntity handleThirdLoginData(Object result,String loginType);

    /**
     * Indicates user has loggedSuccess, or not.
     *
     * @return true : was loggedSuccess; false : not login yet.
     */
    boolean isUserLogged();

    /**
     * Indicates user's phone has verified or not.
     *
     * @return true : phone has verified; false : phone has not verify.
     */
    boolean isVerifyPhone();

    /**
     * Get user's mobile.
     *
     * @return the user's mobile.
     */
    String getUserMobile();

    /**
     * Get enable loggedSuccess user to set pay pwd marker.
     *
     * @return non-null.
     */
    String getEnableSetPayPwdTipMark();

    /**
     * Get loggedSuccess user's loggin type according to
     * responsed loggin info Json.
     *
     * @return There are three situations.
     * <p/>
     * When login info b2c_login_remark is '01',
     * that found login type is {@link UserLoginType#B2C}.
     * <p/>
     * When login info b2c_login_remark is '02',
     * that found login type is {@link UserLoginType#ERA}.
     * <p/>
     * When login info b2c_login_remark is other marks,
     * that found login type is {@link UserLoginType#NON}.
     */
    UserLoginType getUserLoginType();

    /**
     * Get loggedSuccess user's loggin b2c marked string.
     *
     * @return the marked string, or null if not logged in.
     */
    String getB2cLoginMark();

    /**
     * Get user's identified id.
     *
     * @return user id, or null if not logged in.
     */
    String getUserId();

    /**
     * Get user's password.
     */
    String getUserPassword();

    /**
     * Get user's loggedSuccess name.
     *
     * @return non-null.
     */
    String getLoggedUserName();

    /**
     * Set user's login password.
     *
     * @param password need saved password
     */
    void setPassword(String password);

    /**
     * clear login info and caches;
     */
    void logout();

    /**
     * Get user's name.
     */
    String getUserName();

    /**
     * Get user's token.
     */
    String getToken();

    /**
     * Get user's weixin un-identified id.
     *
     * @return non-null.
     */
    String getWeixinOpenId();

    /**
     * Get user's QQ un-identified id.
     *
     * @return non-null.
     */
    String getQQOpenId();

    /**
     * Get user's sina un-identified id.
     *
     * @return non-null.
     */
    String getSinaOpenId();

}
