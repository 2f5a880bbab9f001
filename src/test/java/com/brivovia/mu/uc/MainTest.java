/*
 * Robolectric tests for the Main activity. Each test starts a fully set-up Main and then acts as
 * the game's script, sending JSON messages over the engine's "plat" bridge. Before asserting, it
 * runs the main looper and clicks the buttons of the dialogs the SDK shows. Results are read from
 * bridge.calls, from log lines, from the view tree, and from the public static fields that the SDK
 * and analytics classes keep. The send, answer, find and lastLog helpers hold that sequence
 * together, so every test follows the same message, looper, dialog and assert order.
 */
package com.brivovia.mu.uc;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;

import cn.uc.gamesdk.UCGameSDK;
import cn.uc.gamesdk.UCOrientation;
import com.brivovia.mu.GameLoadingView;
import com.dataeye.DCAccount;
import com.dataeye.DCAgent;
import java.security.Permission;
import org.egret.egretframeworknative.engine.EgretGameEngine.ExternalInterface;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
    private ActivityController<Main> controller;
    private Main main;
    private ExternalInterface bridge;

    @Before
    public void start() {
        // setup() takes the activity through create, start and resume until it is visible, so
        // every test begins with Main already running and the engine already initialised.
        controller = Robolectric.buildActivity(Main.class).setup();
        main = controller.get();
        // The cast relies on the engine returning its own ExternalInterface; tests need that class
        // for its calls, callBacks and running fields, which the interface type lacks.
        bridge = (ExternalInterface) main.gameEngine.game_engine_get_externalInterface();
    }

    /**
     * bridge.send delivers only when the bridge is running and has a "plat" callback. Idling the
     * main looper then runs anything Main posted, so the effects are in place before the next
     * assertion.
     */
    private void send(String message) {
        bridge.send("plat", message);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clicks a button on the most recent dialog and then drains the looper. If no dialog was ever
     * shown, getLatestDialog gives null and this throws.
     */
    private void answer(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first, pre-order search that returns the first match, which may be the given view
     * itself; returns null if nothing matches. For example, find(content, Button.class) returns
     * the first Button in child order.
     */
    private <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        // The instanceof test sits in the loop condition, so a view that is not a ViewGroup makes
        // zero passes instead of failing the cast.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Returns the newest message logged under the tag; with no entries, get(-1) throws
     * IndexOutOfBoundsException.
     */
    private String lastLog(String tag) {
        return ShadowLog.getLogsForTag(tag).get(ShadowLog.getLogsForTag(tag).size() - 1).msg;
    }

    @Test
    public void launch() {
        assertTrue(main.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        assertNotEquals(0, main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertEquals(main.getFilesDir() + "/egret", main.gameEngine.options.get("egret.runtime.egretRoot"));
        assertEquals("local", main.gameEngine.options.get("egret.runtime.gameId"));
        // Only the scheme of the loader URL is checked, and for the update URL only that the key
        // is present.
        assertTrue(((String) main.gameEngine.options.get("egret.runtime.loaderUrl")).startsWith("https://"));
        assertTrue(main.gameEngine.options.containsKey("egret.runtime.updateUrl"));
        assertTrue(DCAgent.debugMode);
        assertEquals(2, DCAgent.reportMode);
        // These two values are read from the SDK singleton, so they show what Main passed to
        // initSDK and setOrientation.
        assertEquals(579806, UCGameSDK.defaultSDK().gameParamInfo.gameId);
        assertEquals(UCOrientation.PORTRAIT, UCGameSDK.defaultSDK().orientation);
    }

    @Test
    public void sdkReadyStartsTheGame() {
        // The first child of the content frame is taken to be Main's own root layout; the engine's
        // view must be the first child inside it.
        ViewGroup window = (ViewGroup) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        View gameView = main.gameEngine.game_engine_get_view();
        assertSame(gameView, window.getChildAt(0));
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, gameView.getLayoutParams().width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, gameView.getLayoutParams().height);
        // Both must hold, or send() in the other tests would silently deliver nothing.
        assertTrue(bridge.running);
        assertTrue(bridge.callBacks.containsKey("plat"));
    }

    @Test
    public void loadingScreenShowsProgress() {
        GameLoadingView loading = find(main.gameEngine.game_engine_get_view(), GameLoadingView.class);
        assertEquals(View.VISIBLE, loading.getVisibility());
        ProgressBar bar = find(loading, ProgressBar.class);
        // Expects the fraction to be dropped: 40.5 shows as 40.
        loading.onProgress(40.5f);
        assertEquals(40, bar.getProgress());
        loading.onGameZipUpdateProgress(75f);
        assertEquals(75, bar.getProgress());
    }

    @Test
    public void loginSendsSessionAndShowsFloatButton() {
        send("{\"type\":\"login\"}");
        // The positive button makes the SDK call back with code 0 and a fresh sid. That sid must
        // come back to the game as "loginOk:<sid>", and the "UC" float button must be on screen.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("loginOk:" + UCGameSDK.defaultSDK().getSid(), bridge.calls.get(0));
        Button floatButton = find(main.findViewById(android.R.id.content), Button.class);
        assertEquals("UC", floatButton.getText().toString());
        assertEquals(View.VISIBLE, floatButton.getVisibility());
    }

    @Test
    public void loginCancelledBeforeAnyLoginExitsAndLogsOut() {
        // Logs an account in first so the expected logout shows up as accountId turning null.
        DCAccount.login("role", "1");
        send("{\"type\":\"login\"}");
        // The negative button gives code -600. Before any successful login, this must reach the
        // game as "loginExit:" with an empty value.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("loginExit:", bridge.calls.get(0));
        assertNull(DCAccount.accountId);
    }

    @Test
    public void loginCancelledAfterALoginSendsNothing() {
        send("{\"type\":\"login\"}");
        answer(DialogInterface.BUTTON_POSITIVE);
        send("{\"type\":\"login\"}");
        answer(DialogInterface.BUTTON_NEGATIVE);
        // Only the first "loginOk" call may be recorded; a cancel after a success adds no call.
        assertEquals(1, bridge.calls.size());
    }

    @Test
    public void noticeShowsPageUntilClosed() {
        send("{\"type\":\"notice\",\"value\":\"http://notice.test/a\"}");
        WebView web = find(main.getWindow().getDecorView(), WebView.class);
        assertEquals("http://notice.test/a", shadowOf(web).getLastLoadedUrl());
        // The page must be 80% of the screen width, cast to int; a 320 px wide screen gives 256.
        assertEquals((int) (main.getResources().getDisplayMetrics().widthPixels * 0.8), web.getLayoutParams().width);
        // Links followed inside the page must be handled (true) and loaded in the same WebView.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://notice.test/b"));
        assertEquals("http://notice.test/b", shadowOf(web).getLastLoadedUrl());
        Button close = find(main.getWindow().getDecorView(), Button.class);
        assertEquals("退出", close.getText().toString());
        close.performClick();
        // Closing must detach both the page and its button.
        assertNull(web.getParent());
        assertNull(close.getParent());
    }

    @Test
    public void roleDataGoesToSdkAndAnalytics() {
        send("{\"type\":\"exData\",\"value\":{\"roleId\":\"r7\",\"roleName\":\"Ann\",\"roleLevel\":\"12\","
                + "\"zoneId\":\"3\",\"zoneName\":\"S3\"}}");
        // Expects zoneId to change from the string "3" to the number 3 in the data given to the
        // SDK, while roleLevel stays the string "12".
        assertEquals("submitExtendData loginGameRole {\"roleId\":\"r7\",\"roleName\":\"Ann\",\"roleLevel\":\"12\","
                + "\"zoneId\":3,\"zoneName\":\"S3\"}", lastLog("UCGameSDK"));
        assertEquals("r7", DCAccount.accountId);
        assertEquals("3", DCAccount.gameServer);
        // On the analytics side, roleId becomes the account, zoneId the server, and roleLevel is
        // parsed to the int 12.
        assertEquals(12, DCAccount.level);
    }

    @Test
    public void badMessagesChangeNothing() {
        send("not json");
        // This exData message lacks zoneName; like the non-JSON message, it must leave no SDK log
        // line, no bridge call, and no account change.
        send("{\"type\":\"exData\",\"value\":{\"roleId\":\"r8\",\"roleName\":\"Ann\",\"roleLevel\":\"12\","
                + "\"zoneId\":\"3\"}}");
        assertNotEquals("r8", DCAccount.accountId);
        assertTrue(ShadowLog.getLogsForTag("UCGameSDK").isEmpty());
        assertTrue(bridge.calls.isEmpty());
    }

    @Test
    public void paymentLeftUnpaidTellsTheGame() {
        send("{\"type\":\"payment\",\"data\":{\"server\":\"s1\",\"id\":\"o42\"},\"payData\":{\"cost\":\"6\"}}");
        // The amount string "6" must arrive as the float 6.0, id as the CP order number and server
        // as the custom info.
        assertEquals("pay amount=6.0 cp=o42 custom=s1 notify=http://game.example/mu_key/uc_pay_back.php",
                lastLog("UCGameSDK"));
        // The SDK's pay always answers -500 with no order; the game is expected to receive
        // "paymentOk:" with an empty value.
        assertEquals("paymentOk:", bridge.calls.get(0));
    }

    @Test
    public void platformIndexIsTen() {
        send("{\"type\":\"plantform_index\"}");
        // The message type is spelled "plantform_index" in both the request and the reply.
        assertEquals("plantform_index:10", bridge.calls.get(0));
    }

    /**
     * Presses Back and answers the exit dialog it brings up. Returns true only if System.exit was
     * attempted while handling the click.
     */
    private boolean pressBackAndAnswer(int button) {
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The manager is installed after the key event, so only an exit from the dialog answer is
        // caught. checkExit turns an exit into a SecurityException instead of stopping the test
        // JVM. The empty checkPermission lets setSecurityManager(null) in finally remove this
        // manager again.
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(Permission permission) {
            }

            public void checkExit(int status) {
                throw new SecurityException("exit");
            }
        });
        try {
            answer(button);
            return false;
        } catch (SecurityException exit) {
            return true;
        } finally {
            System.setSecurityManager(null);
        }
    }

    @Test
    public void backKeyStayGoesOn() {
        // "Stay" gives code -703, which must neither exit nor finish the activity.
        assertFalse(pressBackAndAnswer(DialogInterface.BUTTON_NEGATIVE));
        assertFalse(main.isFinishing());
    }

    @Test
    public void backKeyLeaveExits() {
        // Logs in first so there is a float button whose removal on leaving can be checked.
        send("{\"type\":\"login\"}");
        answer(DialogInterface.BUTTON_POSITIVE);
        // "Leave" gives code -702, which must end in System.exit after the analytics exit call and
        // after the float button is removed.
        assertTrue(pressBackAndAnswer(DialogInterface.BUTTON_POSITIVE));
        assertTrue(DCAgent.exited);
        assertNull(find(main.findViewById(android.R.id.content), Button.class));
    }

    @Test
    public void pauseAndResume() {
        // Each lifecycle step must be passed on to both the engine and the analytics agent.
        controller.pause();
        assertTrue(main.gameEngine.paused);
        assertTrue(DCAgent.paused);
        controller.resume();
        assertFalse(main.gameEngine.paused);
        assertFalse(DCAgent.paused);
    }
}
