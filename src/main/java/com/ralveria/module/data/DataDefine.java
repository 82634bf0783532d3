/*
 * Groups four holders that have public fields and no methods or checks, so any field stays null or
 * zero until a caller fills it.
 */
package com.ralveria.module.data;

/**
 * Row data handed to the dialogs and lists.
 */
public class DataDefine {

	// 服务器列表（纵向）的一行
	public static class ItemDataListVer {
		public String gameArea;
		public String gameServer;
		public int gameSpeed;
		public String gameQuality;
		public String gameStatus;
		public String gameSrc;
		public String gameSpeedUrl;
		public int enable;
	}

	// 商品列表（横向）的一项
	public static class ItemDataListHor {
		public String pid;
		public String name;
		public String img;
		public String price;
	}

	// 弹窗消息
	public static class ItemDataMsg {
		public String msg;
		public String img;
		public int ts;
	}

	// 转盘上的一格
	public static class ItemDataRaffle {
		public int id;
		public String name;
		public String img;
		public int index;
	}
}
