/*
 * Bridges the game's agent interface (Accessor) to QuickSDK. onCreate initialises the SDK with the
 * MainActivity singleton and registers notifiers. Those callbacks turn SDK results into LoginData
 * for LoginCallBack, or into a UnitySendMessage. Login, Mai and BehaviourTriggerParam build SDK
 * entities from their arguments and pass them to User or Payment; login and payment are posted to
 * the UI thread. The pause, resume, start, stop, restart, destroy, activity-result and new-intent
 * hooks forward to the SDK before calling the superclass.
 */
package com.zalrelor.njcq5;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.pellalix.MainActivity;
import com.pellalix.channelagent.Accessor;
import com.pellalix.channelagent.LoginData;
import com.pellalix.channelagent.MaiRequest;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;
import com.unity3d.player.UnityPlayer;

public class MainAgent extends Accessor {

    @Override
    public void Init() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i("开始*--------------","");
        super.onCreate(savedInstanceState);
        // The SDK gets the activity's creation before the notifier is set and before init is
        // called; every SDK call here takes the activity from MainActivity.Get().
        Sdk.getInstance().onCreate(MainActivity.Get());

        // Both init outcomes are left empty, so nothing reaches the game whichever way
        // initialisation ends.
        QuickSDK.getInstance().setInitNotifier(new InitNotifier() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailed(String statusCode, String msg) {

            }
        });

        //由于我们在Java代码中调用，这里要设置成你的初始化参数里面的值。
       String ProductCode = "YOUR_PRODUCT_CODE";
        String ProductKey = "YOUR_PRODUCT_KEY";
        //初始化
        Sdk.getInstance().init(MainActivity.Get(), ProductCode, ProductKey);

        // The login, logout, switch, pay and exit notifiers are set inside onCreate, so they exist
        // before the game can call Login or Mai.
        registerLoginListener();


    }

    /**
     * Of the five notifiers set here, only login and account switch feed LoginCallBack. Logout
     * messages Unity, exit ends the process, and pay outcomes are only logged.
     */
    private void registerLoginListener() {
        QuickSDK.getInstance().setLoginNotifier(new LoginNotifier() {
            @Override
            public void onSuccess(UserInfo data) {
                Log.i("登录成功*--------------","");
                //取数据实例

                LoginData loginData =new LoginData();
                // A null error marks success; the account id and token come from the SDK's
                // UserInfo through getUID and getToken.
                loginData.SetError(null);
                loginData.SetAccountId(data.getUID());
                loginData.SetToken(data.getToken());

                LoginCallBack(loginData);

            }

            @Override
            public void onFailed(String statusCode, String msg) {
                Log.i("登录失败*--------------","");
                LoginData loginData =new LoginData();
                // The error string joins the status code and message with one space: code "-1" and
                // msg "timeout" give "-1 timeout". No account id or token is set.
                loginData.SetError(statusCode + " " + msg);
                LoginCallBack(loginData);
            }

            @Override
            public void onCancel() {
                // Cancel only logs, so the game receives no LoginData for a cancelled login.
                Log.i("登录取消*--------------","");
            }
        });

        //注册登出回调
        QuickSDK.getInstance().setLogoutNotifier(new LogoutNotifier() {
            @Override
            public void onSuccess() {
                Log.i("注销成功*--------------","");
                //游戏表现层对象名须跟代码中的一样，否则执行不了这个logout方法，无法回到登录到界面
                UnityPlayer.UnitySendMessage("UIRoot", "LogoutNotifier","");

            }

            @Override
            public void onFailed(String statusCode, String msg) {
                Log.i("注销失败*--------------","");

            }
        });

        //切换账号回调
        QuickSDK.getInstance().setSwitchAccountNotifier(new SwitchAccountNotifier() {
            @Override
            public void onSuccess(UserInfo data) {
                // A switched account is reported the same way as a fresh login, through
                // LoginCallBack with a null error.
                Log.i("账号登出成功*--------------","");
                LoginData loginData =new LoginData();
                loginData.SetError(null);
                loginData.SetAccountId(data.getUID());
                loginData.SetToken(data.getToken());

                LoginCallBack(loginData);
            }

            @Override
            public void onFailed(String statusCode, String msg) {
                Log.i("切换账号失败*--------------","");

            }

            @Override
            public void onCancel() {
                Log.i("切换账号取消*--------------","");

            }
        });

        //支付回调
        QuickSDK.getInstance().setPayNotifier(new PayNotifier() {
            @Override
            public void onSuccess(String sdkOrderID, String cpOrderID, String extrasParams) {
                // Payment success, failure and cancel are only logged; nothing is passed back to
                // the game here.
                Log.i("支付成功*--------------","");
            }

            @Override
            public void onFailed(String cpOrderID, String statusCode, String msg) {
                Log.i("支付失败*--------------","");
            }

            @Override
            public void onCancel(String cpOrderID) {
                Log.i("支付取消*--------------","");
            }
        });

        //退出回调
        QuickSDK.getInstance().setExitNotifier(new ExitNotifier() {
            @Override
            public void onSuccess() {
                Log.i("退出成功*--------------","");
                // A confirmed SDK exit ends the app by killing its own process, finishing the
                // activity and exiting the JVM.
                android.os.Process.killProcess(android.os.Process.myPid());
                MainActivity.Get().finish();
                System.exit(0);
            }

            @Override
            public void onFailed(String statusCode, String msg) {
                Log.i("退出失败*--------------","");
            }
        });

    }


    @Override
    public void OnUserInfoGet(com.pellalix.channelagent.UserInfo data) {

    }

    @Override
    public String AgentId() {
        // Fixed identifier this agent returns from AgentId.
        return "aqk";
    }

    @Override
    public void Login() {



        // The SDK login call runs on the UI thread through runOnUiThread, not on the calling
        // thread; its result arrives through the login notifier.
        MainActivity.Get().runOnUiThread( new Runnable() {
            @Override
            public void run() {
                User.getInstance().login(MainActivity.Get());
            }
        });
    }

    @Override
    public void Logout() {

    }
    /**
     * arg needs at least nine entries: indexes 0 to 5 are role id, name, level, server id, server
     * name and balance, index 7 is the vip level and index 8 the creation time. A shorter array
     * throws ArrayIndexOutOfBoundsException.
     */
    @Override
    public void BehaviourTriggerParam(String behaviour, String[] arg) {
        //上报角色相关信息到SDK
        Log.i("设置角色信息", "设置角色信息----------------------");
        GameRoleInfo roleInfo = new GameRoleInfo();

        roleInfo.setGameRoleID(arg[0]);      //角色id
        roleInfo.setGameRoleName(arg[1]);  //角色名
        roleInfo.setGameUserLevel(arg[2]);   //角色等级
        roleInfo.setServerID(arg[3]);        //服务器id
        roleInfo.setServerName(arg[4]);      //服务器名称
        roleInfo.setGameBalance(arg[5]);    //角色游戏币余额
        roleInfo.setVipLevel(arg[7]);            //vip等级
        roleInfo.setPartyName("");          //工会名称
        String time=arg[8];
        // A creation time of exactly "0" is replaced by the current time as a decimal string of
        // milliseconds; any other value is passed through unchanged.
        if("0".equals(time))
        {
             time= System.currentTimeMillis()+"";
        }
        roleInfo.setRoleCreateTime(time);     //角色创建时间，时间戳

        //以下是非必选字段
        roleInfo.setPartyId("1");                 //帮派id
        roleInfo.setGameRoleGender("0");          //性别
        roleInfo.setGameRolePower("38");                 //战力
        roleInfo.setPartyRoleId("1");       //角色在帮派中的id
        roleInfo.setPartyRoleName("111");     //角色在帮派中的名称
        roleInfo.setProfessionId("1111");                    //角色职业id
        roleInfo.setProfession("1111");
        roleInfo.setFriendlist("111");

        boolean isCreate = false;  //true 表示创建角色，false 表示上报数据

        // Only the exact behaviour "CreateRole" marks the report as role creation; any other
        // value, including null, sends a data update.
        if("CreateRole".equals(behaviour))
        {
            isCreate = true;   //创建角色
        }
        User.getInstance().setGameRoleInfo(MainActivity.Get(), roleInfo, isCreate);
    }

    @Override
    public void Charge(String orderId, String productId, int count) {


    }


    /**
     * Role info comes from the order id alone. The id is split on "_", and parts 0, 1 and 4 give
     * server, role id and role name. For "12_900_x_y_Hero" this gives server "12", server name
     * "12区", role "900" and name "Hero". An id with fewer than five parts throws
     * ArrayIndexOutOfBoundsException.
     */
    @Override
    public void Mai(MaiRequest mai) {
        Log.i("order", "订单id=" + mai.GetOrderId()
        );
        String orderId = mai.GetOrderId();

            //按 _ 分割订单号，第一段为服务器编号
        String[] orderParts = orderId.split("_");

            GameRoleInfo roleInfo = new GameRoleInfo();

            roleInfo.setServerID(orderParts[0]);       //服务器id
            roleInfo.setServerName(orderParts[0]+"区");     //服务器名称(包含区号)
            roleInfo.setGameRoleID(orderParts[1]);    //角色id
            roleInfo.setGameRoleName(orderParts[4]);    //角色名

            // Level, vip and balance are fixed at "1" and the creation time is now, because the
            // order id carries none of them.
            roleInfo.setGameUserLevel("1"); //角色等级
            roleInfo.setVipLevel("1"); //vip等级
            roleInfo.setGameBalance("1");  //角色游戏币余额
            roleInfo.setPartyName("");      //工会名称
            roleInfo.setRoleCreateTime(System.currentTimeMillis()+"");    //角色创建时间


            OrderInfo orderInfo = new OrderInfo();

            orderInfo.setCpOrderID(orderId);
            orderInfo.setGoodsName(mai.GetProductName());
            // Count is always 1, and amount and price both take the money amount, so the price
            // covers the whole order.
            orderInfo.setCount(1);
            orderInfo.setAmount(mai.GetMoneyAmount());
            orderInfo.setPrice(mai.GetMoneyAmount());//商品的价格
            // The goods ID is the currency amount as text, so two products with equal currency
            // amounts share one id.
            orderInfo.setGoodsID(mai.GetCurrencyAmount()+"");//商品ID，聚合用来判定不同商品
            orderInfo.setExtrasParams(orderId);//这个字段在支付成功后，游戏服务器会收到
            orderInfo.setGoodsDesc(mai.GetProductName());//商品描述

        // orderInfo and roleInfo are effectively final locals captured by the Runnable, which
        // calls pay on the UI thread.
        MainActivity.Get().runOnUiThread( new Runnable() {
            @Override
            public void run() {
                Payment.getInstance().pay(MainActivity.Get(), orderInfo,roleInfo);
            }
        });

    }

    @Override
    public void FacebookActive(String pixelId) {

    }

    /**
     * When isShowExitDialog is true, Sdk.exit runs and its outcome arrives at the exit notifier.
     * Otherwise a local dialog asks for confirmation, and "确定" ends the process the same way the
     * exit notifier does.
     */
    @Override
    public boolean onExitPressed() {

        if (QuickSDK.getInstance().isShowExitDialog()) {
            Sdk.getInstance().exit(MainActivity.Get());
        } else {
            new AlertDialog.Builder(MainActivity.Get())
                    .setTitle("退出")
                    .setMessage("是否退出游戏?")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            android.os.Process.killProcess(android.os.Process.myPid());
                            MainActivity.Get().finish();
                            System.exit(0);
                        }
                    })
                    .setNegativeButton("取消", null)
                    .show();
        }

        // False is returned in both branches, after either starting the SDK exit or showing the
        // dialog.
        return false;
    }

    @Override
    public void onBackPressed() {
        // Back presses go straight to the superclass without involving the SDK.
        super.onBackPressed();
    }

    @Override
    public void onPause() {
        Log.e("MainActivity", "onPause");
        // Pause reaches the SDK before the superclass; resume, stop, restart, start and destroy
        // below keep the same order.
        Sdk.getInstance().onPause(MainActivity.Get());
        super.onPause();
    }

    @Override
    public void onResume() {
        Sdk.getInstance().onResume(MainActivity.Get());
        super.onResume();
    }

    @Override
    public void onStop() {
        Sdk.getInstance().onStop(MainActivity.Get());
        super.onStop();
    }

    @Override
    public void onRestart() {
        Sdk.getInstance().onRestart(MainActivity.Get());
        super.onRestart();
    }

    @Override
    public void onStart() {
        Sdk.getInstance().onStart(MainActivity.Get());
        super.onStart();
    }

    @Override
    public void onDestroy() {
        Sdk.getInstance().onDestroy(MainActivity.Get());
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Activity results go to the SDK first, then to the superclass, with the same arguments.
        Sdk.getInstance().onActivityResult(MainActivity.Get(), requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Unlike the other hooks, the new intent is passed to the SDK without the activity.
        Sdk.getInstance().onNewIntent(intent);
        super.onNewIntent(intent);
    }

}
