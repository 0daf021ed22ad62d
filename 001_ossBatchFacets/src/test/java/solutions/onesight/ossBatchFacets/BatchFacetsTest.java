/*
 * Exercises the batch facet editor on an in-memory station. Each test gets a fresh station holding
 * a small tree of points and an editor. The test submits discovery or facet-assignment jobs
 * through the editor's batch parameters, waits for them, and checks the job state and the
 * resulting points. Discovery feeds assignment: the entries a discovery job lists become the point
 * list that the assignment job edits. The station is started in setup and stopped after each test,
 * and the static job hook on CancellingPoint is cleared then, so one test's job is never cancelled
 * by a point left from another test.
 */
package solutions.onesight.ossBatchFacets;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.baja.control.BBooleanPoint;
import javax.baja.control.BControlPoint;
import javax.baja.control.BNumericPoint;
import javax.baja.control.BStringPoint;
import javax.baja.job.BJob;
import javax.baja.job.BJobState;
import javax.baja.license.FeatureNotLicensedException;
import javax.baja.naming.BOrd;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.BStation;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.util.BFolder;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import solutions.onesight.ossBatchFacets.batch.BOssBatchFacetEditor;
import solutions.onesight.ossBatchFacets.selection.points.BBatchParameters;
import solutions.onesight.ossBatchFacets.selection.points.BPointFacetAssignmentJob;
import solutions.onesight.ossBatchFacets.selection.points.BPointsDiscoveryEntry;
import solutions.onesight.ossBatchFacets.selection.points.BPointsDiscoveryJob;
import solutions.onesight.ossBatchFacets.selection.points.FilterPointType;

class BatchFacetsTest
{
  /**
   * Ord of the station's root slot. It is handed to every job submission in these tests and is
   * also used as a discovery root.
   */
  static final BOrd STATION = BOrd.make("station:|slot:/");

  /**
   * Replaced before every test by station(), so no test sees another's tree.
   */
  BStation station;
  BOssBatchFacetEditor editor;
  /**
   * The editor's own batch parameters. Settings made on it stay in force for every later job
   * submitted within the same test, so each step of discoveryFilterRules inherits the settings of
   * the steps before it.
   */
  BBatchParameters params;

  /** A point that cancels the job under test when the job reads or writes it. */
  static class CancellingPoint extends BNumericPoint
  {
    /**
     * Job to cancel. It is static so a test can set it after building the job, and stop() resets
     * it to null.
     */
    static BJob job;
    /**
     * Cancels while the name is being looked up but still returns the normal name. A running job
     * therefore sees the cancel partway through reading this point.
     */
    @Override public String getDisplayName(Context cx) { if (job != null) job.cancel(); return super.getDisplayName(cx); }
    /**
     * Does not call super. Any property write on this point, such as a facet assignment, only
     * cancels the job.
     */
    @Override public void changed(Property p, Context cx) { if (job != null) job.cancel(); }
  }

  /**
   * Builds the tree Points/ZoneTemp (numeric), FanCmd (boolean), Label (string), and
   * Points/Sub/OutsideTemp and Pressure (numeric), plus the editor. The station is started only
   * after every child is added.
   */
  @BeforeEach
  void station()
  {
    station = new BStation("test");
    BFolder points = new BFolder();
    station.add("Points", points);
    BNumericPoint zoneTemp = new BNumericPoint();
    // ZoneTemp starts with precision 1 and min 0. The assignment test checks that min survives a
    // merge while precision is overwritten.
    zoneTemp.setFacets(BFacets.make(new String[] { "precision", "min" }, new javax.baja.sys.BObject[] { BInteger.make(1), BInteger.make(0) }));
    points.add("ZoneTemp", zoneTemp);
    points.add("FanCmd", new BBooleanPoint());
    points.add("Label", new BStringPoint());
    BFolder sub = new BFolder();
    points.add("Sub", sub);
    sub.add("OutsideTemp", new BNumericPoint());
    sub.add("Pressure", new BNumericPoint());
    editor = new BOssBatchFacetEditor();
    station.add("Editor", editor);
    params = editor.getBatchParameters();
    station.start();
  }

  @AfterEach
  void stop() { station.stop(); CancellingPoint.job = null; }

  /**
   * Resolves the ord a submit returned and waits up to 10 seconds. A job still running after that
   * is returned in its current state, so the state assertion fails instead of the test hanging.
   * The cast is unchecked, so a wrong T surfaces as a ClassCastException at the caller.
   */
  static <T extends BJob> T await(BOrd jobOrd) throws InterruptedException
  {
    @SuppressWarnings("unchecked") T job = (T)jobOrd.get();
    job.join(10000);
    return job;
  }

