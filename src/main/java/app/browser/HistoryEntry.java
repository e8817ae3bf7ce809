package app.browser;

import kotlin.jvm.internal.Intrinsics;

/**
 * A visited page stored in the History table. timeStamp is set when the entry is made; id is the
 * row's rowid once read back. Equality covers title, url and timeStamp.
 */
public final class HistoryEntry {
   public long id;
   public long timeStamp;
   public String title;
   public String url;

   public HistoryEntry(String title, String url) {
      Intrinsics.checkNotNullParameter(title, "title");
      Intrinsics.checkNotNullParameter(url, "url");
      this.title = title;
      this.url = url;
      this.timeStamp = System.currentTimeMillis();
   }

   @Override
   public boolean equals(Object other) {
      boolean result;
      if(this == other) {
         result = true;
      } else if(!(other instanceof HistoryEntry)) {
         result = false;
      } else {
         HistoryEntry entry = (HistoryEntry)other;
         if(!Intrinsics.areEqual(this.title, entry.title)) {
            result = false;
         } else if(!Intrinsics.areEqual(this.url, entry.url)) {
            result = false;
         } else if(this.timeStamp != entry.timeStamp) {
            result = false;
         } else {
            result = true;
         }
      }

      return result;
   }

   @Override
   public int hashCode() {
      return (this.title.hashCode() * 31 + this.url.hashCode()) * 31 + Long.hashCode(this.timeStamp);
   }
}
