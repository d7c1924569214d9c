/*
 * Holds a city's line and stop tables loaded from a route file and answers stop-list, line-list
 * and journey-planning queries over them. update must run first: it loads the name arrays and the
 * two index tables, and it tags lines outside their running time with a trailing "*". planRoute
 * then searches direct journeys, then one-transfer journeys through mergeRoutes, then two-transfer
 * journeys. It stops at the first stage whose results so far include one without "*", and
 * publishes sorted summaries and details through setPlanNames and setPlanDetails. The shared count
 * and entries fields carry the result cap and the lines already used from one stage to the next.
 */
package bus.data;

import bus.util.BinaryUtil;
import bus.util.PasswordCodec;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

public class RouteSchedule extends RouteIndex {

    /**
     * forwardStops[line] lists stop ids in travel order, so differences of positions give stop
     * counts; backwardStops[stop] lists the line ids that call at that stop. Both use the ids
     * passed to getLineName and getStopName.
     */
    private short[][] forwardStops, backwardStops;

    public RouteSchedule(String id) {
        super(id);
    }

    /**
     * Reloads every table only when fileName differs from the loaded source, so repeated calls
     * with the same file just refresh the maximum and the running marks. Fields are cleared before
     * the new RouteFile is read, and loader is set back to null once the tables are taken from it.
     */
    public void update(Date now, int newMaxResults, String fileName) {
        if (this.source == null || !this.source.equals(fileName)) {
            this.source = fileName;
            loader = null;
            names = null;
            runningTimes = null;
            prices = null;
            stopNames = null;
            title = null;
            dataDate = null;

            loader = new RouteFile(fileName);
            names = loader.getNames();
            runningTimes = loader.getRunningTimes();
            prices = loader.getPrices();
            stopNames = loader.getStopNames();
            title = loader.getTitle();
            dataDate = loader.getDataDate();

            forwardStops = loader.readLineStops();
            backwardStops = loader.readStopLines();

            loader = null;
        }

        // writeMaxResults is called only on a change; maxResults later caps how many transfer
        // results mergeRoutes produces.
        if (newMaxResults != maxResults) {
            writeMaxResults(newMaxResults);
            maxResults = newMaxResults;
        }

        // time is minutes since midnight, e.g. 13:45 gives 825.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(now);
        int time = 60 * calendar.get(Calendar.HOUR_OF_DAY)
          + calendar.get(Calendar.MINUTE);
        for (short i = 0, length = (short)names.length;
          i < length; i++) {
            String name = names[i];
            String range = runningTimes[i];

            // Only 11-character ranges are read, in the layout parsed by parseTimeRange; a line
            // with no range or a range of another length keeps its name unchanged.
            if (range != null && range.length() == 11) {
                int[] ranges = BinaryUtil.parseTimeRange(range);

                // The second test covers ranges that run past midnight: "22:00-02:00" parses to
                // 1320 and 1560, so at 01:00 time is 60, the first test fails and 1500 falls
                // inside, so the line counts as running.
                if (ranges[0] <= time && time <= ranges[1]
                  || ranges[0] <= time + 1440
                  && time + 1440 <= ranges[1]) {
                    // A running line loses everything from its first "*", while a line outside its
                    // range gains a "*" only if it has none, so repeated updates never stack
                    // marks.
                    if (name.indexOf("*") >= 0)
                        names[i] = name.substring(0, name.indexOf("*"));
                } else if (name.indexOf("*") < 0)
                    names[i] = name + "*";
            }
        }
    }

    /**
     * Looks up the line by name and maps its stop ids to stop names in travel order.
     */
    public String[] getStopsOf(String lineName) {
        short[] stops = forwardStops[indexOfLine(lineName)];

        int numStops = stops.length;
        String[] result = new String[numStops];

        for (int i = 0; i < numStops; i++)
            result[i] = getStopName(stops[i]);

        return result;
    }

    /**
     * Inverse of getStopsOf: the names of the lines listed for the stop in backwardStops.
     */
    public String[] getLinesAt(String stopName) {
        short[] routes = backwardStops[indexOfStop(stopName)];

        int numRoutes = routes.length;
        String[] routeNames = new String[numRoutes];

        for (int i = 0; i < numRoutes; i++)
            routeNames[i] = getLineName(routes[i]);

        return routeNames;
    }

    /**
     * Same lookup as getLinesAt but by stop id, boxing ids as Short so Vector.indexOf can match
     * them against other Short values by equals. Each call builds a new Vector, so callers may
     * remove elements without touching the tables.
     */
    protected Vector getLineIdsAt(short stop) {
        short[] routes = backwardStops[stop];

        int numRoutes = routes.length;
        Vector routeVector = new Vector(numRoutes);

        for (int i = 0; i < numRoutes; i++)
            routeVector.addElement(new Short(routes[i]));

        return routeVector;
    }

