/*
 * Serves fixed, in-memory sample data sets to the report pipeline as an IProducer, one set per
 * series selector. setSeries checks the selector and calls generate, which picks the matching
 * static tables and hands them to one of two createDataSet overloads. Numeric double[][] tables
 * are walked with an odometer-style coordinate counter, while Object[][] relational tables are
 * walked recursively by nesting depth. Either path replaces the data field with a new DataSet,
 * fills its dimensions and values, then notifies registered listeners through the dispatcher. The
 * series number is written to and restored from XML properties, and restoring it rebuilds the
 * data.
 */
package com.zalnenex.blox;

import com.zalnenex.pipeline.CoordinateOutOfBoundsException;
import com.zalnenex.pipeline.DataEventDispatcher;
import com.zalnenex.pipeline.DataSet;
import com.zalnenex.pipeline.Dimension;
import com.zalnenex.pipeline.IDataListener;
import com.zalnenex.pipeline.IDataSet;
import com.zalnenex.pipeline.IProducer;
import com.zalnenex.pipeline.Member;
import com.zalnenex.pipeline.MissingValue;
import com.zalnenex.pipeline.NoDataException;
import com.zalnenex.pipeline.TransformationException;
import com.zalnenex.util.error.Assertion;
import com.zalnenex.util.error.NestedException;

import java.io.IOException;
import java.io.Writer;
import java.sql.Date;
import java.util.GregorianCalendar;

/**
 * Consumers read the current DataSet through getData and learn of rebuilds through listeners added
 * with addDataListener. Each rebuild assigns a new DataSet object, so a reference obtained from an
 * earlier getData call keeps the earlier contents.
 */
public class CannedDataBlox extends AbstractReportBlox implements IProducer {

	

	/**
	 * Series selectors accepted by setSeries and stored under the series XML parameter. The
	 * numbers are not consecutive, so code must compare against these constants and never treat
	 * them as array indexes or as a range.
	 */
	public static final int TWO_DIMENSIONS = 0;
	public static final int TW_TWO_DIMENSIONS = 1;
	public static final int RELATIONAL = 6;
	/**
	 * Like RELATIONAL, but selects tables whose second column name and some cells contain raw '&'
	 * characters.
	 */
	public static final int RELATIONAL_WITH_ENTITIES = 60;
	/**
	 * Like RELATIONAL_WITH_ENTITIES, but two cells hold HTML markup strings instead of plain text.
	 */
	public static final int RELATIONAL_WITH_HTML = 61;
	
	/**
	 * Index i names the dimension whose members are TWO_DIMENSION_MEMBERS[i].
	 */
	static final String[] TWO_DIMENSION_NAMES = {"XYZ", "ABC"};
	/**
	 * Three members for the first dimension and four for the second. populateData multiplies these
	 * counts (3 × 4 = 12) to know how many cells to fill, and checkForCarry uses the row lengths
	 * as wrap-around limits.
	 */
	static final String[][] TWO_DIMENSION_MEMBERS =
		{ { "x", "y", "z" }, { "a", "b", "c", "d" } };
	/**
	 * Indexed [first-dimension member][second-dimension member], so the table must be 3 rows of 4
	 * to match the member lists; for example, coordinate (1, 2), member y with c, reads 18.
	 */
	static final double[][] TWO_DIMENSION_VALUES =
		{
			{ 7, 3, 15, 5 },
			{ 16, 4, 18, 6 },
			{ 6, 2, 4, 4 }
		};
	