  /**
   * Runs one discovery with whatever parameters are set now and returns the point names in the
   * order the job lists them. Asserting success here stops the test at the first failed job.
   */
  List<String> discover() throws Exception
  {
    BPointsDiscoveryJob job = await(params.submitPointsDiscoveryJob(STATION));
    assertEquals(BJobState.success, job.getJobState());
    List<String> names = new ArrayList<>();
    for (BPointsDiscoveryEntry e : job.getPointPaths().getChildren(BPointsDiscoveryEntry.class)) names.add(e.getPointName());
    return names;
  }

  /**
   * With no ossBatchFacets licence feature available, the started editor is expected to be in
   * fault with this cause, and calling started again throws.
   */
  @Test
  void editorStartRefusedWithoutLicence()
  {
    assertTrue(editor.getStatus().isFault());
    assertEquals("ossBatchFacets is not licensed", editor.getFaultCause());
    assertThrows(FeatureNotLicensedException.class, editor::started);
  }

  /**
   * Shows the defaults. Matching ignores case ("TEMP" finds ZoneTemp and OutsideTemp), only
   * numeric points are searched, and entries are named point1, point2 in tree order, with Sub's
   * points after those directly under Points.
   */
  @Test
  void discoveryFindsPointsByTypeAndFilter() throws Exception
  {
    params.setPointDiscoveryFilter("TEMP");
    BPointsDiscoveryJob job = await(params.submitPointsDiscoveryJob(STATION));
    assertEquals(BJobState.success, job.getJobState());
    BPointsDiscoveryEntry[] entries = job.getPointPaths().getChildren(BPointsDiscoveryEntry.class);
    assertEquals(2, entries.length);
    assertEquals("point1", entries[0].getName());
    assertEquals("point2", entries[1].getName());
    assertEquals("ZoneTemp", entries[0].getPointName());
    assertEquals("Zone Temp", entries[0].getPointDisplayName());
    assertEquals("slot:/Points/ZoneTemp", entries[0].getPointSlotPath().toString());
    assertEquals("control:NumericPoint", entries[0].getPointType().toString());
    assertEquals(BInteger.make(1), entries[0].getPointFacets().get("precision"));
    assertEquals("slot:/Points/Sub/OutsideTemp", entries[1].getPointSlotPath().toString());
  }

  @Test
  void discoveryFilterRules() throws Exception
  {
    // With all three types selected, every point is found, depth first: ZoneTemp, FanCmd, Label,
    // then Sub's two points.
    params.setPointDiscoveryFilterType(FilterPointType.NUMERIC | FilterPointType.BOOLEAN | FilterPointType.STRING);
    assertEquals(Arrays.asList("ZoneTemp", "FanCmd", "Label", "OutsideTemp", "Pressure"), discover());

    // The tree holds no enum point, so an enum-only filter yields an empty list, not a failure.
    params.setPointDiscoveryFilterType(FilterPointType.ENUM);
    assertEquals(List.of(), discover());

    params.setPointDiscoveryFilterType(FilterPointType.NUMERIC);
    params.setPointDiscoveryFilter("temp");
    params.setPointDiscoveryFilterCaseSensitive(true);
    // Case-sensitive "temp" matches nothing, because the names hold "Temp".
    assertEquals(List.of(), discover());

    // The regex is case sensitive and anchored at the name start. ^(Zone|Pres) gives ZoneTemp and
    // Pressure but not OutsideTemp.
    params.setPointDiscoveryFilterRegex(true);
    params.setPointDiscoveryFilter("^(Zone|Pres)");
    assertEquals(Arrays.asList("ZoneTemp", "Pressure"), discover());

    // Now the slot path is matched instead of the name. "/Sub/" occurs only in the paths of Sub's
    // two points.
    params.setPointDiscoveryFilterRegex(false);
    params.setPointDiscoveryFilter("/Sub/");
    params.setPointDiscoveryFilterApplyName(false);
    params.setPointDiscoveryFilterApplyPath(true);
    assertEquals(Arrays.asList("OutsideTemp", "Pressure"), discover());

    // Rooting discovery at Sub with an empty filter returns both of its points, so an empty filter
    // matches everything below the root.
    params.setPointDiscoveryRoot(BOrd.make("station:|slot:/Points/Sub"));
    params.setPointDiscoveryFilter("");
    assertEquals(Arrays.asList("OutsideTemp", "Pressure"), discover());
  }

