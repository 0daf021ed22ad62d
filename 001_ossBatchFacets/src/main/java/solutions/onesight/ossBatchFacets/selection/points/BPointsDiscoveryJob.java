/*
 * Runs a background job that lists control points under a search root with a BQL query. It keeps
 * each point whose type matches a bitmask and whose slot name, display name or path passes an
 * optional contains or regex filter. For each kept point it adds an entry, with the point's
 * current facets, to the pointPaths folder. run checks the ords, prepares the filter state that
 * checkFilter reads, and resolves and leases the station root that getExistingFacet resolves
 * against; it then walks the query cursor and reports progress. doCancel sets a volatile flag that
 * run checks before the query and on each row.
 */
package solutions.onesight.ossBatchFacets.selection.points;

import java.io.IOException;
import java.util.regex.Pattern;

import javax.baja.collection.BIRandomAccessTable;
import javax.baja.collection.BITable;
import javax.baja.collection.ColumnList;
import javax.baja.collection.TableCursor;
import javax.baja.control.BBooleanPoint;
import javax.baja.control.BControlPoint;
import javax.baja.control.BEnumPoint;
import javax.baja.control.BNumericPoint;
import javax.baja.control.BStringPoint;
import javax.baja.job.BSimpleJob;
import javax.baja.job.JobCancelException;
import javax.baja.naming.BOrd;
import javax.baja.naming.SyntaxException;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFolder;
import javax.baja.util.BTypeSpec;

@NiagaraType
@NiagaraProperty(name = "pointPaths", type = "BFolder", defaultValue = "new BFolder()", flags = 7)
public final class BPointsDiscoveryJob extends BSimpleJob {

    /* ---------------------------------------------------------------
     *   pointPaths
     * --------------------------------------------------------------- */
    public static final Property pointPaths = newProperty(7, new BFolder(), null);

    /**
     * Holds the discovery results; run adds one BPointsDiscoveryEntry child per point that passes
     * both the type check and the text filter.
     */
    public BFolder getPointPaths() {
        return (BFolder)get(pointPaths);
    }

    public void setPointPaths(BFolder v) {
        set(pointPaths, v, null);
    }

    //region Type
    @Override
    public Type getType() {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BPointsDiscoveryJob.class);

    //endregion Type

    public BPointsDiscoveryJob() {

        // reset all properties
        this.stationRootOrd = null;
        // With both ords null, a job built by this constructor is rejected by the validation at
        // the start of run with an IllegalArgumentException.
        this.searchRootOrd = null;
        this.filterString = null;
        this.filterApplyToSlotName = false;
        this.filterApplyToDisplayName = false;
        this.filterApplyToPath = false;
        this.filterCaseSensitiveFlag = false;
        this.filterRegexFlag = false;
        // all point type bits set
        this.filterPointType = 255;

        // initialize fields
        cancelOperation = false;

    } // end public empty constructor

    /**
     * newFilterPointType is a bitmask of FilterPointType flags; for example NUMERIC|ENUM = 5 keeps
     * numeric and enum points and drops boolean and string ones.
     */
    public BPointsDiscoveryJob(BOrd newStationRootOrd,
                               BOrd newSearchRootOrd,
                               String newFilterString,
                               boolean newFilterApplyToSlotName,
                               boolean newFilterApplyToDisplayName,
                               boolean newFilterApplyToPath,
                               boolean newFilterCaseSensitiveFlag,
                               boolean newFilterRegexFlag,
                               int newFilterPointType) {

        // initialize given values
        this.stationRootOrd = newStationRootOrd;
        this.searchRootOrd = newSearchRootOrd;
        this.filterString = newFilterString;
        this.filterApplyToSlotName = newFilterApplyToSlotName;
        this.filterApplyToDisplayName = newFilterApplyToDisplayName;
        this.filterApplyToPath = newFilterApplyToPath;
        this.filterCaseSensitiveFlag = newFilterCaseSensitiveFlag;
        this.filterRegexFlag = newFilterRegexFlag;
        this.filterPointType = newFilterPointType;

        // initialize fields
        cancelOperation = false;

    } // end public full constructor

