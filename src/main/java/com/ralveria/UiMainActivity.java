/*
 * Demo screen whose two buttons each drive the dialog helper returned by
 * StaticFunction.getDialogHelper(). Each click handler first points the helper at this activity
 * and installs its listeners. It then builds row data of type DataDefine.ItemDataListVer and asks
 * for a dialog. The first button shows a vertical list of ten generated rows, and the second shows
 * a one-button dialog wrapping a single ItemViewListVer row. The options menu handles its settings
 * entry without doing anything.
 */
package com.ralveria;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.ralveria.module.baseFunction.StaticFunction;
import com.ralveria.module.data.DataDefine;
import com.ralveria.module.utils.LogHelper;
import com.ralveria.module.utils.R;
import com.ralveria.widget.dialog.ItemViewListVer;
import com.ralveria.widget.dialog.callback.DialogItemClickListener;
import com.ralveria.widget.dialog.callback.DialogKeyListener;

import java.util.ArrayList;

public class UiMainActivity extends Activity {
    private Button mButton;
    private Button mButton2;
    /**
     * Log tag used by the second button's item-click callback.
     */
    private String TAG = "xlh*MainActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.getLayoutRes(this, "activity_main"));

        mButton = (Button) findViewById(R.getIdRes(this, "activity_main_button"));
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StaticFunction.getDialogHelper().setContext(UiMainActivity.this);
                // All three key callbacks are left empty, so confirming, cancelling or dismissing
                // with back runs no code here.
                StaticFunction.getDialogHelper().setDialogKeyListener(new DialogKeyListener() {

                    @Override
                    public void operation() {
                    }

                    @Override
                    public void cancle() {
                    }

                    @Override
                    public void backDismiss() {
                    }

                });
                // 创建测试数据
                ArrayList<DataDefine.ItemDataListVer> dialoglistdata = new ArrayList<DataDefine.ItemDataListVer>();
                // Builds ten rows where row i gets area "上海"+i and speed i, so for example i=3
                // gives "上海3" with speed 3; quality is the same on every row.
                for (int i = 0; i < 10; i++) {
                    DataDefine.ItemDataListVer itemData = new DataDefine.ItemDataListVer();
                    itemData.gameArea = "上海" + i;
                    itemData.gameSpeed = i;
                    itemData.gameQuality = "超清";
                    dialoglistdata.add(itemData);
                }
                // The second string argument is a single space.
                StaticFunction.getDialogHelper().showDialogListVer("选择服务器", " ", dialoglistdata);

            }
        });

        mButton2 = (Button) findViewById(R.getIdRes(this, "activity_main_button2"));
        mButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StaticFunction.getDialogHelper().setContext(UiMainActivity.this);

                // Only this button sets an item-click listener; it logs the clicked index and
                // ignores the passed object.
                StaticFunction.getDialogHelper().setDialogItemClickListener(new DialogItemClickListener() {

                    @Override
                    public void onItemClickListener(int ItemId, Object obj) {
                        LogHelper.debugLog(TAG, "onClick index=" + ItemId);
                    }
                });

                StaticFunction.getDialogHelper().setDialogKeyListener(new DialogKeyListener() {


                    @Override
                    public void operation() {
                    }

                    @Override
                    public void cancle() {
                    }

                    @Override
                    public void backDismiss() {
                    }

                });

                DataDefine.ItemDataListVer itemData = new DataDefine.ItemDataListVer();
                itemData.gameArea = "上海";
                itemData.gameServer = "上海";
                itemData.gameSpeed = 10;
                itemData.gameQuality = "超清";
                itemData.gameStatus = "继续游戏";
                // The row view is built with the base context rather than the activity, then
                // filled from itemData before being handed to the dialog.
                ItemViewListVer view = new ItemViewListVer(getBaseContext());
                view.setData(itemData);
                view.setModule(true);
                StaticFunction.getDialogHelper().showDialogOneButton("快速选择服务器", view , "更换服务器");
            }

        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.getMenuRes(this, "main"), menu);
        // Returning true lets the inflated menu be shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.getIdRes(this, "action_settings")) {
            // The settings entry is consumed with no action; any other id goes to the default
            // handling.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
