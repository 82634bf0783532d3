/*
 * Android service that starts the app's network servers when it is created and shuts them down
 * when it ends. onCreate first needs a local IP address. With none, it shows a toast and stops
 * itself. Otherwise it publishes the address in SocketInfo, starts WebServerHttpSocket and then
 * the asset HTTP server. onDestroy and onUnbind (through clear) stop the servers in the same order
 * and null each field, so whichever runs second finds nothing left to stop. The clientData
 * callback turns incoming client data into broadcasts with the action udpdata.
 */
package com.ralveria.module.joystick;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.widget.Toast;

import com.ralveria.module.http.ConnectionManager;
import com.ralveria.module.msg.SocketInfo;
import com.ralveria.module.utils.LogHelper;

public class SocketService extends Service {

  private String TAG = "xlh*"+SocketService.class.getSimpleName();
  private ServersSocket mServersSocket = null;
  private WebServerHttpSocket mwebServerSocket = null;
  private HttpWebServer httpserver = null;

  /**
   * Each server is stopped and its field nulled, so a repeated call, or onDestroy afterwards,
   * skips whatever is already released.
   */
  private void clear(){
    LogHelper.debugLog(TAG, "socket service clear=======================");
    if(mServersSocket != null){
      mServersSocket.stopServer();
      mServersSocket = null;
    }
    if(httpserver != null){
      httpserver.stopHttpServer();
      httpserver = null;
    }
    if(mwebServerSocket != null){
      mwebServerSocket.stopWebServer();
      mwebServerSocket = null;
    }
  }

  @Override
  public IBinder onBind(Intent arg0) {
    return null;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    String ip = ConnectionManager.getLocalIP();
    LogHelper.debugLog(TAG, "onCreate ip="+ip);
    // A null or empty IP ends the service before any server starts; the fields stay null, so the
    // onDestroy that follows has nothing to stop.
    if(ip == null || "".equals(ip)){
      Toast.makeText(getApplicationContext(), "请检查网络设置", Toast.LENGTH_LONG).show();
      stopSelf();
      return;
    }
    // Published before either server starts.
    SocketInfo.SOCKET_SERVER_IP = ip;
    try {
      mwebServerSocket = new WebServerHttpSocket();
      mwebServerSocket.startServer();
    } catch (Exception e) {
      e.printStackTrace();
    }
    // assetManager is assigned before the server starts, so the first request finds it.
    httpserver = HttpWebServer.getInstance();
    httpserver.assetManager = getAssets();
    httpserver.startHttpServer();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    if(mServersSocket != null){
      mServersSocket.stopServer();
      mServersSocket = null;
    }
    if(httpserver != null){
      httpserver.stopHttpServer();
      httpserver = null;
    }
    if(mwebServerSocket != null){
      mwebServerSocket.stopWebServer();
      mwebServerSocket = null;
    }
    LogHelper.debugLog(TAG, "onDestroy");
  }

  @Override
  public boolean onUnbind(Intent intent) {
    clear();
    return super.onUnbind(intent);
  }

  private ClientDataCallBack clientData = new ClientDataCallBack() {

    @Override
    public void getClientData(int connectMode, String str) {
      LogHelper.debugLog(TAG, "getClientData connectMode="+connectMode+"/str="+str);
      // Modes 0 and 1 both broadcast flag 0, mode 2 broadcasts flag 2, and any other mode is
      // dropped; for example, mode 1 with "ab" sends flag 0 and str "ab".
      switch (connectMode) {
        case 0:
          sendCast(0, str);
          break;
        case 1:
          sendCast(0, str);
          break;
        case 2:
          sendCast(2, str);
          break;
        default:
          break;
      }

    }
    private void sendCast(int flag,String str){
      Intent intent = new Intent();
      intent.putExtra("flag", flag);
      intent.putExtra("str", str);
      // Receivers must register for the action udpdata and read the int extra flag and the string
      // extra str.
      intent.setAction("udpdata");
      sendBroadcast(intent);
    }
  };
}
