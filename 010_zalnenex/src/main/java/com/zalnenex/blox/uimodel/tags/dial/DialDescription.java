package com.zalnenex.blox.uimodel.tags.dial;

import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 ****************************************************************************
 * The intent of this object is to define the DialChart in a single entity
 *
 * newlines should not be used format the string
 *
 * <DialDescription[
 * <Needles[<NeedleDescription[EndType=1,EndWidth=5,ToolTip=tooltip,NeedleWidth=2,Value=60.0,Color=Red]NeedleDescription>]Needles>,
 * <Sectors[<SectorDescription[...]SectorDescription>]Sectors>,
 * StartAngle=-90,StopAngle=90,Radius=100,TicPosition=0,
 * BorderType=1,Color=#FFFFFF,
 * BorderColor=#000000,
 * ShowLabels=true,
 * Scale=<ScaleDescription[Maximum=0.0,Minimum=0.0,StepSize=nn,Scope=All,MaximumPercent=true,MinimumPercent=false]ScaleDescription>]DialDescription>
 ****************************************************************************
**/

public class DialDescription {
	/**
	 * Color and borderColor stay null unless set, and toString leaves out a null color.
	 */
	private String color = null;
	private String borderColor = null;
	private int startAngle = -90;
	private int stopAngle = 90;
	private int radius = 100;
	private int ticPosition = 1;
	private int borderType = 1;
	private boolean showLabels = true;

	private ScaleDescription scale;
	
	private NeedleDescription[] needles;
	private SectorDescription[] sectors;

	private String formatMask = null;
	
	/**
	 * A new dial always starts with one default needle, so toString writes a Needles group even
	 * when no needles were set.
	 */
	public DialDescription() {
		this.needles = new NeedleDescription[] {
			new NeedleDescription()
		};
	}
	
	public ScaleDescription getScale() {
		return scale;
	}
	
	public void setScale(ScaleDescription scale) {
		this.scale = scale;
	}
	
	public void setSectors(SectorDescription[] sd) {
		sectors = sd;
	}
	public SectorDescription[] getSectors() {
		return sectors;
	}
	
	public void setNeedles(NeedleDescription[] nd) {
		needles = nd;
	}
	public NeedleDescription[] getNeedles() {
		return needles;
	}
	
	/**
	 * @return Returns the color.
	 */
	public String getColor() {
		return color;
	}
	/**
	 * @param color The color to set.
	 */
	public void setColor(String color) {
		this.color = color;
	}

	public String getBorderColor() {
		return borderColor;
	}
	/**
	 * @param borderColor The borderColor to set.
	 */
	public void setBorderColor(String borderColor) {
		this.borderColor = borderColor;
	}
	/**
	 * Get the startAngle property.
	 * @return Returns the startAngle.
	 */
	public int getStartAngle() {
		return startAngle;
	}
	/**
	 * Set the startAngle property
	 * @param startAngle The startAngle to set.
	 */
	public void setStartAngle(int startAngle) {
		this.startAngle = startAngle;
	}
	/**
	 * Get the stopAngle property.
	 * @return Returns the stopAngle.
	 */
	public int getStopAngle() {
		return stopAngle;
	}
	/**
	 * Set the stopAngle property
	 * @param stopAngle The stopAngle to set.
	 */
	public void setStopAngle(int stopAngle) {
		this.stopAngle = stopAngle;
	}
	/**
	 * Get the radius property.
	 * @return Returns the radius.
	 */
	public int getRadius() {
		return radius;
	}
	/**
	 * Set the radius property
	 * @param radius The radius to set.
	 */
	public void setRadius(int radius) {
		this.radius = radius;
	}
	/**
	 * Get the ticPosition property.
	 * @return Returns the ticPosition.
	 */
	public int getTicPosition() {
		return ticPosition;
	}
	/**
	 * Set the ticPosition property
	 * @param ticPosition The ticPosition to set.
	 */
	public void setTicPosition(int ticPosition) {
		this.ticPosition = ticPosition;
	}
	/**
	 * Get the borderType property.
	 * @return Returns the borderType.
	 */
	public int getBorderType() {
		return borderType;
	}
	/**
	 * Set the borderType property
	 * @param borderType The borderType to set.
	 */
	public void setBorderType(int borderType) {
		this.borderType = borderType;
	}
	/**
	 * Get the showLabels property.
	 * @return Returns the showLabels.
	 */
	public boolean isShowLabels() {
		return showLabels;
	}
	/**
	 * Set the showLabels property
	 * @param showLabels The showLabels to set.
	 */
	public void setShowLabels(boolean showLabels) {
		this.showLabels = showLabels;
	}
	/////////////////////////////////////////////////////////////////////////////////
	public static final String DDSTART = "<DialDescription["; 
	public static final String DDTAIL = "]DialDescription>";
	
