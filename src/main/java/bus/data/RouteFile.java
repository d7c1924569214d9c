/*
 * Loads one city's route data from keyed streams that CityIndex.openCityDb opens on the given
 * source. The constructor fills the title, the date, each route's name, running time and price,
 * and the stop names. The four read methods pull the BS and SS streams on demand, either parsed or
 * raw. Every failure is swallowed, so fields can stay null or partly filled and the read methods
 * return null.
 */
package bus.data;

import java.io.DataInputStream;

public class RouteFile
{
	private String title;
	private String dataDate;
	private String source;

	private String[] names;
	private String[] runningTimes;
	private String[] prices;

	private String[] stopNames;

	/** Creates a new instance of RouteFile */
	public RouteFile(String path) 
	{
		this.source = path;

		// Routes load before stop names, but the two loads are independent, so a failure in one
		// leaves the other intact.
		loadRoutes();
		loadStopNames();
	}

	public String getTitle() { return title; }
	public String getDataDate() { return dataDate; }

	public String[] getNames() { return names; }
	public String[] getPrices() { return prices; }
	public String[] getRunningTimes() { return runningTimes; }
	public String[] getStopNames() { return stopNames; }

	public void loadRoutes() 
	{
		try 
		{
			DataInputStream in = CityIndex.openCityDb(source, "BN");
			title = in.readUTF();
			// A boolean sits between the title and the date in the BN layout; it is read only to
			// skip past it.
			in.readBoolean();
			dataDate = in.readUTF();

			short n = in.readShort();
			names = new String[n];
			runningTimes = new String[n];
			prices = new String[n];

			// 每条记录为 a|b|c 三段
			for (int i = 0; i < n; i++) 
			{
				// Each entry splits on its first two '|'. "a|b|c" gives name "a", running time "b"
				// and price "c". An entry with fewer than two bars throws and ends the load at that
				// entry.
				String entry = in.readUTF();
				int bar = entry.indexOf("|");
				int bar2 = entry.indexOf("|", bar+1);
				names[i] = entry.substring(0, bar);
				runningTimes[i] = entry.substring(bar+1, bar2);
				prices[i] = entry.substring(bar2+1);
			}
			in.close();
		} catch (Exception e) {}
	}

	public void loadStopNames()
	{
		try 
		{
			DataInputStream in = CityIndex.openCityDb(source, "SN");
			short n = in.readShort();
			stopNames = new String[n];

			for (int i = 0; i < n; i++) 
			{
				stopNames[i] = in.readUTF();
			}
			in.close();
		} catch (Exception e) {}
	}
	 
	public short[][] readLineStops() 
	{
		try {
			DataInputStream in = CityIndex.openCityDb(source, "BS");
			short n = in.readShort();
			// The layout is a short block count, then each block as a short length followed by
			// that many shorts. For example, the shorts 2, 1, 5, 2, 3, 4 give {{5}, {3, 4}}.
			short[][] blocks = new short[n][];
			
			for (short i = 0; i < n; i++) 
			{
				short n2 = in.readShort();
				blocks[i] = new short[n2];
				
				for (short j = 0; j < n2; j++) 
				{
					blocks[i][j] = in.readShort();
				}
			}

			in.close();
			return blocks;
		} catch (Exception e) { return null; }
	}

	public short[][] readStopLines() 
	{
		try 
		{
			DataInputStream in = CityIndex.openCityDb(source, "SS");
			short n = in.readShort();
			// This uses the same layout as readLineStops, read from the SS stream.
			short[][] blocks = new short[n][];

			for (int i = 0; i < n; i++) 
			{
				short n2 = in.readShort();
				blocks[i] = new short[n2];
				
				for (short j = 0; j < n2; j++) 
				{
					blocks[i][j] = in.readShort();
				}
			}

			in.close();
			return blocks;
		} catch (Exception e) { return null; }
	}

	public byte[] readRawLineStops()
	{
		try 
		{
			DataInputStream in = CityIndex.openCityDb(source, "BS");
			// The buffer is sized by available(), so the result holds however many bytes the
			// stream reports as readable without blocking.
			byte[] route = new byte[in.available()];
			in.readFully(route);

			in.close();
			return route;
		} catch (Exception e) { return null; }
	}
	
	public byte[] readRawStopLines()
	{
		try 
		{
			DataInputStream in = CityIndex.openCityDb(source, "SS"); 
			byte[] routes = new byte[in.available()];
			in.readFully(routes);

			in.close();
			return routes;
		} catch (Exception e) { return null; }
	}
}
