/*
 * Abstract base for route queries over one city's data. It holds the route and stop name tables
 * plus plan results, and answers lookups and text searches on them. Subclasses supply loading
 * (update), per-stop and per-line queries and route planning. The shared static maxResults is
 * loaded from record 4 before update runs, and static helpers rank RouteLeg candidates by a weight
 * and turn them into display strings.
 */
package bus.data;

import bus.util.BinaryUtil;
import bus.util.PasswordCodec;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

/**
 * 线路索引基类
 * 
 * 职责：
 * - 名称查询（getLineName, getStopName）
 * - 名称索引查询（indexOfStop, indexOfLine）
 * - 名称查找（findLines, findStops）
 * - 最多换乘结果（readMaxResults, writeMaxResults）
 * - 静态工具方法（namesOf, sortRoutes, insertionIndex）
 */
public abstract class RouteIndex implements RouteQuery
{
	//===== 成员变量 =====
	protected RouteFile loader;       // 文件加载器
	protected String[] names;         // 线路名数组
	protected String[] runningTimes;
	protected String[] prices;
	protected String[] stopNames;     // 站名数组
	protected String[] planNames;
	protected String[] planDetails;
	protected String title;           // 标题
	protected String dataDate;
	protected static int maxResults = 999; // 最多换乘结果（默认值）

	protected Vector entries;
	protected int count;
	protected String source;
	
	/** 
	 * 构造函数
	 * @param path 文件源路径
	 */
	public RouteIndex(String path)
	{
		// maxResults is read from record 4 before update, so subclasses receive the stored value.
		// The field is static, so every instance shares it.
		maxResults = readMaxResults();
		// update runs inside this constructor, so it executes before any subclass field
		// initializers or constructor body.
		update(new Date(), maxResults, path);
	}

   /**
    * 读取/更新数据（在子类中实现）
    */
   public abstract void update(Date today, int maxResults, String path);

	/**
	 * 读取最多换乘结果（记录4），失败时返回当前值
	 */
	final int readMaxResults()
	{
		// A missing record, an empty store or unparseable text makes the parse throw, and the
		// current static value is kept, which is 999 on first use.
		int ver = maxResults; //先读默认值
		try {ver = Integer.parseInt(RecordStorage.readRecord(4));} catch (Exception ex) {}
		return ver;
	}
	
	/**
	 * 写入最多换乘结果
	 */
	final void writeMaxResults(int ver)
	{
		// The value is stored as decimal text so readMaxResults can parse it back. On an empty
		// store this call only seeds the store and the value is not kept.
		RecordStorage.writeRecord(4, String.valueOf(ver).getBytes());
	}

	//*
	//* 数据读取
	//*
   
	public String[] getPlanNames()
   {
	   return planNames;
   }
   
   public String[] getPlanDetails()
	{
		return planDetails;
   }

	public String getTitle() {return title;}
	public String getDataDate()
	{
		return dataDate;
   }
   
   /**
    * 读取最多换乘结果
    */
	public int getMaxResults()
   {
	   return maxResults;   
   }
   
   /**
    * 读取第几个换乘方案详情
    * @param plan 索引
    */
	public String getPlanDetailAt(int plan)
   {//plan是索引
	   return planDetails[plan];
   }
   
   protected void setPlanDetails(String[] planDetails) {this.planDetails = planDetails;}
   protected void setPlanNames(String[] planNames) {this.planNames = planNames;}

   /**
    * 获取线路
    * @param id 线路索引
    * @return 线路
    */
   public String getLineName(short id) {return names[id];}
   /**
    * 按线路名查找运营时间、票价
    * @param txt 线路名
    */
   public String getRunningTime(String txt) {return runningTimes[indexOfLine(txt)];}
   public String getPrice(String txt) {return prices[indexOfLine(txt)];}

