/*
 * Holds a series of dial descriptions and converts them to and from one flat string. toString
 * joins the text of each dial with commas. fromString scans for each dial's start marker, cuts
 * through its matching tail and passes that slice to DialDescription.fromString.
 */
package com.zalnenex.blox.uimodel.tags.dial;

import java.util.ArrayList;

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
 * Scale=<ScaleDescription[Maximum=0.0,Minimum=0.0,StepSize=0.0,MaximumPercent=false,MinimumPercent=false]ScaleDescription>]DialDescription>
 ****************************************************************************
**/

public class DialChartDescription {

	private DialDescription[] dials;

	public DialDescription[] getDials() {
		return dials;
	}
	
	public void setDials(DialDescription[] dials) {
		this.dials = dials;
	}
	
	public String toString() {
		StringBuffer sb = new StringBuffer(200);
		// The dials array must be set before this call. An empty array gives an empty string.
		for(int i=0; i<dials.length; i++) {
			DialDescription dd = dials[i];
			sb.append((i==0 ? "" : ",") + dd.toString());
		}
		
		return sb.toString();
	}
	
	public static DialChartDescription fromString(String s) {
		DialChartDescription dcd = new DialChartDescription();
		
		Integer start = new Integer(0);
		dcd.setDials(parseDials(s, start));
		
		return dcd;
	}

	/**
	 * Read up the dials
	 */
	private static DialDescription[] parseDials(String s, Integer start) {
		ArrayList l = new ArrayList();
		int st = s.indexOf(DialDescription.DDSTART, start.intValue());
		while(st >=0) {
			int index = s.indexOf(DialDescription.DDTAIL, st);
			// nend points just past the tail. For example, a tail found at index 40 gives 40 + 17
			// = 57, so the substring includes the whole tail.
			Integer nend = new Integer(index + DialDescription.DDTAIL.length());
			String dds = s.substring(st, nend.intValue());
			DialDescription dd = DialDescription.fromString(dds);
			l.add(dd);
			// The search resumes after the tail, so each dial is read once. The loop stops when no
			// further start marker exists.
			st = s.indexOf(DialDescription.DDSTART, nend.intValue());
		}	

		// When no start marker is found, this returns an empty array rather than null.
		return (DialDescription[])l.toArray(new DialDescription[l.size()]);
	}

}
