// Stand-in for the maker's JSON array: a list that JSONObject parses into and writes out as JSON.
package com.ibm.json.java;

import java.util.ArrayList;

public class JSONArray extends ArrayList
{
}
