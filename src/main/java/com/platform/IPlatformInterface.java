package com.platform;

import com.ralveria.client.Product;

/**
 * @description 实现统一接口
 * @note
 * 在进行初始化，注销，登录，登出，支付/充值动作之前，首先需要调取其中 setContext 函数，确保相关环境和资源可用。
 */
public interface IPlatformInterface {
    /**
     * 初始化SDK
     */
    boolean initSDK();

    /**
     * 用户认证
     */
    boolean auth();

    /**
     * 根据平台初始化用户信息
     */
    void initAccount();

    /**
     * 游戏内支付
     */
    boolean pay(Product product, String order, String uid);

    /**
     * 销毁SDK
     */
    void destroySDK();
}