	/**
	 * Dimension names for the TW_TWO_DIMENSIONS series, paired with the members below in the same
	 * 3 × 4 shape as the default series.
	 */
	static final String[] TW_TWO_DIMENSION_NAMES = {"\u6211a\u3400\u0641\u20ac\u5d44\u2e81\ue816\u9f96\u901a\u2170\u5c76", "\u76ce\u53f8"};
	static final String[][] TW_TWO_DIMENSION_MEMBERS =
		{ { "可樂類", "麥根沙士", "奶精汽水" }, { "一", "十二", "二十", "二十五" } };
	static final double[][] TW_TWO_DIMENSION_VALUES =
		{
			{ 7, 3, 15, 5 },
			{ 16, 4, 18, 6 },
			{ 6, 2, 4, 4 }
		};
			
	
	/**
	 * Relational tables are modeled as two dimensions: the first enumerates columns and the second
	 * enumerates rows.
	 */
	static final String[] RELATIONAL_DIM_NAMES = {"Columns", "Rows"};
	/**
	 * Nine column members and 35 row members named "0" to "34". The row count must equal the
	 * length of every column array in RELATIONAL_DIM_VALUES.
	 */
	static final String[][] RELATIONAL_DIM_MEMBERS =
		{ { "Week_Ending", "Area", "Location", "Product", "Code", "Type", "Cost", "Units", "Sales"}, 
		         {"0",       "1",    "2",      "3",      "4",    "5",    "6",     "7",   "8", 
		          "9",      "10",    "11",     "12",     "13",   "14",   "15",   "16",   "17",
		          "18",     "19",   "20",     "21",     "22",   "23",  "24",   "25",   "26",
		          "27",     "28",    "29",    "30",    "31",    "32",    "33",   "34"}};
	/**
	 * Column-major: entry c is the array of 35 cell values for column c, so
	 * RELATIONAL_DIM_VALUES[6][20] is the Cost cell of row 20. Cells mix java.sql.Date, String,
	 * Integer and Double, and gaps use MissingValue.getValue() instead of null. Examples are row
	 * 20 of Cost, Units and Sales, and the Type cells of the last two products in each group of
	 * seven. The date column holds one week value for rows 0–13 and a second for rows 14–34, each
	 * built from a GregorianCalendar in the default time zone.
	 */
	static final Object[][] RELATIONAL_DIM_VALUES =
		{ 
			{new Date((new GregorianCalendar(2000, 3, 1)).getTime().getTime()),
		    new Date((new GregorianCalendar(2000, 3, 1)).getTime().getTime()),
			new Date((new GregorianCalendar(2000, 3, 1)).getTime().getTime()),
			new Date((new GregorianCalendar(2000, 3, 1)).getTime().getTime()),
			new Date((new GregorianCalendar(2000, 3, 1)).getTime().getTime()),
			new Date((new GregorianCalendar(2000, 3, 1)).getTime().getTime()),
			new Date((new GregorianCalendar(2000, 3, 1)).getTime().getTime()),
			new Date((new GregorianCalendar(2000, 3, 1)).getTime().getTime()),
			new Date((new GregorianCalendar(2000, 3, 1)).getTime().getTime()),
			new Date((new GregorianCalendar(2000, 3, 1)).getTime().getTime()),
			new Date((new GregorianCalendar(2000, 3, 1)).getTime().getTime()),
			new Date((new GregorianCalendar(2000, 3, 1)).getTime().getTime()),
			new Date((new GregorianCalendar(2000, 3, 1)).getTime().getTime()),
			new Date((new GregorianCalendar(2000, 3, 1)).getTime().getTime()),
			
			new Date((new GregorianCalendar(2000, 3, 8)).getTime().getTime()),
		    new Date((new GregorianCalendar(2000, 3, 8)).getTime().getTime()),
			new Date((new GregorianCalendar(2000, 3, 8)).getTime().getTime()),
			new Date((new GregorianCalendar(2000, 3, 8)).getTime().getTime()),
			new Date((new GregorianCalendar(2000, 3, 8)).getTime().getTime()),
			new Date((new GregorianCalendar(2000, 3, 8)).getTime().getTime()),
			new Date((new GregorianCalendar(2000, 3, 8)).getTime().getTime()),
			new Date((new GregorianCalendar(2000, 3, 8)).getTime().getTime()),
			new Date((new GregorianCalendar(2000, 3, 8)).getTime().getTime()),
			new Date((new GregorianCalendar(2000, 3, 8)).getTime().getTime()),
			new Date((new GregorianCalendar(2000, 3, 8)).getTime().getTime()),
			new Date((new GregorianCalendar(2000, 3, 8)).getTime().getTime()),
			new Date((new GregorianCalendar(2000, 3, 8)).getTime().getTime()),
			new Date((new GregorianCalendar(2000, 3, 8)).getTime().getTime()),
			new Date((new GregorianCalendar(2000, 3, 8)).getTime().getTime()),
			new Date((new GregorianCalendar(2000, 3, 8)).getTime().getTime()),
			new Date((new GregorianCalendar(2000, 3, 8)).getTime().getTime()),
			new Date((new GregorianCalendar(2000, 3, 8)).getTime().getTime()),
			new Date((new GregorianCalendar(2000, 3, 8)).getTime().getTime()),
			new Date((new GregorianCalendar(2000, 3, 8)).getTime().getTime()),
			new Date((new GregorianCalendar(2000, 3, 8)).getTime().getTime())
			},
			{"N. Cal.", "N. Cal.",  "N. Cal.",  "N. Cal.",  "N. Cal.",  "N. Cal.",  "N. Cal.",
		     "N. Cal.",   "N. Cal.",  "N. Cal.",  "N. Cal.",  "N. Cal.",  "N. Cal.",  "N. Cal.",
			 "S. Cal.",   "S. Cal.",  "S. Cal.",  "S. Cal.",  "S. Cal.",  "S. Cal.",  "S. Cal.",
			 "N. Cal.",   "N. Cal.",  "N. Cal.",  "N. Cal.",  "N. Cal.",  "N. Cal.",  "N. Cal.",
			 "N. Cal.",   "N. Cal.",  "N. Cal.",  "N. Cal.",  "N. Cal.",  "N. Cal.",  "N. Cal."},
			{"Napa", "Napa", "Napa", "Napa", "Napa", "Napa", "Napa",   
			 "Sonoma", "Sonoma", "Sonoma", "Sonoma", "Sonoma", "Sonoma", "Sonoma",
			 "Beverly Hills", "Beverly Hills", "Beverly Hills", "Beverly Hills", "Beverly Hills", "Beverly Hills", "Beverly Hills",
			 "Napa", "Napa", "Napa", "Napa", "Napa", "Napa", "Napa",
			 "Sonoma", "Sonoma", "Sonoma", "Sonoma", "Sonoma", "Sonoma", "Sonoma"},
			{"Milk Chocolate Blocks", "Dark Chocolate Blocks", "White Chocolate Blocks", "Milk Chocolate Blocks w Almonds", "Milk Chocolate Bunny", "Caramel Suckers", "Coffee Suckers", 
			 "Milk Chocolate Blocks", "Dark Chocolate Blocks", "White Chocolate Blocks", "Milk Chocolate Blocks w Almonds", "Milk Chocolate Bunny", "Caramel Suckers", "Coffee Suckers",
			 "Milk Chocolate Blocks", "Dark Chocolate Blocks", "White Chocolate Blocks", "Milk Chocolate Blocks w Almonds", "Milk Chocolate Bunny", "Caramel Suckers", "Coffee Suckers",
			 "Milk Chocolate Blocks", "Dark Chocolate Blocks", "White Chocolate Blocks", "Milk Chocolate Blocks w Almonds", "Milk Chocolate Bunny", "Caramel Suckers", "Coffee Suckers",
			 "Milk Chocolate Blocks", "Dark Chocolate Blocks", "White Chocolate Blocks", "Milk Chocolate Blocks w Almonds", "Milk Chocolate Bunny", "Caramel Suckers", "Coffee Suckers"},
			{new Integer(210), new Integer(220), new Integer(230), new Integer(240), new Integer(252), new Integer(431), new Integer(432),
			 new Integer(210), new Integer(220), new Integer(230), new Integer(240), new Integer(252), new Integer(431), new Integer(432),
			 new Integer(210), new Integer(220), new Integer(230), new Integer(240), new Integer(252), new Integer(431), new Integer(432),
			 new Integer(210), new Integer(220), new Integer(230), new Integer(240), new Integer(252), new Integer(431), new Integer(432),
			 new Integer(210), new Integer(220), new Integer(230), new Integer(240), new Integer(252), new Integer(431), new Integer(432)},
			{"Milk", "Dark", "White", "Milk", "Milk", MissingValue.getValue(), MissingValue.getValue(),
			 "Milk", "Dark", "White", "Milk", "Milk", MissingValue.getValue(), MissingValue.getValue(),
			 "Milk", "Dark", "White", "Milk", "Milk", MissingValue.getValue(), MissingValue.getValue(),
			 "Milk", "Dark", "White", "Milk", "Milk", MissingValue.getValue(), MissingValue.getValue(),
			 "Milk", "Dark", "White", "Milk", "Milk", MissingValue.getValue(), MissingValue.getValue()},
			{new Double(72.0), new Double(29.4), new Double(43.8), new Double(101.17), new Double(71.78), new Double(203.4), new Double(155.10),  
			 new Double(67.8), new Double(27.0),  new Double(41.4),  new Double(89.78),  new Double(67.34),  new Double(191.76), new Double(141.0),
			 new Double(7.2),  new Double(3.0),   new Double(4.2),   new Double(10.05),  new Double(7.4),    new Double(19.74), MissingValue.getValue(),
			 new Double(84.6), new Double(32.4),  new Double(48.0),  new Double(111.89), new Double(82.14),  new Double(231.24), new Double(169.2),
			 new Double(76.8), new Double(30.6),  new Double(46.2),  new Double(101.17), new Double(75.48),  new Double(217.14), new Double(157.92)},
			{new Integer(120), new Integer(49), new Integer(73), new Integer(151), new Integer(97), new Integer(72), new Integer(55),
			 new Integer(113), new Integer(45), new Integer(69), new Integer(134), new Integer(91), new Integer(68), new Integer(50),
			 new Integer(12), new Integer(5), new Integer(7), new Integer(15), new Integer(10), new Integer(7), MissingValue.getValue(),
			 new Integer(141), new Integer(54), new Integer(80), new Integer(167), new Integer(111), new Integer(82), new Integer(60),
			 new Integer(128), new Integer(51), new Integer(77), new Integer(151), new Integer(102), new Integer(77), new Integer(56)},
			{new Double(240.0), new Double(98.0), new Double(146.0),  new Double(377.5),  new Double(242.5), new Double(648.0), new Double(495.0),  
			 new Double(226.0), new Double(90.0), new Double(138.0),  new Double(335.0),  new Double(227.5), new Double(612.0), new Double(450.0),  
			 new Double(24.0),  new Double(10.0), new Double(14.0),   new Double(37.5),   new Double(25.0),  new Double(63.0), MissingValue.getValue(),
			 new Double(282.0), new Double(108.0), new Double(160.0), new Double(417.5),  new Double(277.5), new Double(738.0), new Double(540.0),  
			 new Double(256.0), new Double(102.0), new Double(154.0), new Double(377.5),  new Double(255.0), new Double(693.0), new Double(54.0)}
		};
	
	
	/**
	 * Same shape as RELATIONAL_DIM_MEMBERS, except that the second column name contains raw '&'
	 * characters.
	 */
	static final String[][] RELATIONAL_DIM_MEMBERS_WITH_ENTITIES =
			{ { "Week_Ending", "&Area&", "Location", "Product", "Code", "Type", "Cost", "Units", "Sales"}, 
			         {"0",       "1",    "2",      "3",      "4",    "5",    "6",     "7",   "8", 
			          "9",      "10",    "11",     "12",     "13",   "14",   "15",   "16",   "17",
			          "18",     "19",   "20",     "21",     "22",   "23",  "24",   "25",   "26",
			          "27",     "28",    "29",    "30",    "31",    "32",    "33",   "34"}};
	/**
	 * Same shape and numbers as RELATIONAL_DIM_VALUES. The Location cells of the Napa rows (0–6
	 * and 21–27) read "Napa & Sonoma&", and row 2's Product carries an extra '&'. Text with
	 * unescaped ampersands is therefore stored in the data set as is.
	 */
	static final Object[][] RELATIONAL_DIM_VALUES_WITH_ENTITIES =
			{ 
				{new Date((new GregorianCalendar(2000, 3, 1)).getTime().getTime()),
			    new Date((new GregorianCalendar(2000, 3, 1)).getTime().getTime()),
				new Date((new GregorianCalendar(2000, 3, 1)).getTime().getTime()),
				new Date((new GregorianCalendar(2000, 3, 1)).getTime().getTime()),
				new Date((new GregorianCalendar(2000, 3, 1)).getTime().getTime()),
				new Date((new GregorianCalendar(2000, 3, 1)).getTime().getTime()),
				new Date((new GregorianCalendar(2000, 3, 1)).getTime().getTime()),
				new Date((new GregorianCalendar(2000, 3, 1)).getTime().getTime()),
				new Date((new GregorianCalendar(2000, 3, 1)).getTime().getTime()),
				new Date((new GregorianCalendar(2000, 3, 1)).getTime().getTime()),
				new Date((new GregorianCalendar(2000, 3, 1)).getTime().getTime()),
				new Date((new GregorianCalendar(2000, 3, 1)).getTime().getTime()),
				new Date((new GregorianCalendar(2000, 3, 1)).getTime().getTime()),
				new Date((new GregorianCalendar(2000, 3, 1)).getTime().getTime()),
				
				new Date((new GregorianCalendar(2000, 3, 8)).getTime().getTime()),
			    new Date((new GregorianCalendar(2000, 3, 8)).getTime().getTime()),
				new Date((new GregorianCalendar(2000, 3, 8)).getTime().getTime()),
				new Date((new GregorianCalendar(2000, 3, 8)).getTime().getTime()),
				new Date((new GregorianCalendar(2000, 3, 8)).getTime().getTime()),
				new Date((new GregorianCalendar(2000, 3, 8)).getTime().getTime()),
				new Date((new GregorianCalendar(2000, 3, 8)).getTime().getTime()),
				new Date((new GregorianCalendar(2000, 3, 8)).getTime().getTime()),
				new Date((new GregorianCalendar(2000, 3, 8)).getTime().getTime()),
				new Date((new GregorianCalendar(2000, 3, 8)).getTime().getTime()),
				new Date((new GregorianCalendar(2000, 3, 8)).getTime().getTime()),
				new Date((new GregorianCalendar(2000, 3, 8)).getTime().getTime()),
				new Date((new GregorianCalendar(2000, 3, 8)).getTime().getTime()),
				new Date((new GregorianCalendar(2000, 3, 8)).getTime().getTime()),
				new Date((new GregorianCalendar(2000, 3, 8)).getTime().getTime()),
				new Date((new GregorianCalendar(2000, 3, 8)).getTime().getTime()),
				new Date((new GregorianCalendar(2000, 3, 8)).getTime().getTime()),
				new Date((new GregorianCalendar(2000, 3, 8)).getTime().getTime()),
				new Date((new GregorianCalendar(2000, 3, 8)).getTime().getTime()),
				new Date((new GregorianCalendar(2000, 3, 8)).getTime().getTime()),
				new Date((new GregorianCalendar(2000, 3, 8)).getTime().getTime())
				},
				{"N. Cal.", "N. Cal.",  "N. Cal.",  "N. Cal.",  "N. Cal.",  "N. Cal.",  "N. Cal.",
			     "N. Cal.",   "N. Cal.",  "N. Cal.",  "N. Cal.",  "N. Cal.",  "N. Cal.",  "N. Cal.",
				 "S. Cal.",   "S. Cal.",  "S. Cal.",  "S. Cal.",  "S. Cal.",  "S. Cal.",  "S. Cal.",
				 "N. Cal.",   "N. Cal.",  "N. Cal.",  "N. Cal.",  "N. Cal.",  "N. Cal.",  "N. Cal.",
				 "N. Cal.",   "N. Cal.",  "N. Cal.",  "N. Cal.",  "N. Cal.",  "N. Cal.",  "N. Cal."},
				{"Napa & Sonoma&", "Napa & Sonoma&", "Napa & Sonoma&", "Napa & Sonoma&", "Napa & Sonoma&", "Napa & Sonoma&", "Napa & Sonoma&",   
				 "Sonoma", "Sonoma", "Sonoma", "Sonoma", "Sonoma", "Sonoma", "Sonoma",
				 "Beverly Hills", "Beverly Hills", "Beverly Hills", "Beverly Hills", "Beverly Hills", "Beverly Hills", "Beverly Hills",
				 "Napa & Sonoma&", "Napa & Sonoma&", "Napa & Sonoma&", "Napa & Sonoma&", "Napa & Sonoma&", "Napa & Sonoma&", "Napa & Sonoma&",
				 "Sonoma", "Sonoma", "Sonoma", "Sonoma", "Sonoma", "Sonoma", "Sonoma"},
				{"Milk Chocolate Blocks", "Dark Chocolate Blocks", "White Chocolate & Blocks", "Milk Chocolate Blocks w Almonds", "Milk Chocolate Bunny", "Caramel Suckers", "Coffee Suckers", 
				 "Milk Chocolate Blocks", "Dark Chocolate Blocks", "White Chocolate Blocks", "Milk Chocolate Blocks w Almonds", "Milk Chocolate Bunny", "Caramel Suckers", "Coffee Suckers",
				 "Milk Chocolate Blocks", "Dark Chocolate Blocks", "White Chocolate Blocks", "Milk Chocolate Blocks w Almonds", "Milk Chocolate Bunny", "Caramel Suckers", "Coffee Suckers",
				 "Milk Chocolate Blocks", "Dark Chocolate Blocks", "White Chocolate Blocks", "Milk Chocolate Blocks w Almonds", "Milk Chocolate Bunny", "Caramel Suckers", "Coffee Suckers",
				 "Milk Chocolate Blocks", "Dark Chocolate Blocks", "White Chocolate Blocks", "Milk Chocolate Blocks w Almonds", "Milk Chocolate Bunny", "Caramel Suckers", "Coffee Suckers"},
				{new Integer(210), new Integer(220), new Integer(230), new Integer(240), new Integer(252), new Integer(431), new Integer(432),
				 new Integer(210), new Integer(220), new Integer(230), new Integer(240), new Integer(252), new Integer(431), new Integer(432),
				 new Integer(210), new Integer(220), new Integer(230), new Integer(240), new Integer(252), new Integer(431), new Integer(432),
				 new Integer(210), new Integer(220), new Integer(230), new Integer(240), new Integer(252), new Integer(431), new Integer(432),
				 new Integer(210), new Integer(220), new Integer(230), new Integer(240), new Integer(252), new Integer(431), new Integer(432)},
				{"Milk", "Dark", "White", "Milk", "Milk", MissingValue.getValue(), MissingValue.getValue(),
				 "Milk", "Dark", "White", "Milk", "Milk", MissingValue.getValue(), MissingValue.getValue(),
				 "Milk", "Dark", "White", "Milk", "Milk", MissingValue.getValue(), MissingValue.getValue(),
				 "Milk", "Dark", "White", "Milk", "Milk", MissingValue.getValue(), MissingValue.getValue(),
				 "Milk", "Dark", "White", "Milk", "Milk", MissingValue.getValue(), MissingValue.getValue()},
				{new Double(72.0), new Double(29.4), new Double(43.8), new Double(101.17), new Double(71.78), new Double(203.4), new Double(155.10),  
				 new Double(67.8), new Double(27.0),  new Double(41.4),  new Double(89.78),  new Double(67.34),  new Double(191.76), new Double(141.0),
				 new Double(7.2),  new Double(3.0),   new Double(4.2),   new Double(10.05),  new Double(7.4),    new Double(19.74), MissingValue.getValue(),
				 new Double(84.6), new Double(32.4),  new Double(48.0),  new Double(111.89), new Double(82.14),  new Double(231.24), new Double(169.2),
				 new Double(76.8), new Double(30.6),  new Double(46.2),  new Double(101.17), new Double(75.48),  new Double(217.14), new Double(157.92)},
				{new Integer(120), new Integer(49), new Integer(73), new Integer(151), new Integer(97), new Integer(72), new Integer(55),
				 new Integer(113), new Integer(45), new Integer(69), new Integer(134), new Integer(91), new Integer(68), new Integer(50),
				 new Integer(12), new Integer(5), new Integer(7), new Integer(15), new Integer(10), new Integer(7), MissingValue.getValue(),
				 new Integer(141), new Integer(54), new Integer(80), new Integer(167), new Integer(111), new Integer(82), new Integer(60),
				 new Integer(128), new Integer(51), new Integer(77), new Integer(151), new Integer(102), new Integer(77), new Integer(56)},
				{new Double(240.0), new Double(98.0), new Double(146.0),  new Double(377.5),  new Double(242.5), new Double(648.0), new Double(495.0),  
				 new Double(226.0), new Double(90.0), new Double(138.0),  new Double(335.0),  new Double(227.5), new Double(612.0), new Double(450.0),  
				 new Double(24.0),  new Double(10.0), new Double(14.0),   new Double(37.5),   new Double(25.0),  new Double(63.0), MissingValue.getValue(),
				 new Double(282.0), new Double(108.0), new Double(160.0), new Double(417.5),  new Double(277.5), new Double(738.0), new Double(540.0),  
				 new Double(256.0), new Double(102.0), new Double(154.0), new Double(377.5),  new Double(255.0), new Double(693.0), new Double(54.0)}
			};

	
	
