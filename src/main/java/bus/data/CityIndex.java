/*
 * Builds the list of selectable cities and keeps the chosen city code in record 1. Codes come from
 * /bus/img/index.db and then the fixed codes _0 to _9. A code counts only when readCityName finds
 * a name for it in /bus/db/<code>/BN.db. codes and labels keep the same order, so a label's
 * position maps back to its code through getCode and indexOfCode. getCurrentCity falls back to
 * findFirstCity when the stored code has no name.
 */
package bus.data;

import bus.util.BinaryUtil;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * <p>Title: 载入城市（索引）</p>
 * <p>Description: 载入城市（索引）</p>
 */

public class CityIndex {

  private Vector codes = new Vector();
  private Vector labels = new Vector();

  public CityIndex() {
    // codes is always empty at this point, so every instance loads the index.
    if (codes.size() == 0) {
      loadIndex();
    }
  }

  /**
   * codes and labels stay parallel, because a code is added only together with its readable name.
   * An IOException keeps whatever was read before it.
   */
  private void loadIndex() {
    DataInputStream is = null;
    try {
      is = new DataInputStream(this.getClass().getResourceAsStream("/bus/img/index.db"));
      // index.db starts with a 2-byte count, followed by that many UTF code strings.
      short dataCount = is.readShort();
      for (int i = 0; i < dataCount; i++) {
        String code = is.readUTF();
        String name = readCityName(code);
        if (name != null){
          codes.addElement(code);
          labels.addElement(name);
        }
      }
      is.close();
      // 读取特别城市
      String namePrefix = "_";
      short specialCount = 10;
      // The codes _0 to _9 are probed too, and any of them without a name file is skipped.
      for (int i = 0; i < specialCount; i++){
        String code = namePrefix + String.valueOf(i);
        String name = readCityName(code);
        if (name != null){
          codes.addElement(code);
          labels.addElement(name);
        }
      }
    } catch (IOException ex) {
      ;
    }
  }

  /**
   * Scans in the same order as loadIndex and returns the first code that has a name. It returns an
   * empty string when no code has one, and null if reading fails before any code is read.
   */
  static public String findFirstCity(){
    String code = null;
    DataInputStream is = null;
    try {
      is = new DataInputStream(Class.forName("bus.ui.CityBusMIDlet").getResourceAsStream("/bus/img/index.db"));
      short dataCount = is.readShort();
      for (int i = 0; i < dataCount; i++) {
        code = is.readUTF();
        String name = readCityName(code);
        if (name != null){
          is.close();
          return code;
        }
        code = "";
      }
      is.close();
      // 读取特别城市
      String namePrefix = "_";
      short specialCount = 10;
      for (int i = 0; i < specialCount; i++){
        code = namePrefix + String.valueOf(i);
        String name = readCityName(code);
        if (name != null){
          is.close();
          return code;
        }
        code = "";
      }
    } catch (Exception ex) {
      ;
    }
    return code;
  }

  static public String readCityName(String cityCode){
    DataInputStream is = null;
    String name = null;
    try {
      is = openCityDb(cityCode, "BN");
      if (is.available() > 0){
        name = is.readUTF();
        // A false flag after the name adds the (未认证) suffix. A missing file or a failed read
        // leaves the result null.
        if (!is.readBoolean()){
          name += "(未认证)";
        }
      }
      is.close();
    }catch(Exception ex){
      ;
    }
    return name;
  }

  public String[] getLabels() {
    return BinaryUtil.toStringArray(labels);
  }

  public int indexOfCode(String cityCode) {
    return codes.indexOf(cityCode);
  }

  /**
   * The record is read again after the fallback write, so the result is the newly stored code, or
   * the old value when no city was found.
   */
  static public String getCurrentCity() {
    String cityName = readCityName(RecordStorage.readRecord(1));
    if (cityName == null){
      String firstCity = findFirstCity();
      if (firstCity != null && !firstCity.equals(""))
        RecordStorage.writeRecord(1, firstCity.getBytes());
    }
    return RecordStorage.readRecord(1);
  }

  public void setCurrentCity(String city) {
    RecordStorage.writeRecord(1, city.getBytes());
  }

  public String getCode(int index) {
    return codes.elementAt(index).toString();
  }

  static public DataInputStream openCityDb(String cityCode, String db) throws
      ClassNotFoundException {
    return new DataInputStream(Class.forName("bus.ui.CityBusMIDlet").getResourceAsStream("/bus/db/" + cityCode + "/" + db + ".db"));
  }

}
