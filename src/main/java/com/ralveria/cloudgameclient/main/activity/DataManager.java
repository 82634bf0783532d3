/*
 * Loads account, game, message, product and server data for the main screen through a MychClient
 * and an SDK object, and turns the results into UI updates. The constructor runs init(), which
 * reads manifest metadata, builds the client, sets up the SDK and starts updateInfo(). Network
 * calls run on background threads and report back by posting codes to messageHandler, whose
 * handleMessage drives mContentView. The getters read the fields the client filled in, so they
 * reflect the last successful load. A chosen server is kept in preferences under five key_server_*
 * keys, and payment flows from orderProduct through PRE_ORDER_SUCCESS to mSDK.pay.
 */
package com.ralveria.cloudgameclient.main.activity;

import static com.ralveria.cloudgameclient.main.DataDefine.MYCH_AUTH_SUCCESS;
import static com.ralveria.cloudgameclient.main.DataDefine.MYCH_AUTH_ERROR;
import static com.ralveria.cloudgameclient.main.DataDefine.PAY_SUCCESS;
import static com.ralveria.cloudgameclient.main.DataDefine.PAY_ERROR;
import static com.ralveria.cloudgameclient.main.DataDefine.PRE_ORDER_SUCCESS;
import static com.ralveria.cloudgameclient.main.DataDefine.PRE_ORDER_ERROR;
import static com.ralveria.cloudgameclient.main.DataDefine.UPDATE_GAMEINFO;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.ralveria.ContentView;
import com.ralveria.client.MsgResult;
import com.ralveria.client.MychClient;
import com.ralveria.client.PreOrderResult;
import com.ralveria.client.Product;
import com.ralveria.client.UpgradeResult;
import com.ralveria.cloudgameclient.main.GameInfo;
import com.ralveria.cloudgameclient.main.MainApplication;
import com.ralveria.module.baseFunction.StaticFunction;
import com.ralveria.module.data.DataDefine;
import com.ralveria.module.event.update.ott.OttInfo;
import com.ralveria.module.utils.DeviceHelper;
import com.ralveria.module.utils.LogHelper;
import com.ralveria.module.utils.UtilHelper;
import com.ralveria.widget.MychToast;
import com.platform.sdk.DangbeiSDK;

import java.util.ArrayList;

public class DataManager {
    public String TAG = "xlh*DataManager";
    private MainActivity mActivity;
    private ContentView mContentView;
    /**
     * Static, and also copied to MainApplication.mychClient in initMychClient, so each new
     * DataManager replaces the client that other code reads through those fields.
     */
    public static MychClient mychClient;
    private DangbeiSDK mSDK;

    /**
     * Counts consecutive failed loads; only MYCH_AUTH_SUCCESS resets it, and the handler compares
     * it with 3 to decide whether to retry.
     */
    private int auth_count = 0;
    /**
     * Set true when a full updateInfo chain succeeds, first on the worker thread and again in the
     * handler, and set false on MYCH_AUTH_ERROR.
     */
    private boolean hasAuth = false;
    /**
     * The product handed to mSDK.pay; orderProduct sets it, or getOrderImageUrl sets it lazily to
     * the first product.
     */
    private Product mCurProduct = null;

    /**
     * Stays 1 until a full load stores the value returned by spec_model.
     */
    private int mCodeType = 1;

    private UpgradeResult mUpgradeResult;
    private String mProductdevice;
    private String mOSName;
    GameInfo mGameInfo = new GameInfo();

    public DataManager(MainActivity activity, ContentView contentView) {
        mActivity = activity;
        mContentView = contentView;
        init();
    }

    /**
     * Order matters: initGameInfo fills gameId before the client is built with it, the client must
     * exist before initSDK gives it the account, and updateInfo needs both. messageHandler is a
     * field initializer, so it already exists when the constructor runs this.
     */
    private void init() {
        initGameInfo();
        initMychClient();
        initSDK();
        updateInfo();
    }

