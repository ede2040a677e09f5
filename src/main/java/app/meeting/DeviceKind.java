/*
 * Names the four device kinds that DevicePermissions.hasPermission checks, each holding a short
 * display label set once at construction.
 */
package app.meeting;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum DeviceKind {
   CAMERA("Camera"),
   MICROPHONE("Mic"),
   STORAGE("Storage"),
   BLUETOOTH("Bluetooth");

   private static final EnumEntries<DeviceKind> lookup = EnumEntriesKt.enumEntries(values());
   private final String label;

   private DeviceKind(String label) {
      this.label = label;
   }
}
