/*
 * Holds one stored bookmark. The constructor rejects a null title or url and copies url into key,
 * so key starts equal to url. It is still a separate field that a later assignment can change on
 * its own.
 */
package app.browser;

import kotlin.jvm.internal.Intrinsics;

/**
 * A bookmark stored in the Bookmark table. key is the url, the row's primary key. Equality covers
 * title and url.
 */
public final class QuickAccessItem {
   public String key;
   public String title;
   public String url;

   public QuickAccessItem(String title, String url) {
      Intrinsics.checkNotNullParameter(title, "title");
      Intrinsics.checkNotNullParameter(url, "url");
      this.title = title;
      this.url = url;
      this.key = url;
   }

   @Override
   public boolean equals(Object other) {
      boolean result;
      if(this == other) {
         result = true;
      } else if(!(other instanceof QuickAccessItem)) {
         result = false;
      } else {
         QuickAccessItem item = (QuickAccessItem)other;
         if(!Intrinsics.areEqual(this.title, item.title)) {
            result = false;
         } else if(!Intrinsics.areEqual(this.url, item.url)) {
            result = false;
         } else {
            result = true;
         }
      }

      return result;
   }

   @Override
   public int hashCode() {
      // Built from the same two fields as equals, so equal items hash alike. Two items titled "A"
      // with url "b" give the same value whatever their key holds.
      return this.url.hashCode() + this.title.hashCode() * 31;
   }
}
