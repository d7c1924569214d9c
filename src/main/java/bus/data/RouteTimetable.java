/*
 * Answers bus line and stop queries from two packed tables and plans trips with up to two
 * transfers. update caches names, timetables, prices, stop names and both tables from a RouteFile,
 * then adds a trailing "*" to lines that are not running at the given time. Both tables are walked
 * with offsetOf. planRoute tries direct trips, then one transfer through mergeRoutes, then two
 * transfers, and shares the count and entries fields with mergeRoutes. update must run before any
 * query.
 */
package bus.data;

import bus.util.BinaryUtil;
import bus.util.PasswordCodec;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

/**
 * <p>Title: RouteTimetable</p>
 * <p>Description: 路线查询处理类, 提供路线信息查询功能，含时刻表</p>
 */
public class RouteTimetable extends RouteIndex {

  // 方向常量（上、下行）
  private static final short DIRECTION_UP = 0;
  private static final short DIRECTION_DOWN = 1;

  /**
   * Line-to-stop table: after a 2-byte header, one record per line, each a 2-byte stop count
   * followed by that many 2-byte stop indexes in riding order.
   */
  private byte[] forwardData;
  /**
   * Stop-to-line table in the same layout, with one record per stop listing the indexes of the
   * lines that serve it.
   */
  private byte[] backwardData;

  public RouteTimetable(String code) {
    super(code);
  }