    public void run(Context cxt) throws Exception {

        // initialize job
        updateProgress(0);
        cancelOperation = false;
        // Start time is used only for the search duration logged at the end.
        long startTime = System.currentTimeMillis();
        // Stays 0 when the result table is not random access; per-row progress updates are then
        // skipped and progress jumps from 1 to 100.
        int totalPointCount = 0;
        int pointsFoundCount = 0;
        int pointsIncludedCount = 0;

        // validate station root
        if (stationRootOrd == null || stationRootOrd.toString().isEmpty()) {
            // An ord whose string form is empty counts as undefined, the same as null.
            log().message("ERROR: Station root is not defined");
            throw new IllegalArgumentException();
        }

        // validate points search root
        if (searchRootOrd == null || searchRootOrd.toString().isEmpty()) {
            log().message("ERROR: Point search root is not defined");
            throw new IllegalArgumentException();
        }
        // The session-relative encoded path becomes the prefix of the BQL query ord built below.
        String searchRootPath = searchRootOrd.relativizeToSession().encodeToString();
        log().message("Points search root: " + searchRootPath);

        // initialize filter
        if (filterString != null && filterString.isEmpty()) {
            // An empty filter is treated like no filter, so checkFilter accepts every point.
            filterString = null;
        }
        if (filterString == null) {
            log().message("No filter");
        } else if (filterRegexFlag) {
            if (filterCaseSensitiveFlag) {
                // Compiled once per run; an invalid expression throws out of run before any search
                // starts.
                regexPattern = Pattern.compile(filterString);
                log().message("Using case sensitive regex filter: " + filterString);
            } else {
                regexPattern = Pattern.compile(filterString, Pattern.CASE_INSENSITIVE);
                log().message("Using case insensitive regex filter: " + filterString);
            }
        } else {
            if (filterCaseSensitiveFlag) {
                log().message("Using case sensitive contains filter: " + filterString);
            } else {
                log().message("Using case insensitive contains filter: " + filterString);
                // Lowercased once here so checkFilter only lowercases the point fields; for
                // example "AHU" becomes "ahu" and then matches a slot name "Ahu1".
                filterString = filterString.toLowerCase();
            }
        }

        // initialize filter point type
        if ((filterPointType & FilterPointType.NUMERIC) != 0) {
            // These checks only log; bits above STRING in the default 255 mask have no effect on
            // filtering.
            log().message("Selected Numeric point type");
        }
        if ((filterPointType & FilterPointType.BOOLEAN) != 0) {
            log().message("Selected Boolean point type");
        }
        if ((filterPointType & FilterPointType.ENUM) != 0) {
            log().message("Selected Enum point type");
        }
        if ((filterPointType & FilterPointType.STRING) != 0) {
            log().message("Selected String point type");
        }

        // resolve station root
        stationRoot = null;
        try {
            updateProgress(1);
            log().message("Searching points");
            // Leasing keeps the root component loaded while the points under it are resolved; a
            // failure here is logged and rethrown by the outer catch.
            stationRoot = (BComponent)stationRootOrd.get();
            stationRoot.lease();
            try {
                // Resolved only to prove the search root exists, and the result is discarded; on
                // failure stationRoot is cleared so the check below reports an invalid search
                // root.
                searchRootOrd.get(stationRoot);
            } catch (Exception resolveException) {
                stationRoot = null;
            }
        } catch (Exception rootException) {
            log().message("ERROR: Points discovery root exception: " + rootException);
            throw rootException;
        }
        if (stationRoot == null) {
            log().message("ERROR: Invalid point search root: " + searchRootPath);
            throw new IllegalArgumentException();
        }

        // check cancel flag
        if (cancelOperation) {
            throw new JobCancelException();
        }

        // search points
        try {
            // The four columns are read by position 0 to 3 in the loop, so their order here must
            // match those reads.
            String pointsBqlQuery =
                    searchRootPath + "|bql:select name, displayName, slotPath, type from control:ControlPoint";
            BITable<BObject> table = null;
            try {
                table = (BITable<BObject>)BOrd.make(pointsBqlQuery).get(stationRoot);
            } catch (SyntaxException querySyntaxException) {
                // A syntax error caused by an IOException is rethrown as an
                // IllegalArgumentException carrying the cause's message; any other syntax error
                // propagates unchanged.
                if (querySyntaxException.getCause() instanceof IOException) {
                    throw new IllegalArgumentException(querySyntaxException.getCause().getMessage());
                } else {
                    throw querySyntaxException;
                }
            }
            if (table instanceof BIRandomAccessTable) {
                totalPointCount = ((BIRandomAccessTable)table).size();
            }
            ColumnList columns = table.getColumns();
            TableCursor cursor = table.cursor();
            String pointSlotPath;
            String pointSlotName;
            String pointDisplayName;
            String pointTypeStr;
            BTypeSpec pointTypeSpec;
            // The loop ends early when doCancel sets the flag, and the check after the loop then
            // turns that into a JobCancelException.
            while (cursor.next() && !cancelOperation) {
                pointSlotName = cursor.cell(columns.get(0)).toString();
                pointDisplayName = cursor.cell(columns.get(1)).toString();
                pointSlotPath = cursor.cell(columns.get(2)).toString();
                // Rows whose path is not a slot ord are skipped before the counter is incremented,
                // so they add neither to the found count nor to progress.
                if (!pointSlotPath.startsWith("slot:")) {
                    continue;
                }
                pointTypeStr = cursor.cell(columns.get(3)).toString();
                // The type column is parsed into a type spec whose resolved Type drives checkType
                // and is stored in the entry.
                pointTypeSpec = BTypeSpec.make(pointTypeStr);
                if (checkType(pointTypeSpec.getResolvedType()) &&
                        checkFilter(pointSlotName, pointDisplayName, pointSlotPath)) {
                    // The trailing "?" asks the folder to generate a unique child name. The facets
                    // are read by resolving the point path a second time through getExistingFacet.
                    getPointPaths().add("point1?", new BPointsDiscoveryEntry(pointSlotName,
                            pointDisplayName,
                            BOrd.make(pointSlotPath),
                            pointTypeSpec,
                            getExistingFacet(pointSlotPath)));
                    pointsIncludedCount++;
                }
                pointsFoundCount++;
                if (totalPointCount > 0) {
                    // Progress is offset by 1 from the earlier step; for example 500 of 1000 rows
                    // gives 1 + 50 = 51, and the last row of a fully counted table gives 101.
                    double discoveryProgress = 1 + (100D * ((double)pointsFoundCount / totalPointCount));
                    updateProgress((int)discoveryProgress);
                    // Logs a progress line every 1000 counted points, so it does not log on every
                    // row.
                    if (pointsFoundCount % 1000 == 0) {
                        log().message("Progress: " +
                                (int)discoveryProgress +
                                " percent ( " +
                                pointsFoundCount +
                                " points )");
                    }
                }
            }
            if (cancelOperation) {
                throw new JobCancelException();
            }
            long duration = System.currentTimeMillis() - startTime;
            log().message("Point search complete");
            log().message("Total points found: " + pointsFoundCount);
            log().message("Points included: " + pointsIncludedCount);
            log().message("Search duration: " + BRelTime.make(duration));
        } catch (JobCancelException ignore) {
            // Caught before the general handler so a cancel is rethrown without being logged as a
            // discovery error.
            throw new JobCancelException();
        } catch (Exception discoverException) {
            log().message("ERROR: Points discovery exception: " + discoverException);
            throw discoverException;
        }

        // complete
        updateProgress(100);

    } // end run

