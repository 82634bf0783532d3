package com.ralveria.cloudgameclient.main;

/**
 * Message codes for results and updates; the values must stay distinct so handlers can tell them
 * apart.
 */
public class DataDefine {
    public final static int MYCH_AUTH_SUCCESS = 1;
    public final static int MYCH_AUTH_ERROR = 2;
    public final static int PAY_SUCCESS = 3;
    public final static int PAY_ERROR = 4;
    public final static int PRE_ORDER_SUCCESS = 5;
    public final static int PRE_ORDER_ERROR = 6;
    public final static int UPDATE_GAMEINFO = 7;
    /**
     * Base address of the service, shared by callers that build request URLs; the Java system
     * property service.url overrides it.
     */
    public static String URL_SERVICE = System.getProperty("service.url", "http://203.0.113.10:7007/mb/");
    public static String[] TIPS_DEFAULT = {"【请稍等，正在初始化游戏...】", "【使用手柄时，同时按下RB+back键，可快速退出游戏】", "【关注微信公众号示例游戏号，获取更多资讯】"};

}
