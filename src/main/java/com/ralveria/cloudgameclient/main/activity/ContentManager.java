/*
 * Drives the start-game flow for MainActivity. Button clicks from the ContentView go to playing,
 * to a gamepad purchase image, or to a QR code screen. playGame checks DataManager's remaining
 * time, login state and connected controller count. It then picks a server, either the saved
 * choice or one from a latency-tested list. player hands the play URL to MychGameClient with a
 * decoder chosen from the device code type. All dialogs share the helper from StaticFunction, so
 * each path sets its context, and most reset its listeners, before showing.
 */
package com.ralveria.cloudgameclient.main.activity;

import android.content.Intent;

import com.ralveria.ContentView;
import com.ralveria.MychGameClient;
import com.ralveria.baseUi.IView;
import com.ralveria.dangbei.vidas.R;
import com.ralveria.module.baseFunction.InterfaceDefine;
import com.ralveria.module.baseFunction.StaticFunction;
import com.ralveria.module.data.DataDefine;
import com.ralveria.module.function.NetDelayServers;
import com.ralveria.module.utils.LogHelper;
import com.ralveria.widget.MychToast;
import com.ralveria.widget.dialog.CustomDialog;
import com.ralveria.widget.dialog.ItemViewListVer;
import com.ralveria.widget.dialog.callback.DialogItemClickListener;
import com.ralveria.widget.dialog.callback.DialogKeyListener;

import java.util.ArrayList;

public class ContentManager {
    private String TAG = "xlh*" + ContentManager.class.getSimpleName();
    private MainActivity mActivity;
    private ContentView mContentView;
    private DataManager mDataManager;
    public MychGameClient mMychGameClient;

    /**
     * Field initializers run before this body, so mPlayerListener and mClickListener are already
     * non-null when registered here.
     */
    public ContentManager(MainActivity activity, ContentView contentView, DataManager dataManager) {
        mContentView = contentView;
        mActivity = activity;
        mDataManager = dataManager;
        mMychGameClient = new MychGameClient(mActivity);
        mMychGameClient.setEventListener(mPlayerListener);
        mContentView.setButtonClickListener(mClickListener);
    }

    /**
     * Matches the clicked view by identity against the three ContentView buttons; any other view
     * is ignored.
     */
    private InterfaceDefine.IClickListener mClickListener = new InterfaceDefine.IClickListener() {
        @Override
        public void onViewClick(IView view) {
            if (view == mContentView.getButtonStart()) {
                playGame();
            } else if (view == mContentView.getButtonGamepad()) {
                dialogImg();
            } else if (view == mContentView.getButtonTime()) {
                jumpQrCode();
            }
        }
    };

