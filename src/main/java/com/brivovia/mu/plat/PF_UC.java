/*
 * Bridges the Egret game and UCGameSDK, with DCAgent and DCAccount analytics alongside. Main calls
 * initSDK first, and a success code in initListener calls Main.startLoad, which calls initEgret
 * once the engine exists. From then on the game sends JSON messages on the "plat" channel, and the
 * SDK listeners answer through externalInterface calls such as loginOk, loginExit and paymentOk.
 * The login sid and the last payment JSON are kept as fields.
 */
package com.brivovia.mu.plat;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.UCCallbackListenerNullException;
import cn.uc.gamesdk.UCFloatButtonCreateException;
import cn.uc.gamesdk.UCGameSDK;
import cn.uc.gamesdk.UCLogLevel;
import cn.uc.gamesdk.UCOrientation;
import cn.uc.gamesdk.info.FeatureSwitch;
import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;

import com.dataeye.DCAccount;
import com.dataeye.DCAgent;
import com.brivovia.mu.uc.Main;

import org.egret.egretframeworknative.engine.IGameExternalInterface;
import org.json.JSONException;
import org.json.JSONObject;

public class PF_UC {
	private Main app;
	
	public PF_UC(Main app) {
		this.app = app;
	}

	private String sid;
	/**
	 * This is set in initEgret, so listeners that call into the game need initEgret to have run
	 * first.
	 */
	IGameExternalInterface externalInterface;
	private JSONObject data;
	/**
	 * Code -100 retries by calling initSDK again, and code 0 starts loading the game in Main. Any
	 * other code is only printed.
	 */
	UCCallbackListener<String> initListener = new UCCallbackListener<String>() {

		@Override
		public void callback(int code, String msg) {
			System.out.println("msg:" + msg);
			switch (code) {
			case -100:
				initSDK();
				break;
			case 0:
				app.startLoad();
				break;
			}
		}
	};

	/**
	 * Code 0 stores the session id, passes it to the game and shows the float button, and -10
	 * re-runs initSDK. Code -600 tells the game that login ended, but only while no sid has been
	 * stored.
	 */
	UCCallbackListener<String> loginListener = new UCCallbackListener<String>() {
		@Override
		public void callback(int statuscode, String data) {
			switch (statuscode) {
			case 0:
				sid =UCGameSDK.defaultSDK().getSid();
				externalInterface.call("loginOk", sid);
				createFloatButton();
				showFloatButton();
				break;
			case -10:
				initSDK();
				break;
			case -600:
				if(sid==null){
					externalInterface.call("loginExit", "");
					DCAccount.logout();
				}
				break;
			}
		}
	};

	UCCallbackListener<String> floatButtonListener = new UCCallbackListener<String>() {

		public void callback(int statuscode, String data) {
			switch (statuscode) {
			case 0:
				break;
			}
		}
	};