    private void initMychClient() {
        // The channel is read from the manifest metadata through UtilHelper, separately from
        // mGameInfo.channel.
        mychClient = new MychClient(mActivity, mActivity.getApplicationContext(), UtilHelper.getMetadata(mActivity,"channel"));
        mychClient.setServiceURL(com.ralveria.cloudgameclient.main.DataDefine.URL_SERVICE);
        mychClient.setGameId(mGameInfo.gameId);
        MainApplication.mychClient = mychClient;
    }

    private void initSDK() {
        mSDK = new DangbeiSDK();
        mSDK.setContext(mActivity, mActivity);
        mSDK.initSDK();
        mSDK.initAccount();
        // This is the account as it stands right after initAccount; updateInfo sets it again once
        // mSDK.auth() has run.
        mychClient.setAccount(mSDK.mAccount);
    }

    public boolean auth()
    {
        // Returns the client's result without changing hasAuth or posting any handler message.
        return mychClient.auth(null, null);
    }

    /**
     * Removes all five keys that saveServerSelected writes, after which isSaveServer returns
     * false.
     */
    public void clearSavedServer() {
        StaticFunction.getPreferenceManager().delStringValue("key_server_area");
        StaticFunction.getPreferenceManager().delStringValue("key_server_quality");
        StaticFunction.getPreferenceManager().delStringValue("key_server_speed");
        StaticFunction.getPreferenceManager().delStringValue("key_server_src");
        StaticFunction.getPreferenceManager().delStringValue("key_server_status");
    }

    public void destroySDK()
    {
        mSDK.destroySDK();
    }

    /**
     * Each banner gets three spaces in front of it, so banners "A" and "B" give "   A   B"; with
     * no banners the result is an empty string.
     */
    public String getBannerString() {
        String strInfo = "";
        if (mychClient.mMsg.mBanners != null && mychClient.mMsg.mBanners.size() > 0) {
            for (MsgResult.MSG msg : mychClient.mMsg.mBanners) {
                strInfo = String.format("%s   %s", strInfo, msg.msg);
            }
        }
        return strInfo;
    }

    public int getCodeType() {
        return mCodeType;
    }

    public String getGameName() {
        return mGameInfo.gameName;
    }

    public boolean getHasAuth() {
        return hasAuth;
    }

    public String getOrderImageUrl() {
        // Falls back to the first product only while none has been chosen; with an empty list it
        // stays null and the method returns "".
        if (mCurProduct == null && mychClient.mProductList.mProducts.size() > 0) {
            mCurProduct = mychClient.mProductList.mProducts.get(0);
        }
        return mCurProduct == null ? "" : mCurProduct.img;
    }

    public String getPlayUrl(String name) {
        return mychClient.getPlayUrl(name);
    }

    /**
     * Only the first popup is used; a null return means there is nothing to show, which the
     * MYCH_AUTH_SUCCESS case checks.
     */
    public DataDefine.ItemDataMsg getPopupMsg() {
        DataDefine.ItemDataMsg popupMsg = null;
        if (mychClient.mMsg.mPopups != null && mychClient.mMsg.mPopups.size() > 0) {
            popupMsg = new DataDefine.ItemDataMsg();
            popupMsg.img = mychClient.mMsg.mPopups.get(0).img;
            popupMsg.msg = mychClient.mMsg.mPopups.get(0).msg;
            popupMsg.ts = mychClient.mMsg.mPopups.get(0).ts;
        }
        return popupMsg;
    }

    public ArrayList<DataDefine.ItemDataListHor> getProductList() {
        int num = mychClient.mProductList.mProducts.size();
        ArrayList<DataDefine.ItemDataListHor> items = new ArrayList<>();
        for (int i = 0; i < num; i++) {
            DataDefine.ItemDataListHor item = new DataDefine.ItemDataListHor();
            item.pid = mychClient.mProductList.mProducts.get(i).pid;
            item.name = mychClient.mProductList.mProducts.get(i).name;
            item.img = mychClient.mProductList.mProducts.get(i).img;
            // The price comes from getRealPrice() rather than from a stored field.
            item.price = mychClient.mProductList.mProducts.get(i).getRealPrice();

            items.add(item);
            LogHelper.debugLog(TAG, "name=" + item.name);
        }
        return items;
    }

