/*
 * Six calls. Each method is named after the game's call, and every argument is an int or a
 * boolean.
 */
package com.obbevel.blast.shooter.unityevent;

/**
 * The calls from Unity that UnityEventHandler hands on to its observers.
 */
public interface UnityBridge {
    void EnterGameBridge();

    void WatchVideoBridge();

    void PayBridge(int index);

    void PlayAdsBridge(int type);

    void SetBannerActiveBridge(boolean isShow);

    void QuitGameBridge();
}
