/*
 * Response model holding a single UserBean in the field user.
 */
package com.zenmeza.neihan.data.model.response;

import com.zenmeza.neihan.data.model.UserBean;

import java.io.Serializable;

/**
 * 登录、更新用户资料返回
 */

public class LoginUpdateUserInfoBean implements Serializable {

    public UserBean user;

}