    private NetDelayServers.ServersDelayCallBack mCallback = new NetDelayServers.ServersDelayCallBack() {
        @Override
        public void onServersDelayFinish(final ArrayList<DataDefine.ItemDataListVer> list) {
            // runOnUiThread posts the dialog work to the UI thread, whichever thread delivered the
            // tested list.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    StaticFunction.getDialogHelper().setContext(mActivity);
                    StaticFunction.getDialogHelper().setDialogItemClickListener(new DialogItemClickListener() {
                        @Override
                        public void onItemClickListener(int index, Object data) {
                            LogHelper.debugLog(TAG, "startGame onItemClickListener index=" + index);
                            // The dialog index selects from the same list that was shown, and that
                            // entry's gameSrc builds the play URL. The entry is then saved, so the
                            // next playGame offers it through dialogServerSaved.
                            player(mDataManager.getPlayUrl(list.get(index).gameSrc), mDataManager.getTimeLeft());
                            mDataManager.saveServerSelected(list.get(index));
                        }
                    });
                    StaticFunction.getDialogHelper().showDialogListVer("选择服务器", "游戏：" + mDataManager.getGameName(), list);
                }
            });

        }
    };

    /**
     * Only logs game events and triggers no other action.
     */
    private MychGameClient.IMychGameClientListener mPlayerListener = new MychGameClient.IMychGameClientListener() {
        @Override
        public void onGameEvent(MychGameClient.MychGameClientEvent event) {
            LogHelper.debugLog(TAG, "onGameEvent info=" + event.mInfo);
        }
    };


    /**
     * Shown when no gamepad or game helper is connected. The positive button only dismisses;
     * server selection continues in backDismiss, which branches on the saved server exactly as
     * playGame does.
     */
    private void showImgCodeDialog() {
        CustomDialog dialog = new CustomDialog(mActivity);
        dialog.setTitle("提示");
        dialog.setmContentText(R.string.show_joystic_content);
        dialog.setPositiveText("我知道了");
        dialog.setPositiveListener(new CustomDialog.OnPositiveListener() {
            @Override
            public void backDismiss() {
                if (mDataManager.isSaveServer()) {
                    dialogServerSaved();
                } else {
                    dialogServerList();
                }
            }

            @Override
            public void onClick(CustomDialog dialog) {
                dialog.dismiss();
            }

        });
        dialog.show();
    }

    /**
     * Clears item and key listeners an earlier dialog may have left on the shared helper, so the
     * image dialog runs no leftover action.
     */
    public void dialogImg() {
        StaticFunction.getDialogHelper().setContext(mActivity);
        StaticFunction.getDialogHelper().setDialogItemClickListener(null);
        StaticFunction.getDialogHelper().setDialogKeyListener(null);
        StaticFunction.getDialogHelper().showDialogImg(R.drawable.img_gamepad_buy);
    }

    public void dialogOrder() {
        StaticFunction.getDialogHelper().setContext(mActivity);
        StaticFunction.getDialogHelper().setDialogItemClickListener(new DialogItemClickListener() {
            @Override
            public void onItemClickListener(final int index, Object data) {
                // Each item click starts its own thread to run orderProduct with the clicked
                // index, keeping that work off the UI thread.
                new Thread() {
                    @Override
                    public void run() {
                        mDataManager.orderProduct(index);
                    }
                }.start();
            }
        });
        StaticFunction.getDialogHelper().showDialogListHor("订购游戏", "游戏：" + mDataManager.getGameName(), mDataManager.getProductList());
    }

    /**
     * Shows the waiting animation with no listeners attached; the server list dialog appears only
     * when mCallback receives the delay results.
     */
    public void dialogServerList() {
        StaticFunction.getDialogHelper().setContext(mActivity);
        StaticFunction.getDialogHelper().setDialogItemClickListener(null);
        StaticFunction.getDialogHelper().setDialogKeyListener(null);
        StaticFunction.getDialogHelper().showDialogGif(0);
        new NetDelayServers()
                .setServersDelayCallBack(mCallback)
                .testDelayServers(mDataManager.getServerList());
    }

    public void dialogServerSaved() {
        // Read once, so the item click below plays the server that was saved when the dialog
        // opened.
        final DataDefine.ItemDataListVer data = mDataManager.getSavedServer();
        ItemViewListVer itemView = new ItemViewListVer(mActivity);
        itemView.setData(data);
        itemView.setModule(true);
        StaticFunction.getDialogHelper().setContext(mActivity);
        StaticFunction.getDialogHelper().showDialogOneButton("上次选择的服务器", itemView, "更换服务器");
        // Choosing the item plays the saved server directly. The key listener's operation forgets
        // it and falls back to the delay-tested list; cancel and back do nothing.
        StaticFunction.getDialogHelper().setDialogItemClickListener(new DialogItemClickListener() {
            @Override
            public void onItemClickListener(int index, Object item) {
                player(mDataManager.getPlayUrl(data.gameSrc), mDataManager.getTimeLeft());
            }
        });
        StaticFunction.getDialogHelper().setDialogKeyListener(new DialogKeyListener() {
            @Override
            public void operation() {
                mDataManager.clearSavedServer();
                dialogServerList();
            }

            @Override
            public void cancle() {

            }

            @Override
            public void backDismiss() {

            }
        });
    }

    /**
     * Returns the same listener instance the constructor registered on the ContentView.
     */
    public InterfaceDefine.IClickListener getButtonClickListener() {
        return mClickListener;
    }

    public void jumpQrCode() {
        Intent intent = new Intent();
        intent.setClassName(mActivity, QrCodeActivity.class.getName());
        intent.putExtra("qrCodeUrl", mDataManager.getQrCodeUrl());
        intent.putExtra("nonce", mDataManager.getQrNonce());
        // Request code 1 identifies the QR screen's result; the QR URL and nonce travel as the
        // "qrCodeUrl" and "nonce" extras.
        mActivity.startActivityForResult(intent, 1);

    }

    public void playGame() {
        LogHelper.debugLog(TAG, "playGame timeLeft=" + mDataManager.getTimeLeft() + "/isSaveServer=" + mDataManager.isSaveServer());
        // A time left of -1 escapes the exhausted check, so it plays as if time remains; any other
        // value at or below zero, or a missing login, blocks play. Example: logged in with
        // timeLeft 0 opens PromotionActivity with request code 2. Not logged in shows a toast
        // whatever the time.
        if ((mDataManager.getTimeLeft() <= 0 && mDataManager.getTimeLeft() != -1) || (!mDataManager.getHasAuth())) {
            if (mDataManager.getHasAuth()) {
                Intent intent = new Intent();
                intent.putExtra("url", mDataManager.getOrderImageUrl());
                intent.setClassName(mActivity, PromotionActivity.class.getName());
                mActivity.startActivityForResult(intent, 2);
            } else {
                MychToast.showTextOnRightTop(mActivity, "请先登录！", 3000);
            }
        } else {
            // The gamepad manager is reset before the counts are read. A combined gamepad and game
            // helper count of zero routes through the hint dialog first.
            mMychGameClient.reSetGamepadManager();
            if (mMychGameClient.getConnectedGamepadCount() + mMychGameClient.getConnectedGamehelperCount() <= 0) {
                LogHelper.debugLog(TAG, "mMychGameClient.getConnectedGamepadCount()==" + mMychGameClient.getConnectedGamepadCount() + "mMychGameClient.getConnectedGamehelperCount()===" + mMychGameClient.getConnectedGamehelperCount());
                showImgCodeDialog();
            } else if (mDataManager.isSaveServer()) {
                dialogServerSaved();
            } else {
                dialogServerList();
            }
        }
    }

    public void player(String url, int duration) {
        LogHelper.debugLog(TAG, "player url=" + url + "/duration=" + duration);
        // A codeType above 99 marks the device unsupported, and nothing plays. Otherwise 0 picks
        // software decoding, 1 hardware, and 2 the second hardware mode. Any other value, such as
        // 5 or -1, falls back to hardware.
        int codeType = mDataManager.getCodeType();
        if (codeType > 99) {
            StaticFunction.getDialogHelper().showDialogNoButton("该机器不支持云游戏！");
        } else {
            switch (codeType) {
                case 0:// 使用软解码
                    mMychGameClient.playGame(url, duration, MychGameClient.DecodeType.DECODE_SOFTWARE, 1);
                    break;
                case 1:// 使用硬解码
                    mMychGameClient.playGame(url, duration, MychGameClient.DecodeType.DECODE_HARDWARE, 1);
                    break;
                case 2:// 使用硬解码2
                    mMychGameClient.playGame(url, duration, MychGameClient.DecodeType.DECODE_HARDWARE2, 1);
                    break;
                default:
                    mMychGameClient.playGame(url, duration, MychGameClient.DecodeType.DECODE_HARDWARE, 1);
                    break;
            }
        }
    }
}