	/**
	 * Identical in content to RELATIONAL_DIM_MEMBERS_WITH_ENTITIES.
	 */
	static final String[][] RELATIONAL_DIM_MEMBERS_WITH_HTML =
			{ { "Week_Ending", "&Area&", "Location", "Product", "Code", "Type", "Cost", "Units", "Sales"}, 
			         {"0",       "1",    "2",      "3",      "4",    "5",    "6",     "7",   "8", 
			          "9",      "10",    "11",     "12",     "13",   "14",   "15",   "16",   "17",
			          "18",     "19",   "20",     "21",     "22",   "23",  "24",   "25",   "26",
			          "27",     "28",    "29",    "30",    "31",    "32",    "33",   "34"}};
	/**
	 * Same as RELATIONAL_DIM_VALUES_WITH_ENTITIES except for two cells: row 0's Location is an
	 * HTML anchor string and row 1's Product is an HTML image tag string. Both are stored as
	 * ordinary String values.
	 */
	static final Object[][] RELATIONAL_DIM_VALUES_WITH_HTML =
			{ 
				{new Date((new GregorianCalendar(2000, 3, 1)).getTime().getTime()),
			    new Date((new GregorianCalendar(2000, 3, 1)).getTime().getTime()),
				new Date((new GregorianCalendar(2000, 3, 1)).getTime().getTime()),
				new Date((new GregorianCalendar(2000, 3, 1)).getTime().getTime()),
				new Date((new GregorianCalendar(2000, 3, 1)).getTime().getTime()),
				new Date((new GregorianCalendar(2000, 3, 1)).getTime().getTime()),
				new Date((new GregorianCalendar(2000, 3, 1)).getTime().getTime()),
				new Date((new GregorianCalendar(2000, 3, 1)).getTime().getTime()),
				new Date((new GregorianCalendar(2000, 3, 1)).getTime().getTime()),
				new Date((new GregorianCalendar(2000, 3, 1)).getTime().getTime()),
				new Date((new GregorianCalendar(2000, 3, 1)).getTime().getTime()),
				new Date((new GregorianCalendar(2000, 3, 1)).getTime().getTime()),
				new Date((new GregorianCalendar(2000, 3, 1)).getTime().getTime()),
				new Date((new GregorianCalendar(2000, 3, 1)).getTime().getTime()),
				
				new Date((new GregorianCalendar(2000, 3, 8)).getTime().getTime()),
			    new Date((new GregorianCalendar(2000, 3, 8)).getTime().getTime()),
				new Date((new GregorianCalendar(2000, 3, 8)).getTime().getTime()),
				new Date((new GregorianCalendar(2000, 3, 8)).getTime().getTime()),
				new Date((new GregorianCalendar(2000, 3, 8)).getTime().getTime()),
				new Date((new GregorianCalendar(2000, 3, 8)).getTime().getTime()),
				new Date((new GregorianCalendar(2000, 3, 8)).getTime().getTime()),
				new Date((new GregorianCalendar(2000, 3, 8)).getTime().getTime()),
				new Date((new GregorianCalendar(2000, 3, 8)).getTime().getTime()),
				new Date((new GregorianCalendar(2000, 3, 8)).getTime().getTime()),
				new Date((new GregorianCalendar(2000, 3, 8)).getTime().getTime()),
				new Date((new GregorianCalendar(2000, 3, 8)).getTime().getTime()),
				new Date((new GregorianCalendar(2000, 3, 8)).getTime().getTime()),
				new Date((new GregorianCalendar(2000, 3, 8)).getTime().getTime()),
				new Date((new GregorianCalendar(2000, 3, 8)).getTime().getTime()),
				new Date((new GregorianCalendar(2000, 3, 8)).getTime().getTime()),
				new Date((new GregorianCalendar(2000, 3, 8)).getTime().getTime()),
				new Date((new GregorianCalendar(2000, 3, 8)).getTime().getTime()),
				new Date((new GregorianCalendar(2000, 3, 8)).getTime().getTime()),
				new Date((new GregorianCalendar(2000, 3, 8)).getTime().getTime()),
				new Date((new GregorianCalendar(2000, 3, 8)).getTime().getTime())
				},
				{"N. Cal.", "N. Cal.",  "N. Cal.",  "N. Cal.",  "N. Cal.",  "N. Cal.",  "N. Cal.",
			     "N. Cal.",   "N. Cal.",  "N. Cal.",  "N. Cal.",  "N. Cal.",  "N. Cal.",  "N. Cal.",
				 "S. Cal.",   "S. Cal.",  "S. Cal.",  "S. Cal.",  "S. Cal.",  "S. Cal.",  "S. Cal.",
				 "N. Cal.",   "N. Cal.",  "N. Cal.",  "N. Cal.",  "N. Cal.",  "N. Cal.",  "N. Cal.",
				 "N. Cal.",   "N. Cal.",  "N. Cal.",  "N. Cal.",  "N. Cal.",  "N. Cal.",  "N. Cal."},
				{"<a href='http://www.tours.example/'>Napa &amp; Sonoma</a>", "Napa & Sonoma&", "Napa & Sonoma&", "Napa & Sonoma&", "Napa & Sonoma&", "Napa & Sonoma&", "Napa & Sonoma&",   
				 "Sonoma", "Sonoma", "Sonoma", "Sonoma", "Sonoma", "Sonoma", "Sonoma",
				 "Beverly Hills", "Beverly Hills", "Beverly Hills", "Beverly Hills", "Beverly Hills", "Beverly Hills", "Beverly Hills",
				 "Napa & Sonoma&", "Napa & Sonoma&", "Napa & Sonoma&", "Napa & Sonoma&", "Napa & Sonoma&", "Napa & Sonoma&", "Napa & Sonoma&",
				 "Sonoma", "Sonoma", "Sonoma", "Sonoma", "Sonoma", "Sonoma", "Sonoma"},
				{"Milk Chocolate Blocks", "<img src='http://www.vendor.example/images/image_bottright.jpg'>", "White Chocolate & Blocks", "Milk Chocolate Blocks w Almonds", "Milk Chocolate Bunny", "Caramel Suckers", "Coffee Suckers", 
				 "Milk Chocolate Blocks", "Dark Chocolate Blocks", "White Chocolate Blocks", "Milk Chocolate Blocks w Almonds", "Milk Chocolate Bunny", "Caramel Suckers", "Coffee Suckers",
				 "Milk Chocolate Blocks", "Dark Chocolate Blocks", "White Chocolate Blocks", "Milk Chocolate Blocks w Almonds", "Milk Chocolate Bunny", "Caramel Suckers", "Coffee Suckers",
				 "Milk Chocolate Blocks", "Dark Chocolate Blocks", "White Chocolate Blocks", "Milk Chocolate Blocks w Almonds", "Milk Chocolate Bunny", "Caramel Suckers", "Coffee Suckers",
				 "Milk Chocolate Blocks", "Dark Chocolate Blocks", "White Chocolate Blocks", "Milk Chocolate Blocks w Almonds", "Milk Chocolate Bunny", "Caramel Suckers", "Coffee Suckers"},
				{new Integer(210), new Integer(220), new Integer(230), new Integer(240), new Integer(252), new Integer(431), new Integer(432),
				 new Integer(210), new Integer(220), new Integer(230), new Integer(240), new Integer(252), new Integer(431), new Integer(432),
				 new Integer(210), new Integer(220), new Integer(230), new Integer(240), new Integer(252), new Integer(431), new Integer(432),
				 new Integer(210), new Integer(220), new Integer(230), new Integer(240), new Integer(252), new Integer(431), new Integer(432),
				 new Integer(210), new Integer(220), new Integer(230), new Integer(240), new Integer(252), new Integer(431), new Integer(432)},
				{"Milk", "Dark", "White", "Milk", "Milk", MissingValue.getValue(), MissingValue.getValue(),
				 "Milk", "Dark", "White", "Milk", "Milk", MissingValue.getValue(), MissingValue.getValue(),
				 "Milk", "Dark", "White", "Milk", "Milk", MissingValue.getValue(), MissingValue.getValue(),
				 "Milk", "Dark", "White", "Milk", "Milk", MissingValue.getValue(), MissingValue.getValue(),
				 "Milk", "Dark", "White", "Milk", "Milk", MissingValue.getValue(), MissingValue.getValue()},
				{new Double(72.0), new Double(29.4), new Double(43.8), new Double(101.17), new Double(71.78), new Double(203.4), new Double(155.10),  
				 new Double(67.8), new Double(27.0),  new Double(41.4),  new Double(89.78),  new Double(67.34),  new Double(191.76), new Double(141.0),
				 new Double(7.2),  new Double(3.0),   new Double(4.2),   new Double(10.05),  new Double(7.4),    new Double(19.74), MissingValue.getValue(),
				 new Double(84.6), new Double(32.4),  new Double(48.0),  new Double(111.89), new Double(82.14),  new Double(231.24), new Double(169.2),
				 new Double(76.8), new Double(30.6),  new Double(46.2),  new Double(101.17), new Double(75.48),  new Double(217.14), new Double(157.92)},
				{new Integer(120), new Integer(49), new Integer(73), new Integer(151), new Integer(97), new Integer(72), new Integer(55),
				 new Integer(113), new Integer(45), new Integer(69), new Integer(134), new Integer(91), new Integer(68), new Integer(50),
				 new Integer(12), new Integer(5), new Integer(7), new Integer(15), new Integer(10), new Integer(7), MissingValue.getValue(),
				 new Integer(141), new Integer(54), new Integer(80), new Integer(167), new Integer(111), new Integer(82), new Integer(60),
				 new Integer(128), new Integer(51), new Integer(77), new Integer(151), new Integer(102), new Integer(77), new Integer(56)},
				{new Double(240.0), new Double(98.0), new Double(146.0),  new Double(377.5),  new Double(242.5), new Double(648.0), new Double(495.0),  
				 new Double(226.0), new Double(90.0), new Double(138.0),  new Double(335.0),  new Double(227.5), new Double(612.0), new Double(450.0),  
				 new Double(24.0),  new Double(10.0), new Double(14.0),   new Double(37.5),   new Double(25.0),  new Double(63.0), MissingValue.getValue(),
				 new Double(282.0), new Double(108.0), new Double(160.0), new Double(417.5),  new Double(277.5), new Double(738.0), new Double(540.0),  
				 new Double(256.0), new Double(102.0), new Double(154.0), new Double(377.5),  new Double(255.0), new Double(693.0), new Double(54.0)}
			};

	