    /**
     * Returns the position of the last occurrence of stop in the route's stop list, or -1 when the
     * route does not call there; e.g. stops {4, 9, 2} and stop 2 give 2.
     */
    protected short distance(short route, short stop) {
        short distance = -1;
        short[] stops = forwardStops[route];

        for (int i = 0, length = stops.length; i < length; i++)
            if (stops[i] == stop)
                distance = (short) i;

        return distance;
    }

    /**
     * Boxed copy of a line's stop ids in order, so indexOf on the result gives a stop's position
     * along the line.
     */
    private Vector getForwardStopIds(short route) {
        short[] stops = forwardStops[route];

        int numStops = stops.length;
        Vector stopVector = new Vector();

        for (int i = 0; i < numStops; i++)
            stopVector.addElement(new Short(stops[i]));

        return stopVector;
    }

    /**
     * decodePassword throws IllegalArgumentException when record 3 does not decode to exactly 12
     * characters, and a mismatch returns before the plan is cleared, so the previous plan names
     * and details stay in place.
     */
    public void planRoute(String from, String to) {
        // Only plans when the stored value matches the decoded password
        if (!RecordStorage.readRecord(2).equals(PasswordCodec.decodePassword(
          new String(BinaryUtil.hexToBytes(RecordStorage.readRecord(3))))))
            return;

        setPlanNames(null);
        setPlanDetails(null);

        // entries collects every line used by a result; later stages remove these lines from their
        // candidate lists.
        entries = new Vector();

        boolean hasExitEntries = false;

        short fromIndex = indexOfStop(from);
        short toIndex = indexOfStop(to);

        Vector fromRoutes = getLineIdsAt(fromIndex);
        Vector toRoutes = getLineIdsAt(toIndex);

        Short Route, Route2;
        Vector Stops;
        short distance;
        int distance2, totalDistance;
        String routeLabel
            = from + " -> " + to + "";

        Vector routes = new Vector();
        // count is reset here and set to the result total after each stage, and mergeRoutes stops
        // adding once count reaches maxResults; the direct stage itself is not capped.
        count = 0;

        for (Enumeration enumerator = fromRoutes.elements();
          enumerator.hasMoreElements();) {
            Route = (Short) enumerator.nextElement();
            Stops = getForwardStopIds(Route);

            // Positions along this line; toStop is -1 when the destination is not on it.
            short fromStop = (short) Stops.indexOf(new Short(fromIndex));
            short toStop = (short) Stops.indexOf(new Short(toIndex));

            if (toStop < 0)
                continue;

            String distanceType = getLineName(Route.shortValue());

            // Depending on the line name test, the count is either signed, so travel against the
            // stop order is negative and dropped below, or absolute, so either direction counts;
            // e.g. from at position 5 and to at 2 give -3 or 3.
            distance = (distanceType.indexOf("") > 0
                        || distanceType.indexOf("") > 0)
                ? (short) (toStop - fromStop)
                : (short) Math.abs(toStop - fromStop);

            // Zero means both stops share a position, and negative values are trips against the
            // stop order.
            if (distance <= 0)
                continue;

            entries.addElement(Route);

            // A line name without "*" is one that update found running at the given time.
            if (distanceType.indexOf("*") < 0)
                hasExitEntries = true;

            StringBuffer summary = new StringBuffer();
            summary.append(distanceType);
            summary.append("");

            StringBuffer detail = new StringBuffer();
            detail.append(routeLabel);
            detail.append("#" + distanceType + "#");
            detail.append("");
            detail.append(distance);
            detail.append("");

            RouteLeg leg = new RouteLeg();
            leg.setStationCount(distance);
            leg.setSummary(summary.toString());
            leg.setDetail(detail.toString());
            routes.addElement(leg);
        }

        if (routes.size() > 0) {
            count = routes.size();

            // Results are published here only when at least one uses a running line; otherwise the
            // search widens and these results stay in routes alongside later ones.
            if (hasExitEntries) {
                routes = sortRoutes(routes);

                setPlanNames(namesOf(routes, false));
                setPlanDetails(namesOf(routes, true));

                return;
            }
        }

        // Lines already used by a direct result are removed from both candidate lists so the
        // one-transfer search does not repeat them.
        for (Enumeration enumerator = entries.elements();
          enumerator.hasMoreElements();) {
            Route = (Short) enumerator.nextElement();

            int index = fromRoutes.indexOf(Route);
            if (index >= 0)
                fromRoutes.removeElementAt(index);

            index = toRoutes.indexOf(Route);
            if (index >= 0)
                toRoutes.removeElementAt(index);
        }

        // Mode -1 pairs lines only when they share the same running status.
        Vector directRoutes = mergeRoutes(fromRoutes, toRoutes, fromIndex, toIndex, -1);

        for (Enumeration enumerator = directRoutes.elements();
          enumerator.hasMoreElements();) {
            RouteLeg leg = (RouteLeg) enumerator.nextElement();

            if (leg.getSummary().indexOf("*") < 0)
                hasExitEntries = true;

            StringBuffer detail2 = new StringBuffer();
            detail2.append(routeLabel);
            detail2.append(leg.getDetail());
            // The leg's detail from mergeRoutes starts at the first line, so the label is put in
            // front and the total stop count appended.
            detail2.append("" + leg.getStationCount() + "");

            leg.setDetail(detail2.toString());

            routes.addElement(leg);
        }

        if (routes.size() > 0) {
            count = routes.size();

            if (hasExitEntries) {
                routes = sortRoutes(routes);

                setPlanNames(namesOf(routes, false));
                setPlanDetails(namesOf(routes, true));

                return;
            }
        }

        // entries now also holds the lines used in one-transfer results, so those are removed too
        // before the two-transfer search.
        for (Enumeration enumerator = entries.elements();
          enumerator.hasMoreElements();) {
            Route = (Short) enumerator.nextElement();

            int index = fromRoutes.indexOf(Route);
            if (index >= 0)
                fromRoutes.removeElementAt(index);

            index = toRoutes.indexOf(Route);
            if (index >= 0)
                toRoutes.removeElementAt(index);
        }

        /* two transfers */
        for (Enumeration enumerator2 = toRoutes.elements();
          enumerator2.hasMoreElements();) {
            // Each line serving the destination is the last leg, and every stop on it is tried as
            // the second transfer point; in the inner loop Route holds a stop id, not a line id.
            Route2 = (Short) enumerator2.nextElement();
            String distanceType2 = getLineName(Route2.shortValue());
            Stops = getForwardStopIds(Route2);

            for (Enumeration enumerator = Stops.elements();
              enumerator.hasMoreElements();) {
                Route = (Short) enumerator.nextElement();

                // Stops on the last line between the transfer stop and the destination, signed or
                // absolute by the same name test as the direct stage; the destination itself gives
                // 0 and is skipped.
                distance2 = (distanceType2.indexOf("") > 0
                             || distanceType2.indexOf("") > 0)
                    ? Stops.indexOf(new Short(toIndex))
                      - Stops.indexOf(Route)
                    : Math.abs(
                        Stops.indexOf(Route)
                        - Stops.indexOf(new Short(toIndex)));

                if (distance2 <= 0)
                    continue;

                String stopName = getStopName(Route);
                // Lines through the transfer stop, minus those already in entries, become the
                // middle legs searched by mergeRoutes.
                Vector stopRoutes = getLineIdsAt(Route);

                for (Enumeration enumerator3 = entries.elements();
                  enumerator3.hasMoreElements();) {
                    // Route2 is reused here for entry ids; the outer loop takes its next line from
                    // enumerator2, and distanceType2 and Stops were read before this loop.
                    Route2 = (Short) enumerator3.nextElement();

                    int index = stopRoutes.indexOf(Route2);
                    if (index >= 0)
                        stopRoutes.removeElementAt(index);
                }

                // Mode 1 when the last line is running and mode 0 when it is not, so all three
                // lines share one running status.
                boolean hasExit
                    = distanceType2.indexOf("*") < 0;

                for (Enumeration enumerator3 = mergeRoutes(fromRoutes, stopRoutes, fromIndex, Route.shortValue(), hasExit ? 1 : 0).elements();
                  enumerator3.hasMoreElements();) {
                    RouteLeg leg = (RouteLeg) enumerator3.nextElement();

                    if (leg.getSummary().indexOf("*") < 0)
                        hasExitEntries = true;

                    // Adds the last leg's stops to the stops of the first two legs from
                    // mergeRoutes, e.g. 4 + 6 gives 10.
                    totalDistance = distance2
                        + leg.getStationCount();

                    StringBuffer summaryData = new StringBuffer();
                    summaryData.append(leg.getSummary());
                    summaryData.append("[" + stopName + "]");
                    summaryData.append(distanceType2);

                    StringBuffer detailData = new StringBuffer();
                    detailData.append(routeLabel);
                    detailData.append(leg.getDetail());
                    detailData.append("" + stopName + "");
                    detailData.append("#" + distanceType2 + "#");
                    detailData.append("");
                    detailData.append(distance2);
                    detailData.append("");
                    detailData.append("" + totalDistance + "");

                    leg.setStationCount(totalDistance);
                    leg.setSummary(summaryData.toString());
                    leg.setDetail(detailData.toString());

                    routes.addElement(leg);
                }
            }
        }

        // The final stage publishes any results, running or not; with none the plan stays null
        // from the reset above.
        if (routes.size() > 0) {
            routes = sortRoutes(routes);

            setPlanNames(namesOf(routes, false));
            setPlanDetails(namesOf(routes, true));

            return;
        }
    }

