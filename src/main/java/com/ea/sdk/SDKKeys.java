package com.ea.sdk;

/**
 * The key interface of the SDK canvas. The game reads its keys as the flags of
 * SDKCanvas.mapKeyToFlag, so nothing is declared here.
 */
interface SDKKeys
{
}
