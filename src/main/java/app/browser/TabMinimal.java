/*
 * Records a saved tab: an id, a title, a url, and two flags for home page and desktop mode. equals
 * compares all five fields, and hashCode and toString are built from them in the same order.
 */
package app.browser;

import kotlin.jvm.internal.Intrinsics;

public final class TabMinimal {
   public boolean isDesktop;
   public boolean isHomePage;
   /**
    * The DAO insert stores an id of 0 as NULL through nullif, and any other value as given.
    */
   public int id;
   public String title;
   public String url;

   public TabMinimal(int id, String title, String url, boolean isHomePage, boolean isDesktop) {
      Intrinsics.checkNotNullParameter(title, "title");
      Intrinsics.checkNotNullParameter(url, "url");
      this.id = id;
      this.title = title;
      this.url = url;
      this.isHomePage = isHomePage;
      this.isDesktop = isDesktop;
   }

   @Override
   public boolean equals(Object other) {
      boolean result;
      if(this == other) {
         result = true;
      } else if(!(other instanceof TabMinimal)) {
         result = false;
      } else {
         TabMinimal tab = (TabMinimal)other;
         if(this.id != tab.id) {
            result = false;
         } else if(!Intrinsics.areEqual(this.title, tab.title)) {
            result = false;
         } else if(!Intrinsics.areEqual(this.url, tab.url)) {
            result = false;
         } else if(this.isHomePage != tab.isHomePage) {
            result = false;
         } else if(this.isDesktop != tab.isDesktop) {
            result = false;
         } else {
            result = true;
         }
      }

      return result;
   }

   @Override
   public int hashCode() {
      int idHash = this.id;
      int titleHash = this.title.hashCode();
      int urlHash = this.url.hashCode();
      // desktopHash ends as 1 for a desktop tab and 0 otherwise, the same encoding homePageHash
      // uses.
      int desktopHash = 1;
      int homePageHash = isHomePage ? 1 : 0;

      if(!this.isDesktop) {
         desktopHash = 0;
      }

      // Folds the fields with multiplier 31. For id 2, title hash t, url hash u, home page true
      // and desktop false, it gives (((2*31+t)*31+u)*31+1)*31+0, with int overflow wrapping.
      return (((idHash * 31 + titleHash) * 31 + urlHash) * 31 + homePageHash) * 31 + desktopHash;
   }

   @Override
   public String toString() {
      StringBuilder builder = new StringBuilder("TabMinimal(id=");
      builder.append(this.id);
      builder.append(", title=");
      builder.append(this.title);
      builder.append(", url=");
      builder.append(this.url);
      builder.append(", isHomePage=");
      builder.append(this.isHomePage);
      builder.append(", isDesktop=");
      builder.append(this.isDesktop);
      builder.append(')');
      return builder.toString();
   }
}
