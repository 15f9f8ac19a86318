package com.zalnenex.blox.uimodel.core.chart.trending;

import com.zalnenex.util.ColorDecoder;

import java.awt.Color;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;

/**
 * Define a trendline.  Specifies the dimension/member for which this
 * trendline should be applied.  The actual data used will come from
 * the dimensions that are in each data servers axis.
 *
 * e.g. A Chart defined with the following axis and series defined:
 *
 * http://server:port/[Rows:Account, Measures]
 *
 * A trendline referencing [Scenario:A] would attempt to grab A from the Scenario dimension
 * that is in the Measures axis.
 */
public class Trendline {

	public static final int NO_DRILLDOWN = 0;
	public static final int DRILLDOWN_DESCENDENTS = 1;

	public static final int STYLE_SOLID = 0;
	public static final int STYLE_DASHED = 1;

	private static final String P_NAME = "name";
	private static final String P_FORECAST_FORWARD = "forecastforward";
	private static final String P_FORECAST_BACKWARD = "forecastbackward";
	private static final String P_REPLACE = "replace";
	private static final String P_TYPE = "type";
	private static final String P_DIMENSION = "dimension";
	private static final String P_MEMBER = "member";
	private static final String P_DRILLDOWN_SCOPE ="drilldownscope";
	private static final String P_NODRILLDOWN = "none";
	private static final String P_DRILLDOWN_DESCENDENTS = "descendents";

	private static final String P_COLOR = "color";

	private static final String P_SOLID = "solid";
	private static final String P_DASHED = "dashed";
	private static final String P_STYLE = "style";

	private String name;
	private ArrayList dimension;
	private ArrayList member;

	private String trendName = ""; 
	private int forecastForward = 0; 
	private int forecastBackward = 0;
	private int polynomialOrder = 2;
	private int averageN = 2;

	private Color color;

	private AbstractTrendingAlgorithm type;

	private int style = STYLE_SOLID;

	private boolean replace;

	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	public boolean isReplace() {
		return replace;
	}

	public void setReplace(boolean replace) {
		this.replace = replace;
	}

	public String getDimension(int index) {
		return (String)dimension.get(index);
	}

	public AbstractTrendingAlgorithm getType() {
		return type;
	}

	public void setType(AbstractTrendingAlgorithm type) {
		this.type = type;
	}

	public int getForecastForward() {
		return forecastForward;
	}

	public void setForecastForward(int forecastForward) {
		this.forecastForward = forecastForward;
	}

	public int getForecastBackward() {
		return forecastBackward;
	}

	public void setForecastBackward(int forecastBackward) {
		this.forecastBackward = forecastBackward;
	}

