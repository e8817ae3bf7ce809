/*
 * Holds a title and URL with value semantics: two instances are equal when both fields are equal,
 * and hashCode and toString are built from the same two fields.
 */
package app.browser;

import kotlin.jvm.internal.Intrinsics;

public final class QuickAccess {
   public String title;
   public String url;

   public QuickAccess(String title, String url) {
      // A null title or url is rejected here with an exception that names the parameter.
      Intrinsics.checkNotNullParameter(title, "title");
      Intrinsics.checkNotNullParameter(url, "url");
      this.title = title;
      this.url = url;
   }

   @Override
   public boolean equals(Object other) {
      boolean result;
      if(this == other) {
         result = true;
      } else if(!(other instanceof QuickAccess)) {
         result = false;
      } else {
         QuickAccess quickAccess = (QuickAccess)other;
         if(!Intrinsics.areEqual(this.title, quickAccess.title)) {
            result = false;
         } else if(!Intrinsics.areEqual(this.url, quickAccess.url)) {
            result = false;
         } else {
            result = true;
         }
      }

      return result;
   }

   @Override
   public int hashCode() {
      // Computes title.hashCode() * 31 + url.hashCode(), with int overflow wrapping, so objects
      // that are equal under equals get equal hashes.
      return this.url.hashCode() + this.title.hashCode() * 31;
   }

   @Override
   public String toString() {
      StringBuilder builder = new StringBuilder("QuickAccess(title=");
      builder.append(this.title);
      builder.append(", url=");
      builder.append(this.url);
      builder.append(')');
      return builder.toString();
   }
}
