// Stand-in for the Egret native runtime's bridge between the app and the game's script.
package org.egret.egretframeworknative.engine;

public interface IGameExternalInterface {
    void run();

    void addCallBack(String name, IGameExternalInterfaceCallBack callBack);

    void call(String name, String value);

    interface IGameExternalInterfaceCallBack {
        void callBack(String message);
    }
}
