package com.ea.sdk;

/**
 * The debug settings interface that SDKConfig implements. The settings are SDKConfig's own
 * static members, so nothing is declared here.
 */
interface SDKDebug
{
}
