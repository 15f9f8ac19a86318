/*
 * Tag-to-class-name table for cube result documents, meant to be set as an AASDocumentImpl element
 * factory. Each of the nineteen tags, from cube and data through the axis, slicer, row to section
 * and axisCells tags to bloxInfo, maps to an implementation class in the resultSet package. The
 * table is filled once on construction, and put can add or replace entries afterwards.
 */
package com.zalnenex.blox.xml;

import com.zalnenex.server.xml.IXmlConstants;

import java.util.Dictionary;
import java.util.Hashtable;

public class CubeElementFactory implements IXmlConstants, AASElementFactory {

    /**
     * Backed by a Hashtable, so tag lookups are case-sensitive and a null name or class name
     * throws NullPointerException.
     */
    Dictionary dictionary = new Hashtable();

    /**
     * Returns null for an unmapped tag, which makes the document fall back to a plain element.
     */
    public String get( String name ){
        return (String)dictionary.get(name);
    }
    public void put( String name, String className ){
        dictionary.put( name, className );
    }

    public CubeElementFactory(){
        super();
        // Filled before the constructor returns, so every new factory starts with the full
        // mapping.
        poulateMapping(dictionary);
    }

    private void poulateMapping(Dictionary dic ){
        dic.put( "cube",			"com.zalnenex.blox.xml.resultSet.CubeElementImpl" );
        dic.put( "data",			"com.zalnenex.blox.xml.resultSet.DataElementImpl" );
        dic.put( "tuple"  ,		"com.zalnenex.blox.xml.resultSet.TupleElementImpl" );
        dic.put( "cells"  ,		"com.zalnenex.blox.xml.resultSet.CellsElementImpl" );
        dic.put( "cell"  ,			"com.zalnenex.blox.xml.resultSet.CellElementImpl" );
        dic.put( "dimensions",	"com.zalnenex.blox.xml.resultSet.DimensionsElementImpl" );
        dic.put( "dimension",	"com.zalnenex.blox.xml.resultSet.DimensionElementImpl" );
        dic.put( "member",		"com.zalnenex.blox.xml.resultSet.MemberElementImpl" );

        dic.put( "axis"  ,		 "com.zalnenex.blox.xml.resultSet.AxisElementImpl" );
        dic.put( "slicer"  ,	  "com.zalnenex.blox.xml.resultSet.SlicerElementImpl" );
        dic.put( "slicerMember"  ,	  "com.zalnenex.blox.xml.resultSet.SlicerMemberElementImpl" );
        dic.put( "slicerDimension"  ,	  "com.zalnenex.blox.xml.resultSet.SlicerDimensionElementImpl" );

        dic.put( "row"  ,			  "com.zalnenex.blox.xml.resultSet.RowElementImpl" );
        dic.put( "column"  ,		  "com.zalnenex.blox.xml.resultSet.ColumnElementImpl" );
        dic.put( "page"  ,			 "com.zalnenex.blox.xml.resultSet.PageElementImpl" );
        dic.put( "chapter"  ,		  "com.zalnenex.blox.xml.resultSet.ChapterElementImpl" );
        dic.put( "section"  ,		  "com.zalnenex.blox.xml.resultSet.SectionElementImpl" );
        dic.put( "axisCells"  ,	"com.zalnenex.blox.xml.resultSet.AxisCellsImpl" );

        dic.put( "bloxInfo"  ,		  "com.zalnenex.blox.xml.resultSet.BloxInfoElementImpl" );
    }

}
