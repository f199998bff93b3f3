package com.ea.sdk;

/**
 * The designer of a touch screen's virtual keypad. This device has no touch screen
 * (SDKConfig.vpadEnable is false), so the type only names the parameter of the vpad methods.
 */
public interface VpadDesigner
{
}