	public void initEgret() {
		externalInterface = app.gameEngine
				.game_engine_get_externalInterface();
		externalInterface.run();
		externalInterface.addCallBack("plat",
				new IGameExternalInterface.IGameExternalInterfaceCallBack() {
					// Each message is a JSON object whose "type" picks the action, with its data
					// in "value" or other keys. A message without "type" throws JSONException,
					// which is printed and the message dropped.
					public void callBack(String message) {
						try {
							JSONObject data = new JSONObject(message);
							String type = data.getString("type");
							switch (type) {
							case "login":
								UCGameSDK.defaultSDK().login(app,
										loginListener);
								break;
							case "notice":
								String url = data.getString("value"); 
								app.showNotice(url);
								break;
							case "exData":
								JSONObject submitData = new JSONObject();
								JSONObject value = data
										.getJSONObject("value");
								submitData.put("roleId",
										value.getString("roleId"));
								submitData.put("roleName",
										value.getString("roleName"));
								submitData.put("roleLevel",
										value.getString("roleLevel"));
								// zoneId and roleLevel arrive as strings but must hold integers,
								// so "12" becomes 12. A non-numeric value makes parseInt throw
								// NumberFormatException, which neither catch clause handles.
								submitData.put("zoneId",
										Integer.parseInt(value
												.getString("zoneId")));
								submitData.put("zoneName",
										value.getString("zoneName"));
							
								DCAccount.login(
										value.getString("roleId"),
										value.getString("zoneId"));
								DCAccount.setLevel(Integer.parseInt(value
										.getString("roleLevel")));
								try {
									UCGameSDK.defaultSDK()
											.submitExtendData(
													"loginGameRole",
													submitData);
								} catch (UCCallbackListenerNullException e) {
									e.printStackTrace();
								}
								break;
							case "payment":
								doPay(message);
							case "dataeye-pay":

								break;
							case "plantform_index":
								// Answers the game's query with a fixed platform index string.
								externalInterface.call("plantform_index", "10");
								break;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						} catch (UCCallbackListenerNullException e1) {
							e1.printStackTrace();
						}
					}
				});
	}

	/**
	 * Expects JSON shaped like {"data":{"server":..,"id":..},"payData":{"cost":"6"}}. The server
	 * and id are passed as custom info and order number, and cost "6" becomes the amount 6.0. The
	 * shared data field is overwritten on every call.
	 */
	protected void doPay(String str) throws JSONException {
		PaymentInfo pInfo = new PaymentInfo();
		data = new JSONObject(str);
		String server = data.getJSONObject("data").getString("server");
		String id = data.getJSONObject("data").getString("id");

		pInfo.setCustomInfo(server);
		pInfo.setTransactionNumCP(id);
		float cost = Float.parseFloat(data.getJSONObject("payData").getString(
				"cost"));
		pInfo.setAmount(cost);
		pInfo.setNotifyUrl("http://game.example/mu_key/uc_pay_back.php");
		try {
			UCGameSDK.defaultSDK().pay(app.getApplicationContext(), pInfo,
					new UCCallbackListener<OrderInfo>() {
						public void callback(int statusCode, OrderInfo orderInfo) {
							// Only status -500 is reported to the game as paymentOk, and every
							// other status is ignored here.
							if (statusCode == -500) {
								externalInterface.call("paymentOk", "");
							}
						}
					});
		} catch (UCCallbackListenerNullException e) {
		}
	}

	public void initSDK() {

		GameParamInfo gpi = new GameParamInfo();
		gpi.setGameId(579806);
		gpi.setFeatureSwitch(new FeatureSwitch(true, false));
		try {
			// The orientation is set on the SDK before initSDK, and initListener receives the init
			// result.
			UCGameSDK.defaultSDK().setOrientation(UCOrientation.PORTRAIT);
			UCGameSDK.defaultSDK().initSDK(app, UCLogLevel.DEBUG,
					false, gpi, initListener);
		} catch (UCCallbackListenerNullException e) {
		}

	}

	private void createFloatButton() {
		try {
			UCGameSDK.defaultSDK().createFloatButton(app,
					floatButtonListener);
		} catch (UCCallbackListenerNullException e) {
			e.printStackTrace();
		} catch (UCFloatButtonCreateException e) {
			e.printStackTrace();
		}
	}

	private void showFloatButton() {
		try {
			UCGameSDK.defaultSDK().showFloatButton(app, 0.0, 0.0, true);
		} catch (UCCallbackListenerNullException e) {
			e.printStackTrace();
		}
	}

	private void ucSdkDestoryFloatButton() {
		UCGameSDK.defaultSDK().destoryFloatButton(app);
	}

	public void exitSDK() {
		UCGameSDK.defaultSDK().exitSDK(app,
				new UCCallbackListener<String>() {

					@Override
					public void callback(int statuscode, String data) {
						// Status -702 records the exit with DCAgent, removes the float button and
						// ends the process. -703 and other codes leave the game running.
						if (-703 == statuscode) {
						} else if (-702 == statuscode) {
							DCAgent.onKillProcessOrExit();
							ucSdkDestoryFloatButton();
							System.exit(0);// 退出游戏
						}
					}

				});
	}
}