	public Trendline() {
		this.dimension = new ArrayList();
		this.member = new ArrayList();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Convert a saved String into a Trendline
	 *
	 * @param s
	 * @return
	 */
	public static Trendline fromString( String s) {
		// Parses "key=value" pairs separated by ';', matching keys case-insensitively. Unknown
		// keys are ignored, and a later key of the same name overwrites the earlier one. A key
		// with no value throws NoSuchElementException.
		Trendline cht = new Trendline();
		StringTokenizer tokens = new StringTokenizer(s, ";");
		while (tokens.hasMoreTokens()) {
			String token = tokens.nextToken();
			// Only the text up to the first '=' after the key is read as the value, so a value
			// holding '=' is cut short.
			StringTokenizer subTokens = new StringTokenizer(token, "=");
			String prefix = subTokens.nextToken();
			if ( prefix.equalsIgnoreCase( P_NAME)){
				cht.setName( subTokens.nextToken());
			}
			if( prefix.equalsIgnoreCase( P_MEMBER)){
				setMemberFromToken( subTokens.nextToken(),cht);
			}
			if( prefix.equalsIgnoreCase( P_TYPE)){
				String d = subTokens.nextToken();
				// An unknown type id fails here, before any field of the result depends on it.
				// Note that parseType itself throws when the manager call fails.
				if ( parseType( d ) == null ){
					throw new IllegalArgumentException( d );
				}
				cht.setType( parseType( d ));
				// The parameter text inside the parentheses is handed to the algorithm. It is null
				// when the type has no "(...)" part, e.g. "type=abc" gives null and "type=abc(3)"
				// gives "3".
				cht.getType().parseSavedParameters( parseParameter( d ));
			}
			if( prefix.equalsIgnoreCase( P_REPLACE)){
				cht.setReplace( subTokens.nextToken().equalsIgnoreCase( "true"));
			}
			if( prefix.equalsIgnoreCase( P_FORECAST_FORWARD)){
				String f = subTokens.nextToken();
				int fnum = 0;
				// A non-numeric count falls back to 0, which toString then leaves out, since it
				// writes only positive counts.
				try{
					fnum = Integer.parseInt( f );
				}catch( Exception e){
				}
				cht.setForecastForward( fnum );
			}
			if( prefix.equalsIgnoreCase( P_FORECAST_BACKWARD)){
				String f = subTokens.nextToken();
				int fnum = 0;
				try{
					fnum = Integer.parseInt( f );
				}catch( Exception e){
				}
				cht.setForecastBackward( fnum );
			}
			if( prefix.equalsIgnoreCase( P_COLOR)){
				cht.setColor( Color.decode( subTokens.nextToken()));
			}
			if( prefix.equalsIgnoreCase( P_STYLE)){
				// Style values other than "solid" or "dashed" leave the style unchanged, so it
				// stays STYLE_SOLID.
				String style = subTokens.nextToken();
				if ( style.equalsIgnoreCase( P_DASHED )){
					cht.setStyle(STYLE_DASHED);
				}
				if ( style.equalsIgnoreCase( P_SOLID )){
					cht.setStyle(STYLE_SOLID);
				}
			}
		}
		return cht;
	}

	public void setStyle( int style ){
		this.style = style;
	}

	public int getStyle(){
		return style;
	}

	/**
	 * The member value is a list of dimension:member pairs split on unescaped ':'. For example
	 * "Scenario:A:Year:Q1" adds two pairs. An odd token count makes the last nextToken throw
	 * IndexOutOfBoundsException.
	 */
	private static void setMemberFromToken(String nextToken, Trendline cht) {
		MyTokenizer mt = new MyTokenizer(nextToken);
		while( mt.hasMoreTokens()) {
			String dim = mt.nextToken();
			String member = mt.nextToken();
			// Appending at the current member count keeps the dimension and member lists in step
			// at the same index.
			int ind = cht.getMemberCount();
			cht.setDimension(ind, dim);
			cht.setMember(ind,member);
		}
	}

	/**
	 * Writes "\:" for every ':' so the member tokenizer will not split on it. For example "a:b"
	 * becomes "a\:b". Backslashes themselves are not escaped.
	 */
	String escapeColon( String s ){
		int pos1 = 0;
		int pos2 = s.indexOf(":");
		String retString = "";
		while ( pos2 != -1 && pos1 != -1 ){
			retString += s.substring( pos1, pos2);
			retString += "\\:";
			pos1 = pos2+1;
			if( pos1 < s.length() ){
				pos2 = s.indexOf(":", pos1);
			}else{
				pos2 = -1;
			}
		}
		retString += s.substring(pos1);
		return retString;
	}

	/**
	 * Output the parameters of this Trendline.  Everything except for the
	 * real data values.
	 */
	public String toString() {
		// The output is read back by fromString, so keys and separators must stay in step with
		// that parser. Note that type must be non-null here.
		StringBuffer sb = new StringBuffer( 100 );
		if ( this.name != null ){
			sb.append( P_NAME +"=" + this.name +";");
		}
		for (int i = 0; i < this.member.size(); i++) {
			sb.append( P_MEMBER + "=" + escapeColon((String)this.dimension.get(i)) + ":" + escapeColon((String)this.member.get(i)) + ";");
		}
		// replace is written only when true, because fromString defaults it to false.
		if ( this.replace){
			sb.append( P_REPLACE + "=" + this.replace + ";" );
		}
		// type is the algorithm.  Check it for parameters
		sb.append( P_TYPE + "=" + this.type.getUniqueId());
		String s = this.type.getParameterString();
		if ( s != null && s.length() > 0) {
			sb.append( "(" + s + ")");
		}
		sb.append( ";");
		if ( this.forecastForward > 0){
			sb.append( P_FORECAST_FORWARD + "=" + this.forecastForward + ";" );
		}
		if ( this.forecastBackward > 0){
			sb.append( P_FORECAST_BACKWARD + "=" + this.forecastBackward + ";" );
		}
		if ( this.color != null ){
			sb.append( P_COLOR + "=" + ColorDecoder.decodeColorToHex( this.color) + ";");
		}
		// Any style value other than STYLE_SOLID is written as dashed.
		sb.append(P_STYLE+"=");
		switch ( style ){
		case STYLE_SOLID:
			sb.append(P_SOLID+";");
			break;
		default:
			sb.append(P_DASHED+";");
			break;
		}
		return sb.toString();
	}

	/**
	 * Sets the dimension of the specified member of the trend
	 * No dimension is required
	 * @param member
	 * @param dim
	 */
	public void setDimension(int member, String dim) {
		// Adding at an index past size throws IndexOutOfBoundsException, so a new index must equal
		// the current size.
		if (member >= this.dimension.size()) {
			this.dimension.add( member, dim);
		}
		else {
			this.dimension.set(member, dim);
		}
	}

	/**
	 * Returns the total number of unique dimensions used in the trend
	 */
	public int getDimensionCount() {
		// The map is used as a set. Dimension names that differ only in case count as separate
		// entries.
		HashMap hs = new HashMap();
		String tmpS;
		for (int i = 0; i < this.dimension.size(); i++) {
			tmpS = (String)this.dimension.get(i);
			hs.put(tmpS, tmpS);
		}
		return hs.size();
	}

	public int getMemberCount( String s ){
		int retVal = 0;
		for (int i = 0; i < this.dimension.size(); i++){
			// Throws NullPointerException if s is null.
			if ( s.equals( (String)this.dimension.get( i ))){
				retVal++;
			}
		}
		return retVal;
	}

	public int getMemberCount(){
		return this.member.size();
	}

	/**
	 * Sets the member of the specified member of the trend.
	 * At least one must be specified in order to generate a trend
	 * @param member
	 * @param memb
	 */
	public void setMember(int member, String memb) {
		// Same rule as setDimension: a new index must equal the current size.
		if (member >= this.member.size()) {
			this.member.add( member, memb);
		}
		else {
			this.member.set(member, memb);
		}
	}

	/**
	 * Returns the name of the specified member of the trend
	 */
	public String getMember(int memberNumber) {
		return (String)this.member.get(memberNumber);
	}

	/**
	 * Parse the parameters of the trending algorithm out of the String
	 * @param s
	 * @return The text between the parentheses, or null if there are none
	 */
	private static String parseParameter(String s) {
		int pos1 = s.indexOf("(");
		if (pos1 == -1) {
			return null;
		}
    // A missing ')' takes everything after '(' as the parameter text.
    int pos2 = s.indexOf(")");
    if(pos2==-1)
      return s.substring(pos1+1);
		return s.substring(pos1+1, pos2);
	}

	/**
	 * Parse the trending algorithm out of the String
	 * @param s
	 * @return An AbstractTrendingAlgorithm object. 
	 */
	private static AbstractTrendingAlgorithm parseType(String s) {
		String uniqueIdOfTrendingAlgorithm = s;
		int pos1 = s.indexOf("(");
		if (pos1 != -1) {
			uniqueIdOfTrendingAlgorithm = s.substring(0, pos1);
		}
		try{
 			return TrendingTypesManager.getByUniqueId(uniqueIdOfTrendingAlgorithm);
 		}catch( IllegalAccessException e){
 			e.printStackTrace();
 		}catch( InvocationTargetException e){
 			e.printStackTrace();
 		}catch( InstantiationException e){
 			e.printStackTrace();
 		}
 		// Reached only after a reflective failure, which has already been printed.
 		throw new IllegalArgumentException();
	}

	/**
	 * Generate a default name for the trendline base on the properties in the trendline
	 * @param cht
	 * @return A default name
	 */
	public static String defaultName(Trendline cht) {
		// Builds the same "id(params)" text that toString writes after "type=". Throws if the type
		// is null.
		String p = cht.type.getParameterString();
		return ( cht.type.getUniqueId() + ( p != null && p.length() > 0 ? "(" +p+ ")" : ""));
	}

	/**
	 * Return the dimension of the member used in the trending line. 
	 */
	public String getDimension(String memberName) {
		// Returns the dimension of the first matching member only. The comparison is
		// case-sensitive, unlike equals.
		for( int i = 0; i < member.size(); i++){
			if ( ((String)this.member.get(i)).equals( memberName)) {
				return (String)this.dimension.get(i);
			}
		}
		return null;
	}

	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof Trendline)) return false;

		final Trendline Trendline = (Trendline) o;

		if (averageN != Trendline.averageN) return false;
		if (forecastBackward != Trendline.forecastBackward) return false;
		if (forecastForward != Trendline.forecastForward) return false;
		if (polynomialOrder != Trendline.polynomialOrder) return false;
		if (replace != Trendline.replace) return false;
		if (style != Trendline.style) return false;
		// Types are compared by reference, not with equals.
		if (type != Trendline.type) return false;

		if (dimension.size() != Trendline.dimension.size()) return false;
		if (member.size() != Trendline.member.size()) return false;

		for (int i = 0; i < dimension.size(); i++) {
			// Dimension and member names compare case-insensitively here, but hashCode uses the
			// case-sensitive list hashes. Two objects that are equal by this method can still have
			// different hash codes.
			if (!((String)dimension.get(i)).equalsIgnoreCase((String)Trendline.dimension.get(i))) {
				return false;
			}
		}

		for (int i = 0; i < member.size(); i++) {
			if (!((String)member.get(i)).equalsIgnoreCase((String)Trendline.member.get(i))) {
				return false;
			}
		}

		if (name != null ? !name.equals(Trendline.name) : Trendline.name != null) return false;
		if (color != null ? !color.equals(Trendline.color) : Trendline.color != null) return false;

		return true;
	}

	public int hashCode() {
		int result;
		result = (name != null ? name.hashCode() : 0);
		result = 29 * result + (dimension != null ? dimension.hashCode() : 0);
		result = 29 * result + (member != null ? member.hashCode() : 0);
		result = 29 * result + type.hashCode();
		result = 29 * result + forecastForward;
		result = 29 * result + forecastBackward;
		result = 29 * result + polynomialOrder;
		result = 29 * result + averageN;
		result = 29 * result + style;
		result = 29 * result + (replace ? 1 : 0);
		result = 29 * result + (color != null ? color.hashCode() : 0);
		return result;
	}

	/**
	 * Have to fully implement my own tokenizer.  Java's default only parses on a character basis.
	 * We need to filter on : unless it is escaped
	 *
	 */
	private static class MyTokenizer {
		ArrayList tokens;
		int count;

		/**
		 * Splits on ':' unless it is preceded by '\'. A trailing empty token is dropped, but empty
		 * tokens in between are kept. For example "a::b" gives "a", "", "b".
		 */
		MyTokenizer( String s ){
			count = 0;
			tokens = new ArrayList();
			char ch1;
			char ch2;
			int pos = 0;
			String cur = "";
			while ( pos < s.length() ){
				ch1 = s.charAt( pos );
				// Uses 0 as the lookahead at the end of the string so that a final '\' is kept as
				// ordinary text.
				ch2 = pos < (s.length()-1)?s.charAt( pos+1 ): ( char ) 0;
				if ( ( ch1 == '\\' ) && ( ch2 == ':' )){
					pos++;
					cur += ch2;
				}else if ( ch1 == ':'  ){
					tokens.add( cur );
					cur = "";
				}else{
					cur += ch1;
				}
				pos++;
			}
			if ( cur.length() > 0 ){
				tokens.add( cur );
			}
		}
		boolean hasMoreTokens(){
			return count < tokens.size();
		}
		String nextToken(){
			return (String)tokens.get( count++ );
		}
	}
}
