package app.browser;

import android.support.v4.media.a_2;

import b8.d_2;

public final class Website {
   public String title;
   public String url;

   public Website(String title, String url) {
      d_2.e(title, "title");
      d_2.e(url, "url");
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
         if(!d_2.a(this.title, website.title)) {
            result = false;
         } else if(!d_2.a(this.url, website.url)) {
            result = false;
         } else {
            result = true;
         }
      }

      return result;
   }

   @Override
   public int hashCode() {
      return this.url.hashCode() + this.title.hashCode() * 31;
   }

   @Override
   public String toString() {
      StringBuilder builder = a_2.a("Website(title=");
      builder.append(this.title);
      builder.append(", url=");
      builder.append(this.url);
      builder.append(')');
      return builder.toString();
   }
}