    // Arrays of the current numeric series, read while populating the data set.
    public static String[] DIMENSION_NAMES = TWO_DIMENSION_NAMES;
    /**
     * Member lists of the current numeric series. checkForCarry reads these lengths, so they must
     * match the dimensions just built, or coordinates would wrap at the wrong place. Being static
     * and public, they are shared by every instance and replaced whenever any instance builds a
     * numeric series.
     */
    public static String[][] MEMBERS = TWO_DIMENSION_MEMBERS;
    /**
     * Read by the static setDataValue, which is why createDataSet assigns it before populateData
     * runs. The relational path does not update it, so it keeps the last numeric table, initially
     * TWO_DIMENSION_VALUES.
     */
    public static double[][] VALUES = TWO_DIMENSION_VALUES;
    

	/**
	 * Null until generate first runs, then replaced by a fresh DataSet on every rebuild; nothing
	 * here sets it back to null.
	 */
	private DataSet data;

	/**
	 * Holds the registered IDataListeners; fireDataChanged notifies them through it after each
	 * rebuild.
	 */
	private DataEventDispatcher dataEventDispatcher = new DataEventDispatcher();
	/**
	 * Starts at TWO_DIMENSIONS, but the constructor switches it to RELATIONAL before the instance
	 * is returned.
	 */
	private int series = TWO_DIMENSIONS;