    public String getQrCodeUrl() {
        return mychClient.mQrCodeResult.qrCodeUrl;
    }

    public int getQrNonce() {
        return mychClient.mQrCodeResult.nonce;
    }

    public int getRaffle() {
        return mychClient.mGameInfo.raffle;
    }

    /**
     * Returns null when no area is saved; otherwise it rebuilds the item from the keys
     * saveServerSelected wrote, using "" or 0 for any key that is missing.
     */
    public DataDefine.ItemDataListVer getSavedServer() {
        DataDefine.ItemDataListVer item = null;
        if (isSaveServer()) {
            item = new DataDefine.ItemDataListVer();
            item.gameArea = StaticFunction.getPreferenceManager().getStringValue("key_server_area", "");
            item.gameQuality = StaticFunction.getPreferenceManager().getStringValue("key_server_quality", "");
            item.gameSpeed = StaticFunction.getPreferenceManager().getIntValue("key_server_speed", 0);
            item.gameSrc = StaticFunction.getPreferenceManager().getStringValue("key_server_src", "");
            item.gameStatus = StaticFunction.getPreferenceManager().getStringValue("key_server_status", "");
        }
        return item;
    }

    public ArrayList<DataDefine.ItemDataListVer> getServerList() {
        int num = mychClient.mServerResult.mServers.size();
        ArrayList<DataDefine.ItemDataListVer> items = new ArrayList<>();
        for (int i = 0; i < num; i++) {
            DataDefine.ItemDataListVer item = new DataDefine.ItemDataListVer();
            item.gameArea = mychClient.mServerResult.mServers.get(i).name;
            item.gameSrc = mychClient.mServerResult.mServers.get(i).src;
            item.gameSpeedUrl = mychClient.mServerResult.mServers.get(i).min_url;
            // Quality, status and speed are the same fixed values for every server; only name,
            // src, min_url and enable come from the server result.
            item.gameQuality = "超清";
            item.gameStatus = "正常";
            item.gameSpeed = 1;
            item.enable = mychClient.mServerResult.mServers.get(i).enable;

            items.add(item);
        }
        return items;
    }

    public String getTimeExpire() {
        return mychClient.mGameInfo.expire;
    }

    public int getTimeLeft() {
        return mychClient.mGameInfo.time;
    }

    /**
     * Uses the tip messages in their list order, or TIPS_DEFAULT when the list is null or empty.
     */
    public String[] getTips() {
        String[] tips;
        if (mychClient.mMsg.mTips != null && mychClient.mMsg.mTips.size() > 0) {
            ArrayList<String> list_strs = new ArrayList<>();
            for (MsgResult.MSG msg : mychClient.mMsg.mTips) {
                list_strs.add((msg.msg));
            }
            tips = new String[list_strs.size()];
            tips = list_strs.toArray(tips);
        } else {
            tips = com.ralveria.cloudgameclient.main.DataDefine.TIPS_DEFAULT;
        }
        return tips;
    }

    // 获取app更新信息
    public OttInfo getUpgade() {
        OttInfo info = null;

        // Sends the installed version name to the client; a null result means there is no update
        // info, and the method returns null.
        mUpgradeResult = mychClient.upgrade(DeviceHelper.getInstance(mActivity).getAppVersionName());
        if (null == mUpgradeResult)
        {
            return null;
        }
        LogHelper.debugLog(TAG,"getUpgade getApkNewContent="+mUpgradeResult.info);
        info = new OttInfo();
        info.setApkPath(mUpgradeResult.url);
        info.setApkSize(mUpgradeResult.size);
        info.setUpdateDate(mUpgradeResult.date);
        info.setVersionName(mUpgradeResult.ver);
        info.setApkNewContent(mUpgradeResult.info);
        // is_force is passed straight through as the update type.
        info.setUpdateType(mUpgradeResult.is_force);
        LogHelper.debugLog(TAG,"getUpgade getApkNewContent="+info.getApkNewContent()+"/versionName="+info.getVersionName());
        return info;
    }

