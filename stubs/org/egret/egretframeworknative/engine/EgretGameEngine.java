// Stand-in for the Egret native game runtime: it keeps what the app gives it and shows the
// loading view; it fetches, runs and renders no game.
package org.egret.egretframeworknative.engine;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EgretGameEngine {
    public HashMap<String, Object> options;
    public boolean paused;
    private View loadingView;
    private FrameLayout view;
    private final ExternalInterface externalInterface = new ExternalInterface();

    public void game_engine_set_options(HashMap<String, Object> options) {
        this.options = options;
    }

    public void game_engine_set_loading_view(View loadingView) {
        this.loadingView = loadingView;
    }

    public void game_engine_init(Context context) {
        view = new FrameLayout(context);
        view.addView(loadingView);
    }

    public View game_engine_get_view() {
        return view;
    }

    public IGameExternalInterface game_engine_get_externalInterface() {
        return externalInterface;
    }

    public void game_engine_onPause() {
        paused = true;
    }

    public void game_engine_onResume() {
        paused = false;
    }

    /** The bridge; {@link #send} is the game's script speaking to the app. */
    public static class ExternalInterface implements IGameExternalInterface {
        public final HashMap<String, IGameExternalInterfaceCallBack> callBacks = new HashMap<String, IGameExternalInterfaceCallBack>();
        /** What the app sent to the game, as "name:value". */
        public final List<String> calls = new ArrayList<String>();
        public boolean running;

        public void run() {
            running = true;
        }

        public void addCallBack(String name, IGameExternalInterfaceCallBack callBack) {
            callBacks.put(name, callBack);
        }

        public void call(String name, String value) {
            Log.i("EgretGameEngine", "call " + name + ": " + value);
            calls.add(name + ":" + value);
        }

        public void send(String name, String message) {
            if (running && callBacks.containsKey(name)) {
                callBacks.get(name).callBack(message);
            }
        }
    }
}
