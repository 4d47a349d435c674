/*
 * Custom Tabs callback that only logs each navigation event with a dump of its extras;
 * ChromeSessionProvider passes one when it opens a session.
 */
package com.belderex.core;

import android.os.Bundle;
import android.util.Log;

import androidx.browser.customtabs.CustomTabsCallback;

import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

public final class NavigationCallback extends CustomTabsCallback {
   NavigationCallback() {
   }

   @Override
   public void onNavigationEvent(int navigationEvent, Bundle extras) {
      super.onNavigationEvent(navigationEvent, extras);
      String description;
      if (extras != null) {
         Set keys = extras.keySet();
         if (keys != null) {
            Collection keyCollection = (Collection)keys;
            String joined = "";
            Iterator iterator = keyCollection.iterator();

            while(iterator.hasNext()) {
               Object element = iterator.next();
               String key = (String)element;
               // Each key adds a newline and then "key: value", so extras {a=1, b=2} give "\na:
               // 1\nb: 2", and an empty bundle gives an empty string.
               joined = joined + '\n' + key + ": " + extras.get(key);
            }

            description = joined;
            Log.d("CHROME_SESSION", navigationEvent + " -> " + description);
            return;
         }
      }

      // Reached when extras or its key set is null, so the log line then ends in "null".
      description = null;
      Log.d("CHROME_SESSION", navigationEvent + " -> " + description);
   }
}