  @Test
  void assignmentMergesFacetsIntoPoints() throws Exception
  {
    // Case-insensitive "temp" selects ZoneTemp and OutsideTemp. Their entries become the point
    // list.
    params.setPointDiscoveryFilter("temp");
    BPointsDiscoveryJob discovery = await(params.submitPointsDiscoveryJob(STATION));
    params.setPointList(new ArrayList<>(Arrays.asList(discovery.getPointPaths().getChildren(BPointsDiscoveryEntry.class))));
    // The merge is expected to overwrite ZoneTemp's precision 1 with 3, keep its min 0, and add
    // units C. Pressure was not listed, so its facets stay BFacets.NULL.
    params.setPointFacets(BFacets.make(new String[] { "precision", "units" }, new javax.baja.sys.BObject[] { BInteger.make(3), BString.make("C") }));
    BPointFacetAssignmentJob job = await(params.submitFacetAssignmentJob(STATION));
    assertEquals(BJobState.success, job.getJobState());
    // Two updates, one for each listed point.
    assertEquals(2, job.getUpdatedPointsCount());
    BFacets zone = ((BControlPoint)BOrd.make("station:|slot:/Points/ZoneTemp").get()).getFacets();
    assertEquals(BInteger.make(3), zone.get("precision"));
    assertEquals(BInteger.make(0), zone.get("min"));
    assertEquals(BString.make("C"), zone.get("units"));
    assertEquals(BString.make("C"), ((BControlPoint)BOrd.make("station:|slot:/Points/Sub/OutsideTemp").get()).getFacets().get("units"));
    assertEquals(BFacets.NULL, ((BControlPoint)BOrd.make("station:|slot:/Points/Sub/Pressure").get()).getFacets());
  }

  /**
   * A null root, a missing slot and a regex that does not compile each still return a job ord, and
   * the job ends as failed.
   */
  @Test
  void jobsFailOnBadInput() throws Exception
  {
    params.setPointDiscoveryRoot(BOrd.NULL);
    assertEquals(BJobState.failed, await(params.submitPointsDiscoveryJob(STATION)).getJobState());
    params.setPointDiscoveryRoot(BOrd.make("station:|slot:/Missing"));
    assertEquals(BJobState.failed, await(params.submitPointsDiscoveryJob(STATION)).getJobState());
    params.setPointDiscoveryRoot(STATION);
    params.setPointDiscoveryFilterRegex(true);
    params.setPointDiscoveryFilter("([");
    assertEquals(BJobState.failed, await(params.submitPointsDiscoveryJob(STATION)).getJobState());

    // Assignment fails with no point list set in this test. It also fails with an empty list and
    // null facets, and then reports zero updates.
    assertEquals(BJobState.failed, await(params.submitFacetAssignmentJob(STATION)).getJobState());
    params.setPointFacets(BFacets.NULL);
    params.setPointList(new ArrayList<>());
    BPointFacetAssignmentJob empty = await(params.submitFacetAssignmentJob(STATION));
    assertEquals(BJobState.failed, empty.getJobState());
    assertEquals(0, empty.getUpdatedPointsCount());
  }

  /**
   * Builds the jobs directly rather than through the parameters, so each can be handed to
   * CancellingPoint before it runs. submit(null) passes no context.
   */
  @Test
  void cancelEndsJobsAsCanceled() throws Exception
  {
    ((BFolder)station.get("Points")).add("Cancelling", new CancellingPoint());
    // An empty filter over the whole station reaches the Cancelling point, which cancels the job
    // during the run.
    BPointsDiscoveryJob discovery = new BPointsDiscoveryJob(STATION, STATION, "", true, true, false, false, false, 255);
    CancellingPoint.job = discovery;
    assertEquals(BJobState.canceled, await(discovery.submit(null)).getJobState());

    BPointsDiscoveryEntry entry = new BPointsDiscoveryEntry("Cancelling", "Cancelling", BOrd.make("slot:/Points/Cancelling"), null, BFacets.NULL);
    // The list names the same point twice, and the point's own facet write is what cancels. The
    // expected count is zero.
    BPointFacetAssignmentJob assignment = new BPointFacetAssignmentJob(STATION, new ArrayList<>(List.of(entry, entry)), BFacets.makeNumeric());
    CancellingPoint.job = assignment;
    assertEquals(BJobState.canceled, await(assignment.submit(null)).getJobState());
    assertEquals(0, assignment.getUpdatedPointsCount());
  }
}
