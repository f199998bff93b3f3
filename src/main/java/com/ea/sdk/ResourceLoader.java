package com.ea.sdk;

/** Hands the bytes of a resource to the SDK parts that need them, such as the sound manager. */
public interface ResourceLoader
{
	/**
	 * Returns null when resource id has no bytes; SDKSoundManager.playSound then plays nothing.
	 */
	byte[] loadResource(int id);
}