	/**
	 * XML parameter name shared by generateXMLProperties and restoreXmlParameters, so both sides
	 * read and write the same key.
	 */
	private static final String SERIES = "series";

	
	public CannedDataBlox() {
		super();
		// setSeries already builds the RELATIONAL data set, so the following generate call builds
		// it again from the same tables and fires another change event. No listener can be
		// registered yet at this point.
		setSeries(RELATIONAL);
		generate();
	}
	
	/**
	 * Returns the set built by the last generate; throws NoDataException only while no set has
	 * been assigned.
	 */
	public IDataSet getData() throws NoDataException {
		if (data != null)
			return data;

		throw new NoDataException();
	}

	/*
	 * @see IProducer#isDataAvailable()
	 */
	@Override
	public boolean isDataAvailable() {
		// True once generate has assigned a data set, which the constructor does.
		return (data != null);
	}

	/**
	 * Only the five series constants are accepted. Any other number, for example 2, throws
	 * IllegalArgumentException, with a message from BloxMessages that receives the number as text,
	 * and leaves series and data unchanged. A valid number rebuilds the data and notifies
	 * listeners even when it equals the current series.
	 */
	public void setSeries(int n) {
        switch (n) {
        case TWO_DIMENSIONS:
        case TW_TWO_DIMENSIONS:
        case RELATIONAL:
        case RELATIONAL_WITH_ENTITIES:
        case RELATIONAL_WITH_HTML:
			series = n;
			generate();
			break;
		default: {
			String[] s = { Integer.toString(n) };
			throw new IllegalArgumentException(
				BloxMessages.getString(
					12,
					s));
		}
		}
	}

