/*
 * Shared constants for the module. Enums name toast positions, tip keys, dialog kinds, image
 * kinds, server-error categories, HTTP result states and stored value types. Nested holder classes
 * group string keys and integer codes. The string keys name stored preference entries and entries
 * in the global object store, where StaticFunction uses the KEY_STATICTYPE values as its map keys.
 * Nothing here holds state beyond these values.
 */
package com.ralveria.module.baseFunction;

public class Define
{
	// Toast显示位置
	public enum TYPE_TOAST{
		TYPE_TOAST_LEFT_TOP,// 左上
		TYPE_TOAST_LEFT_BOTTOM,// 左下
		TYPE_TOAST_RIGHT_TOP,// 右上
		TYPE_TOAST_RIGHT_BOTTON,// 右下
		TYPE_TOAST_CENTER_TOP,// 中间偏上
		TYPE_TOAST_CENTER_BOTTOM,// 中间偏下
		TYPE_TOAST_CENTER,		// 中间
	}
	
	public enum TYPE_TIPS{
		MESSAGE_TIPS_BACK,
		MESSAGE_TIPS_MENU,
		MESSAGE_TIPS_OK,
		MESSAGE_TIPS_HOME,
		MESSAGE_TIPS_DOWN,
		MESSAGE_TIPS_LEFT,
		MESSAGE_TIPS_RIGHT,
		MESSAGE_TIPS_UP,
	}
	
	public enum TYPE_DIALOG {
		TYPE_DIALOG_NOBUTTON,
		TYPE_DIALOG_ONEBUTTON,
		TYPE_DIALOG_TWOBUTTON,
		TYPE_DIALOG_TWOBUTTON_MINI,
		TYPE_DIALOG_TIMEOUTGAME,
		TYPE_DIALOG_TIMEOUT,
		TYPE_DIALOG_UPDATE,// 升级
		TYPE_DIALOG_LIST,
		TYPE_DIALOG_LIST_ONEBUTTON,
		TYPE_DIALOG_PAGE,
		TYPE_DIALOG_PROGRESS,
		TYPE_DIALOG_LIST_HORIZONTAL,// 列表（横向排版）
		TYPE_DIALOG_LIST_VERTICAL,// 列表（纵向排版）
		TYPE_DIALOG_IMG,
		TYPE_DIALOG_GIF,
	}

	// 图片类型
	public enum TYPE_IMG{
		IMG_GIF,
		IMG_PNG,
		IMG_JEPG,
	}
	//play server error
	public static enum INFO_DETECTION{
		/**
		 * Errors are split by where the failure happened, DNS lookup or server, and each side is
		 * divided into the API, page and play cases, giving six categories.
		 */
		ERROR_DNS_API,
		ERROR_DNS_PAGE,
		ERROR_DNS_PLAY,
		ERROR_SERVER_API,
		ERROR_SERVER_PAGE,
		ERROR_SERVER_PLAY,
	}
	
	// 数据传递类型
	public static final int STATE_SUCCESS = 0;// 处理成功
	public static final int STATE_ERROR = 1;// 处理失败
	public static final int STATE_HOSTERROR = 2;// 主机不可达
	
	// 请求网络数据返回
	public enum HTTP_STATE {
		STATE_SUCCESS,// 成功
		STATE_ERROR,// 失败
		STATE_HOSTERROR,// 地址不正确或主机无法连接
	}
	
	// 升级保存KEY
	public static class KEY_PREFRENCEMANGER
	{
		/**
		 * Only the string values identify stored entries. Renaming a constant is harmless, but
		 * changing its string leaves any value saved under the old key unreachable.
		 */
		public static final String KEY_REMIND_NO_REMIND = "key_remind_no_reminded";// 不再提示
		public static final String KEY_REMIND_NO_VERSION = "key_remind_no_version";// 不再提示某一版本
		
		// 升级信息
		public static final String KEY_UPDATE_APK_PATH = "key_update_apk_Path";
		public static final String KEY_UPDATE_UPGRADE_IMAGE = "key_update_upgrade_Image";
		public static final String KEY_UPDATE_UPGRADE_IMGAGE_MD5 = "key_update_upgrade_ImageMd5";
		public static final String KEY_UPDATE_IS_UPDATED = "key_update_is_updated";// 已经下载安装
		public static final String KEY_UPDATE_DESCRIPTION = "key_update_description";
		public static final String KEY_UPDATE_VERSIO_CODE = "key_update_apk_version_code";
		public static final String KEY_UPDATE_VERSIO_NAME = "key_update_apk_version_name";
		public static final String KEY_UPDATE_UPGRADE_BOOT = "key_update_boot_upgrade";
		public static final String KEY_UPDATE_HAS_NEW = "key_update_has_new";
		public static final String KEY_UPDATE_UPDATE_TYPE = "key_update_updateType";
		public static final String KEY_UPDATE_FILE_HASH = "key_update_file_Hash";
	}
	
