package com.telderix.skintoolkit.networking;

import okhttp3.OkHttpClient;

/**
 * Hands out the app's one HTTP client.
 */
public interface NetworkClientProvider {
    OkHttpClient getNetworkClient();
}