    /**
     * If the package lookup fails, the game info keeps its default values and the client is still
     * built with them.
     */
    public void initGameInfo() {
        try {
            ApplicationInfo info = mActivity.getPackageManager()
                    .getApplicationInfo(mActivity.getPackageName(), PackageManager.GET_META_DATA);
            mGameInfo.channel = info.metaData.getString("channel");
            mGameInfo.gameId = info.metaData.getInt("gameid");
            mGameInfo.gameName = info.metaData.getString("gamename");
            mGameInfo.dangbeiKey = info.metaData.getString("DANGBEI_APPKEY");
            mGameInfo.appKey = info.metaData.getString("APPKEY");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public boolean isLogin() {
        return mychClient.isLogin();
    }

    /**
     * Only the area key is checked, so a saved area alone counts as a saved server.
     */
    public boolean isSaveServer() {
        String strValue = StaticFunction.getPreferenceManager().getStringValue("key_server_area", "");
        if (TextUtils.isEmpty(strValue)) {
            return false;
        }
        return true;
    }

    /**
     * True when the client's game info has qr equal to 1; the handler uses this to show or hide
     * the time-free button.
     */
    public boolean notWechatScan() {
        return mychClient.mGameInfo.qr == 1;
    }

    /**
     * Makes a blocking pre-order request, so it is called from a worker thread. The outcome is
     * posted as PRE_ORDER_SUCCESS (pay with the result) or PRE_ORDER_ERROR.
     */
    public PreOrderResult orderProduct(int num) {
        PreOrderResult preOrderResult = mychClient.pre_order(num);
        // The ordered product is the one paid for.
        if (mychClient.mProductList.mProducts.size() > num) {
            mCurProduct = mychClient.mProductList.mProducts.get(num);
        }
        if (preOrderResult != null) {
            Message m = Message.obtain();
            m.what = PRE_ORDER_SUCCESS;
            m.obj = preOrderResult;
            // The handler then calls mSDK.pay with mCurProduct and this result's order number and
            // notify URL.
            messageHandler.sendMessage(m);
        } else {
            Message m = Message.obtain();
            m.what = PRE_ORDER_ERROR;
            // The handler has no case for PRE_ORDER_ERROR, so it falls to default.
            messageHandler.sendMessage(m);
        }

        return preOrderResult;
    }

    public void saveServerSelected(DataDefine.ItemDataListVer info) {
        StaticFunction.getPreferenceManager().saveStringValue("key_server_area", info.gameArea);
        StaticFunction.getPreferenceManager().saveStringValue("key_server_quality", info.gameQuality);
        StaticFunction.getPreferenceManager().saveIntValue("key_server_speed", info.gameSpeed);
        StaticFunction.getPreferenceManager().saveStringValue("key_server_src", info.gameSrc);
        StaticFunction.getPreferenceManager().saveStringValue("key_server_status", info.gameStatus);
    }

    /**
     * Posts a bare code to messageHandler; MainActivity uses this to pass on payment results.
     */
    public void sendMessage(int msg) {
        Message m = Message.obtain();
        m.what = msg;
        messageHandler.sendMessage(m);
    }

    /**
     * Re-authenticates and refreshes game info in the background, then posts UPDATE_GAMEINFO
     * whether or not it worked, so the UI is always redrawn from the current values.
     */
    public void updateGame() {
        new Thread() {
            @Override
            public void run() {
                boolean rlt = mychClient.auth(null, null);
                if (rlt) {
                    mychClient.game();
                }
                Message m = Message.obtain();
                m.what = UPDATE_GAMEINFO;
                messageHandler.sendMessage(m);
            }
        }.start();
    }

    public void updateInfo() {
        // The device name and OS version are read on the calling thread, before the worker starts,
        // and passed to spec_model at the end of the chain.
        mProductdevice = DeviceHelper.getInstance(mActivity).getProductdevice();
        mOSName = DeviceHelper.getInstance(mActivity).getOSVersionName();
        new Thread() {
            @Override
            public void run() {
                // Each step runs only if the one before it succeeded, so the first failure stops
                // the chain and leaves rlt false. MYCH_AUTH_ERROR then triggers a retry.
                boolean rlt = mSDK.auth();
                if (rlt) {
                    // The account is refreshed after mSDK.auth(), so the client authenticates with
                    // the updated account.
                    mychClient.setAccount(mSDK.mAccount);
                    rlt = mychClient.auth(null, null);
                    if (rlt) {
                        rlt = mychClient.game();
                        if (rlt) {
                            rlt = mychClient.msg();
                            if (rlt) {
                                rlt = mychClient.product_list();
                                if (rlt) {
                                    rlt = mychClient.server();
                                    if (rlt) {
                                        rlt = mychClient.raffle();
                                        if (rlt){
                                            rlt=mychClient.qrCode();
                                        }
                                        if (rlt) {
                                            // spec_model's return value is stored as the code type
                                            // and does not affect rlt.
                                            mCodeType = mychClient.spec_model(mProductdevice, mOSName);
                                        }
                                        if (rlt){
                                            // This write happens on the worker thread, before
                                            // MYCH_AUTH_SUCCESS sets the same flag again on the
                                            // handler's thread.
                                            hasAuth = true;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                LogHelper.debugLog(TAG, "updateInfo timeLeft=" + getTimeLeft());
                // Each run posts exactly one of the two codes, so each retry leads to one more
                // decision in the handler.
                if (rlt) {
                    Message m = Message.obtain();
                    m.what = MYCH_AUTH_SUCCESS;
                    messageHandler.sendMessage(m);
                } else {
                    Message m = Message.obtain();
                    m.what = MYCH_AUTH_ERROR;
                    messageHandler.sendMessage(m);
                }
            }
        }.start();
    }

    /**
     * It is built without a Looper, so it binds to the thread that creates DataManager
     * (MainActivity.onCreate, the UI thread), and every case runs there, where views may be
     * touched.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MYCH_AUTH_SUCCESS:
                    auth_count = 0;
                    hasAuth = true;
                    // Shows the expire string, not the number from getTimeLeft.
                    mContentView.showTimeLeft(getTimeExpire());
                    if(!TextUtils.isEmpty(mychClient.mUserId)) {
                        mContentView.showUserId(mychClient.mUserId);
                    }
                    mContentView.setBanner(getBannerString());
                    if (notWechatScan()) {
                        mContentView.showTimeFreeButton(true);
                    }
                    DataDefine.ItemDataMsg popupMsg = getPopupMsg();
                    if (null != popupMsg) {
                        mContentView.showDialogPopup(popupMsg.msg, popupMsg.img);
                    }
                    break;
                case MYCH_AUTH_ERROR:
                    // Traced: the first and second failures leave auth_count at 1 and 2 and each
                    // starts updateInfo again; the third failure brings it to 3 and shows the
                    // toast instead.
                    auth_count++;
                    hasAuth = false;
                    // Load is retried at most three times in a row; the counter resets to 0 only
                    // after a successful load (MYCH_AUTH_SUCCESS).
                    if (auth_count < 3) {
                        updateInfo();
                    } else {
                        MychToast.showTextOnRightTop(mActivity, "登录失败",3000);
                        Log.e(TAG, "mych auth error");
                    }
                    break;
                case UPDATE_GAMEINFO:
                    mContentView.showTimeLeft(getTimeExpire());
                    // Unlike the success case, this can also hide the button, because it passes
                    // notWechatScan() through as it is.
                    mContentView.showTimeFreeButton(notWechatScan());
                    break;
                case PAY_SUCCESS:
                    Log.e(TAG, "pay succ");
                    MychToast.showTextOnRightTop(mActivity, "支付成功",3000);
                    // After a successful payment, updateGame re-authenticates and reloads game
                    // info so the remaining time is shown again.
                    updateGame();
                    break;
                case PAY_ERROR:
                    MychToast.showTextOnRightTop(mActivity, "支付失败，请重试！",3000);
                    Log.e(TAG, "pay error");
                    break;
                case PRE_ORDER_SUCCESS:
                    PreOrderResult obj = (PreOrderResult) msg.obj;
                    // Pays for the mCurProduct that orderProduct set before it posted this
                    // message.
                    mSDK.pay(mCurProduct, obj.order_no, obj.notify_url);
                    break;
                default:
                    break;
            }
        }
    };
}
