package com.obbevel.blast.shooter.unityevent;

/**
 * What an observer registered with UnityEventHandler receives.
 */
public interface ExtendedUnityBridge extends UnityBridge {
}
