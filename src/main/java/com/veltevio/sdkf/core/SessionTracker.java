package com.veltevio.sdkf.core;

/**
 * 会话跟踪 (only the type of SdkInitializer.sessionTracker)
 */
public final class SessionTracker {
}