	public int getSeries() {
		return series;
	}

	/**
	 * TWO_DIMENSIONS and TW_TWO_DIMENSIONS pass double[][] values and so bind to the numeric
	 * createDataSet overload. The three relational series pass Object[][] tables, which bind to
	 * the Object[] overload. Any exception while building, including a ClassCastException from a
	 * wrongly nested table, is caught here and handed to Assertion.willNotHappen.
	 */
	private void generate() {
	    try {
	        switch (series) {
            case TWO_DIMENSIONS:
                createDataSet(TWO_DIMENSION_NAMES, TWO_DIMENSION_MEMBERS, TWO_DIMENSION_VALUES);
                break;
            case TW_TWO_DIMENSIONS:
                createDataSet(TW_TWO_DIMENSION_NAMES, TW_TWO_DIMENSION_MEMBERS, TWO_DIMENSION_VALUES);
                break;
            case RELATIONAL:
                createDataSet(RELATIONAL_DIM_NAMES, RELATIONAL_DIM_MEMBERS, RELATIONAL_DIM_VALUES);
                break;
            case RELATIONAL_WITH_ENTITIES:
                createDataSet(RELATIONAL_DIM_NAMES, RELATIONAL_DIM_MEMBERS_WITH_ENTITIES, RELATIONAL_DIM_VALUES_WITH_ENTITIES);
                break;
            case RELATIONAL_WITH_HTML:
                createDataSet(RELATIONAL_DIM_NAMES, RELATIONAL_DIM_MEMBERS_WITH_HTML,       RELATIONAL_DIM_VALUES_WITH_HTML  );
                break;
            default:
                // Not reachable while setSeries is the only method that writes series, since it
                // admits just the five cases above.
                Assertion.willNotHappen();
                break;
	        }
        } catch (Exception e) {
            Assertion.willNotHappen(e);
        }
    }