	// 信息内容
	public static class KEY_MSGINFO {
		/**
		 * The message codes run from 1 to 5 and are distinct, so 0 never matches any of them.
		 */
		public final static int KEY_EXECEVENT = 1; //执行事件
		public final static int KEY_PARSERFINISH = 2; //解析完成
		public final static int KEY_DBEVENT = 3; //执行数据库事件
		public final static int KEY_PAGEFINISH = 4; //页面加载完成
		public final static int KEY_THREADFINISH = 5; //线程完成
	}
	
	//本地数据类型
	public enum TYPE_SHAREDATA{
		TYPE_STRING,
		TYPE_INT,
		TYPE_BOOLEAN,
		TYPE_FLOAT,
		TYPE_LONG,
	}
	
	// 本地数据保存key
	public static class KEY_SHAREDPREF {
		public static final String KEY_PREFERENCE_SPEEDDETECTIONURL = "key_preference_speedDetectionUrl";
		/**
		 * Unlike the other keys, the picture-setting keys have no "key_" prefix. Their strings are
		 * used exactly as written.
		 */
		public static final String KEY_COLORTEMPERATURE= "colorTemperature";  //色彩
		public static final String KEY_LIGHT= "light";   //亮度
		public static final String KEY_STURATION= "sturation"; //饱和度
		public static final String KEY_DFINITION= "difinition"; //清晰度
		public static final String KEY_RATIO= "ratio";  //长宽比
		public static final String KEY_BACKGROUND_LIGHT= "backgroudLight";  //背景灯光
		public static final String KEY_KEYPADTONESWTICH = "key_keypadToneSwitch";  //键盘音效开关
		
		public static final String KEY_RESERVEINSTALLED = "key_reserveinstalled";  //预装应用
		public static final String KEY_DEFAULTINPUT = "key_defaultinput";   //默认输入法
	}

	//数据库数据项
	public static enum KEY_DBDATA{
		/**
		 * Declares no constants, so values() returns an empty array.
		 */
		;
	}
	
	// http数据请求状态
	public static class FEEDBACK_STATE
	{
		// 200: 成功-Success
		// 300: 超时-Over-Time
		// 400: 服务器繁忙, 请稍后重试.  -Server-Busy
		// 401: 请求重复提交-Request-Repeat
		// 402: 已加入队列-In-Queue
		// 403: 账号暂停-Account-Freeze
		// 500: 未订购服务-not-Ordered
		public static int STATE_SUCCESS = 200;
		public static int STATE_OVER_TIME = 300;
		public static int STATE_SERVER_BUSEY = 400;
		public static int STATE_REQUEST_REPEAT = 401;
		public static int STATE_IN_QUEUE = 402;
		public static int STATE_ACCOUNT_FREEZE =403;
		public static int STATE_NOT_ORDERED = 500;
	}
	
	// Activity处理延时时间
	public static final int ACTIVITY_FINISH_WAITING = 300;// 300毫秒
	
	// 全局对象存储key
	public static class KEY_STATICTYPE 
	{
		//Activity
		public static final String KEY_ACTIVITY = "key_activity";
		public static final String KEY_CONTEXT = "key_context";// 上下文
		public static final String KEY_UI_HANDLER = "key_Handler";// 更新UI处理程序
		public static final String KEY_HELPER_DIALOG = "key_helper_dialog";// 对话框帮助类
		public static final String KEY_CACHEDBHELPER = "key_CACHEDBHelper";// 缓存数据库帮助类
		public static final String KEY_DBHELPER = "key_DBHelper";// 数据库帮助类
		public static final String KEY_DATAMANAGER = "key_DataManagerHelper";// 数据管理者
		public static final String KEY_DATAMANAGER_GENERAL = "key_DataManager_General";// 数据管理者
		public static final String KEY_HELPER_CRASH = "key_helper_crash";// 调试信息帮助类
		public static final String KEY_SHAREPERFERENCE = "key_sharePerference";// 数据存储管理
		

		public static final String KEY_UPDATEMANAGER = "key_manager_update"; //升级管理
		public static final String KEY_MSGMANAGER = "key_manager_message"; //消息管理
		public static final String KEY_NETWORKMANAGER = "key_manager_network"; //网络变化管理
	}

	// 服务器信息key
	public static class KEY_SERVER
	{
		/**
		 * Keys for reading server status, source, area, quality and speed entries. Like the other
		 * string keys, they must not collide with one another.
		 */
		public static final String  KEY_SERVER_STATUS = "key_server_status";
		public static final String  KEY_SERVER_SRC = "key_server_src";
		public static final String  KEY_SERVER_AREA = "key_server_area";
		public static final String  KEY_SERVER_QUALITY = "key_server_quality";
		public static final String  KEY_SERVER_SPEED = "key_server_speed";
	}
}
