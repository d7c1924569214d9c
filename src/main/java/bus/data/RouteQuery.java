/*
 * Declares what a city's route data answers. update loads a route file and marks lines by the
 * given time. planRoute builds plans between two stops. The remaining methods map between line and
 * stop names, indexes and descriptions.
 */
package bus.data;

import java.util.Date;

/**
 * <p>Title: RouteQuery</p>
 * <p>Description: 路线查询接口，定义了查询路线方法</p>
 */

public interface RouteQuery {

  /**
   * maxResults caps the transfer plans and is saved as record 4.
   */
  public void update(Date currTime, int maxResults, String routeFile);

  public String[] getPlanNames();

  public String[] getPlanDetails();

  public String getTitle();

  public String getDataDate();

  public int getMaxResults();

  public String getPlanDetailAt(int index);

  public String getLineName(short index);

  public String getRunningTime(String lineName);

  public String getPrice(String lineName);

  public String getStopName(short index);

  public short indexOfStop(String code);

  public String[] findLines(String text);

  public String[] findStops(String text);

  public String[] getStopsOf(String lineName);

  public String[] getLinesAt(String stopName);

  public void planRoute(String depart, String arrival);


  public String getReverseLine(String lineName);

  public boolean isValid();

  public boolean isSameRoute(String stopCode0,String stopCode1);
}
