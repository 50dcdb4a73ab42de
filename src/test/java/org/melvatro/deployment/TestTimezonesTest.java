/*
 * Checks the sample output of TestTimezones by running its main with a calendar path and a start
 * index and capturing what it prints; calendar() writes throwaway iCalendar files for zones that
 * differ from the bundled New York file.
 */
package org.melvatro.deployment;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;

public class TestTimezonesTest {

  private static final String NY = "local: 20070124T160000 utc=20070124T210000\n";

  private static String run(String file, String index) {
    PrintStream out = System.out;
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    // Autoflush, with the old stream put back in finally, so a failing run still leaves later
    // tests printing to the console.
    System.setOut(new PrintStream(buf, true));
    try {
      TestTimezones.main(new String[] {file, index});
    } finally {
      System.setOut(out);
    }
    // Dropping carriage returns keeps the expected strings the same on every platform.
    return buf.toString().replace("\r", "");
  }

  private static String calendar(String body) throws Exception {
    Path f = Files.createTempFile("tz", ".ics");
    f.toFile().deleteOnExit();
    // Lines end in CRLF as iCalendar requires.
    return Files.writeString(f, "BEGIN:VCALENDAR\r\n" + body + "END:VCALENDAR\r\n").toString();
  }

  @Test
  public void sampleFromFirstDate() {
    // At -0400, 20:30 on the 21st is 00:30 UTC the next day.
    assertEquals("local: 20030821T203000 utc=20030822T003000\n" +
                 "local: 20030902T150000 utc=20030902T190000\n" + NY + NY + NY + NY,
                 run("src/test/resources/newyork.ics", "0"));
  }

  @Test
  public void standardOnlyZoneSkipsAndMarks() throws Exception {
    String tokyo = calendar("BEGIN:VTIMEZONE\r\nTZID:Asia/Tokyo\r\nBEGIN:STANDARD\r\n" +
        "DTSTART:19700101T000000\r\nTZOFFSETFROM:+0900\r\nTZOFFSETTO:+0900\r\n" +
        "END:STANDARD\r\nEND:VTIMEZONE\r\n");
    String jan = "local: 20070124T160000 utc=20070124T070000\n";
    // Index 1 skips the first date; 15:00 at +0900 is 06:00 UTC, flagged because this zone has no
    // daylight part.
    assertEquals("local: 20030902T150000 utc=20030902T060000" +
                 "  ******************* expected daylight=true\n" + jan + jan + jan + jan,
                 run(tokyo, "1"));
  }

  @Test
  public void noTimezonePrintsNothing() throws Exception {
    assertEquals("", run(calendar("VERSION:2.0\r\n"), "0"));
  }
}