  public void update(Date currTime, int maxResults, String routeFile) {
    // Data is reloaded only when a different route file is named. The same file only has its lines
    // re-marked for the new time.
    if (source == null || !source.equals(routeFile)) {
      source = routeFile;
      loader = null;
      names = null;
      runningTimes = null;
      prices = null;
      stopNames = null;
      title = null;
      dataDate = null;
      loader = new RouteFile(routeFile);
      names = loader.getNames();
      runningTimes = loader.getRunningTimes();
      prices = loader.getPrices();
      stopNames = loader.getStopNames();
      title = loader.getTitle();
      dataDate = loader.getDataDate();
      forwardData = loader.readRawLineStops();
      backwardData = loader.readRawStopLines();

      loader = null;
    }

    // maxResults is static and shared by all instances. It is persisted only when it changes, and it
    // also caps result counts in mergeRoutes.
    if (maxResults != RouteTimetable.maxResults) {
      writeMaxResults(maxResults);
      RouteTimetable.maxResults = maxResults;
    }

    Calendar cal = Calendar.getInstance();
    cal.setTime(currTime);
    // Minutes since midnight; for example, 08:30 gives 510.
    int currM = cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE);
    // 检查时刻表，标记非运营线路（线路名后添加星号*）
    short length = (short)names.length;
    for (short s = 0; s < length; s++) {
      String lineName = names[s]; // 线路名称
      String timeTable = runningTimes[s]; // 时刻表
      // Only 11-character entries are parsed. Lines without one keep their name and mark
      // unchanged.
      if (timeTable != null && timeTable.length() == 11) {
        int[] range = BinaryUtil.parseTimeRange(timeTable);
        // The second test shifts currM by one day, so a range that runs past midnight still
        // matches early-morning times. For a range of 1320 to 1530, 00:30 (30) fails the first
        // test, but 1470 fits the second.
        if ((range[0] <= currM && currM <= range[1]) || (range[0] <= currM + 24 * 60 && currM + 24 * 60 <= range[1])) {
          // 运营线路，如果已标记则去除标记
          if (lineName.indexOf("*") >= 0) {
            // The name is cut at its first "*", so repeated updates toggle the mark without piling
            // up stars.
            names[s] = lineName.substring(0, lineName.indexOf("*"));
          }
        }
        else {
          // 非运营线路，如果未标记则打标记
          if (lineName.indexOf("*") < 0) {
            names[s] = lineName + "*";
          }
        }
      }
    }
  }

  /**
   * 计算指定站点在指定方向路线数据中的偏移量
   *
   * @param direction short 方向
   * @param index     short 车站索引（从0开始）
   * @return int 偏移量
   */
  private int offsetOf(short direction, short index) {
    byte[] dataBlock;

    int offset = 2; // skip the 2-byte header
    if (direction == DIRECTION_UP)
      dataBlock = forwardData;
    else
      dataBlock = backwardData;

    // Each record takes (count + 1) * 2 bytes, so finding record index walks every earlier record.
    // For example, if record 0 holds 3 ids, record 1 starts at 2 + 4 * 2 = 10.
    for (short s = 0; s < index; s++)
      offset += (BinaryUtil.readShort(dataBlock, offset) + 1) * 2;
    return offset;
  }

  /**
   * 查询指定线路经过的车站
   *
   * @param lineName String 线路名称
   * @return String[] 车站列表（按乘车顺序）
   */
  public String[] getStopsOf(String lineName) {
    int offset = offsetOf(DIRECTION_UP, indexOfLine(lineName));
    short stopCount = BinaryUtil.readShort(forwardData, offset);
    offset += 2;
    String[] stops = new String[stopCount];
    for (short s = 0; s < stopCount; s++) {
      stops[s] = getStopName(BinaryUtil.readShort(forwardData, offset + s * 2));
    }
    return stops;
  }

  /**
   * Gives one line's stop indexes in riding order as Short objects, so callers can find stop
   * positions with indexOf and subtract them to get stop counts.
   */
  private Vector getForwardRouteIds(short routeIndex) {
    Vector stations = new Vector();
    // 每个车站配置资料格式：2字节经由路线数目，2*N路线代码列表
    int offset = offsetOf(DIRECTION_UP, routeIndex);
    short stationCount = BinaryUtil.readShort(forwardData, offset);
    offset += 2;
    for (short s = 0; s < stationCount; s++) {
      stations.addElement(new Short(BinaryUtil.readShort(forwardData, offset + s * 2)));
    }
    return stations;
  }

  /**
   * 查询经过指定车站的线路
   *
   * @param stopName String 车站名称
   * @return String[] 线路列表（经由车站）
   */
  public String[] getLinesAt(String stopName) {
    int offset = offsetOf(DIRECTION_DOWN, indexOfStop(stopName));
    short routeCount = BinaryUtil.readShort(backwardData, offset);
    offset += 2;
    String[] routes = new String[routeCount];
    for (short s = 0; s < routeCount; s++) {
      routes[s] = getLineName(BinaryUtil.readShort(backwardData, offset + s * 2));
    }
    return routes;
  }

  /**
   * Walks backwardData the same way and gives the indexes of the lines serving one stop, as Short
   * objects.
   */
  protected Vector getLineIdsAt(short stationIndex) {
    Vector routes = new Vector();
    // 每个车站配置资料格式：2字节经由路线数目，2*N路线代码列表
    int offset = offsetOf(DIRECTION_DOWN, stationIndex);
    short routeCount = BinaryUtil.readShort(backwardData, offset);
    offset += 2;
    for (short s = 0; s < routeCount; s++) {
      routes.addElement(new Short(BinaryUtil.readShort(backwardData, offset + s * 2)));
    }
    return routes;
  }

  /**
   * 计算指定车站在指定路线中的顺序
   *
   * @param routeIndex short 车站路线索引
   * @param targetIndex short 目标线路索引
   * @return short -1表示车站不在指线路中
   */
  protected short distance(short routeIndex, short targetIndex) {
    // 每个车站配置资料格式：2字节经由路线数目，2*N路线代码列表
    int offset = offsetOf(DIRECTION_UP, routeIndex);
    // The result is the target's position within the line's stop record, not a gap between two
    // stops.
    short routeCount = BinaryUtil.readShort(forwardData, offset);
    offset += 2;
    for (short s = 0; s < routeCount; s++) {
      if (targetIndex == BinaryUtil.readShort(forwardData, offset + s * 2)) {
        return s;
      }
    }
    return -1;
  }

  /**
   * Clears earlier plans, then runs up to three phases whose legs accumulate: direct, one
   * transfer, two transfers. The first two phases publish and stop once any leg uses only running
   * lines. Otherwise their legs, including those with "*" lines, carry into the next phase.
   */
  public void planRoute(String depart, String arrival) {
    // 解码注册码，检查程序有效性
    String key = RecordStorage.readRecord(2);
    String pwd = PasswordCodec.decodePassword(new String(BinaryUtil.hexToBytes(RecordStorage.readRecord(3))));
    // Unless record 2 equals the value decoded from the hex in record 3, the method returns before
    // clearing, so earlier plans stay in place.
    if (!key.equals(pwd)) {
      return;
    }

    setPlanNames(null);
    setPlanDetails((String[])null);
    // entries collects the ids of lines used by found plans. Later phases remove these ids from
    // their candidate lists.
    entries = new Vector();

    boolean hasArea = false; // 是否有本区线路

    short departIndex = indexOfStop(depart); // 起点车站索引
    short arrivalIndex = indexOfStop(arrival); // 终点车站索引
    // 分别列举起点站和终点站所经由的路线
    Vector departRouteIds = getLineIdsAt(departIndex);
    Vector arrivalRoutesIds = getLineIdsAt(arrivalIndex);

    String header = depart + " -> " + arrival + "：\n"; // 表头
    Vector legs = new Vector(); // 一段路径
    // count is also raised and checked against maxResults inside mergeRoutes.
    count = 0; // 统计单段路径

    // 判断直达路线
    Enumeration routeTo = departRouteIds.elements();
    while (routeTo.hasMoreElements()) {
      Short routeId = (Short)routeTo.nextElement();
      Vector stationIds = getForwardRouteIds(routeId); // 该路线的所有车站
      // 查找车站互联的路线
      short depart2Index = (short)stationIds.indexOf(new Short(departIndex));
      // departIndex is on this line, since the line came from the departure stop's list.
      short arriv2Index = (short)stationIds.indexOf(new Short(arrivalIndex));
      // 起点车站距离终点车站的车站数
      if (arriv2Index < 0)
        continue;
      short dx = -1;
      String routeName = getLineName(routeId.shortValue());
      // A ↑ or ↓ after the first character makes a line one-way, so only stops ahead count.
      // Departure at position 2 and arrival at 7 give 5, while arrival at 1 gives -1 and is
      // skipped. Other lines use the absolute gap.
      if (routeName.indexOf("↑") > 0 || routeName.indexOf("↓") > 0) {
        // 路线具有方向性
        dx = (short)(arriv2Index - depart2Index);
      }
      else {
        dx = (short)Math.abs(arriv2Index - depart2Index);
      }
      // A gap of zero, where both names resolve to the same stop, is rejected along with negative
      // gaps.
      if (dx > 0) {
        entries.addElement(routeId);
        if (routeName.indexOf("*") < 0)
          hasArea = true;
        // 符合走访方向
        StringBuffer summary = new StringBuffer();
        summary.append(routeName);
        summary.append(" 直达");
        StringBuffer detail = new StringBuffer();
        detail.append(header);
        detail.append("#" + routeName + "#");
        detail.append(" 经过");
        detail.append(dx);
        detail.append("站 直达");
        RouteLeg leg = new RouteLeg();
        leg.setStationCount(dx);
        leg.setSummary(summary.toString());
        leg.setDetail(detail.toString());
        legs.addElement(leg);
      }
    }

    if (legs.size() > 0) {
      // Direct legs go into count, so the transfer phases can add only up to maxResults minus
      // these.
      count = legs.size();
      if (hasArea) {
        Vector sortedLegs = sortRoutes(legs);
        setPlanNames(namesOf(sortedLegs, false));
        setPlanDetails(namesOf(sortedLegs, true));
        return;
      }
    }

    Enumeration departLegs = entries.elements();
    while (departLegs.hasMoreElements()) {
      // 排除起点站已连接的线路
      Short b = (Short)departLegs.nextElement();
      // Lines that gave direct plans are dropped from both lists, so one-transfer plans never
      // begin or end on them.
      int index = departRouteIds.indexOf(b);
      if (index >= 0)
        departRouteIds.removeElementAt(index);
      index = arrivalRoutesIds.indexOf(b);
      if (index >= 0)
        arrivalRoutesIds.removeElementAt(index);
    }
    // With -1, mergeRoutes pairs two running lines or two marked lines, never one of each.
    Enumeration stopLegs = mergeRoutes(departRouteIds, arrivalRoutesIds, departIndex,
                                       arrivalIndex, -1).elements();
    while (stopLegs.hasMoreElements()) {
      RouteLeg leg = (RouteLeg)stopLegs.nextElement();
      if (leg.getSummary().indexOf("*") < 0)
        hasArea = true;
      StringBuffer detail = new StringBuffer();
      detail.append(header);
      detail.append(leg.getDetail());
      detail.append(", 共经过" + leg.getStationCount() + "站");
      leg.setDetail(detail.toString());
      legs.addElement(leg);
    }
    if (legs.size() > 0) {
      count = legs.size();
      if (hasArea) {
        Vector sortedLegs = sortRoutes(legs);
        setPlanNames(namesOf(sortedLegs, false));
        setPlanDetails(namesOf(sortedLegs, true));
        return;
      }
    }

    // entries now also holds the lines of one-transfer plans, so those lines leave the
    // two-transfer search as well.
    Enumeration arrivalLegs = entries.elements();
    while (arrivalLegs.hasMoreElements()) {
      // 排除终点站已连接的线路
      Short b = (Short)arrivalLegs.nextElement();
      int index = departRouteIds.indexOf(b);
      if (index >= 0)
        departRouteIds.removeElementAt(index);
      index = arrivalRoutesIds.indexOf(b);
      if (index >= 0)
        arrivalRoutesIds.removeElementAt(index);
    }

    Enumeration arrivals = arrivalRoutesIds.elements();
    while (arrivals.hasMoreElements()) {
      // 线路「本段」： 终点站- A$A中间站 -终点站
      Short arrivalLinkId = (Short)arrivals.nextElement();
      String arrivalLinkName = getLineName(arrivalLinkId.shortValue());
      Vector hops = getForwardRouteIds(arrivalLinkId);
      Enumeration hopIds = hops.elements();
      while (hopIds.hasMoreElements()) {
        Short hopId = (Short)hopIds.nextElement(); // 线路结点站
        int dx = -1;
        // Uses the same one-way rule as the direct phase, measured from the transfer stop hopId to
        // the arrival on the final line.
        if (arrivalLinkName.indexOf("↑") > 0 || arrivalLinkName.indexOf("↓") > 0)
          // 终点站后连线路具有方向性
          dx = hops.indexOf(new Short(arrivalIndex)) -
               hops.indexOf(hopId);
        else
          dx = Math.abs(hops.indexOf(hopId) -
                        hops.indexOf(new Short(arrivalIndex)));
        if (dx > 0) {
          String arrivalLink2Name = getStopName(hopId);
          // 线路「前段」： 起点站-B$B中间站-终点站
          Vector middle2Routes = getLineIdsAt(hopId);
          // 排除起点站已连接的线路
          Enumeration inter = entries.elements();
          // mergeRoutes below appends to entries, so lines used by a plan through an earlier hop
          // are excluded as middle lines for later hops.
          while (inter.hasMoreElements()) {
            int index = middle2Routes.indexOf(inter.nextElement());
            if (index >= 0)
              middle2Routes.removeElementAt(index);
          }
          boolean nonArea;
          if (arrivalLinkName.indexOf("*") < 0)
            nonArea = true;
          else
            nonArea = false;
          // The transfer stop acts as the arrival. Param 1 requires both earlier lines to lack "*"
          // when the final line lacks it, and 0 requires marked lines otherwise.
          stopLegs = mergeRoutes(departRouteIds, middle2Routes, departIndex, hopId.shortValue(), (nonArea ? 1 : 0)).elements();
          while (stopLegs.hasMoreElements()) {
            RouteLeg leg = (RouteLeg)stopLegs.nextElement();
            if (leg.getSummary().indexOf("*") < 0)
              hasArea = true;
            // The total adds the final leg; for example, 4 + 3 stops from mergeRoutes plus a dx of
            // 2 give 9.
            int stationTotal = leg.getStationCount() + dx;
            StringBuffer summary = new StringBuffer();
            summary.append(leg.getSummary());
            summary.append("[" + arrivalLink2Name + "]");
            summary.append(arrivalLinkName);
            StringBuffer detail = new StringBuffer();
            detail.append(header);
            detail.append(leg.getDetail());
            detail.append("在 [" + arrivalLink2Name + "] 转乘 ");
            detail.append("#" + arrivalLinkName + "#");
            detail.append(" 经过");
            detail.append(dx);
            detail.append("站");
            detail.append(", 共经过" + stationTotal + "站");
            leg.setStationCount(stationTotal);
            leg.setSummary(summary.toString());
            leg.setDetail(detail.toString());
            legs.addElement(leg);
          }
        }
      }
    }
    // Unlike the earlier phases, any result is accepted here. With none, planNames and
    // planDetails stay cleared.
    if (legs.size() > 0) {
      Vector sortedLegs = sortRoutes(legs);
      setPlanNames(namesOf(sortedLegs, false));
      setPlanDetails(namesOf(sortedLegs, true));
      return;
    }
  }

  /**
   * Finds one-transfer plans from departIndex to arrivalIndex. Each line in departRouteIds serves
   * as the first leg and each line in arrivalRoutesIds as the second, joined at any stop both
   * lines share. Legs come back without the header, which the caller adds. Each plan raises count
   * once and appends both line ids to the entries field.
   */
  protected Vector mergeRoutes(Vector departRouteIds,
                               Vector arrivalRoutesIds, short departIndex,
                               short arrivalIndex, int param) {
    Vector entries = new Vector(); // 「本段」路径

    Enumeration arrivalLegs = departRouteIds.elements();
    while (arrivalLegs.hasMoreElements()) {
      Short arrivalLinkId = (Short)arrivalLegs.nextElement();
      String arrivalLinkName = getLineName(arrivalLinkId.shortValue());
      boolean nonArea1;
      if (arrivalLinkName.indexOf("*") < 0)
        nonArea1 = true;
      else
        nonArea1 = false;

      // count is shared with planRoute, and the static maxResults is the ceiling. Once it is reached,
      // every loop stops adding pairs.
      if (count >= maxResults)
        break; // 已达数量上限

      Vector hops = getForwardRouteIds(arrivalLinkId);
      Enumeration departLegs = arrivalRoutesIds.elements();
      while (departLegs.hasMoreElements()) {
        Short departLinkId = (Short)departLegs.nextElement();
        if (count >= maxResults)
          break; // 已达数量上限

        String departLinkName = getLineName(departLinkId.shortValue());
        boolean nonArea2;
        if (departLinkName.indexOf("*") < 0)
          nonArea2 = true;
        else
          nonArea2 = false;

        boolean flag = false;
        if (param == -1)
          flag = ((nonArea1 ^ nonArea2) == false);
        else if (param == 0)
          flag = ((nonArea1 ^ nonArea2) == false && (nonArea2 ^ false) == false);
        else
          flag = ((nonArea1 ^ nonArea2) == false && (nonArea2 ^ true) == false);

        if (flag) {
          Vector hops1 = getForwardRouteIds(departLinkId);
          Enumeration hopIds = hops1.elements();
          while (hopIds.hasMoreElements()) {
            Short hopId = (Short)hopIds.nextElement();
            // hopId comes from the second line's stops, and finding it among the first line's
            // stops makes it a transfer point.
            int interIndex = hops.indexOf(hopId); // 结点站

            if (count >= maxResults)
              break; // 已达数量上限

            if (interIndex >= 0) {
              Short hopStop = (Short)hops.elementAt(interIndex);
              int dx1=-1;
              int dx2=-1;
              // dx1 counts stops from departure to transfer on the first line, and dx2 from
              // transfer to arrival on the second. Each is signed for one-way lines and absolute
              // otherwise.
              if (arrivalLinkName.indexOf("↑") > 0 || arrivalLinkName.indexOf("↓") > 0)
                // 路线具有方向性
                dx1 = interIndex - hops.indexOf(new Short(departIndex));
              else
                dx1 = Math.abs(interIndex - hops.indexOf(new Short(departIndex)));
              if (departLinkName.indexOf("↑") > 0 || departLinkName.indexOf("↓") > 0)
                // 路线具有方向性
                dx2 = hops1.indexOf(new Short(arrivalIndex)) -
                    hops1.indexOf(hopStop);
              else
                dx2 = Math.abs(hops1.indexOf(new Short(arrivalIndex)) -
                               hops1.indexOf(hopStop));
              // Both gaps must be positive. This rejects transfers at the departure or arrival
              // stop itself and rides against a one-way line.
              if (dx1 > 0 & dx2 > 0) {
                count++;
                this.entries.addElement(arrivalLinkId);
                this.entries.addElement(departLinkId);
                String departLink2Name = getStopName(hopStop);
                StringBuffer summary = new StringBuffer();
                summary.append(arrivalLinkName);
                summary.append("[" + departLink2Name + "]");
                summary.append(departLinkName);
                StringBuffer detail = new StringBuffer();
                detail.append("#" + arrivalLinkName + "#");
                detail.append(" 经过");
                detail.append(dx1);
                detail.append("站 在 [" + departLink2Name + "] 转乘 ");
                detail.append("#" + departLinkName + "#");
                detail.append(" 经过");
                detail.append(dx2);
                detail.append("站 ");
                RouteLeg leg = new RouteLeg();
                leg.setStationCount(dx1 + dx2);
                leg.setSummary(summary.toString());
                leg.setDetail(detail.toString());
                entries.addElement(leg);
              }
            }
          }
        }
      }
    }
    return entries;
  }

}
