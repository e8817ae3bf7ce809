/*
 * Holds a title and URL with value semantics: equals compares both fields, hashCode and toString
 * use the same two, and the constructor throws on a null argument.
 */
package app.browser;

import kotlin.jvm.internal.Intrinsics;

public final class Website {
   public String title;
   public String url;

   public Website(String title, String url) {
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
      } else if(!(other instanceof Website)) {
         result = false;
      } else {
         Website website = (Website)other;
         if(!Intrinsics.areEqual(this.title, website.title)) {
            result = false;
         } else if(!Intrinsics.areEqual(this.url, website.url)) {
            result = false;
         } else {
            result = true;
         }
      }

      return result;
   }

   @Override
   public int hashCode() {
      // Computes title.hashCode() * 31 + url.hashCode() with wrapping int overflow, so objects
      // equal under equals share a hash. A Website and a QuickAccess with the same fields are
      // still not equal, since equals checks the type.
      return this.url.hashCode() + this.title.hashCode() * 31;
   }

   @Override
   public String toString() {
      StringBuilder builder = new StringBuilder("Website(title=");
      builder.append(this.title);
      builder.append(", url=");
      builder.append(this.url);
      builder.append(')');
      return builder.toString();
   }
}