	// approximate keys
	public static final String NEEDLESSTART = "Needles[";
	public static final String NEEDLESEND = "Needles>";
	public static final String SECTORSSTART = "Sectors[";
	public static final String SECTORSEND = "Sectors>";
	
	public static final String STARTANGLE = "StartAngle";
	public static final String STOPANGLE = "StopAngle";
	public static final String RADIUS = "Radius";
	public static final String TICPOSITION = "TicPosition";
	public static final String BORDERTYPE = "BorderType";
	public static final String BORDERCOLOR = "BorderColor";
	public static final String COLOR = "Color";
	public static final String SHOWLABELS = "ShowLabels";
	public static final String SCALE = "Scale";
	public static final String FORMATMASK = "FormatMask";
	public static final String MASKSTART = "<Mask[";
	public static final String MASKEND = "]Mask>";

	public String toString() {
		StringBuffer sb = new StringBuffer(200);
		// Needles come first and sectors second. fromString finds each group by searching from the
		// start of the string, so each key should appear only once.
		if(needles != null && needles.length > 0) {
			// print needles 
			sb.append((sb.length() > 0 ? "," : "") + "<" + NEEDLESSTART);
			for(int i=0; i<needles.length; i++) {
				NeedleDescription nd = needles[i];
				sb.append((i==0 ? "" : ",") + nd.toString());
			}
			sb.append("]" + NEEDLESEND);
		}
		if(sectors != null && sectors.length > 0) {
			// print sectors 
			sb.append((sb.length() > 0 ? "," : "") + "<" + SECTORSSTART);
			for(int i=0; i<sectors.length; i++) {
				SectorDescription sd = sectors[i];
				sb.append((i==0 ? "" : ",") + sd.toString());
			}
			sb.append("]" + SECTORSEND);
		}
		
		sb.append((sb.length() > 0 ? "," : "") + STARTANGLE + "=" + getStartAngle());
		sb.append((sb.length() > 0 ? "," : "") + STOPANGLE + "=" + getStopAngle());
		sb.append((sb.length() > 0 ? "," : "") + RADIUS + "=" + getRadius());
		sb.append((sb.length() > 0 ? "," : "") + TICPOSITION + "=" + getTicPosition());
		sb.append((sb.length() > 0 ? "," : "") + BORDERTYPE + "=" + getBorderType());
		if(getColor() != null)
			sb.append((sb.length() > 0 ? "," : "") + COLOR + "=" + getColor());
		if(getBorderColor() != null)
			sb.append((sb.length() > 0 ? "," : "") + BORDERCOLOR + "=" + getBorderColor());
		sb.append((sb.length() > 0 ? "," : "") + SHOWLABELS + "=" + isShowLabels());
		if(getScale() != null)
			sb.append((sb.length() > 0 ? "," : "") + SCALE + "=" + getScale());
		// The mask is wrapped in MASKSTART and MASKEND so that commas or '=' inside it survive
		// tokenizing.
		if (getFormatMask() != null)
			sb.append((sb.length() > 0 ? "," : "") + FORMATMASK + "=" + MASKSTART + getFormatMask() + MASKEND);
		
		// Every key is written before the tail, so fromString only has to read the text between
		// DDSTART and the first DDTAIL.
		return DDSTART + sb.toString() + DDTAIL;
	}
	