   /**
    * 获取站名
    * @param id 站名索引
    * @return 站名
    */
   public String getStopName(short id) {return stopNames[id];}
   /**
    * 查找线路索引
    * @param txt 线路
    * @return 索引 >=0找到, <0未找到
    */
   protected short indexOfLine(String txt)
   {
	   // This is a linear scan with no early exit, so when names repeat the last match wins; the
	   // result is -1 when none match.
	   short result = -1;
	   short count = (short)names.length;
	   for(short i=0; i<count; ++i)
	  	{if(names[i].equals(txt)) result = i;}
      return result;
   }
   
   /**
    * 查找站名索引
    * @param txt 站名
    * @return 索引 >=0找到, <0未找到
    */
   public short indexOfStop(String txt)
   {
	   short result = -1;
	   short count = (short)stopNames.length;
	   for(short i=0; i<count; ++i)
	  	{if(stopNames[i].equals(txt)) result = i;}
      return result;
   }
   
   /** 获取包含指定文本的所有线路
	*/
	public String[] findLines(String name)
	{
		short count = 0;
		short len = (short)names.length;
		for(short i=0; i<len; ++i)
		{
			// There are two passes: the first counts substring matches to size the array, and the
			// second fills it in table order. An empty search text matches every name.
			if(names[i].indexOf(name)>=0) ++count;
		}
		String[] result = new String[count];
		short x = 0;
		for(short i=0; i<len; ++i)
		{
			if(names[i].indexOf(name)>=0)
			{
				result[x] = names[i]; ++x;
			}
		}
		return result;
	}
   
   /**
    * 获取包含指定文本的所有站名
    * @param name 查找文本
    * @return 站名数组
    */
	public String[] findStops(String name)
	{
		short count = 0;
		short len = (short)stopNames.length;
		for(short i=0; i<len; ++i)
		{
			if(stopNames[i].indexOf(name)>=0) ++count;
		}
		String[] result = new String[count];
		short x = 0;
		for(short i=0; i<len; ++i)
		{
			if(stopNames[i].indexOf(name)>=0)
			{
					result[x] = stopNames[i]; ++x;
			}
		}
		return result;
	}

	public abstract String[] getStopsOf(String lineName);
	
	public abstract String[] getLinesAt(String stopName);
	
	/** 从指定车站查询可能的行车路线
	 * @param stop 指定车站
	 */
	protected abstract Vector getLineIdsAt(short stop);
	
	/** 取出每条线路的名称（isList为true时取详情，否则取摘要） */
	public static final String[] namesOf(Vector rs, boolean isList) 
	{
      if (rs == null) 
      {
         return null;
      } else 
      {
         String[] ns = new String[rs.size()];
         short i = 0;

         for(Enumeration e=rs.elements(); e.hasMoreElements(); ++i) 
         {
				// Each element must be a RouteLeg. nextElement is called once per iteration in
				// either branch, which keeps i in step with the enumeration.
				if(isList) ns[i] = ((RouteLeg)e.nextElement()).getDetail();
				else ns[i] = ((RouteLeg)e.nextElement()).getSummary();
         }

         return ns;
      }
   }
	
	/**
	 * 使用插入排序：找到第一个比新线路差的位置
	 * @param routes 已排序的路线列表
	 * @param newRoute 要插入的新线路
	 * @return 插入位置
	 */
	public static final int insertionIndex(Vector routes, RouteLeg newRoute) 
	{
		int insertPos = 0;
		
		for (Enumeration e = routes.elements(); e.hasMoreElements(); ) 
		{
			RouteLeg existing = (RouteLeg) e.nextElement();
			
			int newStops = newRoute.getStationCount();
			int existingStops = existing.getStationCount();
			
			// The weight is the station count, plus 3000 when the summary holds '*', plus 1000 for
			// every two '#' in the detail, with an odd one dropped. For example, 10 stations, a
			// '*' summary and five '#' give 10 + 3000 + 2000 = 5010.
			if (existing.getSummary().indexOf("*") >= 0) 
			{
				existingStops += 3000;
			}
			if (newRoute.getSummary().indexOf("*") >= 0) 
			{
				newStops += 3000;
			}

			//详情中每两个'#'加1000
			String existingDetail = existing.getDetail();
			int existingTransfers = 0;
			for (int i = 0; i < existingDetail.length(); ++i) 
			{
				if (existingDetail.charAt(i) == '#') ++existingTransfers;
			}
			existingStops += (existingTransfers / 2) * 1000;
			
			String newDetail = newRoute.getDetail();
			int newTransfers = 0;
			for (int i = 0; i < newDetail.length(); ++i) 
			{
				if (newDetail.charAt(i) == '#') ++newTransfers;
			}
			newStops += (newTransfers / 2) * 1000;
			
			// The comparison is strictly less, so an equal weight goes after existing entries and
			// sortRoutes keeps the input order among ties.
			if (newStops < existingStops) 
			{
				return insertPos;
			}
			
			++insertPos;
		}
		
		return insertPos;
	}

