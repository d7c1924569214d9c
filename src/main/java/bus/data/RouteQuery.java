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

  public String[] getStopNames();

  public String[] getRouteNames();

  public String getTitle();

  public String getCurrentStop();

  public int getStopCount();

  public String getStopNameAt(int index);

  public String getStopName(short index);

  public String getDirectionLabel(String stopCode);

  public String getStopLabel(String side);

  public String getRouteName(short index);

  public short indexOfStop(String code);

  public String[] getRoutesAt(String code);

  public String[] getForwardRoutes(String code);

  public String[] getForwardRoutesAt(String code);

  public String[] getBackwardRoutesAt(String code);

  /**
   * Results are not returned but stored in the implementing object. RouteTimetable leaves earlier
   * results in place when its key check fails.
   */
  public void planRoute(String depart, String arrival);


  public String getStopHint(String stopCode);

  public boolean isValid();

  public boolean isSameRoute(String stopCode0,String stopCode1);
}
