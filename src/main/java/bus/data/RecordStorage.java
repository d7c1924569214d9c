/*
 * Wraps one MIDP record store holding four string records, opening and closing the store on every
 * call. readRecord and writeRecord both seed the store through initStore when it has no records,
 * so the first access after install or after deleteStore yields null or drops the write. Strings
 * go in and out through the platform default encoding, via getBytes() and new String(byte[]).
 */
package bus.data;

import bus.util.BinaryUtil;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

/**
 * 记录存储工具类
 * 
 * 功能:
 * - 提供RecordStore的封装访问
 * - 读取/写入记录
 * - 初始化默认数据
 */
public class RecordStorage
{
	private static final String recStoreName = "CityBusStore";
	/**
	 * 读取指定记录
	 * 
	 * @param idx 记录索引（从1开始）
	 * @return 记录内容，失败或存储为空时返回null
	 * 
	 * 记录布局:
	 * - 1: 城市
	 * - 2: 认证明文
	 * - 3: 认证编码
	 * - 4: 版本号
	 */
	public static String readRecord(int idx)
	{
		RecordStore rs = null;
		try
		{
			rs = RecordStore.openRecordStore( recStoreName , true );
			// An empty store is seeded here, but this call still returns null; only later reads
			// see the seeded values.
			if(rs.getNumRecords()<1)	{initStore(); return null;}
			
			byte data[] = rs.getRecord(idx);
			return new String(data);
		}
		catch (RecordStoreException e) {e.printStackTrace();}
		finally
		{
			try
			{
				if(rs != null) rs.closeRecordStore();
			}
			catch (RecordStoreException e) {e.printStackTrace();}
		}
		return null;
	}
	
	/**
	 * 写入记录（存储为空时只做初始化）
	 * 
	 * @param idx 记录索引（从1开始）
	 * @param data 要写入的数据
	 */
	public static void writeRecord(int idx, byte data[])
	{
		RecordStore rs = null;
		try
		{
			rs = RecordStore.openRecordStore( recStoreName, true );
			// The data passed in is not written on this path, so the caller must write again after
			// seeding.
			if(rs.getNumRecords()<1)	{initStore();}
			else
			{
				rs.setRecord(idx, data, 0, data.length);
			}
		}
		catch (RecordStoreException e) {e.printStackTrace();}
		finally
		{
			try
			{
				if(rs != null) rs.closeRecordStore();
			}
			catch (RecordStoreException e) {e.printStackTrace();}
		}
	}

	/**
	 * 初始化存储数据
	 * 
	 * 初始化内容:
	 * - 记录1: 第一个城市
	 * - 记录2、记录3: 同一个随机生成的值
	 * - 记录4: 版本号
	 */
	public static void initStore()
	{
		RecordStore rs = null;
		try
		{
			rs = RecordStore.openRecordStore( recStoreName , true );
			// The check limits seeding to a fresh store, where addRecord assigns ids 1 to 4 in the
			// order of the calls below.
			if(rs.getNumRecords()<1)
			{
				String digist = CityIndex.findFirstCity();
				byte[] idata = digist.getBytes();
				rs.addRecord(idata, 0, digist.length());
				digist = BinaryUtil.randomId();
				idata = digist.getBytes();
				rs.addRecord(idata, 0, digist.length());
				idata = digist.getBytes();
				rs.addRecord(idata, 0, digist.length());
				// Record 4 takes whatever the shared maxResults holds at this moment, which is 999
				// unless it has already been changed.
				digist = Integer.toString(RouteIndex.maxResults);
				idata = digist.getBytes();
				rs.addRecord(idata, 0, digist.length());
			}
		}
		// A null first city (the index can't be read) ends here too, leaving the store empty.
		catch (Exception e) {e.printStackTrace();}
		finally
		{
			try
			{
				if(rs != null) rs.closeRecordStore();
			}
			catch (RecordStoreException e) {e.printStackTrace();}
		}
	}

	/**
	 * 删除存储数据
	 */
	public static void deleteStore()
	{
		try
		{
			RecordStore.deleteRecordStore( recStoreName  );
		}
		catch (RecordStoreNotFoundException e) {e.printStackTrace();}
		catch (Exception e) {e.printStackTrace(); }  
	}    
}
