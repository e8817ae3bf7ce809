/*
 * Checks the value semantics of four model classes: objects built from the same fields are equal
 * and hash alike, and changing one field makes them unequal. LogData's text form is checked, and
 * so is the rejection of a null string by OsData.
 */
package app.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

public class ModelEqualityTest {

    @Test
    public void equalsAndHashCodeFollowTheFields() {
        assertEquals(new OsData("14", "U", true), new OsData("14", "U", true));
        assertEquals(new OsData("14", "U", true).hashCode(), new OsData("14", "U", true).hashCode());
        // Only the boolean differs here, so it takes part in equality too.
        assertNotEquals(new OsData("14", "U", true), new OsData("14", "U", false));
        assertNotEquals(new OsData("14", "U", true), new OsData("14", "V", true));

        assertEquals(new OperatingSystemData(3, "14", "b1", false), new OperatingSystemData(3, "14", "b1", false));
        assertEquals(new OperatingSystemData(3, "14", "b1", false).hashCode(), new OperatingSystemData(3, "14", "b1", false).hashCode());
        // The leading number takes part in equality: 3 against 2 with every other field the same.
        assertNotEquals(new OperatingSystemData(3, "14", "b1", false), new OperatingSystemData(2, "14", "b1", false));
        assertNotEquals(new OperatingSystemData(3, "14", "b1", false), new OperatingSystemData(3, "14", "b2", false));

        assertEquals(new UserData("u1"), new UserData("u1"));
        assertEquals(new UserData("u1").hashCode(), new UserData("u1").hashCode());
        assertNotEquals(new UserData("u1"), new UserData("u2"));
        assertEquals(new LogData("line"), new LogData("line"));
        assertNotEquals(new LogData("line"), new LogData("other"));
        // The text form uses the label Log, not the class name LogData.
        assertEquals("Log{content=line}", new LogData("line").toString());
    }

    @Test
    public void osDataRejectsNullStrings() {
        // The constructor throws at once, with a message that names the null field.
        assertEquals("Null osCodeName", assertThrows(NullPointerException.class, () -> new OsData("14", null, false)).getMessage());
    }
}