    /**
     * Returns true as soon as one selected bit's base type matches. Type.is also accepts subtypes,
     * so a writable numeric point passes the NUMERIC bit. A mask of 0 rejects every point.
     */
    public boolean checkType(Type currentPointType) {
        if ((filterPointType & FilterPointType.NUMERIC) != 0) {
            if (currentPointType.is(BNumericPoint.TYPE)) {
                return true;
            }
        }
        if ((filterPointType & FilterPointType.BOOLEAN) != 0) {
            if (currentPointType.is(BBooleanPoint.TYPE)) {
                return true;
            }
        }
        if ((filterPointType & FilterPointType.ENUM) != 0) {
            if (currentPointType.is(BEnumPoint.TYPE)) {
                return true;
            }
        }
        if ((filterPointType & FilterPointType.STRING) != 0) {
            if (currentPointType.is(BStringPoint.TYPE)) {
                return true;
            }
        }
        return false;
    } // end checkType

    /**
     * The selected fields are ORed, and once one field matches the rest are not tested. Regex mode
     * uses find, so a partial match counts; for example the pattern "Temp" matches a display name
     * "ZoneTemp1". If no field is selected, the filter is ignored.
     */
    public boolean checkFilter(String pointSlotName, String pointDisplayName, String pointSlotPath) {

        // check for no filter
        if (filterString == null) {
            return true;
        }

        // check filter settings
        if (!filterApplyToSlotName && !filterApplyToDisplayName && !filterApplyToPath) {
            return true;
        }

        // reset include flag
        boolean filterResult = false;

        // apply filter to the selected fields
        if (filterRegexFlag) {
            // regex filter
            if (filterApplyToSlotName) {
                filterResult = regexPattern.matcher(pointSlotName).find();
            }
            if (filterApplyToDisplayName && !filterResult) {
                filterResult = regexPattern.matcher(pointDisplayName).find();
            }
            if (filterApplyToPath && !filterResult) {
                filterResult = regexPattern.matcher(pointSlotPath).find();
            }
        } else {
            // contains filter
            if (filterCaseSensitiveFlag) {
                // case sensitive compare
                if (filterApplyToSlotName) {
                    filterResult = pointSlotName.contains(filterString);
                }
                if (filterApplyToDisplayName && !filterResult) {
                    filterResult = pointDisplayName.contains(filterString);
                }
                if (filterApplyToPath && !filterResult) {
                    filterResult = pointSlotPath.contains(filterString);
                }
            } else {
                // case insensitive compare
                if (filterApplyToSlotName) {
                    // filterString was already lowercased in run, so only the point field needs
                    // lowercasing here.
                    filterResult = pointSlotName.toLowerCase().contains(filterString);
                }
                if (filterApplyToDisplayName && !filterResult) {
                    filterResult = pointDisplayName.toLowerCase().contains(filterString);
                }
                if (filterApplyToPath && !filterResult) {
                    filterResult = pointSlotPath.toLowerCase().contains(filterString);
                }
            }
        }

        // return include flag
        return filterResult;

    } // end checkFilter

