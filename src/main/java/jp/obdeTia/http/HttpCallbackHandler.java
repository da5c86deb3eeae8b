/*
 * Unpacks an HTTP result delivered as a Message, reading a boolean success flag and a response
 * value from its data Bundle. It hands the response text to onSuccess or onFailure, which
 * subclasses implement.
 */
package jp.obdeTia.http;

import android.os.Handler;
import android.os.Message;

/**
 * HTTP通信用非同期ハンドラ
 */
public abstract class HttpCallbackHandler extends Handler {

	/**
	 * HTTP通信用非同期ハンドラ
	 */
	@Override
	public void handleMessage(Message msg) {
		boolean result = msg.getData().getBoolean("http_post_success");
		// get() followed by toString() also accepts response values that are not Strings.
		String  resStr = msg.getData().get("http_response").toString();
		if(result){
			onSuccess(resStr);
		}else{
			onFailure(resStr);
		}
	}
	/**
	 * HTTP通信成功時に呼び出されるメソッド
	 * @param resStr 取得した文字列
	 */
	public abstract void onSuccess(String resStr);
	
	/**
	 * HTTP通信失敗時に呼び出されるメソッド
	 * @param resStr 取得した文字列(ステータスコード等)
	 */
	public abstract void onFailure(String resStr);

}
