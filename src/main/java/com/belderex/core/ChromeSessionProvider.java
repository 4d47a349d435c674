/*
 * Keeps a Custom Tabs session to a browser service and hands it out through getSession.
 * bindChromeService starts the binding. The connection callback warms up the client, opens a
 * session that reports to a NavigationCallback, and stores that session; a disconnect sets the
 * field back to null. Callers must accept null from getSession before the connection arrives and
 * after it drops.
 */
package com.belderex.core;

import android.content.ComponentName;
import android.content.Context;
import android.util.Log;

import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsServiceConnection;
import androidx.browser.customtabs.CustomTabsSession;

import kotlin.jvm.internal.Intrinsics;

public final class ChromeSessionProvider {
   private CustomTabsSession session;

   public final CustomTabsSession getSession() {
      return this.session;
   }

   public final void bindChromeService(Context context) {
      Intrinsics.checkNotNullParameter(context, "context");
      Log.d("CHROME_SESSION", "init :: ChromeSessionProvider");
      boolean wasBindSuccessful = CustomTabsClient.bindCustomTabsService(context, "com.android.chrome", new CustomTabsServiceConnection() {
         @Override
         public void onCustomTabsServiceConnected(ComponentName name, CustomTabsClient client) {
            Intrinsics.checkNotNullParameter(name, "name");
            Intrinsics.checkNotNullParameter(client, "client");
            boolean initialized = client.warmup(0L);
            ChromeSessionProvider.this.setSession(client.newSession(new NavigationCallback()));
            Log.d("CHROME_SESSION", "New chrome client available (initialized=" + initialized + ")");
         }

         @Override
         public void onServiceDisconnected(ComponentName name) {
            ChromeSessionProvider.this.setSession((CustomTabsSession)null);
            Log.d("CHROME_SESSION", "Chrome client service disconnected");
         }
      });
      // The session does not exist yet at this point, because it is set later in the connection
      // callback; this line only logs the bind result.
      Log.d("CHROME_SESSION", "wasBindSuccessful=" + wasBindSuccessful);
   }

   public final void setSession(CustomTabsSession session) {
      this.session = session;
   }
}