    /* one transfer */
    protected Vector mergeRoutes(Vector fromRoutes, Vector toRoutes, short fromIndex, short toIndex, int transferMode) {
        // Pairs each line in fromRoutes with each line in toRoutes and, for every stop they share,
        // builds a leg riding the first line from fromIndex to that stop and the second from there
        // to toIndex. Each leg increments count and adds both lines to entries, and the method
        // returns what it has once count reaches maxResults, so the cap includes results the
        // caller already holds.
        int distance;
        Short Route, Route2, Route4;

        Vector routes = new Vector();
        Vector Stops;

        for (Enumeration enumerator = fromRoutes.elements();
          enumerator.hasMoreElements();) {
            Route = (Short) enumerator.nextElement();
            String route1 = getLineName(Route.shortValue());
            boolean hasExit = route1.indexOf("*") < 0;

            // The cap is checked at every loop level so it also holds inside the innermost search.
            if (count >= maxResults)
                return routes;

            Vector stopVector = getForwardStopIds(Route);

            for (Enumeration enumerator2 = toRoutes.elements();
              enumerator2.hasMoreElements();) {
                Route2 = (Short) enumerator2.nextElement();

                if (count >= maxResults)
                    return routes;

                String distanceType = getLineName(Route2.shortValue());
                boolean hasExit2 = distanceType.indexOf("*") < 0;

                // Mode -1 accepts any pair with equal running status, mode 0 only pairs where both
                // lines carry "*", and mode 1 only pairs where neither does.
                boolean transferAllowed = transferMode == -1 ? !(hasExit ^ hasExit2)
                    : transferMode == 0 ? !(hasExit ^ hasExit2) && !(hasExit2 ^ false)
                    : !(hasExit ^ hasExit2) && !(hasExit2 ^ true);

                if (!transferAllowed)
                    continue;

                Stops = getForwardStopIds(Route2);

                for (Enumeration enumerator3 = Stops.elements();
                  enumerator3.hasMoreElements();) {
                    Route4 = (Short) enumerator3.nextElement();

                    // Stop is the shared stop's position on the first line, or -1 when the first
                    // line does not call there.
                    int Stop = stopVector.indexOf(Route4);
                    if (count >= maxResults)
                        return routes;
                    if (Stop < 0)
                        continue;

                    // Stop4 is the same stop id as Route4, taken from the first line's list.
                    Short Stop4 = (Short) stopVector.elementAt(Stop);
                    short distanceToFrom = -1;
                    short distanceFrom = -1;

                    // Stops ridden on the first line from fromIndex to the shared stop, signed or
                    // absolute by the line name test.
                    distance = (route1.indexOf("") > 0
                                || route1.indexOf("") > 0)
                        ? (Stop - stopVector.indexOf(new Short(fromIndex)))
                        : Math.abs(Stop - stopVector.indexOf(new Short(fromIndex)));

                    // Stops ridden on the second line from the shared stop to toIndex, under the
                    // same signed or absolute rule.
                    int distance3
                        = (distanceType.indexOf("") > 0
                           || distanceType.indexOf("") > 0)
                        ? (Stops.indexOf(new Short(toIndex)) - Stops.indexOf(Route4))
                        : Math.abs(Stops.indexOf(new Short(toIndex))
                                   - Stops.indexOf(Route4));

                    // Both parts must cover at least one stop; two lines sharing several stops
                    // give one result per stop that qualifies, e.g. 3 and 5 give a station count
                    // of 8.
                    if (distance > 0 & distance3 > 0) {
                        count++;

                        entries.addElement(Route);
                        entries.addElement(Route2);

                        String stopName = getStopName(Stop4);

                        StringBuffer summary = new StringBuffer();
                        summary.append(route1);
                        summary.append("[" + stopName + "]");
                        summary.append(distanceType);

                        StringBuffer detail = new StringBuffer();
                        detail.append("#" + route1 + "#");
                        detail.append("");
                        detail.append(distance);
                        detail.append("");
                        detail.append(stopName);
                        detail.append("");
                        detail.append("#" + distanceType + "#");
                        detail.append("");
                        detail.append(distance3);
                        detail.append("");

                        RouteLeg leg = new RouteLeg();
                        leg.setStationCount(distance
                            + distance3);
                        leg.setSummary(summary.toString());
                        leg.setDetail(detail.toString());
                        routes.addElement(leg);
                    }
                }
            }
        }
        return routes;
    }
}