    /**
     * Publishes the tables through the static fields first, because populateData, the static
     * setDataValue and checkForCarry read VALUES and MEMBERS, not these arguments. It then builds
     * the dimensions, fills every cell and notifies listeners last, so the notification follows a
     * completed fill.
     */
    private void createDataSet(String[] dimensionNames, String[][] dimMembers, double[][] dimValues) throws TransformationException {
        DIMENSION_NAMES = dimensionNames;
        MEMBERS = dimMembers;
        VALUES = dimValues;
        data = new DataSet();
        populateMetaData(dimensionNames, dimMembers);
        populateData();
        fireDataChanged();
    }
    
    /**
     * Relational variant. dimValues is a nested array whose depth equals the number of dimensions,
     * so with two dimensions it is an array of column arrays. The static numeric fields are left
     * as they were.
     */
    private void createDataSet(String[] dimensionNames, String[][] dimMembers, Object[] dimValues) throws CoordinateOutOfBoundsException {
        data = new DataSet();
        populateMetaData(dimensionNames, dimMembers);
        populateData(dimValues);
        fireDataChanged();
    }

    private void populateMetaData(String[] dimensionNames, String[][] dimMembers) {
        // One Dimension per name; dimMembers must have at least as many rows as dimensionNames.
        // Members are added in array order, the same order the value tables are indexed by.
        Dimension[] dimensions = new Dimension[dimensionNames.length];
        for (int i = 0; i < dimensions.length; i++) {
            dimensions[i] = new Dimension();
            dimensions[i].setName(dimensionNames[i]);
            for (int j = 0; j < dimMembers[i].length; j++) {
                Member member = new Member();
                member.setName(dimMembers[i][j]);
                dimensions[i].addMember(member);
            }
        }

        // Must precede population, because values are then set by coordinate and setValue can
        // raise CoordinateOutOfBoundsException.
        data.setDimensions(dimensions);
    }

