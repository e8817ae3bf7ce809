/*
 * Pairs a display name with an int icon id and gives value equality over both fields. Unlike the
 * other record types here, the constructor does not check name for null.
 */
package app.browser;

import kotlin.jvm.internal.Intrinsics;

public final class Setting {
   public int iconId;
   public String name;

   public Setting(String name, int iconId) {
      this.name = name;
      this.iconId = iconId;
   }

   @Override
   public boolean equals(Object other) {
      boolean result;
      if(this == other) {
         result = true;
      } else if(!(other instanceof Setting)) {
         result = false;
      } else {
         Setting setting = (Setting)other;
         // Intrinsics.areEqual treats two null names as equal instead of throwing.
         if(!Intrinsics.areEqual(this.name, setting.name)) {
            result = false;
         } else if(this.iconId != setting.iconId) {
            result = false;
         } else {
            result = true;
         }
      }

      return result;
   }

   @Override
   public int hashCode() {
      // Multiplies the name hash by 31 and adds iconId; for example, iconId 5 adds 5 to the scaled
      // name hash.
      return this.name.hashCode() * 31 + this.iconId;
   }

   @Override
   public String toString() {
      StringBuilder builder = new StringBuilder("Setting(name=");
      builder.append(this.name);
      builder.append(", iconId=");
      builder.append(this.iconId);
      builder.append(')');
      return builder.toString();
   }
}
