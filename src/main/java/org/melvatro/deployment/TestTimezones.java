/*
 * Reads an iCalendar file named by the first argument, turns its VTIMEZONE component into an
 * ical4j TimeZone, and checks a fixed table of local date-times against expected daylight-saving
 * flags. main fills the table, sets relaxed parsing options, builds the calendar, then passes each
 * entry from the chosen start index to testit, which prints the local and UTC forms and flags
 * mismatches. Any exception ends the run with a printed stack trace.
 */
package org.melvatro.deployment;

import java.io.FileReader;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.fortuna.ical4j.data.CalendarBuilder;
import net.fortuna.ical4j.data.CalendarParserImpl;
import net.fortuna.ical4j.data.UnfoldingReader;
import net.fortuna.ical4j.model.Component;
import net.fortuna.ical4j.model.TimeZone;
import net.fortuna.ical4j.model.component.VTimeZone;

/** Test timezones for Melvatro
 */
public class TestTimezones {

  private static void setSystemProperties() throws Throwable {
    /* This property signals we want to do relaxed parsing.
       */
    System.setProperty("ical4j.unfolding.relaxed", "true");
    System.setProperty("ical4j.parsing.relaxed", "true");

    /* Various settings for Outlook compatibility */
    System.setProperty("ical4j.compatibility.outlook", "true");
  }

  /**
   * Used to render the same parsed instant in UTC after the local form has been printed.
   */
  private static java.util.TimeZone utctz =
    TimeZone.getTimeZone("Etc/UTC");

  private static class Dt {
    String dt;
    boolean daylight;

    Dt(String dt, boolean daylight) {
      this.dt = dt;
      this.daylight = daylight;
    }
  }

  private static Dt[] dates;

  /**
   * @param args[0]      file name containing timezone
   *        args[1]      index of the first test date to check
   */
  public static void main(String[] args) {
    try {
      initDates();

      FileReader fr = new FileReader(args[0]);
      // Entries with a lower index are skipped; with first=2 only the four 2007 entries are
      // tested. A missing or non-numeric argument throws and is reported by the catch below.
      int first = Integer.parseInt(args[1]);

      setSystemProperties();

      CalendarBuilder cb = new CalendarBuilder(new CalendarParserImpl());

      net.fortuna.ical4j.model.Calendar cal;
      try {
        cal = cb.build(new UnfoldingReader(fr, true));
      } finally {
        fr.close();
      }

      Component tzcomp = cal.getComponents().getComponent("VTIMEZONE");

      TimeZone tz = new TimeZone((VTimeZone)tzcomp);

      for (int i = 0; i < dates.length; i++) {
        if (i < first) {
          continue;
        }

        Dt dt = dates[i];

        testit(dt.dt, tz, dt.daylight);
      }
    } catch (Throwable t) {
      t.printStackTrace();
    }
  }

  private static void testit(final String dt,
                             final TimeZone tz,
                             final boolean expectDST) throws Throwable {
    SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd'T'HHmmss");

    df.setTimeZone(tz);

    // Parsing treats the string as wall time in tz, so date is the matching instant.
    Date date = df.parse(dt);
    String localtime = df.format(date);
    String errorString = "";

    // The marker is appended only when the zone's daylight flag differs from the expected value in
    // the table.
    if (expectDST != tz.inDaylightTime(date)) {
      errorString = "  ******************* expected daylight=" +
                    expectDST;
    }

    df.setTimeZone(utctz);

    String utctime = df.format(date);

    System.out.println("local: " + localtime +
                       " utc=" + utctime + errorString);
  }

  private static void initDates() {
    dates = new Dt[] {
      new Dt("20030821T203000", true),
      new Dt("20030902T150000", true),
      new Dt("20070124T160000", false),
      new Dt("20070124T160000", false),
      new Dt("20070124T160000", false),
      new Dt("20070124T160000", false)
 };
}

}