	public static DialDescription fromString(String s) {
		DialDescription dd = new DialDescription();
		
		// Expects s to begin with DDSTART; the first DDTAIL found ends the block.
		int end = s.indexOf(DialDescription.DDTAIL);
		
		String dds = s.substring(DDSTART.length(), end);
		
		// '<' and ']' are delimiters too, so group markers such as "Needles[" come out as single
		// keys; unknown tokens are skipped.
		StringTokenizer st = new StringTokenizer(dds, "<],=");
		// A one-element array lets the group parsers pass back how far they read.
		int[] index = new int[1];

		while(st.hasMoreTokens()) {
			String key = st.nextToken();
			if(key.equals(STARTANGLE)) {
				dd.setStartAngle(Integer.parseInt(st.nextToken()));
			} else if(key.equals(STOPANGLE)) {
				dd.setStopAngle(Integer.parseInt(st.nextToken()));
			} else if(key.equals(RADIUS)) {
				dd.setRadius(Integer.parseInt(st.nextToken()));
			} else if(key.equals(TICPOSITION)) {
				dd.setTicPosition(Integer.parseInt(st.nextToken()));
			} else if(key.equals(BORDERTYPE)) {
				dd.setBorderType(Integer.parseInt(st.nextToken()));
			} else if(key.equals(BORDERCOLOR)) {
				dd.setBorderColor(st.nextToken());
			} else if(key.equals(COLOR)) {
				dd.setColor(st.nextToken());
			} else if (key.equals(FORMATMASK)) {
				// The mask is cut out of the raw string by position, because its content may
				// contain delimiter characters.
				index[0] = dds.indexOf(MASKSTART);
				int mend = dds.indexOf(MASKEND);
				String s1 = dds.substring(index[0] + MASKSTART.length(), mend);
				dd.setFormatMask(s1);
				// Tokenizing starts again at the mask end, so mask content is never read as keys.
				st = new StringTokenizer(dds.substring(mend), "<],=");				
			} else if(key.equals(SHOWLABELS)) {
				dd.setShowLabels(st.nextToken().equalsIgnoreCase("true"));
			} else if(key.equals(NEEDLESSTART)) {
				// read up the Needles
				index[0] = dds.indexOf(NEEDLESSTART);
				NeedleDescription[] nds = parseNeedles(dds, index);
				dd.setNeedles(nds);
				// create a new string tokenizer starting aboud where we ended
				st = new StringTokenizer(dds.substring(index[0]), "<],=");
			} else if(key.equals(SECTORSSTART)) {
				// read up the Sectors
				index[0] = dds.indexOf(SECTORSSTART);
				SectorDescription[] sds = parseSectors(dds, index);
				dd.setSectors(sds);
				// create a new string tokenizer starting aboud where we ended
				st = new StringTokenizer(dds.substring(index[0]), "<],=");
			} else if(key.equals(SCALE)) {
				// The scale starts at the first SDSTART anywhere in this dial's text.
				index[0] = dds.indexOf(ScaleDescription.SDSTART);
				ScaleDescription sd = parseScale(dds, index);
				dd.setScale(sd);
				// create a new string tokenizer starting aboud where we ended
				st = new StringTokenizer(dds.substring(index[0]), "<],=");
			}
		}
		return dd;
	}

	private static ScaleDescription parseScale(String s, int[] index) {
		int start = s.indexOf(ScaleDescription.SDSTART, index[0]);
		if(start < 0)
			return null;
		int end = s.indexOf(ScaleDescription.SDTAIL, start);
		// index[0] is left just after SDTAIL so the caller can resume tokenizing there.
		index[0] = end + ScaleDescription.SDTAIL.length();
		String s1 = s.substring(start, index[0]);
		return ScaleDescription.fromString(s1);
	}

	/**
	 * Read up the needles
	 */
	private static NeedleDescription[] parseNeedles(String s, int[] end) {
		ArrayList l = new ArrayList();
		// Collects every needle block from the given offset onward, not just those inside this
		// Needles group.
		int start = s.indexOf(NeedleDescription.NDPREFIX, end[0]);
		while(start >=0) {
			int index = s.indexOf(NeedleDescription.NDTAIL, start);
			// After the loop, end[0] points just past the last needle tail; with no needle found,
			// it is left unchanged.
			end[0] = index + NeedleDescription.NDTAIL.length();
			String nds = s.substring(start, end[0]);
			NeedleDescription nd = NeedleDescription.fromString(nds);
			l.add(nd);
			start = s.indexOf(NeedleDescription.NDPREFIX, end[0]);
		}	

		return (NeedleDescription[])l.toArray(new NeedleDescription[l.size()]);
	}

	/**
	 * Read up the sectors
	 */
	private static SectorDescription[] parseSectors(String s, int[] end) {
		ArrayList l = new ArrayList();
		// Same scan as parseNeedles, using literal sector markers.
		int start = s.indexOf("<SectorDescription[", end[0]);
		while(start >=0) {
			int index = s.indexOf("]SectorDescription>", start);
			end[0] = index + "]SectorDescription>".length();
			String nds = s.substring(start, end[0]);
			SectorDescription sd = SectorDescription.fromString(nds);
			l.add(sd);
			start = s.indexOf("<SectorDescription[", end[0]);
		}	

		return (SectorDescription[])l.toArray(new SectorDescription[l.size()]);
	}

	/**
	 * Get the formatMask property.
	 * @return Returns the formatMask.
	 */
	public String getFormatMask() {
		return formatMask;
	}
	/**
	 * Set the formatMask property
	 * @param formatMask The formatMask to set.
	 */
	public void setFormatMask(String formatMask) {
		this.formatMask = formatMask;
	}
}