    private void populateData(Object[] dimValues) throws CoordinateOutOfBoundsException {
        // Starts the recursion at dimension 0 with an all-zero coordinate array sized to the
        // dimension count, which must equal the nesting depth of dimValues.
        setDataValue(new int[data.getDimensionCount()], 0, dimValues);
    }

    /**
     * Depth-first walk. At level dim, each index i is written into coords[dim]; at the last level
     * the leaf is stored, otherwise the element is cast to Object[] and walked one level deeper.
     * For the relational tables this visits (0,0), (0,1) … (0,34), then (1,0) and so on up to
     * (8,34): 9 × 35 = 315 cells. The single coords array is overwritten in place throughout. Loop
     * bounds come from the value arrays, not the member lists, so each array's length must match
     * its dimension's member count.
     */
    private void setDataValue(int[] coords, int dim, Object[] dimValues) throws CoordinateOutOfBoundsException {
        for (int i = 0; i < dimValues.length; i++) {
            coords[dim] = i;
            if (dim == coords.length - 1) {
                data.setValue(coords, dimValues[i]);
            } else {
                setDataValue(coords, dim + 1, (Object[]) dimValues[i]);
            }
            
        }
    }
    
    private void populateData() throws TransformationException {
		int dimCount = data.getDimensionCount();
		int dataCount = 1;
		// The cell count is the product of member counts, e.g. 3 × 4 = 12 for TWO_DIMENSIONS. If
		// any dimension has zero members it is 0 and no value is set.
		for (int i = 0; i < dimCount; i++)
			dataCount *= data.getDimension(i).getMemberCount();

		int[] coords = new int[dimCount];
		for (int i = 0; i < coords.length; i++)
			coords[i] = 0;

		// Each pass stores the cell at the current coordinate, then advances coords like an
		// odometer. Cells are visited in row-major order with i counting them: for 3 × 4, i = 6 is
		// coordinate (1, 2).
		for (int i = 0; i < dataCount; i++) {
			setDataValue(coords, data, i);
			getNextCoordinate(coords);
		}
	}

	/**
	 * Static, so it reads the shared VALUES table. One dimension takes VALUES[0][coords[0]]. Two
	 * dimensions take VALUES[coords[0]][coords[1]], e.g. (1, 2) gives 18 for the default table.
	 * Three or more use the running cell number i as an index into VALUES[0], which must then hold
	 * at least as many entries as there are cells. A coordinate the data set rejects is reported
	 * through Assertion.willNotHappen.
	 */
	private static void setDataValue(int[] coords, DataSet data, int i) {
        try {
            switch (coords.length) {

            case 1:
                data.setValue(coords, new Double(VALUES[0][coords[0]]));
                break;
            case 2:
                data.setValue(
                    coords,
                    new Double(VALUES[coords[0]][coords[1]]));
                break;
            default:
                data.setValue(coords, new Double(VALUES[0][i]));
                break;
            }
        } catch (CoordinateOutOfBoundsException e) {
            Assertion.willNotHappen(e);
        }
    }

    /**
     * Adds one to the last, fastest-changing coordinate and lets checkForCarry pass any overflow
     * leftwards.
     */
    private void getNextCoordinate(int[] coords) {
		int donorIndex = coords.length - 1;
		coords[donorIndex] = coords[donorIndex] + 1;
		checkForCarry(coords, donorIndex);
	}

	/**
	 * When coords[donorIndex] reaches that dimension's member count, it resets to 0 and increments
	 * the coordinate to its left, recursing so that chains of carries work. With member counts 3
	 * and 4, (0, 3) becomes (0, 4) and then (1, 0). Past the last cell, (2, 3) becomes (0, 0),
	 * because the carry out of index 0 has no receiver and is dropped.
	 */
	private void checkForCarry(int[] coords, int donorIndex) {
		if (MEMBERS[donorIndex].length == coords[donorIndex]) {
			coords[donorIndex] = 0;
			int receiverIndex = donorIndex - 1;
			if (receiverIndex >= 0) {
				coords[receiverIndex] = coords[receiverIndex] + 1;
				checkForCarry(coords, receiverIndex);
			}
		}
	}

	private void fireDataChanged() {
		// Called only from the two createDataSet overloads, after a data set has been filled.
		dataEventDispatcher.fireDataChanged();
	}

	/* (non-Javadoc)
	 * @see com.zalnenex.pipeline.IProducer#addDataListener(com.zalnenex.pipeline.IDataListener)
	 */
	public void addDataListener(IDataListener l) {
		// Listeners added here are called on every later rebuild, including those triggered by
		// setSeries and by XML restore. The constructor's builds happen before any listener can be
		// added.
		dataEventDispatcher.addDataListener(l);
		
	}

	/* (non-Javadoc)
	 * @see com.zalnenex.pipeline.IProducer#removeDataListener(com.zalnenex.pipeline.IDataListener)
	 */
	public void removeDataListener(IDataListener l) {
		dataEventDispatcher.removeDataListener(l);
		
	}
	
	@Override
    protected void generateXMLProperties(Writer out) throws IOException {
        // Superclass properties are written first, then the series selector as an integer under
        // the series key.
        super.generateXMLProperties(out);
        writeXmlParameter(out, SERIES, getSeries());
    }
    
    @Override
    protected void restoreXmlParameters(RestorationContext params) throws NestedException {
        super.restoreXmlParameters(params);
        // Applies the stored series through setSeries, which rebuilds the data and notifies
        // listeners. TWO_DIMENSIONS is passed as the fallback, unlike the constructor's
        // RELATIONAL. An unknown stored number makes setSeries throw IllegalArgumentException.
        setSeries(params.getParameterInt(SERIES, TWO_DIMENSIONS));
    }

}
