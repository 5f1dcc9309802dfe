/*
 * Receives callbacks from the OpenSDK. It creates an IWXAPI with PayManager.APP_ID and passes each
 * incoming Intent to handleIntent, which calls back onReq or onResp. Only responses of type 19,
 * from launching a mini program, are acted on. For those it shows a toast based on extMsg,
 * finishes itself and reopens the game app.
 */
package com.p37.g535.wddg.wxapi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.game.h5.GameActivity;
import com.game.h5.manager.PayManager;
import com.game.sdk.utils.Logger;
import com.game.sdk.utils.SDKUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String TAG = "37H5";
    private IWXAPI api;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	api = WXAPIFactory.createWXAPI(this, PayManager.APP_ID);
        api.handleIntent(getIntent(), this);
    }
 
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent current when an existing instance receives a new Intent.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@SuppressLint("LongLogTag")
	@Override
	public void onResp(BaseResp resp) {
		Log.i(TAG, "wx pay onResp() rxhj type：" + resp.getType());
		
	     //微信小程序用户是否支付成功回调（19 为拉起小程序的回调类型）
         if(resp.getType() == 19) {
             WXLaunchMiniProgram.Resp launchMiniProResp = (WXLaunchMiniProgram.Resp) resp;
             String extraData =launchMiniProResp.extMsg; //对应小程序组件 <button open-type="launchApp"> 中的 app-parameter 属性

             Logger.i("wx pay  onResp extraData:"+extraData);

             // Only the text "true", in any letter case, counts as paid. Null or any other value
             // shows the not-paid toast.
             if("true".equalsIgnoreCase(extraData)){
            	 Toast.makeText(this, "支付成功！", Toast.LENGTH_LONG).show();
             }else{
            	 Toast.makeText(this, "未支付！", Toast.LENGTH_LONG).show();
             }

             try {
                 // finish is called before openApp, yet this activity still serves as the Context
                 // for the launch. Any exception is only printed.
                 finish();
                 //启动app
                 SDKUtil.openApp(this, GameActivity.getInstance().getPackageName());
             } catch (Exception e) {
                 e.printStackTrace();
             }

         }		
	}
}
