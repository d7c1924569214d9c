package bus.data;

/**
 * <p>Title: 一段路程</p>
 * <p>Description: 一段路程</p>
 */

public class RouteLeg {

  /**
   * For a transfer leg, this is the sum of the stops ridden on each route.
   */
  private int stationCount; // 经过站数
  /**
   * planRoute treats a summary without '*' as an in-area route.
   */
  private String summary; // 路程关系（线路名相连）
  private String detail;

  /**
   * 构造方法
   */
  public RouteLeg() {
  }

  /**
   * 读取路程关系描述
   *
   * @return String
   */
  public String getSummary() {
    return summary;
  }

  /**
   * 读取路程描述
   *
   * @return String
   */
  public String getDetail() {
    return detail;
  }

  /**
   * 读取路程站数
   *
   * @return int
   */
  public int getStationCount() {
    return stationCount;
  }

  /**
   * 设置路程关系描述
   */
  public void setSummary(String _summary) {
    summary = _summary;
  }

  /**
   * 设置路程描述
   */
  public void setDetail(String _detail) {
    detail = _detail;
  }

  /**
   * 设置路程站数
   */
  public void setStationCount(int stationCount) {
    this.stationCount = stationCount;
  }

}