	/**
	 * 将路线按权重排序（插入排序）
	 */
	public static final Vector sortRoutes(Vector routes)
	{
		// This builds a new vector and leaves the input unchanged. Each route is placed at its
		// insertionIndex, so the result is in ascending weight.
		Vector sorted = new Vector(routes.size());
		
		for (Enumeration e = routes.elements(); e.hasMoreElements(); ) 
		{
			RouteLeg route = (RouteLeg) e.nextElement();
			int pos = RouteIndex.insertionIndex(sorted, route);
			sorted.insertElementAt(route, pos);
		}
		
		return sorted;
	}

	protected abstract short distance(short line, short stop);
	
	protected abstract Vector mergeRoutes(Vector fromRoutes, Vector toRoutes,
										short fromIndex, short toIndex, int transferMode);

   public abstract void planRoute(String orig, String dest);
   
	public String getReverseLine(String lineName)
	{
		String reverse = null;
		// Swaps the direction arrow, for example "5↑" becomes "5↓"; a name without an arrow gives
		// null.
		if(lineName.indexOf("↑")>=0) reverse = lineName.replace('↑', '↓');
		if(lineName.indexOf("↓")>=0) reverse = lineName.replace('↓', '↑');
		if(reverse == null) return null;
		if(indexOfLine(reverse)>=0) return reverse;

		// If the swapped name is not a line, the '*' marker is toggled. "5↓" is tried as "5↓*",
		// while in "5↓*" each '*' becomes char 0, which trim() strips at the ends, giving "5↓".
		if(reverse.indexOf("*")>=0) reverse = reverse.replace('*', (char)0).trim();
		else reverse = reverse+"*";
		if(indexOfLine(reverse)>=0) return reverse;
		else return null;
	}
	
	/**
	 * 校验记录2与记录3中的认证是否一致
	 */
	public boolean isValid()
	{
	    // On an empty store this first read seeds the store and returns null, so the check fails.
	    String cur = RecordStorage.readRecord(2);
	    String auth = RecordStorage.readRecord(3);

	    Verifier ver = new Verifier();
		return ver.matches(cur, auth);
	}
	
	/**
	 * 比较明文与编码后的值是否一致
	 * @param code1 明文
     * @param code2 编码值
     */
    public boolean isSameRoute(String code1, String code2)
    {
        Verifier verifier = new Verifier();
        return verifier.matches(code1, code2);
    }

    /**
     * 验证器：解码编码值并与明文比较
     */
	private class Verifier
	{
		/**
		 * @param plain 明文
		 * @param coded 编码值
		 * @return true表示匹配，出错时返回false
		 */
		public boolean matches(String plain, String coded)
		{
			try
			{
				// The encoded value is hex text: it is turned into bytes, read as a string and
				// passed through PasswordCodec before the comparison. Any exception, including one
				// from a null plain value, gives false.
				coded = new String(BinaryUtil.hexToBytes(coded));
				coded = PasswordCodec.decodePassword(coded);
				return plain.equals(coded);
			}catch(Exception ex){}
			return false;
		}
	}
}
