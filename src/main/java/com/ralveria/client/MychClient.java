/*
 * Client for a game service's HTTP API. Each call builds a parameter object from the game id, the
 * ac value and the current token, sends it as a GET query to the service URL plus an endpoint
 * name, and parses the JSON answer into a returned result or one of the public result fields.
 * Answers from most calls go through checkStatus, which on state 300 clears the stored token and
 * re-authenticates. cycle, game, msg, product_list, queue, server and pre_order then repeat
 * themselves once with the new token. auth caches the token and user id in local storage, and
 * setServiceURL, setGameId and setAccount must run before the requests that read them.
 */
package com.ralveria.client;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.ralveria.storage.LocalStorage;
import com.ralveria.module.utils.DeviceHelper;
import com.ralveria.utils.HttpUtil;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MychClient {

    private static final String TAG         = "xlh*MychClient";
    private String              mAccount;
    private String              mServiceURL;
    private int                 mGameId;
    /**
     * Set by auth and cleared by checkStatus; each request reads it when its param object is
     * built.
     */
    public String               mToken;
    public String               mUserId;
    /**
     * Result holders filled in place by product_list, msg, game, server, raffle and qrCode; a
     * successful call overwrites the earlier contents.
     */
    public ProductListResult    mProductList    = new ProductListResult();
    public MsgResult            mMsg            = new MsgResult();
    public GameResult           mGameInfo       = new GameResult();
    public ServerResult         mServerResult   = new ServerResult();
    public RaffleResult         mRaffleResult   = new RaffleResult();
    public QrCodeResult         mQrCodeResult   = new QrCodeResult();
    private String              mAC;
    private Context             mContext;
    private LocalStorage        mStorage;
    private String              mProductdevice;
    private String              mOSName;
    /**
     * Starts at 1, but the constructor replaces it with the device's USB type; getPlayUrl sends it
     * as op.
     */
    private int                 mOptionType     = 1;
    /**
     * The token that the last re-auth gave, until an answer other than the expired state comes.
     */
    private String              mRenewedToken;

    /**
     * Reads the product device, the OS version name and the USB type once from DeviceHelper; in
     * this class they feed only getPlayUrl. Game id, account and service URL stay unset until
     * their setters run.
     */
    public MychClient(Activity activity, Context context, String ac) {
        mContext = context;
        mAC = ac;
        mStorage = new LocalStorage(mContext);
        mProductdevice = DeviceHelper.getInstance(activity).getProductdevice();
        mOSName = DeviceHelper.getInstance(activity).getOSVersionName();
        mOptionType = DeviceHelper.getInstance(activity).getUSBType();
    }

    // Returns the response state; on an expired token re-authenticates and
    // returns the expired state so the caller retries once, or -1 if that fails
    // or the token that the last re-auth gave has expired too.
    private int checkStatus(JSONObject json) {
        int ret = -1;
        try {
            // A missing or non-integer state throws JSONException, which is caught below, and -1
            // is returned.
            int state = json.getInt("state");
            switch (state) {
                case 300: {
                    // Trace: token A is refused and mRenewedToken is not A, so auth runs, stores
                    // token B and this returns 300; the retry sends B, and if B is refused too,
                    // expired equals mRenewedToken and -1 is returned.
                    String expired = mToken;
                    // The token is dropped from storage and from memory first, so that auth finds
                    // no cached token and goes to the network.
                    mStorage.removeItem("token");
                    mToken = null;
                    // If re-auth fails, or the renewed token was refused as well, -1 is returned
                    // and callers treat it as a plain failure, not as a retry.
                    if( (expired != null && expired.equals(mRenewedToken)) || !auth(null, null) ) return ret;
                    // Set only after auth returns, because auth's own checkStatus of its OK answer
                    // goes through the default branch and resets mRenewedToken to null.
                    mRenewedToken = mToken;
                    break;
                }
                default:
                    // Any non-expired answer ends the renewal window, so a later expiry of a
                    // working token again gets one re-auth.
                    mRenewedToken = null;
            }
            ret = state;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Takes the hardware address of an interface that has a non-loopback, non-wildcard IPv4
     * address. A site-local address is taken without stopping the search, while a non-link-local
     * public one ends only that interface's address loop, so a later interface can still overwrite
     * the choice.
     */
    private static String getLocalMacAddress() {
        Enumeration<NetworkInterface> ifs = null;
        byte localmac[] = null;
        StringBuffer sb = new StringBuffer();

        try {
            ifs = NetworkInterface.getNetworkInterfaces();
            while (ifs.hasMoreElements()) {
                NetworkInterface ni = ifs.nextElement();
                Enumeration<InetAddress> inetAddress = ni.getInetAddresses();
                while (inetAddress.hasMoreElements()) {
                    InetAddress ia = inetAddress.nextElement();
                    if (!(ia instanceof Inet4Address)) {
                        continue;// IPv4 only
                    }
                    if (!ia.isAnyLocalAddress() && !ia.isLoopbackAddress()) {
                        if (ia.isSiteLocalAddress())
                            localmac = ni.getHardwareAddress();
                        else if (!ia.isLinkLocalAddress()) {
                            localmac = ni.getHardwareAddress();
                            break;
                        }
                    }
                }

            }
        } catch (SocketException e) {
            e.printStackTrace();
        }

        // Each byte becomes two hex digits and a colon; for example, bytes 0x0A and 0xFF give
        // "0a:ff:", then "0a:ff" after the trailing colon is cut, then "0aff".
        if( localmac!=null ){
            int len = localmac.length;
            for (int i = 0; i < len; i++) {
                String s = parseByte(localmac[i]);
                sb.append(s);
            }
            String macstr = sb.substring(0, sb.length() - 1);
            return macstr.replace(":", "");
        }
        // Fixed fallback when no address was picked or the interface held no hardware address.
        return "000000FFFFFF";
    }

    /**
     * Appends subUrl to mServiceURL with no separator, so the service URL must end where an
     * endpoint name can follow. The params become the query string of a GET with a timeout
     * argument of 2000, and every caller treats a null return as failure.
     */
    private JSONObject httpRequest(String subUrl, BaseParam params) {
        String url = mServiceURL + subUrl;

        Map<String, String> p = params.getParams();
        url = HttpUtil.genURLByParams(url, p);
        Log.d(TAG, "httpRequest url=" + url);

        return HttpUtil.httpRequest(url, HttpUtil.HTTP_REQUEST_TYPE_GET, 2000);
    }

    /**
     * Integer.toHexString sign-extends a negative byte, so only the last two digits and the colon
     * are kept: -1 gives "00ffffffff:" and then "ff:", while 10 gives "00a:" and then "0a:".
     */
    private static String parseByte(byte b) {
        String s = "00" + Integer.toHexString(b) + ":";
        return s.substring(s.length() - 3);
    }

    /**
     * Shared by the public pre_order overloads; returns null when there is no answer, when the
     * state is neither OK nor expired, or when PreOrderResult.succeed rejects the body.
     */
    private PreOrderResult pre_order(String pid, String orderNo) {
        PreOrderResult ret = null;
        Log.d(TAG, "enter pre_order pid=" + pid);
        // The token is captured when the param is built, so each retrying method recurses to build
        // a fresh param that carries the renewed token.
        PreOrderParam params = new PreOrderParam(mGameId, mToken, pid, orderNo);
        params.setAC(mAC);
        try {
            JSONObject json = httpRequest("pre_order", params);
            if( json != null ) {
                int state = checkStatus(json);
                if( Status.TOKEN_EXPIRE == state ) {
                    // Retried once: checkStatus fails an expired state to the renewed token.
                    ret = pre_order(pid, orderNo);
                } else if (state == Status.OK) {
                    Log.d(TAG, "pre_order response json=" + json.toString());
                    if (PreOrderResult.succeed(json)) {
                        ret = new PreOrderResult();
                        ret.initByJson(json);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Returns true without contacting the server when both token and uid are already in storage;
     * otherwise it needs a non-empty account and an OK answer. checkStatus also calls it, with
     * null device and model, after clearing the stored token.
     */
    public boolean auth(String device, String model) {
        boolean ret = true;
        Log.d(TAG, "enter auth device=" + device + ", model=" + model + ", account=" + mAccount);
        
        try {
            // Storage errors are swallowed; the check below treats a null or empty token or uid as
            // not logged in.
            mToken = mStorage.getItem("token");
            mUserId = mStorage.getItem("uid");
        } catch (Exception e) {
        }
        
        if(mToken==null || mToken.isEmpty() || mUserId==null || mUserId.isEmpty() ){
            if( mAccount != null && !mAccount.isEmpty()) {
                AuthParam params = new AuthParam(mAccount, device, model, mGameId);
                params.setAC(mAC);
                try {
                    JSONObject json = httpRequest("auth", params);
                    if (json == null) {
                        ret = false;
                    } else {
                        // This nested checkStatus judges the auth answer itself, and any state
                        // other than OK fails auth.
                        int state = checkStatus(json);
                        if (state != Status.OK) {
                            ret = false;
                        } else {
                            // getString throws on a missing key and the catch returns false; if
                            // only uid or account is missing, the new token has already been
                            // stored by then.
                            mToken = json.getString("token");
                            if( mToken!=null && !mToken.isEmpty() ) {
                                // Removed before insert, so the old value is gone before the new
                                // one is written.
                                mStorage.removeItem("token");
                                mStorage.InsertItem("token", mToken);
                            }
                            mUserId = json.getString("uid");
                            if( mUserId!=null && !mUserId.isEmpty() ) {
                                mStorage.removeItem("uid");
                                mStorage.InsertItem("uid", mUserId);
                            }
                            String account = json.getString("account");
                            Log.d(TAG, "auth response state=" + state + ", uid=" + mUserId + ", account=" + account);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ret = false;
                }
            } else {
                ret = false;
            }
        } else {
            Log.d(TAG, "auth local storage mUserId=" + mUserId);
        }

        return ret;
    }

    /**
     * Reports a play result for pid. On the expired state it recurses once with the renewed token;
     * it returns null when there is no answer, on any other failure, or when succeed finds a state
     * other than 200.
     */
    public CycleResult cycle(String pid, int result) {
        CycleResult ret = null;
        Log.d(TAG, "enter cycle()");
        CycleParam params = new CycleParam(mGameId, mToken, pid, result);
        params.setAC(mAC);
        try {
            JSONObject json = httpRequest("cycle", params);
            if( json != null ) {
                int state = checkStatus(json);
                if( Status.TOKEN_EXPIRE == state ) {
                    ret = cycle(pid, result);
                } else if (state == Status.OK) {
                    Log.d(TAG, "cycle response json=" + json.toString());
                    if (CycleResult.succeed(json)) {
                        ret = new CycleResult();
                        ret.initByJson(json);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Fills mGameInfo in place on an OK answer; after re-auth the recursive call's outcome is
     * returned as this call's.
     */
    public boolean game() {
        boolean ret = false;
        Log.d(TAG, "enter game()");
        CommonParam params = new CommonParam(mGameId, mToken);
        params.setAC(mAC);
        try {
            JSONObject json = httpRequest("game", params);
            if( json != null ) {
                int state = checkStatus(json);
                if (Status.TOKEN_EXPIRE == state) {
                    ret = game();
                } else if (state == Status.OK) {
                    mGameInfo.initByJson(json);
                    Log.d(TAG, "game json="+json);
                    ret = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public String getPlayUrl() {
        return getPlayUrl( null );
    }

    /**
     * Builds the play URL locally without sending a request, so it carries whatever mToken holds
     * now and never triggers renewal; a null src leaves the src key out.
     */
    public String getPlayUrl(String src) {
        PlayParam params = new PlayParam(mGameId, mToken, src);
        params.setAC(mAC);
        // Model, OS name and USB type from the constructor are passed through, and PlayParam puts
        // model and os even when they are null.
        params.setModel(mProductdevice);
        params.setOS(mOSName);
        params.setop(mOptionType);
        return HttpUtil.genURLByParams(mServiceURL + "play", params.getParams());
    }

    /**
     * Checks only uid and account, not the token, so it stays true after checkStatus clears
     * mToken, because uid is kept.
     */
    public boolean isLogin() {
        return (mUserId != null && !mUserId.isEmpty() && mAccount != null && !mAccount.isEmpty());
    }

    /**
     * An expired answer here renews the token inside checkStatus, but the draw is not repeated, so
     * null is returned. A missing raffle object throws and also gives null, while missing fields
     * inside it fall back to 0 or null.
     */
    public RaffleResult.Raffle luck_draw(String mobile) {
        RaffleResult.Raffle raffle = null;
        Log.d(TAG, "enter luck_draw()");
        LuckDrawParam params = new LuckDrawParam(mGameId, mToken, mobile);
        params.setAC(mAC);
        try {
            JSONObject json = httpRequest("luck_draw", params);
            if( json != null ) {
                Log.d(TAG, "luck_draw response json=" + json.toString());
                int state = checkStatus(json);
                if( Status.OK == state ) {
                    JSONObject jobj = json.getJSONObject("raffle");
                    raffle = new RaffleResult.Raffle();
                    raffle.id = BaseResult.GetInt(jobj, "id");
                    raffle.name = BaseResult.GetString(jobj, "name");
                    raffle.img = BaseResult.GetString(jobj, "img");
                    raffle.info = BaseResult.GetString(jobj, "info");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return raffle;
    }

    /**
     * Refills mMsg from an OK answer, retrying once after re-auth.
     */
    public boolean msg() {
        boolean ret = false;
        Log.d(TAG, "enter msg()");
        CommonParam params = new CommonParam(mGameId, mToken);
        params.setAC(mAC);
        try {
            JSONObject json = httpRequest("msg", params);
            if( json != null ) {
                int state = checkStatus(json);
                if (Status.TOKEN_EXPIRE == state) {
                    ret = msg();
                } else if (state == Status.OK) {
                    Log.d(TAG, "msg response json=" + json.toString());
                    mMsg.initByJson(json);
                    ret = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Indexes the list from the last product_list call; an index at or past its size gives null
     * without a request.
     */
    public PreOrderResult pre_order(int index) {
        PreOrderResult ret = null;
        if (mProductList.mProducts.size() > index)
            ret = pre_order(mProductList.mProducts.get(index));
        return ret;
    }

    public PreOrderResult pre_order(Product product) {
        PreOrderResult ret = null;
        if (product != null)
            ret = pre_order(product.pid, null);
        return ret;
    }

    /**
     * Replaces mProductList from an OK answer and logs each product; no answer or any exception
     * gives false.
     */
    public boolean product_list() {
        Log.d(TAG, "enter product_list()");
        CommonParam params = new CommonParam(mGameId, mToken);
        params.setAC(mAC);
        boolean ret = false;
        try {
            JSONObject json = httpRequest("product_list", params);
            if( json == null ) {
                ret = false;
            } else {
                int state = checkStatus(json);
                if (Status.TOKEN_EXPIRE == state) {
                    ret = product_list();
                } else if (state == Status.OK) {
                    mProductList.initByJson(json);
                    for (Product p : mProductList.mProducts) {
                        Log.d(TAG, "pid=" + p.pid + ", price=" + p.price + ", price_sale=" + p.price_sale + ", name=" + p.name);
                    }
                    ret = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ret = false;
        }

        return ret;
    }

    /**
     * Sends nonce and model to the bind endpoint with the current token; an expired state renews
     * the token but returns false without retrying.
     */
    public boolean qrBind(int nonce, String model) {
        boolean ret = false;
        Log.d(TAG, "enter qrCode("+nonce+"/"+model+")");
        QrBindParam params = new QrBindParam(mGameId, nonce, model);
        params.setAC(mAC);
        params.setToken(mToken);
        try {
            JSONObject json = httpRequest("wechat_bind", params);
            if( json != null ) {
                Log.d(TAG, "qrBind response json=" + json.toString());
                int state = checkStatus(json);
                if( Status.OK == state ) {
                    ret = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    public boolean qrCode() {
        boolean ret = false;
        Log.d(TAG, "enter qrCode()");
        // A plain BaseParam sends only ac: no gid and no token.
        BaseParam params = new BaseParam();
        params.setAC(mAC);
        try {
            JSONObject json = httpRequest("wechat_qr", params);
            if( json != null ) {
                Log.d(TAG, "getQrCode response json=" + json.toString());
                int state = checkStatus(json);
                if( Status.OK == state ) {
                    mQrCodeResult.initByJson(json);
                    ret = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Success needs only an OK state; the body is logged and nothing is stored.
     */
    public boolean queue() {
        boolean ret = false;
        Log.d(TAG, "enter queue()");
        CommonParam params = new CommonParam(mGameId, mToken);
        params.setAC(mAC);
        try {
            JSONObject json = httpRequest("queue", params);
            if( json != null ) {
                int state = checkStatus(json);
                if( Status.TOKEN_EXPIRE == state ) {
                    ret = queue();
                } else if (state == Status.OK) {
                    Log.d(TAG, "queue response json=" + json.toString());
                    ret = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * The state is not checked: any JSON answer is parsed into mRaffleResult and counts as
     * success, so an expired token does not trigger re-auth here.
     */
    public boolean raffle() {
        boolean ret = false;
        Log.d(TAG, "enter raffle()");
        CommonParam params = new CommonParam(mGameId, mToken);
        params.setAC(mAC);
        try {
            JSONObject json = httpRequest("raffle", params);
            if( json != null ) {
                Log.d(TAG, "raffle response json=" + json.toString());
                mRaffleResult.initByJson(json);
                ret = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Returns true for every OK answer, but mServerResult is refreshed only when
     * ServerResult.succeed also accepts the body; otherwise it keeps its earlier values.
     */
    public boolean server() {
        boolean ret = false;
        Log.d(TAG, "enter server()");
        CommonParam params = new CommonParam(mGameId, mToken);
        params.setAC(mAC);
        try {
            JSONObject json = httpRequest("server", params);
            if( json != null ) {
                int state = checkStatus(json);
                if( Status.TOKEN_EXPIRE == state ) {
                    ret = server();
                } else if (state == Status.OK) {
                    if (ServerResult.succeed(json)) {
                        mServerResult.initByJson(json);
                        ret = true;
                    } else {
                        ret = true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    public void setAccount(String account) {
        mAccount = account;
    }

    public void setGameId(int gid) {
        mGameId = gid;
    }

    /**
     * Prefix for every endpoint and for getPlayUrl; it is read when each request is made.
     */
    public void setServiceURL(String serviceURL) {
        mServiceURL = serviceURL;
    }

    /**
     * Reads state directly instead of through checkStatus, so no re-auth happens; returns the
     * codex value on OK and -1 otherwise, including when codex is missing.
     */
    public int spec_model(String model, String os) {
        int ret = -1;
        Log.d(TAG, "enter spec_model()");
        SpecModelParam params = new SpecModelParam(model, os);
        params.setAC(mAC);
        try {
            JSONObject json = httpRequest("spec_model", params);
            if( json != null ) {
                int state = json.getInt("state");
                if( state == Status.OK ) {
                    ret = json.getInt("codex");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Returns null unless the state is OK; an expired state renews the token but does not repeat
     * the request.
     */
    public UpgradeResult upgrade(String version) {
        UpgradeResult result = null;
        Log.d(TAG, "enter upgrade(" + version + ")");
        UpgradeParam params = new UpgradeParam(mGameId, version);
        params.setAC(mAC);
        try {
            JSONObject json = httpRequest("upgrade", params);
            if (json != null) {
                Log.d(TAG, "upgrade response json=" + json.toString());
                int state = checkStatus(json);
                if( Status.OK == state ) {
                    result = new UpgradeResult();
                    result.initByJson(json);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

}
