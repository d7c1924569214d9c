package bus.data;

import java.io.DataInputStream;

public class RouteFile
{
	private String title;
	private String subtitle;
	private String source;

	private String[] names;
	private String[] codes;
	private String[] altCodes;

	private String[] labels;
	
	private short offsets[];
	private short lengths[];

	/** Creates a new instance of RouteFile */
	public RouteFile(String path) 
	{
		this.source = path;

		// Both loaders swallow errors, so a missing or damaged file leaves the matching arrays
		// null or partly filled.
		loadRoutes();
		loadLabels();
	}

	public String getTitle() { return title; }
	public String getSubtitle() { return subtitle; }
	public short[] getOffsets() { return offsets; }
	public short[] getLengths() { return lengths; }

	public String[] getNames() { return names; }
	public String[] getAltCodes() { return altCodes; }
	public String[] getCodes() { return codes; }
	public String[] getLabels() { return labels; }

	public void loadRoutes() 
	{
		try 
		{
			DataInputStream in = CityIndex.openCityDb(source, "BN");
			title = in.readUTF();
			// The header's boolean field is read only to advance the stream.
			in.readBoolean();
			subtitle = in.readUTF();

			short n = in.readShort();
			names = new String[n];
			codes = new String[n];
			altCodes = new String[n];

			// 每条记录为 a|b|c 三段
			for (int i = 0; i < n; i++) 
			{
				// Each entry splits on its first two '|'. "a|b|c" gives name "a", code "b" and alt
				// code "c". An entry with fewer than two bars throws and ends the load at that
				// entry.
				String ka = in.readUTF();
				int k = ka.indexOf("|");
				int k2 = ka.indexOf("|", k+1);
				names[i] = ka.substring(0, k);
				codes[i] = ka.substring(k+1, k2);
				altCodes[i] = ka.substring(k2+1);
			}
			in.close();
		} catch (Exception e) {}
	}

	public void loadLabels()
	{
		try 
		{
			DataInputStream in = CityIndex.openCityDb(source, "SN");
			short n = in.readShort();
			labels = new String[n];

			for (int i = 0; i < n; i++) 
			{
				labels[i] = in.readUTF();
			}
			in.close();
		} catch (Exception e) {}
	}
	 
	public short[][] readOffsets() 
	{
		try {
			DataInputStream in = CityIndex.openCityDb(source, "BS");
			short n = in.readShort();
			// The layout is a short block count, then for each block a short length followed by
			// that many shorts. Any read error returns null.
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

	public short[][] readLengths() 
	{
		try 
		{
			DataInputStream in = CityIndex.openCityDb(source, "SS");
			short n = in.readShort();
			// This uses the same layout as readOffsets, read from the SS stream.
			short[][] segmts = new short[n][];

			for (int i = 0; i < n; i++) 
			{
				short n2 = in.readShort();
				segmts[i] = new short[n2];
				
				for (short j = 0; j < n2; j++) 
				{
					segmts[i][j] = in.readShort();
				}
			}

			in.close();
			return segmts;
		} catch (Exception e) { return null; }
	}

	public byte[] readRawBlocks()
	{
		try 
		{
			DataInputStream in = CityIndex.openCityDb(source, "BS");
			// Sizing by available() assumes the stream reports its whole remaining length. The
			// count prefixes are included in the returned bytes.
			byte[] route = new byte[in.available()];
			in.readFully(route);

			in.close();
			return route;
		} catch (Exception e) { return null; }
	}
	
	public byte[] readRawLabels()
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