    /**
     * Resolves the slot path against the station root set by run; any resolution error, or an
     * object that is not a control point, yields BFacets.NULL.
     */
    public BFacets getExistingFacet(String pointSlotPath) {
        BFacets pointFacets = BFacets.NULL;
        try {
            BObject pointObject = BOrd.make(pointSlotPath).get(stationRoot);
            if (pointObject instanceof BControlPoint) {
                BControlPoint controlPoint = (BControlPoint)pointObject;
                // Leasing makes sure the point is loaded before its facets are read.
                controlPoint.lease();
                pointFacets = controlPoint.getFacets();
            }
        } catch (Exception ignore) {
        }
        return pointFacets;
    }

    /**
     * Exceptions from progress reporting are swallowed so they never abort discovery.
     */
    public void updateProgress(int progressPercent) {
        try {
            progress(progressPercent);
        } catch (Exception ignore) {
        }
    } // end updateProgress

    @Override
    public void doCancel(Context cxt) {
        // Only sets the flag; the running job notices it at its next check and throws
        // JobCancelException.
        cancelOperation = true;
    } // end doCancel

    /**
     * Resolved in run to the component that the query, the search root check and the facet lookups
     * all run against.
     */
    private final BOrd stationRootOrd;
    private final BOrd searchRootOrd;
    /**
     * Not final because run replaces an empty value with null and lowercases it for
     * case-insensitive contains matching.
     */
    private String filterString;
    private final boolean filterApplyToSlotName;
    private final boolean filterApplyToDisplayName;
    private final boolean filterApplyToPath;
    private final boolean filterCaseSensitiveFlag;
    private final boolean filterRegexFlag;
    private final int filterPointType;

    /**
     * Set by run and read by getExistingFacet; it is null until run resolves it.
     */
    private BComponent stationRoot = null;
    /**
     * Assigned only when regex mode is on and the filter is non-empty, which is the only case in
     * which checkFilter reads it.
     */
    private Pattern regexPattern;
    private volatile boolean cancelOperation;

} // end BPointsDiscoveryJob
