// Stand-in for the DataEye analytics SDK's player account: it keeps what it is told and logs it.
package com.dataeye;

import android.util.Log;

public class DCAccount {
    public static String accountId;
    public static String gameServer;
    public static int level;

    public static void login(String accountId, String gameServer) {
        DCAccount.accountId = accountId;
        DCAccount.gameServer = gameServer;
        Log.i("DCAccount", "login " + accountId + " on " + gameServer);
    }

    public static void logout() {
        Log.i("DCAccount", "logout " + accountId);
        accountId = null;
        gameServer = null;
    }

    public static void setLevel(int level) {
        DCAccount.level = level;
        Log.i("DCAccount", "level " + level);
    }
}
