package bus.data;

import java.util.Date;

/**
 * <p>Title: RouteQuery</p>
 * <p>Description: 路线查询接口，定义了查询路线方法</p>
 */

public interface RouteQuery {

  /**
   * RouteTimetable also uses version as its result cap.
   */
  public void update(Date currTime, int version, String routeFile);

  public String[] getPlanNames();

  public String[] getPlanDetails();

  public String getTitle();

  public String getDataDate();

  public int getMaxResults();

  public String getPlanDetailAt(int index);

  public String getLineName(short index);

  public String getRunningTime(String stopCode);

  public String getPrice(String side);

  public String getStopName(short index);

  public short indexOfStop(String code);

  public String[] findLines(String code);

  public String[] findStops(String code);

  public String[] getStopsOf(String code);

  public String[] getLinesAt(String code);

  /**
   * Results are not returned but stored in the implementing object. RouteTimetable leaves earlier
   * results in place when its key check fails.
   */
  public void planRoute(String depart, String arrival);


  public String getReverseLine(String stopCode);

  public boolean isValid();

  public boolean isSameRoute(String stopCode0,String stopCode1);
}
